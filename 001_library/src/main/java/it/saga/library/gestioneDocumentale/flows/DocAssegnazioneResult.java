/*
 * Collects the assignments performed by an assignment operation. The list starts null and is
 * created on the first add, so getAssegnazioniEseguite returns null until something is added or
 * set.
 */
package it.saga.library.gestioneDocumentale.flows;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Bean di ritorno dell'operazione di assegnazione.
 *
 */

public class DocAssegnazioneResult implements Serializable {
	
	private List<DocDACAssegnazioni> assegnazioniEseguite;
	
	public void setAssegnazioniEseguite(List<DocDACAssegnazioni> assegnazioniEseguite) {
		this.assegnazioniEseguite = assegnazioniEseguite;
	}
	
	public List<DocDACAssegnazioni> getAssegnazioniEseguite() {
		return assegnazioniEseguite;
	}
	
	/**
	 * Null entries and duplicates are stored as given. After a set, adds go into the caller's list
	 * itself.
	 */
	public void addAssegnazioneEseguita(DocDACAssegnazioni assegnazione) {
		if (assegnazioniEseguite == null) {
			assegnazioniEseguite = new ArrayList<DocDACAssegnazioni>();
		}
		assegnazioniEseguite.add(assegnazione);
	}
	
	public void addAssegnazioniEseguite(Collection<DocDACAssegnazioni> assegnazioni) {
		// A null or empty collection leaves the list untouched, so it stays null if nothing was
		// added before.
		if (assegnazioni == null || assegnazioni.size() == 0) {
			return;
		}
		if (assegnazioniEseguite == null) {
			assegnazioniEseguite = new ArrayList<DocDACAssegnazioni>();
		}
		assegnazioniEseguite.addAll(assegnazioni);
	}
	
}
