package it.saga.library.workflow;

import java.io.Serializable;

/**
 * Mappatura, fatta nel designer per uno stato, di un parametro dell'azione: il parametro riceve
 * (input) o restituisce (output) un valore costante oppure un attributo dell'istanza.
 */
public class WkfDACDesignerStateMapping implements Serializable {
    /**
     * Fixed at construction. Only the mapped attribute or constant changes, through the setters or
     * clear.
     */
    private final WkfDACStateActionParameterDescriptor actionParameter;
    private String attributeName;
    private String stringValue;
    private Long longValue;

    public WkfDACDesignerStateMapping(WkfDACStateActionParameterDescriptor actionParameter) {
        this.actionParameter = actionParameter;
    }

    public WkfDACStateActionParameterDescriptor getActionParameter() {
        return actionParameter;
    }

    /** Nessun valore e nessun attributo mappato. */
    public boolean isEmpty() {
        // True only when all three fields are null. An empty string still counts as a mapped
        // value.
        return attributeName == null && stringValue == null && longValue == null;
    }

    public void clear() {
        attributeName = null;
        stringValue = null;
        longValue = null;
    }

    /** Valore costante della mappatura (null se mappata su un attributo). */
    public Object getConstantValue() {
        // If both constants are set, longValue wins. attributeName is not consulted, so a mapping
        // with both an attribute and a constant still returns the constant.
        return longValue != null ? (Object) longValue : stringValue;
    }

    public String getAttributeName() { return attributeName; }
    public void setAttributeName(String attributeName) { this.attributeName = attributeName; }
    public String getStringValue() { return stringValue; }
    public void setStringValue(String stringValue) { this.stringValue = stringValue; }
    public Long getLongValue() { return longValue; }
    public void setLongValue(Long longValue) { this.longValue = longValue; }
}
