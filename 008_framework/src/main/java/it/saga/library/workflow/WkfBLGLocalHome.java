/*
 * Local EJB home whose create() yields the WkfBLGLocal service view.
 */
package it.saga.library.workflow;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface WkfBLGLocalHome extends EJBLocalHome {
    public WkfBLGLocal create() throws CreateException;
}
