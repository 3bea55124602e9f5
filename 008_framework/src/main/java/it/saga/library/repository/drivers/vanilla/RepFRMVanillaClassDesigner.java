/*
 * An internal frame that lists every vanilla class by name and, for the selected one, its
 * attributes in pkid order. It has dialogs that create a class or an attribute. Every read and
 * save goes through the vanilla repository bean with the client session. After a save, the
 * affected view is reloaded from the bean rather than patched locally. Errors from the bean or
 * from the remote call are shown on the frame instead of being passed on.
 */
package it.saga.library.repository.drivers.vanilla;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.messages.SagaException;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.rmi.RemoteException;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 * Designs the document classes of the vanilla driver: the classes on the left, the attributes of
 * the selected one on the right; new classes and attributes are stored at once.
 */
public class RepFRMVanillaClassDesigner extends BsfFRMBaseInternalFrame {

    /**
     * Labels indexed by value type: positions 0 to 3 match the stored type code, so the combo
     * index is saved directly as the type.
     */
    private static final String[] TYPES = {"intero", "decimale", "data", "testo"};

    private final DefaultListModel<RepDACVanillaClass> classes = new DefaultListModel<RepDACVanillaClass>();
    private final JList<RepDACVanillaClass> lstClasses = new JList<RepDACVanillaClass>(classes);
    /**
     * A read-only table: cells cannot be edited in place, so changes happen only through the
     * dialogs.
     */
    private final DefaultTableModel attributes = new DefaultTableModel(new Object[] {"Nome", "Descrizione", "Tipo", "Note"}, 0) {
        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };

    public RepFRMVanillaClassDesigner() {
        setTitle("Classi di documento");
        setClosable(true);
        setResizable(true);
        setMaximizable(true);
        setSize(700, 450);
        JButton btnNewClass = new JButton("Nuova classe");
        JButton btnNewAttr = new JButton("Nuovo attributo");
        btnNewClass.addActionListener(e -> newClass());
        btnNewAttr.addActionListener(e -> newAttribute());
        lstClasses.addListSelectionListener(e -> {
            // Ignores intermediate selection events, so the attributes are queried once for each
            // completed selection change.
            if (!e.getValueIsAdjusting()) showAttributes();
        });
        JPanel buttons = new JPanel();
        buttons.add(btnNewClass);
        buttons.add(btnNewAttr);
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(lstClasses), new JScrollPane(new JTable(attributes)));
        split.setDividerLocation(220);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(split, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Fills the list at construction, so the frame opens already populated.
        loadClasses();
    }

    private RepBLGVanillaRepository blg() throws SagaException {
        return RepVanillaUtils.getBLG();
    }

    private void loadClasses() {
        try {
            // Cleared before the query, so after a failure the list stays empty rather than
            // showing stale classes.
            classes.clear();
            // Unlike readVanillaClasses, this query has no filter, so abstract classes are listed
            // too.
            List l = blg().readCollection(AutCFGClientSession.getUserSession(), "from RepDACVanillaClass c order by c.name", new Object[0]).getList();
            for (Object o : l) classes.addElement((RepDACVanillaClass) o);
        } catch (SagaException ex) {
            ex.show(this);
        } catch (RemoteException ex) {
            new SagaException(ex).show(this);
        }
    }

    private void showAttributes() {
        // Empties the table first, so a deselection or a failed read leaves no rows from the
        // previous class.
        attributes.setRowCount(0);
        RepDACVanillaClass c = lstClasses.getSelectedValue();
        if (c == null) return;
        try {
            List l = blg().readCollection(AutCFGClientSession.getUserSession(), "from RepDACVanillaClassAttr a where a.idClass = ? order by a.pkid", new Object[] {c.getPkid()}).getList();
            for (Object o : l) {
                RepDACVanillaClassAttr a = (RepDACVanillaClassAttr) o;
                int t = a.getValueType();
                // A type outside 0..3 is shown as its number (7 appears as "7") instead of failing
                // on the array index.
                attributes.addRow(new Object[] {a.getName(), a.getDescription(), t >= 0 && t < TYPES.length ? TYPES[t] : "" + t, a.getNote()});
            }
        } catch (SagaException ex) {
            ex.show(this);
        } catch (RemoteException ex) {
            new SagaException(ex).show(this);
        }
    }

    private void newClass() {
        JTextField name = new JTextField(20);
        JTextField des = new JTextField(30);
        JPanel p = new JPanel(new GridLayout(0, 2));
        p.add(new JLabel("Nome"));
        p.add(name);
        p.add(new JLabel("Descrizione"));
        p.add(des);
        if (JOptionPane.showConfirmDialog(this, p, "Nuova classe", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) return;
        // A cancelled dialog or a blank name stores nothing; the description may be empty and is
        // then stored as an empty string.
        if (name.getText().trim().length() == 0) return;
        try {
            // New classes are concrete and have no parent.
            RepDACVanillaClass c = new RepDACVanillaClass(name.getText().trim(), des.getText().trim(), null, false);
            c.setCreated();
            blg().save(AutCFGClientSession.getUserSession(), c);
            loadClasses();
        } catch (SagaException ex) {
            ex.show(this);
        } catch (RemoteException ex) {
            new SagaException(ex).show(this);
        }
    }

    private void newAttribute() {
        RepDACVanillaClass c = lstClasses.getSelectedValue();
        if (c == null) return;
        JTextField name = new JTextField(20);
        JTextField des = new JTextField(30);
        JTextField note = new JTextField(30);
        JComboBox<String> type = new JComboBox<String>(TYPES);
        // Index 3 preselects text, the same default that RepDACVanillaClassAttr uses.
        type.setSelectedIndex(3);
        JPanel p = new JPanel(new GridLayout(0, 2));
        p.add(new JLabel("Nome"));
        p.add(name);
        p.add(new JLabel("Descrizione"));
        p.add(des);
        p.add(new JLabel("Tipo"));
        p.add(type);
        p.add(new JLabel("Note"));
        p.add(note);
        if (JOptionPane.showConfirmDialog(this, p, "Nuovo attributo di " + c, JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) return;
        if (name.getText().trim().length() == 0) return;
        try {
            // An empty note becomes null, whereas an empty description stays an empty string.
            RepDACVanillaClassAttr a = new RepDACVanillaClassAttr(name.getText().trim(), des.getText().trim(),
                    note.getText().trim().length() == 0 ? null : note.getText().trim(), Integer.valueOf(type.getSelectedIndex()));
            // The selected class's pkid links the attribute, which satisfies the classRequired
            // check in validate.
            a.setIdClass(c.getPkid());
            a.setCreated();
            blg().save(AutCFGClientSession.getUserSession(), a);
            // Reloads only the attribute table; the class list does not change.
            showAttributes();
        } catch (SagaException ex) {
            ex.show(this);
        } catch (RemoteException ex) {
            new SagaException(ex).show(this);
        }
    }
}
