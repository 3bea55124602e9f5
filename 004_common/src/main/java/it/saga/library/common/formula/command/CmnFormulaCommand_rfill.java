/*
 * Pads a text on the right with a repeated fill string up to a given length. A shared "left"
 * command then keeps the first LEN characters. Values already at or over the length come back
 * unchanged. An empty fill, a non-numeric length or a negative length each return a bracketed
 * error text.
 */
package it.saga.library.common.formula.command;

import it.saga.library.localization.LocLocalizator;

/**
 *  Completa una stringa <FONT COLOR="blue">a destra</FONT> sino al
 *  raggiungimento della lunghezza indicata.
 */
public class CmnFormulaCommand_rfill extends CmnFormulaCommand {

    /*------------------------------------------------------------------------*
     * COSTANTI
     *------------------------------------------------------------------------*/

    private static final LocLocalizator loc = new LocLocalizator (CmnFormulaCommand.class);
    /**
     * A single instance shared by all calls, used only to cut the padded text back to LEN
     * characters.
     */
    private static final CmnFormulaCommand_left CMD_LEFT = new CmnFormulaCommand_left();

    /*------------------------------------------------------------------------*
     * COSTRUTTORE
     *------------------------------------------------------------------------*/

    /**
     *  Istanza un nuovo comando.
     */
    public CmnFormulaCommand_rfill() {
        super (loc.get("textGroupFill"), "rfill", new Variant ("{rfill{VAL}VAL_FILL{LEN}}", 3, loc.get("rfill")));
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

        // An empty fill could never lengthen strMissing, so the loop below would not end.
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
        // Example: value "ab", fill "xy" and length 5 give missing = 3.
        missing = len - params[0].length();
        if (missing <= 0)
            return params[0];
        strMissing = params[1];
        // The fill is always appended whole, so "xy" grows to "xyxy", one character more than
        // needed.
        while (strMissing.length() < missing)
            strMissing += params[1];
        // The excess is removed from the right. For example, "abxyxy" cut to 5 gives "abxyx".
        return CMD_LEFT.execute (new String[] { params[0] + strMissing, ""+len });
    }

}
