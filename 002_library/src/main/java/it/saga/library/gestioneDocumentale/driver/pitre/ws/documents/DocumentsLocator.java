package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

public class DocumentsLocator extends org.apache.axis.client.Service {
}
