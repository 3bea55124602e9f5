package it.saga.library.gestioneDocumentale.actions;

import it.saga.library.authentication.AutUtils;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.common.CmnUtils;
import it.saga.library.gestioneDocumentale.flows.DocAssegnazioneDocumentale;
import it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACElementi;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocFlowsUtils;
import it.saga.library.gestioneDocumentale.flows.DocFrmAssegnazioneParams;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfDACToDo;
import it.saga.library.workflow.WkfStateActionClientInterface;
import it.saga.library.workflow.todoassigner.WkfToDoPopupAssignerInterface;
import it.saga.library.workflow.todoassigner.WkfToDoPopupAssignerProviderInterface;
import it.saga.library.workflow.todoassigner.misc.WkfToDoPopupAssignerExecuteParams;
import it.saga.library.workflow.todoassigner.misc.WkfToDoPopupAssignerExecuteResult;
import it.saga.pubblici.protocollo.Protocollo;

/**
 * Base client for document workflow states. It acts as its own popup assigner, so reassigning
 * to-dos is done through DocACTAttivitaClient.smista.
 */
public  abstract class DocFlowsBaseWorkflowStateActionClient implements WkfStateActionClientInterface, WkfToDoPopupAssignerProviderInterface, WkfToDoPopupAssignerInterface {

	private static final Log log = Log.getLog(DocFlowsBaseWorkflowStateActionClient.class);

	
	public static boolean isTodoDaPrendereInCarico(WkfDACToDo todo) {
		return DocFlowsWorkflowClientActivity.isTodoDaPrendereInCarico(todo);
	}


	/**
	 * Loads the document together with its type, folder and protocol, so the activity can use them
	 * without further reads.
	 */
	public static DocDACDocumenti readDocumentoForActivity(Long idElemento) {
		DocDACDocumenti qbe = new DocDACDocumenti();
		qbe.selTipoDocumento();
		qbe.selFascicolo();
		qbe.selProtocollo();
		return (DocDACDocumenti)qbe.read(idElemento);
	}
	public static  DocDACFascicoli readFascicoloForActivity(Long idElemento) {
		DocDACFascicoli qbe = new DocDACFascicoli();
		return (DocDACFascicoli)qbe.read(idElemento);
	}


	public WkfToDoPopupAssignerInterface getToDoPopupAssigner(WkfDACToDo todo) {
		return this;
	}
	/**
	 * If any to-do has no assignment, an exception is thrown before anything is reassigned. If any
	 * protocolled element is found while the user lacks the "assegnazione" permission, the method
	 * returns at once with only that to-do and false, and none of the to-dos are reassigned.
	 */
	@SuppressWarnings("boxing")
	public WkfToDoPopupAssignerExecuteResult toDoPopupAssignerExecute(
			WkfToDoPopupAssignerExecuteParams params) throws SagaException {
		BsfFRMBaseInternalFrame parent = params.getParentFrame();
		DocFrmAssegnazioneParams assParams = new DocFrmAssegnazioneParams();
		WkfDACToDo[] todos = params.getToDos();
		if(log.isTraceEnabled())
			log.trace("smistamento todos="+CmnUtils.asList(todos));
		for(int i=0; i<todos.length; i++) {
			WkfDACToDo todo = todos[i];
			DocDACAssegnazioni a = DocFlowsUtils.getAssegnazioneFromTodo(AutUtils.getSession(), todo);
			if(a==null) {
				throw new SagaException(new Exception("Non sono stato in grado di caricare l'assegnazione associata all'attività: " + todo));
			}
			DocDACElementi elemento = a.getElemento();
			// controllo specifico sul permesso di "assegnazione" del registro dei protocolli 
			if(elemento.isProtocollato() && !Protocollo.userHasPermission("assegnazione")) {
				BsfMsg.error(parent, "Non puoi smistare protocolli in quanto non possiedi il permesso di assegnazione del protocollo.");
				return new WkfToDoPopupAssignerExecuteResult(todo, false);
			}
			assParams.addAssegnazioneDocumentale(new DocAssegnazioneDocumentale(elemento, a, todo));
		}
		// The to-dos are read again only after a successful reassignment, so the result shows
		// their new state. The array passed in is overwritten in place.
		boolean reassigned = DocACTAttivitaClient.smista(parent, assParams);
		if(reassigned) {
			if(log.isDebugEnabled())
				log.debug("todo reassigned --> rileggo");
			for(int i=0; i<todos.length; i++) {
				todos[i] = (WkfDACToDo)(new WkfDACToDo()).read(todos[i].getPkid());
			}
		}
		// The to-do applet is never hidden.
		boolean hideTodo = false;
		WkfToDoPopupAssignerExecuteResult result = new WkfToDoPopupAssignerExecuteResult(todos,  reassigned);
		result.setHideToDoApplet(hideTodo);
		return result;
	}
}
