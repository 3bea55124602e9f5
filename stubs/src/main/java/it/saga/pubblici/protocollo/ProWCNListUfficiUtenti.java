// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;

/**
 * A list of assignees of one kind (competence, information...): offices and, when users are
 * admitted, users or users within an office (kept as assignments).
 */
public class ProWCNListUfficiUtenti extends ProWCNListUffici {
    private Integer tipoAssegnazione;
    private boolean usersAdmitted = true;

    public ProWCNListUfficiUtenti(Integer tipoAssegnazione, String descrizione) {
        this.tipoAssegnazione = tipoAssegnazione;
        if (descrizione != null)
            setBorder(BorderFactory.createTitledBorder(descrizione));
    }

    /** A list of offices of the kind given (offices only). */
    public ProWCNListUfficiUtenti(String tipoUfficio) {
        this(null, tipoUfficio);
        usersAdmitted = false;
    }

    public boolean isUsersAdmitted() {
        return usersAdmitted;
    }

    public void setUsersAdmitted(boolean usersAdmitted) {
        this.usersAdmitted = usersAdmitted;
    }

    protected OrgDACOrganigramma toUfficio(Object o) {
        if (o instanceof DocDACAssegnazioni)
            return ((DocDACAssegnazioni) o).getUtenteDest() == null ? ((DocDACAssegnazioni) o).getUfficioDest() : null;
        return super.toUfficio(o);
    }

    /** The assignment to the office or user, of the kind of the list. */
    protected DocDACAssegnazioni toAssegnazione(CdtDACPkBaseClass dac) {
        DocDACAssegnazioni ass = new DocDACAssegnazioni();
        ass.setTipoAssegnazione(tipoAssegnazione);
        if (dac instanceof OrgDACOrganigramma)
            ass.setUfficioDest((OrgDACOrganigramma) dac);
        else if (dac instanceof UtrDACUtentiruoli)
            ass.setUtenteDest((UtrDACUtentiruoli) dac);
        else
            return null;
        return ass;
    }

    protected void addAction() {
        if (usersAdmitted)
            addUtentiAction();
        else
            addUfficiAction();
    }

    /** Lets the user choose active users and adds them. */
    protected void addUtentiAction() {
        try {
            List users = read("select u from UtrDACUtentiruoli u where u.tipo = ? and u.cessato = 0 order by u.descrizione",
                    UtrDACUtentiruoli.UTENTE);
            users.removeAll(getElements());
            for (Object o : choose("Utenti", users))
                addElement(o, true);
        } catch (SagaException ex) {
            ex.show(getParentForm());
        }
    }

    /** Asks for an office, then for users of that office; adds assignments to the user in the office. */
    protected void addUfficioUtentiAction() {
        try {
            List uffici = new ArrayList(java.util.Arrays.asList(getSearchPolicy().getUfficiByPolicy()));
            List sel = choose("Ufficio", uffici);
            if (sel.isEmpty())
                return;
            OrgDACOrganigramma ufficio = (OrgDACOrganigramma) sel.get(0);
            List users = read("select u from UtrDACUtentiruoli u, UtrDACMembri m where m.idUtente = u.pkid and m.idUfficio = ? and u.cessato = 0 order by u.descrizione",
                    ufficio.getPkid());
            for (Object o : choose("Utenti dell'ufficio " + ufficio, users))
                addUtenteInUfficio((UtrDACUtentiruoli) o, ufficio);
        } catch (SagaException ex) {
            ex.show(getParentForm());
        }
    }

    /** Asks for a user, then for offices the user belongs to; adds assignments to the user in the office. */
    protected void addUtenteUfficioAction() {
        try {
            List users = read("select u from UtrDACUtentiruoli u where u.tipo = ? and u.cessato = 0 order by u.descrizione",
                    UtrDACUtentiruoli.UTENTE);
            List sel = choose("Utente", users);
            if (sel.isEmpty())
                return;
            UtrDACUtentiruoli user = (UtrDACUtentiruoli) sel.get(0);
            List uffici = read("select o from OrgDACOrganigramma o, UtrDACMembri m where m.idUfficio = o.pkid and m.idUtente = ? order by o.descrizione",
                    user.getPkid());
            for (Object o : choose("Uffici dell'utente " + user, uffici))
                addUtenteInUfficio(user, (OrgDACOrganigramma) o);
        } catch (SagaException ex) {
            ex.show(getParentForm());
        }
    }

    private void addUtenteInUfficio(UtrDACUtentiruoli user, OrgDACOrganigramma ufficio) {
        DocDACAssegnazioni ass = new DocDACAssegnazioni();
        ass.setTipoAssegnazione(tipoAssegnazione);
        ass.setUfficioDest(ufficio);
        ass.setUtenteDest(user);
        addElement(ass, true);
    }

    private static List read(String hql, Object param) throws SagaException {
        try {
            return new ArrayList(ProService.getBLG().readCollection(AutCFGClientSession.getUserSession(), hql, new Object[]{param}).getList());
        } catch (SagaException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new SagaException(ex);
        }
    }
}
