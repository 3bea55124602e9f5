/*
 * Picks the icon index that the mobile clients show for a document by lower-casing the text after
 * the last dot of its file name and matching it against fixed groups of extensions. No two groups
 * share an extension, so the order of the checks does not change the result.
 */
package it.saga.library.gestioneDocumentale.smc;

import java.util.Locale;

/**
 * Utilita' per i client mobili (SMC) della gestione documentale.
 */
public class DocSMCUtils {

    /** Indici delle icone dei documenti nei client mobili. */
    public static final int ICON_GENERICO = 0;
    public static final int ICON_PDF = 1;
    public static final int ICON_WORD = 2;
    public static final int ICON_EXCEL = 3;
    public static final int ICON_IMMAGINE = 4;
    public static final int ICON_FIRMATO = 5;
    public static final int ICON_TESTO = 6;
    public static final int ICON_ARCHIVIO = 7;
    public static final int ICON_EMAIL = 8;

    private DocSMCUtils() {
    }

    /**
     * Indice dell'icona del documento secondo l'estensione del nome del file (per un file firmato,
     * es. "atto.pdf.p7m", l'icona del documento firmato); ICON_GENERICO se non riconosciuta.
     */
    public static int getDocumentIconIndex(String fileName) {
        // A null name, or one with no dot, has no extension and gets the generic icon. A name
        // ending in a dot gives an empty extension, which matches no group and also ends generic.
        if (fileName == null || fileName.lastIndexOf('.') < 0) {
            return ICON_GENERICO;
        }
        // Locale.ROOT keeps the lower-casing independent of the default locale, so "SCAN.TIFF"
        // always yields "tiff" and ICON_IMMAGINE.
        String ext = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        // Only the last extension is read, so "atto.pdf.p7m" gives "p7m" and the signed icon,
        // whatever format the signature wraps.
        if (ext.equals("p7m") || ext.equals("p7s") || ext.equals("tsd") || ext.equals("m7m")) {
            return ICON_FIRMATO;
        }
        if (ext.equals("pdf")) {
            return ICON_PDF;
        }
        if (ext.equals("doc") || ext.equals("docx") || ext.equals("odt") || ext.equals("rtf") || ext.equals("dot") || ext.equals("dotx")) {
            return ICON_WORD;
        }
        if (ext.equals("xls") || ext.equals("xlsx") || ext.equals("ods") || ext.equals("csv")) {
            return ICON_EXCEL;
        }
        if (ext.equals("jpg") || ext.equals("jpeg") || ext.equals("png") || ext.equals("gif") || ext.equals("tif")
                || ext.equals("tiff") || ext.equals("bmp")) {
            return ICON_IMMAGINE;
        }
        if (ext.equals("txt") || ext.equals("xml") || ext.equals("htm") || ext.equals("html")) {
            return ICON_TESTO;
        }
        if (ext.equals("zip") || ext.equals("rar") || ext.equals("7z")) {
            return ICON_ARCHIVIO;
        }
        if (ext.equals("eml") || ext.equals("msg")) {
            return ICON_EMAIL;
        }
        // Any extension not listed above, for example "dwg", falls through to here.
        return ICON_GENERICO;
    }
}
