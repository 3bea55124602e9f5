/*
 * Formula variable over a state record. buildNameVariants offers the bare name and ten suffixes,
 * and getStringValue returns the matching field, with the two flags rendered as the words true or
 * false.
 */
package it.saga.library.common.formula.variable;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.territorio.TerDACStati;

import java.util.ArrayList;

public class CmnFormulaVariable_terStato extends CmnFormulaVariable {
	private TerDACStati value;

	public CmnFormulaVariable_terStato(String name) {
		this(name, null);
	}

	public CmnFormulaVariable_terStato(String name, TerDACStati value) {
		super(name);

		this.value = value;
	}

	protected void buildNameVariants(ArrayList outNameVariants) {
		outNameVariants.add(name);
		outNameVariants.add(name + ".des");
		outNameVariants.add(name + ".desCittGen");
		outNameVariants.add(name + ".desCittM");
		outNameVariants.add(name + ".desCittF");
		outNameVariants.add(name + ".codiceIso31663");
		outNameVariants.add(name + ".codiceCatasto");
		outNameVariants.add(name + ".codiceIstatCitt");
		outNameVariants.add(name + ".sigla");
		// Flag example: for name.isUE, when getFlgUe() is null or FALSE, Boolean.TRUE.equals gives
		// false and the text false is returned. Only Boolean.TRUE yields true.
		outNameVariants.add(name + ".isSEE");
		outNameVariants.add(name + ".isUE");
	}
	
	public java.lang.String getStringValue(AutCFGUserSession userSession, String variantFound) {
		// .des is tested with equals before the prefix tests, so a variant such as name.desCittM
		// never reaches the .des branch. Every later suffix is checked with startsWith, so
		// name.siglaX also returns the sigla.
		if (variantFound==null || value==null)
			return "";
		else if (name.equals(variantFound))
			return protect(value.toString());
		else if ((name + ".des").equals(variantFound))
			return protect(value.getDes());
		else if (variantFound.startsWith(name + ".desCittGen"))
			return protect(value.getDesCittadinanzaGenerica());
		else if (variantFound.startsWith(name + ".desCittM"))
			return protect(value.getDesCittadinanzaMaschile());
		else if (variantFound.startsWith(name + ".desCittF"))
			return protect(value.getDesCittadinanzaFemminile());
		else if (variantFound.startsWith(name + ".codiceIso31663"))
			return protect(value.getCodiceIso31663());
		else if (variantFound.startsWith(name + ".codiceCatasto"))
			return protect(value.getCodiceCatasto());
		else if (variantFound.startsWith(name + ".codiceIstatCitt"))
			return superProtect(value.getCodiceIstatCittadinanza());
		else if (variantFound.startsWith(name + ".sigla"))
			return protect(value.getSigla());
		else if (variantFound.startsWith(name + ".isSEE"))
			return protect(Boolean.TRUE.equals(value.getFlgSee()) ? "true" : "false");
		else if (variantFound.startsWith(name + ".isUE"))
			return protect(Boolean.TRUE.equals(value.getFlgUe()) ? "true" : "false");
		else
			return "";
	}
}
