package it.saga.library.gestioneDocumentale.driver.pitre.ws.projects;

public class EditProjectRequest implements java.io.Serializable {
}
