package it.saga.library.gestioneDocumentale.driver.pitre.ws.projects;

public class CreateProjectRequest implements java.io.Serializable {
}
