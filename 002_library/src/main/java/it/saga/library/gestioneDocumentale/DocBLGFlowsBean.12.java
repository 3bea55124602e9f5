package it.saga.library.gestioneDocumentale;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBLGHistoricBaseClassBean;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.gestioneDocumentale.flows.DocAssegnazioneWorkflowParams;
import it.saga.library.gestioneDocumentale.flows.DocAssegnazioneWorkflowResult;
import it.saga.library.gestioneDocumentale.flows.DocCompletamentoAssegnazioniElementoParams;
import it.saga.library.gestioneDocumentale.flows.DocCompletamentoAssegnazioniElementoResult;
import it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACElementi;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocFlowsConfig;
import it.saga.library.gestioneDocumentale.flows.DocFlowsUtils;
import it.saga.library.gestioneDocumentale.flows.DocToDoEventHandler;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfDACExpandedWhoDescriptor;
import it.saga.library.workflow.WkfDACFlow;
import it.saga.library.workflow.WkfDACStandaloneToDoParameters;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.library.workflow.WkfDACStateActionToDoParameters;
import it.saga.library.workflow.indexedicons.WkfIndexedIcon;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.organigramma.OrgService;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.utentiruoli.UtrDACACLDescriptor;
import it.saga.pubblici.utentiruoli.UtrDACACLEntityDescriptor;
import it.saga.pubblici.utentiruoli.UtrDACACLOrganigrammaDescriptor;
import it.saga.pubblici.utentiruoli.UtrDACACLPermitDescriptor;
import it.saga.pubblici.utentiruoli.UtrDACACLRoleDescriptor;
import it.saga.pubblici.utentiruoli.UtrDACPermessi;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;
import it.saga.pubblici.utentiruoli.UtrService;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import javax.swing.Icon;

public class DocBLGFlowsBean extends CdtBLGHistoricBaseClassBean {

	private static final Log log = Log.getLog(DocBLGFlowsBean.class);

	
	
	
	/**
	 * Chooses the to-do actor. When the assignment is not in the assigned state, the carico office
	 * or user is used; if both are null, they are taken from the original assignment, which is
	 * read in full first if it is only a proxy. In the assigned state, a destination user wins
	 * over a destination office. A missing actor only prints a stack trace and is not thrown, so
	 * the returned descriptor can then be empty.
	 */
	private WkfDACExpandedWhoDescriptor creaToDoActorWho(AutCFGUserSession session, DocDACAssegnazioni assegnazione, boolean statoAssegnata) throws SagaException {
		if (log.isTraceEnabled()) {
			log.trace("CARICO:       ufficio=" + assegnazione.getUfficioCarico() + ", utente=" + assegnazione.getUtenteCarico());
			log.trace("DESTINATARIO: ufficio=" + assegnazione.getUfficioDest() + ", utente=" + assegnazione.getUtenteDest());
		}
		
		OrgDACOrganigramma ufficio = null;
		UtrDACUtentiruoli utente = null;
		if (!statoAssegnata) {
			ufficio = assegnazione.getUfficioCarico();
			utente = assegnazione.getUtenteCarico();

			if (ufficio == null && utente == null && assegnazione.getAssegnazioneOri() != null) {
				if (CdtUtils.isProxy(assegnazione.getAssegnazioneOri()))
					assegnazione.setAssegnazioneOri(readAssegnazione(session, assegnazione.getAssegnazioneOri().getPkid()));
				ufficio = assegnazione.getAssegnazioneOri().getUfficioCarico();
				utente = assegnazione.getAssegnazioneOri().getUtenteCarico();
				if (log.isTraceEnabled()) {
					log.trace("ricavo l'assegnatario dall'assegnazione originaria id=" + assegnazione.getAssegnazioneOri().getPkid() + 
							" --> ufficio: " + (ufficio!=null?ufficio.getPkid().toString():"null") + 
							", utente: " + (utente!=null ? utente.getPkid().toString() : "null"));
				}
			}
			
		} else if (assegnazione.getUfficioDest() != null && assegnazione.getUtenteDest() != null) {
			utente = assegnazione.getUtenteDest();
		} else if (assegnazione.getUfficioDest() != null) {
			ufficio = assegnazione.getUfficioDest();
		} else if (assegnazione.getUtenteDest() != null) {
			utente = assegnazione.getUtenteDest();
		}

		// se non ho selezionato ne ufficio ne utente
		if (ufficio == null && utente == null) {
			new Exception("CREAZIONE DI UN TODO SENZA ACTOR").printStackTrace();
		}

		// :: utente ha la precedenza
		if (ufficio != null && utente != null) ufficio = null;
		
		// The full records are read only when debug logging is on and only for the log message.
		// Only their pkids reach the descriptor, so the result does not depend on the log level.
		if (log.isDebugEnabled()) {
			// leggo l'ufficio e l'utente completi per il log
			if (CdtUtils.isProxyAndNotNull(ufficio))
				ufficio = (OrgDACOrganigramma)new OrgDACOrganigramma().readServerSide(session, getInitialContext(), ufficio.getPkid());			
			if (CdtUtils.isProxyAndNotNull(utente))
				utente = (UtrDACUtentiruoli)new UtrDACUtentiruoli().readServerSide(session, getInitialContext(), utente.getPkid());

			log.debug("assegno a ufficio: " + ufficio + ", utente: " + utente);
		}
		
		WkfDACExpandedWhoDescriptor who = new WkfDACExpandedWhoDescriptor();
		if (ufficio != null) who.setIdOffice(ufficio.getPkid());
		if (utente != null) who.setIdUserrole(utente.getPkid());
		
		return who;
	}

	
	private ProDACProtocollo readProtocollo(AutCFGUserSession session, Long idProtocollo) throws SagaException {
		return (ProDACProtocollo)read(session, new ProDACProtocollo(), idProtocollo);
	}
	
	
	
	
	/**
	 * Builds the number shown for the element. A protocolled element uses the full protocol
	 * description. An element with a blank number uses the short protocol description. Otherwise
	 * the short form is added in brackets, for example "12/A" becomes "12/A [P-34]". Without a
	 * protocol, the element number is returned unchanged and may be null.
	 */
	private String computeTargetID(AutCFGUserSession session, DocDACElementi elemento) throws SagaException {
		String numero = elemento.getDesNumElemento();
		ProDACProtocollo prot = elemento.getProtocollo();
		if (prot != null) {
			if (CdtUtils.isProxy(prot)) {
				prot = readProtocollo(session, prot.getPkid());
				elemento.setProtocollo(prot);
			}
			if (elemento.isProtocollato()) {
				numero = prot.getDesProtocollo();
			} else if (numero == null || "".equals(numero.trim())) {
				numero = prot.getDesProtocolloBreve();
			} else {
				numero += " [" + prot.getDesProtocolloBreve() + "]";
			}
		}
		return numero;
	}



	/**
	 * When a protocol exists, the sort key comes from the protocol file descriptor, not from the
	 * element's sortable number. A proxy protocol is read and stored back on the element, so later
	 * calls reuse it.
	 */
	private String computeTargetIDSort(AutCFGUserSession session, DocDACElementi elemento) throws SagaException {
		String numero = elemento.getDesNumElemento4Sort();
		ProDACProtocollo prot = elemento.getProtocollo();
		if (prot != null) {
			if (CdtUtils.isProxy(prot)) {
				prot = readProtocollo(session, prot.getPkid());
				elemento.setProtocollo(prot);
			}
			numero = prot.getFileDescriptor();
		}
		return numero;
	}
	
	
	
	
	
	// riferimento e descrizione
	private void fillAssegnazioneToDoParameters(AutCFGUserSession session, WkfDACStateActionToDoParameters todoBuilder, DocDACAssegnazioni assegnazione) throws SagaException {
		String des = todoBuilder.getDescription();
		if (des == null || "".equals(des.trim())) {
			todoBuilder.setDescription(assegnazione.getToDoDescription());
		}
		DocDACElementi elemento = assegnazione.getElemento(); 
		if (CdtUtils.isProxy(elemento.getTipoDocumento())) {
			elemento.setTipoDocumento(readTipoElemento(session, elemento.getTipoDocumento().getPkid()));
		}
		if (todoBuilder.getTargetType() == null) todoBuilder.setTargetType(elemento.getDesTipoElemento());
		// The target id and its sort key are set together and only when the id is null, so a
		// builder that already has an id keeps its existing sort key.
		if (todoBuilder.getTargetID() == null) {
			todoBuilder.setTargetID(computeTargetID(session, elemento));
			todoBuilder.setTargetIDSort(computeTargetIDSort(session, elemento));
		}
		boolean protocolloRiservato = CdtUtils.isInitializedAndNotNull(elemento.getProtocollo()) && elemento.getProtocollo().isRiservato();
		// The reserved subject is shown by default. The plain subject can appear only for a
		// loaded, reserved protocol for which computeMascheramento returns false.
		boolean mascheramento = true;
		if (protocolloRiservato) {
			HashMap mapRiservati = buildMapRiservati(session, elemento);
			mascheramento = computeMascheramento(assegnazione, mapRiservati);
		}
		if (todoBuilder.getGroupDescription() == null)
			todoBuilder.setGroupDescription(mascheramento ? elemento.getOggettoRsv() : elemento.getOggetto());
		Icon icon = elemento.getIcon(true);
		if (icon instanceof WkfIndexedIcon) {
			todoBuilder.setIcon((WkfIndexedIcon)icon);
		} else {
			todoBuilder.setIcon(DocImages.DefaultDocumentIcon);
		}
		String desRichiedente = calcolaDesRichiedente(session, assegnazione);
		if (todoBuilder.getRequestor() == null) {
			todoBuilder.setRequestor(desRichiedente);
		}
		todoBuilder.setCustomFilter(assegnazione.getToDoCustomFlter());
		todoBuilder.setIdCustomObject(assegnazione.getPkid());
		todoBuilder.setCustomObjectClassName(DocDACAssegnazioni.class.getName());
		if (elemento.getAppPrefix() != null && todoBuilder instanceof WkfDACStandaloneToDoParameters) {
			((WkfDACStandaloneToDoParameters)todoBuilder).setAppPrefix_(elemento.getAppPrefix());
		}
		todoBuilder.setEventHandlerServerClass(DocToDoEventHandler.class);
		
		// On an accepted assignment to a user, that user's notification is hidden. Nothing is
		// hidden for an assignment to an office.
		if (assegnazione.isAccettata()) {
			if (assegnazione.getUtenteDest() != null) { // ho selezionato l'utente
				if (log.isTraceEnabled())
					log.trace("nascondo la notifica per l'utente id=" + assegnazione.getUtenteDest().getPkid());
				todoBuilder.setHideAppletToUsers(new Long[]{assegnazione.getUtenteDest().getPkid()});
			} else if (assegnazione.getUfficioDest() != null) { // ho selezionato l'ufficio
			}
		}

		String noteTodo = assegnazione.getNoteTodo();
		if (noteTodo != null) {
			todoBuilder.setNote(assegnazione.getNoteTodo()); // potrebbero esserci delle note
		}
	}

	
	
	
	/**
	 * Remote failures from the service calls are converted through MsgUtils.handleException. A who
	 * that is null or resolves to no user and no office is rejected with the 'Chiunque' message.
	 */
	public DocAssegnazioneWorkflowResult creaAssegnazioneWorkflow(AutCFGUserSession session, DocAssegnazioneWorkflowParams params) throws SagaException {
		try {
			// estraggo l'id dell'elemento e i parametri necessari alla creazione dell'assegnazione e del todo associato
			Long idElemento = params.getIdElementoDocumentale();
			WkfDACStateActionIOParameters ioParams = params.getIOParameters();
			Integer tipoAssegnazione = params.getTipoAssegnazione();
			// A null type means the assignment is per competenza. The lock, the lookup of the
			// current assignment and the auto-completion all apply only to that type.
			if (tipoAssegnazione == null) tipoAssegnazione = DocDACAssegnazioni.ASSEGNAZIONE_PER_COMPETENZA;
			
			if (log.isDebugEnabled()) log.debug("creaAssegnazioneWorkflow: elemento=" + idElemento + " - sessionID=" + session.getSessionID());	

			// determino se l'elemento e' un fascicolo o un documento
			Integer tipo = (Integer)readCollection(session, "select e.class from DocDACElementi e where e.pkid = ?", new Object[]{idElemento}).getFirstItem();
			DocDACElementi qbe = null;
			if (DocDACElementi.TIPO_FASCICOLO.equals(tipo)) {
				qbe = new DocDACFascicoli(); 
			} else {
				qbe = new DocDACDocumenti();
			}
			qbe.selTipoDocumento();
			// leggo info documento
			DocDACElementi elemento = readElemento(session, qbe, idElemento);

			// estraggo l'assegnatario
			WkfDACExpandedWhoDescriptor who = ioParams.getExpandedActorWho(session);
			if (who == null) throw newSagaException(session, "Non è possibile assegnare questa attività a 'Chiunque'.");

			// idOffice
			Long idUfficio = who.getIdOffice();
			OrgDACOrganigramma ufficio = null;
			if (idUfficio != null) {
				ufficio = (OrgDACOrganigramma)OrgService.getBLG().read(session, new OrgDACOrganigramma(), idUfficio);
			}
			// idUserrole
			Long idUtente = who.getIdUserrole();
			UtrDACUtentiruoli utente = null;
			if (idUtente != null) {
				utente = (UtrDACUtentiruoli)getUtrBLGLocal().read(session, new UtrDACUtentiruoli(), idUtente);
			}
			
			// if ACL recupera il primo utente o ufficio della ACL
			Long idAcl = who.getIdACL();
			if (log.isDebugEnabled()) log.debug("id acl=" + idAcl);
			if (idAcl != null) {
				// recupero permesso
				UtrDACPermessi permesso = null;
				Long idPermesso = who.getIdACLPermit(); // puo essere null
				if (log.isDebugEnabled()) log.debug("id permesso=" + idPermesso);
				if (idPermesso != null) {
					permesso = (UtrDACPermessi)UtrService.getBLG().read(session, new UtrDACPermessi(), idPermesso);
					if (log.isDebugEnabled())
						log.debug("permesso = " + permesso);
				}
				// recupero ACL
				UtrDACACLDescriptor aclDescriptor = UtrService.getBLG().getACLDescriptorById(session, idAcl);
				if (aclDescriptor != null) {
					UtrDACACLEntityDescriptor[] entities = null;
					// recupero quelli che rispondono al permesso richiesto
					if (permesso != null) {
						UtrDACACLPermitDescriptor permit = new UtrDACACLPermitDescriptor(permesso.getAppPrefix(), permesso.getNome(), permesso.getDescrizione());
						entities = aclDescriptor.getEntitiesDistinctByPermission(permit);
					} else {
						// non cè un permesso richiesto nell'id --> li selezione tutti distinct
						entities = aclDescriptor.getEntitiesDistinct();
					}
					if (entities != null && entities.length > 0) {
						if (log.isDebugEnabled())
							log.debug("acl entità: = " + Arrays.toString(entities));
						// recupero il primo che non sia 'Chiunque'
						UtrDACACLEntityDescriptor entity = null;
						for (UtrDACACLEntityDescriptor e : entities) {
							if (!e.isEverybody()) {
								entity = e;
								break;
							}
						}
						if (log.isDebugEnabled())
							log.debug("acl entità selezionata: = " + entity);
						if (entity != null && entity.getId() != null) {
							if (entity instanceof UtrDACACLRoleDescriptor) {
								// entita' di tipo utente
								if (log.isDebugEnabled())
									log.debug("entità selezionata utente");
								 utente = (UtrDACUtentiruoli)UtrService.getBLG().read(session, new UtrDACUtentiruoli(), entity.getId()); 
							} else if (entity instanceof UtrDACACLOrganigrammaDescriptor) {
								// entita' di tipo ufficio
								if (log.isDebugEnabled())
									log.debug("entità selezionata ufficio");
								ufficio = (OrgDACOrganigramma)OrgService.getBLG().read(session, new OrgDACOrganigramma(), entity.getId());
							} else {
								// tutti gli altri casi non considero l'entità ...
							}
						}
					}
				}				
			}
			
			// For an abstract role, the context office from the who descriptor replaces any office
			// resolved earlier, including one taken from the ACL. This happens only when a context
			// office id is present, and a warning is logged when an office is overwritten.
			if (utente != null && utente.isAbstractRole()) {
				// seleziono l'ufficio di contesto
				Long idUfficioRuolo = who.getIdUserroleCtxOffice();
				if (log.isTraceEnabled())
					log.trace("sto assegnando una attività ad un ruolo nell'ufficio con id=" + idUfficioRuolo);
				if (idUfficioRuolo != null) {			
					OrgDACOrganigramma ufficioRuolo = (OrgDACOrganigramma)OrgService.getBLG().read(session, new OrgDACOrganigramma(), idUfficioRuolo);
					if (log.isTraceEnabled())
						log.trace("- ruolo: '" + utente.getDescrizione() + "' nell'ufficio: " + ufficioRuolo);
					if (ufficio != null) {
						log.warn("ATTENZIONE: assegnazione a ruolo per l'elemento documentale id=" + idElemento + " in cui oltre all'ufficio contesto e' valorizzato anche l'ufficio [" + ufficio + "], che viene sovrascritto da " + ufficioRuolo);
					}
					ufficio = ufficioRuolo;
				}
			}
			
			// This check comes after ACL and role resolution, so a who that starts with only an
			// ACL still passes when the ACL yields a non-'Chiunque' user or office.
			if (utente == null && ufficio == null) {
				throw newSagaException(session, "Non è possibile assegnare questa attività a 'Chiunque'.");
			}
			
			DocDACAssegnazioni assCorrente = null;
			// verifico se esiste un'assegnazione corrente da usare come assegnazione originaria
			if (DocDACAssegnazioni.ASSEGNAZIONE_PER_COMPETENZA.equals(tipoAssegnazione)) {
				// cerco l'ultima assegnazione corrente
				
				if (log.isDebugEnabled()) log.debug("locking on 'doc_assegnazioni_workflow' - sessionID=" + session.getSessionID());					
				// Serializes competence assignments: the table lock is taken before the lookups of
				// the current assignment, so two sessions assigning the same element cannot both
				// read the same assignment as current and each build on it.
				lockTable(session, "doc_assegnazioni_workflow");
				if (log.isTraceEnabled()) log.trace("lock rilasciato - sessionID=" + session.getSessionID());					
				
				// cerco l'assegnazione corrente
				if (log.isTraceEnabled()) log.trace("cerco l'assegnazione associata al documento id=" + idElemento);
				if (assCorrente == null) {
					if (log.isTraceEnabled()) log.trace("query 1: Cerco assegnazione corrente più recente sullo stesso iter");
					// The three lookups run in order of preference and each runs only if the one
					// before found nothing: first an open assignment tied to an open to-do on this
					// same flow, then the newest open accepted assignment, then the newest open
					// completed one. Ties on dataIni are settled by pkid descending, so the result
					// is deterministic.
					assCorrente = readAssegnazione(session, "select a from WkfDACToDo t, DocDACAssegnazioni a left join fetch a.ufficioCarico left join fetch a.ufficioDest where a.elemento=? and a.tipoAssegnazione=? and a.dataFin is null and t.customObjectClassName=? and t.idFlow=? and t.idCustomObject=a.pkid and t.dataFin is null order by a.dataIni desc, a.pkid desc",
							new Object[]{idElemento, tipoAssegnazione, DocDACAssegnazioni.class.getName(), ioParams.getIdFlow()});
				}
				if (assCorrente == null) {
					if (log.isTraceEnabled()) log.trace("query 2: Cerco assegnazione corrente con presa in carico più recente");
					assCorrente = readAssegnazione(session, "from DocDACAssegnazioni a left join fetch a.ufficioCarico left join fetch a.ufficioDest where a.elemento=? and a.tipoAssegnazione=? and a.stato=? and a.dataFin is null order by a.dataIni desc, a.pkid desc", new Object[]{idElemento, tipoAssegnazione, DocDACAssegnazioni.STATO_ACCETTATA});
				}
				if (assCorrente == null) {
					if (log.isTraceEnabled()) log.trace("query 3: Cerco l'assegnazione corrente completata più recente.");
					assCorrente = readAssegnazione(session, "from DocDACAssegnazioni a left join fetch a.ufficioCarico left join fetch a.ufficioDest where a.elemento = ? and a.tipoAssegnazione = ? and a.stato = ? and a.dataFin is null order by a.dataIni desc, a.pkid desc", new Object[]{idElemento, tipoAssegnazione, DocDACAssegnazioni.STATO_COMPLETATA});
				}
				// When none of the three lookups finds anything, the new assignment has no
				// original assignment. Otherwise the one found becomes the original of the new
				// one, and the new one always gets the actor resolved above.
				if (assCorrente == null) {
					// si tratta di una nuova assegnazione
					if (log.isTraceEnabled()) log.trace("non ho trovato nessuna assegnazione --> ne creo una nuova assegnazione per competenza");
					assCorrente = DocDACAssegnazioni.createAssegnazioneCompetenza(elemento, ufficio, utente);
				} else {
					// la nuova assegnazione fa riferimento a quella corrente come originaria
					if (log.isTraceEnabled()) log.trace("assegnazione=" + assCorrente);
					DocDACAssegnazioni assegnazioneOri = assCorrente;
					assCorrente = DocDACAssegnazioni.createAssegnazioneCompetenza(elemento, ufficio, utente);
					assCorrente.setAssegnazioneOri(assegnazioneOri);
				}
			} else {
				if (log.isTraceEnabled()) log.trace("creo una nuova assegnazione per conoscenza");
				assCorrente = DocDACAssegnazioni.createAssegnazioneConoscenza(elemento, ufficio, utente);
			}			

			// flows config
			DocFlowsConfig config = new DocFlowsConfig(session);
			
			// Manual competence assignments are auto-completed before the new one is executed, so
			// eseguiAssegnazione runs after the older manual ones are closed. This is skipped when
			// the io parameters have no flow.
			if (DocDACAssegnazioni.ASSEGNAZIONE_PER_COMPETENZA.equals(tipoAssegnazione) && config.isTodoAutoCompleteOnWkf()) {
				WkfDACFlow flow = ioParams.getFlow(session);
				if (flow != null) {
					completamentoAssegnazioniManualiDaWkf(session, elemento, flow);
				}
			}
			
			boolean isFascicoloElementoRadiceActivated = config.isFascicoloElementoRadiceActivated();
			if (isFascicoloElementoRadiceActivated && elemento instanceof DocDACFascicoli) {
				List radice = DocFlowsUtils.getRadiceInRelazioneUnione(session, elemento);
				String desContenitore = DocFlowsUtils.getDesElementoRadice(radice);
				if (desContenitore != null ) { 
					// verifico corenza elemento con le caratteristiche della nuova assegnazione 
					if (DocFlowsUtils.isSmistaCompatibileFascContenitore(session, (DocDACFascicoli)radice.get(0), assCorrente)) {
						throw new SagaException(new Exception("ATTENZIONE! Operazione di assegnazione non compatibile al fascicolo contenitore.\n\n(Il fascicolo contenitore è: " + desContenitore + ")"));
					}
				}
			}
			
			// :: eseguo l'assegnazione
			assCorrente = eseguiAssegnazione(session, assCorrente, true, false);
			
			// inizializzo i parametri della todo
			WkfDACStateActionToDoParameters todoParams = params.getTodoParameters();
			
			fillAssegnazioneToDoParameters(session, todoParams, assCorrente);

			// When the to-do belongs to a flow, the icon set by fillAssegnazioneToDoParameters is
			// cleared again, so the flow-level icon is the one that applies.
			if (ioParams.getIdFlow() != null) {
				if (log.isTraceEnabled()) log.trace("l'icona e' impostata a livello di flusso --> sbianco l'icona");
				todoParams.setIcon(null);
			}

			if (log.isTraceEnabled()) log.trace("== FINE - sessionID=" + session.getSessionID() + " ==");
			DocAssegnazioneWorkflowResult result = new DocAssegnazioneWorkflowResult(assCorrente, todoParams);
			return result;
			
		} catch (RemoteException ex) {
			throw MsgUtils.handleException(ex);
		}
	}

	
	
	
	/**
	 * Completa tutte le assegnazioni manuali per competenza di un dato elemento, escludendo le assegnazioni
	 * generate dai flussi di workflow
	 * 
	 * @param session
	 * @param elemento
	 * @param flow
	 * @return
	 * @throws SagaException
	 */
	private DocCompletamentoAssegnazioniElementoResult completamentoAssegnazioniManualiDaWkf(AutCFGUserSession session, DocDACElementi elemento, WkfDACFlow flow) throws SagaException {
		
		DocCompletamentoAssegnazioniElementoParams params = new DocCompletamentoAssegnazioniElementoParams(elemento);
		params.setTipoAssegnazione(DocDACAssegnazioni.ASSEGNAZIONE_PER_COMPETENZA);

		params.setNotificaCompletamenti(new DocFlowsConfig(session).isTodoAutoCompleteOnWkfSendMsg());

		params.setEscludiAssegnazioniWkf(true);

		if (flow != null) {
			if (log.isTraceEnabled())
				log.trace("id flusso di Workflow associato al todo= " + flow.getPkid() + " - ora di start: " + flow.getDataIns());
			// When a flow is given, its insertion time is passed as the end date of the completed
			// assignments.
			params.setDataFin(flow.getDataIns());
		}
		
		return completamentoAssegnazioniElemento(session, params);
	}

}
