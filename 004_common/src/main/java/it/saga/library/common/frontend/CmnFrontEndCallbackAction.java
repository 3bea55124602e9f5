package it.saga.library.common.frontend;

/**
 * Contiene una serie di costanti standard, utilizzabili in modo generico, che identificano le azioni
 * invocabili sui frontend compatibili con l'interfaccia predefinita CmnFrontEndCallbackInterface.
 */
public class CmnFrontEndCallbackAction {
    /**
     * Private constructor so the class only serves as a holder of constants and is never
     * instantiated.
     */
    private CmnFrontEndCallbackAction() {}

    public static final String SET_STATUS_MESSAGE = "setStatusMessage";
    public static final String DO_DEFAULT_CLOSE_ACTION = "doDefaultCloseAction";
}
