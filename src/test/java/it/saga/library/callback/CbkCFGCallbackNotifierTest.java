/*
 * Checks that a notification sent to a role reaches the client session of a member of that role.
 * The test logs on as client, saves a new role and makes the admin its member, then notifies the
 * role with a Ping. The framework finds PingHandler for Ping and calls it, and the handler raises
 * a static counter that the test reads. The counter is never reset, so the assertion of exactly
 * one relies on this test running once in the JVM.
 */
package it.saga.library.callback;

import static org.junit.Assert.assertEquals;

import desktop.SagaTestServer;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBLGGenericDBOperation;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.pubblici.utentiruoli.UtrDACMembri;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

import java.awt.EventQueue;

import org.junit.Test;

public class CbkCFGCallbackNotifierTest {
    /**
     * Static so that the handler, which the test never holds, can reach it; it starts at zero and
     * only PingHandler raises it.
     */
    private static int received;

    /** A message the client counts (its handler is found beside it, by name). */
    public static class Ping extends CbkCallbackDefaultMessageAdapter {
        /**
         * Ping carries no payload, so the serialized form is empty and deserialize has nothing to
         * restore.
         */
        public String serialize() {
            return "";
        }

        public void deserialize(String text) {
        }
    }

    public static class PingHandler implements CbkCallbackHandlerAdapter {
        public void callback(CbkCallbackMessageAdapter message) {
            // One call per message delivered; the test reads the total only after flushing the
            // event queue.
            received++;
        }
    }

    /** A role notified (a to-do's actor) reaches the session of a user who belongs to it. */
    @Test
    public void aRoleNotifiedReachesTheSessionOfAUserInIt() throws Exception {
        SagaTestServer.clientLogon();
        try {
            AutCFGUserSession session = SagaTestServer.adminSession();
            CdtBLGGenericDBOperation generic = (CdtBLGGenericDBOperation) CdtBeanBuilder.getBlg(CdtBLGGenericDBOperation.class);
            UtrDACUtentiruoli role = new UtrDACUtentiruoli();
            // The RUOLO type makes the record a role rather than a user, which is what a member
            // record links to.
            role.setTipo(UtrDACUtentiruoli.RUOLO);
            role.setDescrizione("Ruolo avvisi");
            // The saved role is reassigned because its pkid is needed for the membership and the
            // notification.
            role = generic.save(session, role);
            UtrDACMembri member = new UtrDACMembri();
            // The logged-on admin becomes the member, so the admin's own session is the one that
            // must receive the Ping.
            member.setIdUtente(session.getLogonUser().getPkid());
            member.setIdRuolo(role.getPkid());
            generic.save(session, member);

            // The role's pkid is the only target and the Ping the only message; the two flags are
            // passed as true and false.
            CbkCFGCallbackNotifier.notifyUserRoles(session, new Long[] { role.getPkid() }, new CbkCallbackMessageAdapter[] { new Ping() }, true, false);
            // An empty task waited for on the event thread, so anything queued there before it has
            // run before the counter is read.
            EventQueue.invokeAndWait(() -> { });
            assertEquals(1, received);
        } finally {
            // In finally so that a failed assertion still logs the client off for later tests.
            SagaTestServer.clientLogoff();
        }
    }
}
