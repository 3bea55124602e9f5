/*
 * Wraps one assignee, which can be an office, a user or an assignment, and answers office, user
 * and note queries the same way for all three. An assignment yields its destination office and
 * destination user. A bare office or user yields itself for its own kind and null for the other.
 * Notes come only from an assignment.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

import java.io.Serializable;

/**
 * Bean che rappresenta un assegnatario, che può essere un ufficio dell'organigramma,
 * un utente o un'assegnazione.
 *
 */

public class DocAssegnatario implements Serializable {

	private Object assegnatario;  // può essere un OrgDACOrganigramma, un UtrDACUtentiruoli o un DocDACAssegnazioni
	
	public DocAssegnatario(Object assegnatario) {
		setAssegnatario(assegnatario);
	}
	
	public void setAssegnatario(Object assegnatario) {
		// Any other type is rejected both at construction and on every later set. Null is
		// accepted, and then every getter returns null and toString returns an empty string.
		if (assegnatario != null && !(assegnatario instanceof OrgDACOrganigramma) 
				&& !(assegnatario instanceof UtrDACUtentiruoli)
				&& !(assegnatario instanceof DocDACAssegnazioni)) {
			throw new IllegalArgumentException("l'assegnatario deve essere un ufficio, un utente" + 
					" o un'assegnazione. tipo: " + assegnatario.getClass().getName());
		}
		this.assegnatario = assegnatario;
	}
	
	public OrgDACOrganigramma getUfficio() {
		if (assegnatario instanceof OrgDACOrganigramma) {
			return (OrgDACOrganigramma)assegnatario;
		} else if (assegnatario instanceof DocDACAssegnazioni) {
			return ((DocDACAssegnazioni)assegnatario).getUfficioDest();
		}
		return null;
	}
	
	public UtrDACUtentiruoli getUtente() {
		if (assegnatario instanceof UtrDACUtentiruoli) {
			return (UtrDACUtentiruoli)assegnatario;
		} else if (assegnatario instanceof DocDACAssegnazioni) {
			return ((DocDACAssegnazioni)assegnatario).getUtenteDest();
		}
		return null;
	}
	
	public String getNote() {
		if (assegnatario instanceof DocDACAssegnazioni) {
			return ((DocDACAssegnazioni)assegnatario).getNote();
		}
		return null;
	}

	public String getNoteTodo() {
		if (assegnatario instanceof DocDACAssegnazioni) {
			return ((DocDACAssegnazioni)assegnatario).getNoteTodo();
		}
		return null;
	}
	
	@Override
	public String toString() {
		if (assegnatario == null) {
			return "";
		}
		return assegnatario.toString();
	}
	
	/**
	 * The three kind checks exclude each other. An assignment with both destinations counts as
	 * office-plus-user. An assignment with neither destination, or a null assignee, makes all
	 * three false.
	 */
	public boolean isAssegnatarioUfficio() {
		return (getUfficio() != null && getUtente() == null);
	}
	
	public boolean isAssegnatarioUtenteUfficio() {
		return (getUfficio() != null && getUtente() != null);
	}
	
	public boolean isAssegnatarioUtente() {
		return (getUfficio() == null && getUtente() != null);		
	}
}
