/*
 * Returns the digits after the decimal point of a numeric string, as text, for the decpart command
 * after checking that the string parses as a double. Exponent notation is first written out in
 * plain form, and unparsable input yields bracketed error text.
 */
package it.saga.library.common.formula.command;

import it.saga.library.localization.LocLocalizator;

import java.math.BigDecimal;

@SuppressWarnings("serial")
public class CmnFormulaCommand_decpart extends CmnFormulaCommand {
    private static final LocLocalizator loc = new LocLocalizator(CmnFormulaCommand.class);

    public CmnFormulaCommand_decpart() {
        super(
                loc.get("numGroup"),
                "decpart",
                new CmnFormulaCommand.Variant[]
                                              {
                                                new CmnFormulaCommand.Variant(
                                                  "{decpart{VAL}}",
                                                  1,
                                                  loc.get("decpart")
                                                )
                                              }
          );
    }

    public String execute(String[] params) {
        try {
            // Exponent notation is written out first, so the dot found is the decimal point.
            String value = params[0].toUpperCase().indexOf('E') >= 0 ? new BigDecimal(params[0].trim()).toPlainString() : params[0];
            int idx = value.indexOf('.');
            String result = "";

            // Validation only: non-numeric text throws NumberFormatException into the catch.
            new Double(params[0]).toString();

            // Examples: "3.25" gives "25", "-2.5" gives "5", and "1.5E-3" becomes "0.0015" and
            // gives "0015".
            if (idx < 0)
            	result = "";
            else
            	result = value.substring(idx + 1);

            // No dot, as in "42", or nothing after it, as in "7.", gives "0".
            if (result.length() == 0)
            	result = "0";

            return result;
        } catch (RuntimeException exc) {
        	return "[SCRIPT ERROR: invalid numeric conversion]";
        }
    }
}
