/*
 * Remote port with one operation that takes a connection string and XML input and returns a
 * string.
 */
package it.saga.library.gestioneDocumentale.webservices.suap_rt;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface DocWSSuapRT_PortType extends Remote  {
	public String inviaStimolo(String connectionString, String xmlDataIn) throws RemoteException;
}
