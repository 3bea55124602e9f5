package it.saga.library.commonDataTypes;

/**
 * Historic DAC whose versions carry a static id, stable across the versions of a record.
 */
public interface CdtDACHistoricWithStaticId {
    /**
     * Boxed, so a caller unboxing it must allow for null.
     */
    public Integer getStaticId();
}
