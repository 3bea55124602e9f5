package it.saga.library.reports;

import java.util.HashMap;

/**
 * The parameters of a report run, by name: they reach the Jasper template as its parameters and
 * the data source. filled tells that they are complete, so no parameter panel is shown.
 */
public class RptDACReportParameters extends HashMap<String, Object> {

    /**
     * A field, not a map entry, so it is never passed as a parameter.
     */
    private boolean filled;

    public boolean isFilled() {
        return filled;
    }

    public void setFilled(boolean filled) {
        this.filled = filled;
    }

    /** A number parameter as Integer (null when absent or not a number). */
    public Integer getLongAsInteger(String name) {
        Object v = get(name);
        // Truncated and narrowed: 3.9 gives 3, and long values beyond the int range wrap.
        if (v instanceof Number) return Integer.valueOf(((Number) v).intValue());
        if (v instanceof String) {
            try {
                // Trimmed: " 42 " gives 42, while "4.2" or "" give null.
                return Integer.valueOf(((String) v).trim());
            } catch (NumberFormatException ex) {
                return null;
            }
        }
        return null;
    }
}
