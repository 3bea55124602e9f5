/*
 * Contract for objects that hold a user session which can be read and replaced.
 */
package it.saga.library.authentication;


public
interface AutSessionContainer {

  public abstract AutCFGUserSession getUserSession();
  public abstract void setUserSession(AutCFGUserSession session) ;

}
