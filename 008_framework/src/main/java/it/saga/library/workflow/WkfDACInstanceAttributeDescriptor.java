/*
 * Carries an attribute's name, description, type code and value as one Object, with typed getters
 * that cast that Object. The two-argument constructor and setValue derive the type code from the
 * value through WkfCFGValueType.typeOf. The four-argument constructor and setValueType accept any
 * code without checking it against the value.
 */
package it.saga.library.workflow;

import java.io.Serializable;
import java.util.Date;

/**
 * Valore di un attributo di un'istanza di processo (nome, tipo, valore). Usato anche come
 * criterio di ricerca delle istanze, con la modalita' di confronto {@link ValueSearchMode}.
 */
public class WkfDACInstanceAttributeDescriptor implements Serializable {

    /** Confronto usato nella ricerca delle istanze. */
    public static enum ValueSearchMode {
        /** uguaglianza (per gli array: uno qualsiasi degli elementi) */
        EXACTARRAY,
        /** like (per gli array: uno qualsiasi degli elementi) */
        EXACTARRAY_LIKE
    }

    private String name;
    private String description;
    private int valueType;
    private Object value;
    /**
     * Searches default to EXACTARRAY equality.
     */
    private ValueSearchMode valueSearchMode = ValueSearchMode.EXACTARRAY;

    public WkfDACInstanceAttributeDescriptor() {
    }

    public WkfDACInstanceAttributeDescriptor(String name, Object value) {
        this.name = name;
        setValue(value);
    }

    public WkfDACInstanceAttributeDescriptor(String name, String description, int valueType, Object value) {
        this.name = name;
        this.description = description;
        this.valueType = valueType;
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    /** Imposta il valore ricavandone il tipo. */
    public void setValue(Object value) {
        // Integer and Short become Long before the type is taken, so getLongValue can cast them;
        // for example, setValue(Integer 7) stores Long 7 with type LONG (0). A null value gets
        // type STRING (3). A Float or BigDecimal gets DOUBLE but is kept unchanged.
        if (value instanceof Integer || value instanceof Short) {
            value = Long.valueOf(((Number) value).longValue());
        }
        this.value = value;
        this.valueType = WkfCFGValueType.typeOf(value);
    }

    public String getStringValue() {
        return value != null ? value.toString() : null;
    }

    public void setStringValue(String value) {
        this.value = value;
        this.valueType = WkfCFGValueType.STRING;
    }

    public Long getLongValue() {
        // Plain cast: a value that is not a Long, such as a Double or a String, throws
        // ClassCastException, and null returns null.
        return (Long) value;
    }

    public Double getDoubleValue() {
        // Works for any Number, so Long 7 gives 7.0. A non-numeric value throws
        // ClassCastException.
        return value != null ? Double.valueOf(((Number) value).doubleValue()) : null;
    }

    public Date getDateValue() {
        return (Date) value;
    }

    public Long[] getLongArrayValue() {
        // The array getters return null instead of throwing when the value has another type.
        // Long[] and Integer[] are distinct types, so an Integer[] value yields null here.
        return value instanceof Long[] ? (Long[]) value : null;
    }

    public String[] getStringArrayValue() {
        return value instanceof String[] ? (String[]) value : null;
    }

    public Date[] getDateArrayValue() {
        return value instanceof Date[] ? (Date[]) value : null;
    }

    public Double[] getDoubleArrayValue() {
        return value instanceof Double[] ? (Double[]) value : null;
    }

    public String toString() {
        return name + "=" + value;
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public int getValueType() { return valueType; }
    public void setValueType(int valueType) { this.valueType = valueType; }
    public ValueSearchMode getValueSearchMode() { return valueSearchMode; }
    public void setValueSearchMode(ValueSearchMode valueSearchMode) { this.valueSearchMode = valueSearchMode; }
}
