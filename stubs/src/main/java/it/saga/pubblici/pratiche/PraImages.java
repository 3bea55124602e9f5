// Stand-in for the case-files application (it.saga.pubblici.pratiche); not part of this project.
package it.saga.pubblici.pratiche;

import it.saga.library.common.CmnImageIcon;
import javax.swing.ImageIcon;

public class PraImages {
    public static final ImageIcon NoteDocumento = new CmnImageIcon(PraImages.class, "note_documento.png");

    public static final ImageIcon DocumentsPreferences20 = new CmnImageIcon(PraImages.class, "documents_preferences20.png");

    public static final ImageIcon DocumentsPreferences16 = new CmnImageIcon(PraImages.class, "documents_preferences16.png");
}
