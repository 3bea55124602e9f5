package it.saga.library.gestioneDocumentale.driver.pitre.ws.projects;

public class EditProjectResponse implements java.io.Serializable {
}
