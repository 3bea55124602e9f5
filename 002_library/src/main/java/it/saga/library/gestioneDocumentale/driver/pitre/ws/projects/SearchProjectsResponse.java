package it.saga.library.gestioneDocumentale.driver.pitre.ws.projects;

public class SearchProjectsResponse implements java.io.Serializable {
}
