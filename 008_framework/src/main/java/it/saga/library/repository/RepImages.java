/*
 * Loads a fixed set of shared icons for file formats, document states and actions. Each public
 * static field is built once, when the class is first initialized, through getImage, which passes
 * this class and a file name to CmnImageIcon.
 */
package it.saga.library.repository;

import it.saga.library.common.CmnImageIcon;

import javax.swing.ImageIcon;

/** Icons of the repository: document types and states, actions. */
public class RepImages {

    /**
     * Private so the class is never instantiated; it is only a holder of static icon fields.
     */
    private RepImages() {
    }

    /**
     * Called by every field initializer below, so each icon is created a single time and the same
     * instance is then handed to every caller that reads the field.
     */
    private static ImageIcon getImage(String imageName) {
        return new CmnImageIcon(RepImages.class, imageName);
    }

    public static final ImageIcon Word = getImage("word.png");
    public static final ImageIcon Excel = getImage("excel.png");
    public static final ImageIcon PowerPoint = getImage("powerpoint.png");
    public static final ImageIcon Access = getImage("access.png");
    public static final ImageIcon PDF = getImage("pdf.png");
    public static final ImageIcon Html = getImage("html.png");
    public static final ImageIcon Email = getImage("email.png");
    public static final ImageIcon Jpeg = getImage("jpeg.png");
    public static final ImageIcon Tiff = getImage("tiff.png");
    public static final ImageIcon Bmp = getImage("bmp.png");
    public static final ImageIcon documentExtract = getImage("document_extract.png");
    public static final ImageIcon documentFolderExchange = getImage("document_folder_exchange.png");
    public static final ImageIcon documentImportFromScan = getImage("document_import_from_scan.png");
    public static final ImageIcon documentLockedByMe = getImage("document_locked_by_me.png");
    public static final ImageIcon documentStatusCheckOutByMe = getImage("document_checkout_by_me.png");
    public static final ImageIcon documentStatusCheckOutByOthers = getImage("document_checkout_by_others.png");
    public static final ImageIcon formGreen = getImage("form_green.png");
    public static final ImageIcon formRed = getImage("form_red.png");
    public static final ImageIcon rename = getImage("rename.png");
}
