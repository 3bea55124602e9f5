package it.saga.library.gestioneDocumentale.driver.pitre.ws.projects;

public class Template implements java.io.Serializable {
}
