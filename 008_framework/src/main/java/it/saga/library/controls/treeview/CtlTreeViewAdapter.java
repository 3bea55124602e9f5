package it.saga.library.controls.treeview;

import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

/**
 * An object shown as a node of a CtlWCNTreeView: it gives its children, its icon and reacts to
 * clicks. The tree tells it the node it is shown in (setOwnerNode).
 */
public interface CtlTreeViewAdapter {
    /** Icon types asked to getIcon. */
    public static final int ICON_LEAF = 0;
    /**
     * These values are passed to getIcon by the tree renderer according to the node's state.
     */
    public static final int ICON_COLLAPSED = 1;
    public static final int ICON_EXPANDED = 2;

    /** True when the children are read only once the node is expanded. */
    public boolean isDeferredLoaded();

    /** The children: CtlTreeViewAdapter objects. */
    public default List loadChildren() {
        // Without an override, an adapter has no children.
        return Collections.EMPTY_LIST;
    }

    /** Icon for ICON_LEAF, ICON_COLLAPSED or ICON_EXPANDED; null for the tree's default. */
    public default Icon getIcon(int iconType) {
        return null;
    }

    /**
     * The default keeps no node, so getOwnerNode stays null unless both are overridden.
     */
    public default void setOwnerNode(CtlTreeViewNode node) {
    }

    public default CtlTreeViewNode getOwnerNode() {
        return null;
    }

    public default void onMouseLeftClick() {
    }

    public default void onMouseRightClick() {
    }

    public default void onMouseLeftDblClick() {
    }

    public default void onMouseRightDblClick() {
    }
}
