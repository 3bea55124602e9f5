/*
 * Workflow action for instant text messages: it supplies MsgACTInstantTextMessageConfigurator as
 * the editor and is its own validator. Validation gives one error when the text mapping is empty.
 * Sender, title and icon are not checked, so they may be left blank.
 */
package it.saga.library.messages.actions;

import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.MsgDACMessage;
import it.saga.library.workflow.actionextension.WkfStateActionConfigurator;
import it.saga.library.workflow.actionextension.WkfStateActionConfiguratorParameters;
import it.saga.library.workflow.actionextension.WkfStateActionExtension;
import it.saga.library.workflow.actionextension.WkfStateActionValidator;

public class MsgACTInstantTextMessageExtension extends WkfStateActionExtension implements WkfStateActionValidator {
	public WkfStateActionConfigurator getConfigurator() {
		return new MsgACTInstantTextMessageConfigurator();
	}
	public WkfStateActionValidator getValidator() {
		return this;
	}
	public MsgDACContainer validate(WkfStateActionConfiguratorParameters params) {
		MsgDACContainer result = new MsgDACContainer();
		// The message key validateEmptyText is tied to the configurator class, the same way the
		// e-mail action ties its keys.
		if (params.getInputMapping("text").isEmpty()) result.addNoThrow(new MsgDACMessage(MsgDACMessage.TYPE_ERROR,MsgACTInstantTextMessageConfigurator.class,"validateEmptyText"));
		return result;
	}
}
