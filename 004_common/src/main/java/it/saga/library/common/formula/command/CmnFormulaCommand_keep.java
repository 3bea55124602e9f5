/*
 * Formula command that keeps only those characters of the text that appear in a given set,
 * optionally ignoring case when a third "*" argument is given.
 */
package it.saga.library.common.formula.command;

import it.saga.library.localization.LocLocalizator;

/**
 * Delete all chars but the specified ones
 */
public class CmnFormulaCommand_keep extends CmnFormulaCommand {

	private static final LocLocalizator loc = new LocLocalizator(CmnFormulaCommand.class);
	
	/**
	 * Constructor
	 */
	public CmnFormulaCommand_keep() {
		super(
				loc.get("textGroupFilter"),
				"keep",
				
				new Variant (
						"{keep{TEXT}CASE_SENSITIVE_CHARS}",
						2,
						loc.get("keep_case_sensitive")
					),
				new Variant (
						"{keep{TEXT}CASE_UNSENSITIVE_CHARS{*}}",
						3,
						loc.get("keep_case_unsensitive")
					)
				);
	}
	
	/**
	 * Execute
	 */
	public String execute(String[] params) {
		boolean unsensitive = false;
		// A third parameter other than "*" returns an error instead of being ignored.
		if (params.length==3) {
			if ("*".equals(params[2])) unsensitive=true;
			else return "[SCRIPT ERROR: invalid case unsensitive specifier]";
		}
		String text = params[0];
		String chars = unsensitive?params[1].toLowerCase():params[1];
		String res = "";
		for (int c=0;c<text.length();c++) {
			String aChar = text.substring(c,c+1);
			// In case-insensitive mode both sides are lowercased for the test, but the original
			// character is kept, so keeping "ab" from "AxBy" gives "AB".
			if (chars.indexOf((unsensitive?aChar.toLowerCase():aChar))>=0) res+=aChar;
		}
		return res;
	}
	
}
