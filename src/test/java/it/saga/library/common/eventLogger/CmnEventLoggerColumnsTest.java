/*
 * Tests the event-log viewer in two ways. The first logs on server side as admin, loads the first
 * page of "aut" events as wrapper rows, and looks for the row describing that log-on to check its
 * context and user columns. The second builds the viewer frame on the event thread with no
 * automatic refresh and reaches its private refresh button by reflection. It records every icon
 * change for two seconds, stops the flasher, and compares the first four changes, which must also
 * have happened on the event thread.
 */
package it.saga.library.common.eventLogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import desktop.SagaTestServer;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.eventLogger.misc.CmnDACEventLoggerWrapper;
import it.saga.library.common.eventLogger.misc.CmnGetEventsDataSourceParams;
import it.saga.library.controls.grid.datasource.CtlGridQueryDataSource;
import it.saga.library.messages.MsgImages;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;

import org.junit.Test;

public class CmnEventLoggerColumnsTest {

    /** The event log's grid reads the context and user of a row through the wrapper of the logged event. */
    @Test
    public void theRowsOfALogonShowItsContextAndUser() throws Exception {
        // A fresh server-side log-on whose session name makes its event row unique among earlier
        // ones.
        AutCFGUserSession session = SagaTestServer.authentication().serverSideLogon("admin", "admin", "127.0.0.1", null).getServerUserSession();
        // Only the "aut" prefix; the result type asks for a grid data source whose rows are
        // wrapper objects with columns.
        CmnGetEventsDataSourceParams params = new CmnGetEventsDataSourceParams().setAppPrefix("aut", false)
            .setResultType(CmnGetEventsDataSourceParams.ResultType.CLASSES_COLUMNS_DATASOURCE);
        CtlGridQueryDataSource ds = CmnEventLoggerUtils.getBLG().getEventsDataSource(session, params).getDataSource();
        // Only page 0 is scanned, so the log-on's row must be among the first page of results.
        for (Object o : ds.getPage(0)) {
            CmnDACEventLoggerWrapper row = (CmnDACEventLoggerWrapper) o;
            // The description is matched exactly as "Logon, sessione " followed by the session
            // name.
            if (("Logon, sessione " + session.getSessionName()).equals(row.getDesOperazione())) {
                assertEquals("access", row.getDesContesto());
                assertEquals("Amministratore", row.getUtente());
                return;
            }
        }
        // Reached only when no row on the first page matched the log-on.
        fail("no row of the log-on of " + session.getSessionName());
    }

    /**
     * Opened as Configurazione's event log opens it, without a first refresh, the data are stale: the refresh button
     * flashes between the warning icon and its own, changed on the event thread alone.
     */
    @Test
    public void theRefreshButtonFlashesOnTheEventThread() throws Exception {
        SagaTestServer.clientLogon();
        try {
            // A one-element array lets the lambda run on the event thread and hand the frame out.
            CmnFRMEventLogger[] opened = new CmnFRMEventLogger[1];
            // Written by the icon listener and read on the event thread at the end.
            List<Object> changes = new ArrayList<Object>();
            EventQueue.invokeAndWait(() -> {
                // Both automatic refreshes are off, so nothing reloads the data and the button
                // stays in its stale state.
                opened[0] = new CmnFRMEventLogger(new CmnEventLoggerFrameParams().setAllVisible(true)
                    .setAutoRefreshOnInit(false).setAutoRefreshOnFilterChange(false));
                try {
                    // The refresh button is a private field, reached by reflection.
                    java.lang.reflect.Field f = CmnFRMEventLogger.class.getDeclaredField("btnAggiorna");
                    f.setAccessible(true);
                    JButton button = (JButton) f.get(opened[0]);
                    // The icon before any change, compared later by identity to label the changes
                    // "own".
                    Object own = button.getIcon();
                    // Each new icon is labelled "warning" for MsgImages.exclamation, "own" for the
                    // original, or otherwise the icon itself, with a suffix added when the change
                    // did not run on the event thread.
                    button.addPropertyChangeListener("icon", e -> changes.add((e.getNewValue() == MsgImages.exclamation ? "warning"
                        : e.getNewValue() == own ? "own" : e.getNewValue()) + (EventQueue.isDispatchThread() ? "" : " off the event thread")));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            });
            // Two seconds of flashing; the assertion needs at least two full warning/own cycles in
            // that time.
            Thread.sleep(2000);
            // Stopped before reading, so that no further change arrives while the list is read.
            opened[0].shutdownFlasher();
            // A short pause for a change that was already under way when the flasher stopped.
            Thread.sleep(200);
            // Read on the event thread, where the listener writes; with fewer than four changes
            // the shorter list fails the comparison.
            EventQueue.invokeAndWait(() -> assertEquals("[warning, own, warning, own]", changes.subList(0, Math.min(4, changes.size())).toString()));
        } finally {
            SagaTestServer.clientLogoff();
        }
    }
}
