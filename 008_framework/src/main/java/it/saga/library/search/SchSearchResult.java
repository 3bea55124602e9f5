package it.saga.library.search;

import it.saga.library.commonDataTypes.CdtDACPkBaseClass;

import java.io.Serializable;

/**
 * The outcome of a search: the chosen objects, or why there are none (nothing found, user
 * cancelled).
 */
public class SchSearchResult implements Serializable {

    public static final int EVENT_SELECTED = 1;
    public static final int EVENT_FOUND_ZERO = 2;
    public static final int EVENT_CANCELED = 3;

    private final int resultEvent;
    private final CdtDACPkBaseClass[] results;
    /**
     * Count of objects the search found, kept apart from the chosen results; isFoundUniqueRecord
     * reads only this value.
     */
    private final int foundCount;

    public SchSearchResult(int resultEvent, CdtDACPkBaseClass[] results, int foundCount) {
        this.resultEvent = resultEvent;
        // A null array is stored as an empty one, so getResult, getResultCount and getResultArray
        // never meet null.
        this.results = results != null ? results : new CdtDACPkBaseClass[0];
        this.foundCount = foundCount;
    }

    public int getResultEvent() {
        return resultEvent;
    }

    /** The (first) chosen object, null when none. */
    public CdtDACPkBaseClass getResult() {
        return results.length > 0 ? results[0] : null;
    }

    public CdtDACPkBaseClass[] getResultArray() {
        // Returns the stored array itself, so changes made by the caller show through this object.
        return results;
    }

    public int getResultCount() {
        return results.length;
    }

    public boolean isUserCanceled() {
        return resultEvent == EVENT_CANCELED;
    }

    public boolean isFoundZeroRecord() {
        return resultEvent == EVENT_FOUND_ZERO;
    }

    /** Whether the search found exactly one object. */
    public boolean isFoundUniqueRecord() {
        return foundCount == 1;
    }
}
