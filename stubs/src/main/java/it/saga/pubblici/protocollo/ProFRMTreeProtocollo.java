// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.messages.SagaException;

import java.awt.BorderLayout;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * The chain of a protocol: the first protocol (root) and every protocol that answers another one
 * (idProtocolloPadre), as a tree; the protocol given is selected.
 */
public class ProFRMTreeProtocollo extends BsfFRMBaseInternalFrame {

    public ProFRMTreeProtocollo(ProDACProtocollo root, ProDACProtocollo selected) {
        setTitle("Catena dei protocolli");
        DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(new ProTreeProtocollo(root));
        Map<Long, DefaultMutableTreeNode> nodes = new HashMap<Long, DefaultMutableTreeNode>();
        nodes.put(root.getPkid(), rootNode);
        DefaultMutableTreeNode selectedNode = rootNode;
        try {
            List l = ProService.getBLG().readCollection(AutCFGClientSession.getUserSession(),
                    "from ProDACProtocollo p where p.idProtocolloRoot=? and p.pkid<>? order by p.pkid",
                    new Object[]{root.getPkid(), root.getPkid()}).getList();
            for (Object o : l)
                nodes.put(((ProDACProtocollo) o).getPkid(), new DefaultMutableTreeNode(new ProTreeProtocollo((ProDACProtocollo) o)));
            for (Object o : l) {
                ProDACProtocollo p = (ProDACProtocollo) o;
                DefaultMutableTreeNode parent = nodes.get(p.getIdProtocolloPadre());
                (parent != null ? parent : rootNode).add(nodes.get(p.getPkid()));
            }
            if (selected != null && nodes.containsKey(selected.getPkid()))
                selectedNode = nodes.get(selected.getPkid());
        } catch (SagaException ex) {
            ex.show(this);
        } catch (java.rmi.RemoteException ex) {
            new SagaException(ex).show(this);
        }
        JTree tree = new JTree(rootNode);
        TreePath path = new TreePath(selectedNode.getPath());
        tree.expandPath(path);
        tree.setSelectionPath(path);
        getContentPane().add(new JScrollPane(tree), BorderLayout.CENTER);
        setSize(500, 400);
    }
}
