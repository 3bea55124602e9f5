/*
 * Offers yes and no actions with values 3 and 4; neither is marked default or cancel.
 */
package it.saga.library.messages;

/**
 * Gestione della sola azione di VERIFICA
 */

public class MsgACTYesNo extends MsgACTActionSet {

	public final static int YES = 3;
	public final static int NO = 4;

	public MsgACTYesNo() {
		actions = new MsgACTAction[] {
			new MsgACTAction("yes", YES),
			new MsgACTAction("no", NO)
		};
	}

}
