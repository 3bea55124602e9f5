// Stand-in for the protocol register application (it.saga.pubblici.protocollo.driver.auriga.ws.updfolder); not part of this project.
package it.saga.pubblici.protocollo.driver.auriga.ws.updfolder;

import it.saga.pubblici.protocollo.driver.auriga.ws.Service;
import it.saga.pubblici.protocollo.driver.auriga.ws.ServiceResponse;

public class WSUpdFolderPortBindingStub {
    public ServiceResponse serviceOperation(Service arg0) {
        return null; // STUBTODO
    }
}
