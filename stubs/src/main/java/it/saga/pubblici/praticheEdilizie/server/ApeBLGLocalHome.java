// Stand-in for the building permits application (it.saga.pubblici.praticheEdilizie.server); not part of this project.
package it.saga.pubblici.praticheEdilizie.server;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface ApeBLGLocalHome extends EJBLocalHome {
    public ApeBLGLocal create() throws CreateException;
}
