/*
 * Declares nothing of its own; its data is the inherited Request fields.
 */
package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

/**
 * Request of the getDocumentStateDiagram operation.
 */
public class GetDocumentStateDiagramRequest extends Request implements java.io.Serializable {
    public GetDocumentStateDiagramRequest() {
    }
}
