package it.saga.library.documentiCollegati.dnd;

import it.saga.library.documentiCollegati.DocCollegatiInterface;

/**
 * Contratto per i controller di schede che gestiscono i documenti collegati
 */
public interface DocDocumentiCollegatiProvider {
	/**
	 * Returns the linked-documents interface held by the form controller; may be null.
	 */
	DocCollegatiInterface getDocumentiCollegatiInterface();

	void setDocumentiCollegatiInterface(DocCollegatiInterface dci);
}
