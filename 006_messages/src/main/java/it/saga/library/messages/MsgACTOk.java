package it.saga.library.messages;

/**
 * Gestione della sola azione di ok
 */

public class MsgACTOk extends MsgACTActionSet {

	public final static int OK = 1;

	public MsgACTOk() {
		// The only button is default but not cancel.
		actions = new MsgACTAction[] {
			new MsgACTAction("ok", OK, true)
		};
	}

}
