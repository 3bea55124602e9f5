/*
 * An internal frame for one owner class and context. It lists their mappings in a read-only table
 * and adds one mapping at a time. load fills the table from readMetaMapping. add asks for the
 * fields in a dialog, picking the class from every document class, and saves a one-element list
 * with saveMetaMapping. It then calls load again so the table shows the stored state. Bean errors
 * are shown in the frame instead of being thrown.
 */
package it.saga.library.repository.meta.frames;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.drivers.vanilla.RepDACVanillaClass;
import it.saga.library.repository.drivers.vanilla.RepVanillaUtils;
import it.saga.library.repository.meta.RepDACMetaMapping;
import it.saga.library.repository.meta.RepMetaUtils;
import it.saga.library.repository.meta.interfaces.RepMetaOwnerInterface;
import it.saga.library.repository.meta.misc.RepReadMetaMappingParams;
import it.saga.library.repository.meta.misc.RepSaveMetaMappingParams;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/** Shows the mappings of an owner class and context, and adds new ones (name, description, document class, scalar/array). */
public class RepFRMMetaMappingDesigner extends BsfFRMBaseInternalFrame {

    private final RepMetaOwnerInterface.MetaOwnerInfo moi;
    /**
     * No cell can be edited; the table only displays, and new mappings come only from add.
     */
    private final DefaultTableModel model = new DefaultTableModel(new Object[] {"Nome", "Descrizione", "Classe", "Tipo"}, 0) {
        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };

    public RepFRMMetaMappingDesigner(RepMetaOwnerInterface.MetaOwnerInfo moi) {
        this.moi = moi;
        // The title uses the owner info's toString.
        setTitle("Metadati di " + moi);
        setClosable(true);
        setResizable(true);
        JButton btnAdd = new JButton("Nuovo metadato");
        btnAdd.addActionListener(e -> add());
        JPanel south = new JPanel();
        south.add(btnAdd);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
        getContentPane().add(south, BorderLayout.SOUTH);
        setSize(560, 320);
        load();
    }

    private void load() {
        // Clearing the rows first keeps a reload after add from listing mappings twice.
        model.setRowCount(0);
        try {
            for (RepDACMetaMapping m : RepMetaUtils.getBLG().readMetaMapping(AutCFGClientSession.getUserSession(), new RepReadMetaMappingParams(moi)).getMappingList()) {
                // The class column holds the class object, which the table shows through toString.
                // The type column shows "array" for ARRAY and "scalare" otherwise.
                model.addRow(new Object[] {m.getName(), m.getDes(), m.getMetaClass(), m.getMappingType().isArray() ? "array" : "scalare"});
            }
        } catch (SagaException ex) {
            ex.show(this);
        } catch (RemoteException ex) {
            new SagaException(ex).show(this);
        }
    }

    private void add() {
        try {
            // Every document class is read again, sorted by name, each time the button is pressed.
            List classes = RepVanillaUtils.getBLG().readCollection(AutCFGClientSession.getUserSession(), "from RepDACVanillaClass c order by c.name", new Object[0]).getList();
            JTextField name = new JTextField(20);
            JTextField des = new JTextField(30);
            JComboBox<Object> cls = new JComboBox<Object>(classes.toArray());
            // The combo lists the enum constants in order, so SCALAR is preselected.
            JComboBox<RepDACMetaMapping.MappingType> type = new JComboBox<RepDACMetaMapping.MappingType>(RepDACMetaMapping.MappingType.values());
            JPanel p = new JPanel(new GridLayout(0, 2));
            p.add(new JLabel("Nome"));
            p.add(name);
            p.add(new JLabel("Descrizione"));
            p.add(des);
            p.add(new JLabel("Classe di documento"));
            p.add(cls);
            p.add(new JLabel("Tipo"));
            p.add(type);
            // Cancel or closing the dialog adds nothing.
            if (JOptionPane.showConfirmDialog(this, p, "Nuovo metadato", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) return;
            // A blank name, or no class selected (as when no classes exist), silently adds
            // nothing.
            if (name.getText().trim().length() == 0 || cls.getSelectedItem() == null) return;
            RepDACMetaMapping m = new RepDACMetaMapping();
            m.setName(name.getText().trim());
            m.setDes(des.getText().trim());
            // The cast holds because the combo was filled only with the objects the class query
            // returned.
            m.setMetaClass((RepDACVanillaClass) cls.getSelectedItem());
            m.setMappingType((RepDACMetaMapping.MappingType) type.getSelectedItem());
            List<RepDACMetaMapping> maps = new ArrayList<RepDACMetaMapping>();
            maps.add(m);
            // The new mapping is saved in a one-element list together with this frame's owner
            // class and context.
            RepMetaUtils.getBLG().saveMetaMapping(AutCFGClientSession.getUserSession(), new RepSaveMetaMappingParams(moi, maps));
            load();
        } catch (SagaException ex) {
            ex.show(this);
        } catch (RemoteException ex) {
            new SagaException(ex).show(this);
        }
    }
}
