/*
 * Base for a fixed group of actions whose array subclasses fill in their constructors; both
 * setters return this and leave a null array untouched.
 */
package it.saga.library.messages;

import java.io.Serializable;

public abstract class MsgACTActionSet implements Serializable {

	protected MsgACTAction[] actions = null;

	protected Class localizatorClass = null;

	public MsgACTActionSet setDefaultValue(int defaultValue) {
		if (actions == null) {
			return this;
		}

		MsgACTAction action;

		for (int i = 0; i < actions.length; i++) {
			action = this.actions[i];
			// Every action is reset: each one whose value matches gets true and all others get
			// false, so duplicates all match.
			action.setDefault(action.getValue() == defaultValue);
		}

		return this;
	}

	public MsgACTActionSet setCancelValue(int cancelValue) {
		if (actions == null) {
			return this;
		}

		MsgACTAction action;

		for (int i = 0; i < actions.length; i++) {
			action = this.actions[i];
			action.setCancel(action.getValue() == cancelValue);
		}

		return this;
	}

}
