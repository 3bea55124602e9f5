// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import java.awt.Color;

/** The colours the protocol register's windows use for titles and warnings. */
public class ProLook {
    public static final Color TITLE_COLOR = new Color(0, 51, 153);

    public static final Color SUBTITLE_COLOR = new Color(51, 102, 153);

    /** Entries registered in the emergency register are shown in this colour. */
    public static final Color COLOR_REG_EMERGENZA = new Color(204, 0, 0);
}
