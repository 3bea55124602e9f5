package it.saga.library.authentication.callback;

import it.saga.library.messages.callback.MsgCallbackTextMessageHandler;

/**
 * Handler di messaggi di testo.
 */
public class AutCallbackTextMessageHandler extends MsgCallbackTextMessageHandler {
}
