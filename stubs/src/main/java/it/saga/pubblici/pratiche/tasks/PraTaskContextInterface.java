// Stand-in for the case-files application (it.saga.pubblici.pratiche.tasks); not part of this project.
package it.saga.pubblici.pratiche.tasks;

import it.saga.library.messages.SagaException;

/** A task master that wants to know the task action it is edited in. */
public interface PraTaskContextInterface {
    void setTaskContext(PraTaskContext context) throws SagaException;
}
