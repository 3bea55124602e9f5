package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

public class GetEnvelopedFileByIdResponse implements java.io.Serializable {
}
