/*
 * Wraps the scroller's grid with a toolbar of buttons and Ctrl key bindings that call the grid's
 * row operations: new row, delete, undo, selection and, through the nested toolbar, moving the
 * selected row. The constructor builds each button through init, places the toolbar with
 * setToolbarLocation, binds the keys on the grid, and adds selection and model listeners. Those
 * listeners call refreshAid, so the enabled buttons follow the grid's state. Setters that change
 * what the grid allows call the grid's own setter first and then refreshAid. The typed getters
 * only cast the untyped rows of the superclass to T.
 */
package it.saga.library.controls.grid;

import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNToolBarEmpty;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

/**
 * Grid scroller with a toolbar of aids beside the grid: new row, delete row, undo row, undo cell,
 * select all/none/invert. Ctrl+Ins adds a row, Ctrl+Del deletes the selected rows.
 */
public class CtlWCNAidedGridScroller<T> extends CtlWCNGridScroller {
    /** The toolbar of the aids, with the buttons that move the selected row up and down. */
    public class Aid extends CtlWCNToolBarEmpty {
        private final CtlWCNButton btnMoveUp = new CtlWCNButton("\u25B2");
        private final CtlWCNButton btnMoveDown = new CtlWCNButton("\u25BC");

        Aid() {
            super(JToolBar.VERTICAL);
            btnMoveUp.setToolTipText("Sposta su");
            btnMoveDown.setToolTipText("Sposta giu'");
            btnMoveUp.addActionListener(e -> move(-1));
            btnMoveDown.addActionListener(e -> move(1));
            // The move buttons are built hidden and are not on the toolbar yet;
            // setMoveButtonsVisible adds them the first time they are shown.
            btnMoveUp.setVisible(false);
            btnMoveDown.setVisible(false);
        }

        /**
         * Goes through the grid's swapRows, so swap listeners may veto, and the selection follows
         * only when the swap happened. Row 0 with delta -1 gives -1, and the last row with delta
         * +1 reaches getRowCount; both return without a swap.
         */
        private void move(int delta) {
            int r = grid.getSelectedRow();
            if (r < 0 || r + delta < 0 || r + delta >= grid.getRowCount()) return;
            // The grid's swap fires a data-changed event, which clears the JTable selection, so
            // the moved row is selected again here.
            if (grid.swapRows(r, r + delta)) grid.setSelectedRow(r + delta);
        }

        public CtlWCNButton getMoveUpButton() {
            return btnMoveUp;
        }

        public CtlWCNButton getMoveDownButton() {
            return btnMoveDown;
        }

        /** Shows the buttons that move the selected row up and down. */
        public void setMoveButtonsVisible(boolean visible) {
            // The parent check adds the separator and the buttons only once; later calls just
            // change visibility, so repeated calls never add a second separator.
            if (visible && btnMoveUp.getParent() == null) {
                addSeparator();
                add(btnMoveUp);
                add(btnMoveDown);
            }
            btnMoveUp.setVisible(visible);
            btnMoveDown.setVisible(visible);
        }

        /**
         * Listeners added here also hear the swaps made by the move buttons, because move goes
         * through grid.swapRows.
         */
        public void addRowSwapListener(it.saga.library.controls.grid.listener.CtlGridRowSwapListener l) {
            grid.addGridRowSwapListener(l);
        }
    }

    private final Aid aid = new Aid();
    private final CtlWCNButton btnNewRow = new CtlWCNButton(CtlGridImages.rowNew);
    private final CtlWCNButton btnDeleteRow = new CtlWCNButton(CtlGridImages.rowDelete);
    private final CtlWCNButton btnUndoRow = new CtlWCNButton(CtlGridImages.rowUndo);
    private final CtlWCNButton btnUndoCell = new CtlWCNButton(CtlGridImages.cellUndo);
    private final CtlWCNButton btnSelectAll = new CtlWCNButton(CtlGridImages.tableSelectionAll);
    private final CtlWCNButton btnSelectNone = new CtlWCNButton(CtlGridImages.tableSelectionNone);
    private final CtlWCNButton btnSelectInvert = new CtlWCNButton(CtlGridImages.tableSelectionInvert);
    /**
     * Kept so getToolbarLocation can report where the aid is; setToolbarLocation turns null into
     * EAST.
     */
    private String toolbarLocation = BorderLayout.EAST;

    public CtlWCNAidedGridScroller() {
        this(BorderLayout.EAST);
    }

    /** toolbarLocation: BorderLayout.EAST, WEST, NORTH or SOUTH. */
    public CtlWCNAidedGridScroller(String toolbarLocation) {
        this(null, toolbarLocation);
    }

    public CtlWCNAidedGridScroller(CtlWCNLabel label) {
        this(label, BorderLayout.EAST);
    }

    public CtlWCNAidedGridScroller(CtlWCNLabel label, String toolbarLocation) {
        super(label);
        // The order of the init calls is the order of the buttons on the toolbar. The separator
        // below splits the edit buttons from the selection buttons.
        init(btnNewRow, "Nuova riga", e -> executeControlInsAction());
        init(btnDeleteRow, "Elimina le righe selezionate", e -> executeControlDelAction());
        // Acts on the grid's current row; with no selection the grid gets -1, and its undoRow
        // returns false.
        init(btnUndoRow, "Annulla le modifiche alla riga", e -> grid.undoRow(grid.getSelectedRow()));
        init(btnUndoCell, "Annulla l'ultima modifica", e -> grid.undoCell());
        aid.addSeparator();
        init(btnSelectAll, "Seleziona tutto", e -> grid.selectAllRows());
        init(btnSelectNone, "Deseleziona tutto", e -> grid.clearSelection());
        init(btnSelectInvert, "Inverti la selezione", e -> grid.invertSelection());
        // The selection buttons are on the toolbar but hidden; callers show them through their
        // getters.
        btnSelectAll.setVisible(false);
        btnSelectNone.setVisible(false);
        btnSelectInvert.setVisible(false);
        setToolbarLocation(toolbarLocation);
        // Bound with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so the keys work while focus is on the
        // grid or on a cell editor inside it.
        bind(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, InputEvent.CTRL_DOWN_MASK), "ctlInsert",
                this::executeControlInsAction);
        bind(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK),
                "ctlShiftInsert", this::executeControlShiftInsAction);
        bind(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, InputEvent.CTRL_DOWN_MASK), "ctlDelete",
                this::executeControlDelAction);
        // A new selection changes what delete and undo row can act on, and a model change (rows
        // added, deleted or read) can change whether a row is deletable. The last call sets the
        // state before any event.
        grid.getSelectionModel().addListSelectionListener(e -> refreshAid());
        grid.getModel().addTableModelListener(e -> refreshAid());
        refreshAid();
    }

    /**
     * Styles the button, sets its tooltip and action, and appends it to the aid, so the call order
     * fixes the button order.
     */
    private void init(CtlWCNButton b, String tooltip, java.awt.event.ActionListener l) {
        b.applyToolbarIconStyle();
        b.setToolTipText(tooltip);
        b.addActionListener(l);
        aid.add(b);
    }

    /**
     * The name links the key stroke in the input map to the action in the action map; two bindings
     * with the same name would share one action.
     */
    private void bind(KeyStroke ks, String name, Runnable r) {
        grid.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(ks, name);
        grid.getActionMap().put(name, new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                r.run();
            }
        });
    }

    /** Enables the aids that can act now. */
    public void refreshAid() {
        // canEdit gates all four buttons. For delete, the grid's isRowDeletable may call the row
        // and the rowDeleting listeners in test mode, so listener code runs on every selection or
        // model change. The selection and move buttons are not touched here.
        boolean canEdit = grid.isEditable() && !grid.isReadOnly();
        btnNewRow.setEnabled(canEdit && grid.isNewRowInsertEnabled());
        int sel = grid.getSelectedRow();
        btnDeleteRow.setEnabled(canEdit && sel >= 0 && grid.isRowDeletable(sel));
        btnUndoRow.setEnabled(canEdit && sel >= 0);
        btnUndoCell.setEnabled(canEdit);
    }

    /** Ctrl+Ins: a new row. */
    public void executeControlInsAction() {
        // createNewRow returns -1 when the grid is read only or not editable, new rows are off, or
        // a listener vetoes; refreshAid runs either way.
        grid.createNewRow();
        refreshAid();
    }

    /** Ctrl+Shift+Ins: a new row too. */
    public void executeControlShiftInsAction() {
        grid.createNewRow();
        refreshAid();
    }

    /** Ctrl+Del: deletes the selected rows. */
    public void executeControlDelAction() {
        // The grid deletes from the highest selected index down and only the rows it finds
        // deletable, so the lower indexes stay valid while rows are removed.
        grid.deleteSelectedRows();
        refreshAid();
    }

    public void setToolbarLocation(String location) {
        // The aid is taken out first so that it is never in the layout twice when the location
        // changes.
        remove(aid);
        toolbarLocation = location == null ? BorderLayout.EAST : location;
        aid.setOrientation(BorderLayout.NORTH.equals(toolbarLocation) || BorderLayout.SOUTH.equals(toolbarLocation)
                ? JToolBar.HORIZONTAL : JToolBar.VERTICAL);
        // A BorderLayout region holds one component, so with a label on NORTH the label and the
        // aid are stacked in a new panel that takes the NORTH place.
        if (BorderLayout.NORTH.equals(toolbarLocation) && getLabel() != null) {
            remove(getLabel());
            javax.swing.JPanel top = new javax.swing.JPanel(new BorderLayout());
            top.add(getLabel(), BorderLayout.NORTH);
            top.add(aid, BorderLayout.SOUTH);
            add(top, BorderLayout.NORTH);
        } else {
            add(aid, toolbarLocation);
        }
        revalidate();
    }

    public String getToolbarLocation() {
        return toolbarLocation;
    }

    /** The toolbar of the aids (buttons can be added to it). */
    public Aid getAid() {
        return aid;
    }

    public JToolBar getToolBar() {
        return aid;
    }

    public CtlWCNButton getNewRowButton() {
        return btnNewRow;
    }

    public CtlWCNButton getDeleteRowButton() {
        return btnDeleteRow;
    }

    public CtlWCNButton getUndoRowButton() {
        return btnUndoRow;
    }

    public CtlWCNButton getUndoCellButton() {
        return btnUndoCell;
    }

    public CtlWCNButton getSelectAllButton() {
        return btnSelectAll;
    }

    public CtlWCNButton getSelectNoneButton() {
        return btnSelectNone;
    }

    public CtlWCNButton getSelectInvertButton() {
        return btnSelectInvert;
    }

    public void setEditable(boolean editable) {
        super.setEditable(editable);
        refreshAid();
    }

    public void setReadOnly(boolean readOnly) {
        super.setReadOnly(readOnly);
        refreshAid();
    }

    public void setNewRowInsertEnabled(boolean enabled) {
        super.setNewRowInsertEnabled(enabled);
        // Hides the button as well as disabling it, so a feature that is off leaves no button;
        // refreshAid then sets the enabled state.
        btnNewRow.setVisible(enabled);
        refreshAid();
    }

    public void setRowDeleteEnabled(boolean enabled) {
        super.setRowDeleteEnabled(enabled);
        btnDeleteRow.setVisible(enabled);
        refreshAid();
    }

    public void setUndoRowEnabled(boolean enabled) {
        super.setUndoRowEnabled(enabled);
        // Only the visibility changes here; whether the button is enabled still comes from
        // refreshAid.
        btnUndoRow.setVisible(enabled);
    }

    public T getSelectedObject() {
        // The cast to T is unchecked: a row of another class fails only where the caller uses it
        // as T.
        return (T) super.getSelectedObject();
    }

    public T getLoadedRow(int index) {
        return (T) super.getLoadedRow(index);
    }

    public T getRow(int index) throws it.saga.library.messages.SagaException {
        return (T) super.getRow(index);
    }

    public ArrayList<T> getRows() throws it.saga.library.messages.SagaException {
        return super.getRows();
    }

    public ArrayList<T> getLoadedRows() {
        return super.getLoadedRows();
    }

    public ArrayList<T> getSelectedObjects() {
        return super.getSelectedObjects();
    }
}
