/*
 * Returns the character count of its single value parameter as decimal text, as the "strlen"
 * command of the text group.
 */
package it.saga.library.common.formula.command;

import it.saga.library.localization.LocLocalizator;

/**
 *  Informa sulla lunghezza di una stringa.
 */
public class CmnFormulaCommand_strlen extends CmnFormulaCommand {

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
    public CmnFormulaCommand_strlen() {
        // One parameter, the value to measure.
        super (loc.get("textGroup"), "strlen", new Variant ("{strlen{VAL}}", 1, loc.get("strlen")));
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
        // String.length counts UTF-16 code units, so a character outside the Basic Multilingual
        // Plane counts as 2. An empty value gives "0" and "abc" gives "3".
        return ""+ params[0].length();
    }

}
