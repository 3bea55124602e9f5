package it.saga.library.messages.callback;

import it.saga.library.callback.CbkCallbackMessageAdapter;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.messages.MsgACTAction;
import it.saga.library.messages.MsgACTActionSet;
import it.saga.library.messages.MsgACTGeneric;
import it.saga.library.messages.MsgACTOk;
import it.saga.library.messages.MsgShowManager;
import it.saga.library.messages.SagaException;
import it.saga.library.messages.email.MsgFRMEmailSendCheck;
import it.saga.pubblici.menu.MnuUtils;

import javax.swing.JFrame;

/*
 * Visualizza il testo contenuto nel messaggio.
 * In pratica rende visibile l'effetto del callback associato
 * a questo messaggio.
 */

public class MsgCallbackEmailSendResultMessageHandler extends MsgCallbackTextMessageHandler
{
  /*
   * Visualizza il contenuto del messaggio sul client.
   *
   * @param msg Oggetto con tutte le informazioni necessarie alla callback.
   */

  @Override
  public void callback(CbkCallbackMessageAdapter msg)
  {
    // A message that is not of the email type is ignored, and a SagaException is shown to the
    // user.
    try
    {
      new LocLocalizator(MsgCallbackTextMessageHandler.class);

      // Controlla che il messaggio richiesto sia di tipo corretto (dovrebbe esserlo sempre...)
      if (!(msg instanceof MsgCallbackEmailSendResultMessage))
        return;
      MsgCallbackEmailSendResultMessage textMessage = (MsgCallbackEmailSendResultMessage)msg;

      // Prepara le azioni disponibili
      MsgACTActionSet actions = new MsgACTOk();
      // The "view" action is offered only when an id is present, because the follow-up form needs
      // one.
      if (textMessage.getIdEmailSend() != null)
        actions = new MsgACTGeneric(MsgCallbackEmailSendResultMessageHandler.class,
                                    new MsgACTAction[]
                                    {
                                      new MsgACTAction("mskOk", 1, false, true),
                                      new MsgACTAction("msgView", 2, true)
                                    });

      InflatedMessageData inflated = getInflatedMessageData(textMessage);
      // The value 2 matches the id given to the "msgView" action above; the id is checked again,
      // so a missing id never opens the form.
      int result = MsgShowManager.showMessages((JFrame)null, inflated.getTitle(), inflated.getMessages(), actions, inflated.getLocale()).getValue();
      // 2: azione "msgView"
      if (result == 2 && textMessage.getIdEmailSend() != null)
        MnuUtils.openForm(new MsgFRMEmailSendCheck(textMessage.getIdEmailSend()));
    }
    catch (SagaException exc)
    {
      exc.show(null);
    }
  }
}
