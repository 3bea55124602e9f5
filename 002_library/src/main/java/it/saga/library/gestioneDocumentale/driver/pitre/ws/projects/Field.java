package it.saga.library.gestioneDocumentale.driver.pitre.ws.projects;

public class Field implements java.io.Serializable {
}
