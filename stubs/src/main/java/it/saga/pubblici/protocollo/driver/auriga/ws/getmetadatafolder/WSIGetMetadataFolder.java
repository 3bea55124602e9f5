// Stand-in for the protocol register application (it.saga.pubblici.protocollo.driver.auriga.ws.getmetadatafolder); not part of this project.
package it.saga.pubblici.protocollo.driver.auriga.ws.getmetadatafolder;

import it.saga.pubblici.protocollo.driver.auriga.ws.Service;
import it.saga.pubblici.protocollo.driver.auriga.ws.ServiceResponse;

import java.rmi.Remote;
import java.rmi.RemoteException;

/** The Auriga GetMetadataFolder service. */
public interface WSIGetMetadataFolder extends Remote {
    ServiceResponse serviceOperation(Service request) throws RemoteException;
}
