// Stand-in for the protocol register application (it.saga.pubblici.protocollo.driver.auriga.ws.getmetadatafolder); not part of this project.
package it.saga.pubblici.protocollo.driver.auriga.ws.getmetadatafolder;

import it.saga.pubblici.protocollo.driver.auriga.ws.Service;
import it.saga.pubblici.protocollo.driver.auriga.ws.ServiceResponse;

public class WSGetMetadataFolderPortBindingStub {
    public ServiceResponse serviceOperation(Service arg0) {
        return null; // STUBTODO
    }
}
