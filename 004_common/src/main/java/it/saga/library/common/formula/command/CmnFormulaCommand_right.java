/*
 * Returns the last LEN characters of a text, as the formula command named "right". lfill and
 * lfilltrunc reuse it to cut padded text. The length is parsed from text on each call, and a bad
 * or negative value gives a bracketed error text.
 */
package it.saga.library.common.formula.command;

import it.saga.library.localization.LocLocalizator;

/**
 *  Estrae gli elementi più a destra di una stringa.
 */
public class CmnFormulaCommand_right extends CmnFormulaCommand {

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
    public CmnFormulaCommand_right() {
        // Two parameters, the value and the number of trailing characters to keep.
        super (loc.get("textGroupTrunc"), "right", new Variant ("{right{VAL}LEN}", 2, loc.get("right")));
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
            // Text such as "x", " 2" or a value beyond the int range is reported as an invalid
            // numeric conversion.
            len = Integer.parseInt(params[1]);
        } catch (NumberFormatException exc) {
            return "[SCRIPT ERROR: invalid numeric conversion]";
        }
        if (len < 0)
            return "[SCRIPT ERROR: invalid length (<0)]";
        // A length covering the whole text returns the text as is. Otherwise the cut starts at the
        // text length minus LEN: "abcdef" with 2 starts at 4 and gives "ef", and 0 gives "".
        if (params[0].length() <= len)
            return params[0];
        else
            return params[0].substring(params[0].length() - len);
    }

}
