/*
 * Registers a single correction task under an Italian label. Running it hands the whole repair to
 * the remote fixAssegnazioniFusePerBugSmistamentoConIterAttivo call, passing the current user
 * session, and returns the count that call reports.
 */
package it.saga.library.gestioneDocumentale.diagnostic;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.common.diagnostic.CmnCorrectionTask;
import it.saga.library.common.diagnostic.CmnDiagnosticCorrectionAction;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;

import java.rmi.RemoteException;

public class DocAssegnazioniFusePerSmistamentoConIterCorrection extends CmnDiagnosticCorrectionAction {
    public DocAssegnazioniFusePerSmistamentoConIterCorrection() {
        addCorrection("Correggi le assegnazioni fuse per smistamento con iter", new CmnCorrectionTask() {
            @Override
            public int execute () throws SagaException {
                try {
                    return DocService.getBLGFlows().fixAssegnazioniFusePerBugSmistamentoConIterAttivo(AutCFGClientSession.getUserSession());
                } catch (RemoteException ex) {
                    // MsgUtils.handleException turns the RemoteException into an exception that is
                    // then thrown, so execute stays within its declared SagaException.
                    throw MsgUtils.handleException(ex);
                }
            }
        });
    }

}
