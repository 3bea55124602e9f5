package it.saga.library.controls.treeview;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.controls.CtlUtil;

import java.awt.Color;
import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Node of a CtlWCNTreeView holding a CtlTreeViewAdapter. Children come from the adapter's
 * loadChildren: at once, or when the node is first expanded if the adapter is deferred-loaded.
 * Each node has a local context of values, read through its ancestors up to the tree.
 */
public class CtlTreeViewNode extends DefaultMutableTreeNode {
    /**
     * getContextValue reads keys here first, then in the ancestors, then in the tree.
     */
    private final Map<String, Object> localContext = new HashMap<String, Object>();
    private CtlWCNTreeView tree;
    /**
     * Set true at the start of loadChildren; a later loadChildren call replaces the children
     * instead of adding to them.
     */
    private boolean loaded;
    private String tooltipText;
    private Color overrideFgSelColor;
    private Color overrideFgNonSelColor;
    private Color overrideBgSelColor;
    private Color overrideBgNonSelColor;

    public CtlTreeViewNode(CtlTreeViewAdapter adapter) {
        super(adapter);
        // The adapter learns its node at once, so getOwnerNode works before the node is attached.
        if (adapter != null) adapter.setOwnerNode(this);
    }

    /** A node shown in the tree: hands it the tree and loads the children unless deferred. */
    CtlTreeViewNode attach(CtlWCNTreeView tree) {
        this.tree = tree;
        CtlTreeViewAdapter a = getUserObject();
        if (a != null) a.setOwnerNode(this);
        // A node with no adapter, such as the invisible root, loads at once and gets no children.
        // Because children attach recursively, a subtree that is not deferred is read completely
        // here.
        if (a == null || !a.isDeferredLoaded()) loadChildren();
        return this;
    }

    /** Reads the children from the adapter if not done yet; true when it read them now. */
    boolean ensureLoaded() {
        if (loaded) return false;
        loadChildren();
        // The model is told only when the node is in it, as its root or with a parent; a detached
        // node fires nothing.
        if (tree != null && (tree.getModel().getRoot() == this || getParent() != null)) {
            tree.getModel().nodeStructureChanged(this);
        }
        return true;
    }

    /** A deferred node not read yet shows the expand handle: its children are read when expanded. */
    public boolean isLeaf() {
        CtlTreeViewAdapter a = getUserObject();
        // An unread deferred node reports itself as a non-leaf, so the tree draws an expand
        // handle. Once read with no children, it becomes a leaf.
        if (!loaded && a != null && a.isDeferredLoaded()) return false;
        return super.isLeaf();
    }

    private void loadChildren() {
        // Set before reading, so any nested ensureLoaded returns at once.
        loaded = true;
        super.removeAllChildren();
        CtlTreeViewAdapter a = getUserObject();
        List children = a == null ? null : a.loadChildren();
        if (children != null) {
            for (Object o : children) {
                // Every element must be a CtlTreeViewAdapter, otherwise a ClassCastException is
                // thrown. A null list gives no children.
                CtlTreeViewNode child = new CtlTreeViewNode((CtlTreeViewAdapter) o);
                super.add(child);
                // The child is attached after it is added, so it receives the tree and reads its
                // own non-deferred children.
                child.attach(tree);
            }
        }
    }

    public CtlTreeViewAdapter getUserObject() {
        Object o = super.getUserObject();
        // A user object that is not an adapter reads as null.
        return o instanceof CtlTreeViewAdapter ? (CtlTreeViewAdapter) o : null;
    }

    public void setUserObject(Object userObject) {
        super.setUserObject(userObject);
        if (userObject instanceof CtlTreeViewAdapter) ((CtlTreeViewAdapter) userObject).setOwnerNode(this);
        refresh();
    }

    public CtlTreeViewNode getParentNode() {
        TreeNode p = getParent();
        // The hidden root is never reported as a parent, so the top nodes under setRoots count as
        // roots.
        return p instanceof CtlTreeViewNode && !((CtlTreeViewNode) p).isHiddenRoot() ? (CtlTreeViewNode) p : null;
    }

    boolean isHiddenRoot() {
        // The model root is hidden when it has no adapter or when the tree does not show its root.
        return tree != null && tree.getModel().getRoot() == this && (getUserObject() == null || !tree.isRootVisible());
    }

    public boolean isRoot() {
        return getParentNode() == null;
    }

    public CtlTreeViewNode getChildAt(int index) {
        // Reading a child loads the node first.
        ensureLoaded();
        return (CtlTreeViewNode) super.getChildAt(index);
    }

    public int getChildCount() {
        // This does not load. An unread deferred node counts 0 children until it is expanded or
        // read through getChildAt or getChildrenObjects.
        return super.getChildCount();
    }

    /** The adapters of the children. */
    public List getChildrenObjects() {
        ensureLoaded();
        List result = new ArrayList();
        for (int i = 0; i < getChildCount(); i++) {
            // super.getChildAt avoids calling ensureLoaded again on every pass.
            TreeNode n = super.getChildAt(i);
            if (n instanceof CtlTreeViewNode) result.add(((CtlTreeViewNode) n).getUserObject());
        }
        return result;
    }

    /** Adds a child showing the adapter. */
    public CtlTreeViewNode addChildObject(CtlTreeViewAdapter adapter) {
        // Loading first means a later first read cannot wipe out the child added here.
        ensureLoaded();
        CtlTreeViewNode child = new CtlTreeViewNode(adapter);
        super.add(child);
        child.attach(tree);
        // The model is told the index where the child landed.
        if (tree != null) tree.getModel().nodesWereInserted(this, new int[] {getIndex(child)});
        return child;
    }

    /** Takes away the child showing the adapter. */
    public void removeChildObject(CtlTreeViewAdapter adapter) {
        for (int i = 0; i < getChildCount(); i++) {
            TreeNode n = super.getChildAt(i);
            // Adapters are matched by identity, unlike findNode, which uses equals. Only the first
            // match is removed, and no match does nothing.
            if (n instanceof CtlTreeViewNode && ((CtlTreeViewNode) n).getUserObject() == adapter) {
                remove(i);
                return;
            }
        }
    }

    public void remove(int index) {
        super.remove(index);
        // The model receives a whole-structure change for this node, not a removal at one index.
        if (tree != null) tree.getModel().nodeStructureChanged(this);
    }

    /** Reads the children again from the adapter, keeping the node expanded if it was. */
    public void refreshChildren() {
        // The expansion state is read before the reload and restored after it.
        boolean expanded = isExpanded();
        // The children are rebuilt even if the node was deferred and not yet read.
        loadChildren();
        if (tree != null) {
            tree.getModel().nodeStructureChanged(this);
            if (expanded) tree.expandPath(new TreePath(getPath()));
        }
    }

    /** Redraws the node (text, icon). */
    public void refresh() {
        if (tree != null) tree.getModel().nodeChanged(this);
    }

    public boolean isExpanded() {
        return tree != null && tree.isExpanded(new TreePath(getPath()));
    }

    public boolean isCollapsed() {
        return !isExpanded();
    }

    public void expand() {
        expand(false);
    }

    /** Expands the node; with all, every node below it too. */
    public void expand(boolean all) {
        // Loading first gives the expanded path children to show.
        ensureLoaded();
        if (tree != null) tree.expandPath(new TreePath(getPath()));
        if (all) {
            for (int i = 0; i < getChildCount(); i++) {
                TreeNode n = super.getChildAt(i);
                // The recursion reads every deferred level below, so on a large tree this loads
                // all of it.
                if (n instanceof CtlTreeViewNode) ((CtlTreeViewNode) n).expand(true);
            }
        }
    }

    public void collapse() {
        if (tree != null) tree.collapsePath(new TreePath(getPath()));
    }

    public CtlWCNTreeView getParentTree() {
        return tree;
    }

    /** The internal frame the tree is in. */
    public BsfFRMBaseInternalFrame getParentBaseFrame() {
        // Null while the node is not in a tree.
        return tree == null ? null : CtlUtil.lookForParentForm(tree);
    }

    public void setWaitCursor(boolean wait) {
        BsfFRMBaseInternalFrame f = getParentBaseFrame();
        if (f != null) f.setWaitCursor(wait);
        else if (tree != null) tree.setCursor(Cursor.getPredefinedCursor(wait ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
    }

    public void putInLocalContext(String key, Object value) {
        localContext.put(key, value);
    }

    /** The value of the key in this node's context, else in its ancestors', else in the tree's. */
    public Object getContextValue(String key) {
        // containsKey means a key put with a null value stops the lookup here and returns null,
        // not the ancestor's value.
        if (localContext.containsKey(key)) return localContext.get(key);
        TreeNode p = getParent();
        // This walks the raw parent, hidden root included, unlike getParentNode.
        if (p instanceof CtlTreeViewNode) return ((CtlTreeViewNode) p).getContextValue(key);
        return tree == null ? null : tree.getContextValue(key);
    }

    public String getTooltipText() {
        return tooltipText;
    }

    public void setTooltipText(String tooltipText) {
        this.tooltipText = tooltipText;
    }

    public Color getOverrideFgSelColor() {
        return overrideFgSelColor;
    }

    public void setOverrideFgSelColor(Color c) {
        this.overrideFgSelColor = c;
    }

    public Color getOverrideFgNonSelColor() {
        return overrideFgNonSelColor;
    }

    public void setOverrideFgNonSelColor(Color c) {
        this.overrideFgNonSelColor = c;
    }

    public Color getOverrideBgSelColor() {
        return overrideBgSelColor;
    }

    public void setOverrideBgSelColor(Color c) {
        this.overrideBgSelColor = c;
    }

    public Color getOverrideBgNonSelColor() {
        return overrideBgNonSelColor;
    }

    public void setOverrideBgNonSelColor(Color c) {
        this.overrideBgNonSelColor = c;
    }

    /** The node below this one (itself included) whose adapter equals the object, or null. */
    public CtlTreeViewNode findNode(Object userObject) {
        // Matching uses equals, and a null object matches nothing. children() does not load, so
        // unread deferred levels are not searched.
        if (userObject != null && userObject.equals(getUserObject())) return this;
        Enumeration e = children();
        while (e.hasMoreElements()) {
            Object n = e.nextElement();
            if (n instanceof CtlTreeViewNode) {
                CtlTreeViewNode r = ((CtlTreeViewNode) n).findNode(userObject);
                if (r != null) return r;
            }
        }
        return null;
    }

    public String toString() {
        Object o = super.getUserObject();
        // Shows the raw user object's text even when it is not an adapter, and "" when there is
        // none.
        return o == null ? "" : o.toString();
    }
}
