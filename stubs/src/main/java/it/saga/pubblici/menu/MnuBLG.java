// Stand-in for the suite menu and host desktop application (it.saga.pubblici.menu); not part of this project.
package it.saga.pubblici.menu;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/** Remote interface of the host's server side. */
public interface MnuBLG extends EJBObject {
    /** The server's JVM properties, one per line. */
    String readSystemInfos() throws RemoteException;
}
