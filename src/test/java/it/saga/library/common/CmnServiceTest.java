package it.saga.library.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import desktop.SagaTestServer;

import it.saga.library.messages.SagaException;

import org.junit.Test;

public class CmnServiceTest {

    /**
     * An update that fails (a diagnostic's correction, the annual subfolders of Parametri) reports its error to the
     * caller instead of a count; the next update through the shared DAO runs without that error.
     */
    @Test
    public void aFailedUpdateThrowsItsErrorAndTheNextUpdateRuns() throws Exception {
        SagaTestServer.clientLogon();
        try {
            try {
                int count = CmnService.executeUpdate("update DocDACFascicoli f set f.noSuchField=1");
                fail("the failed update returned " + count);
            } catch (SagaException ex) {
                // the error reaches the caller
            }
            assertEquals(0, CmnService.executeUpdate("update DocDACFascicoli f set f.flgAnnuale=f.flgAnnuale where f.pkid=?",
                new Object[] {Long.valueOf(-1)}));
        } finally {
            SagaTestServer.clientLogoff();
        }
    }
}
