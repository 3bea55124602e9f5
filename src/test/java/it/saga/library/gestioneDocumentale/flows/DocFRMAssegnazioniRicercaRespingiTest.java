/*
 * Client-side tests of the assignments search frame and its document grid. Each test saves a
 * document assigned to the first office the logged-on user can collect mail for, opens the frame
 * filtered on that office and the document's subject, and drives it as a user would. The
 * class-level log-on must come before any frame is built, and the log-off afterwards returns the
 * JVM to server-side mode. A private recursive search finds the grid inside the frame's component
 * tree.
 */
package it.saga.library.gestioneDocumentale.flows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import desktop.SagaTestServer;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlWCNGrid;
import it.saga.library.controls.grid.config.CtlGridDefaultColumnConfigurator;
import it.saga.library.gestioneDocumentale.DocBLGFlows;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.protocollo.ProDACTitolario;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.prefs.Preferences;

import javax.swing.Action;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class DocFRMAssegnazioniRicercaRespingiTest {

    /**
     * Answer returned by the overridden reason prompt; it is null at the first click, when the
     * test expects nothing to be refused.
     */
    private String motivo;

    /** The client's log-on, as the frames have it. */
    @BeforeClass
    public static void logon() throws Exception {
        SagaTestServer.clientLogon();
    }

    /** The tests that follow in this JVM run on the server side, as before the log-on. */
    @AfterClass
    public static void logoff() {
        SagaTestServer.clientLogoff();
    }

    /**
     * Respingi of Ricerca Assegnazioni on the selected assignment of the user's office asks the reason: cancelled,
     * nothing is refused; given, the assignment is refused ("Restituita") with the reason as its note, and its charge is
     * back to the sender (the user who assigned the document).
     */
    @Test
    public void respingiRefusesTheSelectedAssignmentWithTheReasonAsked() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        DocBLGFlows blg = (DocBLGFlows) CdtBeanBuilder.getBlg(DocBLGFlows.class);
        // The frame's static lookup is called with null and the first office taken, so the tests
        // need the user to have at least one such office.
        OrgDACOrganigramma ufficio = DocFRMAssegnazioniRicerca.getUfficiUtenteCorrentePuoRitirareLaPosta(null)[0];
        DocDACTipiDocumento tipo = new DocDACTipiDocumento();
        tipo.setDes("Istanza");
        DocDACDocumenti documento = new DocDACDocumenti();
        documento.setOggetto("ISTANZA DI ALTRO UFFICIO");
        documento.setOrigine("E");
        documento.setTipoDocumento((DocDACTipiDocumento) blg.save(session, tipo));
        // The document is assigned to that same office, so the frame's office filter below can
        // match it.
        documento.setAssegnatari(DocFlowsUtils.toAssegnazioniDocumentali(Arrays.asList(ufficio), null));
        documento = (DocDACDocumenti) blg.save(session, documento);

        DocFRMAssegnazioniRicerca.Filters filters = new DocFRMAssegnazioniRicerca.Filters().setUfficio(ufficio);
        filters.setOggetto(documento.getOggetto());
        // The anonymous subclass replaces the reason prompt with the field, so the test needs no
        // user input.
        DocFRMAssegnazioniRicerca frm = new DocFRMAssegnazioniRicerca(null, false, filters) {
            protected String askMotivoRifiuto() {
                return motivo;
            }
        };
        DocWCNGridDocumenti grid = find(frm.getContentPane(), DocWCNGridDocumenti.class);
        CtlWCNButton respingi = null;
        // The button is found by its action's name among the toolbar's components.
        for (Component c : frm.toolbar.getComponents())
            if (c instanceof CtlWCNButton && "Respingi".equals(((CtlWCNButton) c).getAction().getValue(Action.NAME)))
                respingi = (CtlWCNButton) c;
        // The first row is selected, relying on the office and subject filters to bring this
        // document first.
        grid.getGrid().getGrid().setSelectedRow(0);
        respingi.doClick();
        // A grid row is an Object array whose second element is the assignment; its pkid is used
        // to read the stored state.
        Long pkid = ((DocDACAssegnazioni) ((Object[]) grid.getGrid().getGrid().getSelectedObject())[1]).getPkid();
        // After the prompt answered null, the assignment is still assigned.
        assertTrue(((DocDACAssegnazioni) blg.read(session, new DocDACAssegnazioni(), pkid)).isAssegnata());

        // The same row is still selected, so the second click acts on it, now with a reason.
        motivo = "non di competenza";
        respingi.doClick();
        DocDACAssegnazioni ass = (DocDACAssegnazioni) blg.read(session, new DocDACAssegnazioni(), pkid);
        assertTrue(ass.isRespinta());
        assertEquals("Restituita da", ass.getDesStatoAssegnazione());
        assertEquals("non di competenza", ass.getNote());
        // Compared with the logon user of the admin session, the session that saved and assigned
        // the document.
        assertEquals(session.getLogonUser().getPkid(), ass.getUtenteCarico().getPkid());
    }

    /** The grid of the Scrivania shows a document's classification (code and text) and note in its Class., Classificazione and Note columns, and its log tooltip. */
    @Test
    public void theGridShowsTheClassificationAndTheNoteOfTheDocument() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        DocBLGFlows blg = (DocBLGFlows) CdtBeanBuilder.getBlg(DocBLGFlows.class);
        OrgDACOrganigramma ufficio = DocFRMAssegnazioniRicerca.getUfficiUtenteCorrentePuoRitirareLaPosta(null)[0];
        // The first classification whose expanded code is "1", the value then expected in the
        // Class. column.
        ProDACTitolario voce = (ProDACTitolario) blg.readCollection(session, "from ProDACTitolario t where t.codClassificaExp=?",
            new Object[] {"1"}).getList().get(0);
        DocDACTipiDocumento tipo = new DocDACTipiDocumento();
        tipo.setDes("Istanza");
        DocDACDocumenti documento = new DocDACDocumenti();
        documento.setOggetto("ISTANZA CLASSIFICATA");
        documento.setOrigine("E");
        documento.setTipoDocumento((DocDACTipiDocumento) blg.save(session, tipo));
        documento.setTitolario(voce);
        documento.setNote("da istruire");
        documento.setAssegnatari(DocFlowsUtils.toAssegnazioniDocumentali(Arrays.asList(ufficio), null));
        blg.save(session, documento);

        DocFRMAssegnazioniRicerca.Filters filters = new DocFRMAssegnazioniRicerca.Filters().setUfficio(ufficio);
        filters.setOggetto(documento.getOggetto());
        // Column choices are kept as user preferences under this node; the finally block removes
        // the keys starting with cols_documenti, so the ticked columns do not carry over to later
        // runs.
        Preferences prefs = Preferences.userRoot().node("it/saga/library/controls/grid/doc");
        try {
            DocWCNGridDocumenti documenti = find(new DocFRMAssegnazioniRicerca(null, false, filters).getContentPane(), DocWCNGridDocumenti.class);
            // the columns ticked in the header's menu, as the user does
            CtlGridDefaultColumnConfigurator config = documenti.getGrid().getColumnConfigurator();
            // toggle is reached by reflection and made accessible, since the test calls it
            // directly on the configurator.
            Method toggle = CtlGridDefaultColumnConfigurator.class.getDeclaredMethod("toggle", CtlGridColumnDescriptor.class, boolean.class);
            toggle.setAccessible(true);
            for (CtlGridColumnDescriptor c : config.getParams().getAllColumns()) {
                // Only the four columns under test are switched on; the others keep their state.
                if (Arrays.asList("codcl", "tit", "note", "log").contains(c.getIdentifier())) toggle.invoke(config, c, true);
            }
            CtlWCNGrid grid = documenti.getGrid().getGrid();
            assertEquals("1", grid.getModel().getValueAt(0, grid.getColumnIndex("codcl")));
            // The Classificazione cell is compared with the entry's toString, so it follows
            // however ProDACTitolario renders itself.
            assertEquals(voce.toString(), grid.getModel().getValueAt(0, grid.getColumnIndex("tit")));
            assertEquals("da istruire", grid.getModel().getValueAt(0, grid.getColumnIndex("note")));
            // Only a fragment of the log tooltip is checked, not its full text.
            assertTrue(grid.getCellTooltip(0, grid.getColumnIndex("log")).contains("Inserito da"));
        } finally {
            for (String key : prefs.keys()) if (key.startsWith("cols_documenti")) prefs.remove(key);
        }
    }

    /**
     * Depth-first search: each child is tested before its own children are searched, the first
     * component of the type is returned, and null comes back if there is none.
     */
    private static <T> T find(Container parent, Class<T> type) {
        for (Component c : parent.getComponents()) {
            if (type.isInstance(c))
                return type.cast(c);
            T found = c instanceof Container ? find((Container) c, type) : null;
            if (found != null)
                return found;
        }
        return null;
    }
}
