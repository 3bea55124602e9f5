/*
 * Five int scope codes, from 0 for client up through user session, user and global session to 4
 * for global.
 */
package it.saga.library.authentication;

public interface AutCFGParamScope {
  public static final int SCOPE_CLIENT = 0;
  public static final int SCOPE_USER_SESSION = 1;
  public static final int SCOPE_USER = 2;
  public static final int SCOPE_GLOBAL_SESSION = 3;
  public static final int SCOPE_GLOBAL = 4;
}
