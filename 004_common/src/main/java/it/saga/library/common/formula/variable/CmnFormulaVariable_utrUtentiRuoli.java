/*
 * Formula variable over a user-role record. Four plain text fields are read directly by exact
 * name. Every name under .anagrafica goes to a nested registry variable, built from the record's
 * linked registry entry and this variable's formatting parameters.
 */
package it.saga.library.common.formula.variable;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.messages.SagaException;
import it.saga.library.territorio.TerParametriFormattazione;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

import java.util.ArrayList;
import java.util.Arrays;

public class CmnFormulaVariable_utrUtentiRuoli extends CmnFormulaVariable {
	private UtrDACUtentiruoli value;

	public CmnFormulaVariable_utrUtentiRuoli(String name) {
		this(name, null);
	}

	public CmnFormulaVariable_utrUtentiRuoli(String name, UtrDACUtentiruoli value) {
		this(name, value, null);
	}

	public CmnFormulaVariable_utrUtentiRuoli(String name, UtrDACUtentiruoli value, TerParametriFormattazione parametriFormattazione) {
		super(name);

		this.value = value;
		this.setParametriFormattazione(parametriFormattazione);
	}

	protected void buildNameVariants(ArrayList outNameVariants) {
		outNameVariants.add(name + ".descrizione");
		outNameVariants.add(name + ".qualifica");
		outNameVariants.add(name + ".firma");
		outNameVariants.add(name + ".email");
		// The registry variable is made with a null value only to borrow its name list, which
		// carries the name.anagrafica prefix.
		outNameVariants.addAll(Arrays.asList(new CmnFormulaVariable_an1Anagrafica(name + ".anagrafica", null).getNameVariants()));
	}

	public java.lang.String getStringValue(AutCFGUserSession userSession, String variantFound) {
		try {
			// A null variant or null record returns an empty string before any getter runs.
			// Unknown suffixes also give an empty string rather than an error.
			if (variantFound==null || value==null)
				return "";
			else if ((name + ".descrizione").equals(variantFound))
				return protect(value.getDescrizione());
			else if ((name + ".qualifica").equals(variantFound))
				return protect(value.getQualifica());
			else if ((name + ".firma").equals(variantFound))
				return protect(value.getFirma());
			else if ((name + ".email").equals(variantFound))
				return protect(value.getEmail());
			else if (variantFound.startsWith(name + ".anagrafica"))
				return new CmnFormulaVariable_an1Anagrafica(name + ".anagrafica", value.getAnagUnica(), this.getParametriFormattazione(userSession)).getStringValue(userSession, variantFound);
			else
				return "";
		}
		catch (SagaException ex) {
			// The checked exception is passed on unchecked, with the original as its cause.
			throw new RuntimeException(ex);
		}
	}
}
