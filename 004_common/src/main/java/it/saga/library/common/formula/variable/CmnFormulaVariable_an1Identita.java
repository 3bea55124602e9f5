/*
 * Exposes an identity record to the formula engine under six names. The plain nome, cognome and
 * nominativo names read the *Out getters, while the *Translitterato names read the base getters.
 */
package it.saga.library.common.formula.variable;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.pubblici.anagrafeUnica.An1DACIdentita;

import java.util.ArrayList;

/**
 * Gestisce la visibilità di un oggetto An1Identita.
 */
public class CmnFormulaVariable_an1Identita extends CmnFormulaVariable {
	/**
	 * May be null; every lookup then returns an empty string.
	 */
	private An1DACIdentita value;
	public CmnFormulaVariable_an1Identita(String name) {
		this(name, null);
	}
	public CmnFormulaVariable_an1Identita(String name, An1DACIdentita value) {
		super(name);
		this.value = value;
	}
	protected void buildNameVariants(ArrayList list) {
		list.add( name + ".nomeTranslitterato" );
		list.add( name + ".cognomeTranslitterato" );
		list.add( name + ".nominativoTranslitterato" );
		list.add( name + ".nome" );
		list.add( name + ".cognome" );
		list.add( name + ".nominativo" );
	}
	public String getStringValue(AutCFGUserSession session, String foundName) {
		// Matching is by exact equality only; for example, with name "id", "id.nome" returns
		// getNomeOut(), "id.nomeTranslitterato" returns getNome(), and an unknown name returns "".
		// Nominativo values go through superProtect, so null becomes "" and anything else becomes
		// its toString().
		if(foundName == null || value == null) return( "" );
		else if( (name + ".nome").equals(foundName) ) return( protect( value.getNomeOut() ) );
		else if( (name + ".cognome").equals(foundName) ) return( protect( value.getCognomeOut() ) );
		else if( (name + ".nominativo").equals(foundName) ) return( superProtect( value.getNominativoOut() ) );
		else if( (name + ".nomeTranslitterato").equals(foundName) ) return( protect( value.getNome() ) );
		else if( (name + ".cognomeTranslitterato").equals(foundName) ) return( protect( value.getCognome() ) );
		else if( (name + ".nominativoTranslitterato").equals(foundName) ) return( superProtect( value.getNominativo() ) );
		else return( "" );
	}
}
