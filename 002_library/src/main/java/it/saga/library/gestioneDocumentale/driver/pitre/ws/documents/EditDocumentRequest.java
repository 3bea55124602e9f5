package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

public class EditDocumentRequest implements java.io.Serializable {
}
