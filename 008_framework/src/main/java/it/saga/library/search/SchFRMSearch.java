/*
 * Finds the objects of a root class that match a query-by-example object, and shows them in a
 * modal frame where the user picks one or more. searchExt resolves the search info and runs query
 * once before any frame exists. With autoCancel and nothing found, or autoSelect and exactly one
 * found, it returns without a frame. Otherwise it preloads the frame's rows and opens it modal on
 * the parent's form. The rows list is shared by the table model, runSearch (which queries again
 * with the typed text) and confirm (which turns the selected rows into the result).
 */
package it.saga.library.search;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfUtils;
import it.saga.library.common.CmnService;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlGridSortDescriptor;
import it.saga.library.messages.SagaException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * The search form: finds the objects of the class of a query-by-example object (its filled fields
 * among the filter columns, the system criteria, the quick "snif" text over the snif columns) and
 * lets the user choose among them. The static search / searchExt open it as modal to the form of the
 * given parent and return the choice.
 */
public class SchFRMSearch extends BsfFRMBaseInternalFrame {

    /**
     * Alias of the root entity in every generated clause: filters, snif columns, system criteria
     * and sort descriptors all qualify their fields with it.
     */
    private static final String ALIAS = "x";

    private final Object qbe;
    private final SchSearchInfo sinfo;
    private final CtlGridColumnDescriptor[] columns;
    private final JTextField txtSnif = new JTextField();
    private final JTable table = new JTable();
    private final ResultModel model = new ResultModel();
    /**
     * Replaced, never changed in place, by runSearch and searchExt; ResultModel reads it on each
     * call, so each replacement must be followed by fireTableStructureChanged.
     */
    private List rows = new ArrayList();
    /**
     * Stays EVENT_CANCELED with no objects unless confirm runs, so closing with Annulla or the
     * frame's own close reports a cancel.
     */
    private SchSearchResult result = new SchSearchResult(SchSearchResult.EVENT_CANCELED, null, 0);

    public SchFRMSearch(Object qbe, SchSearchInfo sinfo) {
        super();
        this.qbe = qbe;
        this.sinfo = sinfo;
        // View columns first, filter columns as fallback; when both are null the model shows a
        // single unnamed column holding the whole object.
        this.columns = sinfo.getViewColumns() != null ? sinfo.getViewColumns() : sinfo.getFilterColumns();
        jbInit();
    }

    private void jbInit() {
        setTitle(sinfo.getSearchTitle() != null ? sinfo.getSearchTitle() : "Ricerca");
        setSize(sinfo.getPreferredSearchFormSize() != null ? sinfo.getPreferredSearchFormSize() : new Dimension(560, 320));
        JPanel pnlTop = new JPanel(new BorderLayout(4, 4));
        JButton btnSearch = new JButton("Cerca");
        pnlTop.add(new JLabel("Filtro"), BorderLayout.WEST);
        pnlTop.add(txtSnif, BorderLayout.CENTER);
        pnlTop.add(btnSearch, BorderLayout.EAST);
        txtSnif.setText(sinfo.getSnifFilter());
        // The filter bar is hidden when the quick filter is disabled or there are no snif columns,
        // and then nothing in the frame can call runSearch.
        pnlTop.setVisible(sinfo.getQuickFilterMode() != SchSearchInfo.QuickFilterMode.DISABLED
                          && sinfo.getSnifColumns() != null);
        // One listener serves both the button and Enter in the text field.
        ActionListener search = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                runSearch();
            }
        };
        btnSearch.addActionListener(search);
        txtSnif.addActionListener(search);

        table.setModel(model);
        table.setSelectionMode(sinfo.isMultipleSelection() ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
                                                           : ListSelectionModel.SINGLE_SELECTION);
        table.setAutoResizeMode(sinfo.isAutoColumnsResize() ? JTable.AUTO_RESIZE_ALL_COLUMNS : JTable.AUTO_RESIZE_OFF);
        table.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // A double click confirms whatever is selected at that moment; with no selection,
                // confirm does nothing.
                if (e.getClickCount() == 2) {
                    confirm();
                }
            }
        });

        JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton btnOk = new JButton("Conferma");
        JButton btnCancel = new JButton("Annulla");
        btnOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                confirm();
            }
        });
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doDefaultCloseAction();
            }
        });
        pnlButtons.add(btnOk);
        pnlButtons.add(btnCancel);

        getContentPane().add(pnlTop, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        getContentPane().add(pnlButtons, BorderLayout.SOUTH);
    }

    /**
     * With no rows selected it returns, leaving the frame open and the result unchanged.
     */
    private void confirm() {
        int[] selected = table.getSelectedRows();
        if (selected.length == 0) {
            return;
        }
        CdtDACPkBaseClass[] chosen = new CdtDACPkBaseClass[selected.length];
        for (int i = 0; i < selected.length; i++) {
            // Selected view indexes are mapped to model indexes because the table's row order may
            // differ from the order of rows. The cast requires every row to be a
            // CdtDACPkBaseClass.
            chosen[i] = (CdtDACPkBaseClass) rows.get(table.convertRowIndexToModel(selected[i]));
        }
        // foundCount is the number of rows listed, not the number chosen. For example, 2 chosen
        // out of 3 listed gives getResultCount 2 and isFoundUniqueRecord false.
        result = new SchSearchResult(SchSearchResult.EVENT_SELECTED, chosen, rows.size());
        setSelectionOk(true);
        doDefaultCloseAction();
    }

    private void runSearch() {
        // The typed text is stored in sinfo before querying, because query reads the snif text
        // only from there. This also changes the SchSearchInfo the caller passed in.
        sinfo.setSnifFilter(txtSnif.getText());
        try {
            setWaitCursor(true);
            rows = query(qbe, sinfo);
            model.fireTableStructureChanged();
            setStatusMessage(rows.size() + " elementi trovati");
        } catch (SagaException ex) {
            // On failure the previous rows stay listed and the error is shown over this frame; the
            // finally block always restores the cursor.
            ex.show(this);
        } finally {
            setWaitCursor(false);
        }
    }

    public SchSearchResult getSearchResult() {
        return result;
    }

    // ---------------------------------------------------------------- static entry points

    public static Object search(Component parent, Object qbe) throws SagaException {
        return search(parent, qbe, null);
    }

    /** The object the user chose, null when none. */
    public static Object search(Component parent, Object qbe, SchSearchInfo sinfo) throws SagaException {
        return searchExt(parent, qbe, sinfo).getResult();
    }

    public static SchSearchResult searchExt(Component parent, Object qbe) throws SagaException {
        return searchExt(parent, qbe, null);
    }

    public static SchSearchResult searchExt(Component parent, Object qbe, SchSearchInfo sinfo) throws SagaException {
        // Without explicit info, the searched object supplies it under the current user session.
        SchSearchInfo info = sinfo != null ? sinfo : SchSearchInfo.extractSearchInfo(AutCFGClientSession.getUserSession(), qbe);
        // query needs either a root class or a non-null example to name the entity to search.
        if (info.getRootClass() == null && qbe != null) {
            info.setRootClass(qbe.getClass());
        }
        List found = query(qbe, info);
        // With autoCancel and no match, no frame is shown and zero found is reported.
        if (found.isEmpty() && info.isAutoCancel()) {
            return new SchSearchResult(SchSearchResult.EVENT_FOUND_ZERO, null, 0);
        }
        // With autoSelect and exactly one match, that object is returned as chosen and foundCount
        // is 1.
        if (found.size() == 1 && info.isAutoSelect()) {
            return new SchSearchResult(SchSearchResult.EVENT_SELECTED, new CdtDACPkBaseClass[] { (CdtDACPkBaseClass) found.get(0) }, 1);
        }
        SchFRMSearch frm = new SchFRMSearch(qbe, info);
        frm.rows = found;
        frm.model.fireTableStructureChanged();
        // The frame is modal to the form that contains the parent. When there is none, a new bare
        // frame is the owner, and it is used for centring only if it is showing.
        BsfFRMBaseInternalFrame owner = parent != null ? BsfUtils.lookForParentForm(parent) : null;
        if (owner == null) {
            owner = new BsfFRMBaseInternalFrame();
        }
        frm.centerOnFrame(owner.isShowing() ? owner : null);
        owner.openModal(frm);
        // An empty list that was left without confirming reads as zero found rather than
        // cancelled. If the user searched again and confirmed, the selection is returned.
        if (found.isEmpty() && !frm.isSelectionOk()) {
            return new SchSearchResult(SchSearchResult.EVENT_FOUND_ZERO, null, 0);
        }
        return frm.getSearchResult();
    }

    // ---------------------------------------------------------------- query

    /** The objects of the root class matching the example, the system criteria and the snif text. */
    static List query(Object qbe, SchSearchInfo info) throws SagaException {
        Class root = info.getRootClass() != null ? info.getRootClass() : qbe.getClass();
        StringBuilder where = new StringBuilder();
        List<Object> params = new ArrayList<Object>();

        // Filter columns first, view columns as fallback: the reverse of the constructor's choice
        // of displayed columns.
        CtlGridColumnDescriptor[] filters = info.getFilterColumns() != null ? info.getFilterColumns() : info.getViewColumns();
        for (int i = 0; qbe != null && filters != null && i < filters.length; i++) {
            String field = filters[i].getField();
            Object value;
            try {
                // Fields the example cannot provide (IllegalArgumentException) add no condition.
                value = BsfUtils.getFieldValue(qbe, field, true);
            } catch (IllegalArgumentException e) {
                continue;
            }
            // Null and blank values add no condition, so an empty example filters nothing.
            if (value == null || (value instanceof String && ((String) value).trim().length() == 0)) {
                continue;
            }
            and(where);
            // Text is a case-insensitive prefix match. For example, " ros " on field name gives
            // "upper(x.name) like ?" bound to "ROS%". A related object is matched by its pkid, and
            // any other value by equality.
            if (value instanceof String) {
                where.append("upper(").append(ALIAS).append('.').append(field).append(") like ?");
                params.add(((String) value).trim().toUpperCase() + "%");
            } else if (value instanceof CdtDACPkBaseClass) {
                where.append(ALIAS).append('.').append(field).append(".pkid = ?");
                params.add(((CdtDACPkBaseClass) value).getPkid());
            } else {
                where.append(ALIAS).append('.').append(field).append(" = ?");
                params.add(value);
            }
        }

        if (info.getSystemCriteria() != null) {
            and(where);
            where.append('(').append(info.getSystemCriteria().getHQLText(ALIAS)).append(')');
            if (info.getSystemCriteria().getOperatorParams() != null) {
                params.addAll(info.getSystemCriteria().getOperatorParams());
            }
        }

        String snif = info.getSnifFilter();
        CtlGridColumnDescriptor[] snifColumns = info.getSnifColumns();
        if (snif != null && snif.trim().length() > 0 && snifColumns != null && snifColumns.length > 0) {
            String text = snif.trim().toUpperCase();
            String pattern;
            // For "via roma": SNIF_EXACT gives "VIA ROMA" (like with no wildcard),
            // SNIF_STARTS_WITH gives "VIA ROMA%", and every other mode, SNIF_CONTAINS included,
            // gives "%VIA%ROMA%".
            switch (info.getSnifLike()) {
                case SchSearchInfo.SNIF_EXACT:
                    pattern = text;
                    break;
                case SchSearchInfo.SNIF_STARTS_WITH:
                    pattern = text + "%";
                    break;
                default:
                    pattern = "%" + text.replace(' ', '%') + "%";
            }
            and(where);
            where.append('(');
            // The columns are joined by "or", so a match in any one is enough, and the pattern is
            // bound once per placeholder.
            for (int i = 0; i < snifColumns.length; i++) {
                if (i > 0) {
                    where.append(" or ");
                }
                where.append("upper(").append(ALIAS).append('.').append(snifColumns[i].getField()).append(") like ?");
                params.add(pattern);
            }
            where.append(')');
        }

        StringBuilder orderBy = new StringBuilder();
        // The caller's sorting comes first and the safe sorting is appended after it, in a single
        // order-by list.
        CtlGridSortDescriptor[][] sortings = { info.getSorting(), info.getSafeSorting() };
        for (int g = 0; g < sortings.length; g++) {
            for (int i = 0; sortings[g] != null && i < sortings[g].length; i++) {
                orderBy.append(orderBy.length() > 0 ? ", " : "").append(sortings[g][i].toOrderBy(ALIAS));
            }
        }
        // The entity is named by the class's simple name, e.g. "select x from Cls x where ...
        // order by ...". Each clause is left out when it is empty.
        String hql = "select " + ALIAS + " from " + root.getSimpleName() + " " + ALIAS
                     + (where.length() > 0 ? " where " + where : "")
                     + (orderBy.length() > 0 ? " order by " + orderBy : "");
        List result = CmnService.readCollection(hql, params.toArray());
        // A null answer becomes an empty list, so callers can use size and isEmpty without a null
        // check.
        return result != null ? result : new ArrayList();
    }

    private static void and(StringBuilder where) {
        // The separator goes only between clauses, never before the first one.
        if (where.length() > 0) {
            where.append(" and ");
        }
    }

    // ---------------------------------------------------------------- table

    private class ResultModel extends AbstractTableModel {

        public int getRowCount() {
            return rows.size();
        }

        public int getColumnCount() {
            // Without configured columns there is one column showing the whole object.
            return columns != null ? columns.length : 1;
        }

        public String getColumnName(int column) {
            return columns != null ? columns[column].getDescription() : "";
        }

        /** A column of icons (e.g. a folder's) is drawn as icons, not as the text of their image. */
        public Class getColumnClass(int column) {
            // The column type is taken from the first row. Icon values switch the column to
            // JTable's icon renderer; an empty list gives Object.
            Object v = rows.isEmpty() ? null : getValueAt(0, column);
            return v instanceof javax.swing.Icon ? javax.swing.Icon.class : Object.class;
        }

        public Object getValueAt(int row, int column) {
            Object obj = rows.get(row);
            if (columns == null) {
                return obj;
            }
            try {
                return BsfUtils.getFieldValue(obj, columns[column].getField(), true);
            } catch (RuntimeException e) {
                return null;
            }
        }
    }
}
