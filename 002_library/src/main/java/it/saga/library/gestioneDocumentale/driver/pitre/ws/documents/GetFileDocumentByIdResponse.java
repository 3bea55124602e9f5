package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

public class GetFileDocumentByIdResponse implements java.io.Serializable {
}
