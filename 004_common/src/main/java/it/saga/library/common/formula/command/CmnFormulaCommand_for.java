/*
 * Formula command that repeats an unexpanded formula once per integer from a start to an end
 * index, both inclusive, counting up or down, and joins the copies with an optional separator.
 * execute checks the positional keywords "from", "to" and ":" and the two numeric bounds, and
 * returns an inline script-error string on the first failure. For each index it registers a new
 * temporary string variable holding the number in the environment. It then rewrites references to
 * the counter name in the formula to that temporary name. getFormalVariables reports the counter
 * name taken from the notation's first braced token.
 */
package it.saga.library.common.formula.command;

import it.saga.library.common.formula.command.interfaces.CmdFormulaCommandFormalVariablesProducer;
import it.saga.library.common.formula.command.interfaces.CmnGetFormalVariablesParams;
import it.saga.library.common.formula.command.interfaces.CmnGetFormalVariablesResult;
import it.saga.library.common.formula.variable.CmnFormulaVariable;
import it.saga.library.common.formula.variable.CmnFormulaVariable_string;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.messages.SagaException;

/**
 * "for" command
 */
public class CmnFormulaCommand_for
extends CmnFormulaCommandExtended
implements CmdFormulaCommandFormalVariablesProducer {

	private static final LocLocalizator loc = new LocLocalizator(CmnFormulaCommand.class);
	
	/**
	 * Constructor
	 */
	public CmnFormulaCommand_for() {	
		// In both variants, parameter 6 (the formula) is left unexpanded so that its counter
		// references are still present to be rewritten on each pass.
		super(
				loc.get("arrayGroup"),
				"for",
				
				new Variant (
						"{for{COUNTER}from{START}to{END}:{FORMULA}}",
						7,
						loc.get("for_7")
					)
				.setExpandInnerNotationAt(6,false),
				
				new Variant (
						"{for{COUNTER}from{START}to{END}:{FORMULA}{SEPARATOR}}",
						8,
						loc.get("for_8")
					)
				.setExpandInnerNotationAt(6,false)
				
				);
	}
	
	/**
	 * Execute
	 */
	public String execute(CmnFormulaCommandExecuteParams params) throws SagaException {
		String varDelimIni = params.getEnvironment().getEngine().getDefaultVariableDelimiterIni();
		String varDelimFin = params.getEnvironment().getEngine().getDefaultVariableDelimiterFin();
		
		String counter = params.getParameters()[0].getStringValue().trim();
		if (counter.length()==0) {
			return "[SCRIPT ERROR: No counter specified]";
		}
		
		String from = params.getParameters()[1].getStringValue();
		if (!"from".equals(from)) {
			return "[SCRIPT ERROR: \"from\" expected]";
		}
		
		int startIdx = 0;
		try {
			startIdx = Integer.parseInt(params.getParameters()[2].getStringValue().trim()); 
		} catch (NumberFormatException exc) {
			return "[SCRIPT ERROR: Incorrect index numeric format for start index]";
		}
			
		String to = params.getParameters()[3].getStringValue();
		if (!"to".equals(to)) {
			return "[SCRIPT ERROR: \"to\" expected]";
		}
		
		int endIdx = 0;
		try {
			endIdx = Integer.parseInt(params.getParameters()[4].getStringValue().trim()); 
		} catch (NumberFormatException exc) {
			return "[SCRIPT ERROR: Incorrect index numeric format for end index]";
		}
		
		String colon = params.getParameters()[5].getStringValue();
		if (!":".equals(colon)) {
			return "[SCRIPT ERROR: \":\" expected]";
		}
		
		String formula = params.getParameters()[6].getStringValue();
		String separator = params.getParameters().length>7?params.getParameters()[7].getStringValue():"";
		
		String tmpName;
		String result = "";
		
		// The ascending loop runs only when start < end; otherwise, including start == end, the
		// descending loop runs, so "from 5 to 5" yields one copy and "from 3 to 1" yields copies
		// for 3, 2 and 1 in that order.
		if (startIdx<endIdx)
			for (int c=startIdx;c<=endIdx;c++) {
				// The separator goes before every copy except the first, so 1 to 3 with separator
				// "," gives three copies joined by two commas.
				if (c>startIdx) result += separator;
				// Each index gets its own fresh temporary variable, so each copy refers to a
				// distinct value; the environment gains one variable per iteration.
				tmpName = getTmpVarForValue(params,""+c);
				result += replaceTag(formula,counter,tmpName,varDelimIni,varDelimFin);
			}
		else
			for (int c=startIdx;c>=endIdx;c--) {
				if (c<startIdx) result += separator;
				tmpName = getTmpVarForValue(params,""+c);
				result += replaceTag(formula,counter,tmpName,varDelimIni,varDelimFin);
			}
		
		return result;
	}
	
	/**
	 * Get a new temporary variable name referring to the specified value
	 */
	private String getTmpVarForValue(CmnFormulaCommandExecuteParams params, String val) throws SagaException {
		String tmpName = params.getEnvironment().getNewTemporaryVariableName();
		CmnFormulaVariable tmpVar = new CmnFormulaVariable_string(tmpName,val.toString());
		params.getEnvironment().addVariable(tmpVar);
		return tmpName;
	}
	
	/**
	 * Replace a variable tag
	 */
	private String replaceTag(String formula, String tag, String tmp, String varDelimIni, String varDelimFin) {
		// Two rewrites are made: the whole delimited tag, and the opening delimiter plus tag
		// followed by a dot, so member-style references after the tag also point at the temporary
		// name. Both go through String.replaceAll, so tag and delimiters are read as regular
		// expressions, which is why the dot is escaped.
		String fullTag = varDelimIni + tag + varDelimFin;
		String fullTmp = varDelimIni + tmp + varDelimFin;
		formula = formula.replaceAll(fullTag, fullTmp);
		
		String dotTag = varDelimIni + tag + "\\.";
		String dotTmp = varDelimIni + tmp + ".";
		formula = formula.replaceAll(dotTag, dotTmp);
		
		return formula;
	}

	/**
	 * Get first formal variable
	 */
	public CmnGetFormalVariablesResult getFormalVariables(CmnGetFormalVariablesParams params) throws SagaException {
		// Takes the text between the first "{" and the next "}" of the inner text, e.g.
		// "{i}from{1}to{3}:..." gives "i"; returns null when either brace is missing.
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
