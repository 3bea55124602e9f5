package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

public class GetTemplatesDocumentsResponse implements java.io.Serializable {
}
