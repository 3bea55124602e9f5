// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.controls.treeview.CtlTreeViewAdapter;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.organigramma.OrgTreeOrganigramma;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * An administration of the public administrations index (IPA) with its AOOs and their offices;
 * the user picks one of them (getSelectedObject: a ProTreeAmministrazioni, ProTreeAoo or
 * OrgTreeOrganigramma), or none.
 */
public class ProFRMTreeIndicePA extends BsfFRMBaseInternalFrame {
    private final JTree tree;
    private CtlTreeViewAdapter selectedObject;

    public ProFRMTreeIndicePA(ProDACAmministrazione amministrazione, boolean soloConMail) {
        setTitle("Indice P.A. - " + amministrazione);
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(new ProTreeAmministrazioni(amministrazione));
        try {
            for (Object o : ProService.getBLG().readCollection(AutCFGClientSession.getUserSession(),
                    "from ProDACAoo a where a.codiceAmministrazione=?" + (soloConMail ? " and a.email is not null" : "") + " order by a.codice",
                    new Object[]{amministrazione.getCodiceAmministrazione()}).getList()) {
                ProDACAoo aoo = (ProDACAoo) o;
                DefaultMutableTreeNode nAoo = new DefaultMutableTreeNode(new ProTreeAoo(aoo));
                root.add(nAoo);
                for (Object u : ProService.getBLG().readCollection(AutCFGClientSession.getUserSession(),
                        "from OrgDACOrganigramma o where o.idAoo=? and o.dataFin is null" + (soloConMail ? " and o.email is not null" : "") + " order by o.descrizione",
                        new Object[]{aoo.getPkid()}).getList())
                    nAoo.add(new DefaultMutableTreeNode(new OrgTreeOrganigramma((OrgDACOrganigramma) u)));
            }
        } catch (SagaException ex) {
            ex.show(this);
        } catch (java.rmi.RemoteException ex) {
            new SagaException(ex).show(this);
        }
        tree = new JTree(root);
        JButton btnOk = new JButton("Seleziona");
        JButton btnCancel = new JButton("Annulla");
        btnOk.addActionListener(e -> {
            TreePath p = tree.getSelectionPath();
            if (p != null)
                selectedObject = (CtlTreeViewAdapter) ((DefaultMutableTreeNode) p.getLastPathComponent()).getUserObject();
            doDefaultCloseAction();
        });
        btnCancel.addActionListener(e -> {
            selectedObject = null;
            doDefaultCloseAction();
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(btnOk);
        buttons.add(btnCancel);
        getContentPane().add(new JScrollPane(tree), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(500, 500);
    }

    public CtlTreeViewAdapter getSelectedObject() {
        return selectedObject;
    }

    public void setSelectedObject(CtlTreeViewAdapter selectedObject) {
        this.selectedObject = selectedObject;
    }
}
