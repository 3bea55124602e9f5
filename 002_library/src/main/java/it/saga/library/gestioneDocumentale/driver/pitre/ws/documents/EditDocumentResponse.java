package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

public class EditDocumentResponse implements java.io.Serializable {
}
