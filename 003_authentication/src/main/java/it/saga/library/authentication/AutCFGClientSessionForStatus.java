/*
 * Tracks which side of the client/server split the running code is on, in one static shared by the
 * whole JVM. A thread whose serverCall value is TRUE sees STATUS_SERVER whatever the static holds.
 * Every predicate reads through status(), so the override applies to all of them.
 */
package it.saga.library.authentication;

public class AutCFGClientSessionForStatus {


  protected static final int STATUS_LIMBO = 0;
  protected static final int STATUS_CLIENT_UNLOGGED = 1;
  protected static final int STATUS_CLIENT_LOGGING = 2;
  protected static final int STATUS_CLIENT = 3;
  protected static final int STATUS_SERVER = 4;
  /**
   * Starts at STATUS_LIMBO and stays there until a subclass or package code assigns it.
   */
  protected static int status = STATUS_LIMBO;
  /** Set on a thread while it runs a server call (client and server share one JVM): it sees STATUS_SERVER. */
  protected static final ThreadLocal<Boolean> serverCall = new ThreadLocal<Boolean>();

  protected static int status() {
    return Boolean.TRUE.equals(serverCall.get()) ? STATUS_SERVER : status;
  }

  public static boolean isClientSide() {
    // True for the three client states 1 to 3, and false for limbo and server.
    return status() == STATUS_CLIENT_UNLOGGED || status() == STATUS_CLIENT_LOGGING || status() == STATUS_CLIENT;
  }

  public static boolean isClient() {
    return status() == STATUS_CLIENT;
  }

  public static boolean isClientLogging() {
    return status() == STATUS_CLIENT_LOGGING;
  }

  public static boolean isClientUnlogged() {
    return status() == STATUS_CLIENT_UNLOGGED;
  }

  public static boolean isLimbo() {
    return status() == STATUS_LIMBO;
  }

}
