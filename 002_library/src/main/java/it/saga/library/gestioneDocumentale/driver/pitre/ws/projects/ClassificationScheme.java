package it.saga.library.gestioneDocumentale.driver.pitre.ws.projects;

public class ClassificationScheme implements java.io.Serializable {
}
