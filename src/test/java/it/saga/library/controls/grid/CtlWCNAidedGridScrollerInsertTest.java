/*
 * Builds an aided grid scroller with one column and automatic row insert switched off, and lays it
 * out at a fixed size. It checks that a point in the empty area reaches the grid itself, and that
 * the action bound to Ctrl+Insert asks the listeners for a new row and adds exactly one.
 */
package it.saga.library.controls.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import it.saga.library.controls.grid.event.CtlGridRowValueVetoableEvent;
import it.saga.library.controls.grid.listener.CtlGridRowValueAdapter;
import it.saga.library.documentiCollegati.DocDACCollegatiMaster;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class CtlWCNAidedGridScrollerInsertTest {

    @Test
    public void aClickInAnEmptyGridReachesTheGridAndCtrlInsAsksANewRow() throws Exception {
        System.setProperty("java.awt.headless", "true");
        CtlWCNAidedGridScroller scroller = new CtlWCNAidedGridScroller("East");
        scroller.setColumns(DocDACCollegatiMaster.class, new CtlGridColumnDescriptor[] {new CtlGridColumnDescriptor("Oggetto", "oggetto", 200, false)});
        scroller.setAutoRowInsertEnabled(false);
        List<Object> asked = new ArrayList<Object>();
        scroller.addGridRowValueListener(new CtlGridRowValueAdapter() {
            public void rowAdding(CtlGridRowValueVetoableEvent e) {
                asked.add(e.getNewRowObject());
            }
        });
        // In headless mode nothing lays the components out. So the size is set here and layout
        // runs down the tree by hand; without this every child would keep a zero size and the hit
        // test below would not find the grid.
        scroller.setSize(480, 100);
        layout(scroller);

        CtlWCNGrid grid = scroller.getGrid();
        // The point 150,70 lies inside the 480 by 100 scroller, below where any row would be, so
        // the grid must fill that area for the point to land on it.
        Component clicked = SwingUtilities.getDeepestComponentAt(scroller, 150, 70);
        assertSame(grid, clicked);

        // The binding is looked up in the map that applies when a descendant has focus, and its
        // action is run directly, as a key press would run it.
        Object key = grid.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
            .get(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, InputEvent.CTRL_DOWN_MASK));
        grid.getActionMap().get(key).actionPerformed(new ActionEvent(grid, ActionEvent.ACTION_PERFORMED, null));
        assertEquals(1, asked.size());
        assertEquals(1, grid.getRowCount());
    }

    /**
     * Lays out c and then each of its descendants, parents first, because a parent's doLayout sets
     * the sizes its children then lay out with.
     */
    private static void layout(Component c) {
        if (!(c instanceof Container)) return;
        ((Container) c).doLayout();
        for (Component child : ((Container) c).getComponents()) layout(child);
    }
}
