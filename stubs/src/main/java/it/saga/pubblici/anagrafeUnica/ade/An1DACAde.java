// Stand-in for the shared registry of persons application (it.saga.pubblici.anagrafeUnica.ade); not part of this project.
package it.saga.pubblici.anagrafeUnica.ade;

import it.saga.pubblici.anagrafeUnica.An1DACAnagrafeUnica;
import it.saga.library.commonDataTypes.CdtDACLogBaseClass;

public class An1DACAde extends CdtDACLogBaseClass {
    private An1DACAnagrafeUnica anagUnica;

    public An1DACAnagrafeUnica getAnagUnica() {
        return anagUnica;
    }

    public void setAnagUnica(An1DACAnagrafeUnica anagUnica) {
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
