// Stand-in for the shared registry of persons application (it.saga.pubblici.anagrafeUnica); not part of this project.
package it.saga.pubblici.anagrafeUnica;

import it.saga.library.territorio.TerDACAccessi;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import java.util.Date;

public class An1DACRecapiti extends CdtDACLogBaseClass {
    public void selAccesso4FormattaAccessi() {
        addRequestedDetail("accesso4FormattaAccessi");
    }

    private Date dataIni;

    public Date getDataIni() {
        return dataIni;
    }

    public void setDataIni(Date dataIni) {
        this.dataIni = dataIni;
    }

    private An1DACAnagrafeUnica anagUnica;

    public An1DACAnagrafeUnica getAnagUnica() {
        return anagUnica;
    }

    public void setAnagUnica(An1DACAnagrafeUnica anagUnica) {
        this.anagUnica = anagUnica;
    }

    private Boolean flgResidenza;

    public Boolean getFlgResidenza() {
        return flgResidenza;
    }

    public void setFlgResidenza(Boolean flgResidenza) {
        this.flgResidenza = flgResidenza;
    }

    private String email;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    private String telefono;

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    private String cellulare;

    public String getCellulare() {
        return cellulare;
    }

    public void setCellulare(String cellulare) {
        this.cellulare = cellulare;
    }

    private Boolean flgPec;

    public Boolean getFlgPec() {
        return flgPec;
    }

    public void setFlgPec(Boolean flgPec) {
        this.flgPec = flgPec;
    }

    private Boolean flgAde;

    public Boolean getFlgAde() {
        return flgAde;
    }

    public void setFlgAde(Boolean flgAde) {
        this.flgAde = flgAde;
    }

    private String messages;

    public void setMessages(String messages) {
        this.messages = messages;
    }

    private String appPrefix;

    public String getAppPrefix() {
        return appPrefix;
    }

    public void setAppPrefix(String appPrefix) {
        this.appPrefix = appPrefix;
    }

    private TerDACAccessi accesso;

    public TerDACAccessi getAccesso() {
        return accesso;
    }

    public void setAccesso(TerDACAccessi accesso) {
        this.accesso = accesso;
    }

    private String des;

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }


    private AutCFGUserSession userSession;

}
