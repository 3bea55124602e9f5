package it.saga.library.esb.actions;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.esb.EsbSubscriptionDescriptor;
import it.saga.library.esb.misc.EsbOnMessageParams;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.library.workflow.WkfStateActionInterface;
import it.saga.library.workflow.WkfStateActionTerminationInterface;
import it.saga.library.workflow.WkfStateActionUndoableInterface;
import it.saga.library.workflow.WkfUndoResultCarrier;
import it.saga.library.workflow.esb.WkfESBSubscriptions;
import it.saga.library.workflow.eventhandler.todo.WkfDropToDoHandlerInterface;

/**
 * Azione di stato che resta in attesa di messaggi del bus: all'esecuzione si iscrive (filtro dato
 * da {@link #getSubscriptionDescriptor}) e rimane sospesa; ad ogni messaggio ricevuto
 * {@link #executeOnMessage} decide se l'attivita' e' completata. L'iscrizione viene tolta quando
 * l'azione e' annullata, terminata o il suo todo eliminato.
 */
public abstract class EsbACTListenESBMessageAbstract implements WkfStateActionInterface, WkfStateActionUndoableInterface,
        WkfStateActionTerminationInterface, WkfDropToDoHandlerInterface {

    /** Esito della gestione di un messaggio. */
    public static enum ExecuteResult {
        /** attivita' completata */
        COMPLETED,
        /** attivita' completata; i messaggi successivi per la stessa attivita' si ignorano */
        COMPLETED_IGNORE_DUPS,
        /** resta in attesa di altri messaggi */
        SUSPENDED;

        /**
         * Both COMPLETED values end the wait; only SUSPENDED keeps the subscription.
         */
        public boolean isCompleted() {
            return this != SUSPENDED;
        }
    }

    protected abstract EsbSubscriptionDescriptor getSubscriptionDescriptor(AutCFGUserSession session, WkfDACStateActionIOParameters params) throws SagaException;

    protected abstract ExecuteResult executeOnMessage(AutCFGUserSession session, EsbOnMessageParams esbParams, WkfDACStateActionIOParameters todoParams) throws SagaException;

    /** Si iscrive al bus e lascia l'azione sospesa (1). */
    public long execute(AutCFGUserSession session, WkfDACStateActionIOParameters params) throws SagaException {
        EsbSubscriptionDescriptor descriptor = getSubscriptionDescriptor(session, params);
        WkfESBSubscriptions.subscribe(new WkfESBSubscriptions.Subscription(params.getToDoUID(), descriptor, getClass().getName(), params));
        return 1L;
    }

    /** Consegna un messaggio all'azione; se completata l'iscrizione viene tolta. */
    public ExecuteResult onMessage(AutCFGUserSession session, EsbOnMessageParams esbParams, WkfDACStateActionIOParameters todoParams) throws SagaException {
        // Unsubscribes only after executeOnMessage returns, so if it throws, the subscription
        // stays in place.
        ExecuteResult r = executeOnMessage(session, esbParams, todoParams);
        if (r.isCompleted()) {
            WkfESBSubscriptions.unsubscribe(todoParams.getToDoUID());
        }
        return r;
    }

    public WkfUndoResultCarrier undo(AutCFGUserSession session, WkfDACStateActionIOParameters params) throws SagaException {
        // Always reports success (true) once unsubscribe returns, whether or not a subscription
        // existed.
        WkfESBSubscriptions.unsubscribe(params.getToDoUID());
        return new WkfUndoResultCarrier(true, null);
    }

    public WkfStateActionTerminationInterface.TerminatedResult terminated(AutCFGUserSession session, WkfStateActionTerminationInterface.TerminatedParams terminatedParams) throws SagaException {
        WkfESBSubscriptions.unsubscribe(terminatedParams.getActionParameters().getToDoUID());
        return new WkfStateActionTerminationInterface.TerminatedResult();
    }

    public DropToDoHandlerResult dropToDoHandler(AutCFGUserSession session, DropToDoHandlerParams params) throws SagaException {
        WkfESBSubscriptions.unsubscribe(params.getTodo().getToDoUID());
        return new DropToDoHandlerResult();
    }
}
