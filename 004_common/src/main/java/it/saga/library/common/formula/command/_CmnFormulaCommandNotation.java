/*
 * Represents one brace-delimited command inside formula text and evaluates it. getFirstNotation
 * finds the first balanced {...} pair whose braces are not preceded by the engine's escape
 * character. The constructor splits the inner text into literal text tokens and nested notations,
 * building the nested ones the same way. toStringInternal treats the first token as a command name
 * and selects a variant of the matching engine command by its parameter count. It turns the
 * remaining tokens into parameters and runs the command; when nothing matches or every run returns
 * null, the tokens are joined back into text.
 */
package it.saga.library.common.formula.command;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.formula.CmnFormulaEngine;
import it.saga.library.common.formula.CmnFormulaEnvironment;
import it.saga.library.common.formula.command.interfaces.CmdFormulaCommandFormalVariablesProducer;
import it.saga.library.common.formula.variable.CmnFormulaVariable;
import it.saga.library.messages.SagaException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class _CmnFormulaCommandNotation implements Serializable {
	
	public static final String DELIM_INI = "{";
	public static final String DELIM_FIN = "}";
	
	private AutCFGUserSession userSession;
	private CmnFormulaEnvironment environment;
	private int startIndex;
	private int endIndex;
	private String innerText;
	
	/**
	 * Holds literal text and nested notations in order. For "cmd{a} {b}" it holds "cmd", the {a}
	 * notation, " " and the {b} notation, so the space also counts as a parameter.
	 */
	private ArrayList tokens = new ArrayList();
	
	public _CmnFormulaCommandNotation(AutCFGUserSession userSession,
				CmnFormulaEnvironment environment,int startIndex,int endIndex,String innerText) {
		
		this.userSession = userSession;
		this.environment = environment;
		this.innerText = innerText;
		this.startIndex = startIndex;
		this.endIndex = endIndex;
		
		// Indexes found here are relative to innerText, so a nested notation stores positions
		// within its parent's inner text.
		StringBuffer buffer = new StringBuffer(innerText);
		int baseIdx = 0;
		while (true) {
			
			_CmnFormulaCommandNotation notation = 
				_CmnFormulaCommandNotation.getFirstNotation(
						userSession,environment,buffer,baseIdx);
			
			// When no further balanced pair exists, including when a brace is never closed, the
			// rest of the text is kept as a plain token.
			if (notation == null) {
				if (baseIdx<buffer.length())
					tokens.add(buffer.substring(baseIdx));
				break;
			} else {
				if (notation.getStartIndex() > baseIdx)
					tokens.add(buffer.substring(baseIdx,notation.getStartIndex()));
				tokens.add(notation);
				// endIndex is one past the closing brace, so scanning resumes right after the
				// nested notation.
				baseIdx = notation.getEndIndex();
			}
		}
		
	}
	
	public int getStartIndex() {
		return this.startIndex;
	}
	
	public int getEndIndex() {
		return this.endIndex;
	}
	
	public String getInnerText() {
		return this.innerText;
	}
	
	/**
	 * Evaluation errors are returned as text instead of being thrown.
	 */
	public String toString() {
		try {
			return toStringInternal();
		} catch (SagaException exc) {
			return "[SCRIPT ERROR: " + exc.getMessage() + "]";
		}
	}
	
	public String toStringInternal() throws SagaException {
		if (tokens.size()>0) {
			CmnFormulaCommand[] commands = environment.getEngine().getCommands();
			for (int c = 0;c<commands.length;c++) {
				CmnFormulaCommand cmd = commands[c];
				// A first token that is a nested notation never equals a command name, so such a
				// notation goes straight to the text fallback.
				if (cmd.getCommand().equals(tokens.get(0))) {
					
					boolean doExpandInnerNotations = !(cmd instanceof CmnFormulaCommandExtended)
						|| (((CmnFormulaCommandExtended)cmd).getFlags().isExpandInnerNotationsEnabled());

					boolean collapseMissingVariables = 
						environment.getEngine().isCollapseMissingVariables();
					
					// Formal variable producers always keep missing variables in place, whatever
					// the engine setting.
					if (cmd instanceof CmdFormulaCommandFormalVariablesProducer)
						collapseMissingVariables = false;

					boolean doStringExecute = !(cmd instanceof CmnFormulaCommandExtended) 
							|| ((CmnFormulaCommandExtended)cmd).getFlags().isStringExecuteEnabled();
					
					boolean doObjectExecute = (cmd instanceof CmnFormulaCommandExtended) &&
						((CmnFormulaCommandExtended)cmd).getFlags().isObjectExecuteEnabled();
					
					for (int j = 0;j<cmd.getVariants().length;j++) {
						// The parameter count is the token count minus the command name. The first
						// variant whose execution returns non-null wins.
						if (cmd.getVariants()[j].getParamCount() == tokens.size()-1) {
							
							CmnFormulaCommand.Variant variant = cmd.getVariants()[j];
							ArrayList params = new ArrayList();
							Iterator itr = tokens.iterator();
							itr.next();
							int index = 0;
							while (itr.hasNext()) {
								Object item = itr.next();
								String foundName = null;
								if (item instanceof _CmnFormulaCommandNotation) {
									// index counts parameter positions, so each variant decides
									// per position whether a nested notation is evaluated or
									// passed as its raw inner text.
									if (doExpandInnerNotations &&
										variant.isExpandInnerNotationAt(index))
										item = ((_CmnFormulaCommandNotation)item).toStringInternal();
									else
										item = ((_CmnFormulaCommandNotation)item).getInnerText();
								}
								if (item instanceof String) {
									String strItem = (String)item;
									// A token that names a variable becomes a variable parameter
									// carrying the name that was found. Other text has its
									// variables expanded only when the command allows inner
									// expansion.
									Object[] tag = environment.getEngine().getVariableByTag(strItem,environment);
									if (tag != null) {
										item = tag[0];
										foundName = (String)tag[1];
									} else if (doExpandInnerNotations) {
										StringBuffer buffer = new StringBuffer((String)item);
										environment.getEngine().expandFormulaVars(
												userSession,buffer,environment,collapseMissingVariables);
										item = buffer.toString();
									}
								}
								if (foundName != null) {
									params.add(new CmnFormulaCommandParam(userSession,environment,
											(CmnFormulaVariable)item,foundName));
								} else {
									params.add(
										new CmnFormulaCommandParam(userSession,environment,
												item != null ? item.toString() : ""));
								}
								index++;
							}
							CmnFormulaCommandExecuteParams executeParams = 
								new CmnFormulaCommandExecuteParams(userSession,environment,
										(CmnFormulaCommandParam[])params.toArray(
												new CmnFormulaCommandParam[params.size()]));
							
							String result = null;
							
							// The object form runs first. The string form runs only if the object
							// form gave null, and a null from both moves on to the next variant.
							if (doObjectExecute)
								result = ((CmnFormulaCommandExtended)cmd).execute(executeParams);
							
							if (doStringExecute && result == null)
								result = cmd.execute(executeParams.getStringParameters());
								
							if (result != null)
								return result;
						}
					}
				}
			}
		}
		// Fallback: each token is appended through toString, so nested notations are evaluated and
		// the outer braces are dropped.
		StringBuffer buffer = new StringBuffer(); 
		Iterator itr = tokens.iterator();
		while (itr.hasNext())
			buffer.append(itr.next().toString());
		return buffer.toString();
	}
	
	
	/**
	 * Returns the first lookFor at or after baseIdx whose preceding character is not the escape
	 * character, or -1 if there is none. A match at index 0 has no preceding character and is
	 * returned directly. With a backslash as the escape character, searching "a\{b{" for "{" gives
	 * 4.
	 */
	public static int getIndexOf(CmnFormulaEnvironment env,StringBuffer buffer,String lookFor,int baseIdx) {
		while (true){
			int result = buffer.indexOf(lookFor,baseIdx);
			if (result>0) {
				if (buffer.charAt(result-1) == env.getEngine().getEscapeChar())
					baseIdx = result + lookFor.length();
				else 
					return result;
			} else {
				return result;
			}
		}
	}
	
	public static _CmnFormulaCommandNotation getFirstNotation(AutCFGUserSession userSession,CmnFormulaEnvironment environment,StringBuffer buffer) {
		return getFirstNotation(userSession,environment,buffer,0);
	}
		
	public static _CmnFormulaCommandNotation getFirstNotation(AutCFGUserSession userSession,CmnFormulaEnvironment environment,StringBuffer buffer,int baseIdx) {
		
		int startIdx = getIndexOf(environment.getEngine(),buffer,DELIM_INI,baseIdx);
		
		int iniIdx = startIdx;
		if (iniIdx < 0) return null;
		
		// For "x{a{b}c}y", an inner '{' found before the next '}' raises nesting to 2, and each
		// '}' then lowers it. At zero the notation spans 1 to 8 with inner text "a{b}c". A missing
		// closing brace gives null.
		int nesting = 1;
		
		while (true) {
			
			int finIdx = getIndexOf(environment.getEngine(),buffer,DELIM_FIN,iniIdx+1);
			
			if (finIdx < 0) return null;
			
			int newIniIdx = getIndexOf(environment.getEngine(),buffer,DELIM_INI,iniIdx+1);
			
			if (newIniIdx >= 0 && newIniIdx < finIdx) {
				iniIdx = newIniIdx;
				nesting++;
			} else {
				nesting--;
				if (nesting == 0) 
					return new _CmnFormulaCommandNotation(userSession,environment,startIdx,finIdx+1,buffer.substring(startIdx+1,finIdx));
				else 
					iniIdx = finIdx;
			}
		}
	}
	
	
	//FIXME questo metodo pare un duplicato del precedente?
	private static int getIndexOf(CmnFormulaEngine engine,StringBuffer buffer,String lookFor,int baseIdx) {
		// Skips escaped matches by restarting the search just past them.
		while (true){
			int result = buffer.indexOf(lookFor,baseIdx);
			if (result>0) {
				if (buffer.charAt(result-1) == engine.getEscapeChar())
					baseIdx = result + lookFor.length();
				else 
					return result;
			} else {
				return result;
			}
		}
	}
}
