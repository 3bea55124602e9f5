package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

public class GetDocumentsInProjectRequest implements java.io.Serializable {
}
