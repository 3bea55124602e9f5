/*
 * Static helpers that each return a new CtlGridColumnProperty under one of the known names, ready
 * to pass as an array to the CtlGridColumnDescriptor constructor; nothing is shared between calls
 * and no value is checked.
 */
package it.saga.library.controls.grid;

import it.saga.library.controls.CtlComboBoxElement;

import java.awt.Font;

import javax.swing.table.TableCellRenderer;

/** Makes the properties of a grid column. */
public class CtlGridColumnPropertyFactory {
    /**
     * All members are static, so an instance holds no state.
     */
    public CtlGridColumnPropertyFactory() {
    }

    public static CtlGridColumnProperty newField(String field) {
        return new CtlGridColumnProperty(CtlGridColumnProperty.FIELD, field);
    }

    public static CtlGridColumnProperty newDescription(String description) {
        return new CtlGridColumnProperty(CtlGridColumnProperty.DESCRIPTION, description);
    }

    public static CtlGridColumnProperty newDescriptionExt(String descriptionExt) {
        return new CtlGridColumnProperty(CtlGridColumnProperty.DESCRIPTION_EXT, descriptionExt);
    }

    /** Width in pixels; a negative width is a fixed width. */
    public static CtlGridColumnProperty newPreferredWidth(int width) {
        // Example: -60 makes a column 60 pixels wide that the descriptor reports as fixed width.
        return new CtlGridColumnProperty(CtlGridColumnProperty.PREFERRED_WIDTH, Integer.valueOf(width));
    }

    public static CtlGridColumnProperty newPreferredWidth(Integer width) {
        // A null width stores a null value: the descriptor then shows 100 pixels,
        // getPreferredWidth() returns null and the column is not fixed.
        return new CtlGridColumnProperty(CtlGridColumnProperty.PREFERRED_WIDTH, width);
    }

    public static CtlGridColumnProperty newEditable(boolean editable) {
        // Stores an explicit flag, so isEditableSet becomes true even for true.
        return new CtlGridColumnProperty(CtlGridColumnProperty.EDITABLE, Boolean.valueOf(editable));
    }

    public static CtlGridColumnProperty newTooltip(String tooltip) {
        return new CtlGridColumnProperty(CtlGridColumnProperty.TOOLTIP, tooltip);
    }

    public static CtlGridColumnProperty newBehaviourInstance(Object behaviour) {
        // Typed as Object; getBehaviourInstance returns it untyped.
        return new CtlGridColumnProperty(CtlGridColumnProperty.BEHAVIOUR_INSTANCE, behaviour);
    }

    public static CtlGridColumnProperty newBehaviourClass(Class behaviourClass) {
        return new CtlGridColumnProperty(CtlGridColumnProperty.BEHAVIOUR_CLASS, behaviourClass);
    }

    public static CtlGridColumnProperty newRendererInstance(TableCellRenderer renderer) {
        // Read back by the descriptor with a cast to TableCellRenderer.
        return new CtlGridColumnProperty(CtlGridColumnProperty.RENDERER_INSTANCE, renderer);
    }

    public static CtlGridColumnProperty newRendererClass(Class rendererClass) {
        return new CtlGridColumnProperty(CtlGridColumnProperty.RENDERER_CLASS, rendererClass);
    }

    public static CtlGridColumnProperty newFont(Font font) {
        return new CtlGridColumnProperty(CtlGridColumnProperty.FONT, font);
    }

    /** Item shown by a combo column when the value of the row is not among its items. */
    public static CtlGridColumnProperty newMissingComboItem(CtlComboBoxElement item) {
        return new CtlGridColumnProperty(CtlGridColumnProperty.MISSING_COMBO_ITEM, item);
    }

    public static CtlGridColumnProperty newFieldBinding(String fieldBinding) {
        // A string binding, which the descriptor wraps into a CtlGridFieldBinding on the column's
        // field, with parsing enabled unless a parsing flag of FALSE is also stored.
        return new CtlGridColumnProperty(CtlGridColumnProperty.FIELD_BINDING, fieldBinding);
    }

    public static CtlGridColumnProperty newComboValues(CtlComboBoxElement[] values) {
        // The array is stored by reference, so later changes to it show in the column.
        return new CtlGridColumnProperty(CtlGridColumnProperty.COMBO_VALUES, values);
    }

    public static CtlGridColumnProperty newColumnClass(Class columnClass) {
        return new CtlGridColumnProperty(CtlGridColumnProperty.COLUMN_CLASS, columnClass);
    }
}
