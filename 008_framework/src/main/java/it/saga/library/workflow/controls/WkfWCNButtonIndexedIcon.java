/*
 * Data-bound button whose value is an icon index. Clicking opens a modal list of every icon from
 * WkfIndexedIcons.getAll; on OK with a selection, the list position goes through setValue, which
 * stores it as an Integer and shows WkfIndexedIcons.get for that index on the button. dataField is
 * only stored and returned here.
 */
package it.saga.library.workflow.controls;

import it.saga.library.controls.CtlDataBoundControl;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.workflow.indexedicons.WkfIndexedIcon;
import it.saga.library.workflow.indexedicons.WkfIndexedIcons;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Pulsante che mostra un'icona del catalogo {@link WkfIndexedIcons}; il valore (Integer) e'
 * l'indice dell'icona, che si sceglie da un elenco premendo il pulsante.
 */
public class WkfWCNButtonIndexedIcon extends CtlWCNButton implements CtlDataBoundControl {
    private String dataField;
    private Integer value;

    public WkfWCNButtonIndexedIcon() {
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                chooseIcon();
            }
        });
    }

    private void chooseIcon() {
        // The stored value is a position in this array, so the order getAll returns is what the
        // index refers to.
        final WkfIndexedIcon[] icons = WkfIndexedIcons.getAll();
        JList list = new JList(icons);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setLayoutOrientation(JList.HORIZONTAL_WRAP);
        // With HORIZONTAL_WRAP, a row count of -1 fits as many icons per row as the width allows.
        list.setVisibleRowCount(-1);
        list.setCellRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList l, Object v, int index, boolean sel, boolean focus) {
                // Passing null as the value leaves the default renderer with no text; the icon is
                // set afterwards, so every element must be a WkfIndexedIcon.
                super.getListCellRendererComponent(l, null, index, sel, focus);
                setIcon((WkfIndexedIcon) v);
                return this;
            }
        });
        // Preselects the current icon; JList ignores an index at or beyond the list size.
        if (value != null) {
            list.setSelectedIndex(value.intValue());
        }
        JScrollPane sp = new JScrollPane(list);
        sp.setPreferredSize(new java.awt.Dimension(360, 240));
        // Cancel, or OK with nothing selected, leaves the value unchanged; this dialog cannot
        // reset the value to null.
        if (JOptionPane.showConfirmDialog(this, sp, "Icona", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION
                && list.getSelectedIndex() >= 0) {
            setValue(Integer.valueOf(list.getSelectedIndex()));
        }
    }

    public String getDataField() {
        return dataField;
    }

    public void setDataField(String dataField) {
        this.dataField = dataField;
    }

    public Object getValue() {
        return value;
    }

    /** Imposta l'indice (Integer o altro numero; null = nessuna icona). */
    public void setValue(Object value) {
        // Any Number is narrowed to int: Long 3 gives 3 and Double 2.7 gives 2; a non-Number value
        // throws ClassCastException.
        this.value = value != null ? Integer.valueOf(((Number) value).intValue()) : null;
        setIcon(this.value != null ? WkfIndexedIcons.get(this.value.intValue()) : null);
    }
}
