package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

public class CreateDocumentResponse implements java.io.Serializable {
}
