/*
 * Local home whose create() returns the DocBLGDriverLocal view of the driver bean.
 */
package it.saga.library.gestioneDocumentale.driver;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface DocBLGDriverLocalHome extends EJBLocalHome {

    public DocBLGDriverLocal create() throws CreateException;

}
