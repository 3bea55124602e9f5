/*
 * Loads the search forms' icons once, when the class is initialised, from the images folder beside
 * this class.
 */
package it.saga.library.search;

import it.saga.library.common.CmnImageIcon;

import javax.swing.ImageIcon;

/**
 * Icons of the search forms.
 */
public class SchImages {

    private SchImages() {
    }

    private static CmnImageIcon getImage(String imageName) {
        // The path is resolved against SchImages, so each file must sit in its package's images
        // folder.
        return new CmnImageIcon(SchImages.class, "images/" + imageName);
    }

    public static final ImageIcon check = getImage("check.png");
    public static final ImageIcon checkGray = getImage("check_gray.png");
    public static final ImageIcon delete = getImage("delete.png");
    public static final ImageIcon deleteGray = getImage("delete_gray.png");
    public static final ImageIcon flash = getImage("flash.png");
    public static final ImageIcon heart = getImage("heart.png");
}
