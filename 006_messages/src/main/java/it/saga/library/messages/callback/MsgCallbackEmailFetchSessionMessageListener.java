/*
 * Receives each e-mail fetch session report once registered through
 * MsgCallbackEmailFetchSessionMessageHandler.addListener.
 */
package it.saga.library.messages.callback;

public interface MsgCallbackEmailFetchSessionMessageListener {
  public void emailFetchSessionMessageReceived(MsgCallbackEmailFetchSessionMessage message);
}
