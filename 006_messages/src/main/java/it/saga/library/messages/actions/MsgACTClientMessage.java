/*
 * Workflow action that shows a message container, parsed from an XML string parameter, in a dialog
 * and returns the value of the action the user picks. In complete-immediate mode, or when no
 * container is given, it returns 0 at once. The become_owner and force_completion parameters are
 * compared with "true" and "false" exactly.
 */
package it.saga.library.messages.actions;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.library.workflow.WkfStateActionClientInterface;
import it.saga.library.workflow.WkfStateActionCompletableImmediateClientInterface;

public class MsgACTClientMessage implements WkfStateActionClientInterface, WkfStateActionCompletableImmediateClientInterface {
	public long execute(BsfFRMBaseInternalFrame parentForm, WkfDACStateActionIOParameters params) throws SagaException {
		// Complete-immediate execution finishes at once with 0 without showing anything.
		if (params.getExecutionMode().isCompleteImmediate()) return 0L;
		else {
				String description = params.getString("description");
				String container = params.getString("container");
				String become_owner = params.getString("become_owner");
				String force_completion = params.getString("force_completion");
				if (container == null) return 0L;
				MsgDACContainer msgs = MsgUtils.getContainerFromXMLString(container);
				// Any value other than exact "true" or "false", including null, leaves ownership
				// unchanged.
				if ("true".equals(become_owner)) params.setBecomeOwner(Boolean.TRUE);
				if ("false".equals(become_owner)) params.setBecomeOwner(Boolean.FALSE);
				// With force_completion "true" the single ok button returns the delete code 0;
				// otherwise ok returns 1 and delete returns 0.
				return msgs.show(parentForm, description, new MsgACTClientMessageOkDelete("true".equals(force_completion) ? MsgACTClientMessageOkDelete.TYPE_DELETE : MsgACTClientMessageOkDelete.TYPE_OK_DELETE)).getValue();
		}
	}
}
