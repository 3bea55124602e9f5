package it.saga.library.messages.actions;

import it.saga.library.messages.MsgACTAction;
import it.saga.library.messages.MsgACTActionSet;

/**
 * Action set for message dialogs offering ok and delete, or a single ok that returns the delete
 * code.
 */
public class MsgACTClientMessageOkDelete extends MsgACTActionSet {
	public static final int TYPE_OK_DELETE = 0;
	public static final int TYPE_DELETE = 1;

	public static final int OK = 1;
	/**
	 * These values are what the dialog returns to the workflow action.
	 */
	public static final int DELETE = 0;
	
	public MsgACTClientMessageOkDelete() {
		this(TYPE_OK_DELETE);
	}
	
	public MsgACTClientMessageOkDelete(int type) {
		// Any type other than TYPE_DELETE, unknown values included, gives the two-button set.
		if (type == TYPE_DELETE)
			actions = new MsgACTAction[] {
				new MsgACTAction("ok", DELETE, true, true)
			};
		else
			actions = new MsgACTAction[] {
					new MsgACTAction("ok", OK, true, true),
					new MsgACTAction("delete", DELETE)
				};
	}
}
