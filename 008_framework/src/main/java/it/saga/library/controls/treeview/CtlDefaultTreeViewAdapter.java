/*
 * Gives tree adapters a concrete base that remembers the node it is shown in. It loads children at
 * once rather than on expansion and returns an empty child list. Its icons come from the look and
 * feel's standard tree icons.
 */
package it.saga.library.controls.treeview;

import java.util.Collections;
import java.util.List;

import javax.swing.Icon;
import javax.swing.UIManager;

/** Base of a tree adapter: keeps its node, shows the standard folder and leaf icons, has no children. */
public class CtlDefaultTreeViewAdapter implements CtlTreeViewAdapter {
    private CtlTreeViewNode ownerNode;

    public CtlDefaultTreeViewAdapter() {
    }

    public boolean isDeferredLoaded() {
        return false;
    }

    public List loadChildren() {
        return Collections.EMPTY_LIST;
    }

    public Icon getIcon(int iconType) {
        switch (iconType) {
            case ICON_EXPANDED: return UIManager.getIcon("Tree.openIcon");
            case ICON_COLLAPSED: return UIManager.getIcon("Tree.closedIcon");
            // ICON_LEAF and any unknown icon type both get the leaf icon.
            default: return UIManager.getIcon("Tree.leafIcon");
        }
    }

    public void setOwnerNode(CtlTreeViewNode node) {
        this.ownerNode = node;
    }

    public CtlTreeViewNode getOwnerNode() {
        return ownerNode;
    }
}
