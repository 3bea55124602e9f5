package it.saga.library.controls;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/** List renderer that shows a CtlComboBoxElement by its description and icon. */
public class CtlListCellRenderer extends DefaultListCellRenderer {
    /** Text shown in place of the entries of a reserved list. */
    public static final String RESERVED_TEXT = "*** riservato ***";
    private boolean reserved;

    public boolean isReserved() {
        return reserved;
    }

    /** A reserved list shows a mask in place of its entries. */
    public void setReserved(boolean reserved) {
        this.reserved = reserved;
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                                                  boolean cellHasFocus) {
        // The mask hides every non-null value, combo elements included. Null still falls through
        // to the blank cell below.
        if (reserved && value != null) {
            return super.getListCellRendererComponent(list, RESERVED_TEXT, index, isSelected, cellHasFocus);
        }
        if (value instanceof CtlComboBoxElement) {
            CtlComboBoxElement el = (CtlComboBoxElement) value;
            // A space rather than empty text, so the cell keeps a line's height.
            super.getListCellRendererComponent(list, el.getComboDescription() == null ? " " : el.getComboDescription(),
                    index, isSelected, cellHasFocus);
            // Set after the super call, which clears the icon when the value is not an Icon.
            setIcon(el.getIcon());
            return this;
        }
        return super.getListCellRendererComponent(list, value == null ? " " : value, index, isSelected, cellHasFocus);
    }
}
