// Stand-in for the organisation chart application (it.saga.pubblici.organigramma); not part of this project.
package it.saga.pubblici.organigramma;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface OrgBLGHome extends EJBHome {
    public OrgBLG create() throws RemoteException, CreateException;
}
