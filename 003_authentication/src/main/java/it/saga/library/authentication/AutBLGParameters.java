/*
 * Declares the remote interface for reading and writing parameters named by an owner and a
 * property name. The level they apply to is given either as an int scope or as a UtrDACUtentiruoli
 * role. Single values are handled by overloads of get, containsKey, put and remove. Bulk forms
 * work on descriptor arrays, and alterParameters takes removals and additions in one call. Every
 * method takes the caller's AutCFGUserSession and declares RemoteException; the key listing and
 * array methods declare SagaException, the rest AutEXCSessionException.
 */
package it.saga.library.authentication;

import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

public interface AutBLGParameters extends CdtBLGPkBaseClass {

  /**
   * The only form with neither scope nor role; here the first name is called ownerName.
   */
  public AutDACParamDescriptor get(AutCFGUserSession userSession, String ownerName, String propName) throws java.rmi.RemoteException, it.saga.library.authentication.AutEXCSessionException;;

  public boolean containsKey(AutCFGUserSession userSession, String ownerName, String propName) throws java.rmi.RemoteException, it.saga.library.authentication.AutEXCSessionException;;

  /**
   * The int scope overloads take one of the AutCFGParamScope codes, 0 to 4.
   */
  public boolean containsKey(AutCFGUserSession userSession, int scope, String owner, String propName) throws java.rmi.RemoteException, it.saga.library.authentication.AutEXCSessionException;;

  public AutDACParamDescriptor get(AutCFGUserSession userSession, int scope, String owner, String propName) throws java.rmi.RemoteException, it.saga.library.authentication.AutEXCSessionException;;

  /**
   * The value is a plain Object, so the signature does not fix its stored type; the get overload
   * with propValueType lets the caller name the type it expects.
   */
  public void put(AutCFGUserSession userSession, int scope, String owner, String propName, Object propValue) throws java.rmi.RemoteException, it.saga.library.authentication.AutEXCSessionException;;

  public void remove(AutCFGUserSession userSession, int scope, String owner, String propName) throws java.rmi.RemoteException, it.saga.library.authentication.AutEXCSessionException;;

  public AutDACParamDescriptor get(AutCFGUserSession userSession, int scope, String owner, String propName, Class propValueType) throws java.rmi.RemoteException, it.saga.library.authentication.AutEXCSessionException;;

  public boolean containsKey(AutCFGUserSession userSession, UtrDACUtentiruoli userRole, String owner, String propName) throws it.saga.library.authentication.AutEXCSessionException, java.rmi.RemoteException;;

  public AutDACParamDescriptor get(AutCFGUserSession userSession, UtrDACUtentiruoli userRole, String owner, String propName) throws java.rmi.RemoteException, it.saga.library.authentication.AutEXCSessionException;;

  public void put(AutCFGUserSession userSession, UtrDACUtentiruoli userRole, String owner, String propName, Object propValue) throws java.rmi.RemoteException, it.saga.library.authentication.AutEXCSessionException;;

  public void remove(AutCFGUserSession userSession, UtrDACUtentiruoli userRole, String owner, String propName) throws it.saga.library.authentication.AutEXCSessionException, java.rmi.RemoteException;;

  /**
   * Unlike the array put and remove, this takes AutDACStringParamDescriptor arrays, one for
   * removals and one for additions.
   */
  public void alterParameters(AutCFGUserSession userSession, AutDACStringParamDescriptor[] toBeRemoved, AutDACStringParamDescriptor[] toBeAdded) throws java.rmi.RemoteException, it.saga.library.authentication.AutEXCSessionException;;

  /**
   * getKeys returns only property names for a scope or role and an owner; the array get overloads
   * below return full descriptors for the same selection.
   */
  public String[] getKeys(AutCFGUserSession userSession, int iScope, String owner) throws java.rmi.RemoteException, it.saga.library.messages.SagaException;

  public String[] getKeys(AutCFGUserSession userSession, UtrDACUtentiruoli userRole, String owner) throws java.rmi.RemoteException, it.saga.library.messages.SagaException;

  public AutDACParamDescriptor[] get(AutCFGUserSession userSession, int iScope, String owner) throws java.rmi.RemoteException, it.saga.library.messages.SagaException;

  public AutDACParamDescriptor[] get(AutCFGUserSession userSession, UtrDACUtentiruoli userRole, String owner) throws java.rmi.RemoteException, it.saga.library.messages.SagaException;

  public void put(AutCFGUserSession userSession, AutDACParamDescriptor[] descriptors) throws java.rmi.RemoteException, it.saga.library.messages.SagaException;

  public void remove(AutCFGUserSession userSession, AutDACParamDescriptor[] descriptors) throws java.rmi.RemoteException, it.saga.library.messages.SagaException;

  /**
   * Has the same arguments as the role-based get, with the owner named idOwner.
   */
  public AutDACParamDescriptor getParam(AutCFGUserSession userSession, UtrDACUtentiruoli userRole, String idOwner, String paramName) throws it.saga.library.authentication.AutEXCSessionException, java.rmi.RemoteException;

  /**
   * Adds a payAttentionToScope flag between the role and the owner; the other role-based get has
   * no such flag.
   */
  public AutDACParamDescriptor get(AutCFGUserSession userSession, UtrDACUtentiruoli userRole, boolean payAttentionToScope, String owner, String propName) throws java.rmi.RemoteException, it.saga.library.authentication.AutEXCSessionException;;

}
