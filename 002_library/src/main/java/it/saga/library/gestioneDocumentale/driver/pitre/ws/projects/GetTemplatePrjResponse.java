package it.saga.library.gestioneDocumentale.driver.pitre.ws.projects;

public class GetTemplatePrjResponse implements java.io.Serializable {
}
