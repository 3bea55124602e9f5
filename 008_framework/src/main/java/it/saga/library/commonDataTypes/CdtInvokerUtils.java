package it.saga.library.commonDataTypes;

import it.saga.library.logging.Log;

/**
 * Notifications of the remote calls of the client: start and end (with result or error and
 * duration), written to the log.
 */
public class CdtInvokerUtils {
    private static final Log log = Log.getLog(CdtInvokerUtils.class);

    private CdtInvokerUtils() {
    }

    public static void startRemoteCall(Object invoker, String method, Object[] params) {
        // The message is only built when trace is on, so untraced calls cost no string work.
        if (log.isTraceEnabled()) log.trace("-> " + method + " (" + (params == null ? 0 : params.length) + " parametri)");
    }

    /** result is the value returned or the exception thrown. */
    public static void endRemoteCall(Object invoker, String method, Object result, long millis) {
        // Errors are logged at debug level and successful calls only at trace level, so a debug
        // log shows the failed calls alone.
        if (result instanceof Throwable) {
            log.debug("<- " + method + " in " + millis + " ms: errore " + result);
        } else if (log.isTraceEnabled()) {
            log.trace("<- " + method + " in " + millis + " ms");
        }
    }
}
