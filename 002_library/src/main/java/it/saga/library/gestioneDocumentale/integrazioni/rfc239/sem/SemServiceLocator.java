package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

public class SemServiceLocator extends org.apache.axis.client.Service {
}
