/*
 * Builds sample domain objects with fixed data: a person, an identity, a municipality, a province
 * and an access point. Each getter builds its object on the first call, stores it in a static
 * field and returns that same instance afterwards. The objects share instances: the person's birth
 * municipality and the access point's municipality are the same object as getComune(), whose
 * province is getProvincia(). The names used depend on MnuUtils.isDebug() at the first call only;
 * later changes to that flag have no effect because the result is cached.
 */
package it.saga.library.common.formula.variable;

import it.saga.library.common.CmnDateUtil;
import it.saga.library.territorio.TerDACAccessi;
import it.saga.library.territorio.TerDACAree;
import it.saga.library.territorio.TerDACComuni;
import it.saga.library.territorio.TerDACProvince;
import it.saga.library.territorio.TerDACRegioni;
import it.saga.pubblici.anagrafeUnica.An1DACAnagrafeUnica;
import it.saga.pubblici.anagrafeUnica.An1DACIdentita;
import it.saga.pubblici.menu.MnuUtils;

/**
 * CmnFormulaVariableExamples è una classe a scopo puramente dimostrativo.
 * Fornisce oggetti di esempio valorizzati con dati ben precisi.
 */
public class CmnFormulaVariableExamples {
	private static An1DACAnagrafeUnica anagrafica;
	private static An1DACIdentita identita;
	private static TerDACComuni comune;
	private static TerDACProvince provincia;
	private static TerDACAccessi accesso;
	/**
	 * Lazy: a second call returns the same object with any changes a caller made to it.
	 */
	public static An1DACAnagrafeUnica getAnagrafica() {
		if(anagrafica == null) {
			anagrafica = new An1DACAnagrafeUnica();
			anagrafica.setFisicaGiuridica("F");
			if (MnuUtils.isDebug()) {
				anagrafica.setNome("CHUCK");
				anagrafica.setCognome("NORRIS");
				anagrafica.setCodiceFiscale("NRRCHK40C10L840J");
			} else {
				anagrafica.setNome("MARIO");
				anagrafica.setCognome("ROSSI");
				anagrafica.setCodiceFiscale("RSSMRR40C10L840J");				
			}
			// Runs after the name setters, so it sees the final nome and cognome values.
			anagrafica.updateNominativo();
			anagrafica.setDataNascita( CmnDateUtil.newDate(1940,3,10) );
			// Precision flag for the birth date, set to the MESE constant.
			anagrafica.setFlgDataNascita(An1DACAnagrafeUnica.MESE);
			// Links to the cached municipality, which in turn builds and links the province on its
			// first use.
			anagrafica.setComuneNascita(getComune());
			anagrafica.setSesso(An1DACAnagrafeUnica.MASCHIO);
		}
		return anagrafica;
	}
	public static An1DACIdentita getIdentita() {
		if(identita == null) {
			identita = new An1DACIdentita();
			if (MnuUtils.isDebug()) {
				identita.setNome("CHUCK");
				identita.setNomeOut("Chuck");
				identita.setCognome("NORRIS");
				identita.setCognomeOut("Norris");
			} else {
				identita.setNome("MARIO");
				identita.setNomeOut("Mario");
				identita.setCognome("ROSSI");
				identita.setCognomeOut("Rossi");				
			}
			// Both updates run after all four name fields are set, because each works from them.
			identita.updateNominativo();
			identita.updateNominativoOut();		

		}
		return identita;
	}
	public static TerDACComuni getComune() {
		if(comune == null) {
			comune = new TerDACComuni();
			comune.setDes("VICENZA");
			comune.setCap("36100");
			comune.setCodiceCatasto("L840");
			comune.setCod(24116L);
			comune.setProvincia( getProvincia() );
		}
		return comune;
	}
	/**
	 * The area is not cached on its own; it is built only inside the first call and reached
	 * afterwards through the access point.
	 */
	public static TerDACAccessi getAccesso() {
		if(accesso == null) {
			TerDACAree area = new TerDACAree();
			area.setComune( getComune() );
			area.setDes("ROMA");
			area.setSpecie("VIA");
			accesso = new TerDACAccessi();
			accesso.setComune( getComune() );
			accesso.setArea(area);
			accesso.setCivico(42);
			accesso.setLettera("B");
			accesso.setScala("2");
			accesso.setDesLuogo("SANTA LUCIA");
		}
		return accesso;
	}
	public static TerDACProvince getProvincia() {
		if(provincia == null) {
			// The region is created once, together with the province, and is reachable only
			// through it.
			TerDACRegioni regione = new TerDACRegioni();
			regione.setDes("VENETO");
			provincia = new TerDACProvince();
			provincia.setSigla("VI");
			provincia.setDes("VICENZA");
			provincia.setCod(24L);
			provincia.setRegione(regione);
		}
		return provincia;
	}
}
