/*
 * Serializable, immutable result of a send, holding the number sent, the SMS record and a
 * container of messages.
 */
package it.saga.library.messages.sms.misc;

import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.sms.dacs.MsgDACSMS;

import java.io.Serializable;

public class MsgSendSMSResult implements Serializable {
  private long sentCount;
  private MsgDACSMS sms;
  private MsgDACContainer messages;

  /**
   * Delegates with a null SMS, so getSMS returns null for results built this way.
   */
  @Deprecated
  public MsgSendSMSResult(long sentCount, MsgDACContainer messages) {
    this(null,sentCount,messages);
  }
  public MsgSendSMSResult(MsgDACSMS sms, long sentCount, MsgDACContainer messages) {
    this.sms=sms;
    this.sentCount=sentCount;
    this.messages=messages;
  }
  public MsgDACSMS getSMS() {
    return sms;
  }
  public long getSentCount() {
    return sentCount;
  }
  public MsgDACContainer getMessages() {
    return messages;
  }
}
