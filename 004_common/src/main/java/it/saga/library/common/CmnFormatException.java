/*
 * Checked exception with no extra state, built bare, with a message, or with message and cause.
 */
package it.saga.library.common;

public class CmnFormatException extends Exception {

  public CmnFormatException () {
  }

  public CmnFormatException (String message) {
    super(message);
  }
  
  public CmnFormatException (String message, Throwable cause) {
    super(message, cause);
  }
}
