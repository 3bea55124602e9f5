/*
 * Converts its single value parameter to upper case, as the "upper" command that shares its group
 * with "lower".
 */
package it.saga.library.common.formula.command;

import it.saga.library.localization.LocLocalizator;

/**
 *  Trasforma tutti i caratteri alfabetici di una stringa in maiuscolo.
 */
public class CmnFormulaCommand_upper extends CmnFormulaCommand {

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
    public CmnFormulaCommand_upper() {
        // One parameter, the value to convert.
        super (loc.get("textGroupMaiuscole"), "upper", new Variant ("{upper{VAL}}", 1, loc.get("upper")));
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
        // toUpperCase uses the JVM default locale, so some letters may map differently by locale.
        // The result can also be longer than the input, as when German "ß" becomes "SS".
        return params[0].toUpperCase();
    }

}
