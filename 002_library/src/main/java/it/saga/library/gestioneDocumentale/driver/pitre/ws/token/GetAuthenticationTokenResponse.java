package it.saga.library.gestioneDocumentale.driver.pitre.ws.token;

public class GetAuthenticationTokenResponse implements java.io.Serializable {
}
