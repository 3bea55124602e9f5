package it.saga.library.gestioneDocumentale;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.eventLogger.CmnEventLoggerWrapper;
import it.saga.library.common.logging.CmnChrono;
import it.saga.library.commonDataTypes.CdtBLGHistoricBaseClassBean;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.gestioneDocumentale.docer.DocEr;
import it.saga.library.gestioneDocumentale.flows.DocAssegnazioneParams;
import it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACElementi;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocDACRelazioni;
import it.saga.library.gestioneDocumentale.flows.DocFascicolazioneParams;
import it.saga.library.gestioneDocumentale.flows.DocFascicolazioneResult;
import it.saga.library.gestioneDocumentale.flows.DocFlowsConfig;
import it.saga.library.gestioneDocumentale.flows.DocFlowsESB;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfDACToDo;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.protocollo.ProConfig;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.protocollo.ProDACTitolario;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

public class DocBLGFlowsBean
		extends CdtBLGHistoricBaseClassBean
{
	private static final Log log = Log.getLog(DocBLGFlowsBean.class);

	private static final Log logStats = Log.getLog("it.saga.library.gestioneDocumentale.stats");

	// FlowsAPI ===========================================================================================================
	/**
	 * Crea ed esegue l'assegnazione di un elemento documentale a uno o più assegnatari
	 *
	 * @param elemento       elemento di cui fare l'assegnazione
	 * @param isInsert       true per indicare che l'elemento è stato appena creato e non è mai stato salvato, false altrimenti
	 */
	private DocDACAssegnazioni creaAssegnazioniElemento(AutCFGUserSession session, DocDACElementi elemento, boolean isInsert, boolean isWorkflowBound)
			throws SagaException
	{
		CmnChrono crono = new CmnChrono(logStats, Level.FINE).summaryMode(Level.CONFIG, 200);
		crono.start("== ASSEGNAZIONE DOCUMENTALE elemento id=" + elemento.getPkid());

		boolean forceUpdateACL = false;
		boolean aclOptimize = isTurbo();
		DocDACAssegnazioni assMittente = null;

		if (log.isTraceEnabled()) log.trace("creaAssegnazioniElemento insert=" + isInsert + ", creaAssegnazioneMittente=" + elemento.isCreaAssegnazioneMittente() + ", eseguiAssegnazioni=" + elemento.isExecuteAssignment());
		boolean creaAssegnazioneMittente = elemento.isCreaAssegnazioneMittente();
		if (isInsert || creaAssegnazioneMittente)
		{
			OrgDACOrganigramma ufficioMittente = null;
			UtrDACUtentiruoli utenteMittente = null;
			if (elemento.getMittente() instanceof OrgDACOrganigramma)
			{
				ufficioMittente = (OrgDACOrganigramma) elemento.getMittente();
			}
			else if (elemento.getMittente() instanceof UtrDACUtentiruoli)
			{
				utenteMittente = (UtrDACUtentiruoli) elemento.getMittente();
			}

			// With no office or user set as sender, the logged-on user becomes the sender and is
			// also stored on the element.
			if (ufficioMittente == null && utenteMittente == null)
			{
				utenteMittente = session.getLogonUser();
				elemento.setMittente(utenteMittente);
			}
			crono.computeElapsed("mitt");

			forceUpdateACL = true;

			if (log.isTraceEnabled()) log.trace("creo l'assegnazione mittente");

			// In turbo mode the sender assignment does not update the ACL (false is passed); the
			// single updateACL call near the end does it instead.
			assMittente = creaAssegnazioneMittente(session,
												   elemento,
												   ufficioMittente,
												   utenteMittente,
												   isInsert,
												   aclOptimize ? false : forceUpdateACL);

			if (log.isTraceEnabled()) log.trace("resetto il flag che ha attivato la creazione dell'assegnazione");
			// The flag is cleared so that a later save of the same element does not create the
			// sender assignment a second time.
			elemento.setCreaAssegnazioneMittente(false);
			crono.computeElapsed("ass mitt");
		}

		List<DocDACAssegnazioni> assegnazioni = new ArrayList<>();

		int countCompetenza = 0;

		List assegnatari = elemento.getAssegnatari();
		if (log.isTraceEnabled()) log.trace("assegnatari: " + assegnatari);

		if (assegnatari != null && assegnatari.size() > 0)
		{
			// Recipients are processed only on insert or when execution is requested explicitly;
			// otherwise the list is ignored and countCompetenza stays at zero.
			if (isInsert || elemento.isExecuteAssignment())
			{
				for (int i = 0; i < assegnatari.size(); i++)
				{
					Object item = assegnatari.get(i);
					if (item == null)
						continue;

					OrgDACOrganigramma ufficio = null;
					UtrDACUtentiruoli utente = null;
					DocDACAssegnazioni nuovaAssegnazione = null;

					if (item instanceof OrgDACOrganigramma)
					{
						ufficio = (OrgDACOrganigramma) item;
					}
					else if (item instanceof UtrDACUtentiruoli)
					{
						utente = (UtrDACUtentiruoli) item;
					}
					else if (item instanceof DocDACAssegnazioni)
					{
						nuovaAssegnazione = (DocDACAssegnazioni) item;
						// An assignment that already has a pkid is saved already and is skipped,
						// so only new ones reach eseguiAssegnazione.
						if (nuovaAssegnazione.getPkid() != null) continue;
					}
					else
					{
						// Any other recipient type makes the whole operation fail, rolling back
						// before the exception so nothing done so far is kept.
						rollback(session);
						throw new SagaException(new Exception("tipo di assegnatario non supportato: " + item.getClass().getName()));
					}

					if (log.isTraceEnabled()) log.trace("assegno il documento al destinatario");
					if (nuovaAssegnazione == null)
					{
						nuovaAssegnazione = DocDACAssegnazioni.createAssegnazioneCompetenza(elemento, ufficio, utente);
					}
					else
					{
						if (nuovaAssegnazione.getTipoAssegnazione() == null)
							nuovaAssegnazione.setTipoAssegnazione(DocDACAssegnazioni.ASSEGNAZIONE_PER_COMPETENZA);
						nuovaAssegnazione.setElemento(elemento);
					}
					assegnazioni.add(nuovaAssegnazione);

					if (nuovaAssegnazione.isAssegnazionePerCompetenza())
					{
						countCompetenza++;
					}
				}
			}
		}
		crono.computeElapsed("dest");

		if (log.isTraceEnabled())
		{
			log.trace("countCompetenza=" + countCompetenza + " - forceTodoCreation=" + elemento.isForceTodoCreation());
		}
		boolean createTodo = countCompetenza > 0 || (isInsert && elemento.isForceTodoCreation());
		if (log.isTraceEnabled())
		{
			log.trace("isWorkflowBound=" + isWorkflowBound + " - createTodo=" + createTodo);
		}

		// alle volte è necessario forzare la creazione del TODO anche se non ci sono assegnatari
		if ((isInsert || creaAssegnazioneMittente) && !createTodo)
		{
			createTodo = isTodoCreationForced(session, elemento);
			if (createTodo && log.isDebugEnabled()) log.debug("la creazione del TODO e' stata forzata da parametro");
		}

		boolean verificaEsistenzaToDoAssMitt = false;
		if (assMittente == null && ((!isWorkflowBound && createTodo) || (assegnazioni.size() > 0)))
		{
			// assegnazione già esistente => recupero l'assegnazione mittente
			if (log.isTraceEnabled()) log.trace("assegnazione documento esistente --> recupero l'assegnazione mittente");
			verificaEsistenzaToDoAssMitt = true;

			assMittente = readAssegnazioneCarico(session, elemento, /*utenteCarico*/null, false);
			crono.computeElapsed("carico");
			if (assMittente == null)
			{
				throw newSagaException(session, "Non ho trovato l'assegnazione di competenza corrente.");
			}
		}

		if (!isWorkflowBound && createTodo)
		{
			// fuori dal workflow il TODO dell'assegnazione mittente, se manca, va creato e preso in carico
			WkfDACToDo toDoAssMitt = null;

			if (log.isTraceEnabled()) log.trace("verifica esistenza TODO assegnazione mittente [id=" + assMittente.getPkid() + "] = " + verificaEsistenzaToDoAssMitt);
			if (verificaEsistenzaToDoAssMitt)
			{
				toDoAssMitt = readToDoAssegnazione(session, assMittente);
			}

			if (toDoAssMitt == null)
			{
				// creo il TODO e lo prendo in carico
				if (log.isTraceEnabled()) log.trace("non \u00e8 stato trovato alcun TODO riferito all'assegnazione mittente [id=" + assMittente.getPkid() + "] -> lo creo");

				WkfDACToDo todo = creaToDoAssegnazione(session, assMittente, false);
				crono.computeElapsed("todo create");

				if (log.isDebugEnabled()) log.debug("imposto la presa in carico a " + assMittente.getDesAssegnatario());
				// The owner is notified only when no further assignments follow; with recipients,
				// the later assignment step takes care of notification.
				boolean notify = assegnazioni.size() <= 0;
				todo = becomeToDoOwner(session, todo, null, true, notify, !aclOptimize);
				crono.computeElapsed("todo own");
			}
		}

		if (assegnazioni.size() > 0)
		{
			DocAssegnazioneParams params = new DocAssegnazioneParams();
			params.setAssegnazioni(assegnazioni);
			params.setAssegnazioneOrigine(assMittente);

			if (log.isTraceEnabled()) log.trace("documento prima dell'assegnazione: id=" + elemento.getPkid() + " [countUpd=" + elemento.getCountUpd() + "]");
			if (elemento.isWorkflowInstanceRunning())
			{
				params.setSmistamentoDaWorkflow(true);
			}

			if (aclOptimize)
			{
				params.setUpdateACL(false);
				forceUpdateACL = true;
			}

			eseguiAssegnazione(session, params);
			if (log.isTraceEnabled()) log.trace("documento dopo l'assegnazione: id=" + elemento.getPkid() + " [countUpd=" + elemento.getCountUpd() + "]");

			// Cleared after running so that saving the element again does not repeat the
			// assignments.
			elemento.setExecuteAssignment(false);
			crono.computeElapsed("ass");
		}
		else
		{
			if (log.isTraceEnabled()) log.trace("non ci sono assegnazioni: e' stata aggiornata l'acl? " + forceUpdateACL);
		}

		// Only in turbo mode are ACLs updated here: forceUpdateACL is set when a sender assignment
		// was created or when assignments were run with ACL update turned off, and an ACL template
		// on the element also triggers it.
		if ((forceUpdateACL || elemento.getIdAclTemplate() != null) && aclOptimize)
		{
			// in modalità ottimizzata l'acl viene aggiornata qui e la richiesta di aggiornamento pubblicata su ESB
			updateACL(session, elemento, isInsert);

			DocFlowsESB.publish(session, DocFlowsESB.buildESBMessageAclUpdate(session, elemento));
			crono.computeElapsed("esb");
		}

		// The element's assignments are reloaded in every case, so the caller sees those just
		// created and those already stored.
		elemento.setAssegnazioni(readAssegnazioni(session, elemento));
		crono.computeElapsed("reload");

		crono.stop();

		return assMittente;
	}

	/**
	 * Recupera l'informazione se, eseguendo l'inserimento di un documento, è necessario creare un TODO per ogni assegnazione, indipendentemente dal tipo, o meno.<br>
	 * Il parametro che è esaminato è:<br>
	 * <code>flows.documenti.todo.forcecreation = (True/On,False/Off,EUI)</code><br>
	 * Nel caso il parametro dei flow documentali sia impostato a <code>EUI</code> allora viene valutato il tipo di documento.
	 *
	 * @throws SagaException
	 */
	private boolean isTodoCreationForced(AutCFGUserSession session, DocDACElementi elemento)
			throws SagaException
	{
		DocFlowsConfig config = new DocFlowsConfig(session);
		if (elemento instanceof DocDACFascicoli)
		{
			String paramName = "flows.documenti.todo.forcecreation";
			String forceTodoCreation = config.getFascicoliTodoForceCreation();

			if (forceTodoCreation != null)
			{
				if (log.isTraceEnabled()) log.trace(paramName + "=" + forceTodoCreation);

				// Comparison ignores case: "True", "ON" and so on all count.
				if (forceTodoCreation.toLowerCase().equals("true") || forceTodoCreation.toLowerCase().equals("on"))
				{
					if (log.isDebugEnabled()) log.debug("forzo la creazione del todo per tutti i tipi di fascicolo");
					return true;
				}
			}
		}
		else if (elemento instanceof DocDACDocumenti)
		{
			DocDACDocumenti documento = (DocDACDocumenti) elemento;

			String paramName;
			String forceTodoCreation;

			paramName = "flows.documenti.todo.forcecreation";
			forceTodoCreation = config.getDocumentiTodoForceCreation();
			if (forceTodoCreation != null)
			{
				if (log.isTraceEnabled()) log.trace(paramName + "=" + forceTodoCreation);
				if (log.isTraceEnabled()) log.trace("origine=" + documento.getOrigine());

				if (forceTodoCreation.toLowerCase().equals("true") || forceTodoCreation.toLowerCase().equals("on"))
				{
					if (log.isDebugEnabled()) log.debug("forzo la creazione del todo per tutti i tipi di documento");
					return true;
				}
				else if (forceTodoCreation.toLowerCase().equals("false") || forceTodoCreation.toLowerCase().equals("off"))
				{
				}
				else if (forceTodoCreation.toLowerCase().matches("[eui]+"))
				{
					if (forceTodoCreation.toUpperCase().indexOf(documento.getOrigine()) != -1)
					{
						if (log.isDebugEnabled()) log.debug("forzo la creazione del todo per i documenti di tipo " + documento.getDesOrigine());
						return true;
					}
				}
				else
				{
					log.warn("configurazione del parametro '" + paramName + "' non supportata: " + forceTodoCreation);
				}
			}
		}

		return false;
	}
	// FlowsAPI ===========================================================================================================

	// DAC ================================================================================================================

	/**
	 * Inserisce il documento nel fascicolo specificato e contestualmente aggiunge i this2others specificati.
	 *
	 * @param session   sessione
	 * @param documento documento da fascicolare
	 * @param fascicolo contenitore nel quale deve essere messo il documento
	 *
	 * @return documento fascicolato
	 */
	public DocDACDocumenti fascicolaDocumento(AutCFGUserSession session, DocDACDocumenti documento, DocDACFascicoli fascicolo, ProDACTitolario classificazione)
			throws SagaException
	{
		return fascicolaDocumento(session, documento, fascicolo, classificazione, (DocDACRelazioni[]) null);
	}

	/**
	 * Inserisce il documento nel fascicolo specificato e contestualmente aggiunge i this2others specificati.
	 *
	 * @param session               sessione
	 * @param documento             documento da fascicolare
	 * @param fascicolo             contenitore nel quale deve essere messo il documento
	 * @param altriFascicoli        fascicoli in cui inserire il documento
	 *
	 * @return documento fascicolato
	 */
	public DocDACDocumenti fascicolaDocumento(AutCFGUserSession session, DocDACDocumenti documento, DocDACFascicoli fascicolo, ProDACTitolario classificazione, DocDACFascicoli[] altriFascicoli)
			throws SagaException
	{
		DocDACRelazioni[] relazioniAltriFascicoli = null;

		if (altriFascicoli != null && altriFascicoli.length > 0)
		{
			relazioniAltriFascicoli = new DocDACRelazioni[altriFascicoli.length];

			for (int i = 0; i < altriFascicoli.length; i++)
			{
				relazioniAltriFascicoli[i] = new DocDACRelazioni(documento, altriFascicoli[i], DocDACRelazioni.TIPO_LINK);
			}
		}

		return fascicolaDocumento(session, documento, fascicolo, classificazione, relazioniAltriFascicoli);
	}

	/**
	 * Inserisce il documento nel fascicolo specificato e contestualmente aggiunge i this2others specificati.
	 *
	 * @param session                sessione
	 * @param documento              documento da fascicolare
	 * @param fascicolo              contenitore nel quale deve essere messo il documento
	 * @param classificazione        classificazione da attribuire al documento
	 * @param altreRelazioni         relazioni
	 *
	 * @return documento fascicolato
	 */
	public DocDACDocumenti fascicolaDocumento(AutCFGUserSession session, DocDACDocumenti documento, DocDACFascicoli fascicolo, ProDACTitolario classificazione, DocDACRelazioni[] altreRelazioni)
			throws SagaException
	{
		return fascicolaDocumento(session, documento, fascicolo, classificazione, altreRelazioni, false, true);
	}

	/**
	 * Inserisce il documento nel fascicolo specificato e contestualmente aggiunge i this2others specificati.
	 *
	 * @param session                sessione
	 * @param documento              documento da fascicolare
	 * @param fascicolo              contenitore nel quale deve essere messo il documento
	 * @param classificazione        classificazione da attribuire al documento
	 * @param relazioniAltriFascicoli     relazioni
	 * @param insert                 se true indica un nuovo inserimento, per il quale non si cerca la relazione di contenimento esistente
	 *
	 * @return documento fascicolato
	 */
	private DocDACDocumenti fascicolaDocumento(AutCFGUserSession session, DocDACDocumenti documento, DocDACFascicoli fascicolo, ProDACTitolario classificazione, DocDACRelazioni[] relazioniAltriFascicoli, boolean insert, boolean updateDocumento)
			throws SagaException
	{
		DocFlowsConfig _config = new DocFlowsConfig(session);

		// BACKOFFICE =====================================================================================================
		if (!documento.isContestoBonifica())
		{
			// The backoffice driver is called only when the document belongs to a driver with an
			// integration code, the folder (if any) uses the same driver, and this is not a new
			// insert.
			if (     !documento.isSkipDriverIntegration()
			     && documento.getDriverName() != null
			     && documento.getCodiceIntegrazione() != null
			     && (fascicolo == null || (fascicolo.getDriverName() != null && CmnUtils.areEquals(documento.getDriverName(), fascicolo.getDriverName())))
			     && !insert)
			{
				DocFascicolazioneResult result = getDocBLGDriverLocal().fascicolazione(session, new DocFascicolazioneParams(documento, classificazione, fascicolo).fascicoliSecondari(relazioniAltriFascicoli));
				if (result != null && result.getDocumento() != null)
				{
					// The driver may return an updated document; from here on that one is used.
					documento = result.getDocumento();
				}
			}
		}
		// BACKOFFICE =====================================================================================================

		// DOCUMENTALE ====================================================================================================
		if (log.isTraceEnabled())
		{
			log.trace("doc/er attivo in docflows="+_config.isDocEr()+" - SkipDocErIntegration="+documento.isSkipDocErIntegration()+" - SkipDocErCalling="+documento.isSkipDocErCalling());
		}

		ProConfig proConfig = new ProConfig(session);
		if (   !documento.isSkipDocErCalling()
			&& DocEr.isDocErActivated(session, _config.isDocEr() || proConfig.isDocEr(), documento))
		{
			// recupero l'insieme di tutti gli altri fascicoli in cui si trova il documento
			DocDACFascicoli[] fascicoliSecondari = null;
			if (relazioniAltriFascicoli != null && relazioniAltriFascicoli.length > 0)
			{
				List<DocDACFascicoli> listFascicoliSecondari = new ArrayList<>();
				for (int i=0;i<relazioniAltriFascicoli.length;i++) {
					DocDACRelazioni r = relazioniAltriFascicoli[i];

					// Relations marked deleted are left out of the secondary folders sent to
					// Doc/Er.
					if (!r.isDeleted()) {
						listFascicoliSecondari.add((DocDACFascicoli)r.getElementoRelazione());
					}
				}
				fascicoliSecondari = listFascicoliSecondari.toArray(new DocDACFascicoli[listFascicoliSecondari.size()]);
			}
			getDocBLGDocErLocal().fascicolaDocumentoDocERBothCase(session, documento, fascicolo, fascicoliSecondari);
		}
		// DOCUMENTALE ====================================================================================================

		boolean documentoUpdated = false;
		List<DocDACRelazioni> relazioniNew = new ArrayList<>();

		// MADRI ==========================================================================================================
		documentoUpdated = updateRelazione(session, documento, fascicolo, insert);
		if (documentoUpdated)
		{
			documento.setFascicolo(fascicolo);
			documento.setFascicoloPrec(fascicolo);
		}
		// MADRI ==========================================================================================================

		// altre RELAZIONI ================================================================================================
		boolean updateAltriFascicoli = false;
		if (relazioniAltriFascicoli != null && relazioniAltriFascicoli.length > 0)
		{
			List<DocDACRelazioni> relazioni = CmnUtils.asList(relazioniAltriFascicoli);
			if (log.isTraceEnabled()) log.trace("relazioni da creare = " + relazioni);

			for (int i=0;i<relazioni.size();i++) {
				DocDACRelazioni r = relazioni.get(i);

				// Only relations without a pkid count as new and are used for the filing
				// notification.
				if (r.getPkid() == null) {
					relazioniNew.add(r);
				}
			}

			if (relazioni.size() > 0)
			{
				MsgDACContainer msg = updateCollection(session, relazioni);
				// Any new warning or error from saving the relations stops the filing with an
				// exception.
				if (msg != null && msg.existsNewWarningOrError())
				{
					throw new SagaException(msg);
				}
				updateAltriFascicoli = true;
			}
		}
		// altre RELAZIONI ================================================================================================
		
		if (log.isTraceEnabled()) log.trace("updateAltriFascicoli=" + updateAltriFascicoli);

		if (updateDocumento)
		{
			// documento e protocollo sono visti come un'unica entita' ai fini della fascicolazione
			boolean updateClassifica = !CdtUtils.equalsDacWithProxy(classificazione, documento.getTitolario());
			if (updateClassifica)
			{
				// classificazione
				if (log.isTraceEnabled()) log.trace("imposto la classificazione sul documento id=" + documento.getPkid() + " a: " + classificazione);
				documento.setTitolario(classificazione);

				documentoUpdated = true;
			}

			if (documentoUpdated)
			{
				if (log.isTraceEnabled()) log.trace("aggiorno il documento");
				// The document is saved only when its containment or classification changed.
				documento = (DocDACDocumenti) super.save(session, documento);
			}

			if (documento.getProtocollo() != null)
			{
				ProDACProtocollo prot = documento.getProtocollo();

				// The protocol record is brought into line only when the classification or the
				// secondary folders changed.
				if (updateClassifica || updateAltriFascicoli)
				{
					// classificazione
					if (CdtUtils.isProxy(prot)) prot = (ProDACProtocollo) new ProDACProtocollo().readServerSide(session, getInitialContext(), prot.getPkid());

					prot.setElementoDocumentale(documento);

					boolean skipDocErCalling = documento.isSkipDocErCalling();
					if (log.isTraceEnabled()) log.trace("documento.skipDocErCalling() -->"+skipDocErCalling);

					// The protocol is saved again only when its classification id really differs;
					// a null classification compares as a null id.
					if (updateClassifica && !CmnUtils.areEquals(prot.getIdClassif(), (classificazione != null ? classificazione.getPkid() : null)))
					{
						if (log.isTraceEnabled()) log.trace("imposto la classificazione sul protocollo id=" + prot.getPkid() + " a: " + classificazione);

						prot.setClassificazione(classificazione);
						prot.setTitolario(classificazione);

						prot.setNoLogging(true);
						prot.setSkipDocErCalling(skipDocErCalling);
						prot = (ProDACProtocollo) getProBLGLocal().save(session, prot);
					}

					// metadati
					if (log.isTraceEnabled()) log.trace("prot.isMetadatiDocEr() -->"+prot.isMetadatiDocEr());

					if (log.isTraceEnabled()) log.trace("documento.skipDocErCalling() -->"+skipDocErCalling);
					if (   prot.isMetadatiDocEr()
							&& !skipDocErCalling)
					{
						// è stato fascicolato nuovamente o ha cambiato fascicolo
						prot.setUpdateMetadata(true);
						prot.setFascicoloDocumentale(fascicolo);

						if (log.isTraceEnabled()) log.trace("allineaMetadatiDocEr protocollo id=" + prot.getPkid());
						getProBLGDocERLocal().allineaMetadatiDocEr(session, prot);
					}

					documento.setProtocollo(prot);
				}
			}
		}

		// MESSAGGISTICA ==================================================================================================
		if (!documento.isContestoBonifica())
			creaTodoNotificaFascicolazione(session, documento, relazioniNew);
		// MESSAGGISTICA ==================================================================================================

		return documento;
	}

	/**
	 * Crea le relazioni di contenimento documento/fascicoli
	 */
	private boolean updateRelazione(AutCFGUserSession session, DocDACDocumenti elemento, DocDACFascicoli fascicolo, boolean insert)
			throws SagaException
	{
		boolean modificheApportate = false;
		DocDACRelazioni r = null;

		// On insert no existing containment relation is searched for, so one is always created.
		if (!insert)
		{
			// recupero la relazione di contenimento del documento
			r = (DocDACRelazioni) readCollection(session, "from DocDACRelazioni r join fetch r.elementoRelazione where r.elemento=? and r.tipo=?", new Object[]{elemento.getPkid(), DocDACRelazioni.TIPO_CONTENIMENTO}).getFirstDAC();

			if (log.isTraceEnabled()) log.trace("relazione corrente: " + r + " [id=" + (r != null ? r.getPkid() : null) + "]");
		}

		if (fascicolo != null)
		{
			// imposto la nuova relazione
			if (r == null)
			{
				r = new DocDACRelazioni();
				r.setCreated();

				r.setTipo(DocDACRelazioni.TIPO_CONTENIMENTO);
				r.setElemento(elemento);

				if (log.isTraceEnabled()) log.trace("creo una nuova relazione di contenimento");
			}

			// Saving and logging happen only when the folder actually changes, so filing again
			// into the same folder changes nothing.
			if (!CmnUtils.areEquals(r.getElementoRelazione(), fascicolo))
			{
				r.setElementoRelazione(fascicolo);

				if (log.isDebugEnabled()) log.debug("salvo la relazione: " + r + " [id=" + (r != null ? r.getPkid() : null) + "]");
				r = saveRelazione(session, r);
				modificheApportate = true;

				if (!elemento.isContestoBonifica())
				{
					// LOG
					writeLogRow(session, newLogRow(elemento, CmnEventLoggerWrapper._OPERAZIONI_UPDATE, "Inserimento nel fascicolo " + fascicolo.toString(), null));
				}
			}
		}
		else
		{
			// A null folder removes the document from its current folder, if it has one.
			if (r != null)
			{
				// cancello la relazione
				if (log.isDebugEnabled()) log.debug("cancello la relazione: " + r + " [id=" + r.getPkid() + "]");
				deleteRelazione(session, r);

				modificheApportate = true;

				// LOG
				writeLogRow(session, newLogRow(elemento, CmnEventLoggerWrapper._OPERAZIONI_UPDATE, "Rimozione dal fascicolo " + r.getElementoRelazione().toString()));
			}
		}

		return modificheApportate;
	}

	
}
