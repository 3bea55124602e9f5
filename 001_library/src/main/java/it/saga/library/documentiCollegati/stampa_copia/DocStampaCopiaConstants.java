/*
 * Integer codes for the four copy types, compared in DocStampaCopia to choose the stamp text and
 * page range, plus the prefixes for configuration keys, one per copy type and one global prefix.
 */
package it.saga.library.documentiCollegati.stampa_copia;

public class DocStampaCopiaConstants {

    public static final int COPIA_SEMPLICE = 0;
    public static final int COPIA_CONFORME = 1;
    public static final int COPIA_AUTENTICA = 2;
    public static final int COPIA_CONFORME_ESTESA = 3;
    public static final String PREFIX_CONFORME = "pdfstamp.copia_conforme";
    public static final String PREFIX_AUTENTICA = "pdfstamp.copia_autentica";
    public static final String PREFIX_SEMPLICE = "pdfstamp.copia_semplice";
    public static final String PREFIX_CONFORME_ESTESA = "pdfstamp.copia_conforme_estesa";
    public static final String PREFIX_GLOBAL_LUOGO_FIRMA = "pdfstamp";

}
