/*
 * Remote port with one operation that updates ACLs from an input string plus the administration
 * and AOO codes.
 */
package it.saga.library.gestioneDocumentale.webservices.ws_acl;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface DocWSAcl_PortType extends Remote {
	
	public String updateACL(String inputStr,
			String codiceAmministrazione,
			String codiceAOO) throws RemoteException;
	
}
