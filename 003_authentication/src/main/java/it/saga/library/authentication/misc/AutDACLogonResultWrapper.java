/*
 * Carries a logon result as an opaque byte array. setLogonResult zips the result and then encodes
 * the bytes with the given algorithm. getLogonResult reverses this, decoding and then unzipping
 * the bytes that setLogonResult stored. The algorithm id is fixed at construction and travels with
 * the bytes.
 */
package it.saga.library.authentication.misc;

import it.saga.library.authentication.AutDACLogonResult;
import it.saga.library.authentication.logonalgorithms.AutLogonAlgorithm;
import it.saga.library.common.CmnUtils;
import it.saga.library.messages.SagaException;

import java.io.Serializable;

public class AutDACLogonResultWrapper
implements Serializable {
  /* Ctors */
  public AutDACLogonResultWrapper(String logonAlgorithmId) {
    this.logonAlgorithmId = logonAlgorithmId;
  }


  /* Accessors */
  private String logonAlgorithmId;

  public String getLogonAlgorithmId() { return logonAlgorithmId; }


  /* Internals */
  private byte[] buffer;

  public AutDACLogonResult getLogonResult(AutLogonAlgorithm alg) throws SagaException {
    // Decodes before unzipping, mirroring setLogonResult; a payload of another type fails at the
    // cast.
    byte[] buffer = alg.decode(this.buffer);
    return (AutDACLogonResult)CmnUtils.unzipObject(buffer);
  }

  public AutDACLogonResultWrapper setLogonResult(AutDACLogonResult result, AutLogonAlgorithm alg) throws SagaException {
    byte[] buffer = CmnUtils.zipObject(result);
    this.buffer = alg.encode(buffer);
    return this;
  }

}
