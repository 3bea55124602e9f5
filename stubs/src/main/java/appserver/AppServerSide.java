// Stand-in for the application server's own threads (server side of the suite); not part of this project.
package appserver;

import it.saga.library.authentication.AutCFGClientSessionForStatus;
import it.saga.library.authentication.AutUtils;

import java.util.concurrent.Callable;

/**
 * Client and server share one JVM and one static client/server status: a bean call runs on the
 * caller's thread marked as a server thread, so that code reached from the bean sees the server
 * side (AutCFGClientSession.isServer) while the other threads keep the client side.
 */
public final class AppServerSide extends AutCFGClientSessionForStatus {

    private static boolean environmentSet;

    private AppServerSide() {
    }

    /** Whether this thread is in a call of the server (a bean's, or a request of its web container). */
    static boolean inServerCall() {
        return Boolean.TRUE.equals(serverCall.get());
    }

    public static <R> R call(Callable<R> work) throws Exception {
        Boolean outer = serverCall.get();
        serverCall.set(Boolean.TRUE);
        try {
            setEnvironment();
            return work.call();
        } finally {
            if (outer == null) serverCall.remove();
            else serverCall.set(outer);
        }
    }

    private static synchronized void setEnvironment() {
        if (!environmentSet) {
            environmentSet = true;
            AutUtils.setEnvironment();
        }
    }
}
