/*
 * Tests of Prontuario templates (DocDACTemplate). One saves a template with a competenza
 * assignment through the server-side bean and reads the assignment back with a fetch query. The
 * other drives the DocFRMTemplate frame as a logged-on client, adds two mittenti and deletes one,
 * then reads the stored ones through the admin session. The frame's private fields are reached by
 * reflection.
 */
package it.saga.library.gestioneDocumentale.flows;

import static org.junit.Assert.assertEquals;

import desktop.SagaTestServer;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.gestioneDocumentale.DocBLGFlows;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.protocollo.ProDACDestinatari;
import it.saga.pubblici.protocollo.ProWCNGridDestinatari;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class DocTemplateProntuarioTest {

    /** A template of the Prontuario saved with an office as its assignee is read again with it, as DocFRMTemplate reads it. */
    @Test
    public void aTemplateIsSavedWithItsAssigneeOffice() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        DocBLGFlows blg = (DocBLGFlows) CdtBeanBuilder.getBlg(DocBLGFlows.class);
        // Takes the office with the lowest pkid, so the organigram must hold at least one.
        OrgDACOrganigramma ufficio = (OrgDACOrganigramma) blg.readCollection(session, "from OrgDACOrganigramma o order by o.pkid", new Object[0]).getList().get(0);
        DocDACTipiDocumento tipo = new DocDACTipiDocumento();
        tipo.setDes("Delibera di consiglio");
        tipo = (DocDACTipiDocumento) blg.save(session, tipo);

        DocDACTemplate template = new DocDACTemplate();
        template.setDes("Approvazione del bilancio");
        template.setCodice("PBIL");
        template.setAppPrefix("doc");
        template.setTipoDocumento(tipo);
        DocDACTemplateAssegnazioni assegnazione = new DocDACTemplateAssegnazioni();
        // The assignment is linked with setTemplate, the relation the query below filters on as
        // ta.template.
        assegnazione.setTemplate(template);
        assegnazione.setTipoAssegnazione(DocDACAssegnazioni.ASSEGNAZIONE_PER_COMPETENZA);
        assegnazione.setUfficio(ufficio);
        List<DocDACTemplateAssegnazioni> assegnazioni = new ArrayList<DocDACTemplateAssegnazioni>();
        assegnazioni.add(assegnazione);
        template.setTemplateAssegnazioni(assegnazioni);
        template = (DocDACTemplate) blg.save(session, template);

        // The fetch joins load the office and the user along with each assignment; the rows are
        // ordered by pkid.
        List letti = blg.readCollection(session, "select ta from DocDACTemplateAssegnazioni ta left join fetch ta.ufficio left join fetch ta.utente where ta.template=? order by ta.pkid",
                new Object[] {template.getPkid()}).getList();
        assertEquals(1, letti.size());
        assertEquals(ufficio.getPkid(), ((DocDACTemplateAssegnazioni) letti.get(0)).getUfficio().getPkid());
    }

    /** Prontuario: one of a template's two saved mittenti deleted in the grid (Ctrl+Del) and Salva is gone from the database. */
    @Test
    public void aSavedMittenteDeletedInTheGridIsGoneAfterSalva() throws Exception {
        SagaTestServer.clientLogon();
        try {
            DocFRMTemplate frm = new DocFRMTemplate();
            // The description is set through the frame's private text box before the first save.
            Field field = DocFRMTemplate.class.getDeclaredField("descrizione");
            field.setAccessible(true);
            ((CtlWCNTextBox) field.get(frm)).setValue("Richiesta di accesso agli atti");
            field = DocFRMTemplate.class.getDeclaredField("gridDestinatari");
            field.setAccessible(true);
            ProWCNGridDestinatari grid = (ProWCNGridDestinatari) field.get(frm);
            // Each Ctrl+Ins adds a row and leaves it selected, and that row is then given its
            // name.
            for (String nominativo : new String[] {"Rossi Mario", "Bianchi Luisa"}) {
                grid.executeControlInsAction();
                ((ProDACDestinatari) grid.getGrid().getSelectedObject()).setNominativo(nominativo);
            }
            // The first Salva stores the template and both mittenti, so the delete acts on saved
            // rows.
            frm.getBtnSave().doClick();
            // Row 1 is Bianchi Luisa, the second inserted, so Rossi Mario is the one expected to
            // remain.
            grid.getGrid().setSelectedRows(new int[] {1});
            grid.executeControlDelAction();
            frm.getBtnSave().doClick();

            DocBLGFlows blg = (DocBLGFlows) CdtBeanBuilder.getBlg(DocBLGFlows.class);
            // Reads back through the admin session, using the template the frame holds after its
            // saves.
            List<ProDACDestinatari> rimasti = blg.readDestinatari(SagaTestServer.adminSession(), (DocDACTemplate) frm.getDataSource());
            assertEquals(1, rimasti.size());
            assertEquals("Rossi Mario", rimasti.get(0).getNominativo());
        } finally {
            // The log-off is in finally, so a failed assertion does not leave later tests logged
            // on as a client.
            SagaTestServer.clientLogoff();
        }
    }
}
