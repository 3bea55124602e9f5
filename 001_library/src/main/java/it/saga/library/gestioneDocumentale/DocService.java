package it.saga.library.gestioneDocumentale;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.authentication.AutUtils;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.commonDataTypes.CdtDACList;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.documentiCollegati.DocBLGCollegatiDetails;
import it.saga.library.documentiCollegati.DocBLGCollegatiMaster;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.documentiCollegati.DocDACCollegatiMaster;
import it.saga.library.gestioneDocumentale.docer.DocBLGDocEr;
import it.saga.library.gestioneDocumentale.driver.DocBLGDriver;
import it.saga.library.gestioneDocumentale.flows.DocAssegnazioneParams;
import it.saga.library.gestioneDocumentale.flows.DocAssegnazioneResult;
import it.saga.library.gestioneDocumentale.flows.DocAssegnazioneWorkflowParams;
import it.saga.library.gestioneDocumentale.flows.DocAssegnazioneWorkflowResult;
import it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACElementi;
import it.saga.library.gestioneDocumentale.flows.DocDACElementiListe;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocDACTemplate;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiRelazione;
import it.saga.library.gestioneDocumentale.handler.DocFlowsEmailIncomingInterceptor;
import it.saga.library.localization.LocParameter;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.workflow.WkfDACToDo;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.protocollo.ProDACAllegati;
import it.saga.pubblici.protocollo.ProDACTitolario;
import it.saga.pubblici.protocollo.ProInfoConservazione;
import it.saga.pubblici.protocollo.ProService;
import it.saga.pubblici.utentiruoli.UtrService;
import it.saga.pubblici.utentiruoli.misc.UtrReadOrganigrammaByRoleParams;
import it.saga.pubblici.utentiruoli.misc.UtrReadOrganigrammaByRoleResult;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Static facade over the document business logic beans; every RemoteException is rethrown as a
 * SagaException.
 */
public class DocService {
	
	private static final Log log = Log.getLog(DocService.class);
	
	private DocService() 
	{
	}

	/**
	 * On the client the session's own naming context is reused; on the server a fresh
	 * InitialContext is created on each call.
	 */
	private static Context getContext() throws NamingException
	{			
		if (AutCFGClientSession.isClient())
			return AutCFGClientSession.getContext();
		else
			return new InitialContext();		
	}

	private static AutCFGUserSession getSession()
	{
		return AutCFGClientSession.getUserSession();
	}
	 
	/**
	 * On the client the argument is ignored and the client session is used; on the server the
	 * argument is returned as is, even when null.
	 */
	private static AutCFGUserSession getSession(AutCFGUserSession session)
	{
		if (AutCFGClientSession.isClient()){
			return getSession();
		}else{
			// lato server la sessione mancante viene solo segnalata, non bloccata
			if (session==null){
				// Only prints a stack trace to flag the missing session, then returns null anyway.
				new Exception("funzione invocata lato server senza passare la sessione").printStackTrace();
			}
			return session;
		}
	}


	public static DocBLG getBLG() throws SagaException
	{
		return (DocBLG) CdtBeanBuilder.getBlg(DocBLG.class);
	}

	public static DocBLGCollegatiMaster getBLGMaster() throws SagaException
	{
		return (DocBLGCollegatiMaster) CdtBeanBuilder.getBlg(DocBLGCollegatiMaster.class);
	}
	
	public static DocBLGCollegatiDetails getBLGDetails() throws SagaException
	{
		return (DocBLGCollegatiDetails) CdtBeanBuilder.getBlg(DocBLGCollegatiDetails.class);
	}	

	public static DocBLGFlows getBLGFlows() throws SagaException
	{
		return (DocBLGFlows) CdtBeanBuilder.getBlg(DocBLGFlows.class);
	}	

	public static DocBLGPratiche getBLGPratiche() throws SagaException
	{
		return (DocBLGPratiche) CdtBeanBuilder.getBlg(DocBLGPratiche.class);
	}	

	public static DocBLGDocEr getBLGDocEr() throws SagaException
	{
		return (DocBLGDocEr) CdtBeanBuilder.getBlg(DocBLGDocEr.class);
	}
	
	public static DocBLGDriver getBLGDriver() throws SagaException
	{
		return (DocBLGDriver) CdtBeanBuilder.getBlg(DocBLGDriver.class);
	}
	
	public static DocAssegnazioneResult eseguiAssegnazione(DocAssegnazioneParams params) throws SagaException
	{
		try {
			return getBLGFlows().eseguiAssegnazione(getSession(), params);
		} catch (RemoteException ex) {
			throw MsgUtils.toSagaException(ex);
		}
	}
	
	public static DocDACAssegnazioni accettaAssegnazione(DocDACAssegnazioni ass) throws SagaException
	{
		try {
			// Passes null and false for the two trailing arguments of the business method.
			return getBLGFlows().accettaAssegnazione(getSession(), ass, null, false);
		} catch (RemoteException ex) {
			throw MsgUtils.toSagaException(ex);
		}
	}
	
	public static void spostaFascicolo(DocDACFascicoli fascicolo, ProDACTitolario titolario, boolean remapClassificaDocumenti) throws SagaException
	{
		try {
			// Uses AutUtils.getSession(), not the client session used by eseguiAssegnazione.
			getBLGFlows().spostaFascicolo(AutUtils.getSession(), fascicolo, titolario, remapClassificaDocumenti);
		} catch (RemoteException ex) {
			throw MsgUtils.toSagaException(ex);
		}
	}
	
	/** <p>Delega a <code>DocBLGFlows.readSottoFascicoli(AutCFGUserSession session, DocDACFascicoli fasc, boolean recursive)</code>
	 * usando la sessione corrente
	 * </p>
	 */
	public static List readSottoFascicoli(DocDACFascicoli fascicolo, boolean recursive) throws SagaException
	{
		try {
			return getBLGFlows().readSottoFascicoli(AutUtils.getSession(), fascicolo, recursive);
		} catch (RemoteException ex) {
			throw MsgUtils.toSagaException(ex);
		}
	}
	
	public static DocDACFascicoli archiviaFascicolo(DocDACFascicoli fascicolo) throws SagaException
	{
		try {
			return getBLGFlows().archiviaFascicolo(AutUtils.getSession(), fascicolo);
		} catch (RemoteException ex) {
			throw MsgUtils.toSagaException(ex);
		}
	}
	
	public static DocDACFascicoli dearchiviaFascicolo(DocDACFascicoli fascicolo) throws SagaException
	{
		try {
			return getBLGFlows().dearchiviaFascicolo(AutUtils.getSession(), fascicolo);
		} catch (RemoteException ex) {
			throw MsgUtils.toSagaException(ex);
		}
	}
	
	public static ProInfoConservazione calcolaInfoConservazione(DocDACElementi elemento) throws SagaException
	{
		try {
			return getBLGFlows().calcolaInfoConservazione(AutUtils.getSession(), elemento);
		} catch (RemoteException ex) {
			throw MsgUtils.toSagaException(ex);
		}
	}
	
	/**
	 * The session is passed through unchanged, with no client-side substitution.
	 */
	public static DocAssegnazioneWorkflowResult creaAssegnazioneWorkflow(AutCFGUserSession session, DocAssegnazioneWorkflowParams params) throws SagaException
	{
		try {
			return getBLGFlows().creaAssegnazioneWorkflow(session, params);
		} catch (RemoteException ex) {
			throw MsgUtils.toSagaException(ex);
		}
	}
	

	/** <p>
	 * Genera il numero completo del fascicolo <code>fascicolo</code>
	 * sulla base del parametro <code>progressivo</code>. Se il fascicolo è di primo livello (non ha un fascicolo padre)
	 * il numero sarà uguale a quello passato come parametro, altrimenti sarà preceduto dal
	 * numero del fascicolo padre e dal separatore dei sottofascicoli. </p>
	 */
	public static String generateNumeroFascicolo(DocDACFascicoli fascicolo, String progressivo) throws SagaException {
		return generateNumeroFascicolo(AutUtils.getSession(), fascicolo, progressivo);
	}
	
	/**
	 * Returns null when either the folder or the progressivo is null; a null session falls back to
	 * AutUtils.getSession().
	 */
	private static String generateNumeroFascicolo(AutCFGUserSession session, DocDACFascicoli fascicolo, String progressivo) throws SagaException {
	    if (fascicolo == null || progressivo == null) {
	        return null;
	    }
	    else {
	        if (session==null){
	        	session = AutUtils.getSession();
	        }
	        try {
	            // A lazy proxy parent is replaced by a fully read copy, so the parent's number can
	            // be read; this changes the fascicolo passed in.
	            if (CdtUtils.isProxyAndNotNull(fascicolo.getFascicoloPadre())) {
	            	fascicolo.setFascicoloPadre(getBLGFlows().read(session, new DocDACFascicoli(), fascicolo.getFascicoloPadre().getPkid()));
	            }
	            String numeroPadre = "";
	            // Example: parent number "3" and progressivo "2" give "3" + separator + "2"; a
	            // top-level folder gives just "2".
	            if (fascicolo.getFascicoloPadre() != null) 
	            	numeroPadre += fascicolo.getFascicoloPadre().getNumero() + DocUtils.getSeparatoreNumeroSottoFascicolo(); 
	            return numeroPadre + progressivo;
	        } catch (RemoteException re) {
	            throw MsgUtils.toSagaException(re);
	        }
	    }
	}
	

	/**<p>Verifica se l'elemento <code>elemento</code> è un Documento</p>
	 * 
	 * <p>Se session è null usa AutUtils.getSession()</p>
	 * 
	 * @param session
	 * @param elemento
	 * @return
	 * @throws SagaException
	 */
	public static boolean isDocumento(AutCFGUserSession session, DocDACElementi elemento)  throws SagaException{
		if(session == null){
			session = AutUtils.getSession();
		}
		
		// Throws NullPointerException if elemento is null.
		Integer tipoElemento = elemento.getTipo();
		if (log.isTraceEnabled())
			log.trace("tipo elemento = " + tipoElemento);

		if (log.isTraceEnabled())
			log.trace("classe elemento = " + elemento.getClass().getName());
		
		try {
			// The type is read from the database only for a generic element that has no type set
			// but has been saved; subclasses and unsaved elements skip the query.
			if(!(elemento instanceof DocDACDocumenti)){
				if(!(elemento instanceof DocDACFascicoli)){
					if(tipoElemento == null && elemento.getPkid() != null){
						tipoElemento = (Integer)getBLGFlows().readCollection(session, "select e.class from DocDACElementi e where e.pkid = ?", new Object[]{elemento.getPkid()}).getFirstItem();
					}
				}
			}
		} catch (RemoteException re) {
			throw MsgUtils.toSagaException(re);
		}
		
		// A DocDACDocumenti instance counts as a document whatever its tipo; otherwise the element
		// must have type TIPO_DOCUMENTO.
		return (elemento instanceof DocDACDocumenti || DocDACElementi.TIPO_DOCUMENTO.equals(tipoElemento));
	}
	
	/** 
	 * 
	 * @deprecated usare {@link DocService#searchDocumentiByRepositoryName(AutCFGUserSession session, String repName, Long idLibrary)}
	 * @param session
	 * @param repName
	 * @return
	 * @throws SagaException
	 */
	@Deprecated
	public static List<DocDACDocumenti> searchDocumentiByRepositoryName(AutCFGUserSession session, String repName) throws SagaException {
	    return searchDocumentiByRepositoryName(session, repName, null);
	}
	
	/**
	 * 
	 * @param session
	 * @param repName
	 * @param idLibrary
	 * @return
	 * @throws SagaException
	 */
	public static List<DocDACDocumenti> searchDocumentiByRepositoryName(AutCFGUserSession session, String repName, Long idLibrary) throws SagaException {
        try {
            DocBLGFlows blgFlows = getBLGFlows();
            List params = new ArrayList();
            String hql = "select d from DocDACDocumenti d, DocDACCollegatiDetails col left join fetch d.titolario left join fetch d.protocollo left join fetch d.aoo "
                + "where d.masterId = col.docCollegati.pkid and col.repDocument.repositoryName = ?";
            params.add(repName);
            // The library filter is added only when idLibrary is given, so without it documents
            // from every library match the repository name.
            if (idLibrary != null) {
                hql += " and col.repDocument.idLibrary = ?";
                params.add(idLibrary);
            }
            CdtDACList docList = blgFlows.readCollection(session, hql, params.toArray());
            if (log.isDebugEnabled())
                log.debug("documenti trovati: " + docList.getList());
            // More than one match is only logged; the full list is still returned to the caller.
            if (docList.getList().size() > 1) {
                if (log.isWarnEnabled())
                    log.warn("Il documento di repository con DOCNUM " + repName + " è puntato da documenti collegati di più di un documento generico.");
                if (log.isTraceEnabled())
                    new Exception("STACKTRACE FITTIZIO").printStackTrace();
            }
            return (List<DocDACDocumenti>) docList.getList();
        } catch (RemoteException re) {
            throw MsgUtils.toSagaException(re);
        }
    }
	
	/**<p>
	 * E' il metodo chiamato direttamente dai connettori per avviare la procedura di integrazione via posta elettronica
	 * </p>
	 * 
	 * @param params
	 * @return
	 * @throws SagaException
	 * @deprecated
	 */
	@Deprecated
	public static DocDACDocumenti emailIncomingInterceptor(DocFlowsEmailIncomingInterceptor.Params params) throws SagaException
	{
		try {
			return getBLGFlows().emailIncomingInterceptor(AutUtils.getSession(), params);
		} catch (RemoteException ex) {
			throw MsgUtils.toSagaException(ex);
		}
	}	

	/**<p>
	 * E' il nuovo metodo chiamato direttamente dai connettori per avviare la procedura di integrazione via posta elettronica
	 * </p>
	 * 
	 * @param params
	 * @return
	 * @throws SagaException
	 */
	public static DocFlowsEmailIncomingInterceptor.Result invokeEmailIncomingInterceptors(DocFlowsEmailIncomingInterceptor.Params params) throws SagaException
	{
		try {
			return getBLGFlows().invokeEmailIncomingInterceptors(AutUtils.getSession(), params);
		} catch (RemoteException ex) {
			throw MsgUtils.toSagaException(ex);
		}
	}
	

	public static OrgDACOrganigramma[] readOrganigrammaWithUserPermissionInRoles(String permesso) throws SagaException{
		return readOrganigrammaWithUserPermissionInRoles(null,permesso);
	}
	/**
	 * 
	 * @param appPrefix prefisso dell'applicazione; se null viene usato "doc"
	 * @param permesso nome del permesso, usato nel formato &lt;appPrefix&gt;.&lt;permesso&gt;
	 * @return
	 * @throws SagaException
	 */
	public static OrgDACOrganigramma[] readOrganigrammaWithUserPermissionInRoles(String appPrefix, String permesso) throws SagaException{
		// A null prefix defaults to "doc", so the permission checked is "doc.<permesso>".
		if (appPrefix==null){
			appPrefix="doc";
		};
		if (log.isTraceEnabled())log.trace("readOrganigrammaWithUserPermissionInRoles permesso="+appPrefix + "." +permesso);
		UtrReadOrganigrammaByRoleParams params = DocPermessi.getRoleSubtreeParams(appPrefix, permesso);
		return readOrganigrammaWithUserPermissionInRoles(params);
	}
	
	public static OrgDACOrganigramma[] readOrganigrammaWithUserPermissionInRoles(AutCFGUserSession session, String appPrefix, String permesso) throws SagaException{
		if (appPrefix==null){
			appPrefix="doc";
		};
		if (log.isTraceEnabled())log.trace("readOrganigrammaWithUserPermissionInRoles permesso="+appPrefix + "." +permesso);
		UtrReadOrganigrammaByRoleParams params = DocPermessi.getRoleSubtreeParams(appPrefix, permesso);
		return readOrganigrammaWithUserPermissionInRoles(session,params);
	}

	public static OrgDACOrganigramma[] readOrganigrammaWithUserPermissionInRoles(
			UtrReadOrganigrammaByRoleParams params) throws SagaException {
		// A null session resolves through getSession(session), which uses the client session on
		// the client and null on the server.
		return readOrganigrammaWithUserPermissionInRoles(null,params);
	}
	
	
	public static OrgDACOrganigramma[] readOrganigrammaWithUserPermissionInRoles(
			AutCFGUserSession session, UtrReadOrganigrammaByRoleParams params) throws SagaException {
		try{
			UtrReadOrganigrammaByRoleResult result = UtrService.getBLG().readOrganigrammaByRole(getSession(session), params);
			return result.getUffici();
		}catch(RemoteException ex){
			throw MsgUtils.toSagaException(ex);
		}
	}
	
	
	/**<p>
	 * Questa classe si occupa di creare e modificare le iscrizioni agli elementi documentali
	 * </p>
	 */
	public static class Liste{
		
		/** <p>Metodo per iscrivere l'elemento identificato da DocElementoListaDescriptor.getElemento() 
		 * nell'ufficio identificato da DocElementoListaDescriptor.getOrganigramma()
		 * </p>
		 *
		 * @see Liste#iscriviInListaFirma(AutCFGUserSession session, DocElementoListaDescriptor desc)
		 */
		public static DocDACElementiListe iscriviInListaFirma(DocElementoListaDescriptor desc) throws SagaException {
			return iscriviInListaFirma(DocService.getSession(), desc);
		}
		
		/** 
		 * @param session
		 * @param desc
		 * @return
		 * @throws SagaException
		 * @see Liste#iscriviInListaFirma(DocElementoListaDescriptor desc)
		 */
		public static DocDACElementiListe iscriviInListaFirma(AutCFGUserSession session, DocElementoListaDescriptor desc) throws SagaException {
			try{
				return getBLGFlows().iscriviInListaFirma(session, desc);
			}catch (RemoteException ex) {
				throw MsgUtils.toSagaException(ex);
			}
		}

		public static DocDACElementiListe saveElementoLista(
				AutCFGUserSession session, DocDACElementiListe el) throws SagaException {
			try{
				return getBLGFlows().save(session, el);
			}catch (RemoteException ex) {
				throw MsgUtils.toSagaException(ex);
			}
		}
	}
	
	/**
	 * Cerca e restituisce l'assegnazione relativa al mittente interno di <code>elemento</code>:
	 * assegnazione originale di tipo <i>competenza</i>, con utente o ufficio in carico, non terminata
	 * e non cessata, ordinata per data inserimento e pkid.
	 * 
	 * @param session
	 * @param elemento
	 * @return
	 * @throws SagaException
	 */
	public static DocDACAssegnazioni readAssegnazioneMittente(AutCFGUserSession session, DocDACElementi elemento) throws SagaException
	{
		// Returns null when the element is null or has not been saved yet.
		try { 
			DocDACAssegnazioni result = null;			
			if (elemento!=null && elemento.getPkid()!=null){
				String query = new StringBuilder()
				.append("select a ")
				.append("from DocDACAssegnazioni a ")
				.append("left join fetch a.utenteCarico ")
				.append("left join fetch a.ufficioCarico ")
				.append("where ")
				// solo assegnazioni originali
				.append("a.assegnazioneOri is null ")
				.append("and a.tipoAssegnazione = ").append(DocDACAssegnazioni.ASSEGNAZIONE_PER_COMPETENZA).append(" ")
				// prendo solo il mittente interno
				.append("and (a.utenteCarico is not null or a.ufficioCarico is not null) ")
				// solo assegnazioni ancora in vita
				.append("and a.dataFin is null ")
				// e non cessate
				.append("and (a.flgCessato is false or a.flgCessato is null) ")
				// per questo elemento
				.append("and a.elemento = ? ")
				.append("order by a.dataIns, a.pkid")
				.toString();
				// Takes the first result in dataIns, pkid order; the false flag is passed to
				// getFirstAndOnlyItem along with the "mittente interno" label.
				result = (DocDACAssegnazioni) getBLGFlows().readCollection(session, query, new Object[]{elemento.getPkid()}).getFirstAndOnlyItem("mittente interno", false);
			}
			return result;
		} catch(RemoteException re) {
			throw MsgUtils.toSagaException(re);
		}
	}

	/**
	 * @param session
	 * @param idDocumento
	 * @return
	 * @throws SagaException 
	 */
	public static DocDACDocumenti readDocumento(AutCFGUserSession session, Long idDocumento) throws SagaException {
		try{
			return (getBLGFlows().readDocumento(getSession(session), idDocumento));
		}catch (RemoteException ex) {
			throw MsgUtils.toSagaException(ex);
		}
	}
	
	/**
	 * @param url, il path completo di destinazione
	 * @param method, il metodo utilizzato, GET/POST etc
	 * @return il messaggio con esito
	 * @throws SagaException 
	 */
	public static MsgDACMessage eseguiTestWS(String url, String method) throws SagaException {
		if (log.isTraceEnabled())
			log.trace("eseguiTestWS url: " + url + " - method: " + method);
		
		MsgDACMessage response = null;
		
		try {
			boolean ok = getBLGPratiche().testWs(AutUtils.getSession(),  url, method);
			
			if (log.isTraceEnabled())
				log.trace("result request: " + ok);
			
			// Severity 1 is used for the info message and severity 3 for the error message; both
			// carry the URL and method as parameters.
			if (ok) {
				response = new MsgDACMessage(MsgDACMessage.TYPE_INFORMATION, DocService.class, "msgTestWSInfo", 
						new LocParameter[]{new LocParameter("URL",url),
				         					new LocParameter("METHOD",method)});
			} else {
				response = new MsgDACMessage(MsgDACMessage.TYPE_ERROR, DocService.class, "msgTestWSError", 
						new LocParameter[]{new LocParameter("URL",url),
				         					new LocParameter("METHOD",method)});
			}
			
			return response;
		} catch (RemoteException re) {
			throw MsgUtils.toSagaException(re);
		}
	}


	/**
	 * @param session
	 * @param idFascicolo
	 * @return
	 * @throws SagaException 
	 */
	public static DocDACFascicoli readFascicolo(AutCFGUserSession session, Long idFascicolo) throws SagaException {
		try{
			return (getBLGFlows().readFascicolo(getSession(session), idFascicolo));
		}catch (RemoteException ex) {
			throw MsgUtils.toSagaException(ex);
		}
	}
	
	/**
	 * @see DocService#readToDoAssegnazione(AutCFGUserSession session, DocDACAssegnazioni assegnazione)
	 */
	public static WkfDACToDo readToDoAssegnazione(DocDACAssegnazioni assegnazione) throws SagaException{
		return readToDoAssegnazione(getSession(), assegnazione);
	}
	
	/**<p>
	 * Legge il ToDo di workflow relativo all'assegnazione
	 * </p>
	 * 
	 * @param session
	 * @param assegnazione
	 * @return
	 * @throws SagaException
	 */
	public static WkfDACToDo readToDoAssegnazione(AutCFGUserSession session, DocDACAssegnazioni assegnazione) throws SagaException{
		try{
			return getBLGFlows().readToDoAssegnazione(getSession(session), assegnazione);
		}catch (RemoteException ex) {
			throw MsgUtils.toSagaException(ex);
		}
		
	}
	
	/**<p> Conta le entity che soddisfano la query scritta</p>
	 * 
	 */
	public static int count (String query, Object[] params) throws SagaException
	{
		try {
			return getBLGFlows().count(getSession(), query, params);
		}catch (RemoteException ex) {
			throw MsgUtils.toSagaException(ex);
		}
		
	}
	
	/**<p>Crea il documento e gli associa il contenuto in base al template
	 * </p>
	 * 
	 * @param template
	 * @return
	 * @throws SagaException
	 */
	public static DocDACDocumenti buildDocumentFromTemplate(DocDACTemplate template)  throws SagaException{
		try{
			return getBLGFlows().buildDocumentFromTemplate(getSession(),template);
		}catch (RemoteException ex) {
			throw MsgUtils.toSagaException(ex);
		}
		
	}
	
	
	public static DocDACTipiRelazione readTipoRelazioneByCodice(Integer tipoOrigine, String codice) throws SagaException{
		try{
			return getBLGFlows().readTipoRelazioneByCodice(getSession(),tipoOrigine, codice);
		}catch (RemoteException ex) {
			throw MsgUtils.toSagaException(ex);
		}
	}
	
	
	
	/**<p>
	 * Ritorna un oggetto Result con l'esito della creazione dell'elemento documentale dalla email
	 * </p>
	 * 
	 * @param session
	 * @param params
	 * @return
	 * @throws SagaException
	 */
	public static DocFlowsEmailIncomingInterceptor.Result creaElementoDocumentaleDaEmailIIUG(AutCFGUserSession session, DocFlowsEmailIncomingInterceptor.Params params) throws SagaException{
		try{
			return getBLGFlows().creaElementoDocumentaleDaEmailIIUG(getSession(session), params);
		}catch (RemoteException ex) {
			throw MsgUtils.toSagaException(ex);
		}
	}
	
	/**<p>
	 * Se il documento non è ancora salvato ed è di tipo pratica IMPRESAIN1G, rimuove dal repository
	 * i documenti degli allegati collegati
	 * </p>
	 * 
	 * @param session
	 * @param docTemplate
	 * @throws SagaException
	 * @throws RemoteException
	 */
	public static void removeFromRepositoryByDocTemplateIIUG(AutCFGUserSession session, DocDACDocumenti docTemplate) throws SagaException, RemoteException{
		// Acts only on unsaved IMPRESAIN1G documents; otherwise the method does nothing.
		if (docTemplate != null && docTemplate.getPkid() == null && "IMPRESAIN1G".equals(docTemplate.getTipoPratica())) {
			List<RepDACDocument> removeList = new ArrayList();
			DocDACCollegatiMaster master = docTemplate.getDocCollegati();
			if (master != null) {
				List<DocDACCollegatiDetails> details = master.getDetails();
				if(details != null && details.size() > 0){
					// Collects the repository document of each attachment, skipping details with
					// no attachment or no document.
					for(int i = 0; i < details.size(); i++){
						ProDACAllegati allegato = details.get(i).getAllegato();
						if(allegato != null && allegato.getDocumento() != null){
							removeList.add(allegato.getDocumento());
						}
					}
				}
			}
			// Called even with an empty list when the document has no attachments.
			ProService.removeDocumentsFromRepository(session, removeList);
		}		
	}
}
