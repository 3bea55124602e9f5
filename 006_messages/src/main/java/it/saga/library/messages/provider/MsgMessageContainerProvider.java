package it.saga.library.messages.provider;

import it.saga.library.messages.MsgDACContainer;

/**
 * Interfaccia che denota l'oggetto in grado di restituire un container di messaggi.
 *
 */
public interface MsgMessageContainerProvider {

	/**
	 * Restituisce l'oggetto contenente i messaggi.
	 * @return Restituisce l'oggetto contenente i messaggi.
	 */
	MsgDACContainer getMessageContainer();
}
