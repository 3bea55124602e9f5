package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

/**
 * Response of the getTemplateDoc operation.
 */
public class GetTemplateDocResponse implements java.io.Serializable {
    /**
     * Declares no properties; it serves only as the return class.
     */
    public GetTemplateDocResponse() {
    }
}
