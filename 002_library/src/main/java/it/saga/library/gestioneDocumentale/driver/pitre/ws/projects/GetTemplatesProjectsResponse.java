package it.saga.library.gestioneDocumentale.driver.pitre.ws.projects;

public class GetTemplatesProjectsResponse implements java.io.Serializable {
}
