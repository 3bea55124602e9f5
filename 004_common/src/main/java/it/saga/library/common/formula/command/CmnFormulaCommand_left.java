/*
 * Returns the first LEN characters of a text as the formula command named "left", in the
 * text-truncation group. The length arrives as text and is parsed on each call. A non-numeric or
 * negative length produces a bracketed error text instead of an exception.
 */
package it.saga.library.common.formula.command;

import it.saga.library.localization.LocLocalizator;

/**
 *  Estrae gli elementi più a sinistra di una stringa.
 */
public class CmnFormulaCommand_left extends CmnFormulaCommand {

    /*------------------------------------------------------------------------*
     * COSTANTI
     *------------------------------------------------------------------------*/

    private static final LocLocalizator loc = new LocLocalizator (CmnFormulaCommand.class);

    /*------------------------------------------------------------------------*
     * COSTRUTTORE
     *------------------------------------------------------------------------*/

    /**
     *  Istanza un nuovo comando.
     */
    public CmnFormulaCommand_left() {
        // The syntax shows two parameters, the value and the length, which matches the count 2
        // passed with it.
        super (loc.get("textGroupTrunc"), "left", new Variant ("{left{VAL}LEN}", 2, loc.get("left")));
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
        int len = 0;

        try {
            // Any text that Integer.parseInt rejects gives the conversion error text. This
            // includes surrounding spaces and values beyond the int range.
            len = Integer.parseInt(params[1]);
        } catch (NumberFormatException exc) {
            return "[SCRIPT ERROR: invalid numeric conversion]";
        }
        if (len < 0)
            return "[SCRIPT ERROR: invalid length (<0)]";
        // A length at or past the end of the text returns the whole text. Otherwise "abcdef" with
        // 2 gives "ab", and a length of 0 gives "".
        if (params[0].length() <= len)
            return params[0];
        else
            return params[0].substring(0, len);
    }

}
