/*
 * Remote business interface of the workflow service: every operation takes the caller's
 * AutCFGUserSession first and declares RemoteException besides SagaException. In addition to what
 * CdtBLGHistoricBaseClass declares, it covers process class definitions and descriptors, instance
 * creation, status and attributes, the to-do lifecycle and ownership, bus publishing, mobile
 * notifications, and the asynchronous processes tracked by WkfBLGProcessManager.
 */
package it.saga.library.workflow;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBLGHistoricBaseClass;
import it.saga.library.esb.smc.mobile.EsbMobileNotification;
import it.saga.library.expressions.ExpQuery;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.esb.misc.WkfESBPublishParams;
import it.saga.library.workflow.misc.WkfStateActionCompletedParams;
import it.saga.library.workflow.misc.WkfAssignToDoParams;
import it.saga.library.workflow.misc.WkfAssignToDoResult;
import it.saga.library.workflow.misc.WkfBeanUtilityParams;
import it.saga.library.workflow.misc.WkfGetInstanceStatusParams;
import it.saga.library.workflow.misc.WkfGetInstanceStatusResult;
import it.saga.library.workflow.misc.WkfGetInstancesQueryParams;
import it.saga.library.workflow.misc.WkfProcessDescriptorsFilter;
import it.saga.library.workflow.misc.WkfRequestNewOwnerParams;
import it.saga.library.workflow.misc.WkfToDoCompletedParams;

import java.rmi.RemoteException;

/**
 * Servizi del workflow: classi di processo, istanze e loro attributi, todo, bus dei messaggi,
 * processi asincroni.
 */
public interface WkfBLG extends CdtBLGHistoricBaseClass {

    /**
     * Two overloads address a class either by its WkfDACClass record or by application prefix and
     * class name.
     */
    public WkfDACClassDescriptor getClassDescriptor(AutCFGUserSession session, WkfDACClass clazz) throws RemoteException, SagaException;

    public WkfDACClassDescriptor getClassDescriptor(AutCFGUserSession session, String appPrefix, String className) throws RemoteException, SagaException;

    /**
     * Returns the attribute descriptors of a class named by prefix and name, as an array.
     */
    public WkfDACClassAttributeDescriptor[] getProcessClassAttributes(AutCFGUserSession session, String appPrefix, String className) throws RemoteException, SagaException;

    /** Crea una classe di processo (figlia di parent, se dato) dalla definizione XML. */
    public WkfDACClass addProcessClass(AutCFGUserSession session, WkfDACClass parent, String xml) throws RemoteException, SagaException;

    /** Salva la definizione XML di una classe esistente e le righe dei suoi stati. */
    public WkfDACClass updateProcessClass(AutCFGUserSession session, WkfDACClass clazz) throws RemoteException, SagaException;

    /**
     * Returns a Long, the same type that getInstanceAttributes takes as idInstance.
     */
    public Long startNewInstance(AutCFGUserSession session, WkfStartNewInstanceInfo info) throws RemoteException, SagaException;

    /**
     * State actions are looked up by application prefix and name, either as a descriptor or as its
     * parameter descriptors.
     */
    public WkfDACStateActionDescriptor getStateActionDescriptor(AutCFGUserSession session, String appPrefix, String name) throws RemoteException, SagaException;

    public WkfDACStateActionParameterDescriptor[] getStateActionParameters(AutCFGUserSession session, String appPrefix, String name) throws RemoteException, SagaException;

    /**
     * Returns an ExpQuery built from the params rather than a list of instances.
     */
    public ExpQuery getInstancesQuery(AutCFGUserSession session, WkfGetInstancesQueryParams params) throws RemoteException, SagaException;

    public WkfGetInstanceStatusResult getInstanceStatus(AutCFGUserSession session, WkfGetInstanceStatusParams params) throws RemoteException, SagaException;

    public WkfDACInstanceAttributeDescriptor[] getInstanceAttributes(AutCFGUserSession session, Long idInstance) throws RemoteException, SagaException;

    /**
     * Yields WkfDACStateActionIOParameters, the same type that becomeOwner takes together with the
     * to-do.
     */
    public WkfDACStateActionIOParameters getToDoActionParameters(AutCFGUserSession session, WkfDACToDo todo) throws RemoteException, SagaException;

    public WkfDACToDo stateActionCompleted(AutCFGUserSession session, WkfStateActionCompletedParams params) throws RemoteException, SagaException;

    public WkfDACToDo newStandaloneToDo(AutCFGUserSession session, WkfDACStandaloneToDoParameters params) throws RemoteException, SagaException;

    /**
     * assignToDo and requestNewOwner both answer with a WkfAssignToDoResult.
     */
    public WkfAssignToDoResult assignToDo(AutCFGUserSession session, WkfAssignToDoParams params) throws RemoteException, SagaException;

    public WkfDACToDo becomeOwner(AutCFGUserSession session, WkfDACToDo todo, WkfDACStateActionIOParameters params) throws RemoteException, SagaException;

    public WkfAssignToDoResult requestNewOwner(AutCFGUserSession session, WkfRequestNewOwnerParams params) throws RemoteException, SagaException;

    /**
     * Like stateActionCompleted, it returns a WkfDACToDo.
     */
    public WkfDACToDo toDoCompleted(AutCFGUserSession session, WkfToDoCompletedParams params) throws RemoteException, SagaException;

    public void beanUtility_Supports(AutCFGUserSession session, WkfBeanUtilityParams params) throws RemoteException, SagaException;

    public void publish(AutCFGUserSession session, WkfESBPublishParams params) throws RemoteException, SagaException;

    /**
     * Takes a batch of EsbMobileNotification records in a single call.
     */
    public void pushNotifications(AutCFGUserSession session, EsbMobileNotification[] notifications) throws RemoteException, SagaException;

    /**
     * Returns the same ProcessDescriptor type that WkfBLGProcessManager keeps in its registry,
     * selected with a WkfProcessDescriptorsFilter.
     */
    public WkfBLGProcessManager.ProcessDescriptor[] getProcessDescriptors(AutCFGUserSession session, WkfProcessDescriptorsFilter filter) throws RemoteException, SagaException;

    /**
     * Takes a process GUID and returns a boolean, with the same shape as
     * WkfBLGProcessManager.requestStop.
     */
    public boolean requestProcessStop(AutCFGUserSession session, String guid) throws RemoteException, SagaException;
}
