/*
 * Loads the three digital-signature icons once, as shared constants, from image files beside this
 * class.
 */
package it.saga.library.digitalsignature;

import it.saga.library.common.CmnImageIcon;

import javax.swing.ImageIcon;

/**
 * Le icone della firma digitale.
 */
public class DsgImages {

    /**
     * Only static constants; no instances.
     */
    private DsgImages() {
    }

    public static final ImageIcon Firma = new CmnImageIcon(DsgImages.class, "firma.png");
    public static final ImageIcon Verifica = new CmnImageIcon(DsgImages.class, "verifica_firma.png");
    public static final ImageIcon MarcaTemporale = new CmnImageIcon(DsgImages.class, "marca_temporale.png");
}
