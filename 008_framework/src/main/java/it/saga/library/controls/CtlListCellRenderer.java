package it.saga.library.controls;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/** List renderer that shows a CtlComboBoxElement by its description and icon. */
public class CtlListCellRenderer extends DefaultListCellRenderer {
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                                                  boolean cellHasFocus) {
        if (value instanceof CtlComboBoxElement) {
            CtlComboBoxElement el = (CtlComboBoxElement) value;
            super.getListCellRendererComponent(list, el.getComboDescription() == null ? " " : el.getComboDescription(),
                    index, isSelected, cellHasFocus);
            setIcon(el.getIcon());
            return this;
        }
        return super.getListCellRendererComponent(list, value == null ? " " : value, index, isSelected, cellHasFocus);
    }
}
