/*
 * Creates a relation of a given type between two fascicoli as a workflow state action.
 * getParameters declares the two fascicolo ids and the relation type. execute reads them, rejects
 * any missing one, and delegates to creaRelazione. It returns 0 on success.
 */
package it.saga.library.gestioneDocumentale.actions;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.flows.DocDACElementi;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.library.workflow.WkfDACStateActionParameterDescriptor;
import it.saga.library.workflow.WkfStateActionInterface;

import java.io.Serializable;
import java.rmi.RemoteException;

public class DocACTFascicoloRelation
implements WkfStateActionInterface, Serializable
{
    public WkfDACStateActionParameterDescriptor[] getParameters(AutCFGUserSession userSession, WkfDACStateActionIOParameters params)
    throws SagaException
    {
        return new WkfDACStateActionParameterDescriptor[]{
            new WkfDACStateActionParameterDescriptor(true, false, "id_fascicolo", 0),
            new WkfDACStateActionParameterDescriptor(true, false, "id_fascicolo_relazione", 0),
            new WkfDACStateActionParameterDescriptor(true, false, "tipo_relazione", 3)
        };
    }


    public long execute(AutCFGUserSession userSession, WkfDACStateActionIOParameters params)
    throws SagaException
    {
        try
        {
            Long idFascicolo = params.getLong("id_fascicolo");
            Long idFascicoloRel = params.getLong("id_fascicolo_relazione");
            String tipoRelazione = params.getString("tipo_relazione");

            // Checks run in declaration order, so only the first missing parameter is reported and
            // no relation is created.
            if (idFascicolo == null) throw new SagaException(new Exception("Parametro 'id_fascicolo' non valorizzato."));
            if (idFascicoloRel == null) throw new SagaException(new Exception("Parametro 'id_fascicolo_relazione' non valorizzato."));
            if (tipoRelazione == null) throw new SagaException(new Exception("Parametro 'tipo_relazione' non valorizzato."));

            // Both ids are passed with element type TIPO_FASCICOLO, and the relation type string
            // is forwarded unchecked.
            DocService.getBLGFlows().creaRelazione(userSession, idFascicolo, idFascicoloRel, DocDACElementi.TIPO_FASCICOLO, tipoRelazione);

            return 0L;
        }
        catch (RemoteException ex)
        {
            // Only the remote call can raise RemoteException; it is wrapped as SagaException like
            // the validation errors above.
            throw MsgUtils.toSagaException(ex);
        }
    }
}
