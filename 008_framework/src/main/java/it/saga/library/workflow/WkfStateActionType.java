package it.saga.library.workflow;

/**
 * Dove si esegue un'azione di stato: sul server (nel bean) o sul client (come attivita' utente).
 */
public enum WkfStateActionType {
    SERVER, CLIENT;

    /**
     * Anything that is not CLIENT runs on the server.
     */
    public boolean isClient() {
        return this == CLIENT;
    }
}
