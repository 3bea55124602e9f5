/*
 * Remote business interface for the key ring of the user behind a session, obtained through
 * SecBLGKeyStoreHome.create(). Each call takes that session and may fail with SagaException or
 * RemoteException. SecDACKeyRingRecord is the record type read back.
 */
package it.saga.library.security;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;
import it.saga.library.messages.SagaException;
import it.saga.library.security.keyring.SecSecretDescriptor;

import java.rmi.RemoteException;
import java.util.List;

public interface SecBLGKeyStore extends CdtBLGPkBaseClass {

	public SecDACKeyRingRecord readCurrentUserKeyRing(AutCFGUserSession session) throws SagaException, RemoteException;
	public void updateCurrentUserKeyRing(AutCFGUserSession session, String keys) throws SagaException, RemoteException;
	public void destroyCurrentUserKeyRing(AutCFGUserSession session) throws SagaException, RemoteException;
	public List<SecSecretDescriptor> readSubscribedSecrets(AutCFGUserSession session) throws SagaException, RemoteException;
	
}
