/*
 * Shared heading look: a dark blue colour and a bold 12-point Tahoma font.
 */
package it.saga.library.controls;

import java.awt.Color;
import java.awt.Font;

/** Colours and fonts of headings. */
public class CtlLook {
    private CtlLook() {
    }

    public static final Color HEADING_COLOR = new Color(0, 51, 153);
    public static final Font HEADING_FONT = new Font("Tahoma", Font.BOLD, 12);
}
