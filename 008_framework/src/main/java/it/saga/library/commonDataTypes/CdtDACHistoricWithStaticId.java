package it.saga.library.commonDataTypes;

public interface CdtDACHistoricWithStaticId {
}
