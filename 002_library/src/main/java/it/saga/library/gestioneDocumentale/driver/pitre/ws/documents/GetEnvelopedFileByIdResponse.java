package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

/**
 * Response of the getEnvelopedFileById operation.
 */
public class GetEnvelopedFileByIdResponse implements java.io.Serializable {
    /**
     * Declares no properties; it serves only as the return class.
     */
    public GetEnvelopedFileByIdResponse() {
    }
}
