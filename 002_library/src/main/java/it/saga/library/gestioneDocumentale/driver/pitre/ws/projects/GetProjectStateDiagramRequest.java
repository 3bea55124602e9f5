package it.saga.library.gestioneDocumentale.driver.pitre.ws.projects;

public class GetProjectStateDiagramRequest implements java.io.Serializable {
}
