package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

public class SearchDocumentsResponse implements java.io.Serializable {
}
