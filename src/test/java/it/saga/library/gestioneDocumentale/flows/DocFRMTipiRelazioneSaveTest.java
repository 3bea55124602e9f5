package it.saga.library.gestioneDocumentale.flows;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import desktop.SagaTestServer;

import org.junit.Test;

public class DocFRMTipiRelazioneSaveTest {

    /** A new link type can be saved from its frame; a code starting with "#" never. */
    @Test
    public void aNewLinkTypeIsSaveableUnlessItsCodeStartsWithHash() throws Exception {
        SagaTestServer.start();
        DocFRMTipiRelazione frm = new DocFRMTipiRelazione(DocDACElementi.TIPO_DOCUMENTO, DocDACElementi.TIPO_DOCUMENTO);
        DocDACTipiRelazione tipo = new DocDACTipiRelazione();
        tipo.setDes("Risposta");
        tipo.setCodice("RISP");
        assertTrue(frm.isSaveable(tipo));
        // The same link type with only its code changed, so the leading "#" alone decides.
        tipo.setCodice("#RISP");
        assertFalse(frm.isSaveable(tipo));
    }
}
