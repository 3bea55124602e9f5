/*
 * Carries a text notification and packs it into one string. serialize writes eight fields, each as
 * a decimal length, a colon and the raw value, then compresses and Base64-encodes the result
 * behind a "[B64ZIP]" prefix. deserialize undoes both steps and reads the fields back in the same
 * order, stopping at the first one it cannot parse. Bit flags choose whether the sender is shown
 * and whether text holds plain text or a message container as XML, and customData lets subclasses
 * carry extra data.
 */
package it.saga.library.messages.callback;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.callback.CbkCallbackMessageAffinitySpecifier;
import it.saga.library.callback.misc.CbkAffinity;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.base64.Base64;
import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;

import java.util.Locale;

/**
 * Messaggio di callback che mostra un testo.
 */
@SuppressWarnings({"CanBeFinal"})
public class MsgCallbackTextMessage implements CbkCallbackMessageAffinitySpecifier
{
  // Only 1 and 2 come back from deserialize as warning and error; any other value is read back as
  // info.
  public static final int TYPE_INFO = 0;
  public static final int TYPE_WARNING = 1;
  public static final int TYPE_ERROR = 2;

  // Nasconde il mittente.
  public static final long FLAG_HIDE_SENDER = 0x01;

  /**
   * Specifica che il testo non contiene una stringa ma una descrizione xml
   * di un messaggio multiplo.
   */
  public static final long FLAG_TEXT_AS_MESSAGE_CONTAINER = 0x02;

  /**
   * Titolo della finestra.
   */

  public String title = null;
  public String senderName = null;

  /**
   * Testo del mesaggio.
   */

  public String text = null;

  /**
   * Tipo del messaggio (uno dei TYPE_* disponibili).
   */

  public int type = TYPE_INFO;

  // Affinity group name; the content constructors set it to "msg_instant_message", and null means
  // no affinity.
  public String affinity = null;

  // The key is not part of the serialized string, so it is lost across serialize and deserialize.
  private Long key = null;

  // Bit set of the FLAG_* values; 0 shows the sender and treats text as plain text.
  private long flags = 0L;

  // Index into the indexed icons for plain text; -1 or any negative value means no icon.
  private int textIconIdx = -1;

  private String customData = null;


  @SuppressWarnings({"UnusedDeclaration"})
  public MsgCallbackTextMessage()
  {
    title = "Instant message";
    senderName = null;
    text = "";
  }

  public MsgCallbackTextMessage(String text)
  {
    this(null, text);
  }

  @SuppressWarnings({"UnusedDeclaration"})
  public MsgCallbackTextMessage(MsgDACContainer msgs, Locale locale) throws SagaException
  {
    this(null, msgs, locale);
  }

  public MsgCallbackTextMessage(String senderName, String text)
  {
    this(null, senderName, text);
  }

  @SuppressWarnings({"UnusedDeclaration"})
  public MsgCallbackTextMessage(String senderName, MsgDACContainer msgs, Locale locale) throws SagaException
  {
    this(null, senderName, msgs, locale);
  }

  public MsgCallbackTextMessage(String title, String senderName, String text)
  {
    this(TYPE_INFO, title, senderName, text);
  }

  public MsgCallbackTextMessage(String title, String senderName, MsgDACContainer msgs, Locale locale) throws SagaException
  {
    this(TYPE_INFO, title, senderName, msgs, locale);
  }

  public MsgCallbackTextMessage(int type, String title, String senderName, String text)
  {
    this.type = type;
    this.title = title;
    this.senderName = senderName;
    this.text = text;

    this.affinity = "msg_instant_message";
  }

  /**
   * Costruisce un oggetto messaggio utilizzando un container messaggi.
   *
   * @param type Tipo del messaggio
   * @param title Titolo del messaggio.
   * @param senderName Mittente del messaggio.
   * @param msgs Container messaggi.
   * @param locale Locale di destinazione del messaggio.
   */

  public MsgCallbackTextMessage(int type, String title, String senderName, MsgDACContainer msgs, Locale locale) throws SagaException
  {
    // A null container becomes an empty one, whose XML then becomes the text; resolveResources is
    // called with the target locale before the conversion.
    msgs = (msgs != null ? msgs : new MsgDACContainer());
    msgs.resolveResources(locale);

    this.type = type;
    this.title = title;
    this.senderName = senderName;
    this.text = MsgUtils.getXMLStringFromContainer(msgs);

    this.affinity = "msg_instant_message";

    // Marks text as container XML so the handler parses it instead of showing it verbatim.
    setTextAsMessageContainer(true);
  }

  public Long getKey()
  {
    return key;
  }

  public void setKey(Long value)
  {
    key = value;
  }

  public String serialize()
  {
    // Null fields are replaced in the object itself, not only in the output, so after this call
    // title, sender, text, affinity and customData are never null; deserialize turns empty sender,
    // affinity and customData back into null.
    title = (title == null ? "Messaggio di notifica" : title);
    senderName = (senderName == null ? "" : senderName);
    text = (text == null ? "" : text);
    affinity = (affinity == null ? "" : affinity);
    customData = (customData == null ? "" : customData);

    // Length prefixes let values contain colons. Example: sender "ab", text "hi", title "T", type
    // 0, empty affinity, flags 0, icon -1 and empty custom data give "2:ab2:hi1:T1:00:1:02:-10:".
    String lTxt = "" + senderName.length() + ":" + senderName +
                  text.length() + ":" + text +
                  title.length() + ":" + title +
                  ("" + type).length() + ":" + type +
                  affinity.length() + ":" + affinity +
                  ("" + flags).length() + ":" + flags +
                  ("" + textIconIdx).length() + ":" + textIconIdx +
                  customData.length() + ":" + customData;

    try
    {
      // If compression fails, the uncompressed string is returned; deserialize accepts both forms
      // because it checks for the prefix.
      lTxt = "[B64ZIP]" + new String(Base64.encode(CmnUtils.zipObject(lTxt.getBytes())));
    }
    catch (SagaException exc)
    {
      if (AutCFGClientSession.isClient())
        exc.show(null);
      else
        exc.printStackTrace();
    }

    return lTxt;
  }

  @SuppressWarnings({"CatchMayIgnoreException"})
  public void deserialize(String s)
  {
    // The finally block sets an empty sender back to null on every exit, including the early
    // returns.
    try
    {
      // Null input reads as empty sender, text and title with info type; affinity becomes null and
      // the fields after it keep their current values.
      if (s == null)
        s = "0:0:0:0:";

      if (s.startsWith("[B64ZIP]"))
      {
        try
        {
          // Skips the 8-character prefix, then Base64-decodes and unzips; a failure falls back to
          // the same empty layout used for null input.
          s = new String(((byte[])CmnUtils.unzipObject(Base64.decode(s.substring(8).getBytes()))));
        }
        catch(SagaException exc)
        {
          if (AutCFGClientSession.isClient())
            exc.show(null);
          else
            exc.printStackTrace();

          s = "0:0:0:0:";
        }
      }

      // Each field is read the same way: the digits before the first colon give the length,
      // exactly that many characters after the colon are taken, and the rest moves on. Input
      // without any colon becomes the text.
      int idx = s.indexOf(":");
      if (idx < 0)
      {
        text = s;
        return;
      }

      try
      {
        final String strLen = s.substring(0, idx);
        final int len = Long.valueOf(strLen).intValue();
        s = s.substring(idx + 1);
        this.senderName = s.substring(0, len);
        s = s.substring(len);
      }
      catch (Exception exc)
      {
        // A length that is not a number, or that runs past the end, puts the remaining string into
        // text and stops, so later fields keep their current values.
        text = s;
        return;
      }

      idx = s.indexOf(":");
      if (idx < 0)
      {
        text = s;
        return;
      }

      try
      {
        final String strLen = s.substring(0, idx);
        final int len = Long.valueOf(strLen).intValue();
        s = s.substring(idx + 1);
        this.text = s.substring(0, len);
        s = s.substring(len);
      }
      catch (Exception exc)
      {
        text = s;
        return;
      }

      idx = s.indexOf(":");
      if (idx < 0)
      {
        // When the title has no length prefix, the remainder becomes the title.
        title = s;
        return;
      }

      try
      {
        final String strLen = s.substring(0, idx);
        final int len = Long.valueOf(strLen).intValue();
        s = s.substring(idx + 1);
        this.title = s.substring(0, len);
        s = s.substring(len);
      }
      catch (Exception exc)
      {
        text = s;
        return;
      }

      String strType = "0";
      idx = s.indexOf(":");
      if (idx < 0)
      {
        strType = s;
        return;
      }

      try
      {
        final String strLen = s.substring(0, idx);
        final int len = Long.valueOf(strLen).intValue();
        s = s.substring(idx + 1);
        strType = s.substring(0, len);
        s = s.substring(len);
      }
      catch (Exception exc)
      {
        text = s;
        return;
      }

      // Compares the text, so "2" is error, "1" is warning, and anything else, including an empty
      // value, is info.
      if ("2".equals(strType))
        type = TYPE_ERROR;
      else if ("1".equals(strType))
        type = TYPE_WARNING;
      else
        type = TYPE_INFO;


      idx = s.indexOf(":");
      if (idx < 0)
      {
        affinity = null;
        return;
      }

      try
      {
        final String strLen = s.substring(0, idx);
        final int len = Long.valueOf(strLen).intValue();
        s = s.substring(idx + 1);
        this.affinity = s.substring(0, len);
        // An empty affinity, as written for null, is read back as null.
        if (affinity.length() == 0)
          affinity = null;
        s = s.substring(len);
      }
      catch (Exception exc)
      {
        affinity = null;
        return;
      }

      idx = s.indexOf(":");
      if (idx < 0)
      {
        // Missing or unparsable flags fall back to 0: the sender is shown and the text is treated
        // as plain text.
        flags = 0;
        return;
      }

      try
      {
        final String strLen = s.substring(0, idx);
        final int len = Long.valueOf(strLen).intValue();
        s = s.substring(idx + 1);
        this.flags = Long.parseLong(s.substring(0, len));
        s = s.substring(len);
      }
      catch (Exception exc)
      {
        flags = 0;
        return;
      }

      idx = s.indexOf(":");
      if (idx < 0)
      {
        // A missing or unparsable icon index falls back to -1, meaning no icon.
        textIconIdx = -1;
        return;
      }

      try
      {
        final String strLen = s.substring(0, idx);
        final int len = Long.valueOf(strLen).intValue();
        s = s.substring(idx + 1);
        this.textIconIdx = Integer.parseInt(s.substring(0, len));
        s = s.substring(len);
      }
      catch (Exception exc)
      {
        textIconIdx = -1;
        return;
      }

      idx = s.indexOf(":");
      if (idx < 0)
      {
        customData = null;
        return;
      }

      try
      {
        final String strLen = s.substring(0, idx);
        final int len = Long.valueOf(strLen).intValue();
        s = s.substring(idx + 1);
        customData = s.substring(0, len);

        // Empty custom data, as written for null, is read back as null.
        if (customData.length() == 0)
          customData = null;
        s = s.substring(len);
      }
      catch (Exception exc)
      {
        customData = null;
      }
    }
    finally
    {
      // Per generare lo stato originale del messaggio
      if ("".equals(senderName))
        senderName = null;
    }
  }

  public boolean needsAck()
  {
    return false;
  }

  @SuppressWarnings({"InstanceofConcreteClass"})
  public CbkAffinity getAffinity()
  {
    return (affinity != null ? new CbkAffinity(affinity) : null);
  }

  /**
   * Specifica il gruppo di affinita', utilizzato per determinare l'affinita' fra questo
   * e gli altri messaggi di callback.
   *
   * In base al gruppo di affinita', un messaggio puo' riconoscere
   * altri oggetti con lo stesso gruppo di affinita'.
   *
   * Se al gruppo viene assegnato il valore null, il messaggio non ha
   * affinita' con nessun'altro messaggio.
   */

  public MsgCallbackTextMessage setAffinityGroupName(String value)
  {
    affinity = value;
    return this;
  }

  private boolean getFlg(long value)
  {
    return (flags & value) == value;
  }

  private void setFlg(long value, boolean flg)
  {
    if (flg)
      flags |= value;
    else
      flags &= ~value;
  }

  public boolean isShowSender()
  {
    return !getFlg(FLAG_HIDE_SENDER);
  }

  public MsgCallbackTextMessage setShowSender(boolean value)
  {
    // The flag records hiding, so it is set with the inverse of value.
    setFlg(FLAG_HIDE_SENDER, !value);
    return this;
  }

  public boolean isTextAsMessageContainer()
  {
    return getFlg(FLAG_TEXT_AS_MESSAGE_CONTAINER);
  }

  // Private: only the container constructor sets this flag; elsewhere it can only arrive through
  // deserialized flags.
  private MsgCallbackTextMessage setTextAsMessageContainer(boolean value)
  {
    setFlg(FLAG_TEXT_AS_MESSAGE_CONTAINER, value);
    return this;
  }

  public int getTextIndexedIconIndex()
  {
    return textIconIdx;
  }

  public MsgCallbackTextMessage setTextIndexedIconIndex(int value)
  {
    textIconIdx = value;
    return this;
  }

  protected String getCustomData()
  {
    return customData;
  }

  protected MsgCallbackTextMessage setCustomData(String value)
  {
    customData = value;
    return this;
  }
}
