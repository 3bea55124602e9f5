package it.saga.library.gestioneDocumentale.driver.pitre.ws.projects;

public class FollowRequest implements java.io.Serializable {
}
