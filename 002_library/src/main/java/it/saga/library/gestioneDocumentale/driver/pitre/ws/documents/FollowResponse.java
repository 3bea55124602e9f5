package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

/**
 * Response of the followDocument operation.
 */
public class FollowResponse implements java.io.Serializable {
    /**
     * Declares no properties; it serves only as the return class.
     */
    public FollowResponse() {
    }
}
