package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

public class EditDocStateDiagramResponse implements java.io.Serializable {
}
