package it.saga.library.messages;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;
import it.saga.library.messages.misc.MsgReadCollectionParams;
import it.saga.library.messages.misc.MsgReadCollectionResult;

import java.rmi.RemoteException;

/**
 * Comportamenti utili ad ottene e gestione i container
 */
public interface MsgBLG extends CdtBLGPkBaseClass {

	/**
	 * Salva un container e ne restituisce l'id
	 */
	public Long saveContainer(AutCFGUserSession userSession, MsgDACContainer container) throws
		RemoteException,
		SagaException;

	/**
	 * Legge un container dato il suo id
	 */
	public MsgDACContainer readContainer(AutCFGUserSession userSession, Long containerId) throws
		RemoteException,
		SagaException;

	/**
	 * Elimina un container
	 */
	public void deleteContainer(AutCFGUserSession userSession, Long containerId) throws
		RemoteException,
		SagaException;

	/**
	 * Reads a collection as described by params; every method here may throw RemoteException since
	 * it is a remote EJB interface.
	 */
	public MsgReadCollectionResult readCollection(AutCFGUserSession userSession, MsgReadCollectionParams params)
			throws
			SagaException,
			RemoteException;

}
