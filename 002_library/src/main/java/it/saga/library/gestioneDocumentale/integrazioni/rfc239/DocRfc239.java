package it.saga.library.gestioneDocumentale.integrazioni.rfc239;

import it.saga.library.authentication.AutCFGParamScope;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.dangerZone.CmnDangerZoneServerUtils;
import it.saga.library.common.eventLogger.CmnEventLoggerWrapper;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.gestioneDocumentale.DocBLGPraticheBean;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.misc.RepMimeTypesMap;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.organigramma.OrgService;
import it.saga.pubblici.praticheEdilizie.dac.ApeDACConces;
import it.saga.pubblici.utentiruoli.UtrService;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.CmnStringUtils;
import it.saga.library.common.base64.Base64;
import it.saga.library.common.xml.CmnXmlUtils;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiDocumento;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.pratiche.SPCoopMessage;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.EsitoConfermaRicezioneType;
import it.saga.library.workflow.WkfDACClassAttributeDescriptor;
import it.saga.library.workflow.WkfDACInstanceAttributeDescriptor;
import it.saga.pubblici.praticheCommercio.dacs.ApcDACTabAttivita;
import it.saga.pubblici.praticheEdilizie.dac.ApeDACIstanze;
import it.saga.pubblici.protocollo.ProDACTitolario;
import it.saga.pubblici.protocollo.ProService;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import javax.xml.bind.DatatypeConverter;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import it.saga.library.common.xml.CmnXmlNodeList;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.repository.RepDACDocument;
import it.saga.pubblici.pratiche.PraDACPratiche;
import javax.xml.datatype.Duration;
import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiElemento;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import it.saga.library.common.CmnUtils;
import it.saga.library.documentiCollegati.DocDACCollegatiMaster;
import it.saga.library.gestioneDocumentale.DocBLGFlows;
import it.saga.library.gestioneDocumentale.flows.DocDACTemplate;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiIter;
import it.saga.library.gestioneDocumentale.flows.DocFlowsUtils;
import it.saga.library.workflow.WkfBLG;
import it.saga.library.workflow.WkfDACClassDescriptor;
import it.saga.library.workflow.WkfUtils;
import it.saga.pubblici.pratiche.PraDACTipologieDocumenti;
import it.saga.pubblici.pratiche.PraService;
import it.saga.pubblici.praticheEdilizie.ApePraUtils;
import it.saga.pubblici.praticheEdilizie.ApeUtils;
import it.saga.pubblici.praticheEdilizie.dac.ApeDACFunco;
import it.saga.pubblici.protocollo.ProDACDestinatari;
import it.saga.pubblici.protocollo.ProDACMezziInvio;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.AttoreReteSuap;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.EsitoInviaAllegatoType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.InviaAllegatoReqType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.InviaAllegatoRespType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.SoggettoReteSuapType;
import it.saga.pubblici.anagrafeUnica.An1DACNatureGiuridiche;
import it.saga.pubblici.protocollo.webservices.wsprotocollodm.ProtocolloLocator;
import it.saga.pubblici.protocollo.webservices.wsprotocollodm.ProtocolloSoapStub;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.net.MalformedURLException;
import java.net.URL;
import org.apache.axis.AxisFault;
import org.apache.axis.types.URI;
import it.saga.library.common.eventLogger.CmnEventLoggerUtils;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ConfermaRicezioneReqType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ConfermaRicezioneRespType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.RichiediAllegatoRespType;
import it.saga.library.workflow.WkfBLGProcessManager;
import java.io.IOException;
import java.io.InputStream;
import javax.activation.DataHandler;
import javax.xml.soap.SOAPException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;
import org.apache.axis.attachments.AttachmentPart;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.AttributiStimoloType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ChiusuraConformazioniType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ComunicazioneFormaleType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.DiniegoType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.EsitoResponseType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.InoltroConformazioniETType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.InoltroConformazioniType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.InoltroDocumentazioneETType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.InoltroDocumentazioneType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.InoltroIntegrazioniETType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.InoltroIntegrazioniType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.InviaStimoloRequestType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.InviaStimoloResponseType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.NotificaETType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.NotificaType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.StimoloType;
import it.saga.library.common.CmnFileUtils;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.AllegatoDaSuapSDType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.AllegatoDaSuapType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.AllegatoGenericoType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.AllegatoInModuloType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.AllegatoPDFType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.AllegatoType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.AllegatoXMLType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ModuloCompilatoSDType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ModuloDestinatarioType;
import java.io.ByteArrayOutputStream;
import javax.xml.xpath.XPathConstants;
import it.saga.library.common.CmnGUID;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.AbstractAllegatoType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ChiusuraIntegrazioniType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ChiusuraProcedimentoType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ChiusuraValutazioniType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ComunicazioneResponsabileType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ComunicazioneType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ComunicazioneTypeAttesaRisposta;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.HashedFileType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.RichiestaConformazioniType;
import it.saga.library.repository.RepUtils;
import java.util.HashSet;
import java.util.Set;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.AllegatoRichiestoType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.InoltroOsservazioniETType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.InvioProvvedimentoType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ModuloRichiestoType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.OsservazionePerEndoSDType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ParerePerEndoSDType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ParerePerEndoType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.RichiestaDocumentazioneType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.RichiestaIntegrazioniType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.RigettoType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.SegnalazioneErroreType;
import it.saga.library.gestioneDocumentale.flows.DocReadDocumentiParams;
import it.saga.library.repository.RepDACMetadataAttributeDescriptor;
import it.saga.library.repository.RepDACMetadataClassDescriptor;
import it.saga.library.repository.meta.RepDACMeta;
import it.saga.library.repository.meta.RepDACMetaMapping;
import it.saga.library.repository.meta.RepMetaUtils;
import it.saga.library.repository.meta.interfaces.RepMetaOwnerInterface;
import it.saga.library.repository.meta.misc.RepReadMetaMappingParams;
import it.saga.pubblici.praticheEdilizie.dac.ApeDACConcesHandler;
import java.util.HashMap;
import java.util.Map;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClassBean;
import it.saga.library.expressions.ExpCriteria;
import it.saga.library.expressions.ExpQuery;
import it.saga.library.gestioneDocumentale.flows.DocFlowsDAO;
import it.saga.library.workflow.WkfCFGValueType;
import it.saga.library.workflow.WkfDACFlow;
import it.saga.library.workflow.misc.WkfDBType;
import it.saga.library.workflow.misc.WkfInstancesFilter;
import it.saga.library.gestioneDocumentale.DocUtils;
import it.saga.library.gestioneDocumentale.flows.DocDACElementi;
import it.saga.library.repository.misc.RepDocExtractParams;
import it.saga.pubblici.pratiche.PraDACPraticheDocumenti;
import it.saga.pubblici.pratiche.PraDACPraticheDocumentiFile;
import it.saga.pubblici.protocollo.ProDACAllegati;
import it.saga.library.commonPratiche.Ap1TabellatiManager;
import it.saga.library.gestioneDocumentale.actions.DocACTSuapRTInviaStimoloClient;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.pubblici.praticheEdilizie.dac.ApeDACTab1;
import it.saga.pubblici.praticheEdilizie.dac.ApeDACTabellato;
import java.util.Collections;
import it.saga.library.repository.misc.json.JSONException;
import it.saga.library.repository.misc.json.JSONObject;
import it.saga.pubblici.pratiche.PraPraticheDocumentiReadParams;
import java.io.OutputStreamWriter;
import it.saga.library.commonDataTypes.CdtAbstractFieldMapInfo;
import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.actions.MsgACTClientMessageStandaloneParams;
import it.saga.library.workflow.WkfDACToDo;
import java.io.Serializable;
import java.util.Collection;

/**
 * Imports Suap Regione Toscana messages for each enabled ente, one message per transaction. It
 * keeps a result per ente and deletes messages from the remote queue only after every ente has
 * been processed.
 */
@SuppressWarnings( { "StatementWithEmptyBody" } )
public class DocRfc239 {

	//-------------------------------------------------------------------------
	private static final Log log = Log.getLog(DocRfc239.class);
	/** Logger */
	private static final Log logLookupPraticaGetFirst = Log.getLog("sicraweb.doc.suap_rt.lookup_pratica.get_first_if_many");
  /**
   * Dedicated logger used as a switch: enabling trace on it disables the check for messages
   * already acquired.
   */
  private static final Log logSkipCheckMessageAlreadyAcquired = Log.getLog("sicraweb.doc.suap_rt.skip_check_message_already_acquired");
	/** Logger */
	private static final Log logDuplicateIstanzeIntegrazione = Log.getLog("sicraweb.doc.suap_rt.duplicate_istanze_integrazione");
	private static final LocLocalizator loc = new LocLocalizator(DocRfc239.class.getSimpleName());
	/** Map: mimetypes */
	private static final RepMimeTypesMap MIME_TYPES_MAP = new RepMimeTypesMap();
	/** Mime type generico */
	private static final String MIME_TYPE_GENERIC = "application/octet-stream";

	// danger zones
	/** Import */
	public static final String DANGER_ZONE_MESSAGE_IMPORT = "suap_rt.message.import";
	/** Send */
	public static final String DANGER_ZONE_MESSAGE_SEND = "suap_rt.message.send";

	/**
	 * Scarica automaticamente le pratiche Suap dall'ente
	 * @param session Sessione
	 * @param bean Business Delegate
	 * @param downloadParams Parametri di scaricamento
	 * @return Risultato del download pratiche
	 * @throws SagaException Qualora si verifichi un errore
	 */
	@SuppressWarnings( { "ProhibitedExceptionCaught" } )
	public static DocSuapRTPraticheDownloadResult downloadPratiche(
			AutCFGUserSession session,
			DocBLGPraticheBean bean,
			DocSuapRTPraticheDownloadParams downloadParams)
			throws SagaException {
		DocSuapRTPraticheDownloadResult result = null;
		// gli errori vengono restituiti nel risultato
		try {
			// Only SagaException is turned into a result with a single error. Any other exception
			// propagates to the caller.
			result = downloadPratiche_internal(session, bean, downloadParams);
		} catch (SagaException se) {
			result = new DocSuapRTPraticheDownloadResult();
			result.setErrors(new String[] { se.getMessage() });
		}
		return result;
	}

	/**
	 * Costruisce il messaggio di errore da mostrare nel log per un certo ente (fornendo il tipo di errore)
	 * @param codiceIpa Codice Ipa Ente
	 * @param denominazioneEnte Denominazione dell'Ente
	 * @param errore Errore
	 * @return Messaggio di errore
	 */
	private static String buildErroreEnte(String codiceIpa, String denominazioneEnte, String errore) {
		// A blank or null name is replaced so the log line always identifies the ente, at least by
		// its IPA code.
		denominazioneEnte = (UtrService.getFiltered(denominazioneEnte) != null) ? denominazioneEnte : "NON DETERMINABILE";
		return "Ente: " + denominazioneEnte + " [" + codiceIpa + "] - " + errore;
	} // fine del metodo buildErroreEnte

	/**
	 * Scarica automaticamente le pratiche Suap dall'ente
	 * @param session Sessione
	 * @param blg Business Delegate
	 * @param downloadParams Parametri di scaricamento
	 * @return Risultato del download pratiche
	 * @throws SagaException Qualora si verifichi un errore
	 */
	@SuppressWarnings( { "ThrowableInstanceNeverThrown", "unchecked", "CollectionWithoutInitialCapacity", "OverlyCoupledMethod", "ThrowableResultOfMethodCallIgnored", "OverlyLongMethod" } )
	private static DocSuapRTPraticheDownloadResult downloadPratiche_internal(
			AutCFGUserSession session,
			DocBLGPraticheBean blg,
			DocSuapRTPraticheDownloadParams downloadParams)
			throws SagaException {
		// ###########################
		// ### INIZIALIZZAZIONI    ###
		// ###########################
		// guid de processo asincrono
		String processGUID = downloadParams.getProcessGUID();
		// aggiorno i dati del processo asincrono
		processUpdate(session, processGUID, "Scaricamento pratiche Suap Regione Toscana");
		// verifico se il danger zone di importazione messaggi e' attivo
		CmnDangerZoneServerUtils.getDangerZonePass(session, "doc", DANGER_ZONE_MESSAGE_IMPORT);
		// Prepare result object
		List<DocSuapRTPraticheDownloadResult.DatiEnte> entiResult = new ArrayList<DocSuapRTPraticheDownloadResult.DatiEnte>();
		/* ### CICLO DI LETTURA DEI PARAMETRI PER OGNI ENTE CHE RISULTA ATTIVATO         ###
		   ### impostando i parametri ricavo l'elenco degli enti da utilizzare per gli scaricamenti  */
		// array in cui salvo i codici IPA di ogni ente che risulta attivato
		List<String> codiceIPAEnti = new ArrayList<String>();
		// A forced IPA code skips the isAttivaEnte check, so even a disabled ente can be processed
		// on demand.
		if (downloadParams.getCodiceIpaForced() != null) {
			// se e' prevista una forzatura sul codice ipa uso quello
			log.info("Codice IPA forzato=" + downloadParams.getCodiceIpaForced());
			codiceIPAEnti.add(downloadParams.getCodiceIpaForced());
		} else {
			// ricavo i codici IPA di ogni ente
			String[] codiceIPAConfig = DocCFGSuapRTParams.getCodiciIPA(session);
			// ciclo sui codici IPA
			for (int idxIPA = 0; idxIPA < codiceIPAConfig.length; idxIPA++) {
				String codiceIPA = codiceIPAConfig[idxIPA];
				DocCFGSuapRTParams params =  new DocCFGSuapRTParams(session, codiceIPA);
				// se l'ente e' stato attivato mi salvo il suo codice IPA
				if (params.isAttivaEnte()) {
					codiceIPAEnti.add(codiceIPA);
				} // fine if
			} // fine for
		} // fine else-if
		String[] codiciIPA = codiceIPAEnti.toArray(new String[codiceIPAEnti.size()]);
		// per ogni ente utilizzo il proprio codice IPA per instanziare il costruttore con i parametri adeguati
		// gli enti con il parametro ATTIVA ENTE non valorizzato non sono stati recuperati precedentemente nell'array locale di codici IPA
		// Notificare inizio transazione di scaricamento pratiche nel log degli eventi
		writeLogRow(session, blg, buildLogRow("INIZIO PROCESSAMENTO PRATICHE per gli enti: " + Arrays.toString(codiciIPA)), true);
		// ###########################
		// ### SCARICAMENTO        ###
		// ###########################
		// contatore dei messaggi da importare
		int nMessaggiTot = 0;
		List<MessaggiEnte> messagesIdsEntiList = new ArrayList<MessaggiEnte>();
		for (String codiceIPA : codiciIPA) {
			if (log.isDebugEnabled()) {
				log.debug("IPA Ente: " + codiceIPA);
			} // fine if
			MessaggiEnte messaggiEnte = new MessaggiEnte(codiceIPA);
			try {
				// instanzio l'ogggetto dei parametri per un certo ente determinato dal suo codice IPA
				DocCFGSuapRTParams params =  new DocCFGSuapRTParams(session, codiceIPA);
				messaggiEnte.setDenominazioneEnte(params.getNominativoEnte());
				if (log.isDebugEnabled()) {
					log.debug("Codice ente (Toscana format): " + params.getCodiceEnte());
				} // fine if
				if (log.isDebugEnabled()) {
					log.debug("Descrizione ente: " + params.getNominativoEnte());
				} // fine if
				String[] allMessagesId = null;
				// The message id is forced only when the IPA code is also forced. A forced id
				// alone is ignored and the queue is read from the web service.
				if (downloadParams.getCodiceIpaForced() != null && downloadParams.getIdMessaggioForced() != null) {
					// se è prevista la forzatura di un certo messaggio di un certo ente, allora uso l'id forzato senza contattare il web service
					log.info("Messaggio forzato id=" + downloadParams.getIdMessaggioForced());
					allMessagesId = new String[1];
					allMessagesId[0] = downloadParams.getIdMessaggioForced();
				} else {
					allMessagesId = DocSuapRT.getAllMessagesId(params);
				}
				if (log.isDebugEnabled()) {
					log.debug("N. messaggi in coda " + allMessagesId.length);
				} // fine if
				// The total is summed over all enti before any import starts, so the progress bar
				// has a fixed denominator. For example, 3 + 5 queued messages give 8.
				nMessaggiTot += allMessagesId.length;
				messaggiEnte.setMessaggi(allMessagesId);
			} catch (Exception ex) {
				// On failure the ente is still added to the list with its error and no messages.
				// The processing loop then reports it instead of dropping it.
				String errore = "Errore durante lo scaricamento dei messaggi: " + ex.getMessage();
				messaggiEnte.setErrore(errore);
				String erroreEnte = buildErroreEnte(codiceIPA, messaggiEnte.getDenominazioneEnte(), errore);
				log.error(erroreEnte + ". Impostare il log a FINEST per lo stacktrace");
				if (log.isTraceEnabled()) {
					ex.printStackTrace();
				} // fine if
			} // fine try-catch
			// salvo le informazioni raccolte per l'ente
			messagesIdsEntiList.add(messaggiEnte);
		} // fine for
		// The progress is reset to 0 of the total before the first message is imported.
		processUpdate(session, processGUID, 0L, nMessaggiTot);
		// ###########################
		// ### PROCESSAMENTO       ###
		// ###########################
		int nMessaggiContatore = 0;
		// ciclo su ogni codice IPA (ciclo in cui ogni ente scarica le proprie pratiche)
		// array per i messaggi processati (utile per l'eventuale cancellazione, perche' devo controllare 
		// il parametro CANCELLAZIONE MESSAGGI DOPO ACQUISIZIONE di ogni messaggio il cui codice IPA deriva dal parametro CODICE IPA
		List<MessageInfo> listaMessaggiProcessati = new ArrayList<MessageInfo>();
		// ciclo di elaborazione
		for (MessaggiEnte messaggiEnte : messagesIdsEntiList) {
			String codiceIPA = messaggiEnte.getCodiceIPA();
			String denominazioneEnte = messaggiEnte.getDenominazioneEnte();
			// log
			if (log.isDebugEnabled()) {
				log.debug("IPA Ente: " + codiceIPA);
			}
			if (log.isDebugEnabled()) {
				log.debug("Denominazione Ente: " + denominazioneEnte);
			}
			// contatori dei messaggi
			int numPraticheScaricate = 0;
			int numPraticheProcessate = 0;
			int numPraticheCoda = 0;
			// information:
			// Il valore appeso a numPraticheProcessate sono i messaggi di tipo pratica da istruire.
			int numComunicazioniProcessate = 0;
			int numConsegneProcessate = 0;
			List<String> enteErrors = new ArrayList<String>();
			// dati dell'ente, in modo tale da poter salvare il risultato e sulla struttura dati dentro la lista
			DocSuapRTPraticheDownloadResult.DatiEnte enteResult = new DocSuapRTPraticheDownloadResult.DatiEnte();
			enteResult.setCodiceIPA(codiceIPA);
			enteResult.setDenominazione(denominazioneEnte);
			try{
				// istanzio l'ogggetto dei parametri per un certo ente determinato dal suo codice IPA
				DocCFGSuapRTParams params = new DocCFGSuapRTParams(session, codiceIPA);
				String erroreEnte = messaggiEnte.getErrore();
				// An ente whose queue could not be read is skipped. The finally block still runs
				// on continue, so its result row is recorded with the error.
				if (UtrService.getFiltered(erroreEnte) != null) {
					if (log.isDebugEnabled()) {
						log.debug("errore rilevato: " + erroreEnte + " -> passo al prossimo ente");
					}
					enteErrors.add(erroreEnte);
					// passo all'ente successivo
					continue;
				}
				// Invalid configuration skips only this ente. The other enti are still processed.
				if (!controlloParametri(session, params)) {
					String errore = "Parametri di configurazione non corretti";
					enteErrors.add(errore);
					log.error(buildErroreEnte(codiceIPA, messaggiEnte.getDenominazioneEnte(), errore));
					// passo all'ente successivo
					continue;
				} // fine if
				// sono coerenti? ora puo' ricevere le pratiche
				// acquisisco il carico dell'ente: per J-IRIDE e' il codice dell'ufficio di carico
				// letto dall'organigramma, altrimenti quello dei parametri
				String wsPraticheAppl = params.getWSPraticheAppl();
				// For J-IRIDE the carico is the office code read from the organigramma via
				// getUfficioCaricoId. For other applications it comes straight from the
				// parameters.
				boolean jiride = "J-IRIDE".equals(wsPraticheAppl);
				String carico = null;
				try {
					if (jiride) {
						OrgDACOrganigramma ufficioCarico = OrgService.getBLG().read(session, new OrgDACOrganigramma(), params.getUfficioCaricoId());
						carico = ufficioCarico.getCodUfficio();
					} else {
						carico = params.getCarico();
					}
				} catch (RemoteException re) {
					// A failed organigramma read aborts only this ente, through the outer catch.
					throw MsgUtils.toSagaException(re);
				}
				String[] allMessagesId = messaggiEnte.getMessaggi();
				if (log.isDebugEnabled()) {
					log.debug("N. messaggi in coda " + allMessagesId.length);
				} // fine if
				// The queue size is stored before the loop, so it is reported even if processing
				// stops partway.
				numPraticheCoda = allMessagesId.length;
				if (allMessagesId != null && allMessagesId.length > 0) {
					for (int idxMess = 0; idxMess < allMessagesId.length; idxMess++) {
						// contatore progressivo di messaggi
						nMessaggiContatore++;
						String idMessageEGov = allMessagesId[idxMess];
						DocSuapRTProcessaMessaggioResult processaMessaggioResult = null;
						// result del processamento, alcuni campi sono utili per la gestione delle integrazioni
						String idMessaggio = null;
						String idMessaggioOri = null;
						String idProcedimento = null;
						DocSuapRTTipoStimolo tipoStimolo = null;
						Date dataStimolo = null;
						ApeDACConces conces = null;
						List<String> msgErrors = new ArrayList<String>();
						try {
							// Each message is imported in its own transaction. A failure is caught
							// below and only affects this message, so later messages and enti
							// continue.
							processaMessaggioResult = blg.getDocBLGPraticheLocal().importaMessaggioSuapRTNewTransaction(session, downloadParams, params.getCodiceIPA(), carico, idMessageEGov);
							idMessaggio = processaMessaggioResult.getIdMessaggio();
							idMessaggioOri = processaMessaggioResult.getIdMessaggioOri();
							idProcedimento = processaMessaggioResult.getIdProcedimento();
							tipoStimolo = processaMessaggioResult.getTipoStimolo();
							dataStimolo = processaMessaggioResult.getDataStimolo();
							conces = processaMessaggioResult.getConces();
							// aggiorno il contatore di messaggi scaricati
							if (processaMessaggioResult.isMessaggioScaricato()) {
								numPraticheScaricate++;
							} // fine if
							// aggiorno il contatore di messaggi processati nel modo corretto
							if (processaMessaggioResult.isMessaggioProcessato()) {
								// A processed message counts in at most one of the three type
								// counters. A processed message of any other type is counted in
								// none of them, but it is still queued for deletion.
								if (processaMessaggioResult.isMessageTypePratica()) {
									numPraticheProcessate++;
								} else if (processaMessaggioResult.isMessageTypeComunicazione()) {
									numComunicazioniProcessate++;
								} else if (processaMessaggioResult.isMessageTypeConfermaRicezione()) {
									numConsegneProcessate++;
								} // fine if-else-if
								// Only processed messages are queued for deletion. The ente
								// parameters are stored with each message because deletion happens
								// after the loop over all enti.
								listaMessaggiProcessati.add(new MessageInfo(params, idMessageEGov, idMessaggio, idProcedimento));
							} // fine if

							List<String> errors = processaMessaggioResult.getErrors();
							// Errors are kept both per ente, for the result, and per message, for
							// the integration record saved below.
							enteErrors.addAll(errors);
							msgErrors.addAll(errors);
						} catch (Exception ex) {
							String errorMsg = "Errore durante il processamento del messaggio " + idMessageEGov + ": " + ex.getMessage();
							enteErrors.add(errorMsg);
							msgErrors.add(errorMsg);
							String erroreMsgEnte = buildErroreEnte(codiceIPA, denominazioneEnte, errorMsg);
							log.error(erroreMsgEnte + ". Impostare il log a FINEST per lo stacktrace");
							if (log.isTraceEnabled()) {
								CdtUtils.printExceptionStackTrace(ex);
							} // fine if
							// A single message failure goes to the event log and the loop moves to
							// the next message.
							writeLogRow(session, blg, buildLogRow(erroreMsgEnte, CmnEventLoggerWrapper._LEVEL_ERROR), true);
						}
						// Se è una integrazione (jiride) e il messaggio non è stato processato
						if (jiride && (
								// eccezione durante il processamento
								processaMessaggioResult == null
								// messaggio non processato
								|| !processaMessaggioResult.isMessaggioProcessato())) {
							// For J-IRIDE a message that failed or was not processed is saved as
							// an unprocessed integration instance. This applies whether it threw,
							// which leaves the result null, or returned not processed. The ids may
							// be null when the import threw. This save runs in its own transaction
							// and is outside the per-message try, so an exception here ends
							// processing of the remaining messages of this ente.
							DocSuapRTCreateOrUpdateIstanzaIntegrazioneParams saveParams = new DocSuapRTCreateOrUpdateIstanzaIntegrazioneParams()
									.setCodiceIpa(params.getCodiceIPA())
									.setCodIntegrazioneComune(params.getCodiceEnte())
									.setMessaggioProcessato(false)
									.setIdMessageEGov(idMessageEGov)
									.setIdMessaggio(idMessaggio)
									.setIdMessaggioOri(idMessaggioOri)
									.setIdProcedimento(idProcedimento)
									.setTipoStimolo(tipoStimolo)
									.setDataPresentazioneIstanza(dataStimolo)
									.setErrors(msgErrors)
									.setConces(conces);
							blg.getDocBLGPraticheLocal().createOrUpdateIstanzaIntegrazionePraticaNewTransaction(session, saveParams);
						}
						// aggiornare l'avanzamento
						if (processGUID != null) {
							// aggiorno i dati del processo asincrono
							if (log.isTraceEnabled()) {
								log.trace("aggiorno i dati del processo asincrono: num msg corrente=" + nMessaggiContatore + " - num msg totali=" + nMessaggiTot);
							}
							// Progress is updated after every message, including failed ones, so
							// the counter always reaches the total computed earlier.
							processUpdate(session, processGUID, nMessaggiContatore, nMessaggiTot);
						} // fine if
					} // fine for
				} else {
					if (log.isTraceEnabled()) {
						log.trace("Non ci sono messaggi in coda");
					}
				} // fine if-else
			} catch (Exception ex) {
				// Errors that are not tied to a single message end up here. The ente result keeps
				// whatever counts were reached before the failure.
				String errorMsg = "Errore durante il processamento dei messaggi: " + ex.getMessage();
				enteErrors.add(errorMsg);
				String erroreMsgEnte = buildErroreEnte(codiceIPA, denominazioneEnte, errorMsg);
				log.error(erroreMsgEnte + ". Impostare il log a FINEST per lo stacktrace");
				if (log.isTraceEnabled()) {
					ex.printStackTrace();
				} // fine if
				writeLogRow(session, blg, buildLogRow(erroreMsgEnte, CmnEventLoggerWrapper._LEVEL_ERROR), true);
			} finally {
				// salvo i risultati
				enteResult.setNumPraticheCoda(numPraticheCoda);
				enteResult.setNumPraticheScaricate(numPraticheScaricate);
				enteResult.setNumPraticheProcessate(numPraticheProcessate);
				enteResult.setNumComunicazioniProcessate(numComunicazioniProcessate);
				enteResult.setNumConfermeRicezioneProcessate(numConsegneProcessate);
				enteResult.setErrors(enteErrors.toArray(new String[enteErrors.size()]));
				// mi aggiungo i valori alla lista di risultati
				entiResult.add(enteResult);
			}
		} // fine for
		// ###########################
		// ### CANCELLO I MESSAGGI ###
		// ###########################
		// cancello i messaggi importati
		for (MessageInfo mp : listaMessaggiProcessati) {
			// Deletion runs only after all enti have been imported, so a message is removed from
			// the remote queue only once it has already been processed.
			DocCFGSuapRTParams suapParams = mp.getSuapParams();
			// se l'ente ha attivo il parametro di cancellazione messaggi dopo l'acquisizione allora
			// querio il web service per la cancellazione
			if (suapParams.isCancellazioneMessaggi()) {
				try {
					DocSuapRT.deleteMessage(mp.getSuapParams(), mp.getIdMessageEGov());
					String logDeleteMessage = "Cancellato Messaggio Suap id=" + mp.getIdMessageEGov() + " [" + mp.getIdMessaggio() + "] (procedimento id=" + mp.getIdProcedimento() + ")";
					if (log.isDebugEnabled()) {
						log.debug("SUAP RT: " + logDeleteMessage);
					}
					// A failure writing the event log is only logged. It is not reported as a
					// failed deletion, since the message was already deleted.
					try {
						writeLogRow(session, blg, buildLogRow(logDeleteMessage), true);
					} catch (Exception lex) {
						log.error("Errore durante la scrittura nel log degli eventi: " + lex.getMessage() + ". Impostare log a FINEST per lo stacktrace.");
						if (log.isTraceEnabled()) {
							lex.printStackTrace();
						}
					}
				} catch (Exception ex) {
					String errorMsg = "Errore durante la cancellazione del messaggio " + mp.getIdMessageEGov();
					// The local message id is appended only when present.
					if (getFiltered(mp.getIdMessaggio()) != null) {
						errorMsg = errorMsg + " [" + mp.getIdMessaggio() + "]";
					} // fine if
					errorMsg = errorMsg + ": " + ex.getMessage();
					log.error(errorMsg + ". Segue stacktrace:");
					// The stack trace is always printed here, unlike the other catch blocks that
					// print it only at trace level.
					ex.printStackTrace();
					// A failed deletion is logged, but it does not appear in the ente errors
					// returned in the result.
					writeLogRow(session, blg, buildLogRow(errorMsg, CmnEventLoggerWrapper._LEVEL_ERROR), true);
				} // fine try-catch
			} // fine if
		} // for
		writeLogRow(session, blg, buildLogRow("FINE PROCESSAMENTO PRATICHE per gli enti: " + Arrays.toString(codiciIPA)), true);
		// Enti appear in the same order as the IPA codes were collected.
		return new DocSuapRTPraticheDownloadResult()
				.setDatiEnti(entiResult.toArray(new DocSuapRTPraticheDownloadResult.DatiEnte[entiResult.size()]));
	} // fine del metodo downloadPratiche_internal

	/**
	 * Holds a target "dati_allegati" element and the contentID of one attachment. This lets the
	 * whole DOM be built first and the downloads run in one batch at the end, so the download
	 * count can be logged in a single place.
	 */
	private static class AttachmentDownloader {

		private Element xmlElement;
		private String tagName;
		private String contentId;
		
		public AttachmentDownloader(Element xmlElement, String tagName, String contentId) {
			super();
			this.xmlElement = xmlElement;
			this.tagName = tagName;
			this.contentId = contentId;
		}

		/**
		 * Appends the downloaded content as a text child named tagName. It is appended after the
		 * descriptive children that were added when the element was built, so "all_blob" ends up
		 * last inside each queued "dati_allegati".
		 */
		public void downloadAttachment(AutCFGUserSession session, DocCFGSuapRTParams params, String ente, Document doc, String idMessaggio) throws SagaException {

			xmlElement.appendChild(xmlTextElement(doc, tagName, richiediAllegato(session, params, ente, idMessaggio, contentId)));
		}

		public Element getXmlElement() {
			return xmlElement;
		}

		public String getTagName() {
			return tagName;
		}

		public String getContentId() {
			return contentId;
		}
	}

	/**
	 * Importa e processa un messaggio SUAP RT</br>
	 * Lo scopo principale del metodo è quello di scaricare l'xml relativo al messaggio
	 * dai WS e convertirlo nel formato xml di SAGA per essere usato dai WS della gestione pratiche
	 *
	 * @param session Session
	 * @param blg BLG di DOC
	 * @param downloadParams parametri per lo scaricamento del messaggio
	 * @param codiceIPA codice IPA
	 * @param codUfficio codice dell'ufficio
	 * @param idMessageEGov identificativo del messaggio eGov da importare
	 * @return {@link DocSuapRTProcessaMessaggioResult}
	 * @throws SagaException in caso di errore
	 */
	public static DocSuapRTProcessaMessaggioResult importaMessaggio(AutCFGUserSession session, DocBLGPraticheBean blg, DocSuapRTPraticheDownloadParams downloadParams, String codiceIPA, String codUfficio, String idMessageEGov) throws SagaException
	{
		String idMessaggio = null;
		String idMessaggioOri = null;

		DocSuapRTProcessaMessaggioResult result = new DocSuapRTProcessaMessaggioResult();

		DocCFGSuapRTParams params = new DocCFGSuapRTParams(session, codiceIPA);
		params = params.load();

		// campi acquisiti dal CFG
		String denominazioneEnte = params.getNominativoEnte();
		String protocollo_automatico = params.getProtocolloAutomatico();
		String wsPraticheAppl = params.getWSPraticheAppl();
		boolean iride = params.isAppIride();
		boolean jiride = params.isAppJiride();
		Long idTipoDocumento = params.getIdTipoDocumento();
		String codTipoDocumento = params.getCodTipoDocumento();
		Long idClassifica = params.getIdClassifica();
		String codClassifica = params.getCodClassifica();

		// riga comando a true per cancellare i messaggi dopo averli importati (attenzione!)
		boolean cancellazioneMessaggi = false;

		DocSuapRTTipoStimolo tipoStimolo = null;
		Date dataStimolo = null;

		try
		{
			byte[] messageContent = null;
			// Forced content replaces the queue download, which allows an already available
			// message to be reprocessed without reading the SUAP RT queue.
			if (downloadParams.getMessaggioForcedContent() != null)
				messageContent = downloadParams.getMessaggioForcedContent();
			else {
				// legge il messaggio dalla coda suap-rt
				if (log.isDebugEnabled()) log.debug("Scarico messaggio "+idMessageEGov);
				SPCoopMessage message = DocSuapRT.getMessage(params, idMessageEGov);
				if (message != null)
					messageContent = message.getMessage();
			}

			// This is set even when the queue returned no message. A null content then only skips
			// parsing, and the method returns a result that is not processed.
			result.setMessaggioScaricato(true);

			// legge il messaggio in formato Xml
			Document xmlRiceviStimolo = null;
			if (messageContent == null) {
				if (log.isTraceEnabled()) log.trace("Messaggio "+idMessageEGov+" non presente nella coda");
			} else {
				if (log.isDebugEnabled()) log.debug("Lettura messaggio "+idMessageEGov);
				xmlRiceviStimolo = CmnXmlUtils.loadXmlDocument(new ByteArrayInputStream(messageContent));
			}

			// Crea un oggetto Document per contenere il messaggio xml che verrà usato nel WS pratiche
			if (log.isDebugEnabled()) log.debug ("Genero la struttura DOM di wm_attiva_procedimento");
			Document doc = CmnXmlUtils.newXmlDocument();

			Element copertina = null;
			String strCopertina = null;
			Document xmlCopertina =null;
			Element presentazionePratica = null;
			Element attributiSpecifici = null;

			if (xmlRiceviStimolo != null)
			{
				String tipologiaMittente = "";

				Element soapBody = (Element) getChildNode(xmlRiceviStimolo.getDocumentElement(),"Body",true);
			    Element rootStimolo = (Element) getChildNode(soapBody,"riceviStimoloAsync",true);
				// A riceviStimoloAsync element with children is treated as a new stimulus.
				// Anything else, including a missing element, falls to the else branch and is
				// parsed as a confermaRicezioneReq.
				if ((rootStimolo != null) && (rootStimolo.getChildNodes() != null) && (rootStimolo.getChildNodes().getLength() > 0))
				{
				    idMessaggio = CmnXmlUtils.getTextElementValue(rootStimolo, "idMessaggio");
				    result.setIdMessaggio(idMessaggio);

				    // writing the message on the log folder
				    if (params.getPathLogMsg()!=null && !params.getPathLogMsg().equals(""))
				    {
						File pathTmp = new File(params.getPathLogMsg());

						if (!pathTmp.exists())
							pathTmp.mkdirs();

						File outputFile = new File(params.getPathLogMsg(), idMessaggio + ".xml");
						// The canonical base path gets a trailing separator so the prefix check
						// cannot match a sibling folder that only shares the name's start.
						// idMessaggio comes from the message itself, and a value containing path
						// segments would otherwise resolve outside the log folder.
						String basePath = pathTmp.getCanonicalPath();
						if (!basePath.endsWith(File.separator))
							basePath += File.separator;
						// The file is written only when it resolves inside the configured log
						// folder. Otherwise the message is only logged as a warning and processing
						// continues.
						if (outputFile.getCanonicalPath().startsWith(basePath))
						{
							FileOutputStream out= new FileOutputStream(outputFile);
							out.write(messageContent);
							out.close();
						}
						else
							log.warn("idMessaggio "+idMessaggio+" non valido come nome file: messaggio non scritto nella cartella di log");
					}

					Element stimolo = (Element) getChildNode(rootStimolo,"stimolo",true);
				    if (stimolo != null)
				    {
						Element mittente = (Element) getChildNode(stimolo,"mittente",true);
						// ottiene la tipologia del mittente
						tipologiaMittente = CmnXmlUtils.getTextElementValue(mittente, "tipologia");

						// Ottiene l'id del procedimento (passato dal SUAP)
						String idProcedimento = CmnXmlUtils.getTextElementValue((Element) getChildNode(stimolo, "idPratica", true));
						result.setIdProcedimento(idProcedimento);

						String ente = CmnXmlUtils.getTextElementValue(mittente, "ente");

						String dataStimoloStr = CmnXmlUtils.getTextElementValue(stimolo, "data");
						// The date is parsed as xsd:dateTime only when it is non-empty. Otherwise
						// dataStimolo stays null.
						if (getFiltered(dataStimoloStr)!=null)
							dataStimolo = DatatypeConverter.parseDateTime(dataStimoloStr).getTime();

						// Ottiene l'elemento a seconda del tipo di stimolo
						attributiSpecifici = (Element) CmnXmlUtils.getChildNode(stimolo, "attributiSpecifici");
						if (attributiSpecifici != null) {

							presentazionePratica = (Element) getChildNode(attributiSpecifici,"presentazionePratica",true);
							if (presentazionePratica != null) {

								result.setMessageTypePratica(); // pratica
								tipoStimolo = DocSuapRTTipoStimolo.TIPO_STIMOLO_PRESENTAZIONE_PRATICA;

								String argomento = null;

								// ----------------------------------------------------------
								// copertina xml di presentazione pratica
								// ----------------------------------------------------------
								// esegue il download della copertina

								if (log.isDebugEnabled()) log.debug("Elaborazione copertina");
								copertina = (Element) getChildNode(presentazionePratica,"copertina-xml",true);
								Element hashedFile = (Element) getChildNode(copertina,"hashedFile",true);

								try
								{
									strCopertina = richiediAllegato(session, params, ente, idMessaggio, getTextElementValue(hashedFile, "contentID", true));
									// The cover is returned as Base64 text. It is decoded to parse
									// the XML, and the same Base64 text is later reused unchanged
									// as the all_blob of the first attachment.
									byte[] copertinaBytes = Base64.decode(strCopertina.getBytes());
									xmlCopertina = CmnXmlUtils.loadXmlDocument(new ByteArrayInputStream(copertinaBytes),false);
								}
								catch (SagaException se) {
									// A cover download failure aborts the whole message, because
									// without the cover there are no applicant or activity data.
									throw new SagaException(new Exception("Errore durante lo scaricamento della copertina xml: "+se.getMessage(),se));
								}

								if ((xmlCopertina != null) && (xmlCopertina.getChildNodes().getLength() > 0))
								{
									List<AttachmentDownloader> attachmentsMessaggio = new ArrayList<AttachmentDownloader>();
	  								List<String> attoriList = new ArrayList<String>();

	 							    Element copertinaElement = xmlCopertina.getDocumentElement();
									Element idDomanda = (Element) getChildNode(copertinaElement,"idDomanda",true);

									if (log.isTraceEnabled()) log.trace ("copertina.idDomanda=" + idDomanda);

									Element oggettoComunicazione = (Element) getChildNode(copertinaElement,"oggettoComunicazione",true);
									Element presentatore = (Element) getChildNode(copertinaElement,"presentatore",true);
									Element richiedente = (Element) getChildNode(copertinaElement,"richiedente",true);
									Element impresa = (Element) getChildNode(copertinaElement,"impresa",true);
									NodeList impiantoProduttivo = getChildNodes(copertinaElement,"impiantoProduttivo",true);
									Element recapiti = (Element) getChildNode(copertinaElement,"recapiti",true);

								    String codice_fiscale_titolare = getTextElementValue(presentatore, "codice-fiscale", true);
								    String anagrafica_titolare = "";
									String codice_fiscale_richiedente = "";
									String anagrafica_richiedente = "";

								    String tipoProcedimento = getTextElementValue(oggettoComunicazione,"tipoProcedimento",true);
								    String dataPresentazione = getTextElementValue(oggettoComunicazione,"dataPresentazione",true);

								    Element attivita = (Element) getChildNode(oggettoComunicazione,"attivita",true);
								    String idAttivitaBDR =  getTextElementValue(attivita, "idAttivitaBDR", true);

								    List<String> elencoEndo = new ArrayList<String>();
								    Element endoProcedimentiElement = (Element) CmnXmlUtils.getChildNode(oggettoComunicazione, "endoprocedimenti");
								    if (endoProcedimentiElement != null)
								    {
										NodeList endoProcedimenti = getChildNodes(endoProcedimentiElement, "idEndoprocedimento", true);
										if (endoProcedimenti.getLength() > 0) {
											for (int idxEndo=0; idxEndo<endoProcedimenti.getLength(); idxEndo++) {
												String nomeEndo = CmnXmlUtils.getTextElementValue((Element)endoProcedimenti.item(idxEndo));
												// Endo-procedure ids are kept unique and non-empty,
												// in order of first appearance. Module ids are added
												// to the same list further below.
												if ((nomeEndo != null) && (!"".equals(nomeEndo)) && (!elencoEndo.contains(nomeEndo))) {
													elencoEndo.add(nomeEndo);
												}
											}
										}
								    }

								    String dati_procedimento_param = "";
								    Element dati_procedimento = doc.createElement("dati_procedimento");
								    Element dati_processo = doc.createElement("dati_processo");

									String processId = "";
									// ProcessID is filled with the SUAP practice id only for
									// JIride and is left empty for Iride.
									if (jiride)
										processId = idProcedimento;

									dati_processo.appendChild(xmlTextElement(doc,"ProcessID",processId));
									// Stato
									dati_processo.appendChild(xmlTextElement(doc,"Stato",""));
									// protocollo automatico
									dati_processo.appendChild(xmlTextElement(doc, "protocollo_automatico", protocollo_automatico));

									if (jiride) {
										if (dataPresentazione!=null)
											dati_processo.appendChild( xmlTextElement(doc, "dataPresentazioneIstanza", dataPresentazione));
									}

									dati_procedimento.appendChild(dati_processo);

									//--------------------------------------------------------------------
									// Dati titolare
									//--------------------------------------------------------------------
									if (log.isDebugEnabled()) log.debug ("Genero la struttura DOM di dati_titolare");
									Element dati_titolare = doc.createElement("dati_titolare");

									String cf_richiedente = getTextElementValue(richiedente, "codice-fiscale", true);
									valorizzaDatiAnagrafica(doc, dati_titolare,"tit_",richiedente,jiride);

									dati_procedimento.appendChild(dati_titolare);

									//--------------------------------------------------------------------
									// Dati richiedente
									//--------------------------------------------------------------------

									String cf_presentatore = getTextElementValue(presentatore, "codice-fiscale", true);
									// dati_richiedente is always emitted for JIride. For Iride it
									// is emitted only when the presenter and the applicant have
									// different tax codes. For JIride with equal codes, the
									// applicant's data are used for both.
									if (jiride || (!cf_presentatore.equals(cf_richiedente)))
									{
										Element dati_richiedente = doc.createElement("dati_richiedente");

										if (jiride && cf_presentatore.equals(cf_richiedente))
											valorizzaDatiAnagrafica(doc, dati_richiedente,"ric_",richiedente,jiride);
										else
											valorizzaDatiAnagrafica(doc, dati_richiedente,"ric_",presentatore,jiride);

										if (log.isDebugEnabled()) log.debug ("Genero la struttura DOM di \"dati_richiedente\"");

										dati_procedimento.appendChild(dati_richiedente);

									}

									//--------------------------------------------------------------------
									// File xml di copertura
									//--------------------------------------------------------------------
									if (log.isDebugEnabled()) log.debug ("Genero la struttura DOM di \"dati_allegati\"");

									// costruisce l'elemento dati_allegati (documento principale)
									Element copertinaXmlOut = doc.createElement("dati_allegati");
									Element copertinaXmlHashedFile = (Element) getChildNode(copertina,"hashedFile",true);
									String copertinaXmlContentID = getTextElementValue(copertinaXmlHashedFile,"contentID",true);
									copertinaXmlOut.appendChild(xmlTextElement(doc,"all_blob",strCopertina));
									copertinaXmlOut.appendChild(xmlTextElement(doc,"all_descri",getCommentoAllegato(DocSuapRTTipiAllegato.TIPO_COPERTINA_XML.getNome(), "", copertinaXmlContentID)));
									copertinaXmlOut.appendChild(xmlTextElement(doc,"all_tipo",getEstensione(getTextElementValue(copertina,"nomefileOriginale",true))));
									copertinaXmlOut.appendChild(xmlTextElement(doc,"all_nomefile",getTextElementValue(copertina,"nomefileOriginale",true)));
									dati_procedimento.appendChild(copertinaXmlOut);

									//--------------------------------------------------------------------
									// File PDF di copertura
									//--------------------------------------------------------------------

									Element copertinaPdfOut = doc.createElement("dati_allegati");
									Element copertinaPdf = (Element) getChildNode(presentazionePratica,"copertina-pdf",true);

									Element copertinaPdfHashedFile = (Element)getChildNode(copertinaPdf,"hashedFile",true);
									String copertinaPdfContentID = getTextElementValue(copertinaPdfHashedFile,"contentID",true);

									attachmentsMessaggio.add(new AttachmentDownloader(copertinaPdfOut, "all_blob", copertinaPdfContentID));

									copertinaPdfOut.appendChild(xmlTextElement(doc,"all_descri",getCommentoAllegato(DocSuapRTTipiAllegato.TIPO_COPERTINA_PDF.getNome(), "",  copertinaPdfContentID)));
									copertinaPdfOut.appendChild(xmlTextElement(doc,"all_tipo",getEstensione(getTextElementValue(copertinaPdf,"nomefileOriginale",true))));
									copertinaPdfOut.appendChild(xmlTextElement(doc,"all_nomefile",getTextElementValue(copertinaPdf,"nomefileOriginale",true)));
									dati_procedimento.appendChild(copertinaPdfOut);

									// esegue il download di tutti i moduli compilati
									NodeList moduliCompilati = getChildNodes(presentazionePratica,"moduloCompilato",true);
									if (moduliCompilati.getLength() > 0)
									{
										for (int idxModuli=0; idxModuli<moduliCompilati.getLength(); idxModuli++)
										{

											Element moduloElement = (Element) moduliCompilati.item(idxModuli);
											String idModulo = moduloElement.getAttribute("identificativoModulo");

											String[] entiDestinatari = null;
											List<String> entiDestinatariList = new ArrayList<String>();
										    NodeList destinatari = getChildNodes(moduloElement, "destinatari", true);
										    // Destination entities and module ids are collected
										    // only for modules that have destinatari. The entities
										    // also feed the list of actors used below as workflow
										    // recipients.
										    if ((destinatari != null) && (destinatari.getLength() > 0))
										    {
												for (int idxD=0; idxD<destinatari.getLength(); idxD++) {
													Element destinatario = (Element)destinatari.item(idxD);
													NodeList entiNodeList = getChildNodes(destinatario, "ente", true);
													if (entiNodeList != null) {
														for (int idxE=0; idxE<entiNodeList.getLength(); idxE++) {
															Element enteElement = (Element)entiNodeList.item(idxE);
															String enteStr = CmnXmlUtils.getTextElementValue(enteElement);
															if (getFiltered(enteStr)!=null)
																entiDestinatariList.add(enteStr);
														}
													}
												}

												attoriList.addAll(entiDestinatariList);

												entiDestinatari = entiDestinatariList.toArray(new String[entiDestinatariList.size()]);

												String nomeEndo = idModulo;
												if ((nomeEndo != null) && (!"".equals(nomeEndo)) && (!elencoEndo.contains(nomeEndo))) {
													elencoEndo.add(nomeEndo);
												}
											}

											// copia del modulo engine
											Element modulo_elemento = (Element) getChildNode(moduloElement,"modulo_engine",true);
											if (modulo_elemento != null)
											{
												Element moduloEngineOut = doc.createElement("dati_allegati");
												Element moduloEngineHashedFile = (Element) getChildNode(modulo_elemento,"hashedFile",true);
												String moduloEngineContentID = getTextElementValue(moduloEngineHashedFile,"contentID",true);

												attachmentsMessaggio.add(new AttachmentDownloader(moduloEngineOut, "all_blob", moduloEngineContentID));

												moduloEngineOut.appendChild(xmlTextElement(doc,"all_descri",getCommentoAllegato("Struttura del modulo", idModulo, moduloEngineContentID, null, entiDestinatari)));
												moduloEngineOut.appendChild(xmlTextElement(doc,"all_tipo",getEstensione(getTextElementValue(moduloElement,"nomefileOriginale",true))));
												moduloEngineOut.appendChild(xmlTextElement(doc,"all_nomefile",getTextElementValue(moduloElement,"nomefileOriginale",true)));
												dati_procedimento.appendChild(moduloEngineOut);
											}

											// copia del modulo mda
											modulo_elemento = (Element) getChildNode(moduloElement,"modello-MDA",true);
											if (modulo_elemento != null)
											{
												Element modelloMDAOut = doc.createElement("dati_allegati");
												Element modelloMDAHashedFile = (Element) getChildNode(modulo_elemento,"hashedFile",true);
												String modelloMDAContentID = getTextElementValue(modelloMDAHashedFile,"contentID",true);

												attachmentsMessaggio.add(new AttachmentDownloader(modelloMDAOut, "all_blob", modelloMDAContentID));

												modelloMDAOut.appendChild(xmlTextElement(doc,"all_descri",getCommentoAllegato(DocSuapRTTipiAllegato.TIPO_MODELLO_MDA.getNome(), idModulo, modelloMDAContentID, null, entiDestinatari)));
												modelloMDAOut.appendChild(xmlTextElement(doc,"all_tipo",getEstensione(getTextElementValue(modulo_elemento,"nomefileOriginale",true))));
												modelloMDAOut.appendChild(xmlTextElement(doc,"all_nomefile",getTextElementValue(modulo_elemento,"nomefileOriginale",true)));
												dati_procedimento.appendChild(modelloMDAOut);
											}

											// copia del modelloPDF
											modulo_elemento = (Element) getChildNode(moduloElement,"modello-PDF",true);
											if (modulo_elemento != null) {
												Element modelloPDFOut = doc.createElement("dati_allegati");
												Element modelloPDFHashedFile = (Element) getChildNode(modulo_elemento,"hashedFile",true);
												String modelloPDFContenID = getTextElementValue(modelloPDFHashedFile,"contentID",true);

												attachmentsMessaggio.add(new AttachmentDownloader(modelloPDFOut, "all_blob", modelloPDFContenID));

												modelloPDFOut.appendChild(xmlTextElement(doc,"all_descri",getCommentoAllegato(DocSuapRTTipiAllegato.TIPO_MODELLO_PDF.getNome(), idModulo, modelloPDFContenID, null, entiDestinatari)));

												modelloPDFOut.appendChild(xmlTextElement(doc,"all_tipo",getEstensione(getTextElementValue(modulo_elemento,"nomefileOriginale",true))));
												modelloPDFOut.appendChild(xmlTextElement(doc,"all_nomefile",getTextElementValue(modulo_elemento,"nomefileOriginale",true)));
												dati_procedimento.appendChild(modelloPDFOut);
											}

											// copia degli allegati del modulo
											NodeList modulo_allegati = getChildNodes(moduloElement,"allegato",true);

											for (int idxAllegati=0; idxAllegati<modulo_allegati.getLength(); idxAllegati++) {
												Element allegatoOut = doc.createElement("dati_allegati");
												Element allegatoHashedFile = (Element) getChildNode((Element)modulo_allegati.item(idxAllegati),"hashedFile",true);
												String allegatoContentId = getTextElementValue(allegatoHashedFile,"contentID",true);

												attachmentsMessaggio.add(new AttachmentDownloader(allegatoOut, "all_blob", allegatoContentId));

												String codiceAllegato = getTextElementValue((Element)modulo_allegati.item(idxAllegati),"codice",true);
												// Missing codice or idSemantico become empty strings
												// so the description does not contain "null". For
												// example, the second attachment with codice "A1"
												// reads "Allegato 2 A1 ".
												if (codiceAllegato == null)
													codiceAllegato = "";
												String idSemanticoAllegato = getTextElementValue((Element)modulo_allegati.item(idxAllegati),"idSemantico",true);
												if (idSemanticoAllegato == null)
													idSemanticoAllegato = "";

												allegatoOut.appendChild(xmlTextElement(doc,"all_descri",getCommentoAllegato("Allegato "+(idxAllegati+1)+" "+codiceAllegato+" "+idSemanticoAllegato, idModulo, allegatoContentId, null, entiDestinatari)));
												allegatoOut.appendChild(xmlTextElement(doc,"all_tipo",getEstensione(getTextElementValue((Element)modulo_allegati.item(idxAllegati),"nomefileOriginale",true))));
												allegatoOut.appendChild(xmlTextElement(doc,"all_nomefile",getTextElementValue((Element)modulo_allegati.item(idxAllegati),"nomefileOriginale",true)));
												dati_procedimento.appendChild(allegatoOut);
											}
										}
									}

									// Allegati generici
									NodeList attributi_allegati = getChildNodes(attributiSpecifici,"allegati",true);
									for (int idxAllegati=0; idxAllegati<attributi_allegati.getLength(); idxAllegati++) {
										Element allegatoOut = doc.createElement("dati_allegati");
										Element allegatoHashedFile = (Element) getChildNode((Element)attributi_allegati.item(idxAllegati),"hashedFile",true);
										String allegatoContentId = getTextElementValue(allegatoHashedFile,"contentID",true);

										attachmentsMessaggio.add(new AttachmentDownloader(allegatoOut, "all_blob", allegatoContentId));

										allegatoOut.appendChild(xmlTextElement(doc,"all_descri",getCommentoAllegato(DocSuapRTTipiAllegato.TIPO_ALLEGATO_DOMANDA_SUAP.getNome(),"",allegatoContentId)));
										allegatoOut.appendChild(xmlTextElement(doc,"all_tipo",getEstensione(getTextElementValue((Element) attributi_allegati.item(idxAllegati),"nomefileOriginale",true))));
										allegatoOut.appendChild(xmlTextElement(doc,"all_nomefile",getTextElementValue((Element)attributi_allegati.item(idxAllegati),"nomefileOriginale",true)));

										dati_procedimento.appendChild(allegatoOut);
									}

									//  --------------------------
									// Dati variabili titolare
									//  --------------------------
									// choice della residenza (in italia o all'estero)
									NodeList residenza = getChildNodes(richiedente,"residenza",true);

									if (log.isDebugEnabled()) log.debug("Genero la struttura DOM di dati_variabili titolare");
									Element dati_variabili = doc.createElement("dati_variabili");
									dati_variabili.appendChild(xmlTextElement(doc,"codice_dato","titolare"));
									dati_variabili.appendChild(xmlTextElement(doc,"tipo_dato","IRIDEANAG"));
									Element valore_dato = doc.createElement("valore_dato");
									valore_dato.appendChild(parametro(doc, "Cognome", getTextElementValue(richiedente, "cognome", true), "STR"));
									valore_dato.appendChild(parametro(doc, "Nome", getTextElementValue(richiedente, "nome", true), "STR"));

									codice_fiscale_richiedente = getTextElementValue(richiedente, "codice-fiscale", true);
									valore_dato.appendChild(parametro(doc, "CodiceFiscale", codice_fiscale_richiedente, "STR"));

									// Sesso
									String sesso = getSessoFromCodiceFiscale(codice_fiscale_richiedente);
									if (sesso!=null)
										valore_dato.appendChild(parametro(doc, "Sesso", sesso, "ELE"));

									valore_dato.appendChild(parametro(doc, "Nazionalita_DESCRI",getTextElementValue(richiedente, "cittadinanza", true), "NAZ_DESCRI"));
									valore_dato.appendChild(parametro(doc, "Luoid","0", "ELE"));

									// residenza in italia
									if (getChildNodes( (Element)residenza.item(0),"residenza-italia",true).getLength() > 0)
									{
										Element residenzaItalia = (Element) getChildNode((Element) residenza.item(0),"residenza-italia",true);

										valore_dato.appendChild(parametro(doc, "IndirizzoVia",fixIndirizzo(getTextElementValue(residenzaItalia, "indirizzo", true),jiride), "STR"));

										valore_dato.appendChild(parametro(doc, "StatoResidenza","100", "STR"));

										valore_dato.appendChild(parametro(doc, "CodiceComuneDiResidenza",getTextElementValue(residenzaItalia, "codice-istat", true), "COMU"));
										valore_dato.appendChild(parametro(doc, "CodiceComuneDiResidenza_DESCRI",getTextElementValue(residenzaItalia, "comune", true), "COMU_DESCRI"));
										valore_dato.appendChild(parametro(doc, "ProvinciaDiResidenza", getTextElementValue(residenzaItalia, "provincia", true), "PROV"));
										valore_dato.appendChild(parametro(doc, "CapResidenza", getTextElementValue(residenzaItalia, "cap", true), "STR"));
									}

									// se lo stato di residenza e' differente da Italia
									if (getChildNodes((Element)residenza.item(0),"residenza-estero",true).getLength() > 0)
									{
										Element residenzaEstero = (Element) getChildNode((Element) residenza.item(0),"residenza-estero",true);
										valore_dato.appendChild(parametro(doc, "IndirizzoVia",fixIndirizzo(getTextElementValue(residenzaEstero, "indirizzo", true),jiride), "STR"));

										valore_dato.appendChild(parametro(doc, "CodiceComuneDiResidenza_DESCRI",getTextElementValue(residenzaEstero, "comune", true), "COMU_DESCRI"));
										valore_dato.appendChild(parametro(doc, "ProvinciaDiResidenza", getTextElementValue(residenzaEstero, "provincia", true), "PROV"));
										valore_dato.appendChild(parametro(doc, "CapResidenza", getTextElementValue(residenzaEstero, "cap", true), "STR"));

									}
									valore_dato.appendChild(parametro(doc, "PersonaGiuridica", "0", "ELE"));

									// data di nascita
									Date myData = CmnDateUtil.dateFromString(getTextElementValue(richiedente, "data-nascita", true),"yyyy-MM-dd");
									valore_dato.appendChild(parametro(doc, "DataDiNascita", CmnDateUtil.dateToString(myData), "D"));

									valore_dato.appendChild(parametro(doc, "CodiceComuneDiNascita_DESCRI", getTextElementValue(richiedente, "luogo-nascita", true), "COMU_DESCRI"));

									// dati di IRIDEANAG
									dati_variabili.appendChild(valore_dato);
									dati_procedimento.appendChild(dati_variabili);

									String intestatarioCF = null;
									String intestatarioPIva = null;
									String intestatarioDenominazione = null;

									//  --------------------------
									// Dati variabili impresa
									//  --------------------------
									if (log.isDebugEnabled()) log.debug ("Genero la struttura DOM di dati_variabili impresa");
									Element dati_variabili1 = doc.createElement("dati_variabili");
									dati_variabili1.appendChild(xmlTextElement(doc,"codice_dato","impresa"));
									dati_variabili1.appendChild(xmlTextElement(doc,"tipo_dato","SUAPANAG"));
									Element valore_dato1 = doc.createElement("valore_dato");

									if (impresa != null)
									{
										intestatarioDenominazione = getTextElementValue(impresa, "denominazione", true);

										valore_dato1.appendChild(parametro(doc,"Cognome",truncateRagioneSociale(intestatarioDenominazione),"STR"));

										// A company's VAT number, when present, is used as
										// CodiceFiscale. Otherwise the company's tax code is used.
										// intestatarioPIva and intestatarioCF record which of the
										// two was chosen.
										if (!"".equals(leggiValoreNodo(impresa, "partita-iva")))
										{
											intestatarioPIva = getTextElementValue(impresa, "partita-iva", true);
											valore_dato1.appendChild(parametro(doc,"CodiceFiscale",intestatarioPIva,"STR"));
										} else {
											intestatarioCF = getTextElementValue(impresa, "codice-fiscale", true);
											valore_dato1.appendChild(parametro(doc,"CodiceFiscale",intestatarioCF,"STR"));
										}


										valore_dato1.appendChild(parametro(doc,"Luoid","0","ELE"));

										Element sedeLegale = (Element) getChildNode(impresa,"sede-legale",true);
										valore_dato1.appendChild(parametro(doc,"IndirizzoVia",fixIndirizzo(getTextElementValue(sedeLegale, "indirizzo", true),jiride),"STR"));
										valore_dato1.appendChild(parametro(doc,"CodiceComuneDiResidenza",getTextElementValue(sedeLegale, "codice-istat", true),"COMU"));
										valore_dato1.appendChild(parametro(doc,"CodiceComuneDiResidenza_DESCRI",getTextElementValue(sedeLegale, "comune", true),"COMU_DESCRI"));
										valore_dato1.appendChild(parametro(doc,"ProvinciaDiResidenza",getTextElementValue(sedeLegale, "provincia", true),"PROV"));
										valore_dato1.appendChild(parametro(doc,"CapResidenza",getTextElementValue(sedeLegale, "cap", true),"STR"));
										valore_dato1.appendChild(parametro(doc,"PersonaGiuridica","1","ELE"));

										String natura_giuridica = getTextElementValue(impresa, "forma-giuridica", true);
										valore_dato1.appendChild(parametro(doc,"NaturaGiuridica", trascodifica(session, params, "forma-giuridica", natura_giuridica),"ELE"));
									} else {
										// Persona fisica

										intestatarioDenominazione = getTextElementValue(richiedente, "cognome", true) + " " + getTextElementValue(richiedente, "nome", true);
										valore_dato1.appendChild(parametro(doc,"Cognome",intestatarioDenominazione,"STR"));

										intestatarioCF = codice_fiscale_richiedente;
										valore_dato1.appendChild(parametro(doc,"CodiceFiscale",codice_fiscale_richiedente,"STR"));

										valore_dato1.appendChild(parametro(doc,"Luoid","0","ELE"));

										// choice der residenza (in italia o all'estero)
										if (getChildNodes( (Element)residenza.item(0),"residenza-italia",true).getLength() > 0)
										{
											Element residenzaItalia = (Element) getChildNode((Element) residenza.item(0),"residenza-italia",true);

											valore_dato1.appendChild(parametro(doc,"IndirizzoVia",fixIndirizzo(getTextElementValue(residenzaItalia, "indirizzo", true),jiride),"STR"));

											valore_dato1.appendChild(parametro(doc, "StatoResidenza","100", "STR"));

											valore_dato1.appendChild(parametro(doc,"CodiceComuneDiResidenza",getTextElementValue(residenzaItalia, "codice-istat", true),"COMU"));
											valore_dato1.appendChild(parametro(doc,"CodiceComuneDiResidenza_DESCRI",getTextElementValue(residenzaItalia, "comune", true),"COMU_DESCRI"));
											valore_dato1.appendChild(parametro(doc,"ProvinciaDiResidenza",getTextElementValue(residenzaItalia, "provincia", true),"PROV"));
											valore_dato1.appendChild(parametro(doc,"CapResidenza",getTextElementValue(residenzaItalia, "cap", true),"STR"));
										}

										// se lo stato di residenza e' differente da Italia
										if (getChildNodes((Element)residenza.item(0),"residenza-estero",true).getLength() > 0)
										{
											Element residenzaEstero = (Element) getChildNode((Element) residenza.item(0),"residenza-estero",true);
											valore_dato1.appendChild(parametro(doc,"IndirizzoVia",fixIndirizzo(getTextElementValue(residenzaEstero, "indirizzo", true),jiride),"STR"));
											valore_dato1.appendChild(parametro(doc,"CodiceComuneDiResidenza_DESCRI",getTextElementValue(residenzaEstero, "comune", true),"COMU_DESCRI"));
											valore_dato1.appendChild(parametro(doc,"ProvinciaDiResidenza",getTextElementValue(residenzaEstero, "provincia", true),"PROV"));
											valore_dato1.appendChild(parametro(doc,"CapResidenza",getTextElementValue(residenzaEstero, "cap", true),"STR"));
										}
										valore_dato1.appendChild(parametro(doc,"PersonaGiuridica","1","ELE"));

										String natura_giuridica = "IMPRESA INDIVIDUALE";
										valore_dato1.appendChild(parametro(doc,"NaturaGiuridica", trascodifica(session, params, "forma-giuridica", natura_giuridica),"ELE"));
									}

									String recapitoPec = getTextElementValue(recapiti, "pec", true);
									if (recapitoPec!=null)
										valore_dato1.appendChild(parametro(doc, "RecapitoPec",recapitoPec, "STR"));

									String recapitoTelefono = getTextElementValue(recapiti, "telefono", true);
									if (recapitoTelefono!=null)
										valore_dato1.appendChild(parametro(doc, "RecapitoTelefono",recapitoTelefono, "STR"));

									// A mobile number is added as a second RecapitoTelefono
									// parameter with the same name, not as a separate field. The
									// same applies to RecapitoImpTelefono below.
									String recapitoCell = getTextElementValue(recapiti, "cell", true);
									if (recapitoCell!=null)
										valore_dato1.appendChild(parametro(doc, "RecapitoTelefono",recapitoCell, "STR"));

									if (recapitoPec!=null)
										valore_dato1.appendChild(parametro(doc, "RecapitoImpPec",recapitoPec, "STR"));

									if (recapitoTelefono!=null)
										valore_dato1.appendChild(parametro(doc, "RecapitoImpTelefono",recapitoTelefono, "STR"));

									if (recapitoCell!=null)
										valore_dato1.appendChild(parametro(doc, "RecapitoImpTelefono",recapitoCell, "STR"));

									dati_variabili1.appendChild(valore_dato1);

									dati_procedimento.appendChild(dati_variabili1);

									//  --------------------------
									// Dati variabili attivita
									//  --------------------------
									if (log.isDebugEnabled()) log.debug ("Genero la struttura DOM di dati_variabili attivita");
									dati_variabili1 = doc.createElement("dati_variabili");
									dati_variabili1.appendChild(xmlTextElement(doc,"codice_dato","attivita"));
									dati_variabili1.appendChild(xmlTextElement(doc,"tipo_dato","SUAPATTIVITA"));
									valore_dato1 = doc.createElement("valore_dato");
									valore_dato1.appendChild(parametro(doc,"Attivita","","STR"));
									valore_dato1.appendChild(parametro(doc,"Insegna","","STR"));

									valore_dato1.appendChild(parametro(doc,"TipoAttivita",idAttivitaBDR,"ATT"));
									valore_dato1.appendChild(parametro(doc,"TipoAttivita_DESCRI", "","ATT_DESCRI"));

									valore_dato1.appendChild(parametro(doc,"IndirizzoLuoid","0","LUOGO"));

									if ((impiantoProduttivo != null) && (impiantoProduttivo.getLength() > 0))
									{

										Element impiantoProduttivoEl = (Element) impiantoProduttivo.item(0);
										valore_dato1.appendChild(parametro(doc,"IndirizzoLuoid_DESCRI",fixIndirizzo(getTextElementValue(impiantoProduttivoEl, "indirizzo", true),jiride), "LUOGO_DESCRI"));

										if (jiride) {
											valore_dato1.appendChild(parametro(doc,"CodiceComuneDiResidenza",getTextElementValue(impiantoProduttivoEl, "codice-istat", true),"COMU"));
											valore_dato1.appendChild(parametro(doc,"CapResidenza",getTextElementValue(impiantoProduttivoEl, "cap", true),"STR"));
											valore_dato1.appendChild(parametro(doc,"CodiceComuneDiResidenza_DESCRI",getTextElementValue(impiantoProduttivoEl, "comune", true),"COMU_DESCRI"));
										}

										// dati catastali
										NodeList datiCatastali = getChildNodes((Element) impiantoProduttivo.item(0),"dati-catastali",true);

										if (datiCatastali.getLength() > 0) {
											Element datiCatastaliEl = (Element) datiCatastali.item(0);
											String sezione = getTextElementValue(datiCatastaliEl, "sezione", true);
											String foglio = getTextElementValue(datiCatastaliEl, "foglio", true);
											String numero = getTextElementValue(datiCatastaliEl, "numero", true);
											String subalterno = getTextElementValue(datiCatastaliEl, "subalterno", true);

											// per JIride i dati catastali vengono troncati alla lunghezza massima del campo
											if (jiride) {
												if (getFiltered(sezione)!=null)
													sezione = CmnStringUtils.truncate(sezione,3);
												if (getFiltered(foglio)!=null)
													foglio = CmnStringUtils.truncate(foglio,20);
												if (getFiltered(numero)!=null)
													numero = CmnStringUtils.truncate(numero,6);
												if (getFiltered(subalterno)!=null)
													subalterno = CmnStringUtils.truncate(subalterno,4);
											}

											String categoria = getTextElementValue(datiCatastaliEl, "categoria", true);

											// Categoria chooses between two sets of cadastral
											// parameters. A non-empty category uses the Catasto*
											// names, while a missing one uses the CatastoT* names.
											if (getFiltered(categoria) != null) {
												valore_dato1.appendChild(parametro(doc, "CatastoSezione",sezione,"STR"));
												valore_dato1.appendChild(parametro(doc, "CatastoFoglio",foglio,"STR"));
												valore_dato1.appendChild(parametro(doc, "CatastoNumero",numero,"STR"));
												valore_dato1.appendChild(parametro(doc, "CatastoSub",subalterno,"STR"));

											} else {
												valore_dato1.appendChild(parametro(doc, "CatastoTSezione",sezione,"STR"));
												valore_dato1.appendChild(parametro(doc, "CatastoTFoglio",foglio,"STR"));
												valore_dato1.appendChild(parametro(doc, "CatastoTNumero",numero,"STR"));
												valore_dato1.appendChild(parametro(doc, "CatastoTSub",subalterno,"STR"));
											}
										}
									}

									dati_variabili1.appendChild(valore_dato1);

									dati_procedimento.appendChild(dati_variabili1);

									//  --------------------------
									// Dati variabili in_qualita_di
									//  --------------------------
									if (log.isDebugEnabled()) log.debug ("Genero la struttura DOM di dati_variabili in_qualita_di");
									dati_variabili1 = doc.createElement("dati_variabili");
									dati_variabili1.appendChild(xmlTextElement(doc,"codice_dato","in_qualita_di"));
									dati_variabili1.appendChild(xmlTextElement(doc,"tipo_dato","SUAPINQUALITADI"));
									valore_dato1 = doc.createElement("valore_dato");
									valore_dato1.appendChild(parametro(doc,"Richiedente",getTextElementValue(richiedente, "qualita-richiedente", true),"STR"));

									dati_variabili1.appendChild(valore_dato1);

									dati_procedimento.appendChild(dati_variabili1);

									//  --------------------------
									// Dati variabili inizio attivita
									//  --------------------------
									if (log.isDebugEnabled()) log.debug("Genero la struttura DOM di dati_variabili inizio attivita");
									dati_variabili1 = doc.createElement("dati_variabili");
									dati_variabili1.appendChild(xmlTextElement(doc,"codice_dato","inizio attivita"));
									dati_variabili1.appendChild(xmlTextElement(doc,"tipo_dato","SUAPINIZIOATT"));
									valore_dato1 = doc.createElement("valore_dato");

									// ND -> ""
									String azione = getTextElementValue(oggettoComunicazione, "azione", true);
									// The value "ND" is turned into an empty tipologia. Any other
									// action code is passed through unchanged.
									if ("ND".equals(azione))
										azione = "";
									valore_dato1.appendChild(parametro(doc,"tipologia",azione,"ELE"));
									dati_variabili1.appendChild(valore_dato1);
									dati_procedimento.appendChild(dati_variabili1);

									// The counter starts at 1 because the xml cover was already
									// downloaded synchronously before the list was filled, and the
									// total below is size()+1 for the same reason. For example,
									// with 4 queued attachments and a failure on the third, the
									// log row reads "scaricati 3/5".
									int numAttachmentsDownloaded = 1;
									try {
										for (AttachmentDownloader a : attachmentsMessaggio) {
											a.downloadAttachment(session, params, ente, doc, idMessaggio);
											numAttachmentsDownloaded++;
										}
									}
									finally {
										String logMessage = null;

										int numAttachmentsDownloadedTot = attachmentsMessaggio.size() + 1;

										logMessage = new StringBuilder().append("Ente: ").append(denominazioneEnte).append(" [").append(codiceIPA).append("]").append(" - msg:").append(idMessageEGov).append(" [").append(idMessaggio).append("]")
												.append(" - scaricati ").append(numAttachmentsDownloaded).append("/").append(numAttachmentsDownloadedTot).append(" attachments").toString();
										if (log.isDebugEnabled()) log.debug("SUAP RT: " + logMessage);

										writeLogRow(session, blg, buildLogRow(logMessage), true);
									}
									//  --------------------------
									// Genera la richiesta al WS della gestione pratiche
									//  --------------------------

									if (log.isDebugEnabled()) log.debug ("Completata la struttura DOM ");

									doc.setXmlVersion("1.0");

									Element root = doc.createElement("wm_attiva_procedimento");

									if (jiride) {
										root.appendChild(CmnXmlUtils.createTextElement("nomeApplicativo", "suap_rt", doc));
									}
									//  --------------------------
									//  invia richiesta a ws_pratiche
									//  --------------------------

									if (log.isDebugEnabled()) log.debug("richiamo WS_pratiche ");

									String oggetto;
									String endo = "0";

									String tipo_attivita = "0";

									String tipoDocumentoCod = null;
									DocDACTipiDocumento tipoDocumento = null;
									if (jiride) {
										if (idTipoDocumento != null) {
											tipoDocumento = DocService.getBLGFlows().read(session, new DocDACTipiDocumento(), idTipoDocumento);
											tipoDocumentoCod = tipoDocumento.getCodice();
										}
									} else {
										tipoDocumentoCod = codTipoDocumento;
									}
									// Type and classification codes default to empty strings so
									// that the pipe-separated string below never contains "null".
									if (tipoDocumentoCod == null)
										tipoDocumentoCod = "";

									String classificaCod = null;
									if (jiride) {
										if (idClassifica != null) {
											ProDACTitolario classifica = ProService.getBLG().readTitolario(session, idClassifica);
											classificaCod = classifica.getCodClassificaExp();
										}
									} else {
										classificaCod = codClassifica;
									}
									if (classificaCod == null)
										classificaCod = "";

									String elencoEndoStr = getElencoEndo(elencoEndo, ",", true);

									// The field order is fixed by the receiving service. For
									// example, type "DOC", classification "1.2", office "U1",
									// practice "P9" and endos "E1,E2" give "DOC|1.2|U1|@0|0|P9|"
									// followed by the endo list.
									String tipo_procedimento = tipoDocumentoCod + "|" + classificaCod + "|" + codUfficio + "|@"	+ endo + "|" + tipo_attivita + "|" + idProcedimento + "|" + elencoEndoStr;

									if (log.isDebugEnabled()) log.debug("tipo_procedimento=" + tipo_procedimento);

									String idProcedimentoDes = "Domanda: " + idProcedimento;

									String argomentoJIride = idAttivitaBDR+"|"+azione+"|"+tipoProcedimento+"|"+idProcedimentoDes;
									String argomentoIride = idAttivitaBDR+"-"+idProcedimentoDes+" procedimento: "+tipoProcedimento+";"+azione;

									if (jiride)
										argomento = argomentoJIride;
									else
										argomento = argomentoIride;

									if (dataPresentazione != null)
									{
										// dataPresentazione is parsed as xsd:dateTime and
										// reformatted to dd/MM/yyyy HH:mm:ss before being appended
										// to the subject.
										Calendar data = DatatypeConverter.parseDateTime(dataPresentazione);
										dataPresentazione = CmnDateUtil.dateToString(data.getTime(),"dd/MM/yyyy HH:mm:ss");
										if (dataPresentazione != null)
											argomento += "; presentazione: "+dataPresentazione;
									}

									String riferimentoPrecedente =	getTextElementValue(oggettoComunicazione, "riferimentoPrecedente", true);
									if (riferimentoPrecedente != null)
										argomento += " riferimento: "+riferimentoPrecedente;

									String sportelloSuapComuneDes = null;
									String sportelloSuapComuneCod = null;
									Element sportelloSuap = (Element) getChildNode(oggettoComunicazione,"sportelloSuap",true);

									if (sportelloSuap != null)
									{
										if (log.isDebugEnabled()) log.debug("Parsing sportelloSuap...");
										sportelloSuapComuneDes = getTextElementValue(sportelloSuap,	"denominazione", true);
										sportelloSuapComuneCod = getTextElementValue(sportelloSuap,	"codice", true);
										if (log.isDebugEnabled()) log.debug("denominazione=" + sportelloSuapComuneDes);
										if (log.isDebugEnabled()) log.debug("codice=" + sportelloSuapComuneCod);

									}

									Element suap = (Element) getChildNode(oggettoComunicazione, "suap", true);
									String suapComuneDes = null;
									String suapComuneCod = null;

									// When no suap element is present, the municipality is taken
									// from comune. Both branches supply the code that JIride uses
									// for INFOCOMUNE.
									if (suap == null)
									{
										if (log.isDebugEnabled()) log.debug("Parsing comune...");
										Element comune = (Element) getChildNode(oggettoComunicazione, "comune", true);
										suapComuneDes = getTextElementValue(comune, "denominazione", true);
										suapComuneCod = getTextElementValue(comune, "codice", true);
										if (log.isDebugEnabled()) log.debug("denominazione=" + suapComuneDes);
										if (log.isDebugEnabled()) log.debug("codice=" + suapComuneCod);
									} else {
										suapComuneDes = getTextElementValue(suap, "comune", true);
										suapComuneCod = getTextElementValue(suap, "codice", true);
									}

									if (jiride)
									{
										if (log.isDebugEnabled()) log.debug ("Genero la struttura DOM di dati_variabili informazioni comune dove si volge l'attivit\u00e0");
										Element datiVariabiliComuneAttivita = doc.createElement("dati_variabili");
										datiVariabiliComuneAttivita.appendChild(xmlTextElement(doc,"codice_dato","comune attivita"));
										datiVariabiliComuneAttivita.appendChild(xmlTextElement(doc,"tipo_dato","INFOCOMUNE"));
										Element valoreDato = doc.createElement("valore_dato");

										// The ISTAT code is added only when it can be derived from
										// the integration code, while the integration code itself
										// is always sent.
										Long codIstatEnte = getCodiceIstatComuneFromCodiceIntegrazione(suapComuneCod);
										if (codIstatEnte != null)
											valoreDato.appendChild(parametro(doc, "codice_istat_comune",codIstatEnte.toString(), "STR"));
										valoreDato.appendChild(parametro(doc, "codice_integrazione_comune",	suapComuneCod, "STR"));

										datiVariabiliComuneAttivita.appendChild(valoreDato);

										dati_procedimento.appendChild(datiVariabiliComuneAttivita);
									}


									// JIride fields are pipe-separated and Iride fields are
									// semicolon-separated, so the entity name uses the separator
									// of the chosen target.
									if (params.isInserisciDesEnteInOggetto())
									{
										if (jiride)
											argomento += "|"+suapComuneDes;
										else
											argomento += ";"+suapComuneDes;
									}

									if (iride)
									{
										// Endoprocedimenti
										if (elencoEndo != null && !elencoEndo.isEmpty())
										{
											String elencoEndoStrClean = getElencoEndo(elencoEndo, ",", false).trim();
											argomento += ";"+elencoEndoStrClean;
										}

										// Indirizzo impianto
										if (params.isInserisciIndirizzoImpiantoInOggetto())
										{
											if ((impiantoProduttivo != null) && (impiantoProduttivo.getLength() > 0))
											{
												Element impiantoProduttivoEl = (Element) impiantoProduttivo.item(0);
												String impiantoIndirizzo = getTextElementValue(impiantoProduttivoEl, "indirizzo", true);
												argomento += "; impianto: "+impiantoIndirizzo;
											}
										}
									}

									if (jiride) {
										StringBuilder oggettoBuilder = new StringBuilder();

										if (getFiltered(idAttivitaBDR)!=null) {
											oggettoBuilder.append(idAttivitaBDR);

											// When the activity is found in the lookup table, its
											// description follows the id in parentheses. An
											// unknown id keeps only the id.
											ApcDACTabAttivita attivitaProduttiva = lookupAttivitaProduttiva(session, idAttivitaBDR);
											if (attivitaProduttiva != null)
												oggettoBuilder.append(" (" + attivitaProduttiva.getDescrizione() + ")");

											oggettoBuilder.append(" - ");
										}
										oggettoBuilder.append(idProcedimentoDes);
										oggettoBuilder.append(" - procedimento: ");
										oggettoBuilder.append(tipoProcedimento + " - ");
										oggettoBuilder.append(azione);

										if (jiride) {
                                            if (elencoEndo != null && !elencoEndo.isEmpty()) {
                                                oggettoBuilder.append(" - endoprocedimenti: ");
                                                oggettoBuilder.append(getElencoEndo(elencoEndo, ", ", false));
                                            }

											oggettoBuilder.append(" - intestatario: ");
											oggettoBuilder.append(intestatarioDenominazione);
										}
										oggetto = oggettoBuilder.toString();
									} else {
										// For Iride the Oggetto element is sent empty, and only
										// argomento carries the description.
										oggetto = "";
									}

									// Oggetto
									dati_processo.appendChild(xmlTextElement(doc,"Oggetto", oggetto));

									String xml_richiesta = "";
									String risposta = "";

									if (log.isDebugEnabled()) log.debug("argomento=" + argomento);

									List<WkfDACInstanceAttributeDescriptor> wkfAttributes = new ArrayList<WkfDACInstanceAttributeDescriptor>();
									if (jiride) {
										wkfAttributes.add(new WkfDACInstanceAttributeDescriptor("id_tipologia_documento_notifica", params.getPraTipDocIdNotificaU()));
										wkfAttributes.add(new WkfDACInstanceAttributeDescriptor("codice_ente_ipa", codiceIPA));
										wkfAttributes.add(new WkfDACInstanceAttributeDescriptor("pratica_rt_id", idProcedimento));
										wkfAttributes.add(new WkfDACInstanceAttributeDescriptor("data_stimolo_in", dataStimolo));
										wkfAttributes.add(new WkfDACInstanceAttributeDescriptor("id_mezzo_invio", params.getAttoreMezzoInvioDefaultId()));
										wkfAttributes.add(new WkfDACInstanceAttributeDescriptor("endo_procedimenti_rt", elencoEndo.toArray(new String[elencoEndo.size()])));
										wkfAttributes.add(new WkfDACInstanceAttributeDescriptor("message_rt_id", idMessaggio));
										wkfAttributes.add(new WkfDACInstanceAttributeDescriptor("message_rt_egov_id", idMessageEGov));

										List<DocSuapRTAttoreReteSuap> destinatari = new ArrayList<DocSuapRTAttoreReteSuap>();

										for (String attore : attoriList) {
											if (log.isDebugEnabled()) log.debug("attore="+attore);
											DocSuapRTAttoreReteSuap attoreReteSuap = DocSuapRTAttoreReteSuap.fromNome(attore);
											if (attoreReteSuap != null) {
												Long idAn1 = attoreReteSuap.getIdAn1(session, params);
												if (log.isDebugEnabled()) log.debug("idAn1="+idAn1);
												Long idOrg = attoreReteSuap.getIdOrg(session, params);
												if (log.isDebugEnabled()) log.debug("idOrg="+idOrg);
												if ((idAn1 == null) && (idOrg == null)) {
													if (log.isDebugEnabled()) log.debug("nella configurazione per l'attore "+attore+" non \u00e8 stata associata n\u00e8 un anagrafica n\u00e8 un UO -> skip");
												} else {
													if (log.isDebugEnabled()) log.debug("nella configurazione per l'attore "+attore+" \u00e8 stata associata un anagrafica o un UO -> lo aggiungo");
													destinatari.add(attoreReteSuap);
												}
											} else
												log.warn("attore "+attore+" sconosciuto");
										}
										// Only actors configured with an anagraphic record or an
										// organisational unit become recipients. Unknown actors
										// are only logged.
										wkfAttributes.addAll(buildDestinatariWorkflowAttributes(session, params, destinatari.toArray(new DocSuapRTAttoreReteSuap[destinatari.size()])));

										// esclude gli attributi che non sono presenti nella classe
										List<WkfDACInstanceAttributeDescriptor> wkfAttributesClean = new ArrayList<WkfDACInstanceAttributeDescriptor>();
										// Attributes missing from the workflow class of the
										// document type are dropped, so that the workflow does not
										// receive undeclared attributes.
										List<WkfDACClassAttributeDescriptor> classAttributes = getWorkflowAttributes(session, tipoDocumento);
										for (WkfDACInstanceAttributeDescriptor attr : wkfAttributes) {
											if (log.isDebugEnabled()) log.debug("verifica presenza attributo "+attr.getName()+" nella classe");
											if (wkfInstanceAttributeDescriptorInList(classAttributes, attr)) {
												if (log.isDebugEnabled()) log.debug("attributo di input presente nella classe");
												wkfAttributesClean.add(attr);
											}
										}
										wkfAttributes = wkfAttributesClean;
									}

									// dati_procedimento is attached to the root only here, after
									// all attachments have been downloaded and all later
									// dati_processo and dati_variabili children have been added.
									root.appendChild(dati_procedimento);

									xml_richiesta = CmnXmlUtils.writeXmlToString(root);

									if (log.isDebugEnabled()) log.debug("xml_richiesta size (byte) = " + xml_richiesta.length());
									// The purged form is logged at debug level and the full XML,
									// including the Base64 blobs, only at trace level.
									if (log.isDebugEnabled()) log.debug("xml_richiesta (purged) = " + purgeXmlRichiesta(xml_richiesta));
									if (log.isTraceEnabled()) log.trace("xml_richiesta = " + xml_richiesta);

									//-----------------------------------------------
									// Chiamata al WS
									//-----------------------------------------------
									String logMessage = null;

									boolean messaggioExists = false;
									// The duplicate check runs only for JIride and can be bypassed
									// by enabling trace on the dedicated logger named above. With
									// trace on, an already acquired message is submitted to
									// ws_pratiche again.
									if (jiride && !logSkipCheckMessageAlreadyAcquired.isTraceEnabled())
										// ricerca basata sull'id del messaggio
										messaggioExists = controllaEsistenzaDocumentoByIdMessaggioRT(session, blg, tipoDocumento, idMessaggio, false);

									// An already acquired message counts as processed, so the
									// caller may remove it from the queue, but no new procedure is
									// created and no reception confirmation is sent.
									if (messaggioExists) {
										result.setMessaggioProcessato(true);
										logMessage = "Il messaggio id "+idMessaggio+" ["+idMessageEGov+"] risulta precedentemente acquisito. Lo rimuovo dalla coda.";
										writeLogRow(session, blg, buildLogRow(logMessage, CmnEventLoggerWrapper._LEVEL_WARNING), true);
									} else {

										risposta = DocWSPraticheCaller.attivaProcedimento(session, blg,
												params, codice_fiscale_titolare, anagrafica_titolare, codice_fiscale_richiedente, anagrafica_richiedente, tipo_procedimento, dati_procedimento_param, argomento, xml_richiesta,
												wkfAttributes, /*in case of fault*/ idProcedimento);

										if (log.isDebugEnabled()) log.debug("Ritorno ws_pratiche " + risposta);

										Element wsPraticheResp = CmnXmlUtils.loadXmlDocument(risposta).getDocumentElement();
										String proId = null;
										if (wsPraticheResp!=null)
											proId = CmnXmlUtils.getTextElementValue(wsPraticheResp, "pro_id");

										// istruttoria attivata: scrittura nel log degli eventi
										if (getFiltered(proId)!=null)
										{
											logMessage = new StringBuilder().append("Ente: ").append(denominazioneEnte).append(" [").append(codiceIPA).append("]").
													append(" - Inserimento in ").append(wsPraticheAppl).append(" eseguito con successo del procedimento ").append(idProcedimento).append(" - msg:").append(idMessageEGov).append(" [").append(idMessaggio).append("]").
													append(" - id procedimento = ").append(proId).toString();

											if (log.isDebugEnabled()) log.debug("SUAP RT: " + logMessage);
											writeLogRow(session, blg, buildLogRow(logMessage), true);

											if (jiride) {
												// ritorno il DocDACDocumenti e non l'istanza (istruttoria)
												DocDACDocumenti elementoDocumentale = blg.getDocBLGFlowsLocal().readDocumento(session, Long.valueOf(proId));
												result.addElementoDocumentale(elementoDocumentale);
											}

											// A failure to confirm reception is recorded as an
											// error but does not undo the acquisition. The message
											// is still marked as processed below.
											try {
												if (log.isDebugEnabled()) log.debug("Invia Conferma ricezione="	+ params.isInviaConfermaRicezione());

												// conferma la ricezione del messaggio al server SUAP-RT
												if (params.isInviaConfermaRicezione()) {
													if (log.isDebugEnabled()) log.debug("Conferma ricezione messaggio id=" + idMessaggio);

													String esito = confermaRicezione(session, blg, params, ente, idMessaggio);

													if (log.isDebugEnabled()) log.debug("Esito Conferma ricezione idMessaggio "+ idMessaggio + ": " + esito);

													if (!EsitoConfermaRicezioneType.OK.getValue().equals(esito))
														result.addError("Esito Conferma ricezione idMessaggio "+ idMessaggio + ": " + esito);
												}
											}
											catch (Exception ex) {
												String errorMsg = "Errore durante l'invio della conferma di ricezione per il messaggio "+idMessageEGov+" ["+idMessaggio+"]: "+ex.getMessage();
												ex.printStackTrace();
												log.error("SUAP RT: " + errorMsg);
												result.addError(errorMsg);
												writeLogRow(session, blg, buildLogRow("Ente: "+denominazioneEnte+" ["+codiceIPA+"] - "+errorMsg, CmnEventLoggerWrapper._LEVEL_ERROR), true);
											}

											result.setMessaggioProcessato(true);

											// cancella i messaggi dalla coda
											if (cancellazioneMessaggi) {
												DocSuapRT.deleteMessage(params, idMessageEGov);
												String logDeleteMessage = "Cancellato Messaggio Suap id="+idMessageEGov+" ["+idMessaggio+"] (procedimento id="+idProcedimento+")";
												if (log.isDebugEnabled()) log.debug("SUAP RT: " + logDeleteMessage);
												writeLogRow(session, blg, buildLogRow(logDeleteMessage), true);
											}

										} else {
											String errorFromWS = null;
											// wsPraticheResp is dereferenced here without a null
											// check, so a response with no document element ends
											// in the outer catch.
											if ("errore".equalsIgnoreCase(wsPraticheResp.getTagName()))
												errorFromWS = CmnXmlUtils.getTextElementValue(wsPraticheResp, "des_err");
											String errorMsg = "Si e' verificato un errore durante l'inserimento in "+wsPraticheAppl+" del procedimento "+idProcedimento+" - msg:"+idMessageEGov+" ["+idMessaggio+"]: "+errorFromWS;
											writeLogRow(session, blg, buildLogRow("Ente: "+denominazioneEnte+" ["+codiceIPA+"] - "+errorMsg, CmnEventLoggerWrapper._LEVEL_ERROR), true);
											log.error("SUAP RT: "+errorMsg);
											// On failure the full request is written at info
											// level, unless trace has already logged it.
											if (!log.isTraceEnabled())
												log.info("xml_richiesta = " + xml_richiesta);
											log.info("risposta = " + risposta);
											result.addError(errorMsg);
										}

										if (log.isDebugEnabled()) log.debug ("Acquisizione pratica terminata");
									}

								}
							} else {
								// comunicazione

								result.setMessageTypeComunicazione(); // comunicazione
								// The first child element of attributiSpecifici selects the
								// stimulus type. An unknown name leaves creaDocumentiResult null,
								// so the message is not marked as processed.
								Element tipoStimoloEl = getFirstElement(attributiSpecifici);
								String tipoStimoloElName = tipoStimoloEl.getNodeName();

								CreaDocumentiGenericiResult creaDocumentiResult = null;

								if (tipoStimoloElName.equals("valutazioneIntegrazione")) {
									tipoStimolo = DocSuapRTTipoStimolo.TIPO_STIMOLO_VALUTAZIONE_INTEGRAZIONE;
									Element richiestaIntegrazione = (Element) getChildNode(tipoStimoloEl, "richiestaIntegrazione", true);
									creaDocumentiResult = inserisciValutazioneIntegrazione(session, blg, params, richiestaIntegrazione, tipologiaMittente, idProcedimento, ente, idMessageEGov, idMessaggio, dataStimolo);
								} else if (tipoStimoloElName.equals("invioIntegrazioni")) {
									tipoStimolo = DocSuapRTTipoStimolo.TIPO_STIMOLO_INVIO_INTEGRAZIONE;
									creaDocumentiResult = inserisciInvioIntegrazioni(session, blg, params, tipoStimoloEl, tipologiaMittente, idProcedimento, ente, idMessageEGov, idMessaggio, dataStimolo);
								} else if (tipoStimoloElName.equals("valutazioneConformazione")) {
									tipoStimolo = DocSuapRTTipoStimolo.TIPO_STIMOLO_VALUTAZIONE_CONFORMAZIONE;
									Element richiestaConformazione = (Element) getChildNode(tipoStimoloEl, "richiestaConformazione", true);
									creaDocumentiResult = inserisciValutazioneConformazione(session, blg, params, richiestaConformazione, tipologiaMittente, idProcedimento, ente, idMessageEGov, idMessaggio, dataStimolo);
								} else if (tipoStimoloElName.equals("invioConformazioni")) {
									tipoStimolo = DocSuapRTTipoStimolo.TIPO_STIMOLO_INVIO_CONFORMAZIONE;
									creaDocumentiResult = inserisciInvioConformazioni(session, blg, params, tipoStimoloEl, tipologiaMittente, idProcedimento, ente, idMessageEGov, idMessaggio, dataStimolo);
								} else if (tipoStimoloElName.equals("esitoNegativo")) {
									tipoStimolo = DocSuapRTTipoStimolo.TIPO_STIMOLO_ESITO_NEGATIVO;
									creaDocumentiResult = inserisciEsitoNegativo(session, blg, params, tipoStimoloEl, tipologiaMittente, idProcedimento, ente, idMessageEGov, idMessaggio, dataStimolo);
								} else if (tipoStimoloElName.equals("invioPareri")) {
									tipoStimolo = DocSuapRTTipoStimolo.TIPO_STIMOLO_INVIO_PARERI;
									creaDocumentiResult = inserisciInvioPareri(session, blg, params, tipoStimoloEl, tipologiaMittente, idProcedimento, ente, idMessageEGov, idMessaggio, dataStimolo);
								} else if (tipoStimoloElName.equals("invioOsservazioni")) {
									tipoStimolo = DocSuapRTTipoStimolo.TIPO_STIMOLO_INVIO_OSSERVAZIONI;
									creaDocumentiResult = inserisciInvioOsservazioni(session, blg, params, tipoStimoloEl, tipologiaMittente, idProcedimento, ente, idMessageEGov, idMessaggio, dataStimolo);
								} else if (tipoStimoloElName.equals("esitoOsservazioni")) {
									tipoStimolo = DocSuapRTTipoStimolo.TIPO_STIMOLO_ESITO_OSSERVAZIONI;
									creaDocumentiResult = inserisciEsitoOsservazioni(session, blg, params, tipoStimoloEl, tipologiaMittente, idProcedimento, ente, idMessageEGov, idMessaggio, dataStimolo);
								} else if (tipoStimoloElName.equals("segnalazioneErrore")) {
									tipoStimolo = DocSuapRTTipoStimolo.TIPO_STIMOLO_SEGNALAZIONE_ERRORE;
									creaDocumentiResult = inserisciSegnalazioneErrore(session, blg, params, tipoStimoloEl, tipologiaMittente, idProcedimento, ente, idMessageEGov, idMessaggio, dataStimolo);
								} else if (tipoStimoloElName.equals("pubblicaRicevuta")) {
									tipoStimolo = DocSuapRTTipoStimolo.TIPO_STIMOLO_PUBBLICA_RICEVUTA;
									creaDocumentiResult = inserisciPubblicaRicevuta(session, blg, params, tipoStimoloEl, tipologiaMittente, idProcedimento, ente, idMessageEGov, idMessaggio, dataStimolo);
								} else if (tipoStimoloElName.equals("comunicazione")) {
									tipoStimolo = DocSuapRTTipoStimolo.TIPO_STIMOLO_COMUNICAZIONE;
									// The "comunicazione" branch receives the whole
									// attributiSpecifici element, while the other handlers receive
									// the type element itself.
									creaDocumentiResult = inserisciComunicazione(session, blg, params, attributiSpecifici, tipologiaMittente, idProcedimento, ente, idMessageEGov, idMessaggio, dataStimolo);
								} else {
									if (log.isDebugEnabled()) log.debug("stimolo "+tipoStimoloElName+" non gestito");
								}

								boolean inserimentoDocumentoOk = false;
								boolean messageAlreadyAcquired = false;
								if (creaDocumentiResult != null) {
									List<String> errors = gestisciCreaDocumentiResult(session, blg, creaDocumentiResult, denominazioneEnte, codiceIPA, idProcedimento, idMessageEGov, idMessaggio, tipoStimoloElName);
									result.addErrors(errors);

									List<DocDACDocumenti> elementiDocumentali = new ArrayList<DocDACDocumenti>();

									messageAlreadyAcquired = creaDocumentiResult.isMessageAlreadyAcquired();
									List<CreaDocumentiGenericiResult.DocumentoDescriptor> creaDocumentiResults = creaDocumentiResult.getCreaDocumentiResults();
									for (CreaDocumentiGenericiResult.DocumentoDescriptor docDescriptor : creaDocumentiResults) {
										if (getFiltered(docDescriptor.getIdDocumento())!=null) {
											inserimentoDocumentoOk = true;

											if (jiride) {
												// ottiene il DocDACDocumenti
												DocDACDocumenti elementoDocumentale = blg.getDocBLGFlowsLocal().readDocumento(session, Long.valueOf(docDescriptor.getIdDocumento()));
												elementiDocumentali.add(elementoDocumentale);
											}
										}
									}
									result.addElementiDocumentali(elementiDocumentali);

									ApeDACConces conces = creaDocumentiResult.getConces();
									result.setConces(conces);

									if (log.isDebugEnabled()) log.debug("Acquisizione comunicazione terminata");
								}

								// For communications, "processed" means at least one document id
								// was returned, or the message had already been acquired.
								if (inserimentoDocumentoOk || messageAlreadyAcquired) {
									result.setMessaggioProcessato(true);
								}

								try
								{
									// Reception is confirmed only for a fresh insertion. A message
									// that was already acquired is not confirmed a second time.
									if (inserimentoDocumentoOk && !messageAlreadyAcquired && params.isInviaConfermaRicezione()) {
										if (log.isDebugEnabled()) log.debug("Conferma ricezione messaggio id=" + idMessaggio);

										String esito = confermaRicezione(session, blg, params, ente, idMessaggio);

										if (log.isDebugEnabled()) log.debug("Esito Conferma ricezione idMessaggio " + idMessaggio + ": " + esito);

										if (!EsitoConfermaRicezioneType.OK.getValue().equals(esito))
											result.addError("Esito Conferma ricezione idMessaggio " + idMessaggio + ": " + esito);
									}
								}
								catch (Exception ex)
								{
									String errorMsg = "Errore durante l'invio della conferma di ricezione per il messaggio "+idMessageEGov+" ["+idMessaggio+"]: "+ex.getMessage();
									ex.printStackTrace();
									log.error("SUAP RT: " + errorMsg);
									result.addError(errorMsg);
									writeLogRow(session, blg, buildLogRow("Ente: "+denominazioneEnte+" ["+codiceIPA+"] - "+errorMsg, CmnEventLoggerWrapper._LEVEL_ERROR), true);
								}

								// cancella i messaggi dalla coda
								if ((inserimentoDocumentoOk||messageAlreadyAcquired) && cancellazioneMessaggi) {
									DocSuapRT.deleteMessage(params, idMessageEGov);
									String logDeleteMessage = "Cancellato Messaggio Suap id="+idMessageEGov+" ["+idMessaggio+"] (procedimento id="+idProcedimento+")";
									if (log.isDebugEnabled()) log.debug("SUAP RT: " + logDeleteMessage);
									writeLogRow(session, blg, buildLogRow(logDeleteMessage), true);
								}
							}

						}
					}
				} else {
				 	// Gestione conferma ricezione
					tipoStimolo = DocSuapRTTipoStimolo.TIPO_STIMOLO_CONFERMA_RICEZIONE;
					result.setMessageTypeConfermaRicezione();
					Element confermaRicezione = (Element) getChildNode(soapBody,"confermaRicezioneReq",true);
					String dataRicezioneStr = CmnXmlUtils.getTextElementValue((Element) getChildNode(confermaRicezione,"ricezione",true));
					// A missing or malformed ricezione date throws here and sends the message to
					// the outer catch.
					Date dataRicezione = DatatypeConverter.parseDateTime(dataRicezioneStr).getTime();
					dataStimolo = dataRicezione;
					idMessaggioOri = CmnXmlUtils.getTextElementValue((Element) getChildNode(confermaRicezione,"idMessaggio",true));
					Element mittente = (Element) getChildNode(confermaRicezione,"mittente",true);
					tipologiaMittente = CmnXmlUtils.getTextElementValue(mittente,"tipologia");

					CreaDocumentiGenericiResult creaDocumentiResult = inserisciConfermaRicezione(session, blg, params, tipologiaMittente, idMessageEGov, idMessaggioOri, dataRicezione);

					List<DocDACDocumenti> elementiDocumentali = new ArrayList<DocDACDocumenti>();
					List<CreaDocumentiGenericiResult.DocumentoDescriptor> creaDocumentiResults = creaDocumentiResult.getCreaDocumentiResults();
					for (CreaDocumentiGenericiResult.DocumentoDescriptor docDescriptor : creaDocumentiResults) {
						// Documents are read back only for JIride. Otherwise the list stays empty.
						if (getFiltered(docDescriptor.getIdDocumento())!=null && jiride) {
							// ottiene il DocDACDocumenti
							DocDACDocumenti elementoDocumentale = blg.getDocBLGFlowsLocal().readDocumento(session, Long.valueOf(docDescriptor.getIdDocumento()));
							elementiDocumentali.add(elementoDocumentale);
						}
					}
					result.addElementiDocumentali(elementiDocumentali);

					result.setIdMessaggioOri(idMessaggioOri);
					result.setIdProcedimento(creaDocumentiResult.getIdProcedimento());
					result.setConces(creaDocumentiResult.getConces());

					List<String> errors = gestisciCreaDocumentiResult(session, blg, creaDocumentiResult, denominazioneEnte, codiceIPA, null, idMessageEGov, null, "Conferma di ricezione");
					result.addErrors(errors);

					// A reception confirmation counts as processed only when the document handling
					// returned no errors.
					if (errors.size() == 0)
					{
						if (log.isDebugEnabled()) log.debug("OK");
						result.setMessaggioProcessato(true);

						// cancella i messaggi dalla coda
						if (cancellazioneMessaggi) {
							DocSuapRT.deleteMessage(params, idMessageEGov);
							String logDeleteMessage = "Cancellato Messaggio Suap id="+idMessageEGov+" - conferma ricezione msg [" + idMessaggioOri + "]";
							if (log.isDebugEnabled()) log.debug("SUAP RT: " + logDeleteMessage);
							writeLogRow(session, blg, buildLogRow(logDeleteMessage), true);
						}
					}
				}
			}

			// updates the informations related to the istanza
			List<String> errors = result.getErrors();
			boolean msgProcessato = result.isMessaggioProcessato();
			ApeDACConces conces = result.getConces();
			// Instance records are created or updated only for JIride and only for processed
			// messages. Each document gets its own call in a new transaction, so a failure here
			// reaches the outer catch after earlier documents have already been saved.
			if (jiride && msgProcessato)
			{
				List<DocSuapRTProcessaMessaggioResult.ElementoDocumentaleInfo> elementiDocumentali = result.getElementiDocumentali();
				if (elementiDocumentali != null)
				{
					String idProcedimento = result.getIdProcedimento();
					String codiceEnte = params.getCodiceEnte();

					for (DocSuapRTProcessaMessaggioResult.ElementoDocumentaleInfo elementoDocumentaleInfo : elementiDocumentali)
					{
						DocDACDocumenti elementoDocumentale = elementoDocumentaleInfo.getElementoDocumentale();
						DocSuapRTCreateOrUpdateIstanzaIntegrazioneParams saveParams = new DocSuapRTCreateOrUpdateIstanzaIntegrazioneParams().
								setCodiceIpa(codiceIPA).
								setCodIntegrazioneComune(codiceEnte).
								setElementoDocumentale(elementoDocumentale).
								setMessaggioProcessato(msgProcessato).
								setIdMessageEGov(idMessageEGov).
								setIdMessaggio(idMessaggio).
								setIdMessaggioOri(idMessaggioOri).
								setIdProcedimento(idProcedimento).
								setTipoStimolo(tipoStimolo).
								setDataPresentazioneIstanza(dataStimolo).
								setErrors(errors).
								setConces(conces);

						ApeDACIstanze istanza = blg.getDocBLGPraticheLocal().createOrUpdateIstanzaIntegrazionePraticaNewTransaction(session, saveParams).getIstanza();

						elementoDocumentaleInfo.setIstanzaIntegrazione(istanza);
					}
				}
			}
		}

		catch (Exception ex)
		{
			String errorMsg = "Errore durante il processamento del messaggio "+idMessageEGov;
			if (idMessaggio != null)
				errorMsg += "["+idMessaggio+"]";
			errorMsg += ": "+ex.getMessage();
			CdtUtils.printExceptionStackTrace(ex);
			log.error("SUAP RT: " + errorMsg);
			result.addError(errorMsg);
			try {
				writeLogRow(session, blg, buildLogRow("Ente: "+denominazioneEnte+" ["+codiceIPA+"] - "+errorMsg, CmnEventLoggerWrapper._LEVEL_ERROR), true);
			} catch (Exception lex) {
				log.error("Errore durante la scrittura nel log degli eventi: "+lex.getMessage()+". Impostare log a FINEST per lo stacktrace.");
				if (log.isTraceEnabled()) lex.printStackTrace();
			}
		}
		finally
		{
			result.setTipoStimolo(tipoStimolo);
			result.setDataStimolo(dataStimolo);
		}

		return result;
	}

    /**
     * Shorthand that matches child tag names without their namespace prefix.
     */
    private static String leggiValoreNodo(Node itemNode, String tagName) throws SagaException {
        return leggiValoreNodo(itemNode, tagName, true);
    }

    /**
     * Only direct element children of itemNode are scanned. When several children share the name,
     * the last one wins, because the loop keeps overwriting tagValue. With no match the result is
     * the empty string, never null.
     */
    private static String leggiValoreNodo(Node itemNode, String tagName, boolean ignoreTagPrefix) throws SagaException {
        String tagValue = "";
        Node node = null;

        try {

            String itemNodeName = itemNode.getNodeName();

            NodeList children = itemNode.getChildNodes();

            for (int c = 0; c < children.getLength(); c++) {
                node = children.item(c);

                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    String nodeName = node.getNodeName();
                    if (ignoreTagPrefix) {
                        // Cutting after the first colon turns "ns:contentID" into "contentID". A
                        // name without a colon is kept whole, since indexOf returns -1 and the
                        // substring starts at 0.
                        nodeName = nodeName.substring(nodeName.indexOf(":") + 1);
                    }
                    if (nodeName.equals(tagName)) {
                        // Only the text of the first child node is read, so the element is
                        // expected to hold its value as a single text node.
                        tagValue = node.getFirstChild().getTextContent();
                    }
                }
            }
        } catch (DOMException dome) {
            throw MsgUtils.toSagaException(dome);
        }
        return tagValue;
    }

    /**
     * Shorthand that matches tag names without their namespace prefix.
     */
    private static Node leggiNodo(org.w3c.dom.Document doc, String tagName) throws SagaException {
        return leggiNodo(doc, tagName, true);
    }

    /*
     * LEGGE IL NODO (UNA VOLTA SOLA).
     */
    private static Node leggiNodo(Document doc, String tagName, boolean ignoreTagPrefix) throws SagaException {
        String tagValue = "";
        Node node = null;

        try {

            if (doc.hasChildNodes()) {
                NodeList children = doc.getChildNodes();

                for (int c = 0; c < children.getLength(); c++) {
                    node = children.item(c);
                    if (node.getNodeType() == Node.ELEMENT_NODE) {
                        String nodeName = node.getNodeName();
                        if (ignoreTagPrefix) {
                            nodeName = nodeName.substring(nodeName.indexOf(":") + 1);
                        }
                        if (nodeName.equals(tagName)) {
                        } else {
                            if (node.hasChildNodes()) {
                                for (int c2 = 0; c2 < node.getChildNodes().getLength(); c2++) {
                                    Node node2 = node.getChildNodes().item(c2);
                                    if (node2.getNodeType() == Node.ELEMENT_NODE) {
                                        String node2Name = node2.getNodeName();
                                        if (ignoreTagPrefix) {
                                            node2Name = node2Name.substring(node2Name.indexOf(":") + 1);
                                        }
                                        if (node2Name.equals(tagName)) {
                                            return node2;
                                        }
                                    }
                                }
                            }
                            // tagValue is assigned here but never read; the method returns nodes
                            // only.
                            tagValue = node.getNodeValue();
                        }
                    }
                }
            }
        } catch (DOMException dome) {
            throw MsgUtils.toSagaException(dome);
        }
        return node;
    }

    private static NodeList leggiNodiFigli(org.w3c.dom.Document doc, String tagName) throws SagaException {
        return leggiNodiFigli(doc, tagName, true);
    }

    /*
     * LEGGE I NODI FIGLI.
     */
    private static NodeList leggiNodiFigli(Document doc, String tagName, boolean ignoreTagPrefix) throws SagaException {
        NodeList itemsList = null;
        List<Node> nodes = new ArrayList<Node>();
        Node node = null;
        int iItem = 0;
        try {
            if (doc.hasChildNodes()) {
                NodeList children = doc.getChildNodes();
                for (int c = 0; c < children.getLength(); c++) {
                    node = children.item(c);
                    if (node.getNodeType() == Node.ELEMENT_NODE) {
                        String nodeName = node.getNodeName();
                        if (ignoreTagPrefix) {
                            nodeName = nodeName.substring(nodeName.indexOf(":") + 1);
                        }
                        if (nodeName.equals(tagName)) {
                        } else {
                            if (node.hasChildNodes()) {
                                for (int c2 = 0; c2 < node.getChildNodes().getLength(); c2++) {
                                    Node node2 = node.getChildNodes().item(c2);
                                    if (node2.getNodeType() == Node.ELEMENT_NODE) {
                                        String node2Name = node2.getNodeName();
                                        if (ignoreTagPrefix) {
                                            node2Name = node2Name.substring(node2Name.indexOf(":") + 1);
                                        }
                                        if (node2Name.equals(tagName)) {
                                            nodes.add(node2);
                                        }
                                    }
                                }
                            }
                            nodes.add(node);
                        }
                    }
                }
            }

            itemsList = new CmnXmlNodeList(nodes);

            return itemsList;
        } catch (DOMException dome) {
            throw MsgUtils.toSagaException(dome);
        }
    }

    /*
     * Restituisce l'estensione del file tenendo conto che
     * i file firmati hanno questo schema: nomefile.estensione.{p7m,p7k,p7,p7s,m7m}
     * Ad esempio bludipinto.pdf.p7m
     */
    private static String getEstensione(String nomeFile) throws SagaException {
        String estensione = "";
        int idxPunto = -1;
        int idxPunto2 = -1;
        try {
            idxPunto = nomeFile.lastIndexOf(".");
            if (nomeFile.lastIndexOf(".", idxPunto - 1) >= 0) {
                if ("p7m,p7k,p7,p7s,m7m".indexOf(nomeFile.substring(idxPunto + 1).toLowerCase()) >= 0) {
                    // ci sono due punti e l'estensione è tra quelle dei file firmati
                    // Quindi l'estensione vera e propria sarà quella prima dell'ultimo
                    // punto tenendo conto che non dovrebbe esserci più di pochi caratteri
                    // prima dell'ultimo punto
                    idxPunto2 = nomeFile.lastIndexOf(".", idxPunto - 1);
                    // A gap of at most 4 allows an inner extension of up to three characters. With
                    // a longer inner part, such as "a.docx.p7m", only "p7m" is returned.
                    if ((idxPunto - idxPunto2) <= 4) {
                        idxPunto = idxPunto2;
                    }
                }
            }
            if (idxPunto >= 0) {
                estensione = (nomeFile.substring(idxPunto + 1).toLowerCase());
            }
        } catch (DOMException dome) {
            throw MsgUtils.toSagaException(dome);
        }
        return estensione;
    }

    /**
     * Returns the first child with the given nodeName, logging a warning if more than one is found.
     */
    public static Node getChildNode(Element element, String nodeName, boolean ignoreTagPrefix) {
        NodeList nodes = getChildNodes(element, nodeName, true);
        if (nodes != null && nodes.getLength() > 0) {
            if (nodes.getLength() > 1) {
                log.warn("Sono stati trovati " + nodes.getLength()
                        + " di tipo '" + nodeName + "', mentre il programma ne gestisce solo uno.");
            }
            return nodes.item(0);
        } else {
            return null;
        }
    }


    private static String getCommentoAllegato(String descrizione, String codiceModulo, String contentID) {
        return getCommentoAllegato(descrizione, codiceModulo, contentID, null, null);
    }

    /*
     * A partire dalla descrizione e dal codice modulo restituisce il commento effettivo
     * (descrizione|codiceModulo|contentID|firmato|destinatari), lungo al massimo 250 caratteri.
     */
    private static String getCommentoAllegato(String descrizione, String codiceModulo, String contentID, Boolean firmato, String[] destinatari) {
        String commento = "";
        String tipoAllegato = "";
        // descrizione must not be null; its length is read before any check.
        if (descrizione.length() == 0) {
            tipoAllegato = "";
        } else {
            tipoAllegato = descrizione;
        }
        String firmatoStr = null;
        if (firmato != null) {
            firmatoStr = firmato ? "S" : "N";
        }
        String destinatariStr = "";
        if (destinatari != null && destinatari.length > 0) {
            for (int i = 0; i < destinatari.length; i++) {
                String destinatario = destinatari[i];
                String filtered = getFiltered(destinatario);
                if (filtered != null) {
                    destinatariStr = destinatariStr + destinatario;
                    if (i < destinatari.length - 1) {
                        destinatariStr = destinatariStr + ",";
                    }
                }
            }
        }
        if (contentID == null) {
            contentID = "";
        }
        if (codiceModulo == null) {
            codiceModulo = "";
        }
        String suffix = "|" + codiceModulo + "|" + contentID;
        if (firmatoStr == null) {
            firmatoStr = "";
        }
        suffix = suffix + "|" + firmatoStr;
        if (destinatariStr == null) {
            destinatariStr = "";
        }
        suffix = suffix + "|" + destinatariStr;
        commento = tipoAllegato + suffix;
        // Only the description is shortened, so the pipe-separated fields stay whole. Example: a
        // 245-character description with the 10-character suffix "|M1|abc|S|" gives 255
        // characters, so the description is cut to 240 and the total is 250.
        if (commento.length() > 250) {
            commento = tipoAllegato.substring(0, tipoAllegato.length() - (commento.length() - 250)) + suffix;
        }
        return commento;
    }

    /**
     * Checks every child node, not only elements. Text nodes are named "#text", so they only match
     * if that exact name is asked for. Always returns a list, possibly empty.
     */
    public static NodeList getChildNodes(Element element, String nodeName, boolean ignoreTagPrefix) {
        NodeList nodelist = element.getChildNodes();
        List<Node> result = new ArrayList<Node>();
        for (int i = 0; i < nodelist.getLength(); i++) {
            Node node = nodelist.item(i);
            String nodeName2 = node.getNodeName();
            if (ignoreTagPrefix) {
                nodeName2 = nodeName2.substring(nodeName2.indexOf(":") + 1);
            }
            if (nodeName2.equals(nodeName)) {
                result.add(node);
            }
        }
        return new CmnXmlNodeList(result);
    }


    /**
     * Returns null when the child is missing. The cast assumes the first match is an Element.
     */
    private static String getTextElementValue(org.w3c.dom.Element parentElement, String nodeName, boolean ignoreTagPrefix) {
        Element element = (Element) getChildNode(parentElement, nodeName, ignoreTagPrefix);
        if (element == null) {
            return null;
        } else {
            return CmnXmlUtils.getTextElementValue(element);
        }
    }

    /*
     * Costruisce un elemento xml con <tag>value</tag>.
     */
    private static Element xmlTextElement(org.w3c.dom.Document doc, String name, String value) {
        Element element = doc.createElement(name);
        if (value != null && !value.equals("")) {
            element.appendChild(doc.createTextNode(value));
        }
        return element;
    }

    /**
     * Returns null, and no element, when getFiltered rejects the code, so callers must check for
     * null before appending. A null value or type is written as an empty tag.
     */
    private static Element parametro(Document doc, String codice, String valore, String tipo) {
        String filtered = getFiltered(codice);
        if (filtered == null) {
            return null;
        } else {
            Element element = doc.createElement("parametro");
            element.appendChild(xmlTextElement(doc, "codice", codice));
            if (valore == null) {
                valore = "";
            }
            element.appendChild(xmlTextElement(doc, "valore", valore));
            if (tipo == null) {
                tipo = "";
            }
            element.appendChild(xmlTextElement(doc, "tipo", tipo));
            return element;
        }
    }

    // inserisce un allegato proveniente dall'integrazione di una domanda, di una valutazione di stimolo etc
    private static Element setAllegatoIn(Document doc, AutCFGUserSession userSession,
                                         DocCFGSuapRTParams suapParams, String ente, String idMessaggio, Element modulo, String tipoAllegato, String tipoModulo)
            throws SagaException {
        Element allegato = doc.createElement("Allegato");
        String strModulo = "";
        try {
            Element hashedFile = (Element) getChildNode(modulo, "hashedFile", true);
            strModulo = richiediAllegato(userSession, suapParams, ente, idMessaggio, getTextElementValue(hashedFile, "contentID", true));
            allegato.appendChild(xmlTextElement(doc, "TipoFile", getEstensione(getTextElementValue(modulo, "nomefileOriginale", true))));
            allegato.appendChild(xmlTextElement(doc, "Image", strModulo));
            allegato.appendChild(xmlTextElement(doc, "Commento", getCommentoAllegato(tipoAllegato, tipoModulo, getTextElementValue(hashedFile, "contentID", true))));
            allegato.appendChild(xmlTextElement(doc, "NomeAllegato", getTextElementValue(modulo, "nomefileOriginale", true)));
        } catch (Exception exc) {
            throw MsgUtils.toSagaException(exc);
        }
        return allegato;
    }

    // inserisce un allegato a partire da un doccollegato
    private static Element setAllegatoIn(Document doc, DocDACCollegatiDetails docCollegato
    ) throws SagaException {
        try {
            Element allegato = doc.createElement("Allegato");
            String strModulo = "";
            String tipoFile = getEstensione(docCollegato.getFileName());
            allegato.appendChild(xmlTextElement(doc, "TipoFile", tipoFile));
            // The repository content is raw bytes and is Base64-encoded here, because the Image
            // tag carries text.
            strModulo = new String(Base64.encode(docCollegato.getRepDocument().getContent()));
            allegato.appendChild(xmlTextElement(doc, "Image", strModulo));
            allegato.appendChild(xmlTextElement(doc, "Commento", docCollegato.getDescription()));
            allegato.appendChild(xmlTextElement(doc, "NomeAllegato", docCollegato.getFileName()));
            return allegato;
        } catch (Exception exc) {
            throw new SagaException(exc);
        }
    }

    private static DocDACCollegatiDetails buildCollegatoDetail(AutCFGUserSession session, DocCFGSuapRTParams suapParams, String ente, String idMessaggio, Element modulo, String commento1, String commento2)
            throws SagaException {
        return buildCollegatoDetail(session, suapParams, ente, idMessaggio, modulo, commento1, commento2, null, null);
    }

    /**
     * Builds a repository document, ready for insertion, from a message module. The content
     * arrives Base64-encoded and is decoded before it is stored. The comment follows the layout of
     * getCommentoAllegato, so the signed flag and the actors are kept with the file.
     */
    private static DocDACCollegatiDetails buildCollegatoDetail(AutCFGUserSession session, DocCFGSuapRTParams suapParams, String ente, String idMessaggio, Element modulo, String tipoAllegato, String tipoModulo, Boolean firmato, String[] attori)
            throws SagaException {
        if (log.isDebugEnabled()) {
            log.debug("ente=" + ente);
        }
        if (log.isDebugEnabled()) {
            log.debug("idMessaggio=" + idMessaggio);
        }
        if (log.isDebugEnabled()) {
            log.debug("tipoAllegato=" + tipoAllegato);
        }
        if (log.isDebugEnabled()) {
            log.debug("idModulo=" + tipoModulo);
        }
        if (log.isDebugEnabled()) {
            log.debug("firmato=" + firmato);
        }
        if (log.isDebugEnabled()) {
            log.debug("attori=" + (attori != null ? Arrays.toString(attori) : null));
        }
        //1. estrae il contenuto del file
        Element hashedFile = (Element) getChildNode(modulo, "hashedFile", true);
        // hashedFile is expected in every module. Without it, the text lookup below receives a
        // null parent.
        String contentBase64 = richiediAllegato(session, suapParams, ente, idMessaggio, getTextElementValue(hashedFile, "contentID", true));

        //2. costruisce il nuovo doc
        String commento = getCommentoAllegato(tipoAllegato, tipoModulo, getTextElementValue(hashedFile, "contentID", true), firmato, attori);
        String nomeFile = getTextElementValue(modulo, "nomefileOriginale", true);
        RepDACDocument repDoc = new RepDACDocument(nomeFile, commento);
        // The returned instance is the one prepared for insertion, so the content must be set on
        // it and not on the original.
        repDoc = (RepDACDocument) repDoc.prepareForNewInsertAndReturn();
        repDoc.setContent(Base64.decode(contentBase64.getBytes()));
        return new DocDACCollegatiDetails(repDoc);
    }

    /**
     * Duration and attachments are read before the branch, so both targets receive the same data.
     * Any application value other than "IRIDE", including null, takes the workflow branch.
     */
    private static CreaDocumentiGenericiResult inserisciValutazioneConformazione(AutCFGUserSession session, DocBLGPraticheBean blg, DocCFGSuapRTParams suapParams, Element richiesta, String tipologiaMittente, String idProcedimento, String ente, String idMessageEGov, String idMessaggio, Date dataStimolo)
            throws SagaException {
        Duration durata = getDurataValutazione(richiesta);
        DocSuapRTAllegatiMessaggio allegatiMessaggio = getAllegatiValutazione(session, suapParams, richiesta, ente, idMessaggio);
        boolean isIride = "IRIDE".equals(suapParams.getWSPraticheAppl());
        if (isIride) {
            return inserisciValutazioneConformazioneIride(session, suapParams, tipologiaMittente, idProcedimento, allegatiMessaggio, durata);
        } else {
            return inserisciValutazioneConformazioneJIride(session, blg, suapParams, tipologiaMittente, idProcedimento, allegatiMessaggio, dataStimolo, idMessageEGov, idMessaggio, durata);
        }
    }

    /**
     * Exceptions are caught and do not propagate. The error message goes into the result next to a
     * null document id, so callers must check the error field, not wait for an exception.
     */
    private static CreaDocumentiGenericiResult inserisciValutazioneConformazioneJIride(AutCFGUserSession session, DocBLGPraticheBean blg, DocCFGSuapRTParams suapParams, String tipologiaMittente, String idProcedimento, DocSuapRTAllegatiMessaggio allegatiMessaggio, Date dataStimolo, String messageRTEGovId, String messageRTId, Duration durata)
            throws SagaException {
        String idDocumento = null;
        String errore = null;
        boolean messageAlreadyAcquired = false;
        PraDACPratiche pratica = null;
        ApeDACConces conces = null;
        try {
            String oggetto = "Procedimento " + idProcedimento;
            List<WkfDACInstanceAttributeDescriptor> wkfAttributes = new ArrayList<WkfDACInstanceAttributeDescriptor>();
            Long idPraTipDoc = suapParams.getPraTipDocIdValutazioneConformazioneE();
            if (log.isDebugEnabled()) {
                log.debug("id tipo documento pratica=" + idPraTipDoc);
            }
            Long idPraTipDocU = suapParams.getPraTipDocIdRichiestaConformazioniU();
            if (log.isDebugEnabled()) {
                log.debug("id tipo documento pratica uscita=" + idPraTipDocU);
            }
            // A null duration means no reply is expected: no deadline is added to the subject and
            // no workflow attributes are set.
            if (durata != null) {
                // se è prevista una risposta
                int durataGiorni = durata.getDays();
                if (log.isDebugEnabled()) {
                    log.debug("durata in giorni=" + durataGiorni);
                }
                if (!"".equals(oggetto)) {
                    oggetto += " - ";
                }
                // Example: a stimulus dated 10/03 with a duration of 30 days gives a deadline of
                // 09/04. That date appears both in the subject and in the note attribute.
                Date dataScadenza = CmnDateUtil.addDays(dataStimolo, durataGiorni);
                oggetto += "Risposta attesa entro il " + CmnDateUtil.dateToString(dataScadenza, "dd/MM/YYYY") + " (" + durataGiorni + " giorni)";
                wkfAttributes.add(new WkfDACInstanceAttributeDescriptor("durata_giorni", Long.valueOf(durataGiorni)));
                String note = "Data scadenza " + CmnDateUtil.dateToString(dataScadenza, "dd/MM/YYYY") + " (" + durataGiorni + " giorni)";
                wkfAttributes.add(new WkfDACInstanceAttributeDescriptor("note_doc_pra", note));
            }
            // The incoming type is valutazione conformazione, paired with the outgoing type
            // richiesta conformazioni. Only the FACCT actor is passed.
            DocSuapRTCreateElementoDocumentaleResult createResult = createElementoDocumentale(session, blg, suapParams, DocSuapRTTipoStimolo.TIPO_STIMOLO_VALUTAZIONE_CONFORMAZIONE, idPraTipDoc, DocSuapRTTipoStimolo.TIPO_STIMOLO_RICHIESTA_CONFORMAZIONI, idPraTipDocU, oggetto, allegatiMessaggio, dataStimolo, messageRTEGovId, messageRTId,
                    wkfAttributes, idProcedimento, tipologiaMittente, new DocSuapRTAttoreReteSuap[]{DocSuapRTAttoreReteSuap.ATTORE_FACCT});

            DocDACDocumenti elementoDocumentale = createResult.getElementoDocumentale();
            // The id stays null when no document element was created. For example, a message that
            // was already acquired is reported through its own flag.
            idDocumento = elementoDocumentale != null && elementoDocumentale.getPkid() != null ? elementoDocumentale.getPkid().toString() : null;
            messageAlreadyAcquired = createResult.isMessageAlreadyAcquired();
            pratica = createResult.getPratica();
            conces = createResult.getConces();
        } catch (Exception ex) {
            log.error("Errore durante il salvataggio del documento");
            ex.printStackTrace();
            errore = ex.getMessage();
        }
        CreaDocumentiGenericiResult res = new CreaDocumentiGenericiResult(new CreaDocumentiGenericiResult.DocumentoDescriptor().setIdDocumento(idDocumento).setErrore(errore))
                .setMessageAlreadyAcquired(messageAlreadyAcquired)
                .setPratica(pratica)
                .setConces(conces);
        return res;
    }

    private static CreaDocumentiGenericiResult inserisciValutazioneConformazioneIride(AutCFGUserSession session, DocCFGSuapRTParams suapParams, String tipologiaMittente, String idProcedimento, DocSuapRTAllegatiMessaggio allegatiMessaggio, Duration durata)
            throws SagaException {
        // The IRIDE branch uses the code "RTVI" and has no need for the date or the message ids.
        return inserisciValutazioneIride(session, suapParams, "RTVI", tipologiaMittente, idProcedimento, allegatiMessaggio, durata);
    }

    /**
     * Same flow as inserisciValutazioneConformazione, with integrazione as the kind of evaluation.
     */
    private static CreaDocumentiGenericiResult inserisciValutazioneIntegrazione(AutCFGUserSession session, DocBLGPraticheBean blg, DocCFGSuapRTParams suapParams, Element richiesta, String tipologiaMittente, String idProcedimento, String ente, String idMessageEGov, String idMessaggio, Date dataStimolo)
            throws SagaException {
        Duration durata = getDurataValutazione(richiesta);
        DocSuapRTAllegatiMessaggio allegatiMessaggio = getAllegatiValutazione(session, suapParams, richiesta, ente, idMessaggio);
        boolean isIride = "IRIDE".equals(suapParams.getWSPraticheAppl());
        if (isIride) {
            return inserisciValutazioneIntegrazioneIride(session, suapParams, tipologiaMittente, idProcedimento, allegatiMessaggio, durata);
        } else {
            return inserisciValutazioneIntegrazioneJIride(session, blg, suapParams, tipologiaMittente, idProcedimento, allegatiMessaggio, dataStimolo, idMessageEGov, idMessaggio, durata);
        }
    }

    private static CreaDocumentiGenericiResult inserisciValutazioneIntegrazioneIride(AutCFGUserSession session, DocCFGSuapRTParams suapParams, String tipologiaMittente, String idProcedimento,
                                                                                     DocSuapRTAllegatiMessaggio allegatiMessaggio, Duration durata) throws SagaException {
        // IRIDE receives the same "RTVI" code as the conformazione case, so on that branch the two
        // kinds are not told apart by this code.
        return inserisciValutazioneIride(session, suapParams, "RTVI", tipologiaMittente, idProcedimento, allegatiMessaggio, durata);
    }

	/**
	 * Records an incoming integration evaluation in JIride as a document element. It also records
	 * the outgoing integration request, whose only recipient actor is ATTORE_FACCT. Any exception
	 * is caught and returned as the error text of the result, so on failure idDocumento, pratica
	 * and conces are null and messageAlreadyAcquired is false.
	 */
	private static CreaDocumentiGenericiResult inserisciValutazioneIntegrazioneJIride(AutCFGUserSession session, DocBLGPraticheBean blg, DocCFGSuapRTParams suapParams, String tipologiaMittente, String idProcedimento, DocSuapRTAllegatiMessaggio allegatiMessaggio, Date dataStimolo, String messageRTEGovId, String messageRTId, Duration durata) throws SagaException {
		
		String idDocumento = null;
		String errore = null;
		boolean messageAlreadyAcquired = false;
		PraDACPratiche pratica = null;
		ApeDACConces conces = null;
		
		try {
			
			String oggetto = "Procedimento " + idProcedimento;
			List<WkfDACInstanceAttributeDescriptor> wkfAttributes = new ArrayList<WkfDACInstanceAttributeDescriptor>();
			Long idPraTipDoc = suapParams.getPraTipDocIdValutazioneIntegrazioneE();
			if(log.isDebugEnabled()) {
				log.debug("id tipo documento pratica=" + idPraTipDoc);
			}
			Long idPraTipDocU = suapParams.getPraTipDocIdRichiestaIntegrazioniU();
			if(log.isDebugEnabled()) {
				log.debug("id tipo documento pratica uscita=" + idPraTipDocU);
			}
			// getDays returns only the days field of the XML duration, not the whole length
			// converted to days: P1M10D yields 10, not about 40.
			if(durata != null) {	
				int durataGiorni = durata.getDays();
				if(log.isDebugEnabled()) {
					log.debug("durata in giorni=" + durataGiorni);
				}
				// oggetto always starts with "Procedimento ", so the separator is always added
				// here.
				if(!"".equals(oggetto)) {
					oggetto += " - ";
				}
				// The deadline is the stimulus date plus the duration's day field. With a 30-day
				// duration, a stimulus on day 1 of a month gives a deadline on day 31. The subject
				// then reads "Procedimento X - Risposta attesa entro il <deadline> (30 giorni)".
				Date dataScadenza = CmnDateUtil.addDays(dataStimolo, durataGiorni);
				oggetto += "Risposta attesa entro il " + CmnDateUtil.dateToString(dataScadenza, "dd/MM/YYYY") + " (" + durataGiorni + " giorni)";
				
				// Both workflow attributes are sent only when a duration is present. Without one,
				// the attribute list passed on is empty.
				wkfAttributes.add(new WkfDACInstanceAttributeDescriptor("durata_giorni", Long.valueOf(durataGiorni)) );
				
				String note = "Data scadenza " + CmnDateUtil.dateToString(dataScadenza, "dd/MM/YYYY") + " (" + durataGiorni + " giorni)";
				wkfAttributes.add(new WkfDACInstanceAttributeDescriptor("note_doc_pra", note) );
			}
			
			DocSuapRTCreateElementoDocumentaleResult createResult
			= createElementoDocumentale(session, blg, suapParams,
				DocSuapRTTipoStimolo.TIPO_STIMOLO_VALUTAZIONE_INTEGRAZIONE, idPraTipDoc,
				DocSuapRTTipoStimolo.TIPO_STIMOLO_RICHIESTA_INTEGRAZIONI, idPraTipDocU,
				oggetto, allegatiMessaggio, dataStimolo,
				messageRTEGovId, messageRTId, wkfAttributes, idProcedimento, tipologiaMittente,
				new DocSuapRTAttoreReteSuap[] { DocSuapRTAttoreReteSuap.ATTORE_FACCT } );
			
			DocDACDocumenti elementoDocumentale =  createResult.getElementoDocumentale();
			// The id stays null when no element was created or it has no primary key yet, for
			// example when the message had already been acquired.
			idDocumento = (elementoDocumentale != null && elementoDocumentale.getPkid() != null) ? elementoDocumentale.getPkid().toString() : null;
			messageAlreadyAcquired = createResult.isMessageAlreadyAcquired();
			pratica = createResult.getPratica();
			conces = createResult.getConces();
			
		} catch (Exception ex) {
			log.error("Errore durante il salvataggio del documento");
			ex.printStackTrace();
			errore = ex.getMessage();
		}
		// A result is built on both success and failure. Callers tell the two apart by the error
		// text in the descriptor.
		return new CreaDocumentiGenericiResult(new CreaDocumentiGenericiResult.DocumentoDescriptor().setIdDocumento(idDocumento).setErrore(errore))
			.setMessageAlreadyAcquired(messageAlreadyAcquired).setPratica(pratica).setConces(conces);
		
	} //inserisciValutazioneIntegrazioneJIride

	/**
	 * IRIDE variant: the subject carries the procedure id, and the duration when given, as
	 * bracketed tags. The document type code is the type prefix followed by the sender type.
	 */
	private static CreaDocumentiGenericiResult inserisciValutazioneIride(AutCFGUserSession session, DocCFGSuapRTParams params, String tipoDoc, String tipologiaMittente, String idProcedimento, DocSuapRTAllegatiMessaggio allegatiMessaggio, Duration durata) throws SagaException {
		
		try {
			
			String oggettoSTD = tipoDoc + tipologiaMittente;
			String oggetto = "[PROCEDIMENTO]" + idProcedimento + "[/PROCEDIMENTO]";
			if(durata != null) {
				int giorni = durata.getDays();
				// The day count appears twice: once as readable text and once inside the
				// DURATA_GIORNI tags. For 15 days the suffix is " RISPOSTA ATTESA IN 15 GIORNI
				// [DURATA_GIORNI]15[/DURATA_GIORNI]".
				oggetto += " RISPOSTA ATTESA IN " + giorni + " GIORNI [DURATA_GIORNI]" + giorni + "[/DURATA_GIORNI]"; //specifica durata in giorni se presente
			}

			String response = inserisciDocumentoString(session, params, oggetto, oggettoSTD, allegatiMessaggio);
			return CreaDocumentiGenericiResult.buildFromWsDMResponse(response);
			
		} catch (Exception exc) {
			log.error("Errore durante la creazione del documento");
			exc.printStackTrace();
			return CreaDocumentiGenericiResult.buildErrore(exc.getMessage());
		}
		
	}
	
    /**
     * The proposal flag, the recipients and the attachments are read from the request before the
     * target system is chosen, so both branches get the same data.
     */
    private static CreaDocumentiGenericiResult inserisciInvioIntegrazioni(AutCFGUserSession session, DocBLGPraticheBean blg, DocCFGSuapRTParams suapParams, Element richiesta, String tipologiaMittente, String idProcedimento, String ente, String idMessageEGov, String idMessaggio, Date dataStimolo) throws SagaException {
		
		Boolean proposta = getPropostaInvio(richiesta);
		List<List<String>> destinatariModuliRichiesta = getDestinatariModuliRichiesta(richiesta);
		List<DocDACCollegatiDetails> collegatiDetails = getAllegatiInvio(session, suapParams, richiesta, ente, idMessaggio);
		// Only the exact value "IRIDE" selects the IRIDE path. A null or any other value goes to
		// JIride.
		boolean isIride = "IRIDE".equals(suapParams.getWSPraticheAppl());
		
		if(isIride) {
			return inserisciInvioIntegrazioniIride(session, suapParams, tipologiaMittente, idProcedimento, collegatiDetails, proposta, destinatariModuliRichiesta);
		} else {
			return inserisciInvioIntegrazioniJIride(session, blg, suapParams, tipologiaMittente, idProcedimento, new DocSuapRTAllegatiMessaggio(collegatiDetails), dataStimolo, idMessageEGov, idMessaggio, proposta, destinatariModuliRichiesta);
		}

	}
	
	
	/**
	 * Invio di integrazioni (IRIDE)
	 */
	private static CreaDocumentiGenericiResult inserisciInvioIntegrazioniIride(AutCFGUserSession session, DocCFGSuapRTParams suapParams, String tipologiaMittente, String idProcedimento, List<DocDACCollegatiDetails> collegatiDetails, Boolean proposta, List<List<String>> destinatariModuliRichiesta) throws SagaException {
		
		return inserisciInvioIntegrazioniConformazioniIride(session, suapParams, "RTII", tipologiaMittente, idProcedimento, collegatiDetails, proposta, destinatariModuliRichiesta);		
		
	}//inserisciInvioIntegrazioniIride
	
	
    private static CreaDocumentiGenericiResult inserisciInvioConformazioni(AutCFGUserSession session, DocBLGPraticheBean blg, DocCFGSuapRTParams suapParams, Element richiesta, String tipologiaMittente, String idProcedimento, String ente, String idMessageEGov, String idMessaggio, Date dataStimolo) throws SagaException {
		
		Boolean proposta = getPropostaInvio(richiesta);
		List<List<String>> destinatariModuliRichiesta = getDestinatariModuliRichiesta(richiesta);
		List<DocDACCollegatiDetails> collegatiDetails = getAllegatiInvio(session, suapParams, richiesta, ente, idMessaggio);
		boolean isIride = "IRIDE".equals(suapParams.getWSPraticheAppl());

		if(isIride) {
			return inserisciInvioConformazioniIride(session, suapParams, tipologiaMittente, idProcedimento, collegatiDetails, proposta, destinatariModuliRichiesta);
		} else {
			return inserisciInvioConformazioniJIride(session, blg, suapParams, tipologiaMittente, idProcedimento, new DocSuapRTAllegatiMessaggio(collegatiDetails), dataStimolo, idMessageEGov, idMessaggio, proposta, destinatariModuliRichiesta);
		}

	}
	
	/**
	 * Invio di conformazioni (IRIDE)
	 */
	private static CreaDocumentiGenericiResult inserisciInvioConformazioniIride(AutCFGUserSession session, DocCFGSuapRTParams suapParams, String tipologiaMittente, String idProcedimento, List<DocDACCollegatiDetails> collegatiDetails, Boolean proposta, List<List<String>> destinatariModuliRichiesta) throws SagaException {
		
		return inserisciInvioIntegrazioniConformazioniIride(session, suapParams, "RTIC", tipologiaMittente, idProcedimento, collegatiDetails, proposta, destinatariModuliRichiesta);
		
	}

	/**
	 * Shared IRIDE builder for integrations ("RTII") and conformations ("RTIC"). When proposta is
	 * null, the subject gets no origin text.
	 */
	private static CreaDocumentiGenericiResult inserisciInvioIntegrazioniConformazioniIride(AutCFGUserSession session, DocCFGSuapRTParams params, String tipoDoc, String tipologiaMittente, String idProcedimento, List<DocDACCollegatiDetails> collegatiDetails, Boolean proposta, List<List<String>> destinatariModuliRichiesta) throws SagaException {
		
		try {
			
			String oggettoSTD = tipoDoc + tipologiaMittente;
			String oggetto = "[PROCEDIMENTO]" + idProcedimento + "[/PROCEDIMENTO]";
			if(proposta != null) {
				if(proposta) {
					oggetto += " RICHIESTA INTEGRAZIONE DA SUAP";
				} else {
					oggetto += " INTEGRAZIONE INVIATA DA CITTADINO";
				}
			}
			
			String elencoDestinatari = "";
			if(destinatariModuliRichiesta != null) {
				for(List<String> destinatariModulo : destinatariModuliRichiesta) {
					if(destinatariModulo != null) {
						for(String destinatario : destinatariModulo) {
							// Every recipient gets a trailing comma, and repeats are kept here,
							// unlike the JIride path. For ["A","B"] and ["B"] the list is
							// "A,B,B,".
							elencoDestinatari += destinatario + ",";
						}
					}
				}
			}
			if(log.isDebugEnabled()) {
				log.debug("elencoDestinatari=" + elencoDestinatari);
			}
			// The DESTINATARIO tag is added only when at least one recipient was found. Null lists
			// and null modules are skipped.
			if(!"".equals(elencoDestinatari)) {
				oggetto += " [DESTINATARIO]" + elencoDestinatari + "[/DESTINATARIO]";
			}
			
			String response = inserisciDocumentoString(session, params, oggetto, oggettoSTD, new DocSuapRTAllegatiMessaggio(collegatiDetails));
			return CreaDocumentiGenericiResult.buildFromWsDMResponse(response);
			
		} catch (Exception exc) {
			log.error("Errore durante la creazione del documento");
			exc.printStackTrace();
			return CreaDocumentiGenericiResult.buildErrore(exc.getMessage());
		}
		
	}//inserisciInvioIntegrazioniConformazioniIride
	

	/**
	 * Picks the integration document types: incoming, forwarded and closing. Then it delegates to
	 * the shared JIride builder.
	 */
	private static CreaDocumentiGenericiResult inserisciInvioIntegrazioniJIride(AutCFGUserSession session, DocBLGPraticheBean blg, DocCFGSuapRTParams suapParams, String tipologiaMittente, String idProcedimento, DocSuapRTAllegatiMessaggio allegatiMessaggio, Date dataStimolo, String messageRTEGovId, String messageRTId, Boolean proposta, List<List<String>> destinatariModuliRichiesta) throws SagaException {
		
		Long idPraTipDoc = suapParams.getPraTipDocIdInvioIntegrazioniE();
		if(log.isDebugEnabled()) {
			log.debug("id tipo documento pratica=" + idPraTipDoc);
		}
		
		Long idPraTipDocU = suapParams.getPraTipDocIdInoltroIntegrazioneU();
		if(log.isDebugEnabled()) {
			log.debug("id tipo documento pratica uscita=" + idPraTipDocU);
		}
		
		Long idPraTipDocChiusuraU = suapParams.getPraTipDocIdChiusuraIntegrazioniU();
		if(log.isDebugEnabled()) {
			log.debug("id tipo documento pratica chiusura uscita=" + idPraTipDocChiusuraU);
		}
		
		return inserisciInvioIntegrazioniConformazioniJIride(session, blg, suapParams, tipologiaMittente, idProcedimento,
				allegatiMessaggio, dataStimolo, messageRTEGovId, messageRTId, proposta, destinatariModuliRichiesta,
				DocSuapRTTipoStimolo.TIPO_STIMOLO_INVIO_INTEGRAZIONE, idPraTipDoc,
				DocSuapRTTipoStimolo.TIPO_STIMOLO_INOLTRO_INTEGRAZIONE, idPraTipDocU,
				DocSuapRTTipoStimolo.TIPO_STIMOLO_CHIUSURA_INTEGRAZIONI, idPraTipDocChiusuraU );
		
	}//inserisciInvioIntegrazioniJIride

	/**
	 * The same as the integration variant, but with the conformation stimulus types and document
	 * types.
	 */
	private static CreaDocumentiGenericiResult inserisciInvioConformazioniJIride(AutCFGUserSession session, DocBLGPraticheBean blg, DocCFGSuapRTParams suapParams, String tipologiaMittente, String idProcedimento, DocSuapRTAllegatiMessaggio allegatiMessaggio, Date dataStimolo, String messageRTEGovId, String messageRTId, Boolean proposta, List<List<String>> destinatariModuliRichiesta) throws SagaException {
		
		Long idPraTipDoc = suapParams.getPraTipDocIdInvioConformazioniE();
		if(log.isDebugEnabled()) {
			log.debug("id tipo documento pratica=" + idPraTipDoc);
		}
		
		Long idPraTipDocU = suapParams.getPraTipDocIdInoltroConformazioneU();
		if(log.isDebugEnabled()) {
			log.debug("id tipo documento pratica uscita=" + idPraTipDocU);
		}

		Long idPraTipDocChiusuraU = suapParams.getPraTipDocIdChiusuraConformazioniU();
		if(log.isDebugEnabled()) {
			log.debug("id tipo documento pratica chiusura uscita=" + idPraTipDocChiusuraU);
		}
		
		return inserisciInvioIntegrazioniConformazioniJIride(session, blg, suapParams, tipologiaMittente, idProcedimento,
				allegatiMessaggio, dataStimolo, messageRTEGovId, messageRTId, proposta, destinatariModuliRichiesta,
				DocSuapRTTipoStimolo.TIPO_STIMOLO_INVIO_CONFORMAZIONE, idPraTipDoc,
				DocSuapRTTipoStimolo.TIPO_STIMOLO_INOLTRO_CONFORMAZIONE, idPraTipDocU,
				DocSuapRTTipoStimolo.TIPO_STIMOLO_CHIUSURA_CONFORMAZIONI, idPraTipDocChiusuraU );
		
	}//inserisciInvioConformazioniJIride
	

	/**
	 * Shared JIride builder. It follows the same error handling as
	 * inserisciValutazioneIntegrazioneJIride: exceptions end up as error text in the returned
	 * result.
	 */
	private static CreaDocumentiGenericiResult inserisciInvioIntegrazioniConformazioniJIride(AutCFGUserSession session, DocBLGPraticheBean blg, DocCFGSuapRTParams suapParams, String tipologiaMittente, String idProcedimento, DocSuapRTAllegatiMessaggio allegatiMessaggio, Date dataStimolo, String messageRTEGovId, String messageRTId, Boolean proposta, List<List<String>> destinatariModuliRichiesta, DocSuapRTTipoStimolo tipoStimoloIn, Long idTipoDocumentoIn, DocSuapRTTipoStimolo tipoStimoloOut, Long idTipoDocumentoOut, DocSuapRTTipoStimolo tipoStimoloChiusuraOut, Long idTipoDocumentoChiusuraOut) throws SagaException {
		
		String idDocumento = null;
		String errore = null;
		boolean messageAlreadyAcquired = false;
		PraDACPratiche pratica = null;
		ApeDACConces conces = null;

		try {
			
			String oggetto = "Procedimento " + idProcedimento;

			List<WkfDACInstanceAttributeDescriptor> wkfAttributes = new ArrayList<WkfDACInstanceAttributeDescriptor>();
			if(proposta != null) {
				
				// The proposal flag is stored as a number: 1 for true, 0 for false. It is added
				// only when the flag is not null.
				Long propostaAttr = proposta.booleanValue() ? 1L : 0L;
				wkfAttributes.add(new WkfDACInstanceAttributeDescriptor(DocSuapRTInviaStimoloIn.AltriDati.Key.KEY_PROPOSTA.getNome(), propostaAttr) );
				if(proposta) {
					oggetto += " RICHIESTA INTEGRAZIONE DA SUAP";
				} else {
					oggetto += " INTEGRAZIONE INVIATA DA CITTADINO";
				}
				
			}
			
			List<DocSuapRTAttoreReteSuap> attoriDestinatari = new ArrayList<DocSuapRTAttoreReteSuap>();
			if(destinatariModuliRichiesta != null) {
				for(List<String> destinatariModulo : destinatariModuliRichiesta) {
					if(destinatariModulo != null) {						
						for(String destinatario : destinatariModulo) {
							DocSuapRTAttoreReteSuap attoreReteSuap = DocSuapRTAttoreReteSuap.fromNome(destinatario);
							// Several modules may name the same recipient. Each actor is kept
							// once, in the order first seen, so the array passed on has no
							// repeats.
							if(!attoriDestinatari.contains(attoreReteSuap)) {
								attoriDestinatari.add(attoreReteSuap);
							}
						}
					}
				}
			}
			
			DocSuapRTCreateElementoDocumentaleResult createResult
				= createElementoDocumentale(session, blg, suapParams,
					tipoStimoloIn, idTipoDocumentoIn,
					tipoStimoloOut, idTipoDocumentoOut,
					tipoStimoloChiusuraOut, idTipoDocumentoChiusuraOut,
					oggetto, allegatiMessaggio, dataStimolo,
					messageRTEGovId, messageRTId, wkfAttributes, idProcedimento, tipologiaMittente,
					attoriDestinatari.toArray(new DocSuapRTAttoreReteSuap[attoriDestinatari.size()]));
			
			DocDACDocumenti elementoDocumentale =  createResult.getElementoDocumentale();
			idDocumento = (elementoDocumentale != null && elementoDocumentale.getPkid() != null) ? elementoDocumentale.getPkid().toString() : null;
			messageAlreadyAcquired = createResult.isMessageAlreadyAcquired();
			pratica = createResult.getPratica();
			conces = createResult.getConces();
			
		} catch (Exception ex) {
			log.error("Errore durante il salvataggio del documento");
			ex.printStackTrace();
			errore = ex.getMessage();
		}
		return new CreaDocumentiGenericiResult(new CreaDocumentiGenericiResult.DocumentoDescriptor().setIdDocumento(idDocumento).setErrore(errore))
			.setMessageAlreadyAcquired(messageAlreadyAcquired).setPratica(pratica).setConces(conces);
		
	}//inserisciInvioIntegrazioniConformazioniJIride
	
	private static List<Element> compilaAllegatoDM(AutCFGUserSession session, DocCFGSuapRTParams params, String ente, String idMessaggio, Document doc, Element modulo, String nomeTag, String tipoAllegato) throws SagaException {
		
		List<Element> result = new ArrayList<Element>();
		
		// A module without attachment tags of this name yields an empty list, not null.
		NodeList allegatiRichiesti = getChildNodes(modulo, nomeTag, true);				//Lista pseudo tag "allegato" di Modulo
		if(allegatiRichiesti == null) {
			return result;
		}
		int numAllegati = allegatiRichiesti.getLength();
		for(int i = 0; i < numAllegati; i++) {	
			
			// The module id, codice and idSemantico come from the module, not from the attachment
			// item, so every item of one module shares them.
			String idModulo = modulo.getAttribute("identificativoModulo");
			
			String codiceAllegato = getTextElementValue(modulo, "codice", true);
			if(codiceAllegato == null) {
				codiceAllegato = "";
			}	
			
			String idSemanticoAllegato = getTextElementValue(modulo, "idSemantico", true);
			if(idSemanticoAllegato == null) {
				idSemanticoAllegato = "";			
			}
			
			int indice = i + 1;
			// tipoAllegato is extended in place, so each item's label starts from the label built
			// for the previous item. With a module type label "M" and codice "C", item 1 becomes
			// "M 1 C" and item 2 becomes "M 1 C 2 C".
			if(DocSuapRTTipiAllegato.TIPO_ALLEGATO_MODULO.isA(tipoAllegato)) {
				tipoAllegato += " " + indice;
			}
			if(codiceAllegato != null && !"".equals(codiceAllegato)) {
				tipoAllegato += " " + codiceAllegato;
			}
			if(idSemanticoAllegato != null && !"".equals(idSemanticoAllegato)) {
				tipoAllegato += " " + idSemanticoAllegato;
			}
			// The element is built from the i-th attachment item, with the label as it stands
			// after this iteration's suffixes.
			Element allegato = setAllegatoIn(doc, session, params, ente, idMessaggio, (Element) allegatiRichiesti.item(i), tipoAllegato, idModulo);
			result.add(allegato);
			
		}
		
		return result;
		
	}
	
	/**
	 * Builds one linked-document detail per attachment tag of the module. Each detail is addressed
	 * to all recipients of the module.
	 */
	private static List<DocDACCollegatiDetails> buildCollegatiDetails(AutCFGUserSession session, DocCFGSuapRTParams suapParams, String ente, String idMessaggio, Element modulo, String nomeTag, String tipoAllegato) throws SagaException {
		
		List<DocDACCollegatiDetails> result = new ArrayList<DocDACCollegatiDetails>();
		
		String idModulo = modulo.getAttribute("identificativoModulo");
		
		String codiceAllegato = getTextElementValue(modulo, "codice", true);
		if(codiceAllegato == null) {
			codiceAllegato = "";
		}
		
		String idSemanticoAllegato = getTextElementValue(modulo, "idSemantico", true);
		if(idSemanticoAllegato == null) {
			idSemanticoAllegato = "";			
		}
		
		NodeList allegatiRichiesti = getChildNodes(modulo, nomeTag, true);				//Lista pseudo tag "allegato" di Modulo
		if(allegatiRichiesti == null) {
			return result;
		}
		
		int numAllegati = allegatiRichiesti.getLength();
		for(int i = 0; i < numAllegati; i++) {

			int indice = i + 1;
			// Same cumulative labelling as in compilaAllegatoDM. For label "M", codice "C" and
			// idSemantico "S", item 1 is "M 1 C S" and item 2 is "M 1 C S 2 C S".
			if(DocSuapRTTipiAllegato.TIPO_ALLEGATO_MODULO.isA(tipoAllegato)) {
				tipoAllegato += " " + indice;
			}
			if(codiceAllegato != null && !"".equals(codiceAllegato)) {
				tipoAllegato += " " + codiceAllegato;
			}
			if(idSemanticoAllegato != null && !"".equals(idSemanticoAllegato)) {
				tipoAllegato += " " + idSemanticoAllegato;
			}

			// The recipients are read again for every item, but they depend only on the module, so
			// every detail gets the same array.
			List<String> destinatariModulo = getDestinatariModulo(modulo);
			String[] aDestinatario = new String[destinatariModulo.size()];
			destinatariModulo.toArray(aDestinatario);
			DocDACCollegatiDetails detail = buildCollegatoDetail(session, suapParams, ente, idMessaggio, (Element) allegatiRichiesti.item(i), tipoAllegato, idModulo, null, aDestinatario);
			// Attachments for which no detail could be built are left out, so the result can be
			// shorter than the number of tags.
			if(detail != null) {
				result.add(detail);
			}
			
		}
		
		return result;
		
	}

	//############################################################################
	//############################################################################
	//##################### ESITO NEGATIVO RTEN
	//############################################################################

	/**
	 * Crea un documento per ogni endoprocedimento con esito negativo contenuto nello stimolo.
	 */
	private static CreaDocumentiGenericiResult inserisciEsitoNegativo(
			AutCFGUserSession session,
			DocBLGPraticheBean blg,
			DocCFGSuapRTParams suapParams,
			Element stimolo,
			String tipologiaMittente,
			String idProcedimento,
			String ente,
			String idMessageEGov,
			String idMessaggio,
			Date dataStimolo) throws SagaException {
		final CreaDocumentiGenericiResult result = new CreaDocumentiGenericiResult();
		// Only the exact value "IRIDE" selects the IRIDE path; any other value, including null,
		// falls through to the JIride path.
		final boolean isIride = "IRIDE".equals(suapParams.getWSPraticheAppl());
		
		final String mittenteEsito = stimolo.getAttribute("ente");
		// Each esitoNegativoPerEndoprocedimento element becomes its own document and result entry.
		// With no such elements the loop never runs and an empty result is returned.
		final NodeList endoList = getChildNodes(stimolo, "esitoNegativoPerEndoprocedimento", true);
		for (int i=0; i<endoList.getLength(); i++) {
			final Element stimoloEndo = (Element)endoList.item(i);
			final String idEndoprocedimento = getTextElementValue(stimoloEndo, "idEndoprocedimento", true);
			// The message stays null when the endoprocedimento has no comunicazione-formale. The
			// IRIDE and JIride builders then leave it out of the subject.
			String messaggio = null;
			final Element comunicazioneFormale = (Element)getChildNode(stimoloEndo, "comunicazione-formale", true);
			if (comunicazioneFormale!=null) {
				messaggio = getTextElementValue(comunicazioneFormale, "messaggio", true);
			}
			//recupero allegati
			final List<DocDACCollegatiDetails> collegatiDetails = getAllegatiDaStimolo(session, suapParams, stimoloEndo, ente, idMessaggio);
			// The allegati are collected before the branch so both paths get the same list. The
			// JIride path wraps it in DocSuapRTAllegatiMessaggio here; the IRIDE builder wraps it
			// itself.
			if (isIride) {
				result.add(inserisciEsitoNegativoIride(session, suapParams,  "RTEN",
						tipologiaMittente,
						idProcedimento,
						collegatiDetails,
						mittenteEsito, idEndoprocedimento, messaggio));
			} else {
				result.add(inserisciEsitoNegativoJIride(session, blg, suapParams, 
						tipologiaMittente,
						idProcedimento,
						new DocSuapRTAllegatiMessaggio(collegatiDetails), dataStimolo, idMessageEGov, idMessaggio,
						mittenteEsito, idEndoprocedimento, messaggio));
			}
		}
		return result;
	}

	/**
	 * Restituisce la comunicazione formale e le comunicazioni secondarie dello stimolo come allegati.
	 */
	private static List<DocDACCollegatiDetails> getAllegatiDaStimolo(
			AutCFGUserSession session, DocCFGSuapRTParams suapParams, Element stimolo, 
			String ente,
			String idMessaggio) throws SagaException {
		// The list is never null. It stays empty when stimolo is null.
		List<DocDACCollegatiDetails> result = new ArrayList<DocDACCollegatiDetails>();
		if (stimolo!=null) {
			final Element comunicazioneFormale = (Element)getChildNode(stimolo, "comunicazione-formale", true);
			final Element modulo = (Element)getChildNode(comunicazioneFormale, "comunicazionePDF", true);
			// The formal communication PDF is always added first, before any secondary
			// communications, so it heads the attachment list.
			DocDACCollegatiDetails allegato = buildCollegatoDetail(session, suapParams, ente, idMessaggio, modulo,
					DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_FORMALE.getNome(), "");
			result.add(allegato);
			//recupero comunicazioni secondarie
			final NodeList moduli = getChildNodes(comunicazioneFormale, "comunicazioniSecondarie", true);
			// Each comunicazioniSecondarie element becomes one attachment, all with the same
			// secondary type name and in document order.
			for (int i=0; i<moduli.getLength(); i++) {
				final Element moduloSecondario = (Element)moduli.item(i);
				DocDACCollegatiDetails allegatoSecondario = buildCollegatoDetail(session, suapParams, ente, idMessaggio, moduloSecondario,
						DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_SECONDARIA.getNome(), "");
				result.add(allegatoSecondario);
			}
		}
		return result;
	}

	
	/**
	 * inserisce esito negativo in library
	 */
	private static CreaDocumentiGenericiResult inserisciEsitoNegativoIride(
			AutCFGUserSession session,
			DocCFGSuapRTParams params, String tipoDoc, 
			String tipologiaMittente, 
			String idProcedimento,
			List<DocDACCollegatiDetails> collegatiDetails,
			String mittenteEsito, String idEndoprocedimento, String message
			) throws SagaException {
		try {
			// The standard subject is the document type code followed by the sender type. For
			// example "RTEN" plus a sender type "X" gives "RTENX".
			final String oggettoSTD = tipoDoc + tipologiaMittente;
			// The procedure id sits between [PROCEDIMENTO] markers so it is delimited inside the
			// free-text subject. The text after the markers is descriptive.
			String oggetto = "[PROCEDIMENTO]"+idProcedimento+"[/PROCEDIMENTO]" + " ESITO NEGATIVO DA "+mittenteEsito+ " PER ENDO "+idEndoprocedimento;
			// The message is appended only when it is non-null and non-empty, separated by one
			// space.
			if (message!=null&&!"".equals(message)){
				oggetto+=" "+message;
			}
			String documentoInseritoOutStr = inserisciDocumentoString(
					session, params, 
					oggetto, oggettoSTD, 
					new DocSuapRTAllegatiMessaggio(collegatiDetails)
					);
			return CreaDocumentiGenericiResult.buildFromWsDMResponse(documentoInseritoOutStr);
		} catch (Exception exc){
			log.error("Errore durante la creazione del documento");
			exc.printStackTrace();
			return CreaDocumentiGenericiResult.buildErrore(exc.getMessage());
		}
	}
	
	private static CreaDocumentiGenericiResult inserisciEsitoNegativoJIride(
			AutCFGUserSession session,
			DocBLGPraticheBean blg,
			DocCFGSuapRTParams suapParams,
			String tipologiaMittente,
			String idProcedimento,
			DocSuapRTAllegatiMessaggio allegatiMessaggio,
			Date dataStimolo, String messageRTEGovId, String messageRTId,
			String mittenteEsito, 
			String idEndoprocedimento,
			String messaggio) throws SagaException {
		try {
			String oggetto = "PROCEDIMENTO " + idProcedimento;
			// The sender description comes from DocSuapRTAttoreReteSuap only when getFiltered
			// returns a non-null value for the sender. Otherwise that part of the subject is left
			// out.
			if (getFiltered(mittenteEsito)!=null) oggetto+= " ESITO NEGATIVO DA " + DocSuapRTAttoreReteSuap.fromNome(mittenteEsito).getDescrizione();
			if (getFiltered(idEndoprocedimento)!=null) oggetto+= " PER ENDO " + idEndoprocedimento; 
			if (messaggio!=null&&!"".equals(messaggio)) oggetto+=" "+messaggio;
			
			if (log.isDebugEnabled()) log.debug("oggetto="+oggetto);

			final Long idPraTipDoc = suapParams.getPraTipDocIdEsitoNegativoE();
			if (log.isDebugEnabled()) log.debug("id tipologia documento pratica="+idPraTipDoc);
									
			List<WkfDACInstanceAttributeDescriptor> wkfAttributes = new ArrayList<WkfDACInstanceAttributeDescriptor>(); 
			// Workflow attributes are added only for values that pass getFiltered, so absent
			// values produce no attribute at all.
			if (getFiltered(mittenteEsito)!=null) {
				wkfAttributes.add(new WkfDACInstanceAttributeDescriptor("mittente_esito", mittenteEsito));
			}
			if (getFiltered(messaggio)!=null) {
				wkfAttributes.add(new WkfDACInstanceAttributeDescriptor("messaggio", messaggio));
			}
			if (getFiltered(idEndoprocedimento)!=null) {
				wkfAttributes.add(new WkfDACInstanceAttributeDescriptor("endo_procedimento_rt", idEndoprocedimento));
			}
			
			DocSuapRTCreateElementoDocumentaleResult createResult = createElementoDocumentale(session, blg, suapParams, 
					DocSuapRTTipoStimolo.TIPO_STIMOLO_ESITO_NEGATIVO, 
					idPraTipDoc, null, null, 
					oggetto, 
					allegatiMessaggio, 
					dataStimolo, messageRTEGovId, messageRTId,
					wkfAttributes, idProcedimento,
					tipologiaMittente,
					null);
			DocDACDocumenti elementoDocumentale = createResult.getElementoDocumentale();
			// idDocumento stays null when no documentary element was returned or it has no pkid.
			// The messageAlreadyAcquired flag is still passed on.
			String idDocumento = (elementoDocumentale!=null && elementoDocumentale.getPkid()!=null)?elementoDocumentale.getPkid().toString():null;
			boolean messageAlreadyAcquired = createResult.isMessageAlreadyAcquired();
			return
			new CreaDocumentiGenericiResult(new CreaDocumentiGenericiResult.DocumentoDescriptor().setIdDocumento(idDocumento))			
			.setMessageAlreadyAcquired(messageAlreadyAcquired)
			.setPratica(createResult.getPratica())
			.setConces(createResult.getConces());
		} catch (Exception ex){
			log.error("Errore durante il salvataggio del documento");
			ex.printStackTrace();
			return CreaDocumentiGenericiResult.buildErrore(ex.getMessage());
		}
	}

	//############################################################################
	//############################################################################
	//##################### CONFERMA ATTESA RICEZIONE RTCNF
	//############################################################################
	
	private static CreaDocumentiGenericiResult inserisciConfermaRicezione(
			AutCFGUserSession session, 
			DocBLGPraticheBean blg,
			DocCFGSuapRTParams suapParams,
			String tipologiaMittente,
			String idMessageEGov,
			String idMessaggio,
			Date dataRicezione) throws SagaException {
		final boolean isIride = "IRIDE".equals(suapParams.getWSPraticheAppl());
		
		if (isIride) {
			return inserisciConfermaRicezioneIride(session, suapParams, "RTCNF", 
					tipologiaMittente,
					idMessaggio, dataRicezione);
		} else {
			return inserisciConfermaRicezioneJIride(session, blg, suapParams,
					tipologiaMittente, idMessageEGov, idMessaggio,
					dataRicezione);
		}
	}

	private static CreaDocumentiGenericiResult inserisciConfermaRicezioneJIride(AutCFGUserSession session,
			DocBLGPraticheBean blg, 
			DocCFGSuapRTParams suapParams, String tipologiaMittente, 
			String messageRTEGovId, String idMessaggioOri,
			Date dataRicezione) throws SagaException {
		String idDocumento = null;
		String errore = null;
		boolean messageAlreadyAcquired = false;
		String idProcedimento = null;
		PraDACPratiche pratica = null;
		ApeDACConces conces = null;
		try {
			// The origin document is looked up by the RT message id being confirmed, with "U" as
			// the last argument. It may be null, and the subject is then built without references.
			DocDACDocumenti documentoOrigine = lookupDocumentoByIdMessaggioRT(session, blg, suapParams, idMessaggioOri, "U");
			String oggetto = "Conferma Ricezione Id messaggio " + idMessaggioOri + " ricevuto da " + DocSuapRTAttoreReteSuap.fromNome(tipologiaMittente).getDescrizione() + " il " + CmnDateUtil.dateToString(dataRicezione, "dd/MM/yyyy hh:mm:ss");
			String riferimentiDocumentoOrigine = "";
			if (documentoOrigine!=null) {
				ProDACProtocollo protocolloOri = documentoOrigine.getProtocollo();
				if (protocolloOri!=null) {
					// A proxy protocol is read in full and set back on the document, so later
					// accesses to the document use the loaded object rather than the proxy.
					if (CdtUtils.isProxy(protocolloOri)) {
						protocolloOri = ProService.getBLG().readProtocollo(session, protocolloOri.getPkid());
						documentoOrigine.setProtocollo(protocolloOri);
					}
					if (log.isDebugEnabled()) log.debug("documento origine id="+documentoOrigine.getPkid()+" protocollato: "+protocolloOri.getDesProtocollo()+" [id="+protocolloOri.getPkid()+"]");
					// A protocolled origin is referenced by its protocol description. An
					// unprotocolled one is referenced by its document id.
					riferimentiDocumentoOrigine+= "protocollo "+protocolloOri.getDesProtocollo();
				}
				else {
					if (log.isDebugEnabled()) log.debug("documento origine id="+documentoOrigine.getPkid()+" NON protocollato");
					riferimentiDocumentoOrigine+= "documento id "+documentoOrigine.getPkid();
					
				}
				DocDACTipiElemento tipoDocOri = documentoOrigine.getTipoDocumento();
				if (tipoDocOri!=null) {
					// The document type is resolved from a proxy the same way before its
					// description is read.
					if (CdtUtils.isProxy(tipoDocOri)) {
						tipoDocOri = DocService.getBLGFlows().readTipoDocumento(session, tipoDocOri.getPkid());
						documentoOrigine.setTipoDocumento(tipoDocOri);
					}
					riferimentiDocumentoOrigine+= " tipologia "+tipoDocOri.getDes();
				}
			}
			
			// The references part is appended only when something was collected. It is empty when
			// there is no origin document.
			if (getFiltered(riferimentiDocumentoOrigine)!=null)
				oggetto+= " per il " + riferimentiDocumentoOrigine;
			
			if (log.isDebugEnabled()) log.debug("oggetto="+oggetto);

			final Long idPraTipDoc = suapParams.getPraTipDocIdConfermaRicezioneE();
			if (log.isDebugEnabled()) log.debug("id tipologia documento pratica="+idPraTipDoc);
									
			if (log.isDebugEnabled()) log.debug("data ricezione="+dataRicezione);
			List<WkfDACInstanceAttributeDescriptor> wkfAttributes = new ArrayList<WkfDACInstanceAttributeDescriptor>(); 
			// A null reception date adds no data_ricezione attribute.
			if (dataRicezione!=null) {
				wkfAttributes.add(new WkfDACInstanceAttributeDescriptor("data_ricezione", dataRicezione));
			}
			if (getFiltered(riferimentiDocumentoOrigine)!=null) {
				String note = "Conferma Ricezione per il "+riferimentiDocumentoOrigine;
				if (log.isDebugEnabled()) log.debug("note_doc_pra=" + note);
				wkfAttributes.add(new WkfDACInstanceAttributeDescriptor("note_doc_pra", note));
			}
			
			PraDACPratiche praticaPra = null;
			if (log.isDebugEnabled()) log.debug("id messaggio="+idMessaggioOri);
			// The pratica is derived from the origin document only when both the message id and
			// the origin document exist. Otherwise null is passed and createElementoDocumentale
			// has no pratica.
			if (idMessaggioOri!=null) {
				wkfAttributes.add(new WkfDACInstanceAttributeDescriptor("message_rt_ori_id", idMessaggioOri));
				if (documentoOrigine!=null) {
					praticaPra = getPraticaFromDocumento(session, documentoOrigine);
				}
			}
			
			// No attachments, no stimulus date and no RT message id are passed here. Only the
			// e-gov id identifies the incoming message.
			DocSuapRTCreateElementoDocumentaleResult createResult = createElementoDocumentale(session, blg, suapParams, 
					DocSuapRTTipoStimolo.TIPO_STIMOLO_CONFERMA_RICEZIONE, 
					idPraTipDoc, null, null, 
					oggetto, 
					null, 
					null, messageRTEGovId, null,
					wkfAttributes, praticaPra,
					tipologiaMittente,
					null);
			DocDACDocumenti elementoDocumentale = createResult.getElementoDocumentale();
			idDocumento = (elementoDocumentale!=null && elementoDocumentale.getPkid()!=null)?elementoDocumentale.getPkid().toString():null;
			messageAlreadyAcquired = createResult.isMessageAlreadyAcquired();
			
			idProcedimento = createResult.getIdProcedimento();
			pratica = createResult.getPratica();
			conces = createResult.getConces();

		} catch (Exception ex){
			log.error("Errore durante il salvataggio del documento");
			ex.printStackTrace();
			errore = ex.getMessage();
		}
		
		// The result is built even after an exception. Then idDocumento, idProcedimento, pratica
		// and conces are null and errore holds the exception message.
		return
		new CreaDocumentiGenericiResult(new CreaDocumentiGenericiResult.DocumentoDescriptor().setIdDocumento(idDocumento).setErrore(errore))
		.setMessageAlreadyAcquired(messageAlreadyAcquired)
		.setIdProcedimento(idProcedimento)
		.setPratica(pratica)
		.setConces(conces);
	}

	private static CreaDocumentiGenericiResult inserisciConfermaRicezioneIride(
			AutCFGUserSession session,
			DocCFGSuapRTParams params, String tipoDoc, 
			String tipologiaMittente, String idMessaggio,
			Date dataRicezione
			) throws SagaException {
		try {
			final String oggettoSTD = tipoDoc + tipologiaMittente;
			// The confirmed message id sits between [IDMESSAGGIO] markers in the subject, and the
			// date is formatted with the pattern dd/MM/yyyy hh:mm:ss.
			String oggetto = "[IDMESSAGGIO]"+idMessaggio+"[/IDMESSAGGIO]" + " ricevuto da "+tipologiaMittente + " il " + CmnDateUtil.dateToString(dataRicezione, "dd/MM/yyyy hh:mm:ss");
			String documentoInseritoOutStr = inserisciDocumentoString(
					session, params, 
					oggetto, oggettoSTD, 
					null
					);
			return CreaDocumentiGenericiResult.buildFromWsDMResponse(documentoInseritoOutStr);

		} catch (Exception exc){
			log.error("Errore durante la creazione del documento");
			exc.printStackTrace();
			return CreaDocumentiGenericiResult.buildErrore(exc.getMessage());
		}
	}

	//############################################################################
	//############################################################################
	//##################### COMUNICAZIONE RTCOA
	//############################################################################
	
	private static CreaDocumentiGenericiResult inserisciComunicazione(
			AutCFGUserSession session, 
			DocBLGPraticheBean blg,
			DocCFGSuapRTParams suapParams,
			Element richiesta,
			String tipologiaMittente, 
			String idProcedimento,
			String ente,
			String idMessageEGov,
			String idMessaggio,
			Date dataStimolo) throws SagaException {
		final String tipoComunicazione = "RTCOA";
		//comunicazione
		Duration durata = null;
		if (richiesta!=null) {
			Element comunicazione = (Element)getChildNode(richiesta, "comunicazione", true);
			if (comunicazione!=null) {
				Element attesaRispostaElement = (Element) CmnXmlUtils.getChildNode(comunicazione, "attesaRisposta");
				if (attesaRispostaElement!=null) {
					// The giorni attribute is parsed as an XML Schema duration, for example
					// "P30D". A missing or empty attribute leaves durata null.
					String periodo = attesaRispostaElement.getAttribute("giorni");
					if (periodo!=null && !periodo.isEmpty()) {
						try {
							durata = DatatypeFactory.newInstance().newDuration(periodo);
						} catch (DatatypeConfigurationException | IllegalArgumentException e) {
							log.error("Formato durata giorni errato: "+periodo+". Impostare log a FINEST per lo stacktrace.");
							if (log.isTraceEnabled()) e.printStackTrace();
						}
					}
				}
				
				String oggettoComunicazione = getTextElementValue(comunicazione, "oggetto", true);
				
				List<DocDACCollegatiDetails> collegatiDetails = new ArrayList<DocDACCollegatiDetails>();
				NodeList comunicazione_allegati = getChildNodes(comunicazione, "allegato", true);
				for (int idxAllegati=0; idxAllegati<comunicazione_allegati.getLength(); idxAllegati++) {
					Element modulo = (Element)comunicazione_allegati.item(idxAllegati);
					// The attachment name gets a number starting at 1, for example the module type
					// name followed by " 1", " 2" and so on in document order.
					DocDACCollegatiDetails detail = buildCollegatoDetail(session, suapParams, ente, idMessaggio, modulo, DocSuapRTTipiAllegato.TIPO_ALLEGATO_MODULO.getNome()+" "+(idxAllegati+1), "");
					// Attachments for which buildCollegatoDetail returns null are skipped, so
					// numbering can have gaps.
					if (detail!=null) collegatiDetails.add(detail);
				}
				
				String corpoComunicazione = getTextElementValue(comunicazione, "corpo", true);
				if (corpoComunicazione!=null) {
					//inserisce come allegato il corpo della comunicazione
					byte[] bytes = corpoComunicazione.getBytes();
					String contentBase64 = new String(Base64.encode(bytes));
					RepDACDocument repDoc = new RepDACDocument("CorpoComunicazione.xml",
							getCommentoAllegato("Corpo comunicazione", "", ""));
					// The object returned by prepareForNewInsertAndReturn replaces repDoc, so the
					// content is set on the prepared instance.
					repDoc = (RepDACDocument)repDoc.prepareForNewInsertAndReturn();
					repDoc.setContent(Base64.decode(contentBase64.getBytes()));
					DocDACCollegatiDetails detail = new DocDACCollegatiDetails(repDoc);
					// The body attachment always comes after the numbered module attachments.
					collegatiDetails.add(detail);
				}
				
				final boolean isIride = "IRIDE".equals(suapParams.getWSPraticheAppl());
				
				if (isIride) {
					return inserisciComunicazioneIride(session, suapParams, oggettoComunicazione, tipoComunicazione, tipologiaMittente,
							idProcedimento, 
							collegatiDetails,
							durata );
				} else {
					return inserisciComunicazioneJIride(session, blg, suapParams,
							oggettoComunicazione, 
							tipologiaMittente,
							idProcedimento,
							new DocSuapRTAllegatiMessaggio(collegatiDetails), dataStimolo, idMessageEGov, idMessaggio, durata);
				}
			}
		}
		// This is reached only when richiesta or its comunicazione element is missing. It returns
		// a single error entry "Dati non valorizzati".
		return new CreaDocumentiGenericiResult().addDocumento(new CreaDocumentiGenericiResult.DocumentoDescriptor().setErrore("Dati non valorizzati"));
	}
	
	/**
	 * inserisce comunicazione in library
	 */
	private static CreaDocumentiGenericiResult inserisciComunicazioneIride(AutCFGUserSession session, DocCFGSuapRTParams suapConfig,
			String oggettoComunicazione, 
			String tipoDoc, 
			String tipologiaMittente, 
			String idProcedimento,
			List<DocDACCollegatiDetails> docAllegati,
			Duration duration) throws SagaException {
		try {
			final String oggettoSTD = tipoDoc + tipologiaMittente;
			String oggetto = "[PROCEDIMENTO]"+idProcedimento+"[/PROCEDIMENTO]";
			
			if (duration!=null) {
				// getDays reads only the day field of the duration. "P30D" gives 30 days, while
				// "P1M" gives 0 because months are not converted.
				int durataGiorni = duration.getDays();
				// The day count appears twice: once as readable text and once between
				// [DURATA_GIORNI] markers. For example, 30 gives " RISPOSTA ATTESA IN 30 GIORNI
				// [DURATA_GIORNI]30[/DURATA_GIORNI]".
				oggetto+= " RISPOSTA ATTESA IN "+durataGiorni+" GIORNI [DURATA_GIORNI]"+durataGiorni + "[/DURATA_GIORNI]";
			}
			
			if (oggettoComunicazione!=null) {
				oggetto+=" "+oggettoComunicazione;
			}
			
			String response = inserisciDocumentoString(
					session, suapConfig, oggetto, oggettoSTD, 
					new DocSuapRTAllegatiMessaggio(docAllegati));
			
			return CreaDocumentiGenericiResult.buildFromWsDMResponse(response);
		} catch (Exception exc){
			log.error("Errore durante la creazione del documento");
			exc.printStackTrace();
			return CreaDocumentiGenericiResult.buildErrore(exc.getMessage());
		}
	}
	/**
	 * Never throws for failures inside the try: any exception is logged and its message is
	 * returned as the document error, with a null document id, false already-acquired flag and
	 * null practice and concession.
	 */
	private static CreaDocumentiGenericiResult inserisciComunicazioneJIride(AutCFGUserSession session, DocBLGPraticheBean blg, DocCFGSuapRTParams suapParams,
			String oggettoComunicazione,
			String tipologiaMittente,
			String idProcedimento,
			DocSuapRTAllegatiMessaggio allegatiMessaggio,
			Date dataStimolo,
			String messageRTEGovId,
			String messageRTId,
			Duration duration
			) throws SagaException
	{
		String idDocumento = null;
		String errore = null;
		boolean messageAlreadyAcquired = false;
		PraDACPratiche pratica = null;
		ApeDACConces conces = null;
		
		try
		{
			// The subject always starts with the procedure text, so the separator check below
			// always adds " - " when a duration is given.
			String oggetto = "Procedimento " + idProcedimento;
										
			List<WkfDACInstanceAttributeDescriptor> wkfAttributes = new ArrayList<WkfDACInstanceAttributeDescriptor>();
			Long idPraTipDoc =  suapParams.getPraTipDocIdComunicazioneE();

			if (log.isDebugEnabled()) log.debug("id tipo documento pratica=" + idPraTipDoc);
			
			if (duration != null)
			{

				// Only the days field of the Duration is read, so a value like P1M5D yields 5 and
				// the month part is ignored.
				int durataGiorni = duration.getDays();
				
				if (log.isDebugEnabled()) log.debug("durata in giorni=" + durataGiorni);
				
				if (!"".equals(oggetto))
					oggetto += " - ";
				 // Deadline is the stimulus date plus the day count, e.g. a stimulus on 10/03 with
				 // 30 days gives 09/04; dataStimolo must be set when a duration is present.
				 Date dataScadenza = CmnDateUtil.addDays(dataStimolo, durataGiorni);
				 oggetto += "Risposta attesa entro il " + CmnDateUtil.dateToString(dataScadenza,"dd/MM/YYYY") + " (" + durataGiorni + " giorni)";
				
					 
				// The day count and the deadline note go to the workflow as instance attributes,
				// so they exist only when a duration was supplied.
				wkfAttributes.add(new WkfDACInstanceAttributeDescriptor("durata_giorni",Long.valueOf(durataGiorni)));
				
				String note = "Data scadenza " + CmnDateUtil.dateToString(dataScadenza,"dd/MM/YYYY") + " (" + durataGiorni + " giorni)";
				wkfAttributes.add(new WkfDACInstanceAttributeDescriptor("note_doc_pra",note));
				
				 
			}
			
			if (oggettoComunicazione != null)
			{
				// The caller's subject goes after the deadline text, separated by one space; a
				// null subject leaves the generated text unchanged.
				oggetto += " " + oggettoComunicazione;
				
			}
			// Uses the overload keyed by procedure id with no practice object and no outgoing or
			// closing stimulus, so only the incoming communication type is set.
			DocSuapRTCreateElementoDocumentaleResult createResult = createElementoDocumentale(session, blg, suapParams, DocSuapRTTipoStimolo.TIPO_STIMOLO_COMUNICAZIONE, idPraTipDoc,
					null,
					null,
					oggetto,
					allegatiMessaggio,
					dataStimolo,
					messageRTEGovId,
					messageRTId,
					wkfAttributes,
					idProcedimento,
					tipologiaMittente,
					null
					);
			
			DocDACDocumenti elementoDocumentale = createResult.getElementoDocumentale();
						
			// A missing document or a document without a primary key gives a null id rather than
			// an error.
			idDocumento = elementoDocumentale!=null && elementoDocumentale.getPkid()!=null  ? elementoDocumentale.getPkid().toString() : null;

			// These are read only after a successful call, so on an exception they keep their
			// initial false and null values.
			messageAlreadyAcquired = createResult.isMessageAlreadyAcquired();
			pratica = createResult.getPratica();
			conces = createResult.getConces();
		}
		catch (Exception ex)
	      {
	          log.error("Errore durante il salvataggio del documento");
	          ex.printStackTrace();
	          errore = ex.getMessage();
	      }
	  
	  return new CreaDocumentiGenericiResult(new CreaDocumentiGenericiResult.DocumentoDescriptor()
			  .setIdDocumento(idDocumento)
			  .setErrore(errore)
			  ).setMessageAlreadyAcquired(messageAlreadyAcquired)
			  	.setPratica(pratica)
			  	.setConces(conces);
	}



	
	/**
	 * Variant for a known practice object: no procedure id, and no closing stimulus.
	 */
	private static DocSuapRTCreateElementoDocumentaleResult createElementoDocumentale(AutCFGUserSession session, DocBLGPraticheBean blg, DocCFGSuapRTParams suapParams, DocSuapRTTipoStimolo tipoStimoloIn, Long idPraTipDocIn,
			DocSuapRTTipoStimolo tipoStimoloOut,
			Long idPraTipDocOut,
			String oggetto,
			DocSuapRTAllegatiMessaggio allegatiMessaggio,
			Date dataStimolo,
			String messageRTEGovId,
			String messageRTId,
			List<WkfDACInstanceAttributeDescriptor> wkfAttributes,
			PraDACPratiche praticaPra,
			String tipologiaMittente,
			DocSuapRTAttoreReteSuap[] destinatari
			) throws SagaException
	{
		if (log.isDebugEnabled()) log.debug("tipo stimolo ENTRATA=" + tipoStimoloIn);
		if (log.isDebugEnabled()) log.debug("id tipologia documento pratica ENTRATA=" + idPraTipDocIn);
		
		if (log.isDebugEnabled()) log.debug("tipo stimolo ENTRATA=" + tipoStimoloOut);
		if (log.isDebugEnabled()) log.debug("id tipologia documento pratica USCITA=" + idPraTipDocOut);
		if (log.isDebugEnabled()) log.debug("oggetto=" + oggetto);
		if (log.isDebugEnabled()) log.debug("data stimolo=" + dataStimolo);
		if (log.isDebugEnabled()) log.debug("id pratica=" + (praticaPra != null ? praticaPra.getPkid() : null));
		if (log.isDebugEnabled()) log.debug("attore suap=" + tipologiaMittente);
		if (log.isDebugEnabled()) log.debug("destinatari=" + Arrays.toString(destinatari));
		
		// no procedure id: the document is linked to the given practice
		return createElementoDocumentale(session, blg, suapParams, tipoStimoloIn, idPraTipDocIn,
				tipoStimoloOut,
				idPraTipDocOut,
				oggetto,
				allegatiMessaggio,
				dataStimolo,
				messageRTEGovId,
				messageRTId,
				wkfAttributes,
				praticaPra,
				null,
				tipologiaMittente,
				destinatari
				);
	}
	
	/**
	 * Variant keyed only by procedure id, without a closing stimulus; both closing arguments are
	 * passed as null.
	 */
	private static DocSuapRTCreateElementoDocumentaleResult createElementoDocumentale(AutCFGUserSession session, DocBLGPraticheBean blg, DocCFGSuapRTParams suapParams, DocSuapRTTipoStimolo tipoStimoloIn, Long idPraTipDocIn,
			DocSuapRTTipoStimolo tipoStimoloOut,
			Long idPraTipDocOut,
			String oggetto,
			DocSuapRTAllegatiMessaggio allegatiMessaggio,
			Date dataStimolo,
			String messageRTEGovId,
			String messageRTId,
			List<WkfDACInstanceAttributeDescriptor> wkfAttributes,
			String idProcedimento,
			String tipologiaMittente,
			DocSuapRTAttoreReteSuap[] destinatari
			) throws SagaException
	{
		return createElementoDocumentale(session, blg, suapParams, tipoStimoloIn, idPraTipDocIn,
				tipoStimoloOut,
				idPraTipDocOut,
				null,
				null,
				oggetto,
				allegatiMessaggio,
				dataStimolo,
				messageRTEGovId,
				messageRTId,
				wkfAttributes,
				idProcedimento,
				tipologiaMittente,
				destinatari
				);
	}
	
	/**
	 * Variant keyed by procedure id that can carry a closing stimulus; the practice object is
	 * always null here.
	 */
	private static DocSuapRTCreateElementoDocumentaleResult createElementoDocumentale(AutCFGUserSession session, DocBLGPraticheBean blg, DocCFGSuapRTParams suapParams, DocSuapRTTipoStimolo tipoStimoloIn, Long idPraTipDocIn,
			 DocSuapRTTipoStimolo tipoStimoloOut,
	         Long idPraTipDocOut,
	         DocSuapRTTipoStimolo tipoStimoloChiusuraOut,
	         Long idPraTipDocChiusuraOut,
	        String oggetto,
	        DocSuapRTAllegatiMessaggio allegatiMessaggio,
	        Date dataStimolo,
	        String messageRTEGovId,
	         String messageRTId,
	         List<WkfDACInstanceAttributeDescriptor> wkfAttributes,
	         String idProcedimento,
	         String tipologiaMittente,
	         DocSuapRTAttoreReteSuap[] destinatari
			) throws SagaException{
		
		if (log.isDebugEnabled()) log.debug("tipo stimolo ENTRATA=" + tipoStimoloIn);
		if (log.isDebugEnabled()) log.debug("id tipologia documento pratica ENTRATA=" + idPraTipDocIn);
		
		if (log.isDebugEnabled()) log.debug("tipo stimolo ENTRATA=" + tipoStimoloOut);
		if (log.isDebugEnabled()) log.debug("id tipologia documento pratica USCITA=" + idPraTipDocOut);
		if (log.isDebugEnabled()) log.debug("oggetto=" + oggetto);
		if (log.isDebugEnabled()) log.debug("data stimolo=" + dataStimolo);
		if (log.isDebugEnabled()) log.debug("id procedimento RT=" + idProcedimento);
		if (log.isDebugEnabled()) log.debug("attore suap=" + tipologiaMittente);
		if (log.isDebugEnabled()) log.debug("destinatari=" + Arrays.toString(destinatari));
		
		return createElementoDocumentale(session, blg, suapParams, tipoStimoloIn, idPraTipDocIn,
				tipoStimoloOut,
				idPraTipDocOut,
				tipoStimoloChiusuraOut,
				idPraTipDocChiusuraOut,
				oggetto,
				allegatiMessaggio,
				dataStimolo,
				messageRTEGovId,
				messageRTId,
				wkfAttributes,
				null,
				idProcedimento,
				tipologiaMittente,
				destinatari
				);
	}
	
	
	 /**
	  * Variant taking both a practice and a procedure id, with no closing stimulus.
	  */
	 private static DocSuapRTCreateElementoDocumentaleResult createElementoDocumentale(AutCFGUserSession session, DocBLGPraticheBean blg, DocCFGSuapRTParams suapParams, DocSuapRTTipoStimolo tipoStimoloIn, Long idPraTipDocIn,
             DocSuapRTTipoStimolo tipoStimoloOut,
             Long idPraTipDocOut,
             String oggetto,
             DocSuapRTAllegatiMessaggio allegatiMessaggio,
             Date dataStimolo,
             String messageRTEGovId,
             String messageRTId,
             List<WkfDACInstanceAttributeDescriptor> wkfAttributes,
             PraDACPratiche praticaPra,
             String idProcedimento,
             String tipologiaMittente,
             DocSuapRTAttoreReteSuap[] destinatari
            ) throws SagaException{
		 
		return createElementoDocumentale(session, blg, suapParams, tipoStimoloIn, idPraTipDocIn,
				tipoStimoloOut,
				idPraTipDocOut,
				null,
				null,
				oggetto,
				allegatiMessaggio,
				dataStimolo,
				messageRTEGovId,
				messageRTId,
				wkfAttributes,
				praticaPra,
				idProcedimento,
				tipologiaMittente,
				destinatari
				);

	 }

	/**
	 * All overloads end here: every argument is copied into a single params object, and the IPA
	 * code always comes from the SUAP parameters. suapParams and blg must not be null.
	 */
	public static DocSuapRTCreateElementoDocumentaleResult createElementoDocumentale(AutCFGUserSession session, DocBLGPraticheBean blg, DocCFGSuapRTParams suapParams, DocSuapRTTipoStimolo tipoStimoloIn, Long idPraTipDocIn,
	         DocSuapRTTipoStimolo tipoStimoloOut,
	         Long idPraTipDocOut,
	         DocSuapRTTipoStimolo tipoStimoloChiusuraOut,
	         Long idPraTipDocChiusuraOut,
	        String oggetto,
	        DocSuapRTAllegatiMessaggio allegatiMessaggio,
	        Date dataStimolo,
	        String messageRTEGovId,
	        String messageRTId,
	        List<WkfDACInstanceAttributeDescriptor> wkfAttributes,
	        PraDACPratiche praticaPra,
	        String idProcedimento,
	        String tipologiaMittente,
	        DocSuapRTAttoreReteSuap[] destinatari
			) throws SagaException
	{
		
		DocSuapRTCreateElementoDocumentaleParams docParams = new DocSuapRTCreateElementoDocumentaleParams()
		.setCodiceIpa(suapParams.getCodiceIPA())
		.setTipoStimoloIn(tipoStimoloIn)
		.setIdPraTipDocIn(idPraTipDocIn)
		.setTipoStimoloOut(tipoStimoloOut)
		.setIdPraTipDocOut(idPraTipDocOut)
		.setTipoStimoloChiusuraOut(tipoStimoloChiusuraOut)
		.setIdPraTipDocChiusuraOut(idPraTipDocChiusuraOut)
		.setOggetto(oggetto)
		.setAllegatiMessaggio(allegatiMessaggio)
		.setDataStimolo(dataStimolo)
		.setMessageRTEGovId(messageRTEGovId)
		.setMessageRTId(messageRTId)
		.setWkfAttributes(wkfAttributes)
		.setPraticaPra(praticaPra)
		.setIdProcedimento(idProcedimento)
		.setTipologiaMittente(tipologiaMittente)
		.setDestinatari(destinatari)
		;
		// The called method's name marks a separate transaction, so the created element does not
		// depend on the caller's own transaction.
		return blg.getDocBLGPraticheLocal().createElementoDocumentaleSuapRTNewTransaction(session, docParams);
	}
   /**
   * crea un elemento documentale a partire da un messaggio RT
   */
  public static DocSuapRTCreateElementoDocumentaleResult createElementoDocumentale(AutCFGUserSession session,
                                                                                   DocBLGPraticheBean blg,
                                                                                   DocSuapRTCreateElementoDocumentaleParams params)
                                                                            throws SagaException
  {
    try
    {
      String codiceIpa = params.getCodiceIpa();
      DocSuapRTTipoStimolo tipoStimoloIn = params.getTipoStimoloIn();
      Long idPraTipDocIn = params.getIdPraTipDocIn();
      DocSuapRTTipoStimolo tipoStimoloOut = params.getTipoStimoloOut();
      Long idPraTipDocOut = params.getIdPraTipDocOut();
      DocSuapRTTipoStimolo tipoStimoloChiusuraOut = params.getTipoStimoloChiusuraOut();
      Long idPraTipDocChiusuraOut = params.getIdPraTipDocChiusuraOut();
      
      String oggetto = params.getOggetto();
      DocSuapRTAllegatiMessaggio allegatiMessaggio = params.getAllegatiMessaggio();
      Date dataStimolo = params.getDataStimolo();
      String messageRTEGovId = params.getMessageRTEGovId();
      String messageRTId = params.getMessageRTId();
      List<WkfDACInstanceAttributeDescriptor> wkfAttributes = params.getWkfAttributes();
      PraDACPratiche praticaPra = params.getPraticaPra();
      String idProcedimento = params.getIdProcedimento();
      String tipologiaMittente = params.getTipologiaMittente();
      DocSuapRTAttoreReteSuap[] destinatari = params.getDestinatari();

      DocCFGSuapRTParams suapParams = new DocCFGSuapRTParams(session, codiceIpa);
      suapParams.load();

      // The procedure id and the pratica are resolved from each other in this order: first the id
      // is read from the pratica's document metadata, then a pratica is looked up by id. If both
      // are null they stay null and the document is created without an id_pratica attribute.
      if (idProcedimento == null && praticaPra != null)
      {
        DocDACDocumenti documentoPratica = getElementoDocumentalePratica(session, praticaPra, true);
        if (documentoPratica != null)
        {
          idProcedimento = getProcedimentoRTIdFromMetadataDocumento(session, documentoPratica);
        }
      }

      if (praticaPra == null && idProcedimento != null)
      {
        if (log.isDebugEnabled()) log.debug("pratica nulla -> lookup per id procedimento RT "+idProcedimento);

        praticaPra = lookupPraticaByIdProcedimento(session, suapParams, idProcedimento, dataStimolo);

        if (log.isDebugEnabled()) log.debug("pratica PRA = "+praticaPra);
      }

      if (log.isDebugEnabled()) log.debug("tipo stimolo ENTRATA="+tipoStimoloIn);
      if (log.isDebugEnabled()) log.debug("id tipologia documento pratica ENTRATA="+idPraTipDocIn);

      if (log.isDebugEnabled()) log.debug("tipo stimolo USCITA="+tipoStimoloOut);
      if (log.isDebugEnabled()) log.debug("id tipologia documento pratica USCITA="+idPraTipDocOut);

      if (log.isDebugEnabled()) log.debug("oggetto="+oggetto);
      if (log.isDebugEnabled()) log.debug("data stimolo="+dataStimolo);
      if (log.isDebugEnabled()) log.debug("message RT EGov Id="+messageRTEGovId);
      if (log.isDebugEnabled()) log.debug("message RT Id="+messageRTId);
      if (log.isDebugEnabled()) log.debug("id pratica="+(praticaPra != null ? praticaPra.getPkid() : null));
      if (log.isDebugEnabled()) log.debug("attore suap="+tipologiaMittente);
      if (log.isDebugEnabled()) log.debug("destinatari="+(destinatari != null ? Arrays.toString(destinatari) : null));

      // The incoming document type is mandatory because it selects the template and the duplicate
      // check; the outgoing and closing types are optional and only add their attributes when
      // present.
      if (idPraTipDocIn == null)
      {
        throw new SagaException(new Exception("id tipologia documento pratica ENTRATA nullo!"));
      }

      PraDACTipologieDocumenti qbe = new PraDACTipologieDocumenti();
      qbe.selDocTemplate();
      
      PraDACTipologieDocumenti tipologiaDocumentoPratica = PraService.getBLG().read(session, qbe, idPraTipDocIn);
      
      DocSuapRTCreateElementoDocumentaleResult result = new DocSuapRTCreateElementoDocumentaleResult();
      result.setIdProcedimento(idProcedimento);

      boolean messaggioExists = false;
      // The duplicate check is skipped only when the dedicated logger is at trace level, which
      // lets a message already acquired be processed again; otherwise a repeat of the same RT
      // message id is reported as already acquired and nothing is created.
      if(!logSkipCheckMessageAlreadyAcquired.isTraceEnabled())
      {
        messaggioExists = controllaEsistenzaDocumentoByIdMessaggioRT(session, blg, tipologiaDocumentoPratica, messageRTId, false);
      }

      // For a duplicate the result holds only the procedure id and the acquired flag, with no
      // document, pratica or conces; the warning row says the message is being removed from the
      // queue.
      if(messaggioExists)
      {
        result.setMessageAlreadyAcquired(true);
        writeLogRow(session, blg, buildLogRow("Il messaggio id " + messageRTId + " [" + messageRTEGovId + "] risulta precedentemente acquisito. Lo rimuovo dalla coda.", CmnEventLoggerWrapper._LEVEL_WARNING));
      }
      else
      {
        DocBLGFlows blgDoc = DocService.getBLGFlows();

        DocDACTemplate template = tipologiaDocumentoPratica.getDocTemplate();
        if (template == null)
        {
          throw new SagaException(new Exception("prontuario di classificazione del tipo documento pratica id " + idPraTipDocIn + " nullo!"));
        }

        DocDACDocumenti elementoDocumentale = blgDoc.buildDocumentFromTemplate(session, template.getPkid());

        if (allegatiMessaggio != null)
        {
          List<DocDACCollegatiDetails> collegatiDetails = allegatiMessaggio.getAllegatiTutti();
          if (collegatiDetails != null && collegatiDetails.size() > 0)
          {
            DocDACCollegatiMaster collMaster = new DocDACCollegatiMaster();
            collMaster = (DocDACCollegatiMaster)collMaster.prepareForNewInsertAndReturn();
            collMaster.setDetails(collegatiDetails);
            elementoDocumentale.setDocCollegati(collMaster);
          }
        }

        // The sender is built from the sender type name; when it yields no recipient the document
        // is created with no sender entry.
        DocSuapRTAttoreReteSuap attore = DocSuapRTAttoreReteSuap.fromNome(tipologiaMittente);
        ProDACDestinatari mittente = attore.buildMittDest(session, suapParams);
        if (mittente != null)
        {
          elementoDocumentale.addDestinatario(mittente);
        }

        // The input attributes of the workflow class act as a filter: every attribute offered
        // below is attached only if the class declares an input with the same name, and the others
        // are silently dropped. An empty list therefore means no attribute is attached.
        List<WkfDACClassAttributeDescriptor> wkfClassAttributes = getWorkflowAttributes(session, elementoDocumentale);
        if (praticaPra != null)
        {
          Long idPratica = praticaPra.getPkid();
          addWorkflowInstanceAttributeDescriptorToElementoDocumentale(elementoDocumentale, wkfClassAttributes, new WkfDACInstanceAttributeDescriptor("id_pratica", idPratica));
        }
        // tipoStimoloIn is dereferenced without a null check, so a null incoming stimulus type
        // fails here rather than being skipped like the outgoing ones.
        addWorkflowInstanceAttributeDescriptorToElementoDocumentale(elementoDocumentale, wkfClassAttributes, new WkfDACInstanceAttributeDescriptor("tipo_stimolo_in", tipoStimoloIn.getNome()));
        addWorkflowInstanceAttributeDescriptorToElementoDocumentale(elementoDocumentale, wkfClassAttributes, new WkfDACInstanceAttributeDescriptor("id_tipologia_documento_in", idPraTipDocIn));
        if (tipoStimoloOut != null) addWorkflowInstanceAttributeDescriptorToElementoDocumentale(elementoDocumentale, wkfClassAttributes, new WkfDACInstanceAttributeDescriptor("tipo_stimolo_out", tipoStimoloOut.getNome()));
        if (idPraTipDocOut != null) addWorkflowInstanceAttributeDescriptorToElementoDocumentale(elementoDocumentale, wkfClassAttributes, new WkfDACInstanceAttributeDescriptor("id_tipologia_documento_out", idPraTipDocOut));
        if (tipoStimoloChiusuraOut != null) addWorkflowInstanceAttributeDescriptorToElementoDocumentale(elementoDocumentale, wkfClassAttributes, new WkfDACInstanceAttributeDescriptor("tipo_stimolo_chiusura_out", tipoStimoloChiusuraOut.getNome()));
        if (idPraTipDocChiusuraOut != null) addWorkflowInstanceAttributeDescriptorToElementoDocumentale(elementoDocumentale, wkfClassAttributes, new WkfDACInstanceAttributeDescriptor("id_tipologia_documento_chiusura_out", idPraTipDocChiusuraOut));

        addWorkflowInstanceAttributeDescriptorToElementoDocumentale(elementoDocumentale, wkfClassAttributes, new WkfDACInstanceAttributeDescriptor("codice_ente_ipa", suapParams.getCodiceIPA()));
        addWorkflowInstanceAttributeDescriptorToElementoDocumentale(elementoDocumentale, wkfClassAttributes, new WkfDACInstanceAttributeDescriptor("pratica_rt_id", idProcedimento));
        addWorkflowInstanceAttributeDescriptorToElementoDocumentale(elementoDocumentale, wkfClassAttributes, new WkfDACInstanceAttributeDescriptor("data_stimolo_in", dataStimolo));
        // Message ids are attached only when getFiltered does not return null for them.
        if (getFiltered(messageRTEGovId) != null) addWorkflowInstanceAttributeDescriptorToElementoDocumentale(elementoDocumentale, wkfClassAttributes, new WkfDACInstanceAttributeDescriptor("message_rt_egov_id", messageRTEGovId));
        if (getFiltered(messageRTId) != null) addWorkflowInstanceAttributeDescriptorToElementoDocumentale(elementoDocumentale, wkfClassAttributes, new WkfDACInstanceAttributeDescriptor("message_rt_id", messageRTId));

        Long idUtenteResponabile = readIdUtenteResponsabilePratica(session, praticaPra);
        if (idUtenteResponabile != null) addWorkflowInstanceAttributeDescriptorToElementoDocumentale(elementoDocumentale, wkfClassAttributes, new WkfDACInstanceAttributeDescriptor("id_utr_responsabile_pratica", idUtenteResponabile));

        addWorkflowInstanceAttributeDescriptorToElementoDocumentale(elementoDocumentale, wkfClassAttributes, new WkfDACInstanceAttributeDescriptor("id_mezzo_invio", suapParams.getAttoreMezzoInvioDefaultId()));

        List<WkfDACInstanceAttributeDescriptor> destinatariWkfAttributes = buildDestinatariWorkflowAttributes(session, suapParams, destinatari);
        for (WkfDACInstanceAttributeDescriptor attr : destinatariWkfAttributes)
        {
          addWorkflowInstanceAttributeDescriptorToElementoDocumentale(elementoDocumentale, wkfClassAttributes, attr);
        }

        // Caller-supplied attributes are added last, after the computed ones; any name clash is
        // settled by addWorkflowInstanceAttributeDescriptor on the document.
        if (wkfAttributes != null)
        {
          for (WkfDACInstanceAttributeDescriptor attribute : wkfAttributes)
          {
            addWorkflowInstanceAttributeDescriptorToElementoDocumentale(elementoDocumentale, wkfClassAttributes, attribute);
          }
        }

        // The template subject, when set, is kept as a prefix: template "PRATICA" and message
        // "Integrazione" give "PRATICA - INTEGRAZIONE". An empty template subject adds no
        // separator. The result is upper-cased and may be truncated.
        String oggettoDocumento = elementoDocumentale.getOggetto();
        if (oggettoDocumento != null)
        {
          if (!"".equals(oggettoDocumento))
          {
            oggettoDocumento += " - ";
          }

          oggetto = oggettoDocumento + oggetto;
        }
        // oggetto is dereferenced here, so a null message subject fails at this point.
        elementoDocumentale.setOggettoWithTruncation(oggetto.toUpperCase());

        // Document types with the protocol action are stored through protocol registration under
        // the "pro" prefix; all others are saved directly as plain documents.
        if (tipologiaDocumentoPratica.isAzioneProtocollo())
        {
          //creiamo il protocollo
          elementoDocumentale.setAppPrefix("pro");

          ProDACProtocollo protocollo = DocFlowsUtils.buildProtocolloFromDocument(elementoDocumentale, suapParams.getAooId());
          Long idMezzoInvio = suapParams.getAttoreMezzoInvioDefaultId();

          // Without a default sending channel configured, the protocol is registered with no
          // sending channel, while the received date is always set to the stimulus date.
          if (idMezzoInvio != null)
          {
            ProDACMezziInvio mezzoInvio = ProService.getBLG().read(session, new ProDACMezziInvio(), idMezzoInvio);
            protocollo.setMezzoInvio(mezzoInvio);
          }
          protocollo.setDtRicezione(dataStimolo);

          // The protocol carries the workflow attributes collected on the document so far, so
          // every attribute must be added before this point; attributes added to the document
          // afterwards are not seen by the registration.
          protocollo.setWorkflowInstanceAttributeDescriptors(elementoDocumentale.getWorkflowInstanceAttributeDescriptors());

          // The document link is cleared before registration because registration itself creates
          // the document entity from the protocol; afterwards the created document is taken from
          // the returned protocol, replacing the local one built here.
          protocollo.setElementoDocumentale(null);

          if (log.isDebugEnabled()) log.debug("Registrazione protocollo");
          //the registration of the protocol will also create the document entity
          protocollo = ProService.getBLG().registra(session, protocollo);
          if (log.isDebugEnabled()) log.debug("Protocollo registrato con id="+protocollo.getPkid());

          elementoDocumentale = protocollo.getElementoDocumentale();
          if (log.isDebugEnabled()) log.debug("elemento documentale creato con id="+elementoDocumentale.getPkid());

          // Registering the protocol may hand back the document as a lazy proxy; it is re-read by
          // pkid so the full entity, not a placeholder, is stored in the result and given the
          // protocol.
          if (CdtUtils.isProxy(elementoDocumentale))
          {
            //se è un proxy lo rileggiamo dal db
            elementoDocumentale = DocService.getBLGFlows().readDocumento(session, elementoDocumentale.getPkid());
          }

          elementoDocumentale.setProtocollo(protocollo);
        }
        else
        {
          elementoDocumentale = blgDoc.save(session, elementoDocumentale);
        }

        result.setElementoDocumentale(elementoDocumentale);
        result.setPratica(praticaPra);

        if(praticaPra != null)
        {
          ApeDACConces conces = ApePraUtils.getConces(session, praticaPra);
          result.setConces(conces);
        }
      }
      return result;
    }
    catch(RemoteException re)
    {
      throw MsgUtils.toSagaException(re);
    }
  }
    
  /**
   * Resolves the workflow class input attributes for the document's type; with no document type
   * the result is an empty list, so no workflow attribute will be attached.
   */
  private static List<WkfDACClassAttributeDescriptor> getWorkflowAttributes(AutCFGUserSession session, DocDACDocumenti elementoDocumentale) throws SagaException
  {
    try
    {
      DocDACTipiDocumento tipoDocumento = (DocDACTipiDocumento)elementoDocumentale.getTipoDocumento();
      if (tipoDocumento != null)
      {
        // A proxied document type is re-read and set back on the document so later steps see the
        // loaded type.
        if (CdtUtils.isProxy(tipoDocumento))
        {
          tipoDocumento = DocService.getBLGFlows().readTipoDocumento(session, tipoDocumento.getPkid());
          elementoDocumentale.setTipoDocumento(tipoDocumento);
        }

        return getWorkflowAttributes(session, tipoDocumento);
      }
      else
      {
        return new ArrayList<>(0);
      }
    }
    catch(RemoteException re)
    {
      throw MsgUtils.toSagaException(re);
    }
  }

  /**
   * Only the first iter type returned with automatic start is used; types with no such iter give
   * an empty list.
   */
  private static List<WkfDACClassAttributeDescriptor> getWorkflowAttributes(AutCFGUserSession session, DocDACTipiDocumento tipoDocumento) throws SagaException
  {
    try
    {
      if (tipoDocumento != null)
      {
        if(log.isDebugEnabled()) log.debug("tipo documento id="+tipoDocumento.getPkid());
        List<DocDACTipiIter> tipiIter = DocService.getBLGFlows().readTipiIter(session, tipoDocumento, true);
        if (tipiIter != null && tipiIter.size() > 0)
        {
          if(log.isDebugEnabled()) log.debug("id tipi iter con avvio automatico="+tipiIter);
          //prendiamo il primo tipo iter con avvio automatico
          DocDACTipiIter tipoIter = tipiIter.get(0);
          return getWorkflowAttributes(session, tipoIter);
        }
      }
      return new ArrayList<>(0);
    }
    catch(RemoteException re)
    {
      throw MsgUtils.toSagaException(re);
    }
  }

  /**
   * A missing workflow class name or a class with no input attributes gives an empty list rather
   * than null, so callers can iterate without checks.
   */
  private static List<WkfDACClassAttributeDescriptor> getWorkflowAttributes(AutCFGUserSession session, DocDACTipiIter tipoIter) throws SagaException
  {
    try
    {
      if (tipoIter != null)
      {
        if(log.isDebugEnabled()) log.debug("tipo iter id="+tipoIter.getPkid());
        String wkfClassPrefix = tipoIter.getWorkflowAppPrefix();

        if(log.isDebugEnabled()) log.debug("appPrefix="+wkfClassPrefix);
        String wkfClassName = tipoIter.getWorkflowClassName();

        if(log.isDebugEnabled()) log.debug("wkfClassName="+wkfClassName);
        if (wkfClassName != null)
        {
          WkfBLG wkfBlg = WkfUtils.getBLG();
          WkfDACClassDescriptor classDesc = wkfBlg.getClassDescriptor(session, wkfClassPrefix, wkfClassName);

          List<WkfDACClassAttributeDescriptor> classAttributes = classDesc.getInputAttributes() != null ? CmnUtils.asList(classDesc.getInputAttributes())
                                                                                                       : new ArrayList<>(0);

          return classAttributes;
        }
      }
      return new ArrayList<>(0);
    }
    catch(RemoteException re)
    {
      throw MsgUtils.toSagaException(re);
    }
  }

  /**
   * Adds the attribute only when the workflow class declares an input of the same name; the
   * document is returned for chaining either way.
   */
  private static DocDACDocumenti addWorkflowInstanceAttributeDescriptorToElementoDocumentale(DocDACDocumenti elementoDocumentale,
                                                                                             List<WkfDACClassAttributeDescriptor> wkfClassAttributes,
                                                                                             WkfDACInstanceAttributeDescriptor attribute)
                                                                                      throws SagaException
  {
    if (log.isDebugEnabled()) log.debug("verifica presenza attributo "+attribute.getName()+" nella classe");
    if (wkfInstanceAttributeDescriptorInList(wkfClassAttributes, attribute))
    {
      if(log.isDebugEnabled()) log.debug("attributo di input presente nella classe");
      elementoDocumentale.addWorkflowInstanceAttributeDescriptor(attribute);
    }

    return elementoDocumentale;
  }

  /**
   * Matching is by name only; a null list or attribute counts as not present.
   */
  private static boolean wkfInstanceAttributeDescriptorInList(List<WkfDACClassAttributeDescriptor> wkfClassAttributes,
                                                              WkfDACInstanceAttributeDescriptor attribute)
  {
    if (wkfClassAttributes == null || attribute == null) return false;

    for(WkfDACClassAttributeDescriptor attr : wkfClassAttributes)
    {
      if(CmnUtils.areEquals(attr.getName(), attribute.getName())) return true;
    }

    return false;
  }

  /**
   * Picks the responsible user id with this fallback order: the conces instructing officer, then
   * the conces responsible officer, then the pratica's responsible user. A null pratica or no
   * match at any level gives null, and the attribute is then omitted.
   */
  private static Long readIdUtenteResponsabilePratica(AutCFGUserSession session, PraDACPratiche pratica) throws SagaException
  {
    if (pratica == null) return null;

    if (log.isDebugEnabled()) log.debug("lettura id utente istruttore per pratica id="+pratica.getPkid());
    Long result = null;

    ApeDACConces conces = ApePraUtils.getConces(session, pratica);
    if (conces != null)
    {
      ApeDACFunco funco = ApeUtils.getFunzionarioIstruttore(session, conces);
      result = getIdUtenteDaApeFunco(session, funco);

      if (result == null)
      {
        if (log.isDebugEnabled()) log.debug("nessun istruttore trovato -> utilizzo l'utente responsabile della conces");
        funco = ApeUtils.getFunzionarioResponsabile(session, conces);
        result = getIdUtenteDaApeFunco(session, funco);
      }
    }

    if (result == null)
    {
      if (log.isDebugEnabled()) log.debug("nessun referente interno trovato -> utilizzo l'utente responsabile della pratica");
      UtrDACUtentiruoli utenteResponsabile = pratica.getUtenteResp();
      if (utenteResponsabile != null)
      {
        result = utenteResponsabile.getPkid();
      }
    }

    if (log.isDebugEnabled()) log.debug("id utente="+result);

    return result;
  }

  /**
   * A null officer or an officer with no linked user both give null, which lets the caller move on
   * to the next fallback.
   */
  private static Long getIdUtenteDaApeFunco(AutCFGUserSession session, ApeDACFunco funco)
  {
    if (funco == null) return null;

    UtrDACUtentiruoli utente = funco.getFccod();
    return utente != null ? utente.getPkid() : null;
  }

    /**
     * pubblicare Ricevuta.
     */
    private static CreaDocumentiGenericiResult inserisciPubblicaRicevuta(
            AutCFGUserSession session,
            DocBLGPraticheBean blg,
            DocCFGSuapRTParams suapParams,
            Element pubblicaRicevuta,
            String tipologiaMittente,
            String idProcedimento,
            String ente,
            String idMessageEGov,
            String idMessaggio,
            Date dataStimolo) throws SagaException {
        List<DocDACCollegatiDetails> collegatiDetails = new ArrayList<>();
        if (pubblicaRicevuta != null) {
            // A null NodeList or a pubblicaRicevuta of null both leave the list empty, so a
            // document is still created with no attachments.
            NodeList comunicazione_allegati = getChildNodes(pubblicaRicevuta, "ricevuta", true);
            if (comunicazione_allegati != null) {
                for (int idxAllegati = 0; idxAllegati < comunicazione_allegati.getLength(); idxAllegati++) {
                    Element modulo = (Element) comunicazione_allegati.item(idxAllegati);
                    DocDACCollegatiDetails detail = buildCollegatoDetail(session,
                            suapParams,
                            ente,
                            idMessaggio,
                            modulo,
                            DocSuapRTTipiAllegato.TIPO_ALLEGATO_RICEVUTA.getNome(),
                            "");
                    // buildCollegatoDetail may return nothing for an attachment. Such entries are
                    // skipped here, whereas getAllegatiInvioOsservazione adds them without this
                    // check.
                    if (detail != null) {
                        collegatiDetails.add(detail);
                    }
                }
            }
        }
        // The connector is chosen by an exact, case-sensitive match on "IRIDE". Any other value,
        // including null, goes to the JIride path.
        boolean isIride = "IRIDE".equals(suapParams.getWSPraticheAppl());
        if (isIride) {
            // The IRIDE type code is "RTPR" followed by the sender type, for example "RTPR" + "X"
            // gives "RTPRX". The JIride path instead uses the configured pratica document type id.
            return inserisciPubblicaRicevutaIride(session, suapParams, "RTPR", tipologiaMittente, idProcedimento, collegatiDetails);
        } else {
            return inserisciPubblicaRicevutaJIride(session, blg, suapParams, tipologiaMittente, idProcedimento, new DocSuapRTAllegatiMessaggio(collegatiDetails), dataStimolo, idMessageEGov, idMessaggio);
        }
    }

    /**
     * Shared IRIDE builder for receipts. The subject wraps the procedure id in [PROCEDIMENTO]
     * tags, for example id 42 gives "[PROCEDIMENTO]42[/PROCEDIMENTO]". Any exception is turned
     * into an error result instead of being thrown.
     */
    private static CreaDocumentiGenericiResult inserisciPubblicaRicevutaIride(
            AutCFGUserSession session,
            DocCFGSuapRTParams suapConfig,
            String tipoDoc,
            String tipologiaMittente,
            String idProcedimento,
            List<DocDACCollegatiDetails> docAllegati) throws SagaException {
        try {
            String oggettoSTD = tipoDoc + tipologiaMittente;
            String oggetto = "[PROCEDIMENTO]" + idProcedimento + "[/PROCEDIMENTO]";
            String response = inserisciDocumentoString(session, suapConfig, oggetto, oggettoSTD, new DocSuapRTAllegatiMessaggio(docAllegati));
            return CreaDocumentiGenericiResult.buildFromWsDMResponse(response);
        } catch (Exception exc) {
            log.error("Errore durante la creazione del documento");
            exc.printStackTrace();
            return CreaDocumentiGenericiResult.buildErrore(exc.getMessage());
        }
    }

    private static CreaDocumentiGenericiResult inserisciPubblicaRicevutaJIride(
            AutCFGUserSession session,
            DocBLGPraticheBean blg,
            DocCFGSuapRTParams suapParams,
            String tipologiaMittente,
            String idProcedimento,
            DocSuapRTAllegatiMessaggio allegatiMessaggio,
            Date dataStimolo,
            String messageRTEGovId,
            String messageRTId) throws SagaException {
        // These stay null or false until createElementoDocumentale succeeds. If it fails, the
        // result still carries the error message, with a null document id, messageAlreadyAcquired
        // set to false and no pratica or conces.
        String idDocumento = null;
        String errore = null;
        boolean messageAlreadyAcquired = false;
        PraDACPratiche pratica = null;
        ApeDACConces conces = null;
        try {
            String oggetto = "Procedimento " + idProcedimento;
            Long idPraTipDoc = suapParams.getPraTipDocIdPubblicaRicevutaE();
            if (log.isDebugEnabled()) {
                log.debug("id tipo documento pratica=" + idPraTipDoc);
            }
            DocSuapRTCreateElementoDocumentaleResult createResult = createElementoDocumentale(
                    session,
                    blg,
                    suapParams,
                    DocSuapRTTipoStimolo.TIPO_STIMOLO_PUBBLICA_RICEVUTA,
                    idPraTipDoc,
                    null,
                    null,
                    oggetto,
                    allegatiMessaggio,
                    dataStimolo,
                    messageRTEGovId,
                    messageRTId,
                    null,
                    idProcedimento,
                    tipologiaMittente,
                    null);
            DocDACDocumenti elementoDocumentale = createResult.getElementoDocumentale();
            // The id is null when no document element is returned or it has no pkid, for example
            // when the message was already acquired. The caller must therefore check the id as
            // well as the error.
            idDocumento = (elementoDocumentale != null && elementoDocumentale.getPkid() != null) ? elementoDocumentale.getPkid().toString() : null;
            messageAlreadyAcquired = createResult.isMessageAlreadyAcquired();
            pratica = createResult.getPratica();
            conces = createResult.getConces();
        } catch (Exception ex) {
            log.error("Errore durante il salvataggio del documento");
            ex.printStackTrace();
            errore = ex.getMessage();
        }
        // Unlike the IRIDE variants, both success and failure go through this single return, and
        // the error is stored on the same DocumentoDescriptor as the id.
        return new CreaDocumentiGenericiResult(new CreaDocumentiGenericiResult.DocumentoDescriptor().setIdDocumento(idDocumento).setErrore(errore)).setMessageAlreadyAcquired(messageAlreadyAcquired).setPratica(pratica).setConces(conces);

    }

    /**
     * inserisci Esito Osservazioni.
     */
    private static CreaDocumentiGenericiResult inserisciEsitoOsservazioni(
            AutCFGUserSession session,
            DocBLGPraticheBean blg,
            DocCFGSuapRTParams suapParams,
            Element stimolo,
            String tipologiaMittente,
            String idProcedimento,
            String ente,
            String idMessageEGov,
            String idMessaggio,
            Date dataStimolo) throws SagaException {
        // Each <parere> child creates its own document, and their outcomes are collected in this
        // result. If there are no <parere> children, an empty result is returned.
        CreaDocumentiGenericiResult result = new CreaDocumentiGenericiResult();
        boolean isIride = "IRIDE".equals(suapParams.getWSPraticheAppl());
        // Unlike inserisciPubblicaRicevuta, this relies on getChildNodes returning a list that is
        // not null.
        NodeList endoList = getChildNodes(stimolo, "parere", true);
        for (int i = 0; i < endoList.getLength(); i++) {
            Element endoElement = (Element) endoList.item(i);
            Boolean parere = null;
            String parereStr = getTextElementValue(endoElement, "parerePositivo", true);
            if (getFiltered(parereStr) != null) {
                parere = Boolean.valueOf(parereStr);
            }
            // Reached only when the "parerePositivo" text passes getFiltered; Boolean.valueOf then
            // yields true only for "true" in any letter case, so any other text gives false rather
            // than leaving parere null.
            String codiceEndo = getTextElementValue(endoElement, "codiceEndoprocedimento", true);
            String messaggio = null;
            // "messaggio" is read only when a <comunicazione-formale> child is present. Otherwise
            // it stays null and is left out of the subject.
            Element comunicazioneFormale = (Element) getChildNode(endoElement, "comunicazione-formale", true);
            if (comunicazioneFormale != null) {
                messaggio = getTextElementValue(comunicazioneFormale, "messaggio", true);
            }
            /*
             * Download degli allegati
             */
            List<DocDACCollegatiDetails> collegatiDetails = getAllegatiDaStimolo(session, suapParams, endoElement, ente, idMessaggio);
            if (isIride) {
                result.add(inserisciEsitoOsservazioniIride(session, suapParams, tipologiaMittente, idProcedimento, collegatiDetails, messaggio, parere, codiceEndo));
            } else {
                result.add(inserisciEsitoOsservazioniJIride(session, blg, suapParams, tipologiaMittente, idProcedimento, new DocSuapRTAllegatiMessaggio(collegatiDetails), dataStimolo, idMessageEGov, idMessaggio, messaggio, parere, codiceEndo));
            }
        }
        return result;
    }

    private static CreaDocumentiGenericiResult inserisciEsitoOsservazioniIride(
            AutCFGUserSession session,
            DocCFGSuapRTParams suapParams,
            String tipologiaMittente,
            String idProcedimento,
            List<DocDACCollegatiDetails> collegatiDetails,
            String messaggio,
            Boolean parere,
            String codiceEndo) throws SagaException {
        // Esito osservazioni and invio pareri share the same builder and differ only in the type
        // code, "RTEO" here and "RTIP" in inserisciInvioPareriIride.
        return inserisciPareriIride(session, suapParams, "RTEO", tipologiaMittente, idProcedimento, collegatiDetails, messaggio, parere, codiceEndo);
    }

    private static CreaDocumentiGenericiResult inserisciEsitoOsservazioniJIride(
            AutCFGUserSession session, DocBLGPraticheBean blg,
            DocCFGSuapRTParams suapParams,
            String tipologiaMittente,
            String idProcedimento,
            DocSuapRTAllegatiMessaggio allegatiMessaggio,
            Date dataStimolo,
            String messageRTEGovId,
            String messageRTId,
            String messaggio,
            Boolean parere,
            String codiceEndo) throws SagaException {
        Long idPraTipDoc = suapParams.getPraTipDocIdEsitoOsservazioniE();
        if (log.isDebugEnabled()) {
            log.debug("id tipo documento pratica=" + idPraTipDoc);
        }
        // Differs from inserisciInvioPareriJIride only in the stimulus type and the configured
        // document type id that is passed on.
        return inserisciPareriJIride(session, blg, suapParams, tipologiaMittente, idProcedimento, allegatiMessaggio, dataStimolo, messageRTEGovId, messageRTId, messaggio, parere, codiceEndo, DocSuapRTTipoStimolo.TIPO_STIMOLO_ESITO_OSSERVAZIONI, idPraTipDoc);
    }

    /**
     * inserisci Invio Pareri.
     */
    private static CreaDocumentiGenericiResult inserisciInvioPareri(
            AutCFGUserSession session,
            DocBLGPraticheBean blg,
            DocCFGSuapRTParams suapParams,
            Element stimolo,
            String tipologiaMittente,
            String idProcedimento,
            String ente,
            String idMessageEGov,
            String idMessaggio,
            Date dataStimolo) throws SagaException {
        CreaDocumentiGenericiResult result = new CreaDocumentiGenericiResult();
        boolean isIride = "IRIDE".equals(suapParams.getWSPraticheAppl());
        NodeList endoList = getChildNodes(stimolo, "parere", true);
        for (int i = 0; i < endoList.getLength(); i++) {
            Element endoElement = (Element) endoList.item(i);
            Boolean parere = null;
            String parereStr = getTextElementValue(endoElement, "parerePositivo", true);
            if (getFiltered(parereStr) != null) {
                parere = Boolean.valueOf(parereStr);
            }
            String codiceEndo = getTextElementValue(endoElement, "codiceEndoprocedimento", true);
            String messaggio = null;
            Element comunicazioneFormale = (Element) getChildNode(endoElement, "comunicazione-formale", true);
            if (comunicazioneFormale != null) {
                messaggio = getTextElementValue(comunicazioneFormale, "messaggio", true);
            }
            /*
             * Download degli allegati
             */
            List<DocDACCollegatiDetails> collegatiDetails = getAllegatiDaStimolo(session, suapParams, endoElement, ente, idMessaggio);
            if (isIride) {
                result.add(inserisciInvioPareriIride(session, suapParams, tipologiaMittente, idProcedimento, collegatiDetails, messaggio, parere, codiceEndo));
            } else {
                result.add(inserisciInvioPareriJIride(session, blg, suapParams, tipologiaMittente, idProcedimento, new DocSuapRTAllegatiMessaggio(collegatiDetails), dataStimolo, idMessageEGov, idMessaggio, messaggio, parere, codiceEndo));
            }
        }
        return result;
    }

    private static CreaDocumentiGenericiResult inserisciInvioPareriIride(
            AutCFGUserSession session,
            DocCFGSuapRTParams suapParams,
            String tipologiaMittente,
            String idProcedimento,
            List<DocDACCollegatiDetails> collegatiDetails,
            String messaggio,
            Boolean parere,
            String codiceEndo) throws SagaException {
        return inserisciPareriIride(session, suapParams, "RTIP", tipologiaMittente, idProcedimento, collegatiDetails, messaggio, parere, codiceEndo);
    }

    /**
     * Builds a subject such as "[PROCEDIMENTO]42[/PROCEDIMENTO] PARERE POSITIVO ok PER ENDO E1".
     * The message and the ENDO part are appended only when they pass getFiltered. Any exception
     * becomes an error result.
     */
    private static CreaDocumentiGenericiResult inserisciPareriIride(
            AutCFGUserSession session,
            DocCFGSuapRTParams params,
            String tipoDoc,
            String tipologiaMittente,
            String idProcedimento,
            List<DocDACCollegatiDetails> collegatiDetails,
            String messaggio,
            Boolean parere,
            String codiceEndo) throws SagaException {
        try {
            String oggettoSTD = tipoDoc + tipologiaMittente;
            String oggetto = "[PROCEDIMENTO]" + idProcedimento + "[/PROCEDIMENTO]";
            // A null parere, from a missing or filtered-out "parerePositivo", falls into the else
            // branch, so the subject reads PARERE NEGATIVO both for an explicit negative opinion
            // and for no opinion at all.
            if (Boolean.TRUE.equals(parere)) {
                oggetto += " PARERE POSITIVO";
            } else {
                oggetto += " PARERE NEGATIVO";
            }
            // The message is appended before the ENDO code, so this order fixes where each part
            // sits in the subject.
            if (getFiltered(messaggio) != null) {
                oggetto = oggetto + " " + messaggio;
            }
            if (getFiltered(codiceEndo) != null) {
                oggetto = oggetto + " PER ENDO " + codiceEndo;
            }
            String documentoInseritoOutStr = inserisciDocumentoString(session, params, oggetto, oggettoSTD, new DocSuapRTAllegatiMessaggio(collegatiDetails));
            return CreaDocumentiGenericiResult.buildFromWsDMResponse(documentoInseritoOutStr);
        } catch (Exception exc) {
            log.error("Errore durante la creazione del documento");
            exc.printStackTrace();
            return CreaDocumentiGenericiResult.buildErrore(exc.getMessage());
        }
    }

    private static CreaDocumentiGenericiResult inserisciInvioPareriJIride(
            AutCFGUserSession session,
            DocBLGPraticheBean blg,
            DocCFGSuapRTParams suapParams,
            String tipologiaMittente,
            String idProcedimento,
            DocSuapRTAllegatiMessaggio allegatiMessaggio,
            Date dataStimolo,
            String messageRTEGovId,
            String messageRTId,
            String messaggio,
            Boolean parere,
            String codiceEndo) throws SagaException {
        Long idPraTipDoc = suapParams.getPraTipDocIdInvioPareriE();
        if (log.isDebugEnabled()) {
            log.debug("id tipo documento pratica=" + idPraTipDoc);
        }
        return inserisciPareriJIride(session, blg, suapParams, tipologiaMittente, idProcedimento, allegatiMessaggio, dataStimolo, messageRTEGovId, messageRTId, messaggio, parere, codiceEndo, DocSuapRTTipoStimolo.TIPO_STIMOLO_INVIO_PARERI, idPraTipDoc);
    }

    /**
     * JIride counterpart of inserisciPareriIride. The subject uses plain text instead of tags, for
     * example "PROCEDIMENTO 42 - PARERE NEGATIVO", and the same data is also passed as workflow
     * instance attributes.
     */
    private static CreaDocumentiGenericiResult inserisciPareriJIride(
            AutCFGUserSession session,
            DocBLGPraticheBean blg,
            DocCFGSuapRTParams suapParams,
            String tipologiaMittente,
            String idProcedimento,
            DocSuapRTAllegatiMessaggio allegatiMessaggio,
            Date dataStimolo,
            String messageRTEGovId,
            String messageRTId,
            String messaggio,
            Boolean parere,
            String codiceEndo,
            DocSuapRTTipoStimolo tipoStimolo,
            Long idPraTipDoc) throws SagaException {
        try {
            String oggetto = "PROCEDIMENTO " + idProcedimento;
            // Same rule as the IRIDE path: only Boolean.TRUE gives POSITIVO, while false and null
            // both give NEGATIVO. The workflow attribute below is the only place that tells a
            // missing opinion apart from a negative one.
            if (Boolean.TRUE.equals(parere)) {
                oggetto += " - PARERE POSITIVO";
            } else {
                oggetto += " - PARERE NEGATIVO";
            }
            if (getFiltered(messaggio) != null) {
                oggetto = oggetto + " " + messaggio;
            }
            if (getFiltered(codiceEndo) != null) {
                oggetto = oggetto + " PER ENDO " + codiceEndo;
            }
            if (log.isDebugEnabled()) {
                log.debug("oggetto=" + oggetto);
            }
            List<WkfDACInstanceAttributeDescriptor> wkfAttributes = new ArrayList<WkfDACInstanceAttributeDescriptor>();
            // The "parere" attribute is written only when an opinion was parsed, as 1 for positive
            // and 0 for negative. With no opinion the attribute is omitted, unlike the subject
            // text, which still says NEGATIVO.
            if (parere != null) {
                wkfAttributes.add(new WkfDACInstanceAttributeDescriptor("parere", parere.booleanValue() ? Long.valueOf(1L) : Long.valueOf(0L)));
            }
            // Each optional part is added to the workflow attributes only if it passes
            // getFiltered, which mirrors the conditions used to build the subject, so the
            // attributes and the subject text stay consistent.
            if (getFiltered(messaggio) != null) {
                wkfAttributes.add(new WkfDACInstanceAttributeDescriptor("messaggio", messaggio));
            }
            if (getFiltered(codiceEndo) != null) {
                wkfAttributes.add(new WkfDACInstanceAttributeDescriptor("endo_procedimento_rt", codiceEndo));
            }
            DocSuapRTCreateElementoDocumentaleResult createResult = createElementoDocumentale(
                    session,
                    blg,
                    suapParams,
                    tipoStimolo,
                    idPraTipDoc,
                    null,
                    null,
                    oggetto,
                    allegatiMessaggio,
                    dataStimolo,
                    messageRTEGovId,
                    messageRTId,
                    wkfAttributes,
                    idProcedimento,
                    tipologiaMittente,
                    null);
            DocDACDocumenti elementoDocumentale = createResult.getElementoDocumentale();
            String idDocumento = (elementoDocumentale != null && elementoDocumentale.getPkid() != null) ? elementoDocumentale.getPkid().toString() : null;
            boolean messageAlreadyAcquired = createResult.isMessageAlreadyAcquired();
            PraDACPratiche pratica = createResult.getPratica();
            ApeDACConces conces = createResult.getConces();
            // Only the failure path below uses buildErrore. The success path never sets an error
            // on the descriptor.
            return new CreaDocumentiGenericiResult(new CreaDocumentiGenericiResult.DocumentoDescriptor().setIdDocumento(idDocumento)).setMessageAlreadyAcquired(messageAlreadyAcquired).setPratica(pratica).setConces(conces);
        } catch (Exception ex) {
            log.error("Errore durante il salvataggio del documento");
            ex.printStackTrace();
            return CreaDocumentiGenericiResult.buildErrore(ex.getMessage());
        }
    }

    /**
     * inserisci Invio Osservazioni.
     */
    private static CreaDocumentiGenericiResult inserisciInvioOsservazioni(
            AutCFGUserSession session,
            DocBLGPraticheBean blg,
            DocCFGSuapRTParams suapParams,
            Element stimolo,
            String tipologiaMittente,
            String idProcedimento,
            String ente,
            String idMessageEGov,
            String idMessaggio,
            Date dataStimolo) throws SagaException {
        CreaDocumentiGenericiResult result = new CreaDocumentiGenericiResult();
        boolean isIride = "IRIDE".equals(suapParams.getWSPraticheAppl());
        // Observations are read from <osservazione> children, one document for each child, instead
        // of from <parere>.
        NodeList endoList = getChildNodes(stimolo, "osservazione", true);
        for (int i = 0; i < endoList.getLength(); i++) {
            Element endoElement = (Element) endoList.item(i);
            // getAttribute gives an empty string, not null, when "ente" is missing. This is
            // separate from the ente parameter, which is used only for downloading attachments.
            String enteOsservazione = endoElement.getAttribute("ente");
            String idEndoprocedimento = getTextElementValue(endoElement, "idEndoprocedimento", true);
            /*
             * Download degli allegati
             */
            List<DocDACCollegatiDetails> collegatiDetails = getAllegatiInvioOsservazione(session, suapParams, endoElement, ente, idMessaggio);
            if (isIride) {
                result.add(inserisciInvioOsservazioniIride(session, suapParams, "RTIO", tipologiaMittente, idProcedimento, collegatiDetails, enteOsservazione, idEndoprocedimento));
            } else {
                result.add(inserisciInvioOsservazioniJIride(session, blg, suapParams, tipologiaMittente, idProcedimento, new DocSuapRTAllegatiMessaggio(collegatiDetails), dataStimolo, idMessageEGov, idMessaggio, enteOsservazione, idEndoprocedimento));
            }
        }
        return result;
    }

    /**
     * Attachments are labelled with the module type name and a counter that starts at 1, for
     * example the third <allegato> gets the name followed by " 3".
     */
    private static List<DocDACCollegatiDetails> getAllegatiInvioOsservazione(AutCFGUserSession session, DocCFGSuapRTParams suapParams, Element stimolo, String ente, String idMessaggio) throws SagaException {
        List<DocDACCollegatiDetails> allegati = new ArrayList<DocDACCollegatiDetails>();
        if (stimolo != null) {
            NodeList moduli = getChildNodes(stimolo, "allegato", true);
            for (int i = 0; i < moduli.getLength(); i++) {
                Element modulo = (Element) moduli.item(i);
                DocDACCollegatiDetails allegato = buildCollegatoDetail(session, suapParams, ente, idMessaggio, modulo, DocSuapRTTipiAllegato.TIPO_ALLEGATO_MODULO.getNome() + " " + (i + 1), "");
                allegati.add(allegato);
            }
        }
        return allegati;
    }

    private static CreaDocumentiGenericiResult inserisciInvioOsservazioniIride(
            AutCFGUserSession session,
            DocCFGSuapRTParams params,
            String tipoDoc,
            String tipologiaMittente,
            String idProcedimento,
            List<DocDACCollegatiDetails> collegatiDetails,
            String enteOsservazione,
            String idEndoprocedimento) throws SagaException {
        try {
            String oggettoSTD = tipoDoc + tipologiaMittente;
            String oggetto = "[PROCEDIMENTO]" + idProcedimento + "[/PROCEDIMENTO]";
            // Unlike the opinion builders, the recipient and the ENDO part are appended without
            // any getFiltered check, so an empty or null value still ends up in the subject as it
            // is.
            oggetto += " [DESTINATARIO]" + enteOsservazione + "[/DESTINATARIO]";
            oggetto = oggetto + " PER ENDO " + idEndoprocedimento;
            String documentoInseritoOutStr = inserisciDocumentoString(session, params, oggetto, oggettoSTD, new DocSuapRTAllegatiMessaggio(collegatiDetails));
            return CreaDocumentiGenericiResult.buildFromWsDMResponse(documentoInseritoOutStr);
        } catch (Exception exc) {
            log.error("Errore durante la creazione del documento");
            exc.printStackTrace();
            return CreaDocumentiGenericiResult.buildErrore(exc.getMessage());
        }
    }
	
	private static CreaDocumentiGenericiResult inserisciInvioOsservazioniJIride(
		AutCFGUserSession session, DocBLGPraticheBean blg, DocCFGSuapRTParams suapParams, 
		String tipologiaMittente, String idProcedimento, 
		DocSuapRTAllegatiMessaggio allegatiMessaggio, Date dataStimolo, 
		String messageRTEGovId, String messageRTId, String enteOsservazione, String idEndoprocedimento
		) throws SagaException {
		try {
			String oggetto = "PROCEDIMENTO " + idProcedimento;
			// The recipient name must be a known actor name, since its description is looked up
			// from it; the description is added only when the name is not blank.
			if (getFiltered(enteOsservazione) != null) oggetto += " - DESTINATARIO: " + DocSuapRTAttoreReteSuap.fromNome(enteOsservazione).getDescrizione();
			if (getFiltered(idEndoprocedimento) != null) oggetto += " PER ENDO " + idEndoprocedimento;
			if (log.isDebugEnabled()) log.debug("oggetto=" + oggetto);
			
			Long idPraTipDoc = suapParams.getPraTipDocIdInvioOsservazioniE();
			if (log.isDebugEnabled()) log.debug("id tipologia documento pratica=" + idPraTipDoc);

			Long idPraTipDocU = suapParams.getPraTipDocIdInoltroOsservazioniU();
			if (log.isDebugEnabled()) log.debug("id tipo documento pratica uscita=" + idPraTipDocU);
			
			// Workflow attributes are added only for non-blank values, so a missing recipient or
			// endo-procedure leaves no attribute rather than an empty one.
			List<WkfDACInstanceAttributeDescriptor> wkfAttributes = new ArrayList<>();
			if (getFiltered(enteOsservazione) != null) wkfAttributes.add(new WkfDACInstanceAttributeDescriptor("attore_rt", enteOsservazione));
			if (getFiltered(idEndoprocedimento) != null) wkfAttributes.add(new WkfDACInstanceAttributeDescriptor("endo_procedimento_rt", idEndoprocedimento));
			
			DocSuapRTCreateElementoDocumentaleResult createResult = createElementoDocumentale(
				session, blg, suapParams, 
				DocSuapRTTipoStimolo.TIPO_STIMOLO_INVIO_OSSERVAZIONI, idPraTipDoc, 
				DocSuapRTTipoStimolo.TIPO_STIMOLO_INOLTRO_OSSERVAZIONI, idPraTipDocU, 
				oggetto, allegatiMessaggio, dataStimolo, 
				messageRTEGovId, messageRTId, 
				wkfAttributes, idProcedimento, tipologiaMittente, null);
			
			DocDACDocumenti elementoDocumentale = createResult.getElementoDocumentale();
			// The document id is null when no document element was created, for instance when the
			// message had already been acquired; the caller reads that from the result flags.
			String idDocumento = (elementoDocumentale != null && elementoDocumentale.getPkid() != null) ? elementoDocumentale.getPkid().toString() : null;
			boolean messageAlreadyAcquired = createResult.isMessageAlreadyAcquired();
			PraDACPratiche pratica = createResult.getPratica();
			ApeDACConces conces = createResult.getConces();

			return new CreaDocumentiGenericiResult(new CreaDocumentiGenericiResult.DocumentoDescriptor().setIdDocumento(idDocumento)).setMessageAlreadyAcquired(messageAlreadyAcquired).setPratica(pratica).setConces(conces);
		} catch (Exception ex) {
			log.error("Errore durante il salvataggio del documento");
			ex.printStackTrace();
			return CreaDocumentiGenericiResult.buildErrore(ex.getMessage());
		}
	}
	private static CreaDocumentiGenericiResult inserisciSegnalazioneErrore(AutCFGUserSession session, DocBLGPraticheBean blg,
																		   DocCFGSuapRTParams suapParams,
																		   Element stimolo, String tipologiaMittente,
																		   String idProcedimento,
																		   String ente,
																		   String idMessageEGov, String idMessaggio,
																		   Date dataStimolo) throws SagaException {
		String messaggio = null ;
		// The formal communication block is looked up as optional; when it is absent the error
		// text stays null and is left out of the subject and workflow attributes.
		Element comunicazioneFormale = (Element) DocRfc239.getChildNode(stimolo, "comunicazione-formale", true) ;
		if (comunicazioneFormale != null) {
			messaggio = getTextElementValue(comunicazioneFormale, "messaggio", true) ;
		}
		
		List<DocDACCollegatiDetails> collegatiDetails = getAllegatiDaStimolo(session, suapParams, stimolo, ente, idMessaggio);
		
		
		// This reads the idMessaggio element of the stimulus, the id of the message being reported
		// as wrong, which differs from the idMessaggio parameter identifying this incoming
		// message.
		String idMessaggioOri = getTextElementValue(stimolo, "idMessaggio", true);
		
		// Only the exact upper-case value "IRIDE" selects the web service path; any other value,
		// including null or a different case, goes to the JIride workflow path.
		boolean isIride = "IRIDE".equals(suapParams.getWSPraticheAppl());
		
		if (isIride) {
			return inserisciSegnalazioneErroreIride(session, suapParams, "RTER", tipologiaMittente, idProcedimento, collegatiDetails, idMessaggioOri, messaggio);
		}
		else {
			return inserisciSegnalazioneErroreJIride(session, blg, suapParams, 
										tipologiaMittente, idProcedimento, 
										new DocSuapRTAllegatiMessaggio(collegatiDetails), dataStimolo, 
										idMessageEGov, idMessaggio, idMessaggioOri, messaggio);
		}
	}
	
	private static CreaDocumentiGenericiResult inserisciSegnalazioneErroreIride(AutCFGUserSession session, 
		DocCFGSuapRTParams params, 
		String tipoDoc, 
		String tipologiaMittente, String idProcedimento, List<DocDACCollegatiDetails> collegatiDetails, String idMessaggio, String messaggio) throws SagaException {
		try {
			// The standard subject is the document type code followed directly by the sender type,
			// e.g. "RTER" plus "SUAP" gives "RTERSUAP".
			String oggettoSTD = tipoDoc + tipologiaMittente;
			String oggetto = "PROCEDIMENTO " + idProcedimento;
			// The original message id is wrapped in [IDMESSAGGIO] markers inside the subject so it
			// can be located within the free text; a null id is written as "null".
			oggetto += " [IDMESSAGGIO]" + idMessaggio + "[/IDMESSAGGIO]";
			if (messaggio != null && !"".equals(messaggio)) oggetto += " " + messaggio;
			
			String documentoInseritoOutStr = inserisciDocumentoString(session, params, oggetto, oggettoSTD, new DocSuapRTAllegatiMessaggio(collegatiDetails));
			
			return CreaDocumentiGenericiResult.buildFromWsDMResponse(documentoInseritoOutStr);
		} catch (Exception exc) {
			log.error("Errore durante la creazione del documento");
			exc.printStackTrace();
			String errore = exc.getMessage();
			return CreaDocumentiGenericiResult.buildErrore(errore);
		}
	}

	private static CreaDocumentiGenericiResult inserisciSegnalazioneErroreJIride(AutCFGUserSession session, DocBLGPraticheBean blg, DocCFGSuapRTParams suapParams,
		String tipologiaMittente, String idProcedimento,
		DocSuapRTAllegatiMessaggio allegatiMessaggio, Date dataStimolo, 
														 String messageRTEGovId, String messageRTId, 
														 String idMessaggioOri,
															   String messaggio) throws SagaException {
		try {
				String oggetto = "PROCEDIMENTO " + idProcedimento + " SEGNALAZIONE ERRORE PER MESSAGGIO ID " + idMessaggioOri;
				if (messaggio != null && !"".equals(messaggio)) oggetto += " " + messaggio;
				if (log.isDebugEnabled()) log.debug("oggetto=" + oggetto);

				// Error reports have only an incoming document type; the outgoing stimulus type
				// and document type are passed as null.
				Long idPraTipDoc = suapParams.getPraTipDocIdSegnalazioneErroreE();
				if (log.isDebugEnabled()) log.debug("id tipologia documento pratica=" + idPraTipDoc);

				List<WkfDACInstanceAttributeDescriptor> wkfAttributes = new ArrayList<>();
				if (getFiltered(idMessaggioOri) != null) wkfAttributes.add(new WkfDACInstanceAttributeDescriptor("message_rt_ori_id", idMessaggioOri));
				if (getFiltered(messaggio) != null) wkfAttributes.add(new WkfDACInstanceAttributeDescriptor("messaggio", messaggio));
			
				DocSuapRTCreateElementoDocumentaleResult createResult = createElementoDocumentale(
					session, blg, suapParams, 
					DocSuapRTTipoStimolo.TIPO_STIMOLO_SEGNALAZIONE_ERRORE, idPraTipDoc, 
					null, null, 
					oggetto, allegatiMessaggio, dataStimolo, 
					messageRTEGovId, messageRTId, 
					wkfAttributes, idProcedimento, tipologiaMittente, null);

				DocDACDocumenti elementoDocumentale = createResult.getElementoDocumentale();
				String idDocumento = (elementoDocumentale != null && elementoDocumentale.getPkid() != null) ? elementoDocumentale.getPkid().toString() : null;
				boolean messageAlreadyAcquired = createResult.isMessageAlreadyAcquired();
				PraDACPratiche pratica = createResult.getPratica();
				ApeDACConces conces = createResult.getConces();
				
				return new CreaDocumentiGenericiResult(new CreaDocumentiGenericiResult.DocumentoDescriptor().setIdDocumento(idDocumento)).setMessageAlreadyAcquired(messageAlreadyAcquired).setPratica(pratica).setConces(conces);
		} catch (Exception ex) {
			log.error("Errore durante il salvataggio del documento");
			ex.printStackTrace();
			String errore = ex.getMessage();
			return CreaDocumentiGenericiResult.buildErrore(errore);
		}
	}
	
	private static String inserisciDocumentoString(AutCFGUserSession session, DocCFGSuapRTParams suapConfig, 
		String oggetto, String oggettoStandard, DocSuapRTAllegatiMessaggio allegatiMessaggio) throws SagaException {
		Document doc = CmnXmlUtils.newXmlDocument();
		Element protoIn = doc.createElement("ProtoIn");

		// Empty elements are still written so the ProtoIn structure keeps every expected field
		// even when no value is supplied.
		protoIn.appendChild(xmlTextElement(doc, "Data", ""));


		protoIn.appendChild(xmlTextElement(doc, "Classifica", suapConfig.getCodClassifica()));
		protoIn.appendChild(xmlTextElement(doc, "Oggetto", oggetto));
		protoIn.appendChild(xmlTextElement(doc, "MittenteInterno", ""));
		protoIn.appendChild(xmlTextElement(doc, "MittentiDestinatari", ""));
		protoIn.appendChild(xmlTextElement(doc, "InCaricoA", suapConfig.getCarico()));
		protoIn.appendChild(xmlTextElement(doc, "OggettoStandard", oggettoStandard));
		protoIn.appendChild(xmlTextElement(doc, "Utente", suapConfig.getWSProtocolloDMUtente()));
		protoIn.appendChild(xmlTextElement(doc, "Ruolo", suapConfig.getWSProtocolloDMRuolo()));

		// The Allegati element is always appended, left empty when there is no attachment list.
		Element allegati = doc.createElement("Allegati");
		if (allegatiMessaggio != null) {
			List<DocDACCollegatiDetails> docAllegati = allegatiMessaggio.getAllegatiTutti();
			if (docAllegati != null) {
				for (DocDACCollegatiDetails docDetails : docAllegati) {
					Element allegato = setAllegatoIn(doc, docDetails);
					allegati.appendChild(allegato);
				}
			}
		}
		
		protoIn.appendChild(allegati);
			
		String protoInStr = CmnXmlUtils.writeXmlToString(protoIn);
		return inserisciDocumentoString(session, suapConfig, protoInStr);
	}

	
	private static String inserisciDocumentoString(AutCFGUserSession session,
											DocCFGSuapRTParams suapConfig, 
											String protoInStr) throws SagaException {
		try {
			String wsProtocolloDMUrl = suapConfig.getWSProtocolloDMUrl();
			if (log.isDebugEnabled()) log.debug("URL WSProtocolloDM = " + wsProtocolloDMUrl);
			if (log.isTraceEnabled()) log.trace("protoInStr = " + protoInStr);
			// At debug level only the purged form of the request is logged; the full payload,
			// which carries the Base64 attachments, is written only at trace level.
			if (log.isDebugEnabled()) log.debug("protoInStr (purged) = " + purgeProtoInStr(protoInStr));
			// This counts characters of the serialized XML, not encoded bytes, so for non-ASCII
			// content the real size on the wire can be larger.
			if (log.isDebugEnabled()) log.debug("protoInStr size (byte) = " + protoInStr.length());


    		ProtocolloSoapStub wsProtocolloDMStub = new ProtocolloSoapStub(new URL(wsProtocolloDMUrl), new ProtocolloLocator());

    		String utente = suapConfig.getWSProtocolloDMUtente();
    		String ruolo = suapConfig.getWSProtocolloDMRuolo();
    		String codiceAmministrazione = suapConfig.getWSProtocolloDMCodAmministrazione();
    		// The AOO code is always sent empty; user, role and administration code fall back to
    		// empty strings because the stub call is given empty values rather than null.
    		String codiceAOO = "" ;
			if (utente == null) utente = "";
			if (ruolo == null) ruolo = "";
			if (codiceAmministrazione == null) codiceAmministrazione = "";
			if (log.isDebugEnabled()) log.debug(new StringBuilder().append("Invocato il metodo inserisciDocumentoString del web service WSProtocolloDM con i seguenti parametri:\nutente = ").append(utente).append("\n").append("ruolo = ").append(ruolo).append("\n").append("codiceAmministrazione = ").append(codiceAmministrazione).append("\n").append("codiceAOO = ").append(codiceAOO).toString());
			
			String wsProtocolloDMResponse = "";
			// The flag picks the remote operation: automatic protocol registration creates a
			// protocol entry, otherwise the request only files a document; both take the same
			// ProtoIn string and return the raw service response.
			if (suapConfig.isProtocolloAutomatico()) {
				wsProtocolloDMResponse = wsProtocolloDMStub.inserisciProtocolloString(protoInStr, codiceAmministrazione, codiceAOO);
			} else {
				wsProtocolloDMResponse = wsProtocolloDMStub.inserisciDocumentoString(protoInStr, codiceAmministrazione, codiceAOO);
			}

			if (log.isTraceEnabled()) log.trace("Risposta del web service =\n" + wsProtocolloDMResponse);
			return wsProtocolloDMResponse;
		} catch (MalformedURLException murle) {
    		throw MsgUtils.toSagaException(murle);
    	} catch (AxisFault af) {
    		throw MsgUtils.toSagaException(af);
    	} catch (RemoteException re) {
    		throw MsgUtils.toSagaException(re);
    	}
	}
	

	private static String trascodifica(AutCFGUserSession session, DocCFGSuapRTParams params, String dato, String valore) throws SagaException {
		String codice = "" ;
		
		// Only the legal form field is translated; for any other field name the result is an empty
		// string.
		if (dato.equals("forma-giuridica")) {
			String wsPraticheAppl = params.getWSPraticheAppl();
			// For IRIDE the description is matched case-insensitively against a fixed list; an
			// unknown description yields an empty code.
			if ("IRIDE".equalsIgnoreCase(wsPraticheAppl)) {
				if (valore.toUpperCase().equals("IMPRESA INDIVIDUALE"))  codice = "RT01";
				if (valore.toUpperCase().equals("IMPRESA FAMIGLIARE")) codice = "RT02";
				if (valore.toUpperCase().equals("IMPRESA CONIUGALE")) codice = "RT03";
				if (valore.toUpperCase().equals("SOCIETA' SEMPLICE (S.S.)")) codice = "RT04";
				if (valore.toUpperCase().equals("SOCIETA' IN NOME COLLETTIVO (S.N.C.)")) codice = "RT05";
				if (valore.toUpperCase().equals("SOCIETA' IN ACCOMANDITA SEMPLICE (S.A.S.)")) codice = "RT06";
				if (valore.toUpperCase().equals("SOCIETA' A RESPONSABILITA' LIMITATA (S.R.L.)")) codice = "RT07";
				if (valore.toUpperCase().equals("SOCIETA' PER AZIONI (S.P.A.)")) codice = "RT08";
				if (valore.toUpperCase().equals("SOCIETA' IN ACCOMANDITA PER AZIONI (S.A.P.A.)")) codice = "RT09";
				if (valore.toUpperCase().equals("SOCIETA' COOPERATIVA RESPONSABILITA' LIMITATA")) codice = "RT10";
				if (valore.toUpperCase().equals("SOCIETA' COOPERATIVA RESPONSABILITA' ILLIMITATA")) codice = "RT11";
				if (valore.toUpperCase().equals("SOCIETA' CONSORTILE")) codice = "RT12";
				if (valore.toUpperCase().equals("SOCIETA' ESTERA")) codice = "RT13";
				if (valore.toUpperCase().equals("ASSOCIAZIONE DI PROMOZIONE SOCIALE")) codice = "RT14";
				if (valore.toUpperCase().equals("ASSOCIAZIONE LEGALMENTE RICONOSCIUTA")) codice = "RT15";
				if (valore.toUpperCase().equals("ASSOCIAZIONE NON LEGALMENTE RICONOSCIUTA")) codice = "RT16";
			} else {
				try {
					// Elsewhere the code comes from the legal forms table, matched on upper-case
					// description with at most one row expected; a missing row gives a null code,
					// not an empty one.
					An1DACNatureGiuridiche natura = (An1DACNatureGiuridiche) DocService.getBLGFlows().readCollection(session, "select n from An1DACNatureGiuridiche n where upper(n.des) = ? order by n.pkid", new Object[] { valore.toUpperCase() }).getFirstAndOnlyItem("lookup natura giuridica per descrizione=" + valore);
					codice = natura != null ? natura.getSigla() : null;
				} catch (RemoteException re) {
					throw MsgUtils.toSagaException(re);
				}
			}
		}

		return codice;		
	}

	
	private static String inviaAllegato(AutCFGUserSession session, DocCFGSuapRTParams params, String ente, String idMessaggio) throws SagaException {
		String allegatoBase64 = "" ;
		boolean test = false ;
		String strErrore = "";
		String contentID = "" ;

		try {
			
			DocSuapRTWsAttachmentDescriptor attachment = null ;
			
			// The local test branch never runs because the flag is false, so the attachment sent
			// stays null and the content ID stays empty.
			if (test) {
				File allegato = null ;
				ByteArrayInputStream byteAllegato = null ;
				allegato = new File("J:\\Professione\\Cliente\\RFC239\\Test\\pratica1\\copertina.xml") ;
				int length = (int) allegato.length();
				BufferedInputStream reader = new BufferedInputStream(new FileInputStream(allegato));
				byte[] bytes = new byte[length];
				reader.read(bytes,0, length);
				reader.close();				
				String mimeType = "text/xml" ;
				attachment = new DocSuapRTWsAttachmentDescriptor(contentID, bytes, mimeType);
			}

			test = false ;
			InviaAllegatoReqType inviaAllReq = new InviaAllegatoReqType() ;

			SoggettoReteSuapType mittente = new SoggettoReteSuapType();
			mittente.setTipologia(AttoreReteSuap.SUAP) ;
			mittente.setEnte(ente);
			inviaAllReq.setMittente(mittente);
			inviaAllReq.setIdMessaggio(idMessaggio) ;
			inviaAllReq.setContentID(contentID);
			inviaAllReq.setCid(new URI("cid:" + contentID));
			
			InviaAllegatoRespType inviaAllResp = DocSuapRTSEM.inviaAllegato(session, params, inviaAllReq, attachment);
			
			// Any outcome other than OK becomes an exception carrying the outcome value and the
			// service message; on success the returned string is the OK outcome value, not an
			// error.
			if (!inviaAllResp.getEsito().equals(EsitoInviaAllegatoType.OK)) {
				throw new SagaException(new Exception(inviaAllResp.getEsito().getValue() + " - " + inviaAllResp.getMsgErrore()));
			} else {
				strErrore = inviaAllResp.getEsito().getValue();
			}
			
		} catch (Exception exc) {
			throw new SagaException(exc);
		}		
		
		return strErrore ;
	}
	
	private static byte[ ] richiediAllegatoReturnByteArray(AutCFGUserSession session, DocCFGSuapRTParams params, String ente, String idMessaggio, String contentID) throws SagaException {
		String contentBase64 = richiediAllegato(session, params, ente, idMessaggio, contentID);
		
		// A null or blank payload is rejected before decoding, so an empty attachment never comes
		// back as a zero-length array.
		if (getFiltered(contentBase64) == null) throw MsgUtils.toSagaException(new Exception("Allegato privo di contenuto"));
		
		return Base64.decode(contentBase64.getBytes()) ;
	}

	
	/**
     * 
     * @param ente
     * @param idMessaggio
     * @param contentID
     * @return la stringa rappresentante l'allegato in base64
     * @throws SagaException se l'allegato non e' presente o ne e' presente piu' di uno
     */
    private static String richiediAllegato(AutCFGUserSession session, DocCFGSuapRTParams params, String ente, String idMessaggio, String contentID)
            throws SagaException {
        try {
            RichiediAllegatoRespType ricAllResp = DocSuapRTSEM.richiediAllegato(
            		session,
            		params,
                    ente,
                    idMessaggio,
                    contentID);
            // A response carrying an error code is turned into an exception before the attachments
            // are read, so the stub's attachment list is only consulted after a successful
            // request.
            if (ricAllResp.getErrore() != null)
                throw new SagaException(new Exception(ricAllResp.getErrore()
                        .getValue()
                        + " - "
                        + ricAllResp.getMsgErrore()));
            Object[] allegati = DocSuapRTSEM.getAttachments(
            		session,
            		params);
            // Exactly one attachment must be present in the stub after the request; zero (or a
            // null array) and more than one are rejected with different messages so the two cases
            // can be told apart.
            if (allegati == null || allegati.length != 1) {
                if (allegati != null && allegati.length > 1) {
                    throw new SagaException(new Exception(
                            "Lo stub contiene più di un allegato!"));
                }
                throw new SagaException(new Exception(
                        "Allegato non presente nello stub!"));
            }
            AttachmentPart a = (AttachmentPart) allegati[0];

            DataHandler dataHandler = a.getDataHandler();
            InputStream base64Content = dataHandler.getInputStream();

            // The buffer is sized from available(), which reports only what can be read without
            // blocking, and the single read() call may fill fewer bytes than requested; the
            // attachment is assumed to be fully buffered in memory by this point.
            byte[] bytes = new byte[base64Content.available()];
            base64Content.read(bytes, 0, base64Content.available());
            base64Content.close();

            // The raw attachment bytes are re-encoded here, so the returned string is Base64 text
            // of the bytes read from the data handler.
            String allegatoBase64 = new String(Base64.encode(bytes));
            return allegatoBase64;

        } catch (IOException ioe) {
            throw MsgUtils.toSagaException(ioe);
        } catch (SOAPException se) {
            throw MsgUtils.toSagaException(se);
        }
    }
    
    
    /**
     * 
     * @param ente
     * @param idMessaggio
     * @return l'esito della risposta ricevuta
     * @throws SagaException
     */
    private static String confermaRicezione(AutCFGUserSession session, DocBLGPraticheBean blg, DocCFGSuapRTParams params, String ente, String idMessaggio)
            throws SagaException {
    	String strEsito = "";
        ConfermaRicezioneReqType conferma = new ConfermaRicezioneReqType();
        SoggettoReteSuapType mittente = new SoggettoReteSuapType();
        mittente.setTipologia(AttoreReteSuap.SUAP);
        mittente.setEnte(ente);
        conferma.setMittente(mittente);
        conferma.setIdMessaggio(idMessaggio);
        conferma.setRicezione(Calendar.getInstance());

        ConfermaRicezioneRespType risp = DocSuapRTSEM.confermaRicezione(
        		session,
        		params,
        		conferma); 

        // Only an OK outcome is logged as info; any other outcome is logged as an error but still
        // returned, not thrown, so callers must inspect the returned string.
        if (EsitoConfermaRicezioneType.OK.equals(risp.getEsito())) {
        	strEsito = risp.getEsito().getValue();
        	writeLogRow(
        			session,
        			blg,
        			buildLogRow(
	        			"Ente: " + params.getNominativoEnte() + " [" + params.getCodiceIPA() + "] - " +
	        			"Conferma ricezione inviata con successo per il messaggio: " + idMessaggio,
	        			CmnEventLoggerWrapper._LEVEL_INFO
	        		),
        			true
	        	);
        }
        else
        {
        	// On failure the returned text is the outcome value followed by the error message,
        	// e.g. "KO timeout", so it never equals the plain OK value.
        	strEsito = risp.getEsito().getValue() + " " + risp.getMsgErrore();
        	String errorMsg = "Errore durante l'invio della conferma di ricezione per il messaggio " + idMessaggio + ": " + strEsito;
        	writeLogRow(
        			session,
        			blg,
        			buildLogRow(
	                    "Ente: " + params.getNominativoEnte() + " [" + params.getCodiceIPA() + "] - " + errorMsg,
	                    CmnEventLoggerWrapper._LEVEL_ERROR
	                ),
	                true
        	);
        }
        
        return strEsito;
    }
    
    /**
     * 
     * @return esito -1)Della tabella DM_ENTI
     *               2)Globali.
     * @throws SagaException
     */
    private static boolean controlloParametri(AutCFGUserSession session, DocCFGSuapRTParams params) throws SagaException {
        try {
            // preprocessing per il controllo
            boolean esito = true;
            String wsPraticheAppl = params.getWSPraticheAppl();
            // Any value other than exactly "IRIDE", including null, selects the J-IRIDE checks, so
            // iride and jiride are always opposite.
            boolean iride = "IRIDE".equals(wsPraticheAppl);
            boolean jiride = !iride;

            // 1) Controllo sui parametri della tabella DM_ENTI
            // - unitaCarico
            if (iride)
            {
	            String carico = getFiltered(params.getCarico());
	            if (carico == null) {
	                throw MsgUtils.toSagaException(new Exception(
	                        "Unita' di carico non valorizzata"));
	            }
            }
            if (jiride)
            {
                if( params.getUfficioCaricoId() == null) {
                    throw MsgUtils.toSagaException(new Exception(
                            "Unita' di carico non valorizzata"));
                    
                }else {
                	OrgDACOrganigramma oDACOrganigramma = new OrgDACOrganigramma();
                	// The unit is read from the organigramma only to verify it has a codice
                	// ufficio; the read result is not kept.
                	oDACOrganigramma = OrgService.getBLG().read(session, oDACOrganigramma, params.getUfficioCaricoId());
        			String codUfficio = oDACOrganigramma.getCodUfficio();
        			if (codUfficio==null) {
        				throw MsgUtils.toSagaException(new Exception(
                                "Ufficio di carico sprovvisto di codice ufficio"));
        			}
                }             	
            }
            // - classificaFascicolo
            if (iride)
            {
	            String classifica = getFiltered(params.getCodClassifica());
	            if (classifica == null) {
	                throw MsgUtils.toSagaException(new Exception(
	                        "Classifica del documento non valorizzata"));
	            }
            }
            if (jiride && params.getIdClassifica() == null) {
                throw MsgUtils.toSagaException(new Exception(
                        "Classifica del documento non valorizzata"));
            }
            // - IntegrationManagerPassword
            String paramValue = getFiltered(params.getIntegrationManagerPassword());
            if (paramValue == null) {
                throw MsgUtils.toSagaException(new Exception(
                        "Password del servizio Integration Manager non valorizzata"));
            }
            // - IntegrationManagerUrl
            paramValue = getFiltered(params.getIntegrationManagerUrl());
            if (paramValue == null) {
                throw MsgUtils.toSagaException(new Exception(
                        "Url del servizio Integration Manager non valorizzata"));
            }
            // - IntegrationManagerUserName
            paramValue = getFiltered(params.getIntegrationManagerUserName());
            if (paramValue == null) {
                throw MsgUtils.toSagaException(new Exception(
                        "UserName del servizio Integration Manager non valorizzata"));
            }
            // - protocolloAutomatico
            if (params.getProtocolloAutomatico() == null||
            	"".equals(params.getProtocolloAutomatico()))
            {
            	params.setProtocolloAutomatico("NO");
            }
            if (params.getProtocolloAutomatico() != null &&
            	!"SI".equalsIgnoreCase(params.getProtocolloAutomatico()))
            {
            	params.setProtocolloAutomatico("NO");
            }
            // - cancellazioneMessaggi
            if (params.getCancellazioneMessaggi() == null||
            	"".equals(params.getCancellazioneMessaggi()))
            {
            	params.setCancellazioneMessaggi("NO");
            }
            if (params.getCancellazioneMessaggi() != null &&
            	!"SI".equalsIgnoreCase(params.getCancellazioneMessaggi()))
            {
            	params.setCancellazioneMessaggi("NO");
            }

            // 2) Controllo sui parametri globali
            // - password
            paramValue = getFiltered(params.getSEMPassword());
            if (paramValue == null) {
                throw MsgUtils.toSagaException(new Exception(
                        "Password del servizio SEM non valorizzata"));
            }
            // - endpoint
            paramValue = getFiltered(params.getSEMUrl());
            if (paramValue == null) {
                throw MsgUtils.toSagaException(new Exception(
                        "Url del servizio SEM non valorizzata"));
            }
            // - username
            paramValue = getFiltered(params.getSEMUserName());
            if (paramValue == null) {
                throw MsgUtils.toSagaException(new Exception(
                        "UserName del servizio SEM non valorizzata"));
            }
            // - CodTipoDocumento
            paramValue = getFiltered(params.getCodTipoDocumento());
            // Unlike the other iride/jiride branches, this check and the next compare against the
            // literal names, so a value that is neither "IRIDE" nor "J-IRIDE" skips both document
            // type checks.
            if (paramValue == null && "IRIDE".equals(wsPraticheAppl)) {
                throw MsgUtils.toSagaException(new Exception(
                        "Tipo documento non valorizzato"));
            }
            
         // - idTipoDocumento
            if (params.getIdTipoDocumento() == null && "J-IRIDE".equals(wsPraticheAppl)) {
                throw MsgUtils.toSagaException(new Exception(
                        "Tipo documento non valorizzato"));
            }
            
            // - WSPraticheUrl
            if (iride)
            {
	            paramValue = getFiltered(params.getWSPraticheUrl());
	            if (paramValue == null) {
	                throw MsgUtils.toSagaException(new Exception(
	                        "Url del servizio WS_PRATICHE non valorizzata"));
	            }
            }
            // - WSProtocolloDMUrl
            if (iride)
            {
	            paramValue = getFiltered(params.getWSProtocolloDMUrl());
	            if (paramValue == null) {
	                throw MsgUtils.toSagaException(new Exception(
	                        "Url del servizio WSProtocolloDM non valorizzata"));
	            }
            }
            if (jiride) {
                if (params.getAooId()==null)
                    throw MsgUtils.toSagaException(new Exception("A.O.O. non valorizzata"));
            }
            
            // Every failed check throws, so this method only ever returns true.
            return esito;

        } catch (RemoteException re) {
            throw MsgUtils.toSagaException(re);
        }
    }
    
    /**
     * Costruisce la stringa che riepiloga il messaggio da visualizzare
     * 
     * @param result
     * @return La stringa contenente il messaggio di riepilogo
     */
    public static String buildDownloadPraticheResultMessage(
        DocSuapRTPraticheDownloadResult result)
    {
    	String msg;
        
        String[] errors = result.getErrors();
        String[] warnings = result.getWarnings();
        DocSuapRTPraticheDownloadResult.DatiEnte[] datiEnti = result.getDatiEnti();

        // The summary lists each ente with its counters and its own errors and warnings first,
        // then global errors and warnings; sections with null or empty arrays are omitted.
        msg = "Processo di scaricamento pratiche suap terminato.";
        if (datiEnti != null) {
	        for (DocSuapRTPraticheDownloadResult.DatiEnte ente : datiEnti)
	        {
	            String[] erroriEnte = ente.getErrors();
	            String[] warningsEnte = ente.getWarnings();
	            boolean enteHasErrors = (erroriEnte != null && erroriEnte.length > 0);
	            boolean enteHasWarnings = (warningsEnte != null && warningsEnte.length > 0);
	            msg += "\n\n\nEnte " + ente.getDenominazione() + " [" + ente.getCodiceIPA() + "]:";
	            msg += "\n\nNumero messaggi in coda: " + ente.getNumPraticheCoda();
	            msg += "\nNumero messaggi scaricati: " + ente.getNumPraticheScaricate();
	            msg += "\nNumero pratiche processate: " + ente.getNumPraticheProcessate();
	            msg += "\nNumero comunicazioni processate: " + ente.getNumComunicazioniProcessate();
	            msg += "\nNumero conferme ricezione processate: " + ente.getNumConfermeRicezioneProcessate();
	            if (enteHasErrors) {
	            	msg += "\n\nErrori:";
	            	for (String error:erroriEnte) {
	            		msg += "\n" + error;
	            	}
	            }
	            if (enteHasWarnings) {
	            	msg += "\n\nWarning:";
	            	for (String warning:warningsEnte) {
	            		msg += "\n" + warning;
	            	}
	            }
	        }
        }
        
        boolean withErrors = false;
        if (errors != null && errors.length > 0) {
        	msg += "\n\nErrori Globali:";
        	for (String error:errors) {
        		msg += "\n" + error;
        	}
        	withErrors = true;
        }

        boolean withWarnings = false;
        if (warnings != null && warnings.length > 0) {
        	msg += "\n\nWarning Globali:";
        	for (String warning:warnings) {
        		msg += "\n" + warning;
        	}
        	withWarnings = true;
        }

        return msg;
    }
    
    private static void processUpdate(
            AutCFGUserSession session,
            String processGUID,
            long counter,
            long total)
            throws SagaException
        {
            double percent = 0;
            
            // Percentage is 0 when total is not positive and capped at 100 when counter reaches or
            // exceeds total; e.g. counter 3, total 12 gives 25.0.
            if (total > 0) {
                if (total > counter) {
                    percent = (double)counter/total*100;
                } else {
                    percent = 100;
                }
            }
            processUpdate(session, processGUID, (String)null, new Double(percent));
        }

        private static void processUpdate(
            AutCFGUserSession session,
            String processGUID,
            String des)
            throws SagaException
        {
            processUpdate(session, processGUID, des, null);
        }

        private static void processUpdate(
            AutCFGUserSession session,
            String processGUID,
            String des,
            Double percent)
            throws SagaException
        {
            // Without a process GUID there is no tracked process, so progress updates and stop
            // checks are skipped entirely.
            if (processGUID == null) {
                return;
            }
            // Each update also polls for a stop request; a stop surfaces as a SagaException, so a
            // caller looping over items is interrupted at its next progress update.
            if (WkfBLGProcessManager.processUpdate(
                    session,
                    new WkfBLGProcessManager.ProcessUpdateParams(processGUID)
                    .setDes(des)
                    .setPercent(percent)
                    .setStoppable(Boolean.TRUE)).isStopRequested()) {
                throw new SagaException(new Exception(
                        "Processo interrotto dall'Amministratore"));
            }
        }

        private static CmnEventLoggerWrapper buildLogRow(String descrizione)
        {
        	return buildLogRow(descrizione, CmnEventLoggerWrapper._LEVEL_INFO);
        }
        
        private static CmnEventLoggerWrapper buildLogRow(String descrizione, Integer level)
        {
            CmnEventLoggerWrapper logRow = new CmnEventLoggerWrapper();
            logRow.setAppPrefix("doc");
            logRow.setLevel(level);
            logRow.setContesto("SUAP_RT");
            logRow.setClasseOggetto("it.saga.library.gestioneDocumentale.integrazioni.rfc239.DocSuapRTLogContext");
            logRow.setCodOperazione(CmnEventLoggerWrapper._OPERAZIONI_APP_DEFINED);
            logRow.setDescrizioneOperazione(descrizione);
            return logRow;
        }
        
        private static void writeLogRow(
                AutCFGUserSession session,
                DocBLGPraticheBean bean,
                CmnEventLoggerWrapper logRow
            )
        {
        	writeLogRow(session, bean, logRow, false);
        }
        
        private static void writeLogRow(
                AutCFGUserSession session,
                DocBLGPraticheBean bean,
                CmnEventLoggerWrapper logRow,
                boolean newTransaction
            )
        {
            try {
                if (log.isTraceEnabled()) {
                    log.trace("scrivo una riga nel log di sicraweb: "
                            + logRow.getDescrizioneOperazione());
                }

                // Writing in a new transaction keeps the log row even if the caller's transaction
                // later rolls back; the plain path shares the caller's transaction.
                if (newTransaction) {
                	bean.getDocBLGPraticheLocal().writeLogRowNewTransaction(session, logRow);
                } else {
                    // Questa istruzione può generare problemi
                    // se viene richiamato un metodo transazionale che causa rollback
                    CmnEventLoggerUtils.createLog(session, logRow);
                }
            } catch (Exception lex) {
                log.error("Errore durante la scrittura nel log degli eventi: "
                        + lex.getMessage()
                        + ". Impostare log a FINEST per lo stacktrace.");
                if (log.isTraceEnabled()) {
                    lex.printStackTrace();
                }
            }
        }
        
        public static DocSuapRTInviaStimoloOut inviaStimolo(
        		AutCFGUserSession session,
        		DocBLGPraticheBean blg,
        		DocSuapRTInviaStimoloIn inviaStimoloIn
        	) throws SagaException
	    {
	        // The danger-zone pass for sending SUAP messages is obtained before any configuration
	        // is loaded or any remote call is made.
	        CmnDangerZoneServerUtils.getDangerZonePass(session, "doc", "suap_rt.message.send");

		    String codiceIPA = inviaStimoloIn.getCodiceIPA();
		    
		    // carico la configurazione dell'ente che sta generando il segnaletico
		    DocCFGSuapRTParams suapConfig = new DocCFGSuapRTParams(
		    	session,
				codiceIPA
		    );
		    if (log.isTraceEnabled()) {
		        log.trace("Caricati parametri di configurazione per ente " + 
		        		suapConfig.getNominativoEnte() + " [" + codiceIPA + "]");
		    }
		    
		    Allegati allegati = null;
		    
		    // IRIDE reads the document and its attachments from the protocol server; otherwise
		    // attachments come from the descriptors passed in.
		    boolean iride = "IRIDE".equals(suapConfig.getWSPraticheAppl());
		    if (iride)
		    {
		    	// leggoWSProtocolloDM
			    // in iride devo leggere il documento dal server del protocollo
		        String leggiDocumentoResponse = leggiDocumentoString(session, suapConfig, inviaStimoloIn);
		        
		        // estraggo l'oggetto dal documento
		        String oggetto = getOggettoFromLeggiDocumentoReponse(leggiDocumentoResponse);
		        
		        // salvo l'oggetto in altriDati
			    DocSuapRTInviaStimoloIn.AltriDati altriDati = inviaStimoloIn.getAltriDati();
			    // AltriDati is created when absent so the subject extracted from the protocol
			    // response can always be stored before sending.
			    if (altriDati == null) {
			    	altriDati = new DocSuapRTInviaStimoloIn.AltriDati();
			    }
			    altriDati.putProperty(
			    	DocSuapRTInviaStimoloIn.AltriDati.Key.KEY_OGGETTO,
			    	oggetto
			    );
			    inviaStimoloIn.setAltriDati(altriDati);
			    
			    // ora inizializzo l'oggetto allegati
			    // a partire dalla risposta del protocollo
		        allegati = Allegati.parseWSProtocolloResponse(
		        	session,
		        	suapConfig,
		        	leggiDocumentoResponse
		        );		        
		    }
		    else
		    {
	        	// azzero il flag hasBeenAdded degli allegati in ingresso
	        	List<DocSuapRTAllegatoDescriptor> allegatiIn = inviaStimoloIn.getAllegati();
	        	// With no input descriptors, allegati stays null and is passed to inviaStimoloRT
	        	// as such.
	        	if (allegatiIn != null)
	        	{
		        	// The hasBeenAdded flags are reset before parsing, so descriptors reused from
		        	// an earlier call are processed again.
		        	for (DocSuapRTAllegatoDescriptor a:allegatiIn)
		        	{
		        		a.setHasBeenAdded(false);
		        	}
		        	
		        	// parse documenti tramite jiride
			    	allegati = Allegati.parseDocuments(
			    		session,
					    allegatiIn
					);
	        	}
		    }
		    
		    DocSuapRTInviaStimoloOut inviaStimoloResult = 
		        inviaStimoloRT(
		        	session,
		        	blg, 
		        	suapConfig,
		            inviaStimoloIn,
		            allegati
		        );

		    return inviaStimoloResult;	    
	    }

        /**
         * Legge il documento dal web service WSProtocolloDM
         * 
         * @return la risposta del web service
         * @throws SagaException
         */
        private static String leggiDocumentoString(
        		AutCFGUserSession session,
        		DocCFGSuapRTParams suapConfig,
        		DocSuapRTInviaStimoloIn inviaStimoloIn
        	) throws SagaException
        {
            try {
                String wsProtocolloDMUrl = suapConfig.getWSProtocolloDMUrl();
                if (log.isTraceEnabled()) {
                    log.trace("URL WSProtocolloDM = " + wsProtocolloDMUrl);
                }
                ProtocolloSoapStub wsProtocolloDMStub = new ProtocolloSoapStub(
                		new URL(wsProtocolloDMUrl),
                		new ProtocolloLocator()
                	);
                String idDocumentoStr = inviaStimoloIn.getIdDocumento();
                // The document id arrives as text and must be a valid int; a non-numeric value
                // throws NumberFormatException, which is not converted to SagaException here.
                int idDocumento = Integer.parseInt(idDocumentoStr);
                String utente = suapConfig.getWSProtocolloDMUtente();
                String ruolo = suapConfig.getWSProtocolloDMRuolo();
                String codiceAmministrazione = suapConfig.getWSProtocolloDMCodAmministrazione();
                // Null user, role and administration code are sent as empty strings rather than
                // null.
                if (utente == null) {
                	utente = "";
                }
                if (ruolo == null) {
                	ruolo = "";
                }
                if (codiceAmministrazione == null) {
                	codiceAmministrazione = "";
                }
                String codiceAOO = inviaStimoloIn.getCodiceAOO();
                if (log.isDebugEnabled()) {
                    log.debug("Invocato il metodo leggiDocumentoString del web service WSProtocolloDM con i seguenti parametri:\nidDocumento = "
                            + idDocumentoStr + "\n"
                            + "utente = " + utente + "\n"
                            + "ruolo = " + ruolo + "\n"
                            + "codiceAmministrazione = " + codiceAmministrazione + "\n"
                            + "codiceAOO = " + codiceAOO);
                }
                String wsProtocolloDMResponse = wsProtocolloDMStub.leggiDocumentoString(
                		idDocumento,
                		utente,
                		ruolo,
                		codiceAmministrazione,
                		codiceAOO
                	);
                if (log.isTraceEnabled()) {
                    log.trace("Risposta del web service =\n" + wsProtocolloDMResponse);
                }
                return wsProtocolloDMResponse;
            } catch (MalformedURLException murle) {
                throw MsgUtils.toSagaException(murle);
            } catch (AxisFault af) {
                throw MsgUtils.toSagaException(af);
            } catch (RemoteException re) {
                throw MsgUtils.toSagaException(re);
            }
        }

        /**
         * Estrae l'oggetto dalla risposta di leggiDocumentoString
         * 
         * @param response
         * @return l'oggetto del documento
         * @throws SagaException
         */
        private static String getOggettoFromLeggiDocumentoReponse(String response) throws SagaException
        {
            try {
                Document document = CmnXmlUtils.loadXmlDocument(response);
                XPathFactory xPathfactory = XPathFactory.newInstance();
                XPath xpath = xPathfactory.newXPath();
                // Takes the text of the Oggetto element under DocumentoOut anywhere in the
                // response; if it is absent, evaluate returns an empty string rather than failing.
                XPathExpression expr = xpath.compile("//DocumentoOut/Oggetto/text()");
                String oggetto = expr.evaluate(document);
                if (log.isDebugEnabled()) {
                    log.debug("oggetto=" + oggetto);
                }
                return oggetto;
            } catch (XPathExpressionException xpee) {
                throw MsgUtils.toSagaException(xpee);
            } catch (SagaException se) {
                throw MsgUtils.toSagaException(se);
            }
        }

    /**
     * Sends one stimulus for the practice and never throws on a negative outcome: a missing or
     * non-OK esito becomes a result with esitoPositivo false, and both outcomes are written to the
     * practice log. Only build or transport failures surface as SagaException.
     */
    private static DocSuapRTInviaStimoloOut inviaStimoloRT(AutCFGUserSession session, DocBLGPraticheBean blg, DocCFGSuapRTParams suapConfig,
                              DocSuapRTInviaStimoloIn inviaStimoloIn, Allegati allegati) throws SagaException {
        String idPratica = inviaStimoloIn.getIdPratica();
        DocSuapRTInviaStimoloIn.Modulo[] moduli = inviaStimoloIn.getModuli();
        String codiceEnte = inviaStimoloIn.getCodiceEnte();
        // A codice ente set on the input overrides the configured one; only a null value falls
        // back to the configuration, so an empty string is kept as it is.
        if (codiceEnte == null) {
            if (log.isTraceEnabled())
                log.trace("codice ente non forzato -> prendo il codice ente dalla configurazione dell'ente");
            codiceEnte = suapConfig.getCodiceEnte();
        }
        if (log.isDebugEnabled())
            log.debug("codice ente=" + codiceEnte);
        StimoloType stimolo = new StimoloType();
        // The attachment list starts empty and is filled as a side effect by the builders called
        // below; it must be complete before inviaStimolo is called, because the payloads travel in
        // it rather than inside the stimulus.
        DocSuapRTWsAttachmentsList attachments = new DocSuapRTWsAttachmentsList();
        SoggettoReteSuapType mittente = new SoggettoReteSuapType();
        mittente.setTipologia(AttoreReteSuap.SUAP);
        mittente.setEnte(codiceEnte);
        stimolo.setMittente(mittente);
        // The stimulus date is the send time, not a date taken from the practice.
        stimolo.setData(CmnDateUtil.getCalendar(CmnDateUtil.getCurrentTimestamp()));
        stimolo.setIdPratica(idPratica);
        AttributiStimoloType attributiSpecifici = getStimoloAttributiSpecifici(session, blg, suapConfig,
                inviaStimoloIn.getTipoStimolo(), moduli, inviaStimoloIn.getAltriDati(), allegati, attachments);
        stimolo.setAttributiSpecifici(attributiSpecifici);
        // invio dello stimolo a RT
        InviaStimoloRequestType inviaStimoloReq = new InviaStimoloRequestType();
        inviaStimoloReq.setStimolo(stimolo);
        InviaStimoloResponseType inviaStimoloResp = DocSuapRTSEM.inviaStimolo(session, suapConfig, inviaStimoloReq, attachments);
        DocSuapRTInviaStimoloOut result = new DocSuapRTInviaStimoloOut();
        // The esito comparison ignores case, and a null esito counts as a failure, never as
        // success.
        if (inviaStimoloResp.getEsito() != null &&
                EsitoResponseType.OK.getValue().equalsIgnoreCase(inviaStimoloResp.getEsito().getValue())) {
            // stimolo inviato con successo
            result.setEsitoPositivo(true);
            result.setMessaggio(inviaStimoloResp.getEsito().getValue());
            result.setIdMessaggio(inviaStimoloResp.getIdMessaggio());
            String message = "Stimolo inviato con successo. id messaggio=" + result.getIdMessaggio();
            writeLogRow(session, blg, buildLogRow(message), true);
        } else {
            result.setEsitoPositivo(false);
            // The message stays null when the response has no esito, so the log row then reads
            // "Messaggio=null".
            result.setMessaggio(inviaStimoloResp.getEsito() != null ? inviaStimoloResp.getEsito().getValue() : null);
            result.setErrore(inviaStimoloResp.getMsgErrore());
            result.setIdMessaggio(inviaStimoloResp.getIdMessaggio());
            String message = "Errore durante l'invio dello stimolo. Id messaggio=" + result.getIdMessaggio() + ". Messaggio=" + result.getMessaggio();
            // Failures are logged at warning level but still returned normally, so callers must
            // check esitoPositivo.
            writeLogRow(session, blg, buildLogRow(message, CmnEventLoggerWrapper._LEVEL_WARNING), true);
        }
        return result;
    }

    /**
     * Fills exactly one type-specific branch of the attributes, then always adds the extra
     * attachments for every type. Branch order matters only if isA can match more than one type;
     * the first match wins. An unknown type throws before anything is sent.
     */
    private static AttributiStimoloType getStimoloAttributiSpecifici(AutCFGUserSession session, DocBLGPraticheBean blg, DocCFGSuapRTParams suapConfig,
                                                                     DocSuapRTTipoStimolo tipoStimolo, DocSuapRTInviaStimoloIn.Modulo[] moduli, DocSuapRTInviaStimoloIn.AltriDati altriDati, Allegati allegati, DocSuapRTWsAttachmentsList attachments) throws SagaException {
        AttributiStimoloType attributiSpecifici = new AttributiStimoloType();
        if (DocSuapRTTipoStimolo.TIPO_STIMOLO_CHIUSURA_CONFORMAZIONI.isA(tipoStimolo)) {
            attributiSpecifici.setChiusuraConformazioni(buildChiusuraConformazioni(session, blg, suapConfig, altriDati, allegati, attachments));
        } else if (DocSuapRTTipoStimolo.TIPO_STIMOLO_CHIUSURA_INTEGRAZIONI.isA(tipoStimolo)) {
            attributiSpecifici.setChiusuraIntegrazioni(buildChiusuraIntegrazioni(session, blg, suapConfig, altriDati, allegati, attachments));
        } else if (DocSuapRTTipoStimolo.TIPO_STIMOLO_CHIUSURA_PROCEDIMENTO.isA(tipoStimolo)) {
            attributiSpecifici.setChiusuraProcedimento(buildChiusuraProcedimento(session, blg, suapConfig, altriDati, allegati, attachments));
        } else if (DocSuapRTTipoStimolo.TIPO_STIMOLO_CHIUSURA_VALUTAZIONI.isA(tipoStimolo)) {
            attributiSpecifici.setChiusuraValutazioni(buildChiusuraValutazioni(session, blg, suapConfig, altriDati, allegati, attachments));
        } else if (DocSuapRTTipoStimolo.TIPO_STIMOLO_COMUNICAZIONE.isA(tipoStimolo)) {
            attributiSpecifici.setComunicazione(buildComunicazione(session, suapConfig, moduli, altriDati, allegati, attachments));
        } else if (DocSuapRTTipoStimolo.TIPO_STIMOLO_COMUNICAZIONE_RESPONSABILE.isA(tipoStimolo)) {
            attributiSpecifici.setComunicazioneResponsabile(buildComunicazioneResponsabile(session, blg, suapConfig, altriDati, allegati, attachments));
        } else if (DocSuapRTTipoStimolo.TIPO_STIMOLO_DINIEGO.isA(tipoStimolo)) {
            attributiSpecifici.setDiniego(buildDiniego(session, blg, suapConfig, altriDati, allegati, attachments));
        } else if (DocSuapRTTipoStimolo.TIPO_STIMOLO_INOLTRO_CONFORMAZIONE.isA(tipoStimolo)) {
            attributiSpecifici.setInoltroConformazione(buildInoltroConformazione(session, blg, suapConfig, moduli, altriDati, allegati, attachments));
        } else if (DocSuapRTTipoStimolo.TIPO_STIMOLO_INOLTRO_CONFORMAZIONE_ET.isA(tipoStimolo)) {
            attributiSpecifici.setInoltroConformazioneET(buildInoltroConformazioneET(session, blg, suapConfig, moduli, altriDati, allegati, attachments));
        } else if (DocSuapRTTipoStimolo.TIPO_STIMOLO_INOLTRO_INTEGRAZIONE.isA(tipoStimolo)) {
            attributiSpecifici.setInoltroIntegrazione(buildInoltroIntegrazione(session, blg, suapConfig, moduli, altriDati, allegati, attachments));
        } else if (DocSuapRTTipoStimolo.TIPO_STIMOLO_INOLTRO_INTEGRAZIONE_ET.isA(tipoStimolo)) {
            attributiSpecifici.setInoltroIntegrazioneET(buildInoltroIntegrazioneET(session, blg, suapConfig, moduli, altriDati, allegati, attachments));
        } else if (DocSuapRTTipoStimolo.TIPO_STIMOLO_INOLTRO_OSSERVAZIONI.isA(tipoStimolo)) {
            attributiSpecifici.setInoltroOsservazioni(buildInoltroOsservazioni(session, suapConfig, moduli, altriDati, allegati, attachments));
        } else if (DocSuapRTTipoStimolo.TIPO_STIMOLO_INOLTRO_OSSERVAZIONI_ET.isA(tipoStimolo)) {
            // This is the only branch whose builder is not given the attachment list, so any files
            // it references are not added to the shared transmission list by this call.
            attributiSpecifici.setInoltroOsservazioniET(buildInoltroOsservazioneET(session, suapConfig, moduli, altriDati, allegati));
        } else if (DocSuapRTTipoStimolo.TIPO_STIMOLO_INVIO_MOTIVAZIONI.isA(tipoStimolo)) {
            attributiSpecifici.setInvioMotivazioni(buildInvioMotivazioni(session, blg, suapConfig, moduli, altriDati, allegati, attachments));
        } else if (DocSuapRTTipoStimolo.TIPO_STIMOLO_INVIO_PROVVEDIMENTO.isA(tipoStimolo)) {
            attributiSpecifici.setInvioProvvedimento(buildInvioProvvedimento(session, blg, suapConfig, moduli, altriDati, allegati, attachments));
        } else if (DocSuapRTTipoStimolo.TIPO_STIMOLO_NOTIFICA.isA(tipoStimolo)) {
            attributiSpecifici.setNotifica(buildNotifica(session, blg, suapConfig, moduli, altriDati, allegati, attachments));
        } else if (DocSuapRTTipoStimolo.TIPO_STIMOLO_NOTIFICA_ET.isA(tipoStimolo)) {
            attributiSpecifici.setNotificaET(buildNotificaET(session, blg, suapConfig, moduli, altriDati, allegati, attachments));
        } else if (DocSuapRTTipoStimolo.TIPO_STIMOLO_RICHIESTA_CONFORMAZIONI.isA(tipoStimolo)) {
            attributiSpecifici.setRichiestaConformazioni(buildRichiestaConformazioni(session, blg, suapConfig, moduli, altriDati, allegati, attachments));
        } else if (DocSuapRTTipoStimolo.TIPO_STIMOLO_RICHIESTA_INTEGRAZIONI.isA(tipoStimolo)) {
            attributiSpecifici.setRichiestaIntegrazioni(buildRichiestaIntegrazioni(session, blg, suapConfig, moduli, altriDati, allegati, attachments));
        } else if (DocSuapRTTipoStimolo.TIPO_STIMOLO_RIGETTO.isA(tipoStimolo)) {
            attributiSpecifici.setRigetto(buildRigetto(session, blg, suapConfig, moduli, altriDati, allegati, attachments));
        } else if (DocSuapRTTipoStimolo.TIPO_STIMOLO_SEGNALAZIONE_ERRORE.isA(tipoStimolo)) {
            attributiSpecifici.setSegnalazioneErrore(buildSegnalazioneErrore(session, blg, suapConfig, moduli, altriDati, allegati, attachments));
        } else {
            // Failing here stops the send entirely, so a new DocSuapRTTipoStimolo value needs its
            // own branch in this chain.
            throw MsgUtils.toSagaException(new Exception("Tipo stimolo " + tipoStimolo + " non riconosciuto!"));
        }
        // Runs after the type-specific builder, so the extra attachments are appended to the
        // shared list after those of the specific payload.
        attributiSpecifici.setAllegati(buildAllegatiAggiuntivi(session, suapConfig, moduli, allegati, attachments));
        return attributiSpecifici;
    }

    /**
     * A notification reuses the common forwarding content, then adds the optional integration flag
     * and both cover pages, XML and PDF.
     */
    private static NotificaType buildNotifica(AutCFGUserSession session, DocBLGPraticheBean blg, DocCFGSuapRTParams suapConfig, DocSuapRTInviaStimoloIn.Modulo[] moduli, DocSuapRTInviaStimoloIn.AltriDati altriDati, Allegati allegati, DocSuapRTWsAttachmentsList attachments) throws SagaException {
        NotificaType notifica = new NotificaType();
        buildInoltroDocumentazione(session, blg, suapConfig, notifica, moduli, allegati, attachments);
        String integrazioneStr = altriDati != null ? altriDati.getProperty(DocSuapRTInviaStimoloIn.AltriDati.Key.KEY_INTEGRAZIONE) : null;
        // The flag is set only when a filtered value exists; otherwise it stays unset rather than
        // false. Any text other than "true" (case ignored) parses as false.
        if (getFiltered(integrazioneStr) != null)
            notifica.setIntegrazione(Boolean.parseBoolean(integrazioneStr));
        notifica.setCopertinaXml(buildCopertinaXml(session, blg, suapConfig, allegati, attachments));
        notifica.setCopertinaPdf(buildCopertinaPdf(session, blg, suapConfig, allegati, attachments));
        return notifica;
    }

    /**
     * The ET variant carries no cover documents; it lists the cover recipients taken from the
     * modules instead.
     */
    private static NotificaETType buildNotificaET(AutCFGUserSession session, DocBLGPraticheBean blg, DocCFGSuapRTParams suapConfig, DocSuapRTInviaStimoloIn.Modulo[] moduliIn, DocSuapRTInviaStimoloIn.AltriDati altriDati, Allegati allegati, DocSuapRTWsAttachmentsList attachments) throws SagaException {
        NotificaETType notifica = new NotificaETType();
        buildInoltroDocumentazioneET(session, blg, suapConfig, notifica, moduliIn, allegati, attachments);
        String integrazioneStr = altriDati != null ?
                altriDati.getProperty(DocSuapRTInviaStimoloIn.AltriDati.Key.KEY_INTEGRAZIONE) : null;
        if (getFiltered(integrazioneStr) != null)
            notifica.setIntegrazione(Boolean.parseBoolean(integrazioneStr));
        notifica.setDestinatariCopertina(buildAttori(moduliIn));
        return notifica;
    }

    /**
     * The recipient is set only when buildAttore returns one; on null the destinatario is left
     * unset instead of being cleared.
     */
    private static void buildInoltroDocumentazione(AutCFGUserSession session, DocBLGPraticheBean blg, DocCFGSuapRTParams suapConfig, InoltroDocumentazioneType inoltroDocumentazione, DocSuapRTInviaStimoloIn.Modulo[] moduli, Allegati allegati, DocSuapRTWsAttachmentsList attachments) throws SagaException {
        inoltroDocumentazione.setModulo(buildModuliCompilatiSD(session, suapConfig, moduli, allegati, attachments));
        AttoreReteSuap attoreReteSuap = buildAttore(session, blg, moduli);
        if (attoreReteSuap != null)
            inoltroDocumentazione.setDestinatario(attoreReteSuap);
        // Only generic attachments are forwarded as extra attachments here; other attachment types
        // are handled by their dedicated builders.
        List<DocSuapRTAllegatoDescriptor> allegatiGenerici = getAllegatiGenerici(allegati);
        inoltroDocumentazione.setAllegatoAggiuntivo(buildAllegatiDaSuapSD(session, suapConfig, allegatiGenerici, attachments));
    }

    /**
     * The ET variant describes modules by recipient and builds attachments from the modules too;
     * it does not take a recipient from the practice bean.
     */
    private static void buildInoltroDocumentazioneET(AutCFGUserSession session, DocBLGPraticheBean blg, DocCFGSuapRTParams suapConfig, InoltroDocumentazioneETType inoltroDocumentazione, DocSuapRTInviaStimoloIn.Modulo[] moduli, Allegati allegati, DocSuapRTWsAttachmentsList attachments) throws SagaException {
        inoltroDocumentazione.setModulo(buildModuliDestinatari(moduli));
        List<DocSuapRTAllegatoDescriptor> allegatiGenerici = getAllegatiGenerici(allegati);
        inoltroDocumentazione.setAllegatoAggiuntivo(buildAllegatiDaSuap(session, suapConfig, moduli, allegatiGenerici, attachments));
    }

    /**
     * The altriDati argument is accepted for a uniform signature but is not read.
     */
    private static InoltroConformazioniType buildInoltroConformazione(AutCFGUserSession session, DocBLGPraticheBean blg, DocCFGSuapRTParams suapConfig,
		 DocSuapRTInviaStimoloIn.Modulo[] moduli, DocSuapRTInviaStimoloIn.AltriDati altriDati, Allegati allegati, DocSuapRTWsAttachmentsList attachments) throws SagaException {
        InoltroConformazioniType result = new InoltroConformazioniType();
        buildInoltroDocumentazione(session, blg, suapConfig, result, moduli, allegati, attachments);
        return result;
    }

    private static InoltroConformazioniETType buildInoltroConformazioneET(AutCFGUserSession session, DocBLGPraticheBean blg, DocCFGSuapRTParams suapConfig, DocSuapRTInviaStimoloIn.Modulo[] moduli, DocSuapRTInviaStimoloIn.AltriDati altriDati, Allegati allegati, DocSuapRTWsAttachmentsList attachments) throws SagaException {
        InoltroConformazioniETType result = new InoltroConformazioniETType();
        buildInoltroDocumentazioneET(session, blg, suapConfig, result, moduli, allegati, attachments);
        return result;
    }

    private static InoltroIntegrazioniType buildInoltroIntegrazione(AutCFGUserSession session, DocBLGPraticheBean blg, DocCFGSuapRTParams suapConfig, DocSuapRTInviaStimoloIn.Modulo[] moduli, DocSuapRTInviaStimoloIn.AltriDati altriDati, Allegati allegati, DocSuapRTWsAttachmentsList attachments) throws SagaException {
        InoltroIntegrazioniType result = new InoltroIntegrazioniType();
        buildInoltroDocumentazione(session, blg, suapConfig, result, moduli, allegati, attachments);
        return result;
    }

    private static InoltroIntegrazioniETType buildInoltroIntegrazioneET(AutCFGUserSession session, DocBLGPraticheBean blg, DocCFGSuapRTParams suapConfig, DocSuapRTInviaStimoloIn.Modulo[] moduli, DocSuapRTInviaStimoloIn.AltriDati altriDati, Allegati allegati, DocSuapRTWsAttachmentsList attachments) throws SagaException {
        InoltroIntegrazioniETType result = new InoltroIntegrazioniETType();
        buildInoltroDocumentazioneET(session, blg, suapConfig, result, moduli, allegati, attachments);
        return result;
    }

    /**
     * A null altriDati just leaves the message unset, but allegatiManager is dereferenced
     * directly, so it must not be null.
     */
    private static ChiusuraConformazioniType buildChiusuraConformazioni(AutCFGUserSession session, DocBLGPraticheBean blg, DocCFGSuapRTParams suapConfig, DocSuapRTInviaStimoloIn.AltriDati altriDati, Allegati allegatiManager, DocSuapRTWsAttachmentsList attachments) throws SagaException {
        ChiusuraConformazioniType result = new ChiusuraConformazioniType();
        String messaggio = altriDati != null ? altriDati.getProperty(DocSuapRTInviaStimoloIn.AltriDati.Key.KEY_MESSAGGIO) : null;
        // When no PDF model is found, buildComunicazioneFormale returns null, so the formal
        // communication is omitted entirely, even if a message or secondary communications exist.
        DocSuapRTAllegatoDescriptor comunicazionePdf = getModelloPdf(session, blg, allegatiManager);
        List<DocSuapRTAllegatoDescriptor> comunicazioniSecondarie = allegatiManager.getAllegati(DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_SECONDARIA);
        result.setComunicazioneFormale(buildComunicazioneFormale(session, suapConfig, messaggio, comunicazionePdf, comunicazioniSecondarie, attachments));
        return result;
    }

    /**
     * Builds the same formal communication structure as buildChiusuraConformazioni: the message
     * from altriDati, the PDF model, and the secondary communications.
     */
    private static DiniegoType buildDiniego(AutCFGUserSession session, DocBLGPraticheBean blg, DocCFGSuapRTParams suapConfig, DocSuapRTInviaStimoloIn.AltriDati altriDati, Allegati allegatiManager, DocSuapRTWsAttachmentsList attachments) throws SagaException {
        DiniegoType result = new DiniegoType();
        String messaggio = altriDati != null ? altriDati.getProperty(DocSuapRTInviaStimoloIn.AltriDati.Key.KEY_MESSAGGIO) : null;
        DocSuapRTAllegatoDescriptor comunicazionePdf = getModelloPdf(session, blg, allegatiManager);
        List<DocSuapRTAllegatoDescriptor> comunicazioniSecondarie = allegatiManager.getAllegati(DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_SECONDARIA);
        result.setComunicazioneFormale(buildComunicazioneFormale(session, suapConfig, messaggio, comunicazionePdf, comunicazioniSecondarie, attachments));
        return result;
    }

    /**
     * Returns null unless a main PDF is present; the message and secondary communications are sent
     * only together with that PDF.
     */
    private static ComunicazioneFormaleType buildComunicazioneFormale(AutCFGUserSession session, DocCFGSuapRTParams suapConfig, String messaggio, DocSuapRTAllegatoDescriptor comunicazionePdf, List<DocSuapRTAllegatoDescriptor> comunicazioniSecondarie, DocSuapRTWsAttachmentsList attachments) throws SagaException {
        ComunicazioneFormaleType comunicazioneFormale = null;

        if (comunicazionePdf != null) {
            comunicazioneFormale = new ComunicazioneFormaleType();
            comunicazioneFormale.setMessaggio(messaggio);
            if (comunicazionePdf != null)
                comunicazioneFormale.setComunicazionePDF(buildComunicazionePdf(session, suapConfig, comunicazionePdf, attachments));
            // An empty list is treated the same as null, so the secondary communications element
            // is left unset rather than set to an empty list.
            if (comunicazioniSecondarie != null && comunicazioniSecondarie.size() > 0) {
                comunicazioneFormale.setComunicazioniSecondarie(buildComunicazioniSecondarie(session, suapConfig, comunicazioniSecondarie, attachments));
            }
        }
        return comunicazioneFormale;
    }
	
	private static AllegatoGenericoType[] buildAllegatiAggiuntivi(
			AutCFGUserSession session, 

			DocCFGSuapRTParams suapConfig,			
			DocSuapRTInviaStimoloIn.Modulo[] moduli,
			Allegati allegati,
			DocSuapRTWsAttachmentsList attachments		
		) throws SagaException {		
		/*
		 * Unisco tutti gli allegati da mettere nella Sezione Allegati
		 */
		List<DocSuapRTAllegatoDescriptor> allegatiTot = new ArrayList<DocSuapRTAllegatoDescriptor>();
		// Order in the output section follows the concatenation order: aggiuntivi, then generici,
		// then domanda SUAP. A descriptor present in more than one list is added more than once.
		List<DocSuapRTAllegatoDescriptor> allegatiGenerici = allegati.getAllegatiAggiuntivi();
		if(allegatiGenerici != null) {
			allegatiTot.addAll(allegatiGenerici);
		}
		List<DocSuapRTAllegatoDescriptor> allegatiNotTped = allegati.getAllegatiGenerici();
		if(allegatiNotTped != null) {
			allegatiTot.addAll(allegatiNotTped);
		}
		List<DocSuapRTAllegatoDescriptor> allegatiDomanda = allegati.getAllegatiDomandaSuap();
		if(allegatiDomanda != null) {
			allegatiTot.addAll(allegatiDomanda);
		}
		
		// allegatiTot is never null here, so only the size check matters. The result is null when
		// no source list has entries, but it is an empty array when entries exist and
		// buildAllegato rejects all of them.
		if(allegatiTot != null && allegatiTot.size() > 0) {
			List<AllegatoGenericoType> result = new ArrayList<AllegatoGenericoType>();
			for(DocSuapRTAllegatoDescriptor a : allegatiTot) {
				AllegatoGenericoType allegato = new AllegatoGenericoType();
				boolean addAllegato = buildAllegato(session, suapConfig, allegato, a, attachments);
				// Recipients are set even on entries later discarded. Every kept attachment
				// receives the same recipients, derived from all moduli.
				allegato.setDestinatari(buildAttori(moduli));				
				if(addAllegato) {
					result.add(allegato);
				}
			}
			
			return result.toArray(new AllegatoGenericoType[result.size()]);
		}

		return null;
	}
	
	/**
	 * The order here is generici then aggiuntivi, the reverse of buildAllegatiAggiuntivi. The
	 * result is never null and may be empty.
	 */
	private static List<DocSuapRTAllegatoDescriptor> getAllegatiGenerici(Allegati allegati) {
		List<DocSuapRTAllegatoDescriptor> allegatiTot = new ArrayList<DocSuapRTAllegatoDescriptor>();
		List<DocSuapRTAllegatoDescriptor> allegatiGenerici = allegati.getAllegatiGenerici();
		if(allegatiGenerici != null) {
			allegatiTot.addAll(allegatiGenerici);
		}
		List<DocSuapRTAllegatoDescriptor> allegatiAggiuntivi = allegati.getAllegatiAggiuntivi();
		if(allegatiAggiuntivi != null) {
			allegatiTot.addAll(allegatiAggiuntivi);
		}
		return allegatiTot;
	}
	
	private static AllegatoType[] buildAllegati(
			AutCFGUserSession session, 

			DocCFGSuapRTParams suapConfig,
			List<DocSuapRTAllegatoDescriptor> allegati,					
			DocSuapRTWsAttachmentsList attachments
		) throws SagaException {

		if(allegati != null && allegati.size() > 0) {
			List<AllegatoType> result = new ArrayList<AllegatoType>();
			for(DocSuapRTAllegatoDescriptor a : allegati) {
				AllegatoType allegato = new AllegatoType();
				boolean addAllegato = buildAllegato(session, suapConfig, allegato, a, attachments);
				if(addAllegato) {
					result.add(allegato);
				}
			}
			
			return result.toArray(new AllegatoType[result.size()]);
		}

		return null;
	}
	
	private static AllegatoXMLType buildCopertinaXml(
			AutCFGUserSession session, 
			DocBLGPraticheBean blg,
			DocCFGSuapRTParams suapConfig,

			Allegati allegati,
			DocSuapRTWsAttachmentsList attachments
		) throws SagaException {

		List<DocSuapRTAllegatoDescriptor> copertineXml = allegati.getAllegati(DocSuapRTTipiAllegato.TIPO_COPERTINA_XML);
		DocSuapRTAllegatoDescriptor copertinaXml = null;		
		// Only the first cover is used. If there are extras they are ignored but logged as a
		// warning to both the log and the event log of the practice.
		if(copertineXml != null && copertineXml.size() > 0) {
			copertinaXml = copertineXml.get(0);
		}
		if( copertineXml != null && copertineXml.size() > 1) {
			String warningMsg = "SUAP RT - Invia Notifica: il web service WSProtocolloDM ha fornito pi\u00f9 di una copertina Xml";
			log.warn(warningMsg);
			writeLogRow(session, blg, buildLogRow(warningMsg, CmnEventLoggerWrapper._LEVEL_WARNING));
		}

		if(copertinaXml != null) {
			return buildCopertinaXml(session, blg, suapConfig, copertinaXml, attachments);
		}
		
		return null;
	}
	
	private static AllegatoXMLType buildCopertinaXml(
			AutCFGUserSession session, 
			DocBLGPraticheBean blg,
			DocCFGSuapRTParams suapConfig,

			DocSuapRTAllegatoDescriptor allegato,
			DocSuapRTWsAttachmentsList attachments
		) throws SagaException {

		// Returns null when the descriptor is null or when buildAllegatoXMLType reports that the
		// attachment must not be sent.
		AllegatoXMLType result = null;

		if(allegato != null) {
			result = new AllegatoXMLType();
			boolean returnAllegato = buildAllegatoXMLType(session, suapConfig, result, allegato, attachments);
			if(!returnAllegato) {
				return null;
			}					
		}
		
		return result;
	}	

	private static AllegatoPDFType buildCopertinaPdf(
			AutCFGUserSession session, 
			DocBLGPraticheBean blg,
			DocCFGSuapRTParams suapConfig,

			Allegati allegati,
			DocSuapRTWsAttachmentsList attachments
		) throws SagaException {

		AllegatoPDFType result = null;
	
		// Same rule as the XML cover: the first PDF cover wins, and duplicates are only reported.
		List<DocSuapRTAllegatoDescriptor> copertinePdf = allegati.getAllegati(DocSuapRTTipiAllegato.TIPO_COPERTINA_PDF);
		DocSuapRTAllegatoDescriptor copertinaPdf = null;
		if(copertinePdf != null && copertinePdf.size() > 0) {
			copertinaPdf = copertinePdf.get(0);
		}
		if( copertinePdf != null && copertinePdf.size() > 1) {
			String warningMsg = "SUAP RT - Invia Notifica: il web service WSProtocolloDM ha fornito pi\u00f9 di una copertina Pdf";
			log.warn(warningMsg);
			writeLogRow(session, blg, buildLogRow(warningMsg, CmnEventLoggerWrapper._LEVEL_WARNING));
		}
		
		if(copertinaPdf != null) {
			return buildCopertinaPdf(session, suapConfig, copertinaPdf, attachments);
		}

		return result;

	}	

	private static AllegatoPDFType buildCopertinaPdf(
			AutCFGUserSession session, 
			DocCFGSuapRTParams suapConfig,
			DocSuapRTAllegatoDescriptor allegato,
			 DocSuapRTWsAttachmentsList attachments
		) throws SagaException {

		AllegatoPDFType result = null;
	
		if(allegato != null) {
			result = new AllegatoPDFType();
			boolean returnAllegato = buildAllegatoPDFType(session, suapConfig, result, allegato, attachments);
			if(!returnAllegato) {
				return null;
			}					
		}
		
		return result;
	}	
	
	private static AllegatoXMLType builModelloMDA(
			AutCFGUserSession session, 
			DocCFGSuapRTParams suapConfig,

			DocSuapRTAllegatoDescriptor allegato,
			DocSuapRTWsAttachmentsList attachments
		) throws SagaException {

		AllegatoXMLType result = null;
	
		if(allegato != null) {
			result = new AllegatoXMLType();
			boolean returnAllegato = buildAllegatoXMLType(session, suapConfig, result, allegato, attachments);
			if(!returnAllegato) {
				return null;
			}					
		}
		
		return result;
	}	
	
	private static AllegatoPDFType builModelloPDF(
			AutCFGUserSession session, 
			DocCFGSuapRTParams suapConfig,

			DocSuapRTAllegatoDescriptor allegato,
			DocSuapRTWsAttachmentsList attachments
		) throws SagaException {

		AllegatoPDFType result = null;
	
		if(allegato != null) {
			result = new AllegatoPDFType();
			boolean returnAllegato = buildAllegatoPDFType(session, suapConfig, result, allegato, attachments);
			if(!returnAllegato) {
				return null;
			}					
		}
		
		return result;
	}	

	private static AllegatoDaSuapSDType[] buildAllegatiDaSuapSD(
			AutCFGUserSession session,
			
			DocCFGSuapRTParams suapConfig,

			List<DocSuapRTAllegatoDescriptor> listaAllegati,
			DocSuapRTWsAttachmentsList attachments
		) throws SagaException {
		
		// Null is returned for a null or empty input list, and an empty array when every entry is
		// rejected.
		List<AllegatoDaSuapSDType> result = new ArrayList<AllegatoDaSuapSDType>();
		if(listaAllegati != null && listaAllegati.size() > 0) {				
			for(DocSuapRTAllegatoDescriptor allegatoDescriptor : listaAllegati) {					
				AllegatoDaSuapSDType a = new AllegatoDaSuapSDType();					
				
				boolean addAllegato = buildAllegato(session, suapConfig, a, allegatoDescriptor, attachments);
				if(addAllegato) {
					result.add(a);
				}										
			}
			return result.toArray(new AllegatoDaSuapSDType[result.size()]);
		}
		
		return null;

	}
	
	private static AllegatoDaSuapType[] buildAllegatiDaSuap(
			AutCFGUserSession session,
			
			DocCFGSuapRTParams suapConfig,
			DocSuapRTInviaStimoloIn.Modulo[] moduli,
			List<DocSuapRTAllegatoDescriptor> listaAllegati,
			DocSuapRTWsAttachmentsList attachments
		) throws SagaException {
		
		List<AllegatoDaSuapType> result = new ArrayList<AllegatoDaSuapType>();
		if(listaAllegati != null && listaAllegati.size() > 0) {				
			for(DocSuapRTAllegatoDescriptor allegatoDescriptor : listaAllegati) {					
				AllegatoDaSuapType a = new AllegatoDaSuapType();																							
				
 				boolean addAllegato = buildAllegato(session, suapConfig, a, allegatoDescriptor, attachments);
				
				// Recipients come from all moduli, not only from the modulo the attachment belongs
				// to.
				a.setDestinatari(buildAttori(moduli));
				if(addAllegato) {
					result.add(a);
				}
			}
			return result.toArray(new AllegatoDaSuapType[result.size()]);
		}
		
		return null;

	}	
	
	private static ModuloCompilatoSDType[] buildModuliCompilatiSD(
			AutCFGUserSession session,

			DocCFGSuapRTParams suapConfig,
			DocSuapRTInviaStimoloIn.Modulo[] moduliIn,
			Allegati allegati,
			DocSuapRTWsAttachmentsList attachments
		) throws SagaException {
		
		List<AllegatiModulo> allegatiModulo = null;
		// With moduli given, only the attachment groups of those ids are used and unknown ids are
		// skipped. Without moduli, every group known to allegati is used.
		if(moduliIn != null && moduliIn.length > 0) {
			allegatiModulo = new ArrayList<AllegatiModulo>();
			for(DocSuapRTInviaStimoloIn.Modulo moduloIn : moduliIn) {
				AllegatiModulo a = allegati.getAllegatiModulo(moduloIn.getId());
				if(a != null) {
					allegatiModulo.add(a);
				}
			}
		} else {
			allegatiModulo = allegati.getAllegatiModulo();
		}
		
		List<ModuloCompilatoSDType> moduli = new ArrayList<ModuloCompilatoSDType>();
		// This assumes allegati.getAllegatiModulo() never returns null in the no-moduli branch.
		if(allegatiModulo.size() > 0) {
			for(AllegatiModulo a : allegatiModulo) {	
				
				/*
				 * Cerco il modello MDA e PDF
				 */
				DocSuapRTAllegatoDescriptor modelloMDA = a.getAllegato(DocSuapRTTipiAllegato.TIPO_MODELLO_MDA);
				// The PDF model may be either a PDF model or a formal communication, whichever
				// lookup returns first.
				DocSuapRTAllegatoDescriptor modelloPDF = a.getAllegato(new DocSuapRTTipiAllegato[]{DocSuapRTTipiAllegato.TIPO_MODELLO_PDF,
						DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_FORMALE});
				
				// A group with neither an MDA nor a PDF/formal communication model produces no
				// ModuloCompilatoSD. Having either one is enough, and the missing one stays null.
				if(modelloMDA == null && modelloPDF == null)
					continue;
				
				ModuloCompilatoSDType modulo = new ModuloCompilatoSDType();
				
				/*
				 * Identificativo modulo
				 */
				String identificativoModulo = a.getIdentificativoModulo();					
				modulo.setIdentificativoModulo(identificativoModulo);
								
				/*
				 * Modello MDA
				 */
				modulo.setModelloMDA(builModelloMDA(session, suapConfig, modelloMDA, attachments));
				
				/*
				 * Modello PDF
				 */
				modulo.setModelloPDF(builModelloPDF(session, suapConfig, modelloPDF, attachments));
				
				/*
				 * Allegati Modulo
				 */
				List<DocSuapRTAllegatoDescriptor> allegatiModuli = a.getAllegati(DocSuapRTTipiAllegato.TIPO_ALLEGATO_MODULO);
				AllegatoInModuloType[] aModulo = buildAllegatiModulo(session, suapConfig, allegatiModuli, attachments);
				modulo.setAllegato(aModulo);
				
				/*
				 * Modulo Engine
				 */
				DocSuapRTAllegatoDescriptor moduloEngine = a.getAllegato(DocSuapRTTipiAllegato.TIPO_MODULO_COMPILATO);
				if(moduloEngine != null) {
					modulo.setModuloEngine(buildAllegatoXMLType(session, suapConfig, moduloEngine, attachments));
				}
				
				moduli.add(modulo);
			}
		}

		// Null is returned instead of an empty array when no group qualifies.
		if(moduli.size() > 0) {
			return moduli.toArray(new ModuloCompilatoSDType[moduli.size()]);
		}
		
		return null;
		
	}	
	
	private static ModuloDestinatarioType[] buildModuliDestinatari(
			DocSuapRTInviaStimoloIn.Modulo[] moduliIn			
		) {
		if(moduliIn != null && moduliIn.length > 0) {
			List<ModuloDestinatarioType> moduli = new ArrayList<ModuloDestinatarioType>();
			for(int i = 0; i < moduliIn.length; i++) {
				DocSuapRTInviaStimoloIn.Modulo moduloIn = moduliIn[i];					
				
				DocSuapRTAttoreReteSuap[] destinatari = moduloIn.getAttori();					
				// The array is copied into a list so the SUAP back office can be removed without
				// touching the modulo's own attori. This depends on CmnUtils.asList returning a
				// mutable list.
				List<DocSuapRTAttoreReteSuap> destinatariList = (destinatari != null ? CmnUtils.asList(destinatari) : new ArrayList<DocSuapRTAttoreReteSuap>());
				if(log.isDebugEnabled()) {
					log.debug("destinatari modulo " + moduloIn.getId() + " = " + destinatariList);
				}
				// The SUAP back office is never a recipient in ModuloDestinatario. remove drops
				// only its first occurrence.
				destinatariList.remove(DocSuapRTAttoreReteSuap.ATTORE_SUAP_BO);

				ModuloDestinatarioType modulo = new ModuloDestinatarioType();
				modulo.setIdentificativoModulo(moduloIn.getId());
				modulo.setDestinatari(buildAttori(destinatariList.toArray(new DocSuapRTAttoreReteSuap[destinatariList.size()])));

				moduli.add(modulo);
			}
			return moduli.toArray(new ModuloDestinatarioType[moduli.size()]);
		}
		return null;
	}
	
	private static DocSuapRTAllegatoDescriptor getModelloPdf(
			AutCFGUserSession session, 
			DocBLGPraticheBean blg,
			Allegati allegatiManager
			) throws SagaException {
		return getModelloPdf(session, blg, allegatiManager, null);
	}		

	private static DocSuapRTAllegatoDescriptor getModelloPdf(
			AutCFGUserSession session, 
			DocBLGPraticheBean blg,
			Allegati allegatiManager,
			String idModulo
			) throws SagaException {
		// Without idModulo, models are searched across all attachments. With it, only within that
		// modulo.
		List<DocSuapRTAllegatoDescriptor> modelli = getModelliPdf(allegatiManager, idModulo);
		DocSuapRTAllegatoDescriptor comunicazionePdf = null;
		// The first PDF model or formal communication is used, and any further ones only cause a
		// warning.
		if(modelli != null && modelli.size() > 0) {
			comunicazionePdf = modelli.get(0);
		}
		if( modelli != null && modelli.size() > 1) {
			String warningMsg = "SUAP RT - Invia Notifica: il web service WSProtocolloDM ha fornito pi\u00f9 di una Comunicazione Pdf";
			log.warn(warningMsg);
			writeLogRow(session, blg, buildLogRow(warningMsg, CmnEventLoggerWrapper._LEVEL_WARNING));
		}
		return comunicazionePdf;
	}	
	
	private static List<DocSuapRTAllegatoDescriptor> getModelliPdf(
			Allegati allegatiManager, String idModulo) throws SagaException {
		List<DocSuapRTAllegatoDescriptor> modelliPdf = null;
		if(idModulo != null) {
			modelliPdf = allegatiManager.getAllegati(new DocSuapRTTipiAllegato[]{DocSuapRTTipiAllegato.TIPO_MODELLO_PDF,
					DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_FORMALE}, idModulo);
		} else {
			modelliPdf = allegatiManager.getAllegati(new DocSuapRTTipiAllegato[]{DocSuapRTTipiAllegato.TIPO_MODELLO_PDF,
					DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_FORMALE});			
		}
		return modelliPdf;
	}
	
	private static AllegatoPDFType buildComunicazionePdf(
			AutCFGUserSession session,
	
			DocCFGSuapRTParams suapConfig,
			DocSuapRTAllegatoDescriptor allegato,
			DocSuapRTWsAttachmentsList attachments
		) throws SagaException {
		AllegatoPDFType result = null;
		if(allegato != null) {
			result = new AllegatoPDFType();
			boolean returnAllegato = buildAllegatoAbstract(session, suapConfig, result, allegato, attachments);
			if(!returnAllegato) {
				return null;
			}
			// The original file name is taken from the descriptor name, after the abstract fields
			// are filled.
			result.setNomefileOriginale(allegato.getName());			
		}
		return result;
	}	

	private static AllegatoType[] buildComunicazioniSecondarie(
			AutCFGUserSession session, 
			DocCFGSuapRTParams suapConfig,
			List<DocSuapRTAllegatoDescriptor> comunicazioniSecondarie,		
			DocSuapRTWsAttachmentsList attachments
		) throws SagaException {
		// An empty list yields an empty array, unlike buildAllegati, which returns null for an
		// empty list.
		if(comunicazioniSecondarie != null) {
			List<AllegatoType> result = new ArrayList<AllegatoType>();
			for(DocSuapRTAllegatoDescriptor allegatoDescriptor : comunicazioniSecondarie) {
				AllegatoType allegato = new AllegatoType();				
				boolean addAllegato = buildAllegatoAbstract(session, suapConfig, allegato, allegatoDescriptor, attachments);				
				// The file name is set before the add check, so rejected entries are also touched,
				// but they are not returned.
				allegato.setNomefileOriginale(allegatoDescriptor.getName());
				if(addAllegato) {
					result.add(allegato);
				}
			}
			return result.toArray(new AllegatoType[result.size()]);
		}
		return null;
	}
	
	/**
	 * Controllo che l'URL per l'integration manager (Gestore delle Integrazioni) sia corretto.<br>
	 * La funzione verifica che sia possibile raggiungere l'url e che il wsdl a esso relativo ne esponga il metodo getMessage
	 */
	public static boolean testIntegrationManager(AutCFGUserSession session, String url) throws SagaException {
		return testWebService(url, "getMessage");
	}
	
	/**
	 * Controllo che l'URL per il SEM sia corretto.<br>
	 * La funzione verifica che sia possibile raggiungere l'url e che il wsdl a esso relativo ne esponga il metodo OpenSPCoop_PD
	 */
	public static boolean testSEM(AutCFGUserSession session, String url) throws SagaException {
		return testWebService(url, "OpenSPCoop_PD");
	}
	
	/**
	 * Controllo che l'URL per i WSPratiche sia corretto.<br>
	 * La funzione verifica che sia possibile raggiungere l'url e che il wsdl a esso relativo ne esponga il metodo wm_attiva_procedimento
	 */
	public static boolean testWSPratiche(AutCFGUserSession session, String url) throws SagaException {
		return testWebService(url, "wm_attiva_procedimento");
	}
	
	private static boolean testWebService(String url, String methodName) throws SagaException {
		// Aggiungo "?wsdl" all'url se non presente
		String urlWithWsdl = url;
		if(urlWithWsdl.indexOf("?") >= 0) {
			urlWithWsdl = urlWithWsdl.substring(0, urlWithWsdl.indexOf("?"));
		}
		if(!urlWithWsdl.endsWith("?wsdl")) {
			urlWithWsdl = urlWithWsdl + "?wsdl";
		}

		// Anche gli errori XPath ricadono nel ramo che restituisce false
		try {
			try {
				if(log.isDebugEnabled()) {
					log.debug("Scarico il WSDL del web service dall'URL [" + urlWithWsdl + "]");
				}
				// Faccio il download del wsdl
				byte[] wsdlContent = downloadFile(urlWithWsdl);
				// The bytes are decoded with the platform default charset, not the encoding
				// declared in the WSDL.
				String wsdlString = new String(wsdlContent);				

				if(log.isTraceEnabled()) {
					log.trace("WSDL scaricato=\n" + wsdlString);
				}

				// Creo il Document XML
				Document document = CmnXmlUtils.loadXmlDocument(wsdlString);

				XPathFactory xPathfactory = XPathFactory.newInstance();
				XPath xpath = xPathfactory.newXPath();

				// The operation is matched by local name only, so any namespace prefix
				// (wsdl:operation, plain operation) matches. methodName is concatenated into the
				// expression, so a value containing a quote breaks compilation and ends as false
				// through the outer catch.
				XPathExpression expr = xpath.compile("//*[local-name()='operation'][@name='" + methodName + "']");

				Element evaluate = (Element) expr.evaluate(document, XPathConstants.NODE);
				if(evaluate != null) {
					if(log.isDebugEnabled()) {
						log.debug("Trovato metodo " + methodName + " all'interno del wsdl");
					}
					return true;
				} else {
					if(log.isDebugEnabled()) {
						log.debug("All'interno del wsdl non e' stato trovato il metodo " + methodName);
					}
					return false;
				}

			} catch(XPathExpressionException xpee) {
				throw MsgUtils.toSagaException(xpee);
			}
		} catch(SagaException se) {
			if(log.isDebugEnabled()) {
				System.out.println("STACKTRACE FITTIZIO");
				se.printStackTrace();
			}
			return false;
		}
	}
	
	private static byte[] downloadFile(String url) throws SagaException {
		InputStream in = null;
		byte[] content = null;
	    try {
	        URL website = new URL(url);
	        in = website.openStream();
	        ByteArrayOutputStream bos = new ByteArrayOutputStream();
			CmnFileUtils.pipe(in, bos, true);
			content = bos.toByteArray();
	        // An empty response counts as a failure, so testWebService returns false for an empty
	        // body rather than trying to parse it.
	        if(content == null || content.length == 0) {
	        	throw MsgUtils.toSagaException(new Exception("File senza contenuto"));
	        }
	        return content;
	    } catch (MalformedURLException murle) {
	    	throw MsgUtils.toSagaException(murle);
	    } catch (IOException ioe) {
	    	log.error("ECCEZIONE ORIGINALE");
	    	ioe.printStackTrace();
	    	throw CdtUtils.handleIOExceptionAndReturn(ioe, url);
	    } finally {
	        // The stream is closed in finally even when the read fails. An IOException thrown by
	        // close replaces any exception already propagating from the try block.
	        try {
				if(in != null) {
					in.close();
				}
			} catch (IOException ex) {
		    	throw MsgUtils.toSagaException(ex);
			}
	    }
	}
	
	/**
	 * Fills the fields shared by every attachment type and returns true only when the attachment
	 * should be sent. It returns false when the descriptor is null or is a "fake" module
	 * attachment. On success it marks the descriptor as added, and it may register a binary part
	 * in attachments.
	 */
	private static boolean buildAllegatoAbstract(AutCFGUserSession session, DocCFGSuapRTParams suapConfig, AbstractAllegatoType allegato, DocSuapRTAllegatoDescriptor allegatoDescriptor, DocSuapRTWsAttachmentsList attachments) throws SagaException {
		try
		{
			if (allegatoDescriptor==null)
				return false;
		
			/*
			 * content type
			 */
			String mimeType=allegatoDescriptor.getName()!=null ? MIME_TYPES_MAP.getContentType(allegatoDescriptor.getName()) : 
                "application/octet-stream";
			allegato.setContentType(mimeType);
			if (log.isDebugEnabled())
				log.debug("ContentType = "+allegato.getContentType());
	
			// The content must be loaded from the repository before the file size is read below. A
			// descriptor with neither content nor id fails there.
			if (allegatoDescriptor.getContent()==null && allegatoDescriptor.getId()!=null)
			{
				RepDACDocument repDocument=RepUtils.getBLG().readDocumentWithContent(session, allegatoDescriptor.getId(), false);
				allegatoDescriptor.setContent(repDocument.getContent());
			}
			
			/*
			 * file size
			 */
			allegato.setFileSize(new Long(allegatoDescriptor.getContent().length));

			/*
			 * allegato di modulo "fake" (senza un vero modulo associato) -> scartato
			 */
			if (isAllegatoModuloFake(session, allegatoDescriptor))
			{
				if (log.isDebugEnabled()) log.debug("allegato modulo fake -> da scartare");
				
				return false;
			}		
			
			/*
			 * hashed file
			 */
			RepDACDocument repDocument=new RepDACDocument(allegatoDescriptor.getName(), allegatoDescriptor.getName());
			repDocument.setContent(allegatoDescriptor.getContent());
			String hash=repDocument.getSHA1EncodedString(session);
			HashedFileType hashedFile=null;
			// A SEM content id means the file is referenced inline by that id, together with its
			// SHA-1. No separate binary part is created for it.
			if ( getFiltered(allegatoDescriptor.getContentIdSEM())!=null )
			{
				hashedFile=new HashedFileType(allegatoDescriptor.getContentIdSEM(), hash);
				allegato.setHashedFile(hashedFile);
				if (log.isDebugEnabled())
					log.debug("HashedFile = "+allegato.getHashedFile());
			}
			
			/*
			 * content id
			 */
			try
			{
				// Without a SEM content id, a fresh GUID becomes the "cid:" reference. The same
				// GUID is given to the attachment part, so the reference and the part stay
				// matched.
				if ( getFiltered(allegatoDescriptor.getContentIdSEM())==null ) //non in caso di allegato inline
				{
					String contentID=new CmnGUID().toString();
					allegato.setContentID(new URI("cid:"+contentID));
					DocSuapRTWsAttachmentDescriptor attachment=new DocSuapRTWsAttachmentDescriptor(contentID, allegatoDescriptor.getContent(), mimeType);
					attachments.addAttachment(attachment);
					if (log.isDebugEnabled())
						log.debug("ContentID = "+allegato.getContentID());
				}
			}
			catch(URI.MalformedURIException murie)
			{
				throw MsgUtils.toSagaException(murie);
			}
			
			/*
			 * all ok
			 */
			allegatoDescriptor.setHasBeenAdded(true);
			return true;
		}
		catch(java.rmi.RemoteException re)
		{
			throw MsgUtils.toSagaException(re);
		}
	}
	private static boolean buildAllegato(AutCFGUserSession session, DocCFGSuapRTParams suapConfig, AllegatoType allegato, DocSuapRTAllegatoDescriptor allegatoDescriptor, DocSuapRTWsAttachmentsList attachments) throws SagaException {
		if (allegatoDescriptor==null)
			return false;
		
		/*
		 * nome file originale
		 */
		allegato.setNomefileOriginale(allegatoDescriptor.getName());
		if (log.isDebugEnabled())
			log.debug("nome file originale = "+allegato.getNomefileOriginale());
		
		/*
		 * part abstract
		 */
		return buildAllegatoAbstract(session, suapConfig, allegato, allegatoDescriptor, attachments);
	}
	
	private static AllegatoXMLType buildAllegatoXMLType(AutCFGUserSession session, DocCFGSuapRTParams suapConfig, DocSuapRTAllegatoDescriptor allegatoDescriptor, DocSuapRTWsAttachmentsList attachments) throws SagaException {
		if (allegatoDescriptor==null)
			return null;
		
		AllegatoXMLType result=new AllegatoXMLType();
		boolean returnAllegato=buildAllegatoXMLType(session, suapConfig, result, allegatoDescriptor, attachments);
		if (!returnAllegato)
			return null;
		
		return result;
	}

	private static boolean buildAllegatoXMLType(AutCFGUserSession session, DocCFGSuapRTParams suapConfig, AllegatoXMLType allegato, DocSuapRTAllegatoDescriptor allegatoDescriptor, DocSuapRTWsAttachmentsList attachments) throws SagaException {
		if (allegatoDescriptor==null)
			return false;
		
		/*
		 * nome file originale
		 */
		allegato.setNomefileOriginale(allegatoDescriptor.getName());
		if (log.isDebugEnabled())
			log.debug("nome file originale = "+allegato.getNomefileOriginale());
		
		/*
		 * part abstract
		 */
		return buildAllegatoAbstract(session, suapConfig, allegato, allegatoDescriptor, attachments);
	}
	
	private static boolean buildAllegatoPDFType(AutCFGUserSession session, DocCFGSuapRTParams suapConfig, AllegatoPDFType allegato, DocSuapRTAllegatoDescriptor allegatoDescriptor, DocSuapRTWsAttachmentsList attachments) throws SagaException {
		if (allegatoDescriptor==null)
			return false;
		
		/*
		 * nome file originale
		 */
		allegato.setNomefileOriginale(allegatoDescriptor.getName());
		if (log.isDebugEnabled())
			log.debug("nome file originale = "+allegato.getNomefileOriginale());
		
		/*
		 * part abstract
		 */
		return buildAllegatoAbstract(session, suapConfig, allegato, allegatoDescriptor, attachments);
	}
	
	/**
	 * Builds the module attachments in input order and skips the ones that were discarded. A null
	 * or empty input list gives an empty array, not null.
	 */
	private static AllegatoInModuloType[] buildAllegatiModulo(AutCFGUserSession session, DocCFGSuapRTParams suapConfig, List<DocSuapRTAllegatoDescriptor> allegatiIn, DocSuapRTWsAttachmentsList attachments) throws SagaException {
		List<AllegatoInModuloType> result=new ArrayList<AllegatoInModuloType>();
		
		if (allegatiIn!=null && allegatiIn.size()>0)
		{
			for (DocSuapRTAllegatoDescriptor aIn : allegatiIn)
			{
				AllegatoInModuloType aOut=new AllegatoInModuloType();
				boolean addAllegato=buildAllegatoAbstract(session, suapConfig, aOut, aIn, attachments);
				// These fields are set even when the attachment is discarded. They have no effect
				// because aOut is then not added.
				aOut.setCodice(aIn.getCodice());
				aOut.setIdSemantico(aIn.getIdSemantico());
				aOut.setNomefileOriginale(aIn.getName());
				/*
				 * solo se l'allegato non e' stato scartato
				 */
				if (addAllegato)
					result.add(aOut);
			}
		}
		
		return result.toArray(new AllegatoInModuloType[result.size()]);
	}
	
	/**
	 * Merges the actors of all modules and keeps the first occurrence of each. Order is preserved
	 * because the list is checked with contains(). Null or empty input gives null.
	 */
	private static AttoreReteSuap[] buildAttori(DocSuapRTInviaStimoloIn.Modulo[] moduli)
	{
		if (moduli!=null && moduli.length>0)
		{
			List<DocSuapRTAttoreReteSuap> destinatari=new ArrayList<DocSuapRTAttoreReteSuap>();
			for (DocSuapRTInviaStimoloIn.Modulo modulo : moduli)
			{
				if (modulo.getAttori()!=null)
				{
					for (DocSuapRTAttoreReteSuap d : modulo.getAttori())
					{
						if (!destinatari.contains(d))
							destinatari.add(d);
					}
				}
			}
	
			return DocRfc239.buildAttori(destinatari.toArray(new DocSuapRTAttoreReteSuap[destinatari.size()]));
		}
		
		return null;
	}
	
	/**
	 * Null entries and actors that buildAttore maps to null are left out. Null or empty input
	 * gives null, not an empty array.
	 */
	private static AttoreReteSuap[] buildAttori(DocSuapRTAttoreReteSuap[] destinatari)
	{
		if (destinatari!=null && destinatari.length>0)
		{
			List<AttoreReteSuap> attori=new ArrayList<AttoreReteSuap>();
			for (DocSuapRTAttoreReteSuap d : destinatari)
			{
				AttoreReteSuap attore=buildAttore(d);
				if (attore!=null)
					attori.add(attore);
			}
			
			return attori.toArray(new AttoreReteSuap[attori.size()]);
		}
		
		return null;
	}
	
	private static AttoreReteSuap buildAttore(DocSuapRTAttoreReteSuap attore)
	{
		if (attore==null)
			return null;
		
		return AttoreReteSuap.fromString(attore.getNome());
	}

	/**
	 * Returns a single reply actor taken from all modules. When more than one distinct actor is
	 * found, a warning is logged and written to the event log, and only one of them is returned.
	 */
	private static AttoreReteSuap buildAttore(AutCFGUserSession session, DocBLGPraticheBean blg, DocSuapRTInviaStimoloIn.Modulo[] moduli) throws SagaException {
		if (moduli==null || moduli.length==0 )
			return null;

		/*
		 * dagli attori dei moduli genero attori della comunicazione risposta
		 */
		List<DocSuapRTAttoreReteSuap> attoriOut=new ArrayList<DocSuapRTAttoreReteSuap>();
		for (DocSuapRTInviaStimoloIn.Modulo m : moduli)
		{
			DocSuapRTAttoreReteSuap[] attori=m.getAttori();
			if (attori!=null)
			{
				attoriOut.addAll( CmnUtils.asList(attori) );
			}
		}

		/*
		 * eliminare duplicati
		 */
		Set<DocSuapRTAttoreReteSuap> hs=new HashSet<DocSuapRTAttoreReteSuap>();
		hs.addAll(attoriOut);
		attoriOut.clear();
		attoriOut.addAll(hs);
		
		/*
		 * piu' attori: warning
		 */
		if (attoriOut.size()>1)
		{
			String warningMsg="ATTENZIONE: più di un modulo presente: "+ Arrays.toString(moduli);
			log.warn(warningMsg);
			// At trace level, the stack trace of a dummy exception is printed so the caller that
			// produced several actors can be seen. Nothing is thrown.
			if (log.isTraceEnabled())
				new Exception("ECCEZIONE FITTIZIA").printStackTrace();
			
			writeLogRow(session, blg, buildLogRow(warningMsg, CmnEventLoggerWrapper._LEVEL_WARNING));
		}
		
		return attoriOut.size()>0 ? buildAttore(attoriOut.get(0)) : null;
	}
	
	/**
	 * Same rule as the variant above, but for the recipients of one module. Null modules, null
	 * actors and an empty actor list all give null.
	 */
	private static AttoreReteSuap buildAttore(AutCFGUserSession session, DocBLGPraticheBean blg, DocSuapRTInviaStimoloIn.Modulo modulo) throws SagaException {
		if (modulo==null || modulo.getAttori()==null || modulo.getAttori().length==0 )
			return null;
		
		/*
		 * dagli destinatari genero attori della comunicazione risposta
		 */
		List<DocSuapRTAttoreReteSuap> attoriOut=new ArrayList<DocSuapRTAttoreReteSuap>();
		Set<DocSuapRTAttoreReteSuap> hs=new HashSet<DocSuapRTAttoreReteSuap>();
		hs.addAll( CmnUtils.asList(modulo.getAttori()) );
		attoriOut.addAll(hs);
		
		/*
		 * piu' destinatari: warning
		 */
		if (attoriOut.size()>1)
		{
			String warningMsg="ATTENZIONE: più di un destinatario presente: "+attoriOut;
			log.warn(warningMsg);
			if (log.isTraceEnabled())
				new Exception("ECCEZIONE FITTIZIA").printStackTrace();
			
			writeLogRow(session, blg, buildLogRow(warningMsg, CmnEventLoggerWrapper._LEVEL_WARNING));
		}
		
		return attoriOut.size()>0 ? buildAttore(attoriOut.get(0)) : null;
	}	
	
	private static ChiusuraIntegrazioniType buildChiusuraIntegrazioni(AutCFGUserSession session, DocBLGPraticheBean blg, DocCFGSuapRTParams suapConfig, DocSuapRTInviaStimoloIn.AltriDati altriDati, Allegati allegatiManager, DocSuapRTWsAttachmentsList attachments) throws SagaException {
		ChiusuraIntegrazioniType result=new ChiusuraIntegrazioniType();
		
		/*
		 * recuperare messaggio
		 */
		String messaggio=altriDati!=null ? altriDati.getProperty(DocSuapRTInviaStimoloIn.AltriDati.Key.KEY_MESSAGGIO) : null;
		
		/*
		 * recuperare pdf comunicazione
		 */
		DocSuapRTAllegatoDescriptor comunicazionePdf=getModelloPdf(session, blg, allegatiManager);
		
		/*
		 * allegati secondari
		 */
		List<DocSuapRTAllegatoDescriptor> comunicazioniSecondarie=allegatiManager.getAllegati(DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_SECONDARIA);
		
		/*
		 * comunicazione formale
		 */
		result.setComunicazioneFormale( buildComunicazioneFormale(session, suapConfig, messaggio, comunicazionePdf, comunicazioniSecondarie, attachments) );
		
		return result;
	}
	
	private static ChiusuraProcedimentoType buildChiusuraProcedimento(AutCFGUserSession session, DocBLGPraticheBean blg, DocCFGSuapRTParams suapConfig, DocSuapRTInviaStimoloIn.AltriDati altriDati, Allegati allegatiManager, DocSuapRTWsAttachmentsList attachments) throws SagaException {
		ChiusuraProcedimentoType result=new ChiusuraProcedimentoType();
				
		/*
		 * recuperare messaggio
		 */
		String messaggio=altriDati!=null ? altriDati.getProperty(DocSuapRTInviaStimoloIn.AltriDati.Key.KEY_MESSAGGIO) : null;
		
		/*
		 * recuperare pdf comunicazione
		 */
		DocSuapRTAllegatoDescriptor comunicazionePdf=getModelloPdf(session, blg, allegatiManager);
		
		/*
		 * allegati secondari
		 */
		List<DocSuapRTAllegatoDescriptor> comunicazioniSecondarie=allegatiManager.getAllegati(DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_SECONDARIA);
		
		/*
		 * comunicazione formale
		 */
		result.setComunicazioneFormale( buildComunicazioneFormale(session, suapConfig, messaggio, comunicazionePdf, comunicazioniSecondarie, attachments) );
		
		
		// The outcome is set only when a value is present. Boolean.parseBoolean gives true only
		// for "true" in any letter case, so for example "si" or "1" becomes false.
		String esitoStr=altriDati!=null ? altriDati.getProperty(DocSuapRTInviaStimoloIn.AltriDati.Key.KEY_ESITO_PROC) : null;
		if (getFiltered(esitoStr)!=null)
			result.setEsitoPositivoProcedimentoOrdinario( Boolean.parseBoolean(esitoStr) );
		
		return result;
	}
	
	private static ChiusuraValutazioniType buildChiusuraValutazioni(AutCFGUserSession session, DocBLGPraticheBean blg, DocCFGSuapRTParams suapConfig, DocSuapRTInviaStimoloIn.AltriDati altriDati, Allegati allegatiManager, DocSuapRTWsAttachmentsList attachments) throws SagaException {
		ChiusuraValutazioniType result=new ChiusuraValutazioniType();
		
		/*
		 * recuperare messaggio
		 */
		String messaggio=altriDati!=null ? altriDati.getProperty(DocSuapRTInviaStimoloIn.AltriDati.Key.KEY_MESSAGGIO) : null;
		
		/*
		 * recuperare pdf comunicazione
		 */
		DocSuapRTAllegatoDescriptor comunicazionePdf=getModelloPdf(session, blg, allegatiManager);
		
		/*
		 * allegati secondari
		 */
		List<DocSuapRTAllegatoDescriptor> comunicazioniSecondarie=allegatiManager.getAllegati(DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_SECONDARIA);
		
		/*
		 * comunicazione formale
		 */
		result.setComunicazioneFormale( buildComunicazioneFormale(session, suapConfig, messaggio, comunicazionePdf, comunicazioniSecondarie, attachments));
		
		String esitoStr=altriDati!=null ? altriDati.getProperty(DocSuapRTInviaStimoloIn.AltriDati.Key.KEY_ESITO_PROC) : null;
		if (getFiltered(esitoStr)!=null)
			result.setEsitoPositivoProcedimento(Boolean.parseBoolean(esitoStr));
		
		return result;
	}

	/**
	 * altriDati is read here without a null check, so it must not be null. The other builders do
	 * accept a null altriDati.
	 */
	private static ComunicazioneType buildComunicazione(AutCFGUserSession session, DocCFGSuapRTParams suapConfig, DocSuapRTInviaStimoloIn.Modulo[] moduli, DocSuapRTInviaStimoloIn.AltriDati altriDati, Allegati allegati, DocSuapRTWsAttachmentsList attachments) throws SagaException {
		ComunicazioneType result=new ComunicazioneType();
		
		/*
		 * allegati
		 */
		List<DocSuapRTAllegatoDescriptor> allegatiAggiuntivi=allegati.getAllegatiAggiuntivi();
		if (allegatiAggiuntivi!=null)	{
			result.setAllegato(buildAllegati(session, suapConfig, allegatiAggiuntivi, attachments));
		}
		
		/*
		 * duration
		 */
		String attesaStr=altriDati.getProperty(DocSuapRTInviaStimoloIn.AltriDati.Key.KEY_DURATA_GIORNI);
		// Integer.parseInt throws NumberFormatException on text that is not an integer. For
		// example, "30" gives a positive Duration of 30 days with every other field set to zero.
		if (getFiltered(attesaStr)!=null)	{
			int nGiorni=Integer.parseInt(attesaStr);
			org.apache.axis.types.Duration attesaDuration=new org.apache.axis.types.Duration(false, 0, 0, nGiorni, 0, 0, 0D);
			result.setAttesaRisposta( new ComunicazioneTypeAttesaRisposta(attesaDuration) );
		}
		
		/*
		 * destinatari
		 */
		String destinatarioStr=altriDati.getProperty(DocSuapRTInviaStimoloIn.AltriDati.Key.KEY_DESTINATARIO);
		// The recipient name is mapped through DocSuapRTAttoreReteSuap and then through
		// AttoreReteSuap. A name that buildAttore maps to null leaves the recipient null.
		result.setDestinatario( buildAttore( DocSuapRTAttoreReteSuap.fromNome(destinatarioStr) ) );
		
		/*
		 * oggetto
		 */
		String oggettoStr=altriDati.getProperty(DocSuapRTInviaStimoloIn.AltriDati.Key.KEY_OGGETTO);
		result.setOggetto(oggettoStr);
		
		return result;
	}
	
	private static ComunicazioneResponsabileType buildComunicazioneResponsabile(AutCFGUserSession session, DocBLGPraticheBean blg, DocCFGSuapRTParams suapConfig, DocSuapRTInviaStimoloIn.AltriDati altriDati, Allegati allegatiManager, DocSuapRTWsAttachmentsList attachments) throws SagaException {
		ComunicazioneResponsabileType result=new ComunicazioneResponsabileType();
		
		/*
		 * recuperare messaggio
		 */
		String messaggio=altriDati!=null ? altriDati.getProperty(DocSuapRTInviaStimoloIn.AltriDati.Key.KEY_MESSAGGIO) : null;
		
		/*
		 * recuperare pdf comunicazione
		 */
		DocSuapRTAllegatoDescriptor comunicazionePdf=getModelloPdf(session, blg, allegatiManager);
		
		/*
		 * allegati secondari
		 */
		List<DocSuapRTAllegatoDescriptor> comunicazioniSecondarie=allegatiManager.getAllegati(DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_SECONDARIA);
		
		/*
		 * comunicazione formale
		 */
		result.setComunicazioneFormale( buildComunicazioneFormale(session, suapConfig, messaggio, comunicazionePdf, comunicazioniSecondarie, attachments));
		
		/*
		 * responsabile
		 */
		String responsabile=altriDati!=null ? altriDati.getProperty(DocSuapRTInviaStimoloIn.AltriDati.Key.KEY_DESTINATARIO) : null;
		result.setResponsabile(responsabile);
		
		return result;
	}
	
	private static RichiestaConformazioniType buildRichiestaConformazioni(AutCFGUserSession session, DocBLGPraticheBean blg, DocCFGSuapRTParams suapConfig, DocSuapRTInviaStimoloIn.Modulo[] moduli, DocSuapRTInviaStimoloIn.AltriDati altriDati, Allegati allegatiManager, DocSuapRTWsAttachmentsList attachments) throws SagaException {
		RichiestaConformazioniType result=new RichiestaConformazioniType();
		
		/*
		 * recuperare messaggio
		 */
		String messaggio=altriDati!=null ? altriDati.getProperty(DocSuapRTInviaStimoloIn.AltriDati.Key.KEY_MESSAGGIO) : null;
		
		/*
		 * recuperare durata
		 */
		Integer nGiorni=null;
		// nGiorni stays null when the duration is missing. Integer.valueOf throws
		// NumberFormatException on text that is not an integer.
		String attesaStr=altriDati!=null ? altriDati.getProperty(DocSuapRTInviaStimoloIn.AltriDati.Key.KEY_DURATA_GIORNI) : null;
		if (getFiltered(attesaStr)!=null)	{
			nGiorni=Integer.valueOf(attesaStr);
		}
		
		/*
		 * recuperare pdf comunicazione
		 */
		DocSuapRTAllegatoDescriptor comunicazionePdf=getModelloPdf(session, blg, allegatiManager);
		
		/*
		 * allegati secondari
		 */
		List<DocSuapRTAllegatoDescriptor> comunicazioniSecondarie=allegatiManager.getAllegati(DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_SECONDARIA);
		
		/*
		 * richiesta
		 */
		buildRichiestaDocumentazione(session, blg, suapConfig, result, moduli, messaggio, nGiorni, comunicazionePdf, comunicazioniSecondarie, allegatiManager, attachments);
		
		return result;
	}
	
	/**
	 * The method probed depends on the application name. "IRIDE" is matched exactly and is case
	 * sensitive. Every other name, including null, uses the method with registry data.
	 */
	public static boolean testWSProtocolloDM(AutCFGUserSession session, String appName, String url) throws SagaException {
		String method="IRIDE".equals(appName) ? "InserisciProtocolloString" :"InserisciProtocolloEAnagraficheString";
		return testWebService(url, method);
	}

	public static boolean testWS(AutCFGUserSession session, String url, String method) throws SagaException {
		return testWebService(url, method);
	}

	private static void buildRichiestaDocumentazione
		(AutCFGUserSession session, 
		DocBLGPraticheBean blg, 
		DocCFGSuapRTParams suapConfig,
		RichiestaDocumentazioneType dataIn,
		DocSuapRTInviaStimoloIn.Modulo moduli[],
		String messaggio,
		Integer rispostaAttesaIn,
		DocSuapRTAllegatoDescriptor comunicazionePdf,
		List<DocSuapRTAllegatoDescriptor> comunicazioniSecondarie,
		Allegati allegatiManager,
		DocSuapRTWsAttachmentsList attachments)
		throws SagaException {

		dataIn.setComunicazioneFormale(buildComunicazioneFormale(session, suapConfig, messaggio, comunicazionePdf, comunicazioniSecondarie, attachments));
		dataIn.setModuloRichiesto(buildModuliRichiesta(session, blg, suapConfig, moduli, allegatiManager, attachments));
		
		// The value is passed as the days component of the Duration with every other field zero
		// and the negative flag false. For example, 15 becomes a duration of 15 days. When null,
		// no expected response is set.
		if (rispostaAttesaIn != null) {
			//TODO occhio a quale booleano dobbiamo mettere nel costruttore dell'oggetto Duration
			org.apache.axis.types.Duration attesaDuration = new org.apache.axis.types.Duration(false, 0, 0, rispostaAttesaIn, 0, 0, 0d);
			dataIn.setRispostaAttesaIn(attesaDuration);
		}

	}

	private static ModuloRichiestoType[] buildModuliRichiesta
		(AutCFGUserSession session, 
		DocBLGPraticheBean blg, 
		DocCFGSuapRTParams suapConfig,
		DocSuapRTInviaStimoloIn.Modulo[] moduliIn,
		Allegati allegatiManager, DocSuapRTWsAttachmentsList attachments) throws SagaException {

		List<ModuloRichiestoType> result = new ArrayList<ModuloRichiestoType>();

		if (moduliIn != null) {
			// loop sui Moduli
			for (DocSuapRTInviaStimoloIn.Modulo moduloIn : moduliIn) {
				ModuloRichiestoType modulo = new ModuloRichiestoType();

				modulo.setIdentificativoModulo(moduloIn.getId());

				if (log.isDebugEnabled()) log.debug("identificativo modulo = " + modulo.getIdentificativoModulo());

				// ente richiedente
				DocSuapRTAttoreReteSuap attori[] = moduloIn.getAttori();
				
				// Only the first actor becomes the requesting body. Any further actors are
				// ignored, and their presence is logged as a warning and written to the practice
				// event log. An empty or null array leaves the requesting body unset.
				if (attori != null && attori.length > 0) {
					DocSuapRTAttoreReteSuap attore = attori[0];
					
					// The FACCT actor is replaced by the back-office SUAP before being mapped. The
					// substitution is checked only on the first actor.
					if (DocSuapRTAttoreReteSuap.ATTORE_FACCT.isA(attore)) {
						// l'attore FACCT viene presentato come SUAP di back office
						attore = DocSuapRTAttoreReteSuap.ATTORE_SUAP_BO;
					}
					modulo.setEnteRichiedente(buildAttore(attore));
					if (attori.length > 1) {
						String warningMsg = 
							"ATTENZIONE: pi\u00f9 di un attore presente nel modulo ["
							+ moduloIn.getId()
							+ " ]. Attori = "+Arrays.toString(attori);
						log.warn(warningMsg);
						if (log.isTraceEnabled()) {
							// This exception is never thrown. It is created only to print the
							// current call stack at trace level, so the caller that produced a
							// multi-actor module can be found.
							new Exception("ECCEZIONE FITTIZIA").printStackTrace();
						}
						writeLogRow(session,blg, buildLogRow(warningMsg, CmnEventLoggerWrapper._LEVEL_WARNING));
					}
				}

                if (log.isDebugEnabled()) log.debug("ente richiedente = " + modulo.getEnteRichiedente());
				// allegatiIn
				List<DocSuapRTAllegatoDescriptor> allegatiIn = allegatiManager.getAllegati(DocSuapRTTipiAllegato.TIPO_MODULO_RICHIESTO, moduloIn.getId());

				modulo.setAllegato(buildAllegatiRichiesti(session, suapConfig, allegatiIn, attachments));

				result.add(modulo);
			}
		}

		// The array is empty, never null, when moduliIn is null or has no elements.
		return result.toArray(new ModuloRichiestoType[result.size()]);
	}

	private static AllegatoRichiestoType[] buildAllegatiRichiesti
		(AutCFGUserSession session, 
		DocCFGSuapRTParams suapConfig,
		List<DocSuapRTAllegatoDescriptor> allegatiIn,
		DocSuapRTWsAttachmentsList attachments) throws SagaException {

		List<AllegatoRichiestoType> result = new ArrayList<AllegatoRichiestoType>();

		if (allegatiIn != null) {
			// loop sugli allegati
			for (DocSuapRTAllegatoDescriptor allegatoIn : allegatiIn) {
				AllegatoRichiestoType all = new AllegatoRichiestoType();
				AllegatoType aBasic = new AllegatoType();
				// The signed flag is set even on attachments that buildAllegato rejects. Only
				// those for which it returns true end up in the array, so the output can be
				// shorter than allegatiIn.
				boolean addAllegato = 
					buildAllegato(
						session, 
						suapConfig, 
						aBasic, 
						allegatoIn,
						attachments);
				all.setAttach(aBasic);
				
				all.setFirmato(allegatoIn.isDaRestituireFirmato());

				if (log.isDebugEnabled()) log.debug("firmato = " + all.isFirmato());

				if (addAllegato) {
					result.add(all);
				}
			}
		}

		return result.toArray(new AllegatoRichiestoType[result.size()]);
	}

	private static OsservazionePerEndoSDType[] buildInoltroOsservazioni
		(AutCFGUserSession session, 
		DocCFGSuapRTParams suapConfig,
		DocSuapRTInviaStimoloIn.Modulo[] moduli,
		DocSuapRTInviaStimoloIn.AltriDati altriDati,
		Allegati allegatiManager,
		DocSuapRTWsAttachmentsList attachments) throws SagaException {

		List<OsservazionePerEndoSDType> result = new ArrayList<OsservazionePerEndoSDType>();
		List<AllegatiModulo> allegatiModulo = allegatiManager.getAllegatiModulo();
		// A null module list from the manager is treated as empty, giving an empty array. By
		// contrast, a null attachment list inside a module would fail in the inner loop.
		if (allegatiModulo == null) {
			allegatiModulo = new ArrayList<AllegatiModulo>();
		}

		// loop sui moduli
		for (AllegatiModulo allegatoModIn : allegatiModulo) {
			OsservazionePerEndoSDType oss = new OsservazionePerEndoSDType();

			String idEndoprocedimento = allegatoModIn.getIdentificativoModulo();
			oss.setIdEndoprocedimento(idEndoprocedimento);

			List<AllegatoType> allegati = new ArrayList<AllegatoType>();
			List<DocSuapRTAllegatoDescriptor> allegatiIn = allegatoModIn.getAllegati();
		
			// loop sugli allegati
			for (DocSuapRTAllegatoDescriptor allegatoIn : allegatiIn) {
				AllegatoType allegato = new AllegatoType();
				
				boolean addAllegato = 
					buildAllegato(session, suapConfig, allegato, allegatoIn, attachments);
				
				if (addAllegato) {
					allegati.add(allegato);
				}
			}

			// The attachment array is left unset, not set to an empty array, when no attachment of
			// the module was accepted. The observation itself is still added.
			if (allegati.size() > 0) {
				oss.setAllegato(allegati.toArray(new AllegatoType[allegati.size()]));
			}

			result.add(oss);
		}

		return result.toArray(new OsservazionePerEndoSDType[result.size()]);
	}

	private static InoltroOsservazioniETType buildInoltroOsservazioneET
		(
		AutCFGUserSession session, 
		DocCFGSuapRTParams suapConfig,
		DocSuapRTInviaStimoloIn.Modulo[] moduli,
		DocSuapRTInviaStimoloIn.AltriDati altriDati,
		Allegati allegatiManager
		) throws SagaException {

		// This returns an empty object, and none of the parameters are read.
		InoltroOsservazioniETType result = new InoltroOsservazioniETType();
		//TODO dove si manifesta nello stimolo che forma di comunicazione mi viene richiesta?
		return result;
	}

	private static ParerePerEndoType[] buildInvioMotivazioni
		(AutCFGUserSession session, 
		DocBLGPraticheBean blg, 
		DocCFGSuapRTParams suapConfig,
		DocSuapRTInviaStimoloIn.Modulo[] moduli,
		DocSuapRTInviaStimoloIn.AltriDati altriDati,
		Allegati allegatiManager,
		DocSuapRTWsAttachmentsList attachments) throws SagaException {

		List<ParerePerEndoType> result = new ArrayList<ParerePerEndoType>();

		if (moduli != null) {
			// loop sui Moduli
			for (DocSuapRTInviaStimoloIn.Modulo modulo : moduli) {
				ParerePerEndoType parere = new ParerePerEndoType();

				// The attachments are looked up by module id. The result is dereferenced in
				// buildParerePerEndoSD, so every module passed in is expected to have an entry.
				AllegatiModulo allegatiModulo = allegatiManager.getAllegatiModulo(modulo.getId());

				buildParerePerEndoSD(parere, session, suapConfig, modulo, allegatiModulo, attachments);

				// ente
				parere.setEnte(buildAttore(session, blg, modulo));

				result.add(parere);
			}
		}

		return result.toArray(new ParerePerEndoType[result.size()]);
	}

	private static void buildParerePerEndoSD
		(
		ParerePerEndoSDType parere, 
		AutCFGUserSession session, 
		DocCFGSuapRTParams suapConfig,
		DocSuapRTInviaStimoloIn.Modulo modulo,
		AllegatiModulo allegatiIn,
		DocSuapRTWsAttachmentsList attachments) throws SagaException {

		parere.setCodiceEndoprocedimento(modulo.getId());
		
		String messaggio = modulo.getMessaggio();

    	// The first matching descriptor among the two types is used as the formal communication,
    	// presumably in the order the array lists them.
    	DocSuapRTAllegatoDescriptor comunicazionePdf = allegatiIn.getAllegato(new DocSuapRTTipiAllegato[]{DocSuapRTTipiAllegato.TIPO_MODELLO_PDF, DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_FORMALE});
		List<DocSuapRTAllegatoDescriptor> comunicazioniSecondarie = allegatiIn.getAllegati(DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_SECONDARIA);

		parere.setComunicazioneFormale(buildComunicazioneFormale(session, suapConfig, messaggio, comunicazionePdf, comunicazioniSecondarie, attachments));

		DocSuapRTInviaStimoloIn.Modulo.Parere parereIn = modulo.getParere();

		// A parere that is neither POSITIVO nor NEGATIVO, including null, leaves the positive flag
		// unset.
		if (DocSuapRTInviaStimoloIn.Modulo.Parere.POSITIVO.equals(parereIn)) {
			parere.setParerePositivo(true);
		}
		else if (DocSuapRTInviaStimoloIn.Modulo.Parere.NEGATIVO.equals(parereIn)) {
			parere.setParerePositivo(false);
		}
	}

	private static InvioProvvedimentoType buildInvioProvvedimento
		(AutCFGUserSession session, 
		DocBLGPraticheBean blg, 
		DocCFGSuapRTParams suapConfig,
		DocSuapRTInviaStimoloIn.Modulo[] moduli,
		DocSuapRTInviaStimoloIn.AltriDati altriDati,
		Allegati allegatiManager,
		DocSuapRTWsAttachmentsList attachments)
		throws SagaException {

		InvioProvvedimentoType result = new InvioProvvedimentoType();

		String messaggio =
			altriDati != null ?
			altriDati.getProperty(DocSuapRTInviaStimoloIn.AltriDati.Key.KEY_MESSAGGIO) :
				null;
		DocSuapRTAllegatoDescriptor comunicazionePdf = getModelloPdf(session, blg, allegatiManager);

		List<DocSuapRTAllegatoDescriptor> comunicazioniSecondarie = allegatiManager.getAllegati(DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_SECONDARIA);

		result.setComunicazioneFormale(buildComunicazioneFormale(session, suapConfig, messaggio, comunicazionePdf, comunicazioniSecondarie, attachments));
		// The secondary communications are passed inside the formal communication above. The
		// separate field is explicitly cleared.
		result.setComunicazioneSecondaria(null);

		String esitoStr = 
			altriDati != null ?
			altriDati.getProperty(DocSuapRTInviaStimoloIn.AltriDati.Key.KEY_ESITO_PROC):
				null;

		// Boolean.parseBoolean never throws: any text other than "true" in any case (for example
		// "si" or "1") sets the outcome to false rather than leaving it unset. Only a missing or
		// empty property leaves the field untouched.
		if (getFiltered(esitoStr) != null) {
			result.setEsitoPositivoPratica(Boolean.parseBoolean(esitoStr));
		}

		return result;
	}

	private static RichiestaIntegrazioniType buildRichiestaIntegrazioni
		(AutCFGUserSession session,
		DocBLGPraticheBean blg,
		DocCFGSuapRTParams suapConfig,
		DocSuapRTInviaStimoloIn.Modulo[] moduli,
		DocSuapRTInviaStimoloIn.AltriDati altriDati,
		Allegati allegatiManager,
		DocSuapRTWsAttachmentsList attachments)
		throws SagaException {

		RichiestaIntegrazioniType result = new RichiestaIntegrazioniType();

		String messaggio =
			altriDati != null ?
			altriDati.getProperty(DocSuapRTInviaStimoloIn.AltriDati.Key.KEY_MESSAGGIO) :
				null;
		Integer nGiorni = null;
		String attesaStr =
			altriDati != null ?
			altriDati.getProperty(DocSuapRTInviaStimoloIn.AltriDati.Key.KEY_DURATA_GIORNI) :
				null;
		// Integer.valueOf throws NumberFormatException for non-numeric text such as "10 " or
		// "dieci", and that exception is not a SagaException. Only null or "" yields no
		// expected-response duration.
		if (getFiltered(attesaStr) != null) {
			nGiorni = Integer.valueOf(attesaStr);
		}
		DocSuapRTAllegatoDescriptor comunicazionePdf = getModelloPdf(session, blg, allegatiManager);
		List<DocSuapRTAllegatoDescriptor> comunicazioniSecondarie = allegatiManager.getAllegati(DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_SECONDARIA);

		buildRichiestaDocumentazione(session, blg, suapConfig, result, moduli, messaggio, nGiorni, comunicazionePdf, comunicazioniSecondarie, allegatiManager, attachments);

		// proposta
		String proposta =
			altriDati != null ?
			altriDati.getProperty(DocSuapRTInviaStimoloIn.AltriDati.Key.KEY_PROPOSTA) :
				null;

		if (getFiltered(proposta) != null) {
			result.setProposta(Boolean.parseBoolean(proposta));
		}

		return result;
	}

	private static RigettoType buildRigetto
		(AutCFGUserSession session, 
		DocBLGPraticheBean blg, 
		DocCFGSuapRTParams suapConfig,
		DocSuapRTInviaStimoloIn.Modulo[] moduli,
		DocSuapRTInviaStimoloIn.AltriDati altriDati,
		Allegati allegatiManager,
		DocSuapRTWsAttachmentsList attachments) throws SagaException {

		RigettoType result = new RigettoType();

		String messaggio =
			altriDati != null ?
			altriDati.getProperty(DocSuapRTInviaStimoloIn.AltriDati.Key.KEY_MESSAGGIO):
				null;
		DocSuapRTAllegatoDescriptor comunicazionePdf = getModelloPdf(session, blg, allegatiManager);

		List<DocSuapRTAllegatoDescriptor> comunicazioniSecondarie = allegatiManager.getAllegati(DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_SECONDARIA);

		result.setComunicazioneFormale(buildComunicazioneFormale(session, suapConfig, messaggio, comunicazionePdf, comunicazioniSecondarie, attachments));

		return result;
	}

	private static SegnalazioneErroreType buildSegnalazioneErrore
		(AutCFGUserSession session, 
		DocBLGPraticheBean blg, 
		DocCFGSuapRTParams suapConfig,
		DocSuapRTInviaStimoloIn.Modulo[] moduli,
		DocSuapRTInviaStimoloIn.AltriDati altriDati,
		Allegati allegatiManager,
		DocSuapRTWsAttachmentsList attachments) throws SagaException {

		SegnalazioneErroreType result = new SegnalazioneErroreType();

		String messaggio =
			altriDati != null ?
			altriDati.getProperty(DocSuapRTInviaStimoloIn.AltriDati.Key.KEY_MESSAGGIO) :
				null;
		DocSuapRTAllegatoDescriptor comunicazionePdf = getModelloPdf(session, blg, allegatiManager);

		List<DocSuapRTAllegatoDescriptor> comunicazioniSecondarie = allegatiManager.getAllegati(DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_SECONDARIA);

		result.setComunicazioneFormale(buildComunicazioneFormale(session, suapConfig, messaggio, comunicazionePdf, comunicazioniSecondarie, attachments));

		String idMessaggio =
			altriDati != null ?
			altriDati.getProperty(DocSuapRTInviaStimoloIn.AltriDati.Key.KEY_ID_MESSAGGIO):
				null;
		result.setIdMessaggio(idMessaggio);

		return result;
	}

	/**
	 * Maps only the empty string to null; null passes through as null and whitespace-only text is
	 * returned unchanged. Callers test the result for null, so "" and a missing property are
	 * treated alike. A value like " true" still reaches the parse and yields false.
	 */
	private static String getFiltered(String in) {
		return "".equals(in) ? null : in;
	}

    /**
     * Ricerca della pratica associata a un procedimento SUAP RT.
     * <p>
     * Cerca i documenti per metadato pratica_suap_rt e tipo documento, oppure per codice pratica del protocollo,
     * e risale alle pratiche collegate.
     *
     * @param idProcedimento identificativo univoco dell'integrazione, rappresenta l'identificativo locale nel SUAPVirtuale presso il nodo/protocollo destinatario (BO destinatario).
     */
    private static PraDACPratiche lookupPraticaByIdProcedimento(AutCFGUserSession session, DocCFGSuapRTParams suapParams, String idProcedimento, Date dataStimolo) throws SagaException {
        try {
            //Cerco per tipologia di documento della pratica e id procedimento,
            //in alternativa per codice pratica del protocollo

            if (log.isDebugEnabled()) {
                log.debug("data stimolo=" + dataStimolo);
            }

            List<DocDACDocumenti> documenti = null;
            Long idTipoDocumento = suapParams.getIdTipoDocumento();
            if (log.isDebugEnabled()) {
                log.debug("ricerca pratica per id procedimento RT " + idProcedimento + " e id tipologia documento pratica " + idTipoDocumento);
            }

            if (idTipoDocumento != null) {

                List<RepDACMetadataAttributeDescriptor> metaAttributes = new ArrayList<RepDACMetadataAttributeDescriptor>();
                // Both id_procedimento and the ente's IPA code are matched, so the same
                // procedimento id used by another ente does not select this ente's pratica.
                metaAttributes.add(new RepDACMetadataAttributeDescriptor("pratica_suap_rt", "id_procedimento", idProcedimento));
                //filtro anche sul codice IPA dell'ente
                metaAttributes.add(new RepDACMetadataAttributeDescriptor("pratica_suap_rt", "codice_ente_ipa", suapParams.getCodiceIPA()));
                RepDACMetadataClassDescriptor metaClass = new RepDACMetadataClassDescriptor("pratica_suap_rt", metaAttributes.toArray(new RepDACMetadataAttributeDescriptor[metaAttributes.size()]));
                DocDACTipiDocumento tipoDocumento = DocService.getBLGFlows().readTipoDocumento(session, idTipoDocumento);
                documenti = searchDocumentiByMetadatiAndTipoDocumento(session, metaClass, tipoDocumento);

                // When the metadata search finds nothing, the lookup falls back to the protocol's
                // codice pratica, so a pratica registered only through the protocol is still
                // found.
                if (documenti.size() == 0) {
                    if (log.isDebugEnabled()) {
                        log.debug("nessun  risultato, riprovo per codicePratica del protocollo");
                    }
                    documenti = searchDocumentiByCodPratica(session, idProcedimento);
                }
            } else {
                if (log.isDebugEnabled()) {
                    log.debug("nessun  tipo documento impostato, provo per codicePratica del protocollo");
                }
                documenti = searchDocumentiByCodPratica(session, idProcedimento);
            }

            List<PraDACPratiche> pratichePra = new ArrayList<PraDACPratiche>();
            for (DocDACDocumenti elementoDocumentale : documenti) {
                if (log.isDebugEnabled()) {
                    log.debug("id elemento documentale pratica=" + (elementoDocumentale.getPkid()));
                }
                ApeDACConces praticaApe = (ApeDACConces) elementoDocumentale.getHandlerInterface(session, ApeDACConcesHandler.class);
                if (praticaApe != null) {
                    if (log.isDebugEnabled()) {
                        log.debug("id pratica APE=" + (praticaApe.getPkid()));
                    }
                    if (praticaApe.getPratica() != null) {
                        if (log.isDebugEnabled()) {
                            log.debug("id pratica PRA=" + (praticaApe.getPratica().getPkid()));
                        }
                        // A proxy pratica is replaced with a full read before the contains check,
                        // so the list holds loaded objects that can be compared and returned.
                        if (CdtUtils.isProxy(praticaApe.getPratica())) {
                            praticaApe.setPratica(PraService.getBLG().readPratica(session, praticaApe.getPratica().getPkid()));
                        }
                        // Pratiche are compared with contains, so two documents pointing at the
                        // same pratica count once and do not trigger the "more than one" error.
                        if (!pratichePra.contains(praticaApe.getPratica())) {
                            pratichePra.add(praticaApe.getPratica());
                        }
                    } else {
                        log.warn("La pratica ApeDACConces@" + praticaApe.getPkid() + " non referenzia una pratica di tipo " + PraDACPratiche.class.getSimpleName() + "!");
                    }
                } else {
                    if (log.isDebugEnabled()) {
                        log.debug("elemento documentale senza handler -> provo con il puntamento alla pratica");
                    }
                    // Documents without a concessione handler fall back to the pratica link; only
                    // the first linked pratica is taken, and this branch adds it without the
                    // duplicate check used above.
                    List<PraDACPratiche> pratichePraList = readPraticheByDocProt(session, elementoDocumentale);
                    if (pratichePraList != null && pratichePraList.size() > 0) {
                        pratichePra.add(pratichePraList.get(0));
                    }

                }
            }

            if (log.isDebugEnabled()) {
                // The count logged here is the number of documents, not of distinct pratiche.
                log.debug("Trovate " + documenti.size() + " pratiche corrispondenti all'identificativo " + idProcedimento + ". id elementi documentali: " + CdtUtils.getPkidsOfDACs(documenti));
            }

            if (pratichePra.size() == 0) {

                //nessun errore per stimoli non successivi alla data di avvio del SUAP sulle pratiche
                String dataAvvioSuapSicraWebStr = (String) session.get(AutCFGParamScope.SCOPE_GLOBAL, "doc", "suap_rt.data_avvio_suap_sicraweb");
                if (log.isDebugEnabled()) {
                    log.debug("data_avvio_suap_sicraweb param value=" + dataAvvioSuapSicraWebStr);
                }
                Date dataAvvioSuapSicraWeb = null;
                // The start date parameter is read as an xsd:dateTime string; a blank value leaves
                // it null, which makes every empty lookup an error below.
                if (getFiltered(dataAvvioSuapSicraWebStr) != null) {
                    dataAvvioSuapSicraWeb = DatatypeConverter.parseDateTime(dataAvvioSuapSicraWebStr).getTime();
                }
                if (log.isDebugEnabled()) {
                    log.debug("data_avvio_suap_sicraweb=" + dataAvvioSuapSicraWeb);
                }

                // An empty result is an error whenever the start date is unset, the stimolo date
                // is unknown, or the stimolo comes after the start date; only stimoli dated on or
                // before the start date pass silently.
                if (dataAvvioSuapSicraWeb == null || dataStimolo == null || dataStimolo.after(dataAvvioSuapSicraWeb)) {
                    log.error("Nessuna pratica trovata per identificativo " + idProcedimento);
                    throw new SagaException(new Exception("Nessuna pratica trovata per identificativo " + idProcedimento));
                }

            } else if (pratichePra.size() > 1) {
                // With several distinct pratiche the lookup fails, unless trace is enabled on the
                // dedicated "get_first_if_many" logger, which makes it keep the first one found
                // instead of throwing.
                if (!logLookupPraticaGetFirst.isTraceEnabled()) {
                    throw new SagaException(new Exception("Trovate " + documenti.size() + " pratiche corrispondenti all'identificativo " + idProcedimento + ". id elementi documentali: " + CdtUtils.getPkidsOfDACs(documenti)));
                }
            }

            // Returns the first collected pratica; null is reached only when none was found and
            // the stimolo date is not after the configured SUAP start date, so callers must accept
            // null in that case.
            return ((pratichePra.size() > 0) ? pratichePra.get(0) : null);
        } catch (RemoteException re) {
            throw MsgUtils.toSagaException(re);
        }
    }

    /**
     * Ricerca dei documenti per metadati e tipo documento
     */
    private static List<DocDACDocumenti> searchDocumentiByMetadatiAndTipoDocumento(AutCFGUserSession session, RepDACMetadataClassDescriptor metaClass, DocDACTipiDocumento tipoDocumento) throws SagaException {
        try {
            // La ricerca non tiene conto dei permessi dell'utente.
            DocReadDocumentiParams ricercaPraticaParams = new DocReadDocumentiParams();
            // The search bypasses user permissions so that incoming SUAP messages find the pratica
            // whatever the session user is allowed to see.
            ricercaPraticaParams.setSkipPermissionCheck(true);
            if (tipoDocumento != null) {
                ricercaPraticaParams.setTipoDocumento(tipoDocumento);
            }
            // Builds the meta owner info even when tipoDocumento is null, because the search
            // always needs a metadata mapping.
            RepMetaOwnerInterface.MetaOwnerInfo moi = DocFlowsUtils.buildMetaOwnerInfo(tipoDocumento);
            RepReadMetaMappingParams mmp = new RepReadMetaMappingParams(moi);
            //recupero il mapping definito
            ArrayList<RepDACMetaMapping> mappings = RepMetaUtils.getBLG().readMetaMapping(session, mmp).getMappingList();
            //costruisco il contenitore dei metadati per i documenti (mappati)
            RepDACMeta metaDAC = new RepDACMeta();
            // Only the first mapping defined for the owner is used; an empty mapping list throws
            // IndexOutOfBoundsException.
            metaDAC.setItems(new RepDACMeta.Item[]{new RepDACMeta.Item(mappings.get(0), null, metaClass, null)});
            //imposto i metadati da utilizzare per selezionare i documenti
            ricercaPraticaParams.setMetadata(metaDAC);
            //cerco i documenti
            return DocService.getBLGFlows().readDocumenti(session, ricercaPraticaParams);
        } catch (RemoteException re) {
            throw MsgUtils.toSagaException(re);
        }
    }

    private static List<DocDACDocumenti> searchDocumentiByCodPratica(AutCFGUserSession session, String idPratica) throws SagaException {
        try {
            //idPratica == codice pratica
            return DocService.getBLG().readCollection(session, "select p.elementoDocumentale from ProDACProtocollo p where p.codicePratica = ? and " +
                    "  p.tipoPratica = ? order by p.dataProt desc, p.numProt desc, p.pkid desc", new Object[]{idPratica, "SUAP_RT"}).getList();
        }  catch (RemoteException re) {
            throw MsgUtils.toSagaException(re);
        }
    }

    /**
     * Skips text, comment and other non-element children; returns null when the parent has no
     * element child.
     */
    private static Element getFirstElement(Node parent) {
        Node n = parent.getFirstChild();
        while (n != null) {
            if (Node.ELEMENT_NODE == n.getNodeType()) {
                break;
            }
            n = n.getNextSibling();
        }
        return ((n == null) ? null : (Element) n);
    }

    /**
     * <p>
     * Durata di ciascuna valutazione proveniente dal BO, espressa in formato XML.
     * </p>
     */
    private static Duration getDurataValutazione(Element element) throws SagaException {
        //La durata di un attesa in ingresso è equivalente alla durata di una valutazione/autorizzazione in uscita.
        return getDurataFromRispostaAttesaIn(element);
    }

    private static Duration getDurataFromRispostaAttesaIn(Element element) throws SagaException {
        return getDurataFromElement(element, "rispostaAttesaIn");
    }

    private static Duration getDurataFromElement(Element element, String tagName) throws SagaException {
        Duration durata = null;
        // A missing or blank tag gives a null duration rather than an error.
        String periodo = getTextElementValue(element, tagName, true);
        if (getFiltered(periodo) != null) {
            try {
                // A malformed duration string is only logged and the method returns null, so
                // callers must handle a missing duration.
                durata = DatatypeFactory.newInstance().newDuration(periodo);
            } catch (DatatypeConfigurationException e) {
                log.error("Formato durata giorni errato: " + periodo + ". Impostare log a FINEST per lo stacktrace.");
                if (log.isTraceEnabled()) {
                    e.printStackTrace();
                }
            }
        }
        return durata;
    }

    /**
     * Valore dell'elemento proposta, null se l'elemento manca.
     */
    private static Boolean getPropostaInvio(Element richiesta) {
        Boolean result = null;
        Element proposta = (Element) getChildNode(richiesta, "proposta", true);
        if (proposta != null) {
            // Any text other than "true", in any case, yields FALSE; only a missing proposta
            // element yields null.
            if ("true".equalsIgnoreCase(CmnXmlUtils.getTextElementValue(proposta))) {
                result = Boolean.TRUE;
            } else {
                result = Boolean.FALSE;
            }
        }
        return result;
    }

    /**
     * Raccolta degli allegati legati al messaggio dal nodo/protocollo remoto.
     * Allegati ricevuti / consegnati al BO locale con moduli compilati e non negli allegati richiesti alle imprese/PA
     */
    private static DocSuapRTAllegatiMessaggio getAllegatiValutazione(AutCFGUserSession session, DocCFGSuapRTParams suapParams, Element richiesta, String ente, String idMessaggio) throws SagaException {
        List<DocSuapRTAllegatiMessaggio.ModuloDescriptor> moduliResult = new ArrayList<DocSuapRTAllegatiMessaggio.ModuloDescriptor>();
        List<DocDACCollegatiDetails> details = new ArrayList<DocDACCollegatiDetails>();

        if (richiesta != null) {
            // moduloRichiesto*, comunicazione-formale?
            // (comunicazione-formale (messaggio, comunicazionePdf, comunicazioneSecondaria+)
            NodeList moduli = getChildNodes(richiesta, "moduloRichiesto", true);
            if (moduli != null) {
                for (int i = 0; i < moduli.getLength(); i++) {
                    Element modulo = (Element) moduli.item(i);

                    String idModulo = modulo.getAttribute("identificativoModulo");
                    String enteRichiedente = modulo.getAttribute("enteRichiedente");
                    DocSuapRTAllegatiMessaggio.ModuloDescriptor moduloDescriptor = DocSuapRTAllegatiMessaggio.ModuloDescriptor.buildModulo(session, idModulo, enteRichiedente);

                    NodeList allegatiRichiesti = getChildNodes(modulo, "allegato", true);
                    if (allegatiRichiesti != null) {
                        for (int j = 0; j < allegatiRichiesti.getLength(); j++) {
                            Element allegatoElement = (Element) allegatiRichiesti.item(j);
                            // Boolean.valueOf returns false for an absent attribute, because
                            // getAttribute then returns an empty string.
                            Boolean firmato = Boolean.valueOf(allegatoElement.getAttribute("firmato"));

                            Element attach = (Element) getChildNode(allegatoElement, "attach", true);
                            // Each attachment of a modulo overwrites the previous one, so only the
                            // last non-null detail stays attached to the modulo.
                            DocDACCollegatiDetails detail = buildCollegatoDetail(session, suapParams, ente, idMessaggio, attach, DocSuapRTTipiAllegato.TIPO_MODULO_RICHIESTO.getNome(), idModulo, firmato, new String[]{enteRichiedente});
                            if (detail != null) {
                                moduloDescriptor.setAllegato(detail);
                            }
                        }
                    }
                    moduliResult.add(moduloDescriptor);
                }
            }

            Element comunicazioneFormale = (Element) getChildNode(richiesta, "comunicazione-formale", true);
            if (comunicazioneFormale != null) {
                // messaggio, comunicazioniPdf, comunicazioniSecondarie+
                String messaggio = getTextElementValue(comunicazioneFormale, "messaggio", true);
                // A missing messaggio becomes "" so the description reads "comunicazione formale "
                // instead of including "null".
                if (messaggio == null) {
                    messaggio = "";
                }
                Element modulo = (Element) getChildNode(comunicazioneFormale, "comunicazionePDF", true);
                if (modulo != null) {
                    // Costruzione del collegato, con i meta-dati
                    DocDACCollegatiDetails detail = buildCollegatoDetail(session, suapParams, ente, idMessaggio, modulo, "comunicazione formale " + messaggio, "");
                    if (detail != null) {
                        details.add(detail);
                    }
                }
                moduli = getChildNodes(comunicazioneFormale, "comunicazioniSecondarie", true);
                if (moduli != null) {
                    for (int i = 0; i < moduli.getLength(); i++) {
                        // The moduli variable is reused here for the comunicazioniSecondarie
                        // nodes.
                        modulo = (Element) moduli.item(i);
                        DocDACCollegatiDetails detail = buildCollegatoDetail(session, suapParams, ente, idMessaggio, modulo, DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_SECONDARIA.getNome(), "");
                        if (detail != null) {
                            details.add(detail);
                        }
                    }
                }
            }
        }

        //creo allegati fittizzi per i moduli che non hanno allegati
        for (DocSuapRTAllegatiMessaggio.ModuloDescriptor modulo : moduliResult) {
            // Every requested modulo must carry an attachment, so modules without one get a fake
            // attachment built from the modulo descriptor.
            if (modulo.getAllegato() == null) {
                DocDACCollegatiDetails allegato = buildAllegatoFakeModulo(session, modulo);
                if (log.isDebugEnabled()) {
                    log.debug("modulo senza allegato -> creo un allegato fittizio: " + allegato.getFileName());
                }
                modulo.setAllegato(allegato);
            }
        }

        return new DocSuapRTAllegatiMessaggio(moduliResult, details);
    }

    /**
     * <p>Destinatari dell'integrazione espressi sotto forma di Id Ente ipaProtocolloRegistrato.</p>
     */
    private static List<List<String>> getDestinatariModuliRichiesta(Element richiesta) throws SagaException {
        List<List<String>> result = new ArrayList<List<String>>();

        /* (moduloCompilato*, comunicazioneFormale?) */
        NodeList moduli = getChildNodes(richiesta, "moduloCompilato", true);
        // Assumes getChildNodes never returns null here, unlike the null checks used in the other
        // methods.
        for (int i = 0; i < moduli.getLength(); i++) {
            List<String> destinatariModulo = getDestinatariModulo((Element) moduli.item(i));
            result.add(destinatariModulo);
        }

        return result;
    }

    private static List<String> getDestinatariModulo(Element modulo) throws SagaException {
        List<String> destinatariModulo = new ArrayList<String>();

        //enti del primo elemento destinatari, escluso il SUAP BO
        NodeList destinatari = getChildNodes(modulo, "destinatari", true);
        // Only the first destinatari element is read; its SUAP BO entry is left out, so the list
        // holds only the other enti.
        if (destinatari.getLength() > 0) {
            NodeList enti = getChildNodes((Element) destinatari.item(0), "ente", true);
            for (int j = 0; j < enti.getLength(); j++) {
                String destinatario = CmnXmlUtils.getTextElementValue((Element) enti.item(j));
                if (!DocSuapRTAttoreReteSuap.ATTORE_SUAP_BO.isA(destinatario)) {
                    destinatariModulo.add(destinatario);
                }
            }
        }

        return destinatariModulo;
    }

    private static List<DocDACCollegatiDetails> getAllegatiInvio(AutCFGUserSession session, DocCFGSuapRTParams suapParams, Element richiesta, String ente, String idMessaggio) throws SagaException {
        List<DocDACCollegatiDetails> collegatiDetails = new ArrayList<DocDACCollegatiDetails>();

        if (richiesta != null) {
            /* (moduloCompilato*, comunicazioneFormale?) */
            NodeList moduli = getChildNodes(richiesta, "moduloCompilato", true);
            // Each compilato modulo contributes four kinds of attachment, in this fixed order:
            // engine modulo, MDA model, PDF model and plain attachments.
            for (int i = 0; i < moduli.getLength(); i++) {
                Element modulo = (Element) moduli.item(i);
                List<DocDACCollegatiDetails> detailsModuloCompilato = buildCollegatiDetails(session, suapParams, ente, idMessaggio, modulo, "modulo_engine", DocSuapRTTipiAllegato.TIPO_MODULO_COMPILATO.getNome());
                if (detailsModuloCompilato != null) {
                    collegatiDetails.addAll(detailsModuloCompilato);
                }

                List<DocDACCollegatiDetails> detailsIdSemanticiXml = buildCollegatiDetails(session, suapParams, ente, idMessaggio, modulo, "modello-MDA", DocSuapRTTipiAllegato.TIPO_MODELLO_MDA.getNome());
                if (detailsIdSemanticiXml != null) {
                    collegatiDetails.addAll(detailsIdSemanticiXml);
                }

                List<DocDACCollegatiDetails> detailsIdSemanticiPdf = buildCollegatiDetails(session, suapParams, ente, idMessaggio, modulo, "modello-PDF", DocSuapRTTipiAllegato.TIPO_MODELLO_PDF.getNome());
                if (detailsIdSemanticiPdf != null) {
                    collegatiDetails.addAll(detailsIdSemanticiPdf);
                }

                List<DocDACCollegatiDetails> detailsAllegati = buildCollegatiDetails(session, suapParams, ente, idMessaggio, modulo, "allegato", DocSuapRTTipiAllegato.TIPO_ALLEGATO_MODULO.getNome());
                if (detailsAllegati != null) {
                    collegatiDetails.addAll(detailsAllegati);
                }
            }
        }

        return collegatiDetails;
    }

    /**
     * For example, ["A","B"] with ";" gives "A;B", or "A;B;" when endWithSeparator is set; null or
     * empty input gives "".
     */
    private static String getElencoEndo(List<String> elencoEndo, String separator, boolean endWithSeparator) {
        if (elencoEndo == null || elencoEndo.isEmpty()) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < elencoEndo.size(); i++) {
            String endoCod = elencoEndo.get(i);
            builder.append(endoCod);
            if (i < (elencoEndo.size() - 1) || endWithSeparator) {
                builder.append(separator);
            }
        }

        return builder.toString();
    }

    /**
     * Costruisce i dati dei moduli in uscita dagli allegati e dai moduli che l'utente ha selezionato nella sezione allegati del suap.
     * I moduli i cui allegati valgono per tutti gli attori ricevono tutti gli attori raccolti dagli altri allegati.
     */
    public static List<DocSuapRTInviaStimoloIn.Modulo> compilazioneModuliDaDocumentoPratica(AutCFGUserSession session, List<DocSuapRTAllegatoDescriptor> allegatiIn, List<DocSuapRTInviaStimoloIn.Modulo> moduliIn) throws SagaException {
        Map<String, DocSuapRTInviaStimoloIn.Modulo> moduliMap = new HashMap<>();

        if (allegatiIn != null) {
            //lista di moduli per i quali l'utente non ha impostato un elenco di destinatari (attori non valorizzato)
            List<DocSuapRTInviaStimoloIn.Modulo> moduliNoDest = new ArrayList<>();
            //attori definiti sui moduli
            List<DocSuapRTAttoreReteSuap> attoriAll = new ArrayList<>();

            for (DocSuapRTAllegatoDescriptor allegatoIn : allegatiIn) {
                if (allegatoIn != null) {
                    String identificativoModulo = allegatoIn.getIdentificativoModulo(); //idParametro
                    DocSuapRTAttoreReteSuap[] attoriAllegato = allegatoIn.getAttori(); //enteRichiedente
                    //se l'allegato è assegnato ad un modulo
                    if (getFiltered(identificativoModulo) != null && !DocSuapRTModuli.NOT_AVAILABLE.isA(identificativoModulo)) {
                        DocSuapRTInviaStimoloIn.Modulo modulo = moduliMap.get(identificativoModulo);

                        // The first attachment seen for a modulo sets its attori; later
                        // attachments for the same modulo do not add actors to it or to attoriAll.
                        if (modulo == null) {
                            modulo = new DocSuapRTInviaStimoloIn.Modulo(identificativoModulo);
                            modulo.setAttori(attoriAllegato);
                            if (attoriAllegato != null) {
                                for (DocSuapRTAttoreReteSuap attore : attoriAllegato) {
                                    if (attore != null && !attoriAll.contains(attore)) {
                                        attoriAll.add(attore);
                                    }
                                }
                            }

                            moduliMap.put(identificativoModulo, modulo);

                            //l'allegato non ha definito destinatari
                            if (allegatoIn.isAttoriTutti()) {
                                moduliNoDest.add(modulo);
                            }
                        }

                        //sovrascrivo su moduli descriptor (passati in input) i valori trovati
                        if (moduliIn != null) {
                            for (DocSuapRTInviaStimoloIn.Modulo moduloIn : moduliIn) {
                                if (moduloIn != null && CmnUtils.areEquals(moduloIn.getId(), identificativoModulo)) {
                                    if (log.isDebugEnabled()) {
                                        log.debug("match per id " + identificativoModulo);
                                    }
                                    // Matching input modules are copied on every attachment of the
                                    // modulo, so values passed in take precedence over those built
                                    // from the attachments.
                                    modulo.copyFrom(moduloIn);
                                }
                            }
                        }

                    }
                }
            }

            //sovrascrivo con enti su cui sono definiti gli allegati che riguardano il modulo
            for (DocSuapRTInviaStimoloIn.Modulo moduloNoDest : moduliNoDest) {
                // Runs after the loop so that moduli meant for all actors receive every actor
                // collected from all attachments, whatever the order of the attachments.
                moduloNoDest.setAttori(attoriAll.toArray(new DocSuapRTAttoreReteSuap[attoriAll.size()]));
            }
        }

        //moduli trovati in allegatiIn
        List<DocSuapRTInviaStimoloIn.Modulo> moduli = new ArrayList<DocSuapRTInviaStimoloIn.Modulo>(moduliMap.values());

        return moduli;
    }

	/**
	 * Costruisce gli attributi di istanza workflow relativi ai destinatari.
	 * 
	 * @param session
	 * @param suapParams
	 * @param attori
	 * @return
	 * @throws SagaException
	 */
	private static List<WkfDACInstanceAttributeDescriptor> buildDestinatariWorkflowAttributes(AutCFGUserSession session, DocCFGSuapRTParams suapParams, DocSuapRTAttoreReteSuap[] attori)
			throws SagaException {
		List<WkfDACInstanceAttributeDescriptor> result = new ArrayList<WkfDACInstanceAttributeDescriptor>();

		// With null attori the list is empty, with no attributes at all, rather than a list of
		// empty arrays.
		if (attori == null) {
			return result;
		}

		List<String> attoriRT = new ArrayList<String>();

		List<Long> idsAn1Destinatari = new ArrayList<Long>();

		List<String> nominativiDestinatari = new ArrayList<String>();
		List<Long> idsMezzoInvioDestinatari = new ArrayList<Long>();
		List<String> cfDestinatari = new ArrayList<String>();
		List<String> pIvaDestinatari = new ArrayList<String>();
		List<String> indirizziDestinatari = new ArrayList<String>();
		List<String> cittaDestinatari = new ArrayList<String>();
		List<String> capDestinatari = new ArrayList<String>();
		List<String> provinciaDestinatari = new ArrayList<String>();
		List<String> emailDestinatari = new ArrayList<String>();

		List<Long> ufficiAssegnatari = new ArrayList<Long>();

		for (int i = 0; i < attori.length; i++) {
			DocSuapRTAttoreReteSuap attoreDest = attori[i];

			// Null entries are skipped entirely, so they add nothing to any array.
			if (attoreDest == null)
				continue;

			attoriRT.add(attoreDest.getNome());

			if (log.isDebugEnabled()) {
				log.debug("build destinatario per attore=" + attoreDest.getNome());
			}
			ProDACDestinatari destinatario = attoreDest.buildMittDest(session, suapParams);
			// Recipient arrays are filled only when a recipient is built; if it is not, these
			// arrays fall out of step with attori_rt and with the office array.
			if (destinatario != null) {
				idsAn1Destinatari.add(destinatario.getIdAn1Mittdest());
				nominativiDestinatari.add(destinatario.getNominativo());
				// A null mezzo invio keeps a null slot so the array keeps one entry for each
				// recipient.
				idsMezzoInvioDestinatari.add(destinatario.getMezzoInvio() != null ? destinatario.getMezzoInvio().getPkid() : null);
				cfDestinatari.add(destinatario.getCodFiscale());
				pIvaDestinatari.add(destinatario.getPartIva());
				indirizziDestinatari.add(destinatario.getIndirizzo());
				cittaDestinatari.add(destinatario.getCitta());
				capDestinatari.add(destinatario.getCap());
				provinciaDestinatari.add(destinatario.getProvincia());
				emailDestinatari.add(destinatario.getEmail());
			}

			if (log.isDebugEnabled()) {
				log.debug("build UO per attore=" + attoreDest.getNome());
			}
			OrgDACOrganigramma ufficioAssegnatario = attoreDest.buildUnitaOrganizzativa(session, suapParams);
			// Offices are added independently of recipients, so ids_uo_assegnatari can be shorter
			// than the other arrays.
			if (ufficioAssegnatario != null) {
				if(log.isDebugEnabled()) {
					log.debug("UO id=" + ufficioAssegnatario.getPkid());
				}
				ufficiAssegnatari.add(ufficioAssegnatario.getPkid());
			}

		}

		result.add(new WkfDACInstanceAttributeDescriptor("attori_rt", attoriRT.toArray(new String[attoriRT.size()])));

		result.add(new WkfDACInstanceAttributeDescriptor("ids_an1_destinatari", idsAn1Destinatari.toArray(new Long[idsAn1Destinatari.size()])));

		result.add(new WkfDACInstanceAttributeDescriptor("nominativi_destinatari", nominativiDestinatari.toArray(new String[nominativiDestinatari.size()])));
		result.add(new WkfDACInstanceAttributeDescriptor("ids_mezzo_invio_destinatari", idsMezzoInvioDestinatari.toArray(new Long[idsMezzoInvioDestinatari.size()])));
		result.add(new WkfDACInstanceAttributeDescriptor("cf_destinatari", cfDestinatari.toArray(new String[cfDestinatari.size()])));
		result.add(new WkfDACInstanceAttributeDescriptor("piva_destinatari", pIvaDestinatari.toArray(new String[pIvaDestinatari.size()])));
		result.add(new WkfDACInstanceAttributeDescriptor("indirizzi_destinatari", indirizziDestinatari.toArray(new String[indirizziDestinatari.size()])));
		result.add(new WkfDACInstanceAttributeDescriptor("citta_destinatari", cittaDestinatari.toArray(new String[cittaDestinatari.size()])));
		result.add(new WkfDACInstanceAttributeDescriptor("cap_destinatari", capDestinatari.toArray(new String[capDestinatari.size()])));
		result.add(new WkfDACInstanceAttributeDescriptor("prov_destinatari", provinciaDestinatari.toArray(new String[provinciaDestinatari.size()])));
		result.add(new WkfDACInstanceAttributeDescriptor("email_destinatari", emailDestinatari.toArray(new String[emailDestinatari.size()])));

		result.add(new WkfDACInstanceAttributeDescriptor("ids_uo_assegnatari", ufficiAssegnatari.toArray(new Long[ufficiAssegnatari.size()])));

		return result;
	}

	/**
	 * Logs the outcome of each created document and returns the error messages, one per failed
	 * document; an empty list means no failure or a message already acquired.
	 */
	private static List<String> gestisciCreaDocumentiResult(AutCFGUserSession session, DocBLGPraticheBean blg, CreaDocumentiGenericiResult creaDocumentiResult, String denominazioneEnte, String codiceIPA,
			String idProcedimento, String idMessageEGov, String idMessaggio, String tipoMessaggio) throws SagaException {

		List<String> enteErrors = new ArrayList<String>();

		if (creaDocumentiResult != null) {
			// A message already acquired produces no log rows and no errors.
			if (!creaDocumentiResult.isMessageAlreadyAcquired()) {

				List<CreaDocumentiGenericiResult.DocumentoDescriptor> creaDocumentiResults = creaDocumentiResult.getCreaDocumentiResults();
				for (CreaDocumentiGenericiResult.DocumentoDescriptor docDescriptor : creaDocumentiResults) {

					// A document whose filtered id is null is treated as a failed creation and its
					// error text is collected.
					if (getFiltered(docDescriptor.getIdDocumento()) != null) {

						String logMessage = "Ente: " + denominazioneEnte + " [" + codiceIPA + "]";
						logMessage += " - Creazione eseguita con successo del messaggio di tipo " + tipoMessaggio;
						if (idProcedimento != null)
							logMessage += " relativo al procedimento " + idProcedimento;
						logMessage += " - msg:" + idMessageEGov;
						if (idMessaggio != null)
							logMessage += " [" + idMessaggio + "]";
						logMessage += " - id documento = " + docDescriptor.getIdDocumento();

						if (log.isDebugEnabled())
							log.debug("SUAP RT: " + logMessage);

						writeLogRow(session, blg, buildLogRow(logMessage), true);

					} else { // Errore durante acquisizione messaggio

						String errorMsg = "Si e' verificato un errore durante la creazione del documento";
						if (idProcedimento != null)
							errorMsg += " relativo al procedimento " + idProcedimento;
						errorMsg += " - msg:" + idMessageEGov;
						if (idMessaggio != null)
							errorMsg += " [" + idMessaggio + "]";
						errorMsg += ": " + docDescriptor.getErrore();
						writeLogRow(session, blg, buildLogRow("Ente: " + denominazioneEnte + " [" + codiceIPA + "] - " + errorMsg, CmnEventLoggerWrapper._LEVEL_ERROR), true);
						log.error("SUAP RT: " + errorMsg);
						enteErrors.add(errorMsg);

					}
				}

			}
			if (log.isDebugEnabled())
				log.debug("Acquisizione stimolo terminata");

		}

		return enteErrors;
	}

	/**
	 * Ricerca interna di un documento per id del messaggio RT, restituendo un errore se ne sono stati trovati più di 1.
	 * 
	 * @param session
	 * @param bean
	 * @param suapParams
	 * @param idMessaggioRT
	 * @param origine
	 * @return
	 * @throws SagaException
	 */
	private static DocDACDocumenti lookupDocumentoByIdMessaggioRT(AutCFGUserSession session, CdtBLGPkBaseClassBean bean, DocCFGSuapRTParams suapParams, String idMessaggioRT, String origine)
			throws SagaException {

		if (log.isDebugEnabled()) {
			log.debug("inizio ricerca documenti origine per id messaggio RT " + idMessaggioRT);
		}

		if (idMessaggioRT == null)
			return null;

		try {

			List<Long> idsPraTipiDoc = null;
			// "E" searches entrata types, "U" and "I" uscita types, any other value or null
			// searches both.
			if ("E".equals(origine)) {
				idsPraTipiDoc = suapParams.getIdsTipologieDocumentiEntrata();
			} else if ("U".equals(origine) || "I".equals(origine)) {
				// For any other origin, the entrata ids are appended to the list returned by the
				// uscita getter, so entrata types are searched after the uscita ones; whether that
				// list is the one held by suapParams is not decided here.
				idsPraTipiDoc = suapParams.getIdsTipologieDocumentiUscita();
			} else {
				idsPraTipiDoc = suapParams.getIdsTipologieDocumentiUscita();
				idsPraTipiDoc.addAll(suapParams.getIdsTipologieDocumentiEntrata());
			}
			for (Long idPraTipoDoc : idsPraTipiDoc) {
				if (log.isDebugEnabled()) {
					log.debug("ricerca per tipologia documento id=" + idPraTipoDoc);
				}
				// Null ids in the configured list are skipped instead of being read.
				if (idPraTipoDoc == null) {
					continue;
				}
				PraDACTipologieDocumenti qbePraTipDoc = new PraDACTipologieDocumenti();
				qbePraTipDoc.selDocTemplate();
				PraDACTipologieDocumenti praTipDoc = PraService.getBLG().read(session, qbePraTipDoc, idPraTipoDoc);
				// The first type yielding a document wins; later types are not searched, so a
				// duplicate under another type goes unnoticed.
				DocDACDocumenti documento = lookupDocumentoByIdMessaggioRT(session, bean, praTipDoc, idMessaggioRT, origine);
				if (documento != null) {
					return documento;
				}
			}

		} catch (RemoteException re) {
			throw MsgUtils.toSagaException(re);
		}

		return null;
	}

	/**
	 * Ricerca interna di un documento per id del messaggio RT, restituendo un errore se ne sono stati trovati più di 1.
	 * 
	 * @param session
	 * @param bean
	 * @param praTipDoc
	 * @param idMessaggioRT
	 * @param origine
	 * @return
	 * @throws SagaException
	 */
	private static DocDACDocumenti lookupDocumentoByIdMessaggioRT(AutCFGUserSession session, CdtBLGPkBaseClassBean bean, PraDACTipologieDocumenti praTipDoc, String idMessaggioRT, String origine)
			throws SagaException {

		List<DocDACDocumenti> elementiDocumentali = lookupDocumentiByIdMessaggioRT(session, bean, praTipDoc, idMessaggioRT, origine);
		if (elementiDocumentali != null) {
			if (log.isDebugEnabled()) {
				log.debug("documenti trovati=" + CdtUtils.getPkidsOfDACs(elementiDocumentali));
			}

			// Exactly one match is returned; none gives null and more than one is reported as an
			// error, so duplicate acquisitions surface here rather than being picked at random.
			if (elementiDocumentali.size() == 1)
				return elementiDocumentali.get(0);
			else if (elementiDocumentali.size() > 1)
				throw new SagaException(new Exception("Più documenti trovati per il messagge id " + idMessaggioRT + ": " + CdtUtils.getPkidsOfDACs(elementiDocumentali)));
		}

		return null;

	}

	/**
	 * Ricerca interna di un documento per id del messaggio RT.
	 * 
	 * @param session
	 * @param bean
	 * @param praTipDoc
	 * @param idMessaggioRT
	 * @param origine
	 * @return
	 * @throws SagaException
	 */
	private static List<DocDACDocumenti> lookupDocumentiByIdMessaggioRT(AutCFGUserSession session, CdtBLGPkBaseClassBean bean, PraDACTipologieDocumenti praTipDoc, String idMessaggioRT, String origine)
			throws SagaException {

		if (idMessaggioRT == null || praTipDoc == null)
			return null;

		DocDACTipiDocumento tipoDocumento = getTipoDocumento(session, praTipDoc);
		if (tipoDocumento != null) {
			return lookupDocumentiByIdMessaggioRT(session, bean, tipoDocumento, idMessaggioRT, origine);
		}

		return null;
	}

	/**
	 * Ricerca interna di un documento per id del messaggio RT.
	 * 
	 * @param session
	 * @param bean
	 * @param tipoDocumento
	 * @param idMessaggioRT
	 * @param origine
	 * @return
	 * @throws SagaException
	 */
	private static List<DocDACDocumenti> lookupDocumentiByIdMessaggioRT(AutCFGUserSession session, CdtBLGPkBaseClassBean bean, DocDACTipiDocumento tipoDocumento, String idMessaggioRT, String origine)
			throws SagaException {

		if (idMessaggioRT == null || tipoDocumento == null)
			return null;

		try {

			if (log.isDebugEnabled()) {
				log.debug("id tipo documento doc=" + tipoDocumento.getPkid());
			}

			List<DocDACTipiIter> tipiIter = DocService.getBLGFlows().readTipiIter(session, tipoDocumento, true);
			DocDACTipiIter tipoIter = null;
			if (tipiIter != null) {
				if (log.isDebugEnabled()) {
					log.debug("ids tipi iter avvio automatico=" + CdtUtils.getPkidsOfDACs(tipiIter));
				}

				// Only the first iter returned with the flag true is used; the others are ignored.
				if (tipiIter.size() > 0) {
					tipoIter = tipiIter.get(0);
				}

			}

			return lookupDocumentiByIdMessaggioRT(session, bean, tipoDocumento, tipoIter, idMessaggioRT, origine);
		} catch (RemoteException re) {
			throw MsgUtils.toSagaException(re);
		}
	}

	/**
	 * Ricerca interna di un documento per id del messaggio RT.
	 * 
	 * @param session
	 * @param bean
	 * @param tipoDocumento
	 * @param tipoIter
	 * @param idMessaggioRT
	 * @param origine
	 * @return
	 * @throws SagaException
	 */
	private static List<DocDACDocumenti> lookupDocumentiByIdMessaggioRT(AutCFGUserSession session, CdtBLGPkBaseClassBean bean, DocDACTipiDocumento tipoDocumento, DocDACTipiIter tipoIter,
			String idMessaggioRT, String origine) throws SagaException {

		if (idMessaggioRT == null || tipoDocumento == null)
			return null;

		try {

			if (log.isDebugEnabled()) {
				log.debug("id tipo documento doc=" + tipoDocumento.getPkid());
			}
			if (log.isDebugEnabled()) {
				log.debug("id tipo iter=" + (tipoIter != null ? tipoIter.getPkid() : null));
			}
			String wkfClassAppPrefix = null;
			String wkfClassName = null;
			if (tipoIter != null) {
				wkfClassAppPrefix = tipoIter.getWorkflowAppPrefix();
				if(log.isDebugEnabled()) {
					log.debug("wkf classe appPrefix=" + wkfClassAppPrefix);
				}
				wkfClassName = tipoIter.getWorkflowClassName();
				if(log.isDebugEnabled()) {
					log.debug("wkf classe name=" + wkfClassName);
				}
			}

			// Without a workflow class the search cannot be built, and an empty list is returned
			// instead of null.
			if (wkfClassName != null) {

				// Permission checks are skipped so that a message can be matched to a document
				// whatever the rights of the session user.
				DocReadDocumentiParams readDocsParams = new DocReadDocumentiParams().setSkipPermissionCheck(true).setOrigine(origine).setTipoDocumento(tipoDocumento).setTipoIter(tipoIter);

				if ("E".equals(origine)) {

					// Incoming documents are searched on the "message_rt_id" attribute, while
					// every other origin searches "messages_rt_ids" through the hand-written
					// subquery below.
					@SuppressWarnings("rawtypes")
					WkfDACInstanceAttributeDescriptor attr = new WkfDACInstanceAttributeDescriptor("message_rt_id", idMessaggioRT);
					attr.setValueSearchMode(WkfDACInstanceAttributeDescriptor.ValueSearchMode.EXACTARRAY_LIKE);
					WkfDACInstanceAttributeDescriptor[] wkfInstanceAttributes = { attr };

					readDocsParams.setWkfInstancesFilter(new WkfInstancesFilter().setInstanceAttributes(wkfInstanceAttributes).setClassAppPrefix(wkfClassAppPrefix).setClassName(wkfClassName));

				} else {
					final String _wkfClassAppPrefix = wkfClassAppPrefix;
					final String _wkfClassName = wkfClassName;
					// Only the first partition of the id is matched below; a longer id is cut at
					// the partition size of 998 for the current database type.
					String[] idMessaggioRTParts = WkfCFGValueType.getPartitionFromString(idMessaggioRT, 998, WkfDBType.valueOf(CdtBLGPkBaseClassBean.getDBType(bean.getSessionContext())));
					final String _idMessaggioRT = idMessaggioRTParts[0];
					DocReadDocumentiParams.AdditionalCriteriaBuilder wkfQueryBuilder = new DocReadDocumentiParams.AdditionalCriteriaBuilder() {

						@Override
						public ExpCriteria buildCriteria(AutCFGUserSession session, DocFlowsDAO dao, String mainAlias) {

							List<Object> queryParams = new ArrayList<>();

							String hqlWhere = new StringBuilder()

									.append("where wi.idClass = wi_c.pkid and wi_f.idInstance = wi.pkid and wi_f.dataFin is null and wi_f.flowStatus != ").append(WkfDACFlow.STATUS_FORKING)
									.append(" and wi.pkid = ").append(mainAlias).append(".idWorkflowInstance").append(" and wi_c.name = ?")

									.append(" and wi_ca_0_0.idClass = wi.idClass ").append(" and wi_ca_0_0.name = ?")
									.append(" and wi_ia_0_0.idClassAttribute = wi_ca_0_0.pkid").append(" and wi_ia_0_0.idInstance = wi.pkid ").append(" and wi_ia_0_0.dataFinMs is null ")
									.append(" and wi_ia_0_0.part = 0").append(" and wi_ia_0_0.stringValue like ?")

									.toString();
							queryParams.add(_wkfClassName);
							queryParams.add("messages_rt_ids");
							queryParams.add(_idMessaggioRT);
							// The app prefix condition is added after the other three parameters
							// so that positional binding stays aligned.
							if (_wkfClassAppPrefix != null) {
								hqlWhere += " and wi_c.appPrefix = ?";
								queryParams.add(_wkfClassAppPrefix);
							}

							return ExpCriteria.exist(new ExpQuery("select wi.pkid", "from WkfDACInstance wi, WkfDACClass wi_c, WkfDACFlow wi_f, WkfDACClassAttribute wi_ca_0_0, WkfDACInstanceAttribute wi_ia_0_0",
									hqlWhere, queryParams.toArray()));

						}
					};
					readDocsParams.addAdditionalCriteriaBuilder(wkfQueryBuilder);

				}

				return DocService.getBLGFlows().readDocumenti(session, readDocsParams);

			}

		} catch (RemoteException re) {
			throw MsgUtils.toSagaException(re);
		}

		return new ArrayList<DocDACDocumenti>();
	}

	/**
	 * Restituisce il tipo documento associato alla tipologia documento della pratica, ed eventualmente al suo template.
	 * 
	 * @param session
	 * @param praTipDoc
	 * @return
	 * @throws SagaException
	 */
	private static DocDACTipiDocumento getTipoDocumento(AutCFGUserSession session, PraDACTipologieDocumenti praTipDoc) throws SagaException {
		if (praTipDoc == null)
			return null;

		try {
			if (log.isDebugEnabled()) {
				log.debug("id tipologia documento pratica=" + praTipDoc.getPkid());
			}
			DocDACTipiDocumento tipoDocumento = null;

			// The document type of the template takes precedence over the one set directly on the
			// tipologia.
			DocDACTemplate template = praTipDoc.getDocTemplate();
			if (template != null) {
				// A lazy proxy template is reloaded with its document type selected and stored
				// back on praTipDoc, so later calls reuse the loaded object.
				if (CdtUtils.isProxy(template)) {
					DocDACTemplate qbe = new DocDACTemplate();
					qbe.selTipoDocumento();

					template = DocService.getBLGFlows().read(session, qbe, template.getPkid());
					praTipDoc.setDocTemplate(template);
				}
				if (log.isDebugEnabled()) {
					log.debug("id template=" + praTipDoc.getDocTemplate().getPkid());
				}

				tipoDocumento = praTipDoc.getDocTemplate().getTipoDocumento();
			}

			if (tipoDocumento == null) {
				tipoDocumento = praTipDoc.getTipoDocumento();
			}

			if (tipoDocumento == null) {
				return null;
			}

			// A proxy document type is loaded and written back on the template, if any, so callers
			// always get a fully read object.
			if (CdtUtils.isProxy(tipoDocumento)) {
				tipoDocumento = DocService.getBLGFlows().readTipoDocumento(session, tipoDocumento.getPkid());
				if (template != null) {
					template.setTipoDocumento(tipoDocumento);
				}
			}

			return tipoDocumento;
		} catch (RemoteException re) {
			throw MsgUtils.toSagaException(re);
		}
	}

	/**
	 * Restituisce la pratica associata ad un elemento documentale, indifferentemente da essi sia associato direttamente ad una pratica, oppure ad un protocollo.
	 * 
	 * @param session
	 * @param elementoDocumentale
	 * @return
	 * @throws SagaException
	 */
	private static PraDACPratiche getPraticaFromDocumento(AutCFGUserSession session, DocDACDocumenti elementoDocumentale) throws SagaException {

		if (elementoDocumentale == null) {
			return null;
		}

		if (log.isDebugEnabled()) {
			log.debug("id documento originale=" + elementoDocumentale.getPkid());
		}

		try {

			PraDACPratiche result = null;

			// The pratica linked directly to the document takes precedence over the one reached
			// through its protocollo.
			if (elementoDocumentale.getPratica() != null) {
				if (log.isDebugEnabled()) {
					log.debug("pratica da elemento documentale");
				}
				result = elementoDocumentale.getPratica();

			} else if (elementoDocumentale.getProtocollo() != null) {
				ProDACProtocollo protocollo = elementoDocumentale.getProtocollo();
				// A proxy protocollo is read in full and set on the document before its pratica is
				// read.
				if (CdtUtils.isProxy(protocollo)) {
					protocollo = ProService.getBLG().readProtocollo(session, protocollo.getPkid());
					elementoDocumentale.setProtocollo(protocollo);
				}
				if (protocollo.getPratica() != null) {
					if (log.isDebugEnabled()) {
						log.debug("pratica da protocollo");
					}
					result = protocollo.getPratica();
				}
			}

			// A proxy pratica is reloaded; a null result stays null.
			if (CdtUtils.isProxyAndNotNull(result)) {
				result = PraService.getBLG().readPratica(session, result.getPkid());
			}

			return result;

		} catch (RemoteException re) {
			throw MsgUtils.toSagaException(re);
		}

	}


	// -----------------------------------------------
	// START - id procedimento RT
	// -----------------------------------------------
	private static String getIdProcedimentoRTByIdMessaggioRT(AutCFGUserSession session, CdtBLGPkBaseClassBean bean, DocCFGSuapRTParams suapParams, String idMessaggioRT) throws SagaException
	{
		if (log.isDebugEnabled()) log.debug("inizio ricerca id procedimentoRT per id messaggio RT " + idMessaggioRT);

		// A null message id gives null without any lookup.
		if (idMessaggioRT==null)
			return null;

		// Path: message document, then its practice, then the oldest practice document with
		// metadata, then the procedure id in that metadata. Any missing step gives null.
		DocDACDocumenti elementoDocumentale = lookupDocumentoByIdMessaggioRT(session, bean, suapParams, idMessaggioRT, "E");

		if (elementoDocumentale!=null)
		{
			PraDACPratiche praticaPra = getPraticaFromDocumento(session, elementoDocumentale);

			if (praticaPra!=null)
			{
				DocDACDocumenti documentoPratica = getElementoDocumentalePratica(session, praticaPra, true); 
				if (documentoPratica!=null)
				{
					return getProcedimentoRTIdFromMetadataDocumento(session, documentoPratica);
				}
			}
		}

		return null;
	}

	public static DocDACDocumenti getElementoDocumentalePratica(AutCFGUserSession session, PraDACPratiche praticaPra, boolean withMeta) throws SagaException
	{
		if (praticaPra==null)
			return null;

		if (log.isDebugEnabled()) log.debug("pratica (PraDACPratiche) " + praticaPra + " [id=" + praticaPra.getPkid() + "]");
		if (log.isDebugEnabled()) log.debug("withMeta=" + withMeta);

		// Clears the cached linked documents so the master is read fresh and its details reflect
		// the current links.
		praticaPra.setDocCollegati(null);
		DocDACCollegatiMaster master = DocUtils.getDocMaster(session, praticaPra);
		if (master!=null)
		{
			if (log.isDebugEnabled()) log.debug("master id=" + master.getPkid());
			List<DocDACCollegatiDetails> details = master.getDetails();
			if (details!=null && details.size()>0)
			{
				DocDACCollegatiDetails oldestDetail = null;
				for (DocDACCollegatiDetails dd : details)
				{
					if (log.isDebugEnabled()) log.debug("detail " + dd + " [id=" + dd.getPkid() + "]");
					// Only protocol or document element details are candidates; other link types
					// are ignored.
					if (dd.isTipoProtocollo() || dd.isTipoElementoDocumentale())
					{
						if (log.isDebugEnabled()) log.debug("detail tipo protocollo o elemento documentale");
						boolean detailOk = true;

						// With metadata required, a detail counts only when its document can be
						// resolved and has metadata.
						if (withMeta)
						{
							if (log.isDebugEnabled()) log.debug("analisi presenza metadati");
							DocDACDocumenti elementoDocumentale = getElementoDocumentaleFromDetail(session, dd);
							detailOk = (elementoDocumentale!=null && elementoDocumentale.getMeta()!=null);
							if (log.isDebugEnabled()) log.debug("detailOk=" + detailOk);
						}

						// Keeps the detail with the earliest insertion date among the accepted
						// ones. A current choice without a date is always replaced by the next
						// accepted detail, while a candidate without a date never replaces one
						// that has a date.
						if (detailOk && (oldestDetail==null || oldestDetail.getDataIns()==null || (dd.getDataIns()!=null && dd.getDataIns().before(oldestDetail.getDataIns()))))
						{
							if (log.isDebugEnabled()) log.debug("detail dataIns=" + dd.getDataIns());
							oldestDetail = dd;
						}
					}
				}
				// Null when no detail qualified; the document is resolved again from the chosen
				// detail.
				if (oldestDetail!=null)
				{
					return getElementoDocumentaleFromDetail(session, oldestDetail);
				}
			}
		}

		return null;
	}

	private static DocDACDocumenti getElementoDocumentaleFromDetail(AutCFGUserSession session, DocDACCollegatiDetails detail) throws SagaException
	{
		try
		{
			DocDACElementi elementoDocumentale = detail.getElementoDocumentale();
			if (elementoDocumentale==null)
			{
				if (log.isDebugEnabled()) log.debug("elemento documentale nullo.. provo dal protocollo");
				ProDACProtocollo protocollo = detail.getProtocollo();
				if (protocollo!=null)
				{
					// A proxy protocol is read again with its document element selected so that
					// the element can be reached.
					if (CdtUtils.isProxy(protocollo))
					{
						ProDACProtocollo qbe = new ProDACProtocollo();
						qbe.selElementoDocumentale();

						protocollo = ProService.getBLG().readProtocollo(session, qbe, protocollo.getPkid());
					}
					if (log.isDebugEnabled()) log.debug("protocollo " + protocollo + " [id=" + protocollo.getPkid() + "]");

					elementoDocumentale = protocollo.getElementoDocumentale();
				}
			}

			// Only elements that are documents are returned; any other element kind gives null.
			if (elementoDocumentale!=null && elementoDocumentale instanceof DocDACDocumenti)
			{
				// A proxy element is replaced by the fully read document before the cast.
				if (CdtUtils.isProxy(elementoDocumentale))
				{
					elementoDocumentale = DocService.getBLGFlows().readDocumento(session, elementoDocumentale.getPkid());
				}
				if (log.isDebugEnabled()) log.debug("elemento documentale " + elementoDocumentale + " [id=" + elementoDocumentale.getPkid() + "]");

				return (DocDACDocumenti) elementoDocumentale;
			}
			else
			{
				return null;
			}
		}
		catch (RemoteException re)
		{
			throw MsgUtils.toSagaException(re);
		}
	}

	public static String getProcedimentoRTIdFromMetadataDocumento(AutCFGUserSession session, DocDACDocumenti documento) throws SagaException
	{
		return getValueFromMetadataDocumentoPratica(session, documento, "id_procedimento");
	}

	public static String getCodiceIpaFromMetadataDocumento(AutCFGUserSession session, DocDACDocumenti documento) throws SagaException
	{
		return getValueFromMetadataDocumentoPratica(session, documento, "codice_ente_ipa");
	}
	
	/**
	 * Returns the value of the attribute under "pratica_suap_rt" inside the first valued
	 * "dati_procedimento" item that holds it. Null when the document is null, the metadata is not
	 * filled or no item holds the attribute.
	 */
	private static String getValueFromMetadataDocumentoPratica(AutCFGUserSession session, DocDACDocumenti documento, String attrName) throws SagaException
	{
		if (documento==null)
			return null;

		if (log.isDebugEnabled()) log.debug("metadati per elemento documentale id " + documento.getPkid());

		RepDACMeta meta = RepMetaUtils.getMeta(session, documento);
        if (meta.isFilled())
        {
            RepDACMeta.Item[] metaItems = meta.getItems();
            for (RepDACMeta.Item item : metaItems)
            {
            	if (item.isValued() && "dati_procedimento".equals(item.getMetaMapping().getName()))
            	{
            		RepDACMetadataClassDescriptor metadataClass = item.getMetadata();
            		if (metadataClass!=null)
            		{
            			String fullNameAttr = "pratica_suap_rt." + attrName;
            			RepDACMetadataAttributeDescriptor metaAttr = metadataClass.getAttributeByFullName(fullNameAttr);
            			if (metaAttr!=null)
            			{
            				String codiceIpa = metaAttr.getValueAsString();
            				if (log.isDebugEnabled()) log.debug("codice IPA ente = " + codiceIpa);
            				return codiceIpa;
            			}
            		}
            	}
            }
        }

        return null;
	}
	// -----------------------------------------------
	// FINE - id procedimento RT
	// -----------------------------------------------



	// -----------------------------------------------
	// START - build allegati
	// -----------------------------------------------
	public static List<DocSuapRTAllegatoDescriptor> buildAllegatiDaDocumentoPratica(AutCFGUserSession session, Long idDocumentoPratica, List<DocSuapRTAllegatoDescriptor> allegatiIn, DocSuapRTTipoStimolo tipoStimolo, DocCFGSuapRTParams configParams, boolean fetchDocContent) throws SagaException
	{
		try
		{
			// A null id is rejected with an exception rather than returning an empty list.
			if (idDocumentoPratica==null)
				throw new SagaException(new Exception("id documento pratica nullo!"));

			if (log.isDebugEnabled()) log.debug("lettura documento pratica id=" + idDocumentoPratica);

			// Files, document element and protocol are selected in the read so the source choice
			// below can look at all of them.
			PraDACPraticheDocumenti qbe = new PraDACPraticheDocumenti();
			qbe.selFiles();
			qbe.selElementoDocumentale();
			qbe.selProtocollo();

			PraDACPraticheDocumenti documentoPra = PraService.getBLG().read(session, qbe, idDocumentoPratica);

			// build allegati partendo dal documento pratica
			List<DocSuapRTAllegatoDescriptor> allegatiDocumentoPratica = buildAllegatiDescriptor
			(
				session, 
				configParams, 
				documentoPra,
				fetchDocContent
			);

			List<DocSuapRTAllegatoDescriptor> result;
			// With no input descriptors, the descriptors built from the practice document are used
			// as they are. Otherwise only the input descriptors are returned, each filled with the
			// attributes of the practice descriptor that has the same id; practice descriptors
			// without a match are dropped.
			if (allegatiIn==null || allegatiIn.size()<=0) // ricava allegati per documento pratica
			{
				if (log.isDebugEnabled()) log.debug("i documenti da inviare con lo stimolo verranno estratti dal documento pratica");
				result = allegatiDocumentoPratica;
			}
			else // arricchisci con quelli dal documento pratica
			{
				if (log.isDebugEnabled()) log.debug("i documenti da inviare con lo stimolo sono stati forzati tramite parametri di input");
				result = new ArrayList<DocSuapRTAllegatoDescriptor>();

				DocSuapRTAllegatoDescriptor allegatoDocPra;
				for (DocSuapRTAllegatoDescriptor allegatoIn : allegatiIn)
				{
					if (allegatoIn!=null)
					{
						if (allegatiDocumentoPratica!=null)
						{
							for (int i=0 ; i<allegatiDocumentoPratica.size() ; i++)
							{
								allegatoDocPra = allegatiDocumentoPratica.get(i);

								// esiste corrispondente id da documento pratica?
								if (CmnUtils.areEquals(allegatoIn.getId(), allegatoDocPra.getId()))
								{
									if (log.isDebugEnabled()) log.debug("match per id=" + allegatoDocPra.getId());
									// copia attributi dal documento pratica
									allegatoIn.copyFrom(allegatoDocPra);
								}
							}
						}

						result.add(allegatoIn);
					}
				}
			}
		
			// The stimulus type may rebuild or replace the list, so its return value becomes the
			// result.
			if (tipoStimolo!=null)
			{
				result = tipoStimolo.fillAllegatiDescriptorFields(session, result, documentoPra, configParams);
			}

			return result;
		}
		catch (RemoteException re)
		{
			throw MsgUtils.toSagaException(re);
		}
	}

	private static List<DocSuapRTAllegatoDescriptor> buildAllegatiDescriptor(AutCFGUserSession session, DocCFGSuapRTParams suapConfig, PraDACPraticheDocumenti documentoPra, boolean fetchDocContent) throws SagaException
	{
		try
		{
			List<PraDACPraticheDocumentiFile> files = documentoPra.getFiles();
			// An empty or missing file list is read again from the practice document before
			// falling back to protocol or document element.
			if (files==null || files.size()==0)
				files = documentoPra.readFiles(session);

			List<DocSuapRTAllegatoDescriptor> allegatiDocumentoPratica = null;

			// per partire usiamo gli eventuali files associati
			if (files!=null && files.size()>0)
			{
				if (log.isDebugEnabled()) log.debug("documenti da files");

				allegatiDocumentoPratica = buildAllegatiDescriptor
				(
					session, 
					suapConfig, 
					files,
					fetchDocContent
				);
			}
			else // altrimenti andiamo a ricercare gli allegati in base al primo fra i riferimenti valorizzati
			{
				// protocollo
				if (documentoPra.getProtocollo()!=null)
				{
					if (log.isDebugEnabled()) log.debug("documenti da protocollo");

					ProDACProtocollo protocollo = documentoPra.getProtocollo();
					// A proxy protocol is read again with its attachments selected, and stored
					// back on the practice document.
					if (CdtUtils.isProxy(protocollo))
					{
						ProDACProtocollo qbe = new ProDACProtocollo();
						qbe.selAllegati();

						protocollo = ProService.getBLG().readProtocollo(session, qbe, protocollo.getPkid());
						documentoPra.setProtocollo(protocollo);
					}

					allegatiDocumentoPratica = buildAllegatiDescriptor
					(
						session, 
						suapConfig, 
						protocollo,
						fetchDocContent
					);
				}
				else // elemento documentale
				{
					if (documentoPra.getElementoDocumentale()!=null)
					{
						if (log.isDebugEnabled()) log.debug("documenti da elemento documentale");

						DocDACDocumenti elementoDocumentale = documentoPra.getElementoDocumentale();
						// A proxy element is read again with its protocol selected, and stored
						// back on the practice document.
						if (CdtUtils.isProxy(elementoDocumentale))
						{
							DocDACDocumenti qbe = new DocDACDocumenti();
							qbe.selProtocollo();

							elementoDocumentale = DocService.getBLGFlows().readDocumento(session, qbe, elementoDocumentale.getPkid());
							documentoPra.setElementoDocumentale(elementoDocumentale);
						}

						ProDACProtocollo protocollo = elementoDocumentale.getProtocollo();
						if (protocollo!=null)
						{
							if (CdtUtils.isProxy(protocollo))
							{
								ProDACProtocollo qbe = new ProDACProtocollo();
								qbe.selAllegati();

								protocollo = ProService.getBLG().readProtocollo(session, qbe, protocollo.getPkid());
								elementoDocumentale.setProtocollo(protocollo);
							}

							allegatiDocumentoPratica = buildAllegatiDescriptor
							(
								session, 
								suapConfig, 
								protocollo,
								fetchDocContent
							);
						}
						else
						{
							allegatiDocumentoPratica = buildAllegatiDescriptor
							(
								session, 
								suapConfig, 
								elementoDocumentale,
								fetchDocContent
							);
						}
					}	
				}
			}

			// Callers always receive a list, empty when no source gave descriptors.
			return (allegatiDocumentoPratica!=null) ? allegatiDocumentoPratica : new ArrayList<DocSuapRTAllegatoDescriptor>();
		}
		catch (RemoteException re)
		{
			throw MsgUtils.toSagaException(re);
		}
	}

	private static List<DocSuapRTAllegatoDescriptor> buildAllegatiDescriptor(AutCFGUserSession session, DocCFGSuapRTParams suapConfig, List<PraDACPraticheDocumentiFile> files, boolean fetchDocContent) throws SagaException
	{
		try
		{
			List<DocSuapRTAllegatoDescriptor> result = new ArrayList<>();

			if (files!=null && files.size()>0)
			{
				DocSuapRTAllegatoDescriptor allegato;
				PraDACPraticheDocumentiFile f;
				RepDACDocument doc;
				Boolean principale;
				for (int i=0 ; i<files.size() ; i++)
				{
					f = files.get(i);
					doc = f.getRepDocument();
					if (doc!=null)
					{
						// Proxy documents are read with content only when content is requested,
						// and the full document is stored back on the file.
						if (CdtUtils.isProxy(doc))
						{
							if (fetchDocContent)
								doc = RepUtils.getBLG().readDocumentWithContent(session, doc.getPkid(), false);
							else
								doc = RepUtils.getBLG().readDocument(session, doc.getPkid());
							f.setRepDocument(doc);
						}

						principale = null;
						// With files, the first file in list order is always the main document;
						// the other files keep a null flag, which leaves the descriptor default in
						// place.
						if (i==0)
							principale = Boolean.TRUE;

						allegato = buildAllegatoDescriptor
						(
							session,
							suapConfig,
							doc,
							principale,
							fetchDocContent
						);
						result.add(allegato);
					}
				}
			}

			return result;
		}
		catch (RemoteException re)
		{
			throw MsgUtils.toSagaException(re);
		}
	}

	private static List<DocSuapRTAllegatoDescriptor> buildAllegatiDescriptor(AutCFGUserSession session, DocCFGSuapRTParams suapConfig, DocDACDocumenti elementoDocumentale, boolean fetchDocContent) throws SagaException
	{
		try
		{
			List<DocSuapRTAllegatoDescriptor> result = new ArrayList<>();

			if (elementoDocumentale==null)
				return result;

			boolean principaleFound = false;

			// Clears the cached linked documents so the master and its details are read fresh
			// rather than from an earlier load.
			elementoDocumentale.setDocCollegati(null);
			DocDACCollegatiMaster collegatiMaster = DocUtils.getDocMaster(session, elementoDocumentale);
			if (collegatiMaster!=null)
			{
				List<DocDACCollegatiDetails> details = collegatiMaster.getDetails();
				if (details!=null)
				{
					DocSuapRTAllegatoDescriptor allegato;
					RepDACDocument doc;
					Boolean principale;
					for (DocDACCollegatiDetails d : details)
					{
						doc = d.getRepDocument();
						if (doc!=null)
						{
							if (CdtUtils.isProxy(doc))
							{
								if (fetchDocContent)
									doc = RepUtils.getBLG().readDocumentWithContent(session, doc.getPkid(), false);
								else
									doc = RepUtils.getBLG().readDocument(session, doc.getPkid());
								d.setRepDocument(doc);
							}

							principale = null;
							// A detail whose context is "1" is marked as the main document. More
							// than one detail can carry this mark, since nothing stops the loop
							// after the first.
							if ("1".equals(d.getContesto()))
							{
								if (log.isDebugEnabled()) log.debug("detail id=" + d.getPkid() + " principale");

								principale = Boolean.TRUE;
								principaleFound = true;
							}

							allegato = buildAllegatoDescriptor
							(
								session,
								suapConfig,
								doc,
								principale,
								fetchDocContent
							);
							result.add(allegato);
						}
					}
				}
			}

			// nessun principale individuato: si usa il primo allegato
			if (!principaleFound && result.size()>0)
			{
				if (log.isDebugEnabled()) log.debug("imposto il flag principale sul primo allegato");

				result.get(0).setPrincipale(true);
			}

			return result;
		}
		catch (RemoteException re)
		{
			throw MsgUtils.toSagaException(re);
		}
	}

	private static List<DocSuapRTAllegatoDescriptor> buildAllegatiDescriptor(AutCFGUserSession session, DocCFGSuapRTParams suapConfig, ProDACProtocollo protocollo, boolean fetchDocContent) throws SagaException
	{
		try
		{
			List<DocSuapRTAllegatoDescriptor> result = new ArrayList<>();

			if (protocollo==null)
				return result;

			boolean principaleFound = false;

			// principale
			RepDACDocument documentoPricipale = protocollo.getDocumentoM();
			if (documentoPricipale!=null)
			{
				if (CdtUtils.isProxy(documentoPricipale))
				{
					if (fetchDocContent)
						documentoPricipale = RepUtils.getBLG().readDocumentWithContent(session, documentoPricipale.getPkid(), false);
					else
						documentoPricipale = RepUtils.getBLG().readDocument(session, documentoPricipale.getPkid());
					protocollo.setDocumentoM(documentoPricipale);
				}

				// The protocol's main document always takes the main flag; attachments are always
				// marked as not main.
				principaleFound = true;

				DocSuapRTAllegatoDescriptor allegato = buildAllegatoDescriptor
				(
					session,
					suapConfig,
					documentoPricipale,
					Boolean.TRUE,
					fetchDocContent
				);
				result.add(allegato);
			}

			// allegati
			ProDACAllegati[] allegati = protocollo.getElencoAllegati();
			// An empty array is treated like a missing one, so the attachments are read from the
			// protocol service before giving up.
			if ((allegati==null || allegati.length==0))
			{
				List<ProDACAllegati> allegatiList = ProService.getBLG().readAllegati(session, protocollo);
				if (allegatiList!=null)
				{
					allegati = allegatiList.toArray(new ProDACAllegati[allegatiList.size()]);
				}
			}

			if (allegati!=null && allegati.length>0)
			{
				for (ProDACAllegati a : allegati)
				{
					RepDACDocument doc = a.getDocumentoM();
					if (doc!=null)
					{
						if (CdtUtils.isProxy(doc))
						{
							if (fetchDocContent)
								doc = RepUtils.getBLG().readDocumentWithContent(session, doc.getPkid(), false);
							else
								doc = RepUtils.getBLG().readDocument(session, doc.getPkid());
							a.setDocumentoM(doc);
						}

						DocSuapRTAllegatoDescriptor allegato = buildAllegatoDescriptor
						(
							session,
							suapConfig,
							doc,
							Boolean.FALSE,
							fetchDocContent
						);
						result.add(allegato);
					}
				}
			}

			// nessun principale individuato: si usa il primo allegato
			if (!principaleFound && result.size()>0)
			{
				if (log.isDebugEnabled()) log.debug("imposto il flag principale sul primo allegato");

				result.get(0).setPrincipale(true);
			}

			return result;
		}
		catch (RemoteException re)
		{
			throw MsgUtils.toSagaException(re);
		}
	}

	public static DocSuapRTAllegatoDescriptor buildAllegatoDescriptor(AutCFGUserSession session, DocCFGSuapRTParams suapParams, RepDACDocument repDocument, Boolean principale, boolean fetchDocContent) throws SagaException
	{
		try
		{
			// Content is extracted only when asked for and not yet loaded; permission checks are
			// turned off for this extraction.
			if (fetchDocContent && repDocument.getContent()==null)
			{
				repDocument = RepUtils.getBLG().docExtract(session, new RepDocExtractParams(repDocument).setPerformPermissionChecks(false)).getDocument();
			}

			return buildAllegatoDescriptor
			(
				session, 
				suapParams, 
				repDocument.getPkid(), 
				repDocument.getDocumentName(), 
				repDocument.getContent(), 
				repDocument.getDocumentDescription(), 
				principale
			);
		}
		catch (RemoteException re)
		{
			throw MsgUtils.toSagaException(re);
		}
	}

	/**
	 * Builds one descriptor from plain document values. The comment is parsed and, when it carries
	 * a type, its fields are imported into the descriptor. A null main flag leaves the
	 * descriptor's own default.
	 */
	private static DocSuapRTAllegatoDescriptor buildAllegatoDescriptor(AutCFGUserSession session, DocCFGSuapRTParams suapParams, Long repDocPkid, String documentName, byte[] content, String commento, Boolean principale) throws SagaException
	{
		DocSuapRTAllegatoDescriptor allegato = new DocSuapRTAllegatoDescriptor(repDocPkid);

		allegato.setName(documentName);
		allegato.setContent(content);

		allegato.setComment(commento);
		if (log.isDebugEnabled()) log.debug("commento=" + commento);
		// The comment is set raw first; the parsed form only adds typed fields on top of it.
		DocSuapRTCommentoAllegatoParser commentoParsed = DocSuapRTCommentoAllegatoParser.buildFromCommento(session, suapParams, commento, true);
		if (commentoParsed.isTyped())
		{
			if (log.isDebugEnabled()) log.debug("commento con tipo");

			allegato.importCommentoParsed(commentoParsed);
		}

		// Without a repository id the imported check is skipped and the descriptor is never
		// flagged as imported.
		if (repDocPkid!=null)
		{
			int numOccorrenze = DocRfc239.readNumeroProtocolliDaRepDoc(session, repDocPkid);
			if (log.isDebugEnabled()) log.debug("numero protocolli con repository document id " + repDocPkid + " = " + numOccorrenze);
			// The count is from protocols first; generic unprotocolled documents are added only
			// when fewer than two protocols were found, so the document counts as imported once it
			// appears in more than one place overall. Example: one protocol plus one document
			// gives 2, which sets the imported flag; two protocols already suffice without the
			// second read.
			if (numOccorrenze<2)
			{
				int numOccorrenzeDoc = DocRfc239.readNumeroDocumentiDaRepDoc(session, repDocPkid);
				if (log.isDebugEnabled()) log.debug("numero documenti generici non protocollati con repository document id " + repDocPkid + " = " + numOccorrenzeDoc);
				numOccorrenze += numOccorrenzeDoc;
			}
			if (numOccorrenze>1)
			{
				if (log.isDebugEnabled()) log.debug("allegato importato");
				allegato.setImported(true);
			}
		}

		if (principale!=null)
		{
			allegato.setPrincipale(principale);
		}

		return allegato;
	}
	// -----------------------------------------------
	// END - build allegati
	// -----------------------------------------------
	//-------------------------------------------------------------------------

	public static DocSuapRTInviaStimoloWorkflowResult inviaStimoloRTWorkflow(AutCFGUserSession session, DocBLGPraticheBean blg, WkfDACStateActionIOParameters params, List<DocSuapRTAllegatoDescriptor> allegati) throws SagaException {
		Long idDocumento = params.getLong("id_documento");
		if (log.isDebugEnabled())
			log.debug("id_documento=" + idDocumento);
		if (idDocumento == null)
			throw new SagaException(new Exception("id_documento nullo!"));
		PraDACPraticheDocumenti documentoPratica = readDocumentoPratica(session, idDocumento);

		String codiceIpa = params.getString("codice_ipa");
		if (log.isDebugEnabled())
			log.debug("codice_ipa=" + codiceIpa);
		String tipoStimoloStr = params.getString("tipo_stimolo");
		if (log.isDebugEnabled())
			log.debug("tipo_stimolo=" + tipoStimoloStr);
		if (tipoStimoloStr == null)
			throw new SagaException(new Exception("tipo_stimolo nullo!"));
		DocSuapRTTipoStimolo tipoStimolo = DocSuapRTTipoStimolo.fromNome(tipoStimoloStr);
		String idPraticaRT = params.getString("pratica_rt_id");
		if (log.isDebugEnabled())
			log.debug("pratica_rt_id=" + idPraticaRT);

		// Values given as parameters win; only a blank or filtered-out value falls back to the
		// document metadata of the pratica.
		if (getFiltered(codiceIpa) == null)
			codiceIpa = getCodiceIpaPraticaDocumento(session, documentoPratica);
		if (getFiltered(idPraticaRT) == null)
			idPraticaRT = getIdPraticaRTPraticaDocumento(session, documentoPratica);
		// Checked after the fallback, so the error means neither the parameters nor the metadata
		// supplied a value.
		if (codiceIpa == null)
			throw new SagaException(new Exception("codice_ipa nullo!"));
		if (idPraticaRT == null)
			throw new SagaException(new Exception("pratica_rt_id nullo!"));

		final Long invioEntiTerziParamValue = params.getLong("invio_enti_terzi");
		if (log.isDebugEnabled())
			log.debug("invio_enti_terzi=" + invioEntiTerziParamValue);
		// Only the exact INVIO_ENTI_TERZI_ON value turns the flag on; null or any other number
		// leaves it off.
		final boolean invioEntiTerzi = invioEntiTerziParamValue != null && DocACTSuapRTInviaStimoloClient.INVIO_ENTI_TERZI_ON.equals(invioEntiTerziParamValue);

		DocCFGSuapRTParams configParams = new DocCFGSuapRTParams(session, codiceIpa);
		configParams.load();

		//verificare se per la pratica (dal documentoPratica = praPraticheDocumenti.pratica.pkid) c'è già stata la notifica
		//se sì, andare avanti
		//se no, bloccare
		boolean verificaEsistenzaNotifica = false;
		if (verificaEsistenzaNotifica) {
			if (!DocSuapRTTipoStimolo.TIPO_STIMOLO_NOTIFICA.isA(tipoStimolo) && !DocSuapRTTipoStimolo.TIPO_STIMOLO_NOTIFICA_ET.isA(tipoStimolo)) {
				PraDACPratiche pratica = documentoPratica.getPratica();
				if (pratica == null) {
					throw MsgUtils.toSagaException(new Exception("Impossibile risalire alla pratica dall'identificativo " + idPraticaRT));
				}
				if (CdtUtils.isProxy(pratica)) {
					pratica = (PraDACPratiche) new PraDACPratiche().readServerSide(session, null, pratica.getPkid());
					documentoPratica.setPratica(pratica);
				}
				List<PraDACPraticheDocumenti> documentiPratica = readDocumentiPratica(session, pratica);
				if (documentiPratica != null && documentiPratica.size() != 0) {
					//devo controllare che almeno un documento della pratica sia una notifica
					boolean notificaInviata = false;
					for (PraDACPraticheDocumenti docPra : documentiPratica) {
						if (isNotifica(session, configParams, docPra)) {
							notificaInviata = true;
						}
					}
					if (!notificaInviata)
						throw MsgUtils.toSagaException(new Exception("Per la pratica " + pratica.toString() + " non \u00e8 stata ancora inviata la notifica agli enti terzi. Impossibile procedere con l'invio dello stimolo di tipo " + tipoStimolo.getDescrizione()));
				} else {
					throw MsgUtils.toSagaException(new Exception("Per la pratica " + pratica.toString() + " non \u00e8 stata ancora inviata la notifica agli enti terzi. Impossibile procedere con l'invio dello stimolo di tipo " + tipoStimolo.getDescrizione()));
				}
			}
		}

		List<DocSuapRTInviaStimoloIn.Modulo> moduli = new ArrayList<>();
		String[] moduliIds = params.getStringArray("moduli_ids");
		if (log.isDebugEnabled())
			log.debug("moduli_ids=" + (moduliIds != null ? Arrays.toString(moduliIds) : null));
		if (moduliIds == null)
			moduliIds = new String[0];
		String[] moduliPareri = params.getStringArray("moduli_pareri");
		if (log.isDebugEnabled())
			log.debug("moduli_pareri=" + (moduliPareri != null ? Arrays.toString(moduliPareri) : null));
		if (moduliPareri == null)
			moduliPareri = new String[0];
		// Optional parallel arrays: empty is allowed, otherwise each must match moduli_ids one to
		// one by index.
		if (moduliPareri.length > 0 && moduliPareri.length != moduliIds.length)
			throw new SagaException(new Exception("array moduli_pareri e array moduli_ids hanno dimensione differente!"));
		String[] moduliMessaggi = params.getStringArray("moduli_messaggi");
		if (log.isDebugEnabled())
			log.debug("moduli_messaggi=" + (moduliMessaggi != null ? Arrays.toString(moduliMessaggi) : null));
		if (moduliMessaggi == null)
			moduliMessaggi = new String[0];
		if (moduliMessaggi.length > 0 && moduliMessaggi.length != moduliIds.length)
			throw new SagaException(new Exception("array moduli_messaggi e array moduli_ids hanno dimensione differente!"));
		String[] moduliAttori = params.getStringArray("moduli_attori");
		if (log.isDebugEnabled())
			log.debug("moduli_attori=" + (moduliAttori != null ? Arrays.toString(moduliAttori) : null));
		if (moduliAttori == null)
			moduliAttori = new String[0];
		if (moduliAttori.length > 0 && moduliAttori.length != moduliIds.length)
			throw new SagaException(new Exception("array moduli_attori e array moduli_ids hanno dimensione differente!"));

		for (int i = 0; i < moduliIds.length; i++) {
			String idModulo = moduliIds[i];
			// A null or empty id becomes the NOT_AVAILABLE module id instead of being dropped, so
			// indexes stay aligned with the other arrays.
			if (idModulo == null || "".equals(idModulo)) {
				idModulo = DocSuapRTModuli.NOT_AVAILABLE.getId();
			}
			DocSuapRTInviaStimoloIn.Modulo modulo = new DocSuapRTInviaStimoloIn.Modulo(idModulo);
			if (moduliPareri.length > i && moduliPareri[i] != null)
				modulo.setParere(DocSuapRTInviaStimoloIn.Modulo.Parere.valueOf(moduliPareri[i]));
			modulo.setMessaggio(moduliMessaggi.length > i ? moduliMessaggi[i] : null);
			if (moduliAttori.length > i && moduliAttori[i] != null)
				modulo.setAttori(buildAttori(moduliAttori[i]));
			moduli.add(modulo);
		}

		String endoprocedimentoSuffix = tipoStimolo.getEndoprocedimentoSuffix();
		if (log.isDebugEnabled())
			log.debug("suffisso endoprocedimento = " + endoprocedimentoSuffix);
		if (endoprocedimentoSuffix != null) {
			for (DocSuapRTAllegatoDescriptor allegato : allegati) {
				String endoId = allegato.getIdentificativoModulo();
				if (log.isDebugEnabled())
					log.debug("allegato: " + allegato + " -> id endoprocedimento = " + endoId);
				// Appends the stimulus suffix once: ids already ending with it, NOT_AVAILABLE ids,
				// null ids and fake module attachments are left unchanged. For example a suffix
				// "_X" turns "ABC" into "ABC_X".
				if (endoId != null && !DocSuapRTModuli.NOT_AVAILABLE.isA(endoId) && !endoId.endsWith(endoprocedimentoSuffix)) {
					if (!isAllegatoModuloFake(session, allegato)) {
						endoId += endoprocedimentoSuffix;
						allegato.setIdentificativoModulo(endoId);
						if (log.isDebugEnabled())
							log.debug("aggiunto suffisso all'endoprocedimento dell'allegato=" + endoId);
					}
				}
			}
		}

		//valorizzazione automatica dei moduli
		if (tipoStimolo.isPrevedeModuli()) {
			// Replaces the list built from the parameters with the one derived from the
			// attachments, so later actor grouping uses the returned list.
			moduli = compilazioneModuliDaDocumentoPratica(session, allegati, moduli);
		}

		// Keys are read 1-based: num_altri_dati=2 reads altri_dati_chiave_1/valore_1 and
		// altri_dati_chiave_2/valore_2. An unknown key name aborts the whole send.
		int numAltriDati = params.getLong("num_altri_dati") != null ? params.getLong("num_altri_dati").intValue() : 0;
		if (log.isDebugEnabled())
			log.debug("num_altri_dati=" + numAltriDati);
		DocSuapRTInviaStimoloIn.AltriDati altriDati = new DocSuapRTInviaStimoloIn.AltriDati();
		for (int i = 0; i < numAltriDati; i++) {
			int index = i + 1;
			String chiave = params.getString("altri_dati_chiave_" + index);
			String valore = params.getString("altri_dati_valore_" + (i + 1));
			DocSuapRTInviaStimoloIn.AltriDati.Key key = DocSuapRTInviaStimoloIn.AltriDati.Key.fromNome(chiave);
			if (key == null)
				throw new SagaException(new Exception("Valore chiave " + chiave + " non gestito."));
			altriDati.putProperty(key, valore);
		}

		List<DocSuapRTAttoreReteSuap> attoriList = null;
		if (tipoStimolo.isPrevedeModuli() && moduli != null) {
			attoriList = new ArrayList<>();
			for (DocSuapRTInviaStimoloIn.Modulo modulo : moduli) {
				DocSuapRTAttoreReteSuap[] attori = modulo.getAttori();
				if (attori != null) {
					for (DocSuapRTAttoreReteSuap attore : attori) {
						// Builds the recipient list from the module actors, skipping nulls,
						// duplicates and ATTORE_SUAP_BO, keeping first-seen order.
						if (attore != null && !attoriList.contains(attore) && !DocSuapRTAttoreReteSuap.ATTORE_SUAP_BO.isA(attore)) {
							attoriList.add(attore);
						}
					}
				}
			}
		} else {
			if (log.isDebugEnabled())
				log.debug("destinatario nullo -> li calcolo in base allo stimolo");
			DocSuapRTTipoStimolo.AttoriBuilder attoriBuilder = tipoStimolo.getAttoriBuilder();
			if (attoriBuilder != null) {
				if (log.isDebugEnabled())
					log.debug("calcolo in base allo stimolo");
				attoriList = attoriBuilder.buildAttori(session, configParams, documentoPratica, DocSuapRTTipoStimolo.AttoriBuilder.CONTEXT_INVIO_STIMOLO);
			}
		}
		// With no recipients nothing is sent and the method ends with the errStimoloNoDest
		// exception.
		if (attoriList != null && attoriList.size() != 0) {
			// When sending to third parties is requested but this stimulus type is not for them,
			// the corresponding stimulus is swapped in before the request is built, so the
			// entiTerzi check below sees the swapped type.
			if (invioEntiTerzi && Boolean.FALSE.equals(tipoStimolo.getEntiTerzi()))
				tipoStimolo = tipoStimolo.getStimoloCorrispondente();
			//queste sono indipendenti dall'attore
			DocSuapRTInviaStimoloIn inviaStimoloIn = new DocSuapRTInviaStimoloIn();
			inviaStimoloIn.setIdDocumento(idDocumento.toString());
			inviaStimoloIn.setCodiceIPA(codiceIpa);
			inviaStimoloIn.setTipoStimolo(tipoStimolo);
			inviaStimoloIn.setIdPratica(idPraticaRT);
			inviaStimoloIn.setAltriDati(altriDati);
			inviaStimoloIn.setAllegati(allegati);

			List<Long> esiti = new ArrayList<>();
			List<String> messaggi = new ArrayList<>();
			List<String> errori = new ArrayList<>();
			List<String> idMessaggi = new ArrayList<>();

			String codiceEnte = getCodiceEnte(session, documentoPratica);
			if (log.isTraceEnabled())
				log.trace("codice ente=" + codiceEnte);
			inviaStimoloIn.setCodiceEnte(codiceEnte);

			// The single-send branch needs both the stimulus flagged for third parties and
			// invio_enti_terzi on; every other case sends one stimulus per actor.
			if (Boolean.TRUE.equals(tipoStimolo.getEntiTerzi()) && invioEntiTerzi) { //enti terzi -> non serve fare il for su di loro, mando un solo stimolo!
				if (tipoStimolo.isPrevedeModuli() && moduli != null)
					inviaStimoloIn.setModuli(moduli.toArray(new DocSuapRTInviaStimoloIn.Modulo[moduli.size()]));
				DocSuapRTInviaStimoloOut response = inviaStimolo(session, blg, inviaStimoloIn);
				esiti.add(response.isEsitoPositivo() ? DocSuapRTInviaStimoloWorkflowResult.ESITO_POSITIVO : DocSuapRTInviaStimoloWorkflowResult.ESITO_NEGATIVO);
				messaggi.add(response.getMessaggio());
				errori.add(response.getErrore());
				idMessaggi.add(response.getIdMessaggio());
			} else {
				/*
				mi preparo una mappa con chiave l'attore e valore la lista moduli da mandare a quell'attore
				es.:
				ATTORE1:
				1) modulo1
				2) modulo1bis
				ATTORE2:
				1) modulo2
				ATTORE4:
				1) modulo1
				2) modulo3
				ATTORE5:
				1) modulo2
				2) modulo4
				poi faccio il foreach per ogni attore prendendo la sottolista di moduli per lui dalla mappa.
				 */
				Map<DocSuapRTAttoreReteSuap, List<DocSuapRTInviaStimoloIn.Modulo>> listaModuli = new HashMap<>();
				//prima costruisco i moduli per ogni attore
				if (tipoStimolo.isPrevedeModuli() && moduli != null) {
					for (DocSuapRTAttoreReteSuap attore : attoriList) {
						List<DocSuapRTInviaStimoloIn.Modulo> moduliDestinatarioList = new ArrayList<>();
						for (DocSuapRTInviaStimoloIn.Modulo mOri : moduli) {
							if (arrayContains(mOri.getAttori(), attore)) {
								// Each module is cloned and narrowed to one actor so the per-actor
								// list does not alter the shared modules or leak the other
								// recipients.
								DocSuapRTInviaStimoloIn.Modulo mOriCloned = CmnUtils.cloneObj(mOri);
								DocSuapRTAttoreReteSuap[] attoriOneElem = new DocSuapRTAttoreReteSuap[] {
										attore };
								mOriCloned.setAttori(attoriOneElem);
								moduliDestinatarioList.add(mOriCloned);
							}
						}
						listaModuli.put(attore, moduliDestinatarioList);
					}
				}
				// inviaStimoloIn is reused across actors; if an actor has no entry in listaModuli,
				// the modules from the previous actor stay set on the request.
				for (DocSuapRTAttoreReteSuap attore : attoriList) {
					if (tipoStimolo.isPrevedeModuli()) {
						List<DocSuapRTInviaStimoloIn.Modulo> m = listaModuli.get(attore);
						if (m != null)
							inviaStimoloIn.setModuli(m.toArray(new DocSuapRTInviaStimoloIn.Modulo[m.size()]));
					}
					DocSuapRTInviaStimoloIn.AltriDati ad = inviaStimoloIn.getAltriDati();
					if (ad == null)
						ad = new DocSuapRTInviaStimoloIn.AltriDati();
					DocSuapRTInviaStimoloIn.AltriDati.Key destinatarioKey = DocSuapRTInviaStimoloIn.AltriDati.Key.KEY_DESTINATARIO;
					// Writes the recipient into altriDati, the same object already set on
					// inviaStimoloIn, so each send carries the current actor and the next
					// iteration overwrites it.
					altriDati.putProperty(destinatarioKey, attore.getNome());
					DocSuapRTInviaStimoloOut response = inviaStimolo(session, blg, inviaStimoloIn);

					esiti.add(response.isEsitoPositivo() ? DocSuapRTInviaStimoloWorkflowResult.ESITO_POSITIVO : DocSuapRTInviaStimoloWorkflowResult.ESITO_NEGATIVO);
					messaggi.add(response.getMessaggio());
					errori.add(response.getErrore());
					idMessaggi.add(response.getIdMessaggio());
				}
			}
			// Result arrays are parallel, one entry per stimulus sent, in send order; they are
			// also copied back into params for later workflow steps.
			DocSuapRTInviaStimoloWorkflowResult result = new DocSuapRTInviaStimoloWorkflowResult(0L);
			result.setEsiti(esiti.toArray(new Long[esiti.size()]));
			result.setMessaggi(messaggi.toArray(new String[messaggi.size()]));
			result.setErrori(errori.toArray(new String[errori.size()]));
			result.setIdMessaggi(idMessaggi.toArray(new String[idMessaggi.size()]));

			params.put("esiti", result.getEsiti());
			params.put("messaggi", result.getMessaggi());
			params.put("errori", result.getErrori());
			params.put("messaggi_rt_id", result.getIdMessaggi());
			return result;
		}
		throw MsgUtils.toSagaException(new Exception(loc.getResourceByKey("errStimoloNoDest")));
	}

	/**
	 * Returns null when the document has no pratica, the pratica has no document element, or the
	 * metadata holds no value.
	 */
	public static String getCodiceIpaPraticaDocumento(AutCFGUserSession session, PraDACPraticheDocumenti documentoPratica) throws SagaException {
		String codiceIpa = null;
		PraDACPratiche pratica = documentoPratica.getPratica();
		if (pratica != null) {
			DocDACDocumenti elementoDocumentalePratica = getElementoDocumentalePratica(session, pratica, true);
			if (elementoDocumentalePratica != null) {
				codiceIpa = getCodiceIpaFromMetadataDocumento(session, elementoDocumentalePratica);
				if (log.isDebugEnabled())
					log.debug("codice ipa da meta=" + codiceIpa);
			}
		}
		return codiceIpa;
	}

	public static String getIdPraticaRTPraticaDocumento(AutCFGUserSession session, PraDACPraticheDocumenti documentoPratica) throws SagaException {
		String idPraticaRT = null;
		PraDACPratiche pratica = documentoPratica.getPratica();
		if (pratica != null) {
			DocDACDocumenti elementoDocumentalePratica = getElementoDocumentalePratica(session, pratica, true);
			if (elementoDocumentalePratica != null) {
				idPraticaRT = getProcedimentoRTIdFromMetadataDocumento(session, elementoDocumentalePratica);
				if (log.isDebugEnabled())
					log.debug("pratica rt id da meta=" + idPraticaRT);
			}
		}
		return idPraticaRT;
	}

	/**
	 * Splits on ';', ignoring empty pieces, unknown names and ATTORE_SUAP_BO; a null or empty
	 * string yields an empty array, never null.
	 */
	private static DocSuapRTAttoreReteSuap[] buildAttori(String attoriStr) {
		if (attoriStr != null && !"".equals(attoriStr)) {
			String[] attoriStrArray = attoriStr.split("\\;");
			List<DocSuapRTAttoreReteSuap> result = new ArrayList<DocSuapRTAttoreReteSuap>();
			for (String attoreStr : attoriStrArray) {
				if (attoreStr != null && !"".equals(attoreStr)) {
					DocSuapRTAttoreReteSuap attore = DocSuapRTAttoreReteSuap.fromNome(attoreStr);
					if (attore != null && !DocSuapRTAttoreReteSuap.ATTORE_SUAP_BO.isA(attore))
						result.add(attore);
				}
			}
			return result.toArray(new DocSuapRTAttoreReteSuap[result.size()]);
		}
		return new DocSuapRTAttoreReteSuap[0];
	}

	/**
	 * A null array counts as containing nothing.
	 */
	private static boolean arrayContains(Object[] array, Object obj) {
		List list = array != null ? CmnUtils.asList(array) : new ArrayList();
		return list.contains(obj);
	}

	/**
	 * Returns null for a null id; selPratica makes the read also load the linked pratica, which
	 * the metadata lookups use.
	 */
	public static PraDACPraticheDocumenti readDocumentoPratica(AutCFGUserSession session, Long idDocumentoPratica) throws SagaException {
		try {
			if (log.isDebugEnabled())
				log.debug("lettura documento pratica id=" + idDocumentoPratica);
			if (idDocumentoPratica == null)
				return null;
			PraDACPraticheDocumenti qbe = new PraDACPraticheDocumenti();
			qbe.selPratica();
			return PraService.getBLG().read(session, qbe, idDocumentoPratica);
		} catch (RemoteException re) {
			throw MsgUtils.toSagaException(re);
		}
	}

	/**
	 * Table entries come first and embedded values are added only when not already present, so a
	 * table row equal to an embedded value takes its place; the list is then sorted.
	 */
	public static List<DocSuapRTModuli> getEndoprocedimentiSuapRT(AutCFGUserSession session) throws SagaException {
		List<DocSuapRTModuli> result = new ArrayList<>();
		List<ApeDACTabellato> tabellati = getListaTabellato(session, "X7000", "all");
		for (ApeDACTabellato tabellato : tabellati) {
			ApeDACTab1 tab1 = (ApeDACTab1) tabellato;
			if (log.isTraceEnabled())
				log.trace("id tabellato="+tab1.getPkid());
			String id = tab1.getTab1d1();
			if (log.isTraceEnabled())
				log.trace("identificativo endoprocedimento="+id);
			String des = tab1.getDescrizione();
			if (log.isTraceEnabled())
				log.trace("descrizione endoprocedimento="+des);
			DocSuapRTModuli modulo = new DocSuapRTModuli(id, des);
			result.add(modulo);
		}
		List<DocSuapRTModuli> hardCodedValues = DocSuapRTModuli.getEmbeddedValues();
		for (DocSuapRTModuli hdv : hardCodedValues) {
			if (!result.contains(hdv))
				result.add(hdv);
		}
		Collections.sort(result, new DocSuapRTModuli.SortComparator());
		return result;
	}

	private static List<ApeDACTabellato> getListaTabellato(AutCFGUserSession session, String tabCod, String appPrefix) throws SagaException {
		return Ap1TabellatiManager.getListaTabellato(session, 1, tabCod, appPrefix, null);
	}

	/**
	 * Returns the first match by isA, or null for a null or empty id or no match; the whole list
	 * is rebuilt on each call.
	 */
	public static DocSuapRTModuli getEndoprocedimentoSuapRTFromId(AutCFGUserSession session, String id) throws SagaException {
		if (log.isDebugEnabled())
			log.debug("match endoprocedimenti per id=" + id);
		if (id == null || "".equals(id))
			return null;
		List<DocSuapRTModuli> moduli = getEndoprocedimentiSuapRT(session);
		DocSuapRTModuli result = null;
		for(DocSuapRTModuli m : moduli) {
			if (!m.isA(id))
				continue;
			if (log.isDebugEnabled())
				log.debug("match per id=" + id + " con endoprocedimento des=" + m.getDescrizione());
			result = m;
			break;
		}
		return result;
	}
	
	
	//----------------------------------------------------------------------
	// Jiride Start
	//----------------------------------------------------------------------

	private static void valorizzaDatiAnagrafica(Document doc, Element anagraficaWsPratiche, String prefix,
			Element anagraficaCopertina, boolean jiride) throws SagaException
	{
		String cf = getTextElementValue(anagraficaCopertina, "codice-fiscale", true);
		anagraficaWsPratiche.appendChild(xmlTextElement(doc, prefix + "codfisc", cf));
		anagraficaWsPratiche.appendChild(xmlTextElement(doc, prefix + "tiposog", "FI"));	// anagrafica fisica sempre 
		anagraficaWsPratiche.appendChild(xmlTextElement(doc, prefix + "cognome",
				getTextElementValue(anagraficaCopertina, "cognome", true)));
		anagraficaWsPratiche.appendChild(xmlTextElement(doc, prefix + "nome",
				getTextElementValue(anagraficaCopertina, "nome", true)));
		// Fields the cover data does not supply are still emitted as empty elements, so the
		// element set and order stay fixed whatever the input.
		anagraficaWsPratiche.appendChild(xmlTextElement(doc, prefix + "codluon", ""));	// Codice catastale luogo di nascita 
		anagraficaWsPratiche.appendChild(xmlTextElement(doc, prefix + "desluon",
				getTextElementValue(anagraficaCopertina, "luogo-nascita", true)));
		anagraficaWsPratiche.appendChild(xmlTextElement(doc, prefix + "codpron", ""));	// Codice Provincia Luogo Nascita 
		anagraficaWsPratiche.appendChild(xmlTextElement(doc, prefix + "dtnas",
				getTextElementValue(anagraficaCopertina, "data-nascita", true)));
		// sesso
		String sesso = jiride ? getSessoFromCodiceFiscale(cf) : ""; 
		if(sesso == null) sesso = "";
		anagraficaWsPratiche.appendChild(xmlTextElement(doc, prefix + "sesso", sesso));
		// residenza
		NodeList residenza = getChildNodes(anagraficaCopertina, "residenza", true);
		// Without a residenza node no residence elements are written at all, so the output then
		// lacks codcomr, descomr and the other address fields rather than holding empty ones.
		if(residenza != null && residenza.getLength() > 0)
		{
			Element residenzaElement = (Element) residenza.item(0);
			// residenza in italia
			if(getChildNodes(residenzaElement, "residenza-italia", true)
					.getLength() > 0)
			{
				Element residenzaItalia = (Element) getChildNode(residenzaElement, "residenza-italia", true);
				anagraficaWsPratiche.appendChild(xmlTextElement(doc, prefix + "codcomr",
						getTextElementValue(residenzaItalia, "codice-istat", true)));	// codice istat
				anagraficaWsPratiche.appendChild(xmlTextElement(doc, prefix + "descomr",
						getTextElementValue(residenzaItalia, "comune", true)));	// descrizione comune
				anagraficaWsPratiche.appendChild(xmlTextElement(doc, prefix + "codpror",
						getTextElementValue(residenzaItalia, "provincia", true)));	// codice provincia
				anagraficaWsPratiche.appendChild(xmlTextElement(doc, prefix + "capr",
						getTextElementValue(residenzaItalia, "cap", true)));	// codice avviamento postale
				anagraficaWsPratiche.appendChild(xmlTextElement(doc, prefix + "codres",
								"0"));
				anagraficaWsPratiche.appendChild(xmlTextElement(doc, prefix + "desindr",
						getTextElementValue(residenzaItalia, "indirizzo", true)));	// descrizione indirizzo
				anagraficaWsPratiche.appendChild(xmlTextElement(doc, prefix + "numciv", ""));
			}
			// residenza estera
			if(getChildNodes(residenzaElement, "residenza-estero", true)
					.getLength() > 0)
			{
				Element residenzaEstero = (Element) getChildNode(residenzaElement, "residenza-estero", true);
				String statoEstero =getTextElementValue(residenzaEstero, "stato", true);
				String comuneEstero =getTextElementValue(residenzaEstero, "comune", true);
						
				// Abroad there is no ISTAT code, so codcomr is not written, and the description
				// joins comune and stato with a space, e.g. "Lyon Francia".
				anagraficaWsPratiche.appendChild(xmlTextElement(doc, prefix + "descomr",
						comuneEstero + " " + statoEstero));	// descrizione comune
				anagraficaWsPratiche.appendChild(xmlTextElement(doc, prefix + "codpror",
						getTextElementValue(residenzaEstero, "provincia", true)));	// codice provincia
				anagraficaWsPratiche.appendChild(xmlTextElement(doc, prefix + "capr",
						getTextElementValue(residenzaEstero, "cap", true)));	// codice avviamento postale
				anagraficaWsPratiche.appendChild(xmlTextElement(doc, prefix + "codres", "0"));
				anagraficaWsPratiche.appendChild(xmlTextElement(doc, prefix + "desindr",
						getTextElementValue(residenzaEstero, "indirizzo", true)));	// descrizione indirizzo
				anagraficaWsPratiche.appendChild(xmlTextElement(doc, prefix + "numciv", ""));
			}
		}
		
		anagraficaWsPratiche.appendChild(xmlTextElement(doc, prefix + "desnatg", ""));	// Descrizione pratica intestata alla natura giuridica 
		anagraficaWsPratiche.appendChild(xmlTextElement(doc, prefix + "numtel", ""));	// Numero di telefono fisso o cellulare 
		// cittadinanza 
		anagraficaWsPratiche.appendChild(xmlTextElement(doc, prefix + "codcit", ""));	// Codice cittadinanza ad uso Catasto
		anagraficaWsPratiche.appendChild(xmlTextElement(doc, prefix + "descit",
				getTextElementValue(anagraficaCopertina, "cittadinanza", true)));	// Descrizione cittadinanza
		anagraficaWsPratiche.appendChild(xmlTextElement(doc, prefix + "cciaa", ""));	// Codice CCIAA (per le pratiche SUAP) 
		anagraficaWsPratiche.appendChild(xmlTextElement(doc, prefix + "rea", ""));	// Numero Iscrizione REA della CCIAA (per le pratiche SUAP) 
		anagraficaWsPratiche.appendChild(xmlTextElement(doc, prefix + "dtrea", ""));	// Data Iscrizione REA (per le pratiche SUAP) 
	}
	
	private static String getSessoFromCodiceFiscale(String codiceFiscale)
	{
		// Any length other than 16, including null, yields null, and the caller then writes an
		// empty sesso element.
		if(codiceFiscale == null || codiceFiscale.length() != 16)
		{
			return null;
		}
		else
		{
			// Positions 9-10 of a 16-character codice fiscale hold the birth day, which is greater
			// than 40 for women, so "52" gives F and "15" gives M. A non-numeric pair makes
			// parseInt throw NumberFormatException, which is not caught here.
			if(Integer.parseInt(codiceFiscale.substring(9, 11)) > 40)
			{
				return "F";
			}
			else
			{
				return "M";
			}
		}
	}
	
	//--------------------------------------------------
	// numero protocolli
	//--------------------------------------------------
	private static int readNumeroProtocolliDaRepDoc(AutCFGUserSession session, Long idRepDoc) throws SagaException
	{
		try
		{
			// leggi protocolli di pratiche con messaggio pratica su cui il rep doc è allegato principale 
			int result = (Integer) DocService.getBLGPratiche()
					.readCollection(session, "select count( p.pkid ) from ProDACProtocollo p where p.documentoM.pkid = ?",
							new Object[] { idRepDoc }).getFirstItem();			
			// leggi protocolli di allegati inclusi in pratiche (con messaggio) 
			result += ((Integer) DocService.getBLGPratiche().readCollection(session,
					"select count ( distinct a.protocollo.pkid )" +
							" from ProDACAllegati a" +
							" where a.documentoM.pkid = ?" +
							" and a.chkDisattivato = false" +
							" and a.protocollo.documentoM.pkid <> ?",
							new Object[] { idRepDoc, idRepDoc } )
					.getFirstItem()).intValue();
			return result;
		}
		catch(RemoteException re)
		{
			throw MsgUtils.toSagaException(re);
		}
	}
	
	//--------------------------------------------------
	// numero documenti
	//--------------------------------------------------
	private static int readNumeroDocumentiDaRepDoc(AutCFGUserSession session, Long idRepDoc) throws SagaException
	{
		try
		{
			// cerca elementi documentali aventi idRepDoc
			int result = (Integer) DocService.getBLGPratiche()
					.readCollection(session, 
							"select count( d.pkid ) from DocDACDocumenti d where d.protocollo is null and exists (select dd.pkid             from DocDACCollegatiDetails dd             where dd.repDocument.pkid = ?             and dd.docCollegati.pkid = d.masterId )",
							new Object[] { idRepDoc }).getFirstItem();
			return result;
		}
		catch(RemoteException re)
		{
			throw MsgUtils.toSagaException(re);
		}
	}
	
	
	//--------------------------------------------------
	// documenti pratica
	//--------------------------------------------------
	private static List<PraDACPraticheDocumenti> readDocumentiPratica(AutCFGUserSession session, PraDACPratiche pratica) throws SagaException
	{
		try
		{
			return PraService.getBLG().readPraticheDocumenti(session,
					new PraPraticheDocumentiReadParams(
						new ExpQuery("select d", "from PraDACPraticheDocumenti d left join fetch d.tipologiaDocumento", "where d.pratica.pkid = ?", 
								"order by d.dataIns", new Object[] { pratica.getPkid() })) );
		}
		catch(RemoteException re)
		{
			throw MsgUtils.toSagaException(re);
		}
	}
	private static boolean isNotifica(AutCFGUserSession session, DocCFGSuapRTParams configParams, PraDACPraticheDocumenti praDoc) throws SagaException
	{
		try
		{
			PraDACTipologieDocumenti tipoDoc = praDoc.getTipologiaDocumento(); 
			if(tipoDoc != null)
			{
				// A lazy proxy is replaced by a full read and stored back on praDoc, so later
				// callers reuse the loaded type instead of reading it again.
				if(CdtUtils.isProxy(tipoDoc))
				{
					tipoDoc = PraService.getBLG().read(session, new PraDACTipologieDocumenti(), tipoDoc.getPkid());
					praDoc.setTipologiaDocumento(tipoDoc); 
				}
				DocSuapRTTipoStimolo tipoStimolo = DocSuapRTTipoStimolo.getTipoStimoloFromPraTipoDocumento(session, configParams, tipoDoc, null);
				if(DocSuapRTTipoStimolo.TIPO_STIMOLO_NOTIFICA.isA(tipoStimolo)
						|| DocSuapRTTipoStimolo.TIPO_STIMOLO_NOTIFICA_ET.isA(tipoStimolo))
					return true;
			}
		}
		catch(RemoteException re)
		{
			throw MsgUtils.toSagaException(re);
		}
		// A document with no type is never a notification.
		return false;
	}

	// --------------------------------
	// informazioni attore
	// --------------------------------
	
	private static String fixIndirizzo(String via, boolean jiride)
	{
		return jiride ? fixIndirizzo(via) : via; 
	}
	private static String fixIndirizzo(String via)
	{
		// per jiride, indirizzi con vocali accentate devono essere convertiti
		return replaceAccentedChars(via);
	}
	private static String replaceAccentedChars(String str)
	{
		if(str == null)
			return null;
		// replaceAll takes regex patterns, but these single accented letters have no special
		// meaning, so each one is a literal replacement, e.g. "Città" becomes "Citta'". Only grave
		// and acute vowels listed here are handled.
		return str
				.replaceAll("à", "a'")
				.replaceAll("è", "e'")
				.replaceAll("é", "e'")
				.replaceAll("ì", "i'")
				.replaceAll("ò", "o'")
				.replaceAll("ù", "u'")
				
				.replaceAll("À", "A'")
				.replaceAll("È", "E'")
				.replaceAll("É", "E'")
				.replaceAll("Ì", "I'")
				.replaceAll("Ò", "O'")
				.replaceAll("Ù", "U'");
				
	}
	
	
	// ===================================================================
	// controlli
	// per rt su pratiche inesistenti e RT duplicati
	// ===================================================================
	
	private static boolean controllaEsistenzaDocumentoByIdMessaggioRT(AutCFGUserSession session,
			CdtBLGPkBaseClassBean bean,
			PraDACTipologieDocumenti praTipDoc, String idMessaggioRT, boolean throwException) throws SagaException
	{
		// cerca tipo doc (da repdoc via tipoDocEst)
		DocDACTipiDocumento tipDoc = getTipoDocumento(session, praTipDoc);
		
		return controllaEsistenzaDocumentoByIdMessaggioRT(session, bean, tipDoc, idMessaggioRT, throwException);
	}
	private static boolean controllaEsistenzaDocumentoByIdMessaggioRT(AutCFGUserSession session,
			CdtBLGPkBaseClassBean bean, DocDACTipiDocumento tipDoc, String idMessaggioRT, boolean throwException) throws SagaException
	{
		// test messaggio di ritorno già presente
		// (se null, non lo so, procedo comunque)
		if(idMessaggioRT == null || tipDoc == null)
			return false;
						
		// prima cerca un elemento documentale associato al messaggio RT
		List<DocDACDocumenti> elementiDocumentali = lookupDocumentiEntrataByIdMessaggioRT(session, bean, tipDoc, idMessaggioRT);
		if(elementiDocumentali != null && elementiDocumentali.size() > 0)
		{
			String msg = "Sono stati trovati " + elementiDocumentali.size()
					+ " elementi documentali che riferiscono il messaggio " + idMessaggioRT + ".";
			for(int i = 0; i < elementiDocumentali.size(); i++)
			{
				DocDACDocumenti elementoDocumentale = elementiDocumentali.get(i);
				msg += "\n#" + (i + 1) + " id: " + elementoDocumentale.getPkid();
			}
			log.warn( msg + " Impostare il log a FINEST per lo stacktrace." );
			// The exception is built even when it is not thrown, so its stack trace can be printed
			// when trace logging is enabled.
			SagaException se = MsgUtils.toSagaException(new Exception(msg));
			if( log.isTraceEnabled() )
				se.printStackTrace();
			// With throwException false a duplicate is only reported through the return value and
			// the warning log.
			if(throwException)
			{
				throw se;
			}
			else
			{
				return true;
			}
		}
		
		return false;
	}
	private static List<DocDACDocumenti> lookupDocumentiEntrataByIdMessaggioRT(
			AutCFGUserSession session, CdtBLGPkBaseClassBean bean, DocDACTipiDocumento tipoDocumento, String idMessaggioRT) throws SagaException
	{
		// "E" restricts the lookup to incoming documents.
		return lookupDocumentiByIdMessaggioRT(session, bean, tipoDocumento, idMessaggioRT,
				"E");
	}
	
	//--------------------------------------------------
	// creazione allegato fake
	//--------------------------------------------------
	
	private static DocDACCollegatiDetails buildAllegatoFakeModulo(AutCFGUserSession session, DocSuapRTAllegatiMessaggio.ModuloDescriptor modulo) throws SagaException
	{
		try
		{
			if(modulo == null)
				return null;
			
			// nome e commento
			StringBuilder documentName = new StringBuilder("modulo_richiesto");
			if(modulo.getAttore() != null)
			{
				documentName.append("_" + modulo.getAttore().getNome());
			}
			if(modulo.getModulo() != null)
				documentName.append("_" + modulo.getModulo().getId());
			documentName.append(".txt");
			
			
			String idModulo = modulo.getModulo() != null ? modulo.getModulo().getId() : null;
			String[] entiDestinatari = modulo.getAttore() != null ? new String[] { modulo.getAttore().getNome() } : null;
			
			String documentDescription = getCommentoAllegato(DocSuapRTTipiAllegato.TIPO_MODULO_RICHIESTO.getNome(), idModulo, null, null, entiDestinatari);
			
			// content
			JSONObject jModulo = new JSONObject();
			if(modulo.getAttore() != null)
				jModulo.put("enteRichiedente", modulo.getAttore().getNome());
			if(modulo.getModulo() != null)
				jModulo.put("identificativoModulo", modulo.getModulo().getId());
			JSONObject fileJsonObj = new JSONObject();
			fileJsonObj.put("modulo", jModulo);
			
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// The same charset constant is used to decode the content in isAllegatoModuloFake;
			// changing one side alone would break the round trip.
			OutputStreamWriter writer = new OutputStreamWriter(bos, DocSuapRTConstants.AllegatoModuloFake.CHARSET);
			fileJsonObj.write(writer);
			writer.flush();
			// The writer must be flushed before the bytes are taken, or buffered JSON would be
			// lost.
			writer.close();
			
			// uscita
			RepDACDocument repDocument = new RepDACDocument(documentName.toString(), documentDescription);
			repDocument.setContent(bos.toByteArray());		
			return DocDACCollegatiDetails.newInstanceFromDocument(repDocument);
		}
		catch(JSONException jsone)
		{
			throw MsgUtils.toSagaException(jsone);
		}
		catch(IOException ioe)
		{
			throw MsgUtils.toSagaException(ioe);
		}
	}
	
	
	//--------------------------------------------------
	// controlli allegato (modulo fake)
	//--------------------------------------------------
	
	private static boolean isAllegatoModuloFake(AutCFGUserSession session, DocSuapRTAllegatoDescriptor allegato) throws SagaException
	{
		try
		{
			if(log.isTraceEnabled()) log.trace("verifica allegato modulo fake");
			
			// controllo commento: deve essere presente, altrimenti non è modulo finto ed esci
			String commento = allegato.getComment();
			if(log.isTraceEnabled()) log.trace("commento=" + commento);
			if(getFiltered(commento) == null)
				return false;
			
			// verifica nome: devono cominciare per "modulo_richiesto" (case insensitive)
			String nome = allegato.getName();
			if(log.isTraceEnabled()) log.trace("nome=" + nome);
			// deve essere non null
			if(getFiltered(nome) == null) 
				return false;
			// deve cominciare per certo prefisso
			if(!nome.toLowerCase().startsWith("modulo_richiesto".toLowerCase()))
				return false;
			if(log.isTraceEnabled()) log.trace("verifica nome ok");
			
			// verifica tipo: rt.attachments.type = TIPO_MODULO_RICHIESTO
			DocSuapRTTipiAllegato tipoAllegato = allegato.getSuapType();
			if(!DocSuapRTTipiAllegato.TIPO_MODULO_RICHIESTO.isA(tipoAllegato))
				return false;
			if(log.isTraceEnabled()) log.trace("verifica tipo ok");
			
			// verifica identificativo sem nullo
			if(getFiltered(allegato.getContentIdSEM()) != null)
				return false;
			if(log.isTraceEnabled()) log.trace("identificativo SEM nullo");
			
			// verifica content quasi json (con chiave modulo)
			
			byte[] allegatoContent = allegato.getContent();
			// Content missing in memory is loaded from the repository once and cached on the
			// descriptor, so later checks do not read it again.
			if(allegatoContent == null && allegato.getId() != null)
			{
				if(log.isTraceEnabled()) log.trace("lettura contenuto allegato rep doc id=" + allegato.getId());
				
				RepDACDocument repDocument = RepUtils.getBLG().readDocumentWithContent(session, allegato.getId(), false);
				allegatoContent = repDocument.getContent();
				
				allegato.setContent(allegatoContent);
			}
			
			if(allegatoContent == null)
				return false;
			
			try
			{
				if(log.isTraceEnabled()) log.trace("parsing json");

				// prepara json
				JSONObject fileJsonObj = new JSONObject(new String(allegatoContent, DocSuapRTConstants.AllegatoModuloFake.CHARSET));
				if(!fileJsonObj.has("modulo"))
					return false;
				// leggi valori (json) modulo
				JSONObject jModulo = fileJsonObj.getJSONObject("modulo");
				// getString throws on a missing key; the catch below turns that into false like
				// any parse error.
				String idModulo = jModulo.getString("identificativoModulo");
				if(log.isTraceEnabled()) log.trace("id modulo=" + idModulo);
				String enteRichiedente = jModulo.getString("enteRichiedente");
				if(log.isTraceEnabled()) log.trace("ente richiedente=" + enteRichiedente);
				
				// cerca ente richiedente da commento
				DocSuapRTAttoreReteSuap enteRichiedenteDaCommento = null;
				if(allegato.getAttori() != null && allegato.getAttori().length > 0)
				{
					// Only the first actor taken from the comment is compared with the JSON
					// requesting body.
					enteRichiedenteDaCommento = allegato.getAttori()[0];
				}
				
				// verifica coincidenza id modulo e nome ente				
				if(!CmnUtils.areEquals(idModulo, allegato.getIdentificativoModulo())
						|| ( enteRichiedenteDaCommento == null || !enteRichiedenteDaCommento.isA(enteRichiedente) ) )
					return false;
				if(log.isTraceEnabled()) log.trace("modulo e ente richiedente coincidono -> allegato modulo finto");

				// se è passato qui ritorna true
				return true;
			}
			catch(Exception ex)
			{
				if(log.isTraceEnabled()) log.trace("parsing json fallito con errore " + ex.getMessage());				
				// se fallisce il parsing del json non è un allegato modulo fake
				return false;
			}
		}
		catch(RemoteException re)
		{
			throw MsgUtils.toSagaException(re);
		}

	}

	// -------------------------------------------------
	// attività produttive
	// (ATT)
	// -------------------------------------------------
	
	private static ApcDACTabAttivita lookupAttivitaProduttiva(AutCFGUserSession session, String codiceAttivita) throws SagaException
	{
		// test validita parametri
		if(getFiltered(codiceAttivita) == null)
			return null;

		try
		{
			// With several matches the newest pkid comes first; getFirstAndOnlyItem is given a
			// message for the case where more than one row is found.
			String select = " select a from ApcDACTabAttivita a where upper(a.codice) = ? order by a.pkid desc";

			// The code is trimmed and upper-cased to match the upper() comparison in the query.
			return (ApcDACTabAttivita) ApeUtils.getBLG().readCollection(session, select, new Object[] { codiceAttivita.trim().toUpperCase() })
					.getFirstAndOnlyItem("lookup attività produttiva per codice " + codiceAttivita);
		}
		catch(RemoteException re)
		{
			throw MsgUtils.toSagaException(re);
		}
	}

	public static List<PraDACPratiche> readPraticheByDocProt( AutCFGUserSession session, DocDACDocumenti documento )throws SagaException
	{
		try
		{
			if(documento == null || documento.getPkid() == null)
				return null;
			
			ProDACProtocollo prot = documento.getProtocollo();
			
			// query
			String query = "from PraDACPratiche p join fetch p.procedimento";
			List params = new ArrayList<>();
			
			// When a protocol exists the whole condition is wrapped in brackets, so the "or
			// p.protocollo" clause added later joins it as one alternative.
			query += " where ";

			if(prot != null)
			{
				query += "(";
			}
			
			// pratica con documento collegato
			query += "(p.masterId is not null" +
					" and exists (" +
					"select dd.pkid" +
					" from DocDACCollegatiDetails dd " +
					"left join dd.elementoDocumentale " +
					"left join dd.protocollo " +
					"where dd.docCollegati.pkid = p.masterId";

			// prot != null already implies documento != null here, since null was returned
			// earlier, so the else-if branch below is never reached. Parameters are added in the
			// same order as the placeholders.
			if(prot != null && documento != null)
			{
				// protocolli associati a pratica (tramite allegato o documento)
				query += " and (dd.elementoDocumentale=? or dd.protocollo=?)";
				params.add(documento.getPkid());				
				params.add(prot.getPkid());				
			}
			else if(prot != null)
			{
				// protocolli associati a pratica (tramite allegato o documento)
				query += " and dd.protocollo=?";
				params.add(prot.getPkid());				
			}
			else 
			{
				// documenti associati a pratica (tramite elemento documentale) 
				query += " and dd.elementoDocumentale=?";
				params.add(documento.getPkid());				
			}
			query += "))";
						
			if(prot != null)
			{
				// protocolli associati alla pratica (tramite protocollo)
				query += " or p.protocollo=?)";
				params.add(prot.getPkid());
			}
			
			// Ordered by insertion date, with pkid breaking ties, so the result order is stable.
			query += " order by p.dataIns, p.pkid";

			List<PraDACPratiche> rows = DocService.getBLGFlows()
				.readCollection(session, query, params.toArray()).getList();
						
			return rows;
		}
		catch(RemoteException re)
		{
			throw MsgUtils.toSagaException(re);
		}
	}
	
	private static Long getCodiceIstatComuneFromCodiceIntegrazione(String codEnte)
	{
		if(codEnte == null)
			return null;
		Long result = null;

		// The ISTAT code is the part after the last dot, e.g. "x.y.12345" gives 12345. A string
		// without a dot gives null. A trailing dot or non-digit text makes Long.valueOf throw
		// NumberFormatException.
		int idx = codEnte.lastIndexOf(".");
		if(idx >= 0 && idx < codEnte.length())
		{
			result = Long.valueOf(codEnte.substring(idx + 1));
		}
		return result;
	}

	/**
	 * "Cuore" della funzione che determina il codice ente da documento collegato a pratica
	 * @throws SagaException
	 */
	private static String getCodiceEnte(AutCFGUserSession session, PraDACPraticheDocumenti documentoPratica)
			throws SagaException
	{
		try
		{
			if(log.isTraceEnabled()) log.trace("codice ente da documento pratica");
			
			if(documentoPratica == null)
				return null;
			if (log.isTraceEnabled()) log.trace("documento pratica (PraDACPraticheDocumenti) id=" + documentoPratica.getPkid());
			
			PraDACPratiche pratica = documentoPratica.getPratica();
			// A lazily loaded pratica is read in full before the overload that works on the
			// pratica is called.
			if(CdtUtils.isProxyAndNotNull(pratica))
			{
				pratica = PraService.getBLG().readPratica(session, pratica.getPkid());
			}
			
			return getCodiceEnte(session, pratica);
		}
		catch(RemoteException re)
		{
			throw MsgUtils.toSagaException(re);
		}
	}
	private static String getCodiceEnte(AutCFGUserSession session, PraDACPratiche pratica) throws SagaException {
		if (log.isTraceEnabled())
			log.trace("codice ente da pratica");
		if (pratica == null)
			return null;
		if (log.isTraceEnabled())
			log.trace("pratica (PraDACPratiche) id=" + pratica.getPkid());
		ApeDACConces conces = ApePraUtils.getConces(session, pratica);
		return getCodiceEnte(session, conces);
	}
	private static String getCodiceEnte(AutCFGUserSession session, ApeDACConces conces) throws SagaException {
		try {
			if (log.isTraceEnabled())
				log.trace("codice ente da pratica edilizia");
			// A concession that is not yet persisted (null pkid) has no istanze to look up.
			if (conces == null || conces.getPkid() == null)
				return null;
			if (log.isTraceEnabled())
				log.trace("pratica (ApeDACConces) id=" + conces.getPkid());
			// Only the istanza of tipo presentazionePratica from the SUAP RT fonte carries the
			// ente integration code. getFirstAndOnlyItem is given a description of the lookup for
			// its message.
			ApeDACIstanze istanza = (ApeDACIstanze) DocService.getBLGFlows().readCollection(session, " select i from ApeDACIstanze i where i.conces.pkid = ? and i.fonte = ? and i.tipo = ?",
					new Object[]{conces.getPkid(), ApeDACIstanze.FONTE_TIPO_ORIGINE_ISTANZA_SUAP_RT, "presentazionePratica"}).getFirstAndOnlyItem("lookup ape istanza per conces id=" + conces.getPkid() + ", fonte=" +
					ApeDACIstanze.FONTE_TIPO_ORIGINE_ISTANZA_SUAP_RT + ", tipo=presentazionePratica");
			return istanza != null ? istanza.getCodiceIntegrazioneEnte() : null;
		} catch (RemoteException re) {
			throw MsgUtils.toSagaException(re);
		}
	}
	/**
	 * This removes all_blob from every dati_allegati under dati_procedimento, so the stored XML
	 * keeps attachment metadata without content. It returns null when the document has no root or
	 * no dati_procedimento.
	 */
	private static String purgeXmlRichiesta(String xmlRichiesta) throws SagaException {
		if (xmlRichiesta == null || "".equals(xmlRichiesta))
			return null;
		Document docXmlRichiesta = CmnXmlUtils.loadXmlDocument(xmlRichiesta);
		Element root = docXmlRichiesta.getDocumentElement();
		if (root != null) {
			Element datiProcedimento = (Element) CmnXmlUtils.getChildNode(root, "dati_procedimento");
			if (datiProcedimento != null) {
				NodeList listDatiAllegati = CmnXmlUtils.getChildNodes(datiProcedimento, "dati_allegati");
				if (listDatiAllegati != null) {
					for (int i = 0; i < listDatiAllegati.getLength(); i++) {
						Element datiAllegati = (Element) listDatiAllegati.item(i);
						Node allegatoBlob = CmnXmlUtils.getChildNode(datiAllegati, "all_blob");
						if (allegatoBlob != null)
							datiAllegati.removeChild(allegatoBlob);
					}
				}
				return CmnXmlUtils.writeXmlToString(docXmlRichiesta);
			}
		}
		return null;
	}
	/**
	 * This removes Image from every Allegato under Allegati. It returns null if either the root or
	 * Allegati is absent.
	 */
	private static String purgeProtoInStr(String protoInStr) throws SagaException {
		if (protoInStr == null || "".equals(protoInStr))
			return null;
		Document docXmlProtoIn = CmnXmlUtils.loadXmlDocument(protoInStr);
		Element root = docXmlProtoIn.getDocumentElement();
		if (root != null) {
			Element allegati = (Element) CmnXmlUtils.getChildNode(root, "Allegati");
			if (allegati != null) {
				NodeList listAllegati = CmnXmlUtils.getChildNodes(allegati, "Allegato");
				if (listAllegati != null) {
					for (int i = 0; i < listAllegati.getLength(); i++) {
						Element datiAllegato = (Element) listAllegati.item(i);
						Node allegatoImage = CmnXmlUtils.getChildNode(datiAllegato, "Image");
						if (allegatoImage != null)
							datiAllegato.removeChild(allegatoImage);
					}
				}
				return CmnXmlUtils.writeXmlToString(docXmlProtoIn);
			}
		}
		return null;
	}
	/**
	 * The name is truncated by reusing the recipient entity's own truncation rule, so both stay
	 * consistent.
	 */
	private static String truncateRagioneSociale(String ragioneSociale) {
		ProDACDestinatari dest = new ProDACDestinatari();
		dest.setNominativoWithTruncation(ragioneSociale);
		return dest.getNominativo();
	}
	public static DocSuapRTCreateOrUpdateIstanzaIntegrazioneResult createOrUpdateIstanzaIntegrazionePratica(
			AutCFGUserSession session,
			DocBLGPraticheBean bean,
			DocSuapRTCreateOrUpdateIstanzaIntegrazioneParams params)
					throws SagaException {
		if (log.isDebugEnabled())
			log.debug("create/update istanza integrazione");
		String codiceIpa = params.getCodiceIpa();
		// The IPA code selects the SUAP configuration, including the ufficio di carico, so it is
		// required before anything is read or written.
		if (getFiltered(codiceIpa) == null)
			throw MsgUtils.toSagaException(new Exception("Ricerca/aggiornamento: istanza integrazione codice IPA nullo"));
		ApeDACIstanze istanza = params.getIstanza();
		List<ApeDACIstanze> listaIstanze = null;
		if (istanza != null) {
			listaIstanze = new ArrayList<ApeDACIstanze>();
			listaIstanze.add(istanza);
		}
		Long fonte = ApeDACIstanze.FONTE_TIPO_ORIGINE_ISTANZA_SUAP_RT;
		String codIntegrazioneComune = params.getCodIntegrazioneComune();
		if (log.isDebugEnabled())
			log.debug("codice comune=" + codIntegrazioneComune);
		DocDACDocumenti elementoDocumentale = params.getElementoDocumentale();
		String idMessageEGov = params.getIdMessageEGov();
		if (log.isDebugEnabled())
			log.debug("id messaggio EGov=" + idMessageEGov);
		String idMessaggio = params.getIdMessaggio();
		if (log.isDebugEnabled())
			log.debug("id messaggio=" + idMessaggio);
		String idMessaggioOri = params.getIdMessaggioOri();
		if (log.isDebugEnabled())
			log.debug("id messaggio ORI=" + idMessaggioOri);
		DocSuapRTTipoStimolo tipoStimolo = params.getTipoStimolo();
		if (log.isDebugEnabled())
			log.debug("tipo stimolo=" + tipoStimolo);
		String codPra = params.getIdProcedimento();
		if (log.isDebugEnabled())
			log.debug("id procedimento=" + codPra);
		Date dataPresentazioneIstanza = params.getDataPresentazioneIstanza();
		if (log.isDebugEnabled())
			log.debug("data presentazione=" + dataPresentazioneIstanza);
		Long annoPra = null;
		// The year is derived but only logged nowhere further here. A null date leaves it null.
		if (dataPresentazioneIstanza != null)
			annoPra = CmnDateUtil.getYearFromDate(dataPresentazioneIstanza);
		List<String> errors = params.getErrors();
		ApeDACConces conces = params.getConces();
		if (log.isDebugEnabled() && conces != null) 
			log.debug("conces id=" + conces.getPkid());
		//Calcolo numero istanza da utilizzare
		//1)id messaggio
		//2)id messaggio ORI
		//3)id messaggio EGov (UUID)
		String numeroIstanza = null;
		// The precedence here differs from the search order below. A record found by EGov id still
		// gets its numero istanza rewritten to the message id or ORI id when either is present.
		if (getFiltered(idMessaggio) != null) {
			if (log.isTraceEnabled())
				log.trace("numero istanza=id messaggio");
			numeroIstanza = idMessaggio;
		} else if (getFiltered(idMessaggioOri) != null) {
			if (log.isTraceEnabled())
				log.trace("numero istanza=id messaggio ORI");
			numeroIstanza = idMessaggioOri;
		} else {
			if (log.isTraceEnabled())
				log.trace("numero istanza=id messaggio EGov");
			// If all three ids are blank, numeroIstanza may end up null or blank, because the EGov
			// id is not checked.
			numeroIstanza = idMessageEGov;
		}
		if (log.isDebugEnabled())
			log.debug("numero istanza=" + numeroIstanza);
		if (!checkApeVersionUpdateIstanza(session, bean, numeroIstanza)) {
			return new DocSuapRTCreateOrUpdateIstanzaIntegrazioneResult(istanza);
		}
		String tipo = null;
		if (tipoStimolo != null) {
			tipo = tipoStimolo.getAttributiSpecificiType();
			if (tipo == null)
				tipo = tipoStimolo.getNome();
		}
		String descrizione = tipoStimolo != null ? tipoStimolo.getDescrizione() : null;
		boolean msgProcessato = params.isMessaggioProcessato();
		//Ricerca di un record istanza esistente
		//1)record gia' agganciato
		//2)numero istanza = ID EGov (UUID del messaggio)
		//3)numero istanza = ID messaggio
		//4)numero istanza = ID messaggio ORI
		boolean newIstanza = false;
		// The searches run in a fixed order and stop at the first that finds something: the record
		// passed in by the caller, then EGov id, then message id, then ORI id. The EGov search
		// does not filter by tipo, while the other two do.
		if ((listaIstanze == null || listaIstanze.isEmpty()) && getFiltered(idMessageEGov) != null) {
			Ap1IstanzeIntegrazioneSearchParams searchParams = new Ap1IstanzeIntegrazioneSearchParams().
					setFonte(fonte).
					setNumist(idMessageEGov);
			listaIstanze = searchIstanzeIntegrazione(session, bean, searchParams).getIstanze();
		}
		if ((listaIstanze == null || listaIstanze.isEmpty()) && getFiltered(idMessaggio) != null) {
			Ap1IstanzeIntegrazioneSearchParams searchParams = new Ap1IstanzeIntegrazioneSearchParams().
					setFonte(fonte).
					setTipo(tipo).
					setNumist(idMessaggio);
			listaIstanze = searchIstanzeIntegrazione(session, bean, searchParams).getIstanze();
		}
		if ((listaIstanze == null || listaIstanze.isEmpty()) && getFiltered(idMessaggioOri) != null) {
			Ap1IstanzeIntegrazioneSearchParams searchParams = new Ap1IstanzeIntegrazioneSearchParams().
					setFonte(fonte).
					setTipo(tipo).
					setNumist(idMessaggioOri);
			listaIstanze = searchIstanzeIntegrazione(session, bean, searchParams).getIstanze();
		}
		List<ApeDACIstanze> listaIstanzeFinale = null;
		// The filter by elemento documentale runs only while the duplicate-istanze trace logger is
		// enabled. Otherwise every match counts, so the size check below can reject results that
		// this filter would have narrowed down to one.
		if (listaIstanze != null && logDuplicateIstanzeIntegrazione.isTraceEnabled()) {
			listaIstanzeFinale = new ArrayList<ApeDACIstanze>();
			for (ApeDACIstanze istanzaCorrente : listaIstanze) {
				if (istanzaCorrente.getElementoDocumentale() == null ||
						CdtUtils.equalsDacWithProxy(elementoDocumentale, istanzaCorrente.getElementoDocumentale())) {
					listaIstanzeFinale.add(istanzaCorrente);
				}
			}
		} else {
			listaIstanzeFinale = listaIstanze;
		}
		if (listaIstanzeFinale != null && listaIstanzeFinale.size() > 0) {
			// More than one match is an error, not a choice of the first. Updating an arbitrary
			// record would attach the message to the wrong istanza.
			if (listaIstanzeFinale.size() > 1)
				throw MsgUtils.toSagaException(new Exception("E' stato trovato pi\u00f9 di un'istanza che corrisponde ai criteri utilizzati"));
			istanza = listaIstanzeFinale.get(0);
		}
		Ap1IstanzaIntegrazioneSaveParams saveParams = new Ap1IstanzaIntegrazioneSaveParams();
		saveParams.setElementoDocumentale(elementoDocumentale);
		// Fonte and codice comune are set only on creation, so an existing istanza keeps its
		// original values.
		if (istanza == null) {
			if (log.isTraceEnabled())
				log.trace("istanza non trovata-> la creo");
			newIstanza = true;
			saveParams.setFonte(fonte);
			saveParams.setCodIntegrazioneComune(codIntegrazioneComune);
		} else {
			if (log.isTraceEnabled())
				log.trace("aggiornamento istanza id=" + istanza.getPkid());
			saveParams.setIstanza(istanza);
		}
		saveParams.setTipo(tipo);
		saveParams.setDescrizione(descrizione);
		saveParams.setDataPresentazione(dataPresentazioneIstanza);
		saveParams.setNumeroIstanza(numeroIstanza);
		// A blank codice pratica leaves the stored numero pratica untouched instead of clearing
		// it.
		if (getFiltered(codPra) != null)
			saveParams.setNumeroPratica(codPra);
		saveParams.setConces(conces);
		istanza = saveIstanzaIntegrazionePratica(session, bean, saveParams).getIstanza();
		WkfDACToDo toDo = updateOrCreateApeIstanzaToDo(session, bean, istanza,
				newIstanza, msgProcessato, codiceIpa, tipoStimolo,
				idMessageEGov, idMessaggio, idMessaggioOri, codPra,
				dataPresentazioneIstanza, errors);
		return new DocSuapRTCreateOrUpdateIstanzaIntegrazioneResult(istanza).setToDo(toDo);
	}
	private static WkfDACToDo updateOrCreateApeIstanzaToDo(AutCFGUserSession session, DocBLGPraticheBean bean, ApeDACIstanze istanza, boolean newIstanza, boolean msgProcessato, String codiceIpa,
			DocSuapRTTipoStimolo tipoStimolo,
			String idMessageEGov, String idMessaggio, String idMessaggioOri,
			String codPra, Date dataPresentazioneIstanza, List<String> errors) throws SagaException {
		List<WkfDACToDo> toDos = null;
		WkfDACToDo toDo = null;
		if (!newIstanza) {
			String query = "from WkfDACToDo t left join fetch t.owner where t.customObjectClassName=? and t.idCustomObject=? and t.dataFin is null";
			query += " order by t.startTime desc, t.dataIni desc, t.dataIns desc, t.pkid desc";
			toDos = bean.readCollection(session, query, new Object[] { ApeDACIstanze.class.getName(), istanza.getPkid() }).getList();
			if (log.isTraceEnabled())
				log.trace("ho trovato " + toDos.size() + " todo associati alla istanza id=" + istanza.getPkid());
			if (!toDos.isEmpty()) {
				toDo = toDos.get(0);
				if (log.isTraceEnabled())
					log.trace("todo id=" + toDo.getPkid());
			}
		}
		boolean createToDo = false;
		boolean updateToDo = false;
		if (!msgProcessato) { 
			if (log.isTraceEnabled())
				log.trace("il messaggio non \u00e8 stato processato");
			//Il TODO esistente e' stato avviato da meno di un giorno?
			if (toDo == null || CmnDateUtil.getDateDiff(CmnDateUtil.getDateWithoutTime(toDo.getStartTime()), CmnDateUtil.getDateWithoutTime(new Date())) >= 1) {
				if (log.isTraceEnabled())
					log.trace("creazione nuovo TODO");
				createToDo = true;
			} else if (toDo != null) {
				if (log.isTraceEnabled())
					log.trace("il TODO esiste e deve essere aggiornato");
				updateToDo = true;
			}
		} else {
			if (log.isTraceEnabled())
				log.trace("il messaggio \u00e8 stato processato correttamente");
			//Devo completare i TODO
			if (toDos != null && !toDos.isEmpty()) {
				if (log.isTraceEnabled())
					log.trace("il messaggio \u00e8 stato processato correttamente -> completeo i todo");
				for (WkfDACToDo toDoDaCompletare : toDos) {
					if (!toDoDaCompletare.isCompleted()) {
						if (log.isTraceEnabled())
							log.trace("completamento todo id " + toDoDaCompletare.getPkid());
						// The reassignment only changes the loop variable, and the list keeps the
						// old objects.
						toDoDaCompletare = toDoDaCompletare.completed(session);
					}
				}
			}
		}
		//Crea o aggiorna TODO
		String toDoNote = null;
		if (createToDo || updateToDo) {
			StringBuilder noteTodoBuilder = new StringBuilder();
			// Each part is prefixed by a newline only when something precedes it, so the note has
			// no leading blank line. An empty builder yields a null note.
			if (tipoStimolo != null) {
				if (noteTodoBuilder.length() > 0)
					noteTodoBuilder.append("\n");
				noteTodoBuilder.append("Tipo messaggio: " + tipoStimolo.getDescrizione());
			}
			if (getFiltered(idMessageEGov) != null) {
				if (noteTodoBuilder.length() > 0)
					noteTodoBuilder.append("\n");
				noteTodoBuilder.append("ID Messaggio EGov: " + idMessageEGov);
			}
			if (getFiltered(idMessaggio) != null) {
				if (noteTodoBuilder.length() > 0)
					noteTodoBuilder.append("\n");
				noteTodoBuilder.append("ID Messaggio: " + idMessaggio);
			}
			if (getFiltered(idMessaggioOri) != null) {
				if (noteTodoBuilder.length() > 0)
					noteTodoBuilder.append("\n");
				noteTodoBuilder.append("ID Messaggio origine: " + idMessaggioOri);
			}
			if (getFiltered(codPra) != null) {
				if (noteTodoBuilder.length() > 0)
					noteTodoBuilder.append("\n");
				noteTodoBuilder.append("Codice pratica: " + codPra);
			}
			if (dataPresentazioneIstanza != null) {
				if (noteTodoBuilder.length() > 0)
					noteTodoBuilder.append("\n");
				noteTodoBuilder.append("Data messaggio: " + CmnDateUtil.datetimeToString(dataPresentazioneIstanza));
			}
			toDoNote = noteTodoBuilder.length() > 0 ? noteTodoBuilder.toString() : null; 
			if (log.isTraceEnabled())
				log.trace("note TODO=" + toDoNote);
		}
		if (createToDo) {
			DocCFGSuapRTParams configParams = new DocCFGSuapRTParams(session, codiceIpa);
			Long idUfficioCarico = configParams.getUfficioCaricoId();
			if (idUfficioCarico == null)
				throw MsgUtils.toSagaException(new Exception("Ricerca/aggiornamento: non \u00e8 stato configurato un ufficio di carico"));
			OrgDACOrganigramma ufficioCarico = (OrgDACOrganigramma) new OrgDACOrganigramma().readServerSide(session, bean.getInitialContext(), idUfficioCarico);
			MsgDACContainer msgs = new MsgDACMessage(MsgDACMessage.TYPE_ERROR, DocRfc239.class, "errorMainProcessingMessage").getMessageContainer();
			// Each error string becomes its own message in the container, after the main
			// processing message.
			if (errors != null) {
				for (String error : errors) {
					Exception ex = new Exception(error);
					msgs.addNoThrow(new MsgDACMessage(ex));
				}
			}
			MsgACTClientMessageStandaloneParams notifyPars = new MsgACTClientMessageStandaloneParams(session, "Errore processamento messaggio", toDoNote, msgs).
					setActorOffice(ufficioCarico, null, null).
					setAutoActivate(true);
			notifyPars.setIdCustomObject(istanza.getPkid());
			notifyPars.setCustomObjectClassName(ApeDACIstanze.class.getName());
			if (log.isTraceEnabled())
				log.trace("creazione TODO");
			toDo = notifyPars.getNewStandaloneToDoSameTransaction(session);
		} else if (updateToDo) {
			if (log.isTraceEnabled())
				log.trace("aggiornamento TODO id=" + toDo.getPkid());
			boolean saveToDo = false;
			if (!CmnUtils.areEquals(toDo.getNote(), toDoNote)) {
				if (log.isTraceEnabled())
					log.trace("note todo modificate");
				saveToDo = true;
			}
			if (saveToDo) {
				toDo.setNote(toDoNote);
				if (log.isTraceEnabled())
					log.trace("salvataggio TODO");
				toDo = (WkfDACToDo) toDo.saveServerSideEx(session, bean.getInitialContext());
			}
		}
		return toDo;
	}
	private static boolean checkApeVersionUpdateIstanza(AutCFGUserSession session, DocBLGPraticheBean bean, String numist)
			throws SagaException {
		CdtAbstractFieldMapInfo[] apeIstanzeAttributes = new ApeDACIstanze().getMappedAttributeList();
		for (CdtAbstractFieldMapInfo attr : apeIstanzeAttributes) {
			if (CmnUtils.areEquals(attr.getAttributeName(), "numist")) {
				if (log.isTraceEnabled())
					log.trace("trovato attributo numist con lunghezza " + attr.getDataTypeLength());
				if (attr.getDataTypeLength() >= 100) {
					if (log.isTraceEnabled())
						log.trace("la lunghezza della colonna numist \u00e8 >= 100 -> scrivo sulla ape_istanze");
					return true;
				} else {
					if (log.isTraceEnabled())
						log.trace("la lunghezza della colonna numist \u00e8 < 100 -> NON scrivo sulla ape_istanze");
					return false;
				}
			}
		}
		// A mapping with no numist attribute is treated as a configuration error and fails the
		// whole operation rather than being skipped.
		log.error("La tabella ape_istanze non ha la colonna numist");
		throw MsgUtils.toSagaException(new Exception("La tabella ape_istanze non ha la colonna numist"));
	}

    /**
     * Recuperta la lista di <code>ApeDACIstanze</code> presenti su DB che soddisfano
     * i parametri di ricerca.
     *
     * @param session
     * @param bean
     * @param params
     * @return
     * @throws SagaException
     */
    private static Ap1IstanzeIntegrazioneSearchResult searchIstanzeIntegrazione (AutCFGUserSession session, DocBLGPraticheBean bean, Ap1IstanzeIntegrazioneSearchParams params) throws SagaException {

        // Builds the where clause and the parameter list in step, so the nth "?" always binds the
        // nth value added to queryParams. Reordering one append without its add shifts every later
        // binding.
        StringBuilder whereClause = new StringBuilder();
        List queryParams = new ArrayList();

        if (params.getConces()!=null && params.getConces().getPkid()!=null) {
            whereClause.append(" and i.conces.pkid = ?");
            queryParams.add(params.getConces().getPkid());
        }

        if (params.getElementoDocumentale()!=null && params.getElementoDocumentale().getPkid()!=null) {
            whereClause.append(" and i.elementoDocumentale.pkid = ?");
            queryParams.add(params.getElementoDocumentale().getPkid());
        }

        if (params.getFonte()!=null) {
            whereClause.append(" and i.fonte = ?");
            queryParams.add(params.getFonte());
        }

        // String filters count only when they are non-null and non-empty, while Long and Date
        // filters count whenever they are non-null. An empty string therefore never restricts the
        // search.
        if (params.getTipo()!=null && !"".equals(params.getTipo())) {
            whereClause.append(" and i.tipo = ?");
            queryParams.add(params.getTipo());
        }

        if (params.getCodiceIntegrazioneEnte() != null && !"".equals(params.getCodiceIntegrazioneEnte())) {
            whereClause.append(" and i.codiceIntegrazioneEnte = ?");
            queryParams.add(params.getCodiceIntegrazioneEnte());
        }

        if (params.getNumpra()!=null && !"".equals(params.getNumpra())) {
            whereClause.append(" and i.numpra = ?");
            queryParams.add(params.getNumpra());
        }

        if (params.getAnnpra()!=null) {
            whereClause.append(" and i.annpra = ?");
            queryParams.add(params.getAnnpra());
        }

        if (params.getDatimp()!=null) {
            whereClause.append(" and i.datimp = ?");
            queryParams.add(params.getDatimp());
        }

        if (params.getNumist()!=null && !"".equals(params.getNumist())) {
            whereClause.append(" and i.numist = ?");
            queryParams.add(params.getNumist());
        }

         if (params.getNumint()!=null && !"".equals(params.getNumint())) {
            whereClause.append(" and i.numint = ?");
            queryParams.add(params.getNumint());
        }

        if (params.getNumpro()!=null) {
            whereClause.append(" and i.numpro = ?");
            queryParams.add(params.getNumpro());
        }

        if (params.getAnnprot()!=null) {
            whereClause.append(" and i.annprot = ?");
            queryParams.add(params.getAnnprot());
        }

        if (params.getDatpro()!=null) {
            whereClause.append(" and i.datpro = ?");
            queryParams.add(params.getDatpro());
        }


        String whereClauseStr = whereClause.toString().trim();

        // il primo "and" diventa "where"
        if (whereClauseStr.startsWith("and ")) {
            // Trimming first means the string starts with "and ", so substring(3) keeps the
            // leading space: " and i.conces.pkid = ?" becomes "where i.conces.pkid = ?". With no
            // filters the clause stays empty and the query reads every ApeDACIstanze row.
            whereClauseStr = "where" + whereClauseStr.substring(3);
        }

        // Newest insertions come first, and pkid breaks ties on equal dataIns, which keeps the
        // order stable. getIstanza on the result relies on this order to return the most recent
        // match.
        String query = "select i from ApeDACIstanze i " +
                            whereClauseStr + " order by i.dataIns desc, i.pkid"
                        ;

        List<ApeDACIstanze> listaIstanze = bean.readCollection(session, query, queryParams.toArray()).getList();

        return new Ap1IstanzeIntegrazioneSearchResult(listaIstanze);

    }


    /**
     * Creates or updates an ApeDACIstanze from the params and saves it. Fields whose incoming
     * value is null, and for strings also empty, keep whatever the passed istanza already holds,
     * so an update never clears them.
     */
    private static Ap1IstanzaIntegrazioneSaveResult saveIstanzaIntegrazionePratica (AutCFGUserSession session, DocBLGPraticheBean bean, Ap1IstanzaIntegrazioneSaveParams params) throws SagaException {


        DocDACDocumenti elementoDocumentale = params.getElementoDocumentale();

        ApeDACConces conces = params.getConces();

        Long fonte = params.getFonte();

        String tipo = params.getTipo();

        String descrizione = params.getDescrizione();

        Date dataPresentazione = params.getDataPresentazione();

        String codIntegrazioneComune = params.getCodIntegrazioneComune();

        String numIst = params.getNumeroIstanza();

        String numPra = params.getNumeroPratica();

        ApeDACIstanze istanza = params.getIstanza();


        // Without an existing istanza a new one is prepared for insert; otherwise the given one is
        // changed in place and saved again.
        if (istanza == null) {
            istanza = new ApeDACIstanze();
            istanza.prepareForNewInsert();
        }


        // dati protocollo //
        ProDACProtocollo protocollo = null;

        if (elementoDocumentale!=null) {

            protocollo = elementoDocumentale.getProtocollo();
            // A proxied protocollo is read again from the server by pkid, so that
            // getCodicePratica, getNumProt and getDataProt below work on a fully loaded object.
            if (protocollo != null && CdtUtils.isProxy(protocollo)) {
                protocollo = (ProDACProtocollo) new ProDACProtocollo().readServerSide(session, bean.getInitialContext(), protocollo.getPkid());
            }
        }

        //////// codice pratica ///////

        if (numPra == null || "".equals(numPra)) {
            if (conces != null) {
                numPra = conces.getCodpra();
            } else if (protocollo != null) {
                numPra = protocollo.getCodicePratica();
            } else if (elementoDocumentale != null) {
                numPra = elementoDocumentale.getCodicePratica();
            }
        }

        if (conces!=null) {
            istanza.setConces(conces);
        }

        if (fonte!=null) {
            istanza.setFonte(fonte);
        }

        if (tipo!=null && !"".equals(tipo)) {
            istanza.setTipo(tipo);
        }

        if (descrizione!=null && !"".equals(descrizione)) {
            istanza.setDescr(descrizione);
        }

        if (istanza.getDatimp()!=null) {
            istanza.setDatimp (istanza.getDatimp());
        }

        // An existing datimp is kept. Only a missing one is set to the current time, so re-saving
        // never moves the import date.
        if (istanza.getDatimp()==null) {
            istanza.setDatimp(new Date());
        }


        if (numPra!=null && !"".equals(numPra)) {
            istanza.setNumpra(numPra);
        }


        // The practice year is taken from the presentation date only when a practice number is
        // present and no year is set yet, so an existing annpra is never overwritten.
        if (dataPresentazione != null && numPra != null && !"".equals(numPra) && istanza.getAnnpra() == null) {
            istanza.setAnnpra(CmnDateUtil.getYearFromDate(dataPresentazione));
        }

        if (elementoDocumentale != null) {
            istanza.setElementoDocumentale(elementoDocumentale);
        }

        /////// protocollo ///////
        Long numeroProtocollo = null;
        Date dataProtocollo = null;
        Long annoProtocollo = null;

        // The protocol year is derived from the protocol date. For example, a dataProt in 2021
        // sets annprot to 2021, while a missing date leaves all three protocol fields untouched.
        if (protocollo != null) {
            numeroProtocollo = protocollo.getNumProt();
            dataProtocollo = protocollo.getDataProt();
            if (dataProtocollo != null) {
                annoProtocollo = CmnDateUtil.getYearFromDate(dataProtocollo);
            }
        }

        if (numeroProtocollo != null) {
            istanza.setNumpro(numeroProtocollo);
        }

        if (dataProtocollo != null) {
            istanza.setDatpro(dataProtocollo);
        }

        if (annoProtocollo != null) {
            istanza.setAnnprot(annoProtocollo);;
        }

        // The condition holds for any non-null value, the empty string included, so a non-null
        // empty code does overwrite the stored one. Null leaves it unchanged.
        if (codIntegrazioneComune != null  || "".equals(codIntegrazioneComune)) {
            istanza.setCodiceIntegrazioneEnte(codIntegrazioneComune);
        }


        if (numIst != null  || "".equals(numIst)) {
            istanza.setNumist(numIst);
        }

        // The saved instance returned by the bean replaces the local one, so the result carries
        // the persisted state rather than the input object.
        istanza = bean.save(session, istanza);

        return new Ap1IstanzaIntegrazioneSaveResult(istanza);
    }

    /**
     * Builds the details of one message. The content is taken from messaggioContent when given,
     * otherwise it is read from the queue. The SOAP Body is then parsed either as
     * riceviStimoloAsync or as confermaRicezioneReq.
     */
    public static DocSuapRTMessageDetails getMessageDetails(AutCFGUserSession session, DocBLGPraticheBean bean, String codiceIpaEnte, String idMessageEGov, byte[] messaggioContent) throws SagaException {

        if (log.isTraceEnabled()) {
            log.trace("Lettura dettaglio messaggio");
        }

        if (log.isTraceEnabled()) {
            log.trace("codiceIpaEnte=" + codiceIpaEnte);
        }

        if (log.isTraceEnabled()) {
            log.trace("idMessageEGov=" + idMessageEGov);
        }

        // A null id, or one that getFiltered reduces to null, stops processing before any
        // configuration is read.
        if (getFiltered(idMessageEGov)==null) {
            throw MsgUtils.toSagaException(new Exception("Id Messaggio EGov nullo. Impossibile reperire le informazioni del messaggio."));
        }

        DocSuapRTMessageDetails result = new DocSuapRTMessageDetails();
        result.setIdMessageEGov(idMessageEGov);


        /////////////////////////////////
        // LEGGO LA CONFIGURAZIONE //////
        /////////////////////////////////
        DocCFGSuapRTParams configParams = new DocCFGSuapRTParams(session, codiceIpaEnte);

        if (log.isTraceEnabled()) {
            log.trace("codice ente=" + configParams.getCodiceEnte());
        }

        // This starts out as the configured code. It is overwritten below by the ente of the
        // mittente tag whenever that tag is present, even when the ente text is null.
        result.setCodiceEnte(configParams.getCodiceEnte());

        // Content passed by the caller takes precedence, and the queue is only queried when it is
        // null or empty.
        if (messaggioContent==null || messaggioContent.length==0) {
            ////////////////////////////////
            // LEGGO IL CONTENUTO DEL MESSAGGIO //////
            ////////////////////////////////
            if (log.isTraceEnabled()) {
                log.trace("Lettura Messaggio " + idMessageEGov);
            }
            SPCoopMessage message = DocSuapRT.getMessage(configParams, idMessageEGov);
            if (message==null) {
                throw MsgUtils.toSagaException(new Exception("Messaggio " + idMessageEGov + " non presente nella coda."));
            }

            messaggioContent = message.getMessage();
        }

        // This is checked again because a message found in the queue may itself have no content.
        if (messaggioContent==null || messaggioContent.length==0) {
           throw MsgUtils.toSagaException(new Exception("Messaggio privo di contenuto."));
        }

        result.setMessageContent(messaggioContent);

        if (log.isDebugEnabled()) {
            log.debug("Analisi messaggio " + idMessageEGov);
        }
        Document xmlRiceviStimolo = CmnXmlUtils.loadXmlDocument(new ByteArrayInputStream(messaggioContent));
        // If the content does not load as XML, the result keeps only the id, the ente code and the
        // raw content.
        if (xmlRiceviStimolo!=null) {

            // <Body>
            //      <riceviStimoloAsync> o <confermaRicezioneReq>

            Element soapBody = (Element) getChildNode(xmlRiceviStimolo.getDocumentElement(), "Body", true);

            Element rootStimolo = (Element) getChildNode(soapBody, "riceviStimoloAsync", true);
            // riceviStimoloAsync is only handled when it has child nodes. An empty tag falls
            // through to the confermaRicezioneReq branch.
            if (rootStimolo!=null && rootStimolo.getChildNodes()!=null && rootStimolo.getChildNodes().getLength()>0) {
                //////////////////////////////
                // RICEVI STIMOLO ASYNC //////
                //////////////////////////////
                if (log.isDebugEnabled()) {
                    log.debug(" tag <riceviStimoloAsync> presente");
                }

                // <riceviStimoloAsync>
                //      <idMessaggio>
                //      <stimolo>

                String idMessaggio = CmnXmlUtils.getTextElementValue(rootStimolo, "idMessaggio");
                if (log.isDebugEnabled()) {
                    log.debug("idMessaggio=" + idMessaggio);
                }

                result.setIdMessaggio(idMessaggio);

                Element stimolo = (Element) getChildNode(rootStimolo, "stimolo", true);
                if (stimolo!=null) {
                    if (log.isDebugEnabled()) {
                        log.debug("tag <stimolo> presente");
                    }

                    // <stimolo>
                    //      <mittente>
                    //      <idPratica>
                    //      <data>
                    //      <istanza>
                    //      <attributiSpecifici>

                    // ----------------
                    /// mittente ///////
                    // ----------------
                    String ente = null;
                    Element mittente = (Element) getChildNode(stimolo, "mittente", true);
                    if (mittente!=null) {
                        if (log.isDebugEnabled()) {
                            log.debug("tag <mittente> presente");
                        }

                        // <mittente>
                        //      <tipologia>
                        //      <ente>

                        String tipologiaMittente = CmnXmlUtils.getTextElementValue(mittente, "tipologia");
                        if (log.isDebugEnabled()) {
                            log.debug("tipologia mittente=" + tipologiaMittente);
                        }

                        result.setMittente(DocSuapRTAttoreReteSuap.fromNome(tipologiaMittente));
                        if (log.isDebugEnabled()) {
                            log.debug("mittente=" + result.getMittente());
                        }

                        ente = CmnXmlUtils.getTextElementValue(mittente, "ente");
                        if (log.isDebugEnabled()) {
                            log.debug("ente=" + ente);
                        }

                        result.setCodiceEnte(ente);

                    }


                    // -------------------
                    /// idPratica /////////
                    // -------------------
                    String idPratica = CmnXmlUtils.getTextElementValue((Element) getChildNode(stimolo, "idPratica", true));
                    if (log.isDebugEnabled()) {
                        log.debug("idPratica=" + idPratica);
                    }
                    result.setIdPratica(idPratica);


                    // -------------------
                    // data //////////////
                    // -------------------
                    String dataStimoloStr = CmnXmlUtils.getTextElementValue(stimolo, "data");
                    if (log.isDebugEnabled()) {
                        log.debug("data=" + dataStimoloStr);
                    }
                    // Dates are parsed as xsd:dateTime. A value that does not conform makes
                    // DatatypeConverter throw an IllegalArgumentException, which is not turned
                    // into a SagaException.
                    if (getFiltered(dataStimoloStr)!=null) {
                        Date dataStimolo = DatatypeConverter.parseDateTime(dataStimoloStr).getTime();
                        result.setData(dataStimolo);
                    }


                    ////////////////////////////////
                    // attributi specifici /////////
                    ////////////////////////////////
                    Element attributiSpecifici = (Element) CmnXmlUtils.getChildNode(stimolo, "attributiSpecifici");
                    if (attributiSpecifici != null) {
                        if (log.isDebugEnabled()) {
                            log.debug("tag <attributiSpecifici> presente");
                        }

                        // Attributi specifici è sucale ed assume una forma diversa a seconda del
                        // tipo di stimolo

                        Element attributoSpecifico = null;

                        // Text and whitespace nodes are skipped. When there are several element
                        // children, the last one wins, because each element overwrites
                        // attributoSpecifico.
                        NodeList nodelist = attributiSpecifici.getChildNodes();
                        if (nodelist!=null) {
                            if (log.isTraceEnabled()) {
                                log.trace("num tag figli=" + nodelist.getLength());
                            }
                            for (int i = 0; i < nodelist.getLength(); i++) {
                                final Node item = nodelist.item(i);
                                if (log.isTraceEnabled()) {
                                    log.trace("node name=" + item.getNodeName());
                                }
                                if (item instanceof Element) {
                                    attributoSpecifico = (Element) item;
                                    if (log.isTraceEnabled()) {
                                        log.trace("node " + ((Element)item).getTagName() + " is an Element");
                                    }
                                }
                            }
                        }


                        if (attributoSpecifico!=null) {
                            if (log.isDebugEnabled()) {
                                log.debug("trovato elemento stimolo");
                            }

                            // Riceve l'informazione relativa al tipo di stimolo cercando di smarcare il tipo di
                            // elemento "attributi specifici
                            DocSuapRTTipoStimolo tipoStimolo = DocSuapRTTipoStimolo.fromAttributiSpecificiType(attributoSpecifico.getTagName());
                            result.setTipoMessaggio(tipoStimolo);
                            if (log.isDebugEnabled()) {
                                log.debug("tipo messaggio=" + tipoStimolo);
                            }


                            if (DocSuapRTTipoStimolo.TIPO_STIMOLO_PRESENTAZIONE_PRATICA.isA(tipoStimolo)) {

                                if (log.isDebugEnabled()) {
                                    log.debug("stimolo di tipo presentazionePratica");
                                }

                                /////////////////////////////
                                // stimolo presentazione /////
                                /////////////////////////////

                                // tipo riferito a:
                                // tipo di procedimento (PDS, SCIA, ...)
                                String tipoProcedimento = CmnXmlUtils.getTextElementValue(attributoSpecifico, "tipoProcedimento");
                                if (log.isDebugEnabled()) {
                                    log.debug("tipoProcedimento=" + tipoProcedimento);
                                }
                                result.setTipoProcedimento(tipoProcedimento);

                                ///////////////////////////
                                //// copertina-xml //////////
                                ///////////////////////////
                                Element copertinaXmlElement = (Element) CmnXmlUtils.getChildNode(attributoSpecifico, "copertina-xml");
                                if (copertinaXmlElement!=null) {
                                    if (log.isDebugEnabled()) {
                                        log.debug("tag <copertina-xml> presente");
                                    }

                                    Element copertinaXmlHashedFileElement = (Element) CmnXmlUtils.getChildNode(copertinaXmlElement, "hashedFile");
                                    if (copertinaXmlHashedFileElement!=null) {
                                        if (log.isDebugEnabled()) {
                                            log.debug("tag <hashedFile> presente");
                                        }

                                        //////////////////////
                                        // hashedFile/contentID
                                        String contentID = CmnXmlUtils.getTextElementValue(copertinaXmlHashedFileElement, "contentID");
                                        if (log.isDebugEnabled()) {
                                            log.debug("contentID=" + contentID);
                                        }

                                        // The attachment is downloaded only when the contentID is
                                        // non-null after getFiltered. Each missing level of
                                        // copertina-xml only logs a warning and leaves the result
                                        // without attachments.
                                        if (getFiltered(contentID)!=null) {
                                            byte[] copertinaXmlContent = richiediAllegatoReturnByteArray(session, configParams, ente, idMessaggio, contentID);

                                            if (log.isTraceEnabled()) {
                                                // Concatenating a byte array logs its identity, not
                                                // its text.
                                                log.trace("Copertina XML content=\n" + copertinaXmlContent);
                                            }

                                            DocSuapRTMessageDetails.AllegatoDetails copertinaXmlAllegato = new DocSuapRTMessageDetails.AllegatoDetails();
                                            copertinaXmlAllegato.setContentID(contentID);
                                            copertinaXmlAllegato.setContent(copertinaXmlContent);
                                            copertinaXmlAllegato.setType(DocSuapRTTipiAllegato.TIPO_COPERTINA_XML);

                                            result.addAllegato(copertinaXmlAllegato);

                                        } else {
                                            log.warn("elemento hashedFile senza contentID");
                                        }

                                    } else {
                                        log.warn("copertina-xml senza elemento hashedFile");
                                    }

                                } else {
                                    log.warn("stimolo di tipo presentazionePratica senza copertina-xml");
                                }

                            }
                        }
                    }

                }
            } else {

                Element confermaRicezione = (Element) getChildNode(soapBody, "confermaRicezioneReq", true);
                if (confermaRicezione!=null) {
                    //////////////////////////////
                    // CONFERMA RICEZIONE ////////
                    //////////////////////////////
                    if (log.isDebugEnabled()) {
                        log.debug("tag <confermaRicezioneReq> presente");
                    }

                    // <confermaRicezione>
                    //      <riceizione>        data e ora di quando il Comune ha preso in carico la pratica
                    //      <idMessaggio>       id message originale
                    //      <mittente>
                    //      <hashedFile>

                    result.setTipoMessaggio(DocSuapRTTipoStimolo.TIPO_STIMOLO_CONFERMA_RICEZIONE);

                    ////////////////////
                    // data ricezione //
                    ////////////////////
                    String dataRicezioneStr = CmnXmlUtils.getTextElementValue((Element) getChildNode(confermaRicezione, "ricezione", true));
                    if (log.isDebugEnabled()) {
                        log.debug("data ricezione=" + dataRicezioneStr);
                    }
                    // Unlike the stimolo date, this value is not passed through getFiltered, so an
                    // empty string reaches parseDateTime.
                    if (dataRicezioneStr!=null) {
                        Date dataRicezione = DatatypeConverter.parseDateTime(dataRicezioneStr).getTime();
                        result.setData(dataRicezione);
                    }

                    ////////////////////////
                    // idMessaggioOri //////
                    ////////////////////////
                    String idMessaggioOri = CmnXmlUtils.getTextElementValue((Element) getChildNode(confermaRicezione, "idMessaggio", true));
                    if (log.isDebugEnabled()) {
                        log.debug("idMessaggioOri=" + idMessaggioOri);
                    }
                    result.setIdMessaggioOri(idMessaggioOri);

                    ////////////////////
                    // mittente       //
                    ////////////////////
                    Element mittente = (Element) getChildNode(confermaRicezione, "mittente", true);
                    if (mittente!=null) {
                        if (log.isDebugEnabled()) {
                            log.debug("tag <mittente> presente");
                        }

                        // <mittente>
                        //      <tipologia>
                        //      <ente>

                        String tipologiaMittente = CmnXmlUtils.getTextElementValue(mittente, "tipologia");
                        if (log.isDebugEnabled()) {
                            log.debug("tipologia mittente=" + tipologiaMittente);
                        }

                        result.setMittente(DocSuapRTAttoreReteSuap.fromNome(tipologiaMittente));
                        if (log.isDebugEnabled()) {
                            log.debug("mittente=" + result.getMittente());
                        }

                        String ente = CmnXmlUtils.getTextElementValue(mittente, "ente");
                        if (log.isDebugEnabled()) {
                            log.debug("ente=" + ente);
                        }

                        result.setCodiceEnte(ente);

                    }

                }
            }

        }

        return result;

    }


    /**
     * Validates the id, then removes the message from the queue configured for codiceIpaEnte. The
     * bean is not used.
     */
    public static void deleteMessage (AutCFGUserSession session, DocBLGPraticheBean bean, String codiceIpaEnte, String idMessageEGov) throws SagaException {

        if (log.isTraceEnabled()) {
            log.trace("Cancellazione messaggio " + idMessageEGov);
        }

        if (log.isTraceEnabled()) {
            log.trace("codiceIpaEnte=" + codiceIpaEnte);
        }

        if (log.isTraceEnabled()) {
            log.trace("idMessageEGov=" + idMessageEGov);
        }

        if (getFiltered(idMessageEGov)==null) {
            throw MsgUtils.toSagaException(new Exception("Id Messaggio EGov nullo. Impossibile reperire le informazioni del messaggio."));
        }

        /////////////////////////////////
        // LEGGO LA CONFIGURAZIONE //////
        /////////////////////////////////
        DocCFGSuapRTParams configParams = new DocCFGSuapRTParams(session, codiceIpaEnte);

        if (log.isTraceEnabled()) {
            log.trace("codice ente=" + configParams.getCodiceEnte());
        }

        ///////////////////////////////////
        // CANCELLA IL MESSAGGIO //////////
        ///////////////////////////////////
        DocSuapRT.deleteMessage(configParams, idMessageEGov);

    }

    // lista id messaggi per l'ente
    public static List<String> getMessageList (AutCFGUserSession session, DocBLGPraticheBean bean, String codiceIpa) throws SagaException {

        // A null or filtered-out IPA code returns null rather than an empty list. Callers must
        // tell the two apart: null means no query was made, while an empty list means the queue
        // returned no ids.
        if (getFiltered(codiceIpa)==null) return null;

        DocCFGSuapRTParams params = new DocCFGSuapRTParams (session, codiceIpa);

        String[] messagesId = DocSuapRT.getAllMessagesId(params);

        if (messagesId!=null) {
            return CmnUtils.asList(messagesId);
        } else {
            return new ArrayList();
        }
    }


    private static class Allegati {

		// tipo -> id modulo -> lista
		private Map<DocSuapRTTipiAllegato,Map<String,List<DocSuapRTAllegatoDescriptor>>> allegatiTyped=null;

		// id modulo -> allegato modulo
		private Map<String,AllegatiModulo> allegatiIndexed=null;

		// tipizzati ma con tipo non riconosciuto
		private List<DocSuapRTAllegatoDescriptor> allegatiGenerici=null;

		// non tipizzati
		private List<DocSuapRTAllegatoDescriptor> allegatiAggiuntivi=null;

		public List<DocSuapRTAllegatoDescriptor> getAllegatiTyped() {
			List<DocSuapRTAllegatoDescriptor> result;
			result= new ArrayList<DocSuapRTAllegatoDescriptor>();
			if ( allegatiTyped!=null ) {
				Collection<Map<String,List<DocSuapRTAllegatoDescriptor>>> allegatiTypedMaps=allegatiTyped.values();
				if ( allegatiTypedMaps!=null ) {
					for ( Map<String,List<DocSuapRTAllegatoDescriptor>> aMap:allegatiTypedMaps ) {
						Collection<List<DocSuapRTAllegatoDescriptor>> allegatiTypedList=aMap.values();
						if ( allegatiTypedList!=null ) {
							for ( List<DocSuapRTAllegatoDescriptor> allegatiList:allegatiTypedList ) {
								result.addAll(DocSuapRTAllegatoDescriptor.getAllegati(allegatiList, false));
							}
						}
					}
				}
			}
			// Typed attachments whose type was not recognized are included here. Untyped ones
			// (allegatiAggiuntivi) are not.
			result.addAll(DocSuapRTAllegatoDescriptor.getAllegati(allegatiGenerici, false));
			return result;
		}

		public DocSuapRTAllegatoDescriptor getAllegato(DocSuapRTTipiAllegato suapType, String identificativoModulo) {
			DocSuapRTAllegatoDescriptor result;
			result=null;
			List<DocSuapRTAllegatoDescriptor> allegati=getAllegati(suapType,identificativoModulo);
			if ( allegati!=null && allegati.size()>0 ) {
				result=allegati.get(0);
			}
			return result;
		}

		public List<DocSuapRTAllegatoDescriptor> getAllegati(List<DocSuapRTTipiAllegato> suapTypes, String identificativoModulo) {
			if (suapTypes==null ) {
				return new ArrayList<DocSuapRTAllegatoDescriptor>();
			}
			return getAllegati(suapTypes.toArray(new DocSuapRTTipiAllegato[suapTypes.size()]),identificativoModulo);
		}

		public List<DocSuapRTAllegatoDescriptor> getAllegati(DocSuapRTTipiAllegato suapTypes[], String identificativoModulo) {
			List<DocSuapRTAllegatoDescriptor> result;
			result= new ArrayList<DocSuapRTAllegatoDescriptor>();
			if ( suapTypes!=null ) {
				for (DocSuapRTTipiAllegato t:suapTypes) {
					result.addAll(getAllegati(t,identificativoModulo));
				}
			}
			return result;
		}

		public List<DocSuapRTAllegatoDescriptor> getAllegati(DocSuapRTTipiAllegato suapType, String identificativoModulo) {
			if ( identificativoModulo==null ) {
				identificativoModulo="";
			}
			// A null type is looked up as NOT_TYPED. The attachments added through
			// addAllegatoAggiuntivo are not stored in allegatiTyped, so they are not returned by
			// this lookup.
			if ( suapType==null ) {
				suapType=DocSuapRTTipiAllegato.NOT_TYPED;
			}
			List<DocSuapRTAllegatoDescriptor> result;
			result= new ArrayList<DocSuapRTAllegatoDescriptor>();
			if ( allegatiTyped!=null ) {
				Map<String,List<DocSuapRTAllegatoDescriptor>> map=allegatiTyped.get(suapType);
				if ( map!=null ) {
					// A module id that is blank after filtering means "all modules of this type".
					// Otherwise the lookup key is trimmed and lowercased, to match how putAllegato
					// stores it.
					if ( DocRfc239.getFiltered(identificativoModulo)!= null ) {
						// Keys in allegatiTyped and allegatiIndexed are always the trimmed,
						// lowercased module id. The original spelling is kept only in
						// AllegatiModulo.setIdentificativoModulo.
						List<DocSuapRTAllegatoDescriptor> list=map.get(identificativoModulo.trim().toLowerCase());
						result.addAll(DocSuapRTAllegatoDescriptor.getAllegati(list, false));
					} else {
						Collection<List<DocSuapRTAllegatoDescriptor>> allegatiTypedList=map.values();
						if ( allegatiTypedList!=null ) {
							for ( List<DocSuapRTAllegatoDescriptor> allegatiList:allegatiTypedList ) {
								result.addAll(DocSuapRTAllegatoDescriptor.getAllegati(allegatiList, false));
							}
						}
					}
				}
			}
			return result;
		}

		public List<DocSuapRTAllegatoDescriptor> getAllegati(DocSuapRTTipiAllegato suapType) {
			return getAllegati(suapType,null);
		}

		public List<DocSuapRTAllegatoDescriptor> getAllegati(List<DocSuapRTTipiAllegato> suapTypes) {
			if (suapTypes!=null ) {
				return getAllegati(suapTypes.toArray(new DocSuapRTTipiAllegato[suapTypes.size()]));
			}
			return new ArrayList<DocSuapRTAllegatoDescriptor>();
		}

		public List<DocSuapRTAllegatoDescriptor> getAllegati(DocSuapRTTipiAllegato suapTypes[]) {
			List<DocSuapRTAllegatoDescriptor> result;
			result= new ArrayList<DocSuapRTAllegatoDescriptor>();
			if ( suapTypes!=null ) {
				for (DocSuapRTTipiAllegato type:suapTypes) {
					result.addAll(getAllegati(type));
				}
			}
			return result;
		}

		/**
		 * The result is always a new, non-null list. Its order follows the HashMap, not the
		 * insertion order.
		 */
		public List<AllegatiModulo> getAllegatiModulo() {
			List<AllegatiModulo> result;
			result=null;
			if ( allegatiIndexed!=null ) {
				result= new ArrayList<AllegatiModulo>(allegatiIndexed.values());
			}
			if ( result==null ) {
				result= new ArrayList<AllegatiModulo>();
			}
			return result;
		}

		public AllegatiModulo getAllegatiModulo(String identificativoModulo) {
			if ( identificativoModulo==null ) {
				identificativoModulo="";
			}
			AllegatiModulo result;
			result=null;
			if ( allegatiIndexed!=null ) {
				result=allegatiIndexed.get(identificativoModulo.trim().toLowerCase());
			}
			return result;
		}

		public List<DocSuapRTAllegatoDescriptor> getAllegatiByIdModulo(String identificativoModulo) {
			if ( identificativoModulo==null ) {
				identificativoModulo="";
			}
			List<DocSuapRTAllegatoDescriptor> result;
			result= new ArrayList<DocSuapRTAllegatoDescriptor>();
			if ( allegatiIndexed!=null ) {
				AllegatiModulo allegatiModulo=allegatiIndexed.get(identificativoModulo.trim().toLowerCase());
				if ( allegatiModulo!=null ) {
					List<DocSuapRTAllegatoDescriptor> allegati=allegatiModulo.getAllegati();
					result.addAll(DocSuapRTAllegatoDescriptor.getAllegati(allegati, false));
				}
			}
			return result;
		}

		/**
		 * Inserisce l'allegato nella tabella interna con identificativo modulo vuoto.
		 * Tipo e suffisso vengono ricavati da suapType (commento allegato).
		 * Risultato chiamata: inserisce nella tabella: [type,[id modulo,allegato]]
		 *
		 * @param allegato non null
		 */
		public Allegati putAllegato(String suapType, DocSuapRTAllegatoDescriptor allegato) {
			return putAllegato(suapType, "", allegato);
		}

		/**
		 * Inserisce l'allegato nella tabella interna.
		 * INPUT: l'allegato dovrà avere il campo type settato
		 * INPUT: l'allegato dovrà avere il campo id modulo settato
		 * Risultato chiamata: inserisce nella tabella: [type,[id modulo,allegato]]
		 *
		 * @param allegato non null
		 */
		public Allegati putAllegato(DocSuapRTAllegatoDescriptor allegato) {
			// Unlike the three-argument overload, this one neither parses the comment nor sets
			// type or suffix. The descriptor must already carry them, and a null type becomes a
			// null key in the HashMap.
			DocSuapRTTipiAllegato suapType=allegato.getSuapType();
			String identificativoModulo=allegato.getIdentificativoModulo();
			if ( identificativoModulo==null ) {
				identificativoModulo="";
			}
			/*
			 * 	allegatiTyped.put(allegato.type,[identificativo modulo,allegato])
			 */
			if (allegatiTyped==null) {
				allegatiTyped= new HashMap<DocSuapRTTipiAllegato,Map<String,List<DocSuapRTAllegatoDescriptor>>>();
			}
			// [identificativo modulo,allegato]
			Map<String, List<DocSuapRTAllegatoDescriptor>> mapTypeLevel=allegatiTyped.get(suapType);
			if ( mapTypeLevel==null ) {
				mapTypeLevel=new HashMap<String, List<DocSuapRTAllegatoDescriptor>>();
				allegatiTyped.put(suapType, mapTypeLevel);
			}
			// The same descriptor goes into both indexes, by type and by module. Adding it twice
			// therefore duplicates it in both.
			List<DocSuapRTAllegatoDescriptor> allegati=mapTypeLevel.get(identificativoModulo.trim().toLowerCase());
			if ( allegati==null ) {
				allegati= new ArrayList<DocSuapRTAllegatoDescriptor>();
				// modulo->lista di allegati
				mapTypeLevel.put(identificativoModulo.trim().toLowerCase(), allegati);
			}
			allegati.add(allegato);
			/*
			 * allegatiIndexed.put(identificativoModulo,[allegato]]
			 */
			if ( allegatiIndexed==null ) {
				allegatiIndexed=new HashMap<String,AllegatiModulo>();
			}
			AllegatiModulo allegatiModulo= allegatiIndexed.get(identificativoModulo.trim().toLowerCase());
			if (allegatiModulo==null) {
				allegatiModulo= new AllegatiModulo();
				allegatiModulo.setIdentificativoModulo(identificativoModulo);
				allegatiIndexed.put(identificativoModulo.trim().toLowerCase(), allegatiModulo);
			}
			allegatiModulo.putAllegato(suapType,allegato);
			return this;
		}

		/**
		 * Inserisce l'allegato nella tabella interna.
		 * Setta tipo e suffisso da prefix (commento allegato) e, per gli allegati modulo,
		 * indice, codice ed id semantico ricavati dal suffisso
		 *
		 * @param commentoPrefix null viene trattato come vuoto
		 * @param identificativoModulo null viene trattato come vuoto
		 * @param allegato non null
		 */
		public Allegati putAllegato(String commentoPrefix, String identificativoModulo, DocSuapRTAllegatoDescriptor allegato) {
			if ( identificativoModulo==null ) {
				identificativoModulo="";
			}
			if ( commentoPrefix==null ) {
				commentoPrefix="";
			}
			DocSuapRTTipiAllegato suapType=DocSuapRTAllegatoDescriptor.getTypePrefix(commentoPrefix);
			String suapTypeSuffix=DocSuapRTAllegatoDescriptor.getTypeSuffix(commentoPrefix);
			allegato.setSuapType(suapType);
			allegato.setTypeSuffix(suapTypeSuffix);
			if (DocSuapRTTipiAllegato.TIPO_ALLEGATO_MODULO.isA(suapType)) {
				// The suffix is split on single whitespace characters. With "2 A01 NULL" the index
				// is 2, the code is "A01" and the semantic id becomes empty. If the first token is
				// not an integer, e.g. "A01 X", the index stays 1 and every later position shifts
				// down by one.
				String suapTypeSuffixSplitted[]=suapTypeSuffix.split("\\s");
				int indiceAllegato=1;
				String codice=null;
				String idSemantico=null;
				// split always returns at least one element, even for an empty suffix, so this
				// check is always true. An empty suffix fails the integer parse and leaves codice
				// as "".
				if ( suapTypeSuffixSplitted.length>=1 ) {
					int codiceAllegatoIdx=1;
					int idSematicoIdx=2;
					try {
						indiceAllegato=Integer.parseInt(suapTypeSuffixSplitted[0]);
					} catch(NumberFormatException nfe) {
						if ( log.isTraceEnabled() ) {
							log.trace("Il tipo "+suapType+" non e' relativo ad un allegato modulo");
						}
						codiceAllegatoIdx=0;
						idSematicoIdx=1;
					}
					if ( suapTypeSuffixSplitted.length>=codiceAllegatoIdx+1 ) {
						codice=suapTypeSuffixSplitted[codiceAllegatoIdx];
					}
					if ( suapTypeSuffixSplitted.length>=idSematicoIdx+1 ) {
						idSemantico=suapTypeSuffixSplitted[idSematicoIdx];
					}
				}
				allegato.setIndiceAllegato(indiceAllegato);
				allegato.setCodice(codice);
				// A literal "NULL" in the comment, in any case, is treated like a missing semantic
				// id and stored as an empty string, never as null.
				if ( idSemantico==null || "NULL".equalsIgnoreCase(idSemantico) ) {
					idSemantico="";
				}
				allegato.setIdSemantico(idSemantico);
			}
			/*
			 * 	allegatiTyped.put(allegato.type,[identificativo modulo,allegato])
			 */
			if (allegatiTyped==null) {
				allegatiTyped= new HashMap<DocSuapRTTipiAllegato,Map<String,List<DocSuapRTAllegatoDescriptor>>>();
			}
			// [identificativo modulo,allegato]
			Map<String, List<DocSuapRTAllegatoDescriptor>> mapTypeLevel=allegatiTyped.get(suapType);
			if ( mapTypeLevel==null ) {
				mapTypeLevel=new HashMap<String, List<DocSuapRTAllegatoDescriptor>>();
				allegatiTyped.put(suapType, mapTypeLevel);
			}
			List<DocSuapRTAllegatoDescriptor> allegati=mapTypeLevel.get(identificativoModulo.trim().toLowerCase());
			if ( allegati==null ) {
				allegati= new ArrayList<DocSuapRTAllegatoDescriptor>();
				// modulo->lista di allegati
				mapTypeLevel.put(identificativoModulo.trim().toLowerCase(), allegati);
			}
			allegati.add(allegato);
			/*
			 * allegatiIndexed.put(identificativoModulo,[allegato]]
			 */
			if ( allegatiIndexed==null ) {
				allegatiIndexed=new HashMap<String,AllegatiModulo>();
			}
			AllegatiModulo allegatiModulo= allegatiIndexed.get(identificativoModulo.trim().toLowerCase());
			if (allegatiModulo==null) {
				allegatiModulo= new AllegatiModulo();
				allegatiModulo.setIdentificativoModulo(identificativoModulo);
				allegatiIndexed.put(identificativoModulo.trim().toLowerCase(), allegatiModulo);
			}
			allegatiModulo.putAllegato(suapType,allegato);
			return this;
		}

		public List<DocSuapRTAllegatoDescriptor> getAllegatiGenerici() {
			return DocSuapRTAllegatoDescriptor.getAllegati(allegatiGenerici,false);
		}

		public List<DocSuapRTAllegatoDescriptor> getAllegatiAggiuntivi() {
			return DocSuapRTAllegatoDescriptor.getAllegati(allegatiAggiuntivi,false);
		}

		public List<DocSuapRTAllegatoDescriptor> getAllegatiDomandaSuap() {
			List<DocSuapRTAllegatoDescriptor> result= new ArrayList<DocSuapRTAllegatoDescriptor>();
			List<DocSuapRTAllegatoDescriptor> allegatiDomanda= getAllegati(DocSuapRTTipiAllegato.TIPO_ALLEGATO_DOMANDA_SUAP);
			if ( allegatiDomanda!=null ) {
				result.addAll(DocSuapRTAllegatoDescriptor.getAllegati(allegatiDomanda,false));

			}
			return result;
		}

		public Allegati addAllegatoGenerico(DocSuapRTAllegatoDescriptor allegato) {
			if ( allegatiGenerici==null ) {
				allegatiGenerici= new ArrayList<DocSuapRTAllegatoDescriptor>();
			}
			allegatiGenerici.add(allegato);
			return this;
		}

		public Allegati addAllegatoAggiuntivo(DocSuapRTAllegatoDescriptor allegato) {
			if ( allegatiAggiuntivi==null ) {
				allegatiAggiuntivi= new ArrayList<DocSuapRTAllegatoDescriptor>();
			}
			allegatiAggiuntivi.add(allegato);
			return this;
		}


		public static Allegati parseWSProtocolloResponse(AutCFGUserSession session, DocCFGSuapRTParams params, String leggiDocumentoResponse) throws SagaException {
			Document doc= CmnXmlUtils.loadXmlDocument(leggiDocumentoResponse);
			Element root= doc.getDocumentElement();
			// The root tag is compared without regard to case. Any other root makes the whole
			// response fail instead of returning an empty result.
			if ( !"DocumentoOut".equalsIgnoreCase(root.getTagName()) ) {
				throw MsgUtils.toSagaException(new Exception("xml retituito dal web service WSProtocolloDM non contiene il tag DocumentoOut"));
			}
			Allegati result= new Allegati();
			Element allegatiEl=(Element)CmnXmlUtils.getChildNode(root, "Allegati");
			if ( allegatiEl!=null ) {
				NodeList allegatiNodes=CmnXmlUtils.getElementsByTagNameNoRecourse(allegatiEl, "Allegato",true);
				for ( int i=0;i<allegatiNodes.getLength();i++) {
					Element allegatoEl=(Element)allegatiNodes.item(i);
					// The code expects every Allegato element to carry NomeAllegato. A missing
					// value fails at the replaceAll that follows.
					String nome= CmnXmlUtils.getTextElementValue(allegatoEl, "NomeAllegato");
					// sostituisce i caratteri non ammessi nel nome del file
					nome = nome.replaceAll("[^a-zA-Z0-9\\-_.]", "_");
					if(isFileTypeAccepted(nome)){
						String commento= CmnXmlUtils.getTextElementValue(allegatoEl, "Commento");
						DocSuapRTCommentoAllegatoParser commentoParserResult=DocSuapRTCommentoAllegatoParser.buildFromCommento(session,params,commento,false);
						boolean typed=commentoParserResult.isTyped();
						String allegatoType=commentoParserResult.getAllegatoType();
						boolean typeRecognized=commentoParserResult.isTypeRecognized();
						//
						String principaleStr=CmnXmlUtils.getTextElementValue(allegatoEl, "Principale");
						boolean principale="S".equalsIgnoreCase(principaleStr);
						//
						String image=CmnXmlUtils.getTextElementValue(allegatoEl, "Image");
						byte[] content=null;
						// The Base64 content is decoded only when the filtered Image text is
						// non-null. Otherwise the descriptor is built with null content.
						if ( DocRfc239.getFiltered(image)!=null ) {
							content=Base64.decode(image.getBytes());
						}
						if ( commento == null){
							commento = "";
						}
						DocSuapRTAllegatoDescriptor allegato= new DocSuapRTAllegatoDescriptor(principale,nome,content,commento);
						allegato.setIdentificativoModulo(commentoParserResult.getIdentificativoModulo());
						allegato.setContentIdSEM(commentoParserResult.getContentIdSEM());
						allegato.setDaRestituireFirmato(commentoParserResult.isDaRestituireFirmato());
						// Recognized types go into the typed indexes. Types named
						// "inviaStimoloRitorno" are dropped entirely and are not added to any
						// list.
						if ( typeRecognized ) {
							if ( !"inviaStimoloRitorno".equalsIgnoreCase(allegatoType.trim()) ) {
								result.putAllegato(allegatoType,allegato.getIdentificativoModulo(),allegato);
							}
						} else if ( typed ) {
							result.addAllegatoGenerico(allegato);
						} else {
							result.addAllegatoAggiuntivo(allegato);
						}
					}
				}
			}
			return result;
		}


		public static Allegati parseDocuments(AutCFGUserSession session, List<DocSuapRTAllegatoDescriptor> documents) throws SagaException {
			// A null list gives a null result, while an empty list gives an empty Allegati.
			// Callers must handle both cases.
			if ( documents==null ) {
				return null;
			}
			try {
				Allegati result= new Allegati();
				for (int i=0;i<documents.size();i++) {
					DocSuapRTAllegatoDescriptor document=documents.get(i);
					String nome= document.getName();
					// sostituisce i caratteri non ammessi nel nome del file
					nome = nome.replaceAll("[^a-zA-Z0-9\\-_.]", "_");
					if(isFileTypeAccepted(nome)){
						boolean typed=document.isTyped();
						boolean typeRecognized=document.isTypeRecognized();
						// primo allegato principale
						boolean principale=i==0;
						document.setPrincipale(principale);
						document.setName(nome);
						// aggiungiamo il contenuto del documento
						if ( document.getContent()==null ) {
							RepDACDocument repDocument= RepUtils.getBLG().readDocumentWithContent(session,document.getId(),false);
							document.setContent(repDocument.getContent());
						}

						if ( typeRecognized ) {
							result.putAllegato(document);
						} else if ( typed ) {
							result.addAllegatoGenerico(document);
						} else {
							result.addAllegatoAggiuntivo(document);
						}
					}
				}
				return result;
			} catch(RemoteException re) {
				throw MsgUtils.toSagaException(re);
			}
		}

		private static final String[] ACCEPTED_FILE_EXTENSIONS = new String[]{
				"pdf", "pdf.p7m",
				"xml",
				"dwf", "dwf.p7m",
				"svg", "svg.p7m",
				"jpg", "jpg.p7m"
		};
		private static boolean isFileTypeAccepted(String filename){
			if(filename == null){
				return false;
			}
			for(String e: ACCEPTED_FILE_EXTENSIONS){
				// Only the suffix is compared, lowercased, so "TAV1.PDF.P7M" is accepted through
				// "pdf.p7m". A name without a dot is also accepted if it merely ends with one of
				// these strings, for example "xyzpdf".
				if (filename.toLowerCase().endsWith(e)) {
					return true;
				}
			}
			return false;
		}
    }


    private static class Ap1IstanzaIntegrazioneSaveResult implements Serializable {

        private ApeDACIstanze istanza;

        public Ap1IstanzaIntegrazioneSaveResult() {
            this(null);
        }

        public Ap1IstanzaIntegrazioneSaveResult(ApeDACIstanze istanza) {
            this.istanza = istanza;
        }

        public Ap1IstanzaIntegrazioneSaveResult setIstanza (ApeDACIstanze istanza) {
            this.istanza = istanza;
            return this;
        }

        public ApeDACIstanze getIstanza () {
            return istanza;
        }

    }


    private static class Ap1IstanzeIntegrazioneSearchResult implements Serializable {

        private List<ApeDACIstanze> istanze;

        public Ap1IstanzeIntegrazioneSearchResult() {
            this(null);
        }

        public Ap1IstanzeIntegrazioneSearchResult(List<ApeDACIstanze> istanze) {
            this.istanze = istanze;
        }

        public Ap1IstanzeIntegrazioneSearchResult setIstanze (List<ApeDACIstanze> istanze) {
            this.istanze = istanze;
            return this;
        }

        public List<ApeDACIstanze> getIstanze () {
            return istanze;
        }

        // prima istanza trovata, o null se nessuna
        public ApeDACIstanze getIstanza () {
            // Because of the search ordering, this is the instance with the latest dataIns. It
            // returns null both for a null list and for an empty one.
            return istanze!=null && istanze.size()>0 ? istanze.get(0) : null;
        }

    }	
	
	/**
	 * Attachments of one form, grouped by SUAP attachment type (untyped ones under NOT_TYPED).
	 */
	private static class AllegatiModulo{
		private String identificativoModulo;
		private Map<DocSuapRTTipiAllegato, List<DocSuapRTAllegatoDescriptor>> allegatiIndexed = null;
		
		public AllegatiModulo setIdentificativoModulo(String identificativoModulo) {
			this.identificativoModulo = identificativoModulo;
			return this;
		}

		public String getIdentificativoModulo() {
			return identificativoModulo;
		}
		
		/**
		 * A null type is filed under NOT_TYPED, so a null key never enters the map. The map and
		 * each per-type list are created on first use. Adding the same descriptor twice stores it
		 * twice.
		 */
		public AllegatiModulo putAllegato(DocSuapRTTipiAllegato suapType, DocSuapRTAllegatoDescriptor allegato){
			if (suapType == null)
				suapType = DocSuapRTTipiAllegato.NOT_TYPED;
			if (allegatiIndexed == null)
				allegatiIndexed = new HashMap<DocSuapRTTipiAllegato, List<DocSuapRTAllegatoDescriptor>>();
			List<DocSuapRTAllegatoDescriptor> allegatiList = allegatiIndexed.get(suapType);
			if (allegatiList == null){
				allegatiList = new ArrayList<DocSuapRTAllegatoDescriptor>();
				allegatiIndexed.put(suapType, allegatiList);
			}
			allegatiList.add(allegato);
			return this;
		}
		
		public DocSuapRTAllegatoDescriptor getAllegato(DocSuapRTTipiAllegato suapType){
			return getAllegato(new DocSuapRTTipiAllegato[]{suapType});
		}
		
		/**
		 * Returns the first descriptor of the first type in array order that has any. It returns
		 * null when none match or the map is still empty.
		 */
		public DocSuapRTAllegatoDescriptor getAllegato(DocSuapRTTipiAllegato[] suapType){
			DocSuapRTAllegatoDescriptor result = null;
			List<DocSuapRTAllegatoDescriptor> allegati = getAllegati(suapType);
			if (allegati != null && allegati.size() > 0)
				result = allegati.get(0);
			return result;
		}
		
		public List<DocSuapRTAllegatoDescriptor> getAllegati(DocSuapRTTipiAllegato suapType){
			return getAllegati(new DocSuapRTTipiAllegato[]{suapType});
		}
		
		/**
		 * The result is never null. It concatenates the per-type lists in the order the types are
		 * given, so a type repeated in the array contributes its descriptors twice. A null entry
		 * in the array looks up NOT_TYPED, matching how putAllegato stores untyped attachments.
		 */
		public List<DocSuapRTAllegatoDescriptor> getAllegati(DocSuapRTTipiAllegato[] suapTypes){
			List<DocSuapRTAllegatoDescriptor> result = new ArrayList<DocSuapRTAllegatoDescriptor>();
			if (suapTypes != null && allegatiIndexed != null){
				for (DocSuapRTTipiAllegato suapType : suapTypes){
					if (suapType == null)
						suapType = DocSuapRTTipiAllegato.NOT_TYPED;
					List<DocSuapRTAllegatoDescriptor> allegati = allegatiIndexed.get(suapType);
					result.addAll(DocSuapRTAllegatoDescriptor.getAllegati(allegati, Boolean.FALSE));
				}
			}
			return result;
		}
		
		/**
		 * Collects every type's descriptors. The order across types follows HashMap iteration and
		 * is not fixed.
		 */
		public List<DocSuapRTAllegatoDescriptor> getAllegati(){
			List<DocSuapRTAllegatoDescriptor> result = new ArrayList<DocSuapRTAllegatoDescriptor>();
			if (allegatiIndexed != null){
				Collection<List<DocSuapRTAllegatoDescriptor>> allegatiAll = allegatiIndexed.values();
				if (allegatiAll != null){
					for (List<DocSuapRTAllegatoDescriptor> singleList : allegatiAll)
						result.addAll(DocSuapRTAllegatoDescriptor.getAllegati(singleList, Boolean.FALSE));
				}
			}
			return result;
		}
		
		/**
		 * A null exclusion list excludes nothing, so every type is returned. Exclusion matches map
		 * keys, so untyped attachments are dropped only when NOT_TYPED itself is in the list. The
		 * order across types is not fixed.
		 */
		public List<DocSuapRTAllegatoDescriptor> getAllegatiExcludeTypes(List<DocSuapRTTipiAllegato> typesToExclude){
			List<DocSuapRTAllegatoDescriptor> result = new ArrayList<DocSuapRTAllegatoDescriptor>();
			if (allegatiIndexed != null){
				if (typesToExclude == null)
					typesToExclude = new ArrayList<DocSuapRTTipiAllegato>();
				Set<Map.Entry<DocSuapRTTipiAllegato, List<DocSuapRTAllegatoDescriptor>>> entrySet = allegatiIndexed.entrySet();
				if (entrySet != null){
					for (Map.Entry<DocSuapRTTipiAllegato, List<DocSuapRTAllegatoDescriptor>> entry : entrySet){
						DocSuapRTTipiAllegato type = entry.getKey();
						if (!typesToExclude.contains(type)){
							List<DocSuapRTAllegatoDescriptor> singleList = entry.getValue();
							result.addAll(DocSuapRTAllegatoDescriptor.getAllegati(singleList, Boolean.FALSE));
						}
					}
				}
			}
			return result;
		}
		
		/**
		 * Returns the live backing map, creating it if needed. Changes made by the caller affect
		 * this object's lookups directly.
		 */
		public Map<DocSuapRTTipiAllegato, List<DocSuapRTAllegatoDescriptor>> getMap(){
			if (allegatiIndexed == null)
				allegatiIndexed = new HashMap<DocSuapRTTipiAllegato, List<DocSuapRTAllegatoDescriptor>>();
			return allegatiIndexed;
		}
		
		/**
		 * Two instances compare by identificativoModulo alone, with null matching null as decided
		 * by CmnUtils.areEquals.
		 */
		@Override
		public boolean equals(Object obj) {
			AllegatiModulo objToCompare = (AllegatiModulo) obj;
			return CmnUtils.areEquals(objToCompare.getIdentificativoModulo(), identificativoModulo);
		}
	}		
	
	/**
	 * Collects the documents created while processing one message, together with the procedure,
	 * concession and case they were filed against.
	 */
	private static class CreaDocumentiGenericiResult{ 
		
		private List<DocumentoDescriptor> creaDocumentiResults;
		/**
		 * Defaults to false and is set only through the explicit setter.
		 */
		private boolean messageAlreadyAcquired = false;
		
		private String idProcedimento;
		private ApeDACConces conces;
		private PraDACPratiche pratica;
		
		/**
		 * The constructors chain down to the list constructor, so creaDocumentiResults always
		 * starts as a non-null list.
		 */
		public CreaDocumentiGenericiResult(){
			this((DocumentoDescriptor)null);
		}
		
		public CreaDocumentiGenericiResult(DocumentoDescriptor documento){
			this((List<DocumentoDescriptor>)null);
			addDocumento(documento);
		}
		
		/**
		 * A null list is replaced with a new empty one. A non-null list is kept as given, and
		 * later additions go into the caller's list.
		 */
		public CreaDocumentiGenericiResult(List<DocumentoDescriptor> creaDocumentiResults){
			this.creaDocumentiResults = creaDocumentiResults != null ? creaDocumentiResults : new ArrayList<DocumentoDescriptor>();
		}
		
		/**
		 * Null descriptors are ignored, so the list never holds null entries.
		 */
		public CreaDocumentiGenericiResult addDocumento(DocumentoDescriptor doc){
			if (this.creaDocumentiResults == null)
				creaDocumentiResults = new ArrayList<DocumentoDescriptor>();
			if (doc != null)
				creaDocumentiResults.add(doc);
			return this;
		}
		
		/**
		 * Appends the other result's documents in order. Its flags and the procedure, concession
		 * and case references are not copied.
		 */
		public CreaDocumentiGenericiResult add(CreaDocumentiGenericiResult res){
			if (res != null){
				List<DocumentoDescriptor> documentiResults = res.getCreaDocumentiResults();
				if (documentiResults != null){
					for(DocumentoDescriptor doc : documentiResults)
						addDocumento(doc);
				}
			}
			return this;
		}
		
		public List<DocumentoDescriptor> getCreaDocumentiResults() {
			return creaDocumentiResults;
		}
		
		/**
		 * Wraps a single reply in a one-element list, so a null reply still produces one error
		 * descriptor rather than an empty result.
		 */
		public static CreaDocumentiGenericiResult buildFromWsDMResponse(String response) throws SagaException {
			List<String> responses = new ArrayList<String>();
			responses.add(response);
			return buildFromWsDMResponses(responses);
		}

		/**
		 * A null list is treated as empty and yields a result with no documents. Each reply maps
		 * to exactly one descriptor, in the same order, including empty or failed replies.
		 */
		public static CreaDocumentiGenericiResult buildFromWsDMResponses(List<String> responses) throws SagaException {
			if (responses == null)
				responses = Collections.emptyList();
			
			List<DocumentoDescriptor> buildFromWsDMResponses = new ArrayList<CreaDocumentiGenericiResult.DocumentoDescriptor>();
			for (String response : responses) {
				DocumentoDescriptor buildFromWsDMResponse = DocumentoDescriptor.buildFromWsDMResponse(response);
				buildFromWsDMResponses.add(buildFromWsDMResponse);
			}
			return new CreaDocumentiGenericiResult(buildFromWsDMResponses);
		}

		/**
		 * The result holds a single descriptor with only the error set and no id.
		 */
		public static CreaDocumentiGenericiResult buildErrore(String errore) {
			CreaDocumentiGenericiResult result = new CreaDocumentiGenericiResult();
			DocumentoDescriptor doc = DocumentoDescriptor.buildErrore(errore);
			result.addDocumento(doc);
			return result;
		}

		public CreaDocumentiGenericiResult setMessageAlreadyAcquired(boolean messageAlreadyAcquired) {
			this.messageAlreadyAcquired = messageAlreadyAcquired;
			return this;
		}


		public boolean isMessageAlreadyAcquired() {
			return messageAlreadyAcquired;
		}

		public CreaDocumentiGenericiResult setIdProcedimento(String idProcedimento) {
			this.idProcedimento = idProcedimento;
			return this;
		}

		public String getIdProcedimento() {
			return idProcedimento;
		}

		public CreaDocumentiGenericiResult setConces(ApeDACConces conces) {
			this.conces = conces;
			return this;
		}

		public ApeDACConces getConces() {
			return conces;
		}

		public CreaDocumentiGenericiResult setPratica(PraDACPratiche pratica) {
			this.pratica = pratica;
			return this;
		}

		public PraDACPratiche getPratica() {
			return pratica;
		}

		private static class DocumentoDescriptor{
			
			private String idDocumento;
			private String errore;
			
			/**
			 * Turns one WSProtocolloDM reply into a descriptor that carries either an id or an
			 * error text, never both. A null or empty reply becomes an error instead of a parse
			 * attempt.
			 */
			private static DocumentoDescriptor buildFromWsDMResponse(String response) throws SagaException {
				String idDocumento = null;
				String errore = null;
				if (log.isDebugEnabled())
					log.debug("Ritorno WSPRotocolloDM " + response);
				if (response == null || "".equals(response))
					errore = "Risposta del WSProtocolloDM nulla.";
				else{
					Document docWSProtocolloDM = CmnXmlUtils.loadXmlDocument(response);
					Element wsProtocolloDMResp = docWSProtocolloDM.getDocumentElement();
					if (wsProtocolloDMResp != null){
						String proId = CmnXmlUtils.getTextElementValue(wsProtocolloDMResp, "IdDocumento");
						// A missing, empty or "0" IdDocumento counts as a failed call. The reply's
						// own Errore text is used only when getFiltered keeps it; otherwise a
						// generic message stands in.
						if(proId == null || "".equals(proId) || "0".equals(proId)){
							String errorFromWS = CmnXmlUtils.getTextElementValue(wsProtocolloDMResp, "Errore");
							if (getFiltered(errorFromWS) != null){
								// The whole raw reply is logged at error level only when the
								// service reported its own error, so the failing payload can be
								// inspected.
								log.error("response WSProtocolloDM = " + response);
								errore = errorFromWS;
							}
							else
								errore = "Id documento non valorizzato nelle risposta del WSProtocolloDM: errore sconosciuto";
						}
						else
							idDocumento = proId;
					}
					else
						errore = "Impossibile eseguire il parsing della risposta del WSProtocolloDM.";
				}
				return new DocumentoDescriptor()
					.setIdDocumento(idDocumento)
					.setErrore(errore);
			}
			
			private static DocumentoDescriptor buildErrore(String errore){
				return new DocumentoDescriptor()
					.setErrore(errore);
			}

			public DocumentoDescriptor setIdDocumento(String idDocumento) {
				this.idDocumento = idDocumento;
				return this;
			}

			public String getIdDocumento() {
				return idDocumento;
			}

			public DocumentoDescriptor setErrore(String errore) {
				this.errore = errore;
				return this;
			}

			public String getErrore() {
				return errore;
			}
			
		}
		
	}	
	
	
	
	
	/**
	 * Identifies one incoming message: the SUAP configuration it arrived under, its eGov and local
	 * ids, and the procedure it belongs to.
	 */
	private static class MessageInfo{
		
		private DocCFGSuapRTParams suapParams;
		private String idMessageEGov;
		private String idMessaggio;
		private String idProcedimento;

		public MessageInfo(DocCFGSuapRTParams suapParams,
				String idMessageEGov, String idMessaggio, String idProcedimento) {
			super();
			this.suapParams = suapParams;
			this.idMessageEGov = idMessageEGov;
			this.idMessaggio = idMessaggio;
			this.idProcedimento = idProcedimento;
		}

		public MessageInfo setSuapParams(DocCFGSuapRTParams suapParams) {
			this.suapParams = suapParams;
			return this;
		}

		public DocCFGSuapRTParams getSuapParams() {
			return suapParams;
		}

		public MessageInfo setIdMessageEGov(String idMessageEGov) {
			this.idMessageEGov = idMessageEGov;
			return this;
		}

		public String getIdMessageEGov() {
			return idMessageEGov;
		}

		public MessageInfo setIdMessaggio(String idMessaggio) {
			this.idMessaggio = idMessaggio;
			return this;
		}

		public String getIdMessaggio() {
			return idMessaggio;
		}

		public MessageInfo setIdProcedimento(String idProcedimento) {
			this.idProcedimento = idProcedimento;
			return this;
		}

		public String getIdProcedimento() {
			return idProcedimento;
		}
		
	}
	
	
	
	
	
	/**
	 * Per body, identified by codiceIPA, it carries either the list of message ids or an error.
	 * The constructors set one and leave the other null.
	 */
	private static class MessaggiEnte{
		
		private String codiceIPA;
		private String denominazioneEnte;
		private String[] messaggi;
		private String errore;
		
		public MessaggiEnte(String codiceIPA) {
			this(codiceIPA, null);
		}
		
		public MessaggiEnte(String codiceIPA, String denominazioneEnte) {
			this(codiceIPA, denominazioneEnte, null, null);
		}
		
		public MessaggiEnte(String codiceIPA, String denominazioneEnte, String errore) {
			this(codiceIPA, denominazioneEnte, null, errore);
		}
		
		public MessaggiEnte(String codiceIPA, String denominazioneEnte, String[] messaggi) {
			this(codiceIPA, denominazioneEnte, messaggi, null);
		}
		
		/**
		 * All public constructors delegate here. The array is stored as passed, not copied.
		 */
		private MessaggiEnte(String codiceIPA, String denominazioneEnte, String[] messaggi, String errore) {
			this.codiceIPA = codiceIPA;
			this.denominazioneEnte = denominazioneEnte;
			this.messaggi = messaggi;
			this.errore = errore;
		}
		
		public MessaggiEnte setCodiceIPA(String codiceIPA) {
			this.codiceIPA = codiceIPA;
			return this;
		}
		public String getCodiceIPA() {
			return codiceIPA;
		}
		public MessaggiEnte setMessaggi(String[] messaggi) {
			this.messaggi = messaggi;
			return this;
		}
		public String[] getMessaggi() {
			return messaggi;
		}
		public MessaggiEnte setErrore(String errore) {
			this.errore = errore;
			return this;
		}
		public String getErrore() {
			return errore;
		}
		public MessaggiEnte setDenominazioneEnte(String denominazioneEnte) {
			this.denominazioneEnte = denominazioneEnte;
			return this;
		}
		public String getDenominazioneEnte() {
			return denominazioneEnte;
		}
		
	}
	
	/**
	 * Search criteria for integration instances. Every field is optional and starts as null.
	 */
	private static class Ap1IstanzeIntegrazioneSearchParams implements Serializable{
		
		private ApeDACConces conces;
		private DocDACDocumenti elementoDocumentale;
		private Long fonte;
		
		private String numint;
		private String numist;
		private String tipo;
		private Date datimp;
		
		private String numpra;
		private Long annpra;
		private Long numpro;
		private Date datpro;
		private Long annprot;
		private String codiceIntegrazioneEnte;
		
		public Ap1IstanzeIntegrazioneSearchParams setConces(ApeDACConces conces) {
			this.conces = conces;
			return this;
		}
		public ApeDACConces getConces() {
			return conces;
		}
		public Ap1IstanzeIntegrazioneSearchParams setElementoDocumentale(DocDACDocumenti elementoDocumentale) {
			this.elementoDocumentale = elementoDocumentale;
			return this;
		}
		public DocDACDocumenti getElementoDocumentale() {
			return elementoDocumentale;
		}
		public Ap1IstanzeIntegrazioneSearchParams setFonte(Long fonte) {
			this.fonte = fonte;
			return this;
		}
		public Long getFonte() {
			return fonte;
		}
		public Ap1IstanzeIntegrazioneSearchParams setTipo(String tipo) {
			this.tipo = tipo;
			return this;
		}
		public String getTipo() {
			return tipo;
		}
		public Ap1IstanzeIntegrazioneSearchParams setCodiceIntegrazioneEnte(String codiceIntegrazioneEnte) {
			this.codiceIntegrazioneEnte = codiceIntegrazioneEnte;
			return this;
		}
		public String getCodiceIntegrazioneEnte() {
			return codiceIntegrazioneEnte;
		}
		public Ap1IstanzeIntegrazioneSearchParams setDatimp(Date datimp) {
			this.datimp = datimp;
			return this;
		}
		public Date getDatimp() {
			return datimp;
		}
		public Ap1IstanzeIntegrazioneSearchParams setNumpra(String numpra) {
			this.numpra = numpra;
			return this;
		}
		public String getNumpra() {
			return numpra;
		}
		public Ap1IstanzeIntegrazioneSearchParams setAnnpra(Long annpra) {
			this.annpra = annpra;
			return this;
		}
		public Long getAnnpra() {
			return annpra;
		}
		public Ap1IstanzeIntegrazioneSearchParams setNumpro(Long numpro) {
			this.numpro = numpro;
			return this;
		}
		public Long getNumpro() {
			return numpro;
		}
		public Ap1IstanzeIntegrazioneSearchParams setDatpro(Date datpro) {
			this.datpro = datpro;
			return this;
		}
		public Date getDatpro() {
			return datpro;
		}
		public Ap1IstanzeIntegrazioneSearchParams setAnnprot(Long annprot) {
			this.annprot = annprot;
			return this;
		}
		public Long getAnnprot() {
			return annprot;
		}
		public Ap1IstanzeIntegrazioneSearchParams setNumint(String numint) {
			this.numint = numint;
			return this;
		}
		public String getNumint() {
			return numint;
		}
		public Ap1IstanzeIntegrazioneSearchParams setNumist(String numist) {
			this.numist = numist;
			return this;
		}
		public String getNumist() {
			return numist;
		}
	}
	
	/**
	 * Input for saving an integration instance. Fields left unset stay null.
	 */
	private static class Ap1IstanzaIntegrazioneSaveParams implements Serializable{
		
		private ApeDACIstanze istanza;
		private DocDACDocumenti elementoDocumentale;
		private ApeDACConces conces;
		private Long fonte;
		private String tipo;
		private String descrizione;
		private Date dataPresentazione;
		private String codIntegrazioneComune;
		private String numeroIstanza;
		private String numeroPratica;
		
		public Ap1IstanzaIntegrazioneSaveParams setIstanza(ApeDACIstanze istanza) {
			this.istanza = istanza;
			return this;
		}
		public ApeDACIstanze getIstanza() {
			return istanza;
		}
		public Ap1IstanzaIntegrazioneSaveParams setElementoDocumentale(DocDACDocumenti elementoDocumentale) {
			this.elementoDocumentale = elementoDocumentale;
			return this;
		}
		public DocDACDocumenti getElementoDocumentale() {
			return elementoDocumentale;
		}
		public Ap1IstanzaIntegrazioneSaveParams setConces(ApeDACConces conces) {
			this.conces = conces;
			return this;
		}
		public ApeDACConces getConces() {
			return conces;
		}
		public Ap1IstanzaIntegrazioneSaveParams setFonte(Long fonte) {
			this.fonte = fonte;
			return this;
		}
		public Long getFonte() {
			return fonte;
		}
		public Ap1IstanzaIntegrazioneSaveParams setTipo(String tipo) {
			this.tipo = tipo;
			return this;
		}
		public String getTipo() {
			return tipo;
		}
		public Ap1IstanzaIntegrazioneSaveParams setDescrizione(String descrizione) {
			this.descrizione = descrizione;
			return this;
		}
		public String getDescrizione() {
			return descrizione;
		}
		public Ap1IstanzaIntegrazioneSaveParams setDataPresentazione(Date dataPresentazione) {
			this.dataPresentazione = dataPresentazione;
			return this;
		}
		public Date getDataPresentazione() {
			return dataPresentazione;
		}
		public Ap1IstanzaIntegrazioneSaveParams setCodIntegrazioneComune(String codIntegrazioneComune) {
			this.codIntegrazioneComune = codIntegrazioneComune;
			return this;
		}
		public String getCodIntegrazioneComune() {
			return codIntegrazioneComune;
		}
		public Ap1IstanzaIntegrazioneSaveParams setNumeroIstanza(String numeroIstanza) {
			this.numeroIstanza = numeroIstanza;
			return this;
		}
		public String getNumeroIstanza() {
			return numeroIstanza;
		}
		public Ap1IstanzaIntegrazioneSaveParams setNumeroPratica(String numeroPratica) {
			this.numeroPratica = numeroPratica;
			return this;
		}
		public String getNumeroPratica() {
			return numeroPratica;
		}
		
	}
}
