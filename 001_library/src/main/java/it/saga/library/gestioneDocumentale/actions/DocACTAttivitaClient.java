package it.saga.library.gestioneDocumentale.actions;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.authentication.AutUtils;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.common.CmnCodeMarker;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.look.CmnImages;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlAction;
import it.saga.library.controls.CtlMenuScroller;
import it.saga.library.controls.CtlPopupMenuAction;
import it.saga.library.controls.CtlShowDetailsParams;
import it.saga.library.controls.CtlWCNMenu;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.documentiCollegati.DocDACCollegatiMaster;
import it.saga.library.gestioneDocumentale.DocImages;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.DocUtils;
import it.saga.library.gestioneDocumentale.commands.DocShowCollegatiCommand;
import it.saga.library.gestioneDocumentale.flows.DocAssegnazioneDocumentale;
import it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACElementi;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocFRMAssegnazione;
import it.saga.library.gestioneDocumentale.flows.DocFlowsUtils;
import it.saga.library.gestioneDocumentale.flows.DocFrmAssegnazioneParams;
import it.saga.library.gestioneDocumentale.flows.infodoc.DocFRMInfoDocumento;
import it.saga.library.logging.Log;
import it.saga.library.messages.Msg;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.library.workflow.WkfDACToDo;
import it.saga.library.workflow.WkfStateActionAccessibleClientInterface;
import it.saga.library.workflow.WkfStateActionClientInterface;
import it.saga.library.workflow.WkfStateActionCompletableImmediateClientInterface;
import it.saga.library.workflow.WkfStateActionCompletedExecutableClientInterface;
import it.saga.library.workflow.WkfStateActionResumableClientInterface;
import it.saga.library.workflow.WkfUtils;
import it.saga.library.workflow.frames.WkfFRMToDoNewOwner;
import it.saga.library.workflow.misc.WkfMenuWrapper;
import it.saga.library.workflow.misc.WkfRequestNewOwnerParams;
import it.saga.library.workflow.todoactions.WkfMultipleToDoPopupMenuActionsProviderInterface;
import it.saga.library.workflow.todoactions.WkfToDoPopupMenuActionsProviderAccessibleInterface;
import it.saga.library.workflow.todoactions.WkfToDoPopupMenuActionsProviderInterface;
import it.saga.library.workflow.todoassigner.WkfToDoPopupAssignerInterface;
import it.saga.library.workflow.todoassigner.WkfToDoPopupAssignerProviderInterface;
import it.saga.library.workflow.todoassigner.misc.WkfToDoPopupAssignerExecuteParams;
import it.saga.library.workflow.todoassigner.misc.WkfToDoPopupAssignerExecuteResult;
import it.saga.pubblici.delibere.DlbCostanti;
import it.saga.pubblici.protocollo.ProDACAllegati;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.protocollo.ProImages;
import it.saga.pubblici.protocollo.ProLogAllegatoActionRunner;
import it.saga.pubblici.protocollo.ProUtil;
import it.saga.pubblici.protocollo.Protocollo;
import it.saga.pubblici.protocollo.integrazioni.ProLiquidazioneTodoAction;
import it.saga.pubblici.segreteria.SegPermessi;

import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

public class DocACTAttivitaClient
	implements WkfStateActionClientInterface,WkfToDoPopupAssignerProviderInterface,
		WkfToDoPopupAssignerInterface,
		WkfStateActionCompletableImmediateClientInterface,
		WkfStateActionResumableClientInterface,
		WkfStateActionCompletedExecutableClientInterface,
		WkfToDoPopupMenuActionsProviderInterface,
		WkfToDoPopupMenuActionsProviderAccessibleInterface,
		WkfStateActionAccessibleClientInterface,
		WkfMultipleToDoPopupMenuActionsProviderInterface
{
	/**
	 * Shared static logger; debug and trace calls are guarded so the message strings are built
	 * only when that level is on.
	 */
	private static final Log log=Log.getLog(DocACTAttivitaClient.class);
	/**
	 * Holds no state: every method works only from its arguments and the current session.
	 */
	public DocACTAttivitaClient(){
		
	}
	//CLIENT
	public long execute(BsfFRMBaseInternalFrame parent,WkfDACStateActionIOParameters params) throws it.saga.library.messages.SagaException
	{
		// The standalone flag is read once here and is used later to choose between the detail
		// editor and the activity form.
		WkfDACToDo todo=params.getCurrentlyExecutingClientToDo();
		boolean standalone=todo.isStandalone();
		try{
			// The finally block at the end resets the wait cursor on every exit path, including
			// the early returns and exceptions.
			parent.setWaitCursor(true);
			// With no assignment behind the to-do, execute returns 1L without showing anything.
			DocDACAssegnazioni assegnazione=DocFlowsUtils.retrieveAssegnazioneOfTodo(AutUtils.getSession(),todo,params);
			if(assegnazione==null){
				return 1L;
			}
			// In read-only access the mode checks are skipped and control goes straight to the
			// display branch further down.
			if(!params.getAccessMode().isReadOnly()){
				// Immediate completion is granted only to standalone to-dos, by returning 0L with
				// no UI; a to-do coming from a workflow gets a warning and 1L.
				if(params.getExecutionMode().isCompleteImmediate()){
					//------------------
					//options
					//------------------
					if(todo.isStandalone()){
						if(log.isDebugEnabled())log.debug("completing...");
						//do nothing => must complete
						return 0L;
					}
					else{
						//ONLY standalone TODO can be completed immediatly...
						//otherwise open task editing...
						BsfMsg.warn(parent,"Non è possibile completare un'attività proveniente da workflow senza eseguirla.\nE' possibile completare l'attività dalla maschera di esecuzione dell'attività.");
						return 1L;
					}
				}
				else if(params.getExecutionMode().isResume()){
					// Resume returns 0L unless the assignment is flagged as ceased, in which case
					// an error is shown and 1L is returned.
					if(log.isDebugEnabled())log.debug("resuming...");
					//un'assegnazione cessata non puo' essere annullata
					if(assegnazione.getFlgCessato()){
						if(log.isDebugEnabled())log.debug("assegnazione cessata --> impedisco l'annullamento");
						BsfMsg.error(parent,"Non è possibile annullare questa operazione.");
						return 1L;
					}
					return 0L;
				}
			}
			// A non-null "config" parameter selects the multiple-activity form. A non-null
			// "id_elemento" overrides the element taken from the assignment.
			String config=(String)params.parameters.get("config");
			Long idElemento=(Long)params.parameters.get("id_elemento");
			if(idElemento==null){
				idElemento=assegnazione.getElemento().getPkid();
			}
			// The element is read by its key. Documents are then read again through
			// readDocumentoForActivity, and dossiers are used as read.
			DocDACElementi elemento=(DocDACElementi)(new DocDACElementi()).read(idElemento);
			if(elemento instanceof DocDACDocumenti){
				elemento=DocFlowsWorkflowClientActivity.readDocumentoForActivity(elemento.getPkid());
			}
			else if(elemento instanceof DocDACFascicoli){
				//nulla da fare
			}
			// In read-only mode only a document opens the summary dialog; a dossier shows nothing,
			// and 1L is returned either way.
			if(params.getAccessMode().isReadOnly()){
				if(log.isTraceEnabled())log.trace("readonly mode");
				if(elemento instanceof DocDACDocumenti){
					//N.B. non faccio nulla x il fascicolo
					DocACTAttivitaClient.DocShowInfo.execute(parent,(DocDACDocumenti)elemento);
				}
				return 1L;
			}
			boolean completed=todo.isCompleted();
			//il todo e' da prendere in carico? (vedi sotto)
			boolean daPrendereInCarico=DocFlowsWorkflowClientActivity.isTodoDaPrendereInCarico(todo);
			if(log.isTraceEnabled())log.trace("da prendere in carico: "+daPrendereInCarico+" [standalone="+standalone+", completed="+completed+"]");
			// Worked cases: standalone=true with nothing to take in charge opens the editor;
			// standalone=false with completed=false falls to a form; completed=true always opens
			// the editor.
			boolean openEditor=(standalone && !daPrendereInCarico) || completed;
			if(openEditor){
				CtlShowDetailsParams showDetailParams=new CtlShowDetailsParams(parent);
				showDetailParams.setEditMode(true);
				boolean rifiutato=WkfDACToDo.OWNEROP_REFUSEDOWNER.equals(todo.getOwnerOp());
				if(log.isDebugEnabled())log.debug("rifiutato="+rifiutato);
				// The editor is forced read-only when the assignment already counts as assigned,
				// when the to-do is completed, or when the owner operation is a refusal.
				if(assegnazione.isAssegnata() || completed || rifiutato){
					showDetailParams.setReadOnly(true);
				}
				elemento.showDetails(showDetailParams);
				return 1L;
			}
			else if(config!=null){
				DocFRMAttivitaMultipla frm=new DocFRMAttivitaMultipla(elemento,assegnazione,params);
				frm.centerOnDesktop();
				parent.openModal(frm);
				if(frm.isCompleted()){
					// The form result is stored under "result" in the shared parameter map, and 0L
					// is returned only when the form reports completion.
					params.parameters.put("result",frm.getResult());
					return 0L;
				}
				else{
					return 1L;
				}
			}
			else{
				DocFRMAttivita frm=new DocFRMAttivita(elemento,assegnazione,params,standalone);
				frm.centerOnFrame(parent);
				parent.openModal(frm);
				if(frm.isCompleted()){
					params.parameters.put("result",frm.getResult());
					return 0L;
				}
				else{
					return 1L;
				}
			}
		}
		finally{
			parent.setWaitCursor(false);
		}
	}
	/**
	 * Static entry point that delegates to the workflow helper, so other code can run the same
	 * take-in-charge check.
	 */
	public static boolean isTodoDaPrendereInCarico(WkfDACToDo todo){
		return DocFlowsWorkflowClientActivity.isTodoDaPrendereInCarico(todo);
	}
	/**
	 * The same instance also acts as the popup assigner for every to-do.
	 */
	public WkfToDoPopupAssignerInterface getToDoPopupAssigner(WkfDACToDo todo){
		return this;
	}
	//WkfToDoPopupAssignerInterface
	public WkfToDoPopupAssignerExecuteResult toDoPopupAssignerExecute(WkfToDoPopupAssignerExecuteParams params)
			throws it.saga.library.messages.SagaException
	{
		BsfFRMBaseInternalFrame parent=params.getParentFrame();
		DocFrmAssegnazioneParams assParams=new DocFrmAssegnazioneParams();
		WkfDACToDo[] todos=params.getToDos();
		if(log.isTraceEnabled())log.trace("smistamento todos="+CmnUtils.asList(todos));
		// Each to-do must resolve to an assignment; a missing one aborts the whole call with an
		// exception.
		for(int i=0;i<todos.length;i++){
			WkfDACToDo todo=todos[i];
			DocDACAssegnazioni a = DocFlowsUtils.getAssegnazioneFromTodo(AutUtils.getSession(), todo);
			if(a==null){
				throw new SagaException(new Exception("Non sono stato in grado di caricare l'assegnazione associata all'attività: "+todo));
			}
			DocDACElementi elemento=a.getElemento();
			// For a protocolled element, lacking the "assegnazione" permission shows an error and
			// returns a not-reassigned result for that to-do alone, and the remaining to-dos are
			// not processed.
			if(elemento.isProtocollato()){
				//Verifico se l'utente ha il permesso di assegnazione del protocollo
				if(!Protocollo.userHasPermission("assegnazione")){
					BsfMsg.error(parent,"Non puoi smistare protocolli in quanto non possiedi il permesso di assegnazione del protocollo.");
					return new WkfToDoPopupAssignerExecuteResult(todo,false);
				}
			}
			assParams.addAssegnazioneDocumentale(new DocAssegnazioneDocumentale(elemento,a,todo));
		}
		// After a successful reassignment each array slot is replaced with a fresh read, so the
		// result carries the new owners.
		boolean reassigned=smista(parent,assParams);
		if(reassigned){
			if(log.isDebugEnabled())log.debug("todo reassigned --> rileggo");
			for(int i=0;i<todos.length;i++){
				todos[i]=(WkfDACToDo)(new WkfDACToDo()).read(todos[i].getPkid());
			}
		}
		// The to-do applet is never asked to hide here.
		boolean hideTodo=false;
		WkfToDoPopupAssignerExecuteResult result=new WkfToDoPopupAssignerExecuteResult(todos,reassigned);
		result.setHideToDoApplet(hideTodo);
		return result;
	}
	/**
	 * Only the first entry decides the branch. If that entry exists and has no assignment yet, a
	 * new owner is requested for its to-do; otherwise the assignment form opens with every entry,
	 * and its OK state is returned.
	 */
	public static boolean smista(BsfFRMBaseInternalFrame parent,DocFrmAssegnazioneParams params){
		//TODO: non posso assumere che si gestisca un solo elemento
		DocAssegnazioneDocumentale ad = params.getAssegnazioneDocumentale(0);
		if(ad!=null  && ad.getAssegnazione()==null){
			//assegnazione non ancora creata... 
			WkfDACToDo todo=ad.getTodo();
			WkfFRMToDoNewOwner frm=new WkfFRMToDoNewOwner(todo);
			frm.centerOnFrame(parent);
			parent.openModal(frm);
			// Cancelling the new-owner dialog returns false and sends nothing to the server.
			if(!frm.isProceed()){
				return false;
			}
			try {
				boolean becomeOwnerFirst=true;
				// The request carries the owner, user, office and note chosen in the dialog, and
				// asks the caller to become owner first.
				todo=WkfUtils.getBLG().requestNewOwner(AutCFGClientSession.getUserSession(),new WkfRequestNewOwnerParams(todo,frm.getNewOwner(),frm.getNewUser(),frm.getNewOffice(),frm.getNote()).setBecomeOwnerFirst(becomeOwnerFirst)).getToDo();
				return true;
			} catch (RemoteException ex) {
				// Remote and application errors are both shown to the user and reported as false,
				// meaning not reassigned.
				Msg.show(parent,ex);
				return false;
			} catch (SagaException ex) {
				Msg.show(parent,ex);
				return false;
			}
		}
		CmnCodeMarker.TODO("NC: il permesso Revisione Assegnazioni del protocollo non è gestito dalle operazioni di smistamento (dai todo)");
		// This form handles every queued assignment, not only the first one.
		DocFRMAssegnazione frm=new DocFRMAssegnazione(params);
		frm.centerOnFrame(parent);
		parent.openModal(frm);
		return frm.isOk();
	}
	
	/**
	 * Entries are added straight into the menu wrapper taken from the parameters; the array
	 * returned at the end is built from a list that receives no elements.
	 */
	public WkfToDoPopupMenuActionsProviderInterface.GetActionsResult getActions(final WkfToDoPopupMenuActionsProviderInterface.GetActionsParams params) throws SagaException
	{
	  BsfFRMBaseInternalFrame parent=params.getParentFrame();
	  WkfDACToDo todo=params.getToDo();
	  params.getToDoList();
	  WkfMenuWrapper popup=params.getMenu();
	  WkfDACToDo[] todos=params.getToDos();
	  AutCFGUserSession session=AutUtils.getSession();
	  boolean readonly=params.getAccessMode().isReadOnly();
	  // With several to-dos the only entry offered is the bulk hide action, and only when every
	  // to-do qualifies. For example, 3 to-dos with 2 qualifying add nothing, while 3 of 3 add one
	  // action covering all three.
	  boolean multi=todos.length>1;
	  if(multi){
		  int totIncludiNelFascicolo=0;
		  for(int i=0;i<todos.length;i++){
			  // In read-only mode the counter stays 0, so no hide action is ever added.
			  if(!readonly){
				  DocDACAssegnazioni a = DocFlowsUtils.getAssegnazioneFromTodo(session,todos[i]);
				  if(a!=null && a.getElemento() instanceof DocDACDocumenti){
					  DocDACDocumenti documento = (DocDACDocumenti)a.getElemento();
					  if(existTodoFascicolo(parent,documento,a)){
						  totIncludiNelFascicolo++;
					  }
					  
				  }
			  }
		  }
		  if(totIncludiNelFascicolo>0 && totIncludiNelFascicolo==todos.length){
			  popup.add(new DocHideTodoAction(parent,todos));
		  }
	  }
	  else{
		  // For one to-do the order is: hide action if allowed, attachments submenu if any,
		  // summary, a separator, then the liquidation action with its own separator when the user
		  // has the "proposte" permission.
		  DocDACAssegnazioni a = DocFlowsUtils.getAssegnazioneFromTodo(session,todo);
		  if(a!=null){
			  if(a.getElemento() instanceof DocDACDocumenti){
				  DocDACDocumenti documento = (DocDACDocumenti)a.getElemento();
				  if(!readonly && existTodoFascicolo(parent,documento,a)){
					  popup.add(new DocHideTodoAction(parent,todo));
				  }
				  JComponent menuAllegati = buildMenuAllegati(parent,documento,readonly);
				  if(menuAllegati!=null){
					popup.add(menuAllegati);
				  }
				  popup.add(new DocShowInfo(parent,documento));
				  
				  popup.add(new JSeparator());
				  if(!readonly && SegPermessi.userHasPermission(DlbCostanti.TIPO_LIQUIDAZIONI,"proposte")){
					popup.add(new ProLiquidazioneTodoAction(parent,documento));
					popup.add(new JSeparator());
				  }
			  }
		  }  
	  }
	  List<Action> actionList = new ArrayList<Action>();

	  Action[] actions = actionList.toArray(new Action[actionList.size()]);
	  return new WkfToDoPopupMenuActionsProviderInterface.GetActionsResult(actions);
	}
	/**
	 * True only when the assignment is accepted, the document belongs to a dossier, and the server
	 * returns a to-do for that dossier. Remote failures are rethrown as SagaException, and the
	 * wait cursor is reset in finally.
	 */
	private boolean existTodoFascicolo(BsfFRMBaseInternalFrame parent,DocDACDocumenti documento,DocDACAssegnazioni a) throws SagaException{
		if(a.isAccettata() && documento.getFascicolo()!=null){
			try{
				parent.setWaitCursor(true);
				AutCFGUserSession session=AutUtils.getSession();
				WkfDACToDo todoFascicolo=DocService.getBLGFlows().readToDoElemento(session,documento.getFascicolo(),null);
				if(todoFascicolo!=null){
					return true;
				}
			}
			catch(RemoteException ex){
				throw MsgUtils.toSagaException(ex);
			}
			finally{
				parent.setWaitCursor(false);
			}
		}
		return false;
	}
	/**
	 * Attachment view actions come first. For a document without a protocol, a separator (only if
	 * items already exist) and the "Gestione Allegati" entry follow. bottomFixedItemsCount counts
	 * those trailing items so the scroller keeps them pinned.
	 */
	public static JComponent buildMenuAllegati(BsfFRMBaseInternalFrame parent,DocDACDocumenti documento,boolean readOnly){
		//Menu allegati (del protocollo)
		//visualizzazione documento (principale o allegati)
		//gestione allegati (per i documenti non protocollati)
		List actions=buildMenuAllegatiActions(parent,documento);
		final CtlWCNMenu menuAllegati=new CtlWCNMenu();
		menuAllegati.setIcon(ProImages.Allegato16);
		menuAllegati.setText("Allegati");
		if(actions!=null){
			for(int i=0;i<actions.size();i++){
				menuAllegati.add((Action)actions.get(i));
			}
		}
		int bottomFixedItemsCount=0;
		// Example: an unprotocolled document with 2 linked files gives 2 views, a separator and
		// the management entry, so there are 4 components and bottomFixedItemsCount is 2.
		if(documento.getProtocollo()==null){
			if(menuAllegati.getMenuComponentCount()>0){
				menuAllegati.addSeparator();
				++bottomFixedItemsCount;
			}
			menuAllegati.add(new CtlPopupMenuAction("Gestione Allegati",DocImages.getDocumentiCollegatiIcon(DocUtils.isDocCollegatiFilled(documento)),new DocShowCollegatiCommand(parent,documento,readOnly)).setTooltip("Apre la gestione degli allegati del documento"));
			++bottomFixedItemsCount;
		}
		if(menuAllegati.getMenuComponentCount()>0){
			// Above 30 components the menu gets a scroller; an empty menu makes the method return
			// null so the caller adds nothing.
			if(menuAllegati.getMenuComponentCount()>30){
				if(log.isDebugEnabled())log.debug("abilito lo scroller del menu");
				new CtlMenuScroller(menuAllegati)
						.setBottomFixedItemsCount(bottomFixedItemsCount)
						.setBottomSeparatorEnabled(false);
			}
			return menuAllegati;	
			
		}
		return null;
	}
	/**
	 * Returns null when the protocol is reserved and not visible, when the protocol has no main
	 * document, or when an unprotocolled document has no linked master or no details. The list can
	 * also come back empty when every linked detail is deleted or lacks a file.
	 */
	private static List buildMenuAllegatiActions(BsfFRMBaseInternalFrame parent,DocDACElementi elemento){
		if(elemento.getProtocollo()!=null){
			ProDACProtocollo p = elemento.getProtocollo();
			//il protocollo potrebbe essere un proxy
			if(CdtUtils.isProxy(p)){
				p=ProDACProtocollo.readProtocollo(new ProDACProtocollo(),p.getPkid());
				elemento.setProtocollo(p);
			}
		
			
			// The main document is loaded only when the protocol has its id but not the object.
			if(p.getIdDocumento()!=null && p.getDocumento()==null){
				//recupero il documento principale
				RepDACDocument doc = RepDACDocument.readDocument(p.getIdDocumento());
				p.setDocumento(doc);
			}
			if(p.isVisibleRiservato()==false){
				if(log.isTraceEnabled())log.trace("il protocollo e' riservato -> non visualizzo gli allegati");
				return null;
			}
			// Lazy attachments are loaded with one join query that fetches each attachment with
			// its file, skips deactivated ones, orders by attachment number, and attaches each
			// file before the set is stored on the protocol.
			if((p.getIdDocumento()!=null) && (CdtUtils.isProxyAndNotNull(p.getAllegati()))){
				//caso lazy..
				if(log.isTraceEnabled())log.trace("carico gli allegati del protocollo id="+p.getPkid());
				HashSet setAllegati=new HashSet();
				//join con documenti e prendo assieme tutti i documenti dei
				//relativi allegati
				List allegati=p.readCollection("select a, d from ProDACAllegati a, RepDACDocument d where a.idDocumento=d.pkid and a.protocollo=? and a.chkDisattivato=0 order by a.numAllegato",new Object[]{p.getPkid()}).getList();
				for(int i=0;i<allegati.size();i++){
					Object[] items=(Object[])allegati.get(i);
					ProDACAllegati allegato=(ProDACAllegati)items[0];
					RepDACDocument docA=(RepDACDocument)items[1];
					allegato.setDocumento(docA);
					setAllegati.add(allegato);
				}
				p.setAllegati(setAllegati);
			}
			if(p.getDocumento()!=null){
				List menuAllegati=new ArrayList();
				//principale per primo..
				RepDACDocument docPrincipale=p.getDocumento();
				menuAllegati.add(
					new DocShowRepDocumentAction(parent,docPrincipale,docPrincipale.getDocumentName(),
						ProUtil.getAllegatoTooltipValue("<b>Documento Principale</b>",p.getTipoDocumento(),p.getDocumento(),p.getFlgPubblica(),p.getAreaPubblicazione()),
						new ProLogAllegatoActionRunner(p,true))
					.setDocumento((DocDACDocumenti)elemento)					
				);
				ProDACAllegati[] allegati=p.getElencoAllegati();
				for(int i=0;i<allegati.length;i++){
					ProDACAllegati allegato=allegati[i];
					RepDACDocument docA=allegato.getDocumento();
					// Each label is "[NUMBER]: description", with the number upper-cased; for
					// example a number "a1" gives "[A1]: ...".
					menuAllegati.add(
						new DocShowRepDocumentAction(parent,docA,"["+allegato.getDesNumAllegato().toUpperCase()+"]: "+allegato.getDescrizione(),allegato.getTooltipValue()
						)
						.setDocumento((DocDACDocumenti)elemento)					
					);
				}
				return menuAllegati;
			}
		}
		else{
			if(elemento instanceof DocDACDocumenti){
				DocDACDocumenti documento = (DocDACDocumenti)elemento;
				DocDACCollegatiMaster master = DocUtils.getDocMaster(documento);
				if(master!=null){
					List details = master.getDetails();
					if(details!=null && details.size()>0){
						List menuAllegati=new ArrayList();
						for(int i=0;i<details.size();i++){
							DocDACCollegatiDetails d=(DocDACCollegatiDetails)details.get(i);
							// Only linked details that have a file and are not deleted get an
							// entry; proxy files are read in full and stored back on the detail.
							if(d.getRepDocument()!=null && !d.isDeleted()){
								if(CdtUtils.isProxy(d.getRepDocument())){
									d.setRepDocument(RepDACDocument.readDocument(d.getRepDocument().getPkid()));
								}
								RepDACDocument doc = d.getRepDocument();
								String des=doc.getDocumentDescription();
								// The context description is upper-cased, when present, before it
								// is used in the tooltip.
								String desContesto=DocDACDocumenti.getDesContesto(d.getContesto());
								if(desContesto!=null){
									desContesto=desContesto.toUpperCase();
								}
								menuAllegati.add(
									new DocShowRepDocumentAction(parent,doc,des,
										d.getTooltipValue(desContesto)
									)
									.setDocumento(documento)									
								);
							}
						}
						return menuAllegati;
					}
				}
			}
		}
		return null;		
	}
	/**
	 * Menu action that opens the main document of an assignment's element. Nothing happens when
	 * the element is not a document or no main document is found.
	 */
	private static class DocShowDocumentAction extends CtlAction 
	{
		private BsfFRMBaseInternalFrame parent;
		private DocDACAssegnazioni assegnazione;
		public DocShowDocumentAction(BsfFRMBaseInternalFrame parent,DocDACAssegnazioni assegnazione){
			super("Visualizza documento principale",CmnImages.ViewDocument,"Visualizza il documento principale");
			this.parent=parent;
			this.assegnazione=assegnazione;
		}
		public void actionPerformed(ActionEvent e){
			if(assegnazione.getElemento() instanceof DocDACDocumenti){
				DocDACDocumenti documento=(DocDACDocumenti)assegnazione.getElemento();
				RepDACDocument doc=getDocumentoPrincipale(documento);
				if(doc!=null){
					DocUtils.viewDocument(parent,doc);
				}
			}
		}
		/**
		 * For a protocolled document the main file is read by the protocol's main-document id.
		 * Otherwise the loop returns the first linked detail's file at index 0, and returns null
		 * when there are no details.
		 */
		private RepDACDocument getDocumentoPrincipale(DocDACDocumenti documento){
			if(documento.getProtocollo()!=null){
				ProDACProtocollo prot=documento.getProtocollo();
				RepDACDocument doc=null;
				if(CdtUtils.isProxy(prot)){
					prot=ProDACProtocollo.readProtocollo(new ProDACProtocollo(),prot.getPkid());
				}
				if(prot.getIdDocumentoPrincipale()!=null){
					doc=RepDACDocument.readDocument(prot.getIdDocumentoPrincipale());
					return doc;
				}
			}
			else{
				DocDACCollegatiMaster master = DocUtils.getDocMaster(documento);
				final List details = master.getDetails();
				if(details!=null){
					for(int i=0;i<details.size();i++){
						DocDACCollegatiDetails det=(DocDACCollegatiDetails)details.get(i);
						return det.getRepDocument();
					}
				}

			}
			return null;
		}
	}
	/**
	 * Menu action that extracts a repository document's content and then displays it. The label
	 * falls back to the document description when none is given.
	 */
	private static class DocShowRepDocumentAction extends CtlAction
	{
		private BsfFRMBaseInternalFrame parent;
		private DocDACDocumenti documento;
		private RepDACDocument doc;
		private Runnable action = null;
		public DocShowRepDocumentAction(BsfFRMBaseInternalFrame parent,RepDACDocument doc,String des,String tooltip){
			this(parent,doc,des,tooltip,null);
		}
		public DocShowRepDocumentAction(BsfFRMBaseInternalFrame parent,RepDACDocument doc,String des,String tooltip,Runnable action){
			super(des!=null?des:doc.getDocumentDescription(),DocImages.getDocumentIcon(doc),tooltip);
			this.parent=parent;
			this.doc=doc;
			this.action = action;
		}
		/**
		 * Content is extracted before viewing, and the optional runnable runs only after a
		 * successful view. Status text and the wait cursor are reset in finally even when
		 * extraction fails.
		 */
		public void actionPerformed(ActionEvent e){
			if(doc!=null){
				try{
					parent.setWaitCursor(true);
					parent.setStatusMessage("Estrazione in corso...");
					DocUtils.docExtractAndFillContent(parent,doc,documento);
					parent.setStatusMessage("Visualizzazione in corso...");
					DocUtils.viewDocument(doc);
					if(action!=null){
						action.run();
					}
				}
				catch(SagaException se){
					se.show(parent);
				}
				finally{
					parent.setStatusMessage("");
					parent.setWaitCursor(false);
				}
			}
		}
		/**
		 * Fluent setter, so the document can be attached while the action is being built for the
		 * menu list.
		 */
		public DocShowRepDocumentAction setDocumento(DocDACDocumenti documento){
			this.documento=documento;
			return this;
		}
		public DocDACDocumenti getDocumento(){
			return documento;
		}
	}
	/**
	 * Action that hides to-dos which are covered by their dossier's to-do. The array constructor
	 * differs only in its plural label and tooltip.
	 */
	private static class DocHideTodoAction extends CtlAction{
		private BsfFRMBaseInternalFrame parent;
		private WkfDACToDo[] todos;
		public DocHideTodoAction(BsfFRMBaseInternalFrame parent,WkfDACToDo todo){
			super("Includi nel fascicolo di appartenenza",DocImages.FolderDocument,"Rimuove questa attività perchè sostituita dall'attività del fascicolo di appartenenza");
			this.parent=parent;
			this.todos=new WkfDACToDo[]{todo};
		}
		public DocHideTodoAction(BsfFRMBaseInternalFrame parent,WkfDACToDo[] todos){
			super("Includi nei fascicoli di appartenenza",DocImages.FolderDocument,"Rimuove queste attività perchè sostituite dall'attività del fascicolo di appartenenza");
			this.parent=parent;
			this.todos=todos;
		}
		public void actionPerformed(ActionEvent e){
			if(todos!=null){
				// invokeLater defers the confirmation dialog until the current event has been
				// handled.
				javax.swing.SwingUtilities.invokeLater(new Runnable(){
					public void run() {
						try{
							try{
								boolean ok=BsfMsg.confermaYesNo(parent,"INCLUSIONE NEL FASCICOLO DI APPARTENENZA\n\nVuoi gestire solo l'attività a livello di fascicolo e rimuovere questa attività dalla lista?");
								if(ok){
									// Each to-do is tagged with the custom marker before the
									// server hides it. A failure stops the loop, so earlier to-dos
									// stay hidden, and the error is converted and shown.
									for(int i=0;i<todos.length;i++){
										todos[i].setCustomObjectData("[hidden:includi_fascicolo]");
										DocService.getBLGFlows().hideToDo(AutUtils.getSession(),todos[i]);
									}
								}
							}
							catch(RemoteException ex){
								throw MsgUtils.toSagaException(ex);
							}
						}
						catch(SagaException ex){
							ex.show(parent);
						}
					}
				});
			}
			
		}
	}
	/**
	 * Action that opens the document summary dialog; its static execute is also called directly by
	 * execute in read-only mode.
	 */
	private static class DocShowInfo extends CtlAction{
		BsfFRMBaseInternalFrame parent;
		DocDACDocumenti documento;
		public DocShowInfo(BsfFRMBaseInternalFrame parent,DocDACDocumenti documento){
			super("Riepilogo Documento",DocImages.DocumentInfo,"Visualizza il riepilogo documento");
			this.parent=parent;
			this.documento=documento;
		}
		public void actionPerformed(ActionEvent e){
			execute(parent,documento);
		}
		/**
		 * Opens the summary modally with the wait cursor on, and clears the cursor in finally.
		 */
		static void execute(BsfFRMBaseInternalFrame parent,DocDACDocumenti documento){
			try{
				parent.setWaitCursor(true);
				DocFRMInfoDocumento frm=new DocFRMInfoDocumento(documento);
				frm.centerOnFrame(parent);
				parent.openModal(frm);
			}
			finally{
				parent.setWaitCursor(false);
			}
		}
	}
	
}
