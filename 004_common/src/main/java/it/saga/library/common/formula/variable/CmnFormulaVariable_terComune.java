package it.saga.library.common.formula.variable;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.messages.SagaException;
import it.saga.library.territorio.TerDACComuni;
import it.saga.library.territorio.TerParametriFormattazione;
import it.saga.library.territorio.TerUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Variabile raffigurante un TerDACComuni.<br>
 * Per nome della variabile 'variable', restituisce i seguenti nomi
 * di variante:<ul>
 * <li>variable <i>(ritorna il valore toString())</i>
 * <li>variable.comune_prov <i>(ritorna in forma sintetica, il nome del comune più sigla provincia)</i>
 * <li>variable.isComuneEnte
 * <li>variable.isComuneItaliano
 * <li>variable.cap <i>(getCap())</i>
 * <li>variable.des <i>(getDes())</i>
 * <li>variable.nome <i>(getDes())</i>
 * <li>variable.codiceIstat <i>(getCod())</i>
 * <li>variable.codiceCatasto <i>(getCodiceCatasto())</i>
 * <li>variable.formattaDestinazione <i>(destinazione del comune)</i>
 * <li>variable.provincia <i>(usare come riferimento col metodo getStringValue()'oggetto TerDACProvince )</i>
 * <li>variable.stato <i>(usare come riferimento col metodo getStringValue()'oggetto TerDACStati )</i>
 * </ul>
 *
 * @see TerDACComuni
 */
public class CmnFormulaVariable_terComune extends CmnFormulaVariable
{
	private TerDACComuni value;
	
	/**
	 * Costruttore standard di una variabile riguardante il parametro CmnFormulaVariable_terComune.
	 * equivalente a CmnFormulaVariable_terComune(name, null);
	 *
	 * @param name Il nome completo della variabile.
	 */
	public CmnFormulaVariable_terComune(String name)
	{ this(name, null); }
	
	/**
	 * Costruttore standard di una variabile riguardante il parametro CmnFormulaVariable_terComune.
	 * equivalente a CmnFormulaVariable_terComune(name, value, null);
	 *
	 * @param name Il nome completo della variabile.
	 * @param value Il valore di quella variabile.
	 */
	public CmnFormulaVariable_terComune(String name, TerDACComuni value)
	{ this(name, value, null); }
	
	/**
	 * Costruttore di una variabile riguardante il parametro CmnFormulaVariable_terComune.
	 *
	 * @param name Il nome completo della variabile.
	 * @param value Il valore di quella variabile.
	 * @param parametriFormattazione Speciale oggetto contenente alcune
	 * informazioni riguardanti l'ambiente circostante necessarie alla
	 * corretta formattazione.
	 */
	public CmnFormulaVariable_terComune(String name, TerDACComuni value, TerParametriFormattazione parametriFormattazione)
	{
		super(name);
		this.value = value;
		setParametriFormattazione(parametriFormattazione);
	}
	
	protected void buildNameVariants(ArrayList list)
	{
		list.add(name);
		list.add(name + ".isComuneEnte");
		list.add(name + ".isComuneItaliano");
		list.add(name + ".cap");
		list.add(name + ".des");
		list.add(name + ".codiceIstat");
		list.add(name + ".codiceCatasto");
		list.add(name + ".formattaDestinazione");
		// Province and state sub-variants are nested under ".provincia" and ".stato".
		list.addAll(Arrays.asList(new CmnFormulaVariable_terProvincia(name+ ".provincia").getNameVariants()));
		list.addAll(Arrays.asList(new CmnFormulaVariable_terStato(name+ ".stato").getNameVariants()));
		// ".nome" is answered by getStringValue but not listed here.
		list.add(name + ".comune_prov");
	}
	
	public String getStringValue(AutCFGUserSession sess, String nameVar)
	{
		try
		{
			if(nameVar==null || value==null) return "";
			if(name.equals(nameVar)) return protect(value.toString());
			// True only when this municipality equals the one returned by
			// TerUtils.getComuneInstallazioneEx for the session.
			if((name + ".isComuneEnte").equals(nameVar))
			{
				TerDACComuni comuneInst = TerUtils.getComuneInstallazioneEx(sess);
				return protect(value.equals(comuneInst) ? "true" : "false"); 
			}
			// A municipality with no state is treated as Italian.
			if((name + ".isComuneItaliano").equals(nameVar)) return protect((value.getStato()==null) ? "true" : "false");
			if((name + ".cap").equals(nameVar)) return protect(value.getCap());
			if((name + ".des").equals(nameVar)) return protect(value.getDes());
			if((name + ".nome").equals(nameVar)) return protect(value.getDes());
			// getDesComune output is not passed through protect, unlike the other fields.
			if((name + ".comune_prov").equals(nameVar)) return getDesComune(value);
			if((name + ".codiceIstat").equals(nameVar)) return superProtect(value.getCod());
			if((name + ".codiceCatasto").equals(nameVar)) return protect(value.getCodiceCatasto());
			if((name + ".formattaDestinazione").equals(nameVar)) return protect(TerUtils.formattaDestinazione(value, getParametriFormattazione(sess)));
			// startsWith lets nested names like ".provincia.sigla" reach the province variable,
			// which receives the full name.
			if(nameVar.startsWith(name + ".provincia")) return new CmnFormulaVariable_terProvincia(name+".provincia", value.getProvincia()).getStringValue(sess, nameVar);
			if(nameVar.startsWith(name + ".stato")) return new CmnFormulaVariable_terStato(name+".stato", value.getStato()).getStringValue(sess, nameVar);
			return "";
		}
		catch(SagaException exc)
		{
			// SagaException is wrapped so getStringValue keeps an unchecked signature.
			throw new RuntimeException(exc);
		}
	}
	
	public static String getDesComune(TerDACComuni value)
	{
		if(value == null) return "";
		// The bracket holds the province code, or else the state description, or is empty;
		// example: "Roma (RM)", or "Parigi (Francia)" with no province.
		return value.getDes() + " (" + ((value.getProvincia()==null) ? ((value.getStato()==null) ? "" : value.getStato().getDes()) : value.getProvincia().getSigla()) + ")";
	}
	
}
