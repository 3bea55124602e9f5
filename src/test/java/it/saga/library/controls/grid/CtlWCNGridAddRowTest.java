package it.saga.library.controls.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import it.saga.library.documentiCollegati.DocDACCollegatiMaster;

import org.junit.Test;

public class CtlWCNGridAddRowTest {

    /** A row added as the user's (Altri Fascicoli' new fascicolo) is a change to save; a row shown as read is none. */
    @Test
    public void aRowAddedAsNewMakesTheGridDirtyOneShownDoesNot() throws Exception {
        System.setProperty("java.awt.headless", "true");
        CtlWCNGrid grid = new CtlWCNGrid();
        grid.setColumns(DocDACCollegatiMaster.class, new CtlGridColumnDescriptor[] {
            new CtlGridColumnDescriptor("Oggetto", "oggetto")});

        grid.addRow(new DocDACCollegatiMaster(), false);
        assertFalse(grid.isDirty());

        DocDACCollegatiMaster added = new DocDACCollegatiMaster();
        grid.addRow(added, true);
        assertTrue(grid.isDirty());
        assertEquals(1, grid.getNewRows().size());
        assertEquals(2, grid.getLoadedRows().size());
    }
}
