/*
 * Local home that creates the shared bean of the pratiche applications.
 */
package it.saga.library.commonPratiche;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface Ap1BLGLocalHome extends EJBLocalHome {
    public Ap1BLGLocal create() throws CreateException;
}
