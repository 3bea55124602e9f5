/*
 * Turns a received text callback message into a message container and shows it in a dialog with a
 * single OK action. getInflatedMessageData builds the title, locale and messages, and the
 * email-result handler reuses it with its own actions. callback checks the message type, inflates
 * the message and shows it, and any SagaException is shown rather than propagated.
 */
package it.saga.library.messages.callback;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.callback.CbkCallbackHandlerAdapter;
import it.saga.library.callback.CbkCallbackMessageAdapter;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.localization.LocParameter;
import it.saga.library.messages.MsgACTOk;
import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.MsgShowManager;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.indexedicons.WkfIndexedIcons;

import java.io.Serializable;
import java.util.Locale;

import javax.swing.JFrame;

/**
 * Visualizza il testo contenuto nel messaggio.
 *
 * In pratica rende visibile l'effetto del callback associato
 * a questo messaggio.
 */

@SuppressWarnings({"CatchMayIgnoreException"})
public class MsgCallbackTextMessageHandler implements CbkCallbackHandlerAdapter
{
  // Holds the three values the dialog needs, built once per message.
  protected static class InflatedMessageData implements Serializable
  {
    private Locale locale;
    private String title;
    private MsgDACContainer messages;

    public InflatedMessageData(Locale locale, String title, MsgDACContainer messages)
    {
      this.locale = locale;
      this.title = title;
      this.messages = messages;
    }

    public Locale getLocale()
    {
      return locale;
    }

    public String getTitle()
    {
      return title;
    }

    public MsgDACContainer getMessages()
    {
      return messages;
    }
  }

  protected InflatedMessageData getInflatedMessageData(MsgCallbackTextMessage textMessage) throws SagaException
  {
    // Crea i messaggi
    MsgDACContainer msgs = new MsgDACContainer();
    // Only warning and error change the type; info and any other value show as information.
    int msgType = MsgDACMessage.TYPE_INFORMATION;
    if (textMessage.type == MsgCallbackTextMessage.TYPE_WARNING)
      msgType = MsgDACMessage.TYPE_WARNING;
    if (textMessage.type == MsgCallbackTextMessage.TYPE_ERROR)
      msgType = MsgDACMessage.TYPE_ERROR;

    // The sender line goes into the container first, so it appears above the text; a null sender
    // uses the unknown-sender text instead.
    if (textMessage.isShowSender())
    {
      if (textMessage.senderName != null)
        msgs.addNoThrow(new MsgDACMessage(msgType, MsgCallbackTextMessageHandler.class, "messageFrom",
                                          new LocParameter[]{new LocParameter("sender", textMessage.senderName)}));
      else
        msgs.addNoThrow(new MsgDACMessage(msgType, MsgCallbackTextMessageHandler.class, "messageFromUnknown"));
    }

    MsgDACContainer messaggi = null;
    // Null text yields one error message rather than an empty dialog. Otherwise the container flag
    // decides whether text is parsed as container XML or wrapped in one message that can carry an
    // icon.
    if (textMessage.text != null)
    {
      // Aggiunge il messaggio come specificato dal container
      if (textMessage.isTextAsMessageContainer())
        messaggi = MsgUtils.getContainerFromXMLString(textMessage.text);
      else
      {
        // Aggiunge il messaggio come stringa semplice
        MsgDACMessage messaggio = new MsgDACMessage(msgType, MsgCallbackTextMessageHandler.class, "messageText",
                                                    new LocParameter[]{new LocParameter("text", textMessage.text)});
        // Icons apply only to plain text; the default -1 skips them.
        if (textMessage.getTextIndexedIconIndex() >= 0)
          messaggio.setIcon(WkfIndexedIcons.get(textMessage.getTextIndexedIconIndex()));

        messaggi = new MsgDACContainer(messaggio);
      }
    }
    else
      messaggi = new MsgDACContainer(new MsgDACMessage(MsgDACMessage.TYPE_ERROR, MsgCallbackTextMessageHandler.class, "noMessageSpecified"));

    // All text messages are appended after the optional sender line.
    msgs.add(messaggi);

    // Individua il locale di destinazione
    Locale locale = AutCFGClientSession.isClient() ? LocLocalizator.getUserLocale(null) : LocLocalizator.getDefaultLocale();

    // The locale is the user's on a client session and the default locale elsewhere.
    return new InflatedMessageData(locale, textMessage.title, msgs);
  }

  /**
   * Visualizza il contenuto del messaggio sul client.
   *
   * @param msg Oggetto con tutte le informazioni necessarie alla callback.
   */

  public void callback(CbkCallbackMessageAdapter msg)
  {
    // Messages that are not text messages return without showing anything.
    try
    {
      new LocLocalizator(MsgCallbackTextMessageHandler.class);

      // Controlla che il messaggio richiesto sia di tipo corretto (dovrebbe esserlo sempre...)
      if (!(msg instanceof MsgCallbackTextMessage))
        return;
      MsgCallbackTextMessage textMessage = (MsgCallbackTextMessage)msg;

      // Estrae le informazioni necessarie
      InflatedMessageData inflated = getInflatedMessageData(textMessage);

      // No parent frame is given, and the returned choice is ignored because OK is the only
      // action.
      MsgShowManager.showMessages((JFrame)null, inflated.getTitle(), inflated.getMessages(), new MsgACTOk(), inflated.getLocale());
    }
    catch (SagaException exc)
    {
      exc.show(null);
    }
  }
}
