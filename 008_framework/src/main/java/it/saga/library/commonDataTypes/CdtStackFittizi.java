package it.saga.library.commonDataTypes;

import it.saga.library.logging.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * "Fake stacks": logs once per key a warning with the stack of the call reaching it, to find
 * who still uses something deprecated.
 */
public class CdtStackFittizi {
    private static final Log log = Log.getLog(CdtStackFittizi.class);
    private static final Set<String> printed = new HashSet<String>();

    private CdtStackFittizi() {
    }

    public static void printStackFittizio(String key, String message) {
        // The set is shared by every thread. add returns false for a key already logged, so each
        // key warns only once.
        synchronized (printed) {
            if (!printed.add(key)) return;
        }
        // Logged outside the lock. The Exception is never thrown; it only carries the stack of the
        // caller.
        log.warn(key + ": " + message, new Exception("stack di " + key));
    }
}
