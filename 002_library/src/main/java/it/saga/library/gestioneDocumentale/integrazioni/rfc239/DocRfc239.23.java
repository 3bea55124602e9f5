package it.saga.library.gestioneDocumentale.integrazioni.rfc239;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.xml.CmnXmlUtils;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.pratiche.PraDACPratiche;
import it.saga.pubblici.praticheEdilizie.dac.ApeDACConces;
import it.saga.pubblici.praticheEdilizie.dac.ApeDACIstanze;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DocRfc239 {

	private static final Log log = Log.getLog(DocRfc239.class);	
	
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
	 * Holds where a fetched attachment must go, so the remote request can run later, once session
	 * and params are available.
	 */
	private static class AttachmentDownloader{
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
		 * Every call fetches again and appends another child element named tagName under
		 * xmlElement. Calling it twice leaves two children.
		 */
		public void downloadAttachment(AutCFGUserSession session,
				DocCFGSuapRTParams params, String ente, Document doc,
				String idMessaggio) throws SagaException {
			xmlElement.appendChild(xmlTextElement(doc, tagName,
					richiediAllegato(session,
							params,
							ente,
							idMessaggio,
							contentId)));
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
	
	private static class Ap1IstanzeIntegrazioneSearchResult implements Serializable {
		
		private List<ApeDACIstanze> istanze;
		
		public Ap1IstanzeIntegrazioneSearchResult() {
			this(null);
		}
		
		public Ap1IstanzeIntegrazioneSearchResult(List<ApeDACIstanze> istanze) {
			this.istanze = istanze;
		}
		
		public Ap1IstanzeIntegrazioneSearchResult setIstanze(List<ApeDACIstanze> istanze) {
			this.istanze = istanze;
			return this;
		}
		
		public List<ApeDACIstanze> getIstanze() {
			return istanze;
		}
		
		/**
		 * Returns the first instance when the search found several, and null when the list is null
		 * or empty.
		 */
		public ApeDACIstanze getIstanza(){
			return istanze != null && istanze.size() > 0 ? istanze.get(0) : null;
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
	
	private static class Ap1IstanzaIntegrazioneSaveResult implements Serializable{
		
		private ApeDACIstanze istanza;
		
		public Ap1IstanzaIntegrazioneSaveResult() {
			this(null);
		}
		
		public Ap1IstanzaIntegrazioneSaveResult(ApeDACIstanze istanza) {
			this.istanza = istanza;
		}
		
		public Ap1IstanzaIntegrazioneSaveResult setIstanza(ApeDACIstanze istanza) {
			this.istanza = istanza;
			return this;
		}
		
		public ApeDACIstanze getIstanza() {
			return istanza;
		}
		
	}
	
}
