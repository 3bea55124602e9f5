/*
 * Formula command that returns the item at a 1-based index of an array parameter. It treats a
 * string as a ";"-separated list and any other single object as a one-item array; a bad or
 * out-of-range index returns an inline script-error string.
 */
package it.saga.library.common.formula.command;

import it.saga.library.localization.LocLocalizator;
import it.saga.library.messages.SagaException;

/**
 * "item" command
 */
public class CmnFormulaCommand_item
extends CmnFormulaCommandExtended {

	private static final LocLocalizator loc = new LocLocalizator(CmnFormulaCommand.class);
	
	/**
	 * Constructor
	 */
	public CmnFormulaCommand_item() {	
		super(
				loc.get("arrayGroup"),
				"item",
				
				new Variant (
						"{item{ARRAY}INDEX}",
						2,
						loc.get("item")
					)
				);
	}
	
	/**
	 * Execute
	 */
	public String execute(CmnFormulaCommandExecuteParams params) throws SagaException {
		Object value = params.getParameters()[0].getValue();
		if (value==null) return "";
		// Splitting "" on ";" gives one empty item, so index 1 of an empty string returns "".
		if (value instanceof String) value = ((String)value).split(";");
		if (!(value instanceof Object[])) {
			value = new Object[] { value };
		}
		int idx = 0;
		try {
			idx = Integer.parseInt(params.getParameters()[1].getStringValue().trim()); 
		} catch (NumberFormatException exc) {
			return "[SCRIPT ERROR: Incorrect index numeric format]";
		}
		if (idx<1) {
			return "[SCRIPT ERROR: Index out of bounds (<1)]";
		}
		
		// Index 1 maps to element 0: for "a;b;c", index 3 gives "c" and index 4 reports ">3".
		if (idx>((Object[])value).length) {
			return "[SCRIPT ERROR: Index out of bounds (>"+((Object[])value).length+")]";
		}
		
		Object result = ((Object[])value)[idx-1];
		return result!=null?result.toString():"";
	}
	
	
}
