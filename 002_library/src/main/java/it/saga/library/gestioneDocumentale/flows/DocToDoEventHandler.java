package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfDACToDo;
import it.saga.library.workflow.eventhandler.todo.WkfDropToDoHandlerInterface;

import java.rmi.RemoteException;

/**
 * Gestore lato server degli eventi dei todo delle assegnazioni documentali: quando un todo viene
 * eliminato, l'assegnazione a cui si riferisce (oggetto custom del todo) ancora aperta viene
 * completata, cosi' l'elemento non resta assegnato senza attivita'.
 */
public class DocToDoEventHandler implements WkfDropToDoHandlerInterface {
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
            DocDACAssegnazioni assegnazione = (DocDACAssegnazioni) DocService.getBLGFlows()
                    .read(session, new DocDACAssegnazioni(), todo.getIdCustomObject());
            if (assegnazione != null && (assegnazione.isAssegnata() || assegnazione.isAccettata())) {
                if (log.isDebugEnabled()) {
                    log.debug("todo " + todo.getToDoUID() + " eliminato: completo l'assegnazione id=" + assegnazione.getPkid());
                }
                DocService.getBLGFlows().completamentoAssegnazione(session, assegnazione, MOTIVO_COMPLETAMENTO, todo);
            }
        } catch (RemoteException ex) {
            throw MsgUtils.toSagaException(ex);
        }
        return new DropToDoHandlerResult();
    }
}
