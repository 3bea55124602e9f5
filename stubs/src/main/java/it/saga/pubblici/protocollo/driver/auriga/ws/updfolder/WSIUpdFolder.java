// Stand-in for the protocol register application (it.saga.pubblici.protocollo.driver.auriga.ws.updfolder); not part of this project.
package it.saga.pubblici.protocollo.driver.auriga.ws.updfolder;

import it.saga.pubblici.protocollo.driver.auriga.ws.Service;
import it.saga.pubblici.protocollo.driver.auriga.ws.ServiceResponse;

import java.rmi.Remote;
import java.rmi.RemoteException;

/** The Auriga UpdFolder service. */
public interface WSIUpdFolder extends Remote {
    ServiceResponse serviceOperation(Service request) throws RemoteException;
}
