/*
 * Wraps a CtlWCNTreeView in a scroll pane and passes root and selection calls straight to it, so
 * callers can work with the scroller alone.
 */
package it.saga.library.controls.treeview;

import javax.swing.JScrollPane;

/** A CtlWCNTreeView in a scroll pane. */
public class CtlWCNTreeViewScroller extends JScrollPane {
    private final CtlWCNTreeView tree;

    public CtlWCNTreeViewScroller() {
        this(new CtlWCNTreeView());
    }

    public CtlWCNTreeViewScroller(CtlWCNTreeView tree) {
        // The given tree becomes the viewport's view; the no-argument constructor builds a new
        // CtlWCNTreeView for it.
        super(tree);
        this.tree = tree;
    }

    /**
     * Gives access to tree members the scroller does not pass on, such as setSelectedNodes or the
     * context map.
     */
    public CtlWCNTreeView getTree() {
        return tree;
    }

    public void setRoot(CtlTreeViewAdapter root) {
        tree.setRoot(root);
    }

    public void setRoots(CtlTreeViewAdapter[] roots) {
        tree.setRoots(roots);
    }

    public void setRoots(java.util.List roots) {
        tree.setRoots(roots);
    }

    public CtlTreeViewAdapter getRoot() {
        return tree.getRoot();
    }

    public CtlTreeViewAdapter[] getRoots() {
        return tree.getRoots();
    }

    public CtlTreeViewAdapter getSelectedObject() {
        return tree.getSelectedObject();
    }

    public void setSelectedObject(CtlTreeViewAdapter object) {
        tree.setSelectedObject(object);
    }

    public CtlTreeViewNode getSelectedNode() {
        return tree.getSelectedNode();
    }

    public void setSelectedNode(CtlTreeViewNode node) {
        tree.setSelectedNode(node);
    }

    public CtlTreeViewNode[] getSelectedNodes() {
        return tree.getSelectedNodes();
    }
}
