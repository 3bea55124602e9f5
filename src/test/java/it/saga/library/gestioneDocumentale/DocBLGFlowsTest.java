/*
 * Saves a registry and a folder through the flows business logic under an admin session. An
 * incomplete registry is handed back by save with its errors flagged and no key, without an
 * exception. A folder with no subject makes save throw SagaException instead. Once completed, both
 * objects get a key. The registry also picks up defaults for its year calculation and repertory
 * flag, and the folder gets a number.
 */
package it.saga.library.gestioneDocumentale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import desktop.SagaTestServer;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocDACRegistri;
import it.saga.library.messages.SagaException;

import org.junit.Test;

public class DocBLGFlowsTest {

    @Test
    public void anIncompleteRegistryComesBackUnsavedAndACompleteOneIsSavedWithItsDefaults() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        DocBLGFlows blg = (DocBLGFlows) CdtBeanBuilder.getBlg(DocBLGFlows.class);

        DocDACRegistri registro = new DocDACRegistri();
        registro.setCodice("REG");
        // Only the code is set, so save returns the object rather than throwing;
        // checkForErrors(null) being true and a null pkid together show it was not stored.
        registro = (DocDACRegistri) blg.save(session, registro);
        assertTrue(registro.checkForErrors(null));
        assertNull(registro.getPkid());

        registro = new DocDACRegistri();
        registro.setCodice("REG");
        registro.setDes("Registro di prova");
        registro.setFlgNumAnnuale(Boolean.TRUE);
        registro.setFlgNumTipoDoc(Boolean.FALSE);
        registro = (DocDACRegistri) blg.save(session, registro);
        assertNotNull(registro.getPkid());
        // Neither the year calculation nor the repertory flag was set by the test, so both values
        // here come from defaults applied during save.
        assertEquals(DocDACRegistri.CALCOLO_ANNO_CORRENTE, registro.getCalcoloAnno());
        assertEquals(Boolean.FALSE, registro.getFlgRepertorio());
    }

    @Test
    public void aFolderNeedsItsSubjectAndIsNumberedWhenSaved() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        DocBLGFlows blg = (DocBLGFlows) CdtBeanBuilder.getBlg(DocBLGFlows.class);

        DocDACFascicoli fascicolo = new DocDACFascicoli();
        // Unlike the registry, a folder with no subject is refused with an exception, so reaching
        // fail means save returned normally.
        try {
            blg.save(session, fascicolo);
            fail("a folder without subject was saved");
        } catch (SagaException exc) {
            // refused: the subject is required
        }

        fascicolo.setOggetto("Fascicolo di prova");
        fascicolo = (DocDACFascicoli) blg.save(session, fascicolo);
        assertNotNull(fascicolo.getPkid());
        // The test never sets a number, so a non-null one shows save assigned it.
        assertNotNull(fascicolo.getNumero());
    }
}
