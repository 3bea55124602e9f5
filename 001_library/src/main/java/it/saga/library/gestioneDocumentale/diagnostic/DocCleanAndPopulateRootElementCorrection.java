/*
 * Registers a two-step correction. The first step clears id_elemento_radice on custom relations
 * whose relation type originates from a fascicolo, using raw SQL through the protocol DAO. The
 * second step asks the remote flows service to fill the field again. The reset count is only
 * logged, and the task returns the repopulation count.
 */
package it.saga.library.gestioneDocumentale.diagnostic;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.common.diagnostic.CmnCorrectionTask;
import it.saga.library.common.diagnostic.CmnDiagnosticCorrectionAction;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.flows.DocDACElementi;
import it.saga.library.gestioneDocumentale.flows.DocDACRelazioni;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.protocollo.ProService;

import java.rmi.RemoteException;

public class DocCleanAndPopulateRootElementCorrection extends CmnDiagnosticCorrectionAction {
    private static final Log log = Log.getLog(DocCleanAndPopulateRootElementCorrection.class);
    public DocCleanAndPopulateRootElementCorrection() {
        addCorrection("Reset del campo elemento radice per le relazioni tra " +
            "fascicoli e ripopolamento dello stesso campo", new CmnCorrectionTask() {
            @Override
            public int execute() throws SagaException {
                try {
                    if (log.isInfoEnabled())
                        log.info("== RESET DI TUTTI GLI ELEMENTI RADICE ==");
                    // Only rows of tipo TIPO_CUSTOM whose relation type has tipo_origine
                    // TIPO_FASCICOLO are touched. The is-not-null filter keeps rows that are
                    // already empty out of the reported count. Both constants are concatenated
                    // into the SQL text rather than bound.
                    String query =
                    "update doc_relazioni  set id_elemento_radice = null where id_tipo_relazione in" +
                    " (select tr.pkid from doc_tipi_relazione tr where tr.tipo_origine = "+DocDACElementi.TIPO_FASCICOLO+")" +
                    " and tipo = "+DocDACRelazioni.TIPO_CUSTOM+" and id_elemento_radice is not null";
                    // No parameters are bound, hence the empty array. nrecord is the number of
                    // rows actually cleared and is used only by the log line below.
                    int nrecord = ProService.getDAO().executeSQL(query, new Object[0]);
                    if (log.isInfoEnabled())
                        log.info("DocCleanAndPopulateRootElementCorrection - Reset elementi radice n. record: "+nrecord);
                    // This must run after the reset, or the values it writes would be wiped again.
                    // The task's result is this call's count, not nrecord.
                    return DocService.getBLGFlows().valorizzaElementoRadice(AutCFGClientSession.getUserSession());
                } catch (RemoteException ex) {
                    throw MsgUtils.handleException(ex);
                }
            }
        });
    }
}
