package it.saga.library.gestioneDocumentale.driver.pitre.ws.projects;

public class EditPrjStateDiagramRequest implements java.io.Serializable {
}
