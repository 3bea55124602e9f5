package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

public class GetDocumentStateDiagramRequest implements java.io.Serializable {
}
