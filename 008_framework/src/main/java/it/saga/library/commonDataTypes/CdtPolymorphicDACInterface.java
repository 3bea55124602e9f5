package it.saga.library.commonDataTypes;

/**
 * Marks a DAC whose rows are read as instances of several subclasses.
 */
public interface CdtPolymorphicDACInterface {
}
