/*
 * Removes the last LEN characters of a text and returns what comes before them. For the same
 * length it is the complement of "right". Lengths are parsed and checked as in the other
 * truncation commands, with bracketed error texts for non-numeric or negative values.
 */
package it.saga.library.common.formula.command;

import it.saga.library.localization.LocLocalizator;

/**
 *  Estrae gli elementi più a sinistra di una stringa, escludendo i
 *  <TT>LEN</TT> elementi più a destra.
 */
public class CmnFormulaCommand_rightexcl extends CmnFormulaCommand {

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
    public CmnFormulaCommand_rightexcl() {
        // Two parameters, the value and the number of trailing characters to drop.
        super (loc.get("textGroupTrunc"), "rightexcl", new Variant ("{rightexcl{VAL}LEN}", 2, loc.get("rightexcl")));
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
            // Non-integer text, surrounding spaces or values beyond the int range all end here as
            // a conversion error.
            len = Integer.parseInt(params[1]);
        } catch (NumberFormatException exc) {
            return "[SCRIPT ERROR: invalid numeric conversion]";
        }
        if (len < 0)
            return "[SCRIPT ERROR: invalid length (<0)]";
        // When LEN reaches the text length nothing remains, so the result is empty. Otherwise
        // "abcdef" with 2 ends the cut at 4 and gives "abcd", and 0 returns the whole text.
        if (params[0].length() <= len)
            return "";
        else
            return params[0].substring(0, params[0].length() - len);
    }

}
