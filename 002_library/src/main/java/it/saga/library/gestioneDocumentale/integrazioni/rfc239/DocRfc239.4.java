package it.saga.library.gestioneDocumentale.integrazioni.rfc239;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.gestioneDocumentale.DocBLGPraticheBean;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfDACInstanceAttributeDescriptor;
import it.saga.pubblici.pratiche.PraDACPratiche;
import it.saga.pubblici.praticheEdilizie.dac.ApeDACConces;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import javax.xml.datatype.Duration;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DocRfc239 {
	
	private static final Log log = Log.getLog(DocRfc239.class);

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
	
}
