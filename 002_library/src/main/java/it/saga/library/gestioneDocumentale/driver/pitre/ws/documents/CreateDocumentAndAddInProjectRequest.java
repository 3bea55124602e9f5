/*
 * Adds no fields; an instance carries only the common fields inherited from Request.
 */
package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

/**
 * Request of the createDocumentAndAddInProject operation.
 */
public class CreateDocumentAndAddInProjectRequest extends Request implements java.io.Serializable {
    public CreateDocumentAndAddInProjectRequest() {
    }
}
