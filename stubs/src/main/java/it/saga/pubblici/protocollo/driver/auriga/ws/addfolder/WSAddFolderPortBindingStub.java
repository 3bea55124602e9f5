// Stand-in for the protocol register application (it.saga.pubblici.protocollo.driver.auriga.ws.addfolder); not part of this project.
package it.saga.pubblici.protocollo.driver.auriga.ws.addfolder;

import it.saga.pubblici.protocollo.driver.auriga.ws.AurigaPortBindingStub;
import it.saga.pubblici.protocollo.driver.auriga.ws.Service;
import it.saga.pubblici.protocollo.driver.auriga.ws.ServiceResponse;

import java.net.URL;
import java.rmi.RemoteException;

/** Client of the Auriga AddFolder service at an endpoint. */
public class WSAddFolderPortBindingStub extends AurigaPortBindingStub implements WSIAddFolder {
    public WSAddFolderPortBindingStub(URL endpoint) {
        super(endpoint);
    }

    public ServiceResponse serviceOperation(Service request) throws RemoteException {
        return call("AddFolder", request);
    }
}
