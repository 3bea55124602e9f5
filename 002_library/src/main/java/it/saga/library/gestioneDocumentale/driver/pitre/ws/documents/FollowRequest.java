package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

public class FollowRequest implements java.io.Serializable {
}
