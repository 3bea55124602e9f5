package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

/**
 * Response of the getTemplatesDocuments operation.
 */
public class GetTemplatesDocumentsResponse implements java.io.Serializable {
    /**
     * Declares no properties; it serves only as the return class.
     */
    public GetTemplatesDocumentsResponse() {
    }
}
