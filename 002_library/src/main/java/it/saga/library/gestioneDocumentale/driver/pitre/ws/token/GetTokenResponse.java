package it.saga.library.gestioneDocumentale.driver.pitre.ws.token;

/**
 * Response of the getToken operation.
 */
public class GetTokenResponse implements java.io.Serializable {
    /**
     * Declares no fields, so a reply of this type carries no data here.
     */
    public GetTokenResponse() {
    }
}
