package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

/**
 * Response of the addDocInProject operation.
 */
public class AddDocInProjectResponse implements java.io.Serializable {
    /**
     * Declares no properties; it serves only as the return class.
     */
    public AddDocInProjectResponse() {
    }
}
