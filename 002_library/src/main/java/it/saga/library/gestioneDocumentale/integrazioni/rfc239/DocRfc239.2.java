package it.saga.library.gestioneDocumentale.integrazioni.rfc239;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.CmnStringUtils;
import it.saga.library.common.base64.Base64;
import it.saga.library.common.eventLogger.CmnEventLoggerWrapper;
import it.saga.library.common.xml.CmnXmlUtils;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.gestioneDocumentale.DocBLGPraticheBean;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiDocumento;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.pratiche.SPCoopMessage;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.EsitoConfermaRicezioneType;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfDACClassAttributeDescriptor;
import it.saga.library.workflow.WkfDACInstanceAttributeDescriptor;
import it.saga.pubblici.praticheCommercio.dacs.ApcDACTabAttivita;
import it.saga.pubblici.praticheEdilizie.dac.ApeDACConces;
import it.saga.pubblici.praticheEdilizie.dac.ApeDACIstanze;
import it.saga.pubblici.protocollo.ProDACTitolario;
import it.saga.pubblici.protocollo.ProService;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import javax.xml.bind.DatatypeConverter;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * RFC 239 - Suap RT
 *
 */
public class DocRfc239
{
	private static final Log log = Log.getLog(DocRfc239.class);

	private static final Log logSkipCheckMessageAlreadyAcquired = Log.getLog("sicraweb.doc.suap_rt.skip_check_message_already_acquired");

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
											tipoDocumento = (DocDACTipiDocumento) DocService.getBLGFlows().read(session, new DocDACTipiDocumento(), idTipoDocumento);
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

}
