package it.saga.library.gestioneDocumentale.driver.pitre.ws.projects;

public class GetProjectResponse implements java.io.Serializable {
}
