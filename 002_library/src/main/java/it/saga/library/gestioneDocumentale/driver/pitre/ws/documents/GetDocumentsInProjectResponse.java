package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

public class GetDocumentsInProjectResponse implements java.io.Serializable {
}
