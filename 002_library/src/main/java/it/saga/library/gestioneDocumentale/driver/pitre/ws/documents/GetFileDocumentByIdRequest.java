package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

public class GetFileDocumentByIdRequest implements java.io.Serializable {
}
