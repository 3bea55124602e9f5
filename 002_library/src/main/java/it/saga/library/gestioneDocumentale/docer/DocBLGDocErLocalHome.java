/*
 * Local EJB home whose create() returns the DocBLGDocErLocal interface or throws CreateException.
 */
package it.saga.library.gestioneDocumentale.docer;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface DocBLGDocErLocalHome extends EJBLocalHome {
    public DocBLGDocErLocal create() throws CreateException;

}
