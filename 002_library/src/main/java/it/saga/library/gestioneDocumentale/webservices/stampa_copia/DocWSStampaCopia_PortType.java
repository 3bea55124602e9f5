/*
 * Remote port with one string operation, which takes a filter string plus the administration and
 * AOO codes.
 */
package it.saga.library.gestioneDocumentale.webservices.stampa_copia;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface DocWSStampaCopia_PortType extends Remote {
	
	public String stampaCopia(String filtroDocumentoIn,
			String codiceAmministrazione,
			String codiceAOO) throws RemoteException;
	
}
