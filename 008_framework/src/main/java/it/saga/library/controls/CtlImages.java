package it.saga.library.controls;

import it.saga.library.common.CmnImageIcon;

import javax.swing.ImageIcon;

/** Icons of the controls (loaded beside this class; an absent file shows an empty icon). */
public class CtlImages {
    private CtlImages() {
    }

    /**
     * Each icon is loaded once, when the class loads, from this class's package.
     */
    private static ImageIcon getImage(String name) {
        return new CmnImageIcon(CtlImages.class, name);
    }

    public static final ImageIcon Check = getImage("check.png");
    public static final ImageIcon Collapsed = getImage("collapsed.png");
    public static final ImageIcon Expanded = getImage("expanded.png");
    public static final ImageIcon Tree16 = getImage("tree16.png");
    public static final ImageIcon UserNew = getImage("user_new.png");
}
