package it.saga.library.messages.email;

import it.saga.library.common.base64.Base64;
import it.saga.library.common.xml.CmnXmlUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/*
 * Objekt mit dem eine E-Mail verschickt bzw. empfangen werden kann. Der Objekt
 * unterstuetzt einfache MIME-Inhalte der Art: - mehrere Recpiients, ReplyTos - 
 * Eingabefelder fuer CC, BCC, Receipts, Senders PLUS: -Multipart-Nachrichten 
 * (Anhaenge) - Prioritaeten
 */


public class MsgDACEmail implements Serializable 
{
    //Empfangs- und Sende Prioritaeten von E-Mails (gesetzt mit setPriority)
    public static final int PRIORITY_LOW    = -1;
    public static final int PRIORITY_NORMAL = 0;
    public static final int PRIORITY_HIGH   = 1;
    
    //Prioritaeten als Long-Werte
    public static final Long PRIORITY_LOW_L    = -1L;
    public static final Long PRIORITY_NORMAL_L = 0L;
    public static final Long PRIORITY_HIGH_L   = 1L;
    
    //der Versand wird mit aktiver DeliveryNotification ausgefuehrt.. Mit dieser Option
    //wird ein SMTP-Server beauftragt bei Zustellen der nachricht eine Delivery
    //nachricht zurueckzuschicken (wenn der Server dazu in der Lage ist!)
    private boolean     requestDeliveryNotification;
    
    //der Versand wird mit aktiver ReadReceiptNachricht abgeschickt. Mit dieser
    //Option wird ein Mail Client beauftragt bei Oeffnen der Delivery Nachricht
    //den Sender per ReadReceiptNachricht zu kontaktieren! (ob und wie der Client
    //so etwas macht, bleibt dem jeweiligen Client ueberlassen!
    private boolean     requestReadReceipt;
    
    //Mail-Adressen als StringArray,
    //wird mit dem MsgEmailUtils-Objekt behandelt!
    private String      messageId;
    private String[]    senders;
    private String[]    replyTos;
    private String[]    recipients;
    private String[]    ccRecipients;
    private String[]    bccRecipients;
    private String[]    readReceiptTos;
    
    //Datum, wann die E-Mail gesendet/empfangen wurde
    private Date sendDate;
    private Date receivedDate;
    
    private String      subject;
    private int         priority;
    private String      text;
    private RepDACDocument attachments[];
    private MsgDACEmailAccounts emailAccount = null;

    
  /**
   * Delegates with nulls. How null sender and recipient strings end up in the arrays depends on
   * MsgEmailUtils.getAddressArray. The CC, BCC and read-receipt arrays always start out empty.
   */
  public MsgDACEmail() {
    this(null, null, null, null);
  }

  /**
   * Fields start from the no-argument defaults and are then replaced by whatever the XML contains.
   */
  public MsgDACEmail(String xmlSerialization) throws SagaException {
    this(null, null, null, null);
    deserialize(xmlSerialization);
  }
  
  public MsgDACEmail(String sender, String recipient, String subject, String text) {
    // A single string may hold several addresses separated by semicolons. It is split here into
    // one array entry per address.
    this.senders               = MsgEmailUtils.getAddressArray(sender);
    this.recipients            = MsgEmailUtils.getAddressArray(recipient);
    this.ccRecipients          = new String[0];
    this.bccRecipients         = new String[0];
    this.readReceiptTos =  new String[0];
    this.requestDeliveryNotification = false;
    this.requestReadReceipt = false;
    this.subject                = subject;
    this.text                   = text;
  }
  
    
  public String getMessageId() {
    return messageId; 
  }
  
  public MsgDACEmail setMessageId(String messageId) {
    this.messageId = messageId;
    return this;
  }
    
  /**
   * liefert einen semicolon deliminted string von senders
   * @return String
   */
  public String getSender() 
  {
    return MsgEmailUtils.getAddressString(this.senders);
  }
  
  /**
   * liefert einen string array aus senders
   * @return String[]
   */
  public String[] getSenders()
  {
      // Returns the internal array itself, so a caller that changes its entries changes this
      // email.
      return this.senders;
  }

  /**
   * defined senders by semicolon delimited strings
   * @return MsgDACEmail
   */
  public MsgDACEmail setSender(String value)
  {
    // The value is split by MsgEmailUtils into separate addresses. getSender joins them back into
    // one string separated by semicolons.
    this.senders = MsgEmailUtils.getAddressArray(value);
    return this;
  }
  
  /**
   * defined senders by String[]
   * @return MsgDACEmail
   */
  public MsgDACEmail setSenders(String[] value)
  {
    this.senders = MsgEmailUtils.getAddressArray(value);
    return this;
  }
  
  /**
   * liefert einen semicolon deliminted string von replyTos
   * @return String
   */
  public String getReplyTo() 
  {
      return MsgEmailUtils.getAddressString(this.replyTos);
  }
  
  /**
   * liefert einen string array aus replyTos
   * @return String[]
   */
  public String[] getReplyTos() {
      return this.replyTos;
  }

  /**
   * defined replyTos by semicolon delimited strings
   * @return MsgDACEmail
   */
  public MsgDACEmail setReplyTo(String value)
  {
      this.replyTos = MsgEmailUtils.getAddressArray(value);
      return this;
  }
  
  /**
   * defined replyTos by String[]
   * @return MsgDACEmail
   */
  public MsgDACEmail setReplyTos(String[] value)
  {
      this.replyTos = MsgEmailUtils.getAddressArray(value);
      return this;
  }
  
  /**
   * liefert einen semicolon deliminted string von recipients
   * @return String
   */
  public String getRecipient() 
  {
    return MsgEmailUtils.getAddressString(this.recipients);
  }
  
  /**
   * liefert einen string array aus recipients
   * @return String[]
   */
  public String[] getRecipients()
  {
      return this.recipients;
  }

  /**
   * defined recipients by semicolon delimited strings
   * @return MsgDACEmail
   */
  public MsgDACEmail setRecipient(String value)
  {
    this.recipients = MsgEmailUtils.getAddressArray(value);
    return this;
  }
  
  /**
   * defined recipients by String[]
   * @return MsgDACEmail
   */
  public MsgDACEmail setRecipients(String[] value)
  {
      this.recipients = MsgEmailUtils.getAddressArray(value);
      return this;
  }
  
  /**
   * liefert einen semicolon deliminted string von ccRecipients
   * @return String
   */
  public String getCCRecipient() 
  {
      return MsgEmailUtils.getAddressString(this.ccRecipients);
  }
  
  /**
   * liefert einen string array aus ccRecipients
   * @return String[]
   */
  public String[] getCCRecipients()
  {
      return this.ccRecipients;
  }
  
  /**
   * defined ccRecipients by semicolon delimited strings
   * @return MsgDACEmail
   */
  public MsgDACEmail setCCRecipient(String value)
  {
      this.ccRecipients = MsgEmailUtils.getAddressArray(value);
      return this;
  }
  
  /**
   * defined ccRecipients by String[]
   * @return MsgDACEmail
   */
  public MsgDACEmail setCCRecipients(String[] value)
  {
      this.ccRecipients = MsgEmailUtils.getAddressArray(value);
      return this;
  }
  
  /**
   * liefert einen semicolon deliminted string von bccRecipients
   * @return String
   */
  public String getBCCRecipient() 
  {
    return MsgEmailUtils.getAddressString(this.bccRecipients);
  }
  
  /**
   * liefert einen string array aus bccRecipients
   * @return String[]
   */
  public String[] getBCCRecipients() 
  {
      return this.bccRecipients;
  }

  /**
   * defined bccRecipients by semicolon delimited strings
   * @return MsgDACEmail
   */
  public MsgDACEmail setBCCRecipient(String value)
  {
      this.bccRecipients = MsgEmailUtils.getAddressArray(value);
      return this;
  }
  
  /**
   * defined bccRecipients by String[]
   * @return MsgDACEmail
   */
  public MsgDACEmail setBCCRecipients(String[] value)
  {
      this.bccRecipients = MsgEmailUtils.getAddressArray(value);
      return this;
  }
  
  
  public String getReadReceiptTo() 
  {
      return MsgEmailUtils.getAddressString(this.readReceiptTos);
  }
  
  public String[] getReadReceiptTos()
  {
      return this.readReceiptTos;
  }

  public MsgDACEmail setReadReceiptTo(String value)
  {
      this.readReceiptTos = MsgEmailUtils.getAddressArray(value);
      return this;
  }
  
  public MsgDACEmail setReadReceiptTos(String[] value)
  {
      this.readReceiptTos = MsgEmailUtils.getAddressArray(value);
      return this;
  }
  
  /**
   * Liefert ob der Versand einer DeliveryNotification vom Sender gewuenscht ist
   * @return boolean
   */
  public boolean isRequestDeliveryNotification() 
  {
    return this.requestDeliveryNotification;
  }
  
  public MsgDACEmail setRequestDeliveryNotification(boolean value)
  {
    
    this.requestDeliveryNotification = value;
    return this;
    
  }
  
  /**
   * Liefert ob der Versand einer ReadReceiptMail vom Sender gewuenscht ist
   * @return boolean
   */
  public boolean isRequestReadReceipt() 
  {
    return this.requestReadReceipt;
  }

  public MsgDACEmail setRequestReadReceipt(boolean value)
  {
    this.requestReadReceipt = value;
    return this;
  }
  
  public String getSubject()
  {
    return this.subject;
  }
  
  public MsgDACEmail setSubject(String value)
  {
    this.subject = value;
    return this;
  }
  
  /**
   * Liefert die aktuelle Priorit?t
   * @return priority MsgDACEmail.PRIORITY_LOW | PRIORITY_NORMAL | PRIORITY_HIGH
   */
  public int getPriority() 
  {
  	return this.priority;
  }

  /**
   * setzt die gewuenchte Priorit?t
   * @param value MsgDACEmail.PRIORITY_LOW | PRIORITY_NORMAL | PRIORITY_HIGH
   */
  public void setPriority(int value)
  {
  	this.priority = value;
  }
  
  public String getText()
  {
    return this.text;
  }
  
  public MsgDACEmail setText(String value)
  {
    this.text = value;
    return this;
  }
  
  public Date getSendDate() 
  {
    return this.sendDate;
  }
  
  public MsgDACEmail setSendDate(Date sendDate) 
  {
    this.sendDate = sendDate;
    return this;
  }
  
  
  
  public Date getReceivedDate() 
  {
    return this.receivedDate;
  }
  
  public MsgDACEmail setReceivedDate(Date receiveDate)
  {
    this.receivedDate = receiveDate;
    return this;
  }
  
    /**
     * Copies the current attachments into a new array one element longer. Arrays returned earlier
     * by getAttachments therefore do not see the addition. A null attachment is appended as it is.
     */
    public void addAttachment(RepDACDocument attachment) {
        RepDACDocument[] oldAttachments = this.getAttachments();

        // getAttachments never returns null, so Arrays.asList always receives an array.
        ArrayList attachmentsList       = new ArrayList( Arrays.asList(oldAttachments) );
        attachmentsList.add(attachment);
        
        RepDACDocument[] newAttachments = new RepDACDocument[attachmentsList.size()];
        newAttachments  = (RepDACDocument[]) attachmentsList.toArray(newAttachments);
        
        this.setAttachments(newAttachments);
    }

    /**
     * A null argument is stored as an empty array, so the field holds null only until the first
     * set or get.
     */
    public void setAttachments(RepDACDocument[] value) {
        if (value == null) {
            value = new RepDACDocument[0];
        }
        this.attachments = value;
    }
    
    /**
     * Lazily replaces a null field with an empty array, so even this getter can change the object.
     */
    public RepDACDocument[] getAttachments() {
        // falls null, so liefern wir hier ein leeres Array
        if (this.attachments == null) {
            this.attachments = new RepDACDocument[0];
        }
        return this.attachments;
    }
    
    /**
     * Liefert einen String der Empfaenger und Subject anzeigt
     */
    @Override
    public String toString() {
      // The leading "" keeps this string concatenation even when both parts are null. For example,
      // the result would be "null/null".
      return "" + this.getRecipient() + "/" + this.getSubject();
    }
  
    
    /**
     * serialisiert dieses Objekt in einen xml-String
     * 
     * <xml version="1.0" ?>
     * <email>
     *   <senders><item value="x"/></senders>
     *   <replyTos><item value="x"/></replyTos>
     *   <recipients><item value="x"/></recipients>
     *   <ccRecipients><item value="x"/></ccRecipients>
     *   <bccRecipients><item value="x"/></bccRecipients>
     *   <readReceiptTos><item value="x"/></readReceiptTos>
     *   <requestDeliveryNotification value="true/false"/>
     *   <requestReadReceipt value="true/false"/>
     *   <subject value="x"/>
     *   <priority value="1/0/-1"/>
     *   <text value="x"/>
     * 
     *   <attachments>
     *       <item>
     *           <name value="x" />  
     *           <description value="x" />  
     *           <version value="x" />
     *           <content value="base64" />
     *       </item>
     *   </attachments>
     * </email>
     *  
     * @return String
     */
    public String serialize() throws SagaException {
        // The order of the appended elements is irrelevant to deserialize, which looks each one up
        // by name. Only the root element and the child names must match.
        Document doc = CmnXmlUtils.newXmlDocument();

        // Email-Root-Node appenden
        Element eMailNode = doc.createElement("email");
        doc.appendChild(eMailNode);

        this.appendStringArrayElement(doc, eMailNode, "senders", this.senders);
        this.appendStringArrayElement(doc, eMailNode, "replyTos", this.replyTos);
        this.appendStringArrayElement(doc, eMailNode, "recipients", this.recipients);
        this.appendStringArrayElement(doc, eMailNode, "ccRecipients", this.ccRecipients);
        this.appendStringArrayElement(doc, eMailNode, "bccRecipients", this.bccRecipients);
        this.appendStringArrayElement(doc, eMailNode, "readReceiptTos", this.readReceiptTos);
        this.appendStringElement(doc, eMailNode, "requestDeliveryNotification", (this.requestDeliveryNotification?"true":"false"));
        this.appendStringElement(doc, eMailNode, "requestReadReceipt", (this.requestReadReceipt?"true":"false"));
        this.appendStringElement(doc, eMailNode, "subject", (this.subject));
        // The priority is written as its plain int text. Example: PRIORITY_LOW becomes "-1".
        // decodePriority reads back only "1" and "-1", so any other int set through setPriority
        // returns as PRIORITY_NORMAL.
        this.appendStringElement(doc, eMailNode, "priority", ("" + this.priority));
        this.appendStringElement(doc, eMailNode, "text", (this.text));

        // The attachments element is written only when there is at least one attachment. This is
        // why deserialize has to tolerate its absence.
        if ( (this.attachments != null) && (this.attachments.length > 0) ) {
            Element attachmentsNode = doc.createElement("attachments");
            
            for (int c = 0;  c < this.attachments.length; c++) {
                Element attachmentNode = doc.createElement("item");
                this.encodeRepDocument(doc, attachmentNode, this.attachments[c]);
                attachmentsNode.appendChild(attachmentNode);
            }
            eMailNode.appendChild(attachmentsNode);
        }
        
        return CmnXmlUtils.writeXmlToString(doc);
    }

    private void appendStringElement(Document doc, Element rootNode,
      String itemName, String value) throws SagaException {
        // Null and empty values are both skipped, so after a round trip they are
        // indistinguishable. decodeStringElement then returns "" for them.
        if ( (value == null) || (value.length() == 0) ) {
            return;
        }
        Element itemNode = doc.createElement(itemName);
        itemNode.setAttribute("value", value);
        rootNode.appendChild(itemNode);
    }
    
    private void appendStringArrayElement(Document doc, Element rootNode,
            String arrayName, String[] values) throws SagaException {
        // A null or empty array writes no element at all. decodeStringArrayElement turns that
        // absence back into an empty array.
        if ( (values == null) || (values.length == 0) ) {
            return;
        }
        Element arrayNode = doc.createElement(arrayName);
        for (int c = 0; c < values.length; c++) {
            Element valueNode = doc.createElement("item");
            // Each address is stored as an attribute of its own <item>, so addresses containing
            // semicolons or other separators survive unchanged.
            valueNode.setAttribute("value", values[c]);
            arrayNode.appendChild(valueNode);
        }
        rootNode.appendChild(arrayNode);
    }
    
    private void encodeRepDocument(Document doc, Element rootNode,
      RepDACDocument repDoc) throws SagaException {
        this.appendStringElement(doc, rootNode, "name",
          repDoc.getDocumentName());
        this.appendStringElement(doc, rootNode, "description",
          repDoc.getDocumentDescription());
        this.appendStringElement(doc, rootNode, "version",
          repDoc.getDocumentVersion());
        // Content is Base64 encoded so arbitrary bytes fit in an XML attribute. new String uses
        // the platform charset, which is sufficient because Base64 output is ASCII.
        byte[] content = repDoc.getContent();
        if (content != null) {
            content = Base64.encode(content);
            this.appendStringElement(doc, rootNode, "content", new String(content));
        }
    }
    
    /**
     * Rebuilds one attachment from an <item> written by encodeRepDocument. Missing name,
     * description or version children come back as empty strings, not null, so a round trip turns
     * a null field into "".
     */
    private RepDACDocument decodeRepDocument(Element rootNode) throws SagaException {
        RepDACDocument result = new RepDACDocument();
        result.setDocumentName(this.decodeStringElement(rootNode, "name"));
        result.setDocumentDescription(this.decodeStringElement(rootNode, "description"));
        result.setDocumentVersion(this.decodeStringElement(rootNode, "version"));
        String contentText = this.decodeStringElement(rootNode, "content");
        // An absent or empty content element leaves the document content unset. Example: an
        // attachment with a zero-length byte array is written as no content element at all and
        // therefore comes back with no content.
        if (contentText.length() > 0) {
            result.setContent(Base64.decode(contentText.getBytes()));
        }
        return result;
    }
    
    /**
     * Dieses Objekt aus einem xml-String deserialisieren
     * 
     * @param xml String
     */
    private void deserialize(String xml) throws SagaException {
        // Only the fields present in the XML are overwritten. messageId, sendDate, receivedDate
        // and emailAccount are never serialized, so they keep whatever the constructor left them
        // as.
        Document doc = CmnXmlUtils.loadXmlDocument(xml);

        // Email-Root-Node holen
        Element eMailNode = doc.getDocumentElement();
        
        // Each missing address list becomes an empty array. The result is an array, never null,
        // even where the serializing object held null.
        this.senders = this.decodeStringArrayElement( eMailNode, "senders" );
        this.replyTos = this.decodeStringArrayElement( eMailNode, "replyTos" );
        this.recipients = this.decodeStringArrayElement( eMailNode, "recipients" );
        this.ccRecipients = this.decodeStringArrayElement( eMailNode, "ccRecipients" );
        this.bccRecipients = this.decodeStringArrayElement( eMailNode, "bccRecipients" );
        this.readReceiptTos = this.decodeStringArrayElement( eMailNode, "readReceiptTos" );
        // Anything other than the exact text "true", including an absent element, decodes to
        // false.
        this.requestDeliveryNotification = this.decodeBoolean(
        		this.decodeStringElement( eMailNode, "requestDeliveryNotification" ));
        this.requestReadReceipt = this.decodeBoolean(
        		this.decodeStringElement( eMailNode, "requestReadReceipt" ));
        this.subject = this.decodeStringElement(eMailNode, "subject");
        // Any value other than "1" or "-1", including an absent or malformed element, falls back
        // to PRIORITY_NORMAL.
        this.priority = this.decodePriority(
        		this.decodeStringElement( eMailNode,"priority" ));
        this.text = this.decodeStringElement( eMailNode, "text" );
        
        NodeList attachmentList = 
            CmnXmlUtils.getElementsByTagNameNoRecourse(eMailNode, "attachments" );
        // Only the first <attachments> element and its direct <item> children are read. Without
        // any items, attachments keep their previous value, which getAttachments then reports as
        // an empty array.
        if (attachmentList.getLength() > 0) {
        	Element attachmentNode = (Element) attachmentList.item(0);
        	NodeList itemList =
        		CmnXmlUtils.getElementsByTagNameNoRecourse(attachmentNode, "item" );
        	if (itemList.getLength() > 0) {
        		this.attachments = new RepDACDocument[itemList.getLength()];
        		for (int c = 0; c < itemList.getLength(); c++) {
        			Element itemNode = (Element) itemList.item(c);
        			this.attachments[c] = decodeRepDocument(itemNode);
        		}
        	}
        }
    }
    
    /**
     * The comparison is case-sensitive, so "TRUE" decodes as false.
     */
    private boolean decodeBoolean(String text) {
    	return "true".equals(text);
    }
    
    private int decodePriority(String text) {
    	if ("1".equals(text)) {
    		return MsgDACEmail.PRIORITY_HIGH;
    	}
    	if ("-1".equals(text)) {
    		return MsgDACEmail.PRIORITY_LOW;
    	}
    	return MsgDACEmail.PRIORITY_NORMAL;
    }
    
    /**
     * Liest ein Array von Strings ein.
     * In <arrayName><item value="xxx"/><item value="yyy" /></arrayName>
     * muessen mindestens die Informationen xxx und yyy enthalten sein.
     * 
     * @param rootNode -
     * @param arrayName -
     * @throws SagaException -
     * @return String[]
     */
    private String[] decodeStringArrayElement(Element rootNode, String arrayName)
    	throws SagaException {
    	NodeList nodeList = 
    		CmnXmlUtils.getElementsByTagNameNoRecourse(rootNode, arrayName);
    	// Returns an empty array rather than null when the list element is missing, so callers can
    	// always iterate the result.
    	if (nodeList.getLength() == 0) {
    		return new String[0];
    	}

    	Element arrayNode = (Element) nodeList.item(0);
    	NodeList itemList = 
    		CmnXmlUtils.getElementsByTagNameNoRecourse(arrayNode, "item");
    	String[] result = new String[itemList.getLength()];
    	for (int c = 0; c < itemList.getLength(); c++) {
    		Element itemNode = (Element) itemList.item(c);
    		result[c] = itemNode.getAttribute("value");
    	}
    	return result;
    }
    
    /**
     * Liest einen String ein. <itemName value="xxx"> wird im RootNode gesucht
     * 
     * @param rootNode -
     * @param itemName -
     * @throws SagaException -
     * @return String
     */
    private String decodeStringElement(Element rootNode, String itemName)
    	throws SagaException {
    	NodeList nodeList = 
    		CmnXmlUtils.getElementsByTagNameNoRecourse(rootNode, itemName);
    	// A missing element yields "", never null. Callers such as decodeRepDocument rely on this
    	// when they call length() directly.
    	if (nodeList.getLength() == 0) {
    		return "";
    	}
    	Element itemNode = (Element) nodeList.item(0);
    	return itemNode.getAttribute("value");
    }

    public MsgDACEmailAccounts getEmailAccount()
    {
        return emailAccount;
    }

    
    public MsgDACEmail setEmailAccount(MsgDACEmailAccounts emailAccount)
    {
        this.emailAccount = emailAccount;
        
        return this;
    }
}
