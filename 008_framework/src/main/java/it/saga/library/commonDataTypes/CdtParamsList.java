package it.saga.library.commonDataTypes;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The parameters of a query being built, in the order of their "?": add puts a value in and
 * returns the "?" to write at that point of the query, as in
 * {@code "where t.des=" + params.add(des)}.
 */
public class CdtParamsList implements Serializable {
    private final ArrayList list;

    public CdtParamsList() {
        this(new ArrayList());
    }

    /** The parameters are added to the given list, after those it already holds. */
    public CdtParamsList(ArrayList list) {
        // The list given is used, not copied. Values added here show in it, and their "?" follow
        // the values it already held.
        this.list = list != null ? list : new ArrayList();
    }

    /** Adds the value and returns its placeholder, "?". */
    public String add(Object value) {
        list.add(value);
        return "?";
    }

    /**
     * Adds each value of the array and returns their placeholders, "?,?,…", for an "in (…)";
     * with no values "null", so that "in (null)" matches nothing.
     */
    public String add(Object[] values) {
        // Nothing is added for a null or empty array, so the count of values still matches the "?"
        // written so far.
        if (values == null || values.length == 0) return "null";
        for (Object value : values) list.add(value);
        return CdtUtils.buildQuestionMark(values);
    }

    /** The values added, in order: the list itself, to which values may be added too. */
    public ArrayList getList() {
        // Values added straight to this list get no "?" back, so the caller must write the
        // placeholder into the query.
        return list;
    }

    public Object[] toArray() {
        return list.toArray();
    }

    public Object[] toArray(Object[] array) {
        return list.toArray(array);
    }

    public int size() {
        return list.size();
    }
}
