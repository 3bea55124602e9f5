package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

public class GetFileWithSignatureOrStampResponse implements java.io.Serializable {
}
