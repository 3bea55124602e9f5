/*
 * Formula command that returns its second value when the first parameter's raw value is null.
 * Otherwise it returns the optional else value, or "" when none is given; a wrong "?" or ":"
 * marker gives null.
 */
package it.saga.library.common.formula.command;

import it.saga.library.localization.LocLocalizator;
import it.saga.library.messages.SagaException;

/**
 * IfNull statement
 */
public class CmnFormulaCommand_ifnull extends CmnFormulaCommandExtended {

	
	private static final LocLocalizator loc = new LocLocalizator(CmnFormulaCommand.class);
	
	/**
	 * Constructor
	 */
	public CmnFormulaCommand_ifnull() {
		super(
				loc.get("testGroup"),
				"ifnull",
				
				new Variant (
						"{ifnull{VAL}?{VAL_TRUE}}",
						3,
						loc.get("ifnull_then")
					),
				new Variant (
						"{ifnull{VAL}?{VAL_TRUE}:{VAL_FALSE}}",
						5,
						loc.get("ifnull_then_else")
					)
				);
	}
	
	/**
	 * Execute
	 */
	@Override
	public String execute(CmnFormulaCommandExecuteParams params) throws SagaException {
		
		CmnFormulaCommandParam val1 = params.getParameters()[0];
		String qmark = params.getStringParameters()[1];
		CmnFormulaCommandParam val2 = params.getParameters()[2];
		// A missing colon defaults to ":" so the three-parameter form passes the check below.
		String colon = params.getParameters().length>3?params.getStringParameters()[3]:":";
		CmnFormulaCommandParam val3 = params.getParameters().length>4?params.getParameters()[4]:null;
		
		if (!"?".equals(qmark)) {
			return null;
		}
		
		if (!":".equals(colon)) {
			return null;
		}
			
		// Null test
		if (val1.getValue()==null) {
			return val2.getStringValue();
		}
		else if (val3!=null) {
			return val3.getStringValue();
		}
		else {
			return "";
		}
	}
	
	
}
