package it.saga.library.gestioneDocumentale;

import it.saga.library.activation.AtnUtils;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnAppDescriptor;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.dao.CmnDAOServer;
import it.saga.library.common.impl.CmnBLGCommonBean;
import it.saga.library.commonDataTypes.CdtBLGHistoricBaseClassBean;
import it.saga.library.commonDataTypes.CdtDACQuery;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACElementi;
import it.saga.library.gestioneDocumentale.flows.DocDACElementiListe;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocDACRelazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACTemplate;
import it.saga.library.gestioneDocumentale.flows.DocDACTemplateAssegnazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACTemplateFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiDocumento;
import it.saga.library.gestioneDocumentale.flows.DocFlowsUtils;
import it.saga.library.gestioneDocumentale.handler.DocFlowsEmailIncomingInterceptor;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.messages.email.MsgDACEmailMessages;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.drivers.vanilla.RepBLGVanillaRepository;
import it.saga.library.repository.drivers.vanilla.RepDACVanillaClass;
import it.saga.library.repository.drivers.vanilla.RepDACVanillaClassAttr;
import it.saga.library.repository.drivers.vanilla.RepVanillaUtils;
import it.saga.pubblici.protocollo.ProDACDestinatari;
import it.saga.pubblici.protocollo.ProDAO;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DocBLGFlowsBean extends CdtBLGHistoricBaseClassBean {
	
    private static final Log log = Log.getLog(DocBLGFlowsBean.class);


	
    /**
     * Costruisce un documento a partire da un template.
     * @param session
     * @param template
     * @param documento
     * @return DocDACDocumenti
     * @throws SagaException
     */
	public DocDACDocumenti buildDocumentFromTemplate(AutCFGUserSession session, DocDACTemplate template, DocDACDocumenti documento)
	throws SagaException {
		if(template == null)
			return null;
		
		// The template is read again only when a session is there and some part it needs is a lazy
		// proxy or a null collection; without a session the template is used as passed, proxies
		// included.
		if(session != null && 
				(CdtUtils.isProxy(template) || CdtUtils.isProxy(template.getTipoDocumento()) || 
						CdtUtils.isProxy(template.getTitolario()) || CdtUtils.isProxy(template.getFascicolo()) ||
						template.getDestinatari() == null || template.getTemplateAssegnazioni() == null ||
						template.getTemplateRelazioni() == null) ){
			if(log.isTraceEnabled())
				log.trace("rileggo il template id=" + template.getPkid());
			
			DocDACTemplate qbe = new DocDACTemplate();
			qbe.selToBuildDocument();
			// The template read again replaces the parameter, so every later step works on the
			// fully loaded copy, not on the caller's object.
			template = readTemplate(session, qbe, template.getPkid());
		}
		
		if(documento == null){
			documento = new DocDACDocumenti();
			documento.setCreated();
		}
		
		//se il template ha definiti dei valori questi devono sostituire quelli del documento stesso
		//se il template non ha definiti particolari valori il documento mantiene quelli che ha
		
		if(template.getOggetto() != null)
			documento.setOggetto(template.getOggetto());
		if(template.getOrigine() != null)
			documento.setOrigine(template.getOrigine());
		if(template.getTipoDocumento() != null)
			documento.setTipoDocumento(template.getTipoDocumento());
		// The handler class is taken from the document type only when the document has none, so a
		// handler already set on the document is kept even when the template brings a new type.
		if(documento.getHandlerClassName() == null && CdtUtils.isInitializedAndNotNull(documento.getTipoDocumento()))
			documento.setHandlerClassName(documento.getTipoDocumento().getHandlerClassName());
		if(template.getTitolario() != null)
			documento.setTitolario(new ProDAO(new CmnDAOServer(getSessionContext(), session)).caricaClassificaCorrente(template.getTitolario()));
		
		if(template.getFascicolo() != null)
			documento.setFascicolo(template.getFascicolo());
		
		if(template.getIdAclTemplate() != null){
			documento.setIdAclTemplate(template.getIdAclTemplate());
			if(log.isDebugEnabled())
				log.debug("imposto l'id acl template [" + documento.getIdAclTemplate() + "] sul documento");
		}
		
		//creo le eventuali relazioni a partire dal template
		List<DocDACRelazioni> relazioni = template.buildRelazioniFromTemplate();
		if(relazioni != null && relazioni.size() > 0){
			documento.setRelazioni(relazioni);
		}
		
		List<ProDACDestinatari> destinatari = template.getDestinatari();
		if(destinatari != null && !destinatari.isEmpty()){
			for(int i=0; i < destinatari.size(); i++){
				// Each recipient is cloned and stripped of its id and of its links to protocol,
				// element and template, so the document gets new rows and the template's own
				// recipients stay untouched.
				ProDACDestinatari d = (ProDACDestinatari)CmnUtils.cloneObj(destinatari.get(i));
				d.setPkid(null);
				d.setIdProtocollo(null);
				d.setElementoDocumentale(null);
				d.setTemplate(null);
				d.prepareForNewInsert();
				documento.addDestinatario(d);
			}
		}
		
		List<DocDACTemplateAssegnazioni> assegnazioni = template.getTemplateAssegnazioni();
		
		buildAssegnazioniFromTemplate(assegnazioni, documento);

		return documento;
	}
	
	/**
	 * Shared by documents and folders: it fills assignments and the internal sender of any element
	 * from the template rows; a null or empty list leaves the element unchanged.
	 */
	private void buildAssegnazioniFromTemplate(List<DocDACTemplateAssegnazioni> assegnazioni, DocDACElementi elemento){
		if (assegnazioni != null && !assegnazioni.isEmpty()) {
		List competenzaList = new ArrayList();
		List conoscenzaList = new ArrayList();
		
		for (int i = 0; i < assegnazioni.size(); i++) {
			DocDACTemplateAssegnazioni ta = assegnazioni.get(i);
			if(DocDACAssegnazioni.ASSEGNAZIONE_PER_COMPETENZA.equals(ta.getTipoAssegnazione())){
				// Office and user together give one combined assignment; if only one of the two is
				// set, that one goes in the list as it is; rows with neither are skipped.
				if(ta.getUfficio() != null && ta.getUtente() != null)
					competenzaList.add(DocDACAssegnazioni.createAssegnazioneCompetenza(null, ta.getUfficio(), ta.getUtente()));
				else if(ta.getUfficio() != null)
					competenzaList.add(ta.getUfficio());
				else if(ta.getUtente() != null)
					competenzaList.add(ta.getUtente());
			}else if(DocDACAssegnazioni.ASSEGNAZIONE_PER_CONOSCENZA.equals(ta.getTipoAssegnazione())){
				if(ta.getUfficio() != null && ta.getUtente() != null)
					conoscenzaList.add(DocDACAssegnazioni.createAssegnazioneConoscenza(null, ta.getUfficio(), ta.getUtente()));
				else if(ta.getUfficio() != null)
					conoscenzaList.add(ta.getUfficio());
				else if(ta.getUtente() != null)
					conoscenzaList.add(ta.getUtente());
			}else if (DocDACTemplate.ASSEGNAZIONE_MITTENTE_INTERNO.equals(ta.getTipoAssegnazione())) {
				// For the internal sender the user is set after the office, so when both are
				// present the user wins.
				if (ta.getUfficio() != null)
					elemento.setMittente (ta.getUfficio());
				if (ta.getUtente() != null)
					elemento.setMittente (ta.getUtente());
				if (log.isTraceEnabled())
					log.trace("ho impostato il mittente a " + elemento.getMittente());
			}
		}
		
		// Competence and knowledge lists are turned into document assignments only after the loop,
		// so every template row is sorted first; the same result is appended to both the
		// assignments and the assignees of the element.
		List<DocDACAssegnazioni> assCompentenzaConoscenza = DocFlowsUtils.toAssegnazioniDocumentali(competenzaList, conoscenzaList);
		if(assCompentenzaConoscenza != null && !assCompentenzaConoscenza.isEmpty()){
			// Assignments already on the element are kept and the new ones are added after them,
			// so calling this twice on the same element adds the template assignments twice.
			List<DocDACAssegnazioni> assegnazioniDoc = elemento.getAssegnazioni() != null ? elemento.getAssegnazioni() : new ArrayList<DocDACAssegnazioni>();
			assegnazioniDoc.addAll(assCompentenzaConoscenza);
			elemento.setAssegnazioni(assegnazioniDoc);
			
			List assegnatariDoc = elemento.getAssegnatari() != null ? elemento.getAssegnatari() : new ArrayList();
			assegnatariDoc.addAll(assCompentenzaConoscenza);
			elemento.setAssegnatari(assegnatariDoc);
		}
		}
	}
	
    /**
     * Costruisce un fascicolo per un dato template.
     * @param session
     * @param template
     * @param fascicolo
     * @return DocDACFascicoli
     * @throws SagaException
     */
	public DocDACFascicoli buildFascicoloFromTemplate(AutCFGUserSession session, DocDACTemplateFascicoli template, DocDACFascicoli fascicolo)
	throws SagaException {
		if(template == null)
			return null;
		
		// Same rule as for documents: a session is needed to read the folder template again, and
		// only when a part is a proxy or the assignments are null.
		if(session != null && (CdtUtils.isProxy(template) || CdtUtils.isProxy(template.getTipoFascicolo()) ||
				CdtUtils.isProxy(template.getTitolario()) || template.getTemplateAssegnazioni() == null) ) {
			if(log.isTraceEnabled())
				log.trace("rileggo il template id=" + template.getPkid());
			
			DocDACTemplateFascicoli qbe = new DocDACTemplateFascicoli();
			qbe.selTipoFascicolo();
			qbe.selTitolario();
			qbe.selTemplateAssegnazioni();
			template = readTemplateFascicoli(session, qbe, template.getPkid());
		}
		
		//se il template ha definiti dei valori questi devono sostituire quelli del fascicolo stesso
		//se il template non ha definiti particolari valori il fascicolo mantiene quelli che ha
		
		if(fascicolo == null){
			fascicolo = new DocDACFascicoli();
			fascicolo.setCreated();
		}
		
		if(template.getOggetto() != null)
			fascicolo.setOggetto(template.getOggetto());
		if(template.getTipoFascicolo() != null)
			fascicolo.setTipoDocumento(template.getTipoFascicolo());
		if(fascicolo.getHandlerClassName() == null && CdtUtils.isInitializedAndNotNull(fascicolo.getTipoDocumento()))
			fascicolo.setHandlerClassName(fascicolo.getTipoDocumento().getHandlerClassName());
		
		if(template.getTitolario() != null)
			fascicolo.setTitolario(new ProDAO(new CmnDAOServer(getSessionContext(), session)).caricaClassificaCorrente(template.getTitolario()));
		
		// Each flag is copied only when the template sets it, so a null flag in the template keeps
		// the folder's current value.
		if(template.getFlgArchivistico() != null)
			fascicolo.setFlgArchivistico(template.getFlgArchivistico());
		if(template.getFlgAnnuale() != null)
			fascicolo.setFlgAnnuale(template.getFlgAnnuale());
		if(template.getFlgEterogeneo() != null)
			fascicolo.setFlgEterogeneo(template.getFlgEterogeneo());
		if(template.getFlgEscludiCtlNum() != null)
			fascicolo.setFlgEscludiCtlNum(template.getFlgEscludiCtlNum());
		
		if(template.getUfficioCarico() != null)
			fascicolo.setUfficioCarico(template.getUfficioCarico());
		if(template.getUtenteCarico() != null)
			fascicolo.setUtenteCarico(template.getUtenteCarico());
		
		if(template.getIdAclTemplate() != null){
			fascicolo.setIdAclTemplate(template.getIdAclTemplate());
			if(log.isDebugEnabled())
				log.debug("imposto l'id acl template [" + fascicolo.getIdAclTemplate() + "] sul fascicolo");
		}
		
		List<DocDACTemplateAssegnazioni> assegnazioni = template.getTemplateAssegnazioni();		
		buildAssegnazioniFromTemplate(assegnazioni, fascicolo);
		
		return fascicolo;
	}
	
    /**
     * Costruisce un documento per un dato template.
     * @param session
     * @param appPrefix
     * @param nome
     * @return DocDACDocumenti
     * @throws SagaException
     */
	public DocDACDocumenti buildDocumentFromTemplate(AutCFGUserSession session, String appPrefix, String nome)
	throws SagaException {
		DocDACTemplate template = readTemplateByName(session, appPrefix, nome);
		// If no template has that name, the null returned by the read makes the build return null
		// too.
		DocDACDocumenti doc = buildDocumentFromTemplate(session, template);
		return doc;
	}
	
    /**
     * Costruisce un fascicolo per un dato template.
     * @param session
     * @param appPrefix
     * @param nome
     * @return DocDACFascicoli
     * @throws SagaException
     */
	public DocDACFascicoli buildFascicoloFromTemplate(AutCFGUserSession session, String appPrefix, String nome)
	throws SagaException {
		DocDACTemplateFascicoli template = readTemplateFascicoliByName(session, appPrefix, nome);
		return buildFascicoloFromTemplate(session, template);
	}
	
	
	public void addAttributesToMetadataClass(AutCFGUserSession session, String className,
			RepDACVanillaClassAttr[] attributes) throws SagaException {
		if(log.isInfoEnabled())
			log.info("ricerca classe di metadati '" + className + "'");
		
		RepBLGVanillaRepository blg = RepVanillaUtils.getBLG();
		
		try{
			List result = blg.readCollection(session, new CdtDACQuery().select("c").from("RepDACVanillaClass c").where("c.name = ?").withParams(new Object[]{className}), null).getList();
			// A missing metadata class stops the whole update with an exception before any
			// attribute is touched.
			if(result.size() == 0)
				throw new SagaException(new Exception("Nel database manca la classe di documento " + className + "!!!"));
			
			RepDACVanillaClass rootClass = (RepDACVanillaClass)result.get(0);
			
			// Every attribute is tied to the class found, marked as new and validated before
			// anything is saved, so one invalid attribute stops the whole batch.
			for(int i = 0; i < attributes.length; i++){
				attributes[i].setIdClass(rootClass.getPkid());
				attributes[i].setCreated();
				attributes[i].validate();
			}
			
			blg.updateCollection(session, CmnUtils.asList(attributes));
			
			if(log.isInfoEnabled())
				log.info("Classe metadati + '" + className + "' aggiornata!");
		}catch(RemoteException re){
			// Both remote and application failures roll back before the exception is thrown again,
			// so none of the attributes stay half written.
			rollback();
			throw new SagaException(re);
		}catch(SagaException t){
			rollback();
			throw t;
		}
	}
	
	public List<DocDACFascicoli> readFascicoliDocumento(AutCFGUserSession session, DocDACDocumenti documento)
	throws SagaException {
		// Only link relations are read, not containment ones; a document that is null or not yet
		// saved gives null, not an empty list.
		if(documento != null && documento.getPkid() != null)
			return readCollection(session, 
					"select r.elementoRelazione from DocDACRelazioni r where r.elemento=? and r.tipo=? order by r.tipo, r.pkid",
					new Object[]{documento.getPkid(), DocDACRelazioni.TIPO_LINK}).getList();
		return null;
	}
	
	
    /**
     * I tipi di iter per un tipo di documento 
     * 
     * @param session
     * @param tipoDocumento
     * @param flgAutoStart
     */
	public List readTipiIter(AutCFGUserSession session, DocDACTipiDocumento tipoDocumento, boolean flgAutoStart)
	throws SagaException {
		// A null document type gives null, not an empty list.
		if (tipoDocumento == null)
			return null;
		
		return readCollection(session, "from DocDACTipiIter ti where ti.flgAutoStart = ? and ti.tipoDocumento=?",
				new Object[]{Boolean.valueOf(flgAutoStart), tipoDocumento.getPkid()}).getList();
	}
	
	

	public boolean isDocumentoInAltriFascicoli(AutCFGUserSession session, DocDACDocumenti documento, DocDACFascicoli[] altriFascicoli)
	throws SagaException  {
		if(documento != null && documento.getPkid() != null){
			// The parameter list must follow the placeholder order of the query: document id
			// first, then one id for each folder in the IN clause, then the relation type last.
			List altriFascicoliList = CmnUtils.asList(altriFascicoli);
			List<Long> docPkidsList = CdtUtils.getPkidsOfDACs(altriFascicoliList);
			List paramList = new ArrayList();
			paramList.add(documento.getPkid());
			paramList.addAll(docPkidsList);
			paramList.add(DocDACRelazioni.TIPO_LINK);
			DocDACFascicoli fasciolo = (DocDACFascicoli) readCollection(session,
					"select r.elementoRelazione from DocDACRelazioni r where r.elemento=? and r.elementoRelazione " + CdtUtils.buildHQLClauseInList(altriFascicoliList) + " and r.tipo=?",
					paramList.toArray()).getFirstDAC();
			// Only whether some row exists matters; the first match is enough for the answer.
			return fasciolo!=null;
		}else
			return false;
	}
	
	/**
	 * @param session
	 * @param params
	 * @return il primo documento restituito da un intercetor che riconosce la mail.
	 * 		Se nessuno riconosce la mail ritorna null
	 * @throws SagaException
	 */
	public DocDACDocumenti emailIncomingInterceptor(AutCFGUserSession session, DocFlowsEmailIncomingInterceptor.Params params)
	throws SagaException {
		DocFlowsEmailIncomingInterceptor.Result result = invokeEmailIncomingInterceptors(session, params);
		
		if (result != null)
			return result.getDocumento();
		else
			return null;
	}
		
	/**
	 * Recupera tutti i plug-in in grado di eseguire la funzionalita' di emailIncomingInterceptor
	 * e ritorna il primo risultato che contiene un documento.
	 */
	public DocFlowsEmailIncomingInterceptor.Result invokeEmailIncomingInterceptors(AutCFGUserSession session,
			DocFlowsEmailIncomingInterceptor.Params params) throws SagaException {
		
		if(log.isTraceEnabled())
			log.trace("== DOCFLOWS EMAIL INCOMING INTERCEPTORS ==");
		
		// Interceptors are the application descriptors that implement the interface; their order
		// decides which one gets to handle the message first.
		CmnAppDescriptor[] appDescriptors = CmnBLGCommonBean.getAppDescriptorsByInterface(session, DocFlowsEmailIncomingInterceptor.class);
		
		if(appDescriptors != null && appDescriptors.length > 0){
			long start = new Date().getTime();
			if(log.isTraceEnabled())
				log.trace("ricerca 'emailIncomingInterceptor' negli applicativi acquistati");
			
			try {

				for(int i = 0; i < appDescriptors.length; i++){
					DocFlowsEmailIncomingInterceptor plugin = (DocFlowsEmailIncomingInterceptor)appDescriptors[i];
					
					if(log.isTraceEnabled())
						log.trace("- emailIncomingInterceptor #" + i + ": " + plugin.getClass().getName());
					
					// The activation key is built from the lowercased application prefix;
					// applications whose function is off are skipped without being called.
					String key = "sicraweb." + appDescriptors[i].getAppPrefix().toLowerCase();
					
					if(!AtnUtils.getFunctionActivationLevel(session, key).isOff()){
						long startApp = new Date().getTime();
						DocFlowsEmailIncomingInterceptor.Result emailResult = plugin.emailIncomingInterceptor(session, params);
						long stopApp = new Date().getTime();
						
						
						if(log.isTraceEnabled())
							log.trace("- emailIncomingInterceptor di " + appDescriptors[i].getDescription() + ": (elapsed time " +  (stopApp - startApp) + " ms)");
						
						// A result with no document counts as not recognised and the search goes
						// on; the first result carrying a document ends it.
						if(emailResult != null && emailResult.getDocumento() != null){
							if(log.isDebugEnabled())
								log.debug("l'emailIncomingInterceptor di " + appDescriptors[i].getDescription() + " ha riconosciuto il messaggio e ritornato un documento");
							return emailResult;
						}
					}else{
						if(log.isTraceEnabled())
							log.trace("l'applicazione '" + key + "' non risulta acquistata --> scarto l'interceptor: " + plugin.getClass().getName());
					}
				}	
			} finally{
				// The total time is logged in the finally block, so it is written also when an
				// interceptor throws or returns early.
				long stop = new Date().getTime();
				if(log.isTraceEnabled())
					log.trace("== termine ricerca: email incoming interceptor (elapsed time " +  (stop - start) + " ms) ==");
			}
		}
		
		return null;
	}

	/**
	 * Metodo che cerca a partire da un documento gli eventuali messaggi email presenti
	 * nel repository dei messaggi
	 * @param session
	 * @param documento
	 * @throws SagaException
	 */
	public List getEmailMessagesByDocumento(AutCFGUserSession session, DocDACDocumenti documento) throws SagaException {		
		// The bracket opened here is closed by one of the two branches below, so the protocol
		// condition stays inside it and the order clause goes after it.
		String query = "select m from MsgDACEmailMessages m where (m.elementoDocumentale=?";
		List pp = new ArrayList();
		pp.add(documento.getPkid());
		// Messages linked by protocol are searched only when the document has one; otherwise only
		// messages tied straight to the document are found.
		if(documento.getProtocollo() != null){
			query += " or m.protocollo=?)";
			pp.add(documento.getProtocollo().getPkid());
		}else {
			query += ")";
		}
		
		query += " order by m.pkid";
		
		return readCollection(session, query, pp.toArray()).getList();
	}
	
	/**
	 * Metodo che cerca  a partire da un documento l'eventuale messaggio email presente
	 * nel repository dei messaggi
	 * @param session
	 * @param documento
	 * @throws SagaException
	 */
	public MsgDACEmailMessages getEmailMessageByDocumento(AutCFGUserSession session, DocDACDocumenti documento) throws SagaException {
		List result = getEmailMessagesByDocumento(session, documento);
		
		// With more than one message, the one with the lowest pkid is returned, because of the
		// order clause of the query.
		if(result != null && result.size() > 0)
			return (MsgDACEmailMessages)result.get(0);
		else
			return null;
	}
	
	/**
	 * Determina se il DAC passato e' in relazione di contenimento o di link all'interno di un fascicolo dato.
	 * 
	 * @param session
	 * @param documento
	 * @param fascicolo
	 * @throws SagaException
	 */
	public boolean isDocumentoInFascicolo(AutCFGUserSession session, DocDACDocumenti documento, DocDACFascicoli fascicolo)
	throws SagaException {
		// Relation types are joined into the query text, while the ids are bound as parameters:
		// the folder id first, then the document.
		String query = "from DocDACRelazioni r where r.elementoRelazione.pkid=? and r.elemento.class=DocDACDocumenti and r.tipo in (" +
			DocDACRelazioni.TIPO_CONTENIMENTO + ", " + DocDACRelazioni.TIPO_LINK + ")" +
			" and r.elemento=?";
		
		// Neither argument is checked for null, so a null document or folder fails here.
		int count = count(session, query, new Object[]{fascicolo.getPkid(), documento.getPkid()});
		
		return count > 0;
	}
	
	/**
	 * Determina se il DAC repository rappresentato dal parametro repDocument passato e' in relazione di contenimento
	 * o di link all'interno di un fascicolo dato.
	 * 
	 * @param session
	 * @param repDocument
	 * @param fascicolo
	 * @throws SagaException
	 */
	public boolean isDocumentoRepositoryInFascicolo(AutCFGUserSession session, RepDACDocument repDocument, DocDACFascicoli fascicolo)
	throws SagaException {
		// The repository document is reached through the linked-details rows whose master id
		// matches the element in the relation.
		String query = "from DocDACRelazioni r, DocDACCollegatiDetails det where r.elementoRelazione.pkid=? and r.elemento.class=DocDACDocumenti and r.tipo in (" +
			DocDACRelazioni.TIPO_CONTENIMENTO + ", " + DocDACRelazioni.TIPO_LINK + ")" + 
			" and r.elemento.masterId = det.docCollegati.pkid" +
			" and det.repDocument.pkid=?";
		
		int count = count(session, query, new Object[]{fascicolo.getPkid(), repDocument.getPkid()});
		
		return count > 0;
	}
	
	/**
	 * Determina se il DAC repository rappresentato dal parametro repDocument passato e' collegato
	 * agli elementi documentali collegati identificati da masterId.
	 * 
	 * @param session
	 * @param repDocument
	 * @param masterId
	 * @throws SagaException
	 */
	public boolean isDocumentoRepositoryInElementiDocumentaliCollegati(AutCFGUserSession session, RepDACDocument repDocument, Long masterId)
	throws SagaException {
		// The same details table is joined twice: the first row finds the elements linked to the
		// master id, the second checks whether the repository document belongs to their masters.
		String query = "from DocDACCollegatiDetails det, DocDACCollegatiDetails dd where det.docCollegati.pkid=? and det.elementoDocumentale.masterId=dd.docCollegati.pkid and dd.repDocument.pkid=?";
		
		int count = count(session, query, new Object[]{masterId, repDocument.getPkid()});
		
		return count > 0;
	}
	
	private DocPersistenceServerSideAgent getServerSideAgent(DocDACElementiListe ssai) {
		DocPersistenceServerSideAgent agent = null;
		// A null agent or one of another type gives null.
		if (ssai.getServerSideAgent() != null &&
			ssai.getServerSideAgent() instanceof DocPersistenceServerSideAgent) {
			agent = (DocPersistenceServerSideAgent)ssai.getServerSideAgent();
		}
		
		return agent;
	}



}
