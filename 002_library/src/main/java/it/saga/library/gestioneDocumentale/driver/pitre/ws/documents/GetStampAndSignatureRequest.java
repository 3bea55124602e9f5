package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

public class GetStampAndSignatureRequest implements java.io.Serializable {
}
