/*
 * Spreads the characters of the text over a format for the explode command: each underscore takes
 * the next character, every other format character is copied, and the format repeats until the
 * text runs out. Flag "!" limits the output to one pass of the format, and flag "|" ends a pass
 * right after the last character is placed.
 */
package it.saga.library.common.formula.command;

import it.saga.library.localization.LocLocalizator;

@SuppressWarnings("serial")
public class CmnFormulaCommand_explode extends CmnFormulaCommand {
    private static final LocLocalizator loc = new LocLocalizator(CmnFormulaCommand.class);

    public CmnFormulaCommand_explode() {
        super(
                loc.get("textGroupFill"),
                "explode",
                new CmnFormulaCommand.Variant[]
                                            {
                                              new CmnFormulaCommand.Variant(
                                                "{explode{VAL}_ }",
                                                2,
                                                loc.get("explode_1")
                                              ),
                                              new CmnFormulaCommand.Variant(
                                                "{explode{VAL}_ {!}}",
                                                3,
                                                loc.get("explode_2")
                                              ),
                                              new CmnFormulaCommand.Variant(
                                                "{explode{VAL}_ {|}}",
                                                3,
                                                loc.get("explode_3")
                                              )
                                            }
          );
    }

    public String execute(String[] params) {
    	String text = params[0];
    	String format = params[1];
    	String flags = params.length > 2 ? params[2] : "";
    	String result = "";

    	// Without an underscore the index would never advance, so for non-empty text the loop
    	// below would never end.
    	if (format.indexOf('_') < 0)
    		return "[SCRIPT ERROR: missinx explode char \"_\"]";

    	int txtIdx = 0;

    	// With format "_ " and text "abc", three passes give "a b c "; with "|" the last pass
    	// stops before its space, giving "a b c"; with "!" only "a " is produced.
    	while (true)
    	{
    		if (txtIdx > 0 && flags.indexOf('!') >= 0)
    			break;

			for (int c = 0; c < format.length(); c++)
			{
	    		char fmtChar = format.charAt(c);

	    		if (fmtChar == '_')
	    		{
	    			// Past the end of the text an underscore adds nothing, while the other format
	    			// characters of that pass are still copied.
	    			result += text.length() > txtIdx ? "" + text.charAt(txtIdx) : "";
	    			txtIdx++;

	    			if (txtIdx >= text.length() && flags.indexOf("|") >= 0)
	    				break;
	    		}
	    		else
	    			result += fmtChar;
	    	}

	    	if (txtIdx >= text.length())
	    		break;
    	}

    	return result;
    }
}
