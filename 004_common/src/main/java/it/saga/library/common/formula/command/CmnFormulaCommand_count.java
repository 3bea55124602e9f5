/*
 * Counts the items of the first parameter's object value for the count command, read through the
 * extended execute path so that variables can pass arrays.
 */
package it.saga.library.common.formula.command;

import it.saga.library.localization.LocLocalizator;

@SuppressWarnings("serial")
public class CmnFormulaCommand_count extends CmnFormulaCommandExtended {
    private static final LocLocalizator loc = new LocLocalizator(CmnFormulaCommand.class);

    public CmnFormulaCommand_count() {
        super(
                loc.get("arrayGroup"),
                "count",
                new CmnFormulaCommand.Variant(
                  "{count{ARRAY}}",
                  1,
                  loc.get("count")
                )
          );
    }

    public String execute(CmnFormulaCommandExecuteParams params) {
    	Object value = params.getParameters()[0].getValue();

    	// A string counts its semicolon-separated parts: "" gives 0, "a;b" gives 2, and since
    	// split drops trailing empty parts "a;b;" also gives 2.
    	if (value == null)
    		return "0";
    	else if (value instanceof String)
    		value = ((String)value).isEmpty() ? new Object[0] : ((String)value).split(";");

    	// Any other single value counts as 1.
    	if (! (value instanceof Object[]))
    		value = new Object[] {value};

    	return "" + ((Object[])value).length;
    }
}
