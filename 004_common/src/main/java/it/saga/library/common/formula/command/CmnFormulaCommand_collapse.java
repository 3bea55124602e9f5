/*
 * Replaces each run of the delimiter in the text with a single separator for the collapse command,
 * keeping all other text as is. The delimiter defaults to a space and the separator to the empty
 * string, matching the one-, two- and three-parameter variants.
 */
package it.saga.library.common.formula.command;

import it.saga.library.localization.LocLocalizator;

import java.util.StringTokenizer;

@SuppressWarnings("serial")
public class CmnFormulaCommand_collapse extends CmnFormulaCommand {
    private static final LocLocalizator loc = new LocLocalizator(CmnFormulaCommand.class);

    public CmnFormulaCommand_collapse() {
        super(
                loc.get("textGroupTrunc"),
                "collapse",
                new CmnFormulaCommand.Variant[]
                                            {
                                              new CmnFormulaCommand.Variant(
                                                "{collapse{VAL}}",
                                                1,
                                                loc.get("collapse")
                                              ),
                                              new CmnFormulaCommand.Variant(
                                                "{collapse{VAL}STR}",
                                                2,
                                                loc.get("collapse_2")
                                              ),
                                              new CmnFormulaCommand.Variant(
                                                "{collapse{VAL}STR{SEP}}",
                                                3,
                                                loc.get("collapse_3")
                                              )
                                            }
          );
    }

    public String execute(String[] params) {
        // An empty second parameter also falls back to a space.
        String delim =
        	params.length > 1 && params[1].length() > 0 ?
        			params[1] : " ";
    	String separator = params.length > 2 ? params[2] : "";
        // Delimiter characters come back as their own tokens, and a token counts as a delimiter
        // only when it equals the whole delim string.
        StringTokenizer tokenizer =
    		new StringTokenizer(
    			params[0],
   				delim,
    			true
   			);
        String result = "";
        boolean delimSequence = false;

        while (tokenizer.hasMoreTokens()) {
        	String token = tokenizer.nextToken();

        	// Example: "a   b" with separator "_" gives "a_b" and with the default "" gives "ab";
        	// a leading run puts the separator first, so " a" gives "_a".
        	if (delim.equals(token)) {
    			// Later delimiters of the same run add nothing.
    			if (delimSequence)
    				continue;

    			delimSequence = true;
        		result += separator;
        	} else {
    			delimSequence = false;
        		result += token;
        	}
        }

        return result;
    }
}
