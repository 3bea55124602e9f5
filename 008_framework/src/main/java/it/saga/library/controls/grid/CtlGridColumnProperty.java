/*
 * An immutable name-and-value pair, plus the string keys shared by the builder, the factory and
 * CtlGridColumnDescriptor, which stores each pair in its map under its name.
 */
package it.saga.library.controls.grid;

import java.io.Serializable;

/** One named property of a grid column (field, description, width...), see CtlGridColumnPropertyFactory. */
public class CtlGridColumnProperty implements Serializable {
    /**
     * Keys are compared as plain strings, so a value stored under a misspelled name is kept but
     * never read by the descriptor's getters.
     */
    public static final String FIELD = "field";
    public static final String DESCRIPTION = "description";
    public static final String DESCRIPTION_EXT = "descriptionExt";
    /**
     * Value is an Integer in pixels; negative means fixed width, and zero or missing is read as
     * 100.
     */
    public static final String PREFERRED_WIDTH = "preferredWidth";
    /**
     * When unset, the column reads as editable.
     */
    public static final String EDITABLE = "editable";
    public static final String TOOLTIP = "tooltip";
    public static final String AUTO_TOOLTIP = "autoTooltip";
    public static final String BEHAVIOUR_INSTANCE = "behaviourInstance";
    public static final String BEHAVIOUR_CLASS = "behaviourClass";
    public static final String RENDERER_INSTANCE = "rendererInstance";
    public static final String RENDERER_CLASS = "rendererClass";
    public static final String FONT = "font";
    public static final String MISSING_COMBO_ITEM = "missingComboItem";
    public static final String FIELD_BINDING = "fieldBinding";
    public static final String FIELD_BINDING_PARSING_ENABLED = "fieldBindingParsingEnabled";
    public static final String COMBO_VALUES = "comboValues";
    public static final String COLUMN_CLASS = "columnClass";
    /**
     * When unset, the field serves as identifier, and this value alone decides descriptor
     * equality.
     */
    public static final String IDENTIFIER = "identifier";
    public static final String SNIF_LIKE = "snifLike";
    public static final String ROOT_OBJECT_ALIAS = "rootObjectAlias";
    public static final String ROOT_OBJECT_INDEX = "rootObjectIndex";
    public static final String AGGREGATION = "aggregation";
    public static final String FORE_COLOR = "foreColor";
    public static final String BACK_COLOR = "backColor";
    public static final String FULL_DESCRIPTION = "fullDescription";

    private final String name;
    private final Object value;

    /**
     * Neither name nor value is checked; null is accepted for both.
     */
    public CtlGridColumnProperty(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public String toString() {
        // Example: field=numero.
        return name + "=" + value;
    }
}
