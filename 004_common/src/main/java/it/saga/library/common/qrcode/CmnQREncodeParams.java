package it.saga.library.common.qrcode;

import java.io.Serializable;

/**
 * Cosa codificare in un'immagine di codice a barre (PNG) e come: testo, formato (QR_CODE,
 * PDF_417, CODE_128, DATA_MATRIX), lato in pixel e logo al centro.
 */
public class CmnQREncodeParams implements Serializable {

    /**
     * setFormat stores any string without checking it against these constants.
     */
    public static final String FORMAT_QR_CODE = "QR_CODE";
    public static final String FORMAT_PDF_417 = "PDF_417";
    public static final String FORMAT_CODE_128 = "CODE_128";
    public static final String FORMAT_DATA_MATRIX = "DATA_MATRIX";

    private final String text;
    private String format = FORMAT_QR_CODE;
    /**
     * Defaults are 200 pixels and QR_CODE with no logo, used when the setters are not called. Each
     * setter returns this, so calls can be chained.
     */
    private int size = 200;
    private boolean maggioliLogo = false;

    public CmnQREncodeParams(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public String getFormat() {
        return format;
    }

    public CmnQREncodeParams setFormat(String format) {
        this.format = format;
        return this;
    }

    /** Il lato (o la larghezza) dell'immagine in pixel. */
    public int getSize() {
        return size;
    }

    public CmnQREncodeParams setSize(int size) {
        this.size = size;
        return this;
    }

    /** Con true il logo della suite è disegnato al centro del codice. */
    public boolean isMaggioliLogo() {
        return maggioliLogo;
    }

    public CmnQREncodeParams setMaggioliLogo(boolean maggioliLogo) {
        this.maggioliLogo = maggioliLogo;
        return this;
    }
}
