package it.saga.library.gestioneDocumentale.actions;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.authentication.AutUtils;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACElementi;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocFlowsUtils;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.library.workflow.WkfDACToDo;
import it.saga.library.workflow.WkfStateActionCompletableImmediateCommandsClientInterface;
import it.saga.library.workflow.WkfStateActionCompletedExecutableClientInterface;
import it.saga.pubblici.menu.MnuUtils;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

import java.util.ArrayList;
import java.util.List;

public class DocFlowsWorkflowClientActivity extends DocFlowsBaseWorkflowStateActionClient
    implements WkfStateActionCompletedExecutableClientInterface,WkfStateActionCompletableImmediateCommandsClientInterface
{
	private static final Log log=Log.getLog(DocFlowsWorkflowClientActivity.class);
	public static final String LAST_INTERACTIVE_USER_ID="last_interactive_user_id";
	
	//	=================================================================================================================
	//	IMPLEMENTAZIONE WkfStateActionCompletedExecutableClientInterface
	//	=================================================================================================================
	
	public long execute(BsfFRMBaseInternalFrame parent, WkfDACStateActionIOParameters params) throws SagaException
	{
		WkfDACToDo todo=params.getCurrentlyExecutingClientToDo();
		boolean standalone=todo.isStandalone();
		
		try
		{
			// The cursor is reset in the finally block, so it is restored on every return and on
			// any exception.
			parent.setWaitCursor(true);

			// The assignment is loaded before the mode checks because the resume branch needs its
			// ceased flag.
			DocDACAssegnazioni assegnazione=DocFlowsUtils.retrieveAssegnazioneOfTodo(AutUtils.getSession(),todo,params);
			if (params.getExecutionMode().isCompleteImmediate())
			{
				if (log.isDebugEnabled()) log.debug("completing...");
				
				//metto in OUTPUT un parametro che contiene il valore per il completamento immediato
				if (params.getImmediateCommand()!=null)
				{
					if (log.isDebugEnabled()) log.debug("complete immediate value="+params.getImmediateCommand().getValue());
					// The chosen command's value and the owner notes become outputs; with no
					// immediate command nothing is written, yet 0 is still returned.
					params.parameters.put("result",params.getImmediateCommand().getValue());
					params.parameters.put("note_utente",params.getOwnerNotes());
				}
				
				return(0L); //ritorno subito
			}
			else if (params.getExecutionMode().isResume())
			{
				if (log.isDebugEnabled()) log.debug("resuming...");
				// Undoing is refused once the assignment has ceased: an error is shown and 1 keeps
				// the state open.
				if (assegnazione.getFlgCessato())
				{
					if (log.isDebugEnabled()) log.debug("assegnazione cessata --> impedisco l'annullamento");
					BsfMsg.error(parent,"Non è possibile annullare questa operazione.");
					return(1L); //Tecnicamente - lo Stato NON si è ANCORA concluso
				}
				else return(0L); //ritorno subito - lasciando le cose come stanno... :-)
			}
			
			//se ho una configurazione utilizzo la form ad attività multipla
			String config = (String)params.parameters.get("config"); 
			
			//mi limito a recuperare l'elemento correlato all'assegnazione
			DocDACElementi elemento=assegnazione.getElemento();
			// Documents are re-read with document type, fascicolo and protocol selected; a
			// fascicolo element is used as already loaded.
			if (elemento instanceof DocDACDocumenti) elemento=readDocumentoForActivity(elemento.getPkid());
			else if (elemento instanceof DocDACFascicoli) {}
			
			boolean completed = todo.isCompleted();
			
			boolean daPrendereInCarico=isTodoDaPrendereInCarico(todo);
			if (log.isTraceEnabled()) log.trace("da prendere in carico: "+daPrendereInCarico+" [standalone="+standalone+", completed="+completed+"]");
			//il todo ancora senza responsabile va prima preso in carico (o rifiutato): l'esito passa nei parametri
			if (daPrendereInCarico && !completed && !isPresaInCaricoAuto(params))
			{
				DocFRMPresaInCarico frm=new DocFRMPresaInCarico(params);
				frm.centerOnFrame(parent);
				parent.openModal(frm);
				return(1L); //Tecnicamente - lo Stato NON si è ANCORA concluso
			}
			
			// Only the presence of "config" is checked; any non-null value selects the
			// multi-activity form.
			if (config!=null)
			{
                DocFRMAttivitaMultipla frm=new DocFRMAttivitaMultipla(elemento,assegnazione,params);
                frm.centerOnDesktop();
                parent.openModal(frm);
                if (frm.isCompleted())
                {
					// When the form completes, the result and any inserted document ids go to the
					// outputs and 0 closes the state.
					params.parameters.put("result",frm.getResult());
					setInsertedDocumentIdsOutputParam(params,frm.getInsertedDocumentIds());
					return(0L);
                }
                else return(1L); //Tecnicamente - lo Stato NON si è ANCORA concluso
			}
			else 
			{
				DocFRMAttivitaSingola frm = new DocFRMAttivitaSingola(elemento,assegnazione,params); 
				// The single-activity form is pre-filled with notes left in the parameters by an
				// earlier pass.
				frm.setNoteUtente(params.getString("note_utente")); //eventuali note dell'utente
				frm.centerOnFrame(parent);
				parent.openModal(frm);
                if (frm.isCompleted()==false)
                {
                	return(1L); //Tecnicamente - lo Stato NON si è ANCORA concluso
                }
                else
				{
					params.parameters.put("result",frm.getResult());
					setInsertedDocumentIdsOutputParam(params,frm.getInsertedDocumentIds());
					params.parameters.put("note_utente",frm.getNotes());
					params.setOwnerNotes(frm.getNotes());
					return(0L);
				}
			}
		}
		finally
		{
			parent.setWaitCursor(false);
		}
    }
    
    /**
     * The list is copied into a Long[], so every element must be a Long. A null or empty list
     * writes nothing, so an earlier "inserted_document_ids" value stays in place.
     */
    static void setInsertedDocumentIdsOutputParam(WkfDACStateActionIOParameters params, List docIds)
    {
		if (log.isDebugEnabled()) log.debug("inserted_document_ids="+docIds);
		if (docIds!=null && docIds.size()>0)
		{
			Long[] ids=new Long[docIds.size()];
			ids=(Long[])docIds.toArray(ids);
			if (log.isDebugEnabled()) log.debug("ids = "+ids.length);
			params.parameters.put("inserted_document_ids",ids);
		}
    }
    
    public static boolean isTodoOwnerSet(UtrDACUtentiruoli owner)
    {
    	// pkid -1 marks "no owner". For example, owner null gives false, pkid -1 gives false and
    	// pkid 42 gives true; a null pkid also gives true.
    	return(owner!=null && !Long.valueOf(-1).equals(owner.getPkid()));
    }
    
    public static boolean isTodoOwnerSet(WkfDACToDo todo)
    {
    	return(isTodoOwnerSet(todo.getOwner()));
    }

    public static UtrDACUtentiruoli getTodoOwnerClean(WkfDACToDo todo)
    {
    	return(getTodoOwnerClean(todo.getOwner()));
    }

    public static UtrDACUtentiruoli getTodoOwnerClean(UtrDACUtentiruoli owner)
    {
    	// The owner is normalized so callers only need a null check: an unset owner, including
    	// pkid -1, becomes null.
    	return(isTodoOwnerSet(owner)?owner:null);
    }
    
    public static boolean isTodoDaPrendereInCarico(WkfDACToDo todo)
    {
		if (log.isTraceEnabled()) log.trace("owner id="+(todo.getOwner()!=null ? todo.getOwner().getPkid().toString() : "null")+" - owner op: "+todo.getOwnerOp());
		// && binds tighter than ||, so the result is (no owner AND not refused) OR evaluating. For
		// example, no owner with REFUSEDOWNER gives false, while an owner set with EVALUATING
		// gives true.
		boolean daPrendereInCarico
			=getTodoOwnerClean(todo)==null && !WkfDACToDo.OWNEROP_REFUSEDOWNER.equals(todo.getOwnerOp()) || WkfDACToDo.OWNEROP_EVALUATING.equals(todo.getOwnerOp());
		return(daPrendereInCarico);
    }
    
    public static boolean isPresaInCaricoAuto(WkfDACStateActionIOParameters ioParams)
    {
		boolean autoActivated=ioParams.isAutoActivate();
		Long lastUserId=(Long)ioParams.get(LAST_INTERACTIVE_USER_ID);
		if (log.isTraceEnabled()) log.trace("auto activated: "+autoActivated+" - last interactive user="+lastUserId+", current user="+MnuUtils.getCurrentUser().getPkid());
		// Take-over is automatic only when the step was auto-activated and the current user is the
		// last interactive user; a missing id yields false because equals(null) is false.
		boolean presaInCaricoAuto=autoActivated && MnuUtils.getCurrentUser().getPkid().equals(lastUserId);
		if (log.isDebugEnabled()) log.debug("presaInCaricoAuto: "+presaInCaricoAuto);
		return(presaInCaricoAuto);
    }
    
    
    
    /**
     * The query object selects the related type, fascicolo and protocol before reading by id, so
     * the forms have them loaded.
     */
    public static DocDACDocumenti readDocumentoForActivity(Long idElemento)
    {
		DocDACDocumenti qbe=new DocDACDocumenti();
		qbe.selTipoDocumento();
		qbe.selFascicolo();
		qbe.selProtocollo();
		return((DocDACDocumenti)qbe.read(idElemento));
    }

    /**
     * The fascicolo is read by id with no extra selections.
     */
    public static DocDACFascicoli readFascicoloForActivity(Long idElemento)
    {
		DocDACFascicoli qbe=new DocDACFascicoli();
		return((DocDACFascicoli)qbe.read(idElemento));
    }

    public GetImmediateCommandsResult getImmediateCommands(AutCFGUserSession session,GetImmediateCommandsParams params) throws SagaException
    {
		List<Command> commandList=new ArrayList<Command>();

		WkfDACStateActionIOParameters stataActionParams=params.getIOParameters();
		if (stataActionParams!=null)
		{
			String completamentoImmediatoParam=stataActionParams.getString("completamento_imm");
			if (log.isDebugEnabled()) log.debug("completamento_imm param value="+completamentoImmediatoParam);
			boolean completamentoImmediato=false;
			// Boolean.valueOf gives true only for "true" in any case; anything else, or a missing
			// parameter, disables immediate completion.
			if (completamentoImmediatoParam!=null) completamentoImmediato=Boolean.valueOf(completamentoImmediatoParam);
			if (log.isDebugEnabled()) log.debug("completamento immediato="+completamentoImmediato);
			
			if (completamentoImmediato)
			{
				String action=stataActionParams.getString("action");
				commandList.addAll(parseAction(action));
			}
		}
		
		// With no IO parameters, or immediate completion off, an empty CommandSet is returned.
		return(new GetImmediateCommandsResult(new CommandSet(commandList.toArray(new Command[commandList.size()]))));
	}
	
	/**
	 * Cancel-type actions are dropped. For example, "Approva|Respingi" in the compatible style
	 * yields one command named "SI", because the second item is forced to cancel; a null action
	 * yields only the confirm command.
	 */
	public List<Command> parseAction(String action)
	{
		List<Command> result=new ArrayList<Command>();
		
		DocFlowsWorkflowTaskActionsDescriptor actionsDescriptor=DocFlowsWorkflowTaskActionsDescriptor.deserialize(action);
		List<DocFlowsWorkflowTaskActionsDescriptor.Action> actions=actionsDescriptor.getActions();
		for (DocFlowsWorkflowTaskActionsDescriptor.Action a : actions)
		{
			if (!a.isTypeCancel())
			{
				// The Command takes description, icon and name in that order.
				Command cmd=new Command(a.getDescription(),a.getIcon(),a.getName());
				result.add(cmd);
			}
		}
		
		return(result);
	}

}
