package it.saga.library.baseForms;

import it.saga.library.controls.CtlDataBoundControl;

/**
 * A panel that is itself a control bound to a field of the data source of its form; the subclass
 * gives its value (getValue / setValue).
 */
public abstract class BsfDataBoundPanel extends BsfPanel implements CtlDataBoundControl {

    /**
     * Name of the data source field this panel's value is read from and written to.
     */
    private String dataField;

    public String getDataField() {
        return dataField;
    }

    public void setDataField(String dataField) {
        this.dataField = dataField;
    }
}
