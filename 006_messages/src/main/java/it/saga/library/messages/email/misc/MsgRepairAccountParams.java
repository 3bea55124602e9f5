/*
 * Holds the parameters for repairing the emails of one account: the account id, an optional
 * ExpCriteria filter, and two repair flags that both start true. encode writes them as a JSON
 * string. The criteria are turned into XML with SchUtils.encodeCriteria, zipped with
 * CmnUtils.zipObject and Base64-encoded. decode undoes these steps in reverse order. Both need a
 * user session for the criteria conversion, and both wrap JSON errors in SagaException.
 */
package it.saga.library.messages.email.misc;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.base64.Base64;
import it.saga.library.common.xml.CmnXmlUtils;
import it.saga.library.expressions.ExpCriteria;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.misc.json.JSONException;
import it.saga.library.repository.misc.json.JSONObject;
import it.saga.library.search.SchUtils;

import java.io.Serializable;

import org.w3c.dom.Document;

/**
 * Parametri per la riparazione delle email del conto con
 * l'id indicato.
 */
public class MsgRepairAccountParams
  implements Serializable
{
  /**
   * Must be non-null before encode, which unboxes it with a cast to long; a null here throws
   * NullPointerException.
   */
  private Long          idAccount;
  private ExpCriteria   criteria;
  private boolean       repairSender = true;
  private boolean       repairDigest = true;
  
  
  public MsgRepairAccountParams(
                                Long idAccount
                                , ExpCriteria criteria
                                )
  {
    super();
    
    this.idAccount = idAccount;
    this.criteria  = criteria;
  }
  
  public Long getIdAccount()
  {
    return idAccount;
  }
  
  public MsgRepairAccountParams setIdAccount(Long idAccount)
  {
    this.idAccount = idAccount;
    
    return this;
  }
  
  public ExpCriteria getCriteria()
  {
    return criteria;
  }
  
  public MsgRepairAccountParams setCriteria(ExpCriteria criteria)
  {
    this.criteria = criteria;
    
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
  public MsgRepairAccountParams setRepairSender(boolean repairSender)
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
  public MsgRepairAccountParams setRepairDigest(boolean repairDigest)
  {
    this.repairDigest = repairDigest;
    
    return this;
  }
  
  /**
   * Sets both flags to the same value in one call.
   */
  public MsgRepairAccountParams setRepairAll(boolean value)
  {
    this.repairSender = value;
    this.repairDigest = value;
    
    return this;
  }
  
  
  
  /**
   * Key names must match those read in decode. The criteria key is written only when criteria is
   * non-null, and decode checks for it with has. A call with idAccount 5, no criteria and default
   * flags gives the keys idAccount 5, repairSender true and repairDigest true.
   */
  public String encode(AutCFGUserSession session)
    throws SagaException
  {
    try
    {
      JSONObject    json = new JSONObject();
      
      json.put("idAccount", (long)idAccount);
      
      if(criteria != null)
      {
        Document      document     = CmnXmlUtils.newXmlDocument();
        
        // The element built by encodeCriteria becomes the document root, so the XML string holds
        // exactly the criteria.
        document.appendChild(SchUtils.encodeCriteria(session, document, criteria));
        
        // The order of steps is XML string, then zip, then Base64 bytes, then String. decode must
        // run Base64 decode, unzip and XML load in exactly the reverse order.
        String        strCriteria  = new String(Base64.encode(CmnUtils.zipObject(
                                                                   CmnXmlUtils.writeXmlToString(document)
                                                                   )
                                                              ));
        
        json.put("criteria", strCriteria);
      }
      
      json.put("repairSender", repairSender);
      json.put("repairDigest", repairDigest);
      
      return json.toString();
    }
    catch(JSONException exc)
    {
      // Only JSONException is caught and wrapped here.
      throw new SagaException(exc);
    }
  }
  
  /**
   * Inverse of encode. A missing criteria key gives null criteria. A missing idAccount makes
   * getLong throw JSONException, which surfaces as SagaException.
   */
  public static MsgRepairAccountParams decode(
                                             AutCFGUserSession session, String serialization
                                             )
    throws SagaException
  {
    try
    {
      JSONObject    json            = new JSONObject(serialization);
      ExpCriteria   criteria        = json.has("criteria")
                                      ? SchUtils.decodeCriteria(
                                                 session
                                                 , new SchUtils.DecodeCriteriaParams(
                                                                       CmnXmlUtils.loadXmlDocument(
                                                                                         (String)CmnUtils.unzipObject(
                                                                                                                Base64.decode(json.getString("criteria").getBytes())
                                                                                                                )
                                                                                         ).getDocumentElement())
                                                 ).getCriteria()
                                      : null
                                      ;
      MsgRepairAccountParams  result          = new MsgRepairAccountParams(
                                                                    json.getLong("idAccount")
                                                                    , criteria
                                                                    );
      
      // Missing flag keys default to false here, unlike the true field defaults, so JSON without
      // them turns both repairs off. encode always writes both keys, so a round trip keeps the
      // values.
      result.setRepairSender(json.optBoolean("repairSender", false));
      result.setRepairDigest(json.optBoolean("repairDigest", false));
      
      
      return result;
    }
    catch(JSONException exc)
    {
      throw new SagaException(exc);
    }
  }
  
}
