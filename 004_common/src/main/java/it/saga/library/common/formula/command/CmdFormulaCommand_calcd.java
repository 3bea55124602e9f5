/*
 * Runs the calc expression handling in date mode for the calcd command, where only plus, minus and
 * parentheses split the expression, so slashes stay inside a term.
 */
package it.saga.library.common.formula.command;

import it.saga.library.localization.LocLocalizator;

@SuppressWarnings("serial")
public class CmdFormulaCommand_calcd extends CmnFormulaCommand_calc {
    private static final LocLocalizator loc = new LocLocalizator(CmnFormulaCommand.class);

    public CmdFormulaCommand_calcd() {
        super(
                loc.get("numGroup"),
                "calcd",
                new CmnFormulaCommand.Variant(
                  "{calcd{EXPR}}",
                  1,
                  loc.get("calcd")
                )
          );
    }

    public String execute(String[] params) {
    	return super.execute(params, true);
    }
}
