package it.saga.library.controls.grid;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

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

    /** The query expressions of the binding, split on commas outside parentheses. */
    public String[] getBindingExpressions() {
        List<String> parts = new ArrayList<>();
        int depth = 0, start = 0;
        // Parentheses are counted so that function arguments stay whole: "coalesce(a, b), c" gives
        // "coalesce(a, b)" and "c".
        for (int i = 0; i < binding.length(); i++) {
            char c = binding.charAt(i);
            if (c == '(') depth++;
            else if (c == ')') depth--;
            else if (c == ',' && depth == 0) {
                parts.add(binding.substring(start, i).trim());
                start = i + 1;
            }
        }
        // The last part is always added, so a binding without commas gives one part, an empty
        // binding gives one empty string, and a trailing comma gives an empty last part.
        parts.add(binding.substring(start).trim());
        return parts.toArray(new String[0]);
    }

    public boolean isParsingEnabled() {
        return parsingEnabled;
    }

    public boolean isUserObjectParsingEnabled() {
        return userObjectParsingEnabled;
    }

    /**
     * Returns this for chaining; this flag is the only setting that can change after construction.
     */
    public CtlGridFieldBinding setUserObjectParsingEnabled(boolean enabled) {
        this.userObjectParsingEnabled = enabled;
        return this;
    }

    public String toString() {
        return field + "->" + binding;
    }
}
