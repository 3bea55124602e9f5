// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.organigramma.OrgService;
import it.saga.pubblici.organigramma.misc.OrgReadUfficiUtenteParams;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;
import it.saga.pubblici.utentiruoli.UtrService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Which offices an office search offers: all offices in force (default, first assignment), the
 * offices of the user (all of them when he holds a given permission), or the offices a document
 * held by an office or user can be passed on to (all but that office).
 */
public class ProSearchUfficiPolicy implements Serializable {
    private static final int DEFAULT = 0;
    private static final int APPARTENENZA = 1;
    private static final int SMISTAMENTO = 2;
    private static final int PRIMA_ASSEGNAZIONE = 3;

    private final int tipo;
    private String appPrefix;
    private String permesso;
    private OrgDACOrganigramma ufficioCarico;
    private UtrDACUtentiruoli utenteCarico;
    private boolean includiCarico;
    private Boolean flussi;
    private boolean aooObbligatoria;
    private transient AutCFGUserSession session;

    private ProSearchUfficiPolicy(int tipo) {
        this.tipo = tipo;
    }

    public static ProSearchUfficiPolicy createDefaultPolicy() {
        return new ProSearchUfficiPolicy(DEFAULT);
    }

    public static ProSearchUfficiPolicy createPrimaAssegnazionePolicy() {
        return new ProSearchUfficiPolicy(PRIMA_ASSEGNAZIONE);
    }

    public static ProSearchUfficiPolicy createUfficiAppartenenzaPolicy() {
        return new ProSearchUfficiPolicy(APPARTENENZA);
    }

    /** The user's offices, or all of them when he holds appPrefix.permesso. */
    public static ProSearchUfficiPolicy createUfficiAppartenenzaPolicy(String appPrefix, String permesso) {
        ProSearchUfficiPolicy p = new ProSearchUfficiPolicy(APPARTENENZA);
        p.appPrefix = appPrefix;
        p.permesso = permesso;
        return p;
    }

    /** Offices a document held by the office can be passed on to (the office itself only if includiCarico). */
    public static ProSearchUfficiPolicy createSmistamentoPolicy(OrgDACOrganigramma ufficioCarico, boolean includiCarico) {
        ProSearchUfficiPolicy p = new ProSearchUfficiPolicy(SMISTAMENTO);
        p.ufficioCarico = ufficioCarico;
        p.includiCarico = includiCarico;
        return p;
    }

    /** Offices a document held by the user can be passed on to (his own offices only if includiCarico). */
    public static ProSearchUfficiPolicy createSmistamentoPolicy(UtrDACUtentiruoli utenteCarico, boolean includiCarico) {
        ProSearchUfficiPolicy p = new ProSearchUfficiPolicy(SMISTAMENTO);
        p.utenteCarico = utenteCarico;
        p.includiCarico = includiCarico;
        return p;
    }

    /** Whether the offices are those taking part in the document flows (kept for the search's filters). */
    public ProSearchUfficiPolicy setFlussi(Boolean flussi) {
        this.flussi = flussi;
        return this;
    }

    public Boolean getFlussi() {
        return flussi;
    }

    public boolean getAooObbligatoria() {
        return aooObbligatoria;
    }

    public void setAooObbligatoria(boolean aooObbligatoria) {
        this.aooObbligatoria = aooObbligatoria;
    }

    public AutCFGUserSession getSession() {
        return session;
    }

    public void setSession(AutCFGUserSession session) {
        this.session = session;
    }

    public OrgDACOrganigramma[] getUfficiByPolicy() throws SagaException {
        return getUfficiByPolicy(session != null ? session : AutCFGClientSession.getUserSession());
    }

    public OrgDACOrganigramma[] getUfficiByPolicy(AutCFGUserSession s) throws SagaException {
        try {
            List result;
            if (tipo == APPARTENENZA && !(permesso != null && UtrService.getBLG().userHasPermission(s, appPrefix, permesso))) {
                result = toList(OrgService.getBLG().readUfficiUtente(s, new OrgReadUfficiUtenteParams()).getUffici());
            } else {
                result = new ArrayList(OrgService.getBLG().readUffici(s));
                if (tipo == SMISTAMENTO && !includiCarico) {
                    if (ufficioCarico != null)
                        result.remove(ufficioCarico);
                    if (utenteCarico != null)
                        result.removeAll(toList(OrgService.getBLG().readUfficiUtente(s, new OrgReadUfficiUtenteParams().setIdUtente(utenteCarico.getPkid())).getUffici()));
                }
            }
            return (OrgDACOrganigramma[]) result.toArray(new OrgDACOrganigramma[result.size()]);
        } catch (java.rmi.RemoteException ex) {
            throw new SagaException(ex);
        }
    }

    private static List toList(OrgDACOrganigramma[] a) {
        List l = new ArrayList();
        for (OrgDACOrganigramma o : a) l.add(o);
        return l;
    }
}
