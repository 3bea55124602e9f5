package it.saga.library.reports.misc;

/** Who sees a report link in the choosers. */
public enum RptVisibility {
    VISIBILITY_DEFAULT,
    /**
     * A link with this value is kept out of the choosers.
     */
    VISIBILITY_HIDDEN
}
