// Stand-in for the protocol register application (it.saga.pubblici.protocollo.docer); not part of this project.
package it.saga.pubblici.protocollo.docer;

public class ChiaveValoreCoppia {
    private String chiave;

    public String getChiave() {
        return chiave;
    }

    public void setChiave(String chiave) {
        this.chiave = chiave;
    }

    private String valore;

    public String getValore() {
        return valore;
    }

    public void setValore(String valore) {
        this.valore = valore;
    }

    // CTOR[String,String]
    public ChiaveValoreCoppia(String arg0, String arg1) {
        // STUBTODO
    }
}
