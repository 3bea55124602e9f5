package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

/**
 * Response of the getStampAndSignature operation.
 */
public class GetStampAndSignatureResponse implements java.io.Serializable {
    /**
     * Declares no properties; it serves only as the return class.
     */
    public GetStampAndSignatureResponse() {
    }
}
