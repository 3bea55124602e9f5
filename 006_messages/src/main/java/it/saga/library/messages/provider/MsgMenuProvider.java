package it.saga.library.messages.provider;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.messages.SagaException;

import java.io.Serializable;

/**
 * definisce il framework per la
 * gestione delle emissioni di messaggi
 * all'interno del client
 *
 */
public interface MsgMenuProvider extends Serializable {

	/**
	 * Restituisce la lista della voci di men&uacute;. 
	 * @return Restituisce la lista della voci di men&uacute;
	 * @throws SagaException esclusione generica
	 */
	Object[] getMenuItems() throws SagaException;

	/**
	 * Esegue l'operazione associata e richiesta 
	 * dall'utente per poi visualizzare il risultato
	 * nel frame passato.
	 * @param frame frame di destinazione del risultato
	 * @param param parametro per l'esecuzione
	 * @throws SagaException esclusione generica.
	 */
	void performMenuAction(BsfFRMBaseInternalFrame frame,
			Object param) throws SagaException;
}
