package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

public class AddDocInProjectRequest implements java.io.Serializable {
}
