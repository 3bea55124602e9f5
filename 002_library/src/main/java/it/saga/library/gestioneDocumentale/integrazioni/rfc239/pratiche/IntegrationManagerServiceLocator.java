package it.saga.library.gestioneDocumentale.integrazioni.rfc239.pratiche;

public class IntegrationManagerServiceLocator extends org.apache.axis.client.Service {
}
