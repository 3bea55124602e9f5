/*
 * Pads a text on the left with a repeated fill string until it reaches a given length. The fill
 * parameter is repeated until it covers the missing characters and placed before the value. A
 * shared "right" command then keeps the last LEN characters, so a fill longer than one character
 * may be cut at its left end. A value already at or over the length comes back unchanged.
 */
package it.saga.library.common.formula.command;

import it.saga.library.localization.LocLocalizator;

/**
 *  Completa una stringa <FONT COLOR="blue">a sinistra</FONT> sino al
 *  raggiungimento della lunghezza indicata.
 */
public class CmnFormulaCommand_lfill extends CmnFormulaCommand {

    /*------------------------------------------------------------------------*
     * COSTANTI
     *------------------------------------------------------------------------*/

    private static final LocLocalizator loc = new LocLocalizator (CmnFormulaCommand.class);
    /**
     * A single instance shared by every call of this class. It is used only to take the rightmost
     * characters of the padded text.
     */
    private static final CmnFormulaCommand_right CMD_RIGHT = new CmnFormulaCommand_right();

    /*------------------------------------------------------------------------*
     * COSTRUTTORE
     *------------------------------------------------------------------------*/

    /**
     *  Istanza un nuovo comando.
     */
    public CmnFormulaCommand_lfill() {
        super (loc.get("textGroupFill"), "lfill", new Variant ("{lfill{VAL}VAL_FILL{LEN}}", 3, loc.get("lfill")));
    }

    /*------------------------------------------------------------------------*
     * COMPORTAMENTO
     *------------------------------------------------------------------------*/

    /**
     *  {@inheritDoc}
     *
     * @param params {@inheritDoc}
     */
    @Override
    public String execute(String[] params) {
        int len;
        int missing;
        String strMissing;

        // An empty fill could never grow in the loop below, so it is rejected first.
        if (params[1].length() == 0)
            return "[SCRIPT ERROR: empty fill value]";
        len = 0;
        try {
            len = Integer.parseInt(params[2]);
        } catch (NumberFormatException exc) {
            return "[SCRIPT ERROR: invalid numeric conversion]";
        }
        if (len < 0)
            return "[SCRIPT ERROR: invalid length (<0)]";
        // Example: value "42", fill "0" and length 5 give missing = 3.
        missing = len - params[0].length();
        if (missing <= 0)
            return params[0];
        strMissing = params[1];
        // Repeats the whole fill until it is at least as long as the gap. With fill "ab" and a gap
        // of 3 the loop stops at "abab", one character too long.
        while (strMissing.length() < missing)
            strMissing += params[1];
        // The overshoot is removed from the left. For example, "abab" + "x" with length 4 becomes
        // "babx", while "000" + "42" stays "00042".
        return CMD_RIGHT.execute(new String[] { strMissing + params[0], ""+len });
    }

}
