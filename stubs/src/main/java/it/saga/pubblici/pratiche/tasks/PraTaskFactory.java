// Stand-in for the case-files application (it.saga.pubblici.pratiche.tasks); not part of this project.
package it.saga.pubblici.pratiche.tasks;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.gestioneDocumentale.DocModelDescriptor;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.actionextension.WkfStateActionConfiguratorParameters;

/**
 * What a module tells the task (attività) machinery about its tasks: their class, the object
 * they belong to (the task master) and how a workflow attribute names it.
 */
public interface PraTaskFactory {
    Class getTaskClass();

    String getTaskMasterName();

    String getTaskMasterWorkflowAttributeName();

    boolean isTaskMasterWorkflowAttributeAutoMapping();

    PraDACTask newInstance();

    PraDACTask[] parseXml(String config) throws SagaException;

    DocModelDescriptor getModelDescriptor(BsfFRMBaseInternalFrame parent, WkfStateActionConfiguratorParameters params);

    CdtDACPkBaseClass readTaskMaster(Long pkid) throws SagaException;
}
