/*
 * Represents one module entry, identified by an id and carrying a description, and resolves
 * entries through the service returned by DocService.getBLGPratiche. fromNome looks up one entry
 * by id, and getValues fetches the full list. getComboBoxElements turns that list into combo-box
 * items through toComboBoxItem. Ids compare without regard to letter case in equals, isA and
 * SortComparator, and the static NOT_AVAILABLE entry stands for an undefined module.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.controls.CtlComboBoxStringItem;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocSuapRTModuli implements Serializable {
	private static final Log log = Log.getLog(DocSuapRTModuli.class);
	
	/**
	 * Keys are the trimmed, lower-cased id, and entries are added only by the private constructor
	 * when addToTable is true.
	 */
	private static Map<String, DocSuapRTModuli> table = new HashMap<String, DocSuapRTModuli>();
	
	private static final String NOT_AVAILABLE_ID = "N.A.";
	public static final DocSuapRTModuli NOT_AVAILABLE = new DocSuapRTModuli(NOT_AVAILABLE_ID, "Non definito", false);

	private String id;
	private String descrizione;
	
	public DocSuapRTModuli(String id, String descrizione) {
		this(id, descrizione, false);
	}

	private DocSuapRTModuli(String id, String descrizione, boolean addToTable) {
		this.id = id;
		this.descrizione = descrizione;
		
		if (addToTable)
			table.put(id.trim().toLowerCase(), this);
	}
	
	/**
	 * Returns null for a null id; otherwise it asks the service. If nothing is found and
	 * createIfNotFound is true, it builds a placeholder whose description equals its id, so id
	 * "X9" gives toString "X9 [X9]". A RemoteException is rethrown as SagaException.
	 */
	public static DocSuapRTModuli fromNome(AutCFGUserSession session, String id, boolean createIfNotFound) throws SagaException {
		if (id == null)
			return null;
		else {
			try {
				DocSuapRTModuli modulo = DocService.getBLGPratiche().getEndoprocedimentoSuapRTFromId(session, id); 						
						
				if (modulo == null && createIfNotFound) {
					modulo = new DocSuapRTModuli(id, id);
				}
				
				return modulo;
			} catch (RemoteException re) {
				throw MsgUtils.toSagaException(re);
			}
		}
	}
	
	/**
	 * Compares ids ignoring case, so "abc" equals "ABC"; an instance with a null id equals
	 * nothing.
	 */
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		else
			return id != null && id.equalsIgnoreCase(((DocSuapRTModuli) obj).id);
	}
	
	public int hashCode() {
		return id != null ? id.hashCode() : 0;
	}
	
	/**
	 * Prefix test after both sides are trimmed and lower-cased. With id "SCIA", the input "
	 * scia-01" matches because "scia-01" starts with "scia".
	 */
	public boolean isA(String idModulo) {
		if (idModulo == null)
			return false;
		else
			return idModulo.trim().toLowerCase().startsWith(id.trim().toLowerCase());
	}
	
	public boolean isA(DocSuapRTModuli modulo) {
		if (modulo == null)
			return false;
		else
			return equals(modulo);
	}
	
	public static List<DocSuapRTModuli> getEmbeddedValues() throws SagaException {	
		// Returns a new list, so changes made to it leave the table untouched.
		return new ArrayList<DocSuapRTModuli>(table.values());
	}
	
	public static List<DocSuapRTModuli> getValues(AutCFGUserSession session) throws SagaException {
		try {
			return DocService.getBLGPratiche().getEndoprocedimentiSuapRT(session);
		} catch (RemoteException re) {
			throw MsgUtils.toSagaException(re);
		}
	}
	
	public static CtlComboBoxElement[] getComboBoxElements(AutCFGUserSession session) throws SagaException {
		List<CtlComboBoxElement> result = new ArrayList<CtlComboBoxElement>();
		
		List<DocSuapRTModuli> values = getValues(session);
		for (DocSuapRTModuli value : values) {
			CtlComboBoxStringItem item = value.toComboBoxItem();
			result.add(item);
		}
		
		return result.toArray(new CtlComboBoxElement[result.size()]);
	}
	
	/**
	 * The label is "id - descrizione", except for entries equal to NOT_AVAILABLE, which show only
	 * their description. For example, id "A1" with description "Foo" gives label "A1 - Foo" and
	 * tooltip "<html><b>A1</b> - Foo</html>".
	 */
	public CtlComboBoxStringItem toComboBoxItem() {
		String des = "";
		if (!isA(NOT_AVAILABLE))
			des += getId() + " - ";
		des += getDescrizione();
		CtlComboBoxStringItem item = new CtlComboBoxStringItem(getId(), des);
		String tooltip = "<html><b>" + getId() + "</b> - " + getDescrizione() + "</html>";
		item.setTooltipValue(tooltip);
		return item;
	}
	
	public String toString() {
		return descrizione + " [" + id + "]";
	}
	
	public static class SortComparator implements Comparator<DocSuapRTModuli> {
		/**
		 * Orders by id ignoring letter case, so "b2" sorts after "A1".
		 */
		public int compare(DocSuapRTModuli obj1, DocSuapRTModuli obj2) {
			return obj1.getId().compareToIgnoreCase(obj2.getId());
		}
	}

	/**
	 * @param id the id to set
	 */
	public DocSuapRTModuli setId(String id) {
		this.id = id;
		return this;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param descrizione the descrizione to set
	 */
	public DocSuapRTModuli setDescrizione(String descrizione) {
		this.descrizione = descrizione;
		return this;
	}

	/**
	 * @return the descrizione
	 */
	public String getDescrizione() {
		return descrizione;
	}
}
