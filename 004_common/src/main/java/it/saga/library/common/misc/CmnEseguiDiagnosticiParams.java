package it.saga.library.common.misc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** $JAVA_CLASS$
*  <strong>Description:</strong>Parametri per l'evento ad albero un'EseguiDiagostici
*  <strong>Doc:</strong>
**/
public class CmnEseguiDiagnosticiParams implements Serializable
{
	/** Mappa da un prefisso di un componente al/ai numeri del/dei diagnostici 
	    da elencare; il valore del dizionario è una lista con
	    il numero diagnostico (o i numeri diagnostici) che indicano i diagnostici
	    da elencare per quel componente applicativo */
	private Map<String, List<Integer>> mappaDiagnostici = new HashMap<String, List<Integer>>();
	


	/** Aggiunge alla mappa dei diagnostici il numero diagnostico corrispondente al 
	    $prefisso componente$ passato con associato il $numeroDiagnostico$ passato;
	    vale quanto detto per la mappa.
	    @return $this$ a scopo costruttivo
	 */
	public CmnEseguiDiagnosticiParams aggiungiDiagnostico(String prefissoComponente, int numeroDiagnostico)
	{
		return aggiungiDiagnostici(prefissoComponente, Collections.singletonList(numeroDiagnostico));
	}

	/** Aggiunge alla mappa dei diagnostici il numeri diagnostici corrispondente al $prefisso componente$ passato,
	    con associati i $numeriDiagnostici$ passati; vale quanto detto per la mappa.
	    @return $this$ a scopo costruttivo
	 */
	public CmnEseguiDiagnosticiParams aggiungiDiagnostici(String prefissoComponente, List<Integer> numeriDiagnostici)
	{
		// Repeated calls for the same prefix append to the existing list, so duplicates are kept:
		// adding 5 twice gives [5, 5].
		if(!mappaDiagnostici.containsKey(prefissoComponente))
			mappaDiagnostici.put(prefissoComponente, new ArrayList<Integer>());
		// A null numeriDiagnostici throws here, after an empty entry for the prefix may already
		// have been put.
		mappaDiagnostici.get(prefissoComponente).addAll(numeriDiagnostici);
		return this;
	}

	/** Recupera il/i numero/i diagnostico/i corrispondente al $prefisso componente$ passato.
	 *  @return la lista dei numeri diagnostici, $null$ se il prefisso non è presente
	 */
	public List<Integer> getDiagnostici(String prefissoComponente)
	{
		return mappaDiagnostici.get(prefissoComponente);
	}

	/**
	 * Returns the live map, so callers can change the parameters directly.
	 */
	public Map<String, List<Integer>> getMappaDiagnostici()
	{
		return mappaDiagnostici;
	}
	
}
