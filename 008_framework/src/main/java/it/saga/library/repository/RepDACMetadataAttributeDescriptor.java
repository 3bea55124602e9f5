/*
 * Describes one metadata attribute and, optionally, its value, keeping valueType in step with that
 * value. setValue normalises Integer and Short to Long and BigDecimal and Float to Double, then
 * picks the type from the value's class. The typed getters read the value back through Number or
 * Date, and getValueAsString renders it as text. The alias list lets a caller look up the name an
 * external service uses, falling back to the plain attribute name.
 */
package it.saga.library.repository;

import it.saga.library.repository.meta.misc.RepMetadataAlias;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One attribute of a document class (metadata) with its value: class and attribute names and
 * descriptions, the value type (0 = integer, 1 = decimal, 2 = date, 3 = text) and the aliases of
 * the name for the services that exchange metadata.
 */
public class RepDACMetadataAttributeDescriptor implements Serializable {

    /**
     * getValueClassValue maps these codes to Long, Double, Date and String; any other number falls
     * through to String.
     */
    public static final int VALUE_TYPE_INTEGER = 0;
    public static final int VALUE_TYPE_DECIMAL = 1;
    public static final int VALUE_TYPE_DATE = 2;
    public static final int VALUE_TYPE_TEXT = 3;

    private String className;
    private String classDescription;
    private String attrName;
    private String attrDescription;
    private String attrNote;
    /**
     * A new descriptor starts as text; setValue with null or an unrecognised class keeps whatever
     * type was there before.
     */
    private int valueType = VALUE_TYPE_TEXT;
    private Object value;
    /**
     * Starts empty and has no setter; getAliases hands out this live list, so changes made through
     * it affect the alias lookups.
     */
    private List<RepMetadataAlias> aliases = new ArrayList<RepMetadataAlias>();

    public RepDACMetadataAttributeDescriptor() {
    }

    public RepDACMetadataAttributeDescriptor(String attrName, Object value) {
        this(null, attrName, value);
    }

    /**
     * The description defaults to the attribute name; setValue then sets the type from the value,
     * so a null value leaves it as text.
     */
    public RepDACMetadataAttributeDescriptor(String className, String attrName, Object value) {
        this.className = className;
        this.attrName = attrName;
        this.attrDescription = attrName;
        setValue(value);
    }

    /**
     * Each typed overload casts to Object so that the call reaches the three-argument Object
     * constructor instead of resolving back to itself.
     */
    public RepDACMetadataAttributeDescriptor(String className, String attrName, String value) {
        this(className, attrName, (Object) value);
    }

    public RepDACMetadataAttributeDescriptor(String className, String attrName, Long value) {
        this(className, attrName, (Object) value);
    }

    public RepDACMetadataAttributeDescriptor(String className, String attrName, Double value) {
        this(className, attrName, (Object) value);
    }

    public RepDACMetadataAttributeDescriptor(String className, String attrName, Date value) {
        this(className, attrName, (Object) value);
    }

    /** An attribute of a class definition (no value yet). */
    public RepDACMetadataAttributeDescriptor(String className, String classDescription, String attrName, String attrDescription, String attrNote, int valueType) {
        // No value is set and valueType is taken as given, with no range check.
        this.className = className;
        this.classDescription = classDescription;
        this.attrName = attrName;
        this.attrDescription = attrDescription;
        this.attrNote = attrNote;
        this.valueType = valueType;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassDescription() {
        return classDescription;
    }

    public void setClassDescription(String classDescription) {
        this.classDescription = classDescription;
    }

    public String getAttrName() {
        return attrName;
    }

    public void setAttrName(String attrName) {
        this.attrName = attrName;
    }

    public String getAttrDescription() {
        return attrDescription;
    }

    public void setAttrDescription(String attrDescription) {
        this.attrDescription = attrDescription;
    }

    public String getAttrNote() {
        return attrNote;
    }

    public void setAttrNote(String attrNote) {
        this.attrNote = attrNote;
    }

    /** "class.attribute" (the attribute name alone when the class is unknown). */
    public String getFullName() {
        return className == null ? attrName : className + "." + attrName;
    }

    public String getFullDescription() {
        // With class description "Fattura" and attribute description "Numero" this gives "Fattura
        // - Numero"; without a class description it gives the attribute description alone.
        return classDescription == null ? attrDescription : classDescription + " - " + attrDescription;
    }

    public int getValueType() {
        return valueType;
    }

    public void setValueType(int valueType) {
        this.valueType = valueType;
    }

    /** The Java class of the values of the value type. */
    public Class getValueClassValue() {
        switch (valueType) {
            case VALUE_TYPE_INTEGER:
                return Long.class;
            case VALUE_TYPE_DECIMAL:
                return Double.class;
            case VALUE_TYPE_DATE:
                return Date.class;
            default:
                return String.class;
        }
    }

    public Object getValue() {
        return value;
    }

    /** Sets the value; a value of a known class sets the value type too. */
    public void setValue(Object value) {
        // After these two lines a stored number is either a Long or a Double: Integer 5 becomes
        // Long 5 with the integer type. A BigDecimal goes through doubleValue, so digits beyond
        // double precision are dropped.
        if (value instanceof Integer || value instanceof Short) value = Long.valueOf(((Number) value).longValue());
        if (value instanceof BigDecimal || value instanceof Float) value = Double.valueOf(((Number) value).doubleValue());
        this.value = value;
        // Other classes, such as Byte or BigInteger, are stored as they are and leave valueType
        // unchanged.
        if (value instanceof Long) valueType = VALUE_TYPE_INTEGER;
        else if (value instanceof Double) valueType = VALUE_TYPE_DECIMAL;
        else if (value instanceof Date) valueType = VALUE_TYPE_DATE;
        else if (value instanceof String) valueType = VALUE_TYPE_TEXT;
    }

    public String getStringValue() {
        // Same as getValueAsString, except that a null value stays null instead of becoming "".
        return value == null ? null : getValueAsString();
    }

    public void setStringValue(String value) {
        // Stores the text as is, even when it looks numeric, and forces the text type;
        // getLongValue then returns null for it.
        this.value = value;
        valueType = VALUE_TYPE_TEXT;
    }

    public Long getLongValue() {
        // Works for Long and Double alike: Double 2.7 gives 2 because longValue truncates. Dates
        // and text give null, and getDoubleValue follows the same rule.
        return value instanceof Number ? Long.valueOf(((Number) value).longValue()) : null;
    }

    public Double getDoubleValue() {
        return value instanceof Number ? Double.valueOf(((Number) value).doubleValue()) : null;
    }

    public Date getDateValue() {
        return value instanceof Date ? (Date) value : null;
    }

    /** The value as text: dates as dd/MM/yyyy, "" when there is no value. */
    public String getValueAsString() {
        if (value == null) return "";
        // A formatter is created on each call and uses the JVM default time zone; the time of day
        // is dropped, so different instants on the same day give the same text.
        if (value instanceof Date) return new SimpleDateFormat("dd/MM/yyyy").format((Date) value);
        return value.toString();
    }

    public List<RepMetadataAlias> getAliases() {
        return aliases;
    }

    public void addAlias(RepMetadataAlias alias) {
        // Duplicates are kept; getAttrNameAliasByService returns the first matching alias in
        // insertion order.
        aliases.add(alias);
    }

    /** The alias of the name for the service and names, in the direction; the name itself when there is none. */
    public String getAttrNameAliasByService(String service, String names, RepMetadataAlias.Direction direction) {
        for (RepMetadataAlias alias : aliases) {
            if (alias.matches(service, names, direction)) return alias.getAlias();
        }
        return attrName;
    }

    @Override
    public String toString() {
        // Class "doc", attribute "n" and Long 7 give "doc.n=7"; a null value prints as "doc.n=".
        return getFullName() + "=" + getValueAsString();
    }
}
