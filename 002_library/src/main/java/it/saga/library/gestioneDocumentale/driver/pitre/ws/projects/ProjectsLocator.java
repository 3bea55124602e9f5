package it.saga.library.gestioneDocumentale.driver.pitre.ws.projects;

public class ProjectsLocator extends org.apache.axis.client.Service {
}
