/*
 * Formula variable over a court record that answers only to name.des and to the address sub-names
 * under name.recapito. It resolves the address names by handing them to a nested extended-access
 * variable built from the court's address.
 */
package it.saga.library.common.formula.variable;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.messages.SagaException;
import it.saga.library.territorio.TerDACTribunali;
import it.saga.library.territorio.TerParametriFormattazione;

import java.util.ArrayList;
import java.util.Arrays;

public class CmnFormulaVariable_terTribunale extends CmnFormulaVariable {
	private TerDACTribunali value;

	public CmnFormulaVariable_terTribunale(String name) {
		this(name, null);
	}

	public CmnFormulaVariable_terTribunale(String name, TerDACTribunali value) {
		this(name, value, null);
	}

	public CmnFormulaVariable_terTribunale(String name, TerDACTribunali value, TerParametriFormattazione parametriFormattazione) {
		super(name);

		this.value = value;
		this.setParametriFormattazione(parametriFormattazione);
	}

	protected void buildNameVariants(ArrayList outNameVariants) {
		outNameVariants.add(name + ".des");
		// Only the name list of this throwaway address variable is needed, so it is built without
		// a value.
		outNameVariants.addAll(Arrays.asList(new CmnFormulaVariable_terAccesso_esteso(name + ".recapito").getNameVariants()));
	}

	public java.lang.String getStringValue(AutCFGUserSession userSession, String variantFound) {
		try {
			if (variantFound == null || value == null)
				return "";
			if ((name + ".des").equals(variantFound))
				return protect(value.getDes());
			else if (variantFound.startsWith(name + ".recapito"))
				return new CmnFormulaVariable_terAccesso_esteso(name + ".recapito", value.getAccessoIndirizzo(), this.getParametriFormattazione(userSession)).getStringValue(userSession, variantFound);
			else
				return "";
		}
		catch (SagaException ex) {
			// Any SagaException raised inside the try is wrapped, so callers receive a
			// RuntimeException whose cause is the original exception.
			throw new RuntimeException(ex);
		}
	}
}
