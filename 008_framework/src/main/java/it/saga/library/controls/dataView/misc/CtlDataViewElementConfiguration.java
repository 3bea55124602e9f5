/*
 * Display flags of one data view element. Both are true by default, so a fresh instance shows the
 * element.
 */
package it.saga.library.controls.dataView.misc;

import java.io.Serializable;

/** How an element of a data view is shown: visible, printable. */
public class CtlDataViewElementConfiguration implements Serializable {
    private boolean visible = true;
    private boolean printable = true;

    public boolean isVisible() {
        return visible;
    }

    /**
     * Setters return this so calls can be chained. CtlFRMDataView skips elements whose visible
     * flag is false.
     */
    public CtlDataViewElementConfiguration setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public boolean isPrintable() {
        return printable;
    }

    public CtlDataViewElementConfiguration setPrintable(boolean printable) {
        this.printable = printable;
        return this;
    }
}
