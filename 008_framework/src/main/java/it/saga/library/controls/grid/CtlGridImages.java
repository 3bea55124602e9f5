/*
 * Holds the grid toolbar icons as shared constants, each built once from a file name and this
 * class when the class is initialised.
 */
package it.saga.library.controls.grid;

import it.saga.library.common.CmnImageIcon;

import javax.swing.ImageIcon;

/** Icons of the grid toolbar. */
public class CtlGridImages {
    /**
     * No instances: only the static fields are used.
     */
    private CtlGridImages() {
    }

    /**
     * Called by the field initializers below, so it must stay static.
     */
    private static ImageIcon getImage(String name) {
        return new CmnImageIcon(CtlGridImages.class, name);
    }

    public static final ImageIcon tableSelectionAll = getImage("table_selection_all.png");
    public static final ImageIcon tableSelectionNone = getImage("table_selection_none.png");
    public static final ImageIcon tableSelectionInvert = getImage("table_selection_invert.png");
    public static final ImageIcon rowNew = getImage("row_new.png");
    public static final ImageIcon rowDelete = getImage("row_delete.png");
    public static final ImageIcon rowUndo = getImage("row_undo.png");
    public static final ImageIcon cellUndo = getImage("cell_undo.png");
}
