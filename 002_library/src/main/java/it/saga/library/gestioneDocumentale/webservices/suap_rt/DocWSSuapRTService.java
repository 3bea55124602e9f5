/*
 * JAX-RPC service contract for the SUAP RT endpoint. It gives the endpoint address and looks up
 * the port, at the default address or at a given URL.
 */
package it.saga.library.gestioneDocumentale.webservices.suap_rt;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface DocWSSuapRTService extends Service {
    public String getDocWSSuapRTAddress();

    public DocWSSuapRT_PortType getDocWSSuapRT() throws ServiceException;

    public DocWSSuapRT_PortType getDocWSSuapRT(URL portAddress) throws ServiceException;
}
