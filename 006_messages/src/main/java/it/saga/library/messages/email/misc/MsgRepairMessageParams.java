package it.saga.library.messages.email.misc;

import it.saga.library.messages.SagaException;
import it.saga.library.messages.email.MsgDACEmailMessages;

import java.io.Serializable;

/**
 * Repair options for a single email message; both repairs are on by default.
 */
public class MsgRepairMessageParams
  implements Serializable
{
  private MsgDACEmailMessages   emailMessage;
  private boolean               repairSender = true;
  private boolean               repairDigest = true;
  
  public MsgRepairMessageParams(MsgDACEmailMessages emailMessage)
  {
    super();
    
    this.emailMessage = emailMessage;
  }
  
  public MsgDACEmailMessages getEmailMessage()
  {
    return emailMessage;
  }
  
  public MsgRepairMessageParams setEmailMessage(MsgDACEmailMessages emailMessage)
  {
    this.emailMessage = emailMessage;
    
    return this;
  }

  /**
   * Indica se debba essere riparato il campo funzionario
   * che ha trasmesso l'email. Il parametro è attivo
   * (true) di default. 
   */
  public boolean isRepairSender()
  {
    return repairSender;
  }
  
  /**
   * Indica se debba essere riparato il campo funzionario
   * che ha trasmesso l'email.
   * 
   * @param   repairSender    Il nuovo valore. Il valore
   *                          iniziale è true.
   */
  public MsgRepairMessageParams setRepairSender(boolean repairSender)
  {
    this.repairSender = repairSender;
    
    return this;
  }
  
  /**
   * Indica se debba essere riparato il digest
   * dell'email. Il parametro è attivo
   * (true) di default. 
   */
  public boolean isRepairDigest()
  {
    return repairDigest;
  }
  
  /**
   * Indica se debba essere riparato il digest
   * dell'email.
   * 
   * @param   repairDigest    Il nuovo valore. Il valore
   *                          iniziale è true.
   */
  public MsgRepairMessageParams setRepairDigest(boolean repairDigest)
  {
    this.repairDigest = repairDigest;
    
    return this;
  }
  
  public MsgRepairMessageParams setRepairAll(boolean value)
  {
    this.repairSender = value;
    this.repairDigest = value;
    
    return this;
  }
  
  /**
   * Copies only the repair flags from the account parameters; raPars must not be null. The
   * account's criteria and id are not carried over.
   */
  public static MsgRepairMessageParams newFrom(
                                               MsgDACEmailMessages emailMessage
                                               , MsgRepairAccountParams raPars
                                               )
    throws SagaException
  {
    MsgRepairMessageParams    result = new MsgRepairMessageParams(emailMessage);
    
    result.setRepairSender(raPars.isRepairSender());
    result.setRepairDigest(raPars.isRepairDigest());
    
    return result;
  }

}
