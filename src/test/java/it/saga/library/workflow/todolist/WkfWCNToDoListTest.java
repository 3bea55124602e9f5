/*
 * Drives the client's to-do list popup against the test server, logged on as the desktop client
 * for the whole class. The test assigns a new document to the first office and finds that office's
 * open to-do for the assignment. It then clicks the popup's items. Each click runs its action on
 * the server, so the to-do and the assignment are read again after it to check the owner and the
 * assignment's state.
 */
package it.saga.library.workflow.todolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;


import desktop.SagaTestServer;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.gestioneDocumentale.DocBLGFlows;
import it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiDocumento;
import it.saga.library.gestioneDocumentale.flows.DocFlowsUtils;
import it.saga.library.workflow.WkfDACToDo;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;

import java.awt.Component;
import java.util.Arrays;

import javax.swing.JMenuItem;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class WkfWCNToDoListTest {

    /** The client's log-on, as the desktop's. */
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
     * The popup of the to-do list offers the actions of the to-do's client and takes an office's to-do in charge (the
     * document's assignment is accepted); the to-do taken in charge is then released: it is the office's again and the
     * assignment is as it was before (assigned to the office, in no one's charge).
     */
    @Test
    public void thePopupOffersTheClientsActionsTakesInChargeAToDoOfTheOfficeAndReleasesIt() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        DocBLGFlows blg = (DocBLGFlows) CdtBeanBuilder.getBlg(DocBLGFlows.class);
        // The office is the organigram row with the lowest pkid; the test needs at least one such
        // row.
        OrgDACOrganigramma ufficio = (OrgDACOrganigramma) blg.readCollection(session, "from OrgDACOrganigramma o order by o.pkid", new Object[0]).getList().get(0);
        DocDACTipiDocumento tipo = new DocDACTipiDocumento();
        tipo.setDes("Richiesta");
        DocDACDocumenti documento = new DocDACDocumenti();
        documento.setOggetto("Richiesta di accesso");
        documento.setOrigine("E");
        documento.setTipoDocumento((DocDACTipiDocumento) blg.save(session, tipo));
        // Assigning the document to the office is what gives the office an open to-do, found below
        // through the assignment.
        documento.setAssegnatari(DocFlowsUtils.toAssegnazioniDocumentali(Arrays.asList(ufficio), null));
        documento = (DocDACDocumenti) blg.save(session, documento);
        // Open to-dos whose custom object is this document's assignment to this office. The owner
        // is fetched together with the to-do, so getOwner can be read on the returned object.
        String query = "select t from WkfDACToDo t left join fetch t.owner, DocDACAssegnazioni a where t.idCustomObject=a.pkid"
            + " and a.elemento.pkid=? and a.ufficioDest.pkid=? and t.stopTime is null";
        Object[] id = new Object[] {documento.getPkid(), ufficio.getPkid()};
        WkfWCNToDoList list = new WkfWCNToDoList();
        WkfDACToDo todo = (WkfDACToDo) blg.readCollection(session, query, id).getFirstDAC();
        // An office's to-do starts in no one's charge.
        assertNull(todo.getOwner());
        find(list, todo, "Riepilogo Documento");

        find(list, todo, "Prendi in carico").doClick();
        // The clicked action changed rows on the server, so the to-do is read again rather than
        // trusting the old object.
        todo = (WkfDACToDo) blg.readCollection(session, query, id).getFirstDAC();
        assertEquals(session.getLogonUser().getPkid(), todo.getOwner().getPkid());
        assertTrue(((DocDACAssegnazioni) blg.read(session, new DocDACAssegnazioni(), todo.getIdCustomObject())).isAccettata());
        find(list, todo, "Rilascia").doClick();
        todo = (WkfDACToDo) blg.readCollection(session, query, id).getFirstDAC();
        assertNull(todo.getOwner());
        DocDACAssegnazioni assegnazione = (DocDACAssegnazioni) blg.read(session, new DocDACAssegnazioni(), todo.getIdCustomObject());
        assertTrue(assegnazione.isAssegnata());
        assertEquals(ufficio.getPkid(), assegnazione.getUfficioDest().getPkid());
        assertNull(assegnazione.getUfficioCarico());
        // Once released, the to-do offers taking in charge again.
        find(list, todo, "Prendi in carico");
    }

    /**
     * Looks only at the popup's top-level components and matches an item by its exact text. The
     * return after fail is never reached, since fail throws; it is there for the compiler.
     */
    private static JMenuItem find(WkfWCNToDoList list, WkfDACToDo todo, String item) {
        for (Component c : list.getPopupMenu(todo).getComponents()) {
            if (c instanceof JMenuItem && item.equals(((JMenuItem) c).getText())) {
                return (JMenuItem) c;
            }
        }
        fail(item + " is not in the popup");
        return null;
    }
}
