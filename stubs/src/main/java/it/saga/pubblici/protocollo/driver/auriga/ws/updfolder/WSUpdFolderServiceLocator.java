// Stand-in for the protocol register application (it.saga.pubblici.protocollo.driver.auriga.ws.updfolder); not part of this project.
package it.saga.pubblici.protocollo.driver.auriga.ws.updfolder;

import java.net.URL;

import javax.xml.rpc.ServiceException;

/** Gives the client of the Auriga UpdFolder service at an endpoint. */
public class WSUpdFolderServiceLocator {
    public WSIUpdFolder getWSUpdFolderPort(URL endpoint) throws ServiceException {
        if (endpoint == null)
            throw new ServiceException("Endpoint del servizio Auriga UpdFolder non indicato");
        return new WSUpdFolderPortBindingStub(endpoint);
    }
}
