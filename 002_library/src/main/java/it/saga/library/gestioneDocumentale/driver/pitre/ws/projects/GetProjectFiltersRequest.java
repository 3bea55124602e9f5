package it.saga.library.gestioneDocumentale.driver.pitre.ws.projects;

public class GetProjectFiltersRequest implements java.io.Serializable {
}
