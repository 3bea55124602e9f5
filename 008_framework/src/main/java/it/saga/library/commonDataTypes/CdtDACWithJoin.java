package it.saga.library.commonDataTypes;

/**
 * DAC declaring its many-to-one joins.
 */
public interface CdtDACWithJoin {
    /**
     * These are the joins of this DAC, each carrying its own cascade flag.
     */
    public CdtDACRelation[] getJoins();
}
