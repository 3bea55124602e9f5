package it.saga.library.gestioneDocumentale.actions;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnUtils;
import it.saga.library.esb.EsbSubscriptionDescriptor;
import it.saga.library.esb.actions.EsbACTListenESBMessageAbstract;
import it.saga.library.esb.misc.EsbOnMessageParams;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.flows.DocDACElementiListe;
import it.saga.library.gestioneDocumentale.flows.DocFlowsESB;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.library.workflow.WkfStateActionTerminationInterface;
import it.saga.library.workflow.WkfStateActionUndoableInterface;
import it.saga.library.workflow.WkfUndoResultCarrier;
import it.saga.library.workflow.eventhandler.todo.WkfDropToDoHandlerInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public abstract class DocACTListaAbstract extends EsbACTListenESBMessageAbstract
        implements WkfStateActionUndoableInterface, WkfStateActionTerminationInterface,
        WkfDropToDoHandlerInterface {

    /**
     * Static logger; subclasses declare their own, so messages logged here appear under this
     * class.
     */
    private static final Log log = Log.getLog(DocACTListaAbstract.class);
    /**
     * List action name, for example "firma". It picks the ESB message classes to subscribe to and
     * filters the rows that removeElementsFromLista deletes and dropToDoHandler counts.
     */
    private String azione;

    /**
     * Subclasses fix the action name here; DocACTListaFirma passes "firma".
     */
    protected DocACTListaAbstract(String azione) {
        this.azione = azione;
    }

    protected void setAzione(String azione) {
        this.azione = azione;
    }

    protected String getAzione() {
        return azione;
    }

    protected EsbSubscriptionDescriptor getSubscriptionDescriptor(AutCFGUserSession session, WkfDACStateActionIOParameters params) throws SagaException {
        String[] messageClass = new String[]{
            "system.notification.entity.update",
            DocFlowsESB.getElementoListaAzioneClass(azione),
            DocFlowsESB.getElementoListaAzioneTodoClass(azione, params.getToDoUID())
        };

        if (log.isDebugEnabled()) {
            log.debug("registro una sottoscrizione ESB su queste classi: " + CmnUtils.asList(messageClass));
        }

        return new EsbSubscriptionDescriptor()
                .setAppPrefix("doc")
                    .setFilter(
                        EsbSubscriptionDescriptor.Filter
                            .newMessageClassesAll(messageClass))
                    .setGranularity(EsbSubscriptionDescriptor.Granularity.SINGLE_MESSAGE);
    }

    // valore di ritorno: completa in quanto al termine della lista corrisponde il soddisfamento del todo
    protected ExecuteResult executeOnMessage(AutCFGUserSession session, EsbOnMessageParams esbParams, WkfDACStateActionIOParameters todoParams) throws SagaException {
        if (log.isDebugEnabled()) {
            log.debug("== on message - todo id=" + todoParams.getIdToDo() + ", todo uid: " + todoParams.getToDoUID() + " ==");
        }

        synchronized (todoParams.getToDoUID()) {  // al termine dell'aggiornamento della lista di documenti, termino il todo
            try {
                if (log.isTraceEnabled()) {
                    log.trace("leggo l'elenco dei documenti inseriti in lista firma dal todo id=" + todoParams.getIdToDo() + ", todo uid: " + todoParams.getToDoUID() + " ==");
                }

                List<DocDACElementiListe> eell =
                        DocService
                            .getBLGFlows()
                            .readCollection(
                                session,
                                "select el from DocDACElementiListe el where el.toDoUID=? order by el.pkid",
                                new Object[]{todoParams.getToDoUID()}).getList();

                if (log.isTraceEnabled()) {
                    log.trace("- documenti in lista di questa attivita': " + eell);
                }
                if (log.isTraceEnabled()) {
                    log.trace("- numero totale elementi: " + eell.size());
                }

                // conto i documenti firmati/timbrati
                int cc = 0;
                // Collects the ids of the produced output documents, for example the signed
                // copies. Rows with no output document yet are skipped, so this list can be
                // shorter than the row list.
                List outDocIds = new ArrayList();
                for (int i = 0; i < eell.size(); i++) {
                    DocDACElementiListe el = eell.get(i);
                    if (el.getRepDocumentOut() != null) {
                        outDocIds.add(el.getRepDocumentOut().getPkid());
                    }
                    if (el.isCompletato()) {
                        cc++;
                    }
                }

                if (log.isDebugEnabled()) {
                    log.debug("- numero di documenti completati: " + cc + " su " + eell.size() + " [todo uid=" + todoParams.getToDoUID() + "]");
                }

                ////////////////////////////////////////////////////////////////////////
                // restituisco l'esito dell'elaborazione
                ////////////////////////////////////////////////////////////////////////
                if (cc == eell.size()) {  // se sono tutti completati completo l'attività
                    // Example: with 3 rows of which 2 are completed, the count is 2 against 3 and
                    // the action stays SUSPENDED until a later message finds 3 of 3.
                    if (log.isDebugEnabled()) {
                        log.debug("TUTTI COMPLETATI -> completo il todo");
                    }

                    // inserisco l'elenco dei documenti in uscita
                    if (log.isTraceEnabled()) {
                        log.trace("- id_repository_documents_out: " + outDocIds);
                    }
                    // Stores the output ids as a Long[] under the output parameter that the
                    // subclasses declare. This is the only place it is written.
                    todoParams.put("id_repository_documents_out", toLongArray(outDocIds));

                    // faccio le necessarie operazioni prima di completare l'attività
                    beforeCompletion(session, todoParams);

                    if (log.isTraceEnabled()) {
                        log.trace("completo l'attivita' di workflow");
                    }

                    // The rows have already been deleted by beforeCompletion at this point. A
                    // later terminated call with a completed reason therefore has nothing left to
                    // remove.
                    return ExecuteResult.COMPLETED_IGNORE_DUPS;

                } else {  // resto in attesa
                    return ExecuteResult.SUSPENDED;
                }
            } catch (RemoteException ex) {
                throw MsgUtils.toSagaException(ex);
            }
        }
    }

    /**
     * Hook run just before completion, which subclasses may override. By default it deletes this
     * action's rows without the annulla flag, so their output documents are not marked for
     * deletion.
     */
    protected void beforeCompletion(AutCFGUserSession session, WkfDACStateActionIOParameters todoParams) throws RemoteException, SagaException {
        // faccio i dovuti passaggi per completare il todo
        removeElementsFromLista(session, todoParams, false);
    }

    /**
     * Converts a list of Long into an array: null gives null and an empty list gives a zero-length
     * array. A non-Long element makes toArray throw ArrayStoreException.
     */
    protected Long[] toLongArray(List elenco) {
        if(elenco == null) {
            return null;
        } else if(elenco.size() == 0) {
            return new Long[0];
        } else {
            Long[] result = new Long[elenco.size()];
            result = (Long[])elenco.toArray(result);
            return result;
        }
    }

    protected void removeElementsFromLista(AutCFGUserSession session, WkfDACStateActionIOParameters params, boolean annulla) throws SagaException {
        removeElementsFromLista(session, params.getToDoUID(), annulla);
    }

    protected void removeElementsFromLista(AutCFGUserSession session, String todoUID, boolean annulla) throws SagaException {
        try {

            if (log.isDebugEnabled()) {
                log.debug((annulla ? "annullo" : "elimino") + " l'iscrizione alla lista " + getAzione() + " da parte del todo=" + todoUID);
            }


            List<DocDACElementiListe> eell =
                    DocService
                        .getBLGFlows()
                        .readCollection(
                            session,
                            "select el from DocDACElementiListe el where el.toDoUID=? and el.azione=? order by el.pkid",
                            new Object[]{todoUID, getAzione()}).getList();

            /////////////////////////////////////////////////////////////////////////////
            // elimino tutti gli elementi della lista legati a questa attivita'
            /////////////////////////////////////////////////////////////////////////////
            for (int i = 0; i < eell.size(); i++) {
                DocDACElementiListe el = eell.get(i);

                if (log.isTraceEnabled()) {
                    log.trace("- elimino l'elemento della lista con id=" + el.getPkid());
                }

                // se sono in fase di annullamento cancello il doc out poiche' ormai non mi interessa se e' stato fatto
                if (annulla) {
                    // The flag is set on the entity before the delete call, so the persistence
                    // layer sees it when removing the row.
                    el.setDeleteDocOut(true);
                }
                // Each row is deleted in its own call. A RemoteException part-way through leaves
                // the earlier rows deleted and is rethrown as a SagaException.
                DocService.getBLGFlows().delete(session, el);
            }
        } catch (RemoteException ex) {
            throw MsgUtils.toSagaException(ex);
        }
    }

    /**
     * Cancels the list enrolment, including output documents, before the superclass performs its
     * own undo.
     */
    @Override
    public WkfUndoResultCarrier undo(AutCFGUserSession session, WkfDACStateActionIOParameters params) throws SagaException {
        // cancello l'iscrizione alle liste
        removeElementsFromLista(session, params, true);
        return super.undo(session, params);
    }

    /**
     * Only a termination whose reason is not completed cleans up here. A completed action has
     * already removed its rows in beforeCompletion.
     */
    @Override
    public WkfStateActionTerminationInterface.TerminatedResult terminated(AutCFGUserSession session, WkfStateActionTerminationInterface.TerminatedParams terminatedParams) throws SagaException {
        WkfDACStateActionIOParameters params = terminatedParams.getActionParameters();
        if(!terminatedParams.getReason().isCompleted()) {
            // cancello l'iscrizione alle liste
            removeElementsFromLista(session, params, true);
        }
        return super.terminated(session, terminatedParams);
    }

    @Override
    public DropToDoHandlerResult dropToDoHandler(AutCFGUserSession session, DropToDoHandlerParams params) throws SagaException {
        // The check and removal always run before the drop is passed to the superclass.
        {
            try {
                int count =
                        DocService
                        .getBLGFlows()
                        .count(session,
                                "select count(el.pkid) from DocDACElementiListe el where el.toDoUID=? and el.azione=? and el.repDocumentOut is not null",
                                new Object[]{params.getTodo().getToDoUID(), getAzione()});
                // The thrown SagaException aborts the whole drop, so the superclass handler is
                // never reached and no rows are deleted.
                if (count > 0) {
                    throw new SagaException(new Exception("Risultano " + count
                            + " documenti già firmati su questa attività.\nL'eliminazione dell'attività comporterebbe la perdita di questi documenti.\n\nOperazione annullata."));
                }

                // cancello l'iscrizione alle liste
                removeElementsFromLista(session, params.getTodo().getToDoUID(), true);
            } catch (RemoteException ex) {
                throw MsgUtils.toSagaException(ex);
            }
        }
        return super.dropToDoHandler(session, params);
    }
}
