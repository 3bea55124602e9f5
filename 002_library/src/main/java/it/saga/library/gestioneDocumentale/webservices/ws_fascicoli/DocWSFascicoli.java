package it.saga.library.gestioneDocumentale.webservices.ws_fascicoli;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

/**
 * Client-side JAX-RPC service for the fascicoli SOAP port.
 */
public interface DocWSFascicoli extends Service {
		
	//<summary>
    //Address Service Soap
    //</summary>
	public String getDocWSFascicoliSoapAddress();
	
	//<summary>
	//Recupero PortType Soap
	//</summary>
	public DocWSFascicoliSoap_PortType getDocWSFascicoliSoap() throws ServiceException;

	//<summary>
	//Recupero PortType Soap
	//</summary>					
	public DocWSFascicoliSoap_PortType getDocWSFascicoliSoap(URL portAddress) throws ServiceException;
	
}
