// Stand-in for the case-files application (it.saga.pubblici.pratiche.tasks); not part of this project.
package it.saga.pubblici.pratiche.tasks;

import it.saga.library.gestioneDocumentale.flows.DocDACAttivita;

public interface PraTaskFactory {
    Long getTaskMasterWorkflowAttributeName();

    DocDACAttivita newInstance();

    String getTaskClass();

    String getTaskMasterName();
}
