/*
 * Logs a client on once before the class's tests and off after them. The test sets the frame's
 * scan-encoding combo to TIFF and saves through the frame. It then clears both the client and the
 * global parameter caches. After that, the global default encoding must read back as TIFF.
 */
package it.saga.library.gestioneDocumentale;

import static org.junit.Assert.assertEquals;

import desktop.SagaTestServer;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGParamScope;
import it.saga.library.controls.CtlWCNComboBox;
import it.saga.library.repository.misc.RepScanEncoding;

import java.lang.reflect.Field;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The document module's global parameters as Salva stores them. */
public class DocFRMParametriTest {

    @BeforeClass
    public static void logon() throws Exception {
        SagaTestServer.clientLogon();
    }

    @AfterClass
    public static void logoff() {
        SagaTestServer.clientLogoff();
    }

    /** The scan format saved is a global parameter: the next start, with nothing cached, reads it back. */
    @Test
    public void theSavedScanFormatIsReadAgainAtTheNextStart() throws Exception {
        DocFRMParametri frm = new DocFRMParametri();
        // The combo is a private field of the frame, so it is reached by reflection.
        Field cmbScanEncoding = DocFRMParametri.class.getDeclaredField("cmbScanEncoding");
        cmbScanEncoding.setAccessible(true);
        ((CtlWCNComboBox) cmbScanEncoding.get(frm)).setValue(RepScanEncoding.TIFF);
        // The frame saves onto the parameters as read from the store at this moment.
        frm.save(DocDACParametri.readParametri());

        // Clearing both caches stops getDefaultEncodingGlobal from answering out of memory, so it
        // has to read the stored value.
        AutCFGClientSession.clearCache(AutCFGParamScope.SCOPE_CLIENT);
        AutCFGClientSession.clearCache(AutCFGParamScope.SCOPE_GLOBAL);
        assertEquals(RepScanEncoding.TIFF, RepScanEncoding.getDefaultEncodingGlobal());
    }
}
