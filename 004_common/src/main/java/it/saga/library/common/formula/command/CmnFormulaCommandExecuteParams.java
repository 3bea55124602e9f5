/*
 * Bundles the user session, the formula environment and the command parameters handed to an
 * extended command's execute, and offers a string view of the parameters built on demand.
 */
package it.saga.library.common.formula.command;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.formula.CmnFormulaEnvironment;

import java.io.Serializable;

/** Parametri per l'esecuzione di un comando di formule.
*
*/
@SuppressWarnings("serial")
public class CmnFormulaCommandExecuteParams implements Serializable {
	private AutCFGUserSession userSession;
	private CmnFormulaEnvironment environment;
	private CmnFormulaCommandParam[] parameters;
	private String[] stringParameters = null;

	public CmnFormulaCommandExecuteParams(
		AutCFGUserSession userSession,
		CmnFormulaEnvironment environment,
		CmnFormulaCommandParam[] parameters
	)
	{
		this.userSession = userSession;
		this.environment = environment;
		this.parameters = parameters;
	}

	public AutCFGUserSession getUserSession()
	{
		return userSession;
	}

	public CmnFormulaEnvironment getEnvironment()
	{
		return environment;
	}

	public CmnFormulaCommandParam[] getParameters()
	{
		return parameters;
	}

	/**
	 * Built on the first call and cached, so later calls return the same array and a variable
	 * whose value changes afterwards is not read again; parameters must be non-null by then, and a
	 * null string value becomes "".
	 */
	public String[] getStringParameters()
	{
		if (stringParameters == null)
		{
			stringParameters = new String[parameters.length];

			for (int c = 0; c < parameters.length; c++)
			{
				String value = parameters[c].getStringValue();

				stringParameters[c] = value != null ? value : "";
			}
		}

		return stringParameters;
	}
}
