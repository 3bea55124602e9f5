package it.saga.library.gestioneDocumentale.driver.pitre.ws.projects;

public class GetLinkPrjByIDResponse implements java.io.Serializable {
}
