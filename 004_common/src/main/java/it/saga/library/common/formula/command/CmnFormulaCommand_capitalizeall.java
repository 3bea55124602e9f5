/*
 * Capitalizes every word for the capitalizeall command by splitting the text at spaces and common
 * punctuation and passing each piece through a shared capitalize command.
 */
package it.saga.library.common.formula.command;

import it.saga.library.localization.LocLocalizator;

import java.util.StringTokenizer;

@SuppressWarnings("serial")
public class CmnFormulaCommand_capitalizeall extends CmnFormulaCommand {
    private static final LocLocalizator loc = new LocLocalizator(CmnFormulaCommand.class);
    private static CmnFormulaCommand_capitalize CMD_CAPITALIZE =
    	new CmnFormulaCommand_capitalize();

    public CmnFormulaCommand_capitalizeall() {
        super(
                loc.get("textGroupMaiuscole"),
                "capitalizeall",
                new CmnFormulaCommand.Variant(
                  "{capitalizeall{VAL}}",
                  1,
                  loc.get("capitalizeall")
                )
          );
    }

    public String execute(String[] params) {
    	String result = "";

		if (params == null || params.length == 0 || "".equals(params[0]))
			return result;

   		// Delimiters come back as one-character tokens and pass through unchanged, e.g. "jOHN
   		// o'neil-smith" gives "John O'neil-Smith" because the apostrophe is not a delimiter.
   		StringTokenizer tokenizer =
    		new StringTokenizer(params[0], " ,.;!?()\"\\/[]{}*_-", true);

   		// The do-while can take a first token because empty input returned above and any non-empty
   		// text yields at least one token.
   		do
   			result += CMD_CAPITALIZE.execute(new String[] {tokenizer.nextToken()});
   		while (tokenizer.hasMoreElements());

		return result;
    }
}
