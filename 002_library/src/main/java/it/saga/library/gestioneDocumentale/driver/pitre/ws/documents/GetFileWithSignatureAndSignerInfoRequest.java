/*
 * Adds no fields; an instance carries only the common fields inherited from Request.
 */
package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

/**
 * Request of the getFileWithSignatureAndSignerInfo operation.
 */
public class GetFileWithSignatureAndSignerInfoRequest extends Request implements java.io.Serializable {
    public GetFileWithSignatureAndSignerInfoRequest() {
    }
}
