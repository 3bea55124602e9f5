/*
 * Collects column properties fluently into an insertion-ordered map, then turns them into
 * CtlGridColumnProperty pairs that the descriptor constructor stores. Every method except
 * getProperties and toColumnDescriptor changes this builder and returns it.
 */
package it.saga.library.controls.grid;

import it.saga.library.controls.CtlComboBoxElement;

import java.util.LinkedHashMap;
import java.util.Map;

/** Builder of the properties of a grid column, handed to a CtlGridColumnDescriptor. */
public class CtlGridColumnProperties {
    /**
     * Setting a name again replaces its value but keeps its first position in the order.
     */
    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public CtlGridColumnProperties(String description, String field, int preferredWidth) {
        set(CtlGridColumnProperty.DESCRIPTION, description);
        set(CtlGridColumnProperty.FIELD, field);
        set(CtlGridColumnProperty.PREFERRED_WIDTH, Integer.valueOf(preferredWidth));
    }

    public CtlGridColumnProperties(String description, String field, int preferredWidth, boolean editable) {
        this(description, field, preferredWidth);
        set(CtlGridColumnProperty.EDITABLE, Boolean.valueOf(editable));
    }

    /**
     * All public setters funnel here, and returning this lets the calls chain.
     */
    private CtlGridColumnProperties set(String name, Object value) {
        values.put(name, value);
        return this;
    }

    public CtlGridColumnProperties editable(boolean editable) {
        return set(CtlGridColumnProperty.EDITABLE, Boolean.valueOf(editable));
    }

    public CtlGridColumnProperties tooltip(String tooltip) {
        return set(CtlGridColumnProperty.TOOLTIP, tooltip);
    }

    /** Tooltip of the column header. */
    public CtlGridColumnProperties addTooltip(String tooltip) {
        // Same key as tooltip, so whichever of the two is called last wins.
        return tooltip(tooltip);
    }

    public CtlGridColumnProperties descriptionExt(String descriptionExt) {
        return set(CtlGridColumnProperty.DESCRIPTION_EXT, descriptionExt);
    }

    public CtlGridColumnProperties behaviourInstance(Object behaviour) {
        return set(CtlGridColumnProperty.BEHAVIOUR_INSTANCE, behaviour);
    }

    public CtlGridColumnProperties behaviourClass(Class behaviourClass) {
        return set(CtlGridColumnProperty.BEHAVIOUR_CLASS, behaviourClass);
    }

    public CtlGridColumnProperties comboValues(CtlComboBoxElement[] values) {
        return set(CtlGridColumnProperty.COMBO_VALUES, values);
    }

    public CtlGridColumnProperties setAutoTooltip(boolean autoTooltip) {
        return set(CtlGridColumnProperty.AUTO_TOOLTIP, Boolean.valueOf(autoTooltip));
    }

    public CtlGridColumnProperties setIdentifierNC(String identifier) {
        return set(CtlGridColumnProperty.IDENTIFIER, identifier);
    }

    public CtlGridColumnDescriptor toColumnDescriptor() {
        // The descriptor copies the values as they are now; later calls on this builder do not
        // change it.
        return new CtlGridColumnDescriptor(this);
    }

    public CtlGridColumnProperty[] getProperties() {
        // Sized from the map and filled in insertion order, one new pair per entry.
        CtlGridColumnProperty[] r = new CtlGridColumnProperty[values.size()];
        int i = 0;
        for (Map.Entry<String, Object> e : values.entrySet()) r[i++] = new CtlGridColumnProperty(e.getKey(), e.getValue());
        return r;
    }
}
