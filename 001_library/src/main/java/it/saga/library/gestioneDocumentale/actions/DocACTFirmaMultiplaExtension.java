/*
 * Workflow state-action extension for multi-document signing. It uses
 * DocFRMFirmaMultiplaConfigurator as its configuration form and returns itself from getValidator
 * to validate the configuration.
 */
package it.saga.library.gestioneDocumentale.actions;

import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.MsgDACMessage;
import it.saga.library.workflow.actionextension.WkfStateActionConfigurator;
import it.saga.library.workflow.actionextension.WkfStateActionConfiguratorParameters;
import it.saga.library.workflow.actionextension.WkfStateActionExtension;
import it.saga.library.workflow.actionextension.WkfStateActionValidator;

public class DocACTFirmaMultiplaExtension extends WkfStateActionExtension implements WkfStateActionValidator
{
  @Override
  public WkfStateActionConfigurator getConfigurator()
  {
    return new DocFRMFirmaMultiplaConfigurator();
  }

  @Override
  public WkfStateActionValidator getValidator()
  {
    return this;
  }

  @Override
  public MsgDACContainer validate(WkfStateActionConfiguratorParameters params)
  {
    MsgDACContainer result = new MsgDACContainer();
    if (params.getInputMapping("id_documents").isEmpty())
    {
      result.addNoThrow(new MsgDACMessage(MsgDACMessage.TYPE_ERROR,DocFRMFirmaMultiplaConfigurator.class, "validateEmptyIdDocumentInput"));
    }
    if (!params.getInputMapping("servizio_marcatura").isEmpty()
        && "".equals(params.getInputMapping("servizio_marcatura").getStringValue()))
    {
      result.addNoThrow(new MsgDACMessage(MsgDACMessage.TYPE_ERROR,DocFRMFirmaMultiplaConfigurator.class, "validateEmptyCodServizioMarcatura"));
    }
    return result;
  }
}
