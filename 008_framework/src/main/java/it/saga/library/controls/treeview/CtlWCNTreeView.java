/*
 * Shows CtlTreeViewAdapter objects as a Swing tree whose nodes are CtlTreeViewNode, each holding
 * one adapter. setRoot and setRoots build a fresh node structure and make its top node the root of
 * the CtlTreeViewModel. Nodes read their children from their adapters, and the will-expand
 * listener makes a deferred node read them just before it opens. Mouse listeners route clicks and
 * right presses to the adapter under the pointer. The renderer takes icons from the adapter and
 * colours from the node, tooltips come from the node, and the tree keeps a context map that node
 * lookups fall back on.
 */
package it.saga.library.controls.treeview;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * Tree of CtlTreeViewAdapter objects. With one root (setRoot) the root is shown, with several
 * (setRoots) an invisible root holds them. Clicks are handed to the adapter of the node clicked.
 */
public class CtlWCNTreeView extends JTree {
    /**
     * Last fallback for CtlTreeViewNode.getContextValue, once no node on the path up holds the
     * key.
     */
    private final Map<String, Object> localContext = new HashMap<String, Object>();
    /**
     * The adapters last passed to setRoot or setRoots; this is an empty array rather than null, so
     * getRoot can test its length.
     */
    private CtlTreeViewAdapter[] roots = new CtlTreeViewAdapter[0];
    /** True while the root shown is the one of setRoot. */
    private boolean singleRoot;

    public CtlWCNTreeView() {
        // Starts with an empty root that holds no adapter, so the cast of the model root in
        // setSelectedObject holds before any roots are set.
        super(new CtlTreeViewModel(new CtlTreeViewNode(null)));
        setRootVisible(false);
        setShowsRootHandles(true);
        // Registering with the shared ToolTipManager is what makes Swing call
        // getToolTipText(MouseEvent) as the pointer moves over nodes.
        ToolTipManager.sharedInstance().registerComponent(this);
        setCellRenderer(new Renderer());
        addTreeWillExpandListener(new TreeWillExpandListener() {
            public void treeWillExpand(TreeExpansionEvent e) {
                Object n = e.getPath().getLastPathComponent();
                if (n instanceof CtlTreeViewNode) {
                    CtlTreeViewNode node = (CtlTreeViewNode) n;
                    // Reads a deferred node's children before Swing expands it; when the read
                    // happens now, ensureLoaded also fires nodeStructureChanged so the new rows
                    // appear.
                    node.ensureLoaded();
                }
            }

            public void treeWillCollapse(TreeExpansionEvent e) {
            }
        });
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                TreePath p = getPathForLocation(e.getX(), e.getY());
                if (p == null || !(p.getLastPathComponent() instanceof CtlTreeViewNode)) return;
                CtlTreeViewAdapter a = ((CtlTreeViewNode) p.getLastPathComponent()).getUserObject();
                if (a == null) return;
                // A count of 2 or more counts as a double click, so a triple click calls the
                // double-click handler again.
                boolean dbl = e.getClickCount() >= 2;
                // A single right click is not handled here because mousePressed has already passed
                // it to onMouseRightClick.
                if (SwingUtilities.isRightMouseButton(e)) {
                    if (dbl) a.onMouseRightDblClick();
                } else if (dbl) {
                    a.onMouseLeftDblClick();
                } else {
                    a.onMouseLeftClick();
                }
            }

            public void mousePressed(MouseEvent e) {
                // Only the first press of a right-button sequence is handled, so the second press
                // of a right double click does not call onMouseRightClick again.
                if (!SwingUtilities.isRightMouseButton(e) || e.getClickCount() > 1) return;
                TreePath p = getPathForLocation(e.getX(), e.getY());
                if (p == null || !(p.getLastPathComponent() instanceof CtlTreeViewNode)) return;
                // Selecting only when the node is not already selected keeps a multiple selection
                // that includes it.
                if (!isPathSelected(p)) setSelectionPath(p);
                CtlTreeViewAdapter a = ((CtlTreeViewNode) p.getLastPathComponent()).getUserObject();
                if (a != null) a.onMouseRightClick();
            }
        });
    }

    public CtlTreeViewModel getModel() {
        // The cast holds for the CtlTreeViewModel installed by the constructor.
        return (CtlTreeViewModel) super.getModel();
    }

    public void setRoot(CtlTreeViewAdapter root) {
        // setRoots clears singleRoot, so the flag is set only after it returns; a null root
        // empties the tree and hides the empty root.
        setRoots(root == null ? new CtlTreeViewAdapter[0] : new CtlTreeViewAdapter[] {root}, true);
        setRootVisible(root != null);
        singleRoot = true;
    }

    /** Every root, even a single one, is a child of the invisible root. */
    public void setRoots(CtlTreeViewAdapter[] roots) {
        setRoots(roots, false);
    }

    private void setRoots(CtlTreeViewAdapter[] roots, boolean single) {
        this.roots = roots == null ? new CtlTreeViewAdapter[0] : roots;
        CtlTreeViewNode hidden;
        // Only a single non-null root from setRoot becomes the model root itself; the empty array
        // from setRoot(null) takes the invisible-root branch.
        if (single && this.roots.length == 1) {
            hidden = new CtlTreeViewNode(this.roots[0]);
            setRootVisible(true);
        } else {
            hidden = new CtlTreeViewNode(null);
            // the invisible root stays as the tree has it (a message tree shows it with no size)
            if (singleRoot) setRootVisible(false);
        }
        // Cleared here for setRoots callers; setRoot sets it back after this method returns.
        singleRoot = false;
        // The node becomes the model root before attach and addChildObject, so the insertion
        // events for its children and the root checks in ensureLoaded and isHiddenRoot refer to
        // the node the model holds.
        getModel().setRoot(hidden);
        if (single && this.roots.length == 1) {
            hidden.attach(this);
        } else {
            hidden.attach(this);
            // Each root adapter becomes a child of the invisible root; its own children are read
            // at once unless the adapter is deferred-loaded.
            for (CtlTreeViewAdapter a : this.roots) hidden.addChildObject(a);
        }
        // Rebuilds the whole view from the new root after the per-child insertion events.
        getModel().reload();
    }

    public void setRoots(java.util.List roots) {
        // A null list clears the roots; an element that is not a CtlTreeViewAdapter makes toArray
        // throw ArrayStoreException.
        setRoots(roots == null ? null : (CtlTreeViewAdapter[]) roots.toArray(new CtlTreeViewAdapter[roots.size()]));
    }

    public CtlTreeViewAdapter[] getRoots() {
        // Returns the stored array itself, which after setRoots(array) is the array the caller
        // passed.
        return roots;
    }

    /** The first root, or null. */
    public CtlTreeViewAdapter getRoot() {
        return roots.length == 0 ? null : roots[0];
    }

    public CtlTreeViewNode getSelectedNode() {
        TreePath p = getSelectionPath();
        return p != null && p.getLastPathComponent() instanceof CtlTreeViewNode ? (CtlTreeViewNode) p.getLastPathComponent()
                : null;
    }

    public void setSelectedNode(CtlTreeViewNode node) {
        if (node == null) {
            clearSelection();
            return;
        }
        TreePath p = new TreePath(node.getPath());
        setSelectionPath(p);
        // scrollPathToVisible also expands the node's ancestors so the selected row can be seen.
        scrollPathToVisible(p);
    }

    public CtlTreeViewNode[] getSelectedNodes() {
        TreePath[] ps = getSelectionPaths();
        List<CtlTreeViewNode> r = new ArrayList<CtlTreeViewNode>();
        if (ps != null) for (TreePath p : ps) {
            if (p.getLastPathComponent() instanceof CtlTreeViewNode) r.add((CtlTreeViewNode) p.getLastPathComponent());
        }
        // Paths whose last element is not a CtlTreeViewNode are left out; with no selection the
        // result is an empty array.
        return r.toArray(new CtlTreeViewNode[r.size()]);
    }

    public void setSelectedNodes(CtlTreeViewNode[] nodes) {
        if (nodes == null) {
            clearSelection();
            return;
        }
        TreePath[] ps = new TreePath[nodes.length];
        for (int i = 0; i < nodes.length; i++) ps[i] = new TreePath(nodes[i].getPath());
        setSelectionPaths(ps);
    }

    public CtlTreeViewAdapter getSelectedObject() {
        CtlTreeViewNode n = getSelectedNode();
        return n == null ? null : n.getUserObject();
    }

    /** Selects the node of the object, if it is loaded in the tree. */
    public void setSelectedObject(CtlTreeViewAdapter object) {
        // findNode walks only the child nodes already created, so objects under a deferred node
        // that has not been read are not found; a null or unfound object clears the selection.
        CtlTreeViewNode n = object == null ? null : ((CtlTreeViewNode) getModel().getRoot()).findNode(object);
        setSelectedNode(n);
    }

    public void putInLocalContext(String key, Object value) {
        localContext.put(key, value);
    }

    public Object getContextValue(String key) {
        // Returns null for a missing key; nodes reach this map only when their own map and their
        // ancestors' maps lack the key.
        return localContext.get(key);
    }

    public String getToolTipText(MouseEvent e) {
        TreePath p = getPathForLocation(e.getX(), e.getY());
        if (p != null && p.getLastPathComponent() instanceof CtlTreeViewNode) {
            String t = ((CtlTreeViewNode) p.getLastPathComponent()).getTooltipText();
            // A node's own tooltip wins; without one, JTree's default text is used.
            if (t != null) return t;
        }
        return super.getToolTipText(e);
    }

    /** Draws each node with its adapter's icon and the colours set on the node. */
    private static class Renderer extends DefaultTreeCellRenderer {
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
                                                      boolean leaf, int row, boolean hasFocus) {
            // The super call sets the text from the node's toString, which is the adapter's
            // toString, and the default colours for this state.
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            if (!(value instanceof CtlTreeViewNode)) return this;
            CtlTreeViewNode node = (CtlTreeViewNode) value;
            CtlTreeViewAdapter a = node.getUserObject();
            if (a != null) {
                // A deferred node that has not been read reports itself as non-leaf, so it gets
                // the collapsed icon rather than the leaf icon.
                Icon icon = a.getIcon(leaf ? CtlTreeViewAdapter.ICON_LEAF
                        : expanded ? CtlTreeViewAdapter.ICON_EXPANDED : CtlTreeViewAdapter.ICON_COLLAPSED);
                if (icon != null) setIcon(icon);
            }
            Color fg = sel ? node.getOverrideFgSelColor() : node.getOverrideFgNonSelColor();
            if (fg != null) setForeground(fg);
            Color bg = sel ? node.getOverrideBgSelColor() : node.getOverrideBgNonSelColor();
            // The one renderer draws every row, so the non-selection background is set or cleared
            // on each call, keeping one row's colour from carrying over to the next.
            setBackgroundNonSelectionColor(bg != null && !sel ? bg : null);
            if (bg != null && sel) setBackgroundSelectionColor(bg);
            return this;
        }
    }
}
