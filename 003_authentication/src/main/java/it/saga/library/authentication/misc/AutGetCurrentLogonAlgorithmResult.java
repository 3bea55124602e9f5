/*
 * Serializable reply that wraps the logon algorithm given at construction; with no setter, the
 * reference stays fixed.
 */
package it.saga.library.authentication.misc;

import it.saga.library.authentication.logonalgorithms.AutLogonAlgorithm;

import java.io.Serializable;

public class AutGetCurrentLogonAlgorithmResult
implements Serializable {
  /* Ctors */
  public AutGetCurrentLogonAlgorithmResult(AutLogonAlgorithm logonAlgorithm) {
    this.logonAlgorithm = logonAlgorithm;
  }


  /* Accessors */
  private AutLogonAlgorithm logonAlgorithm;

  public AutLogonAlgorithm getLogonAlgorithm() { return logonAlgorithm; }

}
