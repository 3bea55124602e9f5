package it.saga.library.baseForms;

import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.controls.CtlGenericTreeViewAdapter;
import it.saga.library.controls.CtlTreeViewAdapterFactory;
import it.saga.library.controls.treeview.CtlTreeViewAdapter;
import it.saga.library.controls.treeview.CtlTreeViewNode;
import it.saga.library.controls.treeview.CtlWCNTreeView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * A frame of persistent objects shown in a tree: selecting a node shows its object (putNodeToUI).
 * The subclass places the tree and registers it with setTree; in tree mode the tree is used.
 */
public abstract class BsfFRMTreeAbstractFrame extends BsfFRMPkBaseInternalFrame {

    private final boolean treeMode;
    private CtlWCNTreeView tree;
    private CtlTreeViewAdapterFactory treeViewFactory;
    private boolean smartDataSourceLoad = false;
    private boolean allowTreeHierarchy = false;
    private final TreeSelectionListener selectionListener = new TreeSelectionListener() {
        public void valueChanged(TreeSelectionEvent e) {
            // This reads the tree field at event time, so it follows whichever tree is registered.
            CtlTreeViewNode node = tree.getSelectedNode();
            if (node != null) {
                putNodeToUI(node);
            }
        }
    };

    public BsfFRMTreeAbstractFrame() {
        this(true);
    }

    public BsfFRMTreeAbstractFrame(boolean treeMode) {
        super();
        this.treeMode = treeMode;
    }

    public boolean isTreeMode() {
        return treeMode;
    }

    public CtlWCNTreeView getTree() {
        return tree;
    }

    /** Registers the tree whose selection drives the frame. */
    public void setTree(CtlWCNTreeView tree) {
        // The listener moves with the tree, so a replaced tree no longer drives the frame; null
        // only unregisters.
        if (this.tree != null) {
            this.tree.removeTreeSelectionListener(selectionListener);
        }
        this.tree = tree;
        if (tree != null) {
            tree.addTreeSelectionListener(selectionListener);
        }
    }

    public void setRoot(CtlTreeViewAdapter root) {
        // A tree must be registered first.
        tree.setRoot(root);
    }

    /** Selects the first node under the root (the root when it has none). */
    public void selectFirstNode() {
        CtlTreeViewNode root = tree.getRoot() != null ? tree.getRoot().getOwnerNode() : null;
        if (root == null) {
            return;
        }
        tree.setSelectedNode(root.getChildCount() > 0 ? root.getChildAt(0) : root);
    }

    public CtlTreeViewAdapterFactory getTreeViewFactory() {
        return treeViewFactory;
    }

    /** The factory that makes the tree adapter of a saved object, to select its node. */
    public void setTreeViewFactory(CtlTreeViewAdapterFactory treeViewFactory) {
        this.treeViewFactory = treeViewFactory;
    }

    /** When true the object of a selected node is read again from the server before it is shown. */
    public void setSmartDataSourceLoad(boolean smartDataSourceLoad) {
        this.smartDataSourceLoad = smartDataSourceLoad;
    }

    public boolean isSmartDataSourceLoad() {
        return smartDataSourceLoad;
    }

    /**
     * Objects of the frame nest in the tree: a new object is made as a child of the object of the
     * selected node (through the one setter of the object that takes its own type, e.g. its parent).
     */
    public void setAllowTreeHierarchy(boolean allowTreeHierarchy) {
        this.allowTreeHierarchy = allowTreeHierarchy;
    }

    public boolean isAllowTreeHierarchy() {
        return allowTreeHierarchy;
    }

    /** Empties the frame; with the tree hierarchy allowed the new object goes under the selected one. */
    protected void clear() {
        // The flag is read before super.clear() runs, so the check below sees its value from
        // before the clear. After a delete, the new object is not put under a parent.
        boolean afterDelete = postDelete;
        super.clear();
        if (!allowTreeHierarchy || afterDelete || tree == null || tree.getSelectedNode() == null
                || tree.getSelectedNode().isRoot()) {
            return;
        }
        CdtDACPkBaseClass parent = dataSourceOf(tree.getSelectedNode());
        Object child = getDataSource();
        // The setter takes the child's own class, so the parent must be an instance of it. A
        // parent without a pkid, not yet saved, is not used.
        if (parent == null || child == null || parent.getPkid() == null || !child.getClass().isInstance(parent)) {
            return;
        }
        Method setter = parentSetter(child.getClass());
        if (setter != null) {
            try {
                setter.invoke(child, parent);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                // The setter's own exception is carried, not the reflection wrapper.
                throw new IllegalStateException(e.getCause());
            }
            // The object is shown again so the parent set on it appears in the UI.
            putDataSourceToUI((CdtDACPkBaseClass) child);
        }
    }

    /**
     * The public setter of the class that takes an object of the class itself: the only one, or among
     * several the one named after the parent ("padre"/"parent"); null when none can be told.
     */
    private static Method parentSetter(Class type) {
        Method only = null;
        Method named = null;
        int count = 0;
        Method[] methods = type.getMethods();
        for (int i = 0; i < methods.length; i++) {
            Method m = methods[i];
            // The parameter must be exactly the class itself; a setter taking a supertype does not
            // count. getMethods also lists inherited public setters.
            if (m.getName().startsWith("set") && m.getParameterTypes().length == 1 && m.getParameterTypes()[0] == type) {
                count++;
                only = m;
                String name = m.getName().toLowerCase();
                if (name.contains("padre") || name.contains("parent")) {
                    // The first named setter found wins; getMethods gives no fixed order.
                    named = named == null ? m : named;
                }
            }
        }
        // For example, setPadre and setLinked give setPadre; setA and setB give null; setLinked
        // alone gives setLinked.
        return named != null ? named : count == 1 ? only : null;
    }

    /** Shows the object of the selected node; the root shows an empty object. */
    protected void putNodeToUI(CtlTreeViewNode node) {
        // A node whose adapter yields no data source is cleared like the root.
        CdtDACPkBaseClass ds = node.isRoot() ? null : dataSourceOf(node);
        if (ds != null) {
            // This reads the object again rather than showing the copy held by the node.
            if (smartDataSourceLoad) {
                loadDataSource(ds);
            } else {
                setDataSource(ds);
            }
        } else {
            clear();
        }
    }

    /** The pkid of the object of the selected node, under which new objects go; null at the root. */
    public Long getParentId() {
        // This is null with no tree, no selection, the root selected, or a node without a data
        // source.
        CtlTreeViewNode node = tree != null ? tree.getSelectedNode() : null;
        if (node == null || node.isRoot()) {
            return null;
        }
        CdtDACPkBaseClass ds = dataSourceOf(node);
        return ds != null ? ds.getPkid() : null;
    }

    /** The object a node shows: the adapter itself, or the data source of a generic adapter. */
    protected static CdtDACPkBaseClass dataSourceOf(CtlTreeViewNode node) {
        Object adapter = node.getUserObject();
        if (adapter instanceof CdtDACPkBaseClass) {
            return (CdtDACPkBaseClass) adapter;
        }
        if (adapter instanceof CtlGenericTreeViewAdapter) {
            return ((CtlGenericTreeViewAdapter) adapter).getDataSource();
        }
        return null;
    }

    /** After a save the children of the selected node are read again and the saved object selected. */
    protected void postSave() {
        super.postSave();
        // Outside tree mode the tree is neither refreshed nor selected.
        if (!treeMode || tree == null) {
            return;
        }
        CtlTreeViewNode node = tree.getSelectedNode();
        if (node != null) {
            // The children are read first so a newly saved object has a node that can then be
            // selected.
            node.refreshChildren();
        }
        Object saved = getDataSource();
        if (treeViewFactory != null && saved instanceof CdtDACPkBaseClass) {
            // Without a factory the selection stays on the node that was selected.
            tree.setSelectedObject(treeViewFactory.getTreeViewAdapter((CdtDACPkBaseClass) saved));
        }
    }

    /** After a delete the parent of the deleted node is selected and read again. */
    protected void postDelete() {
        super.postDelete();
        if (!treeMode || tree == null) {
            return;
        }
        CtlTreeViewNode node = tree.getSelectedNode();
        // With the root or nothing selected, no node is refreshed or selected.
        if (node != null && node.getParentNode() != null) {
            CtlTreeViewNode parent = node.getParentNode();
            parent.refreshChildren();
            tree.setSelectedNode(parent);
        }
    }
}
