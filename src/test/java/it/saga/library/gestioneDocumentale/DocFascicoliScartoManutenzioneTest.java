/*
 * Three tests that save folders and a scrap proposal through DocBLGFlows under an admin session. A
 * folder given the default AOO must receive the current year. A proposal with no description must
 * be refused with a SagaException that names the DES column, and its object must stay without a
 * key. Once a description is added, the same object saves and reads back. A folder with an office
 * in charge goes through updateACL on a query limited to it, and must end up with an ACL granting
 * that office the document view.
 */
package it.saga.library.gestioneDocumentale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import desktop.SagaTestServer;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.commonDataTypes.CdtDACQuery;
import it.saga.library.expressions.ExpQuery;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocDACScarto;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.organigramma.OrgBLG;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.organigramma.misc.OrgReadUfficiUtenteParams;
import it.saga.pubblici.utentiruoli.UtrBLG;
import it.saga.pubblici.utentiruoli.UtrDACACLPermit;
import it.saga.pubblici.protocollo.ProService;

import java.util.List;

import org.junit.Test;

public class DocFascicoliScartoManutenzioneTest {

    /** Ricerca Fascicoli starts with the current year in Anno: a new folder of the first AOO is numbered in it. */
    @Test
    public void aNewFolderOfTheFirstAooIsNumberedInTheCurrentYear() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        DocBLGFlows blg = (DocBLGFlows) CdtBeanBuilder.getBlg(DocBLGFlows.class);
        DocDACFascicoli f = new DocDACFascicoli();
        f.setOggetto("Fascicolo dell'anno");
        // The AOO is the default one read through the protocol service.
        f.setAoo(ProService.getBLG().readDefaultAoo(session));
        f = (DocDACFascicoli) blg.save(session, f);
        // The expected year comes from the current date, so the assertion holds whatever year the
        // test runs in.
        assertEquals(CmnDateUtil.getYear(CmnDateUtil.getCurrentDate()), f.getAnno());
    }

    /** Proposte di Scarto: a refused save tells the column and leaves the form's object as it was. */
    @Test
    public void aProposalWithoutDescriptionIsRefusedAndTheNextSaveStoresIt() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        DocBLGFlows blg = (DocBLGFlows) CdtBeanBuilder.getBlg(DocBLGFlows.class);
        DocDACScarto scarto = new DocDACScarto();
        // The year is set but the description is left empty, so the save fails on the description.
        scarto.setAnnoScarto(Integer.valueOf(2025));
        try {
            blg.save(session, scarto);
            fail("a proposal without description was saved");
        } catch (SagaException exc) {
            // The message must name the DES column and must not carry the raw
            // ConstraintViolationException text.
            assertTrue(exc.getMessage(), exc.getMessage().contains("DES"));
            assertFalse(exc.getMessage(), exc.getMessage().contains("ConstraintViolationException"));
        }
        // The refused save leaves no key on the caller's object, so the same object can be
        // completed and saved again.
        assertNull(scarto.getPkid());
        scarto.setDes("Proposta di prova");
        scarto = (DocDACScarto) blg.save(session, scarto);
        assertNotNull(scarto.getPkid());
        // Reading back by pkid into a fresh object proves that the stored description, not just
        // the one in memory, is correct.
        assertEquals("Proposta di prova", ((DocDACScarto) blg.read(session, new DocDACScarto(), scarto.getPkid())).getDes());
    }

    /** Manutenzione, Calcola ACL: the frame's query reads whole folders; a folder in charge of an office gets an ACL that grants it the view. */
    @Test
    public void theAclOfTheFoldersOfTheFramesQueryIsComputed() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        DocBLGFlows blg = (DocBLGFlows) CdtBeanBuilder.getBlg(DocBLGFlows.class);
        // Takes the first of the offices read for the session's user.
        OrgDACOrganigramma ufficio = ((OrgBLG) CdtBeanBuilder.getBlg(OrgBLG.class)).readUfficiUtente(session, new OrgReadUfficiUtenteParams()).getUffici()[0];
        DocDACFascicoli f = new DocDACFascicoli();
        f.setOggetto("Fascicolo per le ACL");
        f.setUfficioCarico(ufficio);
        f = (DocDACFascicoli) blg.save(session, f);
        // Folders with no ACL yet and an office in charge are selected, and the pkid clause
        // narrows the set to the folder just saved.
        ExpQuery query = ExpQuery.parse("from DocDACFascicoli f where f.idAcl is null and f.ufficioCarico is not null and f.pkid=" + f.getPkid());
        // existsNewError must be false, so the ACL computation reported no new error.
        assertFalse(blg.updateACL(session, new CdtDACQuery(query, null), false).existsNewError());
        Long idAcl = ((DocDACFascicoli) blg.read(session, new DocDACFascicoli(), f.getPkid())).getIdAcl();
        // Reads the permissions on the new ACL for the rep app and vanilla_driver.doc_view;
        // exactly one must exist, granted to the office in charge.
        List grants = ((UtrBLG) CdtBeanBuilder.getBlg(UtrBLG.class)).readACLPermissions(session, idAcl, "rep", "vanilla_driver.doc_view");
        assertEquals(1, grants.size());
        assertEquals(ufficio.getPkid(), ((UtrDACACLPermit) grants.get(0)).getOrganigramma().getPkid());
    }
}
