/*
 * Internal frame that lists the rows of a data source in a read-only grid and lets the user pick
 * one row or, when enabled, several. Confirming by Ok or by double click stores the grid's
 * selected objects in result and disposes the frame; cancelling sets result to null. Callers read
 * the outcome afterwards through getSelectedObject and getSelectedObjects, which turn a cancelled
 * or empty choice into null or an empty list.
 */
package it.saga.library.controls;

import it.saga.library.messages.SagaException;
import it.saga.library.baseForms.BsfActions;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.controls.grid.CtlWCNGridScroller;
import it.saga.library.controls.grid.datasource.CtlGridDataSource;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

/**
 * Frame to choose one row (or several) of the rows of a data source: the user selects and confirms
 * (button or double click); getSelectedObject(s) give the rows chosen, null/empty if cancelled.
 */
public class CtlFRMGridChooser extends BsfFRMBaseInternalFrame {
    protected final CtlWCNGridScroller grid = new CtlWCNGridScroller();
    protected final CtlWCNButton btnOk = new CtlWCNButton(BsfActions.OK, CtlWCNButton.STYLE_DIALOG);
    protected final CtlWCNButton btnCancel = new CtlWCNButton(BsfActions.CANCEL, CtlWCNButton.STYLE_DIALOG);
    private List result;

    public CtlFRMGridChooser(CtlGridDataSource dataSource, String title) {
        super();
        setTitle(title);
        setResizable(true);
        setClosable(true);
        setSize(500, 300);
        grid.setEditable(false);
        grid.setAutoRowInsertEnabled(false);
        grid.getGrid().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        try {
            grid.setDataSource(dataSource);
        } catch (SagaException e) {
            // the chooser opens empty: the reason is shown
            e.show(this);
        }
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(btnOk);
        buttons.add(btnCancel);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(grid, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        btnOk.addActionListener(e -> confirm());
        btnCancel.addActionListener(e -> cancel());
        grid.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // A double click confirms only when a row is selected and Ok is both enabled and
                // visible. Read-only mode, which hides Ok, or a disabled Ok therefore blocks this
                // shortcut too.
                if (e.getClickCount() == 2 && grid.getSelectedRow() >= 0 && btnOk.isEnabled() && btnOk.isVisible()) confirm();
            }
        });
        // Preselecting the first row lets Ok confirm at once, since confirm ignores the press
        // while no row is selected.
        if (grid.getRowCount() > 0) grid.setSelectedRow(0);
    }

    public CtlWCNGridScroller getGrid() {
        return grid;
    }

    public void setMultipleSelectionEnable(boolean enabled) {
        grid.getGrid().setSelectionMode(enabled ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
                : ListSelectionModel.SINGLE_SELECTION);
    }

    /** In read-only mode the rows are only shown: there is nothing to confirm. */
    public void setReadOnly(boolean readOnly) {
        super.setReadOnly(readOnly);
        btnOk.setVisible(!readOnly);
    }

    public void enableOkButton() {
        btnOk.setEnabled(true);
    }

    protected void confirm() {
        // Ok with no selection does nothing, and the frame stays open.
        if (grid.getSelectedRow() < 0) return;
        result = grid.getSelectedObjects();
        setSelectionOk(true);
        dispose();
    }

    protected void cancel() {
        result = null;
        setSelectionOk(false);
        dispose();
    }

    public Object getSelectedObject() {
        return result == null || result.isEmpty() ? null : result.get(0);
    }

    public List getSelectedObjects() {
        // When nothing was confirmed, a new empty list is returned, so callers can iterate without
        // a null check. A confirmed result is returned as the grid gave it.
        return result == null ? new java.util.ArrayList() : result;
    }
}
