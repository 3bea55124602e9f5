package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

public class SearchDocumentsRequest implements java.io.Serializable {
}
