package it.saga.library.gestioneDocumentale;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.eventLogger.CmnEventLoggerWrapper;
import it.saga.library.commonDataTypes.CdtBLGHistoricBaseClassBean;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.gestioneDocumentale.actions.DocFlowsWorkflowClientActivity;
import it.saga.library.gestioneDocumentale.flows.DocAssignToDoHandlerParams;
import it.saga.library.gestioneDocumentale.flows.DocCompletionToDoHandlerParams;
import it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACElementi;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocFlowsConfig;
import it.saga.library.gestioneDocumentale.flows.DocFlowsESB;
import it.saga.library.gestioneDocumentale.flows.DocFlowsEvent;
import it.saga.library.gestioneDocumentale.flows.DocFlowsUtils;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfDACToDo;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DocBLGFlowsBean extends CdtBLGHistoricBaseClassBean{

	private static final Log log = Log.getLog(DocBLGFlowsBean.class);
	
	/**
	 * Accetta l'assegnazione
	 */
	public DocDACAssegnazioni accettaAssegnazione(
		AutCFGUserSession session,
		DocAssignToDoHandlerParams params
	)
		throws SagaException
	{
		DocDACAssegnazioni ass = params.getAssegnazione();
		WkfDACToDo todo = params.getTodo();
		
		//-- se il todo non e' stato specificato lo cerco --//
		if (todo == null)
		{
			todo = readToDoAssegnazione(session, ass);
			
			if (log.isTraceEnabled())
				log.trace("accettaAssegnazione: todo non indicato -> lo cerco: " + todo);
		}
		
		
		// Taking ownership only happens in inverse mode; the context value 1 is set before
		// ownership so it is saved together with it.
		if (todo != null && params.isInverse())
		{
			if (log.isDebugEnabled())
				log.debug("todo presente in todolist --> lo prendo in carico");
			
			todo.setContestoDiLavoro(1);
			
			becomeToDoOwner(session, todo, null, false, true);
		}
		
		
		boolean isTodoCompleting = params.isTodoCompleting();
		
		if (log.isDebugEnabled())
			log.debug("\n== ACCETTA " + (ass.isRespinta() ? "RIFIUTO" : "ASSEGNAZIONE") + " id=" + ass.getPkid() + " ==\n");
		
		//-- PROXY --//
		if (CdtUtils.isProxy(ass.getElemento()))
		{
			if (log.isDebugEnabled())
				log.debug("l'elemento e' proxy --> lo leggo");
			
			// A proxy is replaced by the loaded element before its type, folder or ACL is read
			// further below.
			ass.setElemento(readElemento(session, ass.getElemento().getPkid()));
		}
		//------//
		
		
		List<WkfDACToDo> todosToAccept = null;
		WkfDACToDo todoToComplete = null;
		
		
		// An already accepted assignment is not changed or saved again, but the ACL update, the
		// event and union propagation below still run.
		boolean skip = ass.isAccettata();
		
		if (log.isTraceEnabled())
			log.trace("skip=" + skip);
		
		if (!skip)
		{
			boolean propagaUnione = params.isPropagaUnione();
			
			if (log.isTraceEnabled())
				log.trace("propagaUnione=" + propagaUnione);
			
			//-- PRENDO LA RADICE IN RELAZIONE DI UNIONE E LA RELAZIONE E' UN FASCICOLO? --//
			boolean isFascicoloElementoRadiceActivated = new DocFlowsConfig(session).isFascicoloElementoRadiceActivated();
			if (isFascicoloElementoRadiceActivated)
			{
				List radice = DocFlowsUtils.getRadiceInRelazioneUnione(session, ass.getElemento());
				
				String desContenitore = DocFlowsUtils.getDesElementoRadice(radice);
				
				// The union root is cast to a folder without a type check; this relies on a
				// non-null description meaning the first root entry is a folder.
				if (desContenitore != null && params.isPropagaUnione() && !DocFlowsUtils.isPresaInCaricoCompatibileFascContenitore(session, (DocDACFascicoli)radice.get(0), ass, isTodoCompleting))
				{
					throw new SagaException(new Exception("ATTENZIONE! Operazione di presa in carico non compatibile al fascicolo contenitore.\n\n( Il fascicolo contenitore è: "+desContenitore+")"));
				}
			}
			//------//
			
			
			//-- todo in relazione di unione? --//
			if ( (!isTodoCompleting || isFascicoloElementoRadiceActivated) && propagaUnione)
				todosToAccept = cercaToDoElementiInRelazioneDiUnione(session, ass);
			//---//
			
			
			if (ass.isRespinta())
			{
				if (log.isTraceEnabled())
					log.trace("riprendo in carico dopo un respingimento");
				
				// Accepting a refusal returns the assignment to whoever currently holds it and
				// closes it, so it is no longer shown as an open assignment.
				ass.setUfficioDest(ass.getUfficioCarico());
				ass.setUtenteDest(ass.getUtenteCarico());
				ass.setFlgCessato(Boolean.TRUE);
				ass.setStato(DocDACAssegnazioni.STATO_ACCETTA_RIFIUTO);
				
				if (todo != null)
					todo = hideToDo(session, todo);
			}
			else 
				ass.accettaAssegnazione();
		}
	
	
		if (!skip)
		{
			if (ass.getAssegnazioneOri() != null)
			{
				if (ass.isAssegnazionePerCompetenza())
				{
					//-- E' l'ULTIMA ASSEGNAZIONE PER COMPETENZA DA COMPLETARE?
					if (log.isTraceEnabled())
						log.trace("sto accettando una assegnazione multipla per competenza - assegnazione originaria: id=" + ass.getAssegnazioneOri().getPkid());
					
					final Long idAssGenitore = ass.getAssegnazioneOri().getPkid();
					
					int count = count(
						session,
						"select count(a.pkid) from DocDACAssegnazioni a where a.dataFin is null and a.flgCessato=0 and a.stato!=? and a.tipoAssegnazione!=? and a.assegnazioneOri=? and a.pkid!=?",
						new Object[] {DocDACAssegnazioni.STATO_ACCETTATA, DocDACAssegnazioni.ASSEGNAZIONE_PER_CONOSCENZA, idAssGenitore, ass.getPkid()}
					);
					
					if (log.isTraceEnabled())
						log.trace("assegnazioni per competenza da prendere in carico: " + count);
					
					if (count == 0)
					{
						aggiornaStatoAssegnazioneElemento(session, ass.getElemento(), DocDACAssegnazioni.STATO_ACCETTATA);
					}
				}
				
				//-- aggiorno l'assegnazione relativa all'ufficio originario --//
				DocDACAssegnazioni qbe = new DocDACAssegnazioni();
				qbe.selUfficioCarico();
				qbe.selUtenteCarico();
				qbe.selUfficioDest();
				qbe.selUtenteDest();
				DocDACAssegnazioni assOri = readAssegnazione(session, qbe, ass.getAssegnazioneOri().getPkid());
				
				if (log.isTraceEnabled())
					log.trace("assegnazione originaria: id=" + assOri.getPkid());
				
				if (DocDACAssegnazioni.STATO_ACCETTA_RIFIUTO.equals(ass.getStato()))
				{
					// Reopening the original is done only when the refused assignment has the same
					// type as the original and is not a copy; otherwise the original stays as it
					// is.
					if (assOri.getTipoAssegnazione().equals(ass.getTipoAssegnazione()) && !ass.isCopia())
					{
						//-- ripristino l'assegnazione originaria se cessata --//
						if (assOri.getFlgCessato())
						{
							if (log.isDebugEnabled())
								log.debug("rimuovo il cessato dalla assegnazione originaria: id=" + assOri.getPkid());
							
							// Restarting the original moves its start date to now, so the accepted
							// refusal counts from here in the history ordered by start date.
							assOri.setDataIni(currentDateTime());
							assOri.setFlgCessato(Boolean.FALSE);
							assOri.setStato(DocDACAssegnazioni.STATO_ACCETTATA);
							
							assOri = saveAssegnazione(session, assOri);
						}
						//-- -- -- --//
						
						
						WkfDACToDo todoOri = readToDoAssegnazione(session, assOri);
						
						if (log.isTraceEnabled())
							log.trace("todo assegnazione originaria=" + todoOri);
						
						if (todoOri != null && todo != null)
						{
							if (log.isTraceEnabled())
								log.trace("ACCETTO RIFIUTO: utente smistatore=" + todoOri.getOwner() + "; utente che prende in carico=" + todo.getOwner());
							
							Long idOwnerOri = (todoOri.getOwner() != null ? todoOri.getOwner().getPkid() : null);
							
							//-- lo faccio vedere all'utente che ha preso in carico --//
							if (DocFlowsWorkflowClientActivity.getTodoOwnerClean(todo.getOwner()) != null && !CmnUtils.areEquals(todo.getOwner().getPkid(), idOwnerOri))
							{
								if (log.isTraceEnabled())
									log.trace("impopsto la visibilita' del todo originale all'utente che prende in carico: utente=" + todo.getOwner());
								
								todoOri.setOwner(todo.getOwner());
								
								todoOri = (WkfDACToDo) getWkfBLGLocal().save(session, todoOri);
							}
							
							if (log.isTraceEnabled())
								log.trace("ripristino la visibilita' del todo originale");
							
							todoOri = unhideToDo(session, todoOri);
							//-- -- -- --//
							
							
							//-- ripristino todo originariamente completato? --//
							if (todoOri.isCompleted() && !isTodoCompleting)
							{
								if (log.isTraceEnabled())
									log.trace("ripristino il todo associato all'assegnazione originaria");
								
								undoToDoCompletion(session, todoOri, "Rifiuto accettato");
							}
							//------//
							
							if (isTodoCompleting)
							{
								if (log.isDebugEnabled())
									log.debug("completo il todo originale");
								
								todoToComplete = todoOri;
							}
						}
						else if (!isTodoCompleting)
						{
							//-- creo il todo di assegnazione --//
							if (log.isTraceEnabled())
								log.trace("creo il todo relativo all'assegnazione originaria");
							
							assOri.setElemento(ass.getElemento());
							todoOri = creaToDoAssegnazione(session, assOri, false);
							
							if (log.isTraceEnabled())
								log.trace("todo ori appena creato: " + todoOri + " --> ne divento il proprietario");
							
							todoOri = becomeToDoOwner(session, todoOri, false, false); 
							//------//
						}
					}
				}
				else
				{
					// A competence assignment that is not a copy replaces the original one, so the
					// original is closed; knowledge and copy assignments leave it open.
					if (ass.isAssegnazionePerCompetenza() && !ass.isCopia())
					{
						//-- metto l'assegnazione ORIGINARIA in stato cessato --//
						cessaAssegnazione(session, assOri);
						//-- -- -- --//
					}
					
					
					//-- se il fascicolo del documento ha assegnazioni in carico, nascondo il todo di assegnazione del documento --//
					if (ass.getElemento() instanceof DocDACDocumenti && ((DocDACDocumenti)ass.getElemento()).getFascicolo() != null)
					{
						DocDACFascicoli f = ((DocDACDocumenti)ass.getElemento()).getFascicolo();
						
						if (f != null)
						{
							String query = "from DocDACAssegnazioni a where a.elemento=? and a.dataFin is null and a.flgCessato=0";
							List pp = new ArrayList();
							pp.add(f.getPkid());
							if (ass.getUfficioCarico() != null)
							{
								query += " and a.ufficioCarico=?";
								pp.add(ass.getUfficioCarico().getPkid());
							}
							else if (ass.getUtenteCarico() != null)
							{
								query += " and a.utenteCarico=?";
								pp.add(ass.getUtenteCarico().getPkid());
							}
							else
							{
								log.error("l'assegnazione id=" + ass.getPkid() + " non risulta in carico ne' ad un ufficio, ne' ad un utente");
								new Exception("FITTIZIO").printStackTrace();
							}
							
							int ffcc = count(
								session, 
								query,
								pp.toArray()
							);
							
							if (log.isTraceEnabled())
								log.trace("assegnazioni in carico al fascicolo (id=" + f.getPkid() + "): " + ffcc);
							
							if (ffcc > 0)
							{
								if (log.isTraceEnabled())
									log.trace("nascondo il todo di assegnazione del documento");
								
								hideToDo(session, todo);
							}
						}
					}
					//-- -- -- --//
				}
			}
			else if (ass.isAssegnazionePerCompetenza())
			{
				// With no original assignment this is a first-level assignment, so the element
				// state is updated right away.
				aggiornaStatoAssegnazioneElemento(session, ass.getElemento(), DocDACAssegnazioni.STATO_ACCETTATA);
			}
			
			//-- l'assegnazione e' stata accettata --//
			ass.setDataIni(currentDateTime());
			ass = saveAssegnazione(session, ass);
			
			writeLogRow(session, newLogRow(ass.getElemento(), CmnEventLoggerWrapper._OPERAZIONI_GENERIC, "Presa in carico"));
		}
		else
			log.trace("\nSKIPPING AGGIORNAMENTO ASSEGNAZIONE\n");
					
		
		// This block runs even when skip is true, so repeating an acceptance updates the ACL and
		// republishes it again.
		if (ass.isAssegnazionePerCompetenza())
		{
			DocDACElementi elemento = ass.getElemento();
			
			if (log.isDebugEnabled())
				log.debug("update ACL: " + params.isUpdateACL());
			
			if (params.isUpdateACL())
				updateACL(session, elemento, false);
			else
				log.trace("non aggiorno l'acl (disabilitata internamente)");
			
			
			//-- pubblica l'aggiornamento dell'acl dell'elemento, se l'operazione non e' interna --//
			if (log.isDebugEnabled())
				log.debug("internal operation: " + params.isInternalOperation());
			
			if (!params.isInternalOperation())
			{
				// Internal operations do not publish on the bus; they are expected to be part of a
				// larger operation.
				DocFlowsESB.publish(session, DocFlowsESB.buildESBMessageAclUpdate(session, elemento));
			}
		}
		
		
		//-- NOTIFICA EVENTO --//
		notifyEvent(session, new DocFlowsEvent("presa_in_carico", ass));
		
		
		//-- todo da completare? --//
		if (todoToComplete != null)
		{
			if (log.isTraceEnabled())
				log.trace("todo da completare: " + todoToComplete);
			
			completeToDo(session, todoToComplete, null);
		}
		
		
		//-- elementi in relazione di unione da prendere in carico --//
		if (todosToAccept != null && todosToAccept.size() > 0)
		{
			if (log.isDebugEnabled())
				log.debug("PROPOAGO LA PRESA IN CARICO AGLI ELEMENTI CON RELAZIONE UNIONE: " + todosToAccept);
		
			for (int i=0; i<todosToAccept.size(); i++)
			{
				WkfDACToDo todoAss = todosToAccept.get(i);
				
				if (WkfDACToDo.OWNEROP_OWNER.equals(todoAss.getOwnerOp()) && session.getLogonUser().equals(todoAss.getOwner()))
				{
					if (log.isTraceEnabled())
						log.trace("- il todo '" + todoAss + "' e' gia' in carico --> non faccio nulla");
				}
				else
				{
					if (log.isTraceEnabled())
						log.trace("- il todo '" + todoAss + "' non e' ancora stato preso in carico --> lo prendo in carico");
					
					becomeToDoOwner(session, todoAss, false, true);
				}
			}
		}
		//---//
		
		
		return ass;
	}

	/**
	 * A fresh instant for each call; start dates use the server clock.
	 */
	private Date currentDateTime() {
		return new Date();
	}

	/**
	 * Recupera il todo accettato dell'elemento, se l'utente ha i permessi di modifica
	 *  
	 * @param session
	 * @param elemento
	 * @return il todo, oppure null
	 * @throws SagaException
	 */
	public WkfDACToDo retrieveTodoInCarico(AutCFGUserSession session,  DocDACElementi elemento) throws SagaException
	{
		//-- PROXY --//
		if (CdtUtils.isProxy(elemento))
		{
			elemento = readElemento(session, elemento.getPkid());
		}
		//------//
		
		//-- ho i permessi di modifica? --//
		boolean isInCarico = userHasPermissionToEdit(session, elemento);
		
		if (isInCarico)
		{
			WkfDACToDo todoFascicolo = readToDoElemento(session, elemento, DocDACAssegnazioni.STATO_ACCETTATA);
			
			if (log.isTraceEnabled())
				log.trace("todo elemento: " + todoFascicolo);
			
			return todoFascicolo;
		}
		//-- -- --//
		
		return null;
	}

	public boolean userHasPermissionToEdit(AutCFGUserSession session, DocDACElementi elemento)
			throws SagaException 
	{
		// Default true: an element with no ACL gives edit permission to everyone.
		boolean fascicoloInCarico = true;
		if (elemento.getIdAcl() != null)
		{
			fascicoloInCarico = getUtrBLGLocal().userHasPermissionInACL(session, "rep", "vanilla_driver.doc_modify", elemento.getIdAcl());

			if (log.isTraceEnabled())
				log.trace("il fascicolo e' in carico? " + fascicoloInCarico);
		}
		return fascicoloInCarico;
	}

	/**
	 * Annulla l'accettazione di un documento
	 *  
	 * @param session
	 * @param params
	 * @return
	 * @throws SagaException
	 */
	public DocDACAssegnazioni annullaPresaInCarico(
		AutCFGUserSession session,
		DocAssignToDoHandlerParams params
	)
		throws SagaException
	{
		DocDACAssegnazioni ass = params.getAssegnazione();
		
		if (log.isDebugEnabled())
			log.debug("\n== ANNULLAMENTO PRESA IN CARICO - ASSEGNAZIONE id=" + ass.getPkid() + " ==\n");
		
		Integer stato = ass.getStato();
		
		// Looks for the most recent earlier history row of this assignment that is not completed;
		// ties on start date are broken by the highest id.
		DocDACAssegnazioni assPrec = (DocDACAssegnazioni) readCollection(
			session,
			"from DocDACAssegnazioni a where a.hcod=? and a.pkid!=? and a.stato!=? order by a.dataIni desc, a.pkid desc",
			new Object[] {ass.getPkid(), ass.getPkid(), DocDACAssegnazioni.STATO_COMPLETATA}
		).getFirstDAC();
		
		// With no earlier row there is nothing to restore, so the undo stops before anything is
		// changed.
		if (assPrec == null)
			throw newSagaException(session, "Non sono riuscito ad individuare l'assegnazione storica da ripristinare.\n\nProbabilmente ti trovi all'inizio della catena di assegnazione (vedi [Storia degli assegnamenti...]).");
		
		
		List<WkfDACToDo> todosToCancelPresaInCarico = null;
		
		boolean propagaUnione = params.isPropagaUnione();
		
		if (log.isTraceEnabled())
			log.trace("propagaUnione=" + propagaUnione);
		
		
		//-- PRENDO LA RADICE IN RELAZIONE DI UNIONE E LA RELAZIONE E' UN FASCICOLO? --//
		boolean isFascicoloElementoRadiceActivated = new DocFlowsConfig(session).isFascicoloElementoRadiceActivated();
		if (isFascicoloElementoRadiceActivated)
		{
			List radice = DocFlowsUtils.getRadiceInRelazioneUnione(session, ass.getElemento());
			
			String desContenitore = DocFlowsUtils.getDesElementoRadice(radice);
			
			if (desContenitore != null && params.isPropagaUnione() && !DocFlowsUtils.isAnnullaPresaInCaricoCompatibileFascContenitore(session, (DocDACFascicoli)radice.get(0), assPrec))
			{
				throw new SagaException(new Exception("ATTENZIONE! Operazione di annulla presa in carico non compatibile al fascicolo contenitore.\n\n( Il fascicolo contenitore è: "+desContenitore+")"));
			}
		}
		//------//
		
		
		//-- todo in relazione di unione? --//
		if (propagaUnione)
			todosToCancelPresaInCarico = cercaToDoElementiInRelazioneDiUnione(session, ass);
		//---//
		
		
		if (log.isTraceEnabled())
			log.trace("assegnazione precedente=" + assPrec.getPkid());
		
        // ripristino i dati dell'assegnazione precedente
		ass.setStato(DocDACAssegnazioni.STATO_ASSEGNATA);
		ass.setUfficioDest(assPrec.getUfficioDest());
		ass.setUtenteDest(assPrec.getUtenteDest());
		ass.setUfficioCarico(assPrec.getUfficioCarico());
		ass.setUtenteCarico(assPrec.getUtenteCarico());
		ass.setNote(assPrec.getNote());
		
		ass.setFlgCessato(Boolean.FALSE);
		ass.setDataIni(currentDateTime());
		
		ass = saveAssegnazione(session, ass);
		
		
		if (ass.isAssegnazionePerCompetenza())
		{
			if (ass.getAssegnazioneOri() != null)
			{
				if (log.isTraceEnabled())
					log.trace("assegnazione originaria id=" + ass.getAssegnazioneOri().getPkid());
				
				DocDACAssegnazioni assOri = readAssegnazione(session, ass.getAssegnazioneOri().getPkid());
				
				
				//-- se l'assegnazione relativa all'ufficio originario era cessata, la rimuovo --//
				if (assOri.getFlgCessato())
				{
					if (log.isTraceEnabled())
						log.trace("l'assegnazione originaria e' cessata --> rimuovo l'ultima riga dell'assegnazione");
					
					deleteAssegnazione(session, assOri);
				}
				//-- -- --//
			}
			
			// The state is read before the save: if it was accepted, the element goes back to
			// assigned, any other earlier state (for example a refusal) leaves it refused.
			Integer statoDocumento = (DocDACAssegnazioni.STATO_ACCETTATA.equals(stato) ? DocDACAssegnazioni.STATO_ASSEGNATA : DocDACAssegnazioni.STATO_RESPINTA);
			
			aggiornaStatoAssegnazioneElemento(session, ass.getElemento(), statoDocumento);
			
			DocDACElementi elemento = ass.getElemento();
			
			// Here the ACL is always updated and published, unlike acceptance, which checks the
			// update and internal flags.
			updateACL(session, elemento, false);
			DocFlowsESB.publish(session, DocFlowsESB.buildESBMessageAclUpdate(session, elemento));
		}
		
		
		//-- NOTIFICA EVENTO --//
		notifyEvent(session, new DocFlowsEvent("undo_presa_in_carico", ass));
		
		
		//-- elementi in relazione di unione da rimuovere la presa in carico --//
		if (todosToCancelPresaInCarico != null && todosToCancelPresaInCarico.size() > 0)
		{
			if (log.isDebugEnabled())
				log.debug("PROPOAGO L'ANNULLAMENTO DELLA PRESA IN CARICO AGLI ELEMENTI CON RELAZIONE UNIONE: " + todosToCancelPresaInCarico);
		
			for (int i=0; i<todosToCancelPresaInCarico.size(); i++)
			{
				WkfDACToDo todoAss = todosToCancelPresaInCarico.get(i);
				
				if (log.isTraceEnabled())
					log.trace("- #" + i + ": " + todoAss);
				
				if (WkfDACToDo.OWNEROP_OWNER.equals(todoAss.getOwnerOp()) && session.getLogonUser().equals(todoAss.getOwner()))
				{
					if (log.isTraceEnabled())
						log.trace("- il todo e' gia' stato preso in carico --> annullo la presa in carico");
					
					releaseToDoOwner(session, todoAss, true);
				}
			}
		}
		//---//
		
		
		return ass;
	}

	/**
	 * Completa un'assegnazione con il motivo e il todo indicati.
	 *    
	 * @param session
	 * @param ass
	 * @param motivo
	 * @param todo
	 * @return
	 * @throws SagaException
	 */
	public DocDACAssegnazioni completamentoAssegnazione(
		AutCFGUserSession session, 
		DocDACAssegnazioni ass,
		String motivo,
		WkfDACToDo todo
	)
		throws SagaException
	{
		DocCompletionToDoHandlerParams p = new DocCompletionToDoHandlerParams(ass, todo);
		p.setMotivo(motivo);
		return completamentoAssegnazione(session, p);
	}
	
}
