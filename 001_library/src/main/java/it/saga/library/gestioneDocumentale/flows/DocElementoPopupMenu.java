/*
 * Builds and runs the context menu for a document-management element, either a document or a
 * fascicolo. Subclasses build the CtlPopupMenu, often with the assignment and workflow section
 * helpers. openPopupMenu shows the menu under an optional button, and executeAction dispatches the
 * chosen string key or DocCommand to the assignment, workflow, ACL, link or metadata dialogs.
 * Fluent setters choose the sections and read-only behaviour and must be called before the menu
 * opens. The edit-permission result and the element's assignments are cached on the instance until
 * clearCache. openPopupMenuAndExecute swaps in any updated element an action returns.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.common.look.CmnImages;
import it.saga.library.commonDataTypes.CdtDACQuery;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlPopupMenu;
import it.saga.library.controls.CtlPopupMenuAction;
import it.saga.library.controls.CtlWCNMenuSeparator;
import it.saga.library.gestioneDocumentale.DocImages;
import it.saga.library.gestioneDocumentale.DocPermessi;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.actions.DocFlowsToolbarController;
import it.saga.library.gestioneDocumentale.commands.DocCommand;
import it.saga.library.gestioneDocumentale.commands.DocCommandParams;
import it.saga.library.gestioneDocumentale.commands.DocCommandResult;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgImages;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.meta.frames.RepFRMMeta;
import it.saga.library.swingBridgeVaadin.annotations.SbvSwingOnly;
import it.saga.library.workflow.WkfDACToDo;
import it.saga.library.workflow.WkfImages;
import it.saga.library.workflow.WkfPermissions;
import it.saga.pubblici.anagrafeUnica.An1DACAnagrafeUnica;
import it.saga.pubblici.menu.MnuUtils;
import it.saga.pubblici.protocollo.ProImages;
import it.saga.pubblici.utentiruoli.UtrDACACL;
import it.saga.pubblici.utentiruoli.UtrFRMACL;
import it.saga.pubblici.utentiruoli.UtrService;

import java.awt.Point;
import java.rmi.RemoteException;

import javax.swing.AbstractButton;
import javax.swing.Icon;

/**
 * Abstract so that each element kind supplies its own menu layout and top-level action handling;
 * the shared dispatch and section builders live here.
 */
public abstract class DocElementoPopupMenu
{

	private final static Log log = Log.getLog(DocElementoPopupMenu.class);

	/**
	 * The element the menu acts on; openPopupMenuAndExecute replaces it when an action returns an
	 * updated element, but the permission and assignment caches are not reset by that swap.
	 */
	protected DocDACElementi elemento;
	/**
	 * When true, the assignment section offers only the info entry and the ACL entry, the workflow
	 * section offers no remove/start entries if the subclass passes this flag on, and the ACL and
	 * metadata dialogs open read-only.
	 */
	protected boolean readOnly=false;
	protected boolean showConservazione = false;
	protected boolean showAssegnazioni = true;
	protected boolean showWorkflow = true;
	protected boolean showAcl=false;
	/**
	 * When true, the assign, fork and change actions first ask to save the parent form and abort
	 * with a null result if the user declines or the check fails.
	 */
	protected boolean askToSaveIfAltered = false;
	/**
	 * Only matters for elements without a workflow instance: it lets the "Avvia workflow" entry
	 * appear when the document type is workflow-driven.
	 */
	protected boolean workflowStart = true;
	/**
	 * When false, hasPermissionToEdit returns true without asking DocPermessi, so every edit-gated
	 * entry becomes available.
	 */
	protected boolean checkACL=true;
	private DocApplicationContext applicationContext;
	protected An1DACAnagrafeUnica forceAnagrafica;
	/**
	 * Relation type handed to the link actions; when set, "linkNew" opens the link dialog with
	 * this type forced.
	 */
	protected DocDACTipiRelazione tipoRelazione;
	/**
	 * When true, metadata edits are saved on the server as soon as the editor closes instead of
	 * marking the parent form as altered.
	 */
	protected boolean saveMetadataOnClose=false;

	void setElemento(DocDACElementi elemento)
	{
		this.elemento = elemento;
	}

	DocDACElementi getElemento()
	{
		return elemento;
	}

	public DocElementoPopupMenu setReadOnly(boolean readOnly)
	{
		this.readOnly = readOnly;
		return this;
	}

	public boolean isReadOnly()
	{
		return readOnly;
	}

	public DocElementoPopupMenu setAskToSaveIfAltered(boolean askToSaveIfAltered)
	{
		this.askToSaveIfAltered = askToSaveIfAltered;
		return this;
	}

	public boolean isAskToSaveIfAltered()
	{
		return askToSaveIfAltered;
	}

	public DocElementoPopupMenu setShowConservazione(boolean showConservazione)
	{
		this.showConservazione = showConservazione;
		return this;
	}

	public boolean isShowConservazione()
	{
		return showConservazione;
	}

	public DocElementoPopupMenu setShowAssegnazioni(boolean showAssegnazioni)
	{
		this.showAssegnazioni = showAssegnazioni;
		return this;
	}

	public boolean isShowAssegnazioni()
	{
		return showAssegnazioni;
	}

	public DocElementoPopupMenu setShowWorkflow(boolean showWorkflow)
	{
		this.showWorkflow = showWorkflow;
		return this;
	}

	public boolean isShowWorkflow()
	{
		return showWorkflow;
	}

	public DocElementoPopupMenu setApplicationContext(DocApplicationContext applicationContext)
	{
		this.applicationContext = applicationContext;
		return this;
	}

	public DocApplicationContext getApplicationContext()
	{
		return applicationContext;
	}

	public DocElementoPopupMenu setForceAnagrafica(An1DACAnagrafeUnica anagrafica)
	{
		this.forceAnagrafica = anagrafica;
		return this;
	}

	public An1DACAnagrafeUnica getForceAnagrafica()
	{
		return forceAnagrafica;
	}

	public DocElementoPopupMenu setWorkflowStart(boolean workflowStart)
	{
		this.workflowStart = workflowStart;
		return this;
	}

	public boolean isWorkflowStart()
	{
		return workflowStart;
	}

	/**
	 * Returns a new context built with null each time no context was set, so state put on the
	 * returned default object is not kept between calls.
	 */
	DocApplicationContext getApplicationContextWithDefault()
	{
		if( applicationContext ==null )
		{
			return new DocApplicationContext(null);
		}
		return applicationContext;
	}


	/**
	 * May return null or an empty menu, in which case openPopupMenu returns null without showing
	 * anything and no action runs.
	 */
	public abstract CtlPopupMenu getPopupMenu(BsfFRMBaseInternalFrame parent);

	/**
	 * Receives the raw choice from openPopupMenu, possibly null; a null return makes
	 * openPopupMenuAndExecute return null and leave the element unchanged.
	 */
	public abstract DocCommandResult executeAction(BsfFRMBaseInternalFrame parent, Object result);


	/**
	 * Matches the choice against the fixed string keys used by the menu items. Null gives null,
	 * and a string with no matching key gives a result with refresh false and no updated element.
	 * A DocCommand returns its own result directly.
	 */
	protected DocCommandResult executeAction(BsfFRMBaseInternalFrame parent, Object result, DocDACElementi elemento)
	{
		if(result==null) return null;
		boolean refresh=false;
		DocDACElementi elementoUpdated=null;
		if ("info".equals(result))
		{
			DocFRMDocumenti.showInfoAssegnazione(parent, elemento);
		}
		else if ("assign".equals(result))
		{
			// The three assignment keys differ only in the two flags passed to assignDocument:
			// assign (false,false), changeAssignment (true,false), forkAssignment (false,true).
			if (askToSaveIfAltered && !askToSaveIfAltered(parent))
			{
				return null;
			}
			refresh = DocFRMDocumenti.assignDocument(parent, elemento, false,false);
		}
		else if ("forkAssignment".equals(result))
		{
			if (askToSaveIfAltered && !askToSaveIfAltered(parent))
			{
				return null;
			}
			refresh = DocFRMDocumenti.assignDocument(parent, elemento, false,true);
		}
		else if ("changeAssignment".equals(result))
		{
			if (askToSaveIfAltered && !askToSaveIfAltered(parent))
			{
				return null;
			}
			refresh = DocFRMDocumenti.assignDocument(parent, elemento, true,false);
		}
		else if ("showWorkflow".equals(result))
		{
			DocFRMDocumenti.showWorkflow(parent, elemento);
		}
		else if ("startWorkflow".equals(result))
		{
			// A non-null updated element both requests a refresh and is carried in the result, so
			// openPopupMenuAndExecute switches to it.
			elementoUpdated = DocWCNWorkflowActionsButton.startWorkflow(parent, elemento);
			refresh = elementoUpdated != null;
		}
		else if ("showWorkflowLog".equals(result))
		{
			DocWCNDocumentActionsButton.showWorkflowLog(parent, elemento);
		}
		else if ("removeWorkflow".equals(result))
		{
			refresh = DocWCNDocumentActionsButton.deleteWorkflow(parent, elemento);
		}
		else if ("showCustomData".equals(result))
		{
			DocShowCustomDataSwingAction.docFlowsActionPerformed(parent, elemento);
		}
		else if ("acl".equals(result))
		{
			// The ACL form is read-only if the menu is read-only or the cached edit check fails.
			viewACL(parent, elemento, readOnly||!hasPermissionToEdit(parent, elemento));
		}
		else if ("linkView".equals(result))
		{

			visualizzaCollegamenti(parent, elemento, this.tipoRelazione);
		}
		else if ("linkNew".equals(result))
		{
			// The last argument is true exactly when a relation type was configured, so the link
			// dialog keeps that type fixed.
			creaCollegamento(parent, elemento, this.tipoRelazione, this.tipoRelazione!=null);
		}
		else if ("metadati".equals(result))
		{
			try
			{
				// The finally block restores the cursor even if the metadata editor throws.
				parent.setWaitCursor(true);
				elementoUpdated = editMetadata(parent, elemento);
				refresh = elementoUpdated != null;
			}
			finally
			{
				parent.setWaitCursor(false);
			}
		}
		else if (result instanceof DocCommand)
		{
			try
			{
				parent.setWaitCursor(true);
				// Command results skip the refresh and updated-element handling below and are
				// returned as the command built them.
				return ((DocCommand) result).executeAction(new DocCommandParams(parent, elemento));
			}
			finally
			{
				parent.setWaitCursor(false);
			}
		}
		// Example: "removeWorkflow" with deleteWorkflow returning true gives refresh true and a
		// null updated element; "info" gives refresh false.
		return new DocCommandResult(refresh).setElementoUpdated(elementoUpdated);
	}

	public Object openPopupMenu(BsfFRMBaseInternalFrame parent, AbstractButton button, Icon expandedIcon)
	{
		CtlPopupMenu popMenu = getPopupMenu(parent);
		if(popMenu==null) return null;
		if(popMenu.getComponentCount()==0) return null;


		if(button!=null)
		{
			// Offset (0, button height), e.g. (0, 24) for a 24-pixel-high button, places the menu
			// at the button's lower edge instead of the default position.
			int x = 0;
			int y = button.getHeight();
			popMenu.setPosition(new Point(x,y));
		}

		//evidenzio il bottone come 'selezionato' mentre compare il popup
		Icon collapsedIcon=null;
		if(button!=null&&expandedIcon!=null)
		{
			// The original icon is kept so it can be restored once popup() returns the choice,
			// whatever was chosen.
			collapsedIcon=button.getIcon();
			button.setIcon(expandedIcon);
		}
		Object result = popMenu.popup();
		if(button!=null&&expandedIcon!=null)
		{
			button.setIcon(collapsedIcon);
		}
		return result;
	}

	/**
	 * Shows the menu at its default position with no button highlight.
	 */
	public DocCommandResult openPopupMenuAndExecute(BsfFRMBaseInternalFrame parent)
	{
		return openPopupMenuAndExecute(parent, null);
	}

	/**
	 * Positions the menu under the button but does not swap its icon.
	 */
	public DocCommandResult openPopupMenuAndExecute(BsfFRMBaseInternalFrame parent, AbstractButton button)
	{
		return openPopupMenuAndExecute(parent,button,null);
	}

	/**
	 * Chains showing and executing. It returns null when nothing was chosen or the action aborted,
	 * and otherwise stores the raw choice in the result so callers can tell which item ran.
	 */
	public DocCommandResult openPopupMenuAndExecute(BsfFRMBaseInternalFrame parent, AbstractButton button, Icon expandedIcon)
	{
		Object result = openPopupMenu(parent, button, expandedIcon);
		DocCommandResult commandResult = executeAction(parent, result);
		if (commandResult == null)
		{
			return null;
		}
		if (commandResult.getElementoUpdated() != null)
		{
			// Later menus opened from this instance act on the element returned by the action.
			setElemento(commandResult.getElementoUpdated());
		}
		commandResult.setResult(result);
		return commandResult;
	}





	/**
	 * Fills the assignment section. It looks for the current assignment first in the form context,
	 * then among the current user's assignments. It looks for the to-do first in the context, then
	 * by reading the to-do of that assignment. Lookup errors are shown and the section continues
	 * with null values.
	 */
	protected void addAssegnazioneMenuSection(BsfFRMBaseInternalFrame parent, DocDACElementi elemento, CtlPopupMenu popMenu)
	{
		if (!showAssegnazioni)
		{
			return;
		}

		// gestione assegnazione
		popMenu.add(new CtlWCNMenuSeparator("Assegnazione"));

		popMenu.add(new CtlPopupMenuAction("Info Assegnazione", ProImages.Briefcase, "info").setTooltip("Informazioni su assegnazioni/presa in carico"));
		if(!readOnly)
		{
			//come prima prova prendo l'assegnazione del contesto (potrebbe essere stata indicata esplicitamente)
			DocDACAssegnazioni assCorrente = (DocDACAssegnazioni) parent.getContextValue("assegnazione");

			//in seconda battuta (fallback), pesco l'eventuale todo dal contesto, eventualmente relativo all'assegnazione corrente
			WkfDACToDo todo = (WkfDACToDo) parent.getContextValue("todo");
			if(log.isTraceEnabled()) log.trace("context.assegnazione="+assCorrente);
			if(log.isTraceEnabled()) log.trace("context.todo="+todo);

			// se non trovo l'assegnazione nel contesto (api estesa),
			//   verifico se c'è un assegnazione utente corrente (dovrebbe sempre esserci)
			if (assCorrente == null)
			{
				try
				{
					DocAssegnazioniElemento assegnazioniElemento = getAssegnazioniElemento(elemento);
					assCorrente = assegnazioniElemento.findAssegnazioneUtenteCorrente();
					if(log.isTraceEnabled()) log.trace("findAssegnazioneUtenteCorrente: "+assCorrente);
				}
				catch(SagaException ex)
				{
					ex.show(parent);
				}
			}

			// se esiste l'assegnazione e il todo non è nel contesto, cerco il todo associato
			if(assCorrente!=null&&todo==null)
			{
				try
				{
					todo = DocService.readToDoAssegnazione(assCorrente);
					if(log.isTraceEnabled()) log.trace("todo: "+todo);
				}
				catch(SagaException ex)
				{
					ex.show(parent);
				}
			}

			// è possibile procedere a nuove assegnazioni 
			//   quando il todo è stato preso in carico (quest'ultimo è stato completato) 
			//   e se non è iterato
			boolean standalone = false;
			// Example: an assignment not yet worked whose to-do has idFlow 5 and no stop time
			// gives standalone false, so no assign entries appear. The same to-do with a stop time
			// gives true. With no assignment or to-do, standalone is true only if no workflow
			// instance is running.
			if (assCorrente != null&&todo!=null && !assCorrente.isLavorato())
			{
				standalone = todo.getIdFlow() == null;
				if(log.isTraceEnabled()) log.trace("standalone (carico): "+standalone);
				
				// se il todo risulta completato, siamo nel caso di ri-assegnazione, quindi si permette la nuova assegnazione
				if(todo.getStopTime()!=null)
				{
					if(log.isTraceEnabled()) log.trace("il todo risulta completato, quindi permetto l'assegnazione -> standalone=true");
					standalone = true;
				}
				if(log.isTraceEnabled()) log.trace("todo presente: standalone="+standalone);
			}
			else
			{
				//senza todo l'assegnazione è manuale (se il wf non è stato avviato)
				standalone = !elemento.isWorkflowInstanceRunning();
				if(log.isTraceEnabled()) log.trace("standalone (no carico): "+standalone);
			}

			if(log.isDebugEnabled()) log.debug("assegnazione manuale: " + standalone);
			
			// è possibile fare una nuova assegnazione manuale
			if (standalone)
			{
				// "Assegnazione" needs both the STANDALONE assign permission and edit permission.
				// "Estendi" then needs copy-for-competence enabled, competence not single and a
				// current assignment for competence. Without edit permission, "Estendi" needs
				// copy-for-knowledge enabled and a current assignment for knowledge.
				if (DocPermessi.userHasPermissionToAssign(elemento, WkfPermissions.ReassignMode.STANDALONE) )
				{
					if(hasPermissionToEdit(parent, elemento))
					{
						popMenu.add(new CtlPopupMenuAction("Assegnazione", ProImages.MailForward, "assign").setTooltip("Assegna il " + elemento.getNomeElemento().toLowerCase()));

						try
						{
							//se il controllo in copia per competenza esiste -> c'è workflow
							//se la competenza non è singola -> c'è workflow
							if(DocFlowsConfig.getConfig().isAssegnazioneInCopiaPerCompetenza() && !DocFlowsConfig.getConfig().isCompetenzaSingola())
							{
								if(assCorrente!=null&&assCorrente.isAssegnazionePerCompetenza())
								{
									//forkAssignment
									popMenu.add(new CtlPopupMenuAction("Estendi assegnazione", ProImages.MailAdd, "forkAssignment").
										setTooltip("Estendi l'assegnazione aggiungendo nuovi assegnatari in copia (senza perdere il carico)"));
								}
							}
						}
						catch(SagaException ex)
						{
							ex.show(parent);
						}
					}
					else
					{
						try
						{
							if(DocFlowsConfig.getConfig().isAssegnazioneInCopiaPerConoscenza())
							{
								if(assCorrente!=null&&assCorrente.isAssegnazionePerConoscenza())
								{
									//forkAssignment
									popMenu.add(new CtlPopupMenuAction("Estendi assegnazione", ProImages.MailAdd, "forkAssignment").
										setTooltip("Estendi l'assegnazione aggiungendo nuovi assegnatari in copia (senza perdere il carico)"));
								}
							}
						}
						catch(SagaException ex)
						{
							ex.show(parent);
						}
					}
				}
				
				
				// Changing assignments needs both the change permission and edit permission on the
				// element.
				if (DocPermessi.userHasPermissionToChangeAssignment(elemento) )
				{
					//e solo se ho permessi di modifica sull'ACL
					if(hasPermissionToEdit(parent, elemento))
					{
						popMenu.add(new CtlPopupMenuAction("Modifica Assegnazione", DocImages.MailGear, "changeAssignment").setTooltip("Modifica le assegnazioni non ancora prese in carico"));
					}
				}
			}
		}
		// This entry ignores readOnly but still depends on showAssegnazioni, because the method
		// returns early when that flag is off; it also needs an ACL id on the element.
		if ((showAcl || MnuUtils.isDebug()) &&elemento.getIdAcl()!= null)
		{
			popMenu.add(new CtlPopupMenuAction("Permessi d'accesso [ACL]", CmnImages.locked, "acl"));
		}
	}
	/**
	 * Tri-state cache of the edit check: null means not yet computed, and a failed check stores
	 * FALSE so the error is shown only once per cache lifetime.
	 */
	private Boolean edit = null;

	/**
	 * Lazily built assignments of the element; see getAssegnazioniElemento.
	 */
	private DocAssegnazioniElemento assegnazioniElemento;

	/**
	 * Queries DocPermessi at most once until clearCache, even if called with a different element;
	 * with checkACL off it always returns true.
	 */
	protected boolean hasPermissionToEdit(BsfFRMBaseInternalFrame parent, DocDACElementi elemento)
	{
		if(isCheckACL())
		{
			if(edit==null)
			{
				try
				{
					edit = DocPermessi.userHasPermissionToEdit(elemento);
				}
				catch(SagaException ex)
				{
					ex.show(parent);
					edit = Boolean.FALSE;
				}
			}
			return edit;
		}
		return true;
	}

	/**
	 * Call this before reusing the instance for another element or after permissions change,
	 * otherwise the cached edit answer and assignments stay stale.
	 */
	protected void clearCache()
	{
		edit = null;
		assegnazioniElemento = null;
	}

	/**
	 * The argument is used only on the first call; later calls return the cached object even for
	 * another element until clearCache runs.
	 */
	protected DocAssegnazioniElemento getAssegnazioniElemento(DocDACElementi elemento) throws SagaException
	{
		if(assegnazioniElemento==null)
		{
			assegnazioniElemento = new DocAssegnazioniElemento(elemento);
		}
		return assegnazioniElemento;
	}




	/**
	 * Takes readOnly as a parameter rather than the field. With a workflow instance it offers the
	 * view and log entries, plus remove and custom-data entries when allowed. Without one it may
	 * offer a start entry. Nothing is added when showWorkflow is off.
	 */
	protected final void addWorkflowMenuSection(DocDACElementi elemento, CtlPopupMenu popMenu, boolean readOnly)
	{
		if (!showWorkflow)
		{
			return;
		}

		//gestione workflow (wfId presente)
		if (elemento.getIdWorkflowInstance() != null)
		{
			popMenu.add(new CtlWCNMenuSeparator("Workflow"));
			popMenu.add(new CtlPopupMenuAction("Visualizza il workflow", DocImages.GearView16, "showWorkflow").setTooltip("Visualizza lo stato di avanzamento dell'iter"));
			popMenu.add(new CtlPopupMenuAction("Log delle attività", CmnImages.EventLogger16, "showWorkflowLog").setTooltip("Visualizza le attività eseguite dall'iter di workflow"));

			// Removal needs a non-read-only menu and the "documenti.workflow.remove" permission;
			// an element with both handler class name and handler id set never gets the entry.
			if (!readOnly&&DocPermessi.userHasPermission("documenti.workflow.remove"))
			{
				boolean removeWorkflow = true;
				//la rimozione è consentita solo quando l'handler non è presente
				if (elemento.getHandlerClassName() != null&&elemento.getHandlerId() != null)
				{
					removeWorkflow = false;
				}

				if (removeWorkflow)
				{
					popMenu.add(new CtlPopupMenuAction("Rimuovi il workflow", DocImages.GearDelete16, "removeWorkflow").setTooltip("Rimuove l'associazione con l'iter di workflow (deve essere terminato)"));
				}
			}

			if (DocShowCustomDataSwingAction.existsCustomEditor(elemento.getIdWorkflowInstance()))
			{
				popMenu.add(new CtlPopupMenuAction("Dati Personalizzati", WkfImages.label, "showCustomData").setTooltip("Visualizza i dati personalizzati"));
			}

		}
		else if (workflowStart&&!readOnly)
		{
			try
			{
				boolean workflowDriven = isWorkflowDriven(elemento);
				if (workflowDriven)
				{
					popMenu.add(new CtlWCNMenuSeparator("Workflow"));
					popMenu.add(new CtlPopupMenuAction("Avvia workflow", MsgImages.gearRun, "startWorkflow").setTooltip("Avvia l'iter di workflow"));
				}
			}
			catch (SagaException ex)
			{
				// Errors from the workflow-driven check are shown without a parent frame and the
				// start entry is left out.
				ex.show(null);
			}
		}
	}


	/**
	 * Reloads a proxied document type, then computes the workflow-driven flag once by counting
	 * matching iters and stores it on the type object, so elements sharing that loaded type reuse
	 * it. Example: zero matching iters stores false and returns false; a saved element whose type
	 * has one iter returns true, and an unsaved element with no pkid always returns false.
	 */
	public static boolean isWorkflowDriven(DocDACElementi elemento) throws SagaException
	{
		if (elemento.getTipoDocumento() != null)
		{
			if (CdtUtils.isProxy(elemento.getTipoDocumento()))
			{
				log.warn("il tipo documento [id=" + elemento.getTipoDocumento().getPkid() + "] è proxy --> lo rileggo");
				elemento.setTipoDocumento(DocDACTipiDocumento.readTipoDocumento(elemento.getTipoDocumento().getPkid()));
			}

			if (elemento.getTipoDocumento().getFlgWorkflowDriven() == null)
			{
				if (log.isDebugEnabled()) log.debug("controllo la presenza di iter per il tipo documento: " + elemento.getTipoDocumento());
				CdtDACQuery q = DocFlowsUtils.buildIterQuery(elemento, false);
				// Ordering is dropped because only the row count is needed.
				q.setOrderBy(null);
				int count = elemento.count(q.buildQuery(), q.getParams());
				elemento.getTipoDocumento().setFlgWorkflowDriven(count > 0);
			}

			if (elemento.getPkid() != null&&elemento.getTipoDocumento().getFlgWorkflowDriven() != null&&elemento.getTipoDocumento().getFlgWorkflowDriven())
			{
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * A failure while asking is shown and treated as "do not proceed", so the calling action
	 * aborts.
	 */
	protected boolean askToSaveIfAltered(BsfFRMBaseInternalFrame parent)
	{
		try
		{
			return DocFlowsToolbarController.askToSaveIfAltered(parent, false);
		}
		catch (SagaException ex)
		{
			ex.show(parent);
			return false;
		}
	}


	/**
	 * Opens the ACL form modally with search and clear hidden; insertion stays available unless
	 * readOnly is set. Load errors are shown, and the cursor is always restored.
	 */
	@SbvSwingOnly
	public static void viewACL(BsfFRMBaseInternalFrame parent, DocDACElementi elemento, boolean readOnly)
	{
		if(elemento.getIdAcl()==null) return;
		try
		{
			parent.setWaitCursor(true);
			Long idAcl = elemento.getIdAcl();
			UtrDACACL acl = null;
			if (idAcl != null)
			{
				acl = UtrService.readAcl(idAcl);
			}
			UtrFRMACL frm = new UtrFRMACL(acl, true);
			//nascondo il pannello search/clear / ma lascio l'inserimento (ok)
			frm.getBtnClear().setVisible(false);
			frm.getBtnSearch().setVisible(false);
			if (readOnly)
			{
				frm.setReadOnly(true);
			}
			frm.centerOnFrame(parent);
			parent.openModal(frm);
		}
		catch (SagaException ex)
		{
			ex.show(parent);
		}
		finally
		{
			parent.setWaitCursor(false);
		}
	}
	
	/**
	 * Shows all relation types.
	 */
	@SbvSwingOnly
	public static boolean visualizzaCollegamenti(BsfFRMBaseInternalFrame parent, DocDACElementi elemento)
	{
		return visualizzaCollegamenti(parent, elemento, null);
	}

	/**
	 * Returns false with an information message when the element has no relations. Opened from
	 * another relations tree, the new tree is cascaded over it; otherwise it is centred.
	 */
	@SbvSwingOnly
	public static boolean visualizzaCollegamenti(BsfFRMBaseInternalFrame parent, DocDACElementi elemento, DocDACTipiRelazione tipoRelazione)
	{
		try
		{
			parent.setWaitCursor(true);
			DocFRMRelazioniTree frm = new DocFRMRelazioniTree(elemento, tipoRelazione);
			if(frm.getRelazioni().size()==0)
			{
				BsfMsg.info(parent, "Nessun collegamento presente per l'elemento.");
				return false;
			}
			//deve essere modale rispetto all'albero relazioni, ma se è il root lo posiziono al centro
			if(parent instanceof DocFRMRelazioniTree)
			{
				frm.cascadeOnFrame(parent);
			}
			else
			{
				frm.centerOnFrame(parent);
			}
			parent.openModal(frm);
			return true;
		}
		finally
		{
			parent.setWaitCursor(false);
		}
	}
	
	/**
	 * Picks the fascicolo or document link dialog by runtime type and returns whether the user
	 * confirmed a selection. Any other element type shows an error and returns false, and a null
	 * element returns false at once.
	 */
	@SbvSwingOnly
	public static boolean creaCollegamento(BsfFRMBaseInternalFrame parent, DocDACElementi elemento, DocDACTipiRelazione tipoRelazione, boolean tipoRelazioneForced)
	{
		if(elemento==null) return false;
		
		try
		{
			parent.setWaitCursor(true);
			if(elemento instanceof DocDACFascicoli)
			{
				DocFRMRelazioniFascicoli frm = new DocFRMRelazioniFascicoli( (DocDACFascicoli)elemento, tipoRelazione, tipoRelazioneForced);
				frm.centerOnFrame(parent);
				parent.openModal(frm);
				return frm.isSelectionOk();
			}
				
			if(elemento instanceof DocDACDocumenti)
			{
				DocFRMRelazioniDocumenti frm = new DocFRMRelazioniDocumenti( (DocDACDocumenti)elemento, tipoRelazione, tipoRelazioneForced);
				frm.centerOnFrame(parent);
				parent.openModal(frm);
				return frm.isSelectionOk();
			}
				
			BsfMsg.error(parent, "tipo elemento non supportato: "+elemento.getClass().getName());
			return false;
		}
		finally
		{
			parent.setWaitCursor(false);
		}
	}

	/**
	 * Opens the editor read-only if the menu is read-only or the user lacks edit permission, and
	 * uses the configured save-on-close mode.
	 */
	protected DocDACElementi editMetadata(BsfFRMBaseInternalFrame parent, DocDACElementi elemento)
	{
		return editMetadata(parent, elemento, this.readOnly||!hasPermissionToEdit(parent, elemento), saveMetadataOnClose);
	}

	/**
	 * Returns the saved element only when the metadata changed and saveOnClose is set. Otherwise
	 * it returns null, even after a change, which instead marks the parent form altered and flags
	 * the element for a metadata update. A null parent or element also gives null.
	 */
	public static DocDACElementi editMetadata(BsfFRMBaseInternalFrame parent, DocDACElementi elemento, boolean readOnly, boolean saveOnClose)
	{
		if (parent!=null) parent.setWaitCursor(true);
		try
		{
			if (parent == null||elemento == null) return null;

			if (elemento instanceof DocDACDocumenti)
			{
				//lazy init per la request con registro preferito
				((DocDACDocumenti) elemento).loadInfoRegistroPreferito();
			}

			RepFRMMeta frm = new RepFRMMeta(elemento);
			if (readOnly)
			{
				frm.setReadOnly(true);
			}
			frm.centerOnFrame(parent);
			parent.openModal(frm);
			if (frm.isMetaSetChanged())
			{
				if(log.isDebugEnabled())log.debug("metadati modificati");
				if (saveOnClose)
				{
					//richiedo immediatamente il salvataggio
					try
					{
						elemento = DocService.getBLGFlows().save(AutCFGClientSession.getUserSession(), elemento);
						return elemento;
					}
					catch (RemoteException ex)
					{
						// The converted exception is caught by the outer handler below, shown, and
						// the method returns null.
						throw MsgUtils.toSagaException(ex);
					}
				}
				else
				{
					forceAltered(parent);
					elemento.setUpdateMetadata(true);
				}

			}
			return null;
		}
		catch (SagaException ex)
		{
			ex.show(parent);
		}
		finally
		{
			if (parent!=null) parent.setWaitCursor(false);
		}
		return null;
	}

	/**
	 * Calls forceAltered by name through DocFlowsUtils, so the string must match a method of
	 * BsfFRMBaseInternalFrame.
	 */
	private static void forceAltered(BsfFRMBaseInternalFrame form) throws SagaException
	{
		DocFlowsUtils.invokeMethod(BsfFRMBaseInternalFrame.class, form, "forceAltered", null, null);
	}

	/**
	 * Unlike most setters here this one is not chainable; switching it back on reuses any edit
	 * answer cached earlier.
	 */
	public void setCheckACL(boolean checkACL)
	{
		this.checkACL = checkACL;
	}

	public boolean isCheckACL()
	{
		return checkACL;
	}

	/**
	 * Read by the "linkView" and "linkNew" actions when they run, so it can be changed between
	 * menu openings.
	 */
	public void setTipoRelazione(DocDACTipiRelazione tipoRelazione)
	{
		this.tipoRelazione = tipoRelazione;
	}

	public DocDACTipiRelazione getTipoRelazione()
	{
		return tipoRelazione;
	}

	/**
	 * Read by the instance editMetadata each time the "metadati" action runs.
	 */
	public void setSaveMetadataOnClose(boolean saveMetadataOnClose)
	{
		this.saveMetadataOnClose = saveMetadataOnClose;
	}

	public boolean isSaveMetadataOnClose()
	{
		return saveMetadataOnClose;
	}

	/**
	 * Only takes effect while the assignment section is shown, since that section adds the ACL
	 * entry.
	 */
	public DocElementoPopupMenu setShowAcl(boolean showAcl)
	{
		this.showAcl = showAcl;
		return this;
	}

	public boolean isShowAcl()
	{
		return showAcl;
	}

	

	
}
