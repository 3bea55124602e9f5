/*
 * Swing table of the asynchronous process descriptors returned by the server for a fixed filter.
 * rows holds the last fetched array, columns maps visible column positions to indices into
 * ALL_COLUMNS, and the inner model reads both on every call. The table stays empty until refresh
 * is called, and setColumnsVisibility can hide the first two columns.
 */
package it.saga.library.workflow.controls;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfBLGProcessManager;
import it.saga.library.workflow.WkfUtils;
import it.saga.library.workflow.misc.WkfProcessDescriptorsFilter;

import java.awt.BorderLayout;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Elenco dei processi asincroni in esecuzione sul server.
 */
public class WkfWCNProcessDescriptors extends JPanel {

    /** Colonne facoltative da mostrare. */
    public static class SetColumnsVisibilityParams {
        /**
         * Both optional columns are shown by default, which is what the constructor applies.
         */
        private boolean showAppPrefix = true;
        private boolean showContext = true;

        public boolean isShowAppPrefix() { return showAppPrefix; }
        public SetColumnsVisibilityParams setShowAppPrefix(boolean b) { this.showAppPrefix = b; return this; }
        public boolean isShowContext() { return showContext; }
        public SetColumnsVisibilityParams setShowContext(boolean b) { this.showContext = b; return this; }
    }

    /**
     * getValueAt switches on these positions, so reordering this array needs the same change
     * there.
     */
    private static final String[] ALL_COLUMNS = { "Applicazione", "Contesto", "Descrizione", "%", "Utente", "Avvio", "Ultimo agg.", "Interruzione" };

    private final WkfProcessDescriptorsFilter filter;
    /**
     * Maps each visible column to an ALL_COLUMNS index: with the context column hidden it holds 0,
     * 2, 3, 4, 5, 6, 7, and view column 1 shows "Descrizione".
     */
    private final List<Integer> columns = new ArrayList<Integer>();
    /**
     * Starts as an empty array so the model can count rows before the first refresh.
     */
    private WkfBLGProcessManager.ProcessDescriptor[] rows = new WkfBLGProcessManager.ProcessDescriptor[0];
    private final ProcessesModel model = new ProcessesModel();
    private final JTable table = new JTable(model);

    public WkfWCNProcessDescriptors(WkfProcessDescriptorsFilter filter) {
        this.filter = filter;
        setLayout(new BorderLayout());
        add(new JScrollPane(table), BorderLayout.CENTER);
        setColumnsVisibility(new SetColumnsVisibilityParams());
    }

    public void setColumnsVisibility(SetColumnsVisibilityParams params) {
        columns.clear();
        for (int i = 0; i < ALL_COLUMNS.length; i++) {
            // Only indices 0 and 1 can be hidden; every other column is always added.
            if ((i == 0 && !params.isShowAppPrefix()) || (i == 1 && !params.isShowContext())) {
                continue;
            }
            columns.add(Integer.valueOf(i));
        }
        // Column count and names change here, so a structure event is needed for JTable to rebuild
        // its columns.
        model.fireTableStructureChanged();
    }

    /** Rilegge i processi dal server. */
    public void refresh() throws SagaException {
        try {
            // On a RemoteException the previous rows stay in place and the error is rethrown as
            // SagaException.
            rows = WkfUtils.getBLG().getProcessDescriptors(AutCFGClientSession.getUserSession(), filter);
        } catch (RemoteException ex) {
            throw MsgUtils.toSagaException(ex);
        }
        model.fireTableDataChanged();
    }

    /** Processo selezionato (null se nessuno). */
    public WkfBLGProcessManager.ProcessDescriptor getSelectedProcess() {
        int r = table.getSelectedRow();
        // The selected view row is used directly as an index into rows, which holds while no
        // sorter reorders the table; -1 (no selection) gives null.
        return r >= 0 && r < rows.length ? rows[r] : null;
    }

    private class ProcessesModel extends AbstractTableModel {
        public int getRowCount() {
            return rows.length;
        }

        public int getColumnCount() {
            return columns.size();
        }

        public String getColumnName(int column) {
            return ALL_COLUMNS[columns.get(column).intValue()];
        }

        public Object getValueAt(int row, int column) {
            WkfBLGProcessManager.ProcessDescriptor p = rows[row];
            switch (columns.get(column).intValue()) {
                case 0: return p.getAppPrefix();
                case 1: return p.getContext();
                case 2: return p.getDes();
                // The percentage is rounded to a whole number (42.5 gives 43); a null percentage
                // stays null.
                case 3: return p.getPercent() != null ? Long.valueOf(Math.round(p.getPercent().doubleValue())) : null;
                case 4: return p.getUserDescription();
                case 5: return p.getStartTime();
                case 6: return p.getLastUpdate();
                // Index 7: a requested stop takes precedence over stoppable, and a process that is
                // neither shows an empty cell.
                default: return p.isStopRequested() ? "richiesta" : (p.isStoppable() ? "possibile" : "");
            }
        }
    }
}
