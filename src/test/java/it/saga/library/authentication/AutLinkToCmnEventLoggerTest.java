/*
 * Tests how access-log rows get linked to event-log entries. It saves an access-log row with no
 * event link, then counts the unlinked rows and the event entries for the "aut"/"access" context.
 * After the link operation, no row may be left unlinked, the event count must grow by exactly the
 * unlinked count, and the saved row's header must lead back to that row. A second link run
 * followed by a fresh log-on and log-off must add exactly one entry, already linked.
 */
package it.saga.library.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import desktop.SagaTestServer;

import java.util.Date;

import org.junit.Test;

public class AutLinkToCmnEventLoggerTest {
    /**
     * Access-log rows that have no event-log header yet.
     */
    private static final String UNLINKED = "from AutDACUserLog l where l.cmnLogTestata is null";
    /**
     * Event entries of one application prefix and context, bound in that order.
     */
    private static final String EVENTS = "from CmnDACEventLogger e where e.appPrefix = ? and e.contesto = ?";

    /**
     * mnuLinkToCmnLog: each access-log row with no event-log entry gets one, linked to the row as the event log's detail
     * query reads it; a second run adds nothing, and the rows of a new log-on are linked already.
     */
    @Test
    public void theAccessLogRowsGetTheirEventLogEntryOnceAndNewLogOnsAreLinkedAlready() throws Exception {
        AutBLGAuthentication blg = SagaTestServer.authentication();
        AutCFGUserSession admin = SagaTestServer.adminSession();
        AutDACUserLog row = new AutDACUserLog();
        row.setIdUtenteRuolo(admin.getLogonUser().getPkid());
        row.setDataIns(new Date());
        row.setLogAction("LOGON");
        row.setLogText("Logon senza registro eventi");
        row.setLogType(Long.valueOf(AutDACUserLog.LOGTYPE_INFO));
        row.setLogonEvent(AutDACUserLog.LOGONEVENT_LOGON_OK);
        row = blg.save(admin, row);
        // Both counts are taken after the save, so the new row is counted. For example, 3 unlinked
        // rows and 10 events must become 13 events after linking.
        int unlinked = blg.count(admin, UNLINKED, new Object[0]);
        int events = blg.count(admin, EVENTS, new Object[] {"aut", "access"});
        assertTrue(unlinked > 0);

        blg.linkToCmnEventLogger(admin);
        assertEquals(0, blg.count(admin, UNLINKED, new Object[0]));
        assertEquals(events + unlinked, blg.count(admin, EVENTS, new Object[] {"aut", "access"}));
        Long header = (Long) blg.readCollection(admin, "select l.cmnLogTestata.pkid from AutDACUserLog l where l.pkid = ?",
            new Object[] {row.getPkid()}).getList().get(0);
        // Reads the row by its header, the way the event log's detail query does, and expects this
        // very row back.
        assertEquals(row.getPkid(), ((AutDACUserLog) blg.readCollection(admin,
            "select als from AutDACUserLog als where als.cmnLogTestata.pkid = ?", new Object[] {header}).getList().get(0)).getPkid());

        blg.linkToCmnEventLogger(admin);
        // The expected total below assumes this log-on and log-off together add one linked entry
        // and that the repeated link run adds none.
        blg.logoff(blg.logon("admin", "admin", "127.0.0.1", null).getServerUserSession());
        assertEquals(0, blg.count(admin, UNLINKED, new Object[0]));
        assertEquals(events + unlinked + 1, blg.count(admin, EVENTS, new Object[] {"aut", "access"}));
    }
}
