package it.saga.library.commonDataTypes.diagnostic;

public interface CdtDIAExcludeDACInterface {
}
