/*
 * Serializable outcome of a disable-account request, holding one boolean fixed at construction.
 */
package it.saga.library.authentication.misc;

import java.io.Serializable;

public class AutDisableAccountResult
implements Serializable {
  /* Ctors */
  public AutDisableAccountResult(boolean result) {
    this.result = result;
  }


  /* Accessors */
  private boolean result;

  public boolean isResult() { return result; }

}
