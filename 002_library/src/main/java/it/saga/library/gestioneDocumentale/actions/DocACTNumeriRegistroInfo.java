/*
 * Looks up a registry number record by its id and copies its number, year, date, registry
 * description and code, and cancellation data into the action's output parameters. A missing input
 * or missing record ends the action quietly with 0 and no outputs.
 */
package it.saga.library.gestioneDocumentale.actions;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.flows.DocDACElementiNumeri;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.library.workflow.WkfDACStateActionParameterDescriptor;
import it.saga.library.workflow.WkfStateActionInterface;

import java.io.Serializable;
import java.rmi.RemoteException;

/**
 * Stateless action whose only result is the set of output parameters it fills.
 */
public class DocACTNumeriRegistroInfo implements WkfStateActionInterface, Serializable {
    private static final Log log = Log.getLog(DocACTDocumentExpansion.class);

    /**
     * Declares one input, the registry number id, and eight outputs.
     */
    public WkfDACStateActionParameterDescriptor[] getParameters(AutCFGUserSession session,
            WkfDACStateActionIOParameters params) throws SagaException {
        return new WkfDACStateActionParameterDescriptor[]{
            new WkfDACStateActionParameterDescriptor(true, false, "id_numero_registro", 0), //input

            // parametri di output
            new WkfDACStateActionParameterDescriptor(false, true, "numero", 0),
            new WkfDACStateActionParameterDescriptor(false, true, "anno", 0),
            new WkfDACStateActionParameterDescriptor(false, true, "data", 2),
            new WkfDACStateActionParameterDescriptor(false, true, "des_registro", 3),
            new WkfDACStateActionParameterDescriptor(false, true, "cod_registro", 3),
            new WkfDACStateActionParameterDescriptor(false, true, "data_annullo", 2),
            new WkfDACStateActionParameterDescriptor(false, true, "motivo_annullo", 3),
            new WkfDACStateActionParameterDescriptor(false, true, "id_utente_annullo", 0),
        };
    }

    public long execute(AutCFGUserSession session, WkfDACStateActionIOParameters params) throws SagaException {

        try {
            ////////////////////////////////////////////////////////////////////////
            // leggo i parametri di input
            ////////////////////////////////////////////////////////////////////////
            Long idNumero = params.getLong("id_numero_registro");
            // A missing id is logged as a warning and the action completes without writing any
            // output.
            if(idNumero == null) {
                log.warn("parametro di input 'id_numero_registro' non valorizzato --> termino senza fare nulla");
                return 0;
            }

            DocDACElementiNumeri qbe = new DocDACElementiNumeri();
            // Selects the registry relation on the query-by-example object; the des_registro and
            // cod_registro outputs below read it through getRegistro().
            qbe.selRegistro();

            DocDACElementiNumeri numero = DocService.getBLGFlows().read(session, qbe, idNumero);
            // An unknown id is logged and the action completes, leaving every output unset.
            if(numero == null) {
                log.error("non ho trovato il numero di egistro con id=" + idNumero + " --> termino l'azione");
                return 0;
            }

            // scrivo nei parametri di output le informazioni recuperate
            params.parameters.put("numero", toLong(numero.getNumero()));
            // Year, like number, is an Integer on the entity and is widened to Long; null stays
            // null.
            params.parameters.put("anno", toLong(numero.getAnno()));
            params.parameters.put("data", numero.getData());
            params.parameters.put("des_registro", numero.getRegistro().getDes());
            params.parameters.put("cod_registro", numero.getRegistro().getCodice());
            // The cancellation date and reason are written even when null, so a number that was
            // never cancelled produces null outputs.
            params.parameters.put("data_annullo", numero.getDataAnnullo());
            params.parameters.put("motivo_annullo", numero.getMotivoAnnullo());
            // Unlike the other outputs, the cancelling user's id is written only when a user is
            // present; otherwise that key is left untouched.
            if(numero.getUtenteAnnullo() != null) {
                params.parameters.put("id_utente_annullo", numero.getUtenteAnnullo().getPkid());
            }

            return 0;
        } catch (RemoteException ex) {
            throw MsgUtils.toSagaException(ex);
        }
    }

    /**
     * Widens an Integer to Long and passes null through, so an absent number or year stays absent.
     */
    private Long toLong(Integer integer) {
        return integer != null ? new Long(integer.longValue()) : null;
    }
}
