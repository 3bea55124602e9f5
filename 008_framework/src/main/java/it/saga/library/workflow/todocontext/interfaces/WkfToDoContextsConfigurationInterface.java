/*
 * Defines how an application lists its to-do contexts for a session: getToDoContexts returns a
 * Serializable result wrapping an array of descriptors. The params class has no fields.
 */
package it.saga.library.workflow.todocontext.interfaces;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.todocontext.WkfToDoContextDescriptor;

import java.io.Serializable;

/**
 * Applicazione che dichiara i propri contesti della lista dei todo.
 */
public interface WkfToDoContextsConfigurationInterface {

    public GetToDoContextsResult getToDoContexts(AutCFGUserSession session, GetToDoContextsParams params) throws SagaException;

    public static class GetToDoContextsParams implements Serializable {
    }

    public static class GetToDoContextsResult implements Serializable {
        /**
         * The array is stored and returned by reference, so the caller and the result share its
         * elements.
         */
        private final WkfToDoContextDescriptor[] contexts;

        public GetToDoContextsResult(WkfToDoContextDescriptor[] contexts) {
            this.contexts = contexts;
        }

        public WkfToDoContextDescriptor[] getContexts() { return contexts; }
    }
}
