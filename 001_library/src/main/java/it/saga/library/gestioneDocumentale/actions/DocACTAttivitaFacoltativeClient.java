/*
 * Runs an activity step on the client. It reads the case id, stored under the task factory's
 * master attribute name, and the "obbligatorie" flag from the action parameters. It finds the
 * assignment tied to the current to-do and shows a modal DocFRMAttivitaMultipla form for it. When
 * the form completes, its result and the ids of the documents it inserted are written back into
 * the same parameters and 0 is returned. Otherwise 1 is returned.
 */
package it.saga.library.gestioneDocumentale.actions;

import it.saga.library.authentication.AutUtils;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.gestioneDocumentale.flows.DocAttivitaTaskFactory;
import it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni;
import it.saga.library.gestioneDocumentale.flows.DocFlowsUtils;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.library.workflow.WkfDACToDo;
import it.saga.library.workflow.WkfStateActionClientInterface;
import it.saga.pubblici.pratiche.tasks.PraTaskFactory;

public class DocACTAttivitaFacoltativeClient implements WkfStateActionClientInterface
{
   private static final Log log = Log.getLog(DocACTAttivitaFacoltativeClient.class);
   // DATA-ATTIVITA' //
   //-----------------------------------------------------------------------------------------------
   private PraTaskFactory taskFactory = new DocAttivitaTaskFactory();
   //-----------------------------------------------------------------------------------------------
   public long execute(BsfFRMBaseInternalFrame parent, WkfDACStateActionIOParameters params) throws SagaException
   {
      Long idPratica = (Long)params.parameters.get(taskFactory.getTaskMasterWorkflowAttributeName());
      String obbligatorieStr = (String)params.parameters.get("obbligatorie");
      // Boolean.valueOf is true only for "true" in any case, so "TRUE" gives true while null, ""
      // or "yes" give false.
      Boolean obbligatorie = Boolean.valueOf(obbligatorieStr);
      if (log.isDebugEnabled())
         log.debug("param(obbligatorie)=" + obbligatorieStr + " --> boolean=" + obbligatorie);
      // Without the case id the step shows an error and returns 1, the same code as a form closed
      // without completing.
      if (idPratica == null)
      {
         BsfMsg.error(parent, "Parametro '" + taskFactory.getTaskMasterWorkflowAttributeName() + "' non definito!");
         return 1L;
      }
      WkfDACToDo todo = params.getCurrentlyExecutingClientToDo();
      DocDACAssegnazioni assegnazione = DocFlowsUtils.retrieveAssegnazioneOfTodo(AutUtils.getSession(), todo, params);
      try
      {
         parent.setWaitCursor(true);
         DocFRMAttivitaMultipla frm = new DocFRMAttivitaMultipla(assegnazione.getElemento(), assegnazione, params, obbligatorie);
         frm.centerOnDesktop();
         parent.openModal(frm);
         // The completion state is read only after openModal returns, so nothing is written to the
         // parameters for an abandoned form.
         if (!frm.isCompleted())
            return 1L;
         params.parameters.put("result", frm.getResult());
         // The inserted document ids go into the output parameters through
         // DocFlowsWorkflowClientActivity, next to "result".
         DocFlowsWorkflowClientActivity.setInsertedDocumentIdsOutputParam(params, frm.getInsertedDocumentIds());
         return 0L;
      }
      finally
      {
         // Restores the normal cursor on every exit from the try, including the early return 1 and
         // any exception.
         parent.setWaitCursor(false);
      }
   }
   //-----------------------------------------------------------------------------------------------
}
