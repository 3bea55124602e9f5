package it.saga.library.gestioneDocumentale.driver.pitre.ws.projects;

public class GetProjectStateDiagramResponse implements java.io.Serializable {
}
