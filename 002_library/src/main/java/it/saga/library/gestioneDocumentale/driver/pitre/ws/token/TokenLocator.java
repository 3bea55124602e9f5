package it.saga.library.gestioneDocumentale.driver.pitre.ws.token;

public class TokenLocator extends org.apache.axis.client.Service {
}
