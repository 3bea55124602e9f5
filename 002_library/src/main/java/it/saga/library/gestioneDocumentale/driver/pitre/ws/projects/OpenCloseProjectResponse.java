package it.saga.library.gestioneDocumentale.driver.pitre.ws.projects;

public class OpenCloseProjectResponse implements java.io.Serializable {
}
