package it.saga.library.common.formula.variable;

import it.saga.library.authentication.AutCFGUserSession;

import java.util.ArrayList;

/**
 * Variabile raffigurante un array di oggetti qualsiasi
 * (getStringValue ritorna una stringa con
 * gli elementi separati da ";").
 *
 * @see AutCFGUserSession
 */
public class CmnFormulaVariable_array extends CmnFormulaVariable 
{
	/**
	 * Elements may be null; each null element renders as an empty slot between separators.
	 */
	private Object[] value;
	
	/**
	 * Costruttore standard di una variabile riguardante il parametro CmnFormulaVariable_array. 
	 * Equivalente a CmnFormulaVariable_array(name, null).
	 *
	 * @param name Il nome completo della variabile.
	 * 
	 */
	public CmnFormulaVariable_array(String name)
	{ this(name, null); }
	
	/**
	 * Costruttore standard di una variabile riguardante il parametro value. 
	 * Il nome della variabile è quello assegnatole in fase di creazione
	 * associato universalmente.
	 *
	 * @param name Il nome completo della variabile.
	 * @param value Il value di quella variabile.
	 */
	public CmnFormulaVariable_array(String name, Object[] value)
	{
		super(name);
		this.value = value;
	}

	protected void buildNameVariants(ArrayList list)
	{ list.add(name); }
	
	public String getStringValue(AutCFGUserSession sess, String nameVar)
	{
		// The null check on value here makes the later check inside the loop always true.
		if(nameVar==null || value==null) return "";
		if(name.equals(nameVar))
		{
			// Example: {1, null, "a"} renders as "1;;a"; an empty array renders as "".
			String s = "";
			if(value != null) for(int c=0; c<value.length; c++)
			{
				if(c>0) s += ";";
				s += (value[c]==null? "" : value[c].toString());
			}
			return s;
		}
		// Returns null, not "", for a name this variable does not own, unlike the empty-value case
		// above.
		return null;
	}	
	
	public Object getObjectValue(AutCFGUserSession sess, String nameVar)
	{
		if(nameVar==null || value==null) return null;
		// Returns the array itself, so callers share it with this variable.
		if(name.equals(nameVar)) return value;
		return null;
	}
}
