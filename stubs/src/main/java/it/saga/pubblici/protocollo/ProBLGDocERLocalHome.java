// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface ProBLGDocERLocalHome extends EJBLocalHome {
    public ProBLGDocERLocal create() throws CreateException;
}
