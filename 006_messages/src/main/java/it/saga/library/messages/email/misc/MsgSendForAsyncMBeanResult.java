/*
 * Reports the outcome for one send id. The first constructor records a message id and a requested
 * delay in milliseconds; the second records an exception and leaves the delay at 0 and messageId
 * null. isError, isOk and isDelayRequested all derive from these two fields, and for a delay of
 * zero or more exactly one of them is true.
 */
package it.saga.library.messages.email.misc;

import it.saga.library.messages.SagaException;

import java.io.Serializable;

public class MsgSendForAsyncMBeanResult
  implements Serializable
{
  private Long              idEmailSend;
  private String            messageId;
  private long              requestedDelayMs;
  private SagaException     exception;
  
  public MsgSendForAsyncMBeanResult(
                                    Long idEmailSend
                                    , String messageId
                                    , long requestedDelayMs
                                    )
  {
    super();
    
    this.idEmailSend      = idEmailSend;
    this.messageId        = messageId;
    this.requestedDelayMs = requestedDelayMs;
  }

  public MsgSendForAsyncMBeanResult(
                                    Long idEmailSend
                                    , SagaException exception
                                    )
  {
    super();
    
    this.idEmailSend      = idEmailSend;
    this.exception        = exception;
  }

  
  public Long getIdEmailSend()
  {
    return idEmailSend;
  }
  
  public String getMessageId()
  {
    return messageId;
  }
  
  public long getRequestedDelayMs()
  {
    return requestedDelayMs;
  }

  public SagaException getException()
  {
    return exception;
  }

  /**
   * True only with no exception and a zero delay; a negative delay makes all three checks false.
   */
  public boolean isOk()
  {
    return !isError() && requestedDelayMs == 0;
  }
  
  public boolean isDelayRequested()
  {
    return !isError() && requestedDelayMs > 0;
  }
  
  public boolean isError()
  {
    return exception != null; 
  }
  
}
