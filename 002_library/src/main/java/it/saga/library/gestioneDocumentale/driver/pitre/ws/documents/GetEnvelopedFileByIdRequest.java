package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

public class GetEnvelopedFileByIdRequest implements java.io.Serializable {
}
