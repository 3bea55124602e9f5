/*
 * SOAP binding that forwards updateACL unchanged to a new DocWSAcl on every call and holds no
 * state of its own.
 */
package it.saga.library.gestioneDocumentale.webservices.ws_acl;

import it.saga.library.gestioneDocumentale.webservices.DocWSAcl;

import java.rmi.RemoteException;

public class DocWSAclSoapBindingImpl implements DocWSAcl_PortType {
	
	@Override
	public String updateACL(String inputStr, String codiceAmministrazione, String codiceAOO) throws RemoteException {
		return new DocWSAcl().updateACL(inputStr, codiceAmministrazione, codiceAOO);
	}
	
}
