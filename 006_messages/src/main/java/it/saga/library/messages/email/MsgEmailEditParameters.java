package it.saga.library.messages.email;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <dl><dt><b>Scopo:</b></dt><dd>
 * Questa classe contiene tutti i parametri necessari ad istanziare una finestra di modifica
 * (e di invio) di una email.
 * <br>Le impostazioni che più spesso è necessario attivare/disattivare sono già implementate
 * nella classe, altre possono essere aggiunte secondo necessità.
 * </dd></dl>
 */
public class MsgEmailEditParameters implements Serializable {

  /**
   * Il metodo showModal restituirà un <b>nuovo</b> oggetto MsgDACEmail anche
   * se l'utente non ha apportato modifiche
   */
  public static final int EDITRESULTMODE_NEW_EMAIL_OBJECT_IF_NOT_MODIFIED = 0;
  /**
   * Il metodo showModal restituirà l'oggetto MsgDACEmail <b>passato</b> al
   * momento dell'istanziazione se l'utente non ha apportato modifiche
   */
  public static final int EDITRESULTMODE_SAME_EMAIL_OBJECT_IF_NOT_MODIFIED = 1;
  /**
   * Il metodo showModal restituirà null se l'utente NON ha apportato modifiche
   */
  public static final int EDITRESULTMODE_NULL_EMAIL_OBJECT_IF_NOT_MODIFIED = 2;

  /**
   * Not copied: the window works on this same MsgDACEmail instance, so later changes to it are
   * visible through getEmail and getValidateEmailParameters.
   */
  private MsgDACEmail email;

  /**
   * Indica come gestire due tipi di messaggi: normale o PEC
   * <br>(PEC transport)
   */
  public static class EmailMode implements Serializable {

    /**
     * Codes private to EmailMode: callers only get the two shared instances below, so identity and
     * value equality agree unless more instances are made.
     */
    private static final int I_ORIGINAL = 0;
    private static final int I_PEC_TRANSPORT_UNWRAP = 1;

    /**
     * Messaggio email normale
     */
    public static final EmailMode ORIGINAL = new EmailMode(I_ORIGINAL);
    /**
     * Messaggio PEC con contenuto visibile
     */
    public static final EmailMode PEC_TRANSPORT_UNWRAP =
            new EmailMode(I_PEC_TRANSPORT_UNWRAP);

    /**
     * Compared by equals and returned by hashCode; keeping one value per instance keeps the two
     * consistent.
     */
    private int value;

    private EmailMode(int value) {
      this.value = value;
    }

    /**
     * @return true se l'istanza indica un messaggio normale, false altrimenti
     */
    public boolean isOriginal() {
      return (this.value == I_ORIGINAL);
    }

    /**
     * @return true se l'istanza indica un messaggio PEC con contenuto visibile,
     * false altrimenti
     */
    public boolean isPECTransportUnwrap() {
      return (this.value == I_PEC_TRANSPORT_UNWRAP);
    }

    /**
     * Equality is by code and not by identity, so two EmailMode instances with the same code
     * compare equal.
     */
    @Override
    public boolean equals(Object o) {
      if (o == null) {
        return false;
      } else if (o == this) {
        return true;
      } else {
        if (!(o instanceof EmailMode)) {
          return false;
        } else {
          EmailMode other = (EmailMode) o;
          return (other.value == this.value);
        }
      }
    }

    /**
     * The code itself is the hash, so equal instances always hash alike.
     */
    @Override
    public int hashCode() {
      return this.value;
    }

  }

  /**
   * Never null: setEmailMode swaps null for ORIGINAL, so callers may call isOriginal without a
   * check.
   */
  private EmailMode emailMode = EmailMode.ORIGINAL;
  private MsgDACEmailMessages originalMessage;
  /**
   * Only ever holds one of the three EDITRESULTMODE constants, because setEditResultMode drops any
   * other value.
   */
  private int editResultMode = EDITRESULTMODE_NEW_EMAIL_OBJECT_IF_NOT_MODIFIED;
  private String windowTitle = null;

  /**
   * Never null: setSendEnvironment swaps null for GENERIC.
   */
  private MsgEmailSendEnvironment sendEnvironment =
          MsgEmailSendEnvironment.GENERIC;

  private MsgDACEmailAccounts emailAccount;
  /**
   * Stored as given, with no copy, so changes the caller makes to the array later are seen here
   * too.
   */
  private MsgDACEmailAccounts[] emailAccounts;
  private boolean useACLAccounts = true;
  /**
   * Null means no account type has been set.
   */
  private MsgDACEmailAccounts.AccountType aclAccountsType = null;
  private boolean asyncSend = true;

  /**
   * The Available flags are left false here but the constructor sets all of them to true, while
   * the Visible flags start false and the Enabled flags start true.
   */
  private boolean accountAvailable;
  private boolean accountEnabled = true;
  private boolean asyncOptionsAvailable;
  private boolean asyncOptionsVisible = false;
  private boolean senderAvailable;
  private boolean senderEnabled = true;
  private boolean replyToAvailable;
  private boolean replyToVisible = false;
  private boolean replyToEnabled = true;
  private boolean recipientAvailable;
  private boolean recipientEnabled = true;
  private boolean recipientCCAvailable;
  private boolean recipientCCVisible = false;
  private boolean recipientCCEnabled = true;
  private boolean recipientBCCAvailable;
  private boolean recipientBCCVisible = false;
  private boolean recipientBCCEnabled = true;
  private boolean readReceiptAvailable;
  private boolean subjectAvailable;
  private boolean subjectEnabled = true;
  private boolean messageAvailable;
  private boolean messageEnabled = true;
  private boolean attachmentsAvailable;
  private boolean attachmentsEnabled = true;

  // uno ed un solo elemento da collegare
  private it.saga.library.gestioneDocumentale.flows.
          DocDACDocumenti elementoDocumentaleToLink;

  // uno ed un solo elemento da collegare
  private it.saga.pubblici.protocollo.
          ProDACProtocollo protocolloToLink;

  // altre informazioni per la chiamata a protocollazione: le azioni da
  // eseguire quando l'utente preme il pulsante Protocolla o Ripudia
  private String locationDes;
  /**
   * Both actions may stay null when the window is not used for protocollazione.
   */
  private MsgWCNEmailList.ListAction protocollaAction;
  private MsgWCNEmailList.ListAction ripudiaAction;

  /**
   * Costruttore.
   * @param email l'oggetto MsgDACEmail che verrà utilizzato per la
   * visualizzazione e la composizione del messaggio.
   */
  public MsgEmailEditParameters(MsgDACEmail email) {
    // Every field the user could edit starts as available; callers turn off what they do not want
    // one flag at a time, chaining the setters.
    super();
    this.email = email;
    this.accountAvailable = true;
    this.asyncOptionsAvailable = true;
    this.senderAvailable = true;
    this.replyToAvailable = true;
    this.recipientAvailable = true;
    this.recipientCCAvailable = true;
    this.recipientBCCAvailable = true;
    this.readReceiptAvailable = true;
    this.subjectAvailable = true;
    this.messageAvailable = true;
    this.attachmentsAvailable = true;
  }

  /**
   * @return la modalità in cui verrà utilizzata la finestra (tipicamente
   * GENERIC per la finestra generica di composizione/lettura di un messaggio,
   * PROTOCOLLO per la protocollazione di una mail)
   */
  public MsgEmailSendEnvironment getSendEnvironment() {
    return sendEnvironment;
  }

  /**
   * @param sendEnvironment la modalità in cui verrà utilizzata la finestra
   * (tipicamente GENERIC per la finestra generica di composizione/lettura di un
   * messaggio, PROTOCOLLO per la protocollazione di una mail); se null il
   * valore è GENERIC
   * @return this
   */
  public MsgEmailEditParameters setSendEnvironment(
          MsgEmailSendEnvironment sendEnvironment) {
    // A null argument becomes GENERIC, so getSendEnvironment never returns null.
    this.sendEnvironment = (sendEnvironment != null)
            ? sendEnvironment : MsgEmailSendEnvironment.GENERIC;
    return this;
  }

  /**
   * @return l'oggetto MsgDACEmail che verrà utilizzato per la visualizzazione e
   * la composizione del messaggio.
   */
  public MsgDACEmail getEmail() {
    return email;
  }

  /**
   * @param email l'oggetto MsgDACEmail che verrà utilizzato per la
   * visualizzazione e la composizione del messaggio.
   * @return this
   */
  public MsgEmailEditParameters setEmail(MsgDACEmail email) {
    this.email = email;
    return this;
  }

  /**
   * @return la modalità della email (es. normale o PEC)
   */
  public EmailMode getEmailMode() {
    return emailMode;
  }

  /**
   * @param emailMode la modalità della email (es. normale o PEC),
   * <br>se null il valore è EmailMode.ORIGINAL
   * @return this
   */
  public MsgEmailEditParameters setEmailMode(EmailMode emailMode) {
    // A null argument becomes EmailMode.ORIGINAL.
    this.emailMode = (emailMode != null) ? emailMode : EmailMode.ORIGINAL;
    return this;
  }

  /**
   * @return l'eventuale MsgDACEmailMessages originale di cui la email è una
   * versione modificata
   */
  public MsgDACEmailMessages getOriginalMessage() {
    return originalMessage;
  }

  /**
   * Imposta l'eventuale MsgDACEmailMessages originale di cui la email è una
   * versione modificata
   * @param originalMessage l'eventuale MsgDACEmailMessages originale
   * @return this
   */
  public MsgEmailEditParameters setOriginalMessage(
          MsgDACEmailMessages originalMessage) {
    this.originalMessage = originalMessage;
    return this;
  }

  /**
   * @return l'account su cui verrà eseguito l'invio
   */
  public MsgDACEmailAccounts getEmailAccount() {
    return emailAccount;
  }

  /**
   * Imposta l'account su cui verrà eseguito l'invio
   * @param value l'account su cui verrà eseguito l'invio
   * @return this
   */
  public MsgEmailEditParameters setEmailAccount(MsgDACEmailAccounts value) {
    this.emailAccount = value;
    return this;
  }

  /**
   * @return gli account disponibili su cui può essere eseguito l'invio
   */
  public MsgDACEmailAccounts[] getEmailAccounts() {
    return emailAccounts;
  }

  /**
   * Imposta gli account disponibili su cui può essere eseguito l'invio
   * @param value gli account disponibili per il send
   * @return this
   */
  public MsgEmailEditParameters setEmailAccounts(MsgDACEmailAccounts[] value) {
    this.emailAccounts = value;
    return this;
  }

  /**
   * @return true se devono essere utilizzati gli account derivanti dalle ACL
   */
  public boolean isUseACLAccounts() {
    return useACLAccounts;
  }

  /**
   * @param useACLAccounts indica se devono essere utilizzati gli account
   * derivanti dalle ACL
   * @return this
   */
  public MsgEmailEditParameters setUseACLAccounts(boolean useACLAccounts) {
    this.useACLAccounts = useACLAccounts;
    return this;
  }

  /**
   * @return il tipo degli account derivanti dalle ACL
   */
  public MsgDACEmailAccounts.AccountType getACLAccountsType() {
    return aclAccountsType;
  }

  /**
   * @param aclAccountsType il tipo degli account derivanti dalle ACL
   * @return this
   */
  public MsgEmailEditParameters setACLAccountsType(MsgDACEmailAccounts.AccountType aclAccountsType) {
    this.aclAccountsType = aclAccountsType;
    return this;
  }

  /**
   * @return se inviare asincrono o no
   */
  public boolean isAsyncSend() {
    return asyncSend;
  }

  /**
   * Imposta se inviare asincrono o no
   * @param asyncSend se inviare asincrono o no
   * @return this
   */
  public MsgEmailEditParameters setAsyncSend(boolean asyncSend) {
    this.asyncSend = asyncSend;
    return this;
  }

  /**
   * @return true se il campo dell'account è disponibile per l'utente
   */
  public boolean isAccountAvailable() {
    return accountAvailable;
  }

  /**
   * @param accountAvailable indica se il campo dell'account è disponibile per
   * l'utente
   * @return this
   */
  public MsgEmailEditParameters setAccountAvailable(boolean accountAvailable) {
    this.accountAvailable = accountAvailable;
    return this;
  }

  /**
   * @return true se tra le opzioni disponibili per l'utente c'è anche quella di
   * inviare in modo asincrono o no
   */
  public boolean isAsyncOptionsAvailable() {
    return asyncOptionsAvailable;
  }

  /**
   * @param asyncOptionsAvailable indica se tra le opzioni disponibili per
   * l'utente c'è anche quella di inviare in modo asincrono o no
   * @return this
   */
  public MsgEmailEditParameters setAsyncOptionsAvailable(boolean asyncOptionsAvailable) {
    this.asyncOptionsAvailable = asyncOptionsAvailable;
    return this;
  }

  /**
   * @return true se il mittente (cioè l'account di posta elettronica di chi
   * scrive la mail) è rappresentato da un campo della finestra di modifica,
   * altrimenti false (in tal caso viene utilizzato il valore presente
   * nell'oggetto MsgDACEmail passato al costruttore).
   */
  public boolean isSenderAvailable() {
    return senderAvailable;
  }

  /**
   * Indica se il mittente (cioè l'account di posta elettronica di chi scrive la
   * mail) è rappresentato da un campo della finestra di modifica.
   * <br>
   * <br>Se false viene utilizzato il valore presente
   * nell'oggetto MsgDACEmail passato al costruttore.
   * @param senderAvaible indica se il mittente è rappresentato da un campo
   * della finestra di modifica.
   * @return this
   */
  public MsgEmailEditParameters setSenderAvailable(boolean senderAvaible) {
    this.senderAvailable = senderAvaible;
    return this;
  }

  /**
   * @return true se il Reply To è rappresentato da un campo della finestra di
   * modifica, altrimenti false (in tal caso viene utilizzato il valore presente
   * nell'oggetto MsgDACEmail passato al costruttore).
   */
  public boolean isReplyToAvailable() {
    return replyToAvailable;
  }

  /**
   * Indica se il Reply To è rappresentato da un campo della finestra di
   * modifica.
   * <br>
   * <br>Se false viene utilizzato il valore presente
   * nell'oggetto MsgDACEmail passato al costruttore.
   * @param replyToAvailable il Reply To è rappresentato da un campo della
   * finestra di modifica
   * @return this
   */
  public MsgEmailEditParameters setReplyToAvailable(boolean replyToAvailable) {
    this.replyToAvailable = replyToAvailable;
    return this;
  }

  /**
   * @return true se il campo di testo per i destinatari è disponibile per
   * l'utente, altrimenti false (in tal caso viene utilizzato il valore presente
   * nell'oggetto MsgDACEmail passato al costruttore).
   */
  public boolean isRecipientAvailable() {
    return recipientAvailable;
  }

  /**
   * Indica se il campo di testo per i destinatari è disponibile per l'utente.
   * <br>
   * <br>Se false viene utilizzato il valore presente
   * nell'oggetto MsgDACEmail passato al costruttore.
   * @param available indica se il campo di testo per i destinatari è disponibile
   * per l'utente.
   * @return this
   */
  public MsgEmailEditParameters setRecipientAvailable(boolean available) {
    this.recipientAvailable = available;
    return this;
  }

  /**
   * @return true se il campo di testo per i destinatari in copia è disponibile
   */
  public boolean isRecipientCCAvailable() {
    return recipientCCAvailable;
  }

  /**
   * Indica se il campo di testo per i destinatari in copia è disponibile.
   * <br>
   * <br>Se false viene utilizzato il valore presente
   * nell'oggetto MsgDACEmail passato al costruttore.
   * @param recipientCCAvailable (true -> disponibile)
   * @return this
   */
  public MsgEmailEditParameters setRecipientCCAvailable(boolean recipientCCAvailable) {
    this.recipientCCAvailable = recipientCCAvailable;
    return this;
  }

  /**
   * @return true se il campo di testo per i destinatari in copia conoscenza
   * nascosta è disponibile
   */
  public boolean isRecipientBCCAvailable() {
    return recipientBCCAvailable;
  }

  /**
   * Indica se il campo di testo per i destinatari in copia conoscenza nascosta
   * è disponibile.
   * <br>
   * <br>Se false viene utilizzato il valore presente
   * nell'oggetto MsgDACEmail passato al costruttore.
   * @param recipientBCCAvailable (true -> disponibile)
   * @return this
   */
  public MsgEmailEditParameters setRecipientBCCAvailable(boolean recipientBCCAvailable) {
    this.recipientBCCAvailable = recipientBCCAvailable;
    return this;
  }

  /**
   * @return true se il "read receipt" è rappresentato da un campo della
   * finestra di modifica, altrimenti false (in tal caso viene utilizzato il
   * valore presente nell'oggetto MsgDACEmail passato al costruttore).
   */
  public boolean isReadReceiptAvailable() {
    return readReceiptAvailable;
  }

  /**
   * Indica se il "read receipt" è rappresentato da un campo della finestra di
   * modifica.
   * <br>
   * <br>Se false viene utilizzato il valore presente
   * nell'oggetto MsgDACEmail passato al costruttore.
   * @param readReceiptAvailable (true -> disponibile)
   * @return this
   */
  public MsgEmailEditParameters setReadReceiptAvailable(boolean readReceiptAvailable) {
    this.readReceiptAvailable = readReceiptAvailable;
    return this;
  }

  /**
   * @return true se il soggetto della email è modificato tramite un campo della
   * finestra di modifica, altrimenti false (in tal caso viene utilizzato il
   * valore presente nell'oggetto MsgDACEmail passato al costruttore).
   */
  public boolean isSubjectAvailable() {
    return subjectAvailable;
  }

  /**
   * Indica se il soggetto della email è modificato tramite un campo della
   * finestra di modifica.
   * <br>
   * <br>Se false viene utilizzato il valore presente
   * nell'oggetto MsgDACEmail passato al costruttore.
   * @param subjectAvailable (true -> disponibile)
   * @return this
   */
  public MsgEmailEditParameters setSubjectAvailable(boolean subjectAvailable) {
    this.subjectAvailable = subjectAvailable;
    return this;
  }

  /**
   * @return true se il body della email è modificato tramite un campo di testo
   * della finestra di modifica, altrimenti false (in tal caso viene utilizzato
   * il valore presente nell'oggetto MsgDACEmail passato al costruttore).
   */
  public boolean isMessageAvailable() {
    return messageAvailable;
  }

  /**
   * Indica se il body della email è modificato tramite un campo di testo della
   * finestra di modifica.
   * <br>Se false viene utilizzato il valore presente
   * nell'oggetto MsgDACEmail passato al costruttore.
   * @param messageAvailable (true -> disponibile)
   * @return this
   */
  public MsgEmailEditParameters setMessageAvailable(boolean messageAvailable) {
    this.messageAvailable = messageAvailable;
    return this;
  }

  /**
   * @return true se la lista degli allegati della mail è modificata tramite un
   * campo di testo della finestra di modifica, altrimenti false (in tal caso
   * viene utilizzato il valore presente nell'oggetto MsgDACEmail passato al
   * costruttore).
   */
  public boolean isAttachmentsAvailable() {
    return attachmentsAvailable;
  }

  /**
   * Indica se la lista degli allegati della mail è modificata tramite un campo
   * di testo della finestra di modifica.
   * <br>Se false viene utilizzato il valore presente
   * nell'oggetto MsgDACEmail passato al costruttore.
   * @param attachmentsAvailable (true -> disponibile)
   * @return this
   */
  public MsgEmailEditParameters setAttachmentsAvailable(boolean attachmentsAvailable) {
    this.attachmentsAvailable = attachmentsAvailable;
    return this;
  }

  /**
   * I parametri di validazione vengono costruiti in base ai parametri correnti
   * <i>*Available</i>, in modo da validare solo i campi disponibili.
   * @return i parametri di validazione in linea con questi parametri di
   * composizione email.
   */
  public MsgValidateEmailParameters getValidateEmailParameters() {
    // Built from the email held now: a later setEmail does not change a result already returned.
    MsgValidateEmailParameters result =
            new MsgValidateEmailParameters(this.email);
    // Each field is validated only if it is available. Message and attachments have no matching
    // validation switch here, so they are left out whatever their flags say.
    return result.setValidateSender(this.senderAvailable).
            setValidateReplyTo(this.replyToAvailable).
            setValidateRecipient(this.recipientAvailable).
            setValidateRecipientCC(this.recipientCCAvailable).
            setValidateRecipientBCC(this.recipientBCCAvailable).
            setValidateReadReceiptTo(this.readReceiptAvailable).
            setValidateSubject(this.subjectAvailable);
  }

  /**
   * @return il campo impostato con il metodo setEditResultMode(int value).
   */
  public int getEditResultMode() {
    return this.editResultMode;
  }

  /**
   * Questo attributo indica cosa deve fare il metodo showModal quando l'utente
   * chiude la videata. Valori diversi da quelli elencati vengono ignorati.
   * @param value assume uno dei seguenti valori:
   * <ul>
   * <li>EDITRESULTMODE_NEW_EMAIL_OBJECT_IF_NOT_MODIFIED (default)</li>
   * <li>EDITRESULTMODE_SAME_EMAIL_OBJECT_IF_NOT_MODIFIED</li>
   * <li>EDITRESULTMODE_NULL_EMAIL_OBJECT_IF_NOT_MODIFIED</li>
   * </ul>
   * @return this
   */
  public MsgEmailEditParameters setEditResultMode(int value) {
    // Any value other than the three constants is ignored and the earlier mode is kept; for
    // example 5 leaves the default 0 in place.
    if ((value == EDITRESULTMODE_NEW_EMAIL_OBJECT_IF_NOT_MODIFIED)
            || (value == EDITRESULTMODE_SAME_EMAIL_OBJECT_IF_NOT_MODIFIED)
            || (value == EDITRESULTMODE_NULL_EMAIL_OBJECT_IF_NOT_MODIFIED)) {
      this.editResultMode = value;
    }
    return this;
  }

  public MsgEmailEditParameters setAccountEnabled(boolean accountEnabled) {
    this.accountEnabled = accountEnabled;
    return this;
  }

  public boolean isAccountEnabled() {
    return accountEnabled;
  }

  public MsgEmailEditParameters setSenderEnabled(boolean senderEnabled) {
    this.senderEnabled = senderEnabled;
    return this;
  }

  public boolean isSenderEnabled() {
    return this.senderEnabled;
  }

  public MsgEmailEditParameters setReplyToEnabled(boolean replyToEnabled) {
    this.replyToEnabled = replyToEnabled;
    return this;
  }

  public boolean isReplyToEnabled() {
    return this.replyToEnabled;
  }

  public MsgEmailEditParameters setRecipientEnabled(boolean recipientEnabled) {
    this.recipientEnabled = recipientEnabled;
    return this;
  }

  public boolean isRecipientEnabled() {
    return this.recipientEnabled;
  }

  public MsgEmailEditParameters setRecipientCCEnabled(boolean recipientCCEnabled) {
    this.recipientCCEnabled = recipientCCEnabled;
    return this;
  }

  public boolean isRecipientCCEnabled() {
    return (this.recipientCCEnabled);
  }

  public MsgEmailEditParameters setRecipientBCCEnabled(boolean recipientBCCEnabled) {
    this.recipientBCCEnabled = recipientBCCEnabled;
    return this;
  }

  public boolean isRecipientBCCEnabled() {
    return this.recipientBCCEnabled;
  }

  public MsgEmailEditParameters setSubjectEnabled(boolean subjectEnabled) {
    this.subjectEnabled = subjectEnabled;
    return this;
  }

  public boolean isSubjectEnabled() {
    return this.subjectEnabled;
  }

  public MsgEmailEditParameters setMessageEnabled(boolean messageEnabled) {
    this.messageEnabled = messageEnabled;
    return this;
  }

  public boolean isMessageEnabled() {
    return this.messageEnabled;
  }

  public MsgEmailEditParameters setAttachmentsEnabled(boolean attachmentsEnabled) {
    this.attachmentsEnabled = attachmentsEnabled;
    return this;
  }

  public boolean isAttachmentsEnabled() {
    return this.attachmentsEnabled;
  }

  public MsgEmailEditParameters setReplyToVisible(boolean replyToVisible) {
    this.replyToVisible = replyToVisible;
    return this;
  }

  public boolean isReplyToVisible() {
    return this.replyToVisible;
  }

  public MsgEmailEditParameters setRecipientCCVisible(boolean recipientCCVisible) {
    this.recipientCCVisible = recipientCCVisible;
    return this;
  }

  public boolean isRecipientCCVisible() {
    return this.recipientCCVisible;
  }

  public MsgEmailEditParameters setRecipientBCCVisible(boolean recipientBCCVisible) {
    this.recipientBCCVisible = recipientBCCVisible;
    return this;
  }

  public boolean isRecipientBCCVisible() {
    return this.recipientBCCVisible;
  }

  public MsgEmailEditParameters setAsyncOptionsVisible(boolean asyncOptionsVisible) {
    this.asyncOptionsVisible = asyncOptionsVisible;
    return this;
  }

  public boolean isAsyncOptionsVisible() {
    return this.asyncOptionsVisible;
  }

  /**
   * Imposta il titolo della finestra
   * @param windowTitle il titolo
   * @return this
   */
  public MsgEmailEditParameters setWindowTitle(String windowTitle) {
    this.windowTitle = windowTitle;
    return this;
  }

  /**
   * @return il titolo di questa finestra
   */
  public String getWindowTitle() {
    return this.windowTitle;
  }

  /**
   * @return l'elemento documentale da collegare al momento del send
   */
  public it.saga.library.gestioneDocumentale.flows.
          DocDACDocumenti getElementoDocumentaleToLink() {
    return elementoDocumentaleToLink;
  }

  /**
   * @param elementoDocumentaleToLink l'elemento documentale da collegare al
   * momento del send
   * @return this
   */
  public MsgEmailEditParameters setElementoDocumentaleToLink(
          it.saga.library.gestioneDocumentale.flows.
                  DocDACDocumenti elementoDocumentaleToLink) {
    this.elementoDocumentaleToLink = elementoDocumentaleToLink;
    return this;
  }

  /**
   * @return il protocollo da collegare al momento del send
   */
  public it.saga.pubblici.protocollo.
          ProDACProtocollo getProtocolloToLink() {
    return protocolloToLink;
  }

  /**
   * @param protocolloToLink il protocollo da collegare
   * @return this
   */
  public MsgEmailEditParameters setProtocolloToLink(
          it.saga.pubblici.protocollo.ProDACProtocollo protocolloToLink) {
    this.protocolloToLink = protocolloToLink;
    return this;
  }

  /**
   * @return l'eventuale descrizione della locazione
   */
  public String getLocationDes() {
    return locationDes;
  }

  /**
   * Indica l'eventuale descrizione della locazione
   * @param locationDes l'eventuale descrizione della locazione
   * @return this
   */
  public MsgEmailEditParameters setLocationDes(String locationDes) {
    this.locationDes = locationDes;
    return this;
  }

  /**
   * @return l'azione da eseguire se l'utente ha premuto il bottone Protocolla
   */
  public MsgWCNEmailList.ListAction getProtocollaAction() {
    return protocollaAction;
  }

  /**
   * @param protocollaAction l'azione da eseguire se l'utente ha premuto il
   * bottone Protocolla
   * @return this
   */
  public MsgEmailEditParameters setProtocollaAction(
          MsgWCNEmailList.ListAction protocollaAction) {
    this.protocollaAction = protocollaAction;
    return this;
  }

  /**
   * @return l'azione da eseguire se l'utente ha premuto il bottone Ripudia
   */
  public MsgWCNEmailList.ListAction getRipudiaAction() {
    return ripudiaAction;
  }

  /**
   * @param ripudiaAction l'azione da eseguire se l'utente ha premuto il
   * bottone Ripudia
   * @return this
   */
  public MsgEmailEditParameters setRipudiaAction(
          MsgWCNEmailList.ListAction ripudiaAction) {
    this.ripudiaAction = ripudiaAction;
    return this;
  }

  /**
   * @param sendParams l'oggetto originale che contiene tutte le informazioni
   * perché la email sia inviata
   * @param serverMsgDACEmailAccount l'account con cui effettuare l'invio
   * @return un array contenente i <i>parametri di edit</i> delle mail da
   * inviare contenute al momento nei <i>parametri di send</i>
   */
  public static MsgEmailEditParameters[] convertFrom(
          MsgEmailSendParams sendParams,
          MsgDACEmailAccounts serverMsgDACEmailAccount) {
    // If sendParams is null this throws NullPointerException; a null array of infos only gives an
    // empty result.
    MsgEmailSendParams.EmailInfo[] emailInfos = sendParams.getEmailInfos();
    ArrayList<MsgEmailEditParameters> editParamsColl =
            new ArrayList<MsgEmailEditParameters>();
    if (emailInfos != null) {
      // Null entries are skipped, so the result can be shorter than the input array: three infos
      // with one null give two parameter sets.
      for (int c = 0; c < emailInfos.length; ++c) {
        MsgEmailSendParams.EmailInfo info = emailInfos[c];
        if (info != null) {
          MsgEmailEditParameters editPar =
                  new MsgEmailEditParameters(info.getEmail());
          // The account is fixed by the caller, so the user cannot change it, and the async choice
          // is hidden and taken from sendParams.
          editPar.setAccountEnabled(false);
          editPar.setEmailAccount(serverMsgDACEmailAccount);
          editPar.setAsyncOptionsAvailable(false);
          editPar.setAsyncSend(sendParams.isAsyncSend());
          editPar.setElementoDocumentaleToLink(info.
                  getElementoDocumentaleToLink());
          editPar.setProtocolloToLink(info.getProtocolloToLink());

          editParamsColl.add(editPar);
        }
      }
    }
    // Never returns null: with no infos the result is an empty array.
    return editParamsColl.toArray(new MsgEmailEditParameters[editParamsColl.
            size()]);
  }

}
