package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.authentication.AutUtils;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.CmnDACAppDescriptor;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.CmnFieldDescriptor;
import it.saga.library.common.CmnService;
import it.saga.library.common.CmnStringUtils;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.dao.CmnDAOClient;
import it.saga.library.commonDataTypes.CdtDACQuery;
import it.saga.library.commonDataTypes.CdtParamsList;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlShowDetailsInterface;
import it.saga.library.controls.CtlShowDetailsParams;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.documentiCollegati.DocDACCollegatiMaster;
import it.saga.library.expressions.ExpCriteria;
import it.saga.library.expressions.ExpQuery;
import it.saga.library.gestioneDocumentale.DocImages;
import it.saga.library.gestioneDocumentale.DocModelDataSourceProvider;
import it.saga.library.gestioneDocumentale.DocModelDescriptor;
import it.saga.library.gestioneDocumentale.DocPermessi;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.DocUtils;
import it.saga.library.gestioneDocumentale.handler.DocFlowsCustomDocumentCreation;
import it.saga.library.gestioneDocumentale.handler.DocFlowsModelContext;
import it.saga.library.gestioneDocumentale.handler.DocFlowsModelContextInterface;
import it.saga.library.gestioneDocumentale.models.DocDocumentoModelDescriptor;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.messages.email.MsgDACEmail;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.meta.interfaces.RepMetaOwnerInterface;
import it.saga.library.workflow.WkfDACClass;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.library.workflow.WkfDACToDo;
import it.saga.library.workflow.WkfUtils;
import it.saga.library.workflow.todocontext.WkfToDoContextDescriptor;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.protocollo.ProACL;
import it.saga.pubblici.protocollo.ProDACAllegati;
import it.saga.pubblici.protocollo.ProDACDestinatari;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.utentiruoli.UtrDACPermessi;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;
import it.saga.pubblici.utentiruoli.UtrService;
import it.saga.pubblici.utentiruoli.misc.UtrGetACLCriteriaParams;
import it.saga.pubblici.utentiruoli.misc.UtrGetACLQueryWhereFinalSegmentParams;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * 
 * Metodi di utilit&agrave; per gestire i Flussi Documentali.
 */
public class DocFlowsUtils {

	private final static Log log = Log.getLog(DocFlowsUtils.class);

	/**
	 * Costruttore privato per prevenire l'istanziazione.
	 */
	private DocFlowsUtils() {}

	private static DocFlowsDAO flowsDAO;

	/**
	 * Restituisce il dao statico associato al package Flussi Documentali.
	 */
	public static DocFlowsDAO getDAO() {
		if (flowsDAO==null)
			flowsDAO=new DocFlowsDAO(new CmnDAOClient(new DocDACDocumenti()));
		return flowsDAO;
	}

	public static ProDACProtocollo buildProtocolloFromDocument(DocDACDocumenti documento,Long idAoo) throws SagaException {				
		return buildProtocolloFromDocument(documento,idAoo,true);
	}
	
	public static ProDACProtocollo buildProtocolloFromDocument(DocDACDocumenti documento,Long idAoo,boolean cloneDocuments) throws SagaException {		

		ProDACProtocollo prot=new ProDACProtocollo();
		prot.setCreated();
		
		prot.setTipoEui(documento.getOrigine());
		prot.setOggetto(documento.getOggetto());
		prot.setNumDocumento(documento.getNumero());
		prot.setDataDocumento(documento.getData());		
		prot.setTipologiaDocumentale( (DocDACTipiDocumento)documento.getTipoDocumento() );
		prot.setClassificazione(documento.getTitolario());
		prot.setTitolario(documento.getTitolario());
		prot.setFascicoloDocumentale(documento.getFascicolo());
		prot.setCompetenzaMultipla(Boolean.TRUE);
		prot.setMultiDestinatario(Boolean.TRUE);		
		prot.setElementoDocumentale(documento);
		prot.setNote(documento.getNote());
		
		//mittente
		{
			if (documento.getMittente() instanceof OrgDACOrganigramma)
				prot.setUfficioMitt((OrgDACOrganigramma)documento.getMittente());
			else if (documento.getMittente() instanceof UtrDACUtentiruoli)
				log.warn("il mittente di tipo utente non e' supportato dal protocollo");
		}
			
		//competenza/conoscenza
		{
			// Every assignee of the document is treated as competenza here. Any split between
			// competenza and conoscenza comes only from DocDACAssegnazioni rows that already carry
			// their own type.
			List<DocDACAssegnazioni> assegnazioni=toAssegnazioniDocumentali(documento.getAssegnatari(),null);
			
			DocAssegnatariElemento ae=new DocAssegnatariElemento(assegnazioni);
			
			prot.setUfficiDestinatari( ae.getAssegnatariCompetenza() );
			prot.setUfficiConoscenza( ae.getAssegnatariConoscenza() );
		}
		
		//piano trasferimento
		{
			// The document's own AOO takes precedence. The idAoo argument is used only when the
			// document has none.
			prot.setIdAoo( documento.getAoo()!=null?documento.getAoo().getPkid():null );
			if (prot.getIdAoo()==null)
				prot.setIdAoo(idAoo);
		}
		
		// destinatari esterni/interni
		{
			
			@SuppressWarnings("unchecked")
			List<ProDACDestinatari> destinatari=documento.getDestinatari();
			
			if (destinatari!=null) {
								
				prot.setDestinatari(destinatari);
				
				//informazioni tecniche in base ai tipi di destinatari selezionati
				
				if (destinatari.size()>0) {
					// The reference recipient decides tipoMittdest and mezzoInvio for the whole
					// protocollo. Priority is interoperable first, then PEC, then the first
					// recipient in the list. A later interoperable recipient always replaces the
					// current choice. A PEC recipient replaces anything except an interoperable
					// one.
					ProDACDestinatari destRef=null;
					for (int i=0;i<destinatari.size();i++) {
						ProDACDestinatari d=destinatari.get(i);						
						if (log.isTraceEnabled())
							log.trace("- destinatario #"+i+": "+d);
						
						if (d.isTipoMittDestInvioViaInterPro()) {							
							if (log.isTraceEnabled())
								log.trace("INTEROPERABILE -> lo seleziono come riferimento");
							destRef=d;
						} else if (d.isTipoMittDestInvioViaPEC() && !(destRef!=null && destRef.isTipoMittDestInvioViaInterPro())) {
							if (log.isTraceEnabled())
								log.trace("PEC -> lo seleziono come riferimento");
							destRef=d;
						} else if (destRef==null) {							
							if (log.isTraceEnabled())
								log.trace("lo seleziono come riferimento");
							destRef=d;
						}
					}
												
					// destRef cannot be null here because the list is non-empty and the first
					// iteration always assigns it.
					prot.setTipoMittdest(destRef.getTipoMittdest());
					prot.setMezzoInvio(destRef.getMezzoInvio());
				}
				
			}
			
		}
		
		// relazioni/collegati
		{
					
			List<DocDACRelazioni> relazioni=documento.getRelazioni();
			
			if (relazioni!=null && relazioni.size()>0) {
				
				// i collegamenti appena creati (senza pkid) diventano altri fascicoli, il resto relazioni del protocollo
				List<DocDACFascicoli> altriFascicoli=new ArrayList<DocDACFascicoli>(relazioni.size());
				
				for (int i=0;i<relazioni.size();i++) {
						
					DocDACRelazioni rel=relazioni.get(i);						
					
					// Only new links (no pkid) of type TIPO_LINK become "altri fascicoli", and
					// their related element must be a DocDACFascicoli. Every other relation is
					// copied onto the protocollo as a relation.
					if (rel.getPkid()==null && 
							DocDACRelazioni.TIPO_LINK.equals(rel.getTipo())) {
													
						DocDACFascicoli f = (DocDACFascicoli)rel.getElementoRelazione();
						altriFascicoli.add(f);
						
					} else {
												
						prot.addRelazione(rel);
												
					}		
						
				}
				prot.setAltriFascicoli(altriFascicoli);
			}
			
		}
				
		
		//documenti collegati -> documento principale e allegati
		{
			
			DocDACCollegatiMaster master=documento.getDocCollegati();
			if (master!=null) {
				
				List<DocDACCollegatiDetails> details=master.getDetails();
				
				setAllegatiProtocolloFromDocumentiCollegati(prot,details,cloneDocuments);
				
			}
			
		}
		
		return prot;

	}
	
	public static void setAllegatiProtocolloFromDocumentiCollegati(ProDACProtocollo prot,List<DocDACCollegatiDetails> details) throws SagaException {
		setAllegatiProtocolloFromDocumentiCollegati(prot,details,true);
	}
	
	public static void setAllegatiProtocolloFromDocumentiCollegati(ProDACProtocollo prot,List<DocDACCollegatiDetails> details,boolean cloneDocuments) throws SagaException {
		
		if (details==null)
			return;
		
		// If no detail has contesto "1", index 0 is the main document. Every other detail becomes
		// an attachment, numbered from 1 in list order and skipping the main one. Example: with 3
		// details and contesto "1" at position 1, details 0 and 2 become attachments no. 1 and no.
		// 2.
		int idxDocumento=getIndexDocumentoPrincipale(details);			
		int allegati=0;
		
		for (int i=0;i<details.size();i++) {
				
			DocDACCollegatiDetails d=details.get(i);
				
			RepDACDocument doc=d.getRepDocument();
						
			if (doc.getContent()==null &&
				cloneDocuments)
				throw new SagaException(new Exception("Il contenuto del documento '"+doc.getDocumentName()+"' deve essere stato caricato."));
								
			if (cloneDocuments) {
				byte[] content=doc.getContent();
				doc.setContent(null);
				RepDACDocument docOri=doc;
				doc=CmnUtils.cloneObj(doc);
				doc.setContent(content);
				
				if (docOri.getPkid()==null)
					docOri.setContent(content);
				
				// The clone is reset as a new record and detached from its relations, so saving
				// the protocollo inserts a fresh document and does not update the one owned by the
				// source element.
				doc.prepareForNewInsert();
				doc.setRelated(null);
			}
				
			if (i==idxDocumento) {
				
				//gestisco allegato documento -> validazione e set
				
				if (log.isDebugEnabled())
					log.debug("- documento principale: "+doc.getDocumentName()+" - id="+doc.getPkid()+" [crud="+doc.getCRUDDesc()+"]");
					
				prot.setDocumentoFromAttachment(doc);
				if (doc.getPkid()!=null) {
					doc.setRead();
					prot.setIdDocumento(doc.getPkid());
				}							
				
			} else {
				
				//gestisco allegato -> validazione e aggiunta
			
				if (log.isDebugEnabled())
					log.debug("- allegato n."+(allegati+1)+": "+doc.getDocumentName()+" - id="+doc.getPkid()+" [crud="+doc.getCRUDDesc()+"]");				
				
				ProDACAllegati a=new ProDACAllegati();
				a.setCreated();
				// allegati counts only attachments, not the main document, so numbering stays
				// consecutive whatever index the main document has.
				a.setNumAllegato(new Integer(allegati+1));
				a.setDescrizioneWithTruncation(doc.getDocumentDescription()!=null?doc.getDocumentDescription().toUpperCase():null);
				a.setDocumentoFromAttachment(doc);							
				if (doc.getPkid()!=null) {
					//set del pkid documento e stato updated
					if (log.isTraceEnabled())
						log.trace("- imposto il puntatore al documento id="+doc.getPkid());
					a.setIdDocumento(doc.getPkid());
					doc.setUpdated();
				}
				prot.addAllegato(a);
				
				allegati++;
				
			}
				
		}
		
	}

	/**
	 * Data una lista di documenti collegati calcola qual'&egrave; quello da utilizzare come 'documento principale' (di default prende il primo).
	 * 
	 */
	public static int getIndexDocumentoPrincipale(List details) {
		
		for (int i=0;i<details.size();i++) {
		
			DocDACCollegatiDetails d=(DocDACCollegatiDetails)details.get(i);
			
			if ("1".equals(d.getContesto())) {
				
				if (log.isDebugEnabled())
					log.debug("identificato 'documento principale' alla posizione: "+i);
				
				return i;
				
			}
			
		}
			
		if (log.isDebugEnabled())
			log.debug("nessun 'documento principale' identificato");
		
		//default: primo
		return 0;
		
	}
	
	/**
	 * Recupera l'identificativo della {@link DocDACAssegnazioni assegnazione documentale} associata ad una {@link WkfDACToDo attivit&agrave; di workflow}.
	 */	
	public static Long retrieveIdAssegnazioneOfTodo(AutCFGUserSession session,WkfDACToDo todo,WkfDACStateActionIOParameters ioParams) throws SagaException {
		
		Long idAssegnazione=null;

		if (DocDACAssegnazioni.class.getName().equals(todo.getCustomObjectClassName()) && 
		    todo.getIdCustomObject()!=null) {
			idAssegnazione=todo.getIdCustomObject();
			if (log.isTraceEnabled())
				log.trace("- assegnazione id="+idAssegnazione+" [id custom object]");
		}
		
		if (idAssegnazione==null) {			
			if (ioParams==null) {
				try {
					ioParams=WkfUtils.getBLG().getToDoActionParameters(session, todo);
				} catch (RemoteException ex) {
					throw MsgUtils.toSagaException(ex);
				}
			}
			idAssegnazione=ioParams.getLong("id_assegnazione");
			if (log.isTraceEnabled())
				log.trace("- assegnazione id="+idAssegnazione+" [action param=id_assegnazione]");
		}
		
		if (log.isTraceEnabled())
			log.trace("id_assegnazione="+idAssegnazione);
		
		return idAssegnazione;
		
	}
	
	/**
	 * Recupera l'{@link DocDACAssegnazioni assegnazione documentale} associata ad una {@link WkfDACToDo attivit&agrave; di workflow}.
	 */
	public static DocDACAssegnazioni retrieveAssegnazioneOfTodo(AutCFGUserSession session,WkfDACToDo todo,WkfDACStateActionIOParameters ioParams) throws SagaException 
	{
					
		Long idAssegnazione=retrieveIdAssegnazioneOfTodo(session,todo,ioParams);
		if (idAssegnazione==null)
			throw new SagaException(new Exception("Impossibile risalire all'assegnazione documentale associata a questa attività di workflow [todo id="+todo.getPkid()+"]."));
		
		try {
			// The fetch joins load the element and the offices and users in charge and of
			// destination in a single query. Callers can then read them without further round
			// trips.
			DocDACAssegnazioni a=(DocDACAssegnazioni)DocService.getBLGFlows().readCollection(session, "from DocDACAssegnazioni a join fetch a.elemento left join fetch a.ufficioCarico left join fetch a.utenteCarico left join fetch a.ufficioDest left join fetch a.utenteDest where a.pkid=?",new Object[] {idAssegnazione}).getFirstDAC();		
			if (a==null)
				throw new SagaException(new Exception("L'assegnazione [id="+idAssegnazione+"] associata a questa attività [todo id="+todo.getPkid()+"] è stata cancellata."));
			return a;			
		} catch (RemoteException ex) {
			throw MsgUtils.toSagaException(ex);
		}

	}

	/**
	 * Legge l'{@link DocDACAssegnazioni assegnazione documentale} associata all'{@link WkfDACToDo attivit&agrave; di workflow}. Ottimizzato per minimizzare accessi al db... 
	 * 
	 * Nota: l'assegnazione documentale &egrave; caricata con i relativi elementi D&C ed un eventuale protocollo associato. 
	 */
	public static DocDACAssegnazioni getAssegnazioneFromTodo(AutCFGUserSession session,WkfDACToDo todo) throws SagaException {
		
		//ho assegnazione nel custom object?		
		if (DocDACAssegnazioni.class.getName().equals(todo.getCustomObjectClassName()) && 
			todo.getIdCustomObject()!=null &&
			todo.getCustomObject() instanceof DocDACAssegnazioni) {
			//ottimizzazione per evitare di accedere al server
			return (DocDACAssegnazioni)todo.getCustomObject();
		}
		
		try {
			
			Long idAssegnazione=retrieveIdAssegnazioneOfTodo(session,todo,null);
			if (idAssegnazione==null)
				throw new SagaException(new Exception("Impossibile risalire all'assegnazione documentale associata a questa attività di workflow [todo id="+todo.getPkid()+"]."));

			if (log.isDebugEnabled())
				log.debug("l'assegnazione id="+idAssegnazione+" non è caricata nel todo --> la leggo");
			DocDACAssegnazioni a=(DocDACAssegnazioni)DocService.getBLGFlows().readCollection(session, "from DocDACAssegnazioni a join fetch a.elemento left join fetch a.elemento.protocollo where a.pkid=?",new Object[] {idAssegnazione}).getFirstDAC();
			
			if (todo.getCustomObject()==null)
				todo.setCustomObject(a);
			
			return a;
			
		} catch (RemoteException ex) {
			throw MsgUtils.toSagaException(ex);
		}
		
	}

									
	/**
	 * Legge i descrittori delle applicazioni.
	 */
	public static CmnDACAppDescriptor[] getAppDescriptors() throws SagaException {
		return CmnUtils.getDACAppDescriptors();
	}

	/**
	 * Trasforma la lista di oggetti destinatari (competenza/conoscenza) in una lista di assegnazioni documentali. Se una riga della lista &egrave; di tipo {@link DocDACAssegnazioni} la lascia invariata, altrimenti la converte in &quot;assegnazione per competenza/conoscenza in base alla lista di provenienza&quot;.
	 * 
	 */
	public static List<DocDACAssegnazioni> toAssegnazioniDocumentali(List destinatariCompetenza,List destinatariConoscenza) {		
		return toAssegnazioniDocumentali(destinatariCompetenza,null,destinatariConoscenza,null);
	}
	
	public static List<DocDACAssegnazioni> toAssegnazioniDocumentali(List destinatariCompetenza,String noteCompetenza,List destinatariConoscenza,String noteConoscenza) 
	{		
					
		if (log.isTraceEnabled())
			log.trace("destinatari per competenza: "+destinatariCompetenza);
		
		if (log.isTraceEnabled())
			log.trace("destinatari per conoscenza: "+destinatariConoscenza);
		
		List<DocDACAssegnazioni> assegnazioni=new ArrayList<DocDACAssegnazioni>();
				
		if (destinatariCompetenza!=null) {
			
			for (int i=0 ; i<destinatariCompetenza.size() ; i++) {
				
				Object assegnatario=destinatariCompetenza.get(i);
				
				// A DocDACAssegnazioni in the input is reused, not copied. Only a missing type or
				// missing note is filled in. Any other object becomes a new assignment. An object
				// that is neither an office nor a user yields an assignment with both fields null.
				if (assegnatario instanceof DocDACAssegnazioni) {
					
					DocDACAssegnazioni a=(DocDACAssegnazioni)assegnatario;
					if (a.getTipoAssegnazione()==null)
						a.setTipoAssegnazione(DocDACAssegnazioni.ASSEGNAZIONE_PER_COMPETENZA);
					if (a.getNote()==null)
						a.setNoteWithTruncation(noteCompetenza);
					assegnazioni.add(a);
					
				} else {
					
					OrgDACOrganigramma ufficio=null;
					UtrDACUtentiruoli utente=null;
					
					if (assegnatario instanceof OrgDACOrganigramma)
						ufficio=(OrgDACOrganigramma)assegnatario;
					
					if (assegnatario instanceof UtrDACUtentiruoli)
						utente=(UtrDACUtentiruoli)assegnatario;
						
					assegnazioni.add(DocDACAssegnazioni.createAssegnazioneCompetenza(null,
																					 ufficio,
																					 utente,
																					 noteCompetenza));
					
				}
			}
			
		}
		
		if (destinatariConoscenza!=null) {

			for (int i=0 ; i<destinatariConoscenza.size() ; i++) {
				
				Object assegnatario=destinatariConoscenza.get(i);
				
				if (assegnatario instanceof DocDACAssegnazioni) {
					
					DocDACAssegnazioni a=(DocDACAssegnazioni)assegnatario;
					if (a.getTipoAssegnazione()==null)
						a.setTipoAssegnazione(DocDACAssegnazioni.ASSEGNAZIONE_PER_CONOSCENZA);
					if (a.getNote()==null)
						a.setNoteWithTruncation(noteConoscenza);
					assegnazioni.add(a);
					
				} else {
					
					OrgDACOrganigramma ufficio=null;
					UtrDACUtentiruoli utente=null;
					
					if (assegnatario instanceof OrgDACOrganigramma)
						ufficio=(OrgDACOrganigramma)assegnatario;
					
					if (assegnatario instanceof UtrDACUtentiruoli)
						utente=(UtrDACUtentiruoli)assegnatario;
						
					assegnazioni.add(DocDACAssegnazioni.createAssegnazioneConoscenza(null,
																					 ufficio,
																					 utente,
																					 noteConoscenza));
					
				}
				
			}
			
		}
		
		return assegnazioni;		
	
	}
	
	/**
	 * Legge il modello associato all'oggetto {@link DocDACTipiDocumento tipo documento}.
	 * @param tipoDocumento tipo documento
	 * @return il modello associato alla classe identificata dal tipo di documento o <code>null</code> se si verifica un errore.
	 */	
	public static DocModelDescriptor getTipoDocumentoModelDescriptor(DocDACTipiDocumento tipoDocumento) {
		return getTipoDocumentoModelDescriptor(tipoDocumento,null);
	}
	
	/**
	 * Legge il modello associato all'oggetto {@link DocDACTipiDocumento tipo documento} considerando come sorgente il descrittore dell'handler passato (oppure quello associato al tipo di documento se quello passato &egrave; <code>null</code>).
	 * @param tipoDocumento tipo documento
	 * @param handlerController descrittore dell'handler che gestisce il modello documentale di riferimento
	 * @return il modello associato alla classe identificata dal tipo di documento o <code>null</code> se si verifica un errore.
	 */
	public static DocModelDescriptor getTipoDocumentoModelDescriptor(DocDACTipiDocumento tipoDocumento,DocHandler handlerController) {
		return getTipoDocumentoModelDescriptor(tipoDocumento,handlerController,null);
	}

	/**
	 * Legge il modello associato all'oggetto {@link DocDACTipiDocumento tipo documento} considerando come sorgente il descrittore dell'handler passato (oppure quello associato al tipo di documento se quello passato &egrave; <code>null</code>).
	 * @param tipoDocumento tipo documento
	 * @param handlerController descrittore dell'handler che gestisce il modello documentale di riferimento
	 * @param workflowClass classe di workflow associata al tipo di documento
	 * @return il modello associato alla classe identificata dal tipo di documento o <code>null</code> se si verifica un errore.
	 */
	public static DocModelDescriptor getTipoDocumentoModelDescriptor(DocDACTipiDocumento tipoDocumento,DocHandler handlerController,WkfDACClass workflowClass) {
		
		if (handlerController==null && tipoDocumento!=null)
			handlerController=tipoDocumento.getHandlerController();
		
		if (handlerController!=null) {
		
			try {
				
				Object handler=handlerController.newHandlerInstance();
	
				if (handler instanceof DocModelDataSourceProvider) {
					
					// The model context gets the first tipo iter of the document type, or null
					// when there are none.
					if (handler instanceof DocFlowsModelContextInterface) {
						
						DocDACTipiIter iter=null;
						if (tipoDocumento.getTipiIter()!=null && tipoDocumento.getTipiIter().size()>0)
							iter=(DocDACTipiIter)tipoDocumento.getTipiIter().get(0);
						
						if (log.isDebugEnabled())
							log.debug("DocFlowsModelContextInterface: imposto tipo documento="+tipoDocumento+" - tipo iter="+iter);
						
						DocFlowsModelContext flowsModelContext=new DocFlowsModelContext(tipoDocumento,iter);
						((DocFlowsModelContextInterface)handler).setDocFlowModelContext(flowsModelContext);
						
					}
					
					DocModelDescriptor md=((DocModelDataSourceProvider)handler).getModelDescriptor();
					if (md!=null)
						return md;
				}			
	
			} catch (SagaException ex) {
				ex.printStackTrace();
				ex.show(null);
				return null;
			}
		}
		
		//modello di default associato alla classe 
		if (log.isTraceEnabled())
			log.trace("creo modello associato alla classe: "+workflowClass);
				
		// This is reached when there is no handler, when the handler is not a model provider, or
		// when it returned no descriptor.
		return new DocDocumentoModelDescriptor(tipoDocumento,workflowClass);

	}
	
	/**
	 * Costruisce il criterio per leggere i tipi iter dei tipi documento associato all'elemento dato.
	 * 
	 * @param elemento elemento documentale
	 * @return criterio per leggere i tipi iter
	 */
	public static ExpCriteria buildIterCriteria(DocDACElementi elemento) {
		
		List<ExpCriteria> criteriaList=new ArrayList<ExpCriteria>();
		
		criteriaList.add(
				new CmnFieldDescriptor(DocDACTipiIter.class,"tipoDocumento").equalsTo(
						elemento.getTipoDocumento().getPkid()));
		
		criteriaList.add(
				new CmnFieldDescriptor(DocDACTipiIter.class,"flgCessato").equalsTo(Boolean.FALSE));
		
		criteriaList.add(
				new CmnFieldDescriptor(DocDACTipiIter.class,"workflowClassName").isNotNull());
		
		if (elemento instanceof DocDACDocumenti) {
					
			String origine=((DocDACDocumenti)elemento).getOrigine();
			
			if (origine!=null)
				criteriaList.add(
						new CmnFieldDescriptor(DocDACTipiIter.class,"origine").equalsTo(origine).or(
							new CmnFieldDescriptor(DocDACTipiIter.class,"origine").isNull()));
			
		}
		
		return ExpCriteria.getANDCriteria(criteriaList);
		
	}
	
	/**
	 * Costruisce la query per leggere i tipi iter dei tipi documento associato all'elemento dato.
	 * 
	 * @param elemento elemento documentale
	 * @param withAutoStart true se i tipi iter devono fare riferimento a workflow con autostart
	 * 
	 * @return la query per leggere i tipi iter
	 */
	public static CdtDACQuery buildIterQuery(DocDACElementi elemento,boolean withAutoStart) {
		
		CdtDACQuery query=new CdtDACQuery()
				.from("DocDACTipiIter ti")
				.where("ti.tipoDocumento=? and ti.workflowClassName is not null and ti.flgCessato=0")
				.withParams(new Object[] { elemento.getTipoDocumento().getPkid() })
				.orderBy("ti.ordine, ti.pkid");
		
		// Iter types are always filtered to active ones with a workflow class. With an origin set,
		// types with no origin also match.
		if (withAutoStart) {
			query.addAndClauseInWhere("ti.flgAutoStart=1", null);
		}
		
		if (elemento instanceof DocDACDocumenti) {
			
			String origine=((DocDACDocumenti)elemento).getOrigine();
			
			if (origine!=null)
				query.addAndClauseInWhere("(ti.origine is null or ti.origine=?)", origine);
						
		}
		
		return query;
		
	}
	
	/**
	 * Restituisce il segmento finale di una query che implementa l'ereditariet&agrave; delle acl dal fascicolo al documento contenuto.
	 * 
	 * @param alias alias del documento da usare nella query
	 * @param params parametri della query
	 * 
	 * @return il segmento finale della clausola where
	 */
	public static String getDocumentiACLQueryWhereFinalSegment(String alias,List params) throws SagaException {
		
		//ACL: permesso necessario per visualizzare il protocollo
		UtrDACPermessi permessoAcl=ProACL.getPermessoACLToViewProtocollo();
		return getDocumentiACLQueryWhereFinalSegment(null,alias,params,permessoAcl);
		
	}
	
	/**
	 * Restituisce il segmento finale di una query che implementa l'ereditariet&agrave; delle acl dal fascicolo al documento contenuto.
	 * 
	 * @param session sessione dell'utente. Se <code>null</code> viene passata quella associata al classloader di client
	 * @param alias alias del documento da usare nella query
	 * @param params parametri della query
	 * 
	 * @return il segmento finale della clausola where
	 */
	public static String getDocumentiACLQueryWhereFinalSegment(AutCFGUserSession session,String alias,List params) throws SagaException {		
		return getDocumentiACLQueryWhereFinalSegment(session,alias,params,ProACL.getPermessoACLToViewProtocollo(session));
	}
	
	/**
	 * Restituisce il segmento finale di una query che implementa l'ereditariet&agrave; delle acl dal fascicolo al documento contenuto.
	 * 
	 * @param session sessione dell'utente. Se <code>null</code> viene passata quella associata al classloader di client
	 * @param alias alias del documento da usare nella query
	 * @param params parametri della query
	 * @param permessoAcl il permesso attraverso il quale viene valutata la lista delle acl
	 * 
	 * @return il segmento finale della clausola where
	 */
	public static String getDocumentiACLQueryWhereFinalSegment(AutCFGUserSession session,String alias,List params,UtrDACPermessi permessoAcl) throws SagaException {
		
		String where="";
				
		if (log.isDebugEnabled())
			log.debug("applico filtro sulle ACL");

		// The same params list collects the parameters of both ACL segments, in the order their
		// placeholders appear in the returned string. The list must be appended in place, so it
		// has to be an ArrayList.
		UtrGetACLQueryWhereFinalSegmentParams aclParams=new UtrGetACLQueryWhereFinalSegmentParams(alias+".idAcl",permessoAcl,(ArrayList)params);
		aclParams.setReadOrganigrammaByRoleParams(DocPermessi.getVisibilityRoleParams());
		
		where+=" and ("+
				UtrService.getACLQueryWhereFinalSegment(session,aclParams).getQuerySegmentString();
		
		DocFlowsConfig config=(session!=null ? new DocFlowsConfig(session) : DocFlowsConfig.getConfig());
		// When inheritance from the folder is enabled, a document is also visible through its
		// folder's ACL. The whole segment is wrapped in "and ( ... )" so the OR stays inside it.
		if (config.isEreditaAclFascicolo())
			where+=" or ("+
					alias+".fascicolo is not null and "+
					UtrService.getACLQueryWhereFinalSegment(session,alias+".fascicolo.idAcl",permessoAcl,false,(ArrayList)params)+
				   ")";
								
		where+=")";
		
		return where;
	}
	
	/**
	 * Restituisce il criterio per l'ereditariet&agrave; delle acl attraverso il permesso {@link ProACL#getPermessoACLToViewProtocollo acl di vista}.
	 * 
	 * @return il criterio per il check dell'ereditariet&agrave; delle acl
	 * 
	 * @throws SagaException eccezione generica
	 */
	public static ExpCriteria getDocumentiACLCriteria() throws SagaException
	{
		if (log.isTraceEnabled())
			log.trace("getDocumentiACLCriteria()");
		
		//ACL: permesso necessario per visualizzare il protocollo
		UtrDACPermessi permessoAcl=ProACL.getPermessoACLToViewProtocollo();
		
		UtrGetACLCriteriaParams params=new UtrGetACLCriteriaParams("idAcl",DocDACDocumenti.class,permessoAcl,true,null);
		params.setReadOrganigrammaByRoleParams(DocPermessi.getVisibilityRoleParams());
		ExpCriteria c=UtrService.getACLCriteria(null,params).getCriteria();
		if (DocFlowsConfig.getConfig().isEreditaAclFascicolo()) {
			//OR con permessi del fascicolo
			ExpCriteria criterioFascicolo=
					new CmnFieldDescriptor(DocDACDocumenti.class,"fascicolo").isNotNull().and(
						UtrService.getACLCriteria(null,"fascicolo.idAcl",DocDACDocumenti.class,permessoAcl,false,null));
			c=c.or(criterioFascicolo);
		}
		return c;
		
	}
	
	/**
	 * Restituisce il segmento finale di una query che filtra i fascicoli in base alle acl.
	 * 
	 * @param alias alias del fascicolo da usare nella query
	 * @param params parametri della query
	 * 
	 * @return il segmento finale della clausola where
	 */
	public static String getFascicoliACLQueryWhereFinalSegment(String alias,ArrayList params) throws SagaException {
				
		if (log.isDebugEnabled())
			log.debug("applico filtro sulle ACL");

		//ACL: permesso necessario per visualizzare il protocollo
		UtrDACPermessi permessoAcl=ProACL.getPermessoACLToViewProtocollo();
		
		//visibilita' speciale per fascicoli
		boolean visibileAll=DocFlowsConfig.getConfig().isFascicoliVisibilityAllExceptPrivateType();
		
		if (visibileAll) {
			
				// In "all visible" mode a folder is hidden only when its type is private
				// (flgPublic=0) and the ACL denies access. Folders with no type or a public type
				// are always visible.
				return " and ("+
							alias+".tipoDocumento is null or "+
							alias+".tipoDocumento.flgPublic=1 or ("+
							alias+".tipoDocumento.flgPublic=0 and "+
							UtrService.getACLQueryWhereFinalSegment(null,alias+".idAcl",permessoAcl,params)+
							")"+
						")";
			
		} else 
			
			//controllo standard
			return " and "+
					UtrService.getACLQueryWhereFinalSegment(null,alias+".idAcl",permessoAcl,params);
		
	}

	/**
	 * Restituisce il criterio di visibilit&agrave; dei fascicoli attraverso il permesso {@link ProACL#getPermessoACLToViewProtocollo acl di vista}.
	 * 
	 * @return il criterio per il check delle acl
	 * 
	 * @throws SagaException eccezione generica
	 */
	public static ExpCriteria getFascicoliACLCriteria() throws SagaException
	{
		if (log.isTraceEnabled())
			log.trace("getFascicoliACLCriteria()");
		
		//ACL: permesso necessario per visualizzare il protocollo
		UtrDACPermessi permessoAcl=ProACL.getPermessoACLToViewProtocollo();
		
		ExpCriteria critAcl=UtrService.getACLCriteria(null,"idAcl",DocDACFascicoli.class,permessoAcl,true,null);
				
		//visibilita' speciale per fascicoli
		boolean visibileAll=DocFlowsConfig.getConfig().isFascicoliVisibilityAllExceptPrivateType();
		
		if (visibileAll) {
			
			// This must stay in step with the HQL segment above. The ACL check applies only to
			// private types, and it is OR'd with "no type" and "public type".
			critAcl=critAcl.
						and(new CmnFieldDescriptor(DocDACFascicoli.class,"tipoDocumento.flgPublic").equalsTo(Boolean.FALSE));
			
			critAcl=ExpCriteria.getORCriteria(new ExpCriteria[] {
								new CmnFieldDescriptor(DocDACFascicoli.class,"tipoDocumento").isNull(),
								new CmnFieldDescriptor(DocDACFascicoli.class,"tipoDocumento.flgPublic").equalsTo(Boolean.TRUE),
								critAcl
							}
			);
			
		}
		
		return critAcl;
				
	}
	
	/**
	 * Marca come ereditata un'assegnazione (documentale o a protocollo).
	 */
	public static void markAsEreditata(List assegnazioni) {
		markAsEreditata(assegnazioni,null);
	}
	
	/**
	 * Marca come ereditata un'assegnazione (documentale o a protocollo). Se l'elemento passato &egrave; <code>null</code> (oppure transiente), marca tutti i record della lista delle assegnazioni passate. Se l'elemento passato esiste (sia in memoria che a db) marca come ereditata solo le assegnazioni che fanno riferimento ad un elemento diverso da quello passato.
	 */
	public static void markAsEreditata(List assegnazioni,DocDACElementi elemento) {
		
		if (assegnazioni==null)
			return;
		
		boolean ereditata=true;
		
		for (int i=0;i<assegnazioni.size();i++) {
			DocDACAssegnazioni a=(DocDACAssegnazioni)assegnazioni.get(i);			
			// With a persisted element, assignments that belong to that same element are left
			// untouched and only inherited ones are flagged. With a null or transient element,
			// every row is flagged.
			if (elemento!=null && elemento.getPkid()!=null) {
				if (!elemento.getPkid().equals(a.getElemento().getPkid())) {					
					//e' l'assegnazione dell'elemento padre
					if (log.isTraceEnabled())
						log.trace("marco l'assegnazione "+a+" come ereditata");
					a.setEreditata(ereditata);
				}
			} else {
				//i record recuperati non riguardano il padre
				a.setEreditata(ereditata);
			}
		}
		
	}
	
	/**
	 * Controlla il flag di contesto (application data) 'assegnazioni ai fascicoli'.
	 * 
	 * @return true se l'opzione di assegnazione dei fascicoli &egrave; abilitata
	 */
	public static boolean isAssegnazioneFascicoliEnabled() {
		try {
			return DocFlowsConfig.getConfig().isAssegnazioneFascicoli();
		} catch (SagaException ex) {
			ex.show(null);
			return false;
		}
	}
	
	/**
	 * Restituisce il Boolean corrispondente alla stringa indicata.
	 */
	private static Boolean stringToBoolean(String value)
	{
		return Boolean.valueOf(value);
	}
	
	/**
	 * Costruisce una mail a partire dai dati presenti nel documento.
	 * 
	 * @param documento documento
	 * @param email eventuale template di partenza
	 */
	public static MsgDACEmail buildEmailTemplate(DocDACDocumenti documento,MsgDACEmail email) throws SagaException {
	
		if (email==null)
			email=new MsgDACEmail();
		
		// Both recipient lists are always empty, so recipients set on a passed template are kept.
		List recipientsList=new ArrayList();
		List recipientsCCList=new ArrayList();
		
		if (recipientsList.size()>0) {
			String[] recipients=(String[])recipientsList.toArray(new String[recipientsList.size()]);
			email.setRecipients(recipients);
		}
		if (recipientsCCList.size()>0) {
			String[] recipientsCC=(String[])recipientsCCList.toArray(new String[recipientsCCList.size()]);
			email.setCCRecipients(recipientsCC);
		}
		
		String mailSubject=documento.toString();
		email.setSubject(mailSubject);
		
		String mailText="OGGETTO:\n"+documento.getOggetto();
		
		DocDACCollegatiMaster docMaster=DocUtils.getDocMaster(documento);
		if (docMaster!=null) {
			
			List details=docMaster.getDetails();
			for (int i=0 ; i<details.size() ; i++) {
				
				if (i==0)
					mailText+="\n\nALLEGATI:";
				
				DocDACCollegatiDetails det=(DocDACCollegatiDetails)details.get(i);
				RepDACDocument doc=det.getRepDocument();
				// A proxy document is reloaded so its content can be attached. If the read returns
				// null, the detail is skipped.
				if (CdtUtils.isProxy(doc)) {
					//recupero il contenuto...
					doc=RepDACDocument.readDocument(doc.getPkid());
				}
				if (doc!=null) {
					
					if (doc.getContent()==null)
						doc.docExtractAndFillContent();
					
					// The attachment is reset as a new record so the email does not reuse the
					// repository row.
					doc.prepareForNewInsert();
					email.addAttachment(doc);
					
					mailText+="\n"+doc.getDocumentDescription()+" ("+doc.getDocumentName()+")";
					
				}
				
			}
			
		}
		
		email.setText(mailText);
		
		return email;
		
	}
	
	/**
	 * Costruisce una mail a partire dai dati presenti nel protocollo.
	 * 
	 * @param protocollo protocollo
	 * @param email eventuale template di partenza (le proprieta' impostate non verranno modificate!)
	 */
	public static MsgDACEmail buildEmailTemplate(ProDACProtocollo protocollo,MsgDACEmail email) throws SagaException {
		return buildEmailTemplate(null,protocollo,email);
	}
	
	/**
	 * Costruisce una mail a partire dai dati presenti nel protocollo.
	 * 
	 * @param parent frame di riferimento
	 * @param protocollo protocollo
	 * @param email eventuale template di partenza (le proprieta' impostate non verranno modificate!)
	 */	
	public static MsgDACEmail buildEmailTemplate(BsfFRMBaseInternalFrame parent,ProDACProtocollo protocollo,MsgDACEmail email) throws SagaException {
	
		if (email==null)
			email=new MsgDACEmail();
		
		String mailSubject=protocollo.toString()+" - "+CmnStringUtils.truncateWithEllipsis(protocollo.getOggetto(),200);		
		String mailText="OGGETTO:\n"+protocollo.getOggetto();		
		
		String summary=addProtocolloAttachments(parent,protocollo,email);
		if (!"".equals(summary))
			mailText+="\n\nALLEGATI:\n"+summary;
							
		// Subject and text are set only when the template has none, so values already set by the
		// caller win.
		if (mailSubject!=null && email.getSubject()==null)
			email.setSubject(mailSubject);
		
		if (mailText!=null && email.getText()==null)
			email.setText(mailText);
		
		return email;
		
	}
	
	@SuppressWarnings("unchecked")
	static String addProtocolloAttachments(BsfFRMBaseInternalFrame parent,ProDACProtocollo protocollo,MsgDACEmail email) throws SagaException
	{			
		
		String summary="";
		
		DocDACDocumenti elDoc=protocollo.getElementoDocumentale();
		// A proxy or missing element is replaced by an empty one, so content extraction never
		// triggers lazy loading.
		if (elDoc==null || CdtUtils.isProxy(elDoc))
			elDoc=new DocDACDocumenti();
		//NB: devo manipolare l'elemento documentale (es: estrai contenuto documento) -> il protocollo in memoria DEVE essere aggiornato di conseguenza
		elDoc.setProtocollo(protocollo);
		elDoc.setFascicolo(protocollo.getFascicoloDocumentale());
		
		RepDACDocument doc=null;
		// An unloaded document is read by id. A loaded one is cloned with the same content-nulling
		// step as above, and the original keeps its bytes.
		if (protocollo.getIdDocumento()!=null &&
			protocollo.getDocumento()==null)
			doc=RepDACDocument.readDocument(protocollo.getIdDocumento());
		else if (protocollo.getDocumento()!=null) {
			byte[] content=protocollo.getDocumento().getContent();
			protocollo.getDocumento().setContent(null); 	//per velocizzare...
			doc=CmnUtils.cloneObj(protocollo.getDocumento());
			doc.setContent(content);	
			protocollo.getDocumento().setContent(content);
		}
		if (doc!=null) {
			
			if (doc.getContent()==null)
				DocUtils.docExtractAndFillContent(parent,doc,elDoc);
			doc.prepareForNewInsert();
			email.addAttachment(doc);		
			summary+="Documento principale: "+doc.getDocumentName();
			
		}
		
		ProDACAllegati[] allegati=protocollo.getElencoAllegati();
		if (allegati!=null) {
			for (int i=0 ; i<allegati.length ; i++) {	
				ProDACAllegati a=allegati[i];
				
				RepDACDocument alDoc=null;
				if (a.getIdDocumento()!=null &&
					a.getDocumento()==null)
					alDoc=RepDACDocument.readDocument(a.getIdDocumento());
				else if (a.getDocumento()!=null) {
					byte[] content=a.getDocumento().getContent();
					a.getDocumento().setContent(null); 	//per velocizzare...
					alDoc=CmnUtils.cloneObj(a.getDocumento());
					alDoc.setContent(content);
					a.getDocumento().setContent(content);
				}
				if (alDoc!=null) {
					
					if (alDoc.getContent()==null)
						DocUtils.docExtractAndFillContent(parent,alDoc,elDoc);
					alDoc.prepareForNewInsert();
					email.addAttachment(alDoc);		
					summary+="\n"+a.toString()+" ("+alDoc.getDocumentName()+")";					
				}
			}
		}			
		
		return summary;
		
	}
	
	/**
	 * Invoca un metodo su un'istanza di classe via reflection (accessibile anche per scope private e protected).
	 * <br><br>
	 * Esempio di metodo di scope package senza parametri: invokeMethod(MyClass.class, new MyInstance_of_MyClass(),&quot;calc&quot;,null,null);
	 * <br><br>
	 * Esempio di metodo di scope package con un parametro: invokeMethod(MyClass.class, new MyInstance_of_MyClass(),&quot;calc&quot;,new Class[] {Integer.class},new Object[] {new Integer(5)});
	 * @param clazz classe del metodo
	 * @param instance istanza della classe che possiede il metodo
	 * @param methodName nome del metodo
	 * @param methodTypes tipi di classe dei parametri del metodo
	 * @param params valore dei parametri da passare al metodo
	 * 
	 * @return il valore restituito dal metodo
	 */
	public static Object invokeMethod(Class clazz,Object instance,String methodName,Class[] methodTypes,Object[] params) throws SagaException
	{
		try {
			
			if (log.isTraceEnabled())
				log.trace("invoking method: "+methodName);
			
			// getDeclaredMethod finds only methods declared on clazz itself, not inherited ones.
			// setAccessible lets private and protected methods be called.
			Method method=clazz.getDeclaredMethod(methodName,methodTypes);
			method.setAccessible(true);		
			Object result=method.invoke(instance,params);
			
			if (log.isTraceEnabled())
				log.trace("result="+result);
			
			if (result!=null && log.isTraceEnabled())
				log.trace("result class name="+result.getClass().getName());
			
			return result;
			
		} catch (java.lang.NoSuchMethodException ex) {
			ex.printStackTrace();
			throw new SagaException(ex);
		} catch (InvocationTargetException ex) {
			ex.printStackTrace();
			throw new SagaException(ex);			
		} catch (IllegalAccessException ex) {
			ex.printStackTrace();
			throw new SagaException(ex);
		}
	}
	
	/**
	 * Costruisce un oggetto {@link RepMetaOwnerInterface.MetaOwnerInfo} a partire dalla classe di riferimento dell'oggetto a cui &egrave; associato il tipo elemento. I dati recuperati riguardano il nome del contesto di metadati definito nella tabella {@link DocDACTipiDocumento tipi di documenti} oppure nella tabella {@link DocDACTipiFascicolo tipi di fascicolo}.
	 * 
	 * @param tipoElemento tipo documento oppure tipo fascicolo
	 * 
	 * @return l'oggetto {@link RepMetaOwnerInterface.MetaOwnerInfo} con i dati sul contesto di metadati da utilizzare
	 */
	public static RepMetaOwnerInterface.MetaOwnerInfo buildMetaOwnerInfo(DocDACTipiElemento tipoElemento) {
		return buildMetaOwnerInfo(tipoElemento,null);
	}
		
	/**
	 * Costruisce un oggetto {@link RepMetaOwnerInterface.MetaOwnerInfo} a partire dalla classe di riferimento dell'oggetto a cui &egrave; associato il tipo elemento. I dati recuperati riguardano il nome del contesto di metadati definito nella tabella {@link DocDACTipiDocumento tipi di documenti} oppure nella tabella {@link DocDACTipiFascicolo tipi di fascicolo}.
	 * 
	 * @param tipoElemento tipo documento oppure tipo fascicolo
	 * @param dacClass eventuale classe di riferimento (identifica il dao a cui &egrave; associato il tipo di documento)
	 * 
	 * @return l'oggetto {@link RepMetaOwnerInterface.MetaOwnerInfo} con i dati sul contesto di metadati da utilizzare
	 */
	public static RepMetaOwnerInterface.MetaOwnerInfo buildMetaOwnerInfo(DocDACTipiElemento tipoElemento,Class dacClass) {
	
		// A proxy or null type gives a null context. Since null contexts are not allowed here,
		// such a type yields no usable metadata context.
		String metaContext=CdtUtils.isInitializedAndNotNull(tipoElemento)?tipoElemento.getMetadataContext():null;
	
		if (dacClass==null) {
			if (tipoElemento instanceof DocDACTipiDocumento)
				dacClass=DocDACDocumenti.class;
			else if (tipoElemento instanceof DocDACTipiFascicolo)
				dacClass=DocDACFascicoli.class;
			else {				
				// Only reached when dacClass was not given and the type is neither kind. dacClass
				// then stays null.
				log.error("il tipoElemento e' proxy");
				new Exception("STACKTRACE FITTIZIO").printStackTrace();
			}
		}
		
		if (log.isTraceEnabled())
			log.trace("metaContext="+metaContext);
		
		RepMetaOwnerInterface.MetaOwnerInfo moi=new RepMetaOwnerInterface.MetaOwnerInfo(dacClass,metaContext)
									.setNullContextAllowed(false)
									.setRequestedDetails(new String[] { "tipoDocumento" });

		return moi;
	
	}
	
	/**
	 * Costruisce e restituisce un TipoDocumento controllo regolarit&agrave; amministrativa.
	 * Utilizzato per sorteggiare i documenti di tipo generico nel controllo regolarità amministrativa.
	 */	
	public static DocDACTipiDocumento buildTipoDocumentoRegolaritaAmministrativa() {
		DocDACTipiDocumento tipoDoc = new DocDACTipiDocumento();
		tipoDoc.setTipo(new Integer(0));
		tipoDoc.setDes("CONTROLLO REGOLARITÀ AMMINISTRATIVA");
		tipoDoc.setDesPlurale("CONTROLLO REGOLARITÀ AMMINISTRATIVA");
		tipoDoc.setCodice("CRAMM");
		tipoDoc.setAppPrefix("doc");
		tipoDoc.setHandlerClassName(null);
		tipoDoc.setFlgCessato(Boolean.FALSE);		
		tipoDoc.setNome("CRAMM");
		return tipoDoc;
	}
	
	/**
	 * Genera un numero pseudocasuale compreso tra min e max.
	 * @param min primo numero della sequenza da dove verrà estratto.
	 * @param max ultimo numero della sequenza da dove verrà estratto. 
	 * @return il numero pseudocasuale estratto
	 */	
	public static int randInt(int min, int max) {
		Random rand = new Random();
		// Bounds are inclusive. Example: min 0, max 4 gives nextInt(5)+0, a value in 0..4. max
		// must be at least min, or nextInt throws.
		int randomNum = rand.nextInt(max - min + 1) + min;	    
		return randomNum;
	}
	
	/**
	 * Sceglie casualmente un numero di oggetti da una lista
	 * @param lista la lista di oggetti da cui verrà estratto uno campione
	 * @param sorteggi il numero di oggetti da estrarre dalla lista
	 * @return la lista dell'elementi estratti
	 */
	public static List sorteggiaDaLista(List lista, int sorteggi) {
		
		List result = null;
		
		// Returns null when the list is null or empty, or when it has fewer items than requested.
		// Drawing repeats until enough distinct items are found, so equal duplicates in the list
		// can make fewer distinct values available than the size suggests.
		if (lista != null && lista.size() > 0 && (lista.size() >= sorteggi) ) {
			
			if (log.isTraceEnabled())
				log.trace("\nSorteggio " + sorteggi + " elementi da una lista di dim." + lista.size() + " ");
			
			result = new ArrayList();
			while (result.size() < sorteggi) {
				int idx = randInt(0,lista.size()-1);
				if (!result.contains(lista.get(idx)))
					result.add(lista.get(idx));
			}
		}
		
		return result;
	}
	
	/**
	 * Aggiorna la data di sorteggio per ogni documento della lista
	 * @param session la sessione di lavoro
	 * @param documentList la lista dei documenti da aggiornare
	 * @param dataSorteggio la data di sorteggio da impostare per tutti i documenti. Se è <b>null</b> 
	 * <b> ripristina lo stato iniziale dei documenti. </b>
	 * @throws SagaException
	 */	public static void updateSorteggioDocumenti(AutCFGUserSession session, List documentList, Date dataSorteggio) throws SagaException	{
			
		if (documentList != null && documentList.size() > 0) {
		
			List params = new ArrayList();
			List pkids = new ArrayList();			
			// The date must be the first parameter because its placeholder comes before the IN
			// list of pkids. A null date resets the documents.
			params.add(dataSorteggio);
			for (int i = 0; i < documentList.size(); i++) {
				DocDACDocumenti doc = (DocDACDocumenti) documentList.get(i);				
				pkids.add(doc.getPkid());
				params.add(doc.getPkid());											
			}
						
			try {
				int count = DocService.getBLGFlows().executeHQL(session, "update versioned DocDACElementi e set e.dataSorteggio = ? where e.pkid " + CdtUtils.buildHQLClauseInList(pkids), params.toArray());
				if (log.isTraceEnabled()) {
					if (dataSorteggio != null)
						log.trace("\nAggiornati come sorteggiati " + count + " documenti");
					else
						log.trace("\nRipristinati " + count + " documenti");
				}
			} catch (RemoteException e) {
				throw new SagaException(e);
			}									
		}
	}
		
	/**
	 * Legge il tipo di documento dal db.
	 * 
	 * @param descrizione descrizione tipo documento
	 * @param appPrefix prefisso applicativo
	 * @param codice codice applicativo
	 * 
	 * @return il tipo documento oppure <code>null</code> in caso di errore
	 */
	@Deprecated
	public static DocDACTipiElemento readTipoDocumento(String descrizione,String appPrefix,String codice)
	{
		try {
			return readTipoDocumentoByDes(descrizione, appPrefix, codice);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		
	}
	
	/**
	 * Legge il tipo di documento dal db.
	 * 
	 * @param descrizione descrizione tipo documento
	 * @param appPrefix prefisso applicativo
	 * @param codice codice applicativo
	 * 
	 * @throws SagaException in caso di errore
	 */
	public static DocDACTipiElemento readTipoDocumentoByDes(String descrizione,String appPrefix,String codice) throws SagaException 
	{
		DocDACTipiElemento result = null;
		
		if (descrizione != null) {
			List params = new ArrayList();
			String query = "from DocDACTipiDocumento td where td.des = ? ";
			// Descriptions are matched in upper case. Prefix and code are optional filters, and
			// only the first match is returned.
			params.add(descrizione.toUpperCase());
			
			if (appPrefix != null) {
				query += "and td.appPrefix = ? ";
				params.add(appPrefix);
			}		
			if (codice != null) {
				query += "and td.codice = ? ";
				params.add(codice);
			}
						
			List dacs = CmnService.readCollection(query,
												  params.toArray());

			if (dacs != null && dacs.size() > 0)
				result = (DocDACTipiDocumento)dacs.get(0);
		}

		return result;
	}
	
	/**
	 * Crea il documento da sottoporre al sorteggio.
	 * 
	 * @param oggetto oggetto del documento
	 * @param data data della sorteggio
	 * 
	 * @throws SagaException in caso di errore
	 */
	public static DocDACDocumenti creaDocumentoSorteggio(String oggetto, Date data) throws SagaException {
		DocDACDocumenti documento;
		
		documento = new DocDACDocumenti();
		documento.setAppPrefix("doc");
		documento.setOggetto(oggetto);
		documento.setData(data);
		documento.setAnno(CmnDateUtil.getYear(data));
		documento.setOrigine("I");
		
		// The type is looked up first and created and saved only if missing. Its description,
		// prefix and code must stay the same as in buildTipoDocumentoRegolaritaAmministrativa, or
		// a new type is created on each call.
		DocDACTipiElemento tipoDocumentale = readTipoDocumentoByDes("CONTROLLO REGOLARITÀ AMMINISTRATIVA","doc","CRAMM");		
		if (tipoDocumentale == null) {
			tipoDocumentale = buildTipoDocumentoRegolaritaAmministrativa();
			tipoDocumentale = (DocDACTipiElemento)tipoDocumentale.save();
		}
		
		documento.setTipoDocumento(tipoDocumentale);
						
		//NB: non forzo la creazione del todo
		documento.setForceTodoCreation(false);
		
		return documento;
	}
							
	/////////////////////////////////////////////////////////////////////////////////////
	//GESTIONE WORKFLOW DocDACToDo
	/////////////////////////////////////////////////////////////////////////////////////
	
	private static WkfToDoContextDescriptor docFlowsWkfToDoContextDescriptor;
	
	/**
	 * Restituisce il descrittore del contesto-to-do associato ai Flussi Documentali.
	 */
	public static WkfToDoContextDescriptor getDocFlowsWkfToDoContextDescriptor() {
		
		// The descriptor is created lazily with no synchronization, so concurrent first calls may
		// each build one.
		if (docFlowsWkfToDoContextDescriptor==null)
			docFlowsWkfToDoContextDescriptor=
				new WkfToDoContextDescriptor(DocImages.DocumentExchange,"doc","docflows","Flussi Documentali",DocFlowsToDoContextClient.class.getName(),"it.saga.library.gestioneDocumentale.flows.DocFlowsToDoContextServer",
									new WkfToDoContextDescriptor.ToDoFilter().setCustomObjectClassName("it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni")
				);

		return docFlowsWkfToDoContextDescriptor;
		
	}
		
	/**
	 * Legge la lista degli elementi radice legati al fascicolo dato da una relazione di tipo <i>UNIONE</i>.
	 */
	public static List getRadiceInRelazioneUnione(AutCFGUserSession session,DocDACElementi elemento) throws SagaException {
		
		List radiceList=null;
		
        try {			        	
        	// Only persisted folders are looked up. For any other element the result is null, not
        	// an empty list.
        	if (elemento!=null &&
        		elemento.getPkid()!=null &&
        		elemento instanceof DocDACFascicoli) {
        		String queryRadice="select r.elementoRadice from "+
									"DocDACRelazioni r "+
								"where "+
									"r.elemento=? "+
									"and r.tipo="+DocDACRelazioni.TIPO_CUSTOM+" "+
									"and r.tipoRelazione.flgUnione=1";
        		radiceList=DocService.getBLG().readCollection(session,queryRadice,new Object[] {elemento.getPkid()}).getList();
            }
            return radiceList;
            
        } catch (RemoteException re) {
            throw MsgUtils.toSagaException(re);
        }
    
	}

	public static DocDACElementi getRadiceInRelazioneUnione(DocDACElementi elemento) throws SagaException {
		List radiceList=getRadiceInRelazioneUnione(AutUtils.getSession(),elemento);
		if (radiceList!=null && radiceList.size()>0)
			return (DocDACElementi)radiceList.get(0);
		return null;
	}
	
	/**
	 * Ottiene la descrizione del fascicolo contenitore
	 */
	public static String getDesElementoRadice(List radiceList) throws SagaException	{
		
		String desFascicoloContenitore = null;
		if (radiceList!=null && radiceList.size()>0) {
			// Returns null for an empty or null list. Otherwise names are separated by spaces,
			// with a trailing space.
			desFascicoloContenitore="";
			for (int i=0; i<radiceList.size();i++) {
				DocDACElementi radice=(DocDACElementi)radiceList.get(i);
				desFascicoloContenitore+=radice.toString()+" ";
			}			        
		}
		
		return desFascicoloContenitore;
	
	}
	
	/**
	 * Controlla se provare a prendere in carico un nodo foglia &egrave; compatibile con le assegnazioni del nodo padre unione e ritorna vero se le assegnazioni sono compatibili, ovvero se le due persone che andranno a prendere in carico hanno la stessa persona oppure l'ufficio corrente oppure l'ufficio storico 
	 *  <i> L'assegnazione storica utente dell'unione potrebbe non esserci perch&egrave; non necessaria in quanto per competenza ed accettata</i>
	 *  in presenza di una assegnazione con stato della radice unione non compatibile il pi&ugrave; restrittivo &egrave; sempre non compatibile
	 *  
	 * 
	 */
	public static boolean isPresaInCaricoCompatibileFascContenitore(AutCFGUserSession session,DocDACFascicoli radice, DocDACAssegnazioni assFiglio, boolean isTodoCompleting)	throws SagaException
	{


		try {
			
			DocDACAssegnazioni assRadiceCarico=DocService.getBLGFlows().readAssegnazioneCaricoUtente(session, radice);
			DocDACAssegnazioni assRadiceCompletata=DocService.getBLGFlows().readAssegnazioneCompletataUtente(session, radice);
			// When completing, the root's completed assignment is compared; otherwise its
			// taken-in-charge one is. The root must be accepted or accept-rejected, or completed
			// when completing, and share the user or office.
			DocDACAssegnazioni ass=isTodoCompleting?assRadiceCompletata:assRadiceCarico;
			// la presa o annulla completamento sono compatibili se le persone sono le stesse dell'assegnazione padre e l'assegnazione padre è accettata
			// preventivamente viene concessa la possibilità di effettuare la presa o il completamento solo sui fascicoli unioni accettate perchè se dovessero esistere anche altri livelli
			// di alberatura sotto con iter presa completamento e annulla completamento verrebbe impedito incongruentemente
			boolean utentiUguali=(ass!=null && ass.getUtenteCarico()!=null?ass.getUtenteCarico().equals(assFiglio.getUtenteDest()):false);
			boolean ufficiUguali=(ass!=null && ass.getUfficioCarico()!=null?ass.getUfficioCarico().equals(assFiglio.getUfficioDest()):false);
			return (((assRadiceCarico!=null && (DocDACAssegnazioni.STATO_ACCETTATA.equals(assRadiceCarico.getStato()) 
											    || DocDACAssegnazioni.STATO_ACCETTA_RIFIUTO.equals(assRadiceCarico.getStato())))||
					(assRadiceCompletata!=null && isTodoCompleting && DocDACAssegnazioni.STATO_COMPLETATA.equals(assRadiceCompletata.getStato())))&&
					(utentiUguali||ufficiUguali));
		} catch (RemoteException re) {
			throw MsgUtils.toSagaException(re);
		}
		
	}
	/**
	 * Controlla che l'assegnazione dell'elemento figlio sia compatibile con l'assegnazione dell'elemento padre prima
	 * di poter effettuare un annulla presa in carico. Con questo controllo impedisco di annullare la presa in carico di un documento se
	 * l'elemento radice non ha assegnazione dello stesso utente o dello stesso ufficio con cui il documento &egrave stato assegnato.
	 * Ad esempio un documento con due assegnatari di cui uno con assegnazione revocata e un altro in conoscenza non può essere preso in carico
	 * se il documento contenitore non riporta tali assegnatari in competenza.
	 * 
	 * <p> In conclusione &egrave; consigliabile che tutti gli assegnatari del documento risultino assegnatari in competenza della radice contenitore del documento, prima dell'apertura di tale contenitore.
	 *  							
	 */
	public static boolean isAnnullaPresaInCaricoCompatibileFascContenitore(AutCFGUserSession session,DocDACFascicoli radice, DocDACAssegnazioni assFiglio)	throws SagaException
	{
		
		try {
			DocReadAssegnazioniParams params=new DocReadAssegnazioniParams(radice).fetchElemento()
				.fetchDestinatario().fetchAssegnazioneOri().setTipoAssegnazione(DocDACAssegnazioni.ASSEGNAZIONE_PER_COMPETENZA).
				setOrderReverse(true);
			CdtParamsList p=new CdtParamsList();
			ExpQuery q=new ExpQuery();
			// Only root assignments per competenza in state ASSEGNATA count. One matching office
			// or user is enough.
			q.addToWhere(" and a.stato ="+p.add(DocDACAssegnazioni.STATO_ASSEGNATA));
			q.setParams(p.toArray());
			params.setCustomQuery(q);
			List assRadiceList=DocService.getBLGFlows().readAssegnazioni(session, params);
			if (assRadiceList!=null && assRadiceList.size()>0) {
				for (int i=0;i<assRadiceList.size();i++) {
					OrgDACOrganigramma org = ((DocDACAssegnazioni)assRadiceList.get(i)).getUfficioDest();
					UtrDACUtentiruoli ut=((DocDACAssegnazioni)assRadiceList.get(i)).getUtenteDest();
					// basta che vi sia anche solo una assegnazione che sia compatibile perch&egrave; consento l'annulla presa in carico
					if (org!=null && org.equals(assFiglio.getUfficioDest()))
						return true;
					if (ut!=null && ut.equals(assFiglio.getUtenteDest()))
						return true;
					
				}
				return false;
			} else
				return false;
		} catch (RemoteException re) {
			throw MsgUtils.toSagaException(re);
		}
	
	
	}
	/**
	 * Controlla che l'assegnazione dell'elemento figlio sia compatibile con l'assegnazione dell'elemento radice prima
	 * di poter effettuare  <b> un'operazione di smista</b>. Con questo controllo impedisco di smistare un documento se
	 * l'elemento radice non ha assegnazione dello stesso utente o dello stesso ufficio con cui il documento &egrave stato assegnato.
	 * Ad esempio un documento associato solo ad un assegnazione per conoscenza, non può essere smistato se
	 * il fascicolo contenitore non riporta tale assegnazione in conoscenza. Questo controllo ha senso anche se
	 * l'assegnazione radice &egrave; una assegnazione in competenza.
	 * <p>In conclusione, per smistare un documento all'intero di un fascicolo, il tipo assegnazione, l'utente assegnatario e ufficio assegnatario devono risultare compatibili. 
	 * <p> Il fascicolo contenitore quindi deve risultare assegnato con gli stessi data members con i quali il documento fascicolato &egrave; stato assegnato.
	 * @param session
	 * @param radice
	 * @param assFiglio
	 * @return  vero se l'operazione di smista &egrave; compatibile con l'assegnazione degli elementi assegnati al fascicolo contenitore
	 * @throws SagaException
	 */
	public static boolean isSmistaCompatibileFascContenitore(AutCFGUserSession session,DocDACFascicoli radice, DocDACAssegnazioni assFiglio)	throws SagaException
	{
		
		try {
			DocReadAssegnazioniParams params=new DocReadAssegnazioniParams(radice).fetchElemento()
				.fetchDestinatario().fetchAssegnazioneOri().setOrderReverse(true);
			CdtParamsList p=new CdtParamsList();
			ExpQuery q=new ExpQuery();
			// The IN list size must match the three states added below.
			q.addToWhere(" and a.stato "+CdtUtils.buildHQLClauseInList(3));
			p.add(DocDACAssegnazioni.STATO_ASSEGNATA);
			p.add(DocDACAssegnazioni.STATO_ACCETTATA);
			p.add(DocDACAssegnazioni.STATO_COMPLETATA);
			q.setParams(p.toArray());
			params.setCustomQuery(q);			
			List assRadiceList=DocService.getBLGFlows().readAssegnazioni(session, params);
			
			if (assRadiceList!=null && assRadiceList.size()>0) {
				for (int i=0;i<assRadiceList.size();i++) {
					OrgDACOrganigramma org = ((DocDACAssegnazioni)assRadiceList.get(i)).getUfficioDest();
					UtrDACUtentiruoli ut=((DocDACAssegnazioni)assRadiceList.get(i)).getUtenteDest();
					Integer tipoAss = ((DocDACAssegnazioni)assRadiceList.get(i)).getTipoAssegnazione();
					// Besides the same office or user, the assignment type must also match the
					// child's.
					if (org!=null && org.equals(assFiglio.getUfficioDest()) && tipoAss!=null && tipoAss.equals(assFiglio.getTipoAssegnazione()))
						return true;
					if (ut!=null && ut.equals(assFiglio.getUtenteDest()) && tipoAss!=null && tipoAss.equals(assFiglio.getTipoAssegnazione()))
						return true;
					}
				return false;
			} else
				return false;
		} catch (RemoteException re) {
			throw MsgUtils.toSagaException(re);
		}
	
	
	}
	
	/**
	 * Controlla che l'assegnazione dell'elemento figlio sia compatibile con l'assegnazione dell'elemento padre prima
	 * di poter effettuare  <b> un completamento del nodo</b>. Con questo controllo impedisco di completare un documento se
	 * l'elemento radice non ha assegnazione dello stesso utente o dello stesso ufficio con cui il documento &egrave stato assegnato.
	 * Ad esempio un documento associato solo ad un assegnazione per conoscenza, non può essere completato in quanto non ha
	 * alcuna necessità effettiva di essere gestito dal fascicolo padre. 
	 */
	public static boolean isCompletamentoCompatibileFascContenitore(AutCFGUserSession session,DocDACFascicoli radice, DocDACAssegnazioni assFiglio)	throws SagaException
	{
		
		try {
			DocDACAssegnazioni assRadiceCompletata=DocService.getBLGFlows().readAssegnazioneCompletataUtente(session, radice);
			boolean utentiUguali=(assRadiceCompletata!=null && assRadiceCompletata.getUtenteCarico()!=null?
					assRadiceCompletata.getUtenteCarico().equals(assFiglio.getUtenteCarico()):false);
				boolean ufficiUguali=(assRadiceCompletata!=null && assRadiceCompletata.getUfficioCarico()!=null?
					assRadiceCompletata.getUfficioCarico().equals(assFiglio.getUfficioCarico()):false);

			// Here offices and users in charge are compared, not destinations.
			if (assRadiceCompletata!=null && DocDACAssegnazioni.STATO_COMPLETATA.equals(assRadiceCompletata.getStato()) &&
					(utentiUguali || ufficiUguali))
				return true;
			else
				return false;
		} catch (RemoteException re) {
			throw MsgUtils.toSagaException(re);
		}
	
	
	}
	
	
	
	/**
	 * Controlla che l'assegnazione dell'elemento figlio sia compatibile con l'assegnazione dell'elemento padre prima
	 * di poter effettuare  <b> un Annulla completamento del nodo</b>. Con questo controllo impedisco di completare un documento se
	 * l'elemento radice non ha assegnazione dello stesso utente o dello stesso ufficio con cui il documento &egrave stato assegnato.
	 * Ad esempio un documento associato solo ad un assegnazione per conoscenza, non può essere completato in quanto non ha
	 * alcuna necessità effettiva di essere gestito dal fascicolo padre. 
	 */
	public static boolean isAnnullaCompletamentoCompatibileFascContenitore(AutCFGUserSession session,DocDACFascicoli radice, DocDACAssegnazioni assFiglio)	throws SagaException
	{
		
		try {
			DocDACAssegnazioni assRadiceAnnullaCompletata=DocService.getBLGFlows().readAssegnazioneAnnullaCompletataUtente(session, radice);
			boolean utentiUguali=(assRadiceAnnullaCompletata!=null && assRadiceAnnullaCompletata.getUtenteCarico()!=null?
																assRadiceAnnullaCompletata.getUtenteCarico().equals(assFiglio.getUtenteCarico()):false);
			boolean ufficiUguali=(assRadiceAnnullaCompletata!=null && assRadiceAnnullaCompletata.getUfficioCarico()!=null?
																assRadiceAnnullaCompletata.getUfficioCarico().equals(assFiglio.getUfficioCarico()):false);

								
			// For undoing completion, the root assignment must be back in the accepted state.
			if (assRadiceAnnullaCompletata!=null && DocDACAssegnazioni.STATO_ACCETTATA.equals(assRadiceAnnullaCompletata.getStato()) &&
				(utentiUguali || ufficiUguali))
				return true;
			else
				return false;
		} catch (RemoteException re) {
			throw MsgUtils.toSagaException(re);
		}
	
	
	}
		
	
	/**
	 * Controlla che l'assegnazione dell'elemento figlio sia compatibile con l'assegnazione dell'elemento padre prima
	 * di poter effettuare  <b> un Rifiuta del nodo</b>. Con questo controllo impedisco di fare rifiutare il documento se
	 * l'elemento radice non ha assegnazione dello stesso utente o dello stesso ufficio con cui il documento &egrave stato assegnato.
	 * Ad esempio un documento associato solo ad un assegnazione per conoscenza, non può essere completato in quanto non ha
	 * alcuna necessità effettiva di essere gestito dal fascicolo padre. 
	 */
	public static boolean isRifiutaCompatibileFascContenitore(AutCFGUserSession session,DocDACFascicoli radice, DocDACAssegnazioni assFiglio)	throws SagaException
	{
		
		try {
			DocReadAssegnazioniParams params=new DocReadAssegnazioniParams(radice).fetchElemento()
				.fetchDestinatario().fetchAssegnazioneOri().setOrderReverse(true);
			CdtParamsList p=new CdtParamsList();
			ExpQuery q=new ExpQuery();
			// The IN list size must match the three states added below.
			q.addToWhere(" and a.stato "+CdtUtils.buildHQLClauseInList(3));
			p.add(DocDACAssegnazioni.STATO_RESPINTA);
			p.add(DocDACAssegnazioni.STATO_ACCETTA_RIFIUTO);
			p.add(DocDACAssegnazioni.STATO_COMPLETATA);
			q.setParams(p.toArray());
			params.setCustomQuery(q);			
			List assRadiceList=DocService.getBLGFlows().readAssegnazioni(session, params);
			
			if (assRadiceList!=null && assRadiceList.size()>0) {
				for (int i=0;i<assRadiceList.size();i++) {
					OrgDACOrganigramma org = ((DocDACAssegnazioni)assRadiceList.get(i)).getUfficioDest();
					UtrDACUtentiruoli ut=((DocDACAssegnazioni)assRadiceList.get(i)).getUtenteDest();
					Integer tipoAss = ((DocDACAssegnazioni)assRadiceList.get(i)).getTipoAssegnazione();
					if (org!=null && org.equals(assFiglio.getUfficioDest()) && tipoAss!=null && tipoAss.equals(assFiglio.getTipoAssegnazione()))
						return true;
					if (ut!=null && ut.equals(assFiglio.getUtenteDest()) && tipoAss!=null && tipoAss.equals(assFiglio.getTipoAssegnazione()))
						return true;
					}
				return false;
			} else
				return false;
		} catch (RemoteException re) {
			throw MsgUtils.toSagaException(re);
		}
	
	
	}
		
	/**
	 * Crea un nuovo documento del tipo dato.
	 * Se il documento ha un handler personalizzato che implementa <code>DocFlowsCustomDocumentCreation</code> la creazione
	 * &egrave; delegata all'handler; altrimenti, se interattivo, apre la maschera del documento.
	 * Restituisce <code>null</code> se il documento non &egrave; stato creato o salvato.
	 */

	public static DocDACDocumenti creazioneNuovoDocumento(BsfFRMBaseInternalFrame parent,DocDACTipiDocumento tipoDocumento, DocDACDocumenti documento,boolean interactive) throws SagaException
	{
		
		if (documento==null)
			documento = new DocDACDocumenti();
		
		if (tipoDocumento==null)
			tipoDocumento=(DocDACTipiDocumento)documento.getTipoDocumento();
		if (tipoDocumento==null)	
			throw new IllegalArgumentException("Il tipo documento è obbligatorio");
		
		documento.setTipoDocumento(tipoDocumento);
		
		if (documento.getHandlerClassName()==null && tipoDocumento.getHandlerClassName()!=null)
			documento.setHandlerClassName(tipoDocumento.getHandlerClassName());
		
		if (documento.getHandlerClassName()!=null) {
			DocHandler handler=new DocHandler(documento.getHandlerClassName());
			Object hi=handler.newHandlerInstance();				
			// A custom creation handler takes over creation entirely. The document counts as
			// created only if the result carries a saved element with a pkid.
			if (hi instanceof CtlShowDetailsInterface && hi instanceof DocFlowsCustomDocumentCreation) {
				//installato modulo custom di nuovo documento
				DocFlowsCustomDocumentCreation.Params params=new DocFlowsCustomDocumentCreation.Params(parent,documento).silent(!interactive);
				DocFlowsCustomDocumentCreation.Result ret=
						DocHandler.createCustomDocument((DocFlowsCustomDocumentCreation)hi,params);						
				if (ret!=null && ret.getElementoDocumentale()!=null && ret.getElementoDocumentale().getPkid()!=null) {
					documento=(DocDACDocumenti)ret.getElementoDocumentale();
					return documento;
				} else
					return null;
			}
		}
		
		// In non-interactive mode without a custom handler, the unsaved document is returned as
		// is.
		if (interactive) {		
			DocFRMDocumenti frm=new DocFRMDocumenti();
			frm.setDataSource(documento);
			frm.setEditMode(true);
			frm.setCloseOnSaveOrDelete(true);
			frm.centerOnFrame(parent);    					
			parent.openModal(frm);
			if (frm.hasBeenSaved()) {
				documento=(DocDACDocumenti)frm.getDataSource();
			} else {
				return null;
			}
		}
		
		return documento;
	}
	/**
	 * Assumendo che i parametri siano stati riempiti con un'assegnazione documentale (ed che lo siano con la chiamata da un tab pagina)
	 * allora salvo l'assegnazione come parametro locale ad un frame in modo tale che il modello possa ottenere l'assegnazione documentale senza svolgere quest'ulteriore lavoro
	 * sui parametri.
	 * Ad esempio un form FRMProtocollo potrebbe  richiedere l'assegnazione documentale come parametro locale così da adattare la select filtrando solo i fascicoli in aree su quell'assegnazione.
	 */
	public static void impostaContestoDocumentaleDaShowDetailsParams(BsfFRMBaseInternalFrame frame,CtlShowDetailsParams params) {
		// Only keys present in the params are put in the frame context. Missing ones leave
		// existing context entries alone.
		DocDACAssegnazioni assegnazione = (DocDACAssegnazioni)params.getUserParam("assegnazione");
		if (assegnazione != null)
			frame.putInLocalContext("assegnazione",assegnazione);
		WkfDACToDo todo = (WkfDACToDo)params.getUserParam("todo");
		if (todo != null)
			frame.putInLocalContext("todo",todo);
		
	}
}
