// Stand-in for the shared registry of persons application (it.saga.pubblici.anagrafeUnica); not part of this project.
package it.saga.pubblici.anagrafeUnica;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.messages.SagaException;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/** Saves a registry entry with its details, contacts and reference people in one go. */
public interface An1BLGAllData extends EJBObject {
    An1AllDataContainer saveAll(AutCFGUserSession session, An1AllDataContainer container) throws SagaException, RemoteException;
}
