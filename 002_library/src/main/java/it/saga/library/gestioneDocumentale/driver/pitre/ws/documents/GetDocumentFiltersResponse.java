package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

public class GetDocumentFiltersResponse implements java.io.Serializable {
}
