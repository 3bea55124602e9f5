package it.saga.library.controls.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import it.saga.library.controls.grid.event.CtlGridSelectionEvent;
import it.saga.library.documentiCollegati.DocDACCollegatiMaster;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class CtlWCNGridTest {

    @Test
    public void theGridShowsEachRowThroughItsColumnsAndReportsTheSelection() throws Exception {
        System.setProperty("java.awt.headless", "true");
        DocDACCollegatiMaster first = master(2025, "Primo");
        DocDACCollegatiMaster second = master(2026, "Secondo");

        CtlWCNGrid grid = new CtlWCNGrid();
        grid.setColumns(DocDACCollegatiMaster.class, new CtlGridColumnDescriptor[] {
            new CtlGridColumnDescriptor("Oggetto", "oggetto"), new CtlGridColumnDescriptor("Anno", "anno")});
        grid.setRows(Arrays.asList(first, second));

        assertEquals(2, grid.getModel().getRowCount());
        assertEquals("Secondo", String.valueOf(grid.getModel().getValueAt(1, 0)));
        assertEquals("2025", String.valueOf(grid.getModel().getValueAt(0, 1)));

        List<CtlGridSelectionEvent> events = new ArrayList<CtlGridSelectionEvent>();
        grid.addGridSelectionListener(events::add);
        grid.setSelectedRow(1);
        assertSame(second, grid.getSelectedObject());
        assertEquals(false, events.isEmpty());
    }

    @Test
    public void aRowOfSeveralObjectsShowsTheFirstWhereTheColumnNamesNone() throws Exception {
        System.setProperty("java.awt.headless", "true");
        CtlWCNGrid grid = new CtlWCNGrid();
        grid.setColumns(new Class[] { DocDACCollegatiMaster.class, DocDACCollegatiMaster.class }, new CtlGridColumnDescriptor[] {
            new CtlGridColumnDescriptor("Oggetto", "oggetto"), new CtlGridColumnDescriptor("Anno", "anno").setRootObjectIndex(1)});
        grid.setRows(Arrays.asList((Object) new Object[] { master(2025, "Primo"), master(2026, "Secondo") }));

        assertEquals("Primo", String.valueOf(grid.getModel().getValueAt(0, 0)));
        assertEquals("2026", String.valueOf(grid.getModel().getValueAt(0, 1)));
    }

    private static DocDACCollegatiMaster master(int anno, String oggetto) {
        DocDACCollegatiMaster master = new DocDACCollegatiMaster();
        master.setAnno(anno);
        master.setOggetto(oggetto);
        return master;
    }
}
