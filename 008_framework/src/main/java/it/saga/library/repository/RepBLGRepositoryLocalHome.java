/*
 * Local EJB home; callers inside the server use it to get the repository bean's local interface.
 */
package it.saga.library.repository;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface RepBLGRepositoryLocalHome extends EJBLocalHome {

    public RepBLGRepositoryLocal create() throws CreateException;
}
