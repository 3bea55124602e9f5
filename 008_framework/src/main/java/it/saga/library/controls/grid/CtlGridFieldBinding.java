package it.saga.library.controls.grid;

import java.io.Serializable;

/**
 * Ties a field of the grid rows to the expression of the query that reads it (used to sort and
 * filter on the data source): e.g. "desNumero" to "d.protocollo.numProt, d.numero".
 */
public class CtlGridFieldBinding implements Serializable {
    private final String field;
    private final String binding;
    private boolean parsingEnabled = true;
    private boolean userObjectParsingEnabled = true;

    public CtlGridFieldBinding(String field, String binding) {
        this(field, binding, true);
    }

    public CtlGridFieldBinding(String field, String binding, boolean parsingEnabled) {
        this.field = field;
        this.binding = binding;
        this.parsingEnabled = parsingEnabled;
    }

    public String getField() {
        return field;
    }

    public String getBinding() {
        return binding;
    }

    /** The query expressions of the binding, split on commas. */
    public String[] getBindingExpressions() {
        String[] parts = binding.split(",");
        for (int i = 0; i < parts.length; i++) parts[i] = parts[i].trim();
        return parts;
    }

    public boolean isParsingEnabled() {
        return parsingEnabled;
    }

    public boolean isUserObjectParsingEnabled() {
        return userObjectParsingEnabled;
    }

    public CtlGridFieldBinding setUserObjectParsingEnabled(boolean enabled) {
        this.userObjectParsingEnabled = enabled;
        return this;
    }

    public String toString() {
        return field + "->" + binding;
    }
}
