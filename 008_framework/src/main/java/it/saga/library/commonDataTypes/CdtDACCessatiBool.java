package it.saga.library.commonDataTypes;

/**
 * Marks a DAC whose records can be ceased through the Boolean property flgCessato.
 */
public interface CdtDACCessatiBool {
}
