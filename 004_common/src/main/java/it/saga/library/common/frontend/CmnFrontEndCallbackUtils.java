package it.saga.library.common.frontend;

/**
 * Contiene una serie di costanti standard utilizzabili in modo generico.
 */
public class CmnFrontEndCallbackUtils {
    /**
     * Private constructor because the class only holds a constant.
     */
    private CmnFrontEndCallbackUtils() {}

    /**
     * Inserisce un messaggio di attività nello status
     * 
     * @deprecated
     */
    @Deprecated
    public static final String setStatusMessage = "setStatusMessage";
}
