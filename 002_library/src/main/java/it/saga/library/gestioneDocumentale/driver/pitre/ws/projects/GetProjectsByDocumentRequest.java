package it.saga.library.gestioneDocumentale.driver.pitre.ws.projects;

public class GetProjectsByDocumentRequest implements java.io.Serializable {
}
