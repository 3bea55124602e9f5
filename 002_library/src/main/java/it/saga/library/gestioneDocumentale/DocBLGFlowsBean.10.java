package it.saga.library.gestioneDocumentale;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.logging.CmnChrono;
import it.saga.library.commonDataTypes.CdtBLGHistoricBaseClassBean;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.gestioneDocumentale.flows.DocAssegnazioneParams;
import it.saga.library.gestioneDocumentale.flows.DocAssegnazioneResult;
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
import it.saga.library.workflow.WkfDACInstance;
import it.saga.library.workflow.WkfDACToDo;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;

public class DocBLGFlowsBean
      extends CdtBLGHistoricBaseClassBean {
   
   private static final Log log = Log.getLog (DocBLGFlowsBean.class);
   
   private static final Log logStats = Log.getLog ("it.saga.library.gestioneDocumentale.stats");
	
	public DocAssegnazioneResult eseguiAssegnazione (AutCFGUserSession session, DocAssegnazioneParams params) throws SagaException {
		
		CmnChrono crono= new CmnChrono (logStats, Level.FINE).summaryMode (Level.CONFIG, 200);
		crono.start ("ESEGUI ASSEGNAZIONE");
	
		List <DocDACElementi> elementi = new ArrayList <DocDACElementi> ();
		
		DocAssegnazioneResult result = new DocAssegnazioneResult ();
		
		Date dataEvento = currentDateTime ();
		params.setDataEvento (dataEvento);
		
		boolean updateAcl = params.isUpdateACL ();
		
		if (log.isTraceEnabled()) log.trace ("updateAcl: " + updateAcl);
		
		boolean insert = false;
		
		boolean isFascicoloElementoRadiceActivated = new DocFlowsConfig (session).isFascicoloElementoRadiceActivated();
		if (isFascicoloElementoRadiceActivated) {
			List <DocDACAssegnazioni> assList = new ArrayList <DocDACAssegnazioni>();
			if (params.getAssegnazioni() != null) assList.addAll(params.getAssegnazioni());
			if (params.getAssegnazioneIniziale() != null) assList.add(params.getAssegnazioneIniziale());
			if (params.getAssegnazioniToDelete() != null) assList.addAll(params.getAssegnazioniToDelete());
			
			// The list is built fresh just above, so only the size check can fail; with
			// root-folder handling active, a request that carries no assignment at all is
			// rejected.
			if (assList == null || assList.size() == 0) throw new SagaException (new Exception ("Nessuna assegnazione trovata!"));
			DocDACAssegnazioni ass = null;
			boolean blocco = false;
			// Only the first assignment (new ones first, then the initial one, then deletions)
			// decides which element's union root is checked for compatibility.
			ass = (DocDACAssegnazioni) assList.get(0);
			
			DocDACElementi el = ass.getElemento();
			
			List radice = DocFlowsUtils.getRadiceInRelazioneUnione (session, el);
			String desContenitore = DocFlowsUtils.getDesElementoRadice (radice);
			if ((desContenitore != null) && (params.isPropagaUnione ())) {
					String msgOpAss = "ATTENZIONE! Operazione di assegnazione non compatibile al fascicolo contenitore.\n\n( Il fascicolo contenitore " + "" + "è: " + desContenitore + ")";			
					// For a new assignment the operation is blocked when it is not compatible with
					// the container folder.
					boolean isAssCompatibile = DocFlowsUtils.isSmistaCompatibileFascContenitore (session, (DocDACFascicoli) radice.get(0), ass);
					blocco = !isAssCompatibile;
					// For a removal the rule is inverted: removing an assignment that is
					// compatible with the container folder is blocked, and the message switches to
					// the removal text.
					if (params.getAssegnazioniToDelete() != null && params.getAssegnazioniToDelete().contains(ass)) {
						blocco = isAssCompatibile;
						msgOpAss = "ATTENZIONE! Operazione di rimozione assegnazione non compatibile al fascicolo contenitore.\n\n( Il fascicolo contenitore " + "" + "è: " + desContenitore + ")";
					}
					if (blocco) throw new SagaException (new Exception(msgOpAss));
			}			
			crono.writeElapsed ("fascicoloElementoRadice");
		}
		
		List <DocDACAssegnazioni> assegnazioniToDelete = params.getAssegnazioniToDelete ();
		if (assegnazioniToDelete != null && assegnazioniToDelete.size() > 0) {
			List <Long> assOriIds = new ArrayList <Long> ();
			
			for (int i=0; i<assegnazioniToDelete.size (); i++) {
				DocDACAssegnazioni a = (DocDACAssegnazioni) assegnazioniToDelete.get (i);
				// Each parent id is collected once, and only for competence assignments that have
				// a parent.
				if (a.isAssegnazionePerCompetenza () && a.getAssegnazioneOri () != null && !assOriIds.contains (a.getAssegnazioneOri ().getPkid ())) assOriIds.add (a.getAssegnazioneOri ().getPkid ());
				
				if (log.isTraceEnabled()) {
					System.out.println ( "is proxy? " + CdtUtils.isProxy (a.getElemento()));
					System.out.println ( "is documento? " + (a.getElemento() instanceof DocDACDocumenti));
					System.out.println ( "is elemento? " + (a.getElemento() instanceof DocDACElementi));
				}
				
				// Proxied elements are read in full before use, so the element list below holds
				// loaded instances.
				if (CdtUtils.isProxy (a.getElemento())) {
					if (log.isDebugEnabled()) log.debug("leggo l'elemento id=" + a.getElemento().getPkid());
					a.setElemento (readElemento (session, a.getElemento().getPkid()));
				}
				DocDACElementi elemento = a.getElemento ();
				
				if (!elementi.contains (elemento)) elementi.add (elemento);
				
				// The deleted element is still kept in the element list, so its assignment state
				// and ACL are recalculated below.
				a = deleteAssegnazione (session, a, true);
			}
			
			crono.writeElapsed ("eliminazione assegnazioni");
			
			if (log.isTraceEnabled()) log.trace ("ass ori ids=" + assOriIds);
			// senza nuove assegnazioni, ripristina il todo originale delle assegnazioni rimaste senza figli
			if (params.getAssegnazioni () == null || params.getAssegnazioni ().size () == 0) {
				for (int i=0; i<assOriIds.size (); i++) {
					Long idAssOri = (Long) assOriIds.get (i);
					int count = count (session, "from DocDACAssegnazioni a where a.dataFin is null and a.assegnazioneOri=?", new Object [] {idAssOri});
					if (log.isTraceEnabled()) log.trace ("numero di altre assegnazioni (con assOri=" + idAssOri + "): " + count);
					
					if (count == 0) {							
						WkfDACToDo todo = readToDoAssegnazione (session, idAssOri, true, false);
						if (log.isTraceEnabled()) log.trace ("todo assegnazione iniziale=" + todo);
						if (todo != null && todo.isToDoTypeHidden ()) {
							if (log.isDebugEnabled()) log.debug ("ripristino il todo originale id=" + todo.getPkid ());
							unhideToDo (session, todo);
						}
					}
				}
			}
		}
		
		if (params.getAssegnazioneIniziale () != null && params.getAssegnazioneIniziale().getUfficioCarico () != null) {
			
			DocDACAssegnazioni assIni = params.getAssegnazioneIniziale ();
			if (log.isDebugEnabled()) log.debug ("modifico il mittente dell'assegnazione id=" + assIni.getPkid () + " --> " + assIni.getDesAssegnatario ());
			DocDACElementi elemento = assIni.getElemento ();
			if (!elementi.contains (elemento)) elementi.add (elemento);
			
			boolean cessato = assIni.getFlgCessato ().booleanValue ();
			
			// When the chain is closed (cessato), a modification row is saved first with state
			// STATO_MODIFICATA at dataEvento. The original state and the cessato flag are then
			// restored one second later, so the historic chain keeps its rows in time order.
			assIni.setDataIni (dataEvento);
			assIni.setNote ("Modificato mittente assegnazione");
			
			Integer stato = assIni.getStato ();
			if (cessato) {
				if (log.isTraceEnabled()) log.trace ("catena storica cessata --> inserisco riga di modifica mittente");
				assIni.setFlgCessato (Boolean.FALSE);
				assIni.setStato (DocDACAssegnazioni.STATO_MODIFICATA);
			}
			assIni = (DocDACAssegnazioni) saveAssegnazione (session, assIni);
			
			if (cessato) {
				assIni.setStato (stato);
				assIni.setFlgCessato (Boolean.TRUE);
				// Example: an event at 10:00:00 gives a modification row at 10:00:00 and a closing
				// row at 10:00:01.
				assIni.setDataIni (CmnDateUtil.addSecond (dataEvento));
				assIni = (DocDACAssegnazioni) saveAssegnazione (session, assIni);
			}
						
			String desRichiedente = calcolaDesRichiedente (session, assIni);
			
			if (log.isTraceEnabled()) log.trace("assIni.flgCessato = " + assIni.getFlgCessato());
			if (assIni.getFlgCessato () == false) {
				WkfDACToDo todo = readToDoAssegnazione (session, assIni);
				if (log.isTraceEnabled()) log.trace ("todo assegnazione iniziale=" + todo);
				if (todo != null && !todo.isCompleted ()) {
					if (log.isDebugEnabled()) log.debug ("ho trovato il todo attivo id=" + todo.getPkid () + " --> lo assegno al nuovo destinatario");
					modificaMittenteToDo (session, todo, assIni.getUfficioCarico (), desRichiedente);
				}
			}			
			
			List <DocDACAssegnazioni> aadd = readCollection (session, "from DocDACAssegnazioni a where a.dataFin is null and a.assegnazioneOri=?", new Object [] {assIni.getPkid ()}).getList ();
			for (int i=0; i<aadd.size (); i++) {
				DocDACAssegnazioni a = (DocDACAssegnazioni) aadd.get (i);
				if (log.isTraceEnabled()) log.trace ("- assegnazione #" + i + ": id=" + a.getPkid ());
				WkfDACToDo t = readToDoAssegnazione (session, a);
				if (t != null) modificaMittenteToDo (session, t, assIni.getUfficioCarico (), desRichiedente);
			}
						
			crono.writeElapsed ("modifica mittente assegnazione");
		}
		
		List <DocDACAssegnazioni> assegnazioni = params.getAssegnazioni ();
		if (assegnazioni != null) {
			
			List <DocDACAssegnazioni> assCompetenza = new ArrayList <DocDACAssegnazioni> ();
			List <DocDACAssegnazioni> assConoscenza = new ArrayList <DocDACAssegnazioni> ();
			
			for (int i=0; i<assegnazioni.size (); i++) {
						
				DocDACAssegnazioni a = (DocDACAssegnazioni) assegnazioni.get (i);
				
				if (params.getMotivo () != null && a.getNote () == null) a.setNote (params.getMotivo ());
				if (params.getNoteTodo () != null && a.getNoteTodo () == null) a.setNoteTodo (params.getNoteTodo ());
				// An assignment can land in both lists if it reports both kinds.
				if (a.isAssegnazionePerCompetenza ()) assCompetenza.add (a);
				if (a.isAssegnazionePerConoscenza ()) assConoscenza.add (a);
				
				// Proxied elements are reloaded with the workflow instance selected, because
				// createOrUpdateTodo below asks whether that instance is running.
				if (CdtUtils.isProxy (a.getElemento())) {
					DocDACElementi qbe = new DocDACElementi();
					qbe.selWorkflowInstance();
					a.setElemento (readElemento (session, qbe, a.getElemento().getPkid()));
				}			
				
				// The workflow instance is read separately when only its id is loaded.
				if (a.getElemento().getIdWorkflowInstance() != null && a.getElemento().getWorkflowInstance() == null) {
					if (log.isDebugEnabled()) log.debug ("reading workflow instance id=" + a.getElemento().getIdWorkflowInstance());
					WkfDACInstance wkfInstance = (WkfDACInstance) getWkfBLGLocal().read (session, new WkfDACInstance(), a.getElemento().getIdWorkflowInstance());
					a.getElemento().setWorkflowInstance (wkfInstance);
				}
				
				DocDACElementi elemento = a.getElemento ();
				if (!elementi.contains (elemento)) elementi.add (elemento);
				params.addElementoAssegnato (elemento);
			}
			
			crono.writeElapsed ("preparazione assegnazioni");
			
			DocDACAssegnazioni assOrigine = params.getAssegnazioneOrigine ();
			
			for (int i=0; i<assCompetenza.size (); i++) {
				DocDACAssegnazioni assegnazione = (DocDACAssegnazioni) assCompetenza.get (i);				
				if (assOrigine != null) {
					assegnazione.setAssegnazioneOri (assOrigine);
				}
				else {
					// A competence assignment without a sender assignment is allowed only when it
					// is the only one in the request; otherwise the request fails.
					if (assCompetenza.size() != 1) {
						log.warn ("ASSEGNAZIONE PER COMPETENZA SENZA INDICARE L'ASSEGNAZIONE MITTENTE");
						throw newSagaException (session, "ASSEGNAZIONE PER COMPETENZA SENZA L'ASSEGNAZIONE MITTENTE");
					}
					else {
						if (log.isTraceEnabled()) log.trace ("assegnazione singola: assegnazione id=" + assegnazione.getPkid ());
					}
				}
				
				boolean createOrUpdateTodo = assegnazione.isFlgManuale () || params.isSmistamentoDaWorkflow () || !assegnazione.getElemento().isWorkflowInstanceRunning ();
				
				if (log.isDebugEnabled()) log.debug("competenza createOrUpdateTodo: " + createOrUpdateTodo);
				
				assegnazione = eseguiAssegnazione (session, assegnazione, updateAcl, createOrUpdateTodo);
				result.addAssegnazioneEseguita (assegnazione);
			}
			crono.writeElapsed ("assegnazione per competenza");
			
			for (int i=0; i<assConoscenza.size (); i++) {
				DocDACAssegnazioni assegnazione = (DocDACAssegnazioni) assConoscenza.get (i);
				
				// Knowledge assignments always need a sender assignment.
				if (assOrigine == null) {
					log.warn ("ASSEGNAZIONE PER CONOSCENZA SENZA INDICARE L'ASSEGNAZIONE MITTENTE");
					throw newSagaException (session, "ASSEGNAZIONE PER CONOSCENZA SENZA L'ASSEGNAZIONE MITTENTE");
				}

				if (assOrigine != null) {
					assegnazione.setAssegnazioneOri (assOrigine);
				}
				
				boolean createOrUpdateTodo = assegnazione.isFlgManuale () || params.isSmistamentoDaWorkflow () || !assegnazione.getElemento().isWorkflowInstanceRunning ();
				if (log.isDebugEnabled())log.debug("conoscenza createOrUpdateTodo: " + createOrUpdateTodo);

				// Knowledge assignments never update the ACL here; the ACL is refreshed once per
				// element below.
				assegnazione = eseguiAssegnazione (session, assegnazione, false, createOrUpdateTodo);
				result.addAssegnazioneEseguita (assegnazione);
			}
			crono.writeElapsed ("assegnazione per conoscenza");
		}
		
		if (log.isTraceEnabled()) log.trace ("elementi da aggiornare: " + elementi.size () + " - elenco: " + toString (elementi));
		        
		// Each element touched by deletion, sender change or new assignment appears once, because
		// of the contains checks above.
		for (int i=0; i<elementi.size (); i++) {
			DocDACElementi elemento = (DocDACElementi) elementi.get (i);
			
			ProDACProtocollo prot = elemento.getProtocollo ();
			// The protocol's cached destination offices are cleared so they can be rebuilt from
			// the new assignment state.
			if (CdtUtils.isInitialized (elemento) && CdtUtils.isInitializedAndNotNull (prot)) prot.setUfficiDestinatari (null);
			
			Integer stato = calcolaStatoAssegnazione (session, elemento);
			if (log.isTraceEnabled()) log.trace ("elemento #" + i + ": calcolo lo stato di assegnazione dell'elemento id=" + elemento.getPkid () + " --> statoAssegnazione=" + stato);
			aggiornaStatoAssegnazioneElemento (session, elemento, stato);
			
			crono.writeElapsed ("before aggiornamento acl");
			// The external driver is called only outside a cleanup (bonifica) context, only when
			// integration is not skipped, and only for elements that have both a driver name and
			// an integration code.
			if (!elemento.isContestoBonifica () && !elemento.isSkipDriverIntegration ()) {
				if (elemento.getDriverName () != null && elemento.getCodiceIntegrazione () != null) getDocBLGDriverLocal ().assegnazione (session, params);
			}
								
			if(updateAcl){
				updateACL (session, elemento, insert);
				DocFlowsESB.publish (session, DocFlowsESB.buildESBMessageAclUpdate (session, elemento));
			}
		}
		crono.writeElapsed ("aggiornamento acl");
		
		// The request's assignments are replaced with the saved ones, so the event and the union
		// propagation below work with the executed rows.
		if (result.getAssegnazioniEseguite () != null) {
			List <DocDACAssegnazioni> aa = new ArrayList <DocDACAssegnazioni> (result.getAssegnazioniEseguite ().size ());
			aa.addAll (result.getAssegnazioniEseguite ());
			params.setAssegnazioni (aa);
		}
		
		notifyEvent (session, new DocFlowsEvent ("assegnazione", params));
		crono.writeElapsed ("notifica");
		
		
		// Propagation runs only when something changed, the first element is a folder, and
		// propagaUnione is set.
		if ((assegnazioni != null || assegnazioniToDelete != null || params.getAssegnazioneIniziale () != null) && elementi.size()>0 && (elementi.get(0) instanceof DocDACFascicoli) && params.isPropagaUnione()) {
			
			DocDACFascicoli f = (DocDACFascicoli) ((DocDACElementi) elementi.get (0));
	
			// The cascade search returns the folder itself first, so a size of 1 means there is
			// nothing to propagate.
			List <DocDACElementi> elementiRelazione = cercaElementiInRelazioneCascata (session, f, new ArrayList <DocDACElementi> (), true);
			
			if (elementiRelazione.size () > 1) {
				
				if (log.isDebugEnabled()) log.debug ("PROPAGO L'ASSEGNAZIONE AI FASCICOLI IN RELAZIONE DI 'UNIONE': " + elementiRelazione);
				
				// il primo elemento e' il fascicolo stesso: si propaga dai successivi
				for (int i=1; i<elementiRelazione.size (); i++) {
					DocDACElementi e = (DocDACElementi) elementiRelazione.get (i);
					if (log.isTraceEnabled()) log.trace ("- propago assegnazione su elemento #" + i + ": " + e);
					DocAssegnazioneResult r = propagaAssegnazione (session, e, params, insert);
					result.addAssegnazioniEseguite (r.getAssegnazioniEseguite ());
				}
				
			}
			crono.writeElapsed ("propagazione unione");
					
		}
		
				
		crono.stop ();
		
		return result;
		
	}

		

	/**
	 * Repeats the assignment on one folder in a union relation. The sender is taken from that
	 * folder's own handling (carico) assignment, and an empty result is returned when it cannot be
	 * found or accepted.
	 */
	private DocAssegnazioneResult propagaAssegnazione (AutCFGUserSession session, DocDACElementi elemento, DocAssegnazioneParams params, boolean insert) throws SagaException {
		if (log.isDebugEnabled()) log.debug ("==> propago l'assegnazione all'elemento " + elemento);
		
		// Changes for the target folder are made on p; the caller's params only receive the
		// assigned elements at the end.
		DocAssegnazioneParams p = (DocAssegnazioneParams) CmnUtils.cloneObj (params);
		
		if (params.getAssegnazioni () != null) {
			DocDACAssegnazioni assOrigine = params.getAssegnazioneOrigine ();
			DocDACAssegnazioni ao = readAssegnazioneCarico (session, elemento, assOrigine, false);
			
			if (ao == null) {
				if (log.isDebugEnabled()) log.debug ("assegnazione di carico simile a quella di origine non trovata");
				// When no handling assignment matches the origin, any handling assignment of the
				// element is used.
				ao = readAssegnazioneCarico (session, elemento, null, false);
			}
			
			if (ao == null) {
				// Without a handling assignment and without an origin office or user, nothing can
				// be created, so the folder is skipped.
				if (assOrigine == null || (assOrigine.getUfficioCarico () == null && assOrigine.getUtenteCarico () == null)) {
					log.error ("Il fascicolo " + elemento + " non possiede assegnazioni di carico e manca l'assegnazione origine.\nImpossibile propagare l'assegnazione.");
					return new DocAssegnazioneResult ();
				}
				else {
					if (log.isDebugEnabled()) log.debug ("- il fascicolo " + elemento + " non possiede assegnazioni di carico --> la creo in automatico");
					
					ao = creaAssegnazioneMittente (session, elemento, assOrigine.getUfficioCarico (), assOrigine.getUtenteCarico (), insert, false);
					
					
					WkfDACToDo toDoAssMitt = readToDoAssegnazione (session, ao);
					if (toDoAssMitt == null) {
						
						if (log.isTraceEnabled()) log.trace ("non è stato trovato alcun TODO riferito all'assegnazione mittente [id=" + ao.getPkid () + "] -> lo creo");
						WkfDACToDo todo = creaToDoAssegnazione (session, ao, false);
						
						if (log.isDebugEnabled()) log.debug ("imposto la presa in carico a " + ao.getDesAssegnatario ());
						// Taking ownership notifies only when the request carries no new
						// assignments.
						boolean notify = (params.getAssegnazioni () == null || params.getAssegnazioni ().size () <= 0);
						todo = becomeToDoOwner (session, todo, null, true, notify, false);
					}
				}
			}
			
			
			// Only an accepted handling assignment can act as the sender. An assigned or rejected
			// one is accepted automatically, and any other state skips this folder.
			if (!ao.isAccettata ()) {
				if (log.isDebugEnabled()) log.debug ("l'assegnazione [" + ao + "] non e' in carico: e' in stato: " + ao.getDesStatoAssegnazione ());
				
				if (ao.isAssegnata () || ao.isRespinta ()) {
					if (log.isTraceEnabled()) log.trace ("- prendo in carico automaticamente");
					ao.accettaAssegnazione ();						
					ao.setDataIni (currentDateTime ());
					ao = saveAssegnazione (session, ao);
				}
				else {
					if (log.isTraceEnabled()) log.trace ("- non propago il fascicolo");
					return new DocAssegnazioneResult ();
				}
			}
			
			if (log.isDebugEnabled()) log.debug ("- eseguo la propagazione dell'assegnazione dall'assegnazione mittente: " + ao);
			
			p.setAssegnazioneOrigine (ao);
			// Propagation is switched off on the nested call so it does not propagate again from
			// the related folders.
			p.setPropagaUnione (false);
			if (p.getAssegnazioni () != null) {
				List aass = (List) p.getAssegnazioni ();
				for (int j=0; j<aass.size (); j++) {
					DocDACAssegnazioni a = (DocDACAssegnazioni) aass.get (j);
					// Each assignment is reset for insertion and moved to the target element, so
					// new rows are created instead of the original ones being updated.
					a.prepareForNewInsert ();
					a.setElemento (elemento);
				}
			}
		}
		
		if (p.getAssegnazioniToDelete () != null && p.getAssegnazioniToDelete ().size () > 0) {
			p.setPropagaUnione (false);
			
			List <DocDACAssegnazioni> assSimileList = new ArrayList <DocDACAssegnazioni> ();
			for (int i=0; i<p.getAssegnazioniToDelete ().size (); i++) {
				
				// Each deletion is mapped to the matching handling assignment on the target
				// element; the origin ends up as the last one matched.
				DocDACAssegnazioni assSimile = readAssegnazioneCarico (session, elemento, (DocDACAssegnazioni) p.getAssegnazioniToDelete ().get (i), false);
				p.setAssegnazioneOrigine (assSimile);
				assSimileList.add (assSimile);
			}
			p.setAssegnazioniToDelete (assSimileList.size () > 0 ? assSimileList : null);
		}
		
		if (p.getAssegnazioneIniziale () != null) {
			p.setPropagaUnione (false);
			
			DocDACAssegnazioni assMitt = readAssegnazioneIniziale (session, elemento, false);
			if (assMitt != null) {
				assMitt.setUfficioDest (p.getAssegnazioneIniziale ().getUfficioDest ());
				assMitt.setUfficioCarico (p.getAssegnazioneIniziale ().getUfficioCarico ());
			}
			p.setAssegnazioneOrigine (assMitt);
			// When the target has no initial assignment, the sender change is dropped for it.
			p.setAssegnazioneIniziale (assMitt != null ? assMitt : null);
		}
			
		DocAssegnazioneResult result = eseguiAssegnazione (session, p);
		// Elements assigned on the related folder are added to the caller's params.
		params.addElementiAssegnati (p.getElementiAssegnati ());
		return result;
	}



	public void eseguiPresaInCarico (AutCFGUserSession session, DocDACAssegnazioni assegnazione) throws SagaException {
		
		WkfDACToDo todo = readToDoAssegnazione (session, assegnazione);
		if (todo != null) {				
			if (log.isTraceEnabled()) log.trace ("prendo in carico il todo: " + todo);
			todo = becomeToDoOwner (session, todo, true, true);
		}
		else
			log.warn ("nessun todo associato all'assegnazione id=" + assegnazione);		
	}

}
