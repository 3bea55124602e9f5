/*
 * Tests of fascicoli and their templates. Each test saves templates through the server-side bean
 * under the admin session, then works as the logged-on client, through DocService or the Template
 * Fascicoli frame. It checks the stored result with HQL queries. The client log-on is done once
 * for the class and undone after it, so the client calls run with a user session.
 */
package it.saga.library.gestioneDocumentale.flows;

import static org.junit.Assert.assertEquals;

import desktop.SagaTestServer;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.gestioneDocumentale.DocBLGFlows;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class DocFascicoloFromTemplateTest {

    /**
     * Logs on once before the tests, since the DocService calls and the frame use the client's
     * user session.
     */
    @BeforeClass
    public static void logon() throws Exception {
        SagaTestServer.clientLogon();
    }

    /**
     * Logs off after the last test, so later tests in the same JVM do not run as a logged-on
     * client.
     */
    @AfterClass
    public static void logoff() {
        SagaTestServer.clientLogoff();
    }

    /**
     * The build button of Template Fascicoli on a saved template with an office as competenza and sender: the fascicolo
     * gets the template's AOO and, as one assigned by hand, the sender's and the competenza's assignments with their
     * to-dos. The form sends the template as it read it, with the list of its assignments' changes (empty: unchanged).
     */
    @Test
    public void theFascicoloBuiltFromATemplateGetsItsAssignmentsAndAoo() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        DocBLGFlows blg = (DocBLGFlows) CdtBeanBuilder.getBlg(DocBLGFlows.class);
        // The office with the lowest pkid serves every assignment; the test needs at least one
        // office in the organigram.
        OrgDACOrganigramma ufficio = (OrgDACOrganigramma) blg.readCollection(session, "from OrgDACOrganigramma o order by o.pkid", new Object[0]).getList().get(0);
        DocDACTemplateFascicoli template = new DocDACTemplateFascicoli();
        template.setOggetto("PRATICHE DEL PERSONALE");
        template.setAppPrefix("doc");
        List<DocDACTemplateAssegnazioni> assegnazioni = new ArrayList<DocDACTemplateAssegnazioni>();
        // One template assignment per type, competenza and internal sender, both to the same
        // office; this is where the counts of two below come from.
        for (Integer tipo : new Integer[] {DocDACAssegnazioni.ASSEGNAZIONE_PER_COMPETENZA, DocDACTemplate.ASSEGNAZIONE_MITTENTE_INTERNO}) {
            DocDACTemplateAssegnazioni assegnazione = new DocDACTemplateAssegnazioni();
            assegnazione.setTemplateElementi(template);
            assegnazione.setTipoAssegnazione(tipo);
            assegnazione.setUfficio(ufficio);
            assegnazioni.add(assegnazione);
        }
        template.setTemplateAssegnazioni(assegnazioni);
        template = (DocDACTemplateFascicoli) blg.save(session, template);

        // selTipoFascicolo and selTitolario pick the relations loaded with the read of the saved
        // template.
        DocDACTemplateFascicoli tf = new DocDACTemplateFascicoli();
        tf.selTipoFascicolo();
        tf.selTitolario();
        tf = (DocDACTemplateFascicoli) tf.read(template.getPkid());
        // With no changes in the list, the build has to take the assignments from the stored
        // template, not from this object.
        tf.setTemplateAssegnazioni(new ArrayList<DocDACTemplateAssegnazioni>());
        DocDACFascicoli f = DocService.getBLGFlows().buildFascicoloFromTemplate(AutCFGClientSession.getUserSession(), tf);
        // The built fascicolo is saved in a separate call, and the assignments and to-dos are
        // checked only after that save.
        f = (DocDACFascicoli) DocService.getBLGFlows().save(AutCFGClientSession.getUserSession(), f);

        // No AOO was set on the template here, so the one compared is what the template's save
        // gave it.
        assertEquals(template.getAoo().getPkid(), f.getAoo().getPkid());
        // Two rows: the competenza assignment and the sender's, both to the same office.
        assertEquals(2, blg.readCollection(session, "from DocDACAssegnazioni a where a.elemento.pkid=? and a.ufficioDest.pkid=?",
                new Object[] {f.getPkid(), ufficio.getPkid()}).getList().size());
        // Only open to-dos, with no end date, tied to this fascicolo's assignments and addressed
        // to the office, are counted.
        assertEquals(2, blg.readCollection(session, "select t from WkfDACToDo t, DocDACAssegnazioni a where t.idCustomObject=a.pkid"
                + " and a.elemento.pkid=? and t.dataFin is null and t.idActorOffice=?", new Object[] {f.getPkid(), ufficio.getPkid()}).getList().size());
    }

    /**
     * Template Fascicoli showing a template with a competenza office, then one with no assignments: the second shows
     * none, and its Salva stores none for it.
     */
    @Test
    public void aTemplateWithoutAssignmentsShownAfterOneWithThemIsSavedWithoutAssignments() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        DocBLGFlows blg = (DocBLGFlows) CdtBeanBuilder.getBlg(DocBLGFlows.class);
        // The same office rule as above; only the first template gets an assignment.
        OrgDACOrganigramma ufficio = (OrgDACOrganigramma) blg.readCollection(session, "from OrgDACOrganigramma o order by o.pkid", new Object[0]).getList().get(0);
        DocDACTemplateFascicoli conAssegnazione = new DocDACTemplateFascicoli();
        conAssegnazione.setDes("Gare e appalti");
        conAssegnazione.setOggetto("GARE E APPALTI");
        conAssegnazione.setAppPrefix("doc");
        DocDACTemplateAssegnazioni assegnazione = new DocDACTemplateAssegnazioni();
        assegnazione.setTemplateElementi(conAssegnazione);
        assegnazione.setTipoAssegnazione(DocDACAssegnazioni.ASSEGNAZIONE_PER_COMPETENZA);
        assegnazione.setUfficio(ufficio);
        List<DocDACTemplateAssegnazioni> assegnazioni = new ArrayList<DocDACTemplateAssegnazioni>();
        assegnazioni.add(assegnazione);
        conAssegnazione.setTemplateAssegnazioni(assegnazioni);
        conAssegnazione = (DocDACTemplateFascicoli) blg.save(session, conAssegnazione);
        DocDACTemplateFascicoli senzaAssegnazioni = new DocDACTemplateFascicoli();
        senzaAssegnazioni.setDes("Contratti");
        senzaAssegnazioni.setOggetto("CONTRATTI");
        senzaAssegnazioni.setAppPrefix("doc");
        senzaAssegnazioni = (DocDACTemplateFascicoli) blg.save(session, senzaAssegnazioni);

        // The same form shows the template with an assignment, then the one without, and Salva
        // saves what it holds after the second; an assignment carried over would show up in the
        // count below.
        DocFRMTemplateFascicoli frm = new DocFRMTemplateFascicoli();
        frm.setDataSource(conAssegnazione);
        frm.setDataSource(senzaAssegnazioni);
        frm.getBtnSave().doClick();

        assertEquals(0, blg.readCollection(session, "from DocDACTemplateAssegnazioni ta where ta.template.pkid=?",
                new Object[] {senzaAssegnazioni.getPkid()}).getList().size());
    }
}
