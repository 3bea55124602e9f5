/*
 * Pairs an email message with a flag saying whether the repair changed it. Both values are fixed
 * in the constructor and there are no setters, so a result never changes after creation.
 */
package it.saga.library.messages.email.misc;

import it.saga.library.messages.email.MsgDACEmailMessages;

import java.io.Serializable;

public class MsgRepairMessageResult
  implements Serializable
{
  private MsgDACEmailMessages   emailMessage;
  private boolean               changed;
  
  public MsgRepairMessageResult(
                                MsgDACEmailMessages emailMessage
                                , boolean changed
                                )
  {
    super();
    
    this.emailMessage = emailMessage;
    this.changed      = changed;
  }
  
  public MsgDACEmailMessages getEmailMessage()
  {
    return emailMessage;
  }
  
  public boolean isChanged()
  {
    return changed;
  }

}
