/*
 * Reads the database activity list through the common business logic with the admin session, then
 * checks that the list is not empty and that every row has a PID and a start.
 */
package it.saga.library.common.dbsessions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import desktop.SagaTestServer;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnBLGCommon;
import it.saga.library.common.CmnDBActivityGUI;
import it.saga.library.commonDataTypes.CdtBeanBuilder;

import java.util.List;

import org.junit.Test;

public class CmnDBSessionsReadTest {

    @Test
    public void theDatabaseSessionsAreListedWithTheirStart() throws Exception {
        // What CmnFRMDBSessions asks on opening: every session, waiting or not.
        AutCFGUserSession session = SagaTestServer.adminSession();
        // The bean from the builder is cast to the business interface before use.
        CmnBLGCommon blg = (CmnBLGCommon) CdtBeanBuilder.getBlg(CmnBLGCommon.class);
        List<CmnDBActivityGUI> rows = blg.readActivities(session, false, null);
        // An empty list would pass the loop below without checking anything, so emptiness is
        // asserted first.
        assertFalse(rows.isEmpty());
        for (CmnDBActivityGUI a : rows) {
            assertNotNull(a.getPID());
            assertNotNull(a.getStart());
        }
    }
}
