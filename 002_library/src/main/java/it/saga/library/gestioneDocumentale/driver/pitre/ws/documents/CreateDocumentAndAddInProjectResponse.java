/*
 * Declares no fields or accessors, so a returned instance carries no data.
 */
package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

/**
 * Response of the createDocumentAndAddInProject operation.
 */
public class CreateDocumentAndAddInProjectResponse implements java.io.Serializable {
    public CreateDocumentAndAddInProjectResponse() {
    }
}
