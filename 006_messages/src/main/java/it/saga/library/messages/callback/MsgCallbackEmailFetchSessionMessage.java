/*
 * Progress report for an e-mail fetch session on one account, sent over the callback channel. It
 * carries a phase code, four counters, an optional exception, an optional message container and
 * two flags. serialize builds one XML element with an attribute per field, skipping counters that
 * are not positive and flags that are false. It embeds the exception and the container as zipped
 * Base64 objects, then zips and Base64-encodes the whole XML text. deserialize reverses these
 * steps and sets only the fields whose attributes are present, so omitted ones keep their previous
 * values.
 */
package it.saga.library.messages.callback;

import it.saga.library.callback.CbkCallbackMessageAdapter;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.base64.Base64;
import it.saga.library.common.xml.CmnXmlUtils;
import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.SagaException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MsgCallbackEmailFetchSessionMessage implements CbkCallbackMessageAdapter {
  /**
   * Codes for the phase field. The exception constructor always sets PHASE_ERROR; the other codes
   * are passed in by callers.
   */
  public static long PHASE_ERROR = -1;
  public static long PHASE_FETCH = 0;
  public static long PHASE_PROCESS = 1;
  public static long PHASE_LISTING = 2;
  public static long PHASE_STOPPED = 900;
  public static long PHASE_FINISHED = 999;

  private Long key = null;

  private long idAccount;
  private long phase;
  private long totalCount;
  private long progressCount;
  private long newCount;
  private long erasedCount;
  private SagaException exception;
  private MsgDACContainer messages;
  private boolean clientRefreshRequested;
  private boolean interactive;

  /**
   * The no-argument form starts in PHASE_LISTING with zero counters, no messages and both flags
   * false. deserialize relies on these defaults for any attribute that was left out.
   */
  public MsgCallbackEmailFetchSessionMessage() { this(0,PHASE_LISTING,0,0,0,0,null,false,false); }
  public MsgCallbackEmailFetchSessionMessage(long idAccount, long phase, long totalCount, long progressCount, long newCount, long erasedCount, MsgDACContainer messages, boolean clientRefreshRequested, boolean interactive) {
    this.idAccount = idAccount;
    this.phase = phase;
    this.totalCount = totalCount;
    this.progressCount = progressCount;
    this.newCount = newCount;
    this.erasedCount = erasedCount;
    this.exception = null;
    this.messages = messages;
    this.clientRefreshRequested = clientRefreshRequested;
    this.interactive = interactive;
  }

  /**
   * Error report: all counters are zero, there are no messages and no refresh request, and the
   * phase is fixed to PHASE_ERROR.
   */
  public MsgCallbackEmailFetchSessionMessage(long idAccount, SagaException exception, boolean interactive) {
    this.idAccount = idAccount;
    this.phase = PHASE_ERROR;
    this.totalCount = 0;
    this.progressCount = 0;
    this.newCount = 0;
    this.erasedCount = 0;
    this.exception = exception;
    this.messages = null;
    this.clientRefreshRequested = false;
    this.interactive = interactive;
  }

  public Long getKey() { return key; }
  public void setKey(Long value) { key = value; }

  public String serialize() {
    try {
      Document doc = CmnXmlUtils.newXmlDocument();

      Element messageElement = doc.createElement("message");
      messageElement.setAttribute("idAccount",""+idAccount);
      messageElement.setAttribute("phase",""+phase);
      // Counters are written only when positive. A zero or negative count is left out and reads
      // back as the receiver's current value, which is 0 on a new instance.
      if (totalCount > 0) messageElement.setAttribute("totalCount",""+totalCount);
      if (newCount > 0) messageElement.setAttribute("newCount",""+newCount);
      if (progressCount > 0) messageElement.setAttribute("progressCount",""+progressCount);
      if (erasedCount > 0) messageElement.setAttribute("erasedCount",""+erasedCount);
      if (clientRefreshRequested) messageElement.setAttribute("clientRefresh",""+clientRefreshRequested);
      if (interactive) messageElement.setAttribute("interactive",""+interactive);
      // The exception and the container are zipped object graphs encoded as Base64 text, so they
      // fit inside an attribute value.
      if (exception != null) messageElement.setAttribute("exception",new String(Base64.encode(CmnUtils.zipObject(exception))));
      if (messages != null) messageElement.setAttribute("messages",new String(Base64.encode(CmnUtils.zipObject(messages))));
      doc.appendChild(messageElement);

      // The XML string itself is zipped and Base64-encoded, so the result is a single text token
      // rather than markup.
      return new String(Base64.encode(CmnUtils.zipObject(CmnXmlUtils.writeXmlToString(doc))));
    }
    catch (SagaException exc) {
      exc.printStackTrace();
      return "";
    }
  }
  public void deserialize(String value) {
    try {
      if (value == null) return;

      // Reverses the outer encoding: Base64 decode, unzip back to the XML string, then parse it.
      Document doc = CmnXmlUtils.loadXmlDocument((String) CmnUtils.unzipObject(Base64.decode(value.getBytes())));

      // Only the first message element is read.
      Element messageElement = (Element) doc.getElementsByTagName("message").item(0);

      if (messageElement.hasAttribute("idAccount")) idAccount = Long.parseLong(messageElement.getAttribute("idAccount"));
      if (messageElement.hasAttribute("phase")) phase = Long.parseLong(messageElement.getAttribute("phase"));
      if (messageElement.hasAttribute("totalCount")) totalCount = Long.parseLong(messageElement.getAttribute("totalCount"));
      if (messageElement.hasAttribute("newCount")) newCount = Long.parseLong(messageElement.getAttribute("newCount"));
      if (messageElement.hasAttribute("progressCount")) progressCount = Long.parseLong(messageElement.getAttribute("progressCount"));
      if (messageElement.hasAttribute("erasedCount")) erasedCount = Long.parseLong(messageElement.getAttribute("erasedCount"));
      // Any value other than "true", ignoring case, reads as false.
      if (messageElement.hasAttribute("clientRefresh")) clientRefreshRequested = Boolean.valueOf(messageElement.getAttribute("clientRefresh"));
      if (messageElement.hasAttribute("interactive")) interactive = Boolean.valueOf(messageElement.getAttribute("interactive"));
      if (messageElement.hasAttribute("exception")) exception = (SagaException) CmnUtils.unzipObject(Base64.decode(messageElement.getAttribute("exception").getBytes()));
      if (messageElement.hasAttribute("messages")) messages = (MsgDACContainer) CmnUtils.unzipObject(Base64.decode(messageElement.getAttribute("messages").getBytes()));

    }
    catch (SagaException exc) {
      // Fields assigned before the SagaException keep their new values; the fields after it keep
      // their old ones.
      exc.printStackTrace();
    }
  }
  public boolean needsAck() { return false; }
  public long getIdAccount() { return idAccount; }
  public long getPhase() { return phase; }
  public long getTotalCount() { return totalCount; }
  public long getProgressCount() { return progressCount; }
  public long getNewCount() { return newCount; }
  public long getErasedCount() { return erasedCount; }
  public boolean isClientRefreshRequested() { return clientRefreshRequested; }
  public boolean isInteractive() { return interactive; }
  public SagaException getException() { return exception; }
  public MsgDACContainer getMessages() { return messages; }
}
