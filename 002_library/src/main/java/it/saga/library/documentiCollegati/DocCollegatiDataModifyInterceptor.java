/*
 * Handles data-modify events for DACs that implement DocCollegatiInterface. Before such a DAC is
 * deleted, it asks DocUtils for the related master. If a master exists, it gives the DAC the
 * event's user session and registers the DAC as the master's collegati owner. Every other
 * operation or phase leaves the data unchanged.
 */
package it.saga.library.documentiCollegati;

import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.CdtDataModifyInterceptorInterface;
import it.saga.library.commonDataTypes.CdtDataModifyInterceptorParams;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.gestioneDocumentale.DocUtils;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;

public class DocCollegatiDataModifyInterceptor implements CdtDataModifyInterceptorInterface {
    private static final Log log = Log.getLog(DocCollegatiDataModifyInterceptor.class);
    public DocCollegatiDataModifyInterceptor() {
    }

    /**
     * Lists DocCollegatiInterface as the only managed type, and the cast in handleDataModify
     * depends on that.
     */
    public Class[] getManagedClasses() {
        return new Class[] {DocCollegatiInterface.class};
    }

    public void handleDataModify(CdtDataModifyInterceptorParams params) throws SagaException {
        if (log.isTraceEnabled()) log.trace("DocCollegatiDataModifyInterceptor.handleDataModify: " + params.toString());

        //codice gestione eliminazione
        if (params.isDeleting() && params.isBeforeOp()) {
            CdtDACPkBaseClass dac = params.getDac();
            if (log.isDebugEnabled()) log.debug("prima di eliminare il dac id=" + dac.getPkid() + " - " + dac);

            // If a DAC does not implement DocCollegatiInterface, this cast throws
            // ClassCastException.
            DocCollegatiInterface dci = (DocCollegatiInterface)dac;
            if (CdtUtils.isInitializedAndNotNull(dci)) {
                DocDACCollegatiMaster master = DocUtils.getDocMaster(params.getUserSession(), dci);
                if (master != null) { //collegamento, non è un documento
                    if (log.isDebugEnabled()) log.debug("imposto nel master il riferimento al DAC chiamante");
                    // The DAC receives the event's session before the master stores it as owner.
                    dac.setUserSession(params.getUserSession());
                    master.setCollegatiOwnerInstance(dci);
                }
            }
        }
    }
}
