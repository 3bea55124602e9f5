package it.saga.library.controls.grid;

import java.io.Serializable;

/** A grid row of loose values (e.g. a query tuple): column i shows value i. */
public class CtlDACGridDynamicRow implements Serializable {
    private final Object[] values;

    public CtlDACGridDynamicRow(Object[] values) {
        // A null array gives an empty row; any other array is kept, not copied, so later changes
        // to it show in the row.
        this.values = values == null ? new Object[0] : values;
    }

    public Object getValue(int index) {
        // An index outside the row reads as null instead of throwing.
        return index >= 0 && index < values.length ? values[index] : null;
    }

    public void setValue(int index, Object value) {
        values[index] = value;
    }

    public int size() {
        return values.length;
    }

    public Object[] getValues() {
        // This is the row's own array, so writing into it changes the row.
        return values;
    }
}
