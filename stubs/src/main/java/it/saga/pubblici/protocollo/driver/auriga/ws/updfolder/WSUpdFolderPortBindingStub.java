// Stand-in for the protocol register application (it.saga.pubblici.protocollo.driver.auriga.ws.updfolder); not part of this project.
package it.saga.pubblici.protocollo.driver.auriga.ws.updfolder;

import it.saga.pubblici.protocollo.driver.auriga.ws.AurigaPortBindingStub;
import it.saga.pubblici.protocollo.driver.auriga.ws.Service;
import it.saga.pubblici.protocollo.driver.auriga.ws.ServiceResponse;

import java.net.URL;
import java.rmi.RemoteException;

/** Client of the Auriga UpdFolder service at an endpoint. */
public class WSUpdFolderPortBindingStub extends AurigaPortBindingStub implements WSIUpdFolder {
    public WSUpdFolderPortBindingStub(URL endpoint) {
        super(endpoint);
    }

    public ServiceResponse serviceOperation(Service request) throws RemoteException {
        return call("UpdFolder", request);
    }
}
