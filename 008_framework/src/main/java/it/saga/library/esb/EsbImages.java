/*
 * Provides the ESB module's shared 16-pixel icon, loaded once when the class initialises.
 */
package it.saga.library.esb;

import it.saga.library.common.CmnImageIcon;

import javax.swing.ImageIcon;

public class EsbImages {
    public static final ImageIcon serverEarth16 = new CmnImageIcon(EsbImages.class, "images/server_earth_16.png");
}
