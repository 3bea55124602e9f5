package it.saga.library.common.webservices;

import it.saga.library.messages.SagaException;

/**
 * Un'applicazione che pubblica web service: ne elenca i descrittori per l'amministrazione
 * (deploy, undeploy, configurazione).
 */
public interface CmnWebServiceProvider {

    public CmnWebServiceDescriptor[] getWebServices() throws SagaException;
}
