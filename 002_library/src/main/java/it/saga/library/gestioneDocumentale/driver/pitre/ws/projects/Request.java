package it.saga.library.gestioneDocumentale.driver.pitre.ws.projects;

public class Request implements java.io.Serializable {
}
