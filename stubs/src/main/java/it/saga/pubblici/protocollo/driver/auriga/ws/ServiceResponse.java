// Stand-in for the protocol register application (it.saga.pubblici.protocollo.driver.auriga.ws); not part of this project.
package it.saga.pubblici.protocollo.driver.auriga.ws;

import java.io.Serializable;

/** The answer of an Auriga service: its outcome code and message (a warning when the call succeeded with remarks). */
public class ServiceResponse implements Serializable {
    private String esito;
    private String warning;

    public String getEsito() {
        return esito;
    }

    public void setEsito(String esito) {
        this.esito = esito;
    }

    public String getWarning() {
        return warning;
    }

    public void setWarning(String warning) {
        this.warning = warning;
    }
}
