/*
 * Upper-cases the first character of the first parameter and lower-cases the rest for the
 * capitalize command, e.g. "hELLO wORLD" becomes "Hello world".
 */
package it.saga.library.common.formula.command;

import it.saga.library.localization.LocLocalizator;

@SuppressWarnings("serial")
public class CmnFormulaCommand_capitalize extends CmnFormulaCommand {
    private static final LocLocalizator loc = new LocLocalizator(CmnFormulaCommand.class);

    public CmnFormulaCommand_capitalize() {
        super(
                loc.get("textGroupMaiuscole"),
                "capitalize",
                new CmnFormulaCommand.Variant(
                  "{capitalize{VAL}}",
                  1,
                  loc.get("capitalize")
                )
          );
    }

    public String execute(String[] params) {
    	// Covers "" and single characters, which have no rest; params[0] must be non-null.
    	if (params[0].length() <= 1)
    		return params[0].toUpperCase();
    	else
    		return
    			params[0].substring(0, 1).toUpperCase()
    			+ params[0].substring(1).toLowerCase();
    }
}
