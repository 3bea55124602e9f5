/*
 * SOAP binding that forwards each stampaCopia call unchanged to a newly created DocWSStampaCopia
 * and returns that object's string result.
 */
package it.saga.library.gestioneDocumentale.webservices.stampa_copia;

import it.saga.library.gestioneDocumentale.webservices.DocWSStampaCopia;

import java.rmi.RemoteException;

public class DocWSStampaCopiaSoapBindingImpl implements DocWSStampaCopia_PortType{

	@Override
	public String stampaCopia(String filtroDocumentoIn, String codiceAmministrazione, String codiceAOO) throws RemoteException {
		return new DocWSStampaCopia().stampaCopia(filtroDocumentoIn, codiceAmministrazione, codiceAOO);
	}

}
