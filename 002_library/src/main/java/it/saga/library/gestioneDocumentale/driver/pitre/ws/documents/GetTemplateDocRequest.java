package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

public class GetTemplateDocRequest implements java.io.Serializable {
}
