// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.common.CmnFieldDescriptor;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNSearchControlWithTree;
import it.saga.library.controls.SearchAdapter;
import it.saga.library.controls.SearchEvent;
import it.saga.library.expressions.ExpCriteria;
import it.saga.library.messages.SagaException;

import java.util.Date;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Search of a classification entry of the current AOO (entries in force, or all with the
 * historic data); the tree button shows the classification scheme to choose from.
 */
public class ProWCNSearchClassificazione extends CtlWCNSearchControlWithTree<ProDACTitolario> {

    public ProWCNSearchClassificazione() {
        super();
        init();
    }

    public ProWCNSearchClassificazione(CtlWCNLabel label) {
        super(label);
        init();
    }

    private void init() {
        init(ProDACTitolario.class);
        setShowHistoricData(false);
        addSearchListener(new SearchAdapter() {
            public void beforeSearch(SearchEvent e) {
                setSystemCriteria(buildCriteria());
            }
        });
    }

    private ExpCriteria buildCriteria() {
        ExpCriteria c = new CmnFieldDescriptor(ProDACTitolario.class, "dataFin").isNull();
        if (isShowHistoricData())
            c = c.or(new CmnFieldDescriptor(ProDACTitolario.class, "dataFin").isNotNull());
        Long idAoo = Protocollo.getAooID();
        if (idAoo != null)
            c = c.and(new CmnFieldDescriptor(ProDACTitolario.class, "idAoo").equalsTo(idAoo));
        return c;
    }

    /** Shows the classification scheme and returns the entry chosen. */
    protected CdtDACPkBaseClass chooseFromTree() {
        ProTreeTitolario root = new ProTreeTitolario(new Date(), isShowHistoricData(), isFilterByAcl());
        DefaultMutableTreeNode top = new DefaultMutableTreeNode(root);
        fill(top, root, 0);
        JTree tree = new JTree(top);
        if (JOptionPane.showConfirmDialog(this, new JScrollPane(tree), "Titolario", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION
            || tree.getSelectionPath() == null)
            return null;
        Object sel = ((DefaultMutableTreeNode) tree.getSelectionPath().getLastPathComponent()).getUserObject();
        return sel instanceof ProTreeTitolario ? ((ProTreeTitolario) sel).getVoceTitolario() : null;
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
}
