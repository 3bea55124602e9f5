/*
 * Checks the counters of repertori in the flows business logic. Each test saves a repertorio with
 * annual numbering that is not split by document type, enters a saved element in it through
 * iscrizioneRegistro, and compares the number that comes back. The first test enters two documents
 * in turn, so the second number depends on the first entry having moved the same counter. The
 * second test enters a folder while the Doc/ER setting is on, and turns the setting off again
 * whatever the outcome.
 */
package it.saga.library.gestioneDocumentale.flows.repertori;

import static org.junit.Assert.assertEquals;

import desktop.SagaTestServer;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.gestioneDocumentale.DocBLGFlows;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocFlowsConfig;
import it.saga.library.gestioneDocumentale.flows.DocDACRegistri;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiDocumento;

import org.junit.Test;

public class DocRepertoriNumerazioneTest {

    /** The documents entered in a new repertorio take the numbers 1 and 2 of its counter. */
    @Test
    public void theFirstDocumentsOfARepertorioAreNumberedOneAndTwo() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        DocBLGFlows blg = (DocBLGFlows) CdtBeanBuilder.getBlg(DocBLGFlows.class);
        DocDACRegistri registro = new DocDACRegistri();
        registro.setCodice("RDEC");
        registro.setDes("Repertorio dei decreti");
        // Annual numbering, one counter for all document types, and the repertorio flag set: every
        // number below comes from a single counter of this register.
        registro.setFlgNumAnnuale(Boolean.TRUE);
        registro.setFlgNumTipoDoc(Boolean.FALSE);
        registro.setFlgRepertorio(Boolean.TRUE);
        // save returns the stored bean, and that bean is kept so the later calls refer to the
        // saved register.
        registro = (DocDACRegistri) blg.save(session, registro);
        DocDACTipiDocumento tipo = new DocDACTipiDocumento();
        tipo.setDes("Decreto");
        tipo = (DocDACTipiDocumento) blg.save(session, tipo);

        // The two calls run in this order on one fresh register. The first entry takes 1 and moves
        // the counter, so the second entry takes 2.
        assertEquals(Integer.valueOf(1), iscrivi(session, blg, registro, tipo, "Decreto di nomina"));
        assertEquals(Integer.valueOf(2), iscrivi(session, blg, registro, tipo, "Decreto di revoca"));
    }

    /** With the Doc/ER integration on, a folder entered in a repertorio takes its number from the local counter. */
    @Test
    public void aFolderEnteredWithDocErOnIsNumberedByTheLocalCounter() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        DocBLGFlows blg = (DocBLGFlows) CdtBeanBuilder.getBlg(DocBLGFlows.class);
        DocDACRegistri registro = new DocDACRegistri();
        registro.setCodice("RFAS");
        registro.setDes("Repertorio dei fascicoli");
        registro.setFlgNumAnnuale(Boolean.TRUE);
        registro.setFlgNumTipoDoc(Boolean.FALSE);
        registro.setFlgRepertorio(Boolean.TRUE);
        registro = (DocDACRegistri) blg.save(session, registro);
        DocDACFascicoli fascicolo = new DocDACFascicoli();
        fascicolo.setOggetto("Lavori pubblici");
        fascicolo = (DocDACFascicoli) blg.save(session, fascicolo);

        DocFlowsConfig config = new DocFlowsConfig(session);
        // The setting is turned off in finally, so a failed assertion does not leave Doc/ER on for
        // the tests that run after this one.
        config.setDocEr(true);
        try {
            assertEquals(Integer.valueOf(1), blg.iscrizioneRegistro(session, fascicolo, registro, null).getNumero());
        } finally {
            config.setDocEr(false);
        }
    }

    /**
     * Saves a new document with the given type and subject, then enters it in the register and
     * returns the number of that entry.
     */
    private static Integer iscrivi(AutCFGUserSession session, DocBLGFlows blg, DocDACRegistri registro, DocDACTipiDocumento tipo, String oggetto) throws Exception {
        DocDACDocumenti documento = new DocDACDocumenti();
        documento.setOggetto(oggetto);
        documento.setTipoDocumento(tipo);
        documento = (DocDACDocumenti) blg.save(session, documento);
        return blg.iscrizioneRegistro(session, documento, registro, null).getNumero();
    }
}
