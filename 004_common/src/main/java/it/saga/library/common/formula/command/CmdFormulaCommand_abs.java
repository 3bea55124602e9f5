/*
 * Returns the absolute value of the first parameter for the abs command, parsing it as a double
 * and printing it without a fractional part when the value is whole. Any runtime failure while
 * reading or parsing the parameter, such as a missing parameter or text like "x1", becomes a
 * bracketed error text instead of an exception.
 */
package it.saga.library.common.formula.command;

import it.saga.library.localization.LocLocalizator;

@SuppressWarnings("serial")
public class CmdFormulaCommand_abs extends CmnFormulaCommand {
    private static final LocLocalizator loc = new LocLocalizator(CmnFormulaCommand.class);

    public CmdFormulaCommand_abs() {
        super(
                loc.get("numGroup"),
                "abs",
                new CmnFormulaCommand.Variant[]
                                              {
                                                new CmnFormulaCommand.Variant(
                                                  "{abs{VAL}}",
                                                  1,
                                                  loc.get("abs")
                                                )
                                              }
          );
    }

    @Override
    public String execute(String[] params) {
        try {
            return smartTrunc(Math.abs(Double.parseDouble(params[0])));
        } catch (RuntimeException exc) {
            return "[SCRIPT ERROR: invalid numeric conversion]";
        }
    }

    private String smartTrunc(Double number)
    {
    	return number != null ? smartTrunc(number.doubleValue()) : "";
    }

    private String smartTrunc(double number)
    {
    	// Example: 3.0 rounds to 3, which compares equal, so "3" is returned; 2.5 rounds to 3,
    	// unequal, so "2.5"; 1e20 rounds to Long.MAX_VALUE and keeps its double text "1.0E20".
    	long round = Math.round(number);

    	return round != number ? number + "" : round + "";
    }
}
