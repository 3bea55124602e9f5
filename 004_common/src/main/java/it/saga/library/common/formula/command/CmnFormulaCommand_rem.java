/*
 * Works as a comment inside a formula. The "rem" command accepts one parameter holding the comment
 * text and produces no output.
 */
package it.saga.library.common.formula.command;

import it.saga.library.localization.LocLocalizator;

/**
 *  Commento.
 */
public class CmnFormulaCommand_rem extends CmnFormulaCommand {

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
    public CmnFormulaCommand_rem() {
        // The single COMMENT parameter lets a comment be written in the formula syntax, although
        // execute never reads it.
        super (loc.get("utilGroup"), "rem", new Variant ("{rem{COMMENT}}", 1, loc.get("rem")));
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
        // Returning an empty string means a comment adds no characters to the output wherever it
        // appears.
        return "";
    }

}
