/*
 * Validates an e-mail style workflow action: it supplies MsgACTEmailSendConfigurator as the editor
 * and serves as its own validator. validate checks three input mappings. An empty recipient is an
 * error, while an empty subject or an empty text is only a warning.
 */
package it.saga.library.messages.actions;

import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.MsgDACMessage;
import it.saga.library.workflow.actionextension.WkfStateActionConfigurator;
import it.saga.library.workflow.actionextension.WkfStateActionConfiguratorParameters;
import it.saga.library.workflow.actionextension.WkfStateActionExtension;
import it.saga.library.workflow.actionextension.WkfStateActionValidator;

public class MsgACTEmailSendExtension extends WkfStateActionExtension implements WkfStateActionValidator {
	public WkfStateActionConfigurator getConfigurator() {
		return new MsgACTEmailSendConfigurator();
	}
	public WkfStateActionValidator getValidator() {
		return this;
	}
	public MsgDACContainer validate(WkfStateActionConfiguratorParameters params) {
		MsgDACContainer result = new MsgDACContainer();
		// Each check runs on its own, so a single call can return up to three messages. All of
		// them name the configurator class and a key such as validateEmptyRecipient.
		if (params.getInputMapping("recipient").isEmpty()) result.addNoThrow(new MsgDACMessage(MsgDACMessage.TYPE_ERROR,MsgACTEmailSendConfigurator.class,"validateEmptyRecipient"));
		if (params.getInputMapping("subject").isEmpty()) result.addNoThrow(new MsgDACMessage(MsgDACMessage.TYPE_WARNING,MsgACTEmailSendConfigurator.class,"validateEmptySubject"));
		if (params.getInputMapping("text").isEmpty()) result.addNoThrow(new MsgDACMessage(MsgDACMessage.TYPE_WARNING,MsgACTEmailSendConfigurator.class,"validateEmptyText"));
		return result;
	}
}
