package it.saga.library.gestioneDocumentale.driver.pitre.ws.projects;

public class OpenCloseProjectRequest implements java.io.Serializable {
}
