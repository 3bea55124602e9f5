/*
 * Wraps the email message returned after a lock change; the setter replaces it and returns this
 * for chaining.
 */
package it.saga.library.messages.email.misc;

import it.saga.library.messages.email.MsgDACEmailMessages;

import java.io.Serializable;

public class MsgSetEmailMessageLockResult
  implements Serializable
{
  private MsgDACEmailMessages   message;
  
  public MsgSetEmailMessageLockResult(MsgDACEmailMessages message)
  {
    super();
    
    this.message = message;
  }
  
  public MsgDACEmailMessages getMessage()
  {
    return message;
  }
  
  public MsgSetEmailMessageLockResult setMessage(MsgDACEmailMessages message)
  {
    this.message = message;
    
    return this;
  }
  
  
}
