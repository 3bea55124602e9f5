/*
 * Static icon constants for the expression builder, each built as a CmnImageIcon from an images/
 * path together with this class when the class initializes.
 */
package it.saga.library.expressionBuilder;

import it.saga.library.common.CmnImageIcon;

import javax.swing.ImageIcon;

/**
 * Icons of the expression builder.
 */
public class ExbImages {

    private ExbImages() {
    }

    private static CmnImageIcon getImage(String imageName) {
        return new CmnImageIcon(ExbImages.class, "images/" + imageName);
    }

    public static final ImageIcon pack = getImage("pack.png");
}
