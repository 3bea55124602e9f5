/*
 * Registers a correction that runs an HQL query through the protocol DAO to find fascicoli with no
 * parent and a non-null numero that have at least one child. Each one is then handed, in pkid
 * order, to a separate remote impostaNumeroInSottofascicoli call. The per-parent counts are summed
 * into the returned total.
 */
package it.saga.library.gestioneDocumentale.diagnostic;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.common.diagnostic.CmnCorrectionTask;
import it.saga.library.common.diagnostic.CmnDiagnosticCorrectionAction;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.protocollo.ProService;

import java.rmi.RemoteException;
import java.util.List;

public class DocUpdateNumeroSottofascicoliCorrection extends CmnDiagnosticCorrectionAction {
    private static final Log log = Log.getLog(DocUpdateNumeroSottofascicoliCorrection.class);
    public DocUpdateNumeroSottofascicoliCorrection() {
        addCorrection("Imposto il numero dei sottofascicoli", new CmnCorrectionTask() {
            @Override
            public int execute() throws SagaException {
                if (log.isInfoEnabled())
                    log.info("== IMPOSTA NUMERO SOTTOFASCICOLI ==");
                int nTotal = 0;
                // The subquery selects parents with at least one child whose numero has no dot.
                // For example, a parent with children '1.1' and '2' qualifies, while one with only
                // '1.1' and '1.2' does not. Ordering by pkid makes the processing order
                // repeatable.
                String query1 = "from DocDACFascicoli f where f.fascicoloPadre is null and f.numero is not null and exists (select sf.pkid from DocDACFascicoli sf where sf.fascicoloPadre.pkid = f.pkid and sf.numero not like '%.%') order by f.pkid";
                List fascList = ProService.getDAO().readCollection(query1, new Object[] {}).getList();
                // A null or empty result skips the loop, and the task returns 0.
                if (fascList != null && fascList.size() > 0) {
                    for (int i = 0; i < fascList.size(); i++) {
                        DocDACFascicoli f = (DocDACFascicoli) fascList.get(i);
                        try {
                            // Counts accumulate across parents: parents reporting 3 and 2 records
                            // give an nTotal of 5.
                            int nRecord = DocService.getBLGFlows().impostaNumeroInSottofascicoli(f, AutCFGClientSession.getUserSession());
                            nTotal += nRecord;
                        } catch (RemoteException ex) {
                            // This conversion uses toSagaException rather than handleException. A
                            // failure on one parent aborts the remaining ones, and the partial
                            // total is not returned.
                            throw MsgUtils.toSagaException(ex);
                        }
                    }
                }
                if (log.isInfoEnabled())
                    log.info("DocUpdateNumeroSottofascicoliCorrection - impostato numero sottofascicoli per n. record: "+nTotal);
                return nTotal;
            }
        });
    }
}
