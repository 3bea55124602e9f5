package it.saga.library.gestioneDocumentale.driver.pitre.ws.token;

public class GetTokenRequest implements java.io.Serializable {
}
