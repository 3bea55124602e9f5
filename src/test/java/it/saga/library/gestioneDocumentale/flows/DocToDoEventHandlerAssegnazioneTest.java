/*
 * Tests the to-do produced when a document is assigned to an office. A helper saves an incoming
 * document with one office as assignee and finds that assignment's open to-do by joining on
 * idCustomObject. One test completes the to-do with a refuse choice and reads the assignment back
 * as refused, with the owner note. The other removes the assignment id from the to-do's action
 * parameters and checks, through DocFRMPresaInCarico's private fields, that the dialog shows empty
 * texts and a disabled OK button.
 */
package it.saga.library.gestioneDocumentale.flows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import desktop.SagaTestServer;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.gestioneDocumentale.DocBLGFlows;
import it.saga.library.gestioneDocumentale.actions.DocFRMPresaInCarico;
import it.saga.library.workflow.WkfBLG;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.library.workflow.WkfDACToDo;
import it.saga.library.workflow.WkfUtils;
import it.saga.library.workflow.misc.WkfAssignToDoParams;
import it.saga.library.workflow.misc.WkfStateActionCompletedParams;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;

public class DocToDoEventHandlerAssegnazioneTest {

    /**
     * The to-do of a document assigned to an office names the office as its reason; refused as DocFRMPresaInCarico
     * does (its choice in the action's parameters), it refuses the assignment with the reason.
     */
    @Test
    public void refusingTheToDoOfAnAssignmentRefusesTheAssignment() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        DocBLGFlows blg = (DocBLGFlows) CdtBeanBuilder.getBlg(DocBLGFlows.class);
        // The office is the one with the lowest pkid. The test needs at least one office, or
        // get(0) throws.
        OrgDACOrganigramma ufficio = (OrgDACOrganigramma) blg.readCollection(session, "from OrgDACOrganigramma o order by o.pkid", new Object[0]).getList().get(0);
        DocDACTipiDocumento tipo = new DocDACTipiDocumento();
        tipo.setDes("Segnalazione");
        tipo = (DocDACTipiDocumento) blg.save(session, tipo);

        WkfDACToDo rifiutato = toDoAssegnazione(session, blg, tipo, ufficio, "Segnalazione di altro ente");
        // The to-do's reason is built from the office's name, for example "Come membro dell'unità
        // organizzativa" followed by its denominazione.
        assertEquals("Come membro dell'unità organizzativa " + ufficio.getDenominazione(), rifiutato.getMotivoAssegnazione());
        // Refusing the new owner must turn the owner note into the assignment's note.
        esegui(session, rifiutato, new WkfAssignToDoParams().setOpRefuseNewOwner().setOwnerNote("non di competenza"));
        // The to-do's idCustomObject is the assignment's pkid, as the helper's join relies on.
        DocDACAssegnazioni respinta = (DocDACAssegnazioni) blg.read(session, new DocDACAssegnazioni(), rifiutato.getIdCustomObject());
        assertTrue(respinta.isRespinta());
        assertEquals("non di competenza", respinta.getNote());
    }

    /**
     * DocFRMPresaInCarico opened on the to-do of an assignment whose id its parameters do not hold shows no
     * placeholder text and offers neither choice.
     */
    @Test
    public void theTakeInChargeDialogWithNoAssignmentShowsNoPlaceholderText() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        DocBLGFlows blg = (DocBLGFlows) CdtBeanBuilder.getBlg(DocBLGFlows.class);
        OrgDACOrganigramma ufficio = (OrgDACOrganigramma) blg.readCollection(session, "from OrgDACOrganigramma o order by o.pkid", new Object[0]).getList().get(0);
        DocDACTipiDocumento tipo = new DocDACTipiDocumento();
        tipo.setDes("Avviso");
        tipo = (DocDACTipiDocumento) blg.save(session, tipo);
        WkfDACToDo todo = toDoAssegnazione(session, blg, tipo, ufficio, "Avviso senza assegnazione nei parametri");
        WkfDACStateActionIOParameters io = WkfUtils.getBLG().getToDoActionParameters(session, todo);
        // Removing "id_assegnazione" gives the dialog parameters without an assignment to load.
        io.parameters.remove("id_assegnazione");
        // Only the dialog's construction runs under client logon. The steps above use the admin
        // session directly.
        SagaTestServer.clientLogon();
        try {
            DocFRMPresaInCarico frm = new DocFRMPresaInCarico(io);
            assertEquals("", ((CtlWCNLabel) field("lblMessaggio").get(frm)).getText());
            assertEquals("", ((CtlWCNButton) field("btnDocumento").get(frm)).getText());
            assertFalse(((CtlWCNButton) field("btnOk").get(frm)).isEnabled());
        } finally {
            SagaTestServer.clientLogoff();
        }
    }

    /**
     * Reflection reaches the dialog's private controls. setAccessible is needed for private
     * fields, and a renamed field makes this throw NoSuchFieldException.
     */
    private static Field field(String name) throws NoSuchFieldException {
        Field f = DocFRMPresaInCarico.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static WkfDACToDo toDoAssegnazione(AutCFGUserSession session, DocBLGFlows blg, DocDACTipiDocumento tipo,
                                               OrgDACOrganigramma ufficio, String oggetto) throws Exception {
        DocDACDocumenti documento = new DocDACDocumenti();
        documento.setOggetto(oggetto);
        documento.setOrigine("E");
        documento.setTipoDocumento(tipo);
        // The assignee list is built from the single office, with null as the second argument.
        documento.setAssegnatari(DocFlowsUtils.toAssegnazioniDocumentali(Arrays.asList(ufficio), null));
        documento = (DocDACDocumenti) blg.save(session, documento);
        // The query keeps only to-dos whose assignment belongs to this document and office and
        // whose stopTime is still null. getFirstDAC returns the first match.
        return (WkfDACToDo) blg.readCollection(session, "select t from WkfDACToDo t, DocDACAssegnazioni a where t.idCustomObject=a.pkid"
                + " and a.elemento.pkid=? and a.ufficioDest.pkid=? and t.stopTime is null", new Object[] {documento.getPkid(), ufficio.getPkid()}).getFirstDAC();
    }

    /** As the to-do list does once the action's client has run (not completed). */
    private static void esegui(AutCFGUserSession session, WkfDACToDo todo, WkfAssignToDoParams scelta) throws Exception {
        // The steps follow the to-do list: read the action's parameters, put the choice into them,
        // then report the state action.
        WkfBLG wkf = WkfUtils.getBLG();
        WkfDACStateActionIOParameters io = wkf.getToDoActionParameters(session, todo);
        io.setAssignToDoParams(scelta);
        wkf.stateActionCompleted(session, new WkfStateActionCompletedParams(io, false));
    }
}
