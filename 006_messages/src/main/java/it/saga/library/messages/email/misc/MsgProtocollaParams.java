/*
 * Carries the input of an email protocol-registration request: an action (Azione) plus an array of
 * Item records, each grouping a list of email messages, an account, an AOO id and a protocol
 * record. The public constructors wrap a single message or list into a one-element Item array and
 * fix the action: message and list forms pick PROTOCOLLA, the form with a motivo string picks
 * RIPUDIA, and the account form picks PROCESSA_RICEVUTE. Every constructor ends in the private
 * (items, azione) constructor. The top-level idAoo, protocollo and account accessors touch only
 * items[0], and their setters first call enforceMinOneItem so that slot exists.
 */
package it.saga.library.messages.email.misc;

import it.saga.library.messages.email.MsgDACEmailAccounts;
import it.saga.library.messages.email.MsgDACEmailMessages;
import it.saga.pubblici.protocollo.ProDACProtocollo;

import java.io.Serializable;
import java.util.List;

public class MsgProtocollaParams
  implements Serializable
{
  /**
   * Fixed set of three actions. The int code, not the object identity, decides the action, so
   * callers should test it with the is methods or equals rather than ==.
   */
  public static class Azione
    implements Serializable
  {
    private static final int I_PROCESSA_RICEVUTE = 0;
    private static final int I_PROTOCOLLA = 1;
    private static final int I_RIPUDIA = 2;
    public static final Azione PROCESSA_RICEVUTE = new Azione(I_PROCESSA_RICEVUTE);
    public static final Azione PROTOCOLLA = new Azione(I_PROTOCOLLA);
    public static final Azione RIPUDIA = new Azione(I_RIPUDIA);
    /**
     * Action code, always one of the three I_ constants, since only this class can call the
     * constructor.
     */
    private int azione;
    
    /**
     * Private, so new values come only from the three constants or from deserializing one of them.
     */
    private Azione(int azione)
    {
      this.azione = azione;
    }
    
    public boolean isProcessaRicevute()
    {
      return azione == I_PROCESSA_RICEVUTE;
    }
    
    public boolean isProtocolla()
    {
      return azione == I_PROTOCOLLA;
    }

    public boolean isRipudia()
    {
      return azione == I_RIPUDIA;
    }

    /**
     * Compares codes, so a deserialized copy, which is a distinct object, still equals the
     * constant it came from.
     */
    @Override
    public boolean equals(Object otherObj)
    {
      if(otherObj == null) return false;
      if(otherObj == this) return true;
      if(!(otherObj instanceof Azione)) return false;
      
      return ((Azione)otherObj).azione == azione;
    }
  }
  
  /**
   * One unit of work inside a request; every field may be null, and setters return this so calls
   * can chain.
   */
  public static class Item
    implements Serializable
  {
    private List<MsgDACEmailMessages>  messages;
    private MsgDACEmailAccounts        account;
    private Long                       idAoo;
    private ProDACProtocollo           protocollo;
    
    /**
     * A null message gives a null list, not a list holding null; protocollo starts null.
     */
    public Item(
              MsgDACEmailMessages message
            , MsgDACEmailAccounts account
            , Long idAoo
            )
    {
      this(
            (message != null) ? MsgDACEmailMessages.toList(message) : null
          , account
          , idAoo
          , null
          );
    }
    
    public Item(
              List<MsgDACEmailMessages> messages
            , MsgDACEmailAccounts       account
            , Long       idAoo
            , ProDACProtocollo          protocollo
            )
    {
      super();
      
      this.messages      = messages;
      this.account       = account;
      this.idAoo         = idAoo;
      this.protocollo    = protocollo;
    }

    public List<MsgDACEmailMessages> getMessages()
    {
      return messages;
    }

    public Item setMessages(List<MsgDACEmailMessages> messages)
    {
      this.messages = messages;
      
      return this;
    }

    public MsgDACEmailAccounts getAccount()
    {
      return account;
    }

    public Item setAccount(MsgDACEmailAccounts account)
    {
      this.account = account;
      
      return this;
    }

    public Long getIdAoo()
    {
      return idAoo;
    }

    public Item setIdAoo(Long idAoo)
    {
      this.idAoo = idAoo;
      
      return this;
    }

    public ProDACProtocollo getProtocollo()
    {
      return protocollo;
    }

    public Item setProtocollo(ProDACProtocollo protocollo)
    {
      this.protocollo = protocollo;
      
      return this;
    }

    
  }

  private Item[]                     items;
  
  /**
   * Every constructor assigns azione again at the end of the chain, so this default is replaced
   * there.
   */
  private Azione                     azione = Azione.PROCESSA_RICEVUTE;
    
  /**
   * Single-message form; it goes through the list constructor, so the action is PROTOCOLLA and
   * protocollo and account are null.
   */
  public MsgProtocollaParams(
                      MsgDACEmailMessages message
            , Long idAoo
            )
  {
    this(
          (message != null) ? MsgDACEmailMessages.toList(message) : null
        , idAoo
        );
  }
  
  public MsgProtocollaParams(
            List<MsgDACEmailMessages> messages
          , Long idAoo
          )
  {
    this(
          messages
        , idAoo
        , null
        , null
        , Azione.PROTOCOLLA
        );
  }
  
  
  /**
   * Picks RIPUDIA, keeping the message and idAoo and leaving protocollo and account null.
   */
  public MsgProtocollaParams(
                             MsgDACEmailMessages message
                             , Long idAoo
                             , String motivo
                             )
  {
    this(
         (message != null) ? MsgDACEmailMessages.toList(message) : null
         , idAoo
         , null
         , null
         , Azione.RIPUDIA
         );
  }

  /**
   * Like the list form, but it also stores the protocol record in the single Item.
   */
  public MsgProtocollaParams(
                             List<MsgDACEmailMessages> messages
                             , Long idAoo
                             , ProDACProtocollo protocollo
                             )
  {
    this(
         messages
         , idAoo
         , protocollo
         , null
         , Azione.PROTOCOLLA
         );
  }
  
  
  /**
   * Receipt-processing form: the only Item holds the account and has no messages, AOO or protocol.
   */
  public MsgProtocollaParams(MsgDACEmailAccounts account)
  {
    this(
          (List<MsgDACEmailMessages>)null
        , null
        , null
        , account
        , Azione.PROCESSA_RICEVUTE
        );
  }
  
  /**
   * Always builds exactly one Item from the four values.
   */
  private MsgProtocollaParams(
                              List<MsgDACEmailMessages> messages
                              , Long idAoo
                              , ProDACProtocollo protocollo
                              , MsgDACEmailAccounts account
                              , Azione azione
                              )
  {
    this(
          new Item[] {new Item(messages, account, idAoo, protocollo)}
        , azione
        );
  }

  /**
   * Stores the caller's array as given, null or empty included, with action PROTOCOLLA;
   * enforceMinOneItem repairs it later only if a setter is called.
   */
  public MsgProtocollaParams(Item[] items)
  {
    this(
          items
        , Azione.PROTOCOLLA
        );
  }
  
  private MsgProtocollaParams(Item[] items, Azione azione)
  {
    super();
    
    this.items          = items;
    // A null action falls back to PROCESSA_RICEVUTE, so getAzione never returns null.
    this.azione         = (azione != null) ? azione : Azione.PROCESSA_RICEVUTE;
  }
  
  /**
   * Makes sure items[0] exists before a setter writes to it. A null or empty array is replaced by
   * a new one-element array. A null first slot is filled in place, which changes the array the
   * caller passed in. Later elements are never touched.
   */
  private void enforceMinOneItem()
  {
    if(items == null || items.length == 0)
      items = new Item[] {new Item((List<MsgDACEmailMessages>)null, (MsgDACEmailAccounts)null, (Long)null, (ProDACProtocollo)null)};
    else
      if(items[0] == null)
        items[0] = new Item((List<MsgDACEmailMessages>)null, (MsgDACEmailAccounts)null, (Long)null, (ProDACProtocollo)null);
  }

  public Long getIdAoo()
  {
    // Returns null instead of throwing when the array is null or empty or its first slot is null.
    // With several items, only items[0] is read.
    return (items != null && items.length > 0 && items[0] != null) ? items[0].getIdAoo() : null;
  }

  public MsgProtocollaParams setIdAoo(Long idAoo)
  {
    enforceMinOneItem();
    // Only the first item changes; the others keep their own AOO id.
    items[0].setIdAoo(idAoo);
    
    return this;
  }

  public ProDACProtocollo getProtocollo()
  {
    return (items != null && items.length > 0 && items[0] != null) ? items[0].getProtocollo() : null;
  }

  public MsgProtocollaParams setProtocollo(ProDACProtocollo protocollo)
  {
    enforceMinOneItem();
    items[0].setProtocollo(protocollo);
    
    return this;
  }

  public MsgDACEmailAccounts getAccount()
  {
    return (items != null && items.length > 0 && items[0] != null) ? items[0].getAccount() : null;
  }

  public MsgProtocollaParams setAccount(MsgDACEmailAccounts account)
  {
    enforceMinOneItem();
    items[0].setAccount(account);
    
    return this;
  }

  public Azione getAzione()
  {
    return azione;
  }

  public Item[] getItems()
  {
    // Returns the internal array itself, so changes the caller makes to its elements show up here.
    return items;
  }

  public MsgProtocollaParams setItems(Item[] items)
  {
    this.items = items;
    
    return this;
  }

  
  
}
