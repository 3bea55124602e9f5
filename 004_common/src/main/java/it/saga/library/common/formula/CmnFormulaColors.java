/*
 * Constant highlight colors, all half-transparent (alpha 128 of 255): light green, red, and four
 * magenta shades whose green component falls 200, 150, 100, 50, so each command level is deeper
 * than the last.
 */
package it.saga.library.common.formula;

import java.awt.Color;

public class CmnFormulaColors {

    public static final Color HIGHLIGHT_VARIABLE = new Color(200,255,200,128);
    public static final Color HIGHLIGHT_BAD_VARIABLE = new Color(255,0,0,128);
    public static final Color HIGHLIGHT_COMMAND_LVL1 = new Color(255,200,255,128);
    public static final Color HIGHLIGHT_COMMAND_LVL2 = new Color(255,150,255,128);
    public static final Color HIGHLIGHT_COMMAND_LVL3 = new Color(255,100,255,128);
    public static final Color HIGHLIGHT_COMMAND_LVL4 = new Color(255,50,255,128);


}
