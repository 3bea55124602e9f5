// Stand-in for the protocol register application (it.saga.pubblici.protocollo.docer); not part of this project.
package it.saga.pubblici.protocollo.docer;

import java.io.Serializable;

/** A key and its value, as the Doc/ER services exchange search filters and metadata. */
public class ChiaveValoreCoppia implements Serializable {
    private String chiave;
    private String valore;

    public ChiaveValoreCoppia(String chiave, String valore) {
        this.chiave = chiave;
        this.valore = valore;
    }

    public String getChiave() {
        return chiave;
    }

    public void setChiave(String chiave) {
        this.chiave = chiave;
    }

    public String getValore() {
        return valore;
    }

    public void setValore(String valore) {
        this.valore = valore;
    }

    public String toString() {
        return chiave + "=" + valore;
    }
}
