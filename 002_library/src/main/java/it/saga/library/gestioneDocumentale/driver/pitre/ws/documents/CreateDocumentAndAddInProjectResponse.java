package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

public class CreateDocumentAndAddInProjectResponse implements java.io.Serializable {
}
