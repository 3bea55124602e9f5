package it.saga.library.controls;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import desktop.SagaTestServer;

import it.saga.library.gestioneDocumentale.DocFRMParametri;
import it.saga.library.gestioneDocumentale.flows.DocFRMRegistri;

import org.junit.Test;

public class CtlWCNToolBarSearchTest {

    /** A data frame offers Cerca to find a saved record again, unless it hides it itself. */
    @Test
    public void dataFramesShowCercaUnlessTheyHideIt() throws Exception {
        // The frames need the test server to be built.
        SagaTestServer.start();
        assertTrue(new DocFRMRegistri().getBtnSearch().isVisible());
        // DocFRMParametri hides Cerca itself, the one exception to the rule above.
        assertFalse(new DocFRMParametri().getBtnSearch().isVisible());
    }
}
