// Stand-in for the organisation chart application (it.saga.pubblici.organigramma); not part of this project.
package it.saga.pubblici.organigramma;

import it.saga.library.common.CmnImageIcon;
import javax.swing.ImageIcon;

public class OrgImages {
    public static final ImageIcon PenBlue = new CmnImageIcon(OrgImages.class, "pen_blue.png");

    public static final ImageIcon Ufficio16 = new CmnImageIcon(OrgImages.class, "ufficio16.png");
}
