/*
 * Declares no fields or accessors, so a returned instance holds no data.
 */
package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

/**
 * Response of the getFileWithSignatureAndSignerInfo operation.
 */
public class GetFileWithSignatureAndSignerInfoResponse implements java.io.Serializable {
    public GetFileWithSignatureAndSignerInfoResponse() {
    }
}
