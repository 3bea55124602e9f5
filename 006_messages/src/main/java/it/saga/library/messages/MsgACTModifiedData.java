/*
 * Builds the choices shown when data has been modified: save and continue (1), continue without
 * saving (2) and cancel (3). Cancel carries the cancel flag, and no action is default.
 */
package it.saga.library.messages;

/**
 * Gestione Azione realtiva alla avvenuta modifica di dati
 */

public class MsgACTModifiedData extends MsgACTActionSet {

	public final static int SAVE_AND_CONTINUE = 1;
	public final static int CONTINUE_WITHOUT_SAVE = 2;
	public final static int CANCEL = 3;

	public MsgACTModifiedData() {
		this(true);
	}

	public MsgACTModifiedData(boolean breakableOnContinueWithouSave) {
		// False drops the continue-without-save action, leaving only two.
		if (breakableOnContinueWithouSave) {
			actions = new MsgACTAction[] {
				new MsgACTAction("saveAndContinue", SAVE_AND_CONTINUE),
				new MsgACTAction("continueWithoutSave", CONTINUE_WITHOUT_SAVE),
				new MsgACTAction("cancel", CANCEL, false, true),
			};
		} else {
			actions = new MsgACTAction[] {
				new MsgACTAction("saveAndContinue", SAVE_AND_CONTINUE),
				new MsgACTAction("cancel", CANCEL, false, true),
			};
		}
	}

}
