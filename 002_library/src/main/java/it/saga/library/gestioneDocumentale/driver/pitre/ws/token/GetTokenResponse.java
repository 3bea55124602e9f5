package it.saga.library.gestioneDocumentale.driver.pitre.ws.token;

public class GetTokenResponse implements java.io.Serializable {
}
