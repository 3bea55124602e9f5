/*
 * Tests the linked-document lists, a master with detail rows, that users and documents reach
 * through masterId. Saving and deleting go through DocBLGCollegatiMaster and an editable grid.
 * Importing reads a fixed-width index file whose rows name their target record. The frame tests
 * use the document-management frame's panel, its right-click menu and the F2 key. One client
 * log-on is shared by the whole class, so frames and server calls use the same session. Counts are
 * taken against baselines or against freshly created records because the database keeps what
 * earlier tests wrote. userWithFiles builds a user with a saved list, details counts a list's
 * rows, and panel digs the panel out of the frame's layout.
 */
package it.saga.library.documentiCollegati;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import desktop.SagaTestServer;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.commonDataTypes.CdtBLGGenericDBOperation;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlWCNGrid;
import it.saga.library.gestioneDocumentale.DocBLGFlows;
import it.saga.library.gestioneDocumentale.DocElementoListaDescriptor;
import it.saga.library.gestioneDocumentale.DocFRMDocumentRename;
import it.saga.library.gestioneDocumentale.DocFRMGestioneDocumentale;
import it.saga.library.gestioneDocumentale.DocWCNDocMaster;
import it.saga.library.gestioneDocumentale.DocWCNDocumentiCollegati;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiDocumento;
import it.saga.library.gestioneDocumentale.flows.DocFRMDocumenti;
import it.saga.library.messages.MsgDACContainer;
import it.saga.library.repository.RepDACDocument;
import it.saga.pubblici.menu.MnuUtils;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The document list of a record, as the panel, the grid and the import save it. */
public class DocCollegatiOfDacTest {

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
     * Saves a new user with two files, checks that exactly one master was added and linked, then
     * deletes the second row in a grid and saves again.
     */
    @Test
    public void twoDocumentsSavedWithTheUsersListAreFoundThroughTheUserAndOneDeletedInTheGridIsGone() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        DocBLGCollegatiMaster blg = (DocBLGCollegatiMaster) CdtBeanBuilder.getBlg(DocBLGCollegatiMaster.class);
        CdtBLGGenericDBOperation generic = (CdtBLGGenericDBOperation) CdtBeanBuilder.getBlg(CdtBLGGenericDBOperation.class);
        // Baseline of all masters, so that the user's save must add exactly one.
        int masters = blg.count(session, "from DocDACCollegatiMaster m", null);
        UtrDACUtentiruoli utente = userWithFiles(session, blg, "docutente", "primo.txt", "secondo.txt");

        // Re-read from the database because masterId is set when the list is saved.
        utente = (UtrDACUtentiruoli) generic.read(session, new UtrDACUtentiruoli(), utente.getPkid());
        assertNotNull(utente.getMasterId());
        assertEquals(masters + 1, blg.count(session, "from DocDACCollegatiMaster m", null));
        assertEquals(2, details(blg, session, utente.getMasterId()));
        DocDACCollegatiMaster master = blg.readMaster(session, new DocDACCollegatiMaster().setFetchDetails(true), utente.getMasterId());

        CtlWCNGrid grid = new CtlWCNGrid();
        // A single column over the detail class, which is enough for the grid to hold and delete
        // detail rows.
        grid.setColumns(DocDACCollegatiDetails.class, new CtlGridColumnDescriptor[] {new CtlGridColumnDescriptor("Descrizione", "description")});
        // The rows are the master's own detail objects, so deleting a row marks the detail that
        // the save below will see.
        grid.setRows(new ArrayList(master.getDetails()));
        grid.setEditable(true);
        // Row 1 is the second detail; it is only marked deleted and stays in the list, which is
        // why get(1) still works.
        grid.deleteRow(1);
        assertEquals(true, master.getDetails().get(1).isDeleted());
        assertFalse(master.getDetails().get(0).isDeleted());
        utente.setDocCollegati(master);
        // Saving the user with the marked master removes the marked detail, leaving one of the
        // two.
        blg.saveDocCollegatiOfDac(session, utente);
        assertEquals(1, details(blg, session, utente.getMasterId()));
    }

    /**
     * Creates a document keyed by applicazione "PROVA" and codiceTrasco "T1", imports an index
     * file with two rows carrying those same keys, and checks the document gained two details that
     * hold content.
     */
    @Test
    public void twoRowsOfAnIndexFileAddTheirFilesToTheDocumentTheyName() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        DocBLGFlows flows = (DocBLGFlows) CdtBeanBuilder.getBlg(DocBLGFlows.class);
        DocDACTipiDocumento tipo = new DocDACTipiDocumento();
        tipo.setCodice("IMP");
        tipo.setDes("Documenti importati");
        tipo = (DocDACTipiDocumento) flows.save(session, tipo);
        DocDACDocumenti documento = new DocDACDocumenti();
        documento.setTipoDocumento(tipo);
        documento.setOggetto("Documento con allegati importati");
        documento.setApplicazione("PROVA");
        // PROVA and T1 are the values that row writes into its last two fields, which is how the
        // imported rows name this document.
        documento.setCodiceTrasco("T1");
        documento = (DocDACDocumenti) ((CdtBLGGenericDBOperation) CdtBeanBuilder.getBlg(CdtBLGGenericDBOperation.class)).save(session, documento);
        assertNotNull(documento.getPkid());

        File dir = Files.createTempDirectory("docimport").toFile();
        Files.write(new File(dir, "primo.txt").toPath(), "primo".getBytes());
        Files.write(new File(dir, "secondo.txt").toPath(), "secondo".getBytes());
        File index = new File(dir, "indice.txt");
        // The header line names the record class with "# class="; each following line is one
        // fixed-width row.
        Files.write(index.toPath(), ("# class=" + DocDACDocumenti.class.getName() + "\n"
            + row("primo.txt", "primo") + row("secondo.txt", "secondo")).getBytes());

        DocBLGCollegatiMaster blg = (DocBLGCollegatiMaster) CdtBeanBuilder.getBlg(DocBLGCollegatiMaster.class);
        // The index path is given with a null third argument; problems come back in the returned
        // container rather than as an exception.
        MsgDACContainer msg = blg.importDocuments(session, index.getPath(), null);
        // The container is turned into text as the failure message, so a failing run shows what
        // was reported.
        assertFalse(String.valueOf(msg), msg.existsNewWarningOrError());

        documento = (DocDACDocumenti) flows.read(session, new DocDACDocumenti(), documento.getPkid());
        assertNotNull(documento.getMasterId());
        assertEquals(2, details(blg, session, documento.getMasterId()));
        // Both details must have stored file content, not only a detail row.
        assertEquals(2, blg.count(session, "from DocDACCollegatiDetails d where d.docCollegati.pkid = ? and d.repDocument.content is not null",
            new Object[] {documento.getMasterId()}));
    }

    /** A row of the index file with no file name is reported, and the row after it is still imported. */
    @Test
    public void aRowOfAnIndexFileWithNoFileIsReportedAndTheNextRowIsImported() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        DocBLGFlows flows = (DocBLGFlows) CdtBeanBuilder.getBlg(DocBLGFlows.class);
        DocDACTipiDocumento tipo = new DocDACTipiDocumento();
        // A new type code and codiceTrasco T2, so the rows cannot attach to the previous test's
        // document.
        tipo.setCodice("IMV");
        tipo.setDes("Documenti importati con righe vuote");
        tipo = (DocDACTipiDocumento) flows.save(session, tipo);
        DocDACDocumenti documento = new DocDACDocumenti();
        documento.setTipoDocumento(tipo);
        documento.setOggetto("Documento con una riga senza file");
        documento.setApplicazione("PROVA");
        documento.setCodiceTrasco("T2");
        documento = (DocDACDocumenti) ((CdtBLGGenericDBOperation) CdtBeanBuilder.getBlg(CdtBLGGenericDBOperation.class)).save(session, documento);

        File dir = Files.createTempDirectory("docimport").toFile();
        Files.write(new File(dir, "terzo.txt").toPath(), "terzo".getBytes());
        File index = new File(dir, "indice.txt");
        Files.write(index.toPath(), ("# class=" + DocDACDocumenti.class.getName() + "\n"
            + String.format("%-255s%-100s%-20s%-20s%n", "", "senza file", "PROVA", "T2")
            + String.format("%-255s%-100s%-20s%-20s%n", "terzo.txt", "terzo", "PROVA", "T2")).getBytes());

        DocBLGCollegatiMaster blg = (DocBLGCollegatiMaster) CdtBeanBuilder.getBlg(DocBLGCollegatiMaster.class);
        MsgDACContainer msg = blg.importDocuments(session, index.getPath(), null);
        // The blank row must be reported as a warning or error, yet the import goes on.
        assertTrue(msg.existsNewWarningOrError());

        documento = (DocDACDocumenti) flows.read(session, new DocDACDocumenti(), documento.getPkid());
        assertNotNull(documento.getMasterId());
        // Only terzo.txt is added; the blank row leaves no detail.
        assertEquals(1, details(blg, session, documento.getMasterId()));
    }

    /**
     * The user's files, saved as the frame closes, are listed again when the frame is opened again (one container),
     * and the close asks nothing more.
     */
    @Test
    public void theUsersFilesSavedOnClosingAreListedAgainInTheSameContainer() throws Exception {
        // The frame opens on the current user's list; before counts what earlier tests left there.
        DocFRMGestioneDocumentale frm = new DocFRMGestioneDocumentale();
        int before = frm.getBaseDac().getDocCollegati().getDetails().size();
        DocWCNDocumentiCollegati panel = panel(frm);
        File dir = Files.createTempDirectory("docutente").toFile();
        for (String name : new String[] {"primo.txt", "secondo.txt"}) {
            Files.write(new File(dir, name).toPath(), name.getBytes());
            // The files are only added to the panel here; nothing is stored until the frame
            // closes.
            panel.addNewFile(new File(dir, name));
        }
        frm.doDefaultCloseAction();
        assertFalse(frm.isAltered());

        // A new frame reloads the list from the database, so the two files must have been saved on
        // closing.
        frm = new DocFRMGestioneDocumentale();
        assertEquals(before + 2, frm.getBaseDac().getDocCollegati().getDetails().size());
        CdtBLGGenericDBOperation generic = (CdtBLGGenericDBOperation) CdtBeanBuilder.getBlg(CdtBLGGenericDBOperation.class);
        UtrDACUtentiruoli utente = (UtrDACUtentiruoli) generic.read(SagaTestServer.adminSession(), new UtrDACUtentiruoli(), MnuUtils.getCurrentUser().getPkid());
        // The user record read by the admin points at the same master the frame shows, so no
        // second container was made.
        assertEquals(frm.getBaseDac().getMasterId(), utente.getMasterId());
    }

    /**
     * With the user's two PDF files both selected (the first chosen last), a right click on the second keeps them
     * selected, and Lista firma puts that file in it.
     */
    @Test
    public void aRightClickOnTheSecondFileAndListaFirmaPutThatFileInTheSignatureList() throws Exception {
        DocFRMGestioneDocumentale frm = new DocFRMGestioneDocumentale();
        // Temporary files holding only a PDF header, enough to pass as PDF files.
        File[] files = {Files.createTempFile("primo", ".pdf").toFile(), Files.createTempFile("secondo", ".pdf").toFile()};
        for (File file : files) {
            Files.write(file.toPath(), "%PDF-1.4".getBytes());
            panel(frm).addNewFile(file);
        }
        // Closing stores both files, and the new frame below lists them from the database.
        frm.doDefaultCloseAction();

        DocWCNDocumentiCollegati panel = panel(new DocFRMGestioneDocumentale());
        CtlWCNGrid grid = panel.getGrid();
        // The last row is the file added last, files[1], as the next line checks.
        int row = grid.getRowCount() - 1;
        assertEquals(files[1].getName(), panel.getDetail(row).getRepDocument().getDocumentName());
        // Both rows are selected, the last first and its neighbour second.
        grid.setSelectedRows(new int[] {row, row - 1});
        Rectangle cell = grid.getCellRect(row, 0, true);
        // A right-button press inside the last row's first cell, as the user's click would deliver
        // it.
        grid.dispatchEvent(new MouseEvent(grid, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, cell.x + 2, cell.y + 2, 1, true, MouseEvent.BUTTON3));
        assertEquals(2, grid.getSelectedRowCount());
        // The Lista firma menu item is private, read by reflection and then clicked.
        Field listaFirma = DocWCNDocumentiCollegati.class.getDeclaredField("mnuDocumentSignList");
        listaFirma.setAccessible(true);
        ((AbstractButton) listaFirma.get(panel)).doClick();

        DocBLGFlows flows = (DocBLGFlows) CdtBeanBuilder.getBlg(DocBLGFlows.class);
        // For i = 0 the first file must have no signature entry and for i = 1 the second exactly
        // one, so only the clicked row went in.
        for (int i = 0; i < 2; i++) {
            assertEquals(i, flows.count(SagaTestServer.adminSession(), "from DocDACElementiListe el where el.azione = 'firma' and el.repDocument.documentName = ?",
                new Object[] {files[i].getName()}));
        }
    }

    /**
     * With the user's two new files both selected (the first chosen last), Rinomina from the second file's menu renames
     * that row and leaves the first as it was.
     */
    @Test
    public void aRenameFromTheSecondFilesMenuChangesThatRowOnly() throws Exception {
        // openModal is overridden to fill and confirm the rename form in place rather than show
        // it.
        DocFRMGestioneDocumentale frm = new DocFRMGestioneDocumentale() {
            public void openModal(BsfFRMBaseInternalFrame rename) {
                // the user types the new name and presses Conferma
                try {
                    ((CtlWCNTextBox) field(DocFRMDocumentRename.class, "docName").get(rename)).setValue("rinominato.txt");
                    ((AbstractButton) field(DocFRMDocumentRename.class, "btnOk").get(rename)).doClick();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        };
        DocWCNDocumentiCollegati panel = panel(frm);
        File[] files = {Files.createTempFile("primo", ".txt").toFile(), Files.createTempFile("secondo", ".txt").toFile()};
        for (File file : files) {
            panel.addNewFile(file);
        }
        CtlWCNGrid grid = panel.getGrid();
        // The last row is files[1], added last; row - 1 is files[0].
        int row = grid.getRowCount() - 1;
        grid.setSelectedRows(new int[] {row, row - 1});
        Rectangle cell = grid.getCellRect(row, 0, true);
        grid.dispatchEvent(new MouseEvent(grid, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, cell.x + 2, cell.y + 2, 1, true, MouseEvent.BUTTON3));
        ((AbstractButton) field(DocWCNDocumentiCollegati.class, "mnuRenameDocument").get(panel)).doClick();

        assertEquals("rinominato.txt", panel.getDetail(row).getRepDocument().getDocumentName());
        // The other selected row keeps its name.
        assertEquals(files[0].getName(), panel.getDetail(row - 1).getRepDocument().getDocumentName());
    }

    /** F2 on the user's file, pressed in the grid of the files, opens Rinomina, as the file's menu lists it. */
    @Test
    public void f2OnTheUsersFileOpensRinomina() throws Exception {
        // Collects every frame the panel asks to open, instead of showing it.
        final ArrayList<BsfFRMBaseInternalFrame> opened = new ArrayList<BsfFRMBaseInternalFrame>();
        DocFRMGestioneDocumentale frm = new DocFRMGestioneDocumentale() {
            public void openModal(BsfFRMBaseInternalFrame rename) {
                opened.add(rename);
            }
        };
        DocWCNDocumentiCollegati panel = panel(frm);
        panel.addNewFile(Files.createTempFile("primo", ".txt").toFile());
        CtlWCNGrid grid = panel.getGrid();
        grid.setSelectedRow(grid.getRowCount() - 1);
        // the key as the focused grid hands it to its key listeners (a grid not on screen gets no keys)
        for (KeyListener l : grid.getKeyListeners()) {
            // KEY_PRESSED for F2 with no modifiers, sent straight to each listener.
            l.keyPressed(new KeyEvent(grid, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_F2, KeyEvent.CHAR_UNDEFINED));
        }
        // Exactly one frame opened, and it is the rename form.
        assertEquals(1, opened.size());
        assertTrue(opened.get(0) instanceof DocFRMDocumentRename);
    }

    /** A saved document given two files through its panel and saved again holds each file once. */
    @Test
    public void theFilesGivenToASavedDocumentThroughItsPanelAreStoredOnce() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        DocBLGFlows flows = (DocBLGFlows) CdtBeanBuilder.getBlg(DocBLGFlows.class);
        DocDACTipiDocumento tipo = new DocDACTipiDocumento();
        tipo.setDes("Lettera");
        DocDACDocumenti documento = new DocDACDocumenti();
        documento.setOggetto("Lettera con due file");
        documento.setOrigine(DocDACDocumenti.ORIGINE_INTERNA);
        // The type is saved inline, and the saved type is the one attached to the document.
        documento.setTipoDocumento((DocDACTipiDocumento) flows.save(session, tipo));
        documento = (DocDACDocumenti) flows.save(session, documento);
        final File[] files = {Files.createTempFile("uno", ".txt").toFile(), Files.createTempFile("due", ".txt").toFile()};
        // the user adds the two files to the document's panel and presses its Salva (the second button)
        DocFRMDocumenti frm = new DocFRMDocumenti() {
            // Stands in for the user in the linked-files frame: it adds both files to its panel
            // and clicks the toolbar's component at index 1.
            public void openModal(BsfFRMBaseInternalFrame collegati) {
                for (File file : files) {
                    ((DocFRMCollegati) collegati).getDocumentiCollegatiPanel().addNewFile(file);
                }
                ((AbstractButton) ((DocFRMCollegati) collegati).getToolbar().getComponent(1)).doClick();
            }
        };
        // The frame works on the document as read back from the database.
        frm.setDataSource(flows.read(session, new DocDACDocumenti(), documento.getPkid()));
        // Baseline of stored documents, so the check below sees only what this save adds.
        int stored = flows.count(session, "from RepDACDocument d", null);
        // Opens the linked-files frame, which the openModal override fills and saves.
        frm.getBtnDocCollegati().doClick();
        // Saving the document as well must not store the files a second time.
        frm.getToolbar().getBtnSave().doClick();

        DocBLGCollegatiMaster blg = (DocBLGCollegatiMaster) CdtBeanBuilder.getBlg(DocBLGCollegatiMaster.class);
        documento = (DocDACDocumenti) flows.read(session, new DocDACDocumenti(), documento.getPkid());
        assertEquals(2, details(blg, session, documento.getMasterId()));
        // Exactly two more stored documents: each file once, despite two saves.
        assertEquals(stored + 2, flows.count(session, "from RepDACDocument d", null));
    }

    /** A file in the signature list, deleted from the user's files and saved, leaves the list with it. */
    @Test
    public void aFileInTheSignatureListDeletedAndSavedLeavesTheList() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        DocBLGCollegatiMaster blg = (DocBLGCollegatiMaster) CdtBeanBuilder.getBlg(DocBLGCollegatiMaster.class);
        UtrDACUtentiruoli utente = userWithFiles(session, blg, "docfirma", "firma.pdf");
        DocDACCollegatiMaster master = blg.readMaster(session, new DocDACCollegatiMaster().setFetchDetails(true), utente.getMasterId());
        RepDACDocument file = master.getDetails().get(0).getRepDocument();
        DocBLGFlows flows = (DocBLGFlows) CdtBeanBuilder.getBlg(DocBLGFlows.class);
        // Puts the file in the signature list, with the logged-on user and a null third argument.
        flows.iscriviInListaFirma(session, new DocElementoListaDescriptor(session.getLogonUser(), file, null));

        // Marked deleted on the read master; the save below removes it from the list.
        master.getDetails().get(0).setDeleted();
        utente.setDocCollegati(master);
        blg.saveDocCollegatiOfDac(session, utente);
        assertEquals(0, details(blg, session, utente.getMasterId()));
        // No signature-list entry refers to the file's pkid any longer.
        assertEquals(0, flows.count(session, "from DocDACElementiListe el where el.repDocument.pkid = ?", new Object[] {file.getPkid()}));
    }

    /** A file moved to a user who has no list yet is found through that user's new list. */
    @Test
    public void aFileMovedToAUserWithNoListIsFoundThroughThatUser() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        DocBLGCollegatiMaster blg = (DocBLGCollegatiMaster) CdtBeanBuilder.getBlg(DocBLGCollegatiMaster.class);
        CdtBLGGenericDBOperation generic = (CdtBLGGenericDBOperation) CdtBeanBuilder.getBlg(CdtBLGGenericDBOperation.class);
        UtrDACUtentiruoli mittente = userWithFiles(session, blg, "docsposta", "spostato.txt");
        DocDACCollegatiMaster master = blg.readMaster(session, new DocDACCollegatiMaster().setFetchDetails(true), mittente.getMasterId());
        UtrDACUtentiruoli destinatario = new UtrDACUtentiruoli();
        destinatario.setLogin("docricevi");
        destinatario.setDescrizione("Utente docricevi");
        destinatario = (UtrDACUtentiruoli) generic.save(session, destinatario);

        // Moves the single detail by its pkid to a user whose masterId is still unset.
        blg.moveDetails(session, destinatario, new Long[] {master.getDetails().get(0).getPkid()});
        // Re-read so that the masterId set by the move can be seen.
        destinatario = (UtrDACUtentiruoli) generic.read(session, new UtrDACUtentiruoli(), destinatario.getPkid());
        assertNotNull(destinatario.getMasterId());
        assertEquals(1, details(blg, session, destinatario.getMasterId()));
    }

    /** A folder's header with number and year, loaded and saved again, keeps them and shows nothing changed. */
    @Test
    public void aFolderHeaderLoadedAndSavedAgainKeepsItsNumberAndYear() throws Exception {
        DocDACCollegatiMaster master = new DocDACCollegatiMaster();
        master.setOggetto("FASCICOLO DI PROVA");
        master.setNumero(Integer.valueOf(7));
        master.setAnno(Integer.valueOf(2026));
        DocWCNDocMaster testata = new DocWCNDocMaster();
        testata.setDataSource(master);
        // Just after setDataSource the header reports no change.
        assertFalse(testata.isAltered());
        // Writes the UI values back into the master; number and year must come through unchanged.
        testata.syncDataSourceWithUI();
        assertEquals(Integer.valueOf(7), master.getNumero());
        assertEquals(Integer.valueOf(2026), master.getAnno());
    }

    /**
     * The content pane's BorderLayout centre is a JPanel whose own BorderLayout centre is the
     * panel; a change to either layout breaks the casts.
     */
    private static DocWCNDocumentiCollegati panel(DocFRMGestioneDocumentale frm) {
        return (DocWCNDocumentiCollegati) ((BorderLayout) ((JPanel) ((BorderLayout) frm.getContentPane()
            .getLayout()).getLayoutComponent(BorderLayout.CENTER)).getLayout()).getLayoutComponent(BorderLayout.CENTER);
    }

    /** A new user whose list of files, saved with the user, holds the named files. */
    private static UtrDACUtentiruoli userWithFiles(AutCFGUserSession session, DocBLGCollegatiMaster blg, String login, String... names) throws Exception {
        UtrDACUtentiruoli utente = new UtrDACUtentiruoli();
        utente.setLogin(login);
        utente.setDescrizione("Utente " + login);
        // The user is saved first, so the list is then saved against a stored record.
        utente = (UtrDACUtentiruoli) ((CdtBLGGenericDBOperation) CdtBeanBuilder.getBlg(CdtBLGGenericDBOperation.class)).save(session, utente);
        DocDACCollegatiMaster master = new DocDACCollegatiMaster();
        // A new master is given pkid -1 before its documents are added and it is saved with the
        // user.
        master.setPkid(Long.valueOf(-1));
        for (String name : names) {
            master.addDocument(document(name));
        }
        utente.setDocCollegati(master);
        // The saved user is returned; callers re-read it when they need its masterId.
        return (UtrDACUtentiruoli) blg.saveDocCollegatiOfDac(session, utente);
    }

    /**
     * Makes a private field of the given type readable for the tests.
     */
    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /**
     * Counts the stored detail rows of a master; it reads the database, not the in-memory list.
     */
    private static int details(DocBLGCollegatiMaster blg, AutCFGUserSession session, Long masterId) throws Exception {
        return blg.count(session, "from DocDACCollegatiDetails d where d.docCollegati.pkid = ?", new Object[] {masterId});
    }


    /**
     * The name serves as both constructor arguments, and the content is the name's bytes, so every
     * file has content.
     */
    private static RepDACDocument document(String name) {
        RepDACDocument doc = new RepDACDocument(name, name);
        doc.setContent(name.getBytes());
        return doc;
    }

    /**
     * One fixed-width index row: 255 characters of path, 100 of description, then 20 each for
     * applicazione "PROVA" and codiceTrasco "T1".
     */
    private static String row(String path, String des) {
        return String.format("%-255s%-100s%-20s%-20s%n", path, des, "PROVA", "T1");
    }
}
