package it.saga.library.gestioneDocumentale.webservices.ulisse.ws_pratiche;

public class DocWSPraticheLocator extends org.apache.axis.client.Service {
}
