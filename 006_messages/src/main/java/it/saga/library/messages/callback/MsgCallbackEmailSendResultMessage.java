/*
 * Adds an optional numeric id to the text callback message by storing it inside the parent's
 * custom data as a length-prefixed string. serialize writes that field before handing off to the
 * parent, and deserialize lets the parent fill it first, then reads the id back out.
 */
package it.saga.library.messages.callback;

import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.SagaException;

import java.util.Locale;

/*
 * Messaggio di callback che mostra un testo.
 */

public class MsgCallbackEmailSendResultMessage extends MsgCallbackTextMessage
{
  private Long idEmailSend;

  @SuppressWarnings("UnusedDeclaration")
  public MsgCallbackEmailSendResultMessage()
  {
  }

  public MsgCallbackEmailSendResultMessage(int type, String title, String senderName, MsgDACContainer msgs,
                                           Locale locale, Long idEmailSend) throws SagaException
  {
    super(type, title, senderName, msgs, locale);
    this.idEmailSend = idEmailSend;
  }

  public Long getIdEmailSend()
  {
    return idEmailSend;
  }

  public String serialize()
  {
    if (idEmailSend != null)
    {
      String s = idEmailSend.toString();
      // Uses the same length prefix as the parent: id 42 becomes "2:42", and a null id clears the
      // field.
      setCustomData("" + s.length() + ":" + s);
    }
    else
      setCustomData(null);

    return super.serialize();
  }

  public void deserialize(String s)
  {
    super.deserialize(s);
    // A null field leaves the id unchanged; text with no separator, or text that cannot be parsed,
    // sets it to null.
    s = getCustomData();
    if (s == null)
      return;

    int idx = s.indexOf(":");
    if (idx < 0)
    {
      idEmailSend = null;
      return;
    }

    try
    {
      String strLen = s.substring(0, idx);
      int len = Long.valueOf(strLen).intValue();
      s = s.substring(idx + 1);
      idEmailSend = Long.valueOf(s.substring(0, len));
      s = s.substring(len);
    }
    catch (Exception exc)
    {
      idEmailSend = null;
    }
  }
}
