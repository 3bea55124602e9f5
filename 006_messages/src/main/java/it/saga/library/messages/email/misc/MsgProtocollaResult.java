/*
 * Carries the outcome of a protocol-registration request: an array of Result entries, each with
 * email messages, an optional protocol template, a Status, a message container and notes, plus an
 * optional explicit processed count. As in the request class, the single-value accessors read and
 * write only results[0], and their setters first create it through enforceMinOneItem.
 * getEmailMessages, getProtocollatiCount and getProcessedCount instead walk every Result and skip
 * null entries. The int-taking constructors and setProcessedCount fix processedCount. The Result[]
 * constructor leaves it null, so the count is then worked out from the results.
 */
package it.saga.library.messages.email.misc;

import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.email.MsgDACEmailMessages;
import it.saga.pubblici.protocollo.ProDACProtocollo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MsgProtocollaResult
  implements Serializable
{
  /**
   * Four outcome states. The I_ codes are public so a status can travel as an int and come back
   * through getStatus.
   */
  public static class Status
    implements Serializable
  {
    public static final int I_UNPROCESSED                 = 0;
    public static final int I_PROCESSED                   = 1;
    public static final int I_REQUEST_TEMPLATE            = 2;
    public static final int I_REQUEST_FULL_MANUAL         = 3;
    
    public static final Status UNPROCESSED                  = new Status(I_UNPROCESSED);
    public static final Status PROCESSED                    = new Status(I_PROCESSED);
    public static final Status REQUEST_TEMPLATE             = new Status(I_REQUEST_TEMPLATE);
    public static final Status REQUEST_FULL_MANUAL          = new Status(I_REQUEST_FULL_MANUAL);
    
    private int status;
    
    private Status(int status)
    {
      this.status = status;
    }
    
    public boolean isUnprocessed()
    {
      return status == I_UNPROCESSED;
    }
    
    public boolean isProcessed()
    {
      return status == I_PROCESSED;
    }

    public boolean isRequestTemplate()
    {
      return status == I_REQUEST_TEMPLATE;
    }

    
    public boolean isRequestFullManual()
    {
      return status == I_REQUEST_FULL_MANUAL;
    }

    /**
     * Compares codes, so a deserialized Status still equals its constant.
     */
    @Override
    public boolean equals(Object otherObj)
    {
      if(otherObj == null) return false;
      if(otherObj == this) return true;
      if(!(otherObj instanceof Status)) return false;
      
      return ((Status)otherObj).status == status;
    }
    
    /**
     * Maps a code back to the shared constant. An unknown code, such as 7, falls to UNPROCESSED
     * instead of failing.
     */
    public static Status getStatus(int status)
    {
      switch(status)
      {
      case I_UNPROCESSED:
        return UNPROCESSED;
      case I_PROCESSED:
        return PROCESSED;
      case I_REQUEST_TEMPLATE:
        return REQUEST_TEMPLATE;
      case I_REQUEST_FULL_MANUAL:
        return REQUEST_FULL_MANUAL;
      default:
        return UNPROCESSED;
      }
    }
    
  }
  
  public static class Result
    implements Serializable
  {
    private List<MsgDACEmailMessages>  emailMessages;
    private ProDACProtocollo           protocolloTemplate; // o senza template!!!
    private Status                     status;
    
    private MsgDACContainer            messages;
    /**
     * Not set by the constructor, so it is null until setStatusNotes is called.
     */
    private String                     statusNotes;
    
    public Result(
                  List<MsgDACEmailMessages>  emailMessages
                , ProDACProtocollo           protocolloTemplate
                , Status                     status
                , MsgDACContainer            messages
                )
    {
      super();
      
      this.emailMessages      = emailMessages;
      this.protocolloTemplate = protocolloTemplate;
      this.status = status;
      this.messages = messages;
    }
    
    /**
     * Returns null for both a null list and an empty list.
     */
    public MsgDACEmailMessages getFirstEmailMessage()
    {
      return (emailMessages != null && emailMessages.size() > 0) ? emailMessages.get(0) : null;
    }

    public List<MsgDACEmailMessages> getEmailMessages()
    {
      return emailMessages;
    }
    
    public void setEmailMessages(List<MsgDACEmailMessages> emailMessages)
    {
      this.emailMessages = emailMessages;
    }
    
    public ProDACProtocollo getProtocolloTemplate()
    {
      return protocolloTemplate;
    }
    
    public void setProtocolloTemplate(ProDACProtocollo protocolloTemplate)
    {
      this.protocolloTemplate = protocolloTemplate;
    }

    public Status getStatus()
    {
      return status;
    }

    public void setStatus(Status status)
    {
      this.status = status;
    }

    public MsgDACContainer getMessages()
    {
      return messages;
    }

    public void setMessages(MsgDACContainer messages)
    {
      this.messages = messages;
    }

    
    public String getStatusNotes()
    {
      return statusNotes;
    }

    public void setStatusNotes(String statusNotes)
    {
      this.statusNotes = statusNotes;
    }
    
  }
  
  private Result[]   results;
  private Integer    processedCount;
  
  /**
   * Builds one Result with no messages and the given status. The count is boxed and stored, so
   * getProcessedCount returns it as is; for example, (PROCESSED, 3) reports 3.
   */
  public MsgProtocollaResult(Status status, int processedCount)
  {
    this(
          new Result[]{new Result((List<MsgDACEmailMessages>)null, (ProDACProtocollo)null, status, null)}
        , (Integer)processedCount
        );
  }
  
  public MsgProtocollaResult(
                             List<MsgDACEmailMessages> emailMessages
                             , ProDACProtocollo        protocolloTemplate
                             , Status                  status
                             , MsgDACContainer         messages
                             , int                     processedCount
                             )
  {
    this(
          new Result[]{new Result(emailMessages, protocolloTemplate, status, messages)}
        , (Integer)processedCount
        );
  }
  
  /**
   * processedCount stays null here, so getProcessedCount works it out from the results.
   */
  public MsgProtocollaResult(Result[] results)
  {
    this(
         results
         , null
         );
  }
  
  private MsgProtocollaResult(Result[] results, Integer processedCount)
  {
    super();
    
    this.results        = results;
    this.processedCount = processedCount;
  }

  /**
   * Same scheme as the request class. The Result it creates has a null Status, so getStatus
   * returns null and isProcessed false until a status is set.
   */
  private void enforceMinOneItem()
  {
    if(results == null || results.length == 0)
      results = new Result[] {new Result((List<MsgDACEmailMessages>)null, (ProDACProtocollo)null, (Status)null, (MsgDACContainer) null)};
    else
      if(results[0] == null)
        results[0] = new Result((List<MsgDACEmailMessages>)null, (ProDACProtocollo)null, (Status)null, (MsgDACContainer) null);
  }
  
  public MsgDACEmailMessages getFirstEmailMessage()
  {
    return (results != null && results.length > 0 && results[0] != null) ? results[0].getFirstEmailMessage() : null;
  }

  /**
   * Joins the message lists of all results in order, skipping null results, null lists and null
   * elements, and drops repeats found by List.contains, which uses equals. For example, [a,b] and
   * [b,c] give [a,b,c]. Always returns a new list, empty when there is nothing to add.
   */
  public List<MsgDACEmailMessages> getEmailMessages()
  {
    ArrayList<MsgDACEmailMessages>   result = new ArrayList<MsgDACEmailMessages>();
    
    if(results != null)
    {
      for(int c=0; c<results.length; c++)
      {
        List<MsgDACEmailMessages> sub = (results[c] != null) ? results[c].getEmailMessages() : null;
        
        if(sub != null)
        {
          for(int j=0; j<sub.size(); j++)
          {
            MsgDACEmailMessages m = sub.get(j);
            
            if(m != null && !result.contains(m))
              result.add(m);
          }
        }
      }
    }
    
    return result;
  }

  
  /**
   * Replaces the list of results[0] only; other results keep their messages.
   */
  public MsgProtocollaResult seEmailMessages(List<MsgDACEmailMessages> emailMessages)
  {
    enforceMinOneItem();
    results[0].setEmailMessages(emailMessages);
    
    return this;
  }
  
  public ProDACProtocollo getProtocolloTemplate()
  {
    return (results != null && results.length > 0 && results[0] != null) ? results[0].getProtocolloTemplate() : null;
  }
  
  public MsgProtocollaResult setProtocolloTemplate(ProDACProtocollo protocolloTemplate)
  {
    enforceMinOneItem();
    results[0].setProtocolloTemplate(protocolloTemplate);
    
    return this;
  }
  
  public Status getStatus()
  {
    return (results != null && results.length > 0 && results[0] != null) ? results[0].getStatus() : null;
  }
  
  public MsgProtocollaResult setStatus(Status status)
  {
    enforceMinOneItem();
    // A null status is stored as UNPROCESSED.
    results[0].setStatus((status != null) ? status : Status.UNPROCESSED);
    
    return this;
  }
  
  /**
   * Looks only at the first result; false when it is missing or has no status.
   */
  public boolean isProcessed()
  {
    return (results != null && results.length > 0 && results[0] != null && results[0].getStatus() != null) ? results[0].getStatus().isProcessed() : false;
  }
  
  /**
   * Can set only PROCESSED or UNPROCESSED; the two REQUEST states need setStatus.
   */
  public MsgProtocollaResult setProcessed(boolean processed)
  {
    enforceMinOneItem();
    results[0].setStatus(processed ? Status.PROCESSED : Status.UNPROCESSED);
    
    return this;
  }

  public MsgDACContainer getMessages()
  {
    return (results != null && results.length > 0 && results[0] != null) ? results[0].getMessages() : null;
  }

  public MsgProtocollaResult setMessages(MsgDACContainer messages)
  {
    enforceMinOneItem();
    results[0].setMessages(messages);
    
    return this;
  }
  
  
  /**
   * Counts, across PROCESSED results only, the messages whose getProtocollazione is non-null. No
   * repeats are removed, unlike in getEmailMessages. For example, PROCESSED [a set, b null] plus
   * REQUEST_TEMPLATE [c set] gives 1.
   */
  public int getProtocollatiCount()
  {
    int   result = 0;
    
    if(results != null)
    {
      for(int c=0; c<results.length; c++)
        if(results[c] != null && results[c].getStatus() != null && results[c].getStatus().isProcessed())
        {
          List<MsgDACEmailMessages>   msgs = results[c].getEmailMessages(); 
          
          if(msgs != null)
            for(int j=0; j<msgs.size(); j++)
              result += (msgs.get(j) != null && msgs.get(j).getProtocollazione() != null) ? 1 : 0;
        }
    }
    
    return result;
  }

  /**
   * An explicit count wins. Otherwise it sums the list sizes of PROCESSED results, with null
   * elements and repeats counted; for example, PROCESSED [a,b] and UNPROCESSED [c] give 2.
   */
  public int getProcessedCount()
  {    
    if(processedCount != null)
      return processedCount;
    else
    {
      int   result = 0;
      
      if(results != null)
      {
        for(int c=0; c<results.length; c++)
          if(results[c] != null && results[c].getStatus() != null)
            result += results[c].getStatus().isProcessed() ? ((results[c].getEmailMessages() != null) ? results[c].getEmailMessages().size() : 0) : 0;
      }
      
      return result;
    }
  }

  /**
   * Once set, the computed path is never used again, because an int cannot put the field back to
   * null.
   */
  public MsgProtocollaResult setProcessedCount(int processedCount)
  {
    this.processedCount = processedCount;
    
    return this;
  }

  
  public String getStatusNotes()
  {
    return (results != null && results.length > 0 && results[0] != null) ? results[0].getStatusNotes() : null;
  }
  
  public MsgProtocollaResult setStatusNotes(String statusNotes)
  {
    enforceMinOneItem();
    results[0].setStatusNotes(statusNotes);
    
    return this;
  }
  
  public Result[] getResults()
  {
    // Returns the internal array, not a copy.
    return results;
  }
  
}
