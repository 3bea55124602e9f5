package it.saga.library.gestioneDocumentale;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnAppDescriptor;
import it.saga.library.common.eventLogger.CmnEventLoggerWrapper;
import it.saga.library.commonDataTypes.CdtBLGHistoricBaseClassBean;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.documentiCollegati.DocCollegatiInterface;
import it.saga.library.documentiCollegati.DocDACCollegatiMaster;
import it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACCollegatiModifiche;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACElementi;
import it.saga.library.gestioneDocumentale.flows.DocDACElementiListe;
import it.saga.library.gestioneDocumentale.flows.DocDACElementiModifiche;
import it.saga.library.gestioneDocumentale.flows.DocDACRegistri;
import it.saga.library.gestioneDocumentale.flows.DocDACRegistriRegole;
import it.saga.library.gestioneDocumentale.flows.DocDACRelazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACTemplate;
import it.saga.library.gestioneDocumentale.flows.DocDACTemplateFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiElemento;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiIter;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiRelazione;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;
import it.saga.library.common.CmnUtils;
import it.saga.library.documentiCollegati.DocCollegatiInfoInterface;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.gestioneDocumentale.flows.DocDACElementiArchiviazione;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiDocumento;
import it.saga.library.gestioneDocumentale.flows.DocFlowsConfig;
import it.saga.library.repository.RepBLGRepositoryLocal;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.RepUtils;
import it.saga.library.repository.misc.RepDocInsertParams;
import it.saga.library.repository.misc.RepDocSetInfoParams;
import it.saga.library.repository.misc.RepDocSetInfoResult;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.commonDataTypes.CdtDACQuery;
import it.saga.library.gestioneDocumentale.docer.DocEr;
import it.saga.library.gestioneDocumentale.flows.DocFlowsESB;
import it.saga.library.gestioneDocumentale.flows.DocFlowsUtils;
import it.saga.library.workflow.WkfDACToDo;
import it.saga.pubblici.protocollo.ProConfig;
import it.saga.pubblici.protocollo.ProDACAoo;
import it.saga.library.common.dao.CmnDAOServer;
import it.saga.library.gestioneDocumentale.flows.DocBLGConservazioneLogic;
import it.saga.library.gestioneDocumentale.flows.DocPianoFascicolazioneParams;
import it.saga.pubblici.protocollo.ProDACTitolario;
import it.saga.pubblici.protocollo.ProInfoConservazione;
import java.util.ArrayList;
import it.saga.library.common.logging.CmnChrono;
import it.saga.library.gestioneDocumentale.docer.DocErCollegatiServerSidePlugin;
import it.saga.library.gestioneDocumentale.docer.DocErElementoDocumentaleIntegrazioneInfo;
import it.saga.library.gestioneDocumentale.flows.DocDACElementiNumeri;
import it.saga.pubblici.protocollo.ProDACDestinatari;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.protocollo.docer.ProDocEr;
import it.saga.pubblici.protocollo.docer.ProDocErContext;
import java.util.HashMap;
import java.util.logging.Level;
import it.saga.library.common.dao.CmnDAO;
import it.saga.library.gestioneDocumentale.actions.DocACTNotificaElementoClient;
import it.saga.library.gestioneDocumentale.metadata.RepMetadataDataSource;
import it.saga.library.repository.RepDACMetadataClassDescriptor;
import it.saga.library.repository.meta.RepDACMeta;
import it.saga.library.repository.meta.RepMetaUtils;
import it.saga.library.repository.meta.misc.RepReadMetaParams;
import it.saga.library.workflow.WkfBLGLocal;
import it.saga.library.workflow.WkfDACInstance;
import it.saga.library.workflow.WkfDACStandaloneToDoParameters;
import it.saga.library.workflow.WkfStartNewInstanceInfo;
import it.saga.library.workflow.indexedicons.WkfIndexedIcon;
import it.saga.library.workflow.indexedicons.WkfIndexedIcons;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.protocollo.ProDAO;
import it.saga.pubblici.utentiruoli.UtrDACACLDescriptor;
import it.saga.pubblici.utentiruoli.UtrDACACLPermit;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;
import it.saga.pubblici.utentiruoli.UtrService;
import it.saga.library.gestioneDocumentale.flows.DocAssegnazioneParams;
import it.saga.library.gestioneDocumentale.flows.DocFascicolazioneParams;
import it.saga.library.gestioneDocumentale.flows.DocFascicolazioneResult;
import it.saga.library.messages.MsgDACContainer;
import it.saga.library.gestioneDocumentale.handler.DocAclPolicy;
import it.saga.library.workflow.misc.WkfAssignToDoParams;
import it.saga.pubblici.protocollo.ProBLGLocal;
import it.saga.pubblici.utentiruoli.UtrACLUtils;
import it.saga.pubblici.utentiruoli.UtrDACACLOrganigrammaDescriptor;
import it.saga.pubblici.utentiruoli.UtrDACACLPermitDescriptor;
import it.saga.pubblici.utentiruoli.UtrDACACLRoleDescriptor;
import it.saga.library.commonDataTypes.CdtBLGHistoricBaseImplementation;
import it.saga.library.messages.email.MsgDACEmailMessages;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.library.workflow.misc.WkfStateActionCompletedParams;
import it.saga.library.workflow.misc.WkfToDoCompletedParams;
import it.saga.pubblici.protocollo.ProDACFascicoli;
import it.saga.pubblici.utentiruoli.UtrDACACL;
import it.saga.library.gestioneDocumentale.flows.DocAssegnazioneResult;
import it.saga.library.gestioneDocumentale.flows.DocFlowsEvent;
import it.saga.library.expressions.ExpQuery;
import it.saga.library.gestioneDocumentale.actions.DocACTAttivitaClient;
import it.saga.library.workflow.WkfDACToDoArchive;
import it.saga.pubblici.organigramma.OrgService;
import it.saga.library.gestioneDocumentale.flows.DocAssegnazioneWorkflowParams;
import it.saga.library.gestioneDocumentale.flows.DocAssegnazioneWorkflowResult;
import it.saga.library.gestioneDocumentale.flows.DocCompletamentoAssegnazioniElementoParams;
import it.saga.library.gestioneDocumentale.flows.DocCompletamentoAssegnazioniElementoResult;
import it.saga.library.gestioneDocumentale.flows.DocToDoEventHandler;
import it.saga.library.workflow.WkfDACExpandedWhoDescriptor;
import it.saga.library.workflow.WkfDACFlow;
import it.saga.library.workflow.WkfDACStateActionToDoParameters;
import it.saga.pubblici.utentiruoli.UtrDACACLEntityDescriptor;
import it.saga.pubblici.utentiruoli.UtrDACPermessi;
import java.util.Arrays;
import javax.swing.Icon;
import it.saga.library.callback.CbkCFGCallbackNotifier;
import it.saga.library.callback.CbkCallbackMessageAdapter;
import it.saga.library.commonDataTypes.CdtDACList;
import it.saga.library.gestioneDocumentale.actions.DocFlowsWorkflowClientActivity;
import it.saga.library.gestioneDocumentale.flows.DocAssignToDoHandlerParams;
import it.saga.library.gestioneDocumentale.flows.DocReadAssegnazioniParams;
import it.saga.library.messages.callback.MsgCallbackTextMessage;
import it.saga.library.gestioneDocumentale.flows.DocCompletionToDoHandlerParams;
import it.saga.library.gestioneDocumentale.flows.DocHandler;
import it.saga.library.gestioneDocumentale.handler.DocAclPolicyInterface;
import it.saga.library.gestioneDocumentale.handler.DocAclPolicyParams;
import it.saga.pubblici.utentiruoli.UtrBLGLocal;
import it.saga.library.commonDataTypes.CdtParamsList;
import it.saga.library.gestioneDocumentale.flows.DocFlowsDAO;
import java.util.Locale;
import javax.transaction.SystemException;
import it.saga.library.common.CmnServerUtil;
import it.saga.library.common.impl.CmnBLGCommonBean;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiFascicolo;
import it.saga.library.gestioneDocumentale.flows.DocFlowsEventListener;
import it.saga.library.gestioneDocumentale.flows.DocWorkflowEventHandler;
import it.saga.library.workflow.WkfBLG;
import it.saga.library.workflow.WkfBLGLocalHome;
import it.saga.library.workflow.WkfDACClassAttributeDescriptor;
import it.saga.library.workflow.WkfDACClassDescriptor;
import it.saga.library.workflow.WkfDACInstanceAttributeDescriptor;
import it.saga.library.workflow.WkfDACInstanceDescriptor;
import it.saga.library.workflow.WkfUtils;
import it.saga.pubblici.organigramma.OrgDAO;
import it.saga.pubblici.utentiruoli.UtrBLG;
import it.saga.pubblici.utentiruoli.UtrBLGLocalHome;
import javax.ejb.CreateException;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.common.eventLogger.CmnEventLoggerUtils;
import it.saga.library.gestioneDocumentale.docer.DocBLGDocEr;
import it.saga.library.gestioneDocumentale.docer.DocBLGDocErLocal;
import it.saga.library.gestioneDocumentale.docer.DocBLGDocErLocalHome;
import it.saga.library.gestioneDocumentale.flows.DocDACAttivita;
import it.saga.library.gestioneDocumentale.flows.DocDACRegistriContatori;
import it.saga.library.workflow.WkfDACClassState;
import it.saga.pubblici.protocollo.ProBLG;
import it.saga.pubblici.protocollo.ProBLGDocER;
import it.saga.pubblici.protocollo.ProBLGDocERLocal;
import it.saga.pubblici.protocollo.ProBLGDocERLocalHome;
import it.saga.pubblici.protocollo.ProBLGLocalHome;
import it.saga.library.common.xml.CmnXmlUtils;
import it.saga.library.expressions.ExpCriteria;
import it.saga.library.gestioneDocumentale.docer.DocErMetadataBuildParams;
import it.saga.library.gestioneDocumentale.docer.DocErMetadataBuildResult;
import it.saga.library.repository.RepBLGRepository;
import it.saga.library.repository.RepBLGRepositoryLocalHome;
import it.saga.library.repository.RepDACMetadataAttributeDescriptor;
import it.saga.library.repository.meta.RepMetaServerUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import it.saga.library.commonDataTypes.CdtBLGServerUtils;
import it.saga.library.gestioneDocumentale.flows.DocDACTemplateAssegnazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACTemplateRelazioni;
import it.saga.library.gestioneDocumentale.flows.DocReadTemplatesParams;
import it.saga.pubblici.protocollo.ProService;
import it.saga.library.activation.AtnUtils;
import it.saga.library.gestioneDocumentale.handler.DocFlowsEmailIncomingInterceptor;
import it.saga.library.repository.drivers.vanilla.RepBLGVanillaRepository;
import it.saga.library.repository.drivers.vanilla.RepDACVanillaClass;
import it.saga.library.repository.drivers.vanilla.RepDACVanillaClassAttr;
import it.saga.library.repository.drivers.vanilla.RepVanillaUtils;
import it.saga.library.gestioneDocumentale.callback.DocElementoListaCallbackMessage;
import it.saga.library.gestioneDocumentale.flows.DocElementoListaPlugin;
import it.saga.library.gestioneDocumentale.flows.DocReadDocumentiParams;
import it.saga.library.gestioneDocumentale.treenavigation.DocDocumentoNavWrapper;
import it.saga.library.gestioneDocumentale.treenavigation.DocFascicoloNavWrapper;
import it.saga.library.repository.RepDACACLDescriptor;
import it.saga.library.repository.RepDACLibrary;
import it.saga.library.repository.drivers.RepDACDriverCapabilities;
import it.saga.library.repository.drivers.RepDACDriverCapabilitiesDocument;
import it.saga.pubblici.anagrafeUnica.An1DACAnagrafeUnica;
import it.saga.pubblici.utentiruoli.misc.UtrGetIdUtentiSostituzioniParams;
import java.util.Iterator;
import it.saga.library.commonDataTypes.CdtDACRelation;
import it.saga.library.gestioneDocumentale.driver.DocBLGDriver;
import it.saga.library.gestioneDocumentale.driver.DocBLGDriverLocal;
import it.saga.library.gestioneDocumentale.driver.DocBLGDriverLocalHome;
import it.saga.library.gestioneDocumentale.flows.DocAssegnazioneDocumentale;
import it.saga.library.messages.email.MsgMailException;
import it.saga.library.repository.misc.json.JSONException;
import it.saga.library.repository.misc.json.JSONObject;
import it.saga.library.workflow.WkfDACClass;
import it.saga.pubblici.protocollo.ProBLGIntegrazioni;
import it.saga.pubblici.protocollo.ProBLGIntegrazioniLocal;
import it.saga.pubblici.protocollo.ProBLGIntegrazioniLocalHome;
import it.saga.pubblici.protocollo.ProException;
import it.saga.pubblici.protocollo.ProImpresaInUnGiorno;
import it.saga.pubblici.protocollo.ProUtil;
import it.saga.pubblici.protocollo.integrazioni.unipass.ProEmailMessageProcess;
import java.io.IOException;

public class DocBLGFlowsBean extends CdtBLGHistoricBaseClassBean {
/* ======================================= FLUSSI ============================================= */
    private static final Log log = Log.getLog(DocBLGFlowsBean.class);

	// logger per le statistiche d'uso del sistema
	private static final Log logStats = Log.getLog("it.saga.library.gestioneDocumentale.stats");

	// logging relativo alle modifiche dell'elemento (documento o fascicolo) e
	// alla sicurezza delle ACL
	private static final Log logAcl = Log.getLog("it.saga.library.gestioneDocumentale.acl");
    
    // applicazioni che contengono l'implementazione della interfaccia: DocFlowsEventListener
    private static CmnAppDescriptor[] apps;
	
	@Override
	public CdtDACPkBaseClass save(AutCFGUserSession session, CdtDACPkBaseClass dac) throws SagaException {
		if(dac instanceof DocDACElementi)			return saveElemento(session,(DocDACElementi)dac);
		else if(dac instanceof DocDACRelazioni)		return saveRelazione(session,(DocDACRelazioni)dac);
		else if(dac instanceof DocDACAssegnazioni)	return saveAssegnazione(session,(DocDACAssegnazioni)dac);
		else if(dac instanceof DocDACTipiElemento)	return saveTipoElemento(session,(DocDACTipiElemento)dac);
		else if(dac instanceof DocDACRegistri)		return saveRegistro(session,(DocDACRegistri)dac);
		else if(dac instanceof DocDACTipiRelazione)	return saveTipoRelazione(session,(DocDACTipiRelazione)dac);
		else if(dac instanceof DocDACRegistriRegole)	return saveRegistriRegola(session,(DocDACRegistriRegole)dac);
		else if(dac instanceof DocDACElementiModifiche) return saveElementoModifica(session,(DocDACElementiModifiche)dac);
		else if(dac instanceof DocDACCollegatiModifiche) return saveCollegatoModifiche(session,(DocDACCollegatiModifiche)dac);
		else if(dac instanceof DocDACTemplate)		return saveTemplate(session,(DocDACTemplate)dac);
		else if(dac instanceof DocDACTemplateFascicoli) return saveTemplateFascicoli(session,(DocDACTemplateFascicoli)dac);
		else if(dac instanceof DocDACElementiListe)	return saveElementoLista(session, (DocDACElementiListe)dac);
		else if(dac instanceof DocDACTipiIter)		return saveTipoIter(session, (DocDACTipiIter)dac);
		dac = super.save(session, dac);
		return dac;
	}

	/** 
	 * Salva un registro documentale, controllando che le proprietà calcoloAnno
	 * (impostata a CALCOLO_ANNO_CORRENTE se non specificata) e
	 * flgRepertorio (impostata a false se non specificata)
	 * abbiano sempre valori non nulli.
	 * */
	private DocDACRegistri saveRegistro(AutCFGUserSession session, DocDACRegistri registro) throws SagaException {
		
		if(log.isTraceEnabled()) log.trace("Salvataggio registro "+registro);

		if(registro.getCalcoloAnno() == null) registro.setCalcoloAnno(DocDACRegistri.CALCOLO_ANNO_CORRENTE);
		if(registro.getFlgRepertorio() == null) registro.setFlgRepertorio(Boolean.FALSE);
		
		registro = super.save(session, registro);
		
		// salva o elimina le regole associate al registro
		List registriRegole = registro.getRegistriRegole();
		if(registriRegole != null) {
			for(int i=0; i < registriRegole.size(); i++) {
				DocDACRegistriRegole rule = (DocDACRegistriRegole)registriRegole.get(i);

				rule.setRegistro(registro);

				if(rule.isDeleted()) {
					if(log.isTraceEnabled()) log.trace("Eliminazione regola "+rule+"[id="+rule.getPkid()+"]");
					delete(session, rule, true, true);
					continue;
				}

				if(log.isTraceEnabled()) log.trace("Salvataggio regola "+rule);
				rule = (DocDACRegistriRegole) save(session, rule);
			}
		}

		// se appena salvato è un repertorio allora segna come preferite
		// tutte le sue regole non cessate
		if(Boolean.TRUE.equals(registro.getFlgRepertorio())) {
			String queryUpdateRegolePreferite = "update versioned DocDACRegistriRegole rr set rr.flgPreferita = true " +
							"where rr.flgPreferita = false and rr.flgCessato = false and rr.registro = ?";
			executeHQL(session, queryUpdateRegolePreferite, new Object[] {registro.getPkid()});
		}

		registro.setRegistriRegole(null);

		return registro;
	}


	/** 
	 * Salva una regola di un registro documentale; se la regola ha un tipo
	 * documento, non è cessata e il registro è repertorio la rende preferita,
	 * se non ha tipo documento o è cessata la rende non preferita.
	 * */
	private DocDACRegistriRegole saveRegistriRegola(AutCFGUserSession session, DocDACRegistriRegole registriRegola) throws SagaException {
		
		if(log.isTraceEnabled()) {
			log.trace("Salvataggio regola registro");
			if(CdtUtils.isInitializedAndNotNull(registriRegola.getRegistro()))
				log.trace(" , registro = "+registriRegola.getRegistro());
			if(!CdtUtils.isProxyAndNotNull(registriRegola.getTipoDocumento()))
				log.trace(" , tipo doc = "+registriRegola.getTipoDocumento());
		}

		if((registriRegola.getTipoDocumento() != null)  && !Boolean.TRUE.equals(registriRegola.getFlgCessato())){
			if(CdtUtils.isProxy(registriRegola.getRegistro()))
				registriRegola.setRegistro((DocDACRegistri) read(session,
											new DocDACRegistri(), registriRegola.getRegistro().getPkid()));

			if(Boolean.TRUE.equals(registriRegola.getRegistro().getFlgRepertorio()) && Boolean.FALSE.equals(registriRegola.getFlgCessato())) registriRegola.setFlgPreferita(Boolean.TRUE);
		}
		else{
			// metti a false sempre il flag per uniformare il tutto
			registriRegola.setFlgPreferita(Boolean.FALSE);
		}

		return super.save(session, registriRegola);

	}


	/** Salva una richiesta di modifica o annullamento di un elemento
	 * documentale (documento o fascicolo); nel caso di creazione della richiesta
	 * segna l'elemento documentale come avente una richiesta pendente;
	 * nel caso di conferma di esecuzione della modifica o annullamento
	 * aggiorna l'elemento documentale originale e, nel caso di modifica,
	 * conserva nella richiesta l'oggetto e il tipo precedenti dell'elemento.
	 * Nota: in caso di annullamento dell'elemento documentale non ne viene
	 * effettuata una copia, bensì viene associato l'elemento originale alla
	 * richiesta di modifica. */
	private DocDACElementiModifiche saveElementoModifica(AutCFGUserSession session, DocDACElementiModifiche modifica) throws SagaException {
		String tipoDAC = modifica.getElemento() instanceof DocDACDocumenti ? "documento" : "fascicolo";
		if(log.isTraceEnabled()) {
			String msg = "Salvataggio ";
			msg += modifica.isTipoModifica() ? "modifica" : "annullamento";
			msg += " di un ";
			msg += tipoDAC;
			msg += " con log";
			log.trace(msg);
		}

		Date now = new Date();
		String operazione = modifica.isTipoModifica() ? "modifica con log" : "annullamento";
		Integer codOperazione = null;
		String logMessage = "";

		boolean richiesta = modifica.isStatoRichiesta();
		boolean esecutiva = modifica.isStatoEsecutiva();
		boolean richiestaEsecutiva = modifica.isStatoRichiestaEsecutiva();

		// controllo sull'elemento: se e' un proxy allora genera un'eccezione
		if(CdtUtils.isProxy(modifica.getElemento())) throw MsgUtils.toSagaException(new Exception(
				"L'elemento documentale incluso nella richiesta è un proxy, "+
				"questo è vietato durante la creazione di richieste di modifica/annullamento.\n" +
				"Consultare l'assistenza tecnica."));

		if(richiesta || richiestaEsecutiva) {
			if(log.isTraceEnabled()) log.trace("imposto la data attuale = "+now);
			modifica.setDataRichiesta(now);
			if(log.isTraceEnabled()) log.trace("imposto l'utente che effettua la richiesta = "+session.getLogonUser());
			modifica.setUtenteRichiesta(session.getLogonUser());
			if(richiesta && !richiestaEsecutiva) {
				modifica.setStato(DocDACElementiModifiche.STATO_RICHIESTA);
				logMessage = "Richiesta di "+operazione+" del "+tipoDAC+" "+modifica.getElemento().toString();
				codOperazione = CmnEventLoggerWrapper._OPERAZIONI_UPDATE;
			}
		}

		if(esecutiva || richiestaEsecutiva) {
			modifica.setStato(DocDACElementiModifiche.STATO_ESECUTIVA);
			if(log.isTraceEnabled()) log.trace("imposto l'utente che conferma la richiesta = "+session.getLogonUser());
			modifica.setUtente(session.getLogonUser());
			if(log.isTraceEnabled()) log.trace("imposto la data attuale come data di esecuzione dell'operazione = "+now);
			modifica.setDataEsecuzione(now);
			if(modifica.isTipoAnnullamento()) {
				// se è un annullamento di un elemento documentale allora
				// aggiorna l'elemento documentale con la data di annullamento
				if(log.isTraceEnabled()) log.trace("impostazione della data di annullamento "
							+ "dell'elemento documentale id="+modifica.getElemento().getPkid());
				modifica.getElemento().setDataAnnullamento(now);

				// toglie dall'elemento il riferimento alla richiesta di modifica
				modifica.getElemento().setRichiestaPendente(null);

				DocDACElementi elemento = (DocDACElementi) save(session, modifica.getElemento());
				modifica.setElemento(elemento);
				logMessage = "Annullamento del "+tipoDAC+" "+
					modifica.getElemento().toString() +
					" - Richiesta: "+modifica.getDesRichiesta()+
					" Autorizzazione: "+modifica.getDesMotivoAuth();
				codOperazione = CmnEventLoggerWrapper._OPERAZIONI_UPDATE;
			}
			else if(modifica.isTipoModifica()) {
				// se e' una modifica di un elemento documentale allora scambia
				// oggetto e tipo dell'elemento originale con quelli della modifica e lo salva
				DocDACElementi elemento = modifica.getElemento();
				elemento.setRichiestaPendente(null);
				elemento.setDataModificaLog(now);

				String oggetto = elemento.getOggetto();
				DocDACTipiElemento tipoEl = elemento.getTipoDocumento();

				elemento.setOggetto(modifica.getOggetto());
				elemento.setTipoDocumento(modifica.getTipoElemento());

				modifica.setOggetto(oggetto);
				modifica.setTipoElemento(tipoEl);

				elemento = (DocDACElementi) save(session, elemento);
				// rende la modifica con un elemento aggiornato di stato
				modifica.setElemento(elemento);

				if(modifica.getCollegatiModificati() == null)
					modifica.loadCollegatiModificati(session);

				if(modifica.getCollegatiModificati() != null && modifica.getCollegatiModificati().size() > 0) {
					if(log.isTraceEnabled()) log.trace("trovate modifiche da CONFERMARE ai documenti collegati");

					// verifica se tra i collegati modificati ci sono eliminazioni
					boolean richiesteCollDelete = false;
					for(int i=0; i < modifica.getCollegatiModificati().size(); i++) {
						DocDACCollegatiModifiche collMod = (DocDACCollegatiModifiche) modifica.getCollegatiModificati().get(i);
						if(collMod.isEliminato()) {
							richiesteCollDelete = true;
						}
					}
					
					if(richiesteCollDelete) {
						// se trova richieste di rimozioni di doc collegati allora crea
						// un nuovo master di eliminati e lo associa alla richiesta
						try {
							if(log.isTraceEnabled()) log.trace("trovate richieste di eliminazione di documenti collegati");
							DocDACCollegatiMaster masterEliminati = new DocDACCollegatiMaster();
							masterEliminati.prepareForNewInsert();
							masterEliminati = 
								DocService.getBLGMaster().save(session, masterEliminati);
							modifica.setMasterEliminati(masterEliminati);
						}
						catch(RemoteException re) { throw MsgUtils.toSagaException(re); }
					}
				}
				
				logMessage = "Modifica con log del "+tipoDAC+" "+
					modifica.getElemento().toString() +
					" - Richiesta: "+modifica.getDesRichiesta() +
					" Autorizzazione: "+modifica.getDesMotivoAuth();
				codOperazione = CmnEventLoggerWrapper._OPERAZIONI_UPDATE;
			}
		}

		if(modifica.isStatoRespinta()) {
			if(log.isTraceEnabled()) log.trace("imposto l'utente che respinge la richiesta = "+session.getLogonUser());
			modifica.setUtente(session.getLogonUser());
			if(log.isTraceEnabled()) log.trace("imposto la data attuale come data di esecuzione dell'operazione = "+now);
			modifica.setDataEsecuzione(now);

			// toglie dall'elemento il riferimento alla richiesta di modifica
			if(log.isTraceEnabled()) log.trace("aggiornamento dell'elemento documentale id="
				+modifica.getElemento().getPkid()+": non ha più modifiche pendenti");
			modifica.getElemento().setRichiestaPendente(null);

			DocDACElementi elemento = (DocDACElementi) save(session, modifica.getElemento());
			modifica.setElemento(elemento);
			logMessage = "Respinta richiesta di "+operazione+" del "+tipoDAC+" "+
					modifica.getElemento().toString() +
					" - Richiesta: "+modifica.getDesRichiesta() +
					" Autorizzazione: "+modifica.getDesMotivoAuth();
			codOperazione = CmnEventLoggerWrapper._OPERAZIONI_UPDATE;
		}

		modifica = super.save(session, modifica);
		
		if(log.isTraceEnabled()) log.trace("richiesta di modifica salvata con id="+modifica.getPkid());
		if(richiesta && !richiestaEsecutiva) {
			if(log.isTraceEnabled()) log.trace("aggiornamento dell'elemento documentale id="
			+modifica.getElemento().getPkid()+": ha modifiche pendenti");
			modifica.getElemento().setRichiestaPendente(modifica);
			DocDACElementi elemento = (DocDACElementi) save(session, modifica.getElemento());
			modifica.setElemento(elemento);
		}

		// se la modifica e' rimasta sospesa (solo richiesta) allora lega
		// alla richiesta ogni collegato modificato e lo salva
		if(richiesta && !richiestaEsecutiva) {

				if(modifica.isTipoModifica() &&
					modifica.getCollegatiModificati() != null &&
					modifica.getCollegatiModificati().size() > 0) {
					if(log.isTraceEnabled()) log.trace("trovate RICHIESTE di modifiche ai documenti collegati");
					for(int i=0; i < modifica.getCollegatiModificati().size(); i++) {
						DocDACCollegatiModifiche detMod = (DocDACCollegatiModifiche) modifica.getCollegatiModificati().get(i);
						detMod.setRichiestaModifica(modifica);
						detMod=(DocDACCollegatiModifiche)save(session,detMod);
					}
					modifica.setCollegatiModificati(null);
				}
		} // se la modifica e' appena stata confermata allora conferma ogni collegato
		// coinvolto rifacendone il salvataggio
		else if(esecutiva || richiestaEsecutiva) {
			if(modifica.isTipoModifica() &&
					modifica.getCollegatiModificati() != null &&
					modifica.getCollegatiModificati().size() > 0) {
					if(log.isTraceEnabled()) log.trace("trovate modifiche da CONFERMARE ai documenti collegati");
					for(int i=0; i < modifica.getCollegatiModificati().size(); i++) {
						DocDACCollegatiModifiche collMod = (DocDACCollegatiModifiche) modifica.getCollegatiModificati().get(i);
						collMod.setRichiestaModifica(modifica);
						collMod = (DocDACCollegatiModifiche) save(session, collMod);
					}

					try{
						
						DocDACCollegatiMaster qbe = new DocDACCollegatiMaster();
						qbe.setFetchDetails(true);
						// rilegge il master con i suoi dettagli
						DocDACCollegatiMaster docMaster = DocService.getBLGMaster().read(
									session, qbe, ((DocCollegatiInterface)modifica.getElemento()).getMasterId());
						List detailsList = docMaster.getDetails(); 
						// se non ha più documenti collegati allora sbianca il masterId dell'elemento
						// e subito dopo elimina il master
						if(detailsList == null || detailsList.size()==0){
							if(log.isTraceEnabled()) log.trace("aggiornamento dell'elemento documentale id="
									+modifica.getElemento().getPkid()
									+": non ha più doc collegati -> sbianco il suo masterId");
							((DocCollegatiInterface)modifica.getElemento()).setMasterId(null);
							((DocCollegatiInterface)modifica.getElemento()).setDocCollegati(null);
							
							String updateElDocHql = "update versioned DocDACDocumenti set masterId = null where pkid = ?";
							executeHQL(session, updateElDocHql, new Object[]{modifica.getElemento().getPkid()});
							// allinea il count update dell'elemento a quello aggiornato dalla query
							modifica.getElemento().setCountUpd(new Long(modifica.getElemento().getCountUpd().longValue()+1));
							
							if(log.isTraceEnabled()) log.trace("tutti i documenti collegati dell'elemento sono "+
							"stati eliminati, elimino il loro master");
							DocService.getBLGMaster().delete(session, docMaster);
						}
					}catch(RemoteException re){
						throw MsgUtils.toSagaException(re);
					}
			}
		}

		writeLogRow(session, newLogRow(modifica.getElemento(), codOperazione, logMessage));

		// pulisce e restituisce la modifica senza i collegati
		modifica.setCollegatiModificati(null);
		return modifica;
	}
	
	private DocDACCollegatiModifiche saveCollegatoModifiche(AutCFGUserSession session, DocDACCollegatiModifiche collegatoMod) throws SagaException {
		DocDACElementiModifiche reqMod = collegatoMod.getRichiestaModifica();
		
		if(log.isTraceEnabled())log.trace("salvataggio modifica con log di un documento collegato, rich mod id="+reqMod.getPkid());
		
		try {
			// A new file is stored in the repository only when the request is in the requested
			// state, the linked file is being replaced and a document is present; a document that
			// already has a pkid is not inserted again.
			if(reqMod.isStatoRichiesta() && collegatoMod.isSostituito() && collegatoMod.getRepDocument() != null) {
				RepDACDocument documento = collegatoMod.getRepDocument();
				
				RepBLGRepositoryLocal ejbLocal = this.getRepBLGRepositoryLocal();
				
				if(documento.getPkid() == null) {
					// The library object is used when the linked detail has one, otherwise the
					// insert goes by library name.
					if(collegatoMod.getCollDetail().getRepLibrary() != null) {
						if(log.isTraceEnabled())log.trace("inserimento documento [library id="+collegatoMod.getCollDetail().getRepLibrary().getPkid()+"]: "+documento.toString());
						documento = ejbLocal.docInsert(session, collegatoMod.getCollDetail().getRepLibrary(), new RepDocInsertParams(documento)).getDocument();
					} else {
						String libraryName = collegatoMod.getCollDetail().getLibraryName();
						if(log.isTraceEnabled())log.trace("inserimento documento [library="+libraryName+"]: "+documento.toString());
						documento = ejbLocal.docInsert(session, libraryName, documento);
					}
					collegatoMod.setRepDocument(documento);
				}
			}
			String descrizioneDaModificare = null;
			// The change log is applied to the linked detail only when the request is in the
			// executive state; in any other state only the modification record itself is saved
			// below.
			if(reqMod.isStatoEsecutiva()) {
				collegatoMod.applyModLog();
				DocDACCollegatiDetails detail = collegatoMod.getCollDetail();
				
				// The repository description is updated only for an existing detail whose file was
				// changed but not replaced, and only when the description actually differs, so a
				// replacement never renames the file.
				if(collegatoMod.isModificato() && !collegatoMod.isSostituito() &&
						detail.getPkid() != null &&
						collegatoMod.getDescription() != null && !collegatoMod.getDescription().equals(detail.getDescription())) {
					if(log.isDebugEnabled())log.debug("descrizione modificata");
					// se ho modificato la descrizione e questa non equivale ad una eliminazione/sostituzione del file,
					// anche la descrizione del documento sullo storage deve essere modificata
					descrizioneDaModificare = detail.getDescription();
				}
				
				if(collegatoMod.isEliminato()) {
					// Deleted linked files are moved under one shared "deleted" master per change
					// request; it is created on the first deletion and reused by the following
					// ones, which keeps them all together.
					if(collegatoMod.getRichiestaModifica().getMasterEliminati() == null) {
						if(log.isTraceEnabled())log.trace("devo creare il master");
						
						// non esiste il master eliminati collegati: devo crearlo 
						DocDACCollegatiMaster masterEliminati = new DocDACCollegatiMaster();
						masterEliminati.prepareForNewInsert();
						masterEliminati = DocService.getBLGMaster().save(session, masterEliminati);
						
						detail.setMasterId(masterEliminati.getPkid());
						detail.setMaster(masterEliminati);
						
						collegatoMod.getRichiestaModifica().setMasterEliminati(masterEliminati);
					} else {
						if(log.isTraceEnabled())log.trace("master esistente");
						
						detail.setMasterId(collegatoMod.getRichiestaModifica().getMasterEliminati().getPkid());
						detail.setMaster(collegatoMod.getRichiestaModifica().getMasterEliminati());
					}
				}
				
				detail = DocService.getBLGDetails().save(session, detail);
				
				if(log.isTraceEnabled())log.trace("salvato il documento collegato [id="+detail.getPkid()+"]");
				
				collegatoMod.setCollDetail(detail);
			}
			
			// The modification record is saved after the detail so that it refers to the detail
			// just saved.
			collegatoMod = super.save(session, collegatoMod);
			
			if(log.isTraceEnabled())log.trace("salvata la richiesta di modifica doc collegato [id="+collegatoMod.getPkid()+"]");
			
			// The repository description is changed only after both database saves have succeeded.
			if(descrizioneDaModificare != null) {
				// descrizione modificata: 
				// devo aggiornare anche il campo descrizione del repository
				RepDocSetInfoParams params = new RepDocSetInfoParams(collegatoMod.getCollDetail().getRepDocument());
				params.setNewDescription(descrizioneDaModificare);
				RepDocSetInfoResult ret = RepUtils.getBLG().docSetInfo(session, params);
				collegatoMod.getCollDetail().setRepDocument(ret.getDocument());
			}
			
			// log modifica!
			if(reqMod.isStatoEsecutiva() && reqMod.isTipoModifica() && reqMod.getElemento() instanceof DocCollegatiInfoInterface) {
				DocCollegatiInfoInterface docInfo = (DocCollegatiInfoInterface)reqMod.getElemento();
				
				if(log.isDebugEnabled())log.debug("scrivo una riga nel log degli eventi: DOCUMENTO COLLEGATO MODIFICATO CON LOG");
				
				CmnEventLoggerWrapper logRow = CmnUtils.cloneObj(docInfo.getDocInfo().getEventLoggerRowTemplate());
				logRow.setCodOperazione(CmnEventLoggerWrapper._OPERAZIONI_UPDATE);
				logRow.setDescrizioneOperazione("aggiornamento file '"+collegatoMod.getCollDetail().getDescription()+"' [id="+collegatoMod.getCollDetail().getPkid()+"] - modifica con log");
				DocService.getBLGMaster().writeLogRow(session, logRow);
			}
			
			return collegatoMod;
		} catch (RemoteException re) {
			// Remote failures from the repository or service calls are rethrown as SagaException,
			// so callers deal with a single exception type.
			throw MsgUtils.toSagaException(re);
		}
	}
	
	private DocDACRelazioni saveRelazione(AutCFGUserSession session, DocDACRelazioni relazione) throws SagaException {
		
		// se sto gestendo relazioni custom tra fascicoli, devo impostare "elementoRadice" (il
		// controllo di consistenza puo' essere disattivato tramite apposita chiave
		// di configurazione)
		DocDACElementi elementoRadice = null;
		// Custom relations between fascicoli are recognised only when the relation type is set,
		// its origin type is TIPO_FASCICOLO and the relation kind is TIPO_CUSTOM; every other
		// relation skips the root handling and is saved as it is.
		boolean gestRelazioniCustomFascicoli = relazione.getTipoRelazione() != null && DocDACElementi.TIPO_FASCICOLO.equals(relazione.getTipoRelazione().getTipoOrigine()) && DocDACRelazioni.TIPO_CUSTOM.equals(relazione.getTipo());
		boolean isFascicoloElementoRadiceActivated = new DocFlowsConfig(session).isFascicoloElementoRadiceActivated();
		if(gestRelazioniCustomFascicoli) { 

			if(isFascicoloElementoRadiceActivated) {
				 // controllo di consistenza: non devono esistere già relazioni in ingresso con questo tipo relazione  
				int count = this.count(
						 session, 
						 "from DocDACRelazioni r where r.elemento=? and r.tipo=? and r.tipoRelazione = ?",
						 new Object[] {relazione.getElemento().getPkid(), DocDACRelazioni.TIPO_CUSTOM, relazione.getTipoRelazione().getPkid()});
				 if(count > 0) {
					 throw new SagaException(new Exception("Il collegamento in oggetto ha già un elemento radice per tipo relazione. Non posso procedere!"));
				 }
			}
			 
			 // ricerco l'elemento che sta in testa relativamente al tipo relazione usato sulla relazione stessa
			elementoRadice = findElementoRadice(session, relazione.getElementoRelazione(), relazione.getTipoRelazione(), isFascicoloElementoRadiceActivated);
			 
			// imposto l'elemento radice alla relazione
			 relazione.setElementoRadice(elementoRadice);
		}
		
		DocDACRelazioni rel = super.save(session, relazione);
		
		// The root is propagated only once the relation is saved and the root has a primary key,
		// because the update below writes its pkid.
		if(gestRelazioniCustomFascicoli && elementoRadice != null && elementoRadice.getPkid() != null) {
			 // ho una radice diversa da null e salvata, quindi faccio l'update
			 // delle radici sulle relazioni-custom sottostanti a "relazione.getElemento()"
			 this.executeHQL(
					 session, 
					 "update versioned DocDACRelazioni r set r.elementoRadice = ? where r.elementoRadice = ? and r.tipoRelazione = ?", 
					 new Object[] {elementoRadice.getPkid(), relazione.getElemento().getPkid(), relazione.getTipoRelazione().getPkid()});
		}
		
		return rel;
	}
	
	/**
	 * metodo di salvataggio specializzato per il tipo relazione
	 */
	private DocDACTipiRelazione saveTipoRelazione(AutCFGUserSession session, DocDACTipiRelazione tipoRelazione) throws SagaException {
		// A null union flag is stored as false, so the saved type never holds a null flag.
		if(tipoRelazione.getFlgUnione() == null)tipoRelazione.setFlgUnione(Boolean.FALSE);
		
		return super.save(session, tipoRelazione);
	}
	
	// "specialized save"
	private DocDACTipiIter saveTipoIter(AutCFGUserSession session, DocDACTipiIter tipoIter) throws SagaException {
		if(tipoIter.getFlgCloseAfterStart() == null)tipoIter.setFlgCloseAfterStart(Boolean.FALSE);
		
		return super.save(session, tipoIter);
	}
	
	// "specialized save"
	private DocDACAssegnazioni saveAssegnazione(AutCFGUserSession session, DocDACAssegnazioni assegnazione) throws SagaException {
		return super.save(session, assegnazione);
	}

	/**
	 * metodo di salvataggio specializzato per il tipo elemento
	 */
	private DocDACTipiElemento saveTipoElemento(AutCFGUserSession session, DocDACTipiElemento tipoElemento) throws SagaException {
		if(tipoElemento.getFlgPublic() == null)tipoElemento.setFlgPublic(Boolean.FALSE);
		if(tipoElemento.getFlgCessato() == null)tipoElemento.setFlgCessato(Boolean.FALSE);
		
		tipoElemento = super.save(session, tipoElemento);
		
		// The metadata context needs the pkid, so a new type is saved once to get its key and then
		// saved again as "ID=<pkid>", for example "ID=42".
		if(tipoElemento.getMetadataContext() == null) {
			tipoElemento.setMetadataContext("ID="+tipoElemento.getPkid());
			tipoElemento = super.save(session, tipoElemento);
		}
		
		// salvataggio dell'iter
		List tipiIter = tipoElemento.getTipiIter();
		if(tipiIter != null) {
			this.updateCollection(session, tipiIter);
		}
		
		// salvataggio delle regole di registrazione
		List registriRegole = tipoElemento.getRegistriRegole();
		// Rules are bound to this type in a first pass and saved in a second, so every rule
		// already refers to the type when any one of them is saved.
		if(registriRegole != null && registriRegole.size() > 0) {
			// 1) creo la relazione con la regola di registrazione in oggetto
			for (int i = 0; i < registriRegole.size(); i++) {
				 DocDACRegistriRegole rule = (DocDACRegistriRegole)registriRegole.get(i);
				 // This cast assumes that an element type carrying registration rules is a
				 // document type; any other type would throw ClassCastException here.
				 rule.setTipoDocumento((DocDACTipiDocumento)tipoElemento);
				 rule.setRegola(DocDACRegistriRegole.REGOLA_TIPO_DOC);
			 }

			 // 2) salvo
			 for (int i = 0; i < registriRegole.size(); i++) {
				 DocDACRegistriRegole rule = (DocDACRegistriRegole)registriRegole.get(i);

				 // Rules marked as deleted are removed rather than saved.
				 if(rule.isDeleted()) {
					 this.delete(session, rule, true, true);
				 } else {
					 rule = (DocDACRegistriRegole)this.save(session, rule);
				 }
			 }
		 }
		
		return tipoElemento;
	}	

	private DocDACElementi saveElemento(AutCFGUserSession session, DocDACElementi elemento) throws SagaException {
		// Documents and fascicoli go to their own save methods; every other element uses the
		// generic save.
		if(elemento instanceof DocDACDocumenti) {
			return saveDocumento(session, (DocDACDocumenti)elemento);
		} else if (elemento instanceof DocDACFascicoli) {
			return saveFascicolo(session, (DocDACFascicoli) elemento);
		} else {
			elemento = super.save(session, elemento);
		}
		return elemento;
	}

	private DocDACElementiArchiviazione saveElementoArchiviazione(AutCFGUserSession session, DocDACElementiArchiviazione archiviazione) throws SagaException {
		return super.save(session, archiviazione);
	}

	// -------------------------
	// save - FASCICOLO
	// -------------------------
	
	private DocDACFascicoli saveFascicolo(AutCFGUserSession session,
			DocDACFascicoli fascicolo) throws SagaException
	{
		  // Decided before any save, because super.save assigns the pkid and later steps must
		  // still know this was an insert.
		  boolean insert = (fascicolo.getPkid() == null);

		  if (log.isDebugEnabled())
			  log.debug("salvataggio fascicolo");
		  
		  if (fascicolo.getFlgEterogeneo() == null)
			  fascicolo.setFlgEterogeneo(false);
		  
		  if (fascicolo.getFlgAnnuale() == null)
			  fascicolo.setFlgAnnuale(false);
		  
		  if (fascicolo.getFlgArchivistico() == null)
			  fascicolo.setFlgArchivistico(false);
		  
		  boolean numerazioneForzata = false;
		  
		  ProDACAoo aoo = fascicolo.getAoo();
		  boolean archivistico = (fascicolo.getFlgArchivistico() != null && fascicolo.getFlgArchivistico());
		  
		  if (fascicolo.getOggetto() == null)
			  throw newSagaException( session, "L'oggetto del fascicolo è un'informazione obbligatoria" );
					  
		  if (archivistico && fascicolo.getTitolario() == null)
			  throw newSagaException( session, "Non è possibile creare fascicoli archivistici senza indicarne la classificazione di titolario." );
		  
		  DocDACFascicoli fascicoloDocEr = null;
		  
		  ProConfig proConfig = new ProConfig( session );
		  
		  DocFlowsConfig fconfig = new DocFlowsConfig( session );
		  
		  // NON CALCOLARE NIENTE DI TUTTO QUESTO SE SI SA DI ESSERE IN UN CONTESTO DI BONIFICA
		  if (!fascicolo.isContestoBonifica())
		  {
			  if (fascicolo.getDataApertura() == null)
				  fascicolo.setDataApertura( CmnDateUtil.getCurrentDate() );
			  
			  // A number supplied by the caller on insert of an archivistic folder is kept and
			  // later recorded as forced numbering in the event log.
			  if (insert && fascicolo.getNumero() != null && archivistico)
				  numerazioneForzata = true;
	
			  // integrazione col driver di fascicolazione
			  if (!fascicolo.isContestoBonifica() &&
					  (!fascicolo.isSkipDriverIntegration()) &&
					  fconfig.getDriverName() != null)
			  {			  
				  if (insert)
				  {
					  // The driver may return a different instance; a null result or one without a
					  // number aborts the save on insert.
					  fascicolo = getDocBLGDriverLocal().creaFascicolo( session, fascicolo );
					  if (fascicolo == null)
						  throw newSagaException( session, "Il driver di fascicolazione non ha creato il fascicolo.");
					  if (fascicolo.getNumero() == null)
						  throw newSagaException( session, "Il driver di fascicolazione non ha assegnato il numero al fascicolo." );
				  }
				  else
				  {
					  fascicolo = getDocBLGDriverLocal().aggiornaFascicolo( session, fascicolo );
				  }
			  }
			  
			  if (DocEr.isDocErActivated( session, fconfig.isDocEr(), fascicolo ))
			  {
				  if (!fascicolo.isSkipDocErIntegration() && DocEr.fascicolazioneViaProvider( session ))
					  getDocBLGDocErLocal().creaFascicoloInDocEr( session, fascicolo );
			  }
			  
			  boolean numeraPerPosizione = true;
			  boolean numeraPerAnno = true;
			  if (aoo != null)
			  {
				  if (CdtUtils.isProxyAndNotNull( aoo ))
				  {
					  if ( log.isTraceEnabled() )
						  log.trace( "la AOO e' proxy --> la rileggo" );
		
					  aoo = readAoo( session, aoo.getPkid() );
				  }
				  
				  numeraPerPosizione = aoo.isNumerazionePerPosizione();
				  numeraPerAnno = aoo.isFascicolazionePerAnno();
				  
		   		  if (log.isTraceEnabled())
					  log.trace( "ricavo la configurazione dalla AOO id="+aoo.getPkid()+" --> numeraPerPosizione="+numeraPerPosizione+", numeraPerAnno="+numeraPerAnno );
			  }
			  
			  // calcolo l'anno da associare al fascicolo (anche nel caso si abbia già il numero ma si tratta di un fascicolo archivistico)
			  if (((fascicolo.getNumero() == null) || archivistico) && numeraPerAnno && fascicolo.getAnno() == null)
			  {
				  // Year comes from the opening date, which is defaulted to today just above, so
				  // it is never null here.
				  fascicolo.setAnno( CmnDateUtil.getYear( fascicolo.getDataApertura() ) );
	
				  if ( log.isTraceEnabled() )
					  log.trace( "calcolo l'anno del fascicolo: "+fascicolo.getAnno() );
			  }
			  
		
			  // se il driver non ha calcolato il numero o non è in uso ...
			  if (fascicolo.getNumero() == null)
			  {
				  // calcoliamolo
				  Integer numero = calcolaNumeroFascicolo( session, fascicolo, numeraPerPosizione, numeraPerAnno );
				  fascicolo.setProgressivo( numero );
			  
				  // Sub-folder numbers are the parent's number plus the new progressivo, e.g.
				  // parent "3.2" and progressivo 4 give "3.2.4"; the progressivo sequence is per
				  // parent.
				  if (fascicolo.getFascicoloPadre() != null)
				  	{
					  DocDACFascicoli padre = fascicolo.getFascicoloPadre();
					  // A lazy proxy parent is reloaded so its number is available.
					  if (CdtUtils.isProxy( padre ))
						  padre = readFascicolo( session, padre.getPkid() );
					  
					  fascicolo.setNumero( padre.getNumero() + "." + numero.toString() );
				  	}
			  	else
			  		fascicolo.setNumero( numero.toString() );
			  }
			  
			  if ( fascicolo.getNumero() != null )
			  {
				  // Here DocER has already stored the folder through the provider, so the local
				  // copy is located instead of checking uniqueness.
				  if (DocEr.isDocErActivated( session, (proConfig.isDocEr() && fconfig.isDocEr()), fascicolo ) && (fascicolo.getAnno() != null) && !fascicolo.isSkipDocErIntegration() && DocEr.fascicolazioneViaProvider( fconfig ))
				  {
		  			  if ( log.isTraceEnabled() )
		  				  log.trace( "la nostra DOC è il verticale e la nostra PRO è il modulo qualificato di protocollo: il fascicolo è già stato salvato tramite chiamata chiamata al WS di fascicolazione" );
					  
					  // il fascicolo è stato creato da DocER -> posso leggerlo pronto per scrivere in DOC
		  			  // se stiamo inserendo, cerchiamo il fascicolo per anno e numero
		  			  if ( insert )
		  			  {
				  		  if ( log.isTraceEnabled() )
							  log.trace( "insert=true -> read fascicolo per anno e numero" );
				  		  fascicoloDocEr = readFascicoloByAnnoNumero( session, fascicolo, numeraPerPosizione, numeraPerAnno, Boolean.FALSE );
		  			  }
		  			  else // aggiornando facciamo la read con l'id e confrontiamo il countUpd di quello presente in DOC con quello di DOC/ER
		  			  {
		  		  		  if ( log.isTraceEnabled() )
		  		  			  log.trace( "insert=false -> read fascicolo per id="+fascicolo.getPkid() );
		  		  		  
		  		  		// dichiarare gli unfetched
		  		  		  fascicolo.selTitolario();
		  		  		  fascicolo.selAccesso();
		  		  		  fascicolo.selAnagrafica();
		  		  		  fascicolo.selAoo();
		  		  		  fascicolo.selFascicoloPadre();
		  		  		  fascicolo.selUfficioCarico();
		  		  		  fascicolo.selUtenteCarico();
		  		  		  fascicolo.selTipoDocumento();
		  		  		  fascicolo.selAssegnatari();
		  		  		// ----
		  		  		  
				  		  fascicoloDocEr = (DocDACFascicoli)read( session, fascicolo, fascicolo.getPkid() );
		  			  	  
				  		  if (fascicoloDocEr != null)
		  			  	  {
				  			  if (log.isTraceEnabled())
		  			  			log.trace( "fascicoloDocEr countUpd="+fascicoloDocEr.getCountUpd() );
		  			  	  }
				  		  
		  		  		  if (log.isTraceEnabled())
		  		  			  log.trace( "fascicolo countUpd="+fascicolo.getCountUpd() );
				  		  
		  			  	  // Matching countUpd means the DocER copy is the same version as ours, so
		  			  	  // it is discarded and the caller's folder is saved normally.
		  			  	  if (fascicoloDocEr != null && fascicoloDocEr.getCountUpd().equals( fascicolo.getCountUpd() ))
		  			  	  {
		  			  		  if (log.isTraceEnabled())
		  			  			  log.trace( "countUpd coincide -> fingo di non aver trovato nulla e così proseguo nel salvataggio" );
		  			  		  
		  			  		  fascicoloDocEr = null; // fingo di non aver trovato nulla --> prosegui nel salvataggio
		  			  	  }
		  			  }
					  
					  if (log.isTraceEnabled())
		 				  log.trace( "fascicolo trovato: "+fascicoloDocEr );
					  
					  if (fascicoloDocEr == null) 
		 			  {
						  log.error( "Non è stato trovato il fascicolo con numero: "+fascicolo.getNumero()+" e anno: "+fascicolo.getAnno()+" creato dalla nostra chiamata al provider DOC/ER" );

						  if (log.isTraceEnabled())
			  			  {
					 		  Exception e = new Exception( "STARCKTRACE FITTIZIO" );
					 		  e.printStackTrace();
			  			  }
		 			  }
					  else
					  {
			  			  // impostiamo i dati del fascicolo passato nel fascicolo letto
			  			  fascicoloDocEr = DocEr.impostaAttributiFascicolo( fascicoloDocEr, fascicolo );

			  			  // Prevents the DocER web service from being called again for changes
			  			  // that came from DocER.
			  			  fascicoloDocEr.setSkipDocErCalling( true ); // evitiamo di richiamare il WS di DocER
			  			  
					  	  // da qui in poi si lavora sul fascicolo letto
			  			  fascicolo = fascicoloDocEr;
					  }
				  }
				  else
					  if (!Boolean.TRUE.equals(fascicolo.getFlgEscludiCtlNum()))
					  {
						  if (log.isTraceEnabled())
							  log.trace( "controllo univocita' fascicolo: numero="+fascicolo.getNumero()+", anno="+fascicolo.getAnno() );
						  
						  CdtDACQuery q = buildQueryNumerazioneFascicoli( fascicolo, numeraPerPosizione, numeraPerAnno, Boolean.FALSE ); // non tenere conto dei fascicoli che hanno il flag flgEscludiCtlNum
						  q.addAndClauseInWhere( "f.numero=?", fascicolo.getNumero() );
						  int count = count( session, q );

						  if (count > 0)
							  throw newSagaException(session, "Il fascicolo "+fascicolo.getDesNumFascicolo()+" è già presente in archivio.");
					  }
				  
				  // When the number was supplied (by caller, driver or DocER) the progressivo is
				  // taken from its last dotted segment, e.g. "3.2.4" gives 4; a non numeric
				  // segment leaves it null and only logs a warning.
				  if (fascicolo.getProgressivo() == null)
					{
						/* Ereditiamo il progressivo (ultima parte del numero) */
						String[] numeroSplitted = fascicolo.getNumero().split( "\\." );
	
						try
						{
							if (numeroSplitted != null && numeroSplitted.length > 0)
							{
								Integer progressivo = Integer.valueOf( numeroSplitted[numeroSplitted.length - 1] );
								fascicolo.setProgressivo( progressivo );
							}
						}
						catch (NumberFormatException nfe)
						{
							log.warn( "Impossibile estrarre il progressivo del fascicolo ["+fascicolo+"] dal numero "+fascicolo.getNumero()+". Impostare il log a FINEST per visualizzare l'eccezione." );
							if (log.isTraceEnabled())
								nfe.printStackTrace();
						}
					}
			  }
		  }
		  
		  // calcoliamo il tipo iter
		  
		  DocDACTipiElemento tipoDocumento = fascicolo.getTipoDocumento();
		  
		  // se dobbiamo computare di default l'iter -> qua si capisce dal fatto che non e' impostato
		  if (insert && !fascicolo.isContestoBonifica() && tipoDocumento != null && 
			  fascicolo.getTipoIter() == null)
		  {
			  CdtDACQuery query = DocFlowsUtils.buildIterQuery( fascicolo, true );
			  List ttii = readCollection( session, query, null ).getList();
			  if (ttii.size() > 0)
			  {
				  if ( log.isTraceEnabled() )
					  log.trace( "tipi iter: "+ttii );
				  
				  fascicolo.setTipoIter( (DocDACTipiIter)ttii.get( 0 ) );
				  fascicolo.setStartWorkflow( true );
				  
				  if (ttii.size() > 1)
					  log.warn( "ho trovato piu' di un tipo iter per il tipo fascicolo: "+tipoDocumento+" [id="+tipoDocumento.getPkid()+"] --> uso il primo: "+fascicolo.getTipoIter() );
			  }
		  }
		
		  if (insert)
		  {
				// An ACL template set by the caller wins over the one inherited from the folder
				// type.
				if (fascicolo.getIdAclTemplate() == null) // se l'acl template non e' stato impostato dall'esterno
				{
					if (fascicolo.getTipoDocumento() != null)
					{
						if (CdtUtils.isProxy( fascicolo.getTipoDocumento() ))
							fascicolo.setTipoDocumento( readTipoFascicolo( session, fascicolo.getTipoDocumento().getPkid() ) );
						
						if (fascicolo.getTipoDocumento().getIdAclTemplate() != null)
						{
							if (log.isDebugEnabled())
								log.debug( "- imposto l'acl template in base al tipo fascicolo: acl template id="+fascicolo.getTipoDocumento().getIdAclTemplate() );
				
							fascicolo.setIdAclTemplate( fascicolo.getTipoDocumento().getIdAclTemplate() );
						}
					}
				}
				else
				{
					if (log.isDebugEnabled())
						log.debug( "- acl template impostato dall'esterno: acl template id="+fascicolo.getIdAclTemplate() );
				}


				// eredito le caratteristiche del tipo fascicolo, solamente se queste NON sono state modificate dall'utente
				if (fascicolo.getAppPrefix() == null && CdtUtils.isInitializedAndNotNull( fascicolo.getTipoDocumento() ))
					fascicolo.setAppPrefix( fascicolo.getTipoDocumento().getAppPrefix() );
				if (fascicolo.getHandlerClassName() == null && CdtUtils.isInitializedAndNotNull( fascicolo.getTipoDocumento() ))
					fascicolo.setHandlerClassName( fascicolo.getTipoDocumento().getHandlerClassName() );
		  }
		
		  fascicolo = super.save( session, fascicolo );
		
		  // Creation log and parent relation are written only for folders created here, not for
		  // those taken from DocER, which already exist.
		  if (insert && (fascicoloDocEr == null))
		  {
			  writeLogRow( session, newLogRow( fascicolo, CmnEventLoggerWrapper._OPERAZIONI_INSERT, "Creazione del fascicolo" ) );
			  
			  if (numerazioneForzata)
				  writeLogRow( session, newLogRow( fascicolo, CmnEventLoggerWrapper._OPERAZIONI_INSERT, "Forzata la numerazione del fascicolo a \""+fascicolo.getNumero()+"\"" ) );
		  
			  if (fascicolo.getFascicoloPadre() != null)
			  {
				  DocDACRelazioni r = new DocDACRelazioni();
				  r.setCreated();
				  r.setTipo( DocDACRelazioni.TIPO_CONTENIMENTO );
				  r.setElemento( fascicolo );
		
				  if ( log.isTraceEnabled() )
					  log.trace( "creo una nuova relazione di contenimento" );
				  
		  		  r.setElementoRelazione( fascicolo.getFascicoloPadre() );
		
				  if ( log.isDebugEnabled() )
					  log.debug( "salvo la relazione: "+r+" [id="+((r != null) ? r.getPkid() : null)+"]" );

				  r = saveRelazione( session, r );
			  }
		  }
		  else
			  if (!fascicolo.isNoLogging())
				  writeLogRow( session, newLogRow( fascicolo, CmnEventLoggerWrapper._OPERAZIONI_UPDATE, "Aggiornamento del fascicolo" ) );
		  
		  // Procediamo col salvataggio dei dati di archiviazione
		  if ( fascicolo.getDatiArchiviazione() != null )
		  {
			  DocDACElementiArchiviazione datiArchiviazione = fascicolo.getDatiArchiviazione();
		
			  // Archive data is saved only when new or modified.
			  if (datiArchiviazione.getPkid() == null || datiArchiviazione.isUpdated()) // solo se i dati sono nuovi o sono stati modificati
			  {
				  datiArchiviazione.setElemento( fascicolo );
				  datiArchiviazione = saveElementoArchiviazione( session, datiArchiviazione );
				  fascicolo.setDatiArchiviazione( datiArchiviazione );
			  }
		  }
		  
		  // If the father's folder has been closed, update all sub-folders which aren't closed yet (copy's date from father folder)
		  if (fascicolo.getDataChiusura() != null)
		  {
			  // Runs only when the closing date changed since last save; open sub-folders inherit
			  // the closing date and, if missing, the current archive date. Closed ones are left
			  // untouched.
			  if (!fascicolo.getDataChiusura().equals( fascicolo.getDataChiusuraPrec() ))
			  {
				  List< DocDACFascicoli > sottoFascicoli = readSottoFascicoli( session, fascicolo, false );
				  if (sottoFascicoli != null && sottoFascicoli.size() > 0)
				  {
					  for (int f = 0; f < sottoFascicoli.size(); f++)
					  {
						  DocDACFascicoli sf = sottoFascicoli.get( f );
						  if (sf.getDataChiusura() == null)
						  {
							  sf.setDataChiusura( fascicolo.getDataChiusura() );
				
							  // If the father folder file's data is null, then take it from the father folder
							  if (sf.getDataArchCorrente() == null)
								  sf.setDataArchCorrente( fascicolo.getDataArchCorrente() );
				
							  save( session, sf );
						  }
					  }
				  }
				  
				  // Records the propagated date so the next save does not repeat the cascade.
				  fascicolo.setDataChiusuraPrec( fascicolo.getDataChiusura() );
			  }
		  }

		  boolean isWorkflowBound = isWorkflowBound( fascicolo );
		  
		  // Assignments are created before the workflow starts; the ACL branch runs only when no
		  // assignments are requested.
		  if (fascicolo.isCreaAssegnazioneMittente() || fascicolo.isExecuteAssignment())
		  {
			  // save assegnazioni
			  creaAssegnazioniElemento( session, fascicolo, insert, isWorkflowBound ); // effettuata prima dell'avvio del workflow

		  }
		  else if (fascicolo.getIdAclTemplate() != null || fascicolo.isForceAclRebuild() || 
				  (insert && !fascicolo.isContestoBonifica() && fascicolo.getUfficioCarico() != null && fconfig.isFascicoliAclDefaultResponsabile()))
		  { // se non ho le assegnazioni da calcolare (e qualora mi sia stato richiesto di calcolare l'acl --> calcolala)
			  if (log.isDebugEnabled())
				  log.debug( "fascicoli_acl_default=owner --> calcolo l'acl del fascicolo" );

			  this.updateACL( session, fascicolo, insert );
			  fascicolo.setForceAclRebuild( false );
			  DocFlowsESB.publish( session, DocFlowsESB.buildESBMessageAclUpdate( session, fascicolo ) );
		  }
		  
		  if (!fascicolo.isContestoBonifica() && !insert && (fascicolo.isUpdateTodos() || fascicolo.isCancelTodos()))
		  {
			  if (log.isDebugEnabled())
				  log.debug( "aggiorno i todo del fascicolo id="+fascicolo.getPkid() );
			  
			  List aa = readCollection( session, "from DocDACAssegnazioni a where a.elemento=? and a.dataFin is null", new Object[]{fascicolo.getPkid()} ).getList();

			  for (int i = 0; i < aa.size(); i++)
			  {
				  DocDACAssegnazioni a = (DocDACAssegnazioni)aa.get( i );
				  WkfDACToDo todo = readToDoAssegnazione( session, a );
				  if (todo != null)
				  {
					  todo.setTargetID( computeTargetID( session, fascicolo ) );
					  todo.setTargetIDSort( computeTargetIDSort( session, fascicolo ) );
					  todo.setGroupDescription( fascicolo.getOggettoRsv() );
					  a.setElemento( fascicolo );
					  todo.setDescription( a.getToDoDescription() );
					  
					  if ( log.isTraceEnabled() )
						  log.trace( "- aggiorno il todo id="+todo.getPkid()+" - "+todo.getTargetID()+": "+todo.getGroupDescription() );
					  
					  getWkfBLGLocal().saveAndNotify( session, todo );
				  }
			  }
			  
			  fascicolo.setUpdateTodos( false );
			  fascicolo.setCancelTodos( false );
		  }
		  
		  if (isWorkflowBound)
			  startWorkflow( session, fascicolo );
		  
		  // controllo se siamo nel mezzo di una fascicolazione DocER
		  // e se è attiva la doc centralizzata di protocollo
		  // --> allora aggiorna il fascicolo in DocER
		  if ( fascicolo.isSkipDocErIntegration() && !fascicolo.isContestoBonifica() && (!fascicolo.isSkipDocErCalling()) && DocEr.isDocErActivated( session, proConfig.isDocEr(), fascicolo ))
			  getProBLGDocERLocal().aggiornaFascicoloDocEr( session, fascicolo, insert );

		  if ( log.isTraceEnabled() )
			  log.trace( "reset di SkipDocErCalling (impostato a false)" );
		  
		  // The flags are reset after the database write because the same instance stays in memory
		  // and would otherwise skip integrations on its next save.
		  fascicolo.setSkipDocErCalling( false ); // in questo modo siamo sicuri di reimpostarlo: le modifiche sono già state effettuate sul DB e il dac è ancora in memoria (con questo flag a true)
		  fascicolo.setSkipDriverIntegration( false ); // in questo modo siamo sicuri di reimpostarlo: le modifiche sono già state effettuate sul DB e il dac è ancora in memoria (con questo flag a true)
		
		  return fascicolo;
	}
	
	private CdtDACQuery buildQueryNumerazioneFascicoli( DocDACFascicoli f, boolean numeraPerPosizione, boolean numeraPerAnno )
	{
		return buildQueryNumerazioneFascicoli( f, numeraPerPosizione, numeraPerAnno, null );
	}
	
	private CdtDACQuery buildQueryNumerazioneFascicoli( DocDACFascicoli f, boolean numeraPerPosizione, boolean numeraPerAnno, Boolean includiFascicoliNoCtlNum )
	{
		return buildQueryNumerazioneFascicoli( f, numeraPerPosizione, numeraPerAnno, includiFascicoliNoCtlNum, true );
	}
	
	/**
	 * Builds the filter that defines one numbering sequence: archivistic flag, title class when
	 * numbering by position, AOO, year when numbering by year, same parent (or top level),
	 * excluding the folder itself. includiFascicoliNoCtlNum null means no filter on
	 * flgEscludiCtlNum, TRUE keeps only flagged folders, FALSE keeps unflagged or null ones.
	 */
	private CdtDACQuery buildQueryNumerazioneFascicoli( DocDACFascicoli f, boolean numeraPerPosizione, boolean numeraPerAnno, Boolean includiFascicoliNoCtlNum, boolean ctlFascicoloPadre )
	{
		CdtDACQuery query = new CdtDACQuery();
		query.setFrom( "DocDACFascicoli f" );
		
		if (f.isArchivistico())
		{
			query.addWhere( "f.flgArchivistico=1", null );
			
			if (numeraPerPosizione)
				query.addAndClauseInWhere( "f.titolario=?", f.getTitolario().getPkid() );
		}
		else
			query.addWhere( "f.flgArchivistico=0", null );
		
		if (f.getAoo() != null)
			query.addAndClauseInWhere( "f.aoo=?", f.getAoo().getPkid() );
		
		if ( log.isTraceEnabled() )
			log.trace( "numeraPerAnno="+numeraPerAnno+", anno="+f.getAnno() );
		
		if (numeraPerAnno && (f.getAnno() != null))
			query.addAndClauseInWhere( "f.anno=?", f.getAnno() );
		
		// filtro sul fascicolo padre
		if (ctlFascicoloPadre)
		{
			if (f.getFascicoloPadre() != null && f.getFascicoloPadre().getPkid() != null)
				query.addAndClauseInWhere( "f.fascicoloPadre=?", f.getFascicoloPadre().getPkid() );
			else
				query.addAndClauseInWhere( "f.fascicoloPadre is null", null );
		}
		
		// Excluding the folder's own pkid keeps an update from colliding with its own stored
		// number.
		if (f.getPkid() != null)
			query.addAndClauseInWhere( "f.pkid!=?", f.getPkid() );
		
		if (includiFascicoliNoCtlNum != null)
		{
			if (includiFascicoliNoCtlNum)
				query.addAndClauseInWhere( "( f.flgEscludiCtlNum = ? )", Boolean.TRUE );
			else
				query.addAndClauseInWhere( "( f.flgEscludiCtlNum = ? or f.flgEscludiCtlNum is null )", Boolean.FALSE );
		}
		
		return query;
	}
	
	/**
	 * Returns max(progressivo)+1 within the sequence chosen by buildQueryNumerazioneFascicoli, or
	 * 1 when the sequence is empty or the max is null. Example: existing progressivi 1, 2 and 5
	 * give 6.
	 */
	private Integer calcolaNumeroFascicolo( AutCFGUserSession session, DocDACFascicoli f, boolean numeraPerPosizione, boolean numeraPerAnno ) throws SagaException
	{
		// The table lock serialises concurrent numbering; without it two saves could read the same
		// max and hand out the same number.
		lockTable( session, "doc_elementi" );
		
		// Folders flagged flgEscludiCtlNum are left out, so their progressivo never advances the
		// sequence.
		CdtDACQuery query = buildQueryNumerazioneFascicoli( f, numeraPerPosizione, numeraPerAnno, Boolean.FALSE ); // non tenere conto dei fascicoli che hanno il flag flgEscludiCtlNum
		query.setSelect( "max(f.progressivo)" );
		
		List list = readCollection( session, query, null ).getList();
		Integer numero = new Integer( 1 );
		if (list != null && list.size() > 0)
		{
			Integer numMax = (Integer)list.get( 0 );
			if (numMax != null)
				numero = new Integer( numMax.intValue() + 1 );
		}
		if (log.isDebugEnabled())
			log.debug( "numero fascicolo successivo: "+numero );
		
		return numero;
	}

    /**
     * Propaga un fascicolo all'anno successivo
     * <p/>
     * se f e' un fascicolo d'anno, crea il fascicolo nell'anno successivo copiando alcuni
     * dati di f
     * <p/>
     * se f e' un fascicolo annuale si occupa di chiuderlo
     *
     * @param session sessione applicativa
     * @param f il fascicolo da propagare
     * @param params parametri per il piano di fascicolazione
     * @return il nuovo fascicolo se creato
     * @throws SagaException
     */
    public DocDACFascicoli propagaFascicoloAnnuale(AutCFGUserSession session, DocDACFascicoli f, DocPianoFascicolazioneParams params) throws SagaException {
        // The two DocEr flags are set on the object passed in, and readFascicolo returns a fresh
        // instance without them. They are saved here and copied back so the reload does not drop
        // them.
        boolean skipDocErCalling=f.isSkipDocErCalling();
        boolean skipDocErIntegration=f.isSkipDocErIntegration();
        //carico il fascicolo completo
        DocDACFascicoli qbe = new DocDACFascicoli();
        qbe.selTipoDocumento();
        f = readFascicolo(session, qbe, f.getPkid());
        f.setSkipDocErCalling(skipDocErCalling);
        f.setSkipDocErIntegration(skipDocErIntegration);
        //il fascicolo precedente e' un fascicolo annuale da chiudere
        if (params.getDataChiusura() != null && f.getDataChiusura() == null) {
            f.setDataChiusura(params.getDataChiusura());
            f.setDataArchCorrente(params.getDataArchCorrente());
            f = saveFascicolo(session, f);
        }
        //propagazione del fascicolo
        DocDACFascicoli fascicoloNew = null;
        // With no opening date nothing is propagated and null is returned, even if the fascicolo
        // was just closed.
        if (params.getDataApertura() != null) {
            // The clone starts from the reloaded fascicolo, so it carries the closing date just
            // set above. That is why the closing and archive dates are cleared again on the copy
            // below.
            fascicoloNew = CmnUtils.cloneObj(f);
            f.setSkipDocErCalling(skipDocErCalling);
            f.setSkipDocErIntegration(skipDocErIntegration);
            //azzero i dati del vecchio fascicolo
            fascicoloNew.prepareForNewInsert();
            fascicoloNew.setNumero(null);
            fascicoloNew.setProgressivo(null);
            //imposto i dati nuovi
            fascicoloNew.setDataApertura(params.getDataApertura());
            fascicoloNew.setDataChiusura(null);
            fascicoloNew.setDataArchCorrente(null);
            //cerco se nella descrizione c'e' l'anno e lo cambio
            String des = fascicoloNew.getOggetto();
            Integer annoVecchio = CmnDateUtil.getYear(f.getDataApertura());
            Integer annoNuovo = CmnDateUtil.getYear(params.getDataApertura());
            if (log.isDebugEnabled())
                log.debug("anno vecchio: " + annoVecchio);
            if (log.isDebugEnabled()) log.debug("des=" + des);
            if (des != null && des.endsWith(" " + annoVecchio.toString())) {
                // Cutting the last 5 characters assumes the old year has four digits: with the
                // suffix " 2023" checked by endsWith, "Pratiche 2023" becomes "Pratiche 2024". A
                // year with a different digit count would cut the wrong number of characters.
                des = des.substring(0, des.length() - 5) + " " + annoNuovo.toString();
                if (log.isTraceEnabled())
                    log.trace("--> nuova descrizione: " + des);
                fascicoloNew.setOggetto(des);
            }
            //fascicolo relativo al fascicolo annuale
            if (fascicoloNew.getAnno() != null && fascicoloNew.getAnno() != 0) {
                fascicoloNew.setAnno(new Integer(annoNuovo.intValue()));
            }
            //fascicolo padre relativo al fascicolo annuale
            if (fascicoloNew.getFascicoloPadre() != null) {
                DocDACFascicoli fascicoloPadre = fascicoloNew.getFascicoloPadre();
                if (CdtUtils.isProxy(fascicoloPadre))
                    fascicoloPadre = readFascicolo(session, fascicoloPadre.getPkid());
                // A subfascicolo must hang under the parent of the new year. The parent's
                // successor is found through the TIPO_PRECEDENTE_ANNUALE relation written further
                // down when the parent itself was propagated. The parent has to be propagated
                // first, otherwise an exception is thrown.
                if (!annoNuovo.equals(fascicoloPadre.getAnno())) {
                    if (log.isTraceEnabled())
                        log.trace("il fascicolo padre e' nell'anno " + fascicoloPadre.getAnno() + " -> cerco il nuovo padre");
                    //cerco il fascicolo padre nel nuovo anno
                    DocDACFascicoli fascicoloPadreNew = (DocDACFascicoli)readCollection(session, "select r.elemento from DocDACRelazioni r where r.tipo=? and r.elementoRelazione=?", new Object[]{DocDACRelazioni.TIPO_PRECEDENTE_ANNUALE, fascicoloPadre.getPkid()}).getFirstAndOnlyItem("fascicolo successivo annuale", false);
                    if (fascicoloPadreNew==null)
                        throw newSagaException(session, "Il fascicolo padre del sottofascicolo " + f + " non è presente nell'anno " + annoNuovo + ".\nPropagare il fascicolo padre nel nuovo anno e poi ripetere l'operazione.");
                    if (log.isDebugEnabled()) log.debug("imposto il fascicolo '" + fascicoloPadreNew +"' come nuovo fascicolo padre del fascicolo");
                    fascicoloNew.setFascicoloPadre(fascicoloPadreNew);
                }
            }
            //salvo il nuovo fascicolo
            fascicoloNew = saveFascicolo(session, fascicoloNew);
            //creo la relazione fra il nuovo fascicolo e quello vecchio
            DocDACRelazioni r = new DocDACRelazioni();
            r.setCreated();
            r.setTipo(DocDACRelazioni.TIPO_PRECEDENTE_ANNUALE);
            r.setElemento(fascicoloNew);
            r.setElementoRelazione(f);
            r = saveRelazione(session, r);
            //aggiorno i prontuari di classificazione
            if (params.isUpdateDocTemplates()) {
                // Templates that pointed at the old fascicolo are moved to the new one, so later
                // classifications use the current year.
                int cc = executeHQL(session, "update DocDACTemplate t set t.fascicolo=? where t.fascicolo=?", new Object[]{fascicoloNew.getPkid(), f.getPkid()});
                if (log.isTraceEnabled())
                    log.trace("updateDocTemplates: ho aggiornato " + cc + " prontuari di classificazione");
            }
        }
        return fascicoloNew;
    }

    /**
     * Calcola le informazioni relative alla conservazione di un fascicolo o di un documento
     *
     * @throws SagaException
     */
    public ProInfoConservazione calcolaInfoConservazione(AutCFGUserSession session, DocDACElementi elemento) throws SagaException {
        DocBLGConservazioneLogic blgConservazione = new DocBLGConservazioneLogic(new CmnDAOServer(getSessionContext(), session));
        // Only documents and fascicoli are handled. Any other DocDACElementi subtype fails with
        // IllegalStateException, and a null elemento would throw NullPointerException when its
        // class is read.
        if (elemento instanceof DocDACDocumenti)
            return blgConservazione.calcolaInfoConservazione((DocDACDocumenti)elemento);
        else if (elemento instanceof DocDACFascicoli)
            return blgConservazione.calcolaInfoConservazione((DocDACFascicoli)elemento);
        else throw new IllegalStateException("Elemento di tipo non riconosciuto: "+elemento.getClass().getName());
    }



    /**
     * Archivia fascicoli, documenti e sottofascicoli (ricorsivamente)
     *
     * @throws SagaException
     */
    public DocDACFascicoli archiviaFascicolo(AutCFGUserSession session, DocDACFascicoli fascicolo) throws SagaException {
        DocBLGConservazioneLogic blgConservazione = new DocBLGConservazioneLogic(new CmnDAOServer(getSessionContext(), session));
        Date now = new Date();
        log.trace("Archiviazione fascicolo '" + fascicolo.toString() + "' data deposito: " + now);
        //cerco l'oggetto completo
        if (CdtUtils.isProxyAndNotNull(fascicolo.getTitolario()))
            fascicolo.setTitolario(getProBLGLocal().readTitolario(session, fascicolo.getTitolario().getPkid()));
        //archivio i sottofascicoli
        List<DocDACFascicoli> subFascicoli = readSottoFascicoli(session, fascicolo, false);
        for (int i = 0; i < subFascicoli.size(); i++) {
            DocDACFascicoli subf = subFascicoli.get(i);
            if (log.isTraceEnabled())
                log.trace("Sottofascicolo: " + subf);
            // Subfascicoli that already have a deposit date are skipped. Archiving is done depth
            // first, so children get their deposit date before the parent.
            if (subf.getDataDeposito() == null) {
                if (log.isTraceEnabled())
                    log.trace("Archiviazione Sottofascicolo");
                archiviaFascicolo(session, subf);
            } else {
                if (log.isTraceEnabled())
                    log.trace("Il sottofascicolo e' gia stato archiviato in data " + CmnDateUtil.dateToString(subf.getDataDeposito()));
            }
        }
        fascicolo.setDataDeposito(now);
        //creo il dettaglio archiviazione
        DocDACElementiArchiviazione datiArchviazione = new DocDACElementiArchiviazione();
        fascicolo.setDatiArchiviazione(datiArchviazione);
        // The deposit year comes from the same "now" stored as the deposit date, so the two always
        // agree.
        datiArchviazione.setAnnoDeposito(new Integer(CmnDateUtil.getYearFromDate(now).intValue()));
        //conservazione
        ProInfoConservazione info = blgConservazione.calcolaInfoConservazione(fascicolo);
        if (info!=null) {
            fascicolo.setConservazioneEffettiva(info.getConservazione());
            fascicolo.setMotivoConservazione(info.getDesScarto());
        }
        if (fascicolo.getTipoDocumento() != null) {
            if (CdtUtils.isProxyAndNotNull(fascicolo.getTipoDocumento()))
                fascicolo.setTipoDocumento(readTipoElemento(session, fascicolo.getTipoDocumento().getPkid()));
            datiArchviazione.setDesTipoFascicolo(fascicolo.getTipoDocumento().getDes());
        } else if (fascicolo.getTitolario() != null && fascicolo.getTitolario().getDesFascicoli() != null) {
            datiArchviazione.setDesTipoFascicolo(fascicolo.getTitolario().getDesFascicoli());
        } else if (fascicolo.getTitolario() != null) {
            datiArchviazione.setDesTipoFascicolo(fascicolo.getTitolario().getDenominazione());
        }
        //preparo i dati per l'archiviazione dei documenti
        Date dataMax = null;
        Date dataMin = null;
        int numDocumenti = 0;
        if (log.isTraceEnabled())
            log.trace("Leggo tutti i documenti contenuti nel fascicolo id=" + fascicolo.getPkid());
        //recupero i documenti collegati e li archivio
        List<DocDACRelazioni> result = readCollection(session,
                "select r from DocDACRelazioni r join fetch r.elemento where r.elementoRelazione=? and r.tipo=? and r.elemento.class=DocDACDocumenti order by r.pkid",
                new Object[]{fascicolo.getPkid(), DocDACRelazioni.TIPO_CONTENIMENTO}
        ).getList();
        if (result.size() > 0) {
            for (int i = 0; i < result.size(); i++) {
                DocDACRelazioni relazione = result.get(i);
                DocDACDocumenti doc = (DocDACDocumenti) relazione.getElemento();
                //recupero la data dalla relazione
                Date dataFascicolazione = relazione.getDataUpd();
                if (dataMax == null)
                    dataMax = dataFascicolazione;
                if (dataMin == null)
                    dataMin = dataFascicolazione;
                if (dataMax.before(dataFascicolazione))
                    dataMax = dataFascicolazione;
                if (dataMin.after(dataFascicolazione))
                    dataMin = dataFascicolazione;
                doc.setFascicolo(fascicolo);
                //conservazione
                info = blgConservazione.calcolaInfoConservazione(doc);
                if (info!=null) {
                    doc.setConservazioneEffettiva(info.getConservazione());
                    doc.setMotivoConservazione(info.getDesScarto());
                }
                // A document with no retention result of its own inherits the fascicolo's
                // effective retention, which was computed just above.
                if (doc.getConservazioneEffettiva()==null) {
                    //ereditiamo dal fascicolo padre
                    doc.setConservazioneEffettiva(fascicolo.getConservazioneEffettiva());
                }
                if (log.isTraceEnabled())
                    log.trace("Archiviazione documento: " + doc.toString());
                doc.setDataDeposito(now);
                doc = saveDocumento(session, doc);
            }
            numDocumenti = result.size();
        }
        //aggiorno i dati di deposito relativi al fascicolo
        datiArchviazione.setDataDocMax(dataMax);
        datiArchviazione.setDataDocMin(dataMin);
        datiArchviazione.setNumDocumenti(new Integer(numDocumenti));
        // The fascicolo is saved last, after all children and documents, with the new deposit data
        // attached.
        fascicolo = saveFascicolo(session, fascicolo);
        return fascicolo;
    }

    /**
     * De-Archivia fascicoli, documenti e sottofascicoli (ricorsivamente)
     *
     * @throws SagaException
     */
    public DocDACFascicoli dearchiviaFascicolo(AutCFGUserSession session, DocDACFascicoli fascicolo) throws SagaException {
        if (log.isTraceEnabled())
            log.trace("Dearchiviazione fascicolo: " + fascicolo.toString());
        //dearchivio i sottofascicoli
        List<DocDACFascicoli> subFascicoli = readSottoFascicoli(session, fascicolo, false);
        for (int i = 0; i < subFascicoli.size(); i++) {
            DocDACFascicoli subf = subFascicoli.get(i);
            if (log.isTraceEnabled())
                log.trace("Sottofascicolo: " + subf);
            // Only subfascicoli that have a deposit date are restored.
            if (subf.getDataDeposito() != null) {
                if (log.isTraceEnabled())
                    log.trace("Archiviazione Sottofascicolo");
                dearchiviaFascicolo(session, subf);
            } else {
                if (log.isTraceEnabled())
                    log.trace("Il sottofascicolo e' gia stato dearchiviato");
            }
        }
        //elimino i dati di deposito
        executeHQL(session, "delete from DocDACElementiArchiviazione ea where ea.elemento=?", new Object[]{fascicolo.getPkid()});
        //dearchivio il fascicolo
        fascicolo.setDataDeposito(null);
        fascicolo.setConservazioneEffettiva(null);
        fascicolo.setMotivoConservazione(null);
        // This counter is filled in but never read in this method.
        int numDocumenti = 0;
        if (log.isTraceEnabled())
            log.trace("Leggo tutti i documenti contenuti nel fascicolo id=" + fascicolo.getPkid());
        //recupero i documenti collegati e li dearchivio
        List<DocDACRelazioni> result = readCollection(session,
                "select r from DocDACRelazioni r join fetch r.elemento where r.elementoRelazione=? and r.tipo=? and r.elemento.class=DocDACDocumenti order by r.pkid",
                new Object[]{fascicolo.getPkid(), DocDACRelazioni.TIPO_CONTENIMENTO}
        ).getList();
        if (result.size() > 0) {
            for (int i = 0; i < result.size(); i++) {
                DocDACRelazioni relazione = result.get(i);
                DocDACDocumenti doc = (DocDACDocumenti) relazione.getElemento();
                doc = dearchiviaDocumento(session, doc);
            }
            numDocumenti = result.size();
        }
        //salvo il fascicolo
        fascicolo = saveFascicolo(session, fascicolo);
        return fascicolo;
    }

    /**
     * De-Archivia un documento
     *
     * @throws SagaException
     */
    public DocDACDocumenti dearchiviaDocumento(AutCFGUserSession session, DocDACDocumenti documento) throws SagaException {
        if (log.isTraceEnabled())
            log.trace("Dearchiviazione documento: " + documento.toString());
        //elimino i dati di deposito
        executeHQL(session, "delete from DocDACElementiArchiviazione ea where ea.elemento=?", new Object[]{documento.getPkid()});
        //dearchivio il documento
        documento.setDataDeposito(null);
        documento.setConservazioneEffettiva(null);
        documento.setMotivoConservazione(null);
        return saveDocumento(session, documento);
    }

    /**
     * Sposta un fascicolo e tutti i suoi documenti su una diversa voce di classificazione
     *
     * @param remapClassificaDocumenti true per aggiornare la classificazione anche dei documenti del fascicolo
     * @throws SagaException
     */
    public void spostaFascicolo(AutCFGUserSession session, DocDACFascicoli fascicolo, ProDACTitolario titolario, boolean remapClassificaDocumenti) throws SagaException {
        if (log.isDebugEnabled())
            log.debug("== SPOSTAMENTO FASCICOLO " + fascicolo + " [id=" + fascicolo.getPkid() + "] --> classificazione: " + titolario + " [id=" + titolario.getPkid() + "] ==");
        fascicolo.setTitolario(titolario);
        ProDACAoo aoo=fascicolo.getAoo();
        if (CdtUtils.isProxyAndNotNull(aoo)) aoo=readAoo(session, fascicolo.getAoo().getPkid());
        // When the AOO numbers fascicoli by position (as saveFascicolo takes it with no AOO), the
        // number is cleared because it depends on the old classification.
        if (aoo == null || aoo.isNumerazionePerPosizione())
            fascicolo.setNumero(null);
        //se i documenti mantengono la vecchia classificazione il fascicolo diventa eterogeneo
        fascicolo.setTipoDocumento(null);
        if (!remapClassificaDocumenti && !fascicolo.getFlgEterogeneo()) {
            int docs = count(session, "from DocDACRelazioni r where r.elementoRelazione=? and r.tipo=?", new Object[]{fascicolo.getPkid(), DocDACRelazioni.TIPO_CONTENIMENTO});
            if (log.isDebugEnabled()) log.debug("totale documenti nel fascicolo: "+docs);
            if (docs>0) {
                if (log.isDebugEnabled()) log.debug("marco il fascicolo come eterogeneo");
                fascicolo.setFlgEterogeneo(Boolean.TRUE);
            }
        }
        //salviamo il fascicolo
        fascicolo = saveFascicolo(session, fascicolo);
        if (remapClassificaDocumenti){
            if (log.isDebugEnabled()) log.debug("aggiornamento classificazione su tutti i documenti del fascicolo");
            // This is native SQL on DOC_ELEMENTI, so count_upd is bumped by hand to keep the
            // version counter in step with the ORM. It runs after the fascicolo is saved, so the
            // new titolario is already stored.
            int docs=executeSQL(session, "update DOC_ELEMENTI set count_upd=count_upd+1, id_titolario=? where tipo=0 and pkid in (select r.id_elemento from DOC_RELAZIONI r where r.id_elemento_relazione=? and r.tipo=?)", new Object[]{titolario.getPkid(), fascicolo.getPkid(), DocDACRelazioni.TIPO_CONTENIMENTO});
            if (log.isTraceEnabled()) log.trace("- aggiornata la classificazione su "+docs+" documenti");
        }
        //spostiamo i sottofascicoli
        List<DocDACFascicoli> sottofascicoli = readSottoFascicoli(session, fascicolo, false);
        for (int i = 0; i < sottofascicoli.size(); i++) {
            DocDACFascicoli sottof = sottofascicoli.get(i);
            if (log.isDebugEnabled())
                log.debug("#" + i + " - sposto il sottofascicolo: " + sottof);
            // Subfascicoli are moved recursively to the same titolario with the same remap choice.
            spostaFascicolo(session, sottof, titolario, remapClassificaDocumenti);
        }
    }

    public List<DocDACFascicoli> readSottoFascicoli(AutCFGUserSession session, DocDACFascicoli fascicolo, boolean recursive) throws SagaException {
        if (log.isDebugEnabled())
            log.debug("leggo i sottofascicoli di " + fascicolo.getOggetto() + " [id=" + fascicolo.getPkid() + "]");
        // Results are ordered by year and number. In the recursive case, each level's children are
        // listed first and their descendants are appended after them, so this is not a depth-first
        // order.
        List<DocDACFascicoli> sottofascicoli = readCollection(session, "from DocDACFascicoli f where f.fascicoloPadre=? order by f.anno, f.numero", new Object[]{fascicolo.getPkid()}).getList();
        List<DocDACFascicoli> result = new ArrayList<DocDACFascicoli>(sottofascicoli);
        if (recursive) {
            for (int i = 0; i < sottofascicoli.size(); i++) {
                DocDACFascicoli f = sottofascicoli.get(i);
                List<DocDACFascicoli> subs = readSottoFascicoli(session, f, recursive);
                result.addAll(subs);
            }
        }
        return result;
    }

    /* ======================================= PROTO ============================================= */

    private ProDACAoo readAoo(AutCFGUserSession session, Long pkid) throws SagaException {
        return (ProDACAoo)read(session, new ProDACAoo(), pkid);
    }

    private ProDACAoo readDefaultAoo(AutCFGUserSession session) throws SagaException {
        return getProDAO(session).readDefaultAoo();
    }

    /**
     * salvataggio di un elemento
     */
    private DocDACDocumenti saveDocumento(AutCFGUserSession session, DocDACDocumenti elemento) throws SagaException {

        // The insert flag is fixed here from the incoming pkid and is never recomputed. It stays
        // true even after the pre-save below gives the element an id, so later steps still treat
        // the call as a creation.
        boolean insert = (elemento.getPkid() == null);
        
 
        CmnChrono cron = new CmnChrono(logStats, Level.FINE);
        cron.start(insert ? (elemento.isContestoBonifica() ? "== SALVATAGGIO DOCUMENTO ==" :"== INSERIMENTO DOCUMENTO ==") : ("== AGGIORNAMENTO DOCUMENTO [id=" + elemento.getPkid() + ", count upd=" + elemento.getCountUpd() + "] =="));
        StringBuffer cronSummary = new StringBuffer();
        
        DocFlowsConfig config = new DocFlowsConfig(session);
        ProConfig proConfig = new ProConfig(session);

        if (log.isDebugEnabled())
            log.debug("salvataggio documento");

        // calcolo l'anno solare
        if (elemento.getData() != null && elemento.getAnno() == null)
            elemento.setAnno(CmnDateUtil.getYear(elemento.getData()));

        // elabora e salva il numero (progressivo)
        if (elemento.getNumero() != null) {
            try {
                // A numeric number also fills the integer progressivo. A value that does not
                // parse, such as "123A" or "ABC", leaves progressivo as it was rather than
                // clearing it.
                Integer progressivo = Integer.valueOf(elemento.getNumero().trim());
                elemento.setProgressivo(progressivo);
            } catch (java.lang.NumberFormatException ex) {
                // assegna niente al numero progressivo...
                // per esempio con i numeri 123A oppure ABC
            }
        }

        // An element saved without an assignment state defaults to accepted.
        if (elemento.getStatoAssegnazione() == null)
            elemento.setStatoAssegnazione(DocDACAssegnazioni.STATO_ACCETTATA);

        if (insert) {
            // se il tipo documento e' un proxy (solo pkid impostato)
            // recupero dal DB l'istanza effettiva
            if (CdtUtils.isProxy(elemento.getTipoDocumento())) {
                if (log.isTraceEnabled())
                    log.trace("tipo documento e' proxy -> lo leggo");
                // A proxy carries only its pkid, so the full type is read here. Without it, the
                // ACL template, prefix and handler below would be taken from an empty object.
                elemento.setTipoDocumento(readTipoDocumento(session, elemento.getTipoDocumento().getPkid()));
            }

            // An ACL template set by the caller takes precedence. Otherwise the document type's
            // template is used, which may itself be null and then leaves the element without one.
            if (elemento.getIdAclTemplate() == null) {
                // se non e' impostato l'id ACL template, lo ricavo dal tipo documento associato all'elemento
                // magari anche lui null...
                if (elemento.getTipoDocumento().getIdAclTemplate() != null) {
                    if (log.isDebugEnabled())
                        log.debug("- imposto l'acl template in base al tipo documento: acl template id=" + elemento.getTipoDocumento().getIdAclTemplate());
                    elemento.setIdAclTemplate(elemento.getTipoDocumento().getIdAclTemplate());
                }
            } else {
                if (log.isDebugEnabled())
                    log.debug("- acl template impostato dall'esterno: acl template id=" + elemento.getIdAclTemplate());
            }
            
            // App prefix and handler class are inherited from the document type only on insert and
            // only when not already set, so updates never overwrite them.
            if (elemento.getAppPrefix() == null && CdtUtils.isInitializedAndNotNull(elemento.getTipoDocumento()))
                elemento.setAppPrefix(elemento.getTipoDocumento().getAppPrefix());
            if (elemento.getHandlerClassName() == null && CdtUtils.isInitializedAndNotNull(elemento.getTipoDocumento()))
            	elemento.setHandlerClassName(elemento.getTipoDocumento().getHandlerClassName());
        }

        // tutti in maiuscolo
        if (elemento.getOggetto() != null)
            elemento.setOggetto(elemento.getOggetto().toUpperCase());

        long elaps = cron.printElapsed("inizializzazione documento");
        cronSummary.append("ini: " + elaps + " ms");
        
        /*
         * preparo l'integrazione dell'elemento documentale in DOC/ER
         */
        DocErElementoDocumentaleIntegrazioneInfo buildIntegrazioneResult = DocEr.buildIntegrazioneDocumentiInDocEr(session, config, proConfig, elemento);
        String integrazioneDocEr = buildIntegrazioneResult.getIntegrazione();
        boolean isDaRiversareInDocEr = buildIntegrazioneResult.isDaRiversareInDocEr();
        if (log.isTraceEnabled())
            log.trace("documento da riversare/appena riversato in DOC/ER = " + isDaRiversareInDocEr);
        if (integrazioneDocEr != null)
            elemento.setIntegrazione(integrazioneDocEr);
        
        elaps = cron.printElapsed("integrazione docer");
        cronSummary.append(", docer1: " + elaps + " ms");
        
        if (log.isDebugEnabled())
            log.debug("\n=========================================================================\n"
                    + "       SALVATAGGIO DOCUMENTO  [id=" + elemento.getPkid() + ", count upd=" + elemento.getCountUpd() + "]\n"
                    + "=========================================================================\n");

        // calcolo il tipo iter da avviare (se esiste)
        DocDACTipiElemento tipoDocumento = elemento.getTipoDocumento();
        // An iter is chosen automatically only for new, non-reclamation documents with a type and
        // no iter set by the caller. If several match, the first returned is used and a warning is
        // logged.
        if (insert && !elemento.isContestoBonifica() && tipoDocumento != null && elemento.getTipoIter() == null) {
            CdtDACQuery query = DocFlowsUtils.buildIterQuery(elemento, true);

            List ttii = readCollection(session, query, null).getList();
            if (ttii.size() > 0) {
                if (log.isTraceEnabled())
                    log.trace("tipi iter: " + ttii);
                elemento.setTipoIter((DocDACTipiIter) ttii.get(0));
                elemento.setStartWorkflow(true);
                if (ttii.size() > 1)
                    log.warn("ho trovato piu' di un tipo iter per il tipo documento: " + tipoDocumento + " [id=" + tipoDocumento.getPkid() + "] --> uso il primo: " + elemento.getTipoIter());
            }
            
            elaps = cron.printElapsed("calcolo iter workflow da avviare");
            cronSummary.append(", iter: " + elaps + " ms");
        }

        // A tipo iter with a null pkid is only a placeholder and is dropped, so no workflow is
        // bound to it.
        if (elemento.getTipoIter() != null && elemento.getTipoIter().getPkid() == null)
            elemento.setTipoIter(null); // e' un mock solo col pkid null

        /*
         * registrazione protocollo?
         */
        ProDACProtocollo prot = elemento.getProtocollo();
        if (prot != null && log.isTraceEnabled())
            log.trace("protocollo associato all'elemento: id=" + prot.getPkid());

        // Two distinct protocol cases exist. An initialized protocol without a pkid means it must
        // be registered now from this document. An existing protocol on a new document means the
        // document is being created for an already registered protocol.
        boolean registrazioneProtocolloDaDocumento = CdtUtils.isInitializedAndNotNull(prot) && prot.getPkid() == null;
        boolean registrazioneProtocolloDaProtocollo = (insert && prot != null && prot.getPkid() != null);
        
        if (registrazioneProtocolloDaDocumento)
            if (log.isDebugEnabled())
                log.debug("- registrazione protocollo da documento: " + registrazioneProtocolloDaDocumento);
        
        if (registrazioneProtocolloDaProtocollo)
            if (log.isDebugEnabled())
                log.debug("- registrazione protocollo da protocollo: " + registrazioneProtocolloDaProtocollo);

        boolean assegnazioniEseguite = false;

        if (registrazioneProtocolloDaDocumento) {
            ProDACProtocollo proSaved = null;
            
            // Whether protocol registration goes through DOC/ER also decides, below, whether
            // attachments are taken from the linked documents locally.
            boolean isProtocollazioneInDocEr = !elemento.isSkipDocErIntegration() && ProDocEr.isDocErActivated(session, config.isDocEr() || proConfig.isDocEr(), prot);
            if (log.isTraceEnabled())
                log.trace("Protocollazione in DOC/ER attiva = " + isProtocollazioneInDocEr);
            
            // The skip flag is derived from the protocol's DOC/ER metadata setting. It is reset to
            // false at the end of this method so that it cannot leak into the next save.
            elemento.setSkipDocErCalling (!prot.isMetadatiDocEr());
            elemento.setUpdateMetadata(prot.isUpdateMetadata());
            if (log.isDebugEnabled())
                log.debug("chiamate ai WS DOC/ER: " + (elemento.isSkipDocErCalling() ? "NON ATTIVE" : "ATTIVE") + " (SkipDocErCalling = " + elemento.isSkipDocErCalling() + ")");
            if (log.isDebugEnabled())
                log.debug("aggiornamento metadati: " + (elemento.isUpdateMetadata() ? "ATTIVO" : "NON ATTIVO") + " (updateMetadata = " + elemento.isUpdateMetadata() + ")");
            
            /*
             * disassocio il protocollo dall'elemento documentale
             * prima della registrazione del protocollo
             */
            elemento.setProtocollo(null);            
            
            // A new element is saved first so that its id exists when the protocol is registered
            // and linked to it. The protocol was detached just above so this early save does not
            // cascade into it.
            if (elemento.getPkid() == null) {
                /*
                 * se l'elemento documentale e' in fase di inserimento,
                 * lo salvo prima, per averne l'id al momento
                 * della registrazione del protocollo
                 */
                if (log.isTraceEnabled())
                    log.trace("devo protocollare --> salvo preventivamente il documento (e i suoi documenti collegati)");
                elemento = super.save(session, elemento);
            }

            if (!isProtocollazioneInDocEr)
            	impostaAllegatiProtocolloDaiDocumentiCollegati (session, elemento, prot);

            /*
             * segnalo l'esecuzione delle assegnazioni
             */
            elemento.setExecuteAssignment(true);

            /*
             * lego il protocollo all'elemento documentale
             */
            prot.setElementoDocumentale(elemento);
            
            /*
             * trasferisco all'ACL del protocollo l'ACL
             * del documento...
             */
            if (prot.getIdAcl() == null) {
                if (log.isTraceEnabled())
                    log.trace("imposto l'ACL del documento nel protocollo [id_acl=" + elemento.getIdAcl() + "]");
                prot.setIdAcl(elemento.getIdAcl());
            }

            if (log.isTraceEnabled())
                log.trace("registro il protocollo associato al documento");

            if (isProtocollazioneInDocEr) {
                proSaved = getDocBLGDocErLocal().protocollaInDocEr (session, prot);
                // With DOC/ER protocol registration the element is replaced by the one returned
                // with the protocol. Any state set on the previous instance that the protocol does
                // not carry back is lost.
                elemento = proSaved.getElementoDocumentale(); //completo la parte dell'elemento con quelle restituitomi dal protocollo
            } else
                proSaved = registraProtocollo(session, prot);
            elemento.setProtocollo(proSaved);
            if (log.isTraceEnabled())
                log.trace("ho registrato il protocollo: " + proSaved);
            
            // annulla gli assegnatari precedentemente impostati
            elemento.setAssegnatari(null);
            assegnazioniEseguite = true;

            // When the protocol subject differs, the document takes it over and flags the to-do
            // assignments for update.
            if (!CmnUtils.areEquals(proSaved.getOggetto(), elemento.getOggetto())) {
                elemento.setOggetto(proSaved.getOggetto()); // allineo l'oggetto a quello del protocollo
                elemento.setUpdateTodos(true); // per segnalare l'aggiornamento delle TODO assegnazioni
            }

            // da protocollo a documento
            if (log.isTraceEnabled())
                log.trace("classificazione=" + proSaved.getClassificazione());
            if (!CdtUtils.equalsDacWithProxy(proSaved.getClassificazione(), elemento.getTitolario())) {
                elemento.setTitolario(proSaved.getClassificazione());
            }

            if (log.isTraceEnabled())
                log.trace("note=" + proSaved.getNote());
            if (!CmnUtils.areEquals(proSaved.getNote(), elemento.getNote()))
                elemento.setNote(proSaved.getNote());

            if (log.isTraceEnabled())
                log.trace("fascicolo documentale=" + proSaved.getFascicoloDocumentale());
            if (!CdtUtils.equalsDacWithProxy(proSaved.getFascicoloDocumentale(), elemento.getFascicolo())) {
                elemento.setFascicolo(proSaved.getFascicoloDocumentale());
            }

            /*
             * se il documento non ha l'acl, uso quella del protocollo
             */
            if (log.isTraceEnabled())
                log.trace("acl protocollo=" + proSaved.getIdAcl() + " - acl documento=" + elemento.getIdAcl());
            // The protocol's ACL is copied to the document only when the document has none of its
            // own.
            if (proSaved.getIdAcl() != null && elemento.getIdAcl() == null) {
                if (log.isDebugEnabled())
                    log.debug("- il protocollo ha l'acl id=" + proSaved.getIdAcl() + " --> la uso nell'elemento");
                elemento.setIdAcl(proSaved.getIdAcl());
            }
            
            /*
             * allineo i destinatari tra documento e protocollo
             */
           	elemento.setDestinatari(proSaved.getDestinatari());           
        }

        elaps = cron.printElapsed("protocollazione");
        cronSummary.append(", proto: " + elaps + " ms");

        // Only when DOC/ER is inactive for this element but configured globally is a plugin
        // attached to the linked documents. That plugin runs inside the save below.
        if (!elemento.isSkipDocErCalling()) {
            if (DocEr.isDocErActivated(session, config.isDocEr(), elemento)) {
                if (log.isDebugEnabled())
                    log.debug("doc/er configurato");

                ProDocErContext docErContext = DocEr.getContext(session, config, elemento);

                initDocErMetadata (session, docErContext, elemento);
                
                elaps = cron.printElapsed("metadati doc/er");
                cronSummary.append(", docer meta: " + elaps + " ms");
                
            } else if (elemento.getDocCollegati() != null && config.isDocEr()) { //aggiungo plugin per allineare documenti collegati se doc/er configurato
                if (log.isDebugEnabled())
                    log.debug("documento non da riversare in Doc/ER ma innesto comunque un plugin DOC/ER per i documenti collegati");

                ProDocErContext docErContext = DocEr.getContext(session, config, elemento);

                DocErCollegatiServerSidePlugin plugin = new DocErCollegatiServerSidePlugin(docErContext, getDocBLGFlowsLocal(), getProBLGDocERLocal(), getRepBLGRepositoryLocal(), elemento, null, null);
                elemento.getDocCollegati().setPlugin(plugin);

                elaps = cron.printElapsed("plugin doc/er");
                cronSummary.append(", docer plugin: " + elaps + " ms");
            }
        }

        // This save runs the linked-documents plugin. The plugin is removed right after so that
        // later saves of the same element do not run it again.
        elemento = super.save(session, elemento); //qui viene eseguito documenti collegati plugin

        elaps = cron.printElapsed("salvataggio documento");
        cronSummary.append(", save: " + elaps + " ms");
        
        if (elemento.getDocCollegati() != null)
            elemento.getDocCollegati().setPlugin(null);

        //-----------------------------------------------------------------//
        // segnalo al log della PA l'operazione
        if (!elemento.isContestoBonifica()) {
            if (insert)
                writeLogRow(session, newLogRow(elemento, CmnEventLoggerWrapper._OPERAZIONI_INSERT, "Creazione del documento"));
            else if (!elemento.isNoLogging())
                writeLogRow(session, newLogRow(elemento, CmnEventLoggerWrapper._OPERAZIONI_UPDATE, "Aggiornamento del documento"));
    
            elaps = cron.printElapsed("salvataggio log");
            cronSummary.append(", log: " + elaps + " ms");
            
            /*
             * applico le regole di registrazione previste
             * per l'evento (registrazione o protocollazione)
             */
            if (insert || registrazioneProtocolloDaDocumento) {
                
                // The query excludes registers on which this element already holds a non-cancelled
                // number. This keeps a repeated save from taking a second number on the same
                // register.
                String query = "from DocDACRegistriRegole rr join fetch rr.registro where rr.flgCessato=0 and not exists (select n.pkid from DocDACElementiNumeri n where n.registro=rr.registro and n.elemento=? and n.flgAnnullato=0)";
                List params = new ArrayList();
                params.add(elemento.getPkid());

                // For a new document of an existing protocol, both registration and
                // protocol-registration rules apply. A new plain document uses only registration
                // rules, and protocol registration of an existing document uses only
                // protocol-registration rules.
                if (insert) {
                    if (registrazioneProtocolloDaProtocollo) {
                        if (log.isTraceEnabled())
                            log.trace("registrazione nuovo protocollo");
                        query += " and rr.evento in (?, ?)";
                        params.add(DocDACRegistriRegole.EVENTO_REGISTRAZIONE);
                        params.add(DocDACRegistriRegole.EVENTO_PROTOCOLLAZIONE);
                    } else {
                        if (log.isTraceEnabled())
                            log.trace("registrazione documento");
                        query += " and rr.evento=?";
                        params.add(DocDACRegistriRegole.EVENTO_REGISTRAZIONE);
                    }
                } else if (registrazioneProtocolloDaDocumento) {
                    if (log.isTraceEnabled())
                        log.trace("registrazione protocollo da documento");
                    query += " and rr.evento=?";
                    params.add(DocDACRegistriRegole.EVENTO_PROTOCOLLAZIONE);
                }
                
                if (elemento.getTipoDocumento() != null) {
                    query += " and (rr.tipoDocumento is null or rr.tipoDocumento=?)";
                    params.add(elemento.getTipoDocumento().getPkid());
                } else
                    query += " and rr.tipoDocumento is null";
                
                // voglio i record piu' "precisi" per primi:
                query += " order by coalesce(rr.tipoDocumento.pkid, 999999)";
                List<DocDACRegistriRegole> regole = readCollection(session, query, params.toArray()).getList();
                
                if (log.isTraceEnabled())
                    log.trace("regole di registrazione: " + regole);

                // verifico se sono stati passati numeri dal chiamante
                
                DocDACElementiNumeri[] numeri = elemento.getNumeriRegistri();
                // Numbers supplied by the caller are stored only for registers marked modifiable
                // and only when a number is present. The rules are then read again so that the
                // registers just filled drop out through the not-exists clause.
                if (numeri != null) {
                    if (log.isTraceEnabled())
                        log.trace("sono stati passati dei numeri di registro dal chiamante");
                    
                    /*
                     * per ciascun numero su registro modificabile lo inserisco com'e'
                     */
                    for (int i = 0; i < numeri.length; i++) {
                        DocDACElementiNumeri numero = numeri[i];
                        if (numero.getRegistro() != null && numero.getRegistro().isNumModificabile() && numero.getNumero() != null) {
                            if (log.isDebugEnabled())
                                log.debug("- #" + i + " numero di registro (passato dall'esterno): " + numero.getNumero() + " - registro: " + numero.getRegistro());
                            DocBLGRegistriWorker.saveNumeroRegistroForced(session, this, numero, elemento, regole);
                        }
                    }
                    
                    // ri-eseguo la lettura delle regole (ho inserito dei numeri di registro)
                    regole = readCollection(session, query, params.toArray()).getList();
                    if (log.isTraceEnabled())
                        log.trace("regole di registrazione (dopo inserimento): " + regole);
                }
                
                // The map is keyed by register pkid, so a register reached by several rules gets
                // only one number. The first, most specific rule takes it.
                HashMap registriUtilizzati = new HashMap();
                for (int i = 0; i < regole.size(); i++) {
                    DocDACRegistriRegole regola = regole.get(i);
                    if (log.isDebugEnabled())
                        log.debug("- regola #" + (i+1) + ": " + regola);
                    
                    DocDACElementiNumeri numero = (DocDACElementiNumeri) registriUtilizzati.get(regola.getRegistro().getPkid());
                    if (numero == null) {
                        numero = iscrizioneRegistro(session, elemento, regola.getRegistro(), regola);
                        if (log.isDebugEnabled())
                            log.debug("==> ho staccato dal registro il numero: " + numero);
                        registriUtilizzati.put(regola.getRegistro().getPkid(), numero);
                    }
                }
                
                elaps = cron.printElapsed("registri");
                cronSummary.append(", registri: " + elaps + " ms");
            }
        }
        
        List<ProDACDestinatari> destinatari = elemento.getDestinatari();
        if (destinatari != null) {
            for (int i = 0; i < destinatari.size(); i++) {
                ProDACDestinatari d = destinatari.get(i);
                // A recipient that is new, modified or not yet linked is saved. Deletion is
                // considered only when none of these applies, so a recipient both updated and
                // deleted is saved. The list is then reread from storage.
                if (d.getPkid() == null || d.isUpdated() || d.getElementoDocumentale() == null) {
                    if (log.isDebugEnabled())
                        log.debug("- salvo il destinatario #" + i + ": " + d.toString());
                    d.setElementoDocumentale(elemento);
                    d = (ProDACDestinatari) save(session, d);
                } else if (d.isDeleted()) {
                    if (log.isDebugEnabled())
                        log.debug("- cancello il destinatario #" + i + ": " + d.toString());
                    d = (ProDACDestinatari) delete(session, d, true, false);
                }
            }
            elemento.setDestinatari(readDestinatari(session, elemento));
            
            elaps = cron.printElapsed("destinatari");
            cronSummary.append(", dest: " + elaps + " ms");
        }

        List<DocDACRelazioni> relazioni = elemento.getRelazioni();
        if (relazioni != null) {
            // salvo solo le relazioni nuove (senza pkid)
            for (int i = 0; i < relazioni.size(); i++) {
                DocDACRelazioni rel = relazioni.get(i);
                // Only relations without a pkid are saved. The list is then cleared so a later
                // save of the element does not process it again.
                if (rel.getPkid() == null) {
                    if (log.isDebugEnabled())
                        log.debug("- salvo la relazione #" + i);
                    rel.setElemento(elemento);
                    rel = (DocDACRelazioni) save(session, rel);
                }
            }
            elemento.setRelazioni(null);
        }

        // (cambio fascicolo)
        boolean docErOn = !elemento.isSkipDocErCalling() && DocEr.isDocErActivated(session, config.isDocEr() || proConfig.isDocEr(), elemento);

        if (log.isTraceEnabled())
            log.trace("fascicolo documentale: NEW=" + (elemento.getFascicolo() != null ? elemento.getFascicolo().getPkid() : null) + ", OLD=" + (elemento.getFascicoloPrec() != null ? elemento.getFascicoloPrec().getPkid() : null));
        // Filing runs when the folder changed, or when the element must be transferred to DOC/ER,
        // has a folder and DOC/ER calls are active. Otherwise only classification is aligned.
        if (!CdtUtils.equalsDacWithProxy(elemento.getFascicolo(), elemento.getFascicoloPrec())
        		|| (isDaRiversareInDocEr 
        				&& elemento.getFascicolo() != null
        				&& docErOn)) {
            if (log.isDebugEnabled())
                log.debug("fascicolo changed! --> aggiorno le relazioni");
            fascicolaDocumento(session, elemento, elemento.getFascicolo(), elemento.getTitolario(), null, insert, false);
        } else {
            if (log.isTraceEnabled()) {
                log.trace("DOC/ER configurato = " + (config.isDocEr() || proConfig.isDocEr()));
                log.trace("SkipDocErCalling = " + elemento.isSkipDocErCalling());
                log.trace("classifica: NEW=" + (elemento.getTitolario() != null ? "[id=" + elemento.getTitolario().getPkid() + "]" : null) + ", OLD=" + (elemento.getTitolarioPrec() != null ? "[id=" + elemento.getTitolarioPrec().getPkid() + "]" : null));
            }
            // Classification is sent to DOC/ER only while calls are active, and only when the
            // classification changed or the element must be transferred and has one.
            if (docErOn
                    && (!CdtUtils.equalsDacWithProxy(elemento.getTitolario(), elemento.getTitolarioPrec())
                    		|| (isDaRiversareInDocEr && elemento.getTitolario() != null) //classifica in DOC/ER se e' da riversare, è configurato, e e' impostata una classifica sul client
                    		)) {
                if (log.isTraceEnabled())
                    log.trace("classifica modificata! --> allineo DOC/ER");
                // se il titolario e' un proxy lo leggo
                if (CdtUtils.isProxy(elemento.getTitolario())) {
                    elemento.setTitolario(getProBLGLocal().readTitolario(session, elemento.getTitolario().getPkid()));
                }
                
                getDocBLGDocErLocal().classificaDocumentoDocER (session, elemento, elemento.getTitolario());
            }
        }

        elaps = cron.printElapsed("fascicolazione");
        cronSummary.append(", fasc: " + elaps + " ms");
        
        /**
         ***************************************************************
         * ASSEGNAZIONI
         ***************************************************************
         */

        if (!elemento.isContestoBonifica() || elemento.isCreaAssegnazioneMittente()) {

            boolean isWorkflowBound = isWorkflowBound(elemento);

            // When the protocol registration already created the assignments, only the ACL is
            // refreshed and published. This happens only when a template is present.
            if (!assegnazioniEseguite)
                creaAssegnazioniElemento(session, elemento, insert, isWorkflowBound);
            else if (elemento.getIdAclTemplate() != null) {
                if (log.isTraceEnabled())
                    log.trace("aggiorno l'acl (e' presente l'id acl template)");
                updateACL(session, elemento, insert);
                DocFlowsESB.publish(session, DocFlowsESB.buildESBMessageAclUpdate(session, elemento));
            }

            /**
             ****************************************************************
             * AGGIORNA LE ASSEGNAZIONI (to do)
             ****************************************************************
             */
            elaps = cron.printElapsed("assegnazioni");
            cronSummary.append(", ass: " + elaps + " ms");

            if (elemento.isUpdateTodos() || elemento.isCancelTodos()) {
                // aggiorno le assegnazioni to do
                updateTodoAssegnazioni(session, elemento);
                // Both flags are reset so the same to-do update is not repeated by a following
                // save.
                elemento.setUpdateTodos(false);
                elemento.setCancelTodos(false);

                elaps = cron.printElapsed("update todos");
                cronSummary.append(", todos: " + elaps + " ms");
            }

            if (isWorkflowBound) {
                startWorkflow(session, elemento);
                elaps = cron.printElapsed("start workflow");
                cronSummary.append(", wkf: " + elaps + " ms");
            }
        }

        // The previous classification is aligned to the current one so that the next save compares
        // against what was just stored.
        elemento.setTitolarioPrec(elemento.getTitolario());
        
        if (log.isTraceEnabled())
            log.trace("reset di SkipDocErCalling (impostato a false)");
        
        elemento.setSkipDocErCalling(false);

        elaps = cron.printElapsed("fine");
        long totElapsed = cron.stop(null);
        cronSummary.append(", post: " + elaps + " ms");
        log.info("riassunto tempi " + (insert ? "inserimento " : "salvataggio ") + "documento id=" + elemento.getPkid() + ": " + totElapsed + " ms [" + cronSummary.toString() + "]");
        
        return elemento;
    }

    public int updateTodoAssegnazioni(AutCFGUserSession session, DocDACDocumenti elemento) throws SagaException {
        if (log.isDebugEnabled())
            log.debug("modifica/annullamento dei todo del documento id=" + elemento.getPkid() + " - tipo documento=" + (elemento.getTipoDocumento() != null ? elemento.getTipoDocumento().getPkid().toString() : "NULL"));
        int count = 0;

        // The reserved ACL map is built only for a reserved protocol. For any other document the
        // map stays empty and unused.
        boolean protocolloRiservato = CdtUtils.isInitializedAndNotNull(elemento.getProtocollo()) && elemento.getProtocollo().isRiservato();
        HashMap mapRiservati = new HashMap();
        if (protocolloRiservato)
            mapRiservati = buildMapRiservati(session, elemento);

        List aa = readCollection(session, "from DocDACAssegnazioni a where a.elemento=? and a.dataFin is null", new Object[] { elemento.getPkid() }).getList();
        for (int i = 0; i < aa.size(); i++) {
            DocDACAssegnazioni a = (DocDACAssegnazioni) aa.get(i);
            WkfDACToDo todo = readToDoAssegnazione(session, a);
            if (todo != null) {
                if (elemento.isUpdateTodos()) {
                    boolean mascheramento = true;
                    if (protocolloRiservato)
                        mascheramento = computeMascheramento(a, mapRiservati);
                    todo.setGroupDescription(mascheramento ? elemento.getOggettoRsv() : elemento.getOggetto());
                    // The target ID, sort key and type are recomputed for every assignment,
                    // although they depend only on the element.
                    todo.setTargetID(computeTargetID(session, elemento));
                    todo.setTargetIDSort(computeTargetIDSort(session, elemento));
                    // The document type is loaded before getDesTipoElemento() is read. A proxy
                    // would not yet hold that description. The loaded type is written back onto
                    // the element, so later iterations skip the read.
                    if (CdtUtils.isProxy(elemento.getTipoDocumento()))
                        elemento.setTipoDocumento(readTipoElemento(session, elemento.getTipoDocumento().getPkid())); // inizializza il tipo-elemento
                    todo.setTargetType(elemento.getDesTipoElemento());

                    // The element is attached to the assignment first so that getToDoDescription()
                    // is built from the current element data.
                    a.setElemento(elemento);
                    todo.setDescription(a.getToDoDescription());
                    if (log.isTraceEnabled())
                        log.trace("- aggiorno il todo id=" + todo.getPkid());
                    getWkfBLGLocal().saveAndNotify(session, todo);
                    count++;
                }
                if (elemento.isCancelTodos()) {
                    hideToDo(session, todo);
                    count++;
                }
            }
        }
        return count;
    }

    private boolean computeMascheramento(DocDACAssegnazioni a, HashMap mapRiservati) {
        boolean mascheramento = true; // true->mostra oggetto mascherato  false->mostra oggetto

        // When both user and office are set, either key is enough to unmask: the user need not
        // belong to a listed office, and the office need not hold a listed user.
        if (a.getUtenteDest() != null && a.getUfficioDest() != null) {
            if (log.isTraceEnabled())
                log.trace("assegnazione all'utente id=" + a.getUtenteDest().getPkid() + " dell'ufficio id=" + a.getUfficioDest().getPkid());
            if (mapRiservati.get("u" + a.getUtenteDest().getPkid()) != null)
                mascheramento = false;
            if (mapRiservati.get("o" + a.getUfficioDest().getPkid()) != null)
                mascheramento = false;
        }
        else if (a.getUtenteDest() != null) {
            if (log.isTraceEnabled())
                log.trace("assegnazione all'utente id=" + a.getUtenteDest().getPkid());
            if (mapRiservati.get("u" + a.getUtenteDest().getPkid()) != null)
                mascheramento = false;
        }
        else if (a.getUfficioDest() != null) {
            if (log.isTraceEnabled())
                log.trace("assegnazione all'ufficio id=" + a.getUfficioDest().getPkid());
            if (mapRiservati.get("o" + a.getUfficioDest().getPkid()) != null)
                mascheramento = false;
        }

        if (log.isDebugEnabled())
            log.debug("- mascheramento: " + mascheramento);
        return mascheramento;
    }

    /**
     * Builds the lookup of who may see reserved subjects. Keys are "u"+pkid for users and "o"+pkid
     * for offices, so a user and an office with the same pkid never collide. Example: user 42 and
     * office 42 give the two keys "u42" and "o42".
     */
    private HashMap buildMapRiservati(AutCFGUserSession session, DocDACElementi elemento) throws SagaException {
        HashMap mapRiservati = new HashMap();
        if (elemento.isUpdateTodos() || (elemento.getProtocollo().getAclUfficiRiservati() == null && elemento.getProtocollo().getAclUtentiRiservati() == null)) {
            try {
                if (log.isTraceEnabled())
                    log.trace("leggo dalla ACL l'elenco dei permessi di visualizzazione dei riservati");
                List<UtrDACACLPermit> aclPermessi = UtrService.getBLG().readACLPermissions(session, elemento.getIdAcl(), "pro", "visualizza_riservati");
                if (log.isTraceEnabled())
                    log.trace("aclPermessi: " + aclPermessi);
                // A permit with both a user and an office is stored only under its user key,
                // because the office branch is an else.
                for (int i = 0; i < aclPermessi.size(); i++) {
                    UtrDACACLPermit ap = aclPermessi.get(i);
                    if (ap.getUtenteruolo() != null) {
                        if (log.isTraceEnabled())
                            log.trace("map -> u"+ap.getUtenteruolo().getPkid());
                        mapRiservati.put("u"+ap.getUtenteruolo().getPkid(), ap);
                    }
                    else if (ap.getOrganigramma() != null) {
                        if (log.isTraceEnabled())
                            log.trace("map -> o"+ap.getOrganigramma().getPkid());
                        mapRiservati.put("o"+ap.getOrganigramma().getPkid(), ap);
                    }
                }
            }
            catch (RemoteException ex) {
                throw MsgUtils.toSagaException(ex);
            }
        }
        else {
            if (log.isTraceEnabled())
                log.trace("dati acl riservatezza presenti in RAM");
            UtrDACUtentiruoli[] utentiRiservati = elemento.getProtocollo().getAclUtentiRiservati();
            if (utentiRiservati != null)
                for (int i = 0; i < utentiRiservati.length; i++) {
                    if (log.isTraceEnabled())
                        log.trace("map -> u"+utentiRiservati[i].getPkid());
                    mapRiservati.put("u"+utentiRiservati[i].getPkid(), utentiRiservati[i]);
                }
            OrgDACOrganigramma[] ufficiRiservati = elemento.getProtocollo().getAclUfficiRiservati();
            if (ufficiRiservati != null)
                for (int i = 0; i < ufficiRiservati.length; i++) {
                    if (log.isTraceEnabled())
                        log.trace("map -> o"+ufficiRiservati[i].getPkid());
                    mapRiservati.put("o"+ufficiRiservati[i].getPkid(), ufficiRiservati[i]);
                }
        }
        return mapRiservati;
    }

    /**
     * Prepares DOC/ER saving. It makes sure the metadata and the AOO are loaded, and it hooks a
     * plugin onto the linked documents so they are saved along with the element.
     */
    public void initDocErMetadata(AutCFGUserSession session, ProDocErContext docErContext, DocDACDocumenti elemento) throws SagaException {
        RepDACMetadataClassDescriptor docCollegatiMetaClass = null;
        RepDACMeta meta = elemento.getMeta();
        // The metadata is read again when it is missing, a proxy or not filled. The freshly read
        // object replaces the one on the element.
        if (CdtUtils.isProxyOrNull(meta) || !meta.isFilled()) {
            try {
                if (log.isDebugEnabled())
                    log.debug("leggo il meta");
                meta = RepMetaUtils.getBLG().readMeta(session, new RepReadMetaParams(elemento)).getMeta();
                elemento.setMeta(meta);
            }
            catch (RemoteException ex) {
                throw MsgUtils.handleException(ex);
            }
        }
        if (log.isDebugEnabled())
            log.debug("meta is filled: " + meta.isFilled());
        if (log.isDebugEnabled())
            log.debug("meta is valued: " + meta.isValued());
        // The metadata class template is built only from filled metadata. When it is not filled,
        // null is handed to the plugin.
        if (meta.isFilled()) {
            if (log.isDebugEnabled())
                log.debug("trovato contenitore metadati");
            CmnDAO dao = new CmnDAOServer(getSessionContext(), session);
            RepMetadataDataSource metadataDataSource = null;
            if (metadataDataSource == null) {
                if (log.isDebugEnabled())
                    log.debug("nessun handler che implementa RepMetadataDataSourceProvider --> istanzio il metadata provider del documento");
                metadataDataSource = elemento.getMetadataDataSource(dao);
            }
            docCollegatiMetaClass = DocEr.buildMetadataClassTemplate(meta, metadataDataSource);
        }
        // The AOO of the current user is preferred, with the default AOO as fallback. Either
        // result, even null, is stored on the element.
        if (elemento.getAoo() == null) {
            ProDAO proDAO = getProDAO(session);
            ProDACAoo aoo = proDAO.readAooForCurrentUser();
            if (aoo == null)
                aoo = proDAO.readDefaultAoo();
            elemento.setAoo(aoo);
        }
        if (elemento.getDocCollegati() != null || elemento.isUpdateMetadata()) {
            // For a metadata update without linked documents but with a master id,
            // DocUtils.getDocMaster is called before the check below, so that it can populate the
            // linked documents.
            if (elemento.isUpdateMetadata() && elemento.getDocCollegati() == null && elemento.getMasterId() != null)
                DocUtils.getDocMaster(session, getInitialContext(), elemento);

            if (elemento.getDocCollegati() != null) {
                UtrDACACLDescriptor acl = null;
                if (elemento.getIdAcl() != null)
                    acl = getUtrBLGLocal().getACLDescriptorById(session, elemento.getIdAcl());

                if (log.isDebugEnabled())
                    log.debug("innesto un plugin per il savataggio dei documenti collegati su DOC/ER");
                DocErCollegatiServerSidePlugin plugin = new DocErCollegatiServerSidePlugin(docErContext, getDocBLGFlowsLocal(), getProBLGDocERLocal(), getRepBLGRepositoryLocal(), elemento, docCollegatiMetaClass, acl);
                elemento.getDocCollegati().setPlugin(plugin);
            }
        }
    }

    /**
     * Tells whether a workflow should be started for the element. The iteration type must be
     * loaded and name a workflow class, no instance may exist yet, and either the type starts
     * automatically or a start was requested explicitly.
     */
    private boolean isWorkflowBound(DocDACElementi elemento) {
        boolean isWorkflowBound = CdtUtils.isInitializedAndNotNull(elemento.getTipoIter())
                && elemento.getTipoIter().getWorkflowClassName()!=null
                && elemento.getIdWorkflowInstance() == null
                && (elemento.getTipoIter().getFlgAutoStart() || elemento.isStartWorkflow());
        return isWorkflowBound;
    }

    /**
     * A notification is sent for the document's own folder (as containment) and for every folder
     * reached through a relation, but only when enabled in the configuration. Each
     * getElementoRelazione() is cast to a folder, so the list must hold only folder relations.
     */
    private void creaTodoNotificaFascicolazione(AutCFGUserSession session, DocDACDocumenti documento, List relazioni) throws SagaException {
        DocFlowsConfig config = new DocFlowsConfig(session);
        if (!config.isNotificaFascicolazione())
            return;
        if (documento.getFascicolo() != null) {
            DocDACFascicoli f = documento.getFascicolo();
            creaTodoNotificaFascicolazione(session, documento, f, DocDACRelazioni.TIPO_CONTENIMENTO);
        }
        if (relazioni != null) {
            for (int i = 0; i < relazioni.size(); i++) {
                DocDACRelazioni r = (DocDACRelazioni) relazioni.get(i);
                creaTodoNotificaFascicolazione(session, documento, (DocDACFascicoli) r.getElementoRelazione(), r.getTipo());
            }
        }
    }

    private void creaTodoNotificaFascicolazione(AutCFGUserSession session, DocDACDocumenti documento, DocDACFascicoli fascicolo, Integer tipoRelazione) throws SagaException {
        if (CdtUtils.isProxy(fascicolo))
            fascicolo = readFascicolo(session, fascicolo.getPkid());
        // leggo i destinatari carico
        if (log.isTraceEnabled())
            log.trace("leggo le assegnazioni del fascicolo: " + fascicolo);
        DocDACAssegnazioni[] aa = readAssegnazioniCarico(session, fascicolo, DocDACAssegnazioni.ASSEGNAZIONE_PER_COMPETENZA);
        // creo un todo di notifica per ogni assegnazione al carico
        for (int i = 0; i < aa.length; i++) {
            DocDACAssegnazioni a = aa[i];
            if (log.isTraceEnabled())
                log.trace("- assegnazione fascicolo #" + i + ": " + a);

            if (a.isAccettata())
                creaTodoNotificaFascicolazione(session, documento, fascicolo, a, tipoRelazione);
        }
    }

    private void creaTodoNotificaFascicolazione(AutCFGUserSession session, DocDACDocumenti documento, DocDACFascicoli fascicolo, DocDACAssegnazioni assegnazione, Integer tipoRelazione) throws SagaException {
        WkfDACStandaloneToDoParameters todoBuilder = new WkfDACStandaloneToDoParameters("Notifica di Fascicolazione", "Destinazione: Fascicolo " + fascicolo.toString(), DocACTNotificaElementoClient.class);
        todoBuilder.put("tipo", "fascicolazione");
        todoBuilder.put("id_fascicolo", fascicolo.getPkid());
        if (tipoRelazione != null)
            todoBuilder.put("tipo_relazione", new Long(tipoRelazione.longValue()));
        todoBuilder.setActorWho(creaToDoActorWho(session, assegnazione, false));
        fillAssegnazioneToDoParameters(session, todoBuilder, assegnazione);
        todoBuilder.setAssignmentType(WkfDACStandaloneToDoParameters.ASSIGNMENT_TYPEL_CARBON_COPY);
        todoBuilder.setIcon((WkfIndexedIcon) (Object) WkfIndexedIcons.folderInto);
        todoBuilder.setEventHandlerServerClass(null);
        todoBuilder.setCustomFilter(null); // le competenze NON DEVONO essere filtrate!!!
        todoBuilder.setIdCustomObject(documento.getPkid());
        todoBuilder.setCustomObjectClassName(DocDACDocumenti.class.getName());
        WkfDACToDo todo = todoBuilder.getNewStandaloneToDoSameTransaction(session);
        if (log.isDebugEnabled())
            log.debug("- creato il todo: " + todo);
    }

    /**
     * Starts the workflow, stores its instance id and clears the start flag, then saves the
     * element again. Clearing the flag before the save keeps isWorkflowBound from triggering a
     * second start.
     */
    private void startWorkflow(AutCFGUserSession session, DocDACElementi elemento) throws SagaException {
        if (log.isDebugEnabled())
            log.debug("AVVIO UN'ISTANZA DI WORKFLOW DI CLASSE: "+elemento.getTipoIter().getWorkflowClassNameWithPrefix());
        if (log.isTraceEnabled())
            log.trace("preparo i dati di avvio del workflow");
        WkfStartNewInstanceInfo winfo = getStartWorkflowInfo(session, elemento);
        WkfBLGLocal blg = getWkfBLGLocal();
        Long idInstance = blg.startNewInstance(session, winfo);
        if (log.isDebugEnabled())
            log.debug("Workflow Instance: id="+idInstance+" started!");
        elemento.setIdWorkflowInstance(idInstance);
        elemento.setStartWorkflow(false);
        if (elemento.getGenericDataContainer() == null)
            elemento.setGenericDataContainer("Il "+elemento.getNomeElemento().toLowerCase()+" è stato associato al flusso di workflow con ID: " + elemento.getIdWorkflowInstance() + ".");
        if (elemento.getTipoIter() != null && elemento.getTipoIter().isCloseAfterStart())
            elemento.setForceFrameClose(true);
        if (log.isTraceEnabled())
            log.trace("risalvo l'elemento");
        // The save returns a new instance, and the instance link is set on that returned object,
        // not on the caller's reference.
        elemento = super.save(session, elemento);
        if (log.isTraceEnabled())
            log.trace("elemento count upd=" + elemento.getCountUpd());
        if (elemento.getIdWorkflowInstance() != null && elemento.getWorkflowInstance() == null) {
            WkfDACInstance instance = blg.read(session, new WkfDACInstance(), elemento.getIdWorkflowInstance());
            elemento.setWorkflowInstance(instance);
        }
    }

    private CmnEventLoggerWrapper newLogRow(DocDACElementi elemento, Integer codOperazione, String desOperazione) {
        return newLogRow(elemento, codOperazione, desOperazione, null);
    }

    /**
     * When no details are given, the element's toString() is logged as the current description.
     */
    private CmnEventLoggerWrapper newLogRow(DocDACElementi elemento, Integer codOperazione, String desOperazione, String dettagli) {
        if (dettagli == null) {
            dettagli = elemento.toString();
        }
        CmnEventLoggerWrapper logRow = new CmnEventLoggerWrapper()
                .setLevel(CmnEventLoggerWrapper._LEVEL_INFO)
                .setAppPrefix("doc")
                .setIdOggetto(elemento.getPkid())
                .setClasseOggetto(elemento.getClass().getName())
                .setCodOperazione(codOperazione)
                .setDescrizioneOperazione(desOperazione)
                .setDescrizioneAttuale(dettagli);
        return logRow;
    }

    /**
     * Records the sender's competence assignment, already accepted. It returns null when the
     * current user's existing assignment already matches the sender's office and user.
     */
    private DocDACAssegnazioni creaAssegnazioneMittente(AutCFGUserSession session, DocDACElementi elemento, OrgDACOrganigramma ufficioMittente, UtrDACUtentiruoli utenteMittente, boolean insert, boolean forceUpdateACL) throws SagaException {
        CmnChrono crono = new CmnChrono(logStats, Level.FINE);

        DocChronoSummary summary = new DocChronoSummary(crono, 200);
        summary.start("== ASSEGNAZIONE MITTENTE");

        if (log.isTraceEnabled())
            log.trace("creaAssegnazioneMittente elemento id=" + elemento.getPkid() + ", idAcl=" + elemento.getIdAcl() + " -> ufficioMittente=" + ufficioMittente + ", utenteMittente=" + utenteMittente + ", insert=" + insert);

        // An element without an ACL first gets a base ACL with no entries, so that later
        // assignments have an ACL to work with.
        if (elemento.getIdAcl() == null) {
            updateACL(session, elemento, insert, new ArrayList()); // crea l'ACL di base
            summary.computeElapsed("create acl");
        }

        // crea l'assegnazione del mittente
        DocDACAssegnazioni assMittente = DocDACAssegnazioni.createAssegnazioneCompetenza(elemento, ufficioMittente, utenteMittente, elemento.getNoteAssegnazioneMittente());
        // cerca l'assegnazione di carico attuale dell'utente e la cessa, creando l'assegnazione per il mittente come originaria
        if (!insert) {
            if (log.isTraceEnabled())
                log.trace("cerco l'assegnazione di carico corrente");
            DocDACAssegnazioni assCarico = readAssegnazioneCaricoUtenteCorrente(session, elemento);
            if (assCarico != null) {
                if (log.isTraceEnabled())
                    log.trace("assegnazione di carico trovata: " + assCarico);
                // Proxy-aware comparison: a proxy and a loaded object with the same identity count
                // as equal, so no duplicate assignment is created.
                if (CdtUtils.equalsDacWithProxy(assCarico.getUfficioCarico(), ufficioMittente) && CdtUtils.equalsDacWithProxy(assCarico.getUtenteCarico(), utenteMittente)) {
                    if (log.isDebugEnabled())
                        log.debug("l'assegnazione di carico corrente e' identica a quella da creare -> non faccio nulla");
                    assMittente = null;
                }
                else {
                    if (log.isDebugEnabled())
                        log.debug("la cesso e creo la nuova assegnazione di carico come originaria di questa");
                    // cessa l'assegnazione di carico dell'utente corrente
                    assCarico = cessaAssegnazione(session, assCarico);
                    // imposta la catena di provenienza tra le due assegnazioni
                    assMittente.setAssegnazioneOri(assCarico);
                }
            }
        }
        if (assMittente != null) {
            // accetta questa assegnazione
            assMittente.accettaAssegnazione();
            if (log.isDebugEnabled())
                log.debug("assegnazione al mittente: "+assMittente.getDesAssegnatario());
            assMittente = saveAssegnazione(session, assMittente);
        }

        summary.computeElapsed("ass save");

        // The ACL is refreshed only on request. Without the flag the new assignment is not yet
        // reflected in the ACL.
        if (forceUpdateACL) {
            updateACL(session, elemento, insert);
            summary.computeElapsed("update acl");
        }

        summary.stop();
        return assMittente;
    }

    /**
     * Always returns true.
     */
    private boolean isTurbo() {
        return true;
    }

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
				documento = super.save(session, documento);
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
						prot = getProBLGLocal().save(session, prot);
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

    /********************************************************************************************/
    /*
            relazioni
    */
    /********************************************************************************************/

    /**
     * Implementa la creazione/aggiornamento di una relazione
     */
    public void updateRelazione(AutCFGUserSession session, DocDACElementi elemento, DocDACElementi elementoRiferito, Integer tipoRelazione, boolean insert) throws SagaException {
        // When updating, the existing relation of this type is read (only the first match counts).
        // When inserting, none is read, so a new one is always created if a target is given.
        DocDACRelazioni r = null;
        if (!insert) {
            r = (DocDACRelazioni) readCollection(session, "from DocDACRelazioni r join fetch r.elementoRelazione where r.elemento=? and r.tipo=?", new Object[]{elemento.getPkid(), tipoRelazione}).getFirstDAC();
            if (log.isTraceEnabled()) log.trace("relazione corrente: " + r + " [id=" + ((r != null) ? r.getPkid() : null) + "]");
        }
        // A non-null target creates or updates the relation. A null target deletes the existing
        // relation, if one exists, and on insert it does nothing.
        if (elementoRiferito != null) {
            if (r == null) {
                r = new DocDACRelazioni();
                r.setCreated();
                r.setTipo(tipoRelazione);
                r.setElemento(elemento);
                if (log.isTraceEnabled()) log.trace("creo una nuova relazione di tipo " + tipoRelazione);
            }
            r.setElementoRelazione(elementoRiferito);
            if (log.isDebugEnabled())
                log.debug("salvo la relazione: " + r + " [id=" + ((r != null) ? r.getPkid() : null) + "]");
            r = saveRelazione(session, r);
        } else if (r != null) {
            if (log.isDebugEnabled()) log.debug("cancello la relazione: " + r + " [id=" + r.getPkid() + "]");
            deleteRelazione(session, r);
        }
    }

    /********************************************************************************************/
    /*
            gestione del protocollo
    */
    /********************************************************************************************/

    private void impostaAllegatiProtocolloDaiDocumentiCollegati(AutCFGUserSession session, DocDACDocumenti documento, ProDACProtocollo prot) throws SagaException {
        // Attachments are filled in only when the protocol has no main document yet and the
        // document does not force an empty attachment list.
        if (prot.getIdDocumento() != null || prot.getDocumento() != null || documento.isForceNessunAllegatoInProt())
            return;

        DocDACCollegatiMaster master = documento.getDocCollegati();
        if (master == null && documento.getMasterId() == null)
            return;

        // The linked-documents container is loaded lazily from its id and cached on the document
        // for later calls.
        if (master == null && documento.getMasterId() != null) {
            if (log.isTraceEnabled()) log.trace("- leggo il contenitore dei documenti collegati id=" + documento.getMasterId());
            master = (DocDACCollegatiMaster) new DocDACCollegatiMaster().readServerSide(session, getInitialContext(), documento.getMasterId());
            documento.setDocCollegati(master);
        }
        // A container with a null details list leaves the protocol attachments unchanged.
        List<DocDACCollegatiDetails> details = master.getDetails();
        if (details != null) {
            for (int i = 0; i < details.size(); i++) {
                DocDACCollegatiDetails d = details.get(i);
                RepDACDocument doc = d.getRepDocument();
                // Only stored documents without loaded content are extracted. Remote failures are
                // converted to the application exception.
                if (doc.getContent() == null && doc.getPkid() != null) {
                    try {
                        if (log.isTraceEnabled()) log.trace("- estraggo il contenuto del documento id=" + doc);
                        doc = RepUtils.getBLG().docExtract(session, doc);
                        d.setRepDocument(doc);
                    } catch (RemoteException ex) {
                        throw MsgUtils.handleException(ex);
                    }
                }
            }
            DocFlowsUtils.setAllegatiProtocolloFromDocumentiCollegati(prot, details, true);
        }
    }

    /********************************************************************************************/
    /*
            gestione dei todo
    */
    /********************************************************************************************/


    private WkfDACToDo becomeToDoOwner(AutCFGUserSession session, WkfDACToDo todo, UtrDACUtentiruoli utenteCarico, boolean propagaUnione, boolean notify) throws SagaException {
        return becomeToDoOwner(session, todo, utenteCarico, propagaUnione, notify, true);
    }


    /**
     * Builds a take-ownership request. Every call is marked as an internal operation. Flags are
     * sent only when they differ from the defaults: propagation disabled, or ACL update disabled.
     */
    private WkfDACToDo becomeToDoOwner(AutCFGUserSession session, WkfDACToDo todo, UtrDACUtentiruoli utenteCarico, boolean propagaUnione, boolean notify, boolean updateAcl) throws SagaException {
        WkfAssignToDoParams p = new WkfAssignToDoParams();
        p.setToDo(todo);
        p.setOpBecomeOwner();
        p.setDoNotify(notify);
        // When a user is given, ownership is assigned directly to that user. A proxy is read in
        // full first because its description is needed for the owner note.
        if (utenteCarico != null) {
            if (CdtUtils.isProxy(utenteCarico))
                utenteCarico = (UtrDACUtentiruoli) read(session, new UtrDACUtentiruoli(), utenteCarico.getPkid());
            p.setOwner(utenteCarico);
            p.setOpDirect();
            p.setOwnerNote("Presa in carico da parte di " + utenteCarico.getDescrizione());
            if (log.isDebugEnabled()) log.debug(" - impostato utente carico: " + utenteCarico.getDescrizione() + " id[" + utenteCarico.getPkid() + "]");
        }
        if (!propagaUnione) {
            p.putCustomParameter("propagaUnione", Boolean.FALSE);
        }
        if (log.isDebugEnabled()) log.debug("imposto internalOperation a TRUE");
        p.putCustomParameter("internalOperation", Boolean.TRUE);
        if (!updateAcl) {
            if (log.isTraceEnabled()) log.trace("disabilito l'aggiornamento delle ACL");
            p.putCustomParameter("updateACL", Boolean.FALSE);
        }
        // To-dos in a cleanup context are sent with working context 1.
        if (todo.isContestoBonifica()) {
            if (log.isTraceEnabled()) log.trace("imposto il contesto di lavoro del todo a IMPORTAZIONE_BACTH");
            p.putCustomParameter("contestoDiLavoro", 1);
        }
        todo = getWkfBLGLocal().assignToDo(session, p).getToDo();
        return todo;
    }

    private WkfDACToDo becomeToDoOwner(AutCFGUserSession session, WkfDACToDo todo, boolean propagaUnione, boolean notify) throws SagaException {
        return becomeToDoOwner(session, todo, null, propagaUnione, notify);
    }

    private WkfDACToDo refuseNewToDoOwner(AutCFGUserSession session, WkfDACToDo todo, String motivo, boolean notify) throws SagaException {
        WkfAssignToDoParams p = new WkfAssignToDoParams();
        p.setToDo(todo);
        p.setOpRefuseNewOwner();
        p.setOwnerNote(motivo);
        p.setDoNotify(notify);
        // Propagation is fixed to false here, so the parameter is always sent.
        final boolean propagaUnione = false;
        if (!propagaUnione) {
            p.putCustomParameter("propagaUnione", Boolean.FALSE);
        }
        if (todo.isContestoBonifica()) {
            if (log.isTraceEnabled()) log.trace("imposto il contesto di lavoro del todo a IMPORTAZIONE_BACTH");
            p.putCustomParameter("contestoDiLavoro", 1);
        }
        todo = getWkfBLGLocal().assignToDo(session, p).getToDo();
        return todo;
    }

    private WkfDACToDo releaseToDoOwner(AutCFGUserSession session, WkfDACToDo todo, boolean notify) throws SagaException {
        WkfAssignToDoParams p = new WkfAssignToDoParams();
        p.setToDo(todo);
        p.setOpReleaseOwner();
        p.setDoNotify(notify);
        final boolean propagaUnione = false;
        if (!propagaUnione) {
            p.putCustomParameter("propagaUnione", Boolean.FALSE);
        }
        todo = getWkfBLGLocal().assignToDo(session, p).getToDo();
        return todo;
    }

    /********************************************************************************************/
    /*
            gestione dei protocolli
    */
    /********************************************************************************************/

    public ProDACProtocollo registraProtocollo(AutCFGUserSession session, ProDACProtocollo pro) throws SagaException {
        // A record without a key is registered, and the log row is written only then. An existing
        // record is saved only if it changed.
        if (pro.getPkid() == null) {
            pro = getProBLGLocal().registra(session, pro);
            writeLogRow(session, newLogRow(pro.getElementoDocumentale(), CmnEventLoggerWrapper._OPERAZIONI_GENERIC, "Protocollazione con " + pro.getDesProtocolloBreve()));
        } else if (pro.isUpdated()) {
            pro = getProBLGLocal().save(session, pro);
        }
        // New errors in the returned messages roll back the session before being raised, even
        // though no exception was thrown by the call.
        if (pro.getMessages().existsNewError()) {
            rollback(session);
            throw new SagaException(pro.getMessages());
        }
        return pro;
    }

    /********************************************************************************************/
    /*
            Permessi
    */
    /********************************************************************************************/

    private UtrDACACLPermitDescriptor[] buildRepPermitDescriptors(String[] permessiRep, boolean implicit) {
        // Each permission name becomes a descriptor in the "rep" namespace with the given implicit
        // flag. An empty input gives an empty array.
        UtrDACACLPermitDescriptor[] permitDesc = new UtrDACACLPermitDescriptor[permessiRep.length];
        for (int i = 0; i < permessiRep.length; i++) {
            permitDesc[i] = new UtrDACACLPermitDescriptor("rep", permessiRep[i], null).setImplicit(implicit);
        }
        return permitDesc;
    }

    private UtrDACACLDescriptor addImplicitAclPermissions(AutCFGUserSession session, UtrDACACLDescriptor aclDesc, DocDACElementi elemento, List<DocDACAssegnazioni> assegnazioni, DocAclPolicy policy) throws SagaException {
        // Collects implicit view and modify permissions on the element and adds them to aclDesc,
        // which is returned. Editors get view plus modify, viewers get view only. An actor may end
        // up in both lists.
        DocFlowsConfig config = new DocFlowsConfig(session);
        UtrDACACLPermitDescriptor[] permessiEdit = buildRepPermitDescriptors(new String[]{"vanilla_driver.doc_view", "vanilla_driver.doc_modify"}, true);
        UtrDACACLPermitDescriptor[] permessiView = buildRepPermitDescriptors(new String[]{"vanilla_driver.doc_view"}, true);
        List viewers = new ArrayList();
        List editors = new ArrayList();

        // A null list means the caller has none loaded, so all assignments of the element are
        // read. An empty list is used as given and skips the read.
        if (assegnazioni == null) {
            String query = "from DocDACAssegnazioni a left join fetch a.ufficioCarico left join fetch a.utenteCarico left join fetch a.ufficioDest left join fetch a.utenteDest where a.elemento=?";
            query += " order by a.hcod, a.dataIni desc, a.pkid desc";
            assegnazioni = readCollection(session, query, new Object[]{elemento.getPkid()}).getList();
        }
        if (assegnazioni != null && assegnazioni.size() > 0) {
            boolean permessoModificaSuAssegnazione = config.isAclModificaSuAssegnazione();
            for (int i = 0; i < assegnazioni.size(); i++) {
                DocDACAssegnazioni ass = assegnazioni.get(i);
                if (logAcl.isTraceEnabled())
                    logAcl.trace("ASSEGNAZIONE #" + i + ": " + ass + " - hcod=" + ass.getHcod() + " " + ((ass.getDataFin() != null) ? "[STORICA]" : ""));
                // Only active assignments (no end date and not ceased) grant rights now. Among
                // closed or ceased assignments, only accepted ones still grant view to their
                // former owner.
                if (ass.getDataFin() == null && !ass.getFlgCessato()) {
                    // A rejected active assignment gives nothing to its recipient, but for a
                    // competence assignment the owner below still becomes an editor.
                    if (!ass.isRespinta()) {
                        if (ass.getUfficioDest() != null) {
                            if (logAcl.isTraceEnabled())
                                logAcl.trace("- adding destination office to viewers: " + ass.getUfficioDest());
                            viewers.add(ass.getUfficioDest());
                            // The recipient gets modify rights only when the assignment is for
                            // competence and the configuration allows modify on assignment.
                            // Otherwise it gets view only.
                            if (ass.isAssegnazionePerCompetenza() && permessoModificaSuAssegnazione)
                                editors.add(ass.getUfficioDest());
                        }
                        // A user recipient counts only when no office recipient is set, so when an
                        // office is set the rights go to the office and not to the single user.
                        if (ass.getUtenteDest() != null && ass.getUfficioDest() == null) {
                            if (logAcl.isTraceEnabled())
                                logAcl.trace("- adding destination user to viewers: " + ass.getUtenteDest());
                            viewers.add(ass.getUtenteDest());
                            if (ass.isAssegnazionePerCompetenza() && permessoModificaSuAssegnazione)
                                editors.add(ass.getUtenteDest());
                        }
                    }
                    if (ass.isAssegnazionePerCompetenza()) {
                        if (ass.getUfficioCarico() != null) {
                            if (logAcl.isTraceEnabled()) logAcl.trace("- adding office to editors: " + ass.getUfficioCarico());
                            editors.add(ass.getUfficioCarico());
                        }
                        // As with recipients, the owning user is used only when there is no owning
                        // office.
                        if (ass.getUtenteCarico() != null && ass.getUfficioCarico() == null) {
                            if (logAcl.isTraceEnabled()) logAcl.trace("- adding user to editors: " + ass.getUtenteCarico());
                            editors.add(ass.getUtenteCarico());
                        }
                    }
                } else if (ass.isAccettata()) {
                    if (ass.getUfficioCarico() != null) {
                        if (logAcl.isTraceEnabled())
                            logAcl.trace("- adding old owner office to viewers: " + ass.getUfficioCarico());
                        viewers.add(ass.getUfficioCarico());
                    }
                    if (ass.getUtenteCarico() != null && ass.getUfficioCarico() == null) {
                        if (logAcl.isTraceEnabled())
                            logAcl.trace("- adding old owner user to viewers: " + ass.getUtenteCarico());
                        viewers.add(ass.getUtenteCarico());
                    }
                }
            }
        }
        // For a folder, the owning office and the responsible user always get view. They get
        // modify only when the configuration makes the responsible party an editor by default.
        if (elemento instanceof DocDACFascicoli) {
            DocDACFascicoli f = (DocDACFascicoli) elemento;
            if (f.getUfficioCarico() != null) {
                // Proxies are replaced with fully read entities, and the folder is updated in
                // place with them, so the caller's object changes.
                if (CdtUtils.isProxy(f.getUfficioCarico()))
                    f.setUfficioCarico((OrgDACOrganigramma) read(session, new OrgDACOrganigramma(), f.getUfficioCarico().getPkid()));
                if (logAcl.isTraceEnabled()) logAcl.trace("- adding fascicolo office owner: " + f.getUfficioCarico());
                viewers.add(f.getUfficioCarico());
                boolean aclRepsonsabile = config.isFascicoliAclDefaultResponsabile();
                if (aclRepsonsabile) editors.add(f.getUfficioCarico());
            }
            if (f.getUtenteCarico() != null) {
                if (CdtUtils.isProxy(f.getUtenteCarico()))
                    f.setUtenteCarico((UtrDACUtentiruoli) read(session, new UtrDACUtentiruoli(), f.getUtenteCarico().getPkid()));
                if (logAcl.isTraceEnabled()) logAcl.trace("- adding responsabile del procedimento (fascicolo): " + f.getUtenteCarico());
                viewers.add(f.getUtenteCarico());
                boolean aclRepsonsabile = config.isFascicoliAclDefaultResponsabile();
                if (aclRepsonsabile) editors.add(f.getUtenteCarico());
            }
        }
        if (log.isDebugEnabled()) log.debug("viewers: " + viewers);
        if (log.isDebugEnabled()) log.debug("editors: " + editors);
        /* ------------------------- readViewList per uffici --------------------------- */
        if (elemento.getProtocollo() != null) {
            List ufficiViewers = new ArrayList();
            for (int i = 0; i < viewers.size(); i++) {
                if (viewers.get(i) instanceof OrgDACOrganigramma) ufficiViewers.add(viewers.get(i));
            }
            OrgDACOrganigramma[] uffici = (OrgDACOrganigramma[]) ufficiViewers.toArray(new OrgDACOrganigramma[ufficiViewers.size()]);
            List viewList = readViewList(session, uffici);
            if (logAcl.isTraceEnabled()) logAcl.trace("view list uffici: " + toString(viewList));
            viewers.addAll(viewList);
        }
        /* ----------------------------------------------------------------------------- */
        addPermissionsToAclDescriptor(aclDesc, editors, permessiEdit);
        addPermissionsToAclDescriptor(aclDesc, viewers, permessiView);
        return aclDesc;
    }

    private String toString(List dacList) {
        return toString(dacList, ", ");
    }

    private String toString(List dacList, String separator) {
        // A null list gives an empty string.
        if (dacList == null) return "";
        String des = "";
        for (int i = 0; i < dacList.size(); i++) {
            Object obj = dacList.get(i);
            if (i > 0) des += separator;
            des += toString(obj);
        }
        return des;
    }

    private String toString(Object obj) {
        StringBuffer sp = new StringBuffer();
        // Proxies print only their id, so logging never needs the full entity.
        if (CdtUtils.isProxy(obj)) {
            if (obj instanceof CdtDACPkBaseClass) {
                sp.append("id=" + ((CdtDACPkBaseClass) obj).getPkid());
            } else {
                sp.append("[PROXY]");
            }
        } else {
            sp.append(obj.toString());
            if (obj instanceof CdtDACPkBaseClass)
                sp.append(" [id=").append(((CdtDACPkBaseClass) obj).getPkid()).append(']');
        }
        return sp.toString();
    }

    private List readViewList(AutCFGUserSession session, OrgDACOrganigramma[] uffici) throws SagaException {
        ProBLGLocal proBlg = getProBLGLocal();
        return proBlg.readViewList(session, uffici);
    }

    /**
     * Splits actors into users and offices and adds one batch of role descriptors per kind. Null
     * actors are skipped, and any other type raises IllegalArgumentException.
     */
    private void addPermissionsToAclDescriptor(UtrDACACLDescriptor aclDesc, List actors, UtrDACACLPermitDescriptor[] permessi) {
        List listUffici = new ArrayList();
        List listUtenti = new ArrayList();
        for (int i = 0; i < actors.size(); i++) {
            Object actor = actors.get(i);
            if (actor instanceof UtrDACUtentiruoli) listUtenti.add(actor);
            else if (actor instanceof OrgDACOrganigramma) listUffici.add(actor);
            else if (actor != null) throw new IllegalArgumentException("Wrong type: " + actor.getClass().getName());
        }
        if (listUtenti.size() > 0) {
            UtrDACUtentiruoli[] utenti = (UtrDACUtentiruoli[]) listUtenti.toArray(new UtrDACUtentiruoli[listUtenti.size()]);
            UtrDACACLRoleDescriptor[] aclUtenti = UtrACLUtils.getACLUtenti(utenti, permessi);
            aclDesc.add(aclUtenti);
        }
        if (listUffici.size() > 0) {
            OrgDACOrganigramma[] uffici = (OrgDACOrganigramma[]) listUffici.toArray(new OrgDACOrganigramma[listUffici.size()]);
            UtrDACACLOrganigrammaDescriptor[] aclUffici = UtrACLUtils.getACLUffici(uffici, permessi);
            aclDesc.add(aclUffici);
        }
    }

    @Override
    public CdtDACPkBaseClass delete(AutCFGUserSession session, CdtDACPkBaseClass dac, boolean rollback, boolean deStoricize) throws SagaException {
        try {
            if (dac instanceof DocDACDocumenti) return deleteDocumento(session, (DocDACDocumenti) dac);
            else if (dac instanceof DocDACFascicoli) return deleteFascicolo(session, (DocDACFascicoli) dac);
            else if (dac instanceof DocDACAssegnazioni) return deleteAssegnazione(session, (DocDACAssegnazioni) dac);
            else if (dac instanceof DocDACRelazioni) return deleteRelazione(session, (DocDACRelazioni) dac);
            else if (dac instanceof DocDACTemplate) return deleteTemplate(session, (DocDACTemplate) dac);
            else if (dac instanceof DocDACTemplateFascicoli)
                return deleteTemplateFascicoli(session, (DocDACTemplateFascicoli) dac);
            else if (dac instanceof DocDACElementiListe)
                return deleteElementoLista(session, (DocDACElementiListe) dac, rollback, deStoricize);
            return super.delete(session, dac, rollback, deStoricize);
        } catch (SagaException se) {
            rollback(session);
            throw se;
        }
    }

	public DocDACDocumenti deleteDocumento(AutCFGUserSession session, DocDACDocumenti documento) throws SagaException
	{
		boolean rollback = true;
		boolean deStoricize = true;

		if (log.isTraceEnabled())
		{
			// This extra reference check runs only at trace level and prints to standard output,
			// not to the log.
			boolean referenziatoEsterno = isElementoDocumentaleReferenziato(session, documento);
			System.out.println("is documento id="+documento.getPkid()+" referenziato dall'esterno: "+referenziatoEsterno);
		}

        if (log.isDebugEnabled()) {
            log.debug("deleting document id="+documento.getPkid());
        }
        int count = executeHQL(session, "delete from DocDACAttivita a where a.elemento=?", new Object[] { documento.getPkid() });
        if (log.isTraceEnabled()) {
            log.trace("- attivita' eliminate: "+count);
        }
        List assegnazioni = readCollection(session, "from DocDACAssegnazioni a where a.elemento=? and a.dataFin is null", new Object[] { documento.getPkid() }).getList();
		Long idWorkflowInstance = documento.getIdWorkflowInstance();
        WkfBLGLocal wkfBLG = getWkfBLGLocal();
		if (idWorkflowInstance != null)
        {
			if (log.isTraceEnabled()) {
				log.trace("sbianco il puntatore alla workflow instance del documento");
			}
			// The document's pointer to its workflow instance is cleared before the instance is
			// dropped, so the document row no longer references an instance that is about to be
			// removed.
			executeHQL(session, "update from DocDACDocumenti d set d.idWorkflowInstance=null where d.pkid=?", new Object[] { documento.getPkid() });
            if (log.isDebugEnabled()) {
                log.debug("reading workflow instance id="+idWorkflowInstance);
            }
            WkfDACInstance wkfInstance = wkfBLG.read(session, new WkfDACInstance(), idWorkflowInstance);
            if (wkfInstance != null)
            {
                if (log.isDebugEnabled()) {
                    log.debug("drop instance id="+idWorkflowInstance);
                }
                wkfBLG.dropInstance(session, wkfInstance);
            }
        }

        // prima della cancellazione delle assegnazioni elimino i todo
        // delle assegnazioni correnti e sbianco i riferimenti rimasti nei todo
        for(int i = 0; i < assegnazioni.size(); i++) {
            DocDACAssegnazioni a = (DocDACAssegnazioni)assegnazioni.get(i);
            deleteToDoAssegnazione(session, a, true);
        }
        String sql = "update WKF_TO_DO set id_doc_assegnazione=null where id_doc_assegnazione in (select a.pkid from DOC_ASSEGNAZIONI a where a.id_elemento=?)";
        count = executeSQL(session, sql, new Object[] { documento.getPkid() });
        if (log.isTraceEnabled()) {
            log.trace("- relazioni verso doc_assegnazioni sbiancate nei todo: "+count);
        }
        String hql = "update WkfDACToDoArchive t set t.docAssegnazione=null where t.docAssegnazione in (select a.pkid from DocDACAssegnazioni a where a.elemento.pkid=?)";
        count = executeHQL(session, hql, new Object[] { documento.getPkid() });
        if (log.isTraceEnabled()) {
            log.trace("- relazioni verso doc_assegnazioni sbiancate nei todo archive: "+count);
        }


		// Elimino le assegnazioni sul documento (prima i riferimenti tra loro, verificati riga per riga)
		executeHQL(session, "update DocDACAssegnazioni a set a.assegnazioneOri=null where a.elemento=?", new Object[] { documento.getPkid() });
		count = executeHQL(session, "delete from DocDACAssegnazioni a where a.elemento=?", new Object[] { documento.getPkid() });
        if (log.isTraceEnabled()) {
            log.trace("- assegnazioni eliminate: "+count);
        }
		
		// Elimino le relazioni sul documento
		count = executeHQL(session, "delete from DocDACRelazioni r where r.elemento=?", new Object[] { documento.getPkid() });
        if (log.isTraceEnabled()) {
            log.trace("- relazioni eliminate: "+count);
        }
		
		// Elimino le relazioni con i numeri
		count = executeHQL(session, "delete from DocDACElementiNumeri en where en.elemento=?", new Object[] { documento.getPkid() });
		if (log.isTraceEnabled()) {
			log.trace("- numeri eliminati: "+count);
		}
		
		// Elimino le relazioni con le liste sul documento
		count = executeHQL(session, "delete from DocDACElementiListe el where el.elemento=?", new Object[] { documento.getPkid() });
		if (log.isTraceEnabled()) {
			log.trace("- riferimenti a documenti in lista firma: "+count);
		}
		
		// Sbianco via HQL i collegamenti da MsgDACEmailMessages a questo documento;
		// per i messaggi di trasporto azzero anche il flg completed
		executeHQL(session, "update MsgDACEmailMessages m set m.elementoDocumentale=null, m.flgCompleted=0 where m.elementoDocumentale=? and m.tipoMessaggio=?", new Object[] { documento.getPkid(), MsgDACEmailMessages.TIPO_MESSAGGIO_TRASPORTO });
		executeHQL(session, "update MsgDACEmailMessages m set m.elementoDocumentale=null where m.elementoDocumentale=?", new Object[] { documento.getPkid() });
		
        // elimino i mittenti/destinatari associati non legati a un protocollo
        count = executeHQL(session,
        		"delete from ProDACDestinatari d where d.elementoDocumentale=? and d.idProtocollo is null",
        		new Object[] { documento.getPkid() });
        if (log.isTraceEnabled()) {
            log.trace("- mittenti/destinatari eliminati: "+count);
        }
        
		// The ACL id is captured before the document is deleted. The ACL is checked only after the
		// delete, so the document itself no longer counts as a reference.
		Long idAcl = documento.getIdAcl();
		
		// Infine cancello il documento
		documento = super.delete(session, documento, rollback, deStoricize);
		
		// Cancellazione dell'ACL se non più referenziata
		if (idAcl != null)
		{
	        if (log.isDebugEnabled()) {
	        	log.debug("deleting ACL id="+idAcl);
	        }
			try
			{
				UtrDACACL acl = UtrService.getBLG().read(session, new UtrDACACL(), idAcl);
				// The ACL is deleted only when no other record still references it. A shared ACL
				// survives. A RemoteException from the user service is rethrown as a
				// SagaException.
				boolean isAclUsed = isRecordReferenziato(session, acl);
				if (!isAclUsed)
				{
					acl = UtrService.getBLG().delete(session, acl);
				}
			}
			catch (RemoteException ex) {
				throw MsgUtils.handleException(ex);
			}
		}

		// A log row is written only after the document and its ACL have been handled. An exception
		// thrown earlier skips it.
		writeLogRow(session, newLogRow(documento, CmnEventLoggerWrapper._OPERAZIONI_DELETE, "Eliminazione del documento"));

		return documento;
	}

	
    
    //il todo corrispondente viene letto tramite il riferimento all'assegnazione
    private WkfDACToDo hideToDoAssegnazione(AutCFGUserSession session, DocDACAssegnazioni assegnazione) throws SagaException {
        WkfDACToDo todo = readToDoAssegnazione(session, assegnazione);
        if (todo == null)
            return null;
        else
            return hideToDo(session, todo);
    }

    private WkfDACToDo completeToDo(AutCFGUserSession session, WkfDACToDo todo, String motivo) throws SagaException
    {
        // The cast to Integer selects the overload with a work context. The null then flows on as
        // "no context" and "no completing user".
        return completeToDo(session, todo, motivo, (Integer) null);
    }
    
    private WkfDACToDo completeToDo(AutCFGUserSession session, WkfDACToDo todo, String motivo, UtrDACUtentiruoli utenteCompletamento) throws SagaException
    {
        return completeToDo(session, todo, motivo, (Integer) null, utenteCompletamento);
    }

    private WkfDACToDo completeToDo(AutCFGUserSession session, WkfDACToDo todo, String motivo, Integer contestoDiLavoro) throws SagaException
    {
    	// The cast to UtrDACUtentiruoli selects the five-argument overload. Without it, the call
    	// with null would be ambiguous.
    	return completeToDo(session,todo,motivo,contestoDiLavoro,(UtrDACUtentiruoli) null);
    }    
    
    private WkfDACToDo completeToDo(AutCFGUserSession session, WkfDACToDo todo, String motivo, Integer contestoDiLavoro, UtrDACUtentiruoli utenteCompletamento) throws SagaException
    {
        if (todo != null)
        {
            if (log.isTraceEnabled())
            {
                log.trace("trovato todo id="+todo.getPkid());
            }
            if (todo.getStopTime() == null)
            {
                WkfBLGLocal wkfBLG = getWkfBLGLocal();
                if (log.isDebugEnabled())
                {
                    log.debug("- marco il todo id="+todo.getPkid()+" come completato");
                }
                WkfToDoCompletedParams p = new WkfToDoCompletedParams(todo);
                if (motivo != null)
                {
                    p.setOwnerNotes(motivo);
                }
                // disattivo la propagazione della conclusione delle attività per unione
                p.putCustomParameter("propagaUnione", Boolean.FALSE);
                if (contestoDiLavoro != null)
                	p.putCustomParameter("contestoDiLavoro", contestoDiLavoro);
                if (utenteCompletamento != null)
                	p.setOwnerOverride(utenteCompletamento);
                return wkfBLG.toDoCompleted(session, p);
            }
        }
        return null;
    }
    
    //ritorna il todo, nascosto se era visibile
    public WkfDACToDo hideToDo(AutCFGUserSession session, WkfDACToDo todo) throws SagaException {
        if (todo == null)
            return null;
        WkfBLGLocal wkfBLG = getWkfBLGLocal();
        
        // Verifico che il todo sia visibile
        if (todo.isToDoTypeUser()) {
            if (log.isTraceEnabled()) {
                log.trace("nascondo il todo: "+todo);
            }           
            todo = wkfBLG.becomeHidden(session, todo);
        }
        
        return todo;
    }

    private WkfDACToDo unhideToDo(AutCFGUserSession session, WkfDACToDo todo) throws SagaException {
        WkfBLGLocal wkfBLG = getWkfBLGLocal();
        
        // Se il todo è nascosto lo rendo di nuovo visibile
        if (todo.isToDoTypeHidden()) {
            if (log.isTraceEnabled()) {
                log.trace("ripristino la visibilita' del todo: "+todo);
            }
            todo = wkfBLG.becomeSuspendedUser(session, todo);
        }
        return todo;
    }
    
	private boolean undoToDoCompletion(AutCFGUserSession session, WkfDACToDo todo, String motivo) throws SagaException 
    {
        if (log.isTraceEnabled()) {
            log.trace("undoToDoCompletion - todo id="+todo.getPkid());
        }
        todo = unhideToDo(session, todo);
        WkfBLGLocal wkfBLG = getWkfBLGLocal();
        if (log.isDebugEnabled()) {
            log.debug("- riporto il todo id="+todo.getPkid()+" come da completare");
        }
        WkfDACStateActionIOParameters params = wkfBLG.getToDoActionParameters(session, todo);
        params.setExecutionMode(WkfDACStateActionIOParameters.ExecutionMode.RESUME);
        if (motivo != null) {
            params.setOwnerNotes(motivo);
        }			
        WkfStateActionCompletedParams completedParams = new WkfStateActionCompletedParams(params, true);
        completedParams.putCustomParameter("propagaUnione", Boolean.FALSE);
        wkfBLG.stateActionCompleted(session, completedParams);
        
        // This always returns true. Failures surface only as a SagaException.
        return true;
    }
    
    //se onlyStandalone è false elimina comunque il todo dell'assegnazione, mentre se true
    //lo elimina solo se esiste e non appartiene a un flusso
    private boolean deleteToDoAssegnazione(AutCFGUserSession session, DocDACAssegnazioni assegnazione, boolean onlyStandalone) throws SagaException
    {
        WkfDACToDo todo = readToDoAssegnazione(session, assegnazione, false, true);
        if (onlyStandalone && (todo == null || todo.getIdFlow() != null))
            return false;
        else
            return deleteToDo(session, todo);
    }
    
    private boolean deleteToDo(AutCFGUserSession session, WkfDACToDo todo) throws SagaException {
        if (todo == null)
            return false;
        if (log.isTraceEnabled()) {
            log.trace("trovato todo id="+todo.getPkid());
        }
        WkfBLGLocal wkfBLG = getWkfBLGLocal();
        if (log.isDebugEnabled()) {
            log.debug("- elimino il todo id="+todo.getPkid());
        }
        wkfBLG.dropToDo(session, todo);
        return true;
    }
	
	private DocDACFascicoli deleteFascicolo(AutCFGUserSession session, DocDACFascicoli fascicolo) throws SagaException
	{
        boolean rollback = true;
        boolean deStoricize = true;
                
        Long idWorkflowInstance = fascicolo.getIdWorkflowInstance();
        List assegnazioni = readCollection(session, "from DocDACAssegnazioni a where a.elemento=? and a.dataFin is null", new Object[] { fascicolo.getPkid() }).getList();
        if (log.isTraceEnabled()) {
            log.trace("assegnazioni correnti="+CdtUtils.getPkidsOfDACs(assegnazioni));
        }
        // Elimino anche il fascicolo del protocollo (se esiste) associato a questo fascicolo documentale
        ProDACFascicoli proFascicolo = (ProDACFascicoli) readCollection(session, "from ProDACFascicoli f where f.dataFin is null and f.fascicoloDocumentale=?", new Object[] { fascicolo.getPkid() }).getFirstDAC();
        if (proFascicolo != null)
        {
            if (log.isTraceEnabled()) {
                log.trace("- il fascicolo documentale \u00e8 associato al fascicolo del protocollo id="+proFascicolo.getPkid()+" --> lo elimino");
            }
            // The delete uses hcod, so it removes the whole historic chain of the protocol
            // fascicolo, not only its current version.
            executeHQL(session, "delete from ProDACFascicoli f where f.hcod=?", new Object[] { proFascicolo.getPkid() });
        }
        WkfBLGLocal wkfBLG = getWkfBLGLocal();
        if (idWorkflowInstance != null)
        {
            if (log.isDebugEnabled()) {
                log.debug("reading workflow instance id="+idWorkflowInstance);
            }
            WkfDACInstance wkfInstance = wkfBLG.read(session, new WkfDACInstance(), idWorkflowInstance);
            if (wkfInstance != null)
            {
                if (log.isDebugEnabled()) {
                    log.debug("drop instance id="+idWorkflowInstance);
                }
				wkfBLG.dropInstance(session, wkfInstance);
            }
        }

        // prima della cancellazione delle assegnazioni elimino i todo
        // delle assegnazioni correnti
        for(int i = 0; i < assegnazioni.size(); i++) {
            DocDACAssegnazioni a = (DocDACAssegnazioni)assegnazioni.get(i);
            if (log.isTraceEnabled())
            	log.trace("eliminazione todo assegnazione "+a+" [id="+a.getPkid()+"]");
            deleteToDoAssegnazione(session, a, false);
        }
        
        if (log.isTraceEnabled())
        {
        	List<WkfDACToDo> todos = (List<WkfDACToDo>) readCollection(session, "from WkfDACToDo todo join fetch todo.docAssegnazione where todo.docAssegnazione.elemento.pkid=?", new Object[] { fascicolo.getPkid() }).getList();
        	log.trace("todo rimasti che puntano alle assegnazioni del fascicolo:");
        	for (WkfDACToDo todo : todos)
        	{
            	log.trace("- todo="+todo+" [id todo="+todo.getPkid()+"] - assegnazione="+todo.getDocAssegnazione()+" [id ass="+todo.getDocAssegnazione().getPkid()+"]");
        	}
        }
        
		
		// Elimino le assegnazioni sul fascicolo
        int count = executeHQL(session, "delete from DocDACAssegnazioni a where a.elemento=?", new Object[] { fascicolo.getPkid() });
        if (log.isTraceEnabled()) {
            log.trace("- assegnazioni eliminate: "+count);
        }
        
        // Elimino le relazioni sul fascicolo
        count = executeHQL(session, "delete from DocDACRelazioni r where r.elemento=?", new Object[] { fascicolo.getPkid() });
        if (log.isTraceEnabled()) {
            log.trace("- relazioni eliminate: "+count);
        }
		
        count = executeHQL(session, "delete from DocDACAttivita a where a.elemento=?", new Object[] { fascicolo.getPkid() });
        if (log.isTraceEnabled()) {
            log.trace("- attivita' eliminate: "+count);
        }
        
		// The ACL id is read before the delete, for the same reason as in deleteDocumento.
		Long idAcl = fascicolo.getIdAcl();

		// Infine cancello il fascicolo
        fascicolo = super.delete(session, fascicolo, rollback, deStoricize);

		// Cancellazione dell'ACL se non più referenziata
		if (idAcl != null)
		{
	        if (log.isDebugEnabled()) {
	        	log.debug("deleting ACL id="+idAcl);
	        }
			try
			{
				UtrDACACL acl = UtrService.getBLG().read(session, new UtrDACACL(), idAcl);
				boolean isAclUsed = isRecordReferenziato(session, acl);
				if (!isAclUsed)
				{
					acl = UtrService.getBLG().delete(session, acl);
				}
			}
			catch (RemoteException ex) {
				throw MsgUtils.handleException(ex);
			}
		}

        return fascicolo;

	}
	
	private DocDACRelazioni deleteRelazione(AutCFGUserSession session, DocDACRelazioni relazione) throws SagaException
	{
        boolean rollback = true;
        boolean deStoricize = true;
        
    	// The configuration flag is read before the delete and passed on to the search for the new
    	// root.
    	boolean isFascicoloElementoRadiceActivated = new DocFlowsConfig(session).isFascicoloElementoRadiceActivated();
		if (CdtUtils.isProxyAndNotNull(relazione.getTipoRelazione()))
		{
			// A lazy proxy for the relation type is replaced with a loaded instance, so that its
			// tipoOrigine can be read in the check below.
			relazione.setTipoRelazione((DocDACTipiRelazione) read(session, new DocDACTipiRelazione(), relazione.getTipoRelazione().getPkid()));
		}
		// The decision is taken before the delete, from the type as loaded above. Only custom
		// relations whose type originates from a fascicolo trigger the recalculation of the root.
		boolean gestRelazioniCustomFascicoli = relazione.getTipoRelazione() != null && DocDACElementi.TIPO_FASCICOLO.equals(relazione.getTipoRelazione().getTipoOrigine()) && DocDACRelazioni.TIPO_CUSTOM.equals(relazione.getTipo());
        
		relazione = super.delete(session, relazione, rollback, deStoricize);
		
		if (gestRelazioniCustomFascicoli)
		{
	        // A new root is looked up only after this relation is gone, so the deleted relation is
	        // no longer considered.
	        DocDACElementi nuovaRadice = findElementoRadice(session, relazione.getElemento(), relazione.getTipoRelazione(),isFascicoloElementoRadiceActivated);
	        if (nuovaRadice != null)
	        {
	        	// A root without a pkid is ignored and the children are not updated.
	        	if (nuovaRadice.getPkid() != null)
	        	{
		        	// Aggiorno l'elemento radice sugli elementi interni (fascicoli e documenti)
		        	impostaRadiceSuFigli(session, relazione.getElemento(), relazione.getTipoRelazione(), nuovaRadice);
	        	}
	        }
		}
		
		return relazione;
	}
	
	private DocDACAssegnazioni deleteAssegnazione(AutCFGUserSession session, DocDACAssegnazioni assegnazione) throws SagaException
	{
		return deleteAssegnazione(session, assegnazione, false);
	}
	
	private DocDACAssegnazioni deleteAssegnazione(AutCFGUserSession session, DocDACAssegnazioni assegnazione, boolean clearHystoricChain) throws SagaException
	{
        boolean rollback = true;
        boolean deStoricize = true;
        
        // Se l'assegnazione non ha versioni storiche chiuse, cancello anche il todo associato
	    int count = 0;
	    if (!clearHystoricChain) {
	        count = count(session, "select count(a.pkid) from DocDACAssegnazioni a where a.hcod=? and a.dataFin is not null", new Object[] { assegnazione.getPkid() });
	    }
	    if (count == 0) {
	        deleteToDoAssegnazione(session, assegnazione, false);
        }

        DocDACAssegnazioni result = null;
        if (clearHystoricChain) {
	        // The whole historic chain is cleared instead of deleting only this version, and the
	        // assignment passed in is returned.
	        CdtBLGHistoricBaseImplementation.clearHistoryWithMessages(session, assegnazione, null, true, this);
	        result = assegnazione;
        }
        else {
            result = super.delete(session, assegnazione, rollback, deStoricize);
        }
        
        return result;
	}
	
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
			ass = assList.get(0);
			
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
				DocDACAssegnazioni a = assegnazioniToDelete.get (i);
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
					Long idAssOri = assOriIds.get (i);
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
			assIni = saveAssegnazione (session, assIni);
			
			if (cessato) {
				assIni.setStato (stato);
				assIni.setFlgCessato (Boolean.TRUE);
				// Example: an event at 10:00:00 gives a modification row at 10:00:00 and a closing
				// row at 10:00:01.
				assIni.setDataIni (CmnDateUtil.addSecond (dataEvento));
				assIni = saveAssegnazione (session, assIni);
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
				DocDACAssegnazioni a = aadd.get (i);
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
						
				DocDACAssegnazioni a = assegnazioni.get (i);
				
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
					WkfDACInstance wkfInstance = getWkfBLGLocal().read (session, new WkfDACInstance(), a.getElemento().getIdWorkflowInstance());
					a.getElemento().setWorkflowInstance (wkfInstance);
				}
				
				DocDACElementi elemento = a.getElemento ();
				if (!elementi.contains (elemento)) elementi.add (elemento);
				params.addElementoAssegnato (elemento);
			}
			
			crono.writeElapsed ("preparazione assegnazioni");
			
			DocDACAssegnazioni assOrigine = params.getAssegnazioneOrigine ();
			
			for (int i=0; i<assCompetenza.size (); i++) {
				DocDACAssegnazioni assegnazione = assCompetenza.get (i);				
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
				DocDACAssegnazioni assegnazione = assConoscenza.get (i);
				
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
			DocDACElementi elemento = elementi.get (i);
			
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
			
			DocDACFascicoli f = (DocDACFascicoli) (elementi.get (0));
	
			// The cascade search returns the folder itself first, so a size of 1 means there is
			// nothing to propagate.
			List <DocDACElementi> elementiRelazione = cercaElementiInRelazioneCascata (session, f, new ArrayList <DocDACElementi> (), true);
			
			if (elementiRelazione.size () > 1) {
				
				if (log.isDebugEnabled()) log.debug ("PROPAGO L'ASSEGNAZIONE AI FASCICOLI IN RELAZIONE DI 'UNIONE': " + elementiRelazione);
				
				// il primo elemento e' il fascicolo stesso: si propaga dai successivi
				for (int i=1; i<elementiRelazione.size (); i++) {
					DocDACElementi e = elementiRelazione.get (i);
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
		DocAssegnazioneParams p = CmnUtils.cloneObj (params);
		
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
				DocDACAssegnazioni assSimile = readAssegnazioneCarico (session, elemento, p.getAssegnazioniToDelete ().get (i), false);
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

    private boolean modificaMittenteToDo(AutCFGUserSession session, WkfDACToDo todo,
                                         OrgDACOrganigramma ufficioMitt,
                                         String desRichiedente) throws SagaException {
        if (todo != null) {
            WkfBLGLocal wkfBLG = getWkfBLGLocal();
            todo.setRequestor(desRichiedente);
            todo = wkfBLG.save(session, todo);
            if (log.isDebugEnabled()) {
                log.debug(" --> modifico l'ufficio mittente del todo=" + todo + " --> ufficio id="
                        + ufficioMitt.getPkid());
            }
            WkfAssignToDoParams p = new WkfAssignToDoParams(todo);
            p.setOpDirect();
            p.setHistoricMode(WkfAssignToDoParams.HistoricMode.FIRST_ASSIGNMENT_BLOCK);
            p.setOwnerNote("mittente modificato (da " + session.getLogonUser().getDescrizione() + ")");
            p.setIdActorOffice(ufficioMitt.getPkid());
            p.setIdActorUserrole(null);
            wkfBLG.assignToDo(session, p);
            return true;
        }
        return false;
    }

    /**
     * Calcola lo stato di un elemento prendendo come riferimento le assegnazioni per competenza non cessate
     * del singolo elemento in questione
     *
     * @param session
     * @param elemento l'elemento di cui si vuole calcolare lo stato
     * @return il nuovo stato calcolato
     * @throws it.saga.library.messages.SagaException
     */
    private Integer calcolaStatoAssegnazione(AutCFGUserSession session, DocDACElementi elemento) throws SagaException {
        // Only open competence assignments count: no end date and not ceased. Grouping by state
        // gives one row per state with its count.
        List result = readCollection(session, "select count(a.pkid), a.stato from DocDACAssegnazioni a where a" +
                ".elemento=? and a.tipoAssegnazione=" + DocDACAssegnazioni.ASSEGNAZIONE_PER_COMPETENZA +
                " and a.dataFin is null and a" +
                ".flgCessato=0 group by a.stato", new Object[]{elemento.getPkid()}).getList();
        HashMap assByState = new HashMap();
        int tot = 0;
        for (int i = 0; i < result.size(); i++) {
            Object[] items = ((Object[]) result.get(i));
            int count = CdtUtils.getCountResult(items[0]);
            assByState.put(items[1], new Integer(count));
            if (log.isTraceEnabled()) log.trace("stato " + items[1] + " --> " + count + " assegnazioni");
            tot += count;
        }
        int respinte = getCount(assByState.get(DocDACAssegnazioni.STATO_RESPINTA));
        // Priority is fixed: any rejected assignment wins, then any still-assigned one, so both
        // are checked before the accepted count.
        if (respinte > 0) return DocDACAssegnazioni.STATO_RESPINTA;
        int assegnate = getCount(assByState.get(DocDACAssegnazioni.STATO_ASSEGNATA));
        if (assegnate > 0) return DocDACAssegnazioni.STATO_ASSEGNATA;
        int incarico = getCount(assByState.get(DocDACAssegnazioni.STATO_ACCETTATA));
        // Accepted is returned only when every open competence assignment is accepted, e.g. 3
        // accepted of tot=3. With no open assignments tot=0 and incarico=0, so the result is also
        // accepted.
        if (incarico == tot) return DocDACAssegnazioni.STATO_ACCETTATA;
        // errore!!!!! caso non previsto:
        log.error("ASSEGNAZIONI IN UNO STATO NON PREVISTO per l\'elemento id=" + elemento.getPkid() + ": respinte=" +
                respinte + ", assegnate=" + assegnate + ", in carico=" + incarico + " [totali=" + tot + "] (alzare " +
                "log a FINEST per dettagli)");
        // The exception is never thrown; it only prints the calling stack at trace level.
        if (log.isTraceEnabled()) new Exception("STACK TRACE FITTIZIO").printStackTrace();
        // Any mix the checks above miss, e.g. 2 accepted plus 1 in another state, falls back to
        // assigned.
        return DocDACAssegnazioni.STATO_ASSEGNATA; // default!
    }

    /**
     * Turns a map entry into a count; a state absent from the query result counts as zero.
     */
    private int getCount(Object count) throws SagaException {
        if (count == null) return 0;
        return ((Integer) count).intValue();
    }

    // documenti di un fascicolo
    private List<DocDACDocumenti> readDocumentiFascicolo(AutCFGUserSession session, DocDACFascicoli fascicolo) throws
            SagaException {
        String select = "select d";
        String from = "from DocDACDocumenti d";
        String where = "";
        String order = "order by d.pkid desc";

        ArrayList params = new ArrayList();
        String desFiltri = "";
        if (fascicolo != null) {
            where = where + " and exists (select r.pkid from DocDACRelazioni r where r.elemento=d and r.tipo="
                    + DocDACRelazioni.TIPO_CONTENIMENTO + " and r.elementoRelazione=?)";
            params.add(fascicolo.getPkid());
        }

        ExpQuery query = new ExpQuery();
        query.setSelectClause(select);
        query.setFromClause(from);
        // Filters are added with a leading " and "; the first one is rewritten to "where ". With
        // no folder the where clause stays empty and every document is read, newest first.
        if (where.startsWith(" and ")) where = "where " + where.substring(5);
        query.setWhereClause(where);
        query.setOrderbyClause(order);
        query.setParams(params.toArray());

        return readCollection(session, query.getHQLText(), query.getParams()).getList();
    }

    private DocDACAssegnazioni eseguiAssegnazione(
            AutCFGUserSession session, DocDACAssegnazioni assegnazione, boolean updateACL, boolean updateToDo) throws
            SagaException {
        CmnChrono crono = new CmnChrono(logAcl, java.util.logging.Level.FINE);
        DocChronoSummary summary = new DocChronoSummary(crono, 200);
        summary.start("== ESEGUI ASSEGNAZIONE id=" + assegnazione.getPkid() + " - (update acl=" + updateACL + ") " +
                "count upd=" + assegnazione.getCountUpd() + " " +
                "==");
        if (log.isDebugEnabled())
            log.debug("\n== ESEGUI ASSEGNAZIONE id=" + assegnazione.getPkid() + " - (update acl=" + updateACL +
                    ") count upd=" + assegnazione.getCountUpd() + " " +
                    "==\n");
        DocDACElementi elemento = assegnazione.getElemento();
        assegnazione.setDataIni(currentDateTime());
        // An accepted assignment keeps its state; any other is reset to assigned when it is run
        // again.
        if (!assegnazione.isAccettata()) assegnazione.setStato(DocDACAssegnazioni.STATO_ASSEGNATA);
        assegnazione = saveAssegnazione(session, assegnazione);
        summary.computeElapsed("save ass");
        writeLogRow(session, newLogRow(elemento, CmnEventLoggerWrapper._OPERAZIONI_GENERIC, "Assegnazione a " + assegnazione.getDesDestinatarioAssegnazione()));
        summary.computeElapsed("log");
        if (updateACL) {
            updateACL(session, elemento, false);
            summary.computeElapsed("acl");
            if (assegnazione.isAssegnazionePerCompetenza()) {
                if (log.isTraceEnabled()) log.trace("assegnazione per competenza - aggiorno il documento");
                boolean updated = aggiornaDatiAssegnazioneElemento(session, assegnazione);
                if (log.isTraceEnabled()) log.trace("document updated: " + updated);
                summary.computeElapsed("doc update");
            }
        }
        if (updateToDo && !assegnazione.isAccettata() && !assegnazione.getFlgCessato()) {
            if (log.isTraceEnabled()) log.trace("creo o riassegno il todo di workflow");
            createOrUpdateToDoAssegnazione(session, assegnazione, updateACL);
            summary.computeElapsed("todo");
        }
        summary.stop();
        return assegnazione;
    }

    public WkfDACToDo readToDoAssegnazione(AutCFGUserSession session, DocDACAssegnazioni assegnazione) throws
            SagaException {
        return readToDoAssegnazione(session, assegnazione, false, false);
    }

    private WkfDACToDo readToDoAssegnazione(
            AutCFGUserSession session, DocDACAssegnazioni assegnazione,
            boolean onlyUncompleted, boolean archived) throws SagaException {
        return readToDoAssegnazione(session, assegnazione.getPkid(), onlyUncompleted, archived);
    }

    private WkfDACToDo readToDoAssegnazione(AutCFGUserSession session, Long idAssegnazione,
                                            boolean onlyUncompleted, boolean archived) throws SagaException {
        String query = "from WkfDACToDo t left join fetch t.owner where t.customObjectClassName=? and " +
                "t.idCustomObject=? and t.dataFin is null";
        if (onlyUncompleted)
            query += " and t.stopTime is null";
        query += " order by t.pkid desc";
        List<WkfDACToDo> todos = readCollection(session, query, new Object[]{DocDACAssegnazioni.class.getName(),
                idAssegnazione}).getList();
        if (log.isTraceEnabled())
            log.trace("ho trovato " + todos.size() + " todo associati alla assegnazione id=" + idAssegnazione);
        if (todos.size() > 0) {
            WkfDACToDo todo = todos.get(0);
            if (todos.size() > 1) {
                log.warn("ho trovato " + todos.size() + " todo associati all\'assegnazione id=" + idAssegnazione);
                if (log.isConfigEnabled())
                    new Exception("STACK FITTIZIO (serve per rintracciare la chiamata)").printStackTrace();
            }
            if (log.isTraceEnabled()) log.trace("todos: " + todos);
            return todo;
        } else if (archived && !onlyUncompleted) {
            // Only the entity name changes, so the archive query keeps the same filters and
            // parameters.
            String query2 = query.replaceAll("WkfDACToDo", "WkfDACToDoArchive");
            List<WkfDACToDoArchive> todosArc = readCollection(session, query2, new Object[]{DocDACAssegnazioni.class.getName(),
                    idAssegnazione}).getList();
            if (log.isTraceEnabled())
                log.trace("ho trovato " + todosArc.size() + " todo archiviati associati alla assegnazione id=" + idAssegnazione);
            if (todosArc.size() > 0) {
                // The archived row is cast to WkfDACToDo, so the archive entity must be assignable
                // to it.
                WkfDACToDo todo = (WkfDACToDo) todosArc.get(0);
                if (todosArc.size() > 1) {
                    log.warn("ho trovato " + todosArc.size() + " todo archiviati associati all\'assegnazione id=" +
                            idAssegnazione);
                    if (log.isConfigEnabled())
                        new Exception("STACK FITTIZIO (serve per rintracciare la chiamata)").printStackTrace();
                }
                if (log.isTraceEnabled()) log.trace("todo archiviati: " + todosArc);
                return todo;
            }
        }
        return null;
    }

    public WkfDACToDo readToDoElemento(AutCFGUserSession session, DocDACElementi elemento, Integer stato) throws
            SagaException {
        String query = "select t from WkfDACToDo t left join fetch t.owner, DocDACAssegnazioni a where " +
                "t.customObjectClassName=? " +
                "and t.idCustomObject=a.pkid and t.dataFin is null and a.dataFin is null " +
                "and a.elemento=?";
        List params = new ArrayList();
        params.add(DocDACAssegnazioni.class.getName());
        params.add(elemento.getPkid());
        boolean onlyUncompleted = true;
        if (onlyUncompleted) query += " and t.stopTime is null";
        // ora aggiungo il filtro di stato di assegnazione
        if (stato != null) {
            query += " and a.stato=?";
            params.add(stato);
        }
        query += " order by t.pkid desc";
        // anche qui si dà per scontato che possa essere solo uno sia per il ToDo, sia per l'assegnazione
        List<WkfDACToDo> todos = readCollection(session, query, params.toArray()).getList();
        if (log.isTraceEnabled())
            log.trace("ho trovato " + todos.size() + " todo associati all\'elemento id=" + elemento.getPkid());
        if (todos.size() > 0) {
            WkfDACToDo todo = todos.get(0);
            if (todos.size() > 1) {
                log.warn("ho trovato " + todos.size() + " todo associati all\'elemento id=" + elemento.getPkid());
                if (log.isConfigEnabled())
                    new Exception("STACK FITTIZIO (serve per rintracciare la chiamata)").printStackTrace();
            }
            if (log.isTraceEnabled()) log.trace("todos: " + todos);
            return todo;
        }
        return null;
    }

    /**
     * Follows the chain of origin assignments until one has an office or user in charge. It uses
     * the office name when there is one. Otherwise it falls back to the logged-on user's
     * description. Proxies are loaded before reading them.
     */
    private String calcolaDesRichiedente(AutCFGUserSession session, DocDACAssegnazioni assegnazione) throws
            SagaException {
        String desRichiedente = session.getLogonUser().getDescrizione();
        if (assegnazione.getUfficioCarico() == null && assegnazione.getUtenteCarico() == null &&
                assegnazione.getAssegnazioneOri() != null) {
            if (CdtUtils.isProxy(assegnazione.getAssegnazioneOri()))
                assegnazione.setAssegnazioneOri(readAssegnazione(session,
                        assegnazione.getAssegnazioneOri().getPkid()));
            // Recursion ends at the first assignment with an office or user in charge, or with no
            // origin assignment.
            return calcolaDesRichiedente(session, assegnazione.getAssegnazioneOri());
        } else if (assegnazione.getUfficioCarico() != null) {
            try {
                if (CdtUtils.isProxy(assegnazione.getUfficioCarico()))
                    assegnazione.setUfficioCarico(OrgService.getBLG()
                            .read(session, new OrgDACOrganigramma(),
                                    assegnazione.getUfficioCarico().getPkid()));
                desRichiedente = "ufficio \"" + assegnazione.getUfficioCarico().getDenominazione() + "\"";
            } catch (RemoteException ex) {
                throw MsgUtils.handleException(ex);
            }
        }
        return desRichiedente;
    }

    private WkfDACToDo createOrUpdateToDoAssegnazione(
            AutCFGUserSession session, DocDACAssegnazioni assegnazione, boolean updateAcl)
            throws SagaException {
        // se esiste un todo non completato lo riassegno, altrimenti ne creo uno ex-novo
        WkfDACToDo todo = readToDoAssegnazione(session, assegnazione, true, false);
        if (todo == null) {
            // questa assegnazione senza todo è stata originata da un'altra assegnazione
            if (assegnazione.getAssegnazioneOri() != null) {
                DocDACAssegnazioni assOri = readAssegnazione(session, assegnazione.getAssegnazioneOri().getPkid());
                if (assOri.getTipoAssegnazione().equals(assegnazione.getTipoAssegnazione()) && !assegnazione.isCopia()) {
                    if (log.isDebugEnabled())
                        log.debug("completo il todo associato alla assegnazione originaria id=" + assOri.getPkid());
                    hideToDoAssegnazione(session, assOri);
                }
            }

            assegnazione.setStato(DocDACAssegnazioni.STATO_ACCETTATA);
            assegnazione = saveAssegnazione(session, assegnazione);

            if (log.isDebugEnabled()) log.debug("creo un nuovo todo di assegnazione - stato: " + assegnazione.getStato
                    ());
            todo = creaToDoAssegnazione(session, assegnazione, false);
            if (log.isDebugEnabled()) log.debug("imposto la presa in carico a " + assegnazione
                    .getDesAssegnatario());
            todo = becomeToDoOwner(session, todo, null, true, false, updateAcl);
            assegnazione.setStato(DocDACAssegnazioni.STATO_ASSEGNATA);
            assegnazione = saveAssegnazione(session, assegnazione);
        }

        // chiedo il cambio di proprietà del todo
        todo = requestNewOwner(session, todo, assegnazione, false);
        return todo;
    }

    private WkfDACToDo requestNewOwner(
            AutCFGUserSession session, WkfDACToDo todo, DocDACAssegnazioni assegnazione, boolean direct) throws
            SagaException {
        WkfBLGLocal wkfBLG = getWkfBLGLocal();
        if (log.isTraceEnabled()) log.trace("aggiorno il todo id=" + todo.getPkid());
        // risolvo gli eventuali proxy dell'elemento prima di calcolare la descrizione
        if (CdtUtils.isProxyAndNotNull(assegnazione.getElemento().getTipoDocumento()))
            assegnazione.getElemento().setTipoDocumento(readTipoElemento(session,
                    assegnazione.getElemento().getTipoDocumento().getPkid()));
        if (CdtUtils.isProxyAndNotNull(assegnazione.getElemento().getProtocollo()))
            assegnazione.getElemento().setProtocollo(readProtocollo(session,
                    assegnazione.getElemento().getProtocollo().getPkid()));
        String des = assegnazione.getToDoDescription();

        // ora lo aggiorno
        todo.setDescription(des);
        String desRichiedente = calcolaDesRichiedente(session, assegnazione);
        todo.setRequestor(desRichiedente);
        todo = wkfBLG.save(session, todo);

        // e lo assegno al nuovo destinatario
        boolean reassign = true;
        if (reassign) {
            if (log.isTraceEnabled()) log.trace("riassegno il todo [id=" + todo.getPkid() + "] --> " + assegnazione
                    .getDesDestinatarioAssegnazione());

            WkfAssignToDoParams p = new WkfAssignToDoParams();
            p.setToDo(todo);
            boolean propagaUnione = false;
            // The custom parameter is always set to false, since propagaUnione is a constant.
            if (!propagaUnione) p.putCustomParameter("propagaUnione", Boolean.FALSE);
            if (direct) {
                p.setOpDirect();
                p.setIdOwner(null);
                p.setOwnerNote("");
            } else {
                // Without direct, the change is a request for a new owner rather than an immediate
                // assignment.
                p.setOpRequestNewOwner();
            }
            if (log.isDebugEnabled()) log.debug("assegno a ufficio: " + assegnazione.getUfficioDest());
            if (log.isDebugEnabled()) log.debug("assegno a utente: " + assegnazione.getUtenteDest());
            // Office and user are set independently; either or both may be given.
            if (assegnazione.getUfficioDest() != null) p.setIdActorOffice(assegnazione.getUfficioDest().getPkid());
            if (assegnazione.getUtenteDest() != null) p.setIdActorUserrole(assegnazione.getUtenteDest().getPkid());
            todo = (wkfBLG.assignToDo(session, p)).getToDo();
        }
        return todo;
    }

    public WkfDACToDo creaToDoAssegnazioneDaMigrazione(AutCFGUserSession session, DocDACAssegnazioni assegnazione) throws
            SagaException {
        if (log.isTraceEnabled()) log.trace(" -- inizio creaToDoAssegnazioneDaMigrazione --");
        Boolean statoAssegnata = !assegnazione.isAccettata() && !assegnazione.isLavorato();
        WkfDACToDo todo = creaToDoAssegnazione(session, assegnazione, statoAssegnata);

        UtrDACUtentiruoli utenteCarico = assegnazione.getUtenteCarico();
        if ((assegnazione.isAccettata() || assegnazione.isLavorato()) && utenteCarico != null) {
            if (log.isTraceEnabled()) log.trace(" - assegnazione presa in carico o completata");
            todo = becomeToDoOwner(session, todo, utenteCarico, false, true);
            if (log.isTraceEnabled())
                log.trace(" - eseguita presa in carico: utenteCarico [" + utenteCarico.getPkid() + "]");
            if (assegnazione.isLavorato()) {
                String ownerNote = todo.getOwnerNote();
                WkfDACToDo todoPrecedente = todo;
                todo = completeToDo(session, todo, ownerNote, new Integer(1));
                if (log.isTraceEnabled()) log.trace(" - eseguito completeToDo");

                // The user in charge is loaded if it is a proxy, since its description goes into
                // the owner note.
                if (CdtUtils.isProxy(utenteCarico)) {
                    utenteCarico = (UtrDACUtentiruoli) read(session, new UtrDACUtentiruoli(), utenteCarico.getPkid());
                }
                WkfAssignToDoParams p = new WkfAssignToDoParams();
                p.setToDo(todo);
                p.setDoNotify(false);
                p.setOwner(utenteCarico);
                p.setOpDirect();
                p.setOwnerNote("Completata da " + utenteCarico.getDescrizione());
                if (log.isTraceEnabled())
                    log.trace(" - completamento eseguito a carico di " + utenteCarico.getDescrizione() + " id[" +
                            utenteCarico.getPkid() + "]");

                todo = (getWkfBLGLocal().assignToDo(session, p)).getToDo();
            }
        }
        return todo;
    }

    private WkfDACToDo creaToDoAssegnazione(AutCFGUserSession session, DocDACAssegnazioni assegnazione, boolean
            statoAssegnata)
            throws SagaException {
        if (log.isDebugEnabled())
            log.debug("\n== CREATE TODO ASSEGNAZIONE id=" + assegnazione.getPkid() + " ==\n");

        String des = assegnazione.getNote();
        if (log.isTraceEnabled()) log.trace("descrizione dell'attivita': " + des);
        if ((des == null) || ("".equals(des.trim()))) {
            if (assegnazione.getElemento() instanceof DocDACDocumenti && CdtUtils.isInitializedAndNotNull(assegnazione
                    .getElemento())
                    &&
                    CdtUtils.isProxy(assegnazione.getElemento().getTipoDocumento()))
                assegnazione.getElemento().setTipoDocumento(readTipoDocumento(session,
                        assegnazione.getElemento().getTipoDocumento().getPkid()));

            des = assegnazione.getToDoDescription();
            if (log.isTraceEnabled()) log.trace("descrizione attivita' non definita: la imposto a --> " + des);
        }
        if (log.isTraceEnabled()) log.trace("descrizione todo=" + des);

        WkfDACStandaloneToDoParameters todoBuilder = new WkfDACStandaloneToDoParameters(
                des, null, DocACTAttivitaClient.class);
        todoBuilder.put("id_assegnazione", assegnazione.getPkid());
        todoBuilder.setActorWho(creaToDoActorWho(session, assegnazione, statoAssegnata));
        if (assegnazione.isAssegnazionePerConoscenza()) {
            todoBuilder.setAssignmentType(WkfDACStandaloneToDoParameters.ASSIGNMENT_TYPEL_CARBON_COPY);
        } else {
            todoBuilder.setAssignmentType(WkfDACStandaloneToDoParameters.ASSIGNMENT_TYPEL_MAIN);
        }
        fillAssegnazioneToDoParameters(session, todoBuilder, assegnazione);

        return todoBuilder.getNewStandaloneToDoSameTransaction(session);
    }

	
	
	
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
				ufficio = OrgService.getBLG().read(session, new OrgDACOrganigramma(), idUfficio);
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
					permesso = UtrService.getBLG().read(session, new UtrDACPermessi(), idPermesso);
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
								 utente = UtrService.getBLG().read(session, new UtrDACUtentiruoli(), entity.getId()); 
							} else if (entity instanceof UtrDACACLOrganigrammaDescriptor) {
								// entita' di tipo ufficio
								if (log.isDebugEnabled())
									log.debug("entità selezionata ufficio");
								ufficio = OrgService.getBLG().read(session, new OrgDACOrganigramma(), entity.getId());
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
					OrgDACOrganigramma ufficioRuolo = OrgService.getBLG().read(session, new OrgDACOrganigramma(), idUfficioRuolo);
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
			return new DocAssegnazioneWorkflowResult(assCorrente, todoParams);
			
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

    /**
     * Completa in automatico una serie di assegnazioni associate ad un elemento
     *
     * @param session,  sessione utente
     * @param params,   parametri del completamento (elemento, tipo di assegnazione, stati, date, destinatari, ...)
     * @return DocCompletamentoAssegnazioniElementoResult, gli id dei todo e delle assegnazioni che sono state completate
     * @throws SagaException
     */
    public DocCompletamentoAssegnazioniElementoResult completamentoAssegnazioniElemento(AutCFGUserSession session, DocCompletamentoAssegnazioniElementoParams params) throws SagaException {
        // leggo i parametri
        DocDACElementi elemento = params.getElemento();  // elemento
        Integer tipoAssegnazione = params.getTipoAssegnazione(); // tipo di assegnazione su cui filtrare
        Integer[] statiAssegnazione = params.getStatiAssegnazione();
        Date dataIni = params.getDataIni();
        Date dataFin = params.getDataFin();
        List<Long> idUtentiAss = params.getIdUtentiAss();
        List<Long> idUfficiAss = params.getIdUfficiAss();
        List<Long> idUtentiExclude = params.getIdUtentiExclude();
        List<Long> idUfficiExclude = params.getIdUfficiExclude();
        boolean notificaCompletamenti = params.isNotificaCompletamenti();
        boolean escludiAssegnazioniWkf = params.isEscludiAssegnazioniWkf();

        // OUTPUT
        DocCompletamentoAssegnazioniElementoResult result = new DocCompletamentoAssegnazioniElementoResult();

        // output
        List<WkfDACToDo> toDoCompletati = new ArrayList<>();
        List<DocDACAssegnazioni> assegnazioniCompletate = new ArrayList<>();

        // With no element there is nothing to read, so an empty result is returned with its id
        // lists unset.
        if (elemento == null) return result;

        // parametri assegnazioni
        DocReadAssegnazioniParams assegnazioniParams = new DocReadAssegnazioniParams(elemento)
                .setLoadCessati(false)
                .setLoadHistory(false)
                .setLoadAssegnazioneIniziale(false)
                .setExcludeRespinte(true)
                .setIncludeAssegnazioniFascicolo(false)
                .setFetchElemento(true)
                .setTipoAssegnazione(tipoAssegnazione);

        // leggo le assegnazioni
        List<DocDACAssegnazioni> assegnazioniList = readAssegnazioni(session, assegnazioniParams);
        // se non ci sono assegnazioni da completare termino qui' l'esecuzione
        if (assegnazioniList == null) {
            return result;
        }

        if (log.isTraceEnabled()) {
            List listaPkid = CdtUtils.getPkidsOfDACs(assegnazioniList);
            log.trace("Trovate " + assegnazioniList.size() + " potenziali assegnazioni da completare: " + listaPkid);
        }

        try {
            // - per ogni assegnazione cerco il T.O.DO in Workflow da chiudere
            for (int i = 0; i < assegnazioniList.size(); i++) {
                DocDACAssegnazioni ass = assegnazioniList.get(i);

                // controllo se ha uno stato ammesso
                boolean statoOk = statiAssegnazione == null || statiAssegnazione.length == 0 || CmnUtils.asList(statiAssegnazione).contains(ass.getStato());

                // A null inclusion list accepts every user. An assignment with no user recipient
                // always passes this check, whatever the list holds.
                boolean utentiOk = idUtentiAss == null || ass.getUtenteDest() == null || idUtentiAss.contains(ass.getUtenteDest().getPkid());
                boolean ufficiOk = idUfficiAss == null || ass.getUfficioDest() == null || idUfficiAss.contains(ass.getUfficioDest().getPkid());
                // The exclusion lists behave differently from the inclusion lists above: an empty
                // exclusion list excludes nobody. An empty inclusion list accepts only assignments
                // with no recipient of that kind, because contains() is false for every pkid.
                boolean utentiExclude = idUtentiExclude == null || idUtentiExclude.size() == 0 ||  ass.getUtenteDest() == null || !idUtentiExclude.contains(ass.getUtenteDest().getPkid());
                boolean ufficiExclude = idUfficiExclude == null || idUfficiExclude.size() == 0 ||  ass.getUfficioDest() == null || !idUfficiExclude.contains(ass.getUfficioDest().getPkid());

                boolean destOk = utentiOk && ufficiOk && utentiExclude && ufficiExclude;
                // se e' gia' stata lavorata oppure se e' in uno stato NON ammesso per il completamento OPPURE
                // il destinatario corrisponde a uno diverso da quelli dove fare le assegnazioni la salto
                if (ass.isLavorato() || !statoOk || !destOk) continue;

                // recuperiamo il todo associato all'assegnazione del fascicolo
                WkfDACToDo assToDo = readToDoAssegnazione(session, ass);
                if (assToDo != null) {
                    if (log.isTraceEnabled()) {
                        log.trace("assegnazione id= " + ass.getPkid() + ", id TODO associato= "+ assToDo.getPkid());
                    }

                    // completo l'attivita' associata se sono vere le condizioni:
                    // - l'assegnazione ha un'assegnazione di origine
                    // - OPPURE il todo associato non e' di tipo nascosto
                    if (ass.getAssegnazioneOri() != null || !WkfDACToDo.TYPEL_HIDDEN.equals(assToDo.getToDoType())) {
                        UtrDACUtentiruoli utente = DocFlowsWorkflowClientActivity.getTodoOwnerClean(assToDo.getOwner());
                        if (utente == null && assToDo.getActorUserroleNullable() != null) {
                            // A proxy actor is loaded in full before isUser() is asked, so the
                            // check works on the real record.
                            if (CdtUtils.isProxy(assToDo.getActorUserrole())) {
                                UtrDACUtentiruoli qbe = new UtrDACUtentiruoli();
                                qbe.sel4ToString();
                                assToDo.setActorUserrole(UtrService.getBLG().read(session, qbe, assToDo.getActorUserrole().getPkid()));
                            }
                            if (assToDo.getActorUserrole().isUser()) {
                                utente = assToDo.getActorUserroleNullable();
                            }
                        }
                        if (log.isTraceEnabled()) {
                            log.trace("id utente che completerà il TODO = " + (utente != null ? utente.getPkid() : null));
                        }

                        // controllo se il todo e' da includere...
                        boolean includeAssegnazioneWkf = !escludiAssegnazioniWkf || assToDo.getFlow() == null; // assegnazioni wkf escluse se richiesto
                        // Both bounds are inclusive and compared in milliseconds: with dataIni at
                        // 1000 ms and an assignment starting at 1000 ms, the difference is 0 and
                        // the assignment is kept. A null bound leaves that side open.
                        // ass.getDataIni() must not be null once either bound is set.
                        boolean assInTimeRange = (dataIni == null || ass.getDataIni().getTime() - dataIni.getTime() >= 0) &&
                                                 (dataFin == null || ass.getDataIni().getTime() - dataFin.getTime() <= 0);
                        if (includeAssegnazioneWkf && assInTimeRange) {
                            if (log.isDebugEnabled()) {
                                log.debug("Completamento assegnazione " + ass.toString() + " [id=" + ass.getPkid() + "]");
                            }
                            String motivo = "Completata in automatico a causa di un'assegnazione da workflow";

                            if (assToDo.getStopTime() == null) {
                                // A proxy user is read in full before it is passed as the new
                                // owner and as a notification recipient.
                                if (CdtUtils.isProxyAndNotNull(utente)) {
                                    utente = UtrService.getBLG().read(session, new UtrDACUtentiruoli(), utente.getPkid());
                                }
                                boolean completionOwnerFix = true;
                                UtrDACUtentiruoli utenteCompletamento = (completionOwnerFix) ? null : utente; // se il completion owner e' fix --> utenteCompletamento = null
                                assToDo = completeToDo(session, assToDo, motivo, utenteCompletamento);
                                if (assToDo != null && !CdtUtils.equalsDacWithProxy(utente, assToDo.getOwner())) {
                                    if (utente != null) {
                                        if (completionOwnerFix) {
                                            if (log.isDebugEnabled()) {
                                                log.debug("Modificato owner del TODO con id="+ assToDo.getPkid() + " in " + utente + " [id=" + utente.getPkid() + "]");
                                            }
                                            WkfAssignToDoParams paramWkfComp = new WkfAssignToDoParams(assToDo)
                                                    .setOwner(utente)
                                                    .setOwnerNote(motivo)
                                                    .setOpDirect()
                                                    .setHistoricMode(WkfAssignToDoParams.HistoricMode.LAST_EVENT)
                                                    .setDoNotify(false);
                                            assToDo = getWkfBLGLocal().assignToDo(session, paramWkfComp).getToDo();
                                        }
                                    } else {
                                        if (log.isDebugEnabled()) {
                                            log.debug("Rendo il TODO [id=" + assToDo.getPkid() + "] non esclusivo");
                                        }
                                        WkfAssignToDoParams paramWkfComp = new WkfAssignToDoParams(assToDo)
                                                .setFlgExclusiveOwner(Boolean.FALSE)
                                                .setOwnerNote(motivo)
                                                .setOpDirect()
                                                .setHistoricMode(WkfAssignToDoParams.HistoricMode.LAST_EVENT)
                                                .setDoNotify(false);
                                        assToDo = getWkfBLGLocal().assignToDo(session, paramWkfComp).getToDo();
                                    }
                                }
                                toDoCompletati.add(assToDo);
                                assegnazioniCompletate.add(ass);

                                // notifica del completamento
                                if (notificaCompletamenti) {
                                    notifyCompletamentoAssegnazioneManualeDaWkf(session, utente, assToDo);
                                }
                            }
                        }
                    }
                } else {
                    if (ass.getAssegnazioneOri() != null) {
                        log.warn("L'assegnazione id=" + ass.getPkid() + " NON HA UN TODO associato");
                    }
                }
            }
            // ritorno result
            result.setIdToDos(CdtUtils.getPkidsOfDACs(toDoCompletati));
            result.setIdAssegnazioni(CdtUtils.getPkidsOfDACs(assegnazioniCompletate));
            return result;
        } catch (RemoteException re) {
            throw MsgUtils.toSagaException(re);
        }

    }

    /**
     * Builds the recipients of a completion notice and sends them one text callback. A known user
     * gets the notice alone. Otherwise it goes to the actor user-role and every member of the
     * actor office, and a user may appear twice.
     */
    private void notifyCompletamentoAssegnazioneManualeDaWkf(AutCFGUserSession session, UtrDACUtentiruoli utente, WkfDACToDo assToDo) throws SagaException {
        try {
            List userReceivers = new ArrayList();
            if (utente != null) {
                userReceivers.add(utente);
            } else {
                if (assToDo.getActorUserroleNullable() != null) {
                    if (CdtUtils.isProxy(assToDo.getActorUserrole())) {
                        UtrDACUtentiruoli qbe = new UtrDACUtentiruoli();
                        qbe.sel4ToString();
                        assToDo.setActorUserrole(UtrService.getBLG().read(session, qbe, assToDo.getActorUserrole().getPkid()));
                    }
                    userReceivers.add(assToDo.getActorUserroleNullable());
                }
                if (assToDo.getIdActorOfficeNullable() != null) {
                    UtrDACUtentiruoli[] utentiInUfficio = OrgService.getBLG().readUtentiInUfficio(session, assToDo.getIdActorOffice());
                    if (utentiInUfficio != null) {
                        userReceivers.addAll(CmnUtils.asList(utentiInUfficio));
                    }
                }
            }
            // No recipients means no message is sent.
            if (userReceivers.size() > 0) {
                List userPkids = CdtUtils.getPkidsOfDACs(userReceivers);
                if (userPkids != null) {
                    if (log.isDebugEnabled()) {
                        log.debug("Invio una notifica agli utenti con pkid: " + userPkids);
                    }
                    // Actor user-role, permit and office are loaded in full before the message
                    // text calls getVisibilityNotOwner().
                    if (CdtUtils.isProxyAndNotNull(assToDo.getActorUserroleNullable())) {
                        UtrDACUtentiruoli qbe = new UtrDACUtentiruoli();
                        qbe.sel4ToString();
                        assToDo.setActorUserrole(UtrService.getBLG().read(session, qbe, assToDo.getActorUserroleNullable().getPkid()));
                    }
                    if (CdtUtils.isProxyAndNotNull(assToDo.getActorPermitNullable())) {
                        UtrDACPermessi qbe = new UtrDACPermessi();
                        qbe.sel4ToString();
                        assToDo.setActorPermit(UtrService.getBLG().read(session, qbe, assToDo.getActorPermitNullable().getPkid()));
                    }
                    if (CdtUtils.isProxyAndNotNull(assToDo.getActorOfficeNullable())) {
                        OrgDACOrganigramma qbe = new OrgDACOrganigramma();
                        qbe.sel4ToString();
                        assToDo.setActorOffice(OrgService.getBLG().read(session, qbe, assToDo.getActorOfficeNullable().getPkid()));
                    }

                    // creo il messaggio di notifica dell'avvenuto completamento TODO
                    MsgCallbackTextMessage notifyCompleteToDoMsg = new MsgCallbackTextMessage();
                    notifyCompleteToDoMsg.setShowSender(false); // non verra' mostrato il mittente della notifica
                    notifyCompleteToDoMsg.text = "L'attività  '" + assToDo.getDescription() + "'\n"
                            + "assegnata a " + assToDo.getVisibilityNotOwner() + " è stata completata in automatico a causa di un'assegnazione eseguita da workflow.\n"
                            + "E' possibile annullarne il completamento dalla lista delle tue attività.";
                    notifyCompleteToDoMsg.type = 0;
                    notifyCompleteToDoMsg.title = "Notifica completamento attività";
                    CbkCFGCallbackNotifier.notifyUserRoles(session, (Long[]) userPkids.toArray(new Long[userPkids.size()]), new CbkCallbackMessageAdapter[] {notifyCompleteToDoMsg}, true, false);
                }
            }
        } catch (RemoteException re) {
            // On a remote failure the session's transaction is rolled back before the error is
            // rethrown.
            rollback(session);
            throw MsgUtils.toSagaException(re);
        }
    }

    /**
     * Returns the first row of the query, or null if there are no rows. Any further rows are
     * logged only.
     */
    private DocDACAssegnazioni readAssegnazione(AutCFGUserSession session, String query, Object[] params) throws SagaException {
        DocDACAssegnazioni assCorrente = null;
        CdtDACList assegnazioni = readCollection(session, query, params);
        if (assegnazioni.size() > 0) {
            if (log.isDebugEnabled()) {
                log.debug("assegnazioni: " + assegnazioni.getList());
            }
            if (log.isTraceEnabled()) {
                log.trace("id assegnazioni: " + CdtUtils.getPkidsOfDACs(assegnazioni.getList()));
            }
            assCorrente = (DocDACAssegnazioni) assegnazioni.getFirstDAC();
        }
        return assCorrente;
    }

    /**
     * Cerca i todo delle assegnazioni simili ad altri elementi collegati in relazioni di UNIONE a cascata.
     *
     * @param session
     * @param ass : descrive l'assegnazione di origine da completare
     * @return List<WkfDACToDo> -> lista di todo assegnati ad altri elementi in relazioni di UNIONE con elemento origine
     * @throws SagaException
     */
    private List<WkfDACToDo> cercaToDoElementiInRelazioneDiUnione(AutCFGUserSession session, DocDACAssegnazioni ass) throws SagaException {
        List<WkfDACToDo> todos = new ArrayList<>();
        // le relazioni possono avvenire a cascata --> elenco degli elementi in relazione (compreso l'origine)
        List<DocDACElementi> elementiRelazione = cercaElementiInRelazioneCascata(session, ass.getElemento(), new ArrayList<DocDACElementi>(), true);
        if (log.isTraceEnabled()) {
            log.trace("elementi in relazione UNIONE: " + elementiRelazione);
        }
        if (elementiRelazione.size() > 1) {
            // salto il primo --> è l'elemento di origine dell'assegnazione
            for (int i = 1; i < elementiRelazione.size(); i++) {
                DocDACElementi e = elementiRelazione.get(i);
                List<DocDACAssegnazioni> aa = readAssegnazioniSimili(session, e, ass);
                if (log.isTraceEnabled()) {
                    log.trace("#" + i + " elemento: " + e + " --> assegnazioni simili: " + aa);
                }
                if (aa.size() > 0) {
                    if (aa.size() > 1) {
                        // si suppone che possa esserci una sola assegnazione simile
                        log.warn("trovate piu' di una assegnazione simile --> prendo la prima");
                    }
                    DocDACAssegnazioni a = aa.get(0); // prendo la prima
                    if (log.isTraceEnabled()) {
                        log.trace("- assegnazione associata all'elemento: " + a);
                    }
                    WkfDACToDo todoAss = readToDoAssegnazione(session, a);
                    if (log.isTraceEnabled()) {
                        log.trace("- todo associato all'assegnazione: " + todoAss);
                    }
                    todos.add(todoAss);
                }
            }
        }
        return todos;
    }

    /**
     * Cerca a cascata gli elementi in RELAZIONE di UNIONE
     *
     * I fascicoli in unione possono essere anche a cascata.
     *  Es. 123/2017 unito con 321/2017 e quest'ultimo unito a sua volta con 321/2018
     *
     * @param session
     * @param elemento
     * @return List<DocDACElementi> -> lista di elementi in unione
     * @throws SagaException
     */
    private List<DocDACElementi> cercaElementiInRelazioneCascata(AutCFGUserSession session, DocDACElementi elemento, List<DocDACElementi> elementiInRelazione, boolean propagaAssegnazionePadriUnione) throws SagaException {
        // The element is added before it is expanded, so a child that is reached again is skipped
        // by the contains() check.
        elementiInRelazione.add(elemento);
        // 1. ricerco la presenza delle dipendenze
        if (log.isTraceEnabled()) {
            log.trace("ricerco la presenza di relazioni di tipo UNIONE per il fascicolo " + elemento);
        }
        List<DocDACElementi> figli = readCollection(session, "select r.elemento from DocDACRelazioni r where r.tipo=" + DocDACRelazioni.TIPO_CUSTOM + " and r.elementoRelazione=? and r.tipoRelazione.flgUnione=1", new Object[]{elemento.getPkid()}).getList();
        if (figli.size() > 0) {
            if (log.isTraceEnabled()) {
                log.trace("il fascicolo " + elemento + " [id=" + elemento.getPkid() + "] e' unito con i seguenti figli: " + figli);
            }
            for (int i = 0; i < figli.size(); i++) {
                DocDACElementi e = figli.get(i);
                if (log.isTraceEnabled()) {
                    log.trace("- figlio unione #"+i + ": " + e);
                }
                // contains() relies on the equals() of DocDACElementi to recognise an element that
                // was already visited.
                if (elementiInRelazione.contains(e)) {
                    if (log.isTraceEnabled()) {
                        log.trace("- l'elemento " + e + " [id=" + e.getPkid() + "] e' gia' stato assegnato --> lo salto");
                    }
                } else {
                    cercaElementiInRelazioneCascata(session, e, elementiInRelazione, false); // non propaga le relazioni verso su cioe' verso i padri
                }
            }
        }

        // propagare la ricerca delle assegnazioni verso i padri unione
        if (propagaAssegnazionePadriUnione) {
            // 1.a ricerco la presenza dei padri in relazione
            List padri = readCollection(session, "select r.elementoRelazione from DocDACRelazioni r where r.tipo=" + DocDACRelazioni.TIPO_CUSTOM + " and r.elemento=? and r.tipoRelazione.flgUnione=1 order by r.dataIns", new Object[]{elemento.getPkid()}).getList();
            if (padri.size() > 0) {
                if (log.isTraceEnabled()) {
                    log.trace("il fascicolo " + elemento + " [id=" + elemento.getPkid() + "] e' in unione con i seguenti padri: " + padri);
                }
                for (int i = 0; i < padri.size(); i++) {
                    DocDACElementi e = (DocDACElementi) padri.get(i);
                    if (log.isTraceEnabled()) {
                        log.trace("- padre unione #"+i + ": " + e);
                    }
                    // Parents are recursed without a visited check, so a parent already in the
                    // list is added again and expanded again.
                    cercaElementiInRelazioneCascata(session, e, elementiInRelazione, true);
                }
            }
        }
        return elementiInRelazione;
    }

    /**
     * Implementa l'accettazione dell'assegnazione con gestione del todo associato all'assegnazione
     *
     * @param session: la sessione dell'utente che esegue l'operazione
     * @param ass: l'assegnazione interessata dall'accettazione
     * @param todo: il Todo relativo all'assegnazione
     * @param isTodoCompleting: non utilizzato
     * @return DocDACAssegnazioni l'assegnazione accettata
     * @throws SagaException in caso di errore di dati o problemi di dominio
     */
    public DocDACAssegnazioni accettaAssegnazione(AutCFGUserSession session, DocDACAssegnazioni ass, WkfDACToDo todo, boolean isTodoCompleting) throws SagaException {
        return accettaAssegnazione(session, new DocAssignToDoHandlerParams(ass, todo));
    }
	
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
								
								todoOri = getWkfBLGLocal().save(session, todoOri);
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
		return super.read(session, qbe, idAssegnazione);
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
				elemento = super.save(session, elemento);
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
				elemento = super.save(session, elemento);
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

  public MsgDACContainer updateACL(AutCFGUserSession session, CdtDACQuery query, boolean aggiornamento) throws SagaException {

    // timeout della transazione: 24 ore
    try {
      getTransactionManager().setTransactionTimeout(86400);
    } catch (SystemException ex) {
      throw new SagaException(ex);
    }

    MsgDACContainer msg = new MsgDACContainer();
    CmnChrono crono = new CmnChrono(log);
    crono.start("== CALCOLO ACL ==");
    DocBLGFlowsLocal docLocal = getDocBLGFlowsLocal();

    int pageSize = 500;
    boolean hasNext = true;
    int count = 0;
    int page = 1;
    while (hasNext) {
      // When aggiornamento is false, page 1 is read on every pass. The loop then moves forward
      // only because elements already processed stop matching the query. When it is true, the page
      // number advances over a result set that is expected to stay the same.
      List data = readCollection(
            session,
            query.buildQuery(),
            query.getParams(),
            pageSize, aggiornamento ? page : 1).getList();

      // A full page means more rows may follow, so a page of exactly 500 costs one more read. With
      // 1000 matching rows, pages 1 and 2 are full and page 3 comes back empty, which ends the
      // loop.
      hasNext = data.size() == pageSize;

      for(int i = 0; i < data.size(); i++) {
        // a row is the element itself ("from DocDACDocumenti d ..."), or a tuple that begins with it
        Object item = data.get(i) instanceof Object[] ? ((Object[]) data.get(i))[0] : data.get(i);
        DocDACElementi elemento = (DocDACElementi) item;
        try {
          if (log.isTraceEnabled()) log.trace("#" + count + ": " + elemento.toString() + " [id=" + elemento.getPkid() + "]");
          // An element with no ACL id yet gets its ACL inserted. Any other element gets its ACL
          // updated.
          boolean insert = elemento.getIdAcl() == null;
          docLocal.updateACL(session, elemento, insert);
          // The ACL update is published for each element right after its own update, not once at
          // the end of the page.
          DocFlowsESB.publish(session, DocFlowsESB.buildESBMessageAclUpdate(session, elemento));
          count++;
        } catch (SagaException ex) {
          ex.resolveResources(Locale.ITALY);
          ex.printStackTrace();
          msg.add(ex);
        }
      }

      crono.writeElapsed("- elaborata PAGINA N." + page);

      page++;
    }

    crono.stop();
    return msg;
  }


  public DocDACAssegnazioni rifiutaAssegnazione(
          AutCFGUserSession session,
          DocAssignToDoHandlerParams params) throws SagaException {


    DocDACAssegnazioni ass = params.getAssegnazione();
    WkfDACToDo todo = params.getTodo();
    String motivo = params.getMotivo();
    if (params.isInverse()) {
      if (todo == null) {
        todo = readToDoAssegnazione(session, ass);
        if (log.isDebugEnabled()) log.debug("rifiutaAssegnazione: todo non indicato -> lo cerco: " + todo);
      }
      if (todo != null) {
        if (log.isTraceEnabled()) log.trace("todo presente in todolist --> rifiuto");
        todo.setContestoDiLavoro(1);
        refuseNewToDoOwner(session, todo, motivo, true);
      }
    }
    List<WkfDACToDo> todosToRefuse = null;

    /*
     * In base alla configurazione, se selezionata l'opzione,
     * si procede alla propagazione del rifiuto ad altri elementi collegati in
     * relazione di unione...
     */
    boolean propagaUnione = params.isPropagaUnione();

    if (log.isTraceEnabled()) log.trace("propagaUnione=" + propagaUnione);

    boolean isFascicoloElementoRadiceActivated = new DocFlowsConfig(session).isFascicoloElementoRadiceActivated();
    if (isFascicoloElementoRadiceActivated) {
      List radice = DocFlowsUtils.getRadiceInRelazioneUnione(session, ass.getElemento());
      // il rifiuto dei documenti in relazione di unione
      // deve essere compatibile con il fascicolo contenitore
      String desContenitore = DocFlowsUtils.getDesElementoRadice(radice);
      if (desContenitore != null && propagaUnione) {
        if (!DocFlowsUtils.isRifiutaCompatibileFascContenitore(session, (DocDACFascicoli) radice.get(0), ass)) {
          throw new SagaException(new Exception("ATTENZIONE! Operazione di rifiuto assegnazione non compatibile al fascicolo contenitore.\n\n"
                + "( Il fascicolo contenitore è: " + desContenitore + ")"));
        }
      }
    }

    if (propagaUnione) {
      // CARICO E SEGNALO PER IL RIFIUTO TUTTE LE ASSEGNAZIONI AD ELEMENTI
      // COLLEGATI IN RELAZIONE DI UNIONE / COLLEGATO
      todosToRefuse = cercaToDoElementiInRelazioneDiUnione(session, ass);
    }

    ass.setDataIni(currentDateTime());
    ass.setDataFin(null);
    ass.setStato(DocDACAssegnazioni.STATO_RESPINTA);
    ass.setNoteWithTruncation(motivo);
    
    // ufficioCarico e utenteCarico potrebbero non essere impostati:
    // li riprendo dalla assegnazione originale
    if (ass.getAssegnazioneOri() != null && ass.getUfficioCarico() == null
      && ass.getUtenteCarico() == null) {
      DocDACAssegnazioni assOri = readAssegnazione(session, ass.getAssegnazioneOri().getPkid());
      ass.setUfficioCarico(assOri.getUfficioCarico());
      ass.setUtenteCarico(assOri.getUtenteCarico());
    }
    
    
    // AGGIORNO LA ASSEGNAZIONE
    ass = saveAssegnazione(session, ass);
    
    // Recipients still held as proxies are reloaded here, so the log row below can build the
    // recipient description from loaded data.
    if (CdtUtils.isProxy(ass.getUtenteDest()))
      ass.setUtenteDest((UtrDACUtentiruoli)
            read(session, new UtrDACUtentiruoli(), ass.getUtenteDest().getPkid()));
    if (CdtUtils.isProxy(ass.getUfficioDest()))
      ass.setUfficioDest((OrgDACOrganigramma)
            read(session, new OrgDACOrganigramma(), ass.getUfficioDest().getPkid()));

    writeLogRow(session,
            newLogRow(
              ass.getElemento(),
              CmnEventLoggerWrapper._OPERAZIONI_GENERIC,
              "Rifiuto assegnazione a " + ass.getDesDestinatarioAssegnazione()));

    DocDACElementi elemento = ass.getElemento();
    // The ACL is recalculated after the save, so it reflects the rejected state.
    updateACL(session, elemento, false);

    // Element data is updated only for assignments "per competenza". The boolean result is only
    // logged.
    if (ass.isAssegnazionePerCompetenza()) {
      if (log.isTraceEnabled()) log.trace("assegnazione per competenza - aggiorno il documento");
      boolean updated = aggiornaDatiAssegnazioneElemento(session, ass);
      if (log.isTraceEnabled()) log.trace("document updated: " + updated);
    }

    DocFlowsESB.publish(session, DocFlowsESB.buildESBMessageAclUpdate(session, elemento));

    notifyEvent(session, new DocFlowsEvent("rifiuto", ass));

    if (todosToRefuse != null && todosToRefuse.size() > 0) {
      if (log.isDebugEnabled()) log.debug("PROPOAGO IL RIFIUTO AGLI ELEMENTI CON RELAZIONE UNIONE: " + todosToRefuse);
      for(int i = 0; i < todosToRefuse.size(); i++) {
        WkfDACToDo todoAss = todosToRefuse.get(i);
        if (log.isTraceEnabled()) log.trace("esamino il todo #" + i + ": " + todoAss);
        // respingo i soli todo che sono in attesa di presa
        // in carico...
        if (WkfDACToDo.OWNEROP_REQUESTOWNER.equals(todoAss.getOwnerOp())) {
          if (log.isTraceEnabled()) log.trace("- il todo '" + todoAss + "' e' in attesa di presa in carico --> lo respingo");
          refuseNewToDoOwner(session, todoAss, motivo, true);
        }
      }
    }

    return ass;
  }

  public DocDACDocumenti readDocumento(AutCFGUserSession session, Long idDocumento) throws SagaException {
    return readDocumento(session, new DocDACDocumenti(), idDocumento);
  }

  public DocDACDocumenti readDocumento(AutCFGUserSession session, DocDACDocumenti qbe, Long idDocumento)
        throws SagaException {
    return (DocDACDocumenti) readElemento(session, qbe, idDocumento);
  }

  public DocDACFascicoli readFascicolo(AutCFGUserSession session, Long idFascicolo) throws SagaException {
    return readFascicolo(session, new DocDACFascicoli(), idFascicolo);
  }

  public DocDACFascicoli readFascicolo(AutCFGUserSession session, DocDACFascicoli qbe, Long idFascicolo)
        throws SagaException {
    return (DocDACFascicoli) read(session, qbe, idFascicolo);
  }


  public DocDACElementi readElemento(AutCFGUserSession session, Long idElemento) throws SagaException {
    return readElemento(session, new DocDACElementi(), idElemento);
  }

  public List<DocDACAssegnazioni> readAssegnazioniElemento(AutCFGUserSession session, DocDACElementi elemento)
        throws SagaException {
    return readAssegnazioniElemento(session, elemento, false);
  }

  public List<DocDACAssegnazioni> readAssegnazioniElemento(
          AutCFGUserSession session,
          DocDACElementi elemento,
          boolean includeAssegnazioniFascicolo) throws SagaException {
    DocReadAssegnazioniParams params = new DocReadAssegnazioniParams(elemento)
            .fetchCarico()
            .fetchDestinatario();
    if (includeAssegnazioniFascicolo)
      params.includeAssegnazioniFascicolo();
    params.setFetchHistoricDes(true);
    return readAssegnazioni(session, params);
  }


  public DocDACElementi readElemento(AutCFGUserSession session, DocDACElementi qbe, Long idElemento)
        throws SagaException {

    // Custom details are removed from the request before the base read, which then sees only the
    // details it handles. Each flag records whether that detail was asked for and drives the extra
    // loads below.
    boolean selAssegnatari = qbe.removeRequestedDetail("assegnatari");
    boolean selMittente = qbe.removeRequestedDetail("mittente");
    boolean selMittenteIni = qbe.removeRequestedDetail("mittenteIni");
    boolean selAssegnazioni = qbe.removeRequestedDetail("assegnazioni");
    boolean selDestinatari = qbe.removeRequestedDetail("destinatari");
    boolean selAssegnazioniFascicolo = qbe.removeRequestedDetail("assegnazioniFascicolo");
    boolean selDatiRegPreferito = qbe.removeRequestedDetail("datiRegPreferito");

    DocDACElementi elemento = super.read(session, qbe, idElemento);

    // Sender and assignees are derived from the assignments, so asking for either one also loads
    // the assignments. Folder assignments are included only when assegnazioniFascicolo was
    // requested.
    if (selAssegnazioni || selAssegnatari || selMittente || selAssegnazioniFascicolo) {
        elemento.setAssegnazioni(readAssegnazioniElemento(session, elemento, selAssegnazioniFascicolo));
    }

    if (selAssegnatari || selMittente) {
      elemento.setMittenteAndAssegnatariFromAssegnazioni();
    }

    if (selMittenteIni) {
      System.out.println("- mittente interno: " + elemento.getMittente());
      DocDACAssegnazioni assMitt = readAssegnazioneIniziale(session, elemento, false);
      System.out.println("- assegnazione iniziale: " + assMitt);
      // The office in charge of the initial assignment wins over the user in charge. When neither
      // is set, or no initial assignment exists, the current sender is kept.
      if (assMitt != null) {
        if (assMitt.getUfficioCarico() != null)
          elemento.setMittente(assMitt.getUfficioCarico());
        else if (assMitt.getUtenteCarico() != null)
          elemento.setMittente(assMitt.getUtenteCarico());
        System.out.println("- nuovo mittente interno: " + elemento.getMittente());
      }
    }

    // Recipients and preferred registration data exist only on documents. For other element types
    // these requests are dropped without any effect.
    if (elemento instanceof DocDACDocumenti) {
      DocDACDocumenti documento = (DocDACDocumenti)elemento;
      //
      if (selDestinatari)
        documento.setDestinatari(
            readDestinatari(session, elemento));
      //
      if (selDatiRegPreferito) {
        DocDACElementiNumeri numerazione = getDAO(session).readDatiRegPreferito(documento);
        documento.calculateDatiRegPreferito(numerazione);
      }
    }

    return elemento;
  }

  private DocDACElementiModifiche readElementoModifica(AutCFGUserSession session, DocDACElementiModifiche qbe, Long idRichiesta)
        throws SagaException {
    // The modified linked items are loaded only when asked for, and only after the base read.
    boolean collegatiModificati = qbe.removeRequestedDetail("collegatiModificati");
    DocDACElementiModifiche richiesta = super.read(session, qbe, idRichiesta);
    if (collegatiModificati)
      richiesta.loadCollegatiModificati(session);
    return richiesta;
  }

  public List<ProDACDestinatari> readDestinatari(AutCFGUserSession session, DocDACElementi elemento)
            throws SagaException {

    return getDAO(session).readDestinatari(elemento);
  }

  public List<ProDACDestinatari> readDestinatari(AutCFGUserSession session, DocDACTemplate template) throws SagaException {

    // A missing template, or one without a pkid, gives null rather than an empty list. Callers
    // must handle both results.
    if (template != null && template.getPkid() != null) {
      String query = "from ProDACDestinatari d left join fetch d.gruppoAn1"
              + " where d.template=?";

      List params = new ArrayList();
      params.add(template.getPkid());
      query += " order by d.pkid";
      return readCollection(session, query, params.toArray()).getList();
    } else {
      return null;
    }
  }


  /**
   * A new DAO and server wrapper are built on every call and are never cached across sessions.
   */
  private DocFlowsDAO getDAO(AutCFGUserSession session) {
    return new DocFlowsDAO(new CmnDAOServer(getSessionContext(), session));
  }

  private ProDAO getProDAO(AutCFGUserSession session) {
    return new ProDAO(new CmnDAOServer(getSessionContext(), session));
  }

  private List<DocDACAssegnazioni> readAssegnazioni(AutCFGUserSession session, DocDACElementi elemento)
          throws SagaException {

    return readAssegnazioni(session,
            new DocReadAssegnazioniParams(elemento)
                .fetchCarico()
                .fetchDestinatario()
                .includeAssegnazioniFascicolo());
  }

  public List<DocDACAssegnazioni> readAssegnazioni(AutCFGUserSession session, DocReadAssegnazioniParams params)
         throws SagaException {
    DocFlowsDAO dao = getDAO(session);
    return dao.readAssegnazioni(params);
  }

  public List<DocDACAssegnazioni> readAssegnazioni(
          AutCFGUserSession session,
          DocDACElementi elemento,
          Integer tipoAssegnazione,
          boolean showHistory,
          boolean showCessati,
          boolean fetchAssegnazioneOri) throws SagaException {

    return readAssegnazioni(session,
            new DocReadAssegnazioniParams(elemento)
                .setTipoAssegnazione(tipoAssegnazione)
                .setLoadHistory(showHistory)
                .setLoadCessati(showCessati)
                .setFetchCarico(true)
                .setFetchDestinatario(true)
                .setFetchAssegnazioneOri(fetchAssegnazioneOri)
                .setOrderReverse(true));
  }

  private List<DocDACAssegnazioni> readAssegnazioniSimili(
          AutCFGUserSession session,
          DocDACElementi elemento,
          DocDACAssegnazioni assegnazioneSimile) throws SagaException {

    DocReadAssegnazioniParams params = new DocReadAssegnazioniParams(elemento)
            .fetchElemento()
            .fetchDestinatario()
            .fetchCarico()
            .fetchAssegnazioneOri()
            .setTipoAssegnazione(assegnazioneSimile.getTipoAssegnazione())
            .setOrderReverse(true);


    // Each value is bound through p in the same order its placeholder is appended. The parameter
    // array set at the end must therefore be built after every addToWhere.
    CdtParamsList p = new CdtParamsList();
    ExpQuery q = new ExpQuery();
    q.addToWhere(" and a.stato =" + p.add(assegnazioneSimile.getStato()));

    // Assignments that are assigned or rejected count as similar when they have the same
    // recipient. All other states count as similar when they have the same office and user in
    // charge.
    if (assegnazioneSimile.isAssegnata() || assegnazioneSimile.isRespinta()) {
      // caso di assegnazione per competenza/conoscenza:
      // verifico che sia per lo stesso destinatario
      if (log.isTraceEnabled()) log.trace("cerco assegnazioni simili per destinatario");
      // A missing office or user is matched with "is null", not with an equality. An assignment
      // with no office therefore only matches others that also have no office.
      if (assegnazioneSimile.getUfficioDest() != null) {
        q.addToWhere(" and a.ufficioDest =" + p.add(assegnazioneSimile.getUfficioDest().getPkid()));
      } else {
        q.addToWhere(" and a.ufficioDest is null");
      }
      if (assegnazioneSimile.getUtenteDest() != null) {
        q.addToWhere(" and a.utenteDest =" + p.add(assegnazioneSimile.getUtenteDest().getPkid()));
      } else {
        q.addToWhere(" and a.utenteDest is null");
      }
    } else {
      // caso di assegnazione semplice / visione...
      // verifico che sia per lo stesso carico

      if (log.isTraceEnabled()) log.trace("cerco assegnazioni simili per carico");
      // verifico che l'ufficio o l'utente di carico siano gli stessi...
      // se non c'e' alcun carico faccio un controllo su where blank carico...
      if (assegnazioneSimile.getUfficioCarico() != null) {
        q.addToWhere(" and a.ufficioCarico =" + p.add(assegnazioneSimile.getUfficioCarico().getPkid()));
      } else {
        q.addToWhere(" and a.ufficioCarico is null");
      }

      if (assegnazioneSimile.getUtenteCarico() != null) {
        q.addToWhere(" and a.utenteCarico =" + p.add(assegnazioneSimile.getUtenteCarico().getPkid()));
      } else {
        q.addToWhere(" and a.utenteCarico is null");
      }
    }

    q.setParams(p.toArray());
    params.setCustomQuery(q);

    return readAssegnazioni(session, params);
  }

  public DocDACAssegnazioni[] readAssegnazioniCompletate(
          AutCFGUserSession session,
          DocDACElementi elemento,
          Integer tipoAssegnazione) throws SagaException {
    DocReadAssegnazioniParams params = new DocReadAssegnazioniParams(elemento)
            .fetchElemento()
            .fetchDestinatario()
            .fetchAssegnazioneOri()
            .setTipoAssegnazione(tipoAssegnazione)
            .setOrderReverse(true);

    // Only completed assignments of the given type are returned, newest first.
    CdtParamsList p = new CdtParamsList();
    ExpQuery q = new ExpQuery();
    q.addToWhere(" and a.stato =" + p.add(DocDACAssegnazioni.STATO_COMPLETATA));
    q.setParams(p.toArray());
    params.setCustomQuery(q);

    List<DocDACAssegnazioni> result = readAssegnazioni(session, params);
    // The array is sized from the list, so toArray fills it and returns that same array. An empty
    // result gives an array of length zero, never null.
    DocDACAssegnazioni[] assegnazioni = new DocDACAssegnazioni[result.size()];
    assegnazioni = result.toArray(assegnazioni);
    return assegnazioni;
  }

  /**
   * Legge le assegnazioni da DOVER annullare il completamento.
   */
  public DocDACAssegnazioni[] readAssegnazioniAnnullaCompletate(
          AutCFGUserSession session,
          DocDACElementi elemento,
          Integer tipoAssegnazione) throws SagaException {
    DocReadAssegnazioniParams params = new DocReadAssegnazioniParams(elemento)
            .fetchElemento()
            .fetchDestinatario()
            .fetchAssegnazioneOri()
            .setTipoAssegnazione(tipoAssegnazione)
            .setOrderReverse(true);

    CdtParamsList p = new CdtParamsList();
    ExpQuery q = new ExpQuery();
    // This filter selects accepted assignments, the ones whose completion is to be undone.
    q.addToWhere(" and a.stato =" + p.add(DocDACAssegnazioni.STATO_ACCETTATA));
    q.setParams(p.toArray());
    params.setCustomQuery(q);

    List<DocDACAssegnazioni> result = readAssegnazioni(session, params);
    DocDACAssegnazioni[] assegnazioni = new DocDACAssegnazioni[result.size()];
    assegnazioni = result.toArray(assegnazioni);
    return assegnazioni;
  }

  /**
   * Legge le assegnazioni da lavorare (accetta, rifiuta, completata)
   */
  public DocDACAssegnazioni[] readAssegnazioniCarico(
          AutCFGUserSession session,
          DocDACElementi elemento,
          Integer tipoAssegnazione) throws SagaException {
    return readAssegnazioniCarico(session, elemento, tipoAssegnazione, null);
  }
  
  private DocDACAssegnazioni[] readAssegnazioniCarico(
          AutCFGUserSession session,
          DocDACElementi elemento,
          Integer tipoAssegnazione,
          DocDACAssegnazioni assegnazioneSimile) throws SagaException {
    DocReadAssegnazioniParams params = new DocReadAssegnazioniParams(elemento)
            .fetchElemento()
            .fetchDestinatario()
            .fetchCarico()
            .fetchAssegnazioneOri()
            .setTipoAssegnazione(tipoAssegnazione)
            .setOrderReverse(true);

    // Without a reference assignment there is no extra filter, so every assignment of the given
    // type is returned. With one, the state and the office and user in charge must match, and
    // missing values match only null.
    if (assegnazioneSimile != null) {
      CdtParamsList p = new CdtParamsList();
      ExpQuery q = new ExpQuery();
      q.addToWhere(" and a.stato =" + p.add(assegnazioneSimile.getStato()));

      if (assegnazioneSimile.getUfficioCarico() != null) {
        q.addToWhere(" and a.ufficioCarico =" + p.add(assegnazioneSimile.getUfficioCarico().getPkid()));
      } else {
        q.addToWhere(" and a.ufficioCarico is null");
      }

      if (assegnazioneSimile.getUtenteCarico() != null) {
        q.addToWhere(" and a.utenteCarico =" + p.add(assegnazioneSimile.getUtenteCarico().getPkid()));
      } else {
        q.addToWhere(" and a.utenteCarico is null");
      }
      q.setParams(p.toArray());
      params.setCustomQuery(q);
    }

    List<DocDACAssegnazioni> result = readAssegnazioni(session, params);
    DocDACAssegnazioni[] assegnazioni = new DocDACAssegnazioni[result.size()];
    assegnazioni = result.toArray(assegnazioni);
    return assegnazioni;
  }

    /**
     * Cerca l'assegnazione di presa in carico attiva, assegnazione per competenza
     * se ne trova piu' di una e errorIfMany e' true solleva un'errore
     * se per l'elemento non c'è assegnazione in carico => null
     */
    private DocDACAssegnazioni readAssegnazioneCarico(AutCFGUserSession session, DocDACElementi elemento,
        DocDACAssegnazioni assegnazioneSimile, boolean errorIfMany)
        throws SagaException {
        
        // cerco le assegnazioni di carico a partire dall'elemento
        DocDACAssegnazioni[] aa = readAssegnazioniCarico(
            session, elemento, null, assegnazioneSimile
        );
        // Zero or several results are the unusual cases. Zero means "nothing in charge" and
        // returns null. Several either abort with a rollback (errorIfMany) or are logged and then
        // narrowed by the state and type rules below.
        if(aa.length!=1) {
            if(log.isTraceEnabled())
            log.trace("assegnazioni="+CmnUtils.asList(aa));
            if(log.isTraceEnabled())
            log.trace("id assegnazioni="+CdtUtils.getPkidsOfDACs(CmnUtils.asList(aa)));
            if(aa.length==0) {
                return null;
            }
            else if(aa.length>1) {
                if(errorIfMany) {
                    // newSagaException rolls back the current transaction before the exception is
                    // built, so throwing here also discards any work already done in the session.
                    throw newSagaException(session, "Non sono riuscito ad identificare un'unica assegnazione di"
                        + " competenza corrente.\n\n"+CmnUtils.asList(aa));
                }
                else {
                    log.warn("Non sono riuscito ad identificare un'unica assegnazione di"
                        + " competenza corrente --> decido quale prendere: "+CmnUtils.asList(aa));
                }
            }
        }
        
        DocDACAssegnazioni assCarico = null;
        
        // cerco il tipo di assegnazione che mi serve
        boolean assCarTrovata = false;
        for(int i=0; i<aa.length && !assCarTrovata; i++) {
            DocDACAssegnazioni ass = aa[i];
            
            // Scans in the order of the read results and stops at the first accepted competence
            // assignment, so with several matches the earliest one in that order wins.
            if(DocDACAssegnazioni.STATO_ACCETTATA.equals(ass.getStato())
                && DocDACAssegnazioni.ASSEGNAZIONE_PER_COMPETENZA.equals(ass.getTipoAssegnazione())) {
                    
                if(log.isTraceEnabled())
                log.trace("Trovata un assegnazione per competenza di presa in carico: "+ass.toString()
                    +" --> prendo questa.");
                assCarico = ass;
                assCarTrovata = true;
            }
        }
        
        // Fallback for when no competence assignment is in the accepted state: a completed
        // competence assignment is used instead.
        if(assCarico==null) {
            if(log.isTraceEnabled())
            log.trace("Non ho trovato un'assegnazione in carico --> cerco quelle completate (sempre per competenza).");
            boolean assCompTrovata = false;
            for(int i=0; i<aa.length && !assCompTrovata; i++) {
                DocDACAssegnazioni ass = aa[i];
                if(DocDACAssegnazioni.STATO_COMPLETATA.equals(ass.getStato())
                    && DocDACAssegnazioni.ASSEGNAZIONE_PER_COMPETENZA.equals(ass.getTipoAssegnazione())) {
                        
                    if(log.isTraceEnabled())
                    log.trace("Trovata un assegnazione per competenza completata: "+ass.toString()
                        +" --> prendo questa.");
                    assCarico = ass;
                    assCompTrovata = true;
                }
            }
        }
        
        // Reached only when at least one assignment exists, since an empty result already returned
        // null above, so aa[0] cannot be out of bounds here. With no accepted or completed
        // competence assignment, the first one in the order returned by readAssegnazioniCarico is
        // used.
        if(assCarico==null) {
            if(log.isTraceEnabled())
            log.trace("Non ho trovato un'assegnazione in carico ne completata --> prendo la prima: "
                + aa[0].toString()+".");
            assCarico = aa[0]; 
        }
        
        if(log.isDebugEnabled()) log.debug("assegnazione carico: "+assCarico);
        return assCarico;
    }
    
    /**
     * Cerca l'assegnazione completata per questo utente
     * (utente o ufficio al quale appartengo)
     */
    public DocDACAssegnazioni readAssegnazioneCompletataUtente(AutCFGUserSession session, DocDACElementi elemento)
        throws SagaException {
        
        // cerco le assegnazioni completate a partire dall'elemento
        DocDACAssegnazioni[] aa = readAssegnazioniCompletate(session, elemento, null);

        if(log.isTraceEnabled())
        log.trace("id assegnazioni="+CdtUtils.getPkidsOfDACs(CmnUtils.asList(aa)));
        
        if(aa.length==0) {
            return null;
        }
        
        UtrDACUtentiruoli utenteCorrente = session.getLogonUser();

        OrgDAO orgDAO = new OrgDAO(new CmnDAOServer(getSessionContext(),session)); 
        OrgDACOrganigramma[] ufficiUtente = orgDAO.readUfficiUtente(utenteCorrente);

        // Office membership is matched by primary key, so the offices read for the current user
        // and the assignment's office must share the same pkid space.
        List idsUfficiAppartenenza = 
            CdtUtils.getPkidsOfDACs(CmnUtils.asList(ufficiUtente));

        // ok adesso ho le assegnazioni completate e gli uffici di questo utente
        // ripassante le assegnazioni e me le leggo
        for(int i=0; i<aa.length; i++) {
            
            DocDACAssegnazioni a = aa[i];
            // Assignments without a user in charge are skipped for the personal check but can
            // still match through their office.
            if(a.getUtenteCarico()!=null
                && a.getUtenteCarico().getPkid().equals(
                    utenteCorrente.getPkid()
            )) {
                if(log.isTraceEnabled())
                log.trace("l'assegnazione e' completata da me --> la ritorno");
                return a;
            }
            
            if(a.getUfficioCarico()!=null
                && idsUfficiAppartenenza.contains(
                    a.getUfficioCarico().getPkid()
            )) {
                if(log.isTraceEnabled())
                log.trace("l'assegnazione e' completata dall'ufficio '"+a.getUfficioCarico()
                    +"' a cui appartengo --> la ritorno");
                return a;
            }
            
        }
        
        return null;
    }
    
    /**
     * Cerca l'assegnazione 'annulla completata' per questo utente
     * (utente o ufficio al quale appartengo)
     */
    public DocDACAssegnazioni readAssegnazioneAnnullaCompletataUtente(AutCFGUserSession session, 
            DocDACElementi elemento) throws SagaException {
        
        // cerco le assegnazioni 'annulla completate' a partire dall'elemento
        DocDACAssegnazioni[] aa = readAssegnazioniAnnullaCompletate(session, elemento, null);

        if(log.isTraceEnabled())
        log.trace("id assegnazioni="+CdtUtils.getPkidsOfDACs(CmnUtils.asList(aa)));
        
        if(aa.length==0) {
            return null;
        }
        
        UtrDACUtentiruoli utenteCorrente = session.getLogonUser();

        OrgDAO orgDAO = new OrgDAO(new CmnDAOServer(getSessionContext(),session)); 
        OrgDACOrganigramma[] ufficiUtente = orgDAO.readUfficiUtente(utenteCorrente);

        List idsUfficiAppartenenza = 
            CdtUtils.getPkidsOfDACs(CmnUtils.asList(ufficiUtente));

        // ok adesso ho le assegnazioni completate e gli uffici di questo utente
        // ripassante le assegnazioni e me le leggo
        for(int i=0; i<aa.length; i++) {
            DocDACAssegnazioni a = aa[i];
            if(a.getUtenteCarico()!=null
                    && a.getUtenteCarico().getPkid().equals(utenteCorrente.getPkid())
                ) {
                if(log.isTraceEnabled())
                log.trace("l'operazione e' annulla completata da me --> la ritorno");
                return a;
            }
            if(a.getUfficioCarico()!=null
                    && idsUfficiAppartenenza.contains(a.getUfficioCarico().getPkid())
                ) {
                if(log.isTraceEnabled())
                log.trace("l'operazione e' annulla completata dall'ufficio '"+a.getUfficioCarico()
                    +"' a cui appartengo --> la ritorno");
                return a;
            }
        }
        
        return null;
    }
    
    /**
     * Cerca l'assegnazione di carico visibile per questo utente
     * (utente o ufficio al quale appartengo)
     */
    public DocDACAssegnazioni readAssegnazioneCaricoUtente(AutCFGUserSession session, DocDACElementi elemento)
        throws SagaException {
        
        // cerco le assegnazioni di carico a partire dall'elemento
        DocDACAssegnazioni[] aa = readAssegnazioniCarico(session, elemento, null);

        if(log.isTraceEnabled())
        log.trace("id assegnazioni="+CdtUtils.getPkidsOfDACs(CmnUtils.asList(aa)));
        
        if(aa.length==0) {
            return null;
        }
        
        UtrDACUtentiruoli utenteCorrente = session.getLogonUser();

        OrgDAO orgDAO = new OrgDAO(new CmnDAOServer(getSessionContext(),session)); 
        OrgDACOrganigramma[] ufficiUtente = orgDAO.readUfficiUtente(utenteCorrente);

        List idsUfficiAppartenenza = 
            CdtUtils.getPkidsOfDACs(CmnUtils.asList(ufficiUtente));

        // ok adesso ho le assegnazioni in carico e gli uffici di questo utente
        // ripassante le assegnazioni e me le leggo
        for(int i=0; i<aa.length; i++) {
            DocDACAssegnazioni a = aa[i];
            // Only accepted assignments count here. Pending or other states are ignored even when
            // the user or office would match.
            if(a.isAccettata()) {
            
                if(a.getUtenteCarico()!=null
                        && a.getUtenteCarico().getPkid().equals(utenteCorrente.getPkid())
                    ) {
                    if(log.isTraceEnabled())
                    log.trace("l'assegnazione e' in carico a me --> la ritorno");
                    return a;
                }
                
                if(a.getUfficioCarico()!=null
                        && idsUfficiAppartenenza.contains(a.getUfficioCarico().getPkid())
                    ) {
                    if(log.isTraceEnabled())
                    log.trace("l'assegnazione e' in carico all'ufficio '"+a.getUfficioCarico()
                        +"' a cui appartengo --> la ritorno");
                    return a;
                }
                
            }
        }
        
        return null;
        
    }
    
    /**
     * Cerca l'assegnazione di carico visibile per questo utente che sia il piu' recente
     * Se non trova assegnazioni torna null
     */
    public DocDACAssegnazioni readAssegnazioneCaricoUtenteCorrente(
        AutCFGUserSession session, DocDACElementi elemento
    )
        throws SagaException {
        
        // The reverse order plus the user-visibility filter make the first element of the result
        // the most recent assignment visible to this user.
        DocReadAssegnazioniParams params = new DocReadAssegnazioniParams(
            elemento
        ).setOrderReverse(true);
        UtrDACUtentiruoli utenteCorrente = session.getLogonUser();
        params.setIdUtenteVisibilita(utenteCorrente.getPkid());
        List<DocDACAssegnazioni> aacc = readAssegnazioni(session, params);
        if(log.isTraceEnabled()) log.trace("- assegnazioni di carico utente corrente: "+aacc);
        if(log.isTraceEnabled()) log.trace("id assegnazioni="+CdtUtils.getPkidsOfDACs(aacc));
        // The null check also covers a read that returns no list, which is treated like an empty
        // result.
        if(aacc!=null && aacc.size()>0) {
            DocDACAssegnazioni assCarico = aacc.get(0);
            if(log.isTraceEnabled()) log.trace("- assegnazione di carico utente corrente: "+assCarico);
            return assCarico;
        }
        else {
            if(log.isTraceEnabled())
                log.trace("nessuna assegnazione di carico trovata per l'utente id="+utenteCorrente.getPkid());
            return null;
        }
    }
    
    /**
     * Torna l'assegnazione originaria con cui l'elemento è stato trasmesso
     */
    public DocDACAssegnazioni readAssegnazioneIniziale(AutCFGUserSession session,
        DocDACElementi elemento, boolean errorIfMany
    )
        throws SagaException {
        
        // The reverse order means that, when several initial assignments exist and errorIfMany is
        // false, the most recent one by the read ordering is returned. Ceased assignments are
        // included so an element whose original transmission has ended can still be traced.
        List aa = readAssegnazioni(
            session, new DocReadAssegnazioniParams(
                elemento
            ).fetchElemento().fetchDestinatario().fetchCarico().loadAssegnazioneIniziale(
            ).loadCessati().setOrderReverse(true)
        );
        
        if(aa.size()!=1) {
            if(log.isTraceEnabled())
            log.trace("assegnazioni="+aa);
            if(log.isTraceEnabled())
            log.trace("id assegnazioni="+CdtUtils.getPkidsOfDACs(aa));
            if(aa.size()==0) {
                return null;
            }
            else if(aa.size()>1) {
                if(errorIfMany) {
                    throw newSagaException(session, "Non sono riuscito ad identificare un'unica assegnazione mittente"
                        + " iniziale.\n\n"+aa.toString());
                }
                else {
                    log.warn("Non sono riuscito ad identificare un'unica assegnazione mittente"
                        + " iniziale --> prendo la prima");
                }
            }
        }
        
        // Safe only because the size==0 case has already returned null.
        DocDACAssegnazioni assMittente = (DocDACAssegnazioni)aa.get(0);
        if(log.isDebugEnabled()) log.debug("assegnazione mittente iniziale: "+assMittente);
        return assMittente;
    }
    
    /**	
     * Torna il tipo documento corrispondente all'id passato
     *
     */	
    public DocDACTipiDocumento readTipoDocumento(AutCFGUserSession session, Long idTipoDocumento) throws SagaException {
        // Goes through the overridden read, which falls back to the generic read for this type.
        return (DocDACTipiDocumento)read(session, new DocDACTipiDocumento(), idTipoDocumento);
    }
    
    /**	
     * Torna il primo tipo documento che corrisponde all'appPrefix e nome passati
     *
     */	
    public DocDACTipiDocumento readTipoDocumentoByAppPrefixAndName(AutCFGUserSession session, String appPrefix, String nome) throws SagaException {
        // No order by, so with several types sharing appPrefix and name, which one getFirstDAC
        // returns depends on the database.
        return (DocDACTipiDocumento)readCollection(session, 
            "from DocDACTipiDocumento t "
            + "where t.appPrefix=? and "
            + "t.nome=?",
            new Object[]{
                appPrefix,
                nome
            }
        ).getFirstDAC();
    }
    
    /**	
     * Torna il primo tipo documento che corrisponde al codice passato
     *
     */	
    public DocDACTipiDocumento readTipoDocumentoByCod(AutCFGUserSession session, String cod) throws SagaException {
        // The code is compared case-insensitively by upper-casing both sides; a null cod throws
        // NullPointerException before the query runs. With several matching codes, the lowest pkid
        // wins.
        return (DocDACTipiDocumento)readCollection(session, 
            "from DocDACTipiDocumento t "
            + "where upper(t.codice)=? order by t.pkid",
            new Object[]{cod.toUpperCase()}
        ).getFirstDAC();
    }
    
    
    /**	
     * Torna il primo tipo fascicolo che corrisponde all'appPrefix e nome passati
     *
     */	
    public DocDACTipiFascicolo readTipoFascicoloByAppPrefixAndName(AutCFGUserSession session, String appPrefix, String nome) throws SagaException {
        return (DocDACTipiFascicolo)readCollection(session, 
            "from DocDACTipiFascicolo t "
            + "where t.appPrefix=? and "
            + "t.nome=?",
            new Object[]{
                appPrefix,
                nome
            }
        ).getFirstDAC();
    }
    
    /**	
     * Torna il tipo elemento corrispondente all'id passato
     *
     */	
    public DocDACTipiElemento readTipoElemento(AutCFGUserSession session, Long idTipoElemento) throws SagaException {
        return (DocDACTipiElemento)read(session, new DocDACTipiElemento(), idTipoElemento);
    }
    
    /**	
     * Torna il tipo fascicolo corrispondente all'id passato
     *
     */	
    public DocDACTipiFascicolo readTipoFascicolo(AutCFGUserSession session, Long idTipoFascicolo) throws SagaException {
        return (DocDACTipiFascicolo)read(session, new DocDACTipiFascicolo(), idTipoFascicolo);
    }
    
    /**
     * Costruisce il descrittore di avvio di un processo di workflow, sulla base
     * delle informazioni presenti nel documento
     */
    private WkfStartNewInstanceInfo getStartWorkflowInfo(AutCFGUserSession session, DocDACElementi documento)
        throws SagaException {
                    
        // Prefix resolution order: the iter's workflow prefix, then the document type's appPrefix,
        // then the literal "doc". The class name has no fallback and is taken as is.
        String wkfClassPrefix = documento.getTipoIter().getWorkflowAppPrefix();
        
        if(wkfClassPrefix==null) {
            wkfClassPrefix = documento.getTipoDocumento().getAppPrefix();
        }
        if(wkfClassPrefix==null) {
            wkfClassPrefix = "doc";
        }
        
        String wkfClassName =  documento.getTipoIter().getWorkflowClassName();
        String desPratica = documento.getTipoDocumento().getDes()
            + " " 
            + documento.getDesNumElemento();
            
        try {
            
            List<WkfDACInstanceAttributeDescriptor> paramsList 
                = new ArrayList<>();
            // The id attribute is always the first input parameter. It is named id_documento for
            // documents and id_fascicolo for any other element, which is how a started workflow
            // knows the kind of its target.
            paramsList.add(new WkfDACInstanceAttributeDescriptor(
                documento instanceof DocDACDocumenti
                ? "id_documento"
                : "id_fascicolo"
                ,documento.getPkid()
            ));
            
            // The workflow class descriptor is read only when the element carries extra
            // attributes, so documents without them make no remote call to the workflow component.
            if(documento.getWorkflowInstanceAttributeDescriptors()!=null) {
                WkfBLG wkfBlg = WkfUtils.getBLG();
                WkfDACClassDescriptor classDesc = wkfBlg.getClassDescriptor(session, wkfClassPrefix, wkfClassName);
                List<WkfDACClassAttributeDescriptor> classAttributes = 
                    classDesc.getInputAttributes()!=null
                    ? CmnUtils.asList(classDesc.getInputAttributes())
                    : new ArrayList<WkfDACClassAttributeDescriptor>(0);
                for(int i=0; i<documento.getWorkflowInstanceAttributeDescriptors().size(); i++) {
                    WkfDACInstanceAttributeDescriptor attr 
                        = 
                            documento.getWorkflowInstanceAttributeDescriptors().get(i) ;
                    // Attributes named in this list are passed only if the workflow class declares
                    // them as input attributes. Any other custom attribute is always passed, even
                    // when the class does not declare it.
                    List<String> OPTIONAL_ATTRIBUTES = CmnUtils.asList(new String[]{
                        "argomento","tipo_procedimento","xml_pdf_editabili"
                    });
                    // gli attributi opzionali li inietto solo se presenti nella classe workflow
                    boolean injectAttribute = !OPTIONAL_ATTRIBUTES.contains(attr.getName())
                        || isWkfAttrInList(classAttributes, attr); 
                    if(injectAttribute) {
                        if(log.isDebugEnabled()) log.debug("adding custom workflow attribute: "+attr);
                        paramsList.add(attr);
                    }
                    else {
                        if(log.isConfigEnabled())
                            log.config("il parametro di input del workflow: '"+attr.getName()
                                +"' non e' presente nella classe "+wkfClassPrefix+"."+wkfClassName);
                    }
                }
            }
            
            WkfDACInstanceAttributeDescriptor[] params = 
                new WkfDACInstanceAttributeDescriptor[paramsList.size()]; 
            // toArray fills the pre-sized array, so params keeps paramsList order with the id
            // attribute at index 0.
            params = paramsList.toArray(params);
            
            WkfDACInstanceDescriptor procDesc = new WkfDACInstanceDescriptor(
                wkfClassPrefix, wkfClassName
                ,desPratica
                ,params
            );
            // The default target type is the document type description for documents, and the
            // fixed label "Fascicolo" for any other element.
            String desTipo = documento instanceof DocDACDocumenti
                ? documento.getTipoDocumento().getDes()
                : "Fascicolo";
            procDesc.setDefaultTargetType(desTipo);
            procDesc.setDefaultTargetID(computeTargetID(session, documento));
            procDesc.setDefaultTargetIDSort(computeTargetIDSort(session, documento));
            procDesc.setDefaultGroupDescription(documento.getOggetto());
            
            WkfStartNewInstanceInfo winfo = new WkfStartNewInstanceInfo(procDesc);

            // setto la classe del gestore eventi
            winfo.setEventHandlerClass(DocWorkflowEventHandler.class.getName());
            
            return winfo;
            
        } catch(RemoteException re) {
            throw MsgUtils.toSagaException(re);
        }
    }
    
    /**
     * Verifica se l'attributo e' presente tra gli attributi della classe workflow
     */
    private boolean isWkfAttrInList(List<WkfDACClassAttributeDescriptor> list,
        WkfDACInstanceAttributeDescriptor attr) {
            
        // A null list or attribute counts as "not declared", so optional attributes are dropped in
        // that case. Names are compared with CmnUtils.areEquals.
        if(list==null || attr==null) return false;
        for(WkfDACClassAttributeDescriptor a : list) {
            if(CmnUtils.areEquals(attr.getName(), a.getName())) return true;
        }
        return false;
    }
    
    private WkfBLGLocalHome getWkfBLGLocalHome()
        throws NamingException {
                
        InitialContext context = new InitialContext();
        // A new InitialContext is built on every call; the JNDI name is derived from the WkfBLG
        // interface.
        return (WkfBLGLocalHome)context.lookup(CmnServerUtil.getLookupLocalName(WkfBLG.class));
    }
    
    private WkfBLGLocal getWkfBLGLocal()
        throws SagaException {
            
        try {
            // Every call creates a new local bean instance through its home; naming and creation
            // failures are both rethrown as SagaException.
            return getWkfBLGLocalHome().create();
        }
        catch(CreateException ex) {
            throw CdtUtils.handleCreateExceptionsAndReturn(ex);
        }
        catch(NamingException ex) {
            throw CdtUtils.handleNamingExceptionsAndReturn(ex);
        }  
    }
    
    private UtrBLGLocalHome getUtrBLGLocalHome()
        throws NamingException {
                
        InitialContext context = new InitialContext();
        return (UtrBLGLocalHome)context.lookup(CmnServerUtil.getLookupLocalName(UtrBLG.class));
    }
    
    private UtrBLGLocal getUtrBLGLocal()
        throws SagaException {
            
        try {
            // Same lookup-and-create pattern as getWkfBLGLocal, applied to the UtrBLG component.
            return getUtrBLGLocalHome().create();
        }
        catch(CreateException ex) {
            throw CdtUtils.handleCreateExceptionsAndReturn(ex);
        }
        catch(NamingException ex) {
            throw CdtUtils.handleNamingExceptionsAndReturn(ex);
        }  
    }

    /**
     * Entry point per la gestione degli eventi di workflow, non implementata
     */
    public void processWorkflowEvent(AutCFGUserSession session,
        Long idInstance, // id istanza attivita
        int eventType    // tipo dell'evento
    ) throws SagaException {
    }
    
    /**
     * Torna il primo documento associato l'istanza di workflow passata
     */
    private DocDACDocumenti readDocumentoByInstance(AutCFGUserSession session,
        Long idInstance // id workflow istanza
    ) throws SagaException {
            
        // No order by, so when several documents share one workflow instance, which one comes back
        // first depends on the database. The duplicate is only logged at trace level.
        List list = readCollection(session, 
            "from DocDACDocumenti d where d.idWorkflowInstance=?", 
            new Object[]{idInstance}
        ).getList();
        if(list.size()>0) {
            if(list.size()>1) {
                log.trace("ATTENZIONE: esiste pi\u00f9 di un documento associato al processo di workflow id="
                    +idInstance);
            }
            return (DocDACDocumenti)list.get(0);
        }
        else {
            return null;
        }
    }
    
    /**
     * Lettura generica: per elementi, modifiche e template usa le letture specifiche
     */
    @Override
    public CdtDACPkBaseClass read(AutCFGUserSession session, CdtDACPkBaseClass qbe, Long pkid) throws SagaException {
        // Element, modification and template types are sent to their dedicated readers. Subclasses
        // of these types match too, so a new element subtype also goes through readElemento. The
        // order matters only if one type extends another. Everything else uses the generic
        // historic read.
        if(qbe instanceof DocDACElementi) {
            return readElemento(session, (DocDACElementi)qbe, pkid);
        }
        if(qbe instanceof DocDACElementiModifiche) {
            return readElementoModifica(session, (DocDACElementiModifiche)qbe, pkid);
        }
        if(qbe instanceof DocDACTemplate) {
            return readTemplate(session, (DocDACTemplate)qbe, pkid);
        }
        if(qbe instanceof DocDACTemplateFascicoli) {
            return readTemplateFascicoli(session, (DocDACTemplateFascicoli)qbe, pkid);
        }
        return super.read(session, qbe, pkid);
    }
    
    /**
     * Wraps the message in a plain Exception so it goes through the same rollback path as the
     * overload below.
     */
    SagaException newSagaException(AutCFGUserSession session, String message) {
        return newSagaException(session, new Exception(message));
    }
    
    /**
     * Esegue il rollback e torna l'eccezione da sollevare
     */
    SagaException newSagaException(AutCFGUserSession session, Exception ex) {
        // The rollback must run before the exception is returned, so callers can throw the result
        // directly. If the rollback itself fails, its SagaException is returned in place of the
        // wrapped one, and the original message does not travel with it.
        try {
            rollback(session);
            return new SagaException(ex);
        }
        catch(SagaException e) {
            return e;
        }
    }
    
    private static CmnAppDescriptor[] getEventListenerAppDescriptors(AutCFGUserSession session) throws SagaException {
        // Filled lazily on the first call and then reused for the whole class, so listener
        // applications registered after that first lookup are not seen until the class is
        // reloaded.
        if(apps==null) {
            apps = CmnBLGCommonBean.getAppDescriptorsByInterface(session, DocFlowsEventListener.class);
        }
        return apps;
    }

    protected void notifyEvent(AutCFGUserSession session, DocFlowsEvent event) throws SagaException {
        try {
            event.setSession(session);
            // Listeners are notified one at a time in the order of the descriptor array. Each
            // descriptor must implement DocFlowsEventListener, or the cast fails.
            CmnAppDescriptor[] apps = DocBLGFlowsBean.getEventListenerAppDescriptors(session);
            for (int i = 0; i < apps.length; i++) {
                DocFlowsEventListener app = (DocFlowsEventListener) apps[i];
                if (log.isDebugEnabled()) {
                    String des = "";
                    if (event.getSource() != null) {
                        des += " - " + event.getSource().getClass().getName();
                        if (event.getSource() instanceof CdtDACPkBaseClass)
                            des += " pkid=" + ((CdtDACPkBaseClass) event.getSource()).getPkid();
                    }
                    log.debug("EVENT NOTIFICATION: " + event.getName() + des);
                }
                app.eventPerformed(event);
            }
        } catch (SagaException ex) {
            rollback(session);
            throw ex;
        }
    }

    /**
     * Migra (cioe' aggiorna) i todo di attivita' relativi a delle assegnazioni facendoli puntare alla classe DocDACAssegnazioni
     */
    public MsgDACContainer aggiornaToDoAssegnazione(AutCFGUserSession session) throws SagaException {
        MsgDACContainer msg = new MsgDACContainer();
        if (log.isDebugEnabled()) log.debug("== MIGRAZIONE TODO ASSEGNAZIONI ==");
        int count = 0;
        List todos = readCollection(session,
                "select t from WkfDACToDo t" +
                        " where t.clientClassName='it.saga.library.gestioneDocumentale.actions.DocACTAttivitaClient' and t.dataFin is null " +
                        " and t.customFilter like 'id_assegnazione=%' and t.idCustomObject is null " +
                        "order by t.pkid", new Object[0]).getList();
        for (int i = 0; i < todos.size(); i++) {
            WkfDACToDo todo = (WkfDACToDo) todos.get(i);
            String customFilter = todo.getCustomFilter();
            if (log.isDebugEnabled()) log.debug("todo #" + i + ": " + todo + " - customFilter=" + customFilter);
            // Values of 16 characters or fewer are skipped. The prefix "id_assegnazione=" is
            // exactly 16 characters, so a longer value is needed to leave any digits after it.
            if (customFilter != null && customFilter.length() > 16) {
                try {
                    // salta il prefisso "id_assegnazione=" (16 caratteri)
                    Long idAss = Long.valueOf(customFilter.substring(16));
                    if (log.isTraceEnabled()) log.trace("- leggo l'assegnazione con id_assegnazione=" + idAss);
                    DocDACAssegnazioni ass = (DocDACAssegnazioni) readCollection(session, "from DocDACAssegnazioni a where a.pkid=?", new Object[]{idAss}).getFirstDAC();
                    if (ass != null) {
                        todo.setIdCustomObject(ass.getPkid());
                        todo.setCustomObjectClassName(DocDACAssegnazioni.class.getName());
                        if (ass.isAssegnazionePerConoscenza()) {
                            // le assegnazioni per conoscenza vengono sempre associate a todo carbon copy
                            todo.setAssignmentType(WkfDACToDo.ASSIGNMENT_TYPEL_CARBON_COPY);
                        }
                        executeHQL(session,
                                "update WkfDACToDo t set t.idCustomObject=?, t.customObjectClassName=?, t.assignmentType=? where t.hcod=?",
                                new Object[]{ass.getPkid(), DocDACAssegnazioni.class.getName(), todo.getAssignmentType(), todo.getPkid()});
                        count++;
                    } else {
                        log.warn("il todo " + todo + " dovrebbe essere associato all'assegnazione id=" + idAss + ", ma tale assegnazione non esiste");
                    }
                } catch (NumberFormatException ex) {
                    log.error("il custom filter '" + customFilter + "' del todo " + todo + " non e' associato ad un ID di assegnazione numerico");
                }
            }
        }
        msg.add(BsfMsg.newInfoMessage("Aggiornati " + count + " todo di assegnazione"));
        if (log.isDebugEnabled()) log.debug("== MIGRAZIONE TODO ASSEGNAZIONI: " + count + "] ==");
        return msg;
    }

    /**
     * A new InitialContext is created for each lookup. Each call to the matching get...Local
     * method creates a fresh local bean.
     */
    private ProBLGLocalHome getProBLGLocalHome() throws NamingException {
        InitialContext context = new InitialContext();
        return (ProBLGLocalHome) context.lookup(CmnServerUtil.getLookupLocalName(ProBLG.class));
    }

    public ProBLGLocal getProBLGLocal() throws SagaException {
        try {
            return getProBLGLocalHome().create();
        } catch (CreateException ex) {
            // Creation and naming failures are both turned into a SagaException.
            throw CdtUtils.handleCreateExceptionsAndReturn(ex);
        } catch (NamingException ex) {
            throw CdtUtils.handleNamingExceptionsAndReturn(ex);
        }
    }

    public void generateTasks(AutCFGUserSession session, Long idElemento, WkfDACClassState classState, String guid, String config, DocDACAttivita[] steps, Long idWorkflowInstance) throws SagaException {
        // When no steps are given, they are built from the XML configuration, so config must be
        // readable in that case.
        if (steps == null) steps = DocDACAttivita.parseXml(config);
        DocDACElementi elemento = readElemento(session, idElemento);
        // Every step is bound to the same element, state guid, class state and workflow instance
        // before it is saved. An empty array saves nothing.
        for (int i = 0; i < steps.length; i++) {
            DocDACAttivita step = steps[i];
            step.setElemento(elemento);
            step.setStateGuid(guid);
            step.setClassState(classState);
            step.setIdWorkflowInstance(idWorkflowInstance);
            step = (DocDACAttivita) save(session, step);
        }
    }

    @Override
    public MsgDACContainer updateCollection(AutCFGUserSession session, List dacs) throws SagaException {
        return super.updateCollection(session, dacs);
    }

    /**
     * Corregge i ToDo migrati in modo errato in quelle assegnazioni che originariamente derivavano da uno smistamento
     * che era stato rifiutato dall'owner originario e accettato da un nuovo owner (in parole povere: rinnovo owner).
     * In questi casi il ToDo associato all'assegnazione originaria non e' stato eliminato ma e' rimasto con un owner
     * diverso da quello del ToDo dell'assegnazione rifiutata, rendendo invisibili le attivita'.
     * Pertanto per ogni assegnazione si risale all'assegnazione rifiutata e si associa al ToDo dell'assegnazione
     * originaria l'owner del ToDo dell'assegnazione rifiutata.
     */
    public int correctRefusedTodoOwnerBug(AutCFGUserSession session) throws SagaException {
        // Each result row is Object[]{t1, a1, a2, t2}. The positions used below depend on the
        // order of entities in this from clause.
        List result = readCollection(session,
                "from WkfDACToDo t1, DocDACAssegnazioni a1 join fetch a1.elemento, DocDACAssegnazioni a2, WkfDACToDo t2" +
                        " where t1.customObjectClassName='" + DocDACAssegnazioni.class.getName() + "'" +
                        " and t1.idCustomObject=a1.pkid and t1.dataFin is null and t1.stopTime is null" +

                        " and t2.customObjectClassName='" + DocDACAssegnazioni.class.getName() + "'" +
                        " and t2.idCustomObject=a2.pkid and t2.dataFin is null and t2.stopTime is null" +

                        " and a2.assegnazioneOri=a1" +
                        " and a2.stato=" + DocDACAssegnazioni.STATO_ACCETTA_RIFIUTO + " and a2.flgCessato=1" +
                        " and a1.stato=" + DocDACAssegnazioni.STATO_ACCETTATA + " and a1.flgCessato=0" +
                        " and t1.owner!=t2.owner " +
                        " and not exists (select a.pkid from DocDACAssegnazioni a where a.assegnazioneOri=a1 and a.dataFin is null and a.dataIni>a2.dataIni)" +
                        "order by t1.pkid desc"
                , null).getList();

        WkfBLGLocal wkfBlg = getWkfBLGLocal();
        log.debug("== CORREZIONE VISIBILITA' ATTIVITA' RIFIUTATE (" + result.size() + " todo) ==");
        for (int i = 0; i < result.size(); i++) {
            Object[] items = (Object[]) result.get(i);
            WkfDACToDo todo1 = (WkfDACToDo) items[0];
            WkfDACToDo todo2 = (WkfDACToDo) items[3];
            DocDACAssegnazioni a = (DocDACAssegnazioni) items[1];
            log.info("#" + (i + 1) + ": correzione assegnazione id=" + a.getPkid()
                    + " [todo=" + todo1.getPkid() + "]"
                    + " - OWNER old=" + todo1.getOwner().getPkid() + " --> new=" + todo2.getOwner().getPkid());
            todo1.setOwner(todo2.getOwner());
            todo1 = wkfBlg.save(session, todo1);
        }
        // The return value is the number of rows matched by the query, and each matched row is
        // corrected.
        return result.size();
    }

    public int deleteOrphanAssignmentTodos(AutCFGUserSession session) throws SagaException {
        log.info("== DELETE ORPHAN ASSIGNMENT TODOS CORRECTION ==");
        List todos = readCollection(session, "from WkfDACToDo t where t.customObjectClassName='" + DocDACAssegnazioni.class.getName() + "'" +
                " and t.dataFin is null" +
                " and not exists (select a.pkid from DocDACAssegnazioni a where t.idCustomObject=a.pkid) " +
                "order by t.pkid desc", null).getList();
        for (int i = 0; i < todos.size(); i++) {
            WkfDACToDo todo = (WkfDACToDo) todos.get(i);
            log.info("- elimino il todo: " + todo);
            deleteToDo(session, todo);
        }
        log.info("== DELETE ORPHAN ASSIGNMENT TODOS CORRECTION [" + todos.size() + " todo deleted] - FINE ==");
        return todos.size();
    }

    public DocDACElementiNumeri iscrizioneRegistro(AutCFGUserSession session, DocDACElementi elemento, DocDACRegistri registro, DocDACRegistriRegole regola) throws SagaException {
        // The work is delegated to the registry worker, with this bean supplied for data access.
        return DocBLGRegistriWorker.iscrizioneRegistro(session, this, elemento, registro, regola);
    }

    public DocDACRegistriContatori getContatoreCorrente(AutCFGUserSession session, DocDACRegistri registro, DocDACElementi elemento) throws SagaException {
        return DocBLGRegistriWorker.getContatoreCorrente(session, this, registro, elemento);
    }

    private void writeLogRow(AutCFGUserSession session, CmnEventLoggerWrapper logRow) throws SagaException {
        if (log.isTraceEnabled()) log.trace("scrivo una riga nel log di sicraweb: " + logRow.getDescrizioneOperazione());
        CmnEventLoggerUtils.createLog(session, logRow);
    }

    /**
     * Metodo che viene eseguito dopo che e' stata eseguita la migrazione dei dati a partire da sicraweb e scrive il riferimento alla
     * assegnazione a partire dall'assegnazione di conoscenza, qualora fosse stato impossible scriverla a migrazione
     */
    public Long eseguiAssegnazioneOriAfterImport(AutCFGUserSession session) throws SagaException {
        if (log.isDebugEnabled()) {
            log.debug("eseguiAssegnazioneOriAfterImport method: ");
        }
        long tot = 0;
        int pgSize = 1000;
        int pgNo = 1;
        boolean lastList = false;
        // The first page filters on dataFin is null. Rows whose assegnazioneOri gets set here no
        // longer match the filter on later reads.
        List<Object[]> result = readCollection(session, "SELECT a FROM DocDACAssegnazioni a WHERE a.dataFin is null and a.assegnazioneOri is null AND a.tipoAssegnazione=? AND a.codiceTrasco is not null ORDER BY a.pkid ",
                new Object[]{DocDACAssegnazioni.ASSEGNAZIONE_PER_CONOSCENZA}, pgSize, pgNo).getList();
        // A first page shorter than 1000 rows is known to be the last one. The loop then stops
        // after processing it, without another read.
        if (result.size() < pgSize) {
            lastList = true;
        }
        while (result.size() > 0) {
            for (int i = 0; i < result.size(); i++) {
                // Each row is read as an Object[] and the entity is taken from position 0.
                Object[] objRes = result.get(i);
                DocDACAssegnazioni dac = (DocDACAssegnazioni) objRes[0];
                String codiceTrasco = dac.getCodiceTrasco();
                if (log.isDebugEnabled()) {
                    log.debug("codice_trasco: " + codiceTrasco);
                }
                // This skips assignments with an empty codiceTrasco. The query already excludes a
                // null codice_trasco.
                if (!"".equalsIgnoreCase(dac.getCodiceTrasco())) {
                    // Only "per competenza" assignments with the same codiceTrasco and a start
                    // date no earlier than this one qualify. Ordering by pkid makes the lowest
                    // pkid the one chosen below.
                    List<DocDACAssegnazioni> assegnazioniOri = readCollection(session, "SELECT assOri FROM DocDACAssegnazioni assOri WHERE assOri.tipoAssegnazione=? AND assOri.codiceTrasco=? AND assOri.dataIni>=? ORDER BY assOri.pkid ",
                            new Object[]{DocDACAssegnazioni.ASSEGNAZIONE_PER_COMPETENZA, dac.getCodiceTrasco(), dac.getDataIni()}).getList();
                    if (assegnazioniOri != null && assegnazioniOri.size() > 0) {
                        DocDACAssegnazioni assOri = assegnazioniOri.get(0);
                        if (log.isDebugEnabled()) {
                            log.debug("Trovata assegnazione originaria con pkid: " + assOri.getPkid());
                        }
                        dac.setAssegnazioneOri(assOri);
                        dac = (DocDACAssegnazioni) save(session, dac);
                        if (log.isDebugEnabled()) {
                            log.debug("Assegnazione processata: " + dac.getPkid());
                        }
                        tot++;
                    } else {
                        if (log.isDebugEnabled()) {
                            log.debug("Assegnazione originaria NON TROVATA per assegnazione con pkid: " + dac.getPkid());
                        }
                    }
                }
            }
            pgNo++;
            // The last page is only known after it has been processed, so the break comes after
            // the loop body, not in the while condition.
            if (lastList) {
                break;
            }
            // This follow-up query has no dataFin condition, unlike the first page query.
            result = readCollection(session, "SELECT a FROM DocDACAssegnazioni a WHERE a.assegnazioneOri is null AND a.tipoAssegnazione =? AND a.codiceTrasco is not null ORDER BY a.pkid ",
                    new Object[]{DocDACAssegnazioni.ASSEGNAZIONE_PER_CONOSCENZA}, pgSize, pgNo).getList();
            if (result.size() < pgSize) {
                lastList = true;
            }
        }
        // The total counts only assignments that had a link written. Assignments with no matching
        // original are logged and left unchanged.
        return new Long(tot);
    }

    private ProBLGDocERLocalHome getProBLGDocERLocalHome() throws NamingException {
        InitialContext context = new InitialContext();
        return (ProBLGDocERLocalHome) context.lookup(CmnServerUtil.getLookupLocalName(ProBLGDocER.class));
    }

    private ProBLGDocERLocal getProBLGDocERLocal() throws SagaException {
        try {
            return getProBLGDocERLocalHome().create();
        } catch (CreateException ex) {
            throw CdtUtils.handleCreateExceptionsAndReturn(ex);
        } catch (NamingException ex) {
            throw CdtUtils.handleNamingExceptionsAndReturn(ex);
        }
    }

    private DocBLGFlowsLocalHome getDocBLGFlowsLocalHome() throws NamingException {
        InitialContext context = new InitialContext();
        return (DocBLGFlowsLocalHome) context.lookup(CmnServerUtil.getLookupLocalName(DocBLGFlows.class));
    }

    private DocBLGFlowsLocal getDocBLGFlowsLocal() throws SagaException {
        try {
            return getDocBLGFlowsLocalHome().create();
        } catch (CreateException ex) {
            throw CdtUtils.handleCreateExceptionsAndReturn(ex);
        } catch (NamingException ex) {
            throw CdtUtils.handleNamingExceptionsAndReturn(ex);
        }
    }

    private DocBLGDocErLocalHome getDocBLGDocErLocalHome() throws NamingException {
        InitialContext context = new InitialContext();
        return (DocBLGDocErLocalHome) context.lookup(CmnServerUtil.getLookupLocalName(DocBLGDocEr.class));
    }

    DocBLGDocErLocal getDocBLGDocErLocal() throws SagaException {
        try {
            return getDocBLGDocErLocalHome().create();
        } catch (CreateException ex) {
            throw CdtUtils.handleCreateExceptionsAndReturn(ex);
        } catch (NamingException ex) {
            throw CdtUtils.handleNamingExceptionsAndReturn(ex);
        }
    }

    /**
     * Crea i todo di assegnazione per tutte le assegnazioni identificate dalla query;
     * come se il metodo fosse stato chiamato piu' volte su ogni assegnazione
     */
    public MsgDACContainer creaToDoAssegnazioneMassiva(AutCFGUserSession session, CdtDACQuery query) throws SagaException {
        boolean aggiornamento= false;
        try {
            // The timeout is 24 * 60 * 60 = 86400 seconds, one day. This lets a bulk run over many
            // pages finish inside a single transaction.
            getTransactionManager().setTransactionTimeout(24 * 60 * 60);
        } catch (SystemException ex) {
            throw new SagaException(ex);
        }
        MsgDACContainer msg = new MsgDACContainer();
        CmnChrono crono = new CmnChrono(log);
        crono.start("== CREAZIONE TODO ASSEGNAZIONE ==");
        int pageSize = 500;
        boolean hasNext = true;
        int count = 0;
        int page = 1;
        while (hasNext) {
            // Because aggiornamento is always false here, every pass reads page 1 rather than the
            // page counter. The loop stops only when a read returns fewer than 500 rows, so page
            // only numbers the progress log.
            List data = readCollection(session, query.buildQuery(), query.getParams(), pageSize, aggiornamento ? page : 1).getList();
            // A page of exactly 500 rows counts as "maybe more", so one further read follows. If
            // that read returns no rows, the for loop does nothing and the while loop ends.
            hasNext = data.size() == pageSize;
            for (int i = 0; i < data.size(); i++) {
                Object item = data.get(i) instanceof Object[] ? ((Object[]) data.get(i))[0] : data.get(i);
                DocDACAssegnazioni assegnazione = (DocDACAssegnazioni) item;
                // A failure on one assignment is collected into msg and the loop goes on. The
                // returned container therefore carries one entry per failed assignment, and count
                // only counts successes.
                try {
                    if (log.isTraceEnabled()) log.trace("assegnazione #" + count + ": " + assegnazione.toString() + " [id=" + assegnazione.getPkid() + "]");
                    this.creaToDoAssegnazioneDaMigrazione(session, assegnazione);
                    count++;
                } catch (SagaException ex) {
                    // The messages are resolved in Italian before the exception is added to the
                    // container returned to the caller.
                    ex.resolveResources(Locale.ITALY);
                    ex.printStackTrace();
                    msg.add(ex);
                }
            }
            crono.writeElapsed("- elaborata PAGINA N." + page);
            page++;
        }
        crono.stop();
        return msg;
    }

    public DocDACFascicoli readFascicoloByAnnoNumero(AutCFGUserSession session, DocDACFascicoli fascicolo, boolean numeraPerPosizione, boolean numeraPerAnno) throws SagaException {
        // This overload passes null for includiFascicoliNoCtlNum.
        return readFascicoloByAnnoNumero(session, fascicolo, numeraPerPosizione, numeraPerAnno, null);
    }

    /**
     * Metodo per verificare l'esistenza di un fascicolo con anno e numero uguale a quelli del fascicolo passato
     */
    public DocDACFascicoli readFascicoloByAnnoNumero(AutCFGUserSession session, DocDACFascicoli fascicolo, boolean numeraPerPosizione, boolean numeraPerAnno,
        Boolean includiFascicoliNoCtlNum) throws SagaException {
        // This overload passes true for ctlFascicoloPadre.
        return readFascicoloByAnnoNumero(session, fascicolo, numeraPerPosizione, numeraPerAnno, includiFascicoliNoCtlNum, true);
    }


    public DocDACFascicoli readFascicoloByAnnoNumero(AutCFGUserSession session, DocDACFascicoli fascicolo, boolean numeraPerPosizione,
            boolean numeraPerAnno, Boolean includiFascicoliNoCtlNum, boolean ctlFascicoloPadre) throws SagaException {
        DocDACFascicoli fascicoloTrovato = null;
        // A folder without a number is never looked up, and null is returned.
        if (fascicolo.getNumero() != null) {
            if (log.isTraceEnabled()) log.trace("controllo esistenza fascicolo: numero=" + fascicolo.getNumero()
                    + ", anno=" + fascicolo.getAnno());
            CdtDACQuery q = buildQueryNumerazioneFascicoli(fascicolo, numeraPerPosizione, numeraPerAnno, includiFascicoliNoCtlNum, ctlFascicoloPadre);
            // The number condition is added on top of the year and position rules from
            // buildQueryNumerazioneFascicoli. The first match is returned, or null when there is
            // none.
            q.addAndClauseInWhere("f.numero=?", fascicolo.getNumero());
            fascicoloTrovato = (DocDACFascicoli) readCollection(session, q).getFirstDAC();
        }
        return fascicoloTrovato;
    }

    /**
     * Metodo per verificare l'esistenza di un fascicolo con anno , numero e anagrafica uguale a quelli del fascicolo passato
     */
    public DocDACFascicoli readFascicoloByAnnoNumeroAnagrafica(AutCFGUserSession session, DocDACFascicoli fascicolo, boolean numeraPerPosizione, boolean numeraPerAnno,
            Boolean includiFascicoliNoCtlNum) throws SagaException {
        DocDACFascicoli fascicoloTrovato = null;
        if (fascicolo.getNumero() != null) {
            // This overload does not pass ctlFascicoloPadre.
            CdtDACQuery q = buildQueryNumerazioneFascicoli(fascicolo, numeraPerPosizione, numeraPerAnno, includiFascicoliNoCtlNum);
            q.addAndClauseInWhere("f.numero=?", fascicolo.getNumero());
            if (fascicolo.getAnagrafica() != null) {
                // The hcod filter is used only when the anagrafica is loaded and its pkid differs
                // from its hcod. Otherwise the filter is on the pkid itself.
                if (CdtUtils.isInitializedAndNotNull(fascicolo.getAnagrafica())
                        && !fascicolo.getAnagrafica().getPkid().equals(fascicolo.getAnagrafica().getHcod())) {
                    q.addAndClauseInWhere("f.anagrafica.hcod=?", fascicolo.getAnagrafica().getHcod());
                    if (log.isTraceEnabled()) log.trace("controllo esistenza fascicolo: numero=" + fascicolo.getNumero()
                            + ", anno=" + fascicolo.getAnno() + ", anagrafica.hcod=" + fascicolo.getAnagrafica().getHcod());
                } else {
                    q.addAndClauseInWhere("f.anagrafica=?", fascicolo.getAnagrafica().getPkid());
                    if (log.isTraceEnabled()) log.trace("controllo esistenza fascicolo: numero=" + fascicolo.getNumero()
                            + ", anno=" + fascicolo.getAnno() + ", anagrafica.pkid=" + fascicolo.getAnagrafica().getPkid());
                }
            } else {
                if (log.isTraceEnabled()) log.trace("controllo esistenza fascicolo: numero=" + fascicolo.getNumero()
                        + ", anno=" + fascicolo.getAnno());
            }
            fascicoloTrovato = (DocDACFascicoli) readCollection(session, q).getFirstDAC();
        }
        return fascicoloTrovato;
    }

    /**
     * Elimina tutte le righe di ACL associate ad un elemento
     */
    public DocDACElementi deleteAclElemento(AutCFGUserSession session, Long idElemento) throws SagaException {
        // The element is read by id first and then passed to the overload that takes the entity.
        DocDACElementi elemento = readElemento(session, idElemento);
        return deleteAclElemento(session, elemento);
    }

	/**
	 * Cancella la memorizzazione in DB dell'ACL dell'elemento, sia il puntatore direttamente nell'elemento sia la ACL
	 * DAC puntata. 
	 * <br/><br/>
	 * Questo metodo non tocca l'ACL DMS corrispondente all'ACL DAC.
	 */
	public DocDACElementi deleteAclElemento(AutCFGUserSession session, DocDACElementi elemento) throws SagaException
	{
		// Without an ACL id the element is returned unchanged and nothing is saved.
		Long idAcl = elemento.getIdAcl();
		if ( idAcl != null )
		{
			elemento.setIdAcl(null);
			// The pointer is cleared and saved before the ACL row is deleted, so the element never
			// points at a deleted ACL.
			elemento = super.save(session, elemento);
			
			UtrBLGLocal utrBlg = getUtrBLGLocal();
			UtrDACACL acl = (UtrDACACL)utrBlg.read(session, 
					new UtrDACACL(), idAcl);
			
			utrBlg.delete(session, acl);
		}
		return elemento;
	}

	public DocDACElementi updateACLByDescriptor(AutCFGUserSession session, Long idElemento, String action, UtrDACACLDescriptor acl) throws SagaException
	{
		return updateACLByDescriptor(session, idElemento, action, acl, true);
	}

	public DocDACElementi updateACLByDescriptor(AutCFGUserSession session, Long idElemento, String action, UtrDACACLDescriptor acl, boolean checkPermissions) throws SagaException
	{
		DocDACElementi elemento = readElemento(session, idElemento);
		return updateACLByDescriptor(session, elemento, action, acl, checkPermissions);
	}

	/**
	 * action accepts only "append" (merge the new roles and orgs into the existing ACL) or
	 * "update" (replace the ACL content but keep its prefix, name and description); null defaults
	 * to "append". Any other value rolls back the session and throws.
	 */
	public DocDACElementi updateACLByDescriptor(AutCFGUserSession session, DocDACElementi elemento, String action, UtrDACACLDescriptor acl, boolean checkPermissions) throws SagaException
	{
		if ( action == null ) 
		{
			action = "append";
		}
		action = action.trim().toLowerCase();
		if ( log.isTraceEnabled() ) log.trace("action="+action);
		if ( !"append".equalsIgnoreCase(action) &&
				!"update".equalsIgnoreCase(action) )
		{
			rollback(session);
			throw new SagaException(new Exception("valore del parametro 'action' non supportato: "+action));
		}
		boolean append = "append".equalsIgnoreCase(action);

		UtrBLGLocal utrBlg = getUtrBLGLocal();
		Long idAcl = elemento.getIdAcl();
		// With no ACL yet, a new one is generated and no permission check is done;
		// checkPermissions only applies to an existing ACL.
		if ( idAcl == null )
		{
			if ( log.isTraceEnabled() ) log.trace("creating ACL");
			acl.setAppPrefix("doc");
			acl.setDescription(elemento.getAclDescription());
			acl = utrBlg.generateACLByACLDescriptor(session, acl);
			if ( log.isDebugEnabled() ) log.debug("- ACL created with id="
					+ acl.getIdACL());
			if ( log.isTraceEnabled() ) log.trace("updating id_acl="
					+ acl.getIdACL() + " in document id=" + elemento.getPkid());
			elemento.setIdAcl(acl.getIdACL());
			// The element must be saved with the new id before the protocol pointer is copied from
			// elemento.getIdAcl().
			elemento = super.save(session, elemento);

			/*
			 * Aggiorno anche il puntatore dal protocollo
			 * */
			if ( elemento.getProtocollo() != null )
			{
				// The protocol pointer is set only if it is still null, so an ACL already bound to
				// the protocol is never overwritten; cc is 0 in that case.
				int cc = executeHQL
				(
					session,
					"update versioned ProDACProtocollo p set p.idAcl=? where p.pkid=? and p.idAcl is null"  ,
					new Object[]
					{
						elemento.getIdAcl(),
						elemento.getProtocollo().getPkid(),						
					}
				);
				if ( cc > 0 && log.isDebugEnabled() )
				{
					log.debug("ho aggiornato anche il puntatore del protocollo id=" + elemento.getProtocollo().getPkid());
				}
			}
		}
		else
		{
			if ( checkPermissions && ! utrBlg.userHasPermissionInACL
					(
							session, 
							"rep",
							"vanilla_driver.doc_modify",
							idAcl
					) 
			)
			{
				rollback(session);
				throw new SagaException( new Exception("L'utente utilizzato non ha il diritto di modificare il " + elemento.getNomeElemento().toLowerCase() + ".") );
			}
			
			UtrDACACLDescriptor aclOld = utrBlg.getACLDescriptorById(session, idAcl);
			if ( append )
			{
				aclOld.add(acl.getRoles());
				aclOld.add(acl.getOrgs());
				// The merged old descriptor keeps its own id, so the modify below targets the
				// existing ACL.
				acl = aclOld;
			}
			else
			{
				acl.setAppPrefix(aclOld.getAppPrefix());
				acl.setName(aclOld.getName());
				acl.setDescription(aclOld.getDescription());
			}
			if ( logAcl.isTraceEnabled() ) logAcl.trace(
					"updating ACL [id="+acl.getIdACL()+"]"
					);
			acl = utrBlg.modifyACLByACLDescriptor(session, acl);
		}
		
		// Publishing happens in both branches, after the ACL has been created or modified.
		DocFlowsESB.publish(
				session,
				DocFlowsESB.buildESBMessageAclUpdate(session, elemento)
		);
		
		return elemento;
	}

	private RepBLGRepositoryLocalHome getRepBLGRepositoryLocalHome() throws NamingException
	{
		InitialContext context = new InitialContext();
		RepBLGRepositoryLocalHome localHome = (RepBLGRepositoryLocalHome) context
				.lookup(CmnServerUtil.getLookupLocalName(RepBLGRepository.class));
		return localHome;
	}

	private RepBLGRepositoryLocal getRepBLGRepositoryLocal() throws SagaException
	{
		try
		{
			return getRepBLGRepositoryLocalHome().create();
		}
		catch (CreateException ex)
		{
			throw MsgUtils.toSagaException(ex);
		}
		catch (NamingException ex)
		{
			throw MsgUtils.toSagaException(ex);
		}
	}

	public boolean isElementoDocumentaleReferenziato(AutCFGUserSession session,
			DocDACElementi elemento) throws SagaException
	{
		return isRecordReferenziato(session, elemento, new Class[] {
				DocDACAssegnazioni.class,
				DocDACAttivita.class,
				DocDACElementiArchiviazione.class,
				DocDACElementiNumeri.class,
				DocDACRelazioni.class, 
				} );
	}

	/**
	 * @param metaTemplate il template dei metadati dell'utente. Se valorizzato, 
	 * 		eredita gli attributi di tale template e li sovrascrive con i valori impostati nell'oggetto.  
	 */
	public RepDACMetadataClassDescriptor getDocErMetadata(AutCFGUserSession session,
			RepDACDocument doc, String codiceEnte, DocDACDocumenti documento, boolean insert, String tipoComponente,
			RepDACMetadataClassDescriptor metaTemplate) throws SagaException
	{
		return getDocErMetadata(
				session,
				doc,
				codiceEnte,
				documento,
				insert,
				DocEr.TipoComponente.fromMetadataValue(tipoComponente),
				metaTemplate
		);
	}
	
	public RepDACMetadataClassDescriptor getDocErMetadata(AutCFGUserSession session,
			RepDACDocument doc, String codiceEnte, DocDACDocumenti documento, boolean insert, DocEr.TipoComponente tipoComponente,
			RepDACMetadataClassDescriptor metaTemplate) throws SagaException
	{
		List<RepDACMetadataClassDescriptor> metadataList = getDocErMetadataList(
				session,
				doc,
				codiceEnte,
				documento,
				insert,
				tipoComponente,
				metaTemplate
		);
		
		// Throws when the list is null, which happens whenever insert is false.
		return metadataList.get(0);
	}

	/**
	 * @return <code>null</code> se si sta richiedendo la modifica del file documento
	 * 		(<code>insert</code> settato a <code>false</code>)
	 */
	public List<RepDACMetadataClassDescriptor> getDocErMetadataList(AutCFGUserSession session,
			RepDACDocument doc, String codiceEnte, DocDACDocumenti documento, boolean insert, DocEr.TipoComponente tipoComponente,
			RepDACMetadataClassDescriptor metaTemplate) throws SagaException
	{
		// All metadata are built only on insert; otherwise the method returns null.
		if ( insert )
		{
			ProDACAoo aoo = documento.getAoo();
			if ( aoo == null )
			{
				throw new SagaException(new Exception("Il documento non \u00e8 associato ad alcuna AOO."));
			}
			// Proxies are replaced with fully read objects, and set back on the document, because
			// their fields are used to build the metadata.
			if ( CdtUtils.isProxy(aoo) ) 
			{
				aoo = getProBLGLocal().readAoo(session, aoo.getPkid());
				documento.setAoo(aoo);
			}
			DocDACTipiElemento tipoDocumento = documento.getTipoDocumento();
			if ( tipoDocumento == null )
			{
				throw new SagaException(new Exception("Il documento non ha impostato il tipo documento."));
			}
			if ( CdtUtils.isProxy(tipoDocumento) ) 
			{
				tipoDocumento = getDocBLGFlowsLocal().readTipoDocumento(session, tipoDocumento.getPkid());
				documento.setTipoDocumento(tipoDocumento);
			}
			
			RepDACMetadataClassDescriptor[] docMetadata = doc.getMetadata_();

			// XML mittenti/destinatari
			String xmlMittenti = null;
			String xmlDestinatari = null;
			List dd = documento.getDestinatari();
			if ( dd != null )
			{
				ProDACDestinatari[] dests = (ProDACDestinatari[]) dd.toArray(new ProDACDestinatari[dd.size()]);
				// Incoming documents carry the senders; outgoing and internal documents carry the
				// recipients. Any other origin leaves both XML strings null.
				if ( documento.isOrigineEntrata() )
				{
					// DM DocER: valorizzare se entrata di soli mittenti
					Document docXml = CmnXmlUtils.newXmlDocument();
					Element mittenti = docXml.createElement("Mittenti");
					getProBLGDocERLocal().appendMittentiDestinatari(session, dests, docXml, mittenti, "Mittente");
					if ( mittenti != null )
					{
						xmlMittenti = CmnXmlUtils.writeXmlToString
								(mittenti, CmnXmlUtils.getTransformer("UTF-8", 2, Boolean.TRUE));
						if ( log.isDebugEnabled() ) log.debug("MITTENTI: " + xmlMittenti);
					}
					
				}
				else if ( documento.isOrigineUscita() || documento.isOrigineInterna() )
				{
					// DM DocER: per le uscite e per i documenti interni l'ente produttore sono i destinatari
					Document docXml = CmnXmlUtils.newXmlDocument();
					Element destinatari = docXml.createElement("Destinatari");
					getProBLGDocERLocal().appendMittentiDestinatari(session, dests, docXml, destinatari, "Destinatario");
					if ( destinatari != null )
					{
						xmlDestinatari = CmnXmlUtils.writeXmlToString
								(destinatari, CmnXmlUtils.getTransformer("UTF-8", 2, Boolean.TRUE));
						if ( log.isDebugEnabled() ) log.debug("DESTINATARI: " + xmlDestinatari);
					}
				}
			}

			// The template's class name takes precedence over "docer_doc_generico".
			String className = metaTemplate!=null?metaTemplate.getClassName():"docer_doc_generico";
			if ( log.isDebugEnabled() ) log.debug("creo un descrittore di classe: "+className);
			DocErMetadataBuildResult metadatiBase =
				getDocBLGDocErLocal().buildDocErMetadatiBase(
						session, 
						new DocErMetadataBuildParams()
							.setMetadataClassName(className)
							.setRepDocument(doc)
							.setCodiceEnte(codiceEnte) 
							.setAoo(aoo) 
							.setInsert(insert) 
							.setTipoComponente(tipoComponente) 
							.setTipoDocumento(tipoDocumento)
							.setOggetto( documento.getOggetto() )
							.setOrigine( documento.getOrigine() )
							.setXmlMittenti(xmlMittenti)
							.setXmlDestinatari(xmlDestinatari)
				);

			// creo un descrittore di classe:
			List<RepDACMetadataAttributeDescriptor> list = new ArrayList<RepDACMetadataAttributeDescriptor>();

			// copio i metadati di base
			RepDACMetadataClassDescriptor[] metadatiBaseClasses = metadatiBase.getAllMetadatas();
			// Only the attributes of the first base class are copied.
			if ( metadatiBaseClasses!= null && metadatiBaseClasses.length > 0 )
			{
				RepDACMetadataClassDescriptor metadatiBaseClass = metadatiBaseClasses[0];
				RepDACMetadataAttributeDescriptor[] attributes = metadatiBaseClass.getAttributes();
				if ( attributes != null && attributes.length > 0 )
				{
					list.addAll( CmnUtils.asList(attributes) );
				}
			}

			// tipologia documento anche quando il documento non ha numero di protocollo
			if ( documento.getProtocollo() == null && documento.getHandlerId() == null && tipoComponente != null && tipoComponente.isPrincipale() )
			{
				list.add( new RepDACMetadataAttributeDescriptor
					   (
							 "docer_doc_generico",
							 "MS_TIPOLOGIA",
							 documento.getTipoDocumento().getDes()
					   ) 
				);
			}
			
			// trasferisco l'eventuale template del descrittore metadati:
			if ( metaTemplate != null )
			{
				// DM DocER: utilizzare la classe metadati impostata dall'utente anziche quella di default, se presente
				if ( log.isDebugEnabled() ) log.debug("classe metadati custom: "+metaTemplate.toString());

				RepDACMetadataAttributeDescriptor[] aa = metaTemplate.getAttributes();
				if ( aa!=null )
				{
					for (int i = 0; i < aa.length; i++)
					{
						// Template attributes with a null value are skipped, so they do not
						// override base values; they are appended after the base ones.
						if ( aa[i].getValue()!=null )
						{
							list.add(aa[i]);
						}
					}
				}
			}
			
			RepDACMetadataAttributeDescriptor[] attributes = list.toArray
					(
							new RepDACMetadataAttributeDescriptor[list.size()]
					);
			DocEr.printMetadata(attributes);
			RepDACMetadataClassDescriptor metaClass = new RepDACMetadataClassDescriptor(className, attributes);
			List<RepDACMetadataClassDescriptor> metaList = new ArrayList<RepDACMetadataClassDescriptor>();
			metaList.add(metaClass);
			// The built class always comes first in the list, followed by the document's own
			// metadata classes.
			if ( docMetadata!=null )
			{
				metaList.addAll( CmnUtils.asList(docMetadata) );
			}
			return metaList; 
		}
		return null;
	}

	public DocDACRelazioni creaRelazione(AutCFGUserSession session,
			Long idElemento, Long idElementoRelazione, Integer tipoOrigine, String strTipoRelazione) throws SagaException
	{
		// Any missing id, element or type string yields null rather than an exception.
		if ( idElemento == null ) return null;
		DocDACElementi qbe = new DocDACElementi();
		// The same qbe selects the classification so the constraint check below can compare
		// titolari.
		qbe.selTitolario();
		DocDACElementi elemento = readElemento(session, qbe, idElemento);
		if ( elemento == null ) return null;
		if ( log.isTraceEnabled() ) log.trace("elemento class is: "+elemento.getClass().getName());
		if ( idElementoRelazione==null ) return null;
		DocDACElementi elementoRel = readElemento(session, qbe, idElementoRelazione);
		if ( elementoRel == null ) return null;
		if ( log.isTraceEnabled() ) log.trace("elementoRel class is: "+elementoRel.getClass().getName());
		if ( strTipoRelazione==null ) return null;
		strTipoRelazione = strTipoRelazione.toUpperCase();
		
		// The type is looked up by code first and then by description, both restricted to
		// tipoOrigine.
		DocDACTipiRelazione tipoRelazione = (DocDACTipiRelazione) readCollection
				( 
						session,
						"from DocDACTipiRelazione tr where tr.tipoOrigine=? and tr.codice=?",
						new Object[] { tipoOrigine, strTipoRelazione }
				)
				.getFirstAndOnlyItem("tipo relazione con codice: "+strTipoRelazione, false);
		if ( tipoRelazione==null )
		{
			tipoRelazione = (DocDACTipiRelazione) readCollection
			( 
					session,
					"from DocDACTipiRelazione tr where tr.tipoOrigine=? and tr.des=?",
					new Object[] { tipoOrigine, strTipoRelazione }
			)
			.getFirstAndOnlyItem("tipo relazione con descrizione: "+strTipoRelazione);
		}
		if ( tipoRelazione==null )
		{
			log.error("tipo relazione '"+strTipoRelazione+"' non trovato in archivio (tipo origine="+tipoOrigine+")");
			if ( log.isTraceEnabled() ) new Exception("TRACE FITTIZIO").printStackTrace();
			return null;
		}

		// blocco se il vincolo classifica non e' rispettato:
		if ( tipoRelazione.getVincoloClassifica()!=null )
		{
			// TRUE requires equal classification and FALSE requires different classification,
			// except when both are unclassified. A null constraint skips the check.
			if ( Boolean.TRUE.equals(tipoRelazione.getVincoloClassifica()) )
			{
				if ( !CdtUtils.equalsDacWithProxy
						( elementoRel.getTitolario(), elemento.getTitolario() )
				)
				{
					throw newSagaException(session, "Il collegamento "+ tipoRelazione.getDes()+" prevede che i due elementi abbiano la medesima classificazione.");
				}
			}
			else if ( Boolean.FALSE.equals(tipoRelazione.getVincoloClassifica()) )
			{
				if ( CdtUtils.equalsDacWithProxy
						( elementoRel.getTitolario(), elemento.getTitolario() )
				)
				{
					if ( elementoRel.getTitolario()==null && elemento.getTitolario()==null )
					{
						// OK;
					}
					else
					{
						throw newSagaException(session, "I due elementi hanno la stessa classificazione, mentre il collegamento "+ tipoRelazione.getDes()+" prevede che abbiano classificazione differente.");
					}
				}
			}
		}
		
		DocDACRelazioni relazione = new DocDACRelazioni();
		relazione.setElemento(elemento);
		relazione.setElementoRelazione(elementoRel);
		relazione.setTipo(DocDACRelazioni.TIPO_CUSTOM);
		relazione.setTipoRelazione(tipoRelazione);
		// Returns an existing relation with the same source, target and type instead of creating a
		// duplicate.
		DocDACRelazioni relEsistente = (DocDACRelazioni) readCollection
				( 
						session,
						"from DocDACRelazioni r where r.elemento=? and r.elementoRelazione=? and r.tipoRelazione=?",
						new Object[] { 
								relazione.getElemento().getPkid(), 
								relazione.getElementoRelazione().getPkid(), 
								relazione.getTipoRelazione().getPkid(), 
							}
				)
				.getFirstAndOnlyItem(relazione.toString(), false);
		if ( relEsistente != null )
		{
			if ( log.isDebugEnabled() ) log.debug("la seguente relazione esite gia': "+relazione+" --> uso questa");
			return relEsistente;
		}
		relazione = saveRelazione(session, relazione); 
		if ( log.isTraceEnabled() ) log.trace("creata relazione: "+relazione+", id="+relazione.getPkid());
		return relazione;
	}

	public DocDACTipiRelazione readTipoRelazioneByCodice(AutCFGUserSession session, Integer tipoOrigine, String codice) throws SagaException
	{
		return (DocDACTipiRelazione) readCollection
				( 
						session,
						"from DocDACTipiRelazione tr where tr.tipoOrigine=? and tr.codice=?",
						new Object[] { tipoOrigine, codice }
				)
				.getFirstAndOnlyItem("tipo relazione con codice: "+codice, false);
	}

	public ExpCriteria computeMetaCriteria(AutCFGUserSession session, RepDACMeta meta) throws SagaException
	{
		ExpCriteria[] cc = RepMetaServerUtils.computeMetaCriteria
		(
			session,
			this,
			meta
		);
		// Returns null when there are no criteria, otherwise their AND.
		if ( cc != null && cc.length != 0 )
		{
			return ExpCriteria.getANDCriteria(cc);
		}
		return null;
	}

	/**
	 * @param elemento elemento della relazione di cui cerco l'albero
	 * @param tipoRelazione se richiesto limita la ricerca al solo tipo relazione richiesto
	 * @return List dei DocDACRelazioni di tipo <code>TIPO_CUSTOM</code>
	 */
	private List findRelazioniPadreSingoloLivello(AutCFGUserSession session, DocDACElementi elemento, DocDACTipiRelazione tipoRelazione) throws SagaException
	{
		String query =
					"select r from DocDACRelazioni r join fetch r.tipoRelazione "+
					"left join fetch r.elemento " + 
					"left join fetch r.elementoRelazione" ;
		// Extra fetch joins come from the element itself, so the joins depend on the concrete
		// element class.
		query += elemento.getAdditionalFetchJoinsForRelationTree("r.elemento");
		query += elemento.getAdditionalFetchJoinsForRelationTree("r.elementoRelazione");
		query += " where r.tipo="+DocDACRelazioni.TIPO_CUSTOM+" and r.elemento=?";
		List params = new ArrayList();
		params.add( elemento.getPkid() );
		if ( tipoRelazione != null )
		{
			query += " and r.tipoRelazione=?";
			params.add( tipoRelazione.getPkid() );
		}
		query += " order by r.dataIns";
		List relazioni = readCollection
					(
							session,
							query,
							params.toArray()
					)
					.getList();

		return relazioni;
	}

	public List findRelazioniPadre(AutCFGUserSession session, DocDACElementi elemento, DocDACTipiRelazione tipoRelazione) throws SagaException
	{
		return findRelazioniPadre(session, elemento, tipoRelazione, 0);
	}

	/**
	 * Walks parent relations upward recursively and returns a list of paths, each starting with a
	 * relation type followed by elements from the root down to this one. Recursion stops once
	 * counter exceeds MAXITERATIONS, which bounds cycles in the relation graph to 101 levels deep.
	 */
	private List findRelazioniPadre(AutCFGUserSession session, DocDACElementi elemento, DocDACTipiRelazione tipoRelazione, int counter) throws SagaException
	{
		List relazioni = null;
		final int MAXITERATIONS = 100; 
		// At counter 101 no further relations are read, so the element is treated as a root and
		// the recursion unwinds.
		boolean prosegui = counter <= MAXITERATIONS;
		if ( prosegui )
		{
			relazioni = findRelazioniPadreSingoloLivello(session, elemento, tipoRelazione);
		}

		List tipiRelazioni = new ArrayList();
		List result = new ArrayList();

		// When relazioni is null (prosegui false) this short-circuits before size() is called, so
		// the order of the two operands matters.
		if ( prosegui && relazioni.size() > 0 )
		{
			for (int i = 0; i < relazioni.size(); i++)
			{
				DocDACRelazioni r = (DocDACRelazioni) relazioni.get(i);
				if ( r.getTipoRelazione()!=null && !tipiRelazioni.contains( r.getTipoRelazione()) )
				{
					tipiRelazioni.add( r.getTipoRelazione() );
				}
				// The child's relation type is passed up, so each ancestor level only follows
				// relations of the same type as the link that reached it.
				List pathsPadre = findRelazioniPadre(session, r.getElementoRelazione(), r.getTipoRelazione(), counter+1);
				
				// considero il padre aggiungendo a tutte le relazioni trovate sopra di lui, l'elemento padre:
				for (int j = 0; j < pathsPadre.size(); j++)
				{
					List pathPadre = (List) pathsPadre.get(j);
					// The same pathPadre list returned by the recursive call is extended in place,
					// so each path grows by one element per level as the recursion returns.
					pathPadre.add(elemento);
					result.add(pathPadre);
				}
			}
		}
		else
		{
			// sono alla radice! 
			if ( tipoRelazione != null )
			{
				// considero il figlio aggiungendo a tutte le relazioni sotto di lui, l'elemento figlio:
				List pathPadre = new ArrayList();
				// A root path begins with its relation type, then the root element; descendants
				// are appended after it as the calls return.
				pathPadre.add( tipoRelazione );
				pathPadre.add( elemento );
				result.add(pathPadre);
			}
		}
		
		// posso aggiungere un altro ramo per i tipi di relazione non ancora trovati,
		// ma valido solo nel caso in cui non sia stato richiesto 'tipoRelazione': 
		if ( tipoRelazione == null )
		{
			String qq = "select distinct r.tipoRelazione from DocDACRelazioni r where r.tipo="+DocDACRelazioni.TIPO_CUSTOM+" and r.elementoRelazione=?";
			List pp = new ArrayList();
			pp.add( elemento.getPkid() );
			if ( tipiRelazioni.size() > 0 )
			{
				if ( log.isTraceEnabled() ) log.trace("escludo i seguenti tipi relazione: "+tipiRelazioni);
				List<Long> ttrrIds = CdtUtils.getPkidsOfDACs(tipiRelazioni);
				// The ids are appended to pp after the element id, so the positional parameters
				// follow the order of the placeholders in qq.
				qq += " and r.tipoRelazione.pkid"+CdtUtils.buildHQLClauseNotInList(ttrrIds);
				pp.addAll(ttrrIds);
			}
			List tipiRelazione = readCollection
						(
								session,
								qq,
								pp.toArray()
						)
						.getList();
			if ( log.isDebugEnabled() ) log.debug("tipiRelazione: "+tipiRelazione);
			if ( tipiRelazione.size() > 0 )
			{
				for (int i = 0; i < tipiRelazione.size(); i++)
				{
					DocDACTipiRelazione tr = (DocDACTipiRelazione) tipiRelazione.get(i);
					List pathPadre = new ArrayList();
					pathPadre.add( tr );
					pathPadre.add( elemento );
					result.add(pathPadre);
				}
			}
		}
		
		return result;
	}

	/** Cerca l'elemento radice dell'elemento per il tipo relazione indicato; se l'elemento non ha padri la radice e' l'elemento stesso.
	 */

	private DocDACElementi findElementoRadice(AutCFGUserSession session, DocDACElementi elemento, DocDACTipiRelazione tipoRelazione, boolean isFascicoloElementoRadiceActivated) throws SagaException{

		DocDACElementi elementoRadice = null;

		// Only the first relation found is used. If there are several parent relations with
		// different roots, the choice rests on the order of the list returned.
		List relazioni1level = findRelazioniPadreSingoloLivello(session, elemento, tipoRelazione);

		if(relazioni1level != null && relazioni1level.size()>0){
			//In teoria la relazione dovrebbe essere unica perchè gli fascicoli dovrebbero essere legati al loro radice con un'unica relazione.
			elementoRadice = ((DocDACRelazioni)relazioni1level.get(0)).getElementoRadice();

		}else{
			//Questo elemento non ha padri, quindi è un radice setto la radice su se stesso
			elementoRadice = elemento;
		}

		//controllo su radice

		if(isFascicoloElementoRadiceActivated){
			// When the flag is on, a parent relation with no root set, or an element with no pkid,
			// stops the whole operation. When it is off, the same case is only logged and a null
			// or unsaved root is returned to the caller.
			if(elementoRadice == null || elementoRadice.getPkid() == null)

				throw new SagaException(new Exception("Nessun elemento radice trovato per l'elemento della relazione corrente. Non posso procedere!\nContattare l'assistenza per interventi diagnostici."));

		}else if(elementoRadice == null || elementoRadice.getPkid() == null){
			//warning per logging
			log.error("Nessuna radice trovata! id_elemento_radice = null per l'elemento (id_elemento=" + elemento.getPkid() + ") della relazione corrente con tipo relazione (id_tipo_relazione=" + tipoRelazione.getPkid() + ").");
		}

		return elementoRadice;
	}

	// Propaga ricorsivamente l'elemento radice sulle relazioni figlie
	private void impostaRadiceSuFigli(AutCFGUserSession session, DocDACElementi elemento, DocDACTipiRelazione tipoRelazione, DocDACElementi elementoRadice) throws SagaException
	{

		List figli = readCollection(session, "from DocDACRelazioni r where r.elementoRelazione=? and r.tipo=? and r.tipoRelazione = ?", new Object[] {elemento.getPkid(), DocDACRelazioni.TIPO_CUSTOM, tipoRelazione.getPkid()}).getList();

		if(figli != null && figli.size()>0){

			// One bulk update sets the root on every relation under this element, whatever its
			// tipo. The condition leaves out rows that already have this root, so repeated calls
			// do not change them again. The children to visit were read before the update, and
			// only those of custom tipo.
			executeHQL(session, "update versioned DocDACRelazioni r set r.elementoRadice = ? where r.elementoRelazione = ? and r.tipoRelazione = ? and (r.elementoRadice is null or r.elementoRadice != ?)", new Object[]{elementoRadice.getPkid(), elemento.getPkid(), tipoRelazione.getPkid(), elementoRadice.getPkid()});

			for(int i=0;i<figli.size();i++)
			{
				DocDACRelazioni figlio = (DocDACRelazioni)figli.get(i);
				// The recursion goes down each child element without tracking visited nodes. A
				// cycle of relations would therefore never end.
				impostaRadiceSuFigli(session, figlio.getElemento(), tipoRelazione, elementoRadice);
			}
		}

	}

	// Valorizza id_elemento_radice prima sui nodi radice, poi livello per livello sui figli (al massimo 100 livelli)
	public int valorizzaElementoRadice(AutCFGUserSession session) throws SagaException
	{

		int nTotal = 0;
		int nFigli = 0;
		int nlevel = 0;

		System.out.println("== VALORIZZA ELEMENTI RADICE ==");

		// Roots are the custom-type relations, on relation types whose origin is a fascicolo,
		// where the parent element has no parent of its own under the same relation type and tipo.
		// Their root becomes that parent itself. Rows that already have id_elemento_radice are
		// left untouched, so running this again only fills gaps.
		int nRadice = executeSQL(session, "update doc_relazioni set id_elemento_radice = id_elemento_relazione where not " +
				"exists (select r2.pkid from doc_relazioni r2, doc_tipi_relazione tr " +
				"where r2.id_tipo_relazione = tr.pkid and r2.id_elemento = doc_relazioni.id_elemento_relazione " +
				"and r2.tipo = doc_relazioni.tipo and r2.id_tipo_relazione = doc_relazioni.id_tipo_relazione) " +
				"and id_tipo_relazione in (select tr2.pkid from doc_tipi_relazione tr2 where tr2.tipo_origine = " + DocDACElementi.TIPO_FASCICOLO + ") " +
				"and tipo = " + DocDACRelazioni.TIPO_CUSTOM + " and id_elemento_radice is null");


		System.out.println("valorizzaElementoRadice - Eseguita valorizzazione id_elemento_radice per " + nRadice + " nodi radice.");

		nTotal = nRadice;

		do{

			// Each pass fills one more level. A child row takes the smallest root id already set
			// on the relations of its parent element. Only rows whose parent already has a root
			// qualify, so a level is filled only after the level above it.
			nFigli = executeSQL(session, "update doc_relazioni set id_elemento_radice = (select min(r2.id_elemento_radice) " +
					"from doc_relazioni r2, doc_tipi_relazione tr where r2.id_tipo_relazione = tr.pkid " +
					"and r2.id_elemento = doc_relazioni.id_elemento_relazione and r2.id_elemento_radice is not null " +
					"and r2.id_tipo_relazione = doc_relazioni.id_tipo_relazione and r2.tipo = doc_relazioni.tipo " +
					"and tr.tipo_origine = " + DocDACElementi.TIPO_FASCICOLO + ") " +
					"where id_elemento_relazione in (select r3.id_elemento " +
					"from doc_relazioni r3, doc_tipi_relazione tr " +
					"where r3.id_tipo_relazione = tr.pkid " +
					"and r3.id_elemento_radice is not null " +
					"and r3.id_tipo_relazione = doc_relazioni.id_tipo_relazione " +
					"and r3.tipo = doc_relazioni.tipo and tr.tipo_origine = " + DocDACElementi.TIPO_FASCICOLO + ") " +
					"and tipo = " + DocDACRelazioni.TIPO_CUSTOM + " and id_elemento_radice is null");

			nlevel++;

			System.out.println("valorizzaElementoRadice - livello: " + nlevel + " (n. nodi figli aggiornati = " + nFigli + ")");
			nTotal = nTotal + nFigli;

		}while(nlevel!= 100 && nFigli!= 0);

		System.out.println("valorizzaElementoRadice - numero livelli totali: " + nlevel);
		// The total counts the root rows plus the child rows of every pass. A pass that updates
		// nothing adds zero.
		return nTotal;

	}

	// Antepone ricorsivamente il numero del fascicolo padre al numero dei sottofascicoli
	public int impostaNumeroInSottofascicoli(DocDACFascicoli f, AutCFGUserSession session) throws SagaException{

		int count= 0;

		// Only subfolders whose number has no '.' yet are picked. This stops a number from being
		// prefixed twice on a second run. The subquery keeps out children whose parent row does
		// not exist.
		String query2 = "from DocDACFascicoli f where exists (select f2.pkid from DocDACFascicoli f2 where f2.pkid = f.fascicoloPadre) and f.numero not like '%.%' and f.fascicoloPadre = ?";
		List sottoFasc = ProService.getDAO().readCollection(query2, new Object[]{f.getPkid()}).getList();
		if (sottoFasc!=null && sottoFasc.size()>0){
			String concatOperator = CdtBLGServerUtils.getConcatOperator(CdtBLGServerUtils.getDBType(session.getJ2eeUserName()));
			// Every fascicolo under the parent is updated by a single SQL statement, including
			// those already dotted, and not only the ones read above. The concatenation operator
			// depends on the database type. For example, parent "3" and child "2" give "3.2".
			String update = "update doc_elementi set numero = (select fp.numero " + concatOperator + " '.' " + concatOperator + " doc_elementi.numero " +
					"from doc_elementi fp where fp.pkid = doc_elementi.id_elemento_padre) " +
					"where doc_elementi.tipo = " + DocDACElementi.TIPO_FASCICOLO + " and doc_elementi.id_elemento_padre = ?";
			count = ProService.getDAO().executeSQL(update, new Object[]{f.getPkid()});

			for (int i=0; i<sottoFasc.size(); i++){
				DocDACFascicoli sfFiglio = (DocDACFascicoli) sottoFasc.get(i);
				// The recursion runs after the parent's own number has been updated. Grandchildren
				// therefore get the already combined prefix, for example "3.2.1".
				count += impostaNumeroInSottofascicoli(sfFiglio, session);

			}
		}


		return count;
	}

	// T P L Documenti ============================================================================================

	private DocDACTemplate saveTemplate(AutCFGUserSession session, DocDACTemplate template) throws SagaException
	{
		boolean rollback = true;
		boolean deStoricize = true;

		// An unnamed template gets "#" followed by a timestamp with milliseconds. Two saves within
		// the same millisecond get the same name.
		if(template.getNome() == null) template.setNome("#"+CmnDateUtil.dateToString(new Date(), "yyyyMMddHHmmssSSS"));

		// The type is always forced to document, whatever the caller passed.
		template.setTipo(DocDACElementi.TIPO_DOCUMENTO);
		//setta l'aoo
		if (template.getAoo()==null)
		{
			template.setAoo(readDefaultAoo(session));
		}
		template.setFlgCessato(template.isFlgCessato() == null ? Boolean.FALSE : template.isFlgCessato());
		//Salva l'oggetto
		template = super.save(session, template);

		//Ciclo di salvataggio/cancellazione delle assegnazioni
		List<DocDACTemplateAssegnazioni> assTemplate = template.getTemplateAssegnazioni();

		if(assTemplate!=null && assTemplate.size()>0)
		{
			for(int i=0;i<assTemplate.size();i++)
			{
				DocDACTemplateAssegnazioni ass = assTemplate.get(i);
				// Each assignment is linked to the template returned by save, not to the caller's
				// instance. Deleted rows are removed, and all other rows are saved again, changed
				// or not.
				ass.setTemplate(template);

				if(ass.isDeleted())
				{
					delete(session, ass, rollback, deStoricize);
				}
				else
				{
					save(session, ass);
				}

			}
		}

		//relazioni
		List<DocDACTemplateRelazioni> relazioni = template.getTemplateRelazioni();
		if(relazioni !=null &&relazioni.size() >0){
			for(int i=0;i<relazioni.size();i++){
				DocDACTemplateRelazioni rel = relazioni.get(i);
				//Crea il legame tra relazione e template
				rel.setTemplate(template );

				if(rel.isDeleted()){
					if (log.isTraceEnabled()) log.trace("- relazione #"+i+": id="+rel.getPkid()+" con crud "+rel.getCRUDDesc()+" -> la elimino");
					delete(session, rel, rollback, deStoricize);

				}else if ((rel.getPkid()!=null)&&(!rel.isUpdated())){
					if (log.isTraceEnabled()) log.trace("- relazione #"+i+": id="+rel.getPkid()+" con crud "+rel.getCRUDDesc()+" -> non faccio nulla");

				}else{
					if (log.isTraceEnabled()) log.trace("- relazione #"+i+": id="+rel.getPkid()+" con crud "+rel.getCRUDDesc()+" -> salvo");
					rel = (DocDACTemplateRelazioni) save(session, rel);
					relazioni.set(i, rel );
				}
			}
		}

		//destinatari
		List<ProDACDestinatari> destinatari = template.getDestinatari();
		if(destinatari!=null){
			for(int i=0; i < destinatari.size(); i++){

				ProDACDestinatari d = destinatari.get(i);

				// Recipients that already exist, are not updated and are already linked to a
				// template are deleted only if marked deleted. Every other recipient is linked to
				// this template and saved.
				if ((d.getPkid()!=null) && (!d.isUpdated()) && (d.getTemplate()!=null)){

					if (d.isDeleted())
						d = (ProDACDestinatari) delete(session, d, true, false);

				}else{

					if (log.isDebugEnabled()) log.debug("- salvo il destinatario #"+i+": "+d.toString());
					d.setTemplate(template);
					d = (ProDACDestinatari) save(session, d);
				}
			}
		}

		//Non servono più
		template.setDestinatari(null );
		// Recipients and assignments are dropped from the returned template, while relations stay
		// attached.
		template.setTemplateAssegnazioni(null );

		return template;
	}

	private DocDACTemplate deleteTemplate(AutCFGUserSession session, DocDACTemplate template) throws SagaException
	{

		boolean rollback = true;
		boolean deStoricize = true;

		//assegnazioni
		int countAss = executeHQL(session, "delete from DocDACTemplateAssegnazioni ta where ta.template=?", new Object[] { template.getPkid()});
		if (log.isTraceEnabled()) log.trace("- tot. assegnazioni eliminate: "+countAss);
		//relazioni
		int countRel = executeHQL(session, "delete from DocDACTemplateRelazioni tr where tr.template=?", new Object[] { template.getPkid()});
		if (log.isTraceEnabled()) log.trace("- tot. relazioni eliminate: "+countRel);

		//destinatari
		int countDest = executeHQL(session, "delete from ProDACDestinatari d where d.template=?", new Object[] { template.getPkid()});
		if (log.isTraceEnabled()) log.trace("- tot. destinatari eliminati: "+countDest);

		//Elimina l'oggetto template
		template = super.delete(session, template, rollback, deStoricize);

		return template;
	}



	/**Legge un DocDACTemplate a partire dalla pkid, con l'aggiunta dei dettagli richiesti nel qbe (assegnazioni con ufficio e utente popolati, relazioni, destinatari).
	 */
	public DocDACTemplate readTemplate(AutCFGUserSession session, DocDACTemplate qbe, Long idTemplate) throws SagaException
	{
		//Legge il template senza assegnazioni
		boolean selAssegnazioni = qbe.removeRequestedDetail("templateAssegnazioni");
		boolean selRelazioni = qbe.removeRequestedDetail("templateRelazioni");
		boolean selRelazioniTit = qbe.removeRequestedDetail("templateRelazioni>elementoRelazione>titolario");
		boolean selDestinatari =qbe.removeRequestedDetail("destinatari");

		DocDACTemplate template = super.read(session, qbe, idTemplate);

		if(selAssegnazioni)
		{
			//Cerca le assegnazioni a partire dell template
			String query = "select ta from DocDACTemplateAssegnazioni ta " +
			"join fetch ta.template " +
			"left join fetch ta.ufficio " +
			"left join fetch ta.utente " +
			"where ta.template=? " +
			"order by ta.pkid";
			List<DocDACTemplateAssegnazioni> templateAssegnazioniList = this.readCollection(session, query, new Object[]{ template.getPkid() }).getList();
			//Imposta nel template
			template.setTemplateAssegnazioni(templateAssegnazioniList);
		}
		// Asking only for the titolario detail still loads the relations, with the titolario join
		// added.
		if(selRelazioni ||selRelazioniTit)
		{
			String query = "select tr from DocDACTemplateRelazioni tr join fetch tr.elementoRelazione";
			if(selRelazioniTit) {
				// The titolario is joined with left join fetch, so relations with no titolario are
				// still returned.
				query = query + " left join fetch tr.elementoRelazione.titolario";
			}
			query = query + " where tr.template=? order by tr.pkid";
			List<DocDACTemplateRelazioni> templateRelazioniList = this.readCollection(session, query, new Object[]{ template.getPkid() }).getList();
			template.setTemplateRelazioni(templateRelazioniList);
		}

		//destinatari
		if(selDestinatari)
		{
			String query = "select d from ProDACDestinatari d join fetch d.template " +
			"where d.template=?";
			List<ProDACDestinatari> destinatariList = this.readCollection(session, query, new Object[]{ template.getPkid() }).getList();
			template.setDestinatari(destinatariList);
		}

		return template;
	}

	// T P L Fascicoli ============================================================================================

	/**Legge un DocDACTemplateFascicoli a partire dalla pkid, con l'aggiunta delle assegnazioni (con ufficio e utente popolati) e delle relazioni, se richieste nel qbe.
	 */
	public DocDACTemplateFascicoli readTemplateFascicoli(AutCFGUserSession session, DocDACTemplateFascicoli qbe, Long idTemplate) throws SagaException
	{
		//Legge il template senza assegnazioni
		boolean selAssegnazioni = qbe.removeRequestedDetail("templateAssegnazioni");
		boolean selRelazioni = qbe.removeRequestedDetail("templateRelazioni");
		DocDACTemplateFascicoli template = super.read(session, qbe, idTemplate);

		if(selAssegnazioni)
		{
			//Cerca le assegnazioni a partire dell template
			String query = "select ta from DocDACTemplateAssegnazioni ta " +
			"join fetch ta.template " +
			"left join fetch ta.ufficio " +
			"left join fetch ta.utente " +
			"where ta.template = ?";
			List<DocDACTemplateAssegnazioni> templateAssegnazioniList = this.readCollection(session, query, new Object[]{ template.getPkid() }).getList();
			//Imposta nel template
			template.setTemplateAssegnazioni(templateAssegnazioniList);
		}
		if(selRelazioni)
		{
			String query = "select tr from DocDACTemplateRelazioni tr where tr.template=? order by tr.pkid";
			List<DocDACTemplateRelazioni> templateRelazioniList = this.readCollection(session, query, new Object[]{ template.getPkid() }).getList();
			template.setTemplateRelazioni(templateRelazioniList);
		}
		return template;
	}

	private DocDACTemplateFascicoli saveTemplateFascicoli(AutCFGUserSession session, DocDACTemplateFascicoli template) throws SagaException
	{
		boolean rollback = true;
		boolean deStoricize = true;

		//se flag archivistico non valorizzato
		if (template.getFlgArchivistico()==null)
		{
			// The archival flag defaults to true only when a titolario is set, and to false
			// otherwise.
			if (template.getTitolario()!=null)template.setFlgArchivistico(true);
			else template.setFlgArchivistico(false);
		}
		if (template.getFlgAnnuale()==null)
		{
			template.setFlgAnnuale(false);
		}
		if (template.getFlgEterogeneo()==null)
		{
			template.setFlgEterogeneo(false);
		}
		if (template.getFlgEscludiCtlNum()==null)
		{
			template.setFlgEscludiCtlNum(false);
		}
		if(template.getNome() == null) template.setNome("#"+CmnDateUtil.dateToString(new Date(), "yyyyMMddHHmmssSSS"));

		if (template.getAoo()==null)
		{
			template.setAoo(readDefaultAoo(session));
		}
		template.setFlgCessato(template.isFlgCessato() == null ? Boolean.FALSE : template.isFlgCessato());
		//Salva l'oggetto
		template = super.save(session, template);

		//Ciclo di salvataggio/cancellazione delle assegnazioni
		List<DocDACTemplateAssegnazioni> assTemplate = template.getTemplateAssegnazioni();

		if(assTemplate!=null && assTemplate.size()>0)
		{
			for(int i=0;i<assTemplate.size();i++)
			{
				DocDACTemplateAssegnazioni ass = assTemplate.get(i);
				// Folder templates link their assignments through setTemplateElementi, while
				// document templates use setTemplate.
				ass.setTemplateElementi(template);

				if(ass.isDeleted())
				{
					delete(session, ass, rollback, deStoricize);
				}
				else
				{
					save(session, ass);

				}


			}
		}

		template.setTemplateAssegnazioni(null );

		return template;
	}
	private DocDACTemplateFascicoli deleteTemplateFascicoli(AutCFGUserSession session, DocDACTemplateFascicoli template) throws SagaException
	{

		boolean rollback = true;
		boolean deStoricize = true;

		//assegnazioni
		int countAss = executeHQL(session, "delete from DocDACTemplateAssegnazioni ta where ta.template=?", new Object[] { template.getPkid()});
		if (log.isTraceEnabled()) log.trace("- tot. assegnazioni eliminate: "+countAss);

		//Elimina l'oggetto template
		template = super.delete(session, template, rollback, deStoricize);

		return template;
	}

	/**Legge un DocDACTemplate a partire da appPrefix e nome, con l'aggiunta dei dettagli necessari a costruire il documento.
	 */
	public DocDACTemplate readTemplateByName(AutCFGUserSession session, String appPrefix, String nome) throws SagaException
	{
		DocDACTemplate template = null;

		if(appPrefix != null && nome != null)
		{
			String query = "select t.pkid from DocDACTemplate t where t.appPrefix=? and t.nome=?";
			// Only the first id is used if several templates share the same appPrefix and name.
			// The result is null when either argument is null or nothing matches.
			Long idTemplate = (Long)this.readCollection(session, query, new Object[]{ appPrefix, nome }).getFirstItem();

			if(idTemplate != null)
			{
				DocDACTemplate qbe = new DocDACTemplate();
				qbe.selAoo();
				qbe.selToBuildDocument();
				template = this.readTemplate(session, qbe, idTemplate);
			}
		}

		return template;
	}

	public DocDACTemplateFascicoli readTemplateFascicoliByName(AutCFGUserSession session, String appPrefix, String nome) throws SagaException
	{
		DocDACTemplateFascicoli template = null;

		if(appPrefix != null && nome != null)
		{
			String query = "select t.pkid from DocDACTemplateFascicoli t where t.appPrefix=? and t.nome=?";
			Long idTemplate = (Long)this.readCollection(session, query, new Object[]{ appPrefix, nome }).getFirstItem();

			if(idTemplate != null)
			{
				DocDACTemplateFascicoli qbe = new DocDACTemplateFascicoli();
				qbe.selAoo();
				qbe.selTipoFascicolo();
				qbe.selTitolario();
				qbe.selTemplateAssegnazioni();
				template = this.readTemplateFascicoli(session, qbe, idTemplate);
			}
		}

		return template;
	}

	public DocDACTemplate readTemplateByCod(AutCFGUserSession session, String codice)throws SagaException
	{
		String query = "from DocDACTemplate t where t.codice=?";

		return (DocDACTemplate)this.readCollection(session, query, new Object[]{ codice } ).getFirstDAC();
	}

	public List<DocDACTemplate> readTemplates(AutCFGUserSession session, DocReadTemplatesParams readParams) throws SagaException{

		String oggetto = readParams.getOggetto();
		// exactMatch is always true here, so the like branch never runs. oggetto is upper-cased
		// before comparing, so it only matches values stored in upper case.
		boolean exactMatch = true;
		Long idAoo = readParams.getIdAoo();
		String appPrefix = readParams.getAppPrefix();
		Boolean flgCessato = readParams.getFlgCessato();
		String origine = readParams.getOrigine();

		String query = "from DocDACTemplate t";
		String where = "";
		List <Object> params = new ArrayList<Object>();


		if(appPrefix !=null){
			where = where + " and t.appPrefix=?";
			params.add(appPrefix);
		}

		if(idAoo !=null){
			where = where + " and t.aoo.pkid=?";
			params.add( idAoo);
		}

		if(flgCessato !=null){
			where = where + " and t.flgCessato=?";
			params.add( flgCessato);
		}
		//Oggetto
		if (oggetto!=null && !"".equals(oggetto))
		{
			if(exactMatch)
			{
				where = where + " and t.oggetto=?";
				params.add( oggetto.toUpperCase());
			}
			else
				{
				where = where + " and t.oggetto like ?";
				params.add( "%"+oggetto.toUpperCase()+"%");
				}
		}

		if(origine != null)
		{
			where = where + " and (t.origine=? or t.origine is null)";
			params.add(origine);
		}
		//where

		if(where.startsWith(" and ")) {
			query =query + " where " + where.substring(5);
		}
		query = query + " order by t.oggetto";

		return readCollection(session, query, params.toArray()).getList();
	}

	public DocDACDocumenti buildDocumentFromTemplate(AutCFGUserSession session, Long idTemplate ) throws SagaException
	{
		DocDACTemplate template = new DocDACTemplate();
		// Only the pkid is set here. The overload called next receives a template with no other
		// fields.
		template.setPkid(idTemplate);

		return this.buildDocumentFromTemplate(session, template);
	}

	public DocDACFascicoli buildFascicoloFromTemplate(AutCFGUserSession session, Long idTemplate ) throws SagaException
	{
		DocDACTemplateFascicoli template = new DocDACTemplateFascicoli();
		template.setPkid(idTemplate);

		return this.buildFascicoloFromTemplate(session, template);
	}

	public DocDACDocumenti buildDocumentFromTemplate(AutCFGUserSession session, DocDACTemplate template) throws SagaException
	{
		return buildDocumentFromTemplate(session, template, null);
	}

	public DocDACFascicoli buildFascicoloFromTemplate(AutCFGUserSession session, DocDACTemplateFascicoli template) throws SagaException
	{
		return buildFascicoloFromTemplate(session, template, null);

	}


	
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
				ProDACDestinatari d = CmnUtils.cloneObj(destinatari.get(i));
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
		
		// A session is needed to read the folder template again, and only when a part is a proxy or
		// the assignments are null or empty (the form sends only their changes, none when unchanged).
		if(session != null && (CdtUtils.isProxy(template) || CdtUtils.isProxy(template.getTipoFascicolo()) ||
				CdtUtils.isProxy(template.getTitolario()) || template.getTemplateAssegnazioni() == null ||
				template.getTemplateAssegnazioni().isEmpty()) ) {
			if(log.isTraceEnabled())
				log.trace("rileggo il template id=" + template.getPkid());
			
			DocDACTemplateFascicoli qbe = new DocDACTemplateFascicoli();
			qbe.selAoo();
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
		if(template.getAoo() != null)
			fascicolo.setAoo(template.getAoo());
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
		// As for a fascicolo assigned by hand, its save then makes the sender's and the assignees' assignments.
		if(assegnazioni != null && !assegnazioni.isEmpty()){
			fascicolo.setCreaAssegnazioneMittente(true);
			fascicolo.setExecuteAssignment(true);
		}
		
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

    /**
     * Salva l'elemento in lista. Se presente un documento processato non
     * ancora salvato, lo inserisce nel repository replicando ACL e metadati
     * del documento originale; se previsto, sostituisce nei documenti
     * collegati il riferimento al documento originale con quello processato;
     * richiama il plugin e l'agent associati. Se l'elemento risulta completato
     * e non ha un ToDo associato viene cancellato dalla lista.
     */
    private DocDACElementiListe saveElementoLista(AutCFGUserSession session, DocDACElementiListe eleLista) throws SagaException {

        boolean insert = eleLista.getPkid() == null;

        if (eleLista.getRepDocumentOut() != null && eleLista.getRepDocumentOut().getPkid() == null) {
            try {

                RepDACDocument doc = eleLista.getRepDocument();
                if (CdtUtils.isProxy(doc)) {
                    doc = (RepDACDocument) new RepDACDocument().readServerSide(session, getInitialContext(), doc.getPkid());
                }

                RepDACLibrary library = (RepDACLibrary) new RepDACLibrary().readServerSide(session, getInitialContext(), doc.getIdLibrary());
                String libraryName = library.getName();
                RepDACDriverCapabilities dcap = RepUtils.getBLG().getDriverCapabilities(session, libraryName);
                RepDACDriverCapabilitiesDocument doccaps = dcap.getDocumentCapabilities();

                // * se supportata, replico la ACL sul nuovo documento
                if (doccaps.getAdvancedCapabilities().isGetACLSupported()) {
                    RepDACACLDescriptor acldesc = RepUtils.getBLG().docGetACL(session, doc);
                    if (acldesc != null) {
                        UtrDACACLDescriptor acl = null;
                        if (acldesc.isLocalACL()) {
                            if (log.isTraceEnabled()) {
                                log.trace("- il documento originale e' associato all'acl " + acldesc.getAppPrefix() + "." + acldesc.getName());
                            }
                            acl = UtrService.getBLG().getACLDescriptorByACLName(session, acldesc.getAppPrefix(), acldesc.getName());
                        } else {
                            if (log.isTraceEnabled()) {
                                log.trace("- building non local acl: appPrefix.name/description="
                                        + acldesc.getAppPrefix() + "." + acldesc.getName() + "/" + acldesc.getDescription());
                            }
                            acl = new UtrDACACLDescriptor(acldesc.getAppPrefix(), acldesc.getName(), acldesc.getDescription());
                        }
                        if (acl != null) {
                            if (log.isTraceEnabled()) {
                                log.trace("imposto sul documento finale la seguente acl: " + acl);
                            }
                            eleLista.getRepDocumentOut().setACL(acl);
                        }
                    }
                } else {
                    log.warn("Il driver '" + libraryName + "' non implementa il docGetACL; l'acl del documento id=" + doc.getPkid() + " non verra' replicata.");
                }

                RepDACMetadataClassDescriptor metadata = RepUtils.getBLG().docGetMetadata(session, doc);
                RepDACMetadataClassDescriptor metadataClone = cloneMetadata(metadata);
                if (metadataClone != null) {
                    // * imposto il nome del documento
                    RepDACMetadataAttributeDescriptor attrDocName = metadataClone.getAttributeByName("DOCNAME");
                    if (attrDocName != null) {
                        attrDocName.setStringValue(eleLista.getRepDocumentOut().getDocumentName());
                        if (log.isDebugEnabled()) {
                            log.debug("- imposto: DOCNAME=" + eleLista.getRepDocumentOut().getDocumentName());
                        }
                    }
                    // * imposto il metadato TIPO_FIRMA
                    RepDACMetadataAttributeDescriptor attr = metadataClone.getAttributeByName("TIPO_FIRMA");
                    if (attr != null) {
                        if (log.isTraceEnabled()) {
                            log.trace("- TIPO_FIRMA=" + attr.getStringValue());
                        }
                        attr.setStringValue("FD");
                        if (log.isDebugEnabled()) {
                            log.debug("essendo il documento firmato -> imposto il metadato TIPO_FIRMA=FD");
                        }
                    }
                    eleLista.getRepDocumentOut().setMetadata(metadataClone);
                }
                if (log.isTraceEnabled()) {
                    log.trace("inserisco nella lib di repository '" + libraryName + "' il documento processato: " + eleLista.getRepDocumentOut().getDocumentName());
                }
                eleLista.setRepDocumentOut(RepUtils.getBLG().docInsert(session, libraryName, eleLista.getRepDocumentOut()));
                if (log.isDebugEnabled()) {
                    log.debug("- inserito documento: " + eleLista.getRepDocumentOut().getDocumentName() + ": id=" + eleLista.getRepDocumentOut().getPkid());
                }
                eleLista.getRepDocumentOut().setContent(null);
            } catch (RemoteException ex) {
                rollback(session);
                throw MsgUtils.toSagaException(ex);
            }
        }

        // * sostituisco nei documenti collegati il riferimento all'originale con quello firmato
        if (eleLista.isDoDocCollegatiAction() && eleLista.isDocCollegatiActionUpdate()) {

            DocDACCollegatiDetails dd = readDocCollegatiDetailElementoLista(session, eleLista);
            if (dd != null) {
                if (log.isDebugEnabled()) {
                    log.debug("- aggiorno i documenti collegati sostituendo il riferimento al documento originale (id="
                            + eleLista.getRepDocument().getPkid() + ") con quello firmato (id=" + eleLista.getRepDocumentOut().getPkid() + ")");
                }
                dd.setRepDocument(eleLista.getRepDocumentOut());
                dd = (DocDACCollegatiDetails) dd.saveServerSideEx(session, getInitialContext());
            }
            eleLista.setDoDocCollegatiAction(false);
        }

        // ***
        // * richiamo il plugin, se l'elemento e' completato ...
        // ***
        String pluginClassName = eleLista.getPlugin();
        if (eleLista.isCompletato() && eleLista.getRepDocumentOut() != null && pluginClassName != null && !"".equals(pluginClassName.trim())) {

            DocElementoListaPlugin plugin = eleLista.getPluginInstance();
            if (plugin != null) {
                if (log.isTraceEnabled()) {
                    log.trace("- istanza del plugin passata dal chiamante");
                }
            }

            if (plugin == null) {
                try {
                    if (log.isTraceEnabled()) {
                        log.trace("- istanzio il plugin: " + pluginClassName);
                    }
                    Class pluginClass = Class.forName(pluginClassName);
                    if (DocElementoListaPlugin.class.isAssignableFrom(pluginClass)) {
                        plugin = (DocElementoListaPlugin) pluginClass.newInstance();
                    }
                } catch (IllegalAccessException ex) {
                    throw MsgUtils.toSagaException(ex);
                } catch (InstantiationException ex) {
                    throw MsgUtils.toSagaException(ex);
                } catch (ClassNotFoundException ex) {
                    throw MsgUtils.toSagaException(ex);
                }
            }

            if (plugin != null) {
                if (log.isTraceEnabled()) {
                    log.trace("- invoking plugin.elementoListaProcessed()");
                }
                plugin.elementoListaProcessed(new DocElementoListaPlugin.Params(session, eleLista, null));
                eleLista.setPluginInstance(null);
            }
        }

        // ***
        // * richiamo l'agent prima del salvataggio ...
        // ***
        DocPersistenceServerSideAgent agent = getServerSideAgent(eleLista);
        if (agent != null) {
            agent.beforeSave(new DocPersistenceServerSideAgent.Params(session, eleLista));
        }

        if (eleLista.isCompletato() && eleLista.getToDoUID() == null) {
            if (log.isTraceEnabled()) {
                log.trace("cancello la riga dalla lista firma id=" + eleLista.getPkid());
            }
            eleLista = this.deleteElementoLista(session, eleLista, true, true);
        } else {
            if (log.isTraceEnabled()) {
                log.trace("salvo la riga in lista firma");
            }
            eleLista = super.save(session, eleLista);
            // * richiamo l'agent , dopo aver salvato la riga in lista firma!
            if (agent != null) {
                agent.afterSave(new DocPersistenceServerSideAgent.Params(session, eleLista));
            }

            // se necessario, invio un messaggio sul bus (aggiornamento lista firma)
            if (eleLista.isNotifyESB()) {
                DocFlowsESB.publish(session, DocFlowsESB.buildESBMessageElementoListaUpdate(session, eleLista));
                eleLista.setNotifyESB(false);
            }

            // se la riga viene aggiunta o risulta completata, notifico l'utente destinatario e i suoi sostituti
            // per l'aggiornamento del menu lista firma
            if (insert || eleLista.isCompletato()) {
                if (log.isTraceEnabled()) {
                    log.trace("- invio un messaggio di callback all'utente id=" + eleLista.getUtenteDest().getPkid());
                }
                try {
                    Long[] idsUtentiSostituti = UtrService.getBLG().getIdUtentiSostituzioni(session, new UtrGetIdUtentiSostituzioniParams(
                            UtrGetIdUtentiSostituzioniParams.QueryMode.SOSTITUTI, new Long[]{
                                eleLista.getUtenteDest().getPkid()
                            }, true, true)).getIdUtentiSostituti();
                    if (log.isTraceEnabled()) {
                        log.trace("- e a tutti i suoi sostituti: " + CmnUtils.asList(idsUtentiSostituti));
                    }
                    CbkCFGCallbackNotifier.notifyUsers(session, idsUtentiSostituti, new DocElementoListaCallbackMessage(eleLista.getAzione(), insert ? +1 : -1), true);
                } catch (RemoteException ex) {
                    throw MsgUtils.toSagaException(ex);
                }
            }
        }
        return eleLista;
    }

    /**
     * Notifica l'aggiornamento della riga in lista firma facendo un publish su
     * ESB.
     */
    public void notifyUpdateElementoLista(AutCFGUserSession session, DocDACElementiListe eleLista) throws SagaException {
        log.info("inoltro messaggio di completamento lista firma sul bus -> documento rep id=" + eleLista.getRepDocument().getPkid() + " [id ele lista=" + eleLista.getPkid() + "]");
        DocFlowsESB.publish(session, DocFlowsESB.buildESBMessageElementoListaUpdate(session, eleLista));
    }

    /**
     * Esclude alcuni metadati dal clone dei metadati di un documento.
     */
    private RepDACMetadataClassDescriptor cloneMetadata(RepDACMetadataClassDescriptor metadata) {
        if (metadata == null) {
            return null;
        }
        String[] attrsToExclude = new String[]{
            "DOCNUM",
            "DOCNUM_RECORD",
            "DOCNUM_PRINC",
            "STATO_BUSINESS",
            "AUTHOR_ID",
            "TYPIST_ID",
            "ID_REGISTRO",
            "DES_AOO",
            "DES_ENTE",
            "COD_TITOLARIO",
            "DES_TITOLARIO",
            "FORZA_COLL",
            "FORZA_CONSERV",
            "TYPE_ID_DES",
            "STATO_CONSERV",
            "T_CONSERV",
            "FLAG_CONSERV",
            "PUBBLICATO",
            "NUMERO_PUB",
            "DATA_INIZIO_PUB",
            "REGISTRO_PUB",
            "ANNO_PUB",
            "OGGETTO_PUB",
            "DATA_FINE_PUB",
            "NUM_PG",
            "DATA_PG",
            "ANNO_PG",
            "OGGETTO_PG",
            "ANNULLATO_PG",
            "M_ANNULL_PG",
            "D_ANNULL_PG",
            "P_ANNULL_PG",
            "N_REGISTRAZ",
            "D_REGISTRAZ",
            "A_REGISTRAZ",
            "MS_T_REGISTRAZ",
            "ANNULL_REGISTRAZ",
            "M_ANNULL_REGISTRAZ",
            "D_ANNULL_REGISTRAZ",
            "O_REGISTRAZ",
            "NUM_PG_MITTENTE",
            "FASCICOLO_MITTENTE",
            "COD_AOO_MITTENTE",
            "CLASSIFICA_MITTENTE",
            "COD_ENTE_MITTENTE",
            "DATA_PG_MITTENTE",
            "MITTENTI",
            "ANNO_FASCICOLO",
            "NUM_FASCICOLO",
            "DES_FASCICOLO",
            "PROGR_FASCICOLO",
            "FASC_SECONDARI",
            "T_D_CONTR_CER",
            "USA_D_CO_CER",
            "D_CO_CER",
            "UD_VERSION",
            "DEFAULT_EXTENSION",
            "ARCHIVE_TYPE",
            "FORZA_ACCETTAZ",
            "FIRMATARIO",
            "CREATION_DATE",
            "DOC_URL",
            "DOC_HASH",
            "REG_EMERGENZA_DATA"
        };
        List<String> exclusions = Arrays.asList(attrsToExclude);
        if (log.isTraceEnabled()) {
            log.trace("CLONO I METADATI: class name=" + metadata.getClassName());
        }
        RepDACMetadataAttributeDescriptor[] attributes = metadata.getAttributes();
        List<RepDACMetadataAttributeDescriptor> attrs = new ArrayList<RepDACMetadataAttributeDescriptor>();
        for (int i = 0; i < attributes.length; i++) {
            RepDACMetadataAttributeDescriptor a = attributes[i];
            if (!exclusions.contains(a.getAttrName())) {
                if (log.isTraceEnabled()) {
                    log.trace("- " + a.getAttrName() + "=" + a.getValueAsString());
                }
                attrs.add(a);
            }
        }
        return new RepDACMetadataClassDescriptor(metadata.getClassName(), attrs.toArray(new RepDACMetadataAttributeDescriptor[attrs.size()]));
    }

    /**
     * Legge i dettagli dei documenti collegati riferito all'elemento in lista
     * firma.
     */
    public DocDACCollegatiDetails readDocCollegatiDetailElementoLista(AutCFGUserSession session, DocDACElementiListe eleLista) throws SagaException {
        return readDocCollegatiDetailElementoLista(session, eleLista, false);
    }

    /**
     * Legge i dettagli dei documenti collegati riferito all'elemento in lista
     * firma.
     */
    private DocDACCollegatiDetails readDocCollegatiDetailElementoLista(AutCFGUserSession session, DocDACElementiListe eleLista, boolean completato) throws SagaException {

        // * risolvo il nome della classe di riferimento al protocollo/documento a cui la relazione è associata
        String dacClassName = eleLista.getDocCollegatiClass();
        String dacFilter = "";
        if (dacClassName == null || "".equals(dacClassName)) {
            dacClassName = "DocDACDocumenti";
        }
        if (dacClassName.indexOf('|') != -1) {
            String[] tokens = dacClassName.split("\\|");
            dacClassName = tokens[0];
            if (tokens.length > 1) {
                String condition = tokens[1];
                if (!condition.startsWith("d.")) {
                    condition = "d." + condition;
                }
                dacFilter = " and " + condition;
            }
            if (log.isTraceEnabled()) {
                log.trace("- dac class name: " + dacClassName);
            }
            if (log.isTraceEnabled()) {
                log.trace("- dac filter: " + dacFilter);
            }
        }

        RepDACDocument doc = eleLista.getRepDocument();
        if (completato && eleLista.isCompletato() && eleLista.getRepDocumentOut() != null) {
            if (log.isTraceEnabled()) {
                log.trace("recupero la riga dei documenti collegati sostituita con il documento firmato");
            }
            doc = eleLista.getRepDocumentOut();
        }
        DocDACCollegatiDetails dd = (DocDACCollegatiDetails) readCollection(session,
                "select dd from " + dacClassName + " d, DocDACCollegatiDetails dd where dd.docCollegati.pkid = d.masterId and dd.repDocument=?" + dacFilter,
                new Object[]{doc.getPkid()}).getFirstAndOnlyItem("documenti collegati associati al documento id=" + doc.getPkid(), false);
        return dd;
    }

    /**
     * Cancella l'elemento dalla lista firma, eliminando eventualmente il
     * documento originale e/o il documento generato a seguito della firma.
     */
    private DocDACElementiListe deleteElementoLista(AutCFGUserSession session, DocDACElementiListe eleLista, boolean rollback, boolean deStoricize) throws SagaException {

        // *** elimino dalla lista firma ...
        RepDACDocument doc = eleLista.getRepDocument();
        RepDACDocument docOut = eleLista.getRepDocumentOut();

        eleLista = super.delete(session, eleLista, rollback, deStoricize);

        // *** elimino il documento originale se previsto ...
        if (eleLista.isDeleteDoc()) {
            if (CdtUtils.isProxy(doc)) {
                doc = getRepBLGRepositoryLocal().readDocument(session, doc.getPkid());
            }
            if (log.isDebugEnabled()) {
                log.debug("il documento originale e' marcato per essere cancellato -> elimino il documento id=" + doc.getPkid());
            }
            getRepBLGRepositoryLocal().docDelete(session, doc, 11);
        }

        // *** verifico se devo cancellare l'eventuale documento firmato
        // se si, sostituisco il riferimento del documento firmato con quello precedente
        if (docOut != null && eleLista.isDeleteDocOut()) {
            if (CdtUtils.isProxy(docOut)) {
                docOut = getRepBLGRepositoryLocal().readDocument(session, docOut.getPkid());
            }

            // * nei documenti collegati ripristino il riferimento al documento originale al posto di quello firmato
            if (eleLista.isDocCollegatiActionUpdate()) {

                DocDACCollegatiDetails dd = readDocCollegatiDetailElementoLista(session, eleLista, true);
                if (dd != null) {
                    if (log.isDebugEnabled()) {
                        log.debug("- ripristino nei documenti collegati il riferimento al documento firmato (id=" + eleLista.getRepDocumentOut().getPkid() + ") con quello originale (id=" + eleLista.getRepDocument().getPkid() + ")");
                    }
                    executeHQL(session, "update versioned DocDACCollegatiDetails dd set dd.repDocument=? where dd.pkid=?", new Object[]{
                                eleLista.getRepDocument().getPkid(), dd.getPkid()
                            });
                }
            }

            if (log.isDebugEnabled()) {
                log.debug("elimino il documento firmato con id=" + docOut.getPkid());
            }
            getRepBLGRepositoryLocal().docDelete(session, docOut, 11);
        }

        // *** notifico la cancellazione per l'aggiornamento dei menu utente
        if (log.isTraceEnabled()) {
            log.trace("- delete elemento lista -> invio un messaggio di callback all'utente id=" + eleLista.getUtenteDest().getPkid());
        }
        CbkCFGCallbackNotifier.notifyUser(session, eleLista.getUtenteDest().getPkid(), new DocElementoListaCallbackMessage(eleLista.getAzione(), -1), true);

        // se necessario, invio un messaggio sul bus (aggiornamento lista firma)
        if (eleLista.isNotifyESB()) {
            DocFlowsESB.publish(session, DocFlowsESB.buildESBMessageElementoListaUpdate(session, eleLista));
            eleLista.setNotifyESB(false);
        }

        return eleLista;
    }

    /**
     * Iscrive un elemento in lista firma (il metodo imposta sull'oggetto
     * l'azione=firma). È possibile specificare altri parametri come il plugin
     * da eseguire al completamento della firma, le eventuali azioni sui
     * documenti collegati ecc. Il tutto è descritto dal DocElementoListaDescriptor.
     */
    public DocDACElementiListe iscriviInListaFirma(AutCFGUserSession session, DocElementoListaDescriptor desc) throws SagaException {
        desc.setAzione("firma");
        return iscriviInLista(session, desc);
    }

    /**
     * Iscrive un elemento in lista. È possibile specificare altri
     * parametri come il plugin da eseguire al completamento dell'azione, le
     * eventuali azioni sui documenti collegati ecc. Il tutto è descritto dal
     * DocElementoListaDescriptor.
     */
    public DocDACElementiListe iscriviInLista(AutCFGUserSession session, DocElementoListaDescriptor desc) throws SagaException {

        DocDACElementiListe el = new DocDACElementiListe();
        el.setElemento(desc.getElemento());
        el.setRepDocument(desc.getRepDocument());
        el.setUtenteDest(desc.getUtenteDest());
        el.setAzione(desc.getAzione());
        el.setDocCollegatiAction(desc.getDocCollegatiAction());
        el.setDocCollegatiClass(desc.getDocCollegatiClass());
        el.setPlugin(desc.getPlugin());
        el.setParams(desc.getParams());

        // salvo l'elemento
        el = saveElementoLista(session, el);
        return el;
    }

    // =========================================================================
    // *** NAVIGAZIONI RELAZIONI DA ANAGRAFE
    // =========================================================================
    /**
     * Costruisce la query di ricerca dei documenti, tramite il DAO apposito.
     */
    public ExpQuery buildQueryDocumenti(AutCFGUserSession session, DocReadDocumentiParams params) throws SagaException {
        return getDAO(session).buildQueryDocumenti(params);
    }

    /**
     * Legge i documenti secondo i parametri indicati, tramite il DAO apposito.
     */
    public List<DocDACDocumenti> readDocumenti(AutCFGUserSession session, DocReadDocumentiParams params) throws SagaException {
        return getDAO(session).readDocumenti(params);
    }

    /**
     * Ritorna la lista degli oggetti (documenti o fascicoli) relazionati ad
     * un'anagrafica, filtrati per ACL se l'utente non ha il permesso di
     * visualizzarli tutti.
     */
    public List getObjectNavigatorRelations(AutCFGUserSession session, CdtDACPkBaseClass parentDAC, String identifier) throws SagaException {
        List childs = new ArrayList();

        if (log.isTraceEnabled()) {
            log.trace("Oggetto padre : " + parentDAC.toString() + " , ID=" + parentDAC.getPkid());
        }
        String query = null;
        if (parentDAC.getClass().equals(An1DACAnagrafeUnica.class)) {
            if (log.isTraceEnabled()) {
                log.trace("L'oggetto padre della relazione e' un An1DACAnagrafeUnica");
            }

            ArrayList queryParams = new ArrayList();
            boolean permViewAll = false;
            String viewAll = null;

            if (identifier.endsWith("DocumentiGenerici")) {
                query = "select distinct doc from ProDACDestinatari d join d.elementoDocumentale doc where doc.protocollo is null and doc.handlerId is null and d.anagraficaMittDest.pkid = ?";
                viewAll = "documenti.view_all";
            } else if (identifier.endsWith("FascicoliDocumentali")) {
                query = "select doc from DocDACFascicoli doc where doc.anagrafica.pkid = ?";
                viewAll = "fascicoli.view_all";
            }
            queryParams.add(parentDAC.getPkid());
            try {
                permViewAll = UtrService.getBLG().userHasPermission(session, "doc", viewAll);
                if (!permViewAll) {
                    String aclWhere = DocFlowsUtils.getDocumentiACLQueryWhereFinalSegment(session, "doc", queryParams);
                    query += aclWhere;
                }
            } catch (RemoteException ex) {
                throw MsgUtils.toSagaException(ex);
            }
            query += " order by doc.pkid desc";
            List values = readCollection(session, query, queryParams.toArray()).getList();

            Iterator it1 = values.iterator();
            while (it1.hasNext()) {
                CdtDACPkBaseClass child = (CdtDACPkBaseClass) it1.next();
                if (child instanceof DocDACDocumenti) {
                    DocDACDocumenti documento = (DocDACDocumenti) child;
                    childs.add(new DocDocumentoNavWrapper(documento));
                } else if (child instanceof DocDACFascicoli) {
                    DocDACFascicoli fascicolo = (DocDACFascicoli) child;
                    childs.add(new DocFascicoloNavWrapper(fascicolo));
                }
            }

            if (log.isTraceEnabled()) {
                log.trace("aggiunte relazioni con " + parentDAC.getClass().getName());
            }
        }
        if (log.isTraceEnabled()) {
            log.trace("Fine recupero lista delle relazioni ObjectNavigator per Protocollo");
        }
        return childs;
    }

    /**
     * Looks up a file by year and number for the web service, using the AOO's numbering rules.
     * Returns null when nothing compatible with the classification is found. With a null AOO,
     * numbering by position and by year both stay true, and the number is never copied into
     * numFascicolo.
     */
    public DocDACFascicoli getFascicoloAnnoNumeroByWS(AutCFGUserSession session, ProDACAoo aoo, ProDACTitolario classificaDocumento, String annoFascicolo, String numeroFascicolo) throws SagaException {
        boolean numeraPerPosizione = true;
        boolean numeraPerAnno = true;
        boolean classificaByParam = false;
        String numFascicolo = null;
        DocDACFascicoli fascicolo = new DocDACFascicoli();
        if (aoo != null) {
            numeraPerPosizione = aoo.isNumerazionePerPosizione();
            ProDACTitolario classifFascicolo = null;
            // A number written as "classification/number" uses its own classification. For example
            // "1.2/15" looks up classification "1.2" and file number "15". The number must not be
            // null here.
            if(numeroFascicolo.indexOf("/")>=0) {
                 String [] numClassFascicolo = numeroFascicolo.split("/");
                 String codClassifFascicolo = numClassFascicolo[0];
                 classifFascicolo = getTitolario(session, codClassifFascicolo, aoo);
                 if((classifFascicolo == null)) {
                     throw MsgUtils.toSagaException(new Exception("Nessuna classifica trovata per codice: " + codClassifFascicolo + "."));
                 }
                 classificaByParam = true;
                 numFascicolo = numClassFascicolo[1];
            } else {
                numFascicolo = numeroFascicolo;
            }
            // Without a classification in the number, the document's classification is used. It is
            // applied to the search only when numbering is by position.
            if(classifFascicolo == null) {
                classifFascicolo = classificaDocumento;
            }
            if (numeraPerPosizione && (classifFascicolo != null)) {
                fascicolo.setTitolario(classifFascicolo);
                fascicolo.setFlgArchivistico(Boolean.TRUE);
                fascicolo.setAoo(aoo);
            }
            numeraPerAnno = aoo.isFascicolazionePerAnno();
        }
        // The year must be numeric text. Anything else makes Integer.valueOf throw
        // NumberFormatException.
        if (annoFascicolo != null)
            fascicolo.setAnno(Integer.valueOf(annoFascicolo));
        if (numeroFascicolo != null) {
            fascicolo.setNumero(numFascicolo);
        }
        DocDACFascicoli fascicoloRes = readFascicoloByAnnoNumero(
                session,
                fascicolo,
                numeraPerPosizione,
                numeraPerAnno,
                null,
                false);

        // A result is accepted when either side has no classification, when the classifications
        // are equal, or when the file is marked heterogeneous. Otherwise a second read is
        // attempted below.
        if((fascicoloRes != null) &&
                (
                (fascicoloRes.getTitolario() == null || fascicolo.getTitolario() == null) ||
                fascicolo.getTitolario().equals(fascicoloRes.getTitolario()) ||
                (!fascicolo.getTitolario().equals(fascicoloRes.getTitolario()) && fascicoloRes.getFlgEterogeneo())
                )
            ) {
            return fascicoloRes;
        } else {
            // Effettua una seconda lettura NON per classifica
            if(!classificaByParam && Boolean.TRUE.equals(fascicolo.getFlgArchivistico())) {
                fascicolo.setFlgArchivistico(Boolean.FALSE);
                fascicoloRes = readFascicoloByAnnoNumero(
                    session,
                    fascicolo,
                    numeraPerPosizione,
                    numeraPerAnno,
                    null
                    );
                if((fascicoloRes != null) &&
                    (
                    (fascicoloRes.getTitolario() == null || fascicolo.getTitolario() == null) ||
                    fascicolo.getTitolario().equals(fascicoloRes.getTitolario()) ||
                    (!fascicolo.getTitolario().equals(fascicoloRes.getTitolario()) && fascicoloRes.getFlgEterogeneo())
                    )
                ) {
                    return fascicoloRes;
                }
            }
        }
        return null;
    }

    /**
     * Restituisce la codifica di titolario per il codice indicato, cercandola prima
     * per codTitolario e poi per codClassificaExp.
     *
     * @param session  sessione applicativa corrente
     * @param classifica codice della classifica
     * @param aoo AOO di riferimento
     * @return titolario letto, null se la classifica e' nulla o vuota
     * @throws it.saga.library.messages.SagaException
     */
    private ProDACTitolario getTitolario(AutCFGUserSession session, String classifica, ProDACAoo aoo)
            throws SagaException {
        // A null or empty code returns null. Whitespace is trimmed only after that check, so a
        // blank string of spaces still queries with an empty code.
        if (classifica != null && !"".equals(classifica)) {
            classifica = classifica.trim();
            // The code is searched first among the AOO's open classifications. The
            // codClassificaExp lookup is the fallback when that search finds nothing.
            ProDACTitolario titolario = (ProDACTitolario)readCollection(session, "FROM ProDACTitolario o WHERE o.dataFin is null and o.codTitolario=? and o.idAoo=?", new Object[] { classifica, aoo.getPkid()}).getFirstDAC();
            
            if(titolario == null) {
                titolario = getProBLGLocal().readTitolarioByCodClassificaExp(session, classifica, aoo);
            }
            if (log.isTraceEnabled())
                log.trace("Titolario per codClassificaExp: " + titolario);
            return titolario;
        } else {
            return null;
        }
    }

    public void modificaMittente(AutCFGUserSession session, DocDACElementi elemento, OrgDACOrganigramma ufficioMitt) throws SagaException {
        modificaMittente(session, elemento, ufficioMitt, null);
    }

    public void modificaMittente(AutCFGUserSession session, DocDACElementi elemento, UtrDACUtentiruoli utenteMitt) throws SagaException {
        modificaMittente(session, elemento, null, utenteMitt);
    }

    /**
     * At least one of the office or the user is required. The same value becomes both the holder
     * and the recipient of the initial assignment.
     */
    private void modificaMittente(AutCFGUserSession session, DocDACElementi elemento, OrgDACOrganigramma ufficioMitt, UtrDACUtentiruoli utenteMitt) throws SagaException {
        if (ufficioMitt == null && utenteMitt == null)
            throw new IllegalArgumentException("indicare ufficio o utente mittente");
        DocAssegnazioneDocumentale assegnazioneDocumentale = new DocAssegnazioneDocumentale(elemento, null);
        DocDACAssegnazioni assIni = assegnazioneDocumentale.getAssegnazioniElementoOrCreateNew(session).getAssegnazioneIniziale();

        DocAssegnazioneParams params = new DocAssegnazioneParams();

        params.setModificaAssegnazione(true);
        params.setUfficioMittenteIniziale(ufficioMitt);

        assIni.setUfficioCarico(ufficioMitt);
        assIni.setUfficioDest(ufficioMitt);
        assIni.setUtenteCarico(utenteMitt);
        assIni.setUtenteDest(utenteMitt);
        assIni.setElemento(elemento);
        params.setAssegnazioneIniziale(assIni);

        eseguiAssegnazione(session, params);
    }

    public Long eseguiAclPermessiAfterImport(AutCFGUserSession session) throws SagaException{
        if (log.isTraceEnabled())
            log.trace("eseguiAclPermessiAfterImport method: ");

        try{
            long tot = 0;
            int pgSize = 1000;
            int pgNo = 1;
            boolean lastList = false;

            // The ORDER BY on pkid keeps paging stable. Rows that get processed have their note
            // set to null, so they stop matching the LIKE filter while paging continues.
            String query = "SELECT acl FROM UtrDACACL acl WHERE acl.appPrefix = ? AND acl.note LIKE '@LINKTO={\"table_name\":\"doc_elementi\"%' ORDER BY acl.pkid ";
            List result = readCollection(session, query,new Object[]{"doc"}, pgSize, pgNo).getList();

            if(log.isTraceEnabled())
                log.trace("result query per acl create: "+result.size());

            // A first page with fewer than pgSize rows is the last one. With pgSize 1000, a page
            // of 999 rows ends the loop after it is processed.
            if(result.size()< pgSize)
                lastList = true;

            while(result.size()>0){
                for(int i=0; i<result.size(); i++){
                    Object[] objRes = (Object[])result.get(i);
                    UtrDACACL acl = (UtrDACACL) objRes[0];
                    String note = acl.getNote();

                    if(log.isTraceEnabled())
                        log.trace("note: "+note);

                    // Only an exactly empty note is skipped. The query's LIKE already guarantees
                    // the "@LINKTO=" prefix, so dropping the first 8 characters leaves the JSON
                    // that follows it, for example "@LINKTO={\"table_name\":\"doc_elementi\"}"
                    // yields "{\"table_name\":\"doc_elementi\"}".
                    if(!"".equalsIgnoreCase(note)){                       
                        String noteJson = note.substring(8, note.length());

                        if(log.isTraceEnabled())
                            log.trace("noteJson: "+noteJson);
                        
                        if(ProUtil.isJsonString(noteJson)){
                            JSONObject jdata = new JSONObject(noteJson);

                            if(jdata.has("applicazione") && jdata.has("codice_trasco")){
                                // Only elements that have no ACL yet are matched. If several share
                                // the same application and transfer code, the one with the lowest
                                // pkid gets the ACL.
                                List elementi = readCollection(session, "SELECT doc FROM DocDACElementi doc WHERE doc.applicazione = ? AND doc.codiceTrasco= ? AND doc.idAcl is null ORDER BY doc.pkid ", new Object[]{jdata.getString("applicazione"), jdata.getString("codice_trasco")}).getList();

                                if(elementi!=null && elementi.size()>0){
                                    DocDACElementi elemento = (DocDACElementi)elementi.get(0);

                                    if(log.isTraceEnabled())
                                        log.trace("Trovato elemento con pkid: "+elemento.getPkid());

                                    elemento.setIdAcl(acl.getPkid());
                                    // The element is saved before its ACL description and name are
                                    // read. The ACL is then saved with those values and its note
                                    // is cleared, which makes each ACL linkable at most once.
                                    elemento.setContestoDiLavoro(1);
                                    elemento = (DocDACElementi) save(session, elemento);

                                    acl.setNote(null);
                                    acl.setDescription(elemento.getAclDescription());

                                    if(log.isTraceEnabled())
                                        log.trace("elemento.getAclDescription: "+elemento.getAclDescription());

                                    acl.setName(elemento.getAclName());

                                    if(log.isTraceEnabled())
                                        log.trace("elemento.getAclName: "+elemento.getAclName());

                                    acl = (UtrDACACL) save(session, acl);

                                    if(log.isTraceEnabled())
                                        log.trace("elemento elaborato: "+elemento.getPkid());

                                    if(log.isTraceEnabled())
                                        log.trace("acl elaborata: "+acl.getPkid());

                                    tot++;
                                }else{
                                    if(log.isDebugEnabled())
                                        log.debug("Elemento in doc_elementi NON TROVATO per ACL con pkid: "+acl.getPkid());
                                }
                            }
                        }
                    }
                }
                pgNo++;
                // The loop ends after a short page, or when the next read returns no rows. A full
                // final page therefore costs one extra empty read.
                if(lastList)
                    break;

                result = readCollection(session, query,new Object[]{"doc"}, pgSize, pgNo).getList();
                if(result.size()< pgSize)
                    lastList = true;
            }
            return new Long(tot);
        }catch (JSONException jsone) {
                throw MsgUtils.handleException(jsone);
        }
    }

    /**
     * Determina se l'elemento documentale è coinvolto in riferenze.
     */
    public boolean isReferenziato(AutCFGUserSession session, DocDACElementi elemento) throws SagaException {
        // Null means not referenced. Only documents and files are supported; any other element
        // type throws.
        if(elemento == null)
            return false;
        else if (elemento instanceof DocDACDocumenti)
            return isReferenziato(session, (DocDACDocumenti)elemento);
        else if (elemento instanceof DocDACFascicoli)
            return isReferenziato(session, (DocDACFascicoli)elemento);
        else
            throw new IllegalArgumentException("tipo elemento non supportato: " + elemento.getClass().getName());
    }

    /**
     * Determina se il documento è coinvolto in riferenze.
     */
    public boolean isReferenziato(AutCFGUserSession session, DocDACDocumenti documento) throws SagaException {
        // Tables joined with delete-cascade are excluded from the check, because deleting the
        // document removes their rows as well.
        if(documento == null)
            return false;
        else {
            // prepara i join delle classi correlate con ON DELETE CASCADE
            List<String> onDeleteCascadeTables = new ArrayList<String>();
            // prende le relazioni con flag del delete cascade abilitato
            CdtDACRelation[] cascadedJoins = CdtBLGServerUtils.getClassesForDeleteOnCascade(CdtUtils.getPersistentClassNoProxy(documento));
            if(cascadedJoins != null)
                for(int i=0; i<cascadedJoins.length; i++) {
                    CdtDACRelation join = cascadedJoins[i];
                    // determina il nome della tabella dalla classe
                    String tableName = getTableNameFromClass(join.getMainClass(), getSessionContext());
                    if(log.isTraceEnabled()) log.trace("- escludo la tabella '" + tableName + "' dai controlli per la cancellazione");
                    onDeleteCascadeTables.add(tableName);
                }
            // verifica i riferimenti al documento
            return isReferenziato(session, documento, onDeleteCascadeTables);
        }
    }

    /**
     * Determina se il documento è coinvolto in riferenze.
     * @param extraTables lista delle tabelle da escludere in aggiunta a quelle standard.
     */
    private boolean isReferenziato(AutCFGUserSession session, DocDACDocumenti documento, List<String> extraTables) throws SagaException {
        // Assignments, element numbers, element lists and recipients are always excluded from the
        // reference check. The caller's tables are added to these.
        if(documento == null)
            return false;
        else {
            // prepara la lista delle tabelle da escludere
            List<String> tablesToExclude = new ArrayList<String>();
            tablesToExclude.add("doc_assegnazioni");
            tablesToExclude.add("doc_elementi_numeri");
            tablesToExclude.add("doc_elementi_liste");
            tablesToExclude.add("pro_destinatari");
            // aggiunge le eventuali tabelle ulteriori
            if(extraTables != null)
                tablesToExclude.addAll(extraTables);
            // esegue
            boolean referenziato = isRecordReferenziato(session, documento, tablesToExclude.toArray(new String[tablesToExclude.size()]), new String[] {"doc_rel_ele_fk"});
            if(log.isTraceEnabled()) log.trace("is referenziato: " + referenziato);
            return referenziato;
        }
    }

    /**
     * Determina se il fascicolo è coinvolto in riferenze.
     */
    public boolean isReferenziato(AutCFGUserSession session, DocDACFascicoli fascicolo) throws SagaException {
        // A file only excludes assignments and recipients from the check, with no cascade tables
        // and no excluded constraint.
        if(fascicolo == null)
            return false;
        else {
            boolean referenziato = isRecordReferenziato(session, fascicolo, new String[] {"doc_assegnazioni", "pro_destinatari"});
            if(log.isTraceEnabled()) log.trace("is referenziato: " + referenziato);
            return referenziato;
        }
    }

    /**
     * Rimuove il collegamento all'iter di workflow con l'elemento documentale.
     * @param dropInstance se impostato a <code>true</code> elimina l'istanza di workflow, altrimenti
     * la lascia. Il metodo non esegue il commit né il rollback della transazione.
     */
    public void removeWorkflow(AutCFGUserSession session, DocDACElementi elemento, boolean dropInstance) throws SagaException {
        // scollega l'iter di workflow dall'elemento
        executeHQL(session, "update DocDACElementi d set d.idWorkflowInstance=null, d.tipoIter=null where d.pkid=?", new Object[] {elemento.getPkid()});
        // legge l'istanza e la classe di workflow
        WkfBLGLocal wkfBLG = getWkfBLGLocal();
        WkfDACInstance workflowInstance = wkfBLG.read(session, new WkfDACInstance(), elemento.getIdWorkflowInstance());
        WkfDACClass workflowClass = wkfBLG.read(session, new WkfDACClass(), workflowInstance.getIdClass());
        String desWkf = "Iter di workflow '" + workflowClass.getName() + "' [id=" + elemento.getIdWorkflowInstance()+"]";
        if(dropInstance) {
            // elimina le attività documentali
            int count = executeHQL(session, "delete DocDACAttivita a where a.elemento=? and a.idWorkflowInstance=?", new Object[] {elemento.getPkid(), elemento.getIdWorkflowInstance()});
            if(count > 0)
                if(log.isTraceEnabled()) log.trace("- righe di attivita' documentali eliminate: " + count);
            // elimina l'istanza di iter di workflow
            if(log.isTraceEnabled()) log.trace("Eliminazione istanza di workflow id=" + elemento.getIdWorkflowInstance());
            wkfBLG.dropInstance(session, workflowInstance);
            // scrive il tracciamento
            writeLogRow(session ,newLogRow(elemento, CmnEventLoggerWrapper._OPERAZIONI_UPDATE, "Eliminazione iter di workflow", desWkf).setContesto("workflow"));
        } else {
            // scrive il tracciamento
            writeLogRow(session ,newLogRow(elemento, CmnEventLoggerWrapper._OPERAZIONI_UPDATE, "Rimozione associazione iter workflow", desWkf).setContesto("workflow"));
        }
    }

    /**
     * Only assignments that are roots of their own history, still assigned, have history rows
     * pointing to a different origin, and have an open to-do with no flow are corrected. Returns
     * the number of assignments corrected.
     */
    public int fixAssegnazioniFusePerBugSmistamentoConIterAttivo(AutCFGUserSession session) throws SagaException {
        log.info("== FIX ASSEGNAZIONI FUSE PER BUG SMISTAMENTO CON ITER ATTIVO ==");
        // identifica le assegnazioni con iter di workflow ancora aperto
        List aass = readCollection(session, "select a, "+
                                            "(select max(ax.pkid) from DocDACAssegnazioni ax where ax.hcod=a.pkid and ax.pkid!=ax.hcod and ax.stato=" + DocDACAssegnazioni.STATO_ASSEGNATA + ") " +
                                      "from DocDACAssegnazioni a where " +
                                            "a.pkid=a.assegnazioneOri.pkid and " +
                                            "a.hcod=a.pkid and " +
                                            "a.stato=" + DocDACAssegnazioni.STATO_ASSEGNATA + " and " +
                                            "exists (select ax.pkid from DocDACAssegnazioni ax where ax.hcod=a.pkid and ax.assegnazioneOri<>a.assegnazioneOri) and " +
                                            "exists (select t.pkid from WkfDACToDo t where t.customObjectClassName='it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni' and t.idCustomObject=a.pkid and t.dataFin is null and t.idFlow is null) " +
                                        "order by a.pkid desc"
                , null).getList();
        // scorre la lista
        for(int i=0; i<aass.size(); i++) {
            // items[1] is the highest pkid among the assigned history rows. The chain is split at
            // that row and it is reopened.
            Object[] items = ((Object[])aass.get(i));
            DocDACAssegnazioni a = (DocDACAssegnazioni)items[0];
            Long idAssOri = (Long)items[1];
            log.info("- correggo la catena storica dell'assegnazione id=" + a.getPkid() + " spezzando la catena sull'assegnazione id=" + idAssOri);
            // modifica i riferimenti storici dell'assegnazione
            int c1 = executeHQL(session, "update DocDACAssegnazioni a set a.assegnazioneOri=? where a.pkid=?", new Object[] {idAssOri, a.getPkid()});
            // Every history row of the root, except the root itself, is moved under the new head.
            int c2 = executeHQL(session, "update DocDACAssegnazioni a set a.hcod=? where a.hcod=? and a.pkid!=a.hcod", new Object[] {idAssOri, a.getPkid()});
            // riapre l'assegnazione su cui viene spezzata la catena
            int c3 = executeHQL(session, "update DocDACAssegnazioni a set a.dataFin=null where a.pkid=?", new Object[] {idAssOri});
            log.info("  record aggiornati: " + c1 + ", " + c2 + ", " + c3);
        }
        log.info("== FIX ASSEGNAZIONI FUSE PER BUG SMISTAMENTO CON ITER ATTIVO ["+aass.size()+" assegnazioni corrette] - FINE ==");
        return aass.size();
    }

    private DocBLGDriverLocalHome getDocBLGDriverLocalHome() throws NamingException {
        final InitialContext context = new InitialContext();
        return (DocBLGDriverLocalHome)context.lookup(CmnServerUtil.getLookupLocalName(DocBLGDriver.class));
    }

    private DocBLGDriverLocal getDocBLGDriverLocal() throws SagaException {
        try {
            return getDocBLGDriverLocalHome().create();
        } catch (CreateException ex) {
            throw MsgUtils.toSagaException(ex);
        } catch (NamingException ex) {
            throw MsgUtils.toSagaException(ex);
        }
    }

    /**
     * Crea l'elemento documentale da una PEC di impresa in un giorno, riconosciuta dalla presenza
     * dell'allegato SUAPENTE.XML. Negli altri casi restituisce un risultato senza documento.
     * @param session
     * @param params
     * @return risultato con l'eventuale documento creato e i messaggi di posta da collegare
     * @throws it.saga.library.messages.SagaException
     */
    public DocFlowsEmailIncomingInterceptor.Result creaElementoDocumentaleDaEmailIIUG(
            AutCFGUserSession session,
            DocFlowsEmailIncomingInterceptor.Params params) throws SagaException {

        DocFlowsEmailIncomingInterceptor.Result result = new DocFlowsEmailIncomingInterceptor.Result();
        try {
            MsgDACEmailMessages emailMessage = params.getEmailMessage();
            if(log.isTraceEnabled()) log.trace("estraggo il messaggio di posta");
            //controllo se posso procedere con l'import
            ProConfig config = new ProConfig(session);
            // Only non-interoperability messages are examined, and only when "impresa in un
            // giorno" is enabled. The SUAPENTE.XML attachment name is matched without regard to
            // case.
            if (config.isImpresaInUnGiorno() && emailMessage.getTipoMsgInterop()==null){
                Integer messageIIUG = null;
                RepDACDocument[] attachments = emailMessage.getAttachments(session);
                for (int i = 0; i < attachments.length; i++) {
                    if ("SUAPENTE.XML".equalsIgnoreCase(attachments[i].getDocumentName())) {
                        messageIIUG = 0;
                        break;
                    }
                }
                if (messageIIUG != null && messageIIUG==0){
                    if (log.isTraceEnabled()) log.trace("Crea documento: individuata PEC di impresa in un giorno.");
                    ProEmailMessageProcess messageProcess = ProImpresaInUnGiorno.messageProcessing(
                            session,
                            this,
                            emailMessage);
                    // A document is created only when processing yields attachments. Otherwise the
                    // result comes back without a document.
                    if (messageProcess!=null && messageProcess.getAttachList()!=null && messageProcess.getAttachList().size()>0){
                        DocDACDocumenti doc = getProBLGIntegrazioniLocal().importElementoDocFromImpresaInUnGiorno(
                                session,
                                emailMessage,
                                messageProcess.getAttachList(),
                                messageIIUG);
                        result.setDocumento(doc);
                        if (messageProcess.getEmailMessageList()!=null && messageProcess.getEmailMessageList().size()>0){
                            result.setEmailMessagesToLink(messageProcess.getEmailMessageList());
                        }
                        return result;
                    }
                }
            }
        } catch (IOException ioex) {
            // Each checked failure rolls back the session before being rethrown as a
            // SagaException.
            rollback(session);
            throw MsgUtils.toSagaException(ioex);
        } catch (MsgMailException me) {
            rollback(session);
            throw new SagaException(me);
        }catch (ProException pe) {
            rollback(session);
            throw new SagaException(pe);
        }
        return result;
    }

    private ProBLGIntegrazioniLocalHome getProBLGIntegrazioniLocalHome() throws NamingException {
        final InitialContext context = new InitialContext();
        return (ProBLGIntegrazioniLocalHome)context.lookup(CmnServerUtil.getLookupLocalName(ProBLGIntegrazioni.class));
    }

    private ProBLGIntegrazioniLocal getProBLGIntegrazioniLocal() throws SagaException {
        try {
            return getProBLGIntegrazioniLocalHome().create();
        } catch (NamingException ex) {
            ex.printStackTrace();
            throw MsgUtils.toSagaException(ex);
        } catch (CreateException ex) {
            ex.printStackTrace();
            throw MsgUtils.toSagaException(ex);
        }
    }
}
