package it.saga.library.commonDataTypes;

/**
 * DAC read from a view that shows the records of another DAC class by static id.
 */
public interface CdtDACView4StaticIdInterface {
    /** The DAC class whose records the view shows. */
    public Class getParentClass();
}
