/*
 * Tree node adapter that stands either for a folder or for one data object. A folder has a
 * description and children that are either given directly or read by an HQL query. loadChildren
 * picks its source in order: a data object that is itself an adapter, then the query, then the
 * stored children. Rows read by the query are wrapped by convertToTreeNodes. getIcon, equals and
 * toString likewise prefer the data object when there is one.
 */
package it.saga.library.controls;

import it.saga.library.common.CmnService;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.controls.treeview.CtlDefaultTreeViewAdapter;
import it.saga.library.controls.treeview.CtlTreeViewAdapter;
import it.saga.library.messages.SagaException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

/**
 * Tree adapter for a folder with a description (its children given, or read with an HQL query) or
 * for a DAC. DACs read by the query are shown through the factory when this adapter is one,
 * themselves when they are adapters, else in a CtlGenericTreeViewAdapter.
 */
public class CtlGenericTreeViewAdapter extends CtlDefaultTreeViewAdapter {
    private String des;
    private String note;
    private CdtDACPkBaseClass dataSource;
    private List children;
    private String query;
    private Object[] queryParams;
    private Icon iconCollapsed;
    private Icon iconExpanded;

    public CtlGenericTreeViewAdapter(String des, CtlTreeViewAdapter[] children) {
        this.des = des;
        // The array is copied into a new ArrayList, so later changes to the caller's array do not
        // reach the node. A null array stays null, and loadChildren then returns an empty list.
        this.children = children == null ? null : new ArrayList(Arrays.asList(children));
    }

    public CtlGenericTreeViewAdapter(String des, List children) {
        this.des = des;
        this.children = children;
    }

    public CtlGenericTreeViewAdapter(String des, String note) {
        this.des = des;
        this.note = note;
    }

    public CtlGenericTreeViewAdapter(CdtDACPkBaseClass dataSource) {
        this.dataSource = dataSource;
    }

    /** The children are the results of the HQL query, read when the node is expanded. */
    public void setQuery(String query, Object[] params) {
        this.query = query;
        this.queryParams = params;
    }

    public String getQuery() {
        return query;
    }

    public boolean isDAC() {
        return dataSource != null;
    }

    public boolean isFolder() {
        return dataSource == null;
    }

    public CdtDACPkBaseClass getDataSource() {
        return dataSource;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getNote() {
        return note;
    }

    public void setChildren(List children) {
        this.children = children;
    }

    public void setIconCollapsed(Icon icon) {
        this.iconCollapsed = icon;
    }

    public void setIconExpanded(Icon icon) {
        this.iconExpanded = icon;
    }

    public boolean isDeferredLoaded() {
        // Loading counts as deferred when a query is set, or when the wrapped data object is an
        // adapter that itself loads lazily.
        return query != null || (dataSource instanceof CtlTreeViewAdapter
                && ((CtlTreeViewAdapter) dataSource).isDeferredLoaded());
    }

    public List loadChildren() {
        if (dataSource instanceof CtlTreeViewAdapter) return ((CtlTreeViewAdapter) dataSource).loadChildren();
        if (query != null) {
            try {
                return convertToTreeNodes(CmnService.readCollection(query, queryParams == null ? new Object[0] : queryParams));
            } catch (SagaException e) {
                // If the query fails, the error is shown over the owning node's frame, or with no
                // parent when the node has no owner yet. The node then gets an empty child list
                // instead of propagating the exception.
                e.show(getOwnerNode() == null ? null : getOwnerNode().getParentBaseFrame());
                return Collections.EMPTY_LIST;
            }
        }
        return children == null ? Collections.EMPTY_LIST : children;
    }

    /** The adapters showing the objects read (DACs through the factory, when this adapter is one). */
    protected List convertToTreeNodes(List rows) {
        List result = new ArrayList();
        if (rows != null) for (Object row : rows) result.add(toAdapter(row));
        return result;
    }

    private CtlTreeViewAdapter toAdapter(Object row) {
        // A subclass that is also a factory decides the adapter for each data object. Otherwise,
        // rows that already are adapters are used as they are and other rows are cast and wrapped,
        // so the query must return adapters or CdtDACPkBaseClass objects.
        if (this instanceof CtlTreeViewAdapterFactory && row instanceof CdtDACPkBaseClass) {
            return ((CtlTreeViewAdapterFactory) this).getTreeViewAdapter((CdtDACPkBaseClass) row);
        }
        if (row instanceof CtlTreeViewAdapter) return (CtlTreeViewAdapter) row;
        return new CtlGenericTreeViewAdapter((CdtDACPkBaseClass) row);
    }

    public Icon getIcon(int iconType) {
        // Explicit icons win first: the expanded icon for ICON_EXPANDED, and the collapsed icon
        // for every other type, leaf included. Next comes the wrapped adapter's icon. Last come
        // the defaults, where only a data node keeps the leaf icon and a folder asked for a leaf
        // gets the collapsed icon.
        if (iconType == ICON_EXPANDED && iconExpanded != null) return iconExpanded;
        if (iconType != ICON_EXPANDED && iconCollapsed != null) return iconCollapsed;
        if (dataSource instanceof CtlTreeViewAdapter) {
            Icon i = ((CtlTreeViewAdapter) dataSource).getIcon(iconType);
            if (i != null) return i;
        }
        if (isDAC() && iconType == ICON_LEAF) return super.getIcon(ICON_LEAF);
        return super.getIcon(iconType == ICON_LEAF ? ICON_COLLAPSED : iconType);
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        // A folder is equal only to itself, while data nodes compare by their data object, so two
        // adapters for the same record match. hashCode follows the same split.
        if (!(o instanceof CtlGenericTreeViewAdapter) || dataSource == null) return false;
        return dataSource.equals(((CtlGenericTreeViewAdapter) o).dataSource);
    }

    public int hashCode() {
        return dataSource == null ? System.identityHashCode(this) : dataSource.hashCode();
    }

    public String toString() {
        return dataSource != null ? dataSource.toString() : des == null ? "" : des;
    }
}
