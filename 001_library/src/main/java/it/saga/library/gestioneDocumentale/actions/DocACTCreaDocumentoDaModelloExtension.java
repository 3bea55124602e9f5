/*
 * Declares the workflow state-action extension for the create-document-from-template action. It
 * supplies DocACTCreaDocumentoDaModelloConfigurator as the configuration form and validates the
 * configuration itself. Validation reports an error for each of the inputs id_documento and
 * modello that has no mapping.
 */
package it.saga.library.gestioneDocumentale.actions;

import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.MsgDACMessage;
import it.saga.library.workflow.actionextension.WkfStateActionConfigurator;
import it.saga.library.workflow.actionextension.WkfStateActionConfiguratorParameters;
import it.saga.library.workflow.actionextension.WkfStateActionExtension;
import it.saga.library.workflow.actionextension.WkfStateActionValidator;

public class DocACTCreaDocumentoDaModelloExtension extends WkfStateActionExtension implements WkfStateActionValidator
{
  @Override
  public WkfStateActionConfigurator getConfigurator()
  {
    return new DocACTCreaDocumentoDaModelloConfigurator();
  }

  @Override
  public WkfStateActionValidator getValidator()
  {
    // This class is its own validator, so validate below is reached through getValidator.
    return this;
  }

  @Override
  public MsgDACContainer validate(WkfStateActionConfiguratorParameters params)
  {
    MsgDACContainer result = new MsgDACContainer();
    if (params.getInputMapping("id_documento").isEmpty())
    {
      result.addNoThrow(new MsgDACMessage(MsgDACMessage.TYPE_ERROR,DocACTCreaDocumentoDaModelloConfigurator.class, "msgMissingIdDocument"));
    }
    if (params.getInputMapping("modello").isEmpty())
    {
      result.addNoThrow(new MsgDACMessage(MsgDACMessage.TYPE_ERROR,DocACTCreaDocumentoDaModelloConfigurator.class, "msgMissingModello"));
    }
    return result;
  }
}
