package it.saga.library.gestioneDocumentale.driver.pitre.ws.projects;

public class GetLinkPrjByIDRequest implements java.io.Serializable {
}
