/*
 * Supplies document-management values to the shared DocER configuration base. The prefix "doc" and
 * the description are fixed, while the enabled flag and repository library name are read from
 * DocFlowsConfig on each call.
 */
package it.saga.library.gestioneDocumentale.docer;

import it.saga.library.gestioneDocumentale.flows.DocFlowsConfig;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.protocollo.docer.ProDocErConfiguration;

/**
 * Classe per la definizione della configuraione di DocER.
 */
public class DocErConfiguration extends ProDocErConfiguration {

    @Override
    public String getAppPrefix() {
        return "doc";
    }

    @Override
    public String getApplicationDescription() {
        return "Gestione Documentale";
    }

    @Override
    public boolean isDocErEnabled() throws SagaException {
        return DocFlowsConfig.getConfig().isDocEr();
    }

    @Override
    public String getRepLibraryName() throws SagaException {
        return DocFlowsConfig.getConfig().getRepLibrary();
    }
}
