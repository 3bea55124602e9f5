/*
 * Lists the scan formats and reads or writes the default one in the session configuration, under
 * prefix rep and parameter scan_default_encoding. The stored value is the numeric code as a
 * string; read parses it back and maps it through valueOf(int). getDefaultEncoding tries the user
 * scope first, then falls back to the global scope, which itself falls back to PDF.
 */
package it.saga.library.repository.misc;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.common.CmnImageIcon;
import it.saga.library.messages.SagaException;

import javax.swing.Icon;

/**
 * The file formats of scans, with their code (stored in the parameter rep.scan_default_encoding:
 * global at level 4, per user at level 2), extension and whether a file holds many pages.
 */
public enum RepScanEncoding {
    /**
     * The codes are the values stored in the parameter, so changing one makes saved settings point
     * at another format or at none.
     */
    TIFF(0, "tif", "image/tiff", "Immagine TIFF multipagina", true),
    PDF(1, "pdf", "application/pdf", "Documento PDF multipagina", true),
    JPEG(2, "jpg", "image/jpeg", "Immagine JPEG", false),
    PNG(3, "png", "image/png", "Immagine PNG", false);

    public static final String APP_PREFIX = "rep";
    public static final String PARAM_DEFAULT_ENCODING = "scan_default_encoding";
    private static final int SCOPE_GLOBAL = 4;
    private static final int SCOPE_USER = 2;

    private final int code;
    private final String fileExtension;
    private final String mimeType;
    private final String encodingDescription;
    private final boolean multiPage;

    RepScanEncoding(int code, String fileExtension, String mimeType, String encodingDescription, boolean multiPage) {
        this.code = code;
        this.fileExtension = fileExtension;
        this.mimeType = mimeType;
        this.encodingDescription = encodingDescription;
        this.multiPage = multiPage;
    }

    public int getCode() {
        return code;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getEncodingDescription() {
        return encodingDescription;
    }

    public boolean isMultiPage() {
        return multiPage;
    }

    /**
     * The resource name is built from the extension: PDF asks for "scan_pdf.png", passing this
     * class along with it.
     */
    public Icon getIcon() {
        return new CmnImageIcon(RepScanEncoding.class, "scan_" + fileExtension + ".png");
    }

    /** The encoding with the code (null when none has it). */
    public static RepScanEncoding valueOf(int code) {
        // Linear search over the constants; this overload takes an int, unlike the String valueOf
        // that every enum has.
        for (RepScanEncoding e : values()) if (e.code == code) return e;
        return null;
    }

    public static RepScanEncoding[] getAvailableEncodings() {
        return values();
    }

    /** The encoding of the global parameters (PDF when not set). */
    public static RepScanEncoding getDefaultEncodingGlobal() throws SagaException {
        RepScanEncoding e = read(SCOPE_GLOBAL);
        return e == null ? PDF : e;
    }

    public static void setDefaultEncodingGlobal(RepScanEncoding encoding) throws SagaException {
        // Stores the code as a string, so JPEG is stored as "2"; a null encoding passes a null
        // value instead.
        AutCFGClientSession.put(SCOPE_GLOBAL, APP_PREFIX, PARAM_DEFAULT_ENCODING, encoding == null ? null : String.valueOf(encoding.code));
    }

    /** The encoding of the user (null: the global one). */
    public static RepScanEncoding getDefaultEncodingUser() throws SagaException {
        return read(SCOPE_USER);
    }

    public static void setDefaultEncodingUser(RepScanEncoding encoding) throws SagaException {
        AutCFGClientSession.put(SCOPE_USER, APP_PREFIX, PARAM_DEFAULT_ENCODING, encoding == null ? null : String.valueOf(encoding.code));
    }

    /** The encoding to use: the user's, else the global one. */
    public static RepScanEncoding getDefaultEncoding() throws SagaException {
        RepScanEncoding e = getDefaultEncodingUser();
        // Example: a user value of "3" gives PNG; with no user value and no global one, the result
        // is PDF.
        return e != null ? e : getDefaultEncodingGlobal();
    }

    private static RepScanEncoding read(int scope) throws SagaException {
        Object v = AutCFGClientSession.get(scope, APP_PREFIX, PARAM_DEFAULT_ENCODING);
        // A missing value gives null, so the caller falls back.
        if (v == null) return null;
        try {
            // The value is trimmed before parsing, so " 1 " gives PDF; a number that no constant
            // has, such as 7, also yields null through valueOf.
            return valueOf(Integer.parseInt(v.toString().trim()));
        } catch (NumberFormatException ex) {
            // Non-numeric text is treated as unset instead of being thrown.
            return null;
        }
    }
}
