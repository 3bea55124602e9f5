/*
 * Remote EJB home whose create() yields AutBLGAuthentication instances.
 */
package it.saga.library.authentication;

public interface AutBLGAuthenticationHome extends javax.ejb.EJBHome {
  it.saga.library.authentication.AutBLGAuthentication create() throws java.rmi.RemoteException, javax.ejb.CreateException;
}
