package it.saga.library.expressions.query;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.CmnService;
import it.saga.library.expressions.ExpQuery;
import it.saga.library.messages.SagaException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableModel;

/**
 * Strumento di interrogazione: mostra il testo di una query HQL (o SQL se contiene la direttiva
 * "--@sql"), la esegue e ne elenca le righe. Con addSelectionButton() il pulsante "Conferma"
 * chiude la finestra con la selezione confermata (isSelectionOk()). La direttiva "--@title:testo"
 * da' il titolo alla finestra.
 */
public class ExpFRMQueryTool extends BsfFRMBaseInternalFrame {

    private final JTextArea txtQuery = new JTextArea(8, 80);
    private final JScrollPane scrQuery = new JScrollPane(txtQuery);
    private final DefaultTableModel model = new DefaultTableModel() {
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };
    private final JTable tblResult = new JTable(model);
    private final JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    private final JSplitPane split;
    private Object[] params;
    private String initialText;
    /**
     * -1 means the query has never run. loadData checks this so it does not overwrite the status
     * bar.
     */
    private int rowCount = -1;

    public ExpFRMQueryTool(String queryText) {
        this(queryText, null);
    }

    public ExpFRMQueryTool(ExpQuery query) {
        this(query.getHQLText(), query.getParams());
        if (query.getDes() != null)
            setTitle(query.getDes());
    }

    private ExpFRMQueryTool(String queryText, Object[] params) {
        this.params = params;
        // A null text becomes "", so the equals tests against initialText in getQuery and
        // executeQuery never see null.
        this.initialText = queryText != null ? queryText : "";
        txtQuery.setText(initialText);
        txtQuery.setCaretPosition(0);
        String title = ExpQueryTools.getCommand(initialText, "title");
        setTitle(title != null ? title : "Query");
        setResizable(true);
        setClosable(true);
        setMaximizable(true);
        setIconifiable(true);
        JButton btnExecute = new JButton("Esegui");
        btnExecute.addActionListener(e -> executeQuery());
        pnlButtons.add(btnExecute);
        split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, scrQuery, new JScrollPane(tblResult));
        split.setResizeWeight(0.5);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(split, BorderLayout.CENTER);
        getContentPane().add(pnlButtons, BorderLayout.NORTH);
        addStatusbarToContentPane();
        setPreferredSize(new Dimension(800, 500));
        pack();
    }

    /** Aggiunge il pulsante "Conferma" che chiude la finestra confermando la selezione. */
    public void addSelectionButton() {
        JButton btnOk = new JButton("Conferma");
        btnOk.addActionListener(e -> {
            setSelectionOk(true);
            closeAction();
        });
        // Index 0 puts "Conferma" before "Esegui" in the right-aligned row.
        pnlButtons.add(btnOk, 0);
        pnlButtons.revalidate();
    }

    /** Mostra o nasconde il testo della query (resta solo l'elenco delle righe). */
    public void setQueryVisible(boolean visible) {
        scrQuery.setVisible(visible);
        // A divider at 0.0 gives the whole height to the results when the text is hidden.
        split.setDividerLocation(visible ? 0.3 : 0.0);
        split.revalidate();
    }

    public String getQueryText() {
        return txtQuery.getText();
    }

    /** La query del testo corrente; i parametri iniziali valgono finche' il testo non cambia. */
    public ExpQuery getQuery() {
        String text = getQueryText();
        if (text == null || ExpQueryTools.removeHQLComments(text).length() == 0)
            return null;
        ExpQuery q = ExpQuery.parse(text);
        // The initial parameters belong only to the initial text's "?" placeholders. After any
        // edit, the query has no parameters.
        if (text.equals(initialText))
            q.setParams(params);
        return q;
    }

    /** Numero di righe dell'ultima esecuzione (0 se in errore), -1 se la query non e' ancora stata eseguita. */
    public int getRowCount() {
        return rowCount;
    }

    /** All'apertura la barra di stato resta col conteggio di una query gia' eseguita. */
    protected void loadData() {
        // open() runs executeQuery before openForm, so by the time the form opens rowCount is
        // already set. Skipping the base load here keeps the "N righe" message.
        if (rowCount < 0)
            super.loadData();
    }

    /** Esegue la query e ne mostra le righe; un errore e' mostrato all'utente. */
    public void executeQuery() {
        String text = getQueryText();
        Object[] p = text.equals(initialText) ? params : null;
        // The directive is found anywhere in the text, regardless of case, even inside a string
        // literal.
        boolean sql = text.toLowerCase().contains("--@sql");
        // All "--" comments, including the directives, are stripped before the statement is sent.
        String statement = ExpQueryTools.removeHQLComments(text);
        setWaitCursor(true);
        try {
            List rows = sql ? CmnService.readCollectionSQL(statement, p) : CmnService.executeQuery(statement, p);
            showRows(rows);
            // The count is set only after showRows succeeds. On a SagaException the table is
            // emptied and 0 is shown. Other exceptions propagate, and finally still writes the
            // previous count.
            rowCount = rows.size();
        } catch (SagaException ex) {
            model.setRowCount(0);
            rowCount = 0;
            ex.show(this);
        } finally {
            setStatusMessage(rowCount + " righe");
            setWaitCursor(false);
        }
    }

    private void showRows(List rows) {
        // There is always at least one column, so an empty result still shows a header.
        int cols = 1;
        for (Object r : rows) {
            if (r instanceof Object[])
                cols = Math.max(cols, ((Object[]) r).length);
        }
        String[] names = new String[cols];
        String select = ExpQuery.parse(ExpQueryTools.removeHQLComments(getQueryText())).getSelectClause();
        // Six is the length of "select". Example: "select a.x as Nome_Cliente, count(*)" gives the
        // headers "Nome Cliente" and "count(*)".
        String[] items = select.length() > 6 ? ExpQueryTools.splitSelectColumns(select.substring(6).trim()) : new String[0];
        for (int c = 0; c < cols; c++) {
            String name = c < items.length ? items[c] : "Colonna " + (c + 1);
            // The last " as " wins, so an alias inside a function call before it is ignored.
            int as = name.toLowerCase().lastIndexOf(" as ");
            names[c] = as >= 0 ? name.substring(as + 4).trim().replace('_', ' ') : name;
        }
        // Resetting the data vector with no rows rebuilds the columns first. Rows that are not
        // arrays then become one-cell rows.
        model.setDataVector(new Object[0][], names);
        for (Object r : rows)
            model.addRow(r instanceof Object[] ? (Object[]) r : new Object[] {r});
    }

    /** Apre lo strumento sopra parent ed esegue subito la query. */
    public static void showQuery(BsfFRMBaseInternalFrame parent, String queryText) {
        open(parent, new ExpFRMQueryTool(queryText));
    }

    public static void showQuery(BsfFRMBaseInternalFrame parent, ExpQuery query) {
        open(parent, new ExpFRMQueryTool(query));
    }

    private static void open(BsfFRMBaseInternalFrame parent, ExpFRMQueryTool frm) {
        frm.executeQuery();
        parent.openForm(frm);
    }
}
