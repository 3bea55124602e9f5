// Stand-in for the shared registry of persons application (it.saga.pubblici.anagrafeUnica); not part of this project.
package it.saga.pubblici.anagrafeUnica;

import it.saga.library.common.CmnImageIcon;
import javax.swing.ImageIcon;

public class An1Images {
    public static final ImageIcon an1 = new CmnImageIcon(An1Images.class, "an1.png");

    public static final ImageIcon GRUPPI = new CmnImageIcon(An1Images.class, "gruppi.png");
}
