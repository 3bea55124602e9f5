package it.saga.library.gestioneDocumentale.integrazioni.rfc239;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnFileUtils;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.eventLogger.CmnEventLoggerWrapper;
import it.saga.library.common.xml.CmnXmlUtils;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.gestioneDocumentale.DocBLGPraticheBean;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.AllegatoDaSuapSDType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.AllegatoDaSuapType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.AllegatoGenericoType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.AllegatoInModuloType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.AllegatoPDFType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.AllegatoType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.AllegatoXMLType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ModuloCompilatoSDType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ModuloDestinatarioType;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DocRfc239 {

	private static final Log log = Log.getLog(DocRfc239.class);
	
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
}
