/*
 * Remote business interface for session-bound security utilities: trusting certificates from a
 * host and port under a keystore password, listing trusted certificates, and loading JNLP
 * descriptors keyed by string.
 */
package it.saga.library.security;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;
import it.saga.library.messages.SagaException;
import it.saga.library.security.cert.SecCertificateDescriptor;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

public interface SecBLGUtils extends CdtBLGPkBaseClass {

	void trustCertsViaTLS(AutCFGUserSession session, String host, int port, char[] keystorePassword) throws SagaException, RemoteException;
	List<SecCertificateDescriptor> listTrustedCerts(AutCFGUserSession session, char [] password) throws SagaException, RemoteException;
	
	/**
	 * Declares the narrower SecSecurityException, a SagaException subclass, instead of
	 * SagaException.
	 */
	Map<String, SecJnlpDescriptor> loadMainJnlps(AutCFGUserSession session) throws SecSecurityException, RemoteException;
}
