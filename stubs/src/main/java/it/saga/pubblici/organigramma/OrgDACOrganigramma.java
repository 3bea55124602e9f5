// Stand-in for the organisation chart application (it.saga.pubblici.organigramma); not part of this project.
package it.saga.pubblici.organigramma;

import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.pubblici.protocollo.ProDACAoo;
import java.util.Date;

public class OrgDACOrganigramma extends CdtDACLogBaseClass {
    private String icon;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    private String denominazione;

    public String getDenominazione() {
        return denominazione;
    }

    public void setDenominazione(String denominazione) {
        this.denominazione = denominazione;
    }

    private boolean proxy;

    public boolean isProxy() {
        return proxy;
    }

    public void setProxy(boolean proxy) {
        this.proxy = proxy;
    }

    private String proxyDescription;

    public String getProxyDescription() {
        return proxyDescription;
    }

    public void setProxyDescription(String proxyDescription) {
        this.proxyDescription = proxyDescription;
    }

    private String genericDataContainer;

    private Date dataIni;

    public Date getDataIni() {
        return dataIni;
    }

    public void setDataIni(Date dataIni) {
        this.dataIni = dataIni;
    }

    private Date dataFin;

    public Date getDataFin() {
        return dataFin;
    }

    public void setDataFin(Date dataFin) {
        this.dataFin = dataFin;
    }

    public static OrgDACOrganigramma readOrganigramma(Long arg0) {
        return null; // STUBTODO
    }

    private ProDACAoo aoo;

    public ProDACAoo getAoo() {
        return aoo;
    }

    public void setAoo(ProDACAoo aoo) {
        this.aoo = aoo;
    }

    private String codUfficio;

    public String getCodUfficio() {
        return codUfficio;
    }

    public void setCodUfficio(String codUfficio) {
        this.codUfficio = codUfficio;
    }

    private Long idAcl;

    public Long getIdAcl() {
        return idAcl;
    }

    public void setIdAcl(Long idAcl) {
        this.idAcl = idAcl;
    }

    private String codiceIpa;

    public String getCodiceIpa() {
        return codiceIpa;
    }

    public void setCodiceIpa(String codiceIpa) {
        this.codiceIpa = codiceIpa;
    }

    private String comboDescription;

    public String getComboDescription() {
        return comboDescription;
    }

    public void setComboDescription(String comboDescription) {
        this.comboDescription = comboDescription;
    }

    private Long idOrganigrammaPadre;

    public Long getIdOrganigrammaPadre() {
        return idOrganigrammaPadre;
    }

    public void setIdOrganigrammaPadre(Long idOrganigrammaPadre) {
        this.idOrganigrammaPadre = idOrganigrammaPadre;
    }

    private String titoloFirma;

    public String getTitoloFirma() {
        return titoloFirma;
    }

    public void setTitoloFirma(String titoloFirma) {
        this.titoloFirma = titoloFirma;
    }

    private String responsabile;

    public String getResponsabile() {
        return responsabile;
    }

    public void setResponsabile(String responsabile) {
        this.responsabile = responsabile;
    }

    public static final String UNITA_ORGANIZZATIVA = "UNITA_ORGANIZZATIVA"; // STUBTODO

    private String organigrammaPadre;

    public String getOrganigrammaPadre() {
        return organigrammaPadre;
    }

    public void setOrganigrammaPadre(String organigrammaPadre) {
        this.organigrammaPadre = organigrammaPadre;
    }

    private boolean cessato;

    public boolean isCessato() {
        return cessato;
    }

    public void setCessato(boolean cessato) {
        this.cessato = cessato;
    }

    private String codAoo;

    public String getCodAoo() {
        return codAoo;
    }

    public void setCodAoo(String codAoo) {
        this.codAoo = codAoo;
    }

    private String email;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    private String tipo;

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    private Date dataUpd;

}
