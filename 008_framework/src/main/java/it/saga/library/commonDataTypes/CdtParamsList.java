package it.saga.library.commonDataTypes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * The parameters of a query being built, in the order of their "?". An array added is spread
 * into its values, matching the "?" of CdtUtils.buildHQLClauseInList.
 */
public class CdtParamsList extends ArrayList<Object> {

    public CdtParamsList() {
    }

    public CdtParamsList(Collection list) {
        super(list != null ? list : new ArrayList());
    }

    /** Adds each value of the array; a null array is one null value. */
    public boolean add(Object[] values) {
        if (values == null) return super.add(null);
        return addAll(Arrays.asList(values));
    }

    /** This list itself: values added to it are parameters too. */
    public CdtParamsList getList() {
        return this;
    }
}
