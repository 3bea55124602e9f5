/*
 * Tests of the data grid: rows built from several root objects, the dirty state of rows added as
 * new or as read, editing of deleted rows that stay shown, and row colours. Other tests cover the
 * column choices that document grids save in user preferences under one key. Tests that need a
 * server log a client on and off in finally blocks, and those that write preferences remove the
 * keys they made, so each run starts with no saved choice. The static toggle helper reaches the
 * configurator's private toggle by reflection, the step the header menu takes.
 */
package it.saga.library.controls.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import desktop.SagaTestServer;

import it.saga.library.authentication.AutDACUserLog;
import it.saga.library.authentication.misc.AutCfgLogonAlias;
import it.saga.library.controls.grid.config.CtlGridDefaultColumnConfigurator;
import it.saga.library.documentiCollegati.DocDACCollegatiMaster;
import it.saga.library.gestioneDocumentale.DocWCNDocumentiCollegati;
import it.saga.library.gestioneDocumentale.flows.DocWCNGridDocumenti;
import it.saga.library.messages.email.MsgWCNEmailSend;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.prefs.Preferences;

import org.junit.Test;

public class CtlWCNGridTest {

    @Test
    public void aRowOfSeveralObjectsShowsTheFirstWhereTheColumnNamesNone() throws Exception {
        System.setProperty("java.awt.headless", "true");
        CtlWCNGrid grid = new CtlWCNGrid();
        // Two root classes: the first column reads oggetto from object 0, and the second reads
        // anno from object 1 through its root index.
        grid.setColumns(new Class[] { DocDACCollegatiMaster.class, DocDACCollegatiMaster.class }, new CtlGridColumnDescriptor[] {
            new CtlGridColumnDescriptor("Oggetto", "oggetto"), new CtlGridColumnDescriptor("Anno", "anno").setRootObjectIndex(1)});
        // One row made of an Object array, with the 2025 "Primo" master as object 0 and the 2026
        // "Secondo" master as object 1. The row therefore shows Primo and 2026, one value from
        // each object.
        grid.setRows(Arrays.asList((Object) new Object[] { master(2025, "Primo"), master(2026, "Secondo") }));

        assertEquals("Primo", String.valueOf(grid.getModel().getValueAt(0, 0)));
        assertEquals("2026", String.valueOf(grid.getModel().getValueAt(0, 1)));
    }

    /** A row added as the user's (Altri Fascicoli' new fascicolo) is a change to save; a row shown as read is none. */
    @Test
    public void aRowAddedAsNewMakesTheGridDirtyOneShownDoesNot() throws Exception {
        System.setProperty("java.awt.headless", "true");
        CtlWCNGrid grid = new CtlWCNGrid();
        grid.setColumns(DocDACCollegatiMaster.class, new CtlGridColumnDescriptor[] {
            new CtlGridColumnDescriptor("Oggetto", "oggetto")});

        // A row added with false counts as loaded but not new, so the grid stays clean.
        grid.addRow(new DocDACCollegatiMaster(), false);
        assertFalse(grid.isDirty());

        DocDACCollegatiMaster added = new DocDACCollegatiMaster();
        grid.addRow(added, true);
        assertTrue(grid.isDirty());
        // The new list holds only the row added with true, while the loaded list holds both rows.
        assertEquals(1, grid.getNewRows().size());
        assertEquals(2, grid.getLoadedRows().size());
    }

    /** An alias deleted in Alias di connessione stays shown, greyed, until saved: it is no longer edited, else the save writes it back. */
    @Test
    public void aDeletedRowShownUntilSavedIsNoLongerEdited() throws Exception {
        System.setProperty("java.awt.headless", "true");
        CtlWCNGrid grid = new CtlWCNGrid();
        grid.setColumns(AutCfgLogonAlias.class, new CtlGridColumnDescriptor[] { new CtlGridColumnDescriptor("Nome", "name", 150, true) });
        // With deleted rows visible, deleteRow keeps row 0 in the grid, so row 1 still holds casa.
        grid.setDeletedRowsVisible(true);
        grid.setRows(Arrays.asList(alias("ufficio"), alias("casa")));
        grid.deleteRow(0);

        assertFalse(grid.isCellEditable(0, 0));
        // Row 1 stays editable, which shows that the block applies to the deleted row only and not
        // to the whole column.
        assertTrue(grid.isCellEditable(1, 0));
    }

    /** A row's colours are {background, foreground}, as the rows of the parts give them. */
    @Test
    public void aWarningOfTheAccessLogIsShownOnItsBackgroundWithTheGridsText() throws Exception {
        System.setProperty("java.awt.headless", "true");
        AutDACUserLog warning = new AutDACUserLog();
        warning.setLogType(Long.valueOf(AutDACUserLog.LOGTYPE_WARNING));

        CtlWCNGrid grid = new CtlWCNGrid();
        grid.setColumns(AutDACUserLog.class, new CtlGridColumnDescriptor[] { new CtlGridColumnDescriptor("Note", "notes") });
        grid.setRows(Arrays.asList(warning));

        // Index 0 of the row's colour values is the background. The foreground must differ from
        // it, or the grid's text would not show on the warning row.
        assertEquals(warning.getRowColorValues(grid)[0], grid.getCellBackColor(0, 0));
        assertNotEquals(grid.getCellBackColor(0, 0), grid.getCellForeColor(0, 0));
    }

    /** A grid of documents (the Scrivania's) shows the columns the user chose and kept from its header, not every column it offers. */
    @Test
    public void theDocumentGridShowsTheSavedColumnChoice() throws Exception {
        SagaTestServer.clientLogon();
        // The node where document grids keep their column choices. The finally block removes every
        // key that starts with this test's grid key.
        Preferences prefs = Preferences.userRoot().node("it/saga/library/controls/grid/doc");
        try {
            DocWCNGridDocumenti documenti = new DocWCNGridDocumenti();
            documenti.initGrid("cols_prova_scelta");
            CtlGridDefaultColumnConfigurator config = documenti.getGrid().getColumnConfigurator();
            // The first loop ticks obj. The second sets each column shown exactly when it is obj
            // or anno, which unticks all the others.
            for (CtlGridColumnDescriptor c : config.getParams().getAllColumns()) if ("obj".equals(c.getIdentifier())) toggle(config, c, true);
            for (CtlGridColumnDescriptor c : config.getParams().getAllColumns()) toggle(config, c, "obj".equals(c.getIdentifier()) || "anno".equals(c.getIdentifier()));
            // A fresh grid on the same key reads the saved choice back. It shows anno before obj
            // although obj was ticked first, so the order shown does not follow the order of the
            // ticks.
            documenti = new DocWCNGridDocumenti();
            documenti.initGrid("cols_prova_scelta");
            CtlWCNGrid grid = documenti.getGrid().getGrid();
            assertEquals(2, grid.getColumnCount());
            assertEquals("anno", grid.getColumnModel().getColumn(0).getIdentifier());
            assertEquals("obj", grid.getColumnModel().getColumn(1).getIdentifier());
        } finally {
            for (String key : prefs.keys()) if (key.startsWith("cols_prova_scelta")) prefs.remove(key);
            SagaTestServer.clientLogoff();
        }
    }

    /** One key, two column sets (Controllo Regolarità, Ripristina Documenti Sorteggiati): Note ticked in one leaves the other its Data Sorteggio. */
    @Test
    public void aColumnTickedInOneColumnSetOfAKeyLeavesTheOtherItsColumns() throws Exception {
        SagaTestServer.clientLogon();
        Preferences prefs = Preferences.userRoot().node("it/saga/library/controls/grid/doc");
        try {
            DocWCNGridDocumenti controllo = new DocWCNGridDocumenti();
            controllo.initGrid("cols_prova_insiemi");
            CtlGridDefaultColumnConfigurator config = controllo.getGrid().getColumnConfigurator();
            // Ticking note is saved under the key shared by both grids, and the first grid shows
            // it at once.
            for (CtlGridColumnDescriptor c : config.getParams().getAllColumns()) if ("note".equals(c.getIdentifier())) toggle(config, c, true);
            assertTrue(controllo.getGrid().getGrid().getColumnIndex("note") >= 0);

            // The second grid on the same key asks for dataSorteggio, which must still appear
            // after the first grid saved note for that key.
            DocWCNGridDocumenti ripristino = new DocWCNGridDocumenti();
            ripristino.initGrid("cols_prova_insiemi");
            ripristino.showDataSorteggio(true);
            assertTrue(ripristino.getGrid().getGrid().getColumnIndex("dataSorteggio") >= 0);
        } finally {
            for (String key : prefs.keys()) if (key.startsWith("cols_prova_insiemi")) prefs.remove(key);
            SagaTestServer.clientLogoff();
        }
    }

    /** The attachments of Invio Email (name and size given by the e-mail, the rest by the panel) offer each column once. */
    @Test
    public void theAttachmentsOfAnEmailOfferEachColumnOnce() throws Exception {
        SagaTestServer.clientLogon();
        try {
            // grdAttachments is private, so it is read by reflection from a new e-mail panel.
            Field field = MsgWCNEmailSend.class.getDeclaredField("grdAttachments");
            field.setAccessible(true);
            DocWCNDocumentiCollegati attachments = (DocWCNDocumentiCollegati) field.get(new MsgWCNEmailSend());
            List<String> ids = new ArrayList<String>();
            for (CtlGridColumnDescriptor c : attachments.getGrid().getColumnConfigurator().getParams().getAllColumns()) ids.add(c.getIdentifier());
            // A LinkedHashSet drops duplicates, so equal sizes mean no identifier appears twice.
            assertEquals(new LinkedHashSet<String>(ids).size(), ids.size());
        } finally {
            SagaTestServer.clientLogoff();
        }
    }

    /** Ticks or unticks a column as the header's menu does. */
    public static void toggle(CtlGridDefaultColumnConfigurator config, CtlGridColumnDescriptor column, boolean show) throws Exception {
        // getDeclaredMethod finds the private toggle that takes a column and a boolean, and
        // setAccessible lifts the access check. Any exception thrown inside toggle reaches the
        // caller wrapped in InvocationTargetException.
        Method toggle = CtlGridDefaultColumnConfigurator.class.getDeclaredMethod("toggle", CtlGridColumnDescriptor.class, boolean.class);
        toggle.setAccessible(true);
        toggle.invoke(config, column, show);
    }

    private static AutCfgLogonAlias alias(String name) {
        AutCfgLogonAlias alias = new AutCfgLogonAlias();
        alias.setName(name);
        return alias;
    }

    /**
     * Builds a master with only anno and oggetto set, to serve as one root object of a grid row.
     */
    private static DocDACCollegatiMaster master(int anno, String oggetto) {
        DocDACCollegatiMaster master = new DocDACCollegatiMaster();
        master.setAnno(anno);
        master.setOggetto(oggetto);
        return master;
    }
}
