package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

public class SendDocumentRequest implements java.io.Serializable {
}
