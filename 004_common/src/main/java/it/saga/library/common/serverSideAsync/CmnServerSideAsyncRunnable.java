/*
 * Defines the contract for a job run asynchronously on the server. The caller passes the user
 * session and a serializable RunAsyncParams holding text parameters and the process GUID. The job
 * returns a serializable RunAsyncResult with a final status and an optional message.
 */
package it.saga.library.common.serverSideAsync;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.messages.SagaException;

import java.io.Serializable;

/**
 * Un lavoro eseguito in modo asincrono sul server (vedi CmnServerSideAsyncRunnableDescriptor):
 * riceve i parametri testuali della richiesta e l'identificativo del processo.
 */
public interface CmnServerSideAsyncRunnable {

    public RunAsyncResult runAsync(AutCFGUserSession session, RunAsyncParams params) throws SagaException;

    public static class RunAsyncParams implements Serializable {
        private final String[] params;
        private final String processGUID;

        public RunAsyncParams(String[] params, String processGUID) {
            // A null parameter array becomes an empty one, so getParams never returns null; a
            // non-null array is stored as given and stays shared with the caller.
            this.params = params != null ? params : new String[0];
            this.processGUID = processGUID;
        }

        public String[] getParams() {
            return params;
        }

        public String getProcessGUID() {
            return processGUID;
        }
    }

    public static class RunAsyncResult implements Serializable {
        /**
         * The final outcome of a run; there is no value for a run still in progress.
         */
        public static enum Status {
            COMPLETED,
            FAILED,
            CANCELED
        }

        private final Status status;
        private final String message;

        public RunAsyncResult(Status status) {
            // The message defaults to null.
            this(status, null);
        }

        public RunAsyncResult(Status status, String message) {
            this.status = status;
            this.message = message;
        }

        public Status getStatus() {
            return status;
        }

        public String getMessage() {
            return message;
        }
    }
}
