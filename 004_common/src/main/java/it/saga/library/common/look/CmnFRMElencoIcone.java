/*
 * Builds an internal frame that lists every public static field of CmnImages whose type is an
 * Icon, found through reflection, in a two-column table showing the image and the field name. The
 * rows are collected once in the constructor, and a read-only anonymous table model serves them.
 */
package it.saga.library.common.look;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;

import java.awt.BorderLayout;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Elenco delle icone comuni (le costanti di CmnImages) con il loro nome, per chi disegna le
 * finestre.
 */
public class CmnFRMElencoIcone extends BsfFRMBaseInternalFrame {

    public CmnFRMElencoIcone() {
        setTitle("Elenco icone");
        final List<Object[]> rows = new ArrayList<Object[]>();
        // getFields returns only public fields, inherited ones included, in no guaranteed order.
        Field[] fields = CmnImages.class.getFields();
        for (int i = 0; i < fields.length; i++) {
            // Subtypes of Icon also pass the type check.
            if (Modifier.isStatic(fields[i].getModifiers()) && Icon.class.isAssignableFrom(fields[i].getType())) {
                try {
                    // get(null) reads the static value, which may be null and then shows an empty
                    // cell.
                    rows.add(new Object[] {fields[i].get(null), fields[i].getName()});
                }
                catch (IllegalAccessException ex) {
                    // public static fields are always readable
                }
            }
        }
        JTable table = new JTable(new AbstractTableModel() {
            public int getRowCount() {
                return rows.size();
            }

            public int getColumnCount() {
                return 2;
            }

            public String getColumnName(int c) {
                return c == 0 ? "Icona" : "Nome";
            }

            // Declaring Icon for column 0 lets JTable use its default icon renderer instead of
            // showing the object's text.
            public Class getColumnClass(int c) {
                return c == 0 ? Icon.class : String.class;
            }

            public Object getValueAt(int r, int c) {
                return rows.get(r)[c];
            }
        });
        // Rows are 36 pixels high, taller than the default, to give the icons room.
        table.setRowHeight(36);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        setSize(420, 600);
    }
}
