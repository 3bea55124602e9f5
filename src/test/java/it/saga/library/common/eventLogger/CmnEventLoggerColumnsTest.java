package it.saga.library.common.eventLogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import desktop.SagaTestServer;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.eventLogger.misc.CmnDACEventLoggerWrapper;
import it.saga.library.common.eventLogger.misc.CmnGetEventsDataSourceParams;
import it.saga.library.controls.grid.datasource.CtlGridQueryDataSource;

import org.junit.Test;

public class CmnEventLoggerColumnsTest {

    /** The event log's grid reads the context and user of a row through the wrapper of the logged event. */
    @Test
    public void theRowsOfALogonShowItsContextAndUser() throws Exception {
        // A fresh log-on writes the Logon row this test looks for, named after this very session.
        AutCFGUserSession session = SagaTestServer.authentication().serverSideLogon("admin", "admin", "127.0.0.1", null).getServerUserSession();
        // Only events of the "aut" prefix are asked for, and in the form of a grid data source
        // whose rows the loop casts to the wrapper.
        CmnGetEventsDataSourceParams params = new CmnGetEventsDataSourceParams().setAppPrefix("aut", false)
            .setResultType(CmnGetEventsDataSourceParams.ResultType.CLASSES_COLUMNS_DATASOURCE);
        CtlGridQueryDataSource ds = CmnEventLoggerUtils.getBLG().getEventsDataSource(session, params).getDataSource();
        // Only the first page is searched, so the row of this log-on must fall on it.
        for (Object o : ds.getPage(0)) {
            CmnDACEventLoggerWrapper row = (CmnDACEventLoggerWrapper) o;
            // The description is matched whole, session name included, so a log-on of another
            // session is never taken.
            if (("Logon, sessione " + session.getSessionName()).equals(row.getDesOperazione())) {
                // Context and user come from the wrapper's own getters, not from raw columns.
                assertEquals("access", row.getDesContesto());
                assertEquals("Amministratore", row.getUtente());
                return;
            }
        }
        // Reached only when no row of the first page was this session's log-on.
        fail("no row of the log-on of " + session.getSessionName());
    }
}
