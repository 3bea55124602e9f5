// Stand-in for the organisation chart application (it.saga.pubblici.organigramma); not part of this project.
package it.saga.pubblici.organigramma;

import it.saga.library.commonDataTypes.CdtDACHistoricBaseClass;

import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.documentiCollegati.DocCollegatiInterface;
import it.saga.library.documentiCollegati.DocDACCollegatiMaster;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.protocollo.ProDACAoo;
import it.saga.pubblici.protocollo.ProService;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

import java.io.Serializable;
import java.util.Date;

import javax.swing.Icon;

/**
 * An office (organisational unit or function) of the organisation chart (table org_organigramma),
 * placed under its parent (idPadre) within an AOO. Users belong to offices (utr_membri).
 */
public class OrgDACOrganigramma extends CdtDACHistoricBaseClass implements Serializable, CtlComboBoxElement, DocCollegatiInterface {
    // codes of digits: callers also write them unquoted into queries
    public static final String UNITA_ORGANIZZATIVA = "1";
    public static final String FUNZIONE = "2";

    private transient OrgDACOrganigramma organigrammaPadre;

    private String codUfficio;
    private String descrizione;
    private String denominazione;
    private String tipo;
    private Long idPadre;
    private Long idAoo;
    private String codAoo;
    private Long idAcl;
    private String codiceIpa;
    private String email;
    private String titoloFirma;
    private UtrDACUtentiruoli responsabile;
    private Long idProxy;
    private Long masterId;
    private DocDACCollegatiMaster docCollegati;

    public String getCodUfficio() {
        return codUfficio;
    }

    public void setCodUfficio(String codUfficio) {
        this.codUfficio = codUfficio;
    }

    public String getDescrizione() {
        return descrizione;
    }

    public void setDescrizione(String descrizione) {
        this.descrizione = descrizione;
    }

    public String getDenominazione() {
        return denominazione;
    }

    public void setDenominazione(String denominazione) {
        this.denominazione = denominazione;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public Long getIdPadre() {
        return idPadre;
    }

    public void setIdPadre(Long idPadre) {
        this.idPadre = idPadre;
    }

    public Long getIdAoo() {
        return idAoo;
    }

    public void setIdAoo(Long idAoo) {
        this.idAoo = idAoo;
    }

    public String getCodAoo() {
        return codAoo;
    }

    public void setCodAoo(String codAoo) {
        this.codAoo = codAoo;
    }

    public Long getIdAcl() {
        return idAcl;
    }

    public void setIdAcl(Long idAcl) {
        this.idAcl = idAcl;
    }

    public String getCodiceIpa() {
        return codiceIpa;
    }

    public void setCodiceIpa(String codiceIpa) {
        this.codiceIpa = codiceIpa;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTitoloFirma() {
        return titoloFirma;
    }

    public void setTitoloFirma(String titoloFirma) {
        this.titoloFirma = titoloFirma;
    }

    public UtrDACUtentiruoli getResponsabile() {
        return responsabile;
    }

    public void setResponsabile(UtrDACUtentiruoli responsabile) {
        this.responsabile = responsabile;
    }

    public Long getIdProxy() {
        return idProxy;
    }

    public void setIdProxy(Long idProxy) {
        this.idProxy = idProxy;
    }

    public Long getMasterId() {
        return masterId;
    }

    public void setMasterId(Long masterId) {
        this.masterId = masterId;
    }

    public DocDACCollegatiMaster getDocCollegati() {
        return docCollegati;
    }

    public void setDocCollegati(DocDACCollegatiMaster docCollegati) {
        this.docCollegati = docCollegati;
    }
    private Integer flgCessato = Integer.valueOf(0);

    public Integer getFlgCessato() {
        return flgCessato;
    }

    public void setFlgCessato(Integer flgCessato) {
        this.flgCessato = flgCessato;
    }

    public Long getIdOrganigrammaPadre() {
        return idPadre;
    }

    /** The parent office, read on first use. */
    public OrgDACOrganigramma getOrganigrammaPadre() throws SagaException {
        if (organigrammaPadre == null && idPadre != null)
            organigrammaPadre = OrgService.readUfficio(idPadre);
        return organigrammaPadre;
    }

    public void setOrganigrammaPadre(OrgDACOrganigramma padre) {
        this.organigrammaPadre = padre;
        this.idPadre = padre != null ? padre.getPkid() : null;
    }

    public ProDACAoo getAoo() throws SagaException {
        return idAoo == null ? null : ProService.readAoo(idAoo);
    }

    /** Ceased: its validity ended before now. */
    public boolean isCessato() {
        return getDataFin() != null && getDataFin().before(new Date());
    }

    /** A proxy row keeps a past description of the office it stands for (idProxy). */
    public boolean isProxy() {
        return idProxy != null;
    }

    public Icon getIcon() {
        return FUNZIONE.equals(tipo) ? OrgImages.PenBlue : OrgImages.Ufficio16;
    }

    public Object getComboValue() {
        return getPkid();
    }

    public String getComboDescription() {
        return codUfficio != null ? codUfficio + " - " + descrizione : descrizione;
    }

    public static OrgDACOrganigramma readOrganigramma(Long idUfficio) {
        try {
            return OrgService.readUfficio(idUfficio);
        } catch (RuntimeException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new IllegalStateException(ex.getMessage(), ex);
        }
    }

    /** The description the office had at an earlier date, shown instead of the current one. */
    private transient String proxyDescription;

    public String getProxyDescription() {
        return proxyDescription;
    }

    public void setProxyDescription(String proxyDescription) {
        this.proxyDescription = proxyDescription;
    }

    public void setAoo(ProDACAoo aoo) {
        this.idAoo = aoo != null ? aoo.getPkid() : null;
        this.codAoo = aoo != null ? aoo.getCodice() : null;
    }

    public String toString() {
        return descrizione != null ? descrizione : (codUfficio != null ? codUfficio : "");
    }
}
