package it.saga.library.common.formula.command;

import it.saga.library.localization.LocLocalizator;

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
            int idx = params[0].indexOf('.');
            String result = "";

            // The result is discarded. This call exists only to reject text that is not a number.
            new Double(params[0]).toString();

            if (idx < 0)
            	result = "";
            else
            	result = params[0].substring(idx + 1);

            if (result.length() == 0)
            	result = "0";

            return result;
        } catch (RuntimeException exc) {
        	return "[SCRIPT ERROR: invalid numeric conversion]";
        }
    }
}
