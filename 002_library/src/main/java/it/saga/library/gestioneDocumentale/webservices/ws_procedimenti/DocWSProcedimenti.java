/*
 * Declares the JAX-RPC service view of the procedimenti web service. A caller obtains a
 * DocWSProcedimentiSoap proxy through either the SOAP 1.2 port or the SOAP port, using the default
 * address or a supplied URL.
 */
package it.saga.library.gestioneDocumentale.webservices.ws_procedimenti;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface DocWSProcedimenti extends Service {

    public String getDocWSProcedimentiSoap12Address();

    public DocWSProcedimentiSoap getDocWSProcedimentiSoap12() throws ServiceException;

    public DocWSProcedimentiSoap getDocWSProcedimentiSoap12(URL portAddress) throws ServiceException;
    public String getDocWSProcedimentiSoapAddress();

    public DocWSProcedimentiSoap getDocWSProcedimentiSoap() throws ServiceException;

    public DocWSProcedimentiSoap getDocWSProcedimentiSoap(URL portAddress) throws ServiceException;
}
