/*
 * Splits an element's assignments into competence and knowledge lists and picks the competence
 * assignment currently held, whose assignee becomes the sender. It then drops held entries from
 * the competence list and derives, for each kind, the list of assignees to show. The sender and
 * all derived lists are computed once in the constructor through init, so their getters return
 * values fixed at construction. Only getAssegnazioni reads the stored list again on each call.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.logging.Log;

import java.util.ArrayList;
import java.util.List;

public class DocAssegnatariElemento {

	private final static Log log = Log.getLog(DocAssegnatariElemento.class);
	
	/**
	 * Stored as passed, and returned as is by getAssegnazioni when the type is null.
	 */
	private List<DocDACAssegnazioni> assegnazioni;
	
	private List<DocDACAssegnazioni> assegnazioniCompetenza;
	private List<DocDACAssegnazioni> assegnazioniConoscenza;
	
	private CdtDACPkBaseClass mittente;
	private CdtDACPkBaseClass mittenteEreditato;
	
	/**
	 * Raw lists that can mix office, user and assignment objects, as built by extractAssegnatari.
	 */
	private List assegnatariCompetenza;
	private List assegnatariConoscenza;
	
	public DocAssegnatariElemento(List<DocDACAssegnazioni> assegnazioni) {
		this.assegnazioni = assegnazioni;
		init();
	}
	
	private void init() {
		
		// With a non-null type each call returns a new filtered list, so the removals below never
		// touch assegnazioni. If assegnazioni is null, both lists are null.
		List<DocDACAssegnazioni> competenza = getAssegnazioni(DocDACAssegnazioni.ASSEGNAZIONE_PER_COMPETENZA);
		List<DocDACAssegnazioni> conoscenza = getAssegnazioni(DocDACAssegnazioni.ASSEGNAZIONE_PER_CONOSCENZA);
		
		DocDACAssegnazioni assCarico = null;
		DocDACAssegnazioni assCaricoEreditata = null;
		
		boolean workflowAssignment = false;
		
		if (competenza != null && competenza.size() > 0) {
			
			// preferisco un'assegnazione lavorata o accettata
			for (int i = 0; i < competenza.size(); i++) {
				DocDACAssegnazioni a = competenza.get(i);
				// Only the first accepted or worked assignment is kept, in list order, separately
				// for inherited and non-inherited ones.
				if (a.isAccettata() || a.isLavorato()) {
					if (a.isEreditata()) {
						if (assCaricoEreditata == null) {
							assCaricoEreditata = a;
						}
					} else {
						if (assCarico == null) {
							assCarico = a;
						}
					}
				}
			}
			// Fallback: a held assignment found here is neither accepted nor worked.
			// workflowAssignment then makes extractAssegnatari skip its holder pass for the
			// competence list.
			if (assCarico == null) {
				// se nessuna è lavorata o accettata, prendo la prima non ereditata
				for (int i = 0; i < competenza.size(); i++) {
					DocDACAssegnazioni a = competenza.get(i);
					if (!a.isEreditata()) {
						assCarico = a;
						workflowAssignment = true;
						break;
					}
				}				
			}

		}

		if (assCarico != null) {
			mittente = assCarico.getAssegnatario();
			// l'assegnazione in carico accettata o lavorata viene rimossa dalle correnti,
			// a meno che non abbia un'assegnazione di origine
			if ((assCarico.isAccettata() || assCarico.isLavorato()) && assCarico.getAssegnazioneOri() == null) {
				competenza.remove(assCarico);
			}
		
		}

		if (assCaricoEreditata != null) {
			mittenteEreditato = assCaricoEreditata.getAssegnatario();
			// The inherited held assignment leaves the list only when its assignee equals the
			// sender. mittenteEreditato stays set in either case.
			if (mittenteEreditato != null && mittenteEreditato.equals(mittente)) {
				competenza.remove(assCaricoEreditata);
			}
		}
		
		assegnazioniCompetenza = competenza;
		assegnazioniConoscenza = conoscenza;
		
		assegnatariCompetenza = extractAssegnatari(competenza, workflowAssignment);
		assegnatariConoscenza = extractAssegnatari(conoscenza, false);		
	}
	
	/**
	 * Builds a list without duplicates in two passes. The first pass takes the destinations of
	 * assignments in the assigned state; the second takes the holder of every assignment, unless
	 * excludeCarico is set. When an assignment has both a destination office and a destination
	 * user, the assignment itself is the entry. Otherwise the office or user object is the entry
	 * and carries the assignment as its generic data container. Returns null for a null list.
	 */
	private static List extractAssegnatari(List<DocDACAssegnazioni> assCorrenti, boolean excludeCarico) {
		
		if (assCorrenti == null) {
			return null;
		}
		
		List assegnatari = new ArrayList();
		
		// per le assegnazioni in stato "assegnata" uso come valore l'oggetto DAC di destinazione
		
		for (int i = 0; i < assCorrenti.size(); i++) {
			
			DocDACAssegnazioni a = assCorrenti.get(i);
			
			if (a.isAssegnata()) {

				if (log.isTraceEnabled()) log.trace("assegnamento #" + i + ": " + a);
				
				// se l'assegnazione ha sia ufficio che utente di destinazione,
				// uso come assegnatario proprio l'oggetto assegnazione
				CdtDACPkBaseClass destinatario = null;
				
				if (a.getUfficioDest() != null && a.getUtenteDest() != null) {
					destinatario = a;
				} else if (a.getUfficioDest() != null) {
					destinatario = a.getUfficioDest();
				} else if (a.getUtenteDest() != null) {
					destinatario = a.getUtenteDest();
				}
				
				// contains relies on equals, so an office reached by two assignments appears once,
				// carrying the first assignment as its container.
				if (destinatario != null && !assegnatari.contains(destinatario)) {
					if (log.isDebugEnabled()) log.debug("--> aggiungo [dest]: " + destinatario);
					// Only destination entries are marked updated, and DocAssegnatariRenderer
					// draws updated entries in blue with an arrow. This sets them apart from the
					// holder entries added in the second pass.
					destinatario.setUpdated();
					// se non sono io stesso, incapsulo l'oggetto assegnazione nel container
					if (!(destinatario instanceof DocDACAssegnazioni)) {
						destinatario.setGenericDataContainer(a);
					}
					assegnatari.add(destinatario);
				}
			
			}
		
		}
		
		if (excludeCarico) {
			return assegnatari;  // salto l'estrazione degli assegnatari in carico
		}
		
		// assegnatari in carico: se l'assegnazione ha sia ufficio che utente di destinazione,
		// uso il riferimento all'oggetto assegnazione originale

		for (int i = 0; i < assCorrenti.size(); i++) {	
			
			DocDACAssegnazioni a = assCorrenti.get(i);
			if (log.isTraceEnabled()) log.trace("carico #" + i + ": " + a);
			
			CdtDACPkBaseClass assegnatario = null;		
			
			// This pass uses the holder office or user, not the destination, except when both
			// destinations are set.
			if (a.getUfficioDest() != null && a.getUtenteDest() != null) {
				assegnatario = a;
			} else if (a.getUfficioCarico() != null) {
				assegnatario = a.getUfficioCarico();
			} else if (a.getUtenteCarico() != null) {
				assegnatario = a.getUtenteCarico();
			}
			
			if (assegnatario != null && !assegnatari.contains(assegnatario)) {
				if (log.isDebugEnabled()) log.debug("--> aggiungo [carico]: " + assegnatario);
				if (!(assegnatario instanceof DocDACAssegnazioni)) {
					// se non sono io stesso, incapsulo l'oggetto assegnazione nel container
					assegnatario.setGenericDataContainer(a);
				}
				assegnatari.add(assegnatario);
			}
		}
		
		return assegnatari;
	}
	
	/**
	 * Returns a new list in the original order, which is empty when nothing matches. It returns
	 * null when no assignments were given.
	 */
	public List<DocDACAssegnazioni> getAssegnazioni(Integer tipoAssegnazione) {
		
		// tipo assegnazione null vuol dire che voglio tutte quante
		if (tipoAssegnazione == null) {
			return assegnazioni;
		}
		
		if (assegnazioni == null) {
			return null;
		}
		
		List<DocDACAssegnazioni> assByType = new ArrayList<DocDACAssegnazioni>(); 
		for (int i = 0; i < assegnazioni.size(); i++) {
			DocDACAssegnazioni a = assegnazioni.get(i);
			if (tipoAssegnazione.equals(a.getTipoAssegnazione())) {
				assByType.add(a);		
			}
		}
		return assByType;
	}
	
	public List<DocDACAssegnazioni> getAssegnazioniCompetenza() {
		return assegnazioniCompetenza;
	}

	public List<DocDACAssegnazioni> getAssegnazioniConoscenza() {
		return assegnazioniConoscenza;
	}
	
	public CdtDACPkBaseClass getMittente() {
		return mittente;
	}
	
	public List getAssegnatariCompetenza() {
		return assegnatariCompetenza;
	}
	
	public List getAssegnatariConoscenza() {
		return assegnatariConoscenza;
	}
	
	public List getAssegnatariCompetenzaForUI() {
		// When assignment notes are enabled, the UI gets the filtered assignment objects
		// themselves instead of the extracted assignees.
		if (DocFlowsConfig.getConfig().isNoteAssegnazioneEnabled()) {
			return assegnazioniCompetenza;
		}
		return assegnatariCompetenza;
	}
	
	public List getAssegnatariConoscenzaForUI() {
		if (DocFlowsConfig.getConfig().isNoteAssegnazioneEnabled()) {
			return assegnazioniConoscenza;
		}
		return assegnatariConoscenza;
	}
}
