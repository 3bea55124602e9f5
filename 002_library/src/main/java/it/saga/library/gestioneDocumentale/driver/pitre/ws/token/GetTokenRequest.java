package it.saga.library.gestioneDocumentale.driver.pitre.ws.token;

/**
 * Request of the getToken operation.
 */
public class GetTokenRequest implements java.io.Serializable {
    /**
     * Declares no fields, so a request of this type sends no data.
     */
    public GetTokenRequest() {
    }
}
