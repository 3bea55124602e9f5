package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

public class FollowResponse implements java.io.Serializable {
}
