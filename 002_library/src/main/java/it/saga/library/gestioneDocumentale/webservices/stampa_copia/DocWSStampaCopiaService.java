/*
 * Declares the JAX-RPC service contract for the stamp-copy endpoint. It gives the endpoint address
 * and looks up the port, at the default address or at a given URL.
 */
package it.saga.library.gestioneDocumentale.webservices.stampa_copia;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface DocWSStampaCopiaService extends Service {
    public String getDocWSStampaCopiaAddress();

    public DocWSStampaCopia_PortType getDocWSStampaCopia() throws ServiceException;

    public DocWSStampaCopia_PortType getDocWSStampaCopia(URL portAddress) throws ServiceException;
}
