package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

public class GetTemplateDocResponse implements java.io.Serializable {
}
