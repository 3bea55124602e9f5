package it.saga.library.gestioneDocumentale.driver.pitre.ws.projects;

public class GetTemplatePrjRequest implements java.io.Serializable {
}
