// Stand-in for the protocol register application (it.saga.pubblici.protocollo.driver.auriga.ws.addfolder); not part of this project.
package it.saga.pubblici.protocollo.driver.auriga.ws.addfolder;

import java.net.URL;

import javax.xml.rpc.ServiceException;

/** Gives the client of the Auriga AddFolder service at an endpoint. */
public class WSAddFolderServiceLocator {
    public WSIAddFolder getWSAddFolderPort(URL endpoint) throws ServiceException {
        if (endpoint == null)
            throw new ServiceException("Endpoint del servizio Auriga AddFolder non indicato");
        return new WSAddFolderPortBindingStub(endpoint);
    }
}
