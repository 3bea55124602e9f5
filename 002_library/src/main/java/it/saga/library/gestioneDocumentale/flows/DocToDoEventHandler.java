package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfDACToDo;
import it.saga.library.workflow.eventhandler.todo.WkfAssignToDoHandlerInterface;
import it.saga.library.workflow.eventhandler.todo.WkfDropToDoHandlerInterface;
import it.saga.library.workflow.misc.WkfAssignToDoParams;

import java.rmi.RemoteException;
import java.util.Map;

/**
 * Gestore lato server degli eventi dei todo delle assegnazioni documentali: quando un todo viene
 * eliminato, l'assegnazione a cui si riferisce (oggetto custom del todo) ancora aperta viene
 * completata, cosi' l'elemento non resta assegnato senza attivita'; la presa in carico, il rifiuto
 * e il rilascio del todo vengono riportati sull'assegnazione.
 */
public class DocToDoEventHandler implements WkfDropToDoHandlerInterface, WkfAssignToDoHandlerInterface {
    private static final Log log = Log.getLog(DocToDoEventHandler.class);

    public static final String MOTIVO_COMPLETAMENTO = "Attivita' eliminata";

    public DocToDoEventHandler() {
    }

    public DropToDoHandlerResult dropToDoHandler(AutCFGUserSession session, DropToDoHandlerParams params) throws SagaException {
        WkfDACToDo todo = params.getTodo();
        if (todo == null || todo.getIdCustomObject() == null
                || !DocDACAssegnazioni.class.getName().equals(todo.getCustomObjectClassName())) {
            return new DropToDoHandlerResult();
        }
        try {
            DocDACAssegnazioni assegnazione = DocService.getBLGFlows()
                    .read(session, new DocDACAssegnazioni(), todo.getIdCustomObject());
            // Only assigned or accepted assignments are completed; a missing assignment or any
            // other state is left unchanged.
            if (assegnazione != null && (assegnazione.isAssegnata() || assegnazione.isAccettata())) {
                if (log.isDebugEnabled()) {
                    log.debug("todo " + todo.getToDoUID() + " eliminato: completo l'assegnazione id=" + assegnazione.getPkid());
                }
                DocService.getBLGFlows().completamentoAssegnazione(session, assegnazione, MOTIVO_COMPLETAMENTO, todo);
            }
        } catch (RemoteException ex) {
            // Remote failures become SagaException, the only checked exception this method
            // declares.
            throw MsgUtils.toSagaException(ex);
        }
        return new DropToDoHandlerResult();
    }

    /**
     * I parametri personalizzati dell'operazione sono quelli che DocBLGFlowsBean passa al todo
     * (propagaUnione, internalOperation, updateACL); con contestoDiLavoro 1 l'assegnazione e' gia'
     * stata aggiornata da chi ha chiesto l'operazione (o si tratta di una bonifica).
     */
    public void assignToDoHandler(AutCFGUserSession session, WkfAssignToDoParams params) throws SagaException {
        WkfDACToDo todo = params.getToDo();
        Map custom = params.getCustomParameters();
        // It skips only on an Integer 1: a Long 1 or the string "1" is not equal to it.
        if (todo.getIdCustomObject() == null || !DocDACAssegnazioni.class.getName().equals(todo.getCustomObjectClassName())
                || Integer.valueOf(1).equals(custom.get("contestoDiLavoro"))) {
            return;
        }
        try {
            DocDACAssegnazioni assegnazione = DocService.getBLGFlows()
                    .read(session, new DocDACAssegnazioni(), todo.getIdCustomObject());
            DocAssignToDoHandlerParams p = new DocAssignToDoHandlerParams(assegnazione, todo);
            // propagaUnione and updateACL are true unless exactly Boolean.FALSE; internalOperation
            // is false unless exactly Boolean.TRUE. With the keys absent: true, false, true.
            p.setPropagaUnione(!Boolean.FALSE.equals(custom.get("propagaUnione")));
            p.setInternalOperation(Boolean.TRUE.equals(custom.get("internalOperation")));
            p.setUpdateACL(!Boolean.FALSE.equals(custom.get("updateACL")));
            // The owner note becomes the reason recorded on the assignment.
            p.setMotivo(params.getOwnerNote());
            // Any other operation leaves the assignment unchanged.
            if (params.getOperation() == WkfAssignToDoParams.Operation.BECOME_OWNER) {
                DocService.getBLGFlows().accettaAssegnazione(session, p);
            } else if (params.getOperation() == WkfAssignToDoParams.Operation.REFUSE_NEW_OWNER) {
                DocService.getBLGFlows().rifiutaAssegnazione(session, p);
            } else if (params.getOperation() == WkfAssignToDoParams.Operation.RELEASE_OWNER) {
                DocService.getBLGFlows().annullaPresaInCarico(session, p);
            }
        } catch (RemoteException ex) {
            // Remote failures become SagaException, the only checked exception this method
            // declares.
            throw MsgUtils.toSagaException(ex);
        }
    }
}
