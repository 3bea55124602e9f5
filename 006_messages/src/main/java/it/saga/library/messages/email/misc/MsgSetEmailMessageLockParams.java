/*
 * Names one email message and the lock status to apply to it. Both values come from the
 * constructor and can be replaced through setters that return this, so calls can chain. The
 * message may be null, since nothing here checks it.
 */
package it.saga.library.messages.email.misc;

import it.saga.library.messages.email.MsgDACEmailMessages;

import java.io.Serializable;

public class MsgSetEmailMessageLockParams
  implements Serializable
{
  private MsgDACEmailMessages   message;
  private boolean               lockStatus;
  
  public MsgSetEmailMessageLockParams(
                                      MsgDACEmailMessages message
                                      , boolean lockStatus
                                      )
  {
    super();
    
    this.message    = message;
    this.lockStatus = lockStatus;
  }
  
  public MsgDACEmailMessages getMessage()
  {
    return message;
  }
  
  public MsgSetEmailMessageLockParams setMessage(MsgDACEmailMessages message)
  {
    this.message = message;
    
    return this;
  }
  
  public boolean isLockStatus()
  {
    return lockStatus;
  }
  
  public MsgSetEmailMessageLockParams setLockStatus(boolean lockStatus)
  {
    this.lockStatus = lockStatus;
    
    return this;
  }

}
