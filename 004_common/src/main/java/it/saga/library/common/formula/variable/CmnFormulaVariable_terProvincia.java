/*
 * Formula variable over a province record that answers to the bare name plus .des, .sigla and
 * .codiceIstat. getStringValue maps each of these to one field by exact string match. Any other
 * variant, or a null value or variant, gives an empty string.
 */
package it.saga.library.common.formula.variable;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.territorio.TerDACProvince;

import java.util.ArrayList;

public class CmnFormulaVariable_terProvincia extends CmnFormulaVariable {
	private TerDACProvince value;

	public CmnFormulaVariable_terProvincia(String name) {
		this(name, null);
	}

	public CmnFormulaVariable_terProvincia(String name, TerDACProvince value) {
		super(name);

		this.value = value;
	}

	protected void buildNameVariants(ArrayList outNameVariants) {
		// The bare name is itself a valid variant, and it resolves to the record's toString().
		outNameVariants.add(name);
		outNameVariants.add(name + ".des");
		outNameVariants.add(name + ".sigla");
		outNameVariants.add(name + ".codiceIstat");
	}
	
	public java.lang.String getStringValue(AutCFGUserSession userSession, String variantFound) {
		if (variantFound==null || value==null)
			return "";
		else if (name.equals(variantFound))
			return protect(value.toString());
		else if ((name + ".des").equals(variantFound))
			return protect(value.getDes());
		else if ((name + ".sigla").equals(variantFound))
			return protect(value.getSigla());
		else if ((name + ".codiceIstat").equals(variantFound))
			return superProtect(value.getCod());
		else
			return "";
	}
}
