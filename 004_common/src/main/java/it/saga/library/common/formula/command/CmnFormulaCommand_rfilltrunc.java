/*
 * Right-pads a text to exactly LEN characters and cuts longer texts down to their first LEN
 * characters. It chains shared "rfill" and "left" instances. The second step changes only values
 * that rfill left untouched because they were already long enough.
 */
package it.saga.library.common.formula.command;

import it.saga.library.localization.LocLocalizator;

/**
 *  Completa una stringa <FONT COLOR="blue">a destra</FONT> sino al
 *  raggiungimento della lunghezza indicata.
 */
public class CmnFormulaCommand_rfilltrunc extends CmnFormulaCommand {

    /*------------------------------------------------------------------------*
     * COSTANTI
     *------------------------------------------------------------------------*/

    private static final LocLocalizator loc = new LocLocalizator (CmnFormulaCommand.class);
    /**
     * Instances created once with the class and reused by each call.
     */
    private static final CmnFormulaCommand_left CMD_LEFT = new CmnFormulaCommand_left();
    private static final CmnFormulaCommand_rfill CMD_RFILL = new CmnFormulaCommand_rfill();

    /*------------------------------------------------------------------------*
     * COSTRUTTORE
     *------------------------------------------------------------------------*/

    /**
     *  Istanza un nuovo comando.
     */
    public CmnFormulaCommand_rfilltrunc() {
        super (loc.get("textGroupFill"), "rfilltrunc", new Variant ("{rfilltrunc{VAL}VAL_FILL{LEN}}", 3, loc.get("rfilltrunc")));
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

        // Padding and validation come from rfill. For example, "12", "0", "4" becomes "1200".
        strTmp = CMD_RFILL.execute (new String[] { params[0], params[1], params[2] });
        // "123456", "0", "4", which rfill returns unchanged, is cut here to "1234".
        return CMD_LEFT.execute (new String[] { strTmp, params[2] });
    }

}
