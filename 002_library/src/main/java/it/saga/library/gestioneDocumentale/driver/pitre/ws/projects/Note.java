package it.saga.library.gestioneDocumentale.driver.pitre.ws.projects;

public class Note implements java.io.Serializable {
}
