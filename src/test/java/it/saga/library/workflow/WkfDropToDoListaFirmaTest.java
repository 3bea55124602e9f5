/*
 * Runs the Lista Firma step of a document's iter against the test server, then drops its to-do
 * through the workflow's local interface. Each test stores a file and defines a one-state process
 * whose action puts that file in a signature list for the logged user. It ties the process to a
 * document type through an auto-starting iter and saves a document so the process starts. An
 * element whose output document is set must make the drop fail with the to-do still open. Once it
 * is cleared, the drop removes the list's elements and closes the to-do.
 */
package it.saga.library.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import desktop.SagaTestServer;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnServerUtil;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.gestioneDocumentale.DocBLGFlows;
import it.saga.library.gestioneDocumentale.actions.DocACTListaAbstract;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACElementiListe;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiDocumento;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiIter;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepBLGRepository;
import it.saga.library.repository.RepDACDocument;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.InitialContext;

import org.junit.Test;

public class WkfDropToDoListaFirmaTest {

    /**
     * The to-do of an iter's Lista Firma state: dropping it is refused while a document of the list is
     * already signed; otherwise it takes the documents out of the signature list.
     */
    @Test
    public void droppingTheToDoOfASignatureListRemovesItsElementsUnlessOneIsSigned() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        DocBLGFlows blg = (DocBLGFlows) CdtBeanBuilder.getBlg(DocBLGFlows.class);
        RepBLGRepository rep = (RepBLGRepository) CdtBeanBuilder.getBlg(RepBLGRepository.class);
        WkfBLG wkf = WkfUtils.getBLG();
        RepDACDocument file = new RepDACDocument("delibera.txt", "Delibera da firmare");
        file.setContent("delibera".getBytes(StandardCharsets.UTF_8));
        // The file goes into the repository's default library. Its key is what the process state
        // passes to the list as id_repository_documents.
        file = rep.docInsert(session, rep.getDefaultLibrary(session, true).getName(), file);
        // One state, firma, whose action doc.lista_firma_insert gets the stored file and the
        // logged user as recipient, with wait set to 1. The test then expects the instance to
        // stand in that state with an open to-do.
        wkf.addProcessClass(session, null, "<process appPrefix=\"doc\" name=\"iterListaFirma\" description=\"Firma\">"
            + "<attribute name=\"id_documento\" type=\"0\" input=\"true\"/>"
            + "<state name=\"firma\" action=\"doc.lista_firma_insert\"><param name=\"id_repository_documents\" value=\"" + file.getPkid() + "\"/>"
            + "<param name=\"id_utente_dest\" value=\"" + session.getLogonUser().getPkid() + "\"/><param name=\"wait\" value=\"1\"/></state></process>");
        DocDACTipiDocumento tipo = new DocDACTipiDocumento();
        tipo.setDes("Delibera");
        tipo = (DocDACTipiDocumento) blg.save(session, tipo);
        DocDACTipiIter iter = new DocDACTipiIter();
        iter.setDes("Firma");
        iter.setTipoDocumento(tipo);
        iter.setWorkflowAppPrefix("doc");
        iter.setWorkflowClassName("iterListaFirma");
        // Auto start makes saving a document of this type start the process named by the iter's
        // prefix and class name. The saved document then carries that instance's id, used below.
        iter.setFlgAutoStart(Boolean.TRUE);
        iter = (DocDACTipiIter) blg.save(session, iter);
        DocDACDocumenti doc = new DocDACDocumenti();
        doc.setOggetto("Delibera con firma");
        doc.setTipoDocumento(tipo);
        doc.setTipoIter(iter);
        doc = (DocDACDocumenti) blg.save(session, doc);
        // The first to-do of the new instance is the one the firma state left open. Its UID is the
        // key of the list elements.
        WkfDACToDo todo = (WkfDACToDo) wkf.readCollection(session, "from WkfDACToDo t where t.idInstance=?",
            new Object[] {doc.getIdWorkflowInstance()}).getFirstDAC();
        // get(0) takes for granted that the state's action made at least one element for this
        // to-do.
        DocDACElementiListe el = (DocDACElementiListe) elementi(blg, session, todo).get(0);
        // dropToDo is reached through the local home, looked up under the name CmnServerUtil
        // builds for WkfBLG; create() gives a new local object.
        WkfBLGLocal local = ((WkfBLGLocalHome) new InitialContext().lookup(CmnServerUtil.getLookupLocalName(WkfBLG.class))).create();

        // A set output document is what makes the element count as signed.
        el.setRepDocumentOut(file);
        blg.save(session, el);
        try {
            local.dropToDo(session, todo);
            fail("a to-do with a signed document is dropped");
        } catch (SagaException ex) {
            // The refused drop must leave the to-do open: exactly one row with this pkid and no
            // dataFin.
            assertEquals(1, wkf.readCollection(session, "from WkfDACToDo t where t.pkid=? and t.dataFin is null", new Object[] {todo.getPkid()}).getList().size());
        }
        // The element is read anew and its output document cleared, so nothing in the list is
        // signed and the next drop must go through.
        el = (DocDACElementiListe) elementi(blg, session, todo).get(0);
        el.setRepDocumentOut(null);
        blg.save(session, el);
        local.dropToDo(session, todo);
        // After the drop, neither the list's elements nor the open to-do remain.
        assertEquals(0, elementi(blg, session, todo).size());
        assertEquals(0, wkf.readCollection(session, "from WkfDACToDo t where t.pkid=? and t.dataFin is null", new Object[] {todo.getPkid()}).getList().size());
    }

    /** With config logging on and debug off, as in production, a signed document still stops the drop. */
    @Test
    public void aSignedDocumentStopsTheDropAlsoWithConfigLogging() throws Exception {
        Logger logger = Logger.getLogger(DocACTListaAbstract.class.getName());
        // getLevel gives null when the logger inherits its parent's level. Setting that null back
        // in the finally block restores the inheritance.
        Level level = logger.getLevel();
        // CONFIG keeps config messages of the list actions on and anything finer, such as debug
        // output, off.
        logger.setLevel(Level.CONFIG);
        try {
            AutCFGUserSession session = SagaTestServer.adminSession();
            DocBLGFlows blg = (DocBLGFlows) CdtBeanBuilder.getBlg(DocBLGFlows.class);
            RepBLGRepository rep = (RepBLGRepository) CdtBeanBuilder.getBlg(RepBLGRepository.class);
            WkfBLG wkf = WkfUtils.getBLG();
            RepDACDocument file = new RepDACDocument("determina.txt", "Determina da firmare");
            file.setContent("determina".getBytes(StandardCharsets.UTF_8));
            file = rep.docInsert(session, rep.getDefaultLibrary(session, true).getName(), file);
            // A process name of its own, so this definition does not replace the other test's
            // process added under the same prefix.
            wkf.addProcessClass(session, null, "<process appPrefix=\"doc\" name=\"iterListaFirmaConfig\" description=\"Firma\">"
                + "<attribute name=\"id_documento\" type=\"0\" input=\"true\"/>"
                + "<state name=\"firma\" action=\"doc.lista_firma_insert\"><param name=\"id_repository_documents\" value=\"" + file.getPkid() + "\"/>"
                + "<param name=\"id_utente_dest\" value=\"" + session.getLogonUser().getPkid() + "\"/><param name=\"wait\" value=\"1\"/></state></process>");
            DocDACTipiDocumento tipo = new DocDACTipiDocumento();
            tipo.setDes("Determina");
            tipo = (DocDACTipiDocumento) blg.save(session, tipo);
            DocDACTipiIter iter = new DocDACTipiIter();
            iter.setDes("Firma determina");
            iter.setTipoDocumento(tipo);
            iter.setWorkflowAppPrefix("doc");
            iter.setWorkflowClassName("iterListaFirmaConfig");
            iter.setFlgAutoStart(Boolean.TRUE);
            iter = (DocDACTipiIter) blg.save(session, iter);
            DocDACDocumenti doc = new DocDACDocumenti();
            doc.setOggetto("Determina con firma");
            doc.setTipoDocumento(tipo);
            doc.setTipoIter(iter);
            doc = (DocDACDocumenti) blg.save(session, doc);
            WkfDACToDo todo = (WkfDACToDo) wkf.readCollection(session, "from WkfDACToDo t where t.idInstance=?",
                new Object[] {doc.getIdWorkflowInstance()}).getFirstDAC();
            DocDACElementiListe el = (DocDACElementiListe) elementi(blg, session, todo).get(0);
            WkfBLGLocal local = ((WkfBLGLocalHome) new InitialContext().lookup(CmnServerUtil.getLookupLocalName(WkfBLG.class))).create();

            el.setRepDocumentOut(file);
            blg.save(session, el);
            try {
                local.dropToDo(session, todo);
                fail("a to-do with a signed document is dropped");
            } catch (SagaException ex) {
                assertEquals(1, wkf.readCollection(session, "from WkfDACToDo t where t.pkid=? and t.dataFin is null", new Object[] {todo.getPkid()}).getList().size());
            }
        } finally {
            logger.setLevel(level);
        }
    }

    /**
     * Signature list elements tied to the to-do by its UID. The raw List is cast element by
     * element by the callers.
     */
    private static List elementi(DocBLGFlows blg, AutCFGUserSession session, WkfDACToDo todo) throws Exception {
        return blg.readCollection(session, "from DocDACElementiListe el where el.toDoUID=?", new Object[] {todo.getToDoUID()}).getList();
    }
}
