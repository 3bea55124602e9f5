/*
 * Workflow state action extension whose only behaviour is returning a new
 * DocFRMPdfConvertConfigurator from each getConfigurator call.
 */
package it.saga.library.gestioneDocumentale.actions;

import it.saga.library.workflow.actionextension.WkfStateActionConfigurator;
import it.saga.library.workflow.actionextension.WkfStateActionExtension;

public class DocACTPdfConvertExtension extends WkfStateActionExtension
{
    @Override
    public WkfStateActionConfigurator getConfigurator()
    {
        return new DocFRMPdfConvertConfigurator();
    }
}
