// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.commonDataTypes.CdtDACHistoricBaseClass;
import it.saga.library.messages.SagaException;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * An entry of the classification scheme (table pro_titolario): code within its parent
 * (codClassifica), full dotted code (codClassificaExp), level and validity. Kept with history:
 * a changed entry gets a new row with the same hcod.
 */
public class ProDACTitolario extends CdtDACHistoricBaseClass implements Serializable {
    private Long idAoo;
    private Long idClassifPadre;
    private String codClassifica;
    private String codClassificaExp;
    private String codTitolario;
    private String desClassifica;
    private String denominazione;
    private Long livello;
    private Long ordine;
    private Long idAcl;

    public Long getIdAoo() {
        return idAoo;
    }

    public void setIdAoo(Long idAoo) {
        this.idAoo = idAoo;
    }

    public Long getIdClassifPadre() {
        return idClassifPadre;
    }

    public void setIdClassifPadre(Long idClassifPadre) {
        this.idClassifPadre = idClassifPadre;
    }

    public String getCodClassifica() {
        return codClassifica;
    }

    public void setCodClassifica(String codClassifica) {
        this.codClassifica = codClassifica;
    }

    public String getCodClassificaExp() {
        return codClassificaExp;
    }

    public void setCodClassificaExp(String codClassificaExp) {
        this.codClassificaExp = codClassificaExp;
    }

    public String getCodTitolario() {
        return codTitolario;
    }

    public void setCodTitolario(String codTitolario) {
        this.codTitolario = codTitolario;
    }

    public String getDesClassifica() {
        return desClassifica;
    }

    public void setDesClassifica(String desClassifica) {
        this.desClassifica = desClassifica;
    }

    public String getDenominazione() {
        return denominazione;
    }

    public void setDenominazione(String denominazione) {
        this.denominazione = denominazione;
    }

    public Long getLivello() {
        return livello;
    }

    public void setLivello(Long livello) {
        this.livello = livello;
    }

    public Long getOrdine() {
        return ordine;
    }

    public void setOrdine(Long ordine) {
        this.ordine = ordine;
    }

    public Long getIdAcl() {
        return idAcl;
    }

    public void setIdAcl(Long idAcl) {
        this.idAcl = idAcl;
    }
    /** "codClassificaExp - description". */
    public String getDesElemento() {
        return (codClassificaExp != null ? codClassificaExp + " - " : "") + (desClassifica != null ? desClassifica : "");
    }

    /**
     * Whether the entry is an "elemento": a leaf of the scheme whose folders hold documents of
     * one kind (intermediate entries only group other entries).
     */
    private Boolean elemento;

    public Boolean getElemento() {
        return elemento;
    }

    public void setElemento(Boolean elemento) {
        this.elemento = elemento;
    }

    public boolean isCessato() {
        return getDataFin() != null && getDataFin().before(new Date());
    }

    public static ProDACTitolario readClassificazione(Long idTitolario) {
        try {
            return ProService.readTitolario(idTitolario);
        } catch (RuntimeException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new IllegalStateException(ex.getMessage(), ex);
        }
    }

    /**
     * The entries under a parent (the first level when idPadre is null) of an AOO (the current one
     * when null), in code order; ceased ones only when asked. soloConFascicoli keeps only the
     * entries that classify some folder.
     */
    public static List readTitolario(Long idPadre, Long idAoo, boolean conCessati, boolean soloConFascicoli) throws SagaException {
        try {
            Long aoo = idAoo != null ? idAoo : Protocollo.getAooID();
            StringBuilder hql = new StringBuilder("from ProDACTitolario t where t.idAoo=?");
            hql.append(idPadre == null ? " and t.idClassifPadre is null" : " and t.idClassifPadre=?");
            if (!conCessati)
                hql.append(" and (t.dataFin is null or t.dataFin>?)");
            if (soloConFascicoli)
                hql.append(" and exists (select f.pkid from DocDACFascicoli f where f.titolario.pkid=t.pkid)");
            hql.append(" order by t.ordine, t.codClassifica");
            List params = new java.util.ArrayList();
            params.add(aoo);
            if (idPadre != null) params.add(idPadre);
            if (!conCessati) params.add(new Date());
            return ProService.getBLG().readCollection(AutCFGClientSession.getUserSession(), hql.toString(), params.toArray()).getList();
        } catch (java.rmi.RemoteException ex) {
            throw new SagaException(ex);
        }
    }

    /**
     * The version in force of a classification entry: the entry itself when current, else the
     * current row of its history (same hcod); null, with a message to the user, when the entry
     * has ceased for good.
     */
    public static ProDACTitolario caricaClassificaCorrente(BsfFRMBaseInternalFrame parent, ProDACTitolario classifica, String desOwner) {
        try {
            ProDACTitolario corrente = ProService.getDAO().caricaClassificaCorrente(classifica);
            if (corrente == null && parent != null)
                parent.setStatusMessage("La classificazione " + classifica.getCodClassificaExp() + " di " + desOwner + " non e' piu' in vigore.");
            return corrente;
        } catch (RuntimeException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new IllegalStateException(ex.getMessage(), ex);
        }
    }

    /** The deepest level of the classification of an AOO. */
    public static int queryMaxLivello(Long idAoo) throws SagaException {
        try {
            List l = ProService.getBLG().readCollection(AutCFGClientSession.getUserSession(),
                                                        "select max(t.livello) from ProDACTitolario t where t.idAoo=?", new Object[]{idAoo}).getList();
            Number n = l.isEmpty() ? null : (Number) l.get(0);
            return n == null ? 0 : n.intValue();
        } catch (java.rmi.RemoteException ex) {
            throw new SagaException(ex);
        }
    }

    /** What the folders of this entry are called (its description, unless a name is set). */
    private String desFascicoli;

    public String getDesFascicoli() {
        return desFascicoli;
    }

    public void setDesFascicoli(String desFascicoli) {
        this.desFascicoli = desFascicoli;
    }

    /** The entry with the key (null for a null key). */
    public static ProDACTitolario read(Long pkid) {
        return pkid == null ? null : read(pkid.longValue());
    }

    public static ProDACTitolario read(long pkid) {
        try {
            return ProService.readTitolario(Long.valueOf(pkid));
        } catch (RuntimeException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new IllegalStateException(ex.getMessage(), ex);
        }
    }

    public String toString() {
        return getDesElemento();
    }
}
