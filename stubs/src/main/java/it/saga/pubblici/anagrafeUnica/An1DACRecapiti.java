// Stand-in for the shared registry of persons application (it.saga.pubblici.anagrafeUnica); not part of this project.
package it.saga.pubblici.anagrafeUnica;

import it.saga.library.commonDataTypes.CdtDACHistoricBaseClass;
import it.saga.library.territorio.TerDACAccessi;

import java.io.Serializable;

/** An address or contact of a registry entry (table an1_recapiti); only one row per kind is current (no dataFin). */
public class An1DACRecapiti extends CdtDACHistoricBaseClass implements Serializable {
    private An1DACAnagrafeUnica anagUnica;
    private TerDACAccessi accesso;
    private String des;
    private String email;
    private String telefono;
    private String cellulare;
    private String appPrefix;
    private Boolean flgResidenza;
    private Boolean flgPec;
    private Boolean flgAde;
    private Boolean flgCessato;

    public An1DACAnagrafeUnica getAnagUnica() {
        return anagUnica;
    }

    public void setAnagUnica(An1DACAnagrafeUnica anagUnica) {
        this.anagUnica = anagUnica;
    }

    public TerDACAccessi getAccesso() {
        return accesso;
    }

    public void setAccesso(TerDACAccessi accesso) {
        this.accesso = accesso;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public String getCellulare() {
        return cellulare;
    }

    public void setCellulare(String cellulare) {
        this.cellulare = cellulare;
    }

    public String getAppPrefix() {
        return appPrefix;
    }

    public void setAppPrefix(String appPrefix) {
        this.appPrefix = appPrefix;
    }

    public Boolean getFlgResidenza() {
        return flgResidenza;
    }

    public void setFlgResidenza(Boolean flgResidenza) {
        this.flgResidenza = flgResidenza;
    }

    public Boolean getFlgPec() {
        return flgPec;
    }

    public void setFlgPec(Boolean flgPec) {
        this.flgPec = flgPec;
    }

    public Boolean getFlgAde() {
        return flgAde;
    }

    public void setFlgAde(Boolean flgAde) {
        this.flgAde = flgAde;
    }

    public Boolean getFlgCessato() {
        return flgCessato;
    }

    public void setFlgCessato(Boolean flgCessato) {
        this.flgCessato = flgCessato;
    }
    public void selAccesso4FormattaAccessi() {
        addRequestedDetail("accesso");
    }

    public String toString() {
        return des != null ? des : (email != null ? email : "");
    }
}
