/*
 * Moves a set of linked-document detail records to an office: it reads the detail ids and the
 * office id from the action parameters, loads the office and passes both to the master document
 * service, then completes with 0.
 */
package it.saga.library.gestioneDocumentale.actions;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.library.workflow.WkfDACStateActionParameterDescriptor;
import it.saga.library.workflow.WkfStateActionInterface;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.organigramma.OrgService;

import java.io.Serializable;
import java.rmi.RemoteException;

/**
 * Stateless workflow action; all input comes from the parameters passed to execute.
 */
public class DocACTMoveDetailsToOfficeDocuments implements WkfStateActionInterface, Serializable {
    private static final Log log = Log.getLog(DocACTMoveDetailsToOfficeDocuments.class);

    /**
     * Declares only the two inputs, with no outputs.
     */
    public WkfDACStateActionParameterDescriptor[] getParameters(AutCFGUserSession session,
            WkfDACStateActionIOParameters params) throws SagaException {
        return new WkfDACStateActionParameterDescriptor[]{
                    new WkfDACStateActionParameterDescriptor(true, false, "detail_ids", 4), // INPUT
                    new WkfDACStateActionParameterDescriptor(true, false, "id_ufficio", 0), // INPUT
                };
    }

    public long execute(AutCFGUserSession session, WkfDACStateActionIOParameters params) throws SagaException {

        try {
            ////////////////////////////////////////////////////////////////////////
            // leggo i parametri di input
            ////////////////////////////////////////////////////////////////////////
            Long idUfficio = (Long)params.parameters.get("id_ufficio");
            Long[] detailIds = (Long[])params.parameters.get("detail_ids");
            // A null or empty id array is only logged. The guarded block below is skipped and the
            // action still completes normally.
            if(detailIds == null || detailIds.length == 0) {
                log.error("NESSUN DOCUMENTO DA SPOSTARE!");
            }

            if(detailIds != null && detailIds.length > 0) {
                ////////////////////////////////////////////////////////////////////////
                // carico l'ufficio di assegnamento
                ////////////////////////////////////////////////////////////////////////
                OrgDACOrganigramma ufficio = OrgService.getBLG().read(session, new OrgDACOrganigramma(), idUfficio);

                ////////////////////////////////////////////////////////////////////////
                // sposto i records <DocDACCollegatiDetails>
                ////////////////////////////////////////////////////////////////////////
                DocService.getBLGMaster().moveDetails(session, ufficio, detailIds);
            }

            return 0;
        } catch (RemoteException ex) {
            // Remote failures are converted by handleException, not by toSagaException as in the
            // other actions.
            throw MsgUtils.handleException(ex);
        }
    }
}
