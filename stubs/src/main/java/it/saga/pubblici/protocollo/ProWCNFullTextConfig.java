// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.controls.CtlDataBoundControl;
import it.saga.library.controls.ValueChangedEvent;
import it.saga.library.controls.ValueChangedListener;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * The switch of word search on one text column (index, table, column given by init). Its value
 * is whether the search is on; the tooltip names the column and the index it needs.
 */
public class ProWCNFullTextConfig extends JPanel implements CtlDataBoundControl {
    private final JCheckBox chk = new JCheckBox();
    private final List<ValueChangedListener> listeners = new ArrayList<ValueChangedListener>();
    private String dataField;
    private String indexName;
    private String tableName;
    private String columnName;

    public ProWCNFullTextConfig() {
        super(new BorderLayout());
        add(chk, BorderLayout.CENTER);
        chk.addActionListener(e -> fire(!chk.isSelected(), chk.isSelected(), true));
    }

    /** The index, table and column the switch is about. */
    public void init(String indexName, String tableName, String columnName) {
        this.indexName = indexName;
        this.tableName = tableName;
        this.columnName = columnName;
        chk.setToolTipText("Ricerca per parole su " + tableName + "." + columnName + " (indice " + indexName + ")");
    }

    public String getIndexName() {
        return indexName;
    }

    public String getTableName() {
        return tableName;
    }

    public String getColumnName() {
        return columnName;
    }

    private void fire(boolean oldValue, boolean newValue, boolean user) {
        ValueChangedEvent ev = new ValueChangedEvent(this, Boolean.valueOf(oldValue), Boolean.valueOf(newValue), user);
        for (ValueChangedListener l : new ArrayList<ValueChangedListener>(listeners))
            l.valueChanged(ev);
    }

    public Object getValue() {
        return Boolean.valueOf(chk.isSelected());
    }

    public void setValue(Object value) {
        boolean old = chk.isSelected();
        boolean v = Boolean.TRUE.equals(value);
        chk.setSelected(v);
        if (old != v)
            fire(old, v, false);
    }

    public boolean isSelected() {
        return chk.isSelected();
    }

    public void setSelected(boolean selected) {
        setValue(Boolean.valueOf(selected));
    }

    public String getText() {
        return chk.getText();
    }

    public void setText(String text) {
        chk.setText(text);
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        chk.setEnabled(enabled);
    }

    public String getDataField() {
        return dataField;
    }

    public void setDataField(String dataField) {
        this.dataField = dataField;
    }

    public void addValueChangedListener(ValueChangedListener l) {
        listeners.add(l);
    }
}
