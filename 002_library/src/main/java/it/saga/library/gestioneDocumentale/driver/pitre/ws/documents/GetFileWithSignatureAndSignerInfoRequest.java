package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

public class GetFileWithSignatureAndSignerInfoRequest implements java.io.Serializable {
}
