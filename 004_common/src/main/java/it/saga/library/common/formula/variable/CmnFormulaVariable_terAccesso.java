package it.saga.library.common.formula.variable;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.territorio.TerDACAccessi;
import it.saga.library.territorio.TerParametriFormattazione;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Variabile raffigurante un accesso al territorio.<br>
 * Per nome della variabile 'variable', restituisce i seguenti nomi
 * di variante:<ul>
 * <li>variable <i>(ritorna il valore toString() seguito dal comune)</i>
 * <li>variable.area <i>(ritorna il valore toString())</i>
 * <li>variable.comune <i>(usare come riferimento col metodo getStringValue()'oggetto TerDACComuni )</i>
 * </ul>
 *
 * @see TerDACAccessi
 */
public class CmnFormulaVariable_terAccesso extends CmnFormulaVariable
{
	/**
	 * The access value also carries the municipality shown after it in the bare variant.
	 */
	private TerDACAccessi value;
	
	/**
	 * Costruttore standard di una variabile riguardante il parametro CmnFormulaVariable_terAccesso.
	 * Equivalente a CmnFormulaVariable_terAccesso(name, null).
	 *
	 * @param name Il nome completo della variabile.
	 */
	public CmnFormulaVariable_terAccesso(String name)
	{ this(name, null); }
	
	/**
	 * Costruttore standard di una variabile riguardante il parametro CmnFormulaVariable_terAccesso.
	 * Equivalente a CmnFormulaVariable_terAccesso(name, value, null).
	 *
	 * @param name Il nome completo della variabile.
	 * @param value Il valore di quella variabile.
	 */
	public CmnFormulaVariable_terAccesso(String name, TerDACAccessi value)
	{ this(name, value, null); }
	
	/**
	 * Costruttore di una variabile riguardante il parametro CmnFormulaVariable_terAccesso.
	 *
	 * @param name Il nome completo della variabile.
	 * @param value Il valore di quella variabile.
	 * @param parametriFormattazione Speciale oggetto contenente alcune
	 * informazioni riguardanti l'ambiente circostante necessarie alla
	 * corretta formattazione.
	 */
	public CmnFormulaVariable_terAccesso(String name, TerDACAccessi value, TerParametriFormattazione parametriFormattazione)
	{
		super(name);
		this.value = value;
		setParametriFormattazione(parametriFormattazione);
	}
	
	protected void buildNameVariants(ArrayList list)
	{
		list.add(name);
		list.add(name+ ".area");
		// The municipality sub-variants are listed from an empty CmnFormulaVariable_terComune,
		// since only its names are needed.
		list.addAll(Arrays.asList(new CmnFormulaVariable_terComune(name+ ".comune", null).getNameVariants()));
	}
	
	public String getStringValue(AutCFGUserSession sess, String nameVar)
	{
		if(nameVar==null || value==null) return "";
		// Each part is protected separately here, unlike the extended variant, which protects the
		// joined string.
		if(name.equals(nameVar)) return protect(value.toString()) + (value.getComune()==null ? "" : " "+protect(value.getComune().toString()));
		// The ".area" variant returns value.toString(), the same text as the bare name without the
		// municipality.
		if(nameVar.startsWith(name + ".area")) return protect(value.toString());
		// The nested municipality is built without formatting parameters, unlike
		// CmnFormulaVariable_terAccesso_esteso.
		if(nameVar.startsWith(name + ".comune")) return new CmnFormulaVariable_terComune(name+".comune", value.getComune()).getStringValue(sess, nameVar);
		// Returns null for unknown names, while the extended variant returns "".
		return null;
	}
}
