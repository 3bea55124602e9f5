package it.saga.library.gestioneDocumentale.driver.pitre.ws.token;

public class GetAuthenticationTokenRequest implements java.io.Serializable {
}
