package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

public class AddDocInProjectResponse implements java.io.Serializable {
}
