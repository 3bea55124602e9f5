package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

public class GetFileWithSignatureAndSignerInfoResponse implements java.io.Serializable {
}
