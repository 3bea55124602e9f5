package it.saga.library.controls.treeview;

import javax.swing.tree.DefaultTreeModel;

/** Model of a CtlWCNTreeView: its nodes are CtlTreeViewNode. */
public class CtlTreeViewModel extends DefaultTreeModel {
    /**
     * Only this constructor requires a CtlTreeViewNode root; the tree casts the model root to that
     * type.
     */
    public CtlTreeViewModel(CtlTreeViewNode root) {
        super(root);
    }
}
