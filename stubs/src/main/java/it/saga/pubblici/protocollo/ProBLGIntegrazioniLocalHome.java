// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface ProBLGIntegrazioniLocalHome extends EJBLocalHome {
    public ProBLGIntegrazioniLocal create() throws CreateException;
}
