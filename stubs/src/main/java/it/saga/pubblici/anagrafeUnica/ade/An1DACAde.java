// Stand-in for the shared registry of persons application (it.saga.pubblici.anagrafeUnica.ade); not part of this project.
package it.saga.pubblici.anagrafeUnica.ade;

import it.saga.library.commonDataTypes.CdtDACLogBaseClass;

public class An1DACAde extends CdtDACLogBaseClass {
    private String anagUnica;

    public String getAnagUnica() {
        return anagUnica;
    }

    public void setAnagUnica(String anagUnica) {
        this.anagUnica = anagUnica;
    }

    private String mail;

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }
}
