/*
 * Strips leading and trailing whitespace from its single value parameter, as the "trim" command of
 * the truncation group.
 */
package it.saga.library.common.formula.command;

import it.saga.library.localization.LocLocalizator;

/**
 *  Elimina spazi bianchi iniziali e finali.
 */
public class CmnFormulaCommand_trim extends CmnFormulaCommand {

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
    public CmnFormulaCommand_trim() {
        // One parameter. The command shares the truncation group key with left, right and their
        // exclusive forms.
        super (loc.get("textGroupTrunc"), "trim", new Variant ("{trim{VAL}}", 1, loc.get("trim")));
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
        // String.trim removes every character up to U+0020 at both ends, which includes tabs and
        // line breaks, and leaves inner spaces alone. For example, "  a b " gives "a b".
        return params[0].trim();
    }

}
