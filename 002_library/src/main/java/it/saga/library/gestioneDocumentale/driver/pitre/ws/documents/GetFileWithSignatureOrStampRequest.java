/*
 * No own fields; only the identity fields inherited from Request are carried.
 */
package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

/**
 * Request of the getFileWithSignatureOrStamp operation.
 */
public class GetFileWithSignatureOrStampRequest extends Request implements java.io.Serializable {
    public GetFileWithSignatureOrStampRequest() {
    }
}
