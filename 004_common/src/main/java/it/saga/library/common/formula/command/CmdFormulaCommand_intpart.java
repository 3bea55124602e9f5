/*
 * Returns the integer part of a numeric string for the intpart command by cutting the text at the
 * decimal point, after checking that it parses as a double. Exponent notation goes through
 * BigDecimal instead, and unparsable input yields bracketed error text.
 */
package it.saga.library.common.formula.command;

import it.saga.library.localization.LocLocalizator;

import java.math.BigDecimal;

@SuppressWarnings("serial")
public class CmdFormulaCommand_intpart extends CmnFormulaCommand {
    private static final LocLocalizator loc = new LocLocalizator(CmnFormulaCommand.class);

    public CmdFormulaCommand_intpart() {
        super(
                loc.get("numGroup"),
                "intpart",
                new CmnFormulaCommand.Variant[]
                                              {
                                                new CmnFormulaCommand.Variant(
                                                  "{intpart{VAL}}",
                                                  1,
                                                  loc.get("intpart")
                                                )
                                              }
          );
    }

    @Override
    public String execute(String[] params) {
        try {
            int idx = params[0].indexOf('.');
            String result = "";

            // Only validates: non-numeric text throws NumberFormatException here and the parsed
            // value is discarded.
            new Double(params[0]).toString();

            // Exponent form is truncated toward zero, e.g. "1.5E3" gives "1500" and "-2.7e0" gives
            // "-2".
            if (params[0].toUpperCase().indexOf('E') >= 0)
            	result = new BigDecimal(params[0].trim()).toBigInteger().toString();
            else if (idx < 0)
            	result = params[0];
            else
            	result = params[0].substring(0, idx);

            // Input such as ".75" leaves nothing before the dot, so "0" is returned.
            if (result.length() == 0)
            	result = "0";

            return result;
        } catch (RuntimeException exc) {
        	return "[SCRIPT ERROR: invalid numeric conversion]";
        }
    }
}
