/*
 * Serializable holder for a driver descriptor array, returned by its getter exactly as it was
 * passed to the constructor.
 */
package it.saga.library.messages.sms.misc;

import java.io.Serializable;

public class MsgGetSMSDriverDescriptorsResult implements Serializable {
  private MsgSMSDriverDescriptor[] descriptors;
  public MsgGetSMSDriverDescriptorsResult(MsgSMSDriverDescriptor[] descriptors) {
    this.descriptors=descriptors;
  }
  public MsgSMSDriverDescriptor[] getDescriptors() {
    return descriptors;
  }
}
