/*
 * Callback that receives a DocFlowsEvent and may report failure by throwing SagaException.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.messages.SagaException;

public interface DocFlowsEventListener {
    public void eventPerformed(DocFlowsEvent event) throws SagaException;
}//DocFlowsEventListener
