/*
 * Remote EJB home whose create() yields AutBLGParameters instances.
 */
package it.saga.library.authentication;

public interface AutBLGParametersHome extends javax.ejb.EJBHome {
  it.saga.library.authentication.AutBLGParameters create() throws java.rmi.RemoteException, javax.ejb.CreateException;
}
