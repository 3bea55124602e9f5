/*
 * Local view of the workflow service: every method takes the session first and declares only
 * SagaException, with no RemoteException. Besides a subset of the remote operations, it adds
 * dropInstance, saveAndNotify, becomeHidden, becomeSuspendedUser and dropToDo, which WkfBLG does
 * not declare, so callers that need them must use this view.
 */
package it.saga.library.workflow;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBLGHistoricBaseClassLocal;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.misc.WkfAssignToDoParams;
import it.saga.library.workflow.misc.WkfAssignToDoResult;
import it.saga.library.workflow.misc.WkfStateActionCompletedParams;
import it.saga.library.workflow.misc.WkfToDoCompletedParams;

/**
 * Interfaccia locale (stessa transazione del chiamante) dei servizi del workflow.
 */
public interface WkfBLGLocal extends CdtBLGHistoricBaseClassLocal {

    public WkfDACClassDescriptor getClassDescriptor(AutCFGUserSession session, String appPrefix, String className) throws SagaException;

    public Long startNewInstance(AutCFGUserSession session, WkfStartNewInstanceInfo info) throws SagaException;

    /**
     * dropInstance and dropToDo return nothing, while the other operations return the resulting
     * record or result object.
     */
    public void dropInstance(AutCFGUserSession session, WkfDACInstance instance) throws SagaException;

    public WkfDACStateActionIOParameters getToDoActionParameters(AutCFGUserSession session, WkfDACToDo todo) throws SagaException;

    public WkfDACToDo newStandaloneToDo(AutCFGUserSession session, WkfDACStandaloneToDoParameters params) throws SagaException;

    public WkfAssignToDoResult assignToDo(AutCFGUserSession session, WkfAssignToDoParams params) throws SagaException;

    public WkfDACToDo saveAndNotify(AutCFGUserSession session, WkfDACToDo todo) throws SagaException;

    public WkfDACToDo becomeHidden(AutCFGUserSession session, WkfDACToDo todo) throws SagaException;

    public WkfDACToDo becomeSuspendedUser(AutCFGUserSession session, WkfDACToDo todo) throws SagaException;

    public WkfDACToDo toDoCompleted(AutCFGUserSession session, WkfToDoCompletedParams params) throws SagaException;

    public WkfDACToDo stateActionCompleted(AutCFGUserSession session, WkfStateActionCompletedParams params) throws SagaException;

    public void dropToDo(AutCFGUserSession session, WkfDACToDo todo) throws SagaException;
}
