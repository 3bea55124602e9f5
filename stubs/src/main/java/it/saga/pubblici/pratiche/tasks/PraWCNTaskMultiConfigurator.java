// Stand-in for the case-files application (it.saga.pubblici.pratiche.tasks); not part of this project.
package it.saga.pubblici.pratiche.tasks;

import it.saga.library.baseForms.BsfPanel;
import it.saga.library.messages.SagaException;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Editor of the task list of a task action, kept as XML
 * (&lt;steps&gt;&lt;step des=".." obbligatorio=".." model_id=".." doc_obbligatorio=".." note=".."/&gt;...&lt;/steps&gt;).
 * Optional tasks (attivitaFacoltative) are never compulsory.
 */
public class PraWCNTaskMultiConfigurator extends BsfPanel {
    private final PraTaskFactory taskFactory;
    private final String configWrapperName;
    private final boolean attivitaFacoltative;
    private final List<String[]> rows = new ArrayList<String[]>();
    private final StepsModel model = new StepsModel();

    public PraWCNTaskMultiConfigurator(PraTaskFactory taskFactory, String configWrapperName, boolean attivitaFacoltative) {
        super(new BorderLayout());
        this.taskFactory = taskFactory;
        this.configWrapperName = configWrapperName;
        this.attivitaFacoltative = attivitaFacoltative;
        add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
        JPanel buttons = new JPanel();
        JButton add = new JButton("Aggiungi");
        add.addActionListener(e -> {
            rows.add(new String[]{"", "false", "", "false", ""});
            model.fireTableDataChanged();
        });
        JButton del = new JButton("Rimuovi ultima");
        del.addActionListener(e -> {
            if (!rows.isEmpty()) rows.remove(rows.size() - 1);
            model.fireTableDataChanged();
        });
        buttons.add(add);
        buttons.add(del);
        add(buttons, BorderLayout.SOUTH);
    }

    public PraTaskFactory getTaskFactory() {
        return taskFactory;
    }

    public String getConfigWrapperName() {
        return configWrapperName;
    }

    /** Loads the task list from its XML (the tasks are parsed by the module's factory). */
    public void setConfig(String config) throws SagaException {
        rows.clear();
        if (config != null && config.trim().length() > 0)
            for (PraDACTask t : taskFactory.parseXml(config))
                rows.add(new String[]{t.getDes(), String.valueOf(Boolean.TRUE.equals(t.getFlgObbligatorio())), t.getModelId() == null ? "" : t.getModelId(),
                                      String.valueOf(Boolean.TRUE.equals(t.getFlgDocObbligatorio())), t.getNote() == null ? "" : t.getNote()});
        model.fireTableDataChanged();
    }

    public String getConfig() {
        StringBuilder sb = new StringBuilder("<steps>");
        for (String[] r : rows) {
            sb.append("<step des=\"").append(esc(r[0])).append("\" obbligatorio=\"").append(attivitaFacoltative ? "false" : r[1])
              .append("\" model_id=\"").append(esc(r[2])).append("\" doc_obbligatorio=\"").append(r[3])
              .append("\" note=\"").append(esc(r[4])).append("\"/>");
        }
        return sb.append("</steps>").toString();
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }

    private class StepsModel extends AbstractTableModel {
        private final String[] cols = {"Descrizione", "Obbligatoria", "Modello", "Documento obbligatorio", "Note"};

        public int getRowCount() {
            return rows.size();
        }

        public int getColumnCount() {
            return cols.length;
        }

        public String getColumnName(int c) {
            return cols[c];
        }

        public boolean isCellEditable(int r, int c) {
            return !(c == 1 && attivitaFacoltative);
        }

        public Object getValueAt(int r, int c) {
            return rows.get(r)[c];
        }

        public void setValueAt(Object v, int r, int c) {
            rows.get(r)[c] = v == null ? "" : v.toString();
        }
    }
}
