/*
 * SOAP binding that passes each inviaStimolo call straight to a new DocWSSuapRT and returns its
 * string result unchanged.
 */
package it.saga.library.gestioneDocumentale.webservices.suap_rt;

import it.saga.library.gestioneDocumentale.webservices.DocWSSuapRT;

import java.rmi.RemoteException;

public class DocWSSuapRTSoapBindingImpl implements DocWSSuapRT_PortType {

	@Override
	public String inviaStimolo(String connectionString, String xmlDataIn) throws RemoteException {
		return new DocWSSuapRT().inviaStimolo(connectionString, xmlDataIn);
	}

}
