// Stand-in for the protocol register application (it.saga.pubblici.protocollo.webservices.wsprotocollodm); not part of this project.
package it.saga.pubblici.protocollo.webservices.wsprotocollodm;

public class RecordUtente {
    private CampoUtente[] campi;

    public CampoUtente[] getCampi() {
        return campi;
    }

    public void setCampi(CampoUtente[] campi) {
        this.campi = campi;
    }

    private int progressivo;

    public int getProgressivo() {
        return progressivo;
    }

    public void setProgressivo(int progressivo) {
        this.progressivo = progressivo;
    }
}
