/*
 * Exposes a person record to the formula engine. buildNameVariants lists every name that can be
 * recognised, and getStringValue turns a recognised name into text. The birth date, birth
 * municipality and sex are handled by sub-variables created on every call. These use a null value
 * when only listing names and the real value when evaluating.
 */
package it.saga.library.common.formula.variable;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.messages.SagaException;
import it.saga.library.territorio.TerParametriFormattazione;
import it.saga.pubblici.anagrafeUnica.An1DACAnagrafeUnica;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Gestisce la visibilità di un oggetto An1Anagrafica.
 */
public class CmnFormulaVariable_an1Anagrafica extends CmnFormulaVariable {
	/**
	 * May be null; every lookup then returns an empty string.
	 */
	private An1DACAnagrafeUnica value;
	public CmnFormulaVariable_an1Anagrafica(String name) {
		this(name, null);
	}
	public CmnFormulaVariable_an1Anagrafica(String name, An1DACAnagrafeUnica value) {
		super(name);
		this.value = value;
	}
	/**
	 * The given formatting parameters are later passed to the birth-municipality sub-variable. If
	 * they are null, getParametriFormattazione builds them from the session on first use and
	 * caches them.
	 */
	public CmnFormulaVariable_an1Anagrafica(String name, An1DACAnagrafeUnica value, TerParametriFormattazione parametriFormattazione) {
		super(name);
		this.value = value;
		setParametriFormattazione(parametriFormattazione);
	}
	protected void buildNameVariants(ArrayList list) {
		list.add( name + ".nome" );
		list.add( name + ".cognome" );
		list.add( name + ".nominativo" );
		// A temporary date variable with no value is created only to collect its name variants
		// under the "dataNascita(Date)" prefix.
		list.addAll( Arrays.asList( new CmnFormulaVariable_date(name + ".dataNascita(Date)", null, 0).getNameVariants() ) );
		list.add( name + ".dataNascita" );
		list.addAll( Arrays.asList( new CmnFormulaVariable_terComune(name + ".comuneNascita").getNameVariants() ) );
		list.addAll( Arrays.asList( new CmnFormulaVariable_an1Sesso(name + ".sesso").getNameVariants() ) );
		list.add( name + ".codiceFiscale" );
		list.add( name + ".isFisica" );
	}
	public String getStringValue(AutCFGUserSession session, String foundName) {
	    try {
	        // Exact names are compared first, then prefixes. For example, with name "p" and
	        // fisicaGiuridica "F", "p.isFisica" yields "true"; any other value, null included,
	        // yields "false". A name starting with "p.comuneNascita" or "p.sesso" is handed whole
	        // to the matching sub-variable.
	        if(foundName == null || value == null) return( "" );
	        else if( (name + ".isFisica").equals(foundName) ) return( protect( ("F".equals( value.getFisicaGiuridica() )) ? "true" : "false" ) );
	        else if( (name + ".nome").equals(foundName) ) return( protect( value.getNome() ) );
	        else if( (name + ".cognome").equals(foundName) ) return( protect( value.getCognome() ) );
	        else if( (name + ".nominativo").equals(foundName) ) return( superProtect( value.getNominativo() ) );
	        else if( (name + ".dataNascita(Date)").equals(foundName) ) return( new CmnFormulaVariable_date(name + ".dataNascita(Date)", value.getDataNascita(), 0 ).getStringValue(session, foundName) );
	        else if( (name + ".dataNascita").equals(foundName) ) return( protect( value.getDataNascitaToStringWithPrecision() ) );
	        else if( (name + ".codiceFiscale").equals(foundName) ) return( protect( value.getCodiceFiscale() ) );
	        else if( foundName.startsWith(name + ".comuneNascita") ) return( new CmnFormulaVariable_terComune(name + ".comuneNascita", value.getComuneNascita(),getParametriFormattazione(session)).getStringValue(session, foundName) );
	        else if( foundName.startsWith(name + ".sesso") ) return( new CmnFormulaVariable_an1Sesso(name + ".sesso", value.getSesso()).getStringValue(session, foundName) );
	        else return( "" );
	    } catch (SagaException e) {
            // The SagaException can come from building the formatting parameters; it is wrapped
            // because this method's signature declares no checked exception.
            throw new RuntimeException(e);
        }
	}
}
