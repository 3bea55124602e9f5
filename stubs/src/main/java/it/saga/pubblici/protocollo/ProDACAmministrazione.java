// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.commonDataTypes.CdtDACLogBaseClass;

import java.io.Serializable;

/** A public administration of the national index (IndicePA), as kept locally (table pro_amministrazioni). */
public class ProDACAmministrazione extends CdtDACLogBaseClass implements Serializable {
    private String codiceAmministrazione;
    private String denominazione;
    private String mail;

    public String getCodiceAmministrazione() {
        return codiceAmministrazione;
    }

    public void setCodiceAmministrazione(String codiceAmministrazione) {
        this.codiceAmministrazione = codiceAmministrazione;
    }

    public String getDenominazione() {
        return denominazione;
    }

    public void setDenominazione(String denominazione) {
        this.denominazione = denominazione;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }
    public String toString() {
        return denominazione;
    }
}
