package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

public class GetLinkDocByIDRequest implements java.io.Serializable {
}
