package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

public class GetFileWithSignatureOrStampRequest implements java.io.Serializable {
}
