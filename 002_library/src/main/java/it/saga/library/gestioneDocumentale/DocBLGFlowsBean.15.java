package it.saga.library.gestioneDocumentale;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.eventLogger.CmnEventLoggerWrapper;
import it.saga.library.common.logging.CmnChrono;
import it.saga.library.commonDataTypes.CdtBLGHistoricBaseClassBean;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.gestioneDocumentale.docer.DocEr;
import it.saga.library.gestioneDocumentale.flows.DocCompletionToDoHandlerParams;
import it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACElementi;
import it.saga.library.gestioneDocumentale.flows.DocDACElementiNumeri;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocDACRegistri;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiElemento;
import it.saga.library.gestioneDocumentale.flows.DocFlowsConfig;
import it.saga.library.gestioneDocumentale.flows.DocFlowsEvent;
import it.saga.library.gestioneDocumentale.flows.DocFlowsUtils;
import it.saga.library.gestioneDocumentale.flows.DocHandler;
import it.saga.library.gestioneDocumentale.handler.DocAclPolicy;
import it.saga.library.gestioneDocumentale.handler.DocAclPolicyInterface;
import it.saga.library.gestioneDocumentale.handler.DocAclPolicyParams;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfDACToDo;
import it.saga.pubblici.utentiruoli.UtrBLGLocal;
import it.saga.pubblici.utentiruoli.UtrDACACLDescriptor;
import it.saga.pubblici.utentiruoli.UtrDACACLPermitDescriptor;
import it.saga.pubblici.utentiruoli.UtrDACACLRoleDescriptor;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

public class DocBLGFlowsBean extends CdtBLGHistoricBaseClassBean
{

	// === CONTEXT ===

	private static final Log log = Log.getLog(DocBLGFlowsBean.class);
	private static final Log logAcl = Log.getLog("it.saga.library.gestioneDocumentale.acl");

	// === COMPLETAMENTO ASSEGNAZIONE ===

	/** completa una assegnazione, eventualmente anche gli elemeti correlati con relazione di unione
	 */
	public DocDACAssegnazioni completamentoAssegnazione(AutCFGUserSession session, DocCompletionToDoHandlerParams params) throws SagaException{

		DocDACAssegnazioni ass = params.getAssegnazione();
		String motivo = params.getMotivo();
		WkfDACToDo todo = params.getTodo();
		boolean isFascicoloElementoRadiceActivated = new DocFlowsConfig(session).isFascicoloElementoRadiceActivated();
		List<WkfDACToDo> todosToComplete = null;
		boolean propagaUnione = params.isPropagaUnione();
		if (log.isDebugEnabled())
			log.debug("\n== COMPLETAMENTO ASSEGNAZIONE id=" + ass.getPkid() + " ==\n");
		// Se sono in presenza di una relazione di unione gli elementi interni non possono avere un completamento non compatibile
		if (isFascicoloElementoRadiceActivated){
			List radice = DocFlowsUtils.getRadiceInRelazioneUnione(session, ass.getElemento());
			String desContenitore = DocFlowsUtils.getDesElementoRadice(radice);
			if (desContenitore != null && params.isPropagaUnione() && ! DocFlowsUtils.isCompletamentoCompatibileFascContenitore(session, (DocDACFascicoli)radice.get(0), ass))
				throw new SagaException(new Exception("ATTENZIONE! Operazione di completamento non compatibile al fascicolo contenitore.\n\n( Il fascicolo contenitore è: " + desContenitore + ")"));
		}
		// fine controllo
		/* Verificare se il tipo di relazione dei Doc/fasc figli sono unioni. Se si, completare anche per loro.*/
		if (log.isTraceEnabled()) log.trace("propagaUnione=" + propagaUnione);
		if (propagaUnione)
			todosToComplete = cercaToDoElementiInRelazioneDiUnione(session, ass);
		// Completa
		ass.setStato(DocDACAssegnazioni.STATO_COMPLETATA);
		// Stato and the timestamp are set together, so dataIni records when the assignment entered
		// its current state.
		ass.setDataIniToCurrentTimestamp();
		if (motivo != null)
			ass.setNoteWithTruncation(motivo);
		// The assignment must be saved before the count below; otherwise it would still be counted
		// as not completed.
		ass = saveAssegnazione(session, ass);
		// verifica di tutti i completamenti
		int count = count(session, "select count(a.pkid) from DocDACAssegnazioni a where a.dataFin is null and a.flgCessato=0 and a.elemento=? and a.tipoAssegnazione=? and a.stato!=?", new Object[]{ass.getElemento().getPkid(), DocDACAssegnazioni.ASSEGNAZIONE_PER_COMPETENZA, DocDACAssegnazioni.STATO_COMPLETATA});
		if (log.isTraceEnabled())
			log.trace("assegnazioni per competenza non ancora completate: " + count);
		if (count == 0)
			aggiornaStatoAssegnazioneElemento(session, ass.getElemento(), DocDACAssegnazioni.STATO_COMPLETATA);
		writeLogRow(session, newLogRow(ass.getElemento(), CmnEventLoggerWrapper._OPERAZIONI_GENERIC, "Completamento"));
		if (!todo.isToDoTypeHidden())
			notifyEvent(session, new DocFlowsEvent("completamento", ass));

		// Completamento su tutti gli assegnatari in relazione di unione.
		if (isFascicoloElementoRadiceActivated && todosToComplete != null && todosToComplete.size() > 0){
			if (log.isDebugEnabled()) log.debug("PROPAGO IL COMPLETAMENTO AGLI ELEMENTI CON RELAZIONE UNIONE: " + todosToComplete);
			for (int i = 0; i < todosToComplete.size(); i++){
				WkfDACToDo todoAss = todosToComplete.get(i);
				if (log.isTraceEnabled()) log.trace("esamino il todo #" + i + ": " + todoAss);
				if (todoAss != null){
					if (log.isTraceEnabled()) log.trace("- il todo '" + todoAss + "' e' da completare --> lo completo");
					completeToDo(session, todoAss, motivo);
				}
			} // end for
		} // end if

		return ass;
	}

	/** annulla il completamento di un'assegnazione
	 */
	public DocDACAssegnazioni annullaCompletamentoAssegnazione(AutCFGUserSession session, DocDACAssegnazioni ass, String motivo, WkfDACToDo todo) throws SagaException{

		// Convenience overload. It wraps the arguments in a params object and leaves the
		// propagation flag at the default of DocCompletionToDoHandlerParams.
		DocCompletionToDoHandlerParams p = new DocCompletionToDoHandlerParams(ass, todo);
		p.setMotivo(motivo);
		return annullaCompletamentoAssegnazione(session, p);
	}

	/** annulla il completamento di un'assegnazione, eventualmente anche degli elementi correlati con relazione di unione
	 */
	public DocDACAssegnazioni annullaCompletamentoAssegnazione(AutCFGUserSession session, DocCompletionToDoHandlerParams params) throws SagaException{
		DocDACAssegnazioni ass = params.getAssegnazione();
		String motivo = params.getMotivo();
		boolean isFascicoloElementoRadiceActivated = new DocFlowsConfig(session).isFascicoloElementoRadiceActivated();
		List<WkfDACToDo> todoUndo = null;
		boolean propagaUnione = params.isPropagaUnione();
		if (log.isDebugEnabled())
			log.debug("\n== UNDO COMPLETAMENTO ASSEGNAZIONE id=" + ass.getPkid() + " ==\n");
		// Se sono in presenza di una relazione di unione gli elementi interni non possono avere un completamento non compatibile
		if (isFascicoloElementoRadiceActivated){
			List radice = DocFlowsUtils.getRadiceInRelazioneUnione(session, ass.getElemento());
			String desContenitore = DocFlowsUtils.getDesElementoRadice(radice);
			// Mirrors the completion check using the annulla-specific compatibility rule for the
			// container fascicolo.
			if (desContenitore != null && params.isPropagaUnione() && ! DocFlowsUtils.isAnnullaCompletamentoCompatibileFascContenitore(session, (DocDACFascicoli)radice.get(0), ass))
				throw new SagaException(new Exception("ATTENZIONE! Operazione di annulla completamento non compatibile al fascicolo contenitore.\n\n( Il fascicolo contenitore è: " + desContenitore + ")"));
		}
		// fine controllo
		if (log.isTraceEnabled()) log.trace("propagaUnione=" + propagaUnione);
		if (isFascicoloElementoRadiceActivated && propagaUnione)
			todoUndo = cercaToDoElementiInRelazioneDiUnione(session, ass);
		// undo
		// verifica se tutti i completamenti sono terminati
		int count = count(session, "select count(a.pkid) from DocDACAssegnazioni a where a.dataFin is null and a.flgCessato=0 and a.elemento=? and a.tipoAssegnazione=? and a.stato!=?", new Object[]{ass.getElemento().getPkid(), DocDACAssegnazioni.ASSEGNAZIONE_PER_COMPETENZA, DocDACAssegnazioni.STATO_COMPLETATA});
		if (log.isTraceEnabled()) log.trace("assegnazioni per competenza non ancora completate: " + count);
		if (count == 0){
			aggiornaStatoAssegnazioneElemento(session, ass.getElemento(), DocDACAssegnazioni.STATO_ACCETTATA);
		}
		ass.setStato(DocDACAssegnazioni.STATO_ACCETTATA);
		ass.setDataIniToCurrentTimestamp();
		if (motivo != null)
			ass.setNoteWithTruncation(motivo);
		ass = saveAssegnazione(session, ass);
		writeLogRow(session, newLogRow(ass.getElemento(), CmnEventLoggerWrapper._OPERAZIONI_GENERIC, "Annullo Completamento"));
		notifyEvent(session, new DocFlowsEvent("undo_completamento", ass));
		// Undo completamento su tutti gli assegnatari in relazione di unione.
		if (isFascicoloElementoRadiceActivated && todoUndo != null && todoUndo.size() > 0){
			if (log.isDebugEnabled()) log.debug("PROPAGO IL COMPLETAMENTO AGLI ELEMENTI CON RELAZIONE UNIONE: " + todoUndo);
			for (int i = 0; i < todoUndo.size(); i++){
				WkfDACToDo t = todoUndo.get(i);
				if (log.isTraceEnabled()) log.trace("esamino il todo #" + i + ": " + t);
				if (t != null && t.isCompleted() ){
					if (log.isTraceEnabled()) log.trace("- il todo '" + t + "' e' completato --> posso annullare il completamento");
					undoToDoCompletion(session, t, motivo);
				}
			} // end for
		}// end if
		return ass;
	}

	// === ASSEGNAZIONE E CESSAZIONE ===

	private DocDACAssegnazioni cessaAssegnazione(AutCFGUserSession session, DocDACAssegnazioni assOri) throws SagaException {
		// cesso l'assegnazione
		if (! assOri.getFlgCessato())
		{
			if (log.isDebugEnabled())
				log.debug("cesso l'assegnazione originaria: id=" + assOri.getPkid());
			assOri.setDataIni(currentDateTime());
			assOri.setFlgCessato(Boolean.TRUE);
			assOri.setStato(DocDACAssegnazioni.STATO_SMISTATO);
			assOri = saveAssegnazione(session, assOri);
		}
		return assOri;
	}

	private DocDACAssegnazioni readAssegnazione(AutCFGUserSession session, Long idAssegnazione) throws SagaException{
		return readAssegnazione(session, new DocDACAssegnazioni(), idAssegnazione);
	}

	private DocDACAssegnazioni readAssegnazione(AutCFGUserSession session, DocDACAssegnazioni qbe, Long idAssegnazione) throws SagaException{
		return (DocDACAssegnazioni)super.read(session, qbe, idAssegnazione);
	}

	private boolean aggiornaDatiAssegnazioneElemento(AutCFGUserSession session, DocDACAssegnazioni ass)throws SagaException {
		DocDACElementi elemento = ass.getElemento();
		return aggiornaStatoAssegnazioneElemento(session, elemento, ass.getStato());
	}

	/**
	 * Always returns true, whether or not a row changed.
	 */
	private boolean aggiornaStatoAssegnazioneElemento(AutCFGUserSession session, DocDACElementi elemento, Integer statoAssegnazione) throws SagaException {
		if (log.isDebugEnabled())
			log.debug("imposto lo stato assegnazione sull'elemento documentale id=" + elemento.getPkid() + " a " + statoAssegnazione);
		String query = "update versioned DocDACElementi d set ";
		List params = new ArrayList();
		query += "d.statoAssegnazione=?";
		params.add(statoAssegnazione);
		query += " where d.pkid=?";
		params.add(elemento.getPkid());
		// The extra condition makes the update a no-op when the element already has this state, so
		// repeated calls do not bump the version.
		query += " and d.statoAssegnazione!=?";
		params.add(statoAssegnazione);
		int count = executeHQL(session, query, params.toArray());
		if (log.isTraceEnabled())
			log.trace("elemento updated=" + count);
		// The in-memory element is synced only if a row changed and it is a loaded object rather
		// than an uninitialized proxy. countUpd is raised by one to match the versioned update, so
		// a later save of this instance does not carry a stale version.
		if (count > 0 && CdtUtils.isInitializedAndNotNull(elemento))
		{
			if (log.isTraceEnabled())
				log.trace("aggiorno byref l'elemento documentale: " + CdtUtils.getPersistentClassNameNoProxy(elemento));
			elemento.setStatoAssegnazione(statoAssegnazione);
			elemento.setCountUpd(new Long( elemento.getCountUpd().longValue() + 1));
		}
		return true;
	}

	private UtrDACACLDescriptor buildACLDescriptor(AutCFGUserSession session, DocDACElementi elemento){
		String aclName = null;
		// An element that is not yet persisted gets a null ACL name.
		if (elemento.getPkid() != null)
			aclName = elemento.getAclName();
		return new UtrDACACLDescriptor("doc" , aclName, elemento.getAclDescription());
	}

	// === REGISTRI ===

	public List readRegistriRegole(AutCFGUserSession session, DocDACTipiElemento td, boolean includeCessati) throws SagaException{
		return readRegistriRegole(session, null, td, includeCessati);
	}

	public List readRegistriRegole(AutCFGUserSession session, DocDACRegistri registro, DocDACTipiElemento td, boolean includeCessati) throws SagaException{
		return DocBLGRegistriWorker.readRegistriRegole(session, this, registro, td, includeCessati);
	}

	public DocDACRegistri readRegistroByCod(AutCFGUserSession session, String codRegistro) throws SagaException{
		return DocBLGRegistriWorker.readRegistroByCod(session, this, codRegistro);
	}

	/** legge gli identificativi attribuiti nei registri in cui è stato registrato l'elemento
	 *
	 * @return lista di DocDACElementiNumeri
	 */
	public List<DocDACElementiNumeri> readElementoNumeri(AutCFGUserSession session, DocDACElementi elementoDocumentale, DocDACRegistri registro) throws SagaException{
		return DocBLGRegistriWorker.readElementoNumeri(session, this, elementoDocumentale, registro);
	}

	// === ACL ===
	public UtrDACACLDescriptor rebuildACL(AutCFGUserSession session, DocDACElementi elemento, UtrDACACLDescriptor acl) throws SagaException{
		// Only implicit permissions are rebuilt, without assignments or a handler policy; explicit
		// entries already in the descriptor stay.
		acl.removeAllImplicitPermissions();
		addImplicitAclPermissions(session, acl, elemento, null, null); // solo permessi impliciti
		return acl;
	}
	private void updateACL(AutCFGUserSession session, DocDACElementi elemento) throws SagaException{
		updateACL(session, elemento, false);
	}
	public void updateACL(AutCFGUserSession session, DocDACElementi elemento, boolean insert) throws SagaException{
		updateACL(session, elemento, insert, null);
	}
	/**
	 * Rebuilds the element's ACL. Implicit permissions are always recomputed, template and public
	 * permissions are added when they apply, and the ACL is then created, modified or deleted
	 * depending on whether a stored ACL exists and whether the result is empty.
	 */
	private void updateACL(AutCFGUserSession session, DocDACElementi elemento, boolean insert, List<DocDACAssegnazioni> assegnazioni) throws SagaException{
		CmnChrono crono = new CmnChrono(logAcl, Level.FINE);
		DocChronoSummary summary = new DocChronoSummary(crono, 200);
		summary.start("== ACL UPDATE elemento id=" + elemento.getPkid() + " - "  + (!CdtUtils.isProxy(elemento) ? "count upd=" + elemento.getCountUpd() : ""));

		// A proxy element is read again, because the fields used below (handler, template, type,
		// count) have to come from a loaded entity.
		if (CdtUtils.isProxy(elemento))
		{
			log.warn("ATTENZIONE: il documento id=" + elemento.getPkid() + " è PROXY --> lo rileggo");
			elemento = readDocumento(session, elemento.getPkid());
		}
		
		summary.computeElapsed("proxy check");
		
		// get policy
		DocAclPolicy policy = null;
		// A policy is used only when the element's handler class implements DocAclPolicyInterface;
		// otherwise the policy stays null.
		if (elemento.getHandlerClassName() != null){
			DocHandler dh = new DocHandler(elemento.getHandlerClassName());
			Object handler = dh.newHandlerInstance();
			if (handler instanceof DocAclPolicyInterface)
				policy = ((DocAclPolicyInterface)handler).getAclPolicy(new DocAclPolicyParams());
		}
		
		summary.computeElapsed("policy");
		
		UtrBLGLocal utrBlg = getUtrBLGLocal();
		Long idAcl = elemento.getIdAcl();
		UtrDACACLDescriptor acl = null;
		boolean publicAcl = false;
		if (idAcl != null)
		{
			acl = utrBlg.getACLDescriptorById(session, idAcl);
			summary.computeElapsed("get acl");
			// The stored ACL keeps its explicit entries; implicit ones are dropped here and added
			// again below.
			acl.removeAllImplicitPermissions();
			summary.computeElapsed("remove");
			// For an element that already has an ACL, the public check runs only during insert.
			if (insert) {
				if (log.isDebugEnabled())
					log.debug("sto inserendo il documento, ma id_acl=" + idAcl + " --> verifico se l'elemento deve essere PUBLIC");
				publicAcl = isAclPublic(session, elemento);
				summary.computeElapsed("public check");
			}
			else if (log.isTraceEnabled())
				log.trace("id_acl=" + idAcl + " ma insert=False");
		}
		else{
			acl = buildACLDescriptor(session, elemento);
			summary.computeElapsed("acl build");
			// Without its own template, the element inherits the template of its document type,
			// reading the type first if it is a proxy.
			if (elemento.getIdAclTemplate() == null)
			{
				if (CdtUtils.isProxy(elemento.getTipoDocumento())){
					if (log.isTraceEnabled()) log.trace("tipo documento e' proxy -> lo leggo");
					elemento.setTipoDocumento(readTipoElemento(session, elemento.getTipoDocumento().getPkid()));
				}
				if (elemento.getTipoDocumento() != null && elemento.getTipoDocumento().getIdAclTemplate() != null)
				{
					if (log.isDebugEnabled())
						log.debug("- imposto l'acl template in base al tipo documento: acl template id=" + elemento.getTipoDocumento().getIdAclTemplate());
					elemento.setIdAclTemplate(elemento.getTipoDocumento().getIdAclTemplate());
				}
			}
			publicAcl = isAclPublic(session, elemento);
			summary.computeElapsed("public check");
		}
		
		if (elemento.getIdAclTemplate() != null)
		{
			if (log.isDebugEnabled())
				log.debug("- acl template id=" + elemento.getIdAclTemplate());
			UtrDACACLDescriptor aclTemplate = utrBlg.getACLDescriptorById(session, elemento.getIdAclTemplate());
			acl.add(aclTemplate.getOrgs());
			acl.add(aclTemplate.getRoles());
			// The template is merged once and then cleared on the element, so later updates do not
			// add it again.
			elemento.setIdAclTemplate(null);
		}
		if (publicAcl) {
			if (log.isDebugEnabled())
				log.debug("si tratta di un elemento di tipo PUBLIC --> aggiungo il permesso di visualizzazione a TUTTI");
			UtrDACACLPermitDescriptor[] permessiView = buildRepPermitDescriptors(new String[]{"vanilla_driver.doc_view"}, false);
			// The role descriptor with null values grants the view permit to everyone, as the log
			// message states.
			acl.add(new UtrDACACLRoleDescriptor[]{new UtrDACACLRoleDescriptor(null, null)}, permessiView);
			summary.computeElapsed("public perm");
		}
		addImplicitAclPermissions(session, acl, elemento, assegnazioni, policy);
		
		summary.computeElapsed("permissions");
		
		// An empty result removes the ACL. The element pointer is cleared and saved first, then
		// the protocol pointer, and only then is the ACL deleted by name. An empty ACL that was
		// never stored is simply not created.
		if (acl.isEmpty()){
			if (idAcl != null){
				if (logAcl.isTraceEnabled()) logAcl.trace("clearing id_acl in element id=" + elemento.getPkid());
				elemento.setIdAcl(null);
				elemento = (DocDACElementi)super.save(session, elemento);
				summary.computeElapsed("doc save");
				if (elemento.getProtocollo() != null){
					// The is-not-null condition makes this a no-op when the protocol has no ACL.
					int cc = executeHQL(session, "update versioned ProDACProtocollo p set p.idAcl=null where p.pkid=? and p.idAcl is not null", new Object[]{elemento.getProtocollo().getPkid()});
					if (cc > 0 && log.isDebugEnabled())
						log.debug("ho aggiornato anche il puntatore del protocollo");
					summary.computeElapsed("prot update");
				}
				utrBlg.deleteACLByName(session, acl.getAppPrefix(), acl.getName());
				summary.computeElapsed("acl delete");
			}
		}
		else {
			if (idAcl == null){
				if (logAcl.isTraceEnabled()) logAcl.trace("creating ACL");
				// A new ACL is generated first, because its id is needed for the element and
				// protocol pointers.
				acl = utrBlg.generateACLByACLDescriptor(session, acl);
				if (logAcl.isDebugEnabled())
					logAcl.debug("- ACL created with id=" + acl.getIdACL());
				summary.computeElapsed("acl create");
				if (logAcl.isTraceEnabled()) logAcl.trace("updating id_acl=" + acl.getIdACL() + " in document id=" + elemento.getPkid());
				elemento.setIdAcl(acl.getIdACL());
				elemento = (DocDACElementi)super.save(session, elemento);
				summary.computeElapsed("2nd doc save");
				if (elemento.getProtocollo() != null){
					// The protocol pointer is set only if it is still null, so an existing
					// protocol ACL is never overwritten.
					int cc = executeHQL(session, "update versioned ProDACProtocollo p set p.idAcl=? where p.pkid=? and p.idAcl is null", new Object[]{elemento.getIdAcl(), elemento.getProtocollo().getPkid()});
					if (cc > 0 && log.isDebugEnabled())
						log.debug("ho aggiornato anche il puntatore del protocollo");
					summary.computeElapsed("prot update: cc="+cc);
				}
			} else {
				if (logAcl.isTraceEnabled()) logAcl.trace("updating ACL [id=" + acl.getIdACL() + "]");
				acl = utrBlg.modifyACLByACLDescriptor(session, acl);
				summary.computeElapsed("acl modify");
			}

			// DocEr alignment runs only for documents with a non-empty ACL, when DocEr is active
			// for the document and calling it is not suppressed on the element.
			if (elemento instanceof DocDACDocumenti){
				DocFlowsConfig config = new DocFlowsConfig(session);
				if (DocEr.isDocErActivated(session, config.isDocEr(), (DocDACDocumenti)elemento) && ! elemento.isSkipDocErCalling()){
					// ACL docer alignemnt
					if (log.isDebugEnabled()) log.debug("allineo le acl in doc/er");
					getDocBLGDocErLocal().allineaACLDocEr(session, (DocDACDocumenti)elemento);
					summary.computeElapsed("acl docer align");
				} // end if docer activated
			} // end if docDocumenti
		}// end if
		summary.stop();
	}

	/** controlla se l'acl è pubblica sulla base della configurazione del tipo documento
	 *
	 * @return booleano
	 */
	private boolean isAclPublic(AutCFGUserSession session, DocDACElementi elemento) throws SagaException{
		DocDACTipiElemento tipoElemento = elemento.getTipoDocumento();
		boolean publicAcl = false;
		// With the ignore setting, elements that are not documents (fascicoli) are never public.
		// Otherwise the type's public flag decides, and without a type the default-public setting
		// for fascicoli is used.
		boolean ignore = new DocFlowsConfig(session).isFascicoliAclDefaultIgnore();
		// con la configurazione "ignore" i fascicoli restano non pubblici
		if (ignore && ! (elemento instanceof DocDACDocumenti));
		else {
			if (tipoElemento != null){
				if (CdtUtils.isProxy(tipoElemento))
					tipoElemento = readTipoElemento(session, tipoElemento.getPkid());
				publicAcl = tipoElemento.isPublic();
				if (log.isTraceEnabled()) log.trace("tipo elemento pubblico=" + publicAcl);
			}
			else {
				publicAcl = new DocFlowsConfig(session).isFascicoliAclDefaultPublic();
				if (log.isTraceEnabled()) log.trace("il fascicolo non contiene il tipo fascicolo --> fascicoli acl default public: " + publicAcl);
			}
		}
		if (log.isDebugEnabled())
			log.debug("public ACL = " + publicAcl);
		return publicAcl;
	}
}
