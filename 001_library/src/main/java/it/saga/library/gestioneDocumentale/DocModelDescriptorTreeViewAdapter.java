/*
 * Adapts either a model descriptor or a single data field to a tree view node, so a model's fields
 * can be browsed as a tree. A descriptor node is a branch: loadChildren turns each complex field
 * into a new descriptor node whose dot path is extended by that field's name, and each simple
 * field into a leaf that keeps the parent's dot path. At the root, where the dot path is null,
 * children come from DocModelUtils.getDataFieldsWithSessionInfo, which appends the "doc_system"
 * session field. Deeper levels use only the descriptor's own fields. When attached to a node, the
 * adapter sets that node's tooltip.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.common.look.CmnImages;
import it.saga.library.controls.treeview.CtlTreeViewAdapter;
import it.saga.library.controls.treeview.CtlTreeViewNode;
import it.saga.library.expressionBuilder.ExbImages;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public class DocModelDescriptorTreeViewAdapter implements CtlTreeViewAdapter {

    /**
     * When set, the node is a branch; the dataField constructors leave it null, making the node a
     * leaf.
     */
    private DocModelDescriptor descriptor = null;
    /**
     * Path of complex field names from the root, e.g. "rapporto_lavoro.azienda"; null at the root.
     */
    private String dotNotation = null;
    private DocDataField dataField = null;
    /**
     * Label shown by toString in place of the descriptor's own description.
     */
    private String description = null;
    private CtlTreeViewNode ownerNode = null;
    /**
     * Tooltip for a descriptor node; when null, the descriptor's description is used.
     */
    private String tooltip;

    private DocModelDescriptorTreeViewAdapter() {
    }

    public DocModelDescriptorTreeViewAdapter(DocModelDescriptor descriptor) {
        this();
        this.descriptor = descriptor;
    }

    public DocModelDescriptorTreeViewAdapter(DocModelDescriptor descriptor, String dotNotation) {
        this(descriptor);
        this.dotNotation = dotNotation;
    }

    public DocModelDescriptorTreeViewAdapter(DocModelDescriptor descriptor, String description, String dotNotation) {
        this(descriptor,description,dotNotation, null);
    }

    /**
     * Form used by loadChildren for complex fields, carrying the field's description, extended dot
     * path and tooltip.
     */
    public DocModelDescriptorTreeViewAdapter(DocModelDescriptor descriptor, String description, String dotNotation, String tooltip) {
        this(descriptor);
        this.description = description;
        this.dotNotation = dotNotation;
        this.tooltip = tooltip;
    }

    public DocModelDescriptorTreeViewAdapter(DocDataField dataField) {
        this();
        this.dataField = dataField;
    }

    public DocModelDescriptorTreeViewAdapter(DocDataField dataField, String dotNotation) {
        this();
        this.dataField = dataField;
        this.dotNotation = dotNotation;
    }

    /**
     * The type argument is ignored: descriptors get the package icon, formula fields the magic
     * wand, all other fields the element icon.
     */
    public Icon getIcon(int type) {
        if (descriptor != null) {
            return ExbImages.pack;
        } else {
            if (dataField != null && dataField.isFormula())
                return CmnImages.MagicWand16;
        }
        return DocImages.Element;
    }

    public CtlTreeViewNode getOwnerNode() {
        return ownerNode;
    }

    public boolean isDeferredLoaded() {
        return false;
    }

    /**
     * Returns null for leaf nodes and for descriptors without fields, otherwise one adapter per
     * field in field order.
     */
    public List loadChildren() {
        if (descriptor == null) {
            return null;
        }

        DocDataField[] fields = null;

        // Only the root level includes the appended "doc_system" field, so it appears once, at the
        // top of the tree.
        if (dotNotation == null) {
            fields = DocModelUtils.getDataFieldsWithSessionInfo(descriptor);
        } else {
            fields = descriptor.getDataFields();
        }

        if (fields == null || fields.length == 0)
            return null;

        List result = new ArrayList();
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].isComplex()) {
                // Example: with dotNotation "rapporto_lavoro" and field "azienda" this gives
                // "rapporto_lavoro.azienda"; at the root it gives just "azienda".
                String dot = (dotNotation != null ? dotNotation + "." : "") + fields[i].getName();
                result.add(new DocModelDescriptorTreeViewAdapter(fields[i].getModelDescriptor(), fields[i].getDescription(), dot, fields[i].getTooltip()));
            } else
                result.add(new DocModelDescriptorTreeViewAdapter(fields[i],dotNotation));
        }
        return result;
    }

    public void onMouseLeftClick() {
    }

    public void onMouseLeftDblClick() {
    }

    public void onMouseRightClick() {
    }

    public void onMouseRightDblClick() {
    }

    public void setOwnerNode(CtlTreeViewNode node) {
        this.ownerNode = node;
        // A null node only clears the owner; no tooltip is touched.
        if (node == null)
            return;
        // Tooltip precedence: explicit tooltip, then descriptor description; for a field, its
        // tooltip, then its description.
        if (descriptor != null) {
            String tip = tooltip == null ? descriptor.getDescription() : tooltip;
            node.setTooltipText(tip);
        } else if (dataField != null) {
            if (dataField.getTooltip() != null)
                node.setTooltipText(dataField.getTooltip());
            else
                node.setTooltipText(dataField.getDescription());
        } else
            node.setTooltipText(null);
    }

    @Override
    public String toString() {
        // Label precedence: explicit description, then the descriptor's description, then the data
        // field's description.
        if (description != null)
            return description;
        else if (descriptor != null)
            return descriptor.getDescription();
        return dataField.getDescription();
    }

    public void setDescriptor(DocModelDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    public DocModelDescriptor getDescriptor() {
        return descriptor;
    }

    public void setDotNotation(String dotNotation) {
        this.dotNotation = dotNotation;
    }

    public String getDotNotation() {
        return dotNotation;
    }

    public void setDataField(DocDataField dataField) {
        this.dataField = dataField;
    }

    public DocDataField getDataField() {
        return dataField;
    }

    public boolean isField() {
        return dataField != null;
    }

    /**
     * Example: path "rapporto_lavoro.azienda" and field "centro_assunzione" give
     * "rapporto_lavoro.azienda.centro_assunzione"; a null or empty path gives the bare name.
     */
    public String getDataFieldNameWithDotNotation() {
        if (dataField == null)
            return null;
        if (dotNotation == null || "".equals(dotNotation))
            return dataField.getName();
        return dotNotation + "." + dataField.getName();
    }
}
