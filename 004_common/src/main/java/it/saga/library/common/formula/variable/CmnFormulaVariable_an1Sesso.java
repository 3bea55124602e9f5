package it.saga.library.common.formula.variable;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.pubblici.anagrafeUnica.An1DACAnagrafeUnica;

import java.util.ArrayList;

/**
 * Variabile raffigurante il sesso della persona.<br>
 * Per nome della variabile 'variable', restituisce i seguenti nomi
 * di variante:<ul>
 * <li>variable.des <i>(ritorna sempre la descrizione per esteso)</i>
 * <li>variable.lettera <i>(ritorna sempre la prima lettera)</i>
 * <li>variable.isMaschio <i>(ritorna sempre true/false)</i>
 * <li>variable.isFemmina <i>(ritorna sempre true/false)</i>
 * </ul>
 *
 * @see AutCFGUserSession
 */
public class CmnFormulaVariable_an1Sesso extends CmnFormulaVariable
{
	/**
	 * Sex code, compared against An1DACAnagrafeUnica.FEMMINA and MASCHIO; null makes every variant
	 * render as an empty string.
	 */
	private Integer value;
	
	/**
	 * Costruttore standard di una variabile riguardante il parametro CmnFormulaVariable_an1Sesso. 
	 * Equivalente a CmnFormulaVariable_an1Sesso(name, null).
	 *
	 * @param name Il nome completo della variabile.
	 * 
	 */
	public CmnFormulaVariable_an1Sesso(String name)
	{ this(name, null); }
	
	/**
	 * Costruttore standard di una variabile riguardante il parametro value. 
	 * Il nome della variabile è quello assegnatole in fase di creazione
	 * associato universalmente.
	 *
	 * @param name Il nome completo della variabile.
	 * @param value Il value di quella variabile.
	 */
	public CmnFormulaVariable_an1Sesso(String name, Integer value)
	{
		super(name);
		this.value = value;
	}	
	
	protected void buildNameVariants(ArrayList list)
	{
		list.add(name+ ".des");
		list.add(name+ ".lettera");
		list.add(name+ ".isMaschio");
		list.add(name+ ".isFemmina");
	}
	
	public String getStringValue(AutCFGUserSession sess, String nameVar)
	{
		// A null value yields "" for every variant, so the formula sees an empty field rather than
		// a default sex.
		if(nameVar==null || value==null) return "";
		if((name + ".isFemmina").equals(nameVar)) return protect(An1DACAnagrafeUnica.FEMMINA.equals(value) ? "true" : "false");
		if((name + ".isMaschio").equals(nameVar)) return protect(An1DACAnagrafeUnica.MASCHIO.equals(value) ? "true" : "false");
		// Any value other than FEMMINA, including codes that are neither constant, is described as
		// "Maschio".
		if((name + ".des").equals(nameVar)) return protect(An1DACAnagrafeUnica.FEMMINA.equals(value) ? "Femmina" : "Maschio");
		// Same rule as the description: only FEMMINA gives "F", everything else gives "M".
		if((name + ".lettera").equals(nameVar)) return protect(An1DACAnagrafeUnica.FEMMINA.equals(value) ? "F" : "M");
		// Names outside this variable's four variants resolve to "", unlike some sibling variables
		// that return null.
		return "";
	}
}
