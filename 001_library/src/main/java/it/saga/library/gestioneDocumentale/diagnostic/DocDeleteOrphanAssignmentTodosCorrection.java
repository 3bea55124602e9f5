/*
 * Registers one correction task that delegates to the remote deleteOrphanAssignmentTodos call with
 * the current user session. It returns the number that call reports, and the removal logic itself
 * sits behind DocService.getBLGFlows().
 */
package it.saga.library.gestioneDocumentale.diagnostic;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.common.diagnostic.CmnCorrectionTask;
import it.saga.library.common.diagnostic.CmnDiagnosticCorrectionAction;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;

import java.rmi.RemoteException;

public class DocDeleteOrphanAssignmentTodosCorrection extends CmnDiagnosticCorrectionAction {
    public DocDeleteOrphanAssignmentTodosCorrection() {
        addCorrection("Elimina le attivit\u00e0 orfane", new CmnCorrectionTask() {
            @Override
            public int execute() throws SagaException {
                try {
                    return DocService.getBLGFlows().deleteOrphanAssignmentTodos(AutCFGClientSession.getUserSession());
                } catch (RemoteException ex) {
                    // Remote failures are rethrown as the exception MsgUtils.handleException
                    // builds, keeping execute within its declared SagaException.
                    throw MsgUtils.handleException(ex);
                }
            }
        });
    }
}
