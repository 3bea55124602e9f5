// Stand-in for the protocol register application (it.saga.pubblici.protocollo.driver.auriga.ws.getmetadatafolder); not part of this project.
package it.saga.pubblici.protocollo.driver.auriga.ws.getmetadatafolder;

import it.saga.pubblici.protocollo.driver.auriga.ws.AurigaPortBindingStub;
import it.saga.pubblici.protocollo.driver.auriga.ws.Service;
import it.saga.pubblici.protocollo.driver.auriga.ws.ServiceResponse;

import java.net.URL;
import java.rmi.RemoteException;

/** Client of the Auriga GetMetadataFolder service at an endpoint. */
public class WSGetMetadataFolderPortBindingStub extends AurigaPortBindingStub implements WSIGetMetadataFolder {
    public WSGetMetadataFolderPortBindingStub(URL endpoint) {
        super(endpoint);
    }

    public ServiceResponse serviceOperation(Service request) throws RemoteException {
        return call("GetMetadataFolder", request);
    }
}
