/*
 * Two shared 11-point Tahoma fonts, plain and bold, created once and reused by the controls.
 */
package it.saga.library.controls;

import java.awt.Font;

/** Fonts shared by the controls. */
public class CtlFonts {
    private CtlFonts() {
    }

    public static final Font PLAIN = new Font("Tahoma", Font.PLAIN, 11);
    public static final Font BOLD = new Font("Tahoma", Font.BOLD, 11);
}
