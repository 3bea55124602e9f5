// Stand-in for the users and roles application (it.saga.pubblici.utentiruoli); not part of this project.
package it.saga.pubblici.utentiruoli;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface UtrBLGLocalHome extends EJBLocalHome {
    public UtrBLGLocal create() throws CreateException;
}
