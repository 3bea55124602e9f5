/*
 * Holds the variables and engine for one expansion. expandFormula creates it from the caller's
 * array, and the expansion and command code read variables by index and can append temporary ones.
 */
package it.saga.library.common.formula;

import it.saga.library.common.formula.variable.CmnFormulaVariable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class CmnFormulaEnvironment
{

	private CmnFormulaEngine  engine;
	private ArrayList       variables    = new ArrayList();
	private long            tmpVarCounter= 0;
      
	public CmnFormulaEnvironment(CmnFormulaEngine engine, CmnFormulaVariable[] vars)
	{
		super();
		this.engine    = engine;
		// vars must not be null, since Arrays.asList throws on a null array; expandFormula returns
		// early in that case.
		this.variables.addAll(Arrays.asList(vars));
	}

	public CmnFormulaEngine getEngine()
	{
		return engine;
	}
      
	public int getVariablesCount()
	{
		return variables.size();
	}
      
	public CmnFormulaVariable getVariable(int idx)
	{
		return (CmnFormulaVariable)variables.get(idx);
	}
      
	/**
	 * Builds "TMP_VAR_" plus a rising counter and skips any name already held. The counter is
	 * never decremented, so a name is never returned twice by one environment.
	 */
	public String getNewTemporaryVariableName()
	{
		String result = null;
		boolean clash = false;
		do
		{
			clash = false;
			result = "TMP_VAR_" + tmpVarCounter++;
			Iterator itr = variables.iterator();
			while(itr.hasNext())
			{
				CmnFormulaVariable var = (CmnFormulaVariable)itr.next();
				if(result.equals(var.getName()))
				{
					clash = true;
					break;
				}
			}              
		}
		while(clash);
		return result;
	}
	
	/**
	 * Gives the added variable the engine, as expandFormula does for the initial ones.
	 */
	public void addVariable(CmnFormulaVariable var)
	{
		var.setEngine(engine);
		variables.add(var);
	}
      
}
