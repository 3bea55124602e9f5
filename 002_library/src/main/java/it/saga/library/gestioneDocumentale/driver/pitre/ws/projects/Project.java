package it.saga.library.gestioneDocumentale.driver.pitre.ws.projects;

public class Project implements java.io.Serializable {
}
