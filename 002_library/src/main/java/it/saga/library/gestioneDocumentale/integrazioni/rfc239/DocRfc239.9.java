package it.saga.library.gestioneDocumentale.integrazioni.rfc239;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.base64.Base64;
import it.saga.library.common.xml.CmnXmlUtils;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.gestioneDocumentale.DocBLGPraticheBean;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.AttoreReteSuap;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.EsitoInviaAllegatoType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.InviaAllegatoReqType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.InviaAllegatoRespType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.SoggettoReteSuapType;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfDACInstanceAttributeDescriptor;
import it.saga.pubblici.anagrafeUnica.An1DACNatureGiuridiche;
import it.saga.pubblici.pratiche.PraDACPratiche;
import it.saga.pubblici.praticheEdilizie.dac.ApeDACConces;
import it.saga.pubblici.protocollo.webservices.wsprotocollodm.ProtocolloLocator;
import it.saga.pubblici.protocollo.webservices.wsprotocollodm.ProtocolloSoapStub;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.axis.AxisFault;
import org.apache.axis.types.URI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DocRfc239 {

	private static final Log log = Log.getLog(DocRfc239.class);
	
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
	
}
