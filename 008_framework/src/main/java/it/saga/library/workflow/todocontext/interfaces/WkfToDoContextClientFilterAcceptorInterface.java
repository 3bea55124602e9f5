/*
 * Defines the client-side check of whether one to-do belongs to a context. The caller wraps the
 * to-do in AcceptsParams and reads the yes/no answer from AcceptsResult. Both holders are
 * immutable and store exactly what they are given, a null to-do included.
 */
package it.saga.library.workflow.todocontext.interfaces;

import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfDACToDo;

/**
 * Decide (client) se un todo appartiene al contesto.
 */
public interface WkfToDoContextClientFilterAcceptorInterface {

    public AcceptsResult accepts(AcceptsParams params) throws SagaException;

    public static class AcceptsParams {
        private final WkfDACToDo toDo;

        public AcceptsParams(WkfDACToDo toDo) {
            this.toDo = toDo;
        }

        public WkfDACToDo getToDo() { return toDo; }
    }

    public static class AcceptsResult {
        private final boolean accepted;

        public AcceptsResult(boolean accepted) {
            this.accepted = accepted;
        }

        public boolean isAccepted() { return accepted; }
    }
}
