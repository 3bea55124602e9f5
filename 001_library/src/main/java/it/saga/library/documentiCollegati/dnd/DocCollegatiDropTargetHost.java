package it.saga.library.documentiCollegati.dnd;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.messages.SagaException;

import java.awt.dnd.DropTargetDragEvent;
import java.util.List;

/**
 * Contratto per gli oggetti che utilizzano un drop target per la gestione dei documenti collegati.
 */
public interface DocCollegatiDropTargetHost {
	/**
	 * restituisce la form parent
	 */
	public BsfFRMBaseInternalFrame getParentFrame();

	/**
	 * chiamato da dragEnter e dragOver
	 * 
	 * rispondere true per accettare il drag, altrimenti viene rifiutato
	 */
	public boolean acceptDrag(DropTargetDragEvent e);

	/**
	 * aggiunge i dettagli ricavati dall'oggetto dnd
	 */
	public void addDetails(DocDACCollegatiDetails[] details) throws SagaException;

	/**
	 * Returns the details already present on the target; the listener compares a dropped linked
	 * document against this list to block self-drops and duplicates. May return null.
	 */
	public List<DocDACCollegatiDetails> getDetails() throws SagaException;
}
