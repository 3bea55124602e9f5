package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

public class GetDocumentRequest implements java.io.Serializable {
}
