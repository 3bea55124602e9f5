package it.saga.library.commonDataTypes.diagnostic;

/**
 * DAC that can keep a diagnostic class from checking it.
 */
public interface CdtDIAExcludeDACInterface {
    /**
     * True when the given diagnostic class must skip this DAC.
     */
    public boolean exludeClassFromCdtDiagnostic(Class diagnosticClass);
}
