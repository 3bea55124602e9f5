package desktop;

import appserver.AppServerContextFactory;

import it.saga.library.authentication.AutBLGAuthentication;
import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.authentication.AutUtils;
import it.saga.library.authentication.misc.AutClientLogonParams;
import it.saga.library.authentication.misc.AutClientSessionType;

import javax.naming.InitialContext;

/**
 * The server side of the program, as the start class sets it going, on an H2 database in memory:
 * the application-server stand-in and the setups, once for the whole test run.
 */
public final class SagaTestServer {
    /**
     * Read and written only inside the synchronized start.
     */
    private static boolean started;
    private static AutCFGUserSession adminSession;

    private SagaTestServer() {
    }

    /**
     * Starts the server once per JVM. The properties are set before startServer so that it reads
     * them, and DB_CLOSE_DELAY=-1 keeps the in-memory H2 database for the JVM's whole life.
     */
    public static synchronized void start() throws Exception {
        if (!started) {
            System.setProperty("java.awt.headless", "true");
            System.setProperty("saga.db.url", "jdbc:h2:mem:saga-test;DB_CLOSE_DELAY=-1");
            SagaDesktop.startServer();
            started = true;
        }
    }

    public static AutBLGAuthentication authentication() throws Exception {
        start();
        return AutUtils.getBLGAuthentication(new InitialContext());
    }

    /** A session of the first administrator, opened by the authentication bean. */
    public static synchronized AutCFGUserSession adminSession() throws Exception {
        // Cached: every test shares this one session, which is never logged off here.
        if (adminSession == null) {
            adminSession = authentication().serverSideLogon("admin", "admin", "127.0.0.1", null).getServerUserSession();
        }
        return adminSession;
    }

    /** The client's log-on as the first administrator, as the frames have it. */
    public static void clientLogon() throws Exception {
        start();
        AutCFGClientSession.logon(new AutClientLogonParams(AutClientSessionType.CONSOLE).setInitialContextFactory(AppServerContextFactory.class.getName())
            .setUsername("admin").setUserPassword("admin").setAutoLogon(true));
    }

    /** The client logs off: what follows in this JVM runs on the server side, as before the log-on. */
    public static void clientLogoff() {
        // After the log-off the session type is put back to server side, or the following tests in
        // this JVM would run as a logged-off client.
        AutCFGClientSession.logoff();
        AutCFGClientSession.setServerSide();
    }
}
