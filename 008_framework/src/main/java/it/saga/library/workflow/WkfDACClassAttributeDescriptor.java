/*
 * Gives an immutable, serialisable copy of a class attribute's settings, built either from
 * explicit values or from a WkfDACClassAttribute. WkfDACClassDescriptor keeps an array of these
 * and filters it by the input flag.
 */
package it.saga.library.workflow;

import java.io.Serializable;

/**
 * Descrittore di un attributo dichiarato da una classe di processo.
 */
public class WkfDACClassAttributeDescriptor implements Serializable {
    private final String name;
    private final String description;
    private final int valueType;
    private final boolean input;
    private final boolean output;
    private final String defaultString;

    public WkfDACClassAttributeDescriptor(String name, String description, int valueType, boolean input, boolean output, String defaultString) {
        this.name = name;
        this.description = description;
        this.valueType = valueType;
        this.input = input;
        this.output = output;
        this.defaultString = defaultString;
    }

    public WkfDACClassAttributeDescriptor(WkfDACClassAttribute attribute) {
        // Converts the bean's nullable wrappers: a null value type becomes WkfCFGValueType.STRING
        // (3), and a null or FALSE input or output flag becomes false. For example, type null,
        // input TRUE and output null give (3, true, false).
        this(attribute.getName(), attribute.getDescription(),
             attribute.getValueType() != null ? attribute.getValueType().intValue() : WkfCFGValueType.STRING,
             Boolean.TRUE.equals(attribute.getInput()), Boolean.TRUE.equals(attribute.getOutput()),
             attribute.getDefaultString());
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getValueType() {
        return valueType;
    }

    public boolean isInput() {
        return input;
    }

    public boolean isOutput() {
        return output;
    }

    /** Valore di default in forma testuale (per "[attribute_editor]" e' l'XML dell'editor, compresso). */
    public String getDefaultString() {
        return defaultString;
    }

    public String toString() {
        return name;
    }
}
