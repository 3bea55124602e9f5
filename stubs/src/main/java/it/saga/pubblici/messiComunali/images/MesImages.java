// Stand-in for the municipal messengers application (it.saga.pubblici.messiComunali.images); not part of this project.
package it.saga.pubblici.messiComunali.images;

import it.saga.library.common.CmnImageIcon;
import javax.swing.ImageIcon;

public class MesImages {
    public static final ImageIcon Notifica = new CmnImageIcon(MesImages.class, "notifica.png");
}
