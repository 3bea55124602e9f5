package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

public class SendDocumentResponse implements java.io.Serializable {
}
