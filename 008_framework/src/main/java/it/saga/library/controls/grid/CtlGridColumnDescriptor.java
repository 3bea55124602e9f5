/*
 * Holds everything the grid knows about one column in a single name-to-value map keyed by the
 * CtlGridColumnProperty names, filled by the typed constructors or by a list of properties from
 * CtlGridColumnProperties or CtlGridColumnPropertyFactory. Readers cast the stored value to the
 * expected type and supply defaults: width 100, editable when unset, and the field as identifier
 * when none is set. Plain setters go through copy(), which clones the object with a new map, while
 * the NC setters write into this map and return this. Identity for equals and hashCode is the
 * identifier alone, so descriptors of the same column collapse in sets.
 */
package it.saga.library.controls.grid;

import it.saga.library.controls.CtlComboBoxElement;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import javax.swing.table.TableCellRenderer;

/**
 * Describes a grid column: the header, the field of the row objects it shows (a property path such as
 * "detail.repDocument.documentName", "toString()" or "@n" for the n-th value of an array row), the
 * width (negative: fixed), whether it is editable, and optional behaviour, renderer, combo values,
 * tooltip and query binding. The setters ending in NC change this descriptor; the others return a
 * changed copy, so shared descriptors stay as they are.
 */
public class CtlGridColumnDescriptor implements Serializable, Cloneable {
    /**
     * Insertion-ordered, and a later put of the same name replaces the value. hasProperty sees a
     * name stored with null as present, while the getters treat null and absent alike.
     */
    private Map<String, Object> props = new LinkedHashMap<String, Object>();

    /**
     * Width 100 and no editable flag, which isEditable reads as editable.
     */
    public CtlGridColumnDescriptor(String description, String field) {
        this(description, field, 100);
    }

    public CtlGridColumnDescriptor(String description, String field, boolean editable) {
        this(description, field, 100, editable);
    }

    /**
     * Every typed constructor ends here, so description, field and width are always stored, even
     * when null or zero; a zero width is later read as 100.
     */
    public CtlGridColumnDescriptor(String description, String field, int preferredWidth) {
        put(CtlGridColumnProperty.DESCRIPTION, description);
        put(CtlGridColumnProperty.FIELD, field);
        // Boxed so the map holds an object; the width readers accept any Number.
        put(CtlGridColumnProperty.PREFERRED_WIDTH, Integer.valueOf(preferredWidth));
    }

    public CtlGridColumnDescriptor(String description, String field, int preferredWidth, boolean editable) {
        this(description, field, preferredWidth);
        put(CtlGridColumnProperty.EDITABLE, Boolean.valueOf(editable));
    }

    /** A combo column: the cell shows the description of the item whose value the field has. */
    public CtlGridColumnDescriptor(String description, String field, CtlComboBoxElement[] comboValues,
                                   int preferredWidth) {
        this(description, field, preferredWidth);
        put(CtlGridColumnProperty.COMBO_VALUES, comboValues);
    }

    public CtlGridColumnDescriptor(String description, String field, CtlComboBoxElement[] comboValues,
                                   int preferredWidth, boolean editable) {
        this(description, field, comboValues, preferredWidth);
        // Stored after the combo values, so it overrides nothing set by the chain.
        put(CtlGridColumnProperty.EDITABLE, Boolean.valueOf(editable));
    }

    public CtlGridColumnDescriptor(String description, String field, CtlComboBoxElement[] comboValues, boolean editable) {
        this(description, field, comboValues, 100, editable);
    }

    /** A column with its own text and background colours. */
    public CtlGridColumnDescriptor(String description, String field, Color foreColor, Color backColor, int preferredWidth) {
        this(description, field, preferredWidth);
        put(CtlGridColumnProperty.FORE_COLOR, foreColor);
        put(CtlGridColumnProperty.BACK_COLOR, backColor);
    }

    public CtlGridColumnDescriptor(String description, String field, Color foreColor, Color backColor, int preferredWidth,
                                   boolean editable) {
        this(description, field, foreColor, backColor, preferredWidth);
        put(CtlGridColumnProperty.EDITABLE, Boolean.valueOf(editable));
    }

    /**
     * Later entries overwrite earlier ones of the same name, and names are not checked against the
     * known constants. A null array gives an empty descriptor whose field, description and
     * identifier are all null.
     */
    public CtlGridColumnDescriptor(CtlGridColumnProperty[] properties) {
        if (properties != null) for (CtlGridColumnProperty p : properties) if (p != null) put(p.getName(), p.getValue());
    }

    public CtlGridColumnDescriptor(CtlGridColumnProperties properties) {
        // Takes a snapshot of the builder's values in their order, so later changes to the builder
        // do not reach this descriptor.
        this(properties.getProperties());
    }

    private void put(String name, Object value) {
        props.put(name, value);
    }

    public Object getProperty(String name) {
        return props.get(name);
    }

    public boolean hasProperty(String name) {
        // Uses containsKey, so a property stored as null counts as present here.
        return props.containsKey(name);
    }

    /**
     * Shallow: the new map holds the same value objects, so a combo array or renderer is shared
     * with the original, while puts on either map stay apart. Because the class implements
     * Cloneable, super.clone does not throw and the catch only satisfies the checked exception.
     */
    public CtlGridColumnDescriptor copy() {
        try {
            CtlGridColumnDescriptor c = (CtlGridColumnDescriptor) super.clone();
            // Without a new map the clone would share props, and every changed copy would also
            // change the original.
            c.props = new LinkedHashMap<String, Object>(props);
            return c;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    private CtlGridColumnDescriptor with(String name, Object value) {
        // Base of the copy-returning setters: this descriptor is left untouched.
        CtlGridColumnDescriptor c = copy();
        c.put(name, value);
        return c;
    }

    private CtlGridColumnDescriptor self(String name, Object value) {
        // Base of the NC setters: changes this descriptor in place and returns it for chaining.
        put(name, value);
        return this;
    }

    // ---- reading

    public String getField() {
        // Cast without a check: a non-String stored under FIELD through the property-array
        // constructor throws ClassCastException here.
        return (String) props.get(CtlGridColumnProperty.FIELD);
    }

    public String getDescription() {
        return (String) props.get(CtlGridColumnProperty.DESCRIPTION);
    }

    public String getDescriptionExt() {
        return (String) props.get(CtlGridColumnProperty.DESCRIPTION_EXT);
    }

    /** The name the column is known by (its identifier, else its field). */
    public String getIdentifier() {
        Object id = props.get(CtlGridColumnProperty.IDENTIFIER);
        // Any object stored as identifier is read through toString; with none set, two columns on
        // the same field are equal.
        return id != null ? id.toString() : getField();
    }

    /** Width in pixels (positive); the grid is given for scaling, may be null. */
    public int getPreferredWidth(CtlGrid grid) {
        Object w = props.get(CtlGridColumnProperty.PREFERRED_WIDTH);
        // Example: a stored -80 gives 80, and a missing or non-numeric value gives 100; the sign
        // only matters to isFixedWidth.
        int width = w instanceof Number ? Math.abs(((Number) w).intValue()) : 100;
        // A stored 0 would make a zero-width column, so it also falls back to 100.
        return width == 0 ? 100 : width;
    }

    public Integer getPreferredWidth() {
        Object w = props.get(CtlGridColumnProperty.PREFERRED_WIDTH);
        // Unlike the overload above, returns the raw signed value, or null when unset or not a
        // number: -80 stays -80.
        return w instanceof Number ? Integer.valueOf(((Number) w).intValue()) : null;
    }

    /** A negative width means the user cannot resize the column. */
    public boolean isFixedWidth() {
        Object w = props.get(CtlGridColumnProperty.PREFERRED_WIDTH);
        return w instanceof Number && ((Number) w).intValue() < 0;
    }

    public boolean isEditable() {
        Object e = props.get(CtlGridColumnProperty.EDITABLE);
        // Unset means editable; once set, only Boolean.TRUE counts, so Boolean.FALSE or any other
        // object makes the column read-only.
        return e == null || Boolean.TRUE.equals(e);
    }

    public boolean isEditableSet() {
        // Lets callers tell an explicit choice apart from the default true of isEditable.
        return props.get(CtlGridColumnProperty.EDITABLE) != null;
    }

    public String getTooltip() {
        return (String) props.get(CtlGridColumnProperty.TOOLTIP);
    }

    public boolean isAutoTooltip() {
        // Only Boolean.TRUE enables it; unset means off.
        return Boolean.TRUE.equals(props.get(CtlGridColumnProperty.AUTO_TOOLTIP));
    }

    public Object getBehaviourInstance() {
        return props.get(CtlGridColumnProperty.BEHAVIOUR_INSTANCE);
    }

    public Class getBehaviourClass() {
        return (Class) props.get(CtlGridColumnProperty.BEHAVIOUR_CLASS);
    }

    public TableCellRenderer getRendererInstance() {
        return (TableCellRenderer) props.get(CtlGridColumnProperty.RENDERER_INSTANCE);
    }

    public Class getRendererClass() {
        return (Class) props.get(CtlGridColumnProperty.RENDERER_CLASS);
    }

    public Font getFont() {
        return (Font) props.get(CtlGridColumnProperty.FONT);
    }

    public CtlComboBoxElement getMissingComboItem() {
        return (CtlComboBoxElement) props.get(CtlGridColumnProperty.MISSING_COMBO_ITEM);
    }

    public CtlComboBoxElement[] getComboValues() {
        return (CtlComboBoxElement[]) props.get(CtlGridColumnProperty.COMBO_VALUES);
    }

    public Class getColumnClass() {
        return (Class) props.get(CtlGridColumnProperty.COLUMN_CLASS);
    }

    /** The query binding of the field, null when the field is read as it is. */
    public CtlGridFieldBinding getFieldBinding() {
        Object b = props.get(CtlGridColumnProperty.FIELD_BINDING);
        if (b == null) return null;
        // An object binding is returned as it is and ignores the parsing flag; a string binding is
        // wrapped on every call into a new CtlGridFieldBinding on this column's field, with
        // parsing on unless the flag is exactly Boolean.FALSE.
        if (b instanceof CtlGridFieldBinding) return (CtlGridFieldBinding) b;
        return new CtlGridFieldBinding(getField(), b.toString(),
                !Boolean.FALSE.equals(props.get(CtlGridColumnProperty.FIELD_BINDING_PARSING_ENABLED)));
    }

    /** How the quick search matches this column (see SchSearchInfo.SNIF_*), null when not set. */
    public Integer getSnifLike() {
        // Cast back to Integer, matching the boxed value stored by setSnifLikeNC.
        return (Integer) props.get(CtlGridColumnProperty.SNIF_LIKE);
    }

    public Color getForeColor() {
        return (Color) props.get(CtlGridColumnProperty.FORE_COLOR);
    }

    public Color getBackColor() {
        return (Color) props.get(CtlGridColumnProperty.BACK_COLOR);
    }

    /** The long description (e.g. for the column chooser), else the description. */
    public String getFullDescription() {
        Object f = props.get(CtlGridColumnProperty.FULL_DESCRIPTION);
        // Example: with no full description and no descriptionExt, the plain description is
        // returned; a full description of any type is turned into text with toString.
        return f != null ? f.toString() : getDescriptionExt() != null ? getDescriptionExt() : getDescription();
    }

    public String getRootObjectAlias() {
        return (String) props.get(CtlGridColumnProperty.ROOT_OBJECT_ALIAS);
    }

    public Integer getRootObjectIndex() {
        return (Integer) props.get(CtlGridColumnProperty.ROOT_OBJECT_INDEX);
    }

    public String getAggregation() {
        return (String) props.get(CtlGridColumnProperty.AGGREGATION);
    }

    // ---- changed copies

    public CtlGridColumnDescriptor setDescription(String description) {
        // Returns a new descriptor; the receiver keeps its old description.
        return with(CtlGridColumnProperty.DESCRIPTION, description);
    }

    public CtlGridColumnDescriptor setPreferredWidth(Integer width) {
        // A null width makes the copy show 100 pixels and report no fixed width.
        return with(CtlGridColumnProperty.PREFERRED_WIDTH, width);
    }

    public CtlGridColumnDescriptor setAutoTooltip(boolean autoTooltip) {
        return with(CtlGridColumnProperty.AUTO_TOOLTIP, Boolean.valueOf(autoTooltip));
    }

    public CtlGridColumnDescriptor setEditable(boolean editable) {
        return with(CtlGridColumnProperty.EDITABLE, Boolean.valueOf(editable));
    }

    public CtlGridColumnDescriptor setRootObjectAlias(String alias) {
        return with(CtlGridColumnProperty.ROOT_OBJECT_ALIAS, alias);
    }

    /** For rows that are arrays (query results): the index of the object the field is read on. */
    public CtlGridColumnDescriptor setRootObjectIndex(int index) {
        return with(CtlGridColumnProperty.ROOT_OBJECT_INDEX, Integer.valueOf(index));
    }

    /** A summary row shows the sum of this column. */
    public CtlGridColumnDescriptor setAggregationSum() {
        // Only the value sum is set here; getAggregation returns it as stored.
        return with(CtlGridColumnProperty.AGGREGATION, "sum");
    }

    public CtlGridColumnDescriptor tooltip(String tooltip) {
        return with(CtlGridColumnProperty.TOOLTIP, tooltip);
    }

    public CtlGridColumnDescriptor editable(boolean editable) {
        // Same as setEditable, so it also returns a copy, unlike CtlGridColumnProperties.editable,
        // which changes its builder.
        return setEditable(editable);
    }

    // ---- this descriptor changed

    public CtlGridColumnDescriptor setIdentifierNC(String identifier) {
        // Changes the identity used by equals and hashCode, so a descriptor held in a hash set or
        // map must not be renamed while it is there.
        return self(CtlGridColumnProperty.IDENTIFIER, identifier);
    }

    public CtlGridColumnDescriptor setDescriptionExtNC(String descriptionExt) {
        return self(CtlGridColumnProperty.DESCRIPTION_EXT, descriptionExt);
    }

    public CtlGridColumnDescriptor setAutoTooltipNC(boolean autoTooltip) {
        return self(CtlGridColumnProperty.AUTO_TOOLTIP, Boolean.valueOf(autoTooltip));
    }

    /**
     * Stored boxed; getSnifLike casts it back to Integer.
     */
    public CtlGridColumnDescriptor setSnifLikeNC(int snifLike) {
        return self(CtlGridColumnProperty.SNIF_LIKE, Integer.valueOf(snifLike));
    }

    public CtlGridColumnDescriptor setFullDescriptionNC(String fullDescription) {
        return self(CtlGridColumnProperty.FULL_DESCRIPTION, fullDescription);
    }

    public CtlGridColumnDescriptor setFieldBindingNC(String binding) {
        // A string here is wrapped into a CtlGridFieldBinding on each getFieldBinding call and
        // honours the flag set by setFieldBindingParsingEnabledNC.
        return self(CtlGridColumnProperty.FIELD_BINDING, binding);
    }

    public CtlGridColumnDescriptor setFieldBindingNC(CtlGridFieldBinding binding) {
        // An object binding is returned by getFieldBinding as it is, so this descriptor's parsing
        // flag does not apply to it.
        return self(CtlGridColumnProperty.FIELD_BINDING, binding);
    }

    public CtlGridColumnDescriptor setFieldBindingParsingEnabledNC(boolean enabled) {
        return self(CtlGridColumnProperty.FIELD_BINDING_PARSING_ENABLED, Boolean.valueOf(enabled));
    }

    public CtlGridColumnDescriptor setPreferredWidthNC(Integer width) {
        return self(CtlGridColumnProperty.PREFERRED_WIDTH, width);
    }

    public CtlGridColumnDescriptor setEditableNC(boolean editable) {
        return self(CtlGridColumnProperty.EDITABLE, Boolean.valueOf(editable));
    }

    public String toString() {
        // Example: description Numero and field numero give "Numero [numero]"; null parts print as
        // null.
        return getDescription() + " [" + getField() + "]";
    }

    /** Two descriptors of one column (the same identifier) are equal: a list of columns holds it once. */
    public boolean equals(Object other) {
        // Only the identifier is compared, so width, editability and every other property are
        // ignored. Two descriptors with no identifier and a null field are equal.
        return other instanceof CtlGridColumnDescriptor
            && Objects.equals(getIdentifier(), ((CtlGridColumnDescriptor) other).getIdentifier());
    }

    public int hashCode() {
        // Consistent with equals; a null identifier hashes to 0.
        return Objects.hashCode(getIdentifier());
    }
}
