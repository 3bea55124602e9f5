/*
 * Remote service with one entry point that takes string parameters and returns a string.
 */
package it.saga.library.common;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Business logic service
 */
public interface CmnBLGService extends EJBObject {

  public java.lang.String service(java.lang.String [] parameters) throws RemoteException, java.lang.Exception ;

}
