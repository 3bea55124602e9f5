package it.saga.library.common.formula.variable;

import it.saga.library.authentication.AutCFGUserSession;

import java.util.ArrayList;

/**
 * Variabile raffigurante una stringa qualsiasi.<br>
 *
 * @see AutCFGUserSession
 */
public class CmnFormulaVariable_string extends CmnFormulaVariable
{
	private String value;
	
	/**
	 * Costruttore standard di una variabile riguardante il parametro String.
	 * Equivalente a CmnFormulaVariable_string(name, null).
	 *
	 * @param name Il nome completo della variabile.
	 */
	public CmnFormulaVariable_string(String name)
	{ this(name, null); }
	
	/**
	 * Costruttore standard di una variabile riguardante il parametro String.
	 * Il nome della variabile è quello assegnatole in fase di creazione
	 * associato universalmente.
	 *
	 * @param name Il nome completo della variabile.
	 * @param value Il value di quella variabile.
	 */
	public CmnFormulaVariable_string(String name, String value)
	{
		super(name);
		this.value = value;
	}
	
	protected void buildNameVariants(ArrayList list)
	{ list.add(name); }
	
	public String getStringValue(AutCFGUserSession sess, String nameVar)
	{
		// A null value gives "" from getStringValue but null from getObjectValue.
		if(nameVar==null || value==null) return "";
		if(name.equals(nameVar)) return protect(value.toString());
		// Names other than this variable's own return null.
		return null;
	}
	
	public Object getObjectValue(AutCFGUserSession sess, String nameVar)
	{
		if(nameVar==null || value==null) return null;
		if(name.equals(nameVar)) return value;
		return null;
	}
}
