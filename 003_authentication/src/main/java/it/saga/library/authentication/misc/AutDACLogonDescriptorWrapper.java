/*
 * Carries a logon descriptor as an opaque byte array. setLogonDescriptor zips the descriptor and
 * then encodes the bytes with the given algorithm. getLogonDescriptor reverses this, decoding and
 * then unzipping the bytes that setLogonDescriptor stored. The algorithm id is fixed at
 * construction and travels with the bytes.
 */
package it.saga.library.authentication.misc;

import it.saga.library.authentication.AutDACLogonDescriptor;
import it.saga.library.authentication.logonalgorithms.AutLogonAlgorithm;
import it.saga.library.common.CmnUtils;
import it.saga.library.messages.SagaException;

import java.io.Serializable;

public class AutDACLogonDescriptorWrapper
implements Serializable {
  /* Ctors */
  public AutDACLogonDescriptorWrapper(String logonAlgorithmId) {
    this.logonAlgorithmId = logonAlgorithmId;
  }


  /* Accessors */
  private String logonAlgorithmId;

  public String getLogonAlgorithmId() { return logonAlgorithmId; }


  /* Internals */
  private byte[] buffer;

  public AutDACLogonDescriptor getLogonDescriptor(AutLogonAlgorithm alg) throws SagaException {
    // Decodes first and then unzips, the reverse of setLogonDescriptor's order; the cast throws
    // ClassCastException if the bytes hold another type.
    byte[] buffer = alg.decode(this.buffer);
    return (AutDACLogonDescriptor)CmnUtils.unzipObject(buffer);
  }

  public AutDACLogonDescriptorWrapper setLogonDescriptor(AutDACLogonDescriptor descriptor, AutLogonAlgorithm alg) throws SagaException {
    byte[] buffer = CmnUtils.zipObject(descriptor);
    this.buffer = alg.encode(buffer);
    return this;
  }

}
