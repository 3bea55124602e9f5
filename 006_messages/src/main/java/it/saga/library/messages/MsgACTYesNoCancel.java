/*
 * Offers yes, no and cancel actions; cancel has value 2 and is both default and cancel, so it
 * answers either flag.
 */
package it.saga.library.messages;

/**
 * Gestione dell'azione di VERIFICA con annullamento
 */

public class MsgACTYesNoCancel extends MsgACTActionSet {

	public final static int CANCEL = 2;
	public final static int YES = 3;
	public final static int NO = 4;

	public MsgACTYesNoCancel() {
		actions = new MsgACTAction[] {
			new MsgACTAction("yes", YES),
			new MsgACTAction("no", NO),
			new MsgACTAction("cancel", CANCEL, true, true)
		};
	}

}
