/*
 * Describes one input or output parameter of a state action (or both): its name, value type,
 * optional default, and optional list of allowed values with matching display descriptions. Each
 * typed constructor picks the value type from WkfCFGValueType to match its default (Long, String,
 * Date, Long[] or String[]) and chains to the base constructor. The value-set constructors add the
 * allowed values on top. des and setReentrant return this, so a descriptor can be built and tuned
 * in one expression.
 */
package it.saga.library.workflow;

import java.io.Serializable;

/**
 * Descrittore di un parametro di input o di output di un'azione di stato: nome, tipo
 * ({@link WkfCFGValueType}), valore di default ed eventuale insieme di valori ammessi (con le
 * descrizioni da mostrare nel designer).
 */
public class WkfDACStateActionParameterDescriptor implements Serializable {
    /**
     * input and output are independent flags; both may be true for a parameter that is read and
     * written.
     */
    private final boolean input;
    private final boolean output;
    private final String name;
    /**
     * One of the WkfCFGValueType constants: the typed constructors choose it, the int constructors
     * take it as given.
     */
    private final int valueType;
    private Object defaultValue;
    /**
     * False unless set through the five-argument constructor; no setter is shown.
     */
    private boolean valueRequired;
    private String[] valueSetDescriptions;
    /**
     * Held as Object[] so both Long[] and String[] fit; getLongValueSet and getStringValueSet
     * recover the typed array by its runtime class.
     */
    private Object[] valueSet;
    private String description;
    private boolean reentrant;

    /** @param input parametro di input; @param output parametro di output */
    public WkfDACStateActionParameterDescriptor(boolean input, boolean output, String name, int valueType) {
        this.input = input;
        this.output = output;
        this.name = name;
        this.valueType = valueType;
    }

    /** @param valueRequired il valore deve essere sempre fornito */
    public WkfDACStateActionParameterDescriptor(boolean input, boolean output, String name, int valueType, boolean valueRequired) {
        this(input, output, name, valueType);
        this.valueRequired = valueRequired;
    }

    /**
     * Passing a bare null as default makes the typed overloads ambiguous at compile time; cast it,
     * for example (Long) null, to choose the value type.
     */
    public WkfDACStateActionParameterDescriptor(boolean input, boolean output, String name, Long defaultValue) {
        this(input, output, name, WkfCFGValueType.LONG);
        this.defaultValue = defaultValue;
    }

    public WkfDACStateActionParameterDescriptor(boolean input, boolean output, String name, String defaultValue) {
        this(input, output, name, WkfCFGValueType.STRING);
        this.defaultValue = defaultValue;
    }

    public WkfDACStateActionParameterDescriptor(boolean input, boolean output, String name, java.util.Date defaultValue) {
        this(input, output, name, WkfCFGValueType.DATE);
        this.defaultValue = defaultValue;
    }

    public WkfDACStateActionParameterDescriptor(boolean input, boolean output, String name, Long[] defaultValue) {
        this(input, output, name, WkfCFGValueType.LONG_ARRAY);
        this.defaultValue = defaultValue;
    }

    public WkfDACStateActionParameterDescriptor(boolean input, boolean output, String name, String[] defaultValue) {
        this(input, output, name, WkfCFGValueType.STRING_ARRAY);
        this.defaultValue = defaultValue;
    }

    /**
     * Descriptions and values are stored as given; their lengths are not compared.
     */
    public WkfDACStateActionParameterDescriptor(boolean input, boolean output, String name, Long defaultValue,
                                                String[] valueSetDescriptions, Long[] valueSet) {
        this(input, output, name, defaultValue);
        this.valueSetDescriptions = valueSetDescriptions;
        this.valueSet = valueSet;
    }

    public WkfDACStateActionParameterDescriptor(boolean input, boolean output, String name, String defaultValue,
                                                String[] valueSetDescriptions, String[] valueSet) {
        this(input, output, name, defaultValue);
        this.valueSetDescriptions = valueSetDescriptions;
        this.valueSet = valueSet;
    }

    public WkfDACStateActionParameterDescriptor(boolean input, boolean output, String name, Long[] defaultValue,
                                                String[] valueSetDescriptions, Long[] valueSet) {
        this(input, output, name, defaultValue);
        this.valueSetDescriptions = valueSetDescriptions;
        this.valueSet = valueSet;
    }

    public WkfDACStateActionParameterDescriptor(boolean input, boolean output, String name, String[] defaultValue,
                                                String[] valueSetDescriptions, String[] valueSet) {
        this(input, output, name, defaultValue);
        this.valueSetDescriptions = valueSetDescriptions;
        this.valueSet = valueSet;
    }

    /** Imposta la descrizione mostrata nel designer. */
    public WkfDACStateActionParameterDescriptor des(String description) {
        this.description = description;
        return this;
    }

    /**
     * Il parametro e' "rientrante": quando il suo valore cambia nel designer i descrittori
     * dell'azione vengono richiesti di nuovo (altri parametri ne dipendono).
     */
    public WkfDACStateActionParameterDescriptor setReentrant() {
        // Chaining example: new WkfDACStateActionParameterDescriptor(true, false, "mode",
        // "A").des("Mode").setReentrant().
        this.reentrant = true;
        return this;
    }

    public boolean isInput() { return input; }
    public boolean isOutput() { return output; }
    public String getName() { return name; }
    public int getValueType() { return valueType; }
    public Object getDefaultValue() { return defaultValue; }
    /**
     * Only a Long default is returned; a Long[] or any other default gives null.
     */
    public Long getDefaultLong() { return defaultValue instanceof Long ? (Long) defaultValue : null; }
    /**
     * Any default is turned into text with toString, so a Long 10 gives "10".
     */
    public String getDefaultString() { return defaultValue != null ? defaultValue.toString() : null; }
    public boolean isValueRequired() { return valueRequired; }
    public String getDescription() { return description; }
    public boolean isReentrant() { return reentrant; }
    public String[] getValueSetDescriptions() { return valueSetDescriptions; }
    public Object[] getValueSet() { return valueSet; }

    public Long[] getLongValueSet() {
        // Returns null when the value set is absent or was built from String[].
        return valueSet instanceof Long[] ? (Long[]) valueSet : null;
    }

    public String[] getStringValueSet() {
        return valueSet instanceof String[] ? (String[]) valueSet : null;
    }

    public String toString() {
        // The name is what a component shows when it renders descriptors through toString.
        return name;
    }
}
