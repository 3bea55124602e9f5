package it.saga.library.gestioneDocumentale.handler;

/**
 * Interceptor di elaborazione email seguendo il flusso docFlows.
 */
public interface DocFlowsEmailInterceptor extends DocFlowsEmailOutgoingInterceptor {

}
