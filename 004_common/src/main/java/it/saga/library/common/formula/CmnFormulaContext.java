/*
 * Holds the variables and engine used to expand formula strings, with the engine created on first
 * use unless one was set. formatFormula picks the user session when running as a client and null
 * otherwise, passes the formula and variables to the engine, and traces input and output. An
 * engine failure becomes a CmnFormatException carrying the formula and the original message.
 */
package it.saga.library.common.formula;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnFormatException;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.formula.variable.CmnFormulaVariable;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;

import java.io.Serializable;

public class CmnFormulaContext implements Serializable {
	/**
	 * Static, so it is not part of the serialized state; only engine and variables are.
	 */
	private static final Log log = Log.getLog(CmnFormulaContext.class);
	
	private CmnFormulaEngine engine;
	private CmnFormulaVariable[] variables;
	
	public CmnFormulaContext(CmnFormulaVariable[] variables) {
		this.variables = variables;
	}
	
	public void setVariables(CmnFormulaVariable[] variables) {
		this.variables = variables;
	}
	
	public CmnFormulaVariable[] getVariables() {
		return variables;
	}
	
	public void setEngine(CmnFormulaEngine engine) {
		this.engine = engine;
	}
	
	/**
	 * Lazy default: once created, the same engine is returned until setEngine replaces it.
	 */
	public CmnFormulaEngine getEngine() {
		if (this.engine == null) {
			this.engine = new CmnFormulaEngine();
		}
		return this.engine;
	}
	
	public String formatFormula(String formula) throws CmnFormatException {
		return formatFormula(AutCFGClientSession.isClient() ? AutCFGClientSession.getUserSession() : null, formula);
	}

	public String formatFormula(AutCFGUserSession session, String formula) throws CmnFormatException {
		CmnFormulaEngine engine = this.getEngine();
		CmnFormulaVariable[] variables = this.getVariables();
		
		if (log.isTraceEnabled()) {
			// The variable list is built only when trace logging is enabled, so it costs nothing
			// otherwise.
			log.trace("formatting by formula: " + formula + " - variables: "+CmnUtils.asList(variables));
		}
		
		try {
			String result = engine.expandFormula(session, formula, variables);
			if (log.isTraceEnabled()) {
				log.trace("formatted text: "+result);
			}
			return result;
		} catch(SagaException ex) {
			// The cause is kept as the exception's cause, and the formula text is embedded in the
			// message for diagnosis.
			throw new CmnFormatException("Si è verificato un errore nella risoluzione della formula: "+formula+" ["+ex.getMessage()+"]", ex);
		}
	}

}
