/*
 * Provides the workflow extension for the activity action. getConfigurator supplies the settings
 * form, a new DocFRMAttivitaConfigurator. The extension is also its own validator. Its validate
 * passes the configurator parameters to PraTaskUtils.remapACL and returns the message container
 * that call produces.
 */
package it.saga.library.gestioneDocumentale.actions;

import it.saga.library.messages.MsgDACContainer;
import it.saga.library.workflow.actionextension.WkfStateActionConfigurator;
import it.saga.library.workflow.actionextension.WkfStateActionConfiguratorParameters;
import it.saga.library.workflow.actionextension.WkfStateActionExtension;
import it.saga.library.workflow.actionextension.WkfStateActionValidator;
import it.saga.pubblici.pratiche.tasks.PraTaskUtils;

public class DocACTAttivitaExtension extends WkfStateActionExtension implements WkfStateActionValidator
{
   //-----------------------------------------------------------------------------------------------
   public WkfStateActionConfigurator getConfigurator()
   {
      return new DocFRMAttivitaConfigurator();
   }
   //-----------------------------------------------------------------------------------------------
   public WkfStateActionValidator getValidator()
   {
      // Returning this means the same extension instance does the validation, while
      // getConfigurator builds a fresh form on every call.
      return this;
   }
   //-----------------------------------------------------------------------------------------------
   public MsgDACContainer validate(WkfStateActionConfiguratorParameters p)
   {
      return PraTaskUtils.remapACL(p);
   }
   //-----------------------------------------------------------------------------------------------
}
