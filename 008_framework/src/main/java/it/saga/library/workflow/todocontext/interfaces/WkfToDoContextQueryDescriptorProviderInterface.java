/*
 * Defines the server-side hook through which a context, given the user's session, returns the
 * query descriptor it adds when to-dos are read. The params class has no fields, and the result
 * wraps a single descriptor. Both are Serializable, so a result serializes only if its descriptor
 * does.
 */
package it.saga.library.workflow.todocontext.interfaces;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.expressions.query.ExpQueryDescriptor;
import it.saga.library.messages.SagaException;

import java.io.Serializable;

/**
 * Descrittore (server) della query con cui il contesto arricchisce la lettura dei todo.
 */
public interface WkfToDoContextQueryDescriptorProviderInterface {

    public GetContextQueryDescriptorResult getContextQueryDescriptor(AutCFGUserSession session, GetContextQueryDescriptorParams params) throws SagaException;

    public static class GetContextQueryDescriptorParams implements Serializable {
    }

    public static class GetContextQueryDescriptorResult implements Serializable {
        private final ExpQueryDescriptor queryDescriptor;

        public GetContextQueryDescriptorResult(ExpQueryDescriptor queryDescriptor) {
            this.queryDescriptor = queryDescriptor;
        }

        public ExpQueryDescriptor getQueryDescriptor() { return queryDescriptor; }
    }
}
