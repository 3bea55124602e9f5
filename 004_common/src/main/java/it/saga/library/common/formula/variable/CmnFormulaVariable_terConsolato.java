/*
 * Formula variable over a consulate record. buildNameVariants lists the sub-names it answers to,
 * and getStringValue turns one of them into text, handing every .recapito name to a nested address
 * variable.
 */
package it.saga.library.common.formula.variable;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.messages.SagaException;
import it.saga.library.territorio.TerDACConsolati;
import it.saga.library.territorio.TerParametriFormattazione;

import java.util.ArrayList;
import java.util.Arrays;

public class CmnFormulaVariable_terConsolato extends CmnFormulaVariable {
	private TerDACConsolati value;

	public CmnFormulaVariable_terConsolato(String name) {
		this(name, null);
	}

	public CmnFormulaVariable_terConsolato(String name, TerDACConsolati value) {
		this(name, value, null);
	}

	public CmnFormulaVariable_terConsolato(String name, TerDACConsolati value, TerParametriFormattazione parametriFormattazione) {
		super(name);

		this.value = value;
		this.setParametriFormattazione(parametriFormattazione);
	}

	protected void buildNameVariants(ArrayList outNameVariants) {
		outNameVariants.add(name + ".des");
		outNameVariants.add(name + ".codiceIstat");
		// The recapito names come from a temporary address variable that has no value, so only its
		// name list is used here. The bare name is not listed, and it resolves to an empty string.
		outNameVariants.addAll(Arrays.asList(new CmnFormulaVariable_terAccesso_esteso(name + ".recapito").getNameVariants()));
	}

	public java.lang.String getStringValue(AutCFGUserSession userSession, String variantFound) {
		try {
			if (variantFound == null || value == null)
				return "";
			// .des and .codiceIstat must match exactly, but .recapito matches by prefix. The whole
			// variant string is passed on unchanged, so the address variable can pick its own
			// sub-field.
			if ((name + ".des").equals(variantFound))
				return protect(value.getDes());
			else if ((name + ".codiceIstat").equals(variantFound))
				return superProtect(value.getCod());
			else if (variantFound.startsWith(name + ".recapito"))
				return new CmnFormulaVariable_terAccesso_esteso(name + ".recapito", value.getAccessoIndirizzo(), this.getParametriFormattazione(userSession)).getStringValue(userSession, variantFound);
			else
				return "";
		}
		catch (SagaException ex) {
			throw new RuntimeException(ex);
		}
	}
}
