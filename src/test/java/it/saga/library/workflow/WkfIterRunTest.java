/*
 * Runs document-type iters through the workflow engine. startIter defines a process class from
 * state XML and links it to a new document type as an auto-start iter. It then saves a document,
 * whose workflow instance id the tests go on to drive. openToDo finds the single open to-do of an
 * instance, and the tests complete to-dos or state actions and read back flows and stop times. A
 * further test checks that serialized to-do parameters holding a java.io.File are refused.
 */
package it.saga.library.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import desktop.SagaTestServer;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.gestioneDocumentale.DocBLGFlows;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiDocumento;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiIter;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.misc.WkfStateActionCompletedParams;
import it.saga.library.workflow.misc.WkfToDoCompletedParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

public class WkfIterRunTest {

    /** An iter of a document type starts on a new document: each activity is a to-do; completing it moves on. */
    @Test
    public void theIterOfADocumentTypeRunsItsActivitiesAsToDos() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        WkfBLG wkf = WkfUtils.getBLG();
        // The actor string gives each activity to the admin user by pkid, in the userrole= form
        // that the actor_who param carries.
        String who = "userrole=" + session.getLogonUser().getPkid();
        // Two activity states, with verifica moving to chiusura; chiusura has no transition, so
        // completing it ends the instance.
        Long idInstance = startIter(session, "iterVerifica", "<state name=\"verifica\" action=\"doc.attivita\"><param name=\"descrizione\" value=\"Verifica del documento\"/>"
            + "<param name=\"guid\" value=\"verifica\"/><param name=\"actor_who\" value=\"" + who + "\"/><transition to=\"chiusura\"/></state>"
            + "<state name=\"chiusura\" action=\"doc.attivita\"><param name=\"descrizione\" value=\"Chiusura\"/>"
            + "<param name=\"guid\" value=\"chiusura\"/><param name=\"actor_who\" value=\"" + who + "\"/></state>");

        // The new instance must be waiting in verifica as one open to-do.
        assertEquals("Verifica del documento", openToDo(wkf, session, idInstance).getDescription());
        // Completing the to-do moves the flow to chiusura, which opens its own to-do.
        wkf.toDoCompleted(session, new WkfToDoCompletedParams(openToDo(wkf, session, idInstance)));
        WkfDACToDo last = openToDo(wkf, session, idInstance);
        assertEquals("Chiusura", last.getDescription());
        // The new to-do's actor is the admin pkid given in actor_who.
        assertEquals(session.getLogonUser().getPkid(), last.getIdActorUserrole());
        // Still running: there is no stop time until the last to-do is done.
        assertNull(((WkfDACInstance) wkf.read(session, new WkfDACInstance(), idInstance)).getStopTime());
        wkf.toDoCompleted(session, new WkfToDoCompletedParams(last));
        assertNotNull(((WkfDACInstance) wkf.read(session, new WkfDACInstance(), idInstance)).getStopTime());
    }

    /** The outcome the activity's client puts in "result" leads only to its transitions and to those naming no outcome. */
    @Test
    public void theOutcomeOfTheActivityChoosesItsTransitions() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        WkfBLG wkf = WkfUtils.getBLG();
        // esame has two transitions with an outcome and one with none; the three target states
        // have no action.
        Long idInstance = startIter(session, "iterEsiti", "<state name=\"esame\" action=\"doc.attivita\"><param name=\"descrizione\" value=\"Esame\"/>"
            + "<param name=\"guid\" value=\"esame\"/><param name=\"actor_who\" value=\"userrole=" + session.getLogonUser().getPkid() + "\"/>"
            + "<transition to=\"approvata\" result=\"Approva\"/><transition to=\"respinta\" result=\"Respingi\"/><transition to=\"archivio\"/></state>"
            + "<state name=\"approvata\"/><state name=\"respinta\"/><state name=\"archivio\"/>");
        // The IO parameters of the open to-do, into which the activity's result is put.
        WkfDACStateActionIOParameters io = wkf.getToDoActionParameters(session, openToDo(wkf, session, idInstance));
        io.put("result", "Respingi");
        wkf.stateActionCompleted(session, new WkfStateActionCompletedParams(io, true));
        // Flows in pkid order: esame, then respinta for the Respingi outcome, then archivio from
        // the transition with no result; approvata, whose outcome was not given, is absent.
        assertEquals(Arrays.asList("esame", "respinta", "archivio"), wkf.readCollection(session,
            "select s.name from WkfDACFlow f, WkfDACClassState s where f.idState=s.pkid and f.idInstance=? order by f.pkid", new Object[] {idInstance}).getList());
    }

    /** Parameters of a to-do holding an object of a class the program does not write there are refused. */
    @Test
    public void toDoParametersHoldingAnObjectOfAnotherClassAreRefused() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        WkfBLG wkf = WkfUtils.getBLG();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // A HashMap holding a java.io.File, written with standard Java serialization, becomes the
        // to-do's parameters once Base64-encoded.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(new HashMap<String, Object>(Collections.singletonMap("file", new File("x"))));
        }
        WkfDACToDo todo = new WkfDACToDo();
        todo.setParameters(Base64.getEncoder().encodeToString(bytes.toByteArray()));
        try {
            // Reading the parameters must throw a SagaException; reaching fail means the File was
            // deserialized.
            wkf.getToDoActionParameters(session, todo);
            fail("the parameters were read with a java.io.File in them");
        } catch (SagaException expected) {
        }
    }

    /** A new document of a new type whose iter runs a new process of the given states: the id of the iter's instance. */
    private static Long startIter(AutCFGUserSession session, String name, String states) throws Exception {
        DocBLGFlows blg = (DocBLGFlows) CdtBeanBuilder.getBlg(DocBLGFlows.class);
        // The process has app prefix doc and an input attribute id_documento, followed by the
        // given states.
        WkfUtils.getBLG().addProcessClass(session, null, "<process appPrefix=\"doc\" name=\"" + name + "\">"
            + "<attribute name=\"id_documento\" type=\"0\" input=\"true\"/>" + states + "</process>");
        DocDACTipiDocumento tipo = new DocDACTipiDocumento();
        tipo.setDes(name);
        tipo = (DocDACTipiDocumento) blg.save(session, tipo);
        DocDACTipiIter iter = new DocDACTipiIter();
        iter.setDes(name);
        iter.setTipoDocumento(tipo);
        iter.setWorkflowAppPrefix("doc");
        iter.setWorkflowClassName(name);
        // With auto-start on, saving a document of this type starts the iter, which the assertion
        // below checks.
        iter.setFlgAutoStart(Boolean.TRUE);
        iter = (DocDACTipiIter) blg.save(session, iter);
        DocDACDocumenti doc = new DocDACDocumenti();
        doc.setOggetto("Documento con iter");
        doc.setTipoDocumento(tipo);
        doc.setTipoIter(iter);
        doc = (DocDACDocumenti) blg.save(session, doc);
        // A null id means the iter did not start when the document was saved.
        assertNotNull(doc.getIdWorkflowInstance());
        return doc.getIdWorkflowInstance();
    }

    private static WkfDACToDo openToDo(WkfBLG wkf, AutCFGUserSession session, Long idInstance) throws Exception {
        // Open to-dos are those with no stop time; exactly one must exist, so the helper fails if
        // the instance has ended or has several open at once.
        List todos = wkf.readCollection(session, "from WkfDACToDo t where t.idInstance=? and t.stopTime is null", new Object[] {idInstance}).getList();
        assertEquals(1, todos.size());
        return (WkfDACToDo) todos.get(0);
    }
}
