/*
 * Left-pads a text to exactly LEN characters and cuts longer texts down to their last LEN
 * characters. It chains two shared command instances. "lfill" pads short values, then "right"
 * keeps the last LEN characters, which changes only values that were already longer.
 */
package it.saga.library.common.formula.command;

import it.saga.library.localization.LocLocalizator;

/**
 *  Completa una stringa <FONT COLOR="blue">a sinistra</FONT> sino al
 *  raggiungimento della lunghezza indicata.
 */
public class CmnFormulaCommand_lfilltrunc extends CmnFormulaCommand {

    /*------------------------------------------------------------------------*
     * COSTANTI
     *------------------------------------------------------------------------*/

    private static final LocLocalizator loc = new LocLocalizator (CmnFormulaCommand.class);
    /**
     * Helper instances created once with the class and reused by every call.
     */
    private static final CmnFormulaCommand_right CMD_RIGHT = new CmnFormulaCommand_right();
    private static final CmnFormulaCommand_lfill CMD_LFILL = new CmnFormulaCommand_lfill();

    /*------------------------------------------------------------------------*
     * COSTRUTTORE
     *------------------------------------------------------------------------*/

    /**
     *  Istanza un nuovo comando.
     */
    public CmnFormulaCommand_lfilltrunc() {
        super (loc.get("textGroupFill"), "lfilltrunc", new Variant ("{lfilltrunc{VAL}VAL_FILL{LEN}}", 3, loc.get("lfilltrunc")));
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
        String strTmp;

        // The parameters pass through unchanged, so padding and validation are those of lfill. For
        // example, "12", "0", "4" becomes "0012".
        strTmp = CMD_LFILL.execute(new String[] { params[0], params[1], params[2] });
        // Truncation applies to whatever lfill returned. So "123456", "0", "4", which lfill leaves
        // as is, becomes "3456".
        return CMD_RIGHT.execute(new String[] { strTmp, params[2] });
    }

}
