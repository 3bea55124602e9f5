/*
 * Extends a server action with a terminated callback. The callback receives the action's IO
 * parameters and a Reason, packed in TerminatedParams, and returns a TerminatedResult that carries
 * no data.
 */
package it.saga.library.workflow;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.messages.SagaException;

import java.io.Serializable;

/**
 * Azione avvisata quando la sua esecuzione termina (completata, annullata, istanza interrotta).
 */
public interface WkfStateActionTerminationInterface extends WkfStateActionInterface {

    public TerminatedResult terminated(AutCFGUserSession session, TerminatedParams params) throws SagaException;

    public static enum Reason {
        COMPLETED, UNDONE, DROPPED, INSTANCE_STOPPED;

        /**
         * Only COMPLETED counts as completed; UNDONE, DROPPED and INSTANCE_STOPPED all return
         * false. Any value added to the enum later also returns false unless this test changes.
         */
        public boolean isCompleted() {
            return this == COMPLETED;
        }
    }

    public static class TerminatedParams implements Serializable {
        private final WkfDACStateActionIOParameters actionParameters;
        private final Reason reason;

        public TerminatedParams(WkfDACStateActionIOParameters actionParameters, Reason reason) {
            this.actionParameters = actionParameters;
            this.reason = reason;
        }

        public WkfDACStateActionIOParameters getActionParameters() {
            return actionParameters;
        }

        public Reason getReason() {
            return reason;
        }
    }

    public static class TerminatedResult implements Serializable {
    }
}
