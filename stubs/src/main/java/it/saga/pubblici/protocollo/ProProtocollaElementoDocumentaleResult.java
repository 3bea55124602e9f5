// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import java.io.Serializable;

public class ProProtocollaElementoDocumentaleResult implements Serializable {
    private ProValidationResult validationResult;
    private ProDACProtocollo protocollo;

    public ProValidationResult getValidationResult() {
        return validationResult;
    }

    public void setValidationResult(ProValidationResult validationResult) {
        this.validationResult = validationResult;
    }

    public ProDACProtocollo getProtocollo() {
        return protocollo;
    }

    public void setProtocollo(ProDACProtocollo protocollo) {
        this.protocollo = protocollo;
    }
}
