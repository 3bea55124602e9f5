package it.saga.library.gestioneDocumentale.webservices.ulisse.ws_pratiche;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

/**
 * Client-side JAX-RPC service for the pratiche SOAP port.
 */
public interface DocWSPratiche extends Service {

	/**
	 * Address dell'oggetto DocWSPraticheSoap
	 * 
	 * @return
	 */
	public String getDocWSPraticheSoapAddress();

	/**
	 * Restituisce l'istanza dell'oggetto DocWSPraticheSoap
	 * 
	 * @return instanza
	 * @throws ServiceException
	 */
	public DocWSPraticheSoap_PortType getDocWSPraticheSoap() throws ServiceException;

	/**
	 * Restituisce l'istanza dell'oggetto DocWSPraticheSoap
	 * 
	 * @param portAddress
	 * @return
	 * @throws ServiceException
	 */
	public DocWSPraticheSoap_PortType getDocWSPraticheSoap(URL portAddress) throws ServiceException;
}
