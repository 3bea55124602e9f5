package it.saga.library.commonDataTypes;

public interface CdtAllDacInfoInterface {
}
