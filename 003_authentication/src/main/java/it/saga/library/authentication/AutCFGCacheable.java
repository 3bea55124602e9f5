/*
 * Types that initialize themselves from a user session, failing with AutEXCSessionException.
 */
package it.saga.library.authentication;

public interface AutCFGCacheable {
  void initialize(AutCFGUserSession userSession) throws AutEXCSessionException;
}
