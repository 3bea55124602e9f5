// Stand-in for the protocol register application (it.saga.pubblici.protocollo.driver.auriga.ws.getmetadatafolder); not part of this project.
package it.saga.pubblici.protocollo.driver.auriga.ws.getmetadatafolder;

import java.net.URL;

import javax.xml.rpc.ServiceException;

/** Gives the client of the Auriga GetMetadataFolder service at an endpoint. */
public class WSGetMetadataFolderServiceLocator {
    public WSIGetMetadataFolder getWSGetMetadataFolderPort(URL endpoint) throws ServiceException {
        if (endpoint == null)
            throw new ServiceException("Endpoint del servizio Auriga GetMetadataFolder non indicato");
        return new WSGetMetadataFolderPortBindingStub(endpoint);
    }
}
