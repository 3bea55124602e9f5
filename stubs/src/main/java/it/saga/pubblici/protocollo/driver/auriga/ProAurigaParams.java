// Stand-in for the protocol register application (it.saga.pubblici.protocollo.driver.auriga); not part of this project.
package it.saga.pubblici.protocollo.driver.auriga;

public class ProAurigaParams {
    private String recorderPath;

    public String getRecorderPath() {
        return recorderPath;
    }

    public void setRecorderPath(String recorderPath) {
        this.recorderPath = recorderPath;
    }
}
