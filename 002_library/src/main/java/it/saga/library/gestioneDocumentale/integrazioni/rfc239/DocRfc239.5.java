package it.saga.library.gestioneDocumentale.integrazioni.rfc239;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.base64.Base64;
import it.saga.library.common.xml.CmnXmlUtils;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.gestioneDocumentale.DocBLGPraticheBean;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiElemento;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.workflow.WkfDACInstanceAttributeDescriptor;
import it.saga.pubblici.pratiche.PraDACPratiche;
import it.saga.pubblici.praticheEdilizie.dac.ApeDACConces;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.protocollo.ProService;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.Duration;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DocRfc239 {

	private static final Log log = Log.getLog(DocRfc239.class);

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
	
}
