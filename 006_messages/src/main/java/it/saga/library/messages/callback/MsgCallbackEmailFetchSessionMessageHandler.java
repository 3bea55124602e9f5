/*
 * Passes each e-mail fetch session report to every registered listener. The listeners are held in
 * a static list shared by all handler instances. Other callback messages are ignored. addListener
 * skips a listener that is already present, so each one is notified once per message, in the order
 * it was registered.
 */
package it.saga.library.messages.callback;

import it.saga.library.callback.CbkCallbackHandlerAdapter;
import it.saga.library.callback.CbkCallbackMessageAdapter;

import java.util.ArrayList;
import java.util.Iterator;

public class MsgCallbackEmailFetchSessionMessageHandler implements CbkCallbackHandlerAdapter {
  private static ArrayList listeners = new ArrayList();

	public void callback(CbkCallbackMessageAdapter msg) {
		if (!(msg instanceof MsgCallbackEmailFetchSessionMessage)) return;
		MsgCallbackEmailFetchSessionMessage fetchMessage = (MsgCallbackEmailFetchSessionMessage) msg;

    Iterator itr = listeners.iterator();
    while (itr.hasNext()) {
      MsgCallbackEmailFetchSessionMessageListener l = (MsgCallbackEmailFetchSessionMessageListener) itr.next();
      l.emailFetchSessionMessageReceived(fetchMessage);
    }
	}

  public static void addListener(MsgCallbackEmailFetchSessionMessageListener l) {
    if (!listeners.contains(l)) listeners.add(l);
  }

  public static void removeListener(MsgCallbackEmailFetchSessionMessageListener l) {
    // Removing a listener that is not registered has no effect.
    listeners.remove(l);
  }
}
