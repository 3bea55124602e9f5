package it.saga.library.common.formula.variable;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.formula.CmnFormulaEngine;
import it.saga.library.messages.SagaException;
import it.saga.library.territorio.TerParametriFormattazione;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * CmnFormulaVariable (CmnFV) è il parent da cui discendono le classi che
 * svolgono la funzione di "trasparentizzazione" di un'oggetto di dominio
 * a favore dei motori di valutazione formule CmnFormulaEngine (CmnFE).
 * Oltre al valore, che può essere di qualunque tipo, e al nome della
 * variabile, CmnFV memorizza il motore CmnFE, i delimitatori, i parametri
 * di formattazione e permette di accedere alla descrizione
 * dell'alias della variabile.
 * Le classi concrete di CmnFV definiscono le espressioni valide riconosciute
 * dal CmnFE e inoltre hanno compito di formattarne il risultato.
 *  
 */
public abstract class CmnFormulaVariable implements Serializable {
	protected CmnFormulaEngine engine = null;
	protected String delimIni = null;
	protected String delimFin = null;
	protected String des;
	protected String name;
	/**
	 * Both variant arrays are built lazily on first request and cached; changing name or des
	 * afterwards does not rebuild them.
	 */
	private String[] nameVariants; 
	private String[] desVariants;
	protected TerParametriFormattazione parametriFormattazione;
	protected CmnFormulaVariable(String name) {
		this(name,null);
	}
	/**
	 * When no description is given the name doubles as the alias.
	 */
	private CmnFormulaVariable(String name, String des) {
		setName(name);
		setDes( (des != null) ? des : name );
	}
	/**
	 * 
	 * @return Il nome di sistema della variabile.
	 */
	public String getName() {
		return(this.name);
	}
	public CmnFormulaVariable setName(String name) {
		// A null name is replaced by a fixed placeholder, so getName() never returns null.
		this.name = (name != null) ? name : "NULL_NAME";
		return(this);
	}
	/**
	 * 
	 * @return La descrizione dell'alias della variabile.
	 */
	public String getDes() {
		return(this.des);
	}
	public CmnFormulaVariable setDes(String des) {
		this.des = des;
		return this;
	}
	/**
	 * 
	 * @return Una lista di possibili "nomi" estendibili della variabile,
	 * in pratica la lista di stringhe che, se riconosciute, portano al
	 * calcolo del valore (che potrebbe non essere unico).
	 */
	public String[] getNameVariants() {
		if(nameVariants == null) {
			ArrayList list = new ArrayList();
			buildNameVariants(list);
			nameVariants = ((String[])list.toArray(new String[list.size()]));
		}
		return(nameVariants);
	}
	/**
	 * 
	 * @return Una lista di possibili "descrizioni" estendibili della variabile,
	 * ovvero la lista degli "alias" relativi alle varianti del nome della
	 * variabile.
	 */
	public String[] getDesVariants() {
		if(desVariants == null) buildDesVariants();
		return(desVariants);
	}
	
 	private void buildDesVariants() {
		String[] nVariants = getNameVariants();
		desVariants = new String[nVariants.length];
		for(int c=0; c<desVariants.length; c++) {
		    // When des and name have the same number of dot-separated parts, the name prefix of
		    // each variant is swapped for des, e.g. name "p", des "Persona", variant "p.nome"
		    // gives "Persona.nome"; otherwise des is prepended to the full variant.
		    if (des.split("\\.").length == name.split("\\.").length) {
		        desVariants[c] = getDes() + nVariants[c].substring(getName().length());
		    } else {
		        desVariants[c] = getDes() + nVariants[c];
		    }
		}
	}
 	
	/**
	 * 
	 * @return che tipo di delimitatore di formula utilizza
	 * @throws SagaException
	 */
	public String getDelimIni() throws SagaException {
		// Without an engine no default delimiter exists, so this fails with SagaException rather
		// than returning null.
		checkEngine();
		return( (this.delimIni != null) ? this.delimIni : this.engine.getDefaultVariableDelimiterIni() );
	}
	public CmnFormulaVariable setDelimIni(String value) {
		// Blank or null values clear the override, so the engine default applies again.
		value = (value != null) ? value.trim() : "";
		value = (value.length() > 0) ? value : null;
		this.delimIni = value;
		return this;
	}
	/**
	 * 
	 * @return che tipo di delimitatore utilizza
	 * @throws SagaException
	 */
	public String getDelimFin() throws SagaException {
		checkEngine();
		return( (this.delimFin != null) ? this.delimFin : this.engine.getDefaultVariableDelimiterFin() );
	}
	public CmnFormulaVariable setDelimFin(String value) {
		value = (value != null) ? value.trim() : "";
		value = (value.length() > 0) ? value : null;
		this.delimFin = value;
		return this;
	}
	public CmnFormulaVariable setDelims(String ini, String fin) {
		setDelimIni(ini);
		setDelimFin(fin);
		return this;
	}
	protected String protect(String text) {
		return((text != null) ? text : "");
	}
	protected String superProtect(Object obj) {
		if(obj == null) return "";
		return protect(obj.toString());
	}
	/**
	 * Questo metodo dovrebbe costruire una lista completa di tutti i possibili
	 * nomi che permettono di ottenere il risultato della variabile.
	 * Per aggiungere nuovi nomi possibili utilizzare il metodo
	 * list.add( (String)name ) nei metodi derivati.
	 * @param list La lista da dover riempire.
	 */
	protected abstract void buildNameVariants(ArrayList list);
	/**
	 * 
	 * @param foundName il nome (variante) riconosciuto
	 * @return il valore della variabile come stringa
	 */
	public abstract String getStringValue(AutCFGUserSession session, String foundName);
	/**
	 * 
	 * @param foundName il nome (variante) riconosciuto
	 * @return il valore della variabile; per default quello di getStringValue
	 */
	public Object getObjectValue(AutCFGUserSession session, String foundName) {
		return getStringValue(session,foundName);
	}
	public CmnFormulaEngine getEngine() {
		return engine;
	}
	public CmnFormulaVariable setEngine(CmnFormulaEngine engine) {
		this.engine = engine;
		return this;
	}
	private void checkEngine() throws SagaException {
		if(this.engine == null) {
			throw new SagaException(new Exception("CmnFormulaVariable not properly initialized: missing engine"));
		}
	}
	/**
	 * 
	 * @param parametriFormattazione
	 */
	public void setParametriFormattazione(TerParametriFormattazione parametriFormattazione) {
		this.parametriFormattazione = parametriFormattazione;
	}
	/**
	 * 
	 * @return parametriFormattazione result
	 * @throws SagaException
	 */
	public TerParametriFormattazione getParametriFormattazione(AutCFGUserSession session) throws SagaException {
		// Formatting parameters are created from the session on first use and then reused, even if
		// a later call passes another session.
		if (parametriFormattazione == null)
			parametriFormattazione = new TerParametriFormattazione(session);
		return parametriFormattazione;
	}
	/**
	 * Costruisce un HashMap<String name,CmnFormulaVariable v>
	 */
	public static HashMap toHashMap(CmnFormulaVariable[] vars) {
		// Duplicate names overwrite earlier entries, so the last variable wins; a null element
		// throws.
		HashMap variabiles = new HashMap();
		for(int i=0; i<vars.length; i++) {
			CmnFormulaVariable v = vars[i];
			variabiles.put(v.getName(),v);
		}
		return variabiles;
	}
}
