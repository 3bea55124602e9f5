/*
 * Collects the diagnostic checks that the business logic registers for each application and keeps
 * the array belonging to the doc prefix. From that array it passes only the server-side checks to
 * executeDiagnostics. Among the results, exactly one check whose name has the office-assignment
 * to-do prefix must come back in OK state.
 */
package it.saga.library.documentiCollegati;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import desktop.SagaTestServer;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.diagnostic.CmnDiagnosticResultContainer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;

/** Controlli Diagnostici of the document module, run on the server as the diagnostics frame runs them. */
public class DocControlliDiagnosticiTest {

    @Test
    public void checkOfTheToDosOfAssignmentsRuns() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        HashMap apps = CmnUtils.getBLG().getAppsDiagnosticControls(session);
        CmnDiagnosticResultContainer[] rows = null;
        // Each value is one application's array of checks, identified by the prefix of its first
        // element; if several arrays matched, the last one seen would be kept.
        for (Object o : apps.entrySet()) {
            Map.Entry e = (Map.Entry) o;
            CmnDiagnosticResultContainer[] r = (CmnDiagnosticResultContainer[]) e.getValue();
            if ("doc".equals(r[0].getAppPrefix()))
                rows = r;
        }
        // Fails when no application registered checks under the doc prefix.
        assertNotNull(rows);
        ArrayList server = new ArrayList();
        for (CmnDiagnosticResultContainer r : rows)
            if (r.isExecuteServerSide())
                server.add(r);
        // Counting the matches makes the final assertion prove that the check both ran and was
        // found by name exactly once.
        int checked = 0;
        for (Object o : CmnUtils.getBLG().executeDiagnostics(session, server, "doc").getList()) {
            CmnDiagnosticResultContainer r = (CmnDiagnosticResultContainer) o;
            if (r.getName().startsWith("Attività assegnate ad un utente di un ufficio")) {
                // The state description serves as the failure message, so a non-OK state reports
                // its reason.
                assertEquals(r.getStateDescription(), CmnDiagnosticResultContainer.OK_STATE, r.getState());
                checked++;
            }
        }
        assertEquals(1, checked);
    }
}
