package it.saga.library.gestioneDocumentale.driver.pitre.ws.documents;

public class EditDocStateDiagramRequest implements java.io.Serializable {
}
