package it.saga.library.common.formula.variable;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.messages.SagaException;
import it.saga.library.territorio.TerParametriFormattazione;
import it.saga.pubblici.statocivile.misc.StcSubSerieUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Variabile raffigurante un atto qualsiasi.<br>
 * Per nome della variabile 'variable', restituisce i seguenti nomi
 * di variante:<ul>
 * <li>variable.cod
 * <li>variable.anno
 * <li>variable.numero
 * <li>variable.parte
 * <li>variable.serie
 * <li>variable.volume
 * <li>variable.ufficio
 * <li>variable.comune <i>(usare come riferimento col metodo getStringValue()'oggetto TerDACComuni )</i>
 * <li>variable.des
 * <li>variable.desCompleta <i>(come des, preceduta dal tipo di atto)</i>
 * </ul>
 *
 * @see AutCFGUserSession
 */
public class CmnFormulaVariable_attoGenerico extends CmnFormulaVariable
{
	/**
	 * Holds the act fields; every getter may be null and null fields are skipped in the
	 * descriptions.
	 */
	private CmnAttoGenericoContainer value;
	
	/**
	 * Costruttore standard di una variabile riguardante il parametro CmnFormulaVariable_attoGenerico. 
	 * Equivalente a CmnFormulaVariable_attoGenerico(name, null).
	 *
	 * @param name Il nome completo della variabile.
	 * 
	 */
	public CmnFormulaVariable_attoGenerico(String name)
	{ this(name, null); }
	
	/**
	 * Costruttore standard di una variabile riguardante il parametro CmnFormulaVariable_attoGenerico. 
	 * Equivalente a CmnFormulaVariable_attoGenerico(name, value, null).
	 *
	 * @param name Il nome completo della variabile.
	 * @param value Il valore di quella variabile.
	 */
	public CmnFormulaVariable_attoGenerico(String name, CmnAttoGenericoContainer value)
	{ this(name, value, null); }
	
	/**
	 * Costruttore di una variabile riguardante il parametro CmnFormulaVariable_attoGenerico. 
	 *
	 * @param name Il nome completo della variabile.
	 * @param value Il valore di quella variabile.
	 * @param parametriFormattazione Speciale oggetto contenente alcune
	 * informazioni riguardanti l'ambiente circostante necessarie alla
	 * corretta formattazione.
	 */
	public CmnFormulaVariable_attoGenerico(String name, CmnAttoGenericoContainer value, TerParametriFormattazione parametriFormattazione)
	{
		super(name);
		this.value = value;
		setParametriFormattazione(parametriFormattazione);
	}

	protected void buildNameVariants(ArrayList list)
	{
		list.add(name+ ".cod");
		list.add(name+ ".anno");
		list.add(name+ ".numero");
		list.add(name+ ".parte");
		list.add(name+ ".serie");
		list.add(name+ ".volume");
		list.add(name+ ".ufficio");
		// Sub-variants of the municipality are nested under ".comune", so their names come from
		// CmnFormulaVariable_terComune.
		list.addAll(Arrays.asList(new CmnFormulaVariable_terComune(name+ ".comune").getNameVariants()));
		list.add(name+ ".des");
		list.add(name+ ".desCompleta");
	}
	
	public String getStringValue(AutCFGUserSession sess, String nameVar)
	{
		try
		{
			// Matching uses startsWith, so the order of the tests below matters for names sharing
			// a prefix.
			if(nameVar==null || value==null) return "";
			if(nameVar.startsWith(name + ".cod")) return superProtect(value.getCod());
			if(nameVar.startsWith(name + ".anno")) return superProtect(value.getAnno());
			if(nameVar.startsWith(name + ".numero")) return superProtect(value.getNumero());
			if(nameVar.startsWith(name + ".parte")) return superProtect(value.getParte());
			if(nameVar.startsWith(name + ".serie")) return superProtect(value.getSerie());
			if(nameVar.startsWith(name + ".volume")) return superProtect(value.getVolume());
			if(nameVar.startsWith(name + ".ufficio")) return superProtect(value.getUfficio());
			// Passes the full nameVar down so the nested variable can resolve its own sub-variants
			// such as ".comune.cap".
			if(nameVar.startsWith(name + ".comune")) return new CmnFormulaVariable_terComune(name+".comune", value.getComune(), getParametriFormattazione(sess)).getStringValue(sess, nameVar);
			// Must be tested before ".des", because "x.desCompleta" also starts with "x.des" and
			// would otherwise get the short form.
			if(nameVar.startsWith(name + ".desCompleta"))
			{
				// The act type prefix already ends with a space, or is empty for null, "UKN" or
				// unknown codes.
				String s = getTipoAtto(value.getCod());
				if(value.getAnno() != null) s += "Anno " + superProtect(value.getAnno()) + " ";
				if(value.getNumero() != null) s += "N. " + superProtect(value.getNumero()) + " ";
				if(value.getParte() != null) s += "P. " + superProtect(value.getParte()) + " ";
				if(value.getSerie() != null) s += "S. " + superProtect(value.getSerie()) + " ";
				// The volume part is formatted by StcSubSerieUtils together with the sub-series id
				// and adds no trailing space here.
				if(value.getVolume() != null) s += StcSubSerieUtils.getOutPutBreveSubSerie(sess, value.getIdSubSerie(), superProtect(value.getVolume()));
				if(value.getUfficio() != null) s += "Uff. " + superProtect(value.getUfficio()) + " ";
				if(value.getComune() != null) s += "del Comune di " + CmnFormulaVariable_terComune.getDesComune(value.getComune());
				// Each part ends with a space, so trim removes only the last one; example: "Anno
				// 2000 N. 5".
				return s.trim();
			}
			if(nameVar.startsWith(name + ".des"))
			{
				String s = "";
				if(value.getAnno() != null) s += "Anno " + superProtect(value.getAnno()) + " ";
				if(value.getNumero() != null) s += "N. " + superProtect(value.getNumero()) + " ";
				if(value.getParte() != null) s += "P. " + superProtect(value.getParte()) + " ";
				if(value.getSerie() != null) s += "S. " + superProtect(value.getSerie()) + " ";
				if(value.getVolume() != null) s += StcSubSerieUtils.getOutPutBreveSubSerie(sess, value.getIdSubSerie(), superProtect(value.getVolume()));
				if(value.getUfficio() != null) s += "Uff. " + superProtect(value.getUfficio()) + " ";
				if(value.getComune() != null) s += "del Comune di " + CmnFormulaVariable_terComune.getDesComune(value.getComune());
				return s.trim();
			}
			return "";
		}
		catch(SagaException exc)
		{
			// SagaException is checked, so it is wrapped to keep the getStringValue signature.
			throw new RuntimeException(exc);
		}
	}
	
	private String getTipoAtto(String s)
	{
		// "UKN" is treated like a missing code and adds no prefix.
		if(s == null || "UKN".equals(s)) return "";
		if("CIT".equals(s)) return "Atto di Cittadinanza ";
		if("MAT".equals(s)) return "Atto di Matrimonio ";
		if("MOR".equals(s)) return "Atto di Morte ";
		if("NAS".equals(s)) return "Atto di Nascita ";
		if("PUB".equals(s)) return "Verbale di Pubblicazione ";
		return "";
	}
}
