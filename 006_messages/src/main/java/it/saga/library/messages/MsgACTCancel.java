package it.saga.library.messages;

/**
 * Gestione della sola azione di CANCELLAZIONE
 */

public class MsgACTCancel extends MsgACTActionSet {

	public final static int CANCEL = 2;

	public MsgACTCancel() {
		// The single button is both default and cancel, so Enter and Escape both return CANCEL.
		actions = new MsgACTAction[] {
			new MsgACTAction("okToCancel", CANCEL, true, true),
		};
	}

}
