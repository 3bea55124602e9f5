/*
 * Saves a document type and two documents through DocBLGFlows, then feeds the documents in turn to
 * one DocWCNDocumentPanel and checks that the notes are visible for the second. The client logon
 * wraps the whole class, while the beans are saved with the admin session.
 */
package it.saga.library.gestioneDocumentale.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import desktop.SagaTestServer;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.gestioneDocumentale.DocBLGFlows;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiDocumento;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The panel that shows one document, as the frames of the activities and of the links show it. */
public class DocWCNDocumentPanelTest {

    /**
     * Logon runs once before all tests and logoff once after, so every panel in the class is built
     * with a logged-on client.
     */
    @BeforeClass
    public static void logon() throws Exception {
        SagaTestServer.clientLogon();
    }

    @AfterClass
    public static void logoff() {
        SagaTestServer.clientLogoff();
    }

    /** A document with notes, shown after one without, shows its notes. */
    @Test
    public void theNotesOfADocumentShownAfterOneWithoutAreShown() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        DocBLGFlows flows = (DocBLGFlows) CdtBeanBuilder.getBlg(DocBLGFlows.class);
        DocDACTipiDocumento tipo = new DocDACTipiDocumento();
        tipo.setDes("Comunicazione");
        // The instance returned by save is kept, so both documents refer to the stored type.
        tipo = (DocDACTipiDocumento) flows.save(session, tipo);
        DocWCNDocumentPanel panel = new DocWCNDocumentPanel();
        // The order is the point of the test: the document without notes goes first, so the
        // assertion checks that an empty-notes document does not leave the notes hidden for the
        // next one.
        panel.setDataSource(documento(session, flows, tipo, "Senza note", null));
        panel.setDataSource(documento(session, flows, tipo, "Con note", "Da rivedere"));
        assertTrue(panel.isNoteVisible());
    }

    /**
     * The helper asserts that the saved document still carries the given notes, including null. A
     * lost note therefore fails here and is not mistaken for a panel fault.
     */
    private static DocDACDocumenti documento(AutCFGUserSession session, DocBLGFlows flows, DocDACTipiDocumento tipo, String oggetto, String note) throws Exception {
        DocDACDocumenti documento = new DocDACDocumenti();
        documento.setOggetto(oggetto);
        documento.setNote(note);
        documento.setOrigine(DocDACDocumenti.ORIGINE_INTERNA);
        documento.setTipoDocumento(tipo);
        documento = (DocDACDocumenti) flows.save(session, documento);
        assertEquals(note, documento.getNote());
        return documento;
    }
}
