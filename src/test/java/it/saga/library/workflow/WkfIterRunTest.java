package it.saga.library.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import desktop.SagaTestServer;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.gestioneDocumentale.DocBLGFlows;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiDocumento;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiIter;
import it.saga.library.workflow.misc.WkfToDoCompletedParams;

import java.util.List;

import org.junit.Test;

public class WkfIterRunTest {

    /** An iter of a document type starts on a new document: each activity is a to-do; completing it moves on. */
    @Test
    public void theIterOfADocumentTypeRunsItsActivitiesAsToDos() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        DocBLGFlows blg = (DocBLGFlows) CdtBeanBuilder.getBlg(DocBLGFlows.class);
        WkfBLG wkf = WkfUtils.getBLG();
        String who = "userrole=" + session.getLogonUser().getPkid();
        wkf.addProcessClass(session, null, "<process appPrefix=\"doc\" name=\"iterVerifica\" description=\"Verifica\">"
            + "<attribute name=\"id_documento\" type=\"0\" input=\"true\"/>"
            + "<state name=\"verifica\" action=\"doc.attivita\"><param name=\"descrizione\" value=\"Verifica del documento\"/>"
            + "<param name=\"guid\" value=\"verifica\"/><param name=\"actor_who\" value=\"" + who + "\"/><transition to=\"chiusura\"/></state>"
            + "<state name=\"chiusura\" action=\"doc.attivita\"><param name=\"descrizione\" value=\"Chiusura\"/>"
            + "<param name=\"guid\" value=\"chiusura\"/><param name=\"actor_who\" value=\"" + who + "\"/></state></process>");
        DocDACTipiDocumento tipo = new DocDACTipiDocumento();
        tipo.setDes("Istanza con verifica");
        tipo = (DocDACTipiDocumento) blg.save(session, tipo);
        DocDACTipiIter iter = new DocDACTipiIter();
        iter.setDes("Verifica");
        iter.setTipoDocumento(tipo);
        iter.setWorkflowAppPrefix("doc");
        iter.setWorkflowClassName("iterVerifica");
        iter.setFlgAutoStart(Boolean.TRUE);
        iter = (DocDACTipiIter) blg.save(session, iter);
        DocDACDocumenti doc = new DocDACDocumenti();
        doc.setOggetto("Documento con iter");
        doc.setTipoDocumento(tipo);
        doc.setTipoIter(iter);
        doc = (DocDACDocumenti) blg.save(session, doc);
        Long idInstance = doc.getIdWorkflowInstance();
        assertNotNull(idInstance);

        assertEquals("Verifica del documento", openToDo(wkf, session, idInstance).getDescription());
        wkf.toDoCompleted(session, new WkfToDoCompletedParams(openToDo(wkf, session, idInstance)));
        WkfDACToDo last = openToDo(wkf, session, idInstance);
        assertEquals("Chiusura", last.getDescription());
        assertEquals(session.getLogonUser().getPkid(), last.getIdActorUserrole());
        assertNull(((WkfDACInstance) wkf.read(session, new WkfDACInstance(), idInstance)).getStopTime());
        wkf.toDoCompleted(session, new WkfToDoCompletedParams(last));
        assertNotNull(((WkfDACInstance) wkf.read(session, new WkfDACInstance(), idInstance)).getStopTime());
    }

    private static WkfDACToDo openToDo(WkfBLG wkf, AutCFGUserSession session, Long idInstance) throws Exception {
        List todos = wkf.readCollection(session, "from WkfDACToDo t where t.idInstance=? and t.stopTime is null", new Object[] {idInstance}).getList();
        assertEquals(1, todos.size());
        return (WkfDACToDo) todos.get(0);
    }
}
