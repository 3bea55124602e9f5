// Stand-in for the protocol register application (it.saga.pubblici.protocollo.driver.auriga.ws.addfolder); not part of this project.
package it.saga.pubblici.protocollo.driver.auriga.ws.addfolder;

import it.saga.pubblici.protocollo.driver.auriga.ws.Service;
import it.saga.pubblici.protocollo.driver.auriga.ws.ServiceResponse;

import java.rmi.Remote;
import java.rmi.RemoteException;

/** The Auriga AddFolder service. */
public interface WSIAddFolder extends Remote {
    ServiceResponse serviceOperation(Service request) throws RemoteException;
}
