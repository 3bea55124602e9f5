package it.saga.library.common.formula.variable;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.messages.SagaException;
import it.saga.library.territorio.TerDACAccessi;
import it.saga.library.territorio.TerParametriFormattazione;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Variabile raffigurante un accesso al territorio con tutti i
 * campi disponibili.<br>
 * Per nome della variabile 'variable', restituisce i seguenti nomi
 * di variante:<ul>
 * <li>variable.comune <i>(usare come riferimento col metodo getStringValue()'oggetto TerDACComuni )</i>
 * <li>variable.area <i>(ritorna il valore toString() dell'area)</i>
 * <li>variable.luogo
 * <li>variable.localita <i>(il getDesLocalitaPostale())</i>
 * <li>variable.civico
 * <li>variable.lettera
 * <li>variable.contea
 * <li>variable.corte
 * <li>variable.scala
 * <li>variable.interno
 * <li>variable.piano
 * <li>variable.formattaAccesso
 * <li>variable.formattaDestinazione
 * <li>variable.formattaIndirizzo
 * </ul>
 *
 * @see TerDACAccessi
 */
public class CmnFormulaVariable_terAccesso_esteso extends CmnFormulaVariable
{
	/**
	 * Same value type as CmnFormulaVariable_terAccesso, but every field is exposed as its own
	 * variant.
	 */
	private TerDACAccessi value;
	
	/**
	 * Costruttore standard di una variabile riguardante il parametro CmnFormulaVariable_terAccesso_esteso.
	 * equivalente a CmnFormulaVariable_terAccesso_esteso(name, null);
	 *
	 * @param name Il nome completo della variabile.
	 */
	public CmnFormulaVariable_terAccesso_esteso(String name)
	{ this(name, null); }
	
	/**
	 * Costruttore standard di una variabile riguardante il parametro CmnFormulaVariable_terAccesso_esteso.
	 * Il nome della variabile è quello assegnatole in fase di creazione
	 * associato universalmente.
	 *
	 * @param name Il nome completo della variabile.
	 * @param value Il valore di quella variabile.
	 */
	public CmnFormulaVariable_terAccesso_esteso(String name, TerDACAccessi value)
	{ this(name, value, null); }
	
	/**
	 * Costruttore di una variabile riguardante il parametro CmnFormulaVariable_terAccesso_esteso.
	 *
	 * @param name Il nome completo della variabile.
	 * @param value Il valore di quella variabile.
	 * @param parametriFormattazione Speciale oggetto contenente alcune
	 * informazioni riguardanti l'ambiente circostante necessarie alla
	 * corretta formattazione.
	 */
	public CmnFormulaVariable_terAccesso_esteso(String name, TerDACAccessi value, TerParametriFormattazione parametriFormattazione)
	{
		super(name);
		this.value = value;
		setParametriFormattazione(parametriFormattazione);
	}
	
	/**
	 * Unlike CmnFormulaVariable_terAccesso, the bare name is not listed, although getStringValue
	 * still answers it.
	 */
	protected void buildNameVariants(ArrayList list)
	{
		list.add(name + ".area");
		list.add(name + ".civico");
		list.add(name + ".lettera");
		list.add(name + ".corte");
		list.add(name + ".scala");
		list.add(name + ".interno");
		list.add(name + ".piano");
		list.add(name + ".luogo");
		list.add(name + ".localita");
		list.add(name + ".contea");
		list.addAll(Arrays.asList(new CmnFormulaVariable_terComune(name + ".comune", null).getNameVariants()));
		list.add(name + ".formattaAccesso");
		list.add(name + ".formattaDestinazione");
		list.add(name + ".formattaIndirizzo");
	}
	
	public String getStringValue(AutCFGUserSession sess, String nameVar)
	{
		try
		{
			// startsWith matching below relies on no variant name being a prefix of an
			// earlier-tested one.
			if(nameVar==null || value==null) return "";
			if(name.equals(nameVar)) return protect(value.toString() + (value.getComune()==null ? "" : " " + value.getComune().toString()));
			// A null area gives "" instead of being passed to protect.
			if(nameVar.startsWith(name + ".area")) return (value.getArea() != null) ? protect(value.getArea().toString()) : "";
			// The house number goes through superProtect, unlike the other string fields, which
			// use protect.
			if(nameVar.startsWith(name + ".civico")) return superProtect(value.getCivico());
			if(nameVar.startsWith(name + ".lettera")) return protect(value.getLettera());
			if(nameVar.startsWith(name + ".corte")) return protect(value.getCorte());
			if(nameVar.startsWith(name + ".scala")) return protect(value.getScala());
			if(nameVar.startsWith(name + ".interno")) return protect(value.getInterno());
			if(nameVar.startsWith(name + ".piano")) return protect(value.getPiano());
			if(nameVar.startsWith(name + ".luogo")) return protect(value.getDesLuogo());
			if(nameVar.startsWith(name + ".localita")) return protect(value.getDesLocalitaPostale());
			if(nameVar.startsWith(name + ".contea")) return protect(value.getContea());
			// The formatting parameters are passed on so the nested municipality formats the same
			// way.
			if(nameVar.startsWith(name + ".comune")) return new CmnFormulaVariable_terComune(name + ".comune", value.getComune(), getParametriFormattazione(sess)).getStringValue(sess, nameVar);
			if(nameVar.startsWith(name + ".formattaAccesso")) return protect(value.formattaAccesso(getParametriFormattazione(sess)));
			if(nameVar.startsWith(name + ".formattaDestinazione")) return protect(value.formattaDestinazione(getParametriFormattazione(sess)));
			if(nameVar.startsWith(name + ".formattaIndirizzo")) return protect(value.formattaIndirizzo(getParametriFormattazione(sess)));
			return "";
		}
		catch(SagaException exc)
		{
			// SagaException from the formatting calls is wrapped because getStringValue declares
			// no checked exception.
			throw new RuntimeException(exc);
		}
	}
	
}
