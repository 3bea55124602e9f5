/*
 * Names an account, an array of email message ids and a completed flag, with chaining setters.
 */
package it.saga.library.messages.email.misc;

import it.saga.library.messages.email.MsgDACEmailAccounts;

import java.io.Serializable;

public class MsgSetEmailMessagesFlagsParams
  implements Serializable
{
  private MsgDACEmailAccounts     emailAccount;
  private Long[]                  idsEmailMessages;
  /**
   * The constructor does not take it, so it starts null. Being a Boolean, it can stay null, which
   * is a separate value from false.
   */
  private Boolean                 flgCompleted;
  
  public MsgSetEmailMessagesFlagsParams(
                                         MsgDACEmailAccounts emailAccount
                                         , Long[] idsEmailMessages
                                       )
  {
    super();
    
    this.emailAccount     = emailAccount;
    this.idsEmailMessages = idsEmailMessages;
  }

  public MsgDACEmailAccounts getEmailAccount()
  {
    return emailAccount;
  }

  public MsgSetEmailMessagesFlagsParams setEmailAccount(MsgDACEmailAccounts emailAccount)
  {
    this.emailAccount = emailAccount;
    
    return this;
  }

  public Long[] getIdsEmailMessages()
  {
    return idsEmailMessages;
  }

  /**
   * Stores the array as given, so later changes the caller makes to its elements show up here.
   */
  public MsgSetEmailMessagesFlagsParams setIdsEmailMessages(Long[] idsEmailMessages)
  {
    this.idsEmailMessages = idsEmailMessages;
    
    return this;
  }

  public Boolean getFlgCompleted()
  {
    return flgCompleted;
  }

  public MsgSetEmailMessagesFlagsParams setFlgCompleted(Boolean flgCompleted)
  {
    this.flgCompleted = flgCompleted;
    
    return this;
  }
  
}
