package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

public class GetStampAndSignatureResponse implements java.io.Serializable {
}
