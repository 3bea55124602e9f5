/*
 * Workflow state-action extension for single-document signing. It uses DocFRMFirmaConfigurator as
 * its configuration form and acts as its own validator.
 */
package it.saga.library.gestioneDocumentale.actions;

import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.MsgDACMessage;
import it.saga.library.workflow.actionextension.WkfStateActionConfigurator;
import it.saga.library.workflow.actionextension.WkfStateActionConfiguratorParameters;
import it.saga.library.workflow.actionextension.WkfStateActionExtension;
import it.saga.library.workflow.actionextension.WkfStateActionValidator;

public class DocACTFirmaExtension extends WkfStateActionExtension implements WkfStateActionValidator
{

  @Override
  public WkfStateActionConfigurator getConfigurator()
  {
    return new DocFRMFirmaConfigurator();
  }

  @Override
  public WkfStateActionValidator getValidator()
  {
    return this;
  }

  /**
   * Reports an error when id_document has no input mapping. Reports another when
   * servizio_marcatura is mapped but its string value is empty, while an unmapped
   * servizio_marcatura passes. Both checks can fire together, since addNoThrow only collects the
   * messages.
   */
  public MsgDACContainer validate(WkfStateActionConfiguratorParameters params)
  {
    MsgDACContainer result = new MsgDACContainer();
    if (params.getInputMapping("id_document").isEmpty())
    {
      result.addNoThrow(new MsgDACMessage(MsgDACMessage.TYPE_ERROR,DocFRMFirmaConfigurator.class, "validateEmptyIdDocumentInput"));
    }
    if (!params.getInputMapping("servizio_marcatura").isEmpty()
        && "".equals(params.getInputMapping("servizio_marcatura").getStringValue()))
    {
      result.addNoThrow(new MsgDACMessage(MsgDACMessage.TYPE_ERROR,DocFRMFirmaConfigurator.class, "validateEmptyCodServizioMarcatura"));
    }
    return result;
  }

}
