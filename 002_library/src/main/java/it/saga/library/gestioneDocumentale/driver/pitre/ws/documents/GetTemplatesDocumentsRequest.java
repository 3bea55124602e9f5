package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

public class GetTemplatesDocumentsRequest implements java.io.Serializable {
}
