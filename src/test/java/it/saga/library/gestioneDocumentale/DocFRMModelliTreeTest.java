/*
 * Saves a folder and a model inside it through DocBLG, then opens the models frame under a client
 * logon. Each object is set in turn as the frame's data source. The test then checks the button
 * returned by getBtnClear: it must be disabled for the model and enabled for the folder.
 */
package it.saga.library.gestioneDocumentale;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import desktop.SagaTestServer;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBeanBuilder;

import org.junit.Test;

public class DocFRMModelliTreeTest {

    /** In the models' tree only a folder takes new elements: with a model shown Nuovo is disabled, with its folder enabled. */
    @Test
    public void withAModelShownNuovoIsDisabledAndWithItsFolderEnabled() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        DocBLG blg = (DocBLG) CdtBeanBuilder.getBlg(DocBLG.class);
        DocDACModelli cartella = new DocDACModelli();
        cartella.setDes("Contratti");
        cartella.setFlgFolder(Boolean.TRUE);
        cartella = (DocDACModelli) blg.save(session, cartella);
        DocDACModelli modello = new DocDACModelli();
        modello.setDes("Contratto di fornitura");
        modello.setFlgFolder(Boolean.FALSE);
        // The parent is the folder already saved, so it has a key by the time the model is saved.
        modello.setModelloPadre(cartella);
        modello = (DocDACModelli) blg.save(session, modello);

        SagaTestServer.clientLogon();
        try {
            // The frame is built only after the logon, and the finally block always logs off, even
            // when an assertion fails.
            DocFRMModelli frm = new DocFRMModelli();
            frm.setDataSource(modello);
            assertFalse(frm.getBtnClear().isEnabled());
            frm.setDataSource(cartella);
            assertTrue(frm.getBtnClear().isEnabled());
        } finally {
            SagaTestServer.clientLogoff();
        }
    }
}
