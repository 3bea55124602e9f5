/*
 * Registers one correction task that passes the repair entirely to the remote
 * correctRefusedTodoOwnerBug call, with the current user session, and returns its reported count.
 */
package it.saga.library.gestioneDocumentale.diagnostic;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.common.diagnostic.CmnCorrectionTask;
import it.saga.library.common.diagnostic.CmnDiagnosticCorrectionAction;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;

import java.rmi.RemoteException;

public class DocRefusedTodoOwnerBugCorrection extends CmnDiagnosticCorrectionAction {
    public DocRefusedTodoOwnerBugCorrection() {
        addCorrection("Correggi la visibilit\u00e0 dell'attivit\u00e0", new CmnCorrectionTask() {
            @Override
            public int execute() throws SagaException {
                try {
                    return DocService.getBLGFlows().correctRefusedTodoOwnerBug(AutCFGClientSession.getUserSession());
                } catch (RemoteException ex) {
                    // The RemoteException is translated by MsgUtils.handleException and thrown,
                    // since execute may only declare SagaException.
                    throw MsgUtils.handleException(ex);
                }
            }
        });
    }
}
