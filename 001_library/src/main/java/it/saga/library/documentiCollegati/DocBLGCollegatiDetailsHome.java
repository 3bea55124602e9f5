/*
 * EJB home interface whose create() yields a remote DocBLGCollegatiDetails instance.
 */
package it.saga.library.documentiCollegati;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface DocBLGCollegatiDetailsHome extends EJBHome
{
    public DocBLGCollegatiDetails create() throws RemoteException, CreateException;
}
