/*
 * Drives log-on through the authentication bean on the shared test server and checks what each
 * attempt leaves behind. The first test records baselines before it acts: the admin's open
 * sessions, the user-log rows of each log-on outcome and the "aut"/"access" events. It then makes
 * two refused attempts and one accepted log-on followed by a log-off, and checks that each count
 * moved by exactly that much. Working from baselines rather than absolute numbers lets it run on a
 * database that earlier tests have already written to. The second test starts the server itself
 * and restores the static client-session mode when it ends.
 */
package it.saga.library.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import appserver.AppServerContextFactory;

import desktop.SagaTestServer;

import it.saga.library.authentication.misc.AutClientLogonParams;
import it.saga.library.authentication.misc.AutClientSessionType;

import it.saga.library.messages.MsgDACMessage;

import java.util.List;

import org.junit.Test;

public class AutLogonTest {
    /**
     * Log rows of one event, bound to the single placeholder, newest first; the user is
     * fetch-joined so getUtenteRuolo can be read from the returned rows.
     */
    private static final String HISTORY = "select l from AutDACUserLog l left join fetch l.utenteRuolo where l.logonEvent = ? order by l.dataIns desc";
    /**
     * Events of one application prefix and context, bound in that order to the two placeholders.
     */
    private static final String EVENTS = "from CmnDACEventLogger e where e.appPrefix = ? and e.contesto = ?";

    /**
     * Runs the query with the admin session and returns its raw list; params fill the placeholders
     * in order.
     */
    private static List read(AutBLGAuthentication blg, String hql, Object... params) throws Exception {
        return blg.readCollection(SagaTestServer.adminSession(), hql, params).getList();
    }

    /**
     * A wrong password, or an unknown user, is refused with the project's message, a right one opens a session that the
     * log-off closes; the sessions history's query and the "aut"/"access" event log see each refused and accepted log-on.
     */
    @Test
    public void aWrongPasswordIsRefusedWithTheProjectsMessageAndTheRightOneOpensASessionEachInTheAccessLog() throws Exception {
        AutBLGAuthentication blg = SagaTestServer.authentication();
        AutCFGUserSession admin = SagaTestServer.adminSession();
        Long adminId = admin.getLogonUser().getPkid();
        // Baseline of the admin's open sessions: the log-on below must raise it by one and the
        // log-off must bring it back.
        int open = blg.getSessionDescriptorsByUser(admin, adminId).length;
        // Baselines of each outcome's rows, taken before the attempts so that only this test's
        // rows are counted.
        int refused = read(blg, HISTORY, AutDACUserLog.LOGONEVENT_AUTHENTICATION_FAILURE).size();
        int unknown = read(blg, HISTORY, AutDACUserLog.LOGONEVENT_USER_NOT_FOUND).size();
        int accepted = read(blg, HISTORY, AutDACUserLog.LOGONEVENT_LOGON_OK).size();
        int events = read(blg, EVENTS, "aut", "access").size();
        try {
            // An existing login with a wrong password; its log row must carry that user (checked
            // below) and the warning log type.
            blg.logon("admin", "not-the-password", "127.0.0.1", null);
            fail("a wrong password logged on");
        } catch (AutEXCAutInvalidLogon exc) {
            // Only the first message in the exception's container is inspected, for its resource
            // key.
            MsgDACMessage message = (MsgDACMessage) exc.getMessageContainer().getMessages().get(0);
            assertEquals("badUsernameOrPassword", message.getResourceKey());
        }
        try {
            // A login that does not exist; it is expected under the user-not-found event rather
            // than the authentication failure.
            blg.logon("nobody", "admin", "127.0.0.1", null);
            fail("an unknown user logged on");
        } catch (AutEXCAutInvalidLogon exc) {
            // refused like a wrong password
        }

        // The right password; the session is taken from the returned result and must be logged off
        // before the counts are compared again.
        AutCFGUserSession session = blg.logon("admin", "admin", "127.0.0.1", null).getServerUserSession();
        assertNotNull(session);
        assertEquals("admin", session.getLogonUser().getLogin());
        // Counted by the admin's pkid, so the new session of the same user raises the count by
        // exactly one.
        assertEquals(open + 1, blg.getSessionDescriptorsByUser(admin, adminId).length);
        blg.logoff(session);
        assertEquals(open, blg.getSessionDescriptorsByUser(admin, adminId).length);

        List rows = read(blg, HISTORY, AutDACUserLog.LOGONEVENT_AUTHENTICATION_FAILURE);
        assertEquals(refused + 1, rows.size());
        // Row 0 is the newest row because HISTORY orders by dataIns descending, so it is the
        // failure written above.
        AutDACUserLog row = (AutDACUserLog) rows.get(0);
        assertEquals("admin", row.getUtenteRuolo().getLogin());
        assertEquals(Long.valueOf(AutDACUserLog.LOGTYPE_WARNING), row.getLogType());
        assertEquals(unknown + 1, read(blg, HISTORY, AutDACUserLog.LOGONEVENT_USER_NOT_FOUND).size());
        rows = read(blg, HISTORY, AutDACUserLog.LOGONEVENT_LOGON_OK);
        assertEquals(accepted + 1, rows.size());
        // The accepted log-on's row names the session in its text, which ties the row to this
        // log-on.
        assertTrue(((AutDACUserLog) rows.get(0)).getLogText().contains(session.getSessionName()));
        assertEquals(events + 3, read(blg, EVENTS, "aut", "access").size());
    }

    /** An interactive console log-on with no user given has no form to ask him with: it fails, and the client is not left logging on. */
    @Test
    public void anInteractiveConsoleLogonWithNoUserFailsWithoutAForm() throws Exception {
        // Started here because this test logs on through the static client session, not through
        // the bean the other test uses.
        SagaTestServer.start();
        try {
            // A CONSOLE session through the app-server context factory, with interactive log-on on
            // and no user set; the result must report failure rather than throw.
            assertFalse(AutCFGClientSession.logon(new AutClientLogonParams(AutClientSessionType.CONSOLE)
                .setInitialContextFactory(AppServerContextFactory.class.getName()).setInteractiveLogon(true)).isSucceeded());
            assertFalse(AutCFGClientSession.isClientLogging());
        } finally {
            // In finally so that a failed assertion still returns the static client state to
            // server side for the tests that follow in the JVM.
            AutCFGClientSession.setServerSide();
        }
    }
}
