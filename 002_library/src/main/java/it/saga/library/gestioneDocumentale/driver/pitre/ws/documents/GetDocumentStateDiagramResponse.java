package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

public class GetDocumentStateDiagramResponse implements java.io.Serializable {
}
