package it.saga.library.gestioneDocumentale.integrazioni.rfc239;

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

/**
 * Imports Suap Regione Toscana messages for each enabled ente, one message per transaction. It
 * keeps a result per ente and deletes messages from the remote queue only after every ente has
 * been processed.
 */
@SuppressWarnings( { "StatementWithEmptyBody" } )
public class DocRfc239 {
	/** Logger */
	private static final Log log = Log.getLog(DocRfc239.class);
	/** Logger */
	private static final Log logLookupPraticaGetFirst = Log.getLog("sicraweb.doc.suap_rt.lookup_pratica.get_first_if_many");
	/** Logger */
	private static final Log logSkipCheckMessageAlreadyAcquired = Log.getLog("sicraweb.doc.suap_rt.skip_check_message_already_acquired");
	/** Logger */
	private static final Log logDuplicateIstanzeIntegrazione = Log.getLog("sicraweb.doc.suap_rt.duplicate_istanze_integrazione");
	/** Localizzatore */
	private static final LocLocalizator loc = new LocLocalizator("DocRfc239");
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
						OrgDACOrganigramma ufficioCarico = (OrgDACOrganigramma) OrgService.getBLG().read(session, new OrgDACOrganigramma(), params.getUfficioCaricoId());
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
}
