package it.saga.library.digitalsignature;

/**
 * Formato della firma: CAdES (busta p7m), PAdES (firma nel PDF), XAdES (firma XML).
 */
public enum DsgSignatureType {
    /**
     * Time-stamp authority signatures read by DsgTsp are also reported as CAdES.
     */
    CAdES,
    PAdES,
    XAdES
}
