package it.saga.library.gestioneDocumentale.driver.pitre.ws.projects;

public class EditPrjStateDiagramResponse implements java.io.Serializable {
}
