/*
 * Holds the driver's 16x16 icon, loaded once at class initialisation; the private constructor
 * prevents instances.
 */
package it.saga.library.repository.drivers.docEr;

import it.saga.library.common.CmnImageIcon;

import javax.swing.ImageIcon;

/** Icons of the Doc/ER driver. */
public class RepDocErImages {

    private RepDocErImages() {
    }

    public static final ImageIcon docErDriver16x16 = new CmnImageIcon(RepDocErImages.class, "docer_driver_16x16.png");
}
