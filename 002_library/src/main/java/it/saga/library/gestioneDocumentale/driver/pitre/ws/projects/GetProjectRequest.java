package it.saga.library.gestioneDocumentale.driver.pitre.ws.projects;

public class GetProjectRequest implements java.io.Serializable {
}
