package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

public class UploadFileToDocumentRequest implements java.io.Serializable {
}
