package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

public class CreateDocumentAndAddInProjectRequest implements java.io.Serializable {
}
