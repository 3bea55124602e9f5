package it.saga.library.controls;

/** A control bound to a field (property name) of the data object of its form. */
public interface CtlDataBoundControl {
    public String getDataField();

    public void setDataField(String dataField);

    /**
     * The value as held by the control, apart from the data object's property.
     */
    public Object getValue();

    public void setValue(Object value);
}
