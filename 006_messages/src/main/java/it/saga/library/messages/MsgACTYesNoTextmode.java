/*
 * Offers yes, no and a text-mode action; text mode uses value 2 and carries both the default and
 * the cancel flag.
 */
package it.saga.library.messages;

/**
 * Gestione dell'azione di VERIFICA con modalita' testo
 */

public class MsgACTYesNoTextmode extends MsgACTActionSet {

	public final static int TEXTMODE = 2;
	public final static int YES = 3;
	public final static int NO = 4;

	public MsgACTYesNoTextmode() {
		actions = new MsgACTAction[] {
			new MsgACTAction("yes", YES),
			new MsgACTAction("no", NO),
			new MsgACTAction("text_mode", TEXTMODE, true, true)
		};
	}

}
