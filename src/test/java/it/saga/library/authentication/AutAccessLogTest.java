package it.saga.library.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import desktop.SagaTestServer;

import java.util.List;

import org.junit.Test;

public class AutAccessLogTest {
    private AutBLGAuthentication blg;

    private List read(String hql, Object param) throws Exception {
        return blg.readCollection(SagaTestServer.adminSession(), hql, param instanceof Object[] ? (Object[]) param : new Object[] {param}).getList();
    }

    /** The sessions history's query and the "aut"/"access" event log see a refused and an accepted log-on. */
    @Test
    public void aRefusedAndAnAcceptedLogonAreInTheAccessLogAndTheEventLog() throws Exception {
        blg = SagaTestServer.authentication();
        String history = "select l from AutDACUserLog l left join fetch l.utenteRuolo where l.logonEvent = ? order by l.dataIns desc";
        int refused = read(history, AutDACUserLog.LOGONEVENT_AUTHENTICATION_FAILURE).size();
        int accepted = read(history, AutDACUserLog.LOGONEVENT_LOGON_OK).size();
        int events = read("from CmnDACEventLogger e where e.appPrefix = ? and e.contesto = ?",
            new Object[] {"aut", "access"}).size();
        try {
            blg.logon("admin", "not-the-password", "127.0.0.1", null);
            fail("a wrong password logged on");
        } catch (AutEXCAutInvalidLogon exc) {
            // refused, and written down
        }
        AutCFGUserSession session = blg.logon("admin", "admin", "127.0.0.1", null).getServerUserSession();
        blg.logoff(session);

        List rows = read(history, AutDACUserLog.LOGONEVENT_AUTHENTICATION_FAILURE);
        assertEquals(refused + 1, rows.size());
        AutDACUserLog row = (AutDACUserLog) rows.get(0);
        assertEquals("admin", row.getUtenteRuolo().getLogin());
        assertEquals(Long.valueOf(AutDACUserLog.LOGTYPE_WARNING), row.getLogType());
        assertEquals(accepted + 1, read(history, AutDACUserLog.LOGONEVENT_LOGON_OK).size());
        assertTrue(((AutDACUserLog) read(history, AutDACUserLog.LOGONEVENT_LOGON_OK).get(0)).getLogText()
            .contains(session.getSessionName()));
        assertEquals(events + 2, read("from CmnDACEventLogger e where e.appPrefix = ? and e.contesto = ?",
            new Object[] {"aut", "access"}).size());
    }
}
