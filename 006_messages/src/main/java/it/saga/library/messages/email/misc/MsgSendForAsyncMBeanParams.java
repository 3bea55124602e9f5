/*
 * Carries the nullable id of one email send record; its setter returns this so calls can chain.
 */
package it.saga.library.messages.email.misc;

import java.io.Serializable;

public class MsgSendForAsyncMBeanParams
  implements Serializable
{
  private Long     idEmailSend;
  
  public MsgSendForAsyncMBeanParams(Long idEmailSend)
  {
    super();
    
    this.idEmailSend = idEmailSend;
  }

  public Long getIdEmailSend()
  {
    return idEmailSend;
  }

  public MsgSendForAsyncMBeanParams setIdEmailSend(Long idEmailSend)
  {
    this.idEmailSend = idEmailSend;
    
    return this;
  }
  
  
  
  
}
