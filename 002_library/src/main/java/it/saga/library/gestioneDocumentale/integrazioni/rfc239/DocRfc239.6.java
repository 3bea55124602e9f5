package it.saga.library.gestioneDocumentale.integrazioni.rfc239;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.gestioneDocumentale.DocBLGPraticheBean;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfDACInstanceAttributeDescriptor;
import it.saga.pubblici.pratiche.PraDACPratiche;
import it.saga.pubblici.praticheEdilizie.dac.ApeDACConces;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import javax.xml.datatype.Duration;

public class DocRfc239 {

	
	private static final Log log = Log.getLog(DocRfc239.class);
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
}
