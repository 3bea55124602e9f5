/*
 * No fields or accessors are declared, so a returned instance holds no data.
 */
package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

/**
 * Response of the getFileWithSignatureOrStamp operation.
 */
public class GetFileWithSignatureOrStampResponse implements java.io.Serializable {
    public GetFileWithSignatureOrStampResponse() {
    }
}
