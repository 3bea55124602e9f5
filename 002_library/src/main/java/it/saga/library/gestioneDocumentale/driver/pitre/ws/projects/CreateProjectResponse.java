package it.saga.library.gestioneDocumentale.driver.pitre.ws.projects;

public class CreateProjectResponse implements java.io.Serializable {
}
