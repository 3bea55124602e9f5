/*
 * Holds one command parameter, either a constant string or a variable looked up by a found name.
 * The value getters prefer the constant, then ask the variable using the stored user session, and
 * otherwise return "". getVariable lets a constant be handled like a variable by wrapping it on
 * demand in a string variable bound to the environment's engine, with getFoundName supplying the
 * default name.
 */
package it.saga.library.common.formula.command;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.formula.CmnFormulaEnvironment;
import it.saga.library.common.formula.variable.CmnFormulaVariable;
import it.saga.library.common.formula.variable.CmnFormulaVariable_string;

import java.io.Serializable;

/** Parametro di un comando nel linguaggio formule.
*
* Ogni parametro di un comando può agire su una variabile interna al motore del linguaggio delle
* formule, oppure su stringa costante.
*/
@SuppressWarnings("serial")
public class CmnFormulaCommandParam implements Serializable {
	private AutCFGUserSession userSession = null;
	private CmnFormulaEnvironment environment = null;
	private CmnFormulaVariable variable = null;
	private String foundName = null;
	private String stringValue = null;

	public CmnFormulaCommandParam(
		AutCFGUserSession userSession,
		CmnFormulaEnvironment environment,
		String stringValue
	)
	{
		this.userSession = userSession;
		this.environment = environment;
		this.stringValue = stringValue;
	}

	public CmnFormulaCommandParam(
		AutCFGUserSession userSession,
		CmnFormulaEnvironment environment,
		CmnFormulaVariable variable,
		String foundName
	)
	{
		this.userSession = userSession;
		this.environment = environment;
		this.variable = variable;
		this.foundName = foundName;
	}

    public String toString()
    {
    	return getStringValue();
    }

	/**
	 * Example: a parameter built from "abc" returns "abc" without touching any variable; one built
	 * from a variable returns that variable's string value for foundName.
	 */
	public String getStringValue()
	{
		return stringValue != null ?
				stringValue : variable != null ?
						variable.getStringValue(userSession, foundName) : "";
	}

	public Object getValue()
	{
		return stringValue != null ?
				stringValue : variable != null ?
						variable.getObjectValue(userSession, foundName) : "";
	}

    /**
     * Created once and then kept in variable; for a constant parameter environment must be
     * non-null here because its engine is read, and getStringValue still returns stringValue
     * first.
     */
    public CmnFormulaVariable getVariable()
    {
    	if (this.variable == null)
    	{
    		/*
    		** Costruisce variabile stringa fittizia
    		*/
    		this.variable =
    			new CmnFormulaVariable_string(
    				getFoundName(), stringValue != null ? stringValue : ""
    			);

    		this.variable.setEngine(environment.getEngine());
    	}

    	return this.variable;
    }

    /**
     * Storing the default "name" makes the wrapper variable and later callers see the same name.
     */
    public String getFoundName()
    {
    	if (foundName == null)
    		foundName = "name";

    	return foundName;
    }
}
