package it.saga.library.gestioneDocumentale.driver.pitre.ws.projects;

public class FollowResponse implements java.io.Serializable {
}
