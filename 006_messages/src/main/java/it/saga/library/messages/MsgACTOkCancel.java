package it.saga.library.messages;

/**
 * Gestione delle azioni di ok e di annullamento
 */

public class MsgACTOkCancel extends MsgACTActionSet {

	public final static int OK = 1;
	public final static int CANCEL = 2;

	public MsgACTOkCancel() {
		// Cancel, not OK, is the default button.
		actions = new MsgACTAction[] {
			new MsgACTAction("ok", OK),
			new MsgACTAction("cancel", CANCEL, true, true)
		};
	}

}
