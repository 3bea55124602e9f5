/*
 * Routes incoming chat messages to one chat window per sender session. The windows are kept in a
 * static map shared by every handler instance. When a session has no window yet, a comment message
 * is dropped; any other message creates, registers and opens a new window before the message is
 * added to it. The static put, get and remove methods let other code keep the map in step with the
 * windows.
 */
package it.saga.library.messages.callback;

import it.saga.library.callback.CbkCallbackHandlerAdapter;
import it.saga.library.callback.CbkCallbackMessageAdapter;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.messages.MsgFRMChat;
import it.saga.pubblici.menu.MnuUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class MsgCallbackChatMessageHandler implements CbkCallbackHandlerAdapter {
	private static LocLocalizator loc = new LocLocalizator(MsgCallbackChatMessageHandler.class);
	/**
	 * Raw HashMap keyed by session name. A null session is a valid key, so all messages without a
	 * session share one window.
	 */
	private static HashMap chatWindows = new HashMap();

	public void callback(CbkCallbackMessageAdapter msg) {
		if (!(msg instanceof MsgCallbackChatMessage)) return;
		MsgCallbackChatMessage chatMessage = (MsgCallbackChatMessage) msg;

		String senderName = chatMessage.getSenderName();
		if (senderName == null) senderName = loc.getResourceByKey("unknownSender");
		MsgFRMChat frm = get(chatMessage.getSenderSession());
		if (frm == null) {
      if (chatMessage.isComment()) return;

      // Only the text after the first "|||" is passed to a new window, so "42|||Guest" becomes
      // "Guest". This trimming happens only when a window is created.
      if (senderName.contains("|||")) senderName = senderName.substring(senderName.indexOf("|||") + 3);
			frm = new MsgFRMChat(chatMessage.getSenderSession(),senderName,true);
			put(chatMessage.getSenderSession(),frm);
      MnuUtils.openForm(frm);
		}

		frm.addNewMessage(chatMessage);
	}

	public static void put(String sessionName,MsgFRMChat frm) { chatWindows.put(sessionName,frm); }
	public static MsgFRMChat get(String sessionName) { return (MsgFRMChat) chatWindows.get(sessionName); }
	public static void remove(String sessionName) { chatWindows.remove(sessionName); }
	/**
	 * Finds the key by scanning for the value. break follows the removal immediately, so the
	 * key-set iterator is never advanced after the map has changed. A window registered under
	 * several sessions loses only the first matching entry.
	 */
	public static void remove(MsgFRMChat frm) {
		if (!chatWindows.containsValue(frm)) return;

		Set keys = chatWindows.keySet();
		Iterator itr = keys.iterator();
		while (itr.hasNext()) {
			String key = (String) itr.next();
			Object value = chatWindows.get(key);
			if ((value != null) && value.equals(frm)) {
				chatWindows.remove(key);
				break;
			}
		}
	}
}
