package it.saga.library.gestioneDocumentale.integrazioni.rfc239;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.base64.Base64;
import it.saga.library.common.dangerZone.CmnDangerZoneServerUtils;
import it.saga.library.common.eventLogger.CmnEventLoggerUtils;
import it.saga.library.common.eventLogger.CmnEventLoggerWrapper;
import it.saga.library.common.xml.CmnXmlUtils;
import it.saga.library.gestioneDocumentale.DocBLGPraticheBean;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.AttoreReteSuap;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ConfermaRicezioneReqType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ConfermaRicezioneRespType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.EsitoConfermaRicezioneType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.RichiediAllegatoRespType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.SoggettoReteSuapType;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfBLGProcessManager;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.organigramma.OrgService;
import it.saga.pubblici.protocollo.webservices.wsprotocollodm.ProtocolloLocator;
import it.saga.pubblici.protocollo.webservices.wsprotocollodm.ProtocolloSoapStub;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.List;

import javax.activation.DataHandler;
import javax.xml.soap.SOAPException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.axis.AxisFault;
import org.apache.axis.attachments.AttachmentPart;
import org.w3c.dom.Document;

public class DocRfc239 {
	

	 static final private Log log = Log.getLog(DocRfc239.class);

	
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
                	oDACOrganigramma = (OrgDACOrganigramma) OrgService.getBLG().read(session, oDACOrganigramma, params.getUfficioCaricoId());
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

}
