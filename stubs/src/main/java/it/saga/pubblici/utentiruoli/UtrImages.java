// Stand-in for the users and roles application (it.saga.pubblici.utentiruoli); not part of this project.
package it.saga.pubblici.utentiruoli;

import it.saga.library.common.CmnImageIcon;
import javax.swing.ImageIcon;

public class UtrImages {
    public static final ImageIcon MasksOffice16 = new CmnImageIcon(UtrImages.class, "masks_office16.png");

    public static final ImageIcon AclON = new CmnImageIcon(UtrImages.class, "acl_on.png");

    public static final ImageIcon Link = new CmnImageIcon(UtrImages.class, "link.png");

    public static final ImageIcon User16 = new CmnImageIcon(UtrImages.class, "user16.png");

    public static final ImageIcon Role16 = new CmnImageIcon(UtrImages.class, "role16.png");
}
