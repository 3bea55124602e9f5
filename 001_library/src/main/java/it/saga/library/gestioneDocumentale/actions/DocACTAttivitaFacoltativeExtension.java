/*
 * Workflow extension for the optional-activities action. getConfigurator returns a new
 * DocFRMAttivitaFacoltativeConfigurator each time it is asked. The extension acts as its own
 * validator. validate returns the message container produced by PraTaskUtils.remapACL for the
 * configurator parameters. It matches the plain activity extension except for the configurator
 * form it supplies.
 */
package it.saga.library.gestioneDocumentale.actions;

import it.saga.library.messages.MsgDACContainer;
import it.saga.library.workflow.actionextension.WkfStateActionConfigurator;
import it.saga.library.workflow.actionextension.WkfStateActionConfiguratorParameters;
import it.saga.library.workflow.actionextension.WkfStateActionExtension;
import it.saga.library.workflow.actionextension.WkfStateActionValidator;
import it.saga.pubblici.pratiche.tasks.PraTaskUtils;

public class DocACTAttivitaFacoltativeExtension extends WkfStateActionExtension implements WkfStateActionValidator
{
   //-----------------------------------------------------------------------------------------------
   public WkfStateActionConfigurator getConfigurator()
   {
      return new DocFRMAttivitaFacoltativeConfigurator();
   }
   //-----------------------------------------------------------------------------------------------
   public WkfStateActionValidator getValidator()
   {
      return this;
   }
   //-----------------------------------------------------------------------------------------------
   public MsgDACContainer validate(WkfStateActionConfiguratorParameters p)
   {
      return PraTaskUtils.remapACL(p);
   }
   //-----------------------------------------------------------------------------------------------
}
