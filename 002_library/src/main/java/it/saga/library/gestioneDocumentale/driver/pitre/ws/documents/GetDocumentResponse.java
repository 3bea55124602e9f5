package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

public class GetDocumentResponse implements java.io.Serializable {
}
