package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

public class GetLinkDocByIDResponse implements java.io.Serializable {
}
