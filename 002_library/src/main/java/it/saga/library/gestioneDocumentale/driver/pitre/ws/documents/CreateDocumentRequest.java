package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

public class CreateDocumentRequest implements java.io.Serializable {
}
