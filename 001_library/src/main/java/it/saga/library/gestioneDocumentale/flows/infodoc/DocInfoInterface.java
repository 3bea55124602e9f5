package it.saga.library.gestioneDocumentale.flows.infodoc;

import it.saga.library.messages.SagaException;

/**
 * Implemented by the objects that supply the info document configuration for the given parameters.
 */
public  interface DocInfoInterface {
    /**
     * Metodo che restituisce il confuratore del infodoc
     * @param param DocInfoParams
     * @return DocInfoConfigurator
     */
    public DocInfoConfigurator getInfoDocConfigurator(DocInfoParams param) throws SagaException;
}
