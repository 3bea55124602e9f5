package it.saga.library.gestioneDocumentale.integrazioni.rfc239;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnGUID;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.eventLogger.CmnEventLoggerWrapper;
import it.saga.library.gestioneDocumentale.DocBLGPraticheBean;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.AbstractAllegatoType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.AllegatoInModuloType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.AllegatoPDFType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.AllegatoType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.AllegatoXMLType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.AttoreReteSuap;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ChiusuraIntegrazioniType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ChiusuraProcedimentoType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ChiusuraValutazioniType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ComunicazioneResponsabileType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ComunicazioneType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ComunicazioneTypeAttesaRisposta;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.HashedFileType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.RichiestaConformazioniType;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.RepUtils;
import it.saga.library.repository.misc.RepMimeTypesMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.apache.axis.types.URI;

public class DocRfc239 {
	private static final Log log=Log.getLog(DocRfc239.class);
	
	private static final RepMimeTypesMap MIME_TYPES_MAP=new RepMimeTypesMap();
	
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
}
