package it.saga.library.gestioneDocumentale.driver.pitre.ws.projects;

public class GetProjectFiltersResponse implements java.io.Serializable {
}
