// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.commonDataTypes.CdtDACLogBaseClass;

import java.io.Serializable;

/** A role of senders/recipients added by the administration (table pro_ruoli). */
public class ProDACRuoli extends CdtDACLogBaseClass implements Serializable {
    private String codice;
    private String des;

    public String getCodice() {
        return codice;
    }

    public void setCodice(String codice) {
        this.codice = codice;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }
    public String toString() {
        return des;
    }
}
