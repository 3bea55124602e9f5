package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

public class GetDocumentFiltersRequest implements java.io.Serializable {
}
