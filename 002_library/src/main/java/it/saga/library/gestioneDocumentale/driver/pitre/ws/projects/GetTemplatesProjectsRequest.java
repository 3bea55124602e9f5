package it.saga.library.gestioneDocumentale.driver.pitre.ws.projects;

public class GetTemplatesProjectsRequest implements java.io.Serializable {
}
