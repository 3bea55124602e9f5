/*
 * Workflow state action that creates a to-do only when optional activities for the current master
 * element are still to be completed. A DocAttivitaTaskFactory held in a field supplies the task
 * class, the master property name and the master attribute name, and both getParameters and
 * existMissingSteps build on them. execute first calls existMissingSteps, which resolves a scope
 * ("instance" by default, or "phase") and counts matching tasks in state STATO_DA_COMPLETARE
 * through PraService. Only a positive count leads to to-do parameters with
 * DocACTAttivitaFacoltativeClient and an assignment workflow created by DocService. The resulting
 * to-do parameters and the logon user id are then written back into the IO parameters.
 */
package it.saga.library.gestioneDocumentale.actions;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.xml.CmnXmlUtils;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.flows.DocAssegnazioneWorkflowParams;
import it.saga.library.gestioneDocumentale.flows.DocAssegnazioneWorkflowResult;
import it.saga.library.gestioneDocumentale.flows.DocAttivitaTaskFactory;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfDACClassState;
import it.saga.library.workflow.WkfDACPhaseDetail;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.library.workflow.WkfDACStateActionParameterDescriptor;
import it.saga.library.workflow.WkfDACStateActionToDoParameters;
import it.saga.library.workflow.WkfStateActionInterface;
import it.saga.library.workflow.WkfUtils;
import it.saga.library.workflow.actions.datainputextended.WkfACTDataInputExtended;
import it.saga.pubblici.pratiche.PraDACPraticheStep;
import it.saga.pubblici.pratiche.PraService;
import it.saga.pubblici.pratiche.tasks.PraTaskFactory;
import it.saga.pubblici.pratiche.tasks.PraTaskUtils;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Classe di azione workflow che crea una todo nel caso esistano attività
 * facoltative non ancora completate.
 *
 */
public class DocACTAttivitaFacoltative implements WkfStateActionInterface, Serializable {

    private static final Log log = Log.getLog(DocACTAttivitaFacoltative.class);

    /**
     * Supplies the task entity class and master property used in the count query, and the name of
     * the parameter that carries the master id.
     */
    private PraTaskFactory taskFactory = new DocAttivitaTaskFactory();

    /**
     * Declares the master id under the factory's attribute name, description, note, a reentrant
     * "action", "obbligatorie", "acl", "scope", "noadd_doccoll" (default 0), the shared result
     * parameter, the output "inserted_document_ids" and the "custom." extended data-input
     * parameters. Of these, execute and existMissingSteps read only the master id, "descrizione",
     * "note" and "scope".
     */
    public WkfDACStateActionParameterDescriptor[] getParameters(AutCFGUserSession session, WkfDACStateActionIOParameters params) throws SagaException {
        List descriptors = new ArrayList();
        descriptors.add(new WkfDACStateActionParameterDescriptor(true, false, taskFactory.getTaskMasterWorkflowAttributeName(), new Integer(0)));
        descriptors.add(new WkfDACStateActionParameterDescriptor(true, false, "descrizione", new Integer(3)));
        descriptors.add(new WkfDACStateActionParameterDescriptor(true, false, "note", new Integer(3)));
        descriptors.add(new WkfDACStateActionParameterDescriptor(true, false, "action", (String) null).setReentrant());
        descriptors.add(new WkfDACStateActionParameterDescriptor(true, false, "obbligatorie", (String) null));
        descriptors.add(new WkfDACStateActionParameterDescriptor(true, false, "acl", (String) null));
        descriptors.add(new WkfDACStateActionParameterDescriptor(true, false, "scope", (String) null));
        descriptors.add(new WkfDACStateActionParameterDescriptor(true, false, "noadd_doccoll", new Long(0)));
        descriptors.add(PraTaskUtils.getResultParam(params));
        descriptors.add(new WkfDACStateActionParameterDescriptor(false, true, "inserted_document_ids", new Integer(4)));
        descriptors.addAll(Arrays.asList(new WkfACTDataInputExtended().getParameters(session, params, "custom.")));
        return PraTaskUtils.toParametersArray(descriptors);
    }

    /**
     * Turns blank text into null so that an empty or whitespace-only scope attribute falls through
     * to the default: null and "  " both give null, while any other text is returned as is,
     * surrounding spaces included.
     */
    private static String filter(String text) {
        if (text == null) {
            return null;
        }
        if (text.trim().length() == 0) {
            return null;
        }
        return text;
    }

    /**
     * Verifica se esistono attività facoltative non completate. Se
     * configWrapperName non è null lo scope viene letto dall'xml di
     * configurazione contenuto in quel parametro, altrimenti viene preso dal
     * parametro "scope".
     *
     * @param session sessione utente
     * @param configWrapperName nome del parametro contenente l'xml di
     * configurazione
     * @param params parametri di IO dell'azione
     * @return true se esiste almeno un'attività facoltativa da completare
     * @throws SagaException
     */
    public boolean existMissingSteps(AutCFGUserSession session, String configWrapperName, WkfDACStateActionIOParameters params) throws SagaException {
        String xmlConfig;
        String scope;
        int count;
        try {
            Long idPratica = params.getLong(taskFactory.getTaskMasterWorkflowAttributeName());
            scope = null;
            // With a config parameter name, the scope is the "scope" attribute of the first
            // "config_wrapper" element in the XML held by that parameter; without one, it is the
            // plain "scope" parameter. A missing XML, no config_wrapper element or a blank
            // attribute leave scope null.
            if (configWrapperName != null) {
                xmlConfig = params.getString(configWrapperName);
                if (xmlConfig != null) {
                    Document doc = CmnXmlUtils.loadXmlDocument(xmlConfig);
                    NodeList rootList = doc.getElementsByTagName("config_wrapper");
                    if (rootList.getLength() > 0) {
                        Element root = (Element) rootList.item(0);
                        scope = filter(root.getAttribute("scope"));
                    }
                }
            } else {
                scope = params.getString("scope");
            }
            // Null scope means "instance": tasks of this workflow instance or with no instance at
            // all are counted.
            if (scope == null) {
                scope = "instance";
            }
            if (log.isDebugEnabled()) {
                log.debug("scope: " + scope);
            }
            WkfDACPhaseDetail phaseDetail = params.getPhaseDetail(session);
            // The query matches tasks of the factory's class whose master equals idPratica, whose
            // workflow instance is this one or unset, and whose state is still to be completed;
            // the three placeholders are filled in order from queryParams.
            String query = "from " + taskFactory.getTaskClass().getName() + " ps where ps." + taskFactory.getTaskMasterName() + "=? and (ps.idWorkflowInstance=? or ps.idWorkflowInstance is null) and ps.stato = ? ";
            ArrayList queryParams = new ArrayList();
            queryParams.add(idPratica);
            queryParams.add(params.getIdInstance());
            queryParams.add(PraDACPraticheStep.STATO_DA_COMPLETARE);
            // Only scope "phase" with a known phase detail adds a fourth condition limiting the
            // count to tasks whose class state belongs to the current phase; "phase" without a
            // phase detail, or any other scope value, counts as "instance" does.
            if ("phase".equals(scope) && phaseDetail != null) {
                query += "and ps.classState.phaseDetail.pkid = ? ";
                queryParams.add(phaseDetail.getPkid());
            }
            count = PraService.getBLG().count(session, query, queryParams.toArray());
            if (log.isDebugEnabled()) {
                log.debug(taskFactory.getTaskMasterName() + " id=" + idPratica + " - numero di azioni facoltative non eseguite=" + count);
            }
        } catch (RemoteException exc) {
            // Remote failures are converted by CdtUtils and thrown, so count is read only after a
            // successful query.
            throw CdtUtils.handleRemoteExceptionsAndReturn(exc);
        }
        // For example, a count of 0 gives false and a count of 3 gives true.
        return count > 0;
    }

    /**
     * Crea la todo delle attività facoltative se ne esistono di non completate.
     *
     * @param session sessione utente
     * @param params parametri di IO dell'azione
     * @return 0 se non esistono attività facoltative da completare, altrimenti 1
     * @throws it.saga.library.messages.SagaException
     */
    public long execute(AutCFGUserSession session, WkfDACStateActionIOParameters params) throws SagaException {
        try {
            Long idElemento = params.getLong(taskFactory.getTaskMasterWorkflowAttributeName());
            String descrizione = params.getString("descrizione");
            String note = params.getString("note");
            // The check runs first, so when nothing is missing the action returns 0 without
            // reading the workflow state or calling DocService. Passing null as config name makes
            // the scope come from the "scope" parameter.
            if (!existMissingSteps(session, null, params)) {
                return 0L;
            }
            // When no description is configured, both description and note come from the workflow
            // class state identified by params.getIdState(), so a configured note is replaced in
            // that case.
            if (descrizione == null) {
                // preleva i dati dall'attivita
                WkfDACClassState wkfState = WkfUtils.getBLG().read(session, new WkfDACClassState(), params.getIdState());
                descrizione = wkfState.getDescription();
                note = wkfState.getNote();
            }
            // No assignment type is set and no assignment id is written back; only the to-do
            // parameters returned by DocService are stored.
            WkfDACStateActionToDoParameters todoParams = new WkfDACStateActionToDoParameters(descrizione, note, DocACTAttivitaFacoltativeClient.class);
            DocAssegnazioneWorkflowParams workflowParams = new DocAssegnazioneWorkflowParams(todoParams, idElemento, params);
            DocAssegnazioneWorkflowResult result = DocService.creaAssegnazioneWorkflow(session, workflowParams);
            params.setToDoParameters(result.getTodoParams());
            if (log.isTraceEnabled()) {
                log.trace("last_interactive_user_id=" + session.getLogonUser().getPkid());
            }
            // Stored each time a to-do is created.
            params.put("last_interactive_user_id", session.getLogonUser().getPkid());
            return 1L;
        } catch (RemoteException ex) {
            // Remote failures from the state read or from DocService become a SagaException
            // through MsgUtils; existMissingSteps converts its own remote failures before they
            // reach here.
            throw MsgUtils.toSagaException(ex);
        }
    }
    
}
