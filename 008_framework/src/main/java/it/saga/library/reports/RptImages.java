/*
 * Loads the report icons once, as static fields at class initialization, each built by
 * CmnImageIcon from this class and a file name; the private constructor keeps the class a pure
 * static holder.
 */
package it.saga.library.reports;

import it.saga.library.common.CmnImageIcon;

import javax.swing.ImageIcon;

/** Icons of the reports. */
public class RptImages {

    private RptImages() {
    }

    private static ImageIcon getImage(String imageName) {
        return new CmnImageIcon(RptImages.class, imageName);
    }

    public static final ImageIcon documentEdit = getImage("document_edit.png");
    public static final ImageIcon documentEditEmpty = getImage("document_edit_empty.png");
    public static final ImageIcon wrench = getImage("wrench.png");
    public static final ImageIcon report = getImage("report.png");
    public static final ImageIcon folder = getImage("folder.png");
}
