/*
 * Workflow state action that creates an assignment to-do for an element, either by competence or
 * for information. getParameters declares the inputs and the "id_assegnazione" output. execute
 * reads those inputs, falls back to assignment by competence when no type is given, and hands off
 * to the static createTodo. createTodo builds to-do parameters with DocACTAttivitaClient as client
 * class and asks DocService to create the assignment workflow. It then writes the new assignment
 * id, the logged-on user id and the resulting to-do parameters back into the same IO parameters
 * object.
 */
package it.saga.library.gestioneDocumentale.actions;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.flows.DocAssegnazioneWorkflowParams;
import it.saga.library.gestioneDocumentale.flows.DocAssegnazioneWorkflowResult;
import it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.library.workflow.WkfDACStateActionParameterDescriptor;
import it.saga.library.workflow.WkfDACStateActionToDoParameters;
import it.saga.library.workflow.WkfStateActionInterface;
import it.saga.library.workflow.actions.datainputextended.WkfACTDataInputExtended;
import it.saga.pubblici.pratiche.tasks.PraTaskUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Classe di azione workflow per la creazione di un assegnamento.
 *
 */
public class DocACTAssegnazione implements WkfStateActionInterface, Serializable {

    /**
     * Static, so it is not part of the serialized state of this Serializable action.
     */
    private static final Log log = Log.getLog(DocACTAssegnazione.class);

    /**
     * Declares the parameters in a fixed order: five inputs (element id, assignment type,
     * description, note and a reentrant "action"), one output "id_assegnazione", the result
     * parameter built by PraTaskUtils, and every extended data-input parameter prefixed with
     * "custom.". The two leading flags are true/false for each input and false/true for the
     * output.
     */
    public WkfDACStateActionParameterDescriptor[] getParameters(AutCFGUserSession session, WkfDACStateActionIOParameters params) throws SagaException {
        List descriptors = new ArrayList();
        descriptors.add(new WkfDACStateActionParameterDescriptor(true, false, "id_elemento", new Integer(0)));
        // The label and value arrays are parallel: "per competenza" pairs with
        // ASSEGNAZIONE_PER_COMPETENZA and "per conoscenza" with ASSEGNAZIONE_PER_CONOSCENZA, both
        // widened to Long through toLong; the default is competence.
        descriptors.add(new WkfDACStateActionParameterDescriptor(true, false, "tipo_assegnazione", toLong(DocDACAssegnazioni.ASSEGNAZIONE_PER_COMPETENZA), new String[]{"per competenza", "per conoscenza"}, new Long[]{toLong(DocDACAssegnazioni.ASSEGNAZIONE_PER_COMPETENZA), toLong(DocDACAssegnazioni.ASSEGNAZIONE_PER_CONOSCENZA)}));
        descriptors.add(new WkfDACStateActionParameterDescriptor(true, false, "descrizione", new Integer(3)));
        descriptors.add(new WkfDACStateActionParameterDescriptor(true, false, "note", (String) null));
        descriptors.add(new WkfDACStateActionParameterDescriptor(true, false, "action", (String) null).setReentrant());
        descriptors.add(new WkfDACStateActionParameterDescriptor(false, true, "id_assegnazione", new Integer(0)));
        descriptors.add(PraTaskUtils.getResultParam(params));
        descriptors.addAll(Arrays.asList(new WkfACTDataInputExtended().getParameters(session, params, "custom.")));
        return toParametersArray(descriptors);
    }

    /**
     * The target array is sized to the list, so toArray fills it in place instead of allocating
     * another one.
     */
    private static WkfDACStateActionParameterDescriptor[] toParametersArray(List actions) {
        WkfDACStateActionParameterDescriptor[] result = new WkfDACStateActionParameterDescriptor[actions.size()];
        return (WkfDACStateActionParameterDescriptor[]) actions.toArray(result);
    }

    /**
     * Widens one of the Integer assignment constants to the Long form the descriptors use; a null
     * value would throw NullPointerException.
     */
    private static Long toLong(Integer value) {
        return new Long(value.longValue());
    }

    /**
     * Crea la todo di assegnazione per l'elemento indicato nei parametri.
     *
     * @param session sessione utente
     * @param ioParams parametri di IO dell'azione
     * @return sempre 1
     * @throws it.saga.library.messages.SagaException
     */
    public long execute(AutCFGUserSession session, WkfDACStateActionIOParameters ioParams) throws SagaException {
        Long idElemento = ioParams.getLong("id_elemento");
        Long tipoAssLong = ioParams.getLong("tipo_assegnazione");
        if (log.isDebugEnabled()) {
            log.debug("== DocACTAssegnazione --> (id_elemento=" + idElemento + ", tipo_assegnazione=" + tipoAssLong + ") ==");
        }
        // A missing type defaults to competence; a present Long is narrowed with intValue, e.g. 5L
        // becomes 5.
        Integer tipoAssegnazione = DocDACAssegnazioni.ASSEGNAZIONE_PER_COMPETENZA;
        if (tipoAssLong != null) {
            tipoAssegnazione = new Integer(tipoAssLong.intValue());
        }
        String des = ioParams.getString("descrizione");
        String note = ioParams.getString("note");
        // The returned to-do parameters are not needed here because createTodo has already stored
        // them in ioParams; execute returns 1 whenever createTodo completes without throwing.
        createTodo(session, des, note, DocACTAttivitaClient.class, tipoAssegnazione, idElemento, ioParams);
        return 1L;
    }

    /**
     * Crea la todo di assegnamento tramite DocService.
     *
     * @param session sessione utente
     * @param des descrizione todo
     * @param note note
     * @param actionClientClass classe di action client
     * @param tipoAssegnazione tipo di assegnamento (conoscenza o competenza)
     * @param idElemento id dell'elemento su cui lavorare
     * @param ioParams parametri di IO dell'action che utilizza questa api
     * @return parametri della todo
     * @throws SagaException
     */
    public static WkfDACStateActionToDoParameters createTodo(AutCFGUserSession session, String des, String note, Class actionClientClass, Integer tipoAssegnazione, Long idElemento, WkfDACStateActionIOParameters ioParams) throws SagaException {
        // DocService receives the to-do parameters together with the element id and the IO
        // parameters, and returns the created assignment (possibly null) plus the to-do parameters
        // to use, which replace the locally built ones.
        WkfDACStateActionToDoParameters todoParams = new WkfDACStateActionToDoParameters(des, note, actionClientClass);
        DocAssegnazioneWorkflowParams params = new DocAssegnazioneWorkflowParams(todoParams, idElemento, ioParams);
        params.setTipoAssegnazione(tipoAssegnazione);
        DocAssegnazioneWorkflowResult result = DocService.creaAssegnazioneWorkflow(session, params);
        DocDACAssegnazioni assegnazione = result.getAssegnazione();
        // The output "id_assegnazione" is written only when an assignment came back; otherwise it
        // keeps whatever value ioParams already held.
        if (assegnazione != null) {
            ioParams.put("id_assegnazione", assegnazione.getPkid());
        }
        todoParams = result.getTodoParams();
        if (log.isTraceEnabled()) {
            log.trace("last_interactive_user_id=" + session.getLogonUser().getPkid());
        }
        // Stored on every call, whether or not an assignment was created.
        ioParams.put("last_interactive_user_id", session.getLogonUser().getPkid());
        // The same to-do parameters are set on ioParams and returned, so callers of the static
        // method can use either.
        ioParams.setToDoParameters(todoParams);
        return todoParams;
    }
    
}
