// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.controls.ValueChangedListener;
import javax.swing.JPanel;

public class ProWCNFullTextConfig extends JPanel {
    public void init(String arg0, String arg1, String arg2) {
        // STUBTODO
    }

    private boolean value;

    public boolean getValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }

    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    private String dataField;

    public String getDataField() {
        return dataField;
    }

    public void setDataField(String dataField) {
        this.dataField = dataField;
    }
    public void addValueChangedListener(ValueChangedListener arg0) {
        // STUBTODO
    }
}
