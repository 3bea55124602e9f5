/*
 * Drops the first LEN characters of a text and returns the rest, as the formula command named
 * "leftexcl". For the same length it is the complement of "left". Length parsing and its error
 * texts follow the same rules as "left".
 */
package it.saga.library.common.formula.command;

import it.saga.library.localization.LocLocalizator;

/**
 *  Estrae gli elementi più a destra di una stringa.
 */
public class CmnFormulaCommand_leftexcl extends CmnFormulaCommand {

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
    public CmnFormulaCommand_leftexcl() {
        // Two parameters, the value and the number of leading characters to drop.
        super (loc.get("textGroupTrunc"), "leftexcl", new Variant ("{leftexcl{VAL}LEN}", 2, loc.get("leftexcl")));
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
            // Inputs such as "abc", " 3" or a number beyond the int range return the conversion
            // error text.
            len = Integer.parseInt(params[1]);
        } catch (NumberFormatException exc) {
            return "[SCRIPT ERROR: invalid numeric conversion]";
        }
        if (len < 0)
            return "[SCRIPT ERROR: invalid length (<0)]";
        // When LEN covers the whole text nothing is left, so the result is empty. Otherwise
        // "abcdef" with 2 gives "cdef", and 0 returns the text unchanged.
        if (params[0].length() <= len)
            return "";
        else
            return params[0].substring(len);
    }

}
