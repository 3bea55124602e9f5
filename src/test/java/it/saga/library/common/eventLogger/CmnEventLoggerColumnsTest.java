package it.saga.library.common.eventLogger;

import static org.junit.Assert.assertEquals;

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
        AutCFGUserSession session = SagaTestServer.adminSession();
        CmnGetEventsDataSourceParams params = new CmnGetEventsDataSourceParams().setAppPrefix("aut", false)
            .setResultType(CmnGetEventsDataSourceParams.ResultType.CLASSES_COLUMNS_DATASOURCE);
        CtlGridQueryDataSource ds = CmnEventLoggerUtils.getBLG().getEventsDataSource(session, params).getDataSource();
        CmnDACEventLoggerWrapper row = (CmnDACEventLoggerWrapper) ds.getPage(0).get(0);
        assertEquals("access", row.getDesContesto());
        assertEquals("Amministratore", row.getUtente());
    }
}
