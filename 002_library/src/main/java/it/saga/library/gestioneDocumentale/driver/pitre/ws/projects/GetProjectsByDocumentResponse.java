package it.saga.library.gestioneDocumentale.driver.pitre.ws.projects;

public class GetProjectsByDocumentResponse implements java.io.Serializable {
}
