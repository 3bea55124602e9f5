// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.controls.treeview.CtlTreeViewAdapter;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The classification scheme of the current AOO in force today, as a tree: Conferma closes the
 * frame with the entry chosen (getSelectedObject), Annulla with none.
 */
public class ProFRMTreeClassificazione extends BsfFRMBaseInternalFrame {
    private CtlTreeViewAdapter selectedObject;

    public ProFRMTreeClassificazione() {
        setTitle("Titolario");
        ProTreeTitolario root = new ProTreeTitolario(new Date());
        DefaultMutableTreeNode top = new DefaultMutableTreeNode(root);
        fill(top, root, 0);
        final JTree tree = new JTree(top);
        JButton conferma = new JButton("Conferma");
        conferma.addActionListener(e -> {
            if (tree.getSelectionPath() != null)
                selectedObject = (CtlTreeViewAdapter) ((DefaultMutableTreeNode) tree.getSelectionPath().getLastPathComponent()).getUserObject();
            dispose();
        });
        JButton annulla = new JButton("Annulla");
        annulla.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(conferma);
        buttons.add(annulla);
        getContentPane().add(new JScrollPane(tree), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setClosable(true);
        setResizable(true);
        setSize(400, 350);
    }

    private static void fill(DefaultMutableTreeNode node, ProTreeTitolario adapter, int depth) {
        if (depth > 8)
            return;
        for (Object o : adapter.loadChildren()) {
            DefaultMutableTreeNode child = new DefaultMutableTreeNode(o);
            node.add(child);
            fill(child, (ProTreeTitolario) o, depth + 1);
        }
    }

    public CtlTreeViewAdapter getSelectedObject() {
        return selectedObject;
    }

    public void setSelectedObject(CtlTreeViewAdapter selectedObject) {
        this.selectedObject = selectedObject;
    }
}
