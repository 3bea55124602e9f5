/*
 * Formula command that repeats an unexpanded formula once per item of a value and joins the copies
 * with an optional separator. execute validates the tag and the "in" and ":" keywords, then
 * normalises the value: null gives an empty result, a string is split on ";", an array is
 * iterated, and any other object is a single item. For each item it registers a temporary variable
 * in the environment and rewrites the tag references in the formula to that variable's name.
 * getFormalVariables reports the tag name from the notation's first braced token.
 */
package it.saga.library.common.formula.command;

import it.saga.library.common.CmnUtils;
import it.saga.library.common.formula.command.interfaces.CmdFormulaCommandFormalVariablesProducer;
import it.saga.library.common.formula.command.interfaces.CmnGetFormalVariablesParams;
import it.saga.library.common.formula.command.interfaces.CmnGetFormalVariablesResult;
import it.saga.library.common.formula.variable.CmnFormulaVariable;
import it.saga.library.common.formula.variable.CmnFormulaVariable_string;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.messages.SagaException;

/**
 * "foreach" command
 */
public class CmnFormulaCommand_foreach
extends CmnFormulaCommandExtended
implements CmdFormulaCommandFormalVariablesProducer {

	private static final LocLocalizator loc = new LocLocalizator(CmnFormulaCommand.class);
	
	/**
	 * Constructor
	 */
	public CmnFormulaCommand_foreach() {	
		// Parameter 4, the formula, stays unexpanded so its tag references are still there to be
		// rewritten for each item.
		super(
				loc.get("arrayGroup"),
				"foreach",
				
				new Variant (
						"{foreach{TAG}in{ARRAY}:{FORMULA}}",
						5,
						loc.get("foreach_5")
					)
				.setExpandInnerNotationAt(4,false),
				
				new Variant (
						"{foreach{TAG}in{ARRAY}:{FORMULA}{SEPARATOR}}",
						6,
						loc.get("foreach_6")
					)
				.setExpandInnerNotationAt(4,false)
				
				);
	}
	
	/**
	 * Execute
	 */
	public String execute(CmnFormulaCommandExecuteParams params) throws SagaException {
		String varDelimIni = params.getEnvironment().getEngine().getDefaultVariableDelimiterIni();
		String varDelimFin = params.getEnvironment().getEngine().getDefaultVariableDelimiterFin();
		
		String tag = params.getParameters()[0].getStringValue().trim();
		if (tag.length()==0) {
			return "[SCRIPT ERROR: No tag specified]";
		}
		
		String in = params.getParameters()[1].getStringValue();
		if (!"in".equals(in)) {
			return "[SCRIPT ERROR: \"in\" expected]";
		}
		
		String colon = params.getParameters()[3].getStringValue();
		if (!":".equals(colon)) {
			return "[SCRIPT ERROR: \":\" expected]";
		}
		
		Object value = params.getParameters()[2].getValue();
		// A null value returns an empty result without producing any copy of the formula.
		if (value==null) return "";
		// A plain string is split on ";", so "a;b;c" iterates three times; an empty string yields
		// no item.
		if (value instanceof String) value = ((String)value).isEmpty() ? new Object[0] : ((String)value).split(";");
		String formula = params.getParameters()[4].getStringValue();
		String separator = params.getParameters().length>5?params.getParameters()[5].getStringValue():"";
		
		String tmpName;
		String result = "";
		
		// A non-array value, such as a single variable object, yields exactly one copy and no
		// separator.
		if (value instanceof Object[]) {
			Object arr[] = (Object[])value;
			for (int c=0;c<arr.length;c++) {
				if (c>0) result += separator;
				tmpName = getTmpVarForValue(params,arr[c]);
				result += replaceTag(formula,tag,tmpName,varDelimIni,varDelimFin);
			}
		}
		else {
			tmpName = getTmpVarForValue(params,value);
			result += replaceTag(formula,tag,tmpName,varDelimIni,varDelimFin);
		}
		
		return result;
	}
	
	/**
	 * Get a new temporary variable name referring to the specified value
	 */
	private String getTmpVarForValue(CmnFormulaCommandExecuteParams params, Object val) throws SagaException {
		// A variable item is cloned with CmnUtils.cloneObj and the clone is renamed to the
		// temporary name, keeping its type and content. A null item becomes an empty string
		// variable, and any other object becomes a string variable holding its toString text.
		String tmpName = params.getEnvironment().getNewTemporaryVariableName();
		CmnFormulaVariable tmpVar = null;
		if (val==null)
			tmpVar = new CmnFormulaVariable_string(tmpName,"");
		else if (val instanceof CmnFormulaVariable) {
			tmpVar = (CmnFormulaVariable)CmnUtils.cloneObj(val);
			tmpVar.setName(tmpName);
		}
		else tmpVar = new CmnFormulaVariable_string(tmpName,val.toString());
		params.getEnvironment().addVariable(tmpVar);
		return tmpName;
	}
	
	/**
	 * Replace a variable tag
	 */
	private String replaceTag(String formula, String tag, String tmp, String varDelimIni, String varDelimFin) {
		// The full delimited tag is rewritten with replaceAll, which reads it as a regular
		// expression; the opening delimiter plus tag plus "." is rewritten with replace,
		// literally, so dotted references to the tag move to the temporary name.
		String fullTag = varDelimIni + tag + varDelimFin;
		String fullTmp = varDelimIni + tmp + varDelimFin;
		formula = formula.replaceAll(fullTag, fullTmp);
		
		String dotTag = varDelimIni + tag + ".";
		String dotTmp = varDelimIni + tmp + ".";
		formula = formula.replace(dotTag, dotTmp);
		
		return formula;
	}

	/**
	 * Get first formal variable
	 */
	public CmnGetFormalVariablesResult getFormalVariables(CmnGetFormalVariablesParams params) throws SagaException {
		// Takes the text between the first "{" and the following "}", e.g. "{x}in{list}:..." gives
		// "x"; returns null when either brace is missing.
		String text = params.getNotation().getInnerText();
		
		int idx = text.indexOf("{");
		if (idx<0) return null;
		
		int idx2 = text.indexOf("}",idx);
		if (idx2<0) return null;
		
		String tag = text.substring(idx+1,idx2);
		return new CmnGetFormalVariablesResult(new String[] {
				tag
		});
	}
	
}
