package it.saga.library.gestioneDocumentale.driver.pitre.ws.projects;

public class SearchProjectsRequest implements java.io.Serializable {
}
