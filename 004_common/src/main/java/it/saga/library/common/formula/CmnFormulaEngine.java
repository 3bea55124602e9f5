/*
 * Expands formula strings. A text counts as a formula when it starts with the formula start
 * delimiter and ends with the formula end delimiter. expandFormula strips those delimiters and
 * puts the given variables into a CmnFormulaEnvironment. It then runs passes that replace command
 * notations and variable tags in one shared buffer, until a pass changes nothing or the iteration
 * cap is reached. Escape characters are resolved last. The registered commands are kept in a list
 * with a lazily built array cache, and each setter trims its input, treats blank as unset, and
 * leaves the getters to supply defaults.
 */
package it.saga.library.common.formula;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.formula.command.CmdFormulaCommand_abs;
import it.saga.library.common.formula.command.CmdFormulaCommand_calcd;
import it.saga.library.common.formula.command.CmdFormulaCommand_intpart;
import it.saga.library.common.formula.command.CmnFormulaCommand;
import it.saga.library.common.formula.command.CmnFormulaCommand_calc;
import it.saga.library.common.formula.command.CmnFormulaCommand_capitalize;
import it.saga.library.common.formula.command.CmnFormulaCommand_capitalizeall;
import it.saga.library.common.formula.command.CmnFormulaCommand_collapse;
import it.saga.library.common.formula.command.CmnFormulaCommand_count;
import it.saga.library.common.formula.command.CmnFormulaCommand_datefmt;
import it.saga.library.common.formula.command.CmnFormulaCommand_dateparse;
import it.saga.library.common.formula.command.CmnFormulaCommand_decpart;
import it.saga.library.common.formula.command.CmnFormulaCommand_explode;
import it.saga.library.common.formula.command.CmnFormulaCommand_filename;
import it.saga.library.common.formula.command.CmnFormulaCommand_for;
import it.saga.library.common.formula.command.CmnFormulaCommand_foreach;
import it.saga.library.common.formula.command.CmnFormulaCommand_if;
import it.saga.library.common.formula.command.CmnFormulaCommand_ifnull;
import it.saga.library.common.formula.command.CmnFormulaCommand_item;
import it.saga.library.common.formula.command.CmnFormulaCommand_keep;
import it.saga.library.common.formula.command.CmnFormulaCommand_left;
import it.saga.library.common.formula.command.CmnFormulaCommand_leftexcl;
import it.saga.library.common.formula.command.CmnFormulaCommand_lfill;
import it.saga.library.common.formula.command.CmnFormulaCommand_lfilltrunc;
import it.saga.library.common.formula.command.CmnFormulaCommand_lower;
import it.saga.library.common.formula.command.CmnFormulaCommand_numfmt;
import it.saga.library.common.formula.command.CmnFormulaCommand_rem;
import it.saga.library.common.formula.command.CmnFormulaCommand_repl;
import it.saga.library.common.formula.command.CmnFormulaCommand_rfill;
import it.saga.library.common.formula.command.CmnFormulaCommand_rfilltrunc;
import it.saga.library.common.formula.command.CmnFormulaCommand_right;
import it.saga.library.common.formula.command.CmnFormulaCommand_rightexcl;
import it.saga.library.common.formula.command.CmnFormulaCommand_strlen;
import it.saga.library.common.formula.command.CmnFormulaCommand_trim;
import it.saga.library.common.formula.command.CmnFormulaCommand_upper;
import it.saga.library.common.formula.command._CmnFormulaCommandNotation;
import it.saga.library.common.formula.variable.CmnFormulaVariable;
import it.saga.library.messages.SagaException;

import java.util.ArrayList;

public class CmnFormulaEngine
{

	/**
	 * Fallback variable delimiters returned by getDefaultVariableDelimiterIni/Fin; the collapse
	 * step of expandFormulaVars searches for these, not for each variable's own delimiters.
	 */
	private static final String DEFAULT_VARIABLE_DELIM_INI	= "<%";
	private static final String DEFAULT_VARIABLE_DELIM_FIN	= "%>";
	/**
	 * Returned by getEscapeChar when no escape character has been set.
	 */
	private static final char DEFAULT_ESCAPE_CHAR	= '\\';

	/**
	 * Each of these string settings is stored trimmed, or null when blank; null formula delimiters
	 * read back as "".
	 */
	private String		 formulaDelimiterIni		  = null;
	private String		 formulaDelimiterFin		  = null;
	private String		 defaultVariableDelimiterIni  = null;
	private String		 defaultVariableDelimiterFin  = null;
	private String		 escapeChar					  = null;
	/**
	 * Caps the expansion passes in expandFormula; the setter never lets it drop below 1.
	 */
	private int			 maxExpansionIterations		  = 10;
	private boolean	collapseMissingVariables	  = false;

	/**
	 * Raw list whose elements are CmnFormulaCommand instances, kept in registration order.
	 */
	private ArrayList	 commands						  = new ArrayList();
	/**
	 * Array copy of commands built by getCommands; clearCommands and addCommand set it back to
	 * null so the next call rebuilds it.
	 */
	private CmnFormulaCommand[]	commandsCache				  = null;


	/**
	 * Registers the built-in commands; getCommands returns them in this order.
	 */
	public CmnFormulaEngine()
	{
		commands.add(new CmnFormulaCommand_datefmt());
		commands.add(new CmnFormulaCommand_dateparse());
		commands.add(new CmnFormulaCommand_if());
		commands.add(new CmnFormulaCommand_ifnull());
		commands.add(new CmnFormulaCommand_strlen());
		commands.add(new CmnFormulaCommand_upper());
		commands.add(new CmnFormulaCommand_lower());
		commands.add(new CmnFormulaCommand_capitalize());
		commands.add(new CmnFormulaCommand_capitalizeall());
		commands.add(new CmnFormulaCommand_trim());
		commands.add(new CmnFormulaCommand_collapse());
		commands.add(new CmnFormulaCommand_left());
		commands.add(new CmnFormulaCommand_leftexcl());
		commands.add(new CmnFormulaCommand_right());
		commands.add(new CmnFormulaCommand_rightexcl());
		commands.add(new CmnFormulaCommand_lfill());
		commands.add(new CmnFormulaCommand_rfill());
		commands.add(new CmnFormulaCommand_lfilltrunc());
		commands.add(new CmnFormulaCommand_rfilltrunc());
		commands.add(new CmnFormulaCommand_explode());
		commands.add(new CmnFormulaCommand_repl());
		commands.add(new CmnFormulaCommand_keep());
		commands.add(new CmnFormulaCommand_filename());
		commands.add(new CmnFormulaCommand_calc());
		commands.add(new CmdFormulaCommand_calcd());
		commands.add(new CmdFormulaCommand_abs());
		commands.add(new CmdFormulaCommand_intpart());
		commands.add(new CmnFormulaCommand_decpart());
		commands.add(new CmnFormulaCommand_numfmt());
		commands.add(new CmnFormulaCommand_foreach());
		commands.add(new CmnFormulaCommand_for());
		commands.add(new CmnFormulaCommand_count());
		commands.add(new CmnFormulaCommand_item());
		commands.add(new CmnFormulaCommand_rem());
	}


	/**
	 * Returns the same array instance on every call until the command list changes.
	 */
	public CmnFormulaCommand[] getCommands()
	{
		if (commandsCache != null)
		{
			return commandsCache;
		}
		commandsCache = (CmnFormulaCommand[])commands.toArray(new CmnFormulaCommand[commands.size()]);
		return commandsCache;
	}


	/**
	 * Empties the list so a custom set can be registered through addCommand; returns this for
	 * chaining.
	 */
	public CmnFormulaEngine clearCommands()
	{
		commands.clear();
		commandsCache	 = null;
		return this;
	}


	public CmnFormulaEngine addCommand(CmnFormulaCommand value)
	{
		// contains compares with equals, so a command equal to one already registered is not added
		// again; the cache is reset either way.
		if (commands.contains(value) == false)
		{
			commands.add(value);
		}
		commandsCache	 = null;
		return this;
	}


	/**
	 * When a delimiter is unset its getter returns "", so with both unset every non-null text is a
	 * formula. Example: with "{" and "}", "{a}" is a formula and "a}" is not.
	 */
	public boolean isFormula(String text)
	{
		if (text == null)
		{
			return false;
		}
		return text.startsWith(getFormulaDelimiterIni()) == true && text.endsWith(getFormulaDelimiterFin()) == true;
	}


	/**
	 * True as soon as one element is a formula; a null or empty array gives false.
	 */
	public boolean isFormula(String[] text)
	{
		if (text == null)
		{
			return false;
		}
		for (int c = 0; c < text.length; c++)
		{
			if (isFormula(text[c]) == true)
			{
				return true;
			}
		}
		return false;
	}


	/**
	 * Null text gives null; null vars or a non-formula text come back unchanged, so only delimited
	 * text is ever expanded.
	 */
	public String expandFormula(AutCFGUserSession session, String text, CmnFormulaVariable[] vars) throws SagaException
	{
		if (text == null)
		{
			return null;
		}
		if (vars == null)
		{
			return text;
		}
		if (isFormula(text) == false)
		{
			return text;
		}

		// Each variable is given this engine before expansion; a null element throws
		// NullPointerException here.
		for (int c = 0; c < vars.length; c++)
		{
			vars[c].setEngine(this);
		}

		CmnFormulaEnvironment env	 = new CmnFormulaEnvironment(this, vars);
		StringBuffer bf	 = new StringBuffer(text);

		// Drops the start delimiter, then the end delimiter; isFormula has checked that both are
		// present. Example: "{a}" becomes "a".
		bf.replace(0, getFormulaDelimiterIni().length(), "");
		bf.replace(bf.length() - getFormulaDelimiterFin().length(), bf.length(), "");

		// Each pass reports whether it changed the buffer, and the loop stops on the first pass
		// with no change. A variable whose value contains its own tag changes the buffer on every
		// pass, so expansion stops at the cap (10 by default).
		int iterations 		 = 0;
		 boolean r 				 = true;
		while (r == true && iterations < maxExpansionIterations)
		{
			r = false;
			// Commands always run first. Because of ||, variables are expanded only in passes
			// where no command notation was replaced.
			r = r == true || expandFormulaCommands(session, bf, env) == true;

			r = r == true || expandFormulaVars(session, bf, env) == true;

			iterations++;
		}
		if (r == true && iterations >= maxExpansionIterations)
		{
			text = "[SCRIPT ERROR: infinite loops] " + bf.toString();
		}

		// Runs once after all passes, so escape characters stay in the buffer while commands and
		// variables are expanded.
		expandEscapedChars(bf);

		return bf.toString();
	}


	/**
	 * Asks _CmnFormulaCommandNotation for the first notation in the buffer and replaces its span
	 * with the notation's toString(). It repeats from the start until none is found, so output
	 * that forms a new notation is handled in the same call. Returns whether anything was
	 * replaced.
	 */
	private boolean expandFormulaCommands(AutCFGUserSession session, StringBuffer buffer, CmnFormulaEnvironment environment) throws SagaException
	{
		boolean r = false;
		while (true)
		{
			_CmnFormulaCommandNotation notation = _CmnFormulaCommandNotation.getFirstNotation(session, environment, buffer);
			if (notation == null)
			{
				break;
			}
			buffer.replace(notation.getStartIndex(), notation.getEndIndex(), notation.toString());
			r = true;
		}
		return r;
	}


	/**
	 * Uses the engine's collapseMissingVariables setting.
	 */
	public boolean expandFormulaVars(AutCFGUserSession session, StringBuffer buffer, CmnFormulaEnvironment env) throws SagaException
	{
		return expandFormulaVars(session, buffer, env, isCollapseMissingVariables());
	}


	/**
	 * Walks the variables in environment order. For each one it replaces plain tags using
	 * getStringValue(name), then dotted tags using the text between the delimiters as the name. A
	 * null value leaves the tag in place for later passes. Returns true if any substitution was
	 * made.
	 */
	public boolean expandFormulaVars(AutCFGUserSession session, StringBuffer buffer, CmnFormulaEnvironment env, boolean collapseMissingVariables) throws SagaException
	{
		boolean r 			 = false;
		int baseIdx	 = 0;

		for (int c = 0; c < env.getVariablesCount(); c++)
		{
			CmnFormulaVariable var 			 = env.getVariable(c);
			if (var != null)
			{
				 boolean found 			 = false;
				 
				// Every variable's search starts again at the beginning of the buffer.
				baseIdx = 0;
				do
				{
					found 						= false;
					// Example: delimiters "<%" and "%>" with name X give "<%X%>".
					String lookFor	 = var.getDelimIni() + var.getName() + var.getDelimFin();
					int idx						 = _CmnFormulaCommandNotation.getIndexOf(env, buffer, lookFor, baseIdx);
					
					if (idx >= 0)
					{
						String value				 = var.getStringValue(session,var.getName());
						if (value != null)
						{
							buffer.replace(idx, idx + lookFor.length(), value);
							found								 = true;
							r 									= true;
							// The search resumes after the inserted value, so a value that
							// contains the same tag is not expanded again until the next pass.
							baseIdx									 = idx + value.length();
						}
					}

					// dotted form: <delimIni>name.sub...<delimFin>
					if (found == false)
					{
						// Example: in "<%X.city%>", idx1 finds "<%X." and idxClose finds the next
						// "%>", so getStringValue receives "X.city".
						String lookFor1	 = var.getDelimIni() + var.getName() + ".";
						int idx1					 = _CmnFormulaCommandNotation.getIndexOf(env, buffer, lookFor1, baseIdx);

						int idxClose			 = _CmnFormulaCommandNotation.getIndexOf(env, buffer, var.getDelimFin(), idx1 + var.getDelimIni().length());

						if (idx1 >= 0 && idxClose > 0)
						{
							String value				 = var.getStringValue(session, buffer.substring(idx1 + var.getDelimIni().length(), idxClose));
							if (value != null)
							{
								buffer.replace(idx1, idxClose + var.getDelimFin().length(), value);
								found	= true;
								r 		= true;
								baseIdx	= idx1 + value.length();
							}
						}
					}
				}
				while (found == true);
			}
		}

		// remove any unresolved variable tags left in the text
		if (collapseMissingVariables == true)
		{
			// Removes every text between the default variable delimiters, including tags of
			// variables that use other delimiters only when they share these. The method's result
			// still reports the substitutions made above.
			boolean removed			 = false;
			// Each round searches from the start and removes the first start delimiter, everything
			// up to the next end delimiter, and that end delimiter. A start delimiter with no end
			// delimiter after it is left in place.
			do
			{
				removed 				 = false;
				int idxIni		= _CmnFormulaCommandNotation.getIndexOf(env, buffer, getDefaultVariableDelimiterIni(), 0);
				if (idxIni >= 0)
				{
					int idxFin		= _CmnFormulaCommandNotation.getIndexOf(env, buffer, getDefaultVariableDelimiterFin(), idxIni);
					if (idxFin >= 0)
					{
						buffer.replace(idxIni, idxFin + getDefaultVariableDelimiterFin().length(), "");
						removed 		= true;
					}
				}
			}
			while (removed == true);
		}

		return r;
	}


	/**
	 * Matches a whole tag against the variables in order and returns {variable, name} for the
	 * first match, or null. A plain tag gives the bare name; a dotted tag gives the inner text, so
	 * "<%X.city%>" returns {X, "X.city"}.
	 */
	public Object[] getVariableByTag(String tag, CmnFormulaEnvironment env) throws SagaException
	{
		if (tag == null)
		{
			return null;
		}

		StringBuffer bf	 = new StringBuffer(tag);
		
		for (int c = 0; c < env.getVariablesCount(); c++)
		{
			CmnFormulaVariable var 			 = env.getVariable(c);
			if (var != null)
			{
				String lookFor	 = var.getDelimIni() + var.getName() + var.getDelimFin();
				int idx								 = _CmnFormulaCommandNotation.getIndexOf(env, bf, lookFor, 0);

				// The tag must start with the lookup string and be exactly as long as it, so extra
				// text before or after rules out the match.
				if (idx == 0 && tag.length() == lookFor.length())
				{
					String foundName					 = var.getName();
					return new Object[] { var, foundName };
				}
				else
				{
					String lookFor1	 = var.getDelimIni() + var.getName() + ".";
					int idx1					 = _CmnFormulaCommandNotation.getIndexOf(env, bf, lookFor1, 0);

					int idxClose			 = _CmnFormulaCommandNotation.getIndexOf(env, bf, var.getDelimFin(), idx1 + var.getDelimIni().length());

					// The dotted form also has to start at position 0 and end with the closing
					// delimiter at the very end of the tag.
					if (idx1 == 0 && idxClose == tag.length() - var.getDelimFin().length())
					{
						String foundName					 = bf.substring(idx1 + var.getDelimIni().length(), idxClose);
						return new Object[] { var, foundName };
					}
				}
			}
		}
		return null;
	}


	/**
	 * Replaces each escape character plus the character after it with just that character. The
	 * search resumes after the kept character, so two escape characters in a row leave one escape
	 * character, and "\%>" becomes "%>".
	 */
	private boolean expandEscapedChars(StringBuffer text)
	{
		 boolean r = false;
		int idx;
		int baseIdx = 0;

		String escape	 = new String(new char[]{getEscapeChar()});

		while (true)
		{
			idx = text.indexOf(escape, baseIdx);

			if (idx < 0)
				break;

			// trailing escape char with nothing after it is dropped
			if (text.length() < idx + 2)
			{
				text.deleteCharAt(idx);
				r = true;
				break;
			}

			char ch					 = text.charAt(idx + 1);

			text.replace(idx, idx + 2, new String(new char[] { ch }));
			r = true;
			baseIdx = idx + 1;
		}
		
		return r;
	}


	/**
	 * Expands each element in place and returns the same array that was passed in.
	 */
	public String[] expandFormula(AutCFGUserSession session, String[] text, CmnFormulaVariable[] vars) throws SagaException
	{
		if (text == null)
		{
			return text;
		}

		for (int c = 0; c < text.length; c++)
		{
			text[c] = expandFormula(session, text[c], vars);
		}

		return text;
	}


	public String getFormulaDelimiterIni()
	{
		return formulaDelimiterIni != null ? formulaDelimiterIni : "";
	}


	/**
	 * Input is trimmed; null or blank clears the delimiter.
	 */
	public CmnFormulaEngine setFormulaDelimiterIni(String value)
	{
		value	 = value != null ? value.trim() : "";
		value	 = value.length() > 0 ? value : null;

		formulaDelimiterIni	 = value;
		return this;
	}


	public String getFormulaDelimiterFin()
	{
		return formulaDelimiterFin != null ? formulaDelimiterFin : "";
	}


	public CmnFormulaEngine setFormulaDelimiterFin(String value)
	{
		value	 = value != null ? value.trim() : "";
		value	 = value.length() > 0 ? value : null;

		formulaDelimiterFin	 = value;
		return this;
	}


	public int getMaxExpansionIterations()
	{
		return maxExpansionIterations;
	}


	/**
	 * Values below 1 are stored as 1, so at least one pass always runs.
	 */
	public CmnFormulaEngine setMaxExpansionIterations(int value)
	{
		maxExpansionIterations	 = value >= 1 ? value : 1;
		return this;
	}


	public String getDefaultVariableDelimiterIni()
	{
		return defaultVariableDelimiterIni != null ? defaultVariableDelimiterIni : DEFAULT_VARIABLE_DELIM_INI;
	}


	public CmnFormulaEngine setDefaultVariableDelimiterIni(String value)
	{
		value								 = value != null ? value.trim() : "";
		value								 = value.length() > 0 ? value : null;

		defaultVariableDelimiterIni	 = value;
		
		return this;
	}


	public String getDefaultVariableDelimiterFin()
	{
		return defaultVariableDelimiterFin != null ? defaultVariableDelimiterFin : DEFAULT_VARIABLE_DELIM_FIN;
	}


	public CmnFormulaEngine setDefaultVariableDelimiterFin(String value)
	{
		value								 = value != null ? value.trim() : "";
		value								 = value.length() > 0 ? value : null;

		defaultVariableDelimiterFin	 = value;
		
		return this;
	}


	/**
	 * Only the first character of the stored string is used.
	 */
	public char getEscapeChar()
	{
		return escapeChar != null && escapeChar.length() > 0 ? escapeChar.charAt(0) : DEFAULT_ESCAPE_CHAR;
	}


	public CmnFormulaEngine setEscapeChar(String value)
	{
		value	 = value != null ? value.trim() : "";
		value	 = value.length() > 0 ? value : null;

		escapeChar	 = value;
		return this;
	}


	/**
	 * Read by the three-argument expandFormulaVars overload.
	 */
	public boolean isCollapseMissingVariables()
	{
		return collapseMissingVariables;
	}


	public CmnFormulaEngine setCollapseMissingVariables(boolean value)
	{
		collapseMissingVariables	 = value;
		return this;
	}

}
