package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

public class UploadFileToDocumentResponse implements java.io.Serializable {
}
