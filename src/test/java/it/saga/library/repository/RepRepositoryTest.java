/*
 * Tests RepBLGRepository through an administrator session in three cases. A document is inserted
 * with content and read back. A flow document's linked file is stored in the database's own
 * library when a second library exists. A check-in by a user other than the one holding the
 * check-out is refused. The beans come from CdtBeanBuilder. The second test removes what it
 * creates in a finally block so that later tests do not find its file.
 */
package it.saga.library.repository;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import desktop.SagaTestServer;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBLGGenericDBOperation;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.documentiCollegati.DocDACCollegatiMaster;
import it.saga.library.gestioneDocumentale.DocBLGFlows;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiDocumento;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;
import it.saga.pubblici.utentiruoli.UtrPasswords;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class RepRepositoryTest {

    @Test
    public void aDocumentIsStoredWithItsContentAndReadBackById() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        RepBLGRepository blg = (RepBLGRepository) CdtBeanBuilder.getBlg(RepBLGRepository.class);

        byte[] content = "contenuto di prova".getBytes(StandardCharsets.UTF_8);
        RepDACDocument document = new RepDACDocument("prova.txt", "Documento di prova");
        document.setContent(content);
        // The document goes into the default library, addressed by name; the returned copy carries
        // the pkid used to read it back.
        document = blg.docInsert(session, blg.getDefaultLibrary(session, true).getName(), document);
        assertNotNull(document.getPkid());

        RepDACDocument read = blg.readDocumentWithContent(session, document.getPkid(), false);
        assertEquals("prova.txt", read.getDocumentName());
        assertEquals("Documento di prova", read.getDocumentDescription());
        assertArrayEquals(content, read.getContent());
    }

    /** With a library beside the database's (first by name) and none chosen, a document's file goes to the database's own. */
    @Test
    public void withTwoLibrariesAndNoneChosenADocumentsFileGoesToTheDatabasesOwn() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        RepBLGRepository rep = (RepBLGRepository) CdtBeanBuilder.getBlg(RepBLGRepository.class);
        // This second library sorts before vanilla by name and uses another driver class, so the
        // library chosen below is not simply the first one by name.
        RepDACLibrary auriga = (RepDACLibrary) rep.save(session, new RepDACLibrary("auriga", "Auriga",
            "it.saga.pubblici.protocollo.driver.auriga.repository.ProBLGAurigaRepositoryDriver"));
        DocBLGFlows blg = (DocBLGFlows) CdtBeanBuilder.getBlg(DocBLGFlows.class);
        DocDACDocumenti documento = new DocDACDocumenti();
        try {
            DocDACTipiDocumento tipo = new DocDACTipiDocumento();
            tipo.setDes("Avviso");
            documento.setOggetto("Avviso con un file");
            documento.setTipoDocumento((DocDACTipiDocumento) blg.save(session, tipo));
            DocDACCollegatiMaster master = new DocDACCollegatiMaster();
            RepDACDocument file = new RepDACDocument("avviso.txt", "Avviso");
            file.setContent("Testo dell'avviso".getBytes(StandardCharsets.UTF_8));
            master.addDocument(file);
            documento.setDocCollegati(master);
            // Saving the flow document also stores its linked file, and the saved copy lists that
            // file among its details.
            documento = (DocDACDocumenti) blg.save(session, documento);

            Long stored = documento.getDocCollegati().getDetails().get(0).getRepDocument().getPkid();
            // The file's library must be vanilla, the database's own, even though auriga comes
            // first by name.
            assertEquals(rep.getLibraryByName(session, "vanilla").getPkid(), rep.readDocumentWithContent(session, stored, false).getIdLibrary());
        } finally {
            // its file would answer a search by the repository name of the next tests' files
            if (documento.getPkid() != null) blg.delete(session, documento);
            rep.delete(session, auriga);
        }
    }

    /** A document in check-out by the administrator: another user's check-in is refused and the administrator's content stays. */
    @Test
    public void anotherUsersCheckInOfADocumentInCheckOutIsRefusedAndItsContentStays() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        RepBLGRepository blg = (RepBLGRepository) CdtBeanBuilder.getBlg(RepBLGRepository.class);
        byte[] content = "bozza dell'amministratore".getBytes(StandardCharsets.UTF_8);
        RepDACDocument document = new RepDACDocument("bozza.txt", "Bozza");
        document.setContent(content);
        // The check-out is taken on the inserted copy, so the administrator holds it.
        document = blg.docCheckOut(session, blg.docInsert(session, document));
        UtrDACUtentiruoli utente = new UtrDACUtentiruoli();
        utente.setLogin("repaltro");
        utente.setDescrizione("Altro utente");
        // The stored password is the hash, while the logon below passes the plain text altro.
        utente.setPassword(UtrPasswords.hash("altro"));
        ((CdtBLGGenericDBOperation) CdtBeanBuilder.getBlg(CdtBLGGenericDBOperation.class)).save(session, utente);
        // This session belongs to repaltro, not to the administrator who holds the check-out.
        AutCFGUserSession other = SagaTestServer.authentication().serverSideLogon("repaltro", "altro", "127.0.0.1", null).getServerUserSession();

        RepDACDocument theirs = blg.readDocument(other, document.getPkid());
        theirs.setContent("testo dell'altro utente".getBytes(StandardCharsets.UTF_8));
        try {
            // The check-in must throw SagaException; reaching fail means it was accepted.
            blg.docCheckIn(other, theirs);
            fail("another user's check-in was taken");
        } catch (SagaException refused) {
        }
        // Read as the administrator, the content is still the original, so the refused check-in
        // wrote nothing.
        assertArrayEquals(content, blg.readDocumentWithContent(session, document.getPkid(), false).getContent());
    }
}
