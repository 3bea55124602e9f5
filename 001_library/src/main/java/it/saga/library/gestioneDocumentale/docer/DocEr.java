/*
 * Decides whether documents, dossiers and repository libraries take part in the Doc/ER
 * integration, and converts between local document records and Doc/ER metadata. Most decisions
 * start from configuration (DocFlowsConfig, ProConfig, ProDocErConfiguration) or from the
 * '#DOCER:' marker on a document's integration field. When neither settles it, they fall back to
 * the driver class of the library that holds the document, its main repository document or its
 * protocol's main document. On the client, library lists are read once into static caches; on the
 * server, libraries are read through the repository service each time. Nested enums and the
 * DocumentoDocEr grid row turn Doc/ER metadata values into local types.
 */
package it.saga.library.gestioneDocumentale.docer;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.authentication.AutUtils;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.CmnService;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.look.CmnImages;
import it.saga.library.common.xml.CmnXmlUtils;
import it.saga.library.commonDataTypes.CdtDACList;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.controls.CtlComboBoxStringItem;
import it.saga.library.controls.grid.CtlWCNGrid;
import it.saga.library.controls.grid.methodprovider.CtlGridMethodsProvider;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.documentiCollegati.DocDACCollegatiMaster;
import it.saga.library.gestioneDocumentale.DocBLGFlows;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.DocUtils;
import it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiDocumento;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiElemento;
import it.saga.library.gestioneDocumentale.flows.DocFlowsConfig;
import it.saga.library.gestioneDocumentale.metadata.RepMetadataDataSource;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.RepDACLibrary;
import it.saga.library.repository.RepDACMetadataAttributeDescriptor;
import it.saga.library.repository.RepDACMetadataClassDescriptor;
import it.saga.library.repository.RepUtils;
import it.saga.library.repository.meta.RepDACMeta;
import it.saga.library.repository.meta.misc.RepMetadataAlias;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.organigramma.OrgService;
import it.saga.pubblici.protocollo.ProConfig;
import it.saga.pubblici.protocollo.ProDACAoo;
import it.saga.pubblici.protocollo.ProDACDestinatari;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.protocollo.ProDACTitolario;
import it.saga.pubblici.protocollo.ProService;
import it.saga.pubblici.protocollo.Protocollo;
import it.saga.pubblici.protocollo.docer.ChiaveValoreCoppia;
import it.saga.pubblici.protocollo.docer.ProDocEr;
import it.saga.pubblici.protocollo.docer.ProDocErConfiguration;
import it.saga.pubblici.protocollo.docer.ProDocErContext;
import it.saga.pubblici.protocollo.docer.ProSearchParams;

import java.awt.Color;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.Icon;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DocEr {
	
	private final static Log log = Log.getLog(DocEr.class);
	/**
	 * Used as a switch rather than for output: when its trace level is on, searchDocumentoByDocNum
	 * returns the first of several matches instead of throwing.
	 */
	private final static Log logSkipSearchDocError = Log.getLog("sicraweb.doc.docer.skip_search_doc_error");
	/**
	 * Also a switch: its trace level makes datetimeToString emit the ISO-style timestamp with a
	 * colon offset instead of the plain space-separated form.
	 */
	private final static Log logUseNewDateFormat = Log.getLog("sicraweb.doc.docer.use_new_data_format");

	/**
	 * Marker kept in a document's integration field. integrazioneDocEr and
	 * buildIntegrazioneDocumentiInDocEr test it with startsWith, so any value that begins with it
	 * counts as integrated.
	 */
	public static final String DOC_COLLEGATO_IN_DOCER = "#DOCER:";
	public static final String DOC_ER_CACHE_FASCICOLAZIONE = "docErCacheFascicolazione";
	
	/**
	 * Same pattern datetimeToString uses when the new-format switch is on; dateFromString parses
	 * with a variant of it that also requires milliseconds.
	 */
	public static final String DATETIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";	

	public static final String DOC_COLLEGATI_CONTESTO_ANNESSO = "annesso";
	
	/**
	 * Shared default configuration, created by getConfiguration on first use and returned whenever
	 * the frame context supplies none.
	 */
	private static DocErConfiguration configuration;
	
	/**
	 * The class holds only static members; the private constructor stops it from being
	 * instantiated.
	 */
	private DocEr() {}

	/**
	 * Creates the default configuration on the first call; every later call returns that same
	 * instance.
	 */
	public static DocErConfiguration getConfiguration(){
		if (configuration == null) {
			configuration = new DocErConfiguration();
		}
		return configuration;
	}
	
	/**
	 * Deprecated alias that only delegates to getConfiguration.
	 */
	@Deprecated
	public static DocErConfiguration getConfigiuration(){
		return getConfiguration();
	}	

	/**
	 * Scans the meta items in order and stops at the first one whose class descriptor has an
	 * attribute of class docer_doc_generico. It returns a new descriptor with that class name,
	 * built from the item's remaining attributes. Attributes of the docer_doc_generico and
	 * docer_doc_base classes are left out, so only those of the specific class are kept. The
	 * result is null when meta is uninitialised or not valued, or when no item matches.
	 */
	public static RepDACMetadataClassDescriptor buildMetadataClassTemplate(RepDACMeta meta, RepMetadataDataSource metadataProvider) throws SagaException {
		if (!CdtUtils.isInitialized(meta) || !meta.isValued()) return null;
		if (metadataProvider != null && log.isDebugEnabled())
			log.debug("metadataProvider e' di classe: " + metadataProvider.getClass().getName());
		RepDACMeta.Item[] items = meta.getItems();
		for (int i=0; i<items.length; i++){
			RepDACMeta.Item item = items[i];
			if (log.isDebugEnabled())
				log.debug("== item #" + i + ": " + item.getProg());
			RepDACMetadataClassDescriptor metadata = item.getMetadata();
			if (log.isDebugEnabled())
				log.debug("classe: " +  metadata.getClassDescription() + " [" + metadata.getClassName() + "]");
			// The test looks at the class names of the attributes, not at the item's own class
			// name.
			if (isDocErDocumentClass(metadata)) {
				if (log.isDebugEnabled())
					log.debug("si tratta di una classe di documento mappata su doc/er");
				RepDACMetadataAttributeDescriptor[] attrs = metadata.getAttributes();
				List attributeList = new ArrayList();
				if (attrs != null) {
					for (int j=0; j<attrs.length; j++){
						RepDACMetadataAttributeDescriptor attr = attrs[j];
						if (log.isDebugEnabled())
							log.debug("- attribute #" + j + ": " + attr.getClassName() + "::" + attr.getAttrName() + 
								" - " + attr.getAttrDescription() + ": " + attr.getValueAsString());
						// Example: an attribute whose class name is docer_doc_base never reaches
						// attributeList, even when its note binds it to a provider field.
						if (!("docer_doc_generico".equals(attr.getClassName())) &&
							!("docer_doc_base".equals(attr.getClassName()))){
							// un attributo con nota "source:<campo>" prende il valore dal provider
							if (metadataProvider != null && attr.getAttrNote() != null){
								String note = attr.getAttrNote();
								if (note.startsWith("source:")){
									// For a note 'source:oggetto' the provider field looked up is
									// 'oggetto'. Everything after the prefix is used as is, with
									// no trimming.
									String source = note.substring("source:".length());
									if (log.isDebugEnabled())
										log.debug("attribute '" + attr.getAttrName() + "' is bound to '" + note + "'");
									if (metadataProvider != null){
										Object value = metadataProvider.getFieldValue(source);
										if (log.isDebugEnabled())
											log.debug("- valore ricavato dal provider: " + value);
										if (value != null){
											// The provider value is set only when it is an
											// instance of the attribute's declared value class. A
											// value of another type is logged as an error, and the
											// attribute keeps its current value.
											Class valueClass = attr.getValueClassValue();
											if (valueClass.isInstance(value))
												attr.setValue(value);
											else 
												log.error("il valore ritornato dal campo '" + source + "' e' di tipo " + value.getClass().getName() + 
													" e non e' compatibile con il tipo del metadato a cui \u00e8 associato che deve essere di tipo " + valueClass.getName());
										}
									}
								}							
							}						
							if (log.isDebugEnabled())
								log.debug("- aggiungo l'attributo negli attributi passati a doc/er");
							attributeList.add(attr);
						}
					}
				}
				if (log.isTraceEnabled())
					log.trace("creo un descrittore di classe: " + metadata.getClassName() + " con attributi: " + attributeList);
				// An item whose attributes all belong to the two generic classes still produces a
				// descriptor, with an empty attribute array.
				RepDACMetadataAttributeDescriptor[] attributes = 
					(RepDACMetadataAttributeDescriptor[])attributeList.toArray(
						new RepDACMetadataAttributeDescriptor[attributeList.size()]);
				RepDACMetadataClassDescriptor docCollegatiMetaClass =
					new RepDACMetadataClassDescriptor(metadata.getClassName(), attributes);
				return docCollegatiMetaClass;	
			}
		}
		return null;
	}

	
	/**
	 * Returns true as soon as one attribute belongs to class docer_doc_generico. It returns false
	 * for a null attribute array or when no attribute matches.
	 */
	public static boolean isDocErDocumentClass(RepDACMetadataClassDescriptor metadata){
		RepDACMetadataAttributeDescriptor[] attrs = metadata.getAttributes();
		if (attrs != null) {
			for (int j=0; j<attrs.length; j++){
				RepDACMetadataAttributeDescriptor attr = attrs[j];
				if (log.isTraceEnabled())
					log.trace("- attr #" + j + ": " + attr.getClassName() + "::" + attr.getAttrName() + 
						" - " + attr.getAttrDescription() + ": " + attr.getValueAsString());
				if ("docer_doc_generico".equals(attr.getClassName())) return true;
			}
		}
		return false;		
	}

	/**
	 * Logs each attribute's name and string value at debug level; does nothing for a null array.
	 */
	public static void printMetadata(RepDACMetadataAttributeDescriptor[] attributes){
		if (attributes == null) return;
		for (int i=0; i<attributes.length; i++){
			if (log.isDebugEnabled())
				log.debug("attribute #" + i + ": " + attributes[i].getAttrName() + " = " +
					attributes[i].getValueAsString());
		}
	}	

	/**
	 * Picks the main document among linked-document details and makes the contexts consistent
	 * while doing so. The first detail with context '1' is returned, and any later '1' is changed
	 * to '2'. Example: contexts ['2','1','1'] return the second detail and turn the third into
	 * '2'. A null or empty list returns null.
	 */
	public static DocDACCollegatiDetails lookForDocumentoPrincipale(List details){
		if (details == null || details.size() == 0){
			if (log.isDebugEnabled())
				log.debug("i dettagli sono vuoti");
			return null;
		}			
		DocDACCollegatiDetails detPrinc = null;
		// contesto "1" = principale, "2" = allegato: tiene solo il primo principale
		for (int i=0; i<details.size(); i++){
			DocDACCollegatiDetails d = (DocDACCollegatiDetails)details.get(i);
			if (log.isDebugEnabled())
				log.debug("documento #" + i + ": " + d.getRepDocument().getDocumentName() + 
					", contesto=" + d.getContesto());
			if ("1".equals(d.getContesto())){
				if (log.isDebugEnabled())
					log.debug("- indice documento principale: " + i);
				if (detPrinc == null)
					detPrinc = d;	
				else {
					d.setContesto("2");	
				} 
			}
		}
		if (detPrinc != null){
			return detPrinc;
		}
		else {		
			// When no detail has context '1', the first detail is promoted to '1' in place, so any
			// non-empty list always yields a main document.
			DocDACCollegatiDetails d = (DocDACCollegatiDetails)details.get(0);
			d.setContesto("1");
			if (log.isDebugEnabled())
				log.debug("non ho identificato alcun documento principale --> prendo il primo");
			return d;
		}
	}
	
	/**
	 * Combo entries for the storage type: first an entry with a null value labelled as undefined,
	 * then one entry per TipoConservazione code in enum order.
	 */
	public static CtlComboBoxElement[] getTipoConservazioneComboValues(){
		return new CtlComboBoxElement[] { 
				new CtlComboBoxStringItem(null, "<Non Definita>"),
				new CtlComboBoxStringItem(TipoConservazione.NESSUNA.getMetadataValue(), "Nessuna"),
				new CtlComboBoxStringItem(TipoConservazione.SOSTITUTIVA.getMetadataValue(), "Sostitutiva"),
				new CtlComboBoxStringItem(TipoConservazione.FISCALE.getMetadataValue(), "Fiscale")
				};
	}
	
	/**
	 * Blanks out the two types that require storage. The exact-case codes 'SOSTITUTIVA' and
	 * 'FISCALE' return null. Anything else is returned unchanged: 'NO', null, an unknown code, and
	 * also 'fiscale', because equals is case-sensitive here.
	 */
	public static String getTipoConservazione(String tipoConservazione){
		if (TipoConservazione.SOSTITUTIVA.getMetadataValue().equals(tipoConservazione) ||
			TipoConservazione.FISCALE.getMetadataValue().equals(tipoConservazione))
			return null;
		else return tipoConservazione;
	}
	
	/**
	 * Example: 'SOSTITUTIVA' maps to DA_CONSERVARE and returns '1'; 'NO' maps to DA_NON_CONSERVARE
	 * and returns '0'; null returns '-1'.
	 */
	public static String getStatoConservazione(String tipoConservazione){
		return getStatoConservazioneEnum(tipoConservazione).getMetadataValue();
	}
	
	/**
	 * An unknown code makes fromMetadataValue return null, so it ends up as NON_DEFINITO and never
	 * reaches the exception branch.
	 */
	public static StatoConservazione getStatoConservazioneEnum(String tipoConservazione){
		TipoConservazione tc = TipoConservazione.fromMetadataValue(tipoConservazione);
		return getStatoConservazioneEnum(tc);
	}
	
	/**
	 * Matching goes through isA and is case-insensitive. With the three current constants, every
	 * non-null value matches a branch, so the exception only fires if TipoConservazione gains a
	 * constant without a branch here.
	 */
	public static StatoConservazione getStatoConservazioneEnum(TipoConservazione tipoConservazione){
		if (tipoConservazione == null)
			return StatoConservazione.NON_DEFINITO;
		else if (TipoConservazione.NESSUNA.isA(tipoConservazione))
			return StatoConservazione.DA_NON_CONSERVARE;
		else if (TipoConservazione.SOSTITUTIVA.isA(tipoConservazione))
			return StatoConservazione.DA_CONSERVARE;
		else if (TipoConservazione.FISCALE.isA(tipoConservazione))
			return StatoConservazione.DA_CONSERVARE;
		else throw new IllegalArgumentException("Valore per il campo 'Tipo conservazione' non supportato: " + tipoConservazione);		
	}
	
	
	/**
	 * First asks ProDocEr for the configuration bound to the frame, then falls back to the shared
	 * default. Since getConfiguration always returns an instance, the result is never null.
	 */
	public static ProDocErConfiguration getDocErConfigurationFromContext(BsfFRMBaseInternalFrame parent) throws SagaException{
		ProDocErConfiguration docErConfig = null;

		if (docErConfig == null) {
			docErConfig = ProDocEr.getDocErConfigurationFromContext(parent);
		}
			
		if (docErConfig == null) {
			docErConfig = DocEr.getConfiguration();
		}	
		
		return docErConfig;	
	}
	
	/**
	 * All four conditions must hold: a configuration exists, its app prefix is not 'pro', Doc/ER
	 * is enabled on it, and the client-side DocFlowsConfig enables dossier handling through the
	 * provider. Because fascicolazioneViaProvider() throws outside a client session, this method
	 * only works on the client once the first three checks pass.
	 */
	public static boolean isFascicolazioneDocErEnabled(BsfFRMBaseInternalFrame parent, ProDocErConfiguration docErConfig) throws SagaException{
		String prefix = docErConfig != null ? docErConfig.getAppPrefix() : null;
		if (log.isDebugEnabled()) log.debug("app prefix=" + prefix);
		return docErConfig != null && !"pro".equals(prefix) && docErConfig.isDocErEnabled() 
				&& DocEr.fascicolazioneViaProvider();
	}	
	
	/**
	 * Resolves the configuration from the frame and syncs only when dossier handling through
	 * Doc/ER is enabled; otherwise it does nothing.
	 */
	public static void syncFascicoliIfDocER(BsfFRMBaseInternalFrame parent, ProDACTitolario classificazione, String textToSearch) throws SagaException{
		ProDocErConfiguration docErConfig = getDocErConfigurationFromContext(parent);
		
		if (isFascicolazioneDocErEnabled(parent, docErConfig)){
			syncFascicoliDocER(docErConfig, classificazione, textToSearch);
		}

	}	

	/**
	 * Builds the parameters for the remote dossier sync: the library name from config, the AOO
	 * only when Protocollo.initAoo succeeds, and the classification as given. It returns silently
	 * when config or its library name is null.
	 */
	public static void syncFascicoliDocER(ProDocErConfiguration config, ProDACTitolario classificazione, String textToSearch) throws SagaException{
		if (config == null) return;
		if (config.getRepLibraryName() == null) return;
		if (log.isDebugEnabled()){
			log.debug("== Configurazione DOC/ER di " + config.getApplicationDescription() + 
					" - repository library=" + config.getRepLibraryName() + " ==");
		}
		if (log.isDebugEnabled())
			log.debug("invoco la ricerca nei fascicoli via ws doc/er: " + textToSearch);
		ProSearchParams searchParams = new ProSearchParams();
		searchParams.setRepLibraryName(config.getRepLibraryName());
		boolean aooOk = Protocollo.initAoo();
		if (aooOk){
			searchParams.setAoo(Protocollo.getAoo());
		}
		searchParams.setTitolario(classificazione);
		// The search text is wrapped as a wildcard pattern, so 'bil' becomes '*bil*'. A null text
		// or the lone '%' sets no text filter, so the sync covers the whole classification.
		if (textToSearch != null && !textToSearch.equals("%")){
			searchParams.setSearchText("*" + textToSearch + "*");
		}				
		try {
			ProService.getBLGDocER().syncFascicoli(AutUtils.getSession(), searchParams);
		}
		catch (RemoteException ex){
			// RemoteException from the sync service is rethrown as SagaException; callers never
			// see the remote exception type.
			throw MsgUtils.toSagaException(ex);
		}
	}
	
	/**
	 * Separator used in Doc/ER sub-dossier numbers. The two converters below swap it with the
	 * local separator from DocUtils.
	 */
	public static String getSeparatoreNumeroSottoFascicolo(){
		return "/";
	}

	/**
	 * Each '/' becomes the local separator, and null stays null. The regex is the separator
	 * prefixed with a backslash, which matches a literal slash.
	 */
	public static String convertNumFascicoloFromDocEr(String numFascicolo){
		if (numFascicolo == null)
			return null;
		else return numFascicolo.replaceAll("\\" + DocEr.getSeparatoreNumeroSottoFascicolo(), DocUtils.getSeparatoreNumeroSottoFascicolo());
	}

	/**
	 * Reverse conversion. The local separator is escaped with a backslash in the regex, so a
	 * character such as '.' is matched literally. Every occurrence then becomes '/'.
	 */
	public static String convertNumFascicoloToDocEr(String numFascicolo){
		if (numFascicolo == null)
			return null;
		else return numFascicolo.replaceAll("\\" + DocUtils.getSeparatoreNumeroSottoFascicolo(), DocEr.getSeparatoreNumeroSottoFascicolo());
	}	
	
	
	
	/**
	 * Deprecated overload; searches without restricting the library.
	 */
	@Deprecated
	public static List<DocDACDocumenti> searchDocumentiByDocNum(AutCFGUserSession session, String docNum) throws SagaException {
		return searchDocumentiByDocNum(session, docNum, null);
	}
	
	/**
	 * Protocol links take priority. Only when no protocol points at this repository name does it
	 * fall back to DocService's search by repository name.
	 */
	public static List<DocDACDocumenti> searchDocumentiByDocNum(AutCFGUserSession session, String docNum, Long idLibrary) throws SagaException {
		List<DocDACDocumenti> allegatiDocumento = searchDocumentiProtocollatiByDocNum(session, docNum, idLibrary);
		if (allegatiDocumento == null || allegatiDocumento.size() == 0)
		{
			allegatiDocumento = DocService.searchDocumentiByRepositoryName(session, docNum, idLibrary);
		}				
		return allegatiDocumento;
	}	
	
	/**
	 * Deprecated overload; searches every library.
	 */
	@Deprecated
	public static List<DocDACDocumenti> searchDocumentiProtocollatiByDocNum(AutCFGUserSession session, String docNum)
			throws SagaException {
		return searchDocumentiProtocollatiByDocNum(session, docNum, null);
	}
	
	/**
	 * Looks up in two stages with HQL. It first searches for protocols whose main repository
	 * document has this name. If there are none, it searches for protocols with an active
	 * attachment of that name. The idLibrary condition and its parameter are added together, so
	 * the '?' placeholders and the parameter list stay in the same order. Several hits are
	 * returned as found and only logged as a warning.
	 */
	public static List<DocDACDocumenti> searchDocumentiProtocollatiByDocNum(AutCFGUserSession session, String repName, Long idLibrary)
		throws SagaException {

		try {
			DocBLGFlows blgFlows = DocService.getBLGFlows();
			List paramsPrinc = new ArrayList();
			String hqlPrinc = "select d from ProDACProtocollo p join p.elementoDocumentale d left join fetch d.titolario left join fetch d.aoo " +
					"where p.documentoM.repositoryName = ?";
			paramsPrinc.add(repName);
			if (idLibrary != null) {
				hqlPrinc = hqlPrinc + " and p.documentoM.idLibrary = ?";
				paramsPrinc.add(idLibrary);
			}
			CdtDACList docList = blgFlows.readCollection(session, hqlPrinc, paramsPrinc.toArray());	
            
			if (log.isDebugEnabled())
				log.debug("documenti principali trovati: " + docList.getList().toString());
            		
			if (docList.getList().size() > 1) {
				if (log.isWarnEnabled())
					log.warn("Il documento di repository con DOCNUM " + repName + " \u00e8 puntato da documenti principali " +
							"di pi\u00f9 di un protocollo."); 
				// At trace level, a throwaway exception prints the current call stack so the
				// caller behind the ambiguous link can be found. It is never thrown.
				if (log.isTraceEnabled())
					(new Exception("STACKTRACE FITTIZIO")).printStackTrace();
			}
            
			// nessun documento principale: cerca tra gli allegati attivi
			if (docList.size() == 0){
				List paramsAll = new ArrayList();
				String hqlAll = "select d from ProDACProtocollo p join p.elementoDocumentale d left join fetch d.titolario left join fetch d.aoo " +
						"where exists ( select a from ProDACAllegati a where a.chkDisattivato = false and a.protocollo.pkid = p.pkid and " +
						"a.documentoM.repositoryName = ?";
				paramsAll.add(repName);
				if (idLibrary != null) {
					hqlAll = hqlAll + " and a.documentoM.idLibrary = ?";
					paramsAll.add(idLibrary);
				}
				// The exists subquery is closed only after the optional library filter, because
				// that filter refers to the attachment alias a and must sit inside it.
				hqlAll = hqlAll + " )";
				CdtDACList docListAll = blgFlows.readCollection(session, hqlAll, paramsAll.toArray());							
				if (log.isDebugEnabled())
					log.debug("allegati trovati: " + docListAll.getList().toString());
				if (docListAll.getList().size() > 1) {
					if (log.isWarnEnabled())
						log.warn("Il documento di repository con DOCNUM " + repName + " \u00e8 puntato da documenti allegati " +
								"di pi\u00f9 di un protocollo o da pi\u00f9 allegati dello stesso protocollo."); 
					if (log.isTraceEnabled())
						(new Exception("STACKTRACE FITTIZIO")).printStackTrace();
				}
				// The attachment result replaces the empty main-document result, whatever its
				// size.
				docList = docListAll;
			}
			return docList.getList();		
		}
		catch (RemoteException re){
			throw MsgUtils.toSagaException(re);
		}
	}

	
	/**
	 * Deprecated overload; searches every library.
	 */
	@Deprecated
	public static DocDACDocumenti searchDocumentoByDocNum(AutCFGUserSession session, String docNum) throws SagaException {
		return searchDocumentoByDocNum(session, docNum, null);
	}
	
	/**
	 * Reduces the search to one element. Exactly one hit is returned, and no hit returns null.
	 * Several hits throw, unless the skip logger's trace level is on, in which case the first hit
	 * is returned.
	 */
	public static DocDACDocumenti searchDocumentoByDocNum(AutCFGUserSession session, String docNum, Long idLibrary) throws SagaException {
		List<DocDACDocumenti> listaDocs = searchDocumentiByDocNum(session, docNum, idLibrary);
		if (listaDocs.size() == 1) return listaDocs.get(0);
		else if (listaDocs.size() > 1){
			if (!logSkipSearchDocError.isTraceEnabled())
				throw MsgUtils.toSagaException(new Exception("Il documento di repository con DOCNUM: "  + docNum +
						" \u00e8 puntato da documenti collegati di pi\u00f9 di un documento generico."));
			else return listaDocs.get(0);
		}
		else return null;	
	}
	
	/**
	 * Copies dossier attributes from fVerticale onto fProtocollo and returns fProtocollo itself.
	 * The ACL id, assignees and assignments are copied only when non-null, so existing values
	 * survive. Every other field shown is overwritten, nulls included.
	 */
	public static DocDACFascicoli impostaAttributiFascicolo(DocDACFascicoli fProtocollo, DocDACFascicoli fVerticale){
		fProtocollo.setNote(fVerticale.getNote());
		fProtocollo.setTipoDocumento(fVerticale.getTipoDocumento());
		fProtocollo.setAccesso(fVerticale.getAccesso());
		fProtocollo.setAltriDati(fVerticale.getAltriDati());
		fProtocollo.setDataArchCorrente(fVerticale.getDataArchCorrente());
		fProtocollo.setDatiArchiviazione(fVerticale.getDatiArchiviazione());
		fProtocollo.setDataChiusura(fVerticale.getDataChiusura());
		fProtocollo.setAppPrefix(fVerticale.getAppPrefix());
		if (fVerticale.getIdAcl() != null) fProtocollo.setIdAcl(fVerticale.getIdAcl());
		if (fVerticale.getAssegnatari() != null) fProtocollo.setAssegnatari(fVerticale.getAssegnatari());
		if (fVerticale.getAssegnazioni() != null) fProtocollo.setAssegnazioni(fVerticale.getAssegnazioni());
		fProtocollo.setUfficioCarico(fVerticale.getUfficioCarico());
		fProtocollo.setUtenteCarico(fVerticale.getUtenteCarico());
		fProtocollo.setCreaAssegnazioneMittente(fVerticale.isCreaAssegnazioneMittente());
		fProtocollo.setExecuteAssignment(fVerticale.isExecuteAssignment());
		fProtocollo.setForceAclRebuild(fVerticale.isForceAclRebuild());
		fProtocollo.setFlgAnnuale(fVerticale.getFlgAnnuale());
		fProtocollo.setApplicazione(fVerticale.getApplicazione());
		fProtocollo.setCodiceTrasco(fVerticale.getCodiceTrasco());
		fProtocollo.setTitolario(fVerticale.getTitolario());
		return fProtocollo;
	}

	
	/**
	 * Checks run in this order. A document already marked '#DOCER:' is active whatever the
	 * configuration says; otherwise a false docErConfig turns Doc/ER off. A saved document with no
	 * protocol and no master id is decided by its type. A saved protocolled document whose
	 * protocol has no main document id is active. Other saved documents go on to isDocErCallable.
	 * Unsaved documents are active when they have a protocol or a compatible type.
	 */
	public static boolean isDocErActivated(AutCFGUserSession session, boolean docErConfig, DocDACDocumenti documento) throws SagaException {
		if (documento != null && DocEr.integrazioneDocEr(session, documento.getIntegrazione())){
			if (log.isTraceEnabled()) log.trace("Documento con codice integrazione = #DOCER: -> Doc/ER attivo");
			return true;
		}

		if (!docErConfig){
			if (log.isTraceEnabled()) log.trace("Integrazione Doc/ER NON attiva");
			return false;
		}
		else if (log.isTraceEnabled()) log.trace("Integrazione Doc/ER ATTIVA");
		
		ProDACProtocollo protocollo = null;
		if (documento != null) protocollo = documento.getProtocollo();
		
		if (documento != null && documento.getPkid() != null){
			if (documento.getPkid() != null && protocollo == null && documento.getMasterId() == null){
				if (log.isTraceEnabled()) log.trace("Documento non protocollato ma senza allegati");				
				return tipoDocumentoDocErCompatible(session, documento.getTipoDocumento());				
			}
			
			else if (documento.getPkid() != null && protocollo != null){
				Long idDocumento = null;
				try {
					// A proxy protocol is not loaded; only its idDocumento column is read by
					// query, instead of the whole entity.
					if (CdtUtils.isProxy(protocollo)) idDocumento = (Long)CmnService.getBLG().readCollection(session,
						"select p.idDocumento from ProDACProtocollo p where p = ?", new Object[]{documento.getProtocollo().getPkid()}).getFirstItem();
					else idDocumento = protocollo.getIdDocumento();
				}
				catch (RemoteException re){
					throw MsgUtils.toSagaException(re);
				}
				if (idDocumento == null){
					if (log.isTraceEnabled()) log.trace("Documento protocollato (o da protocollare) senza allegati => ritorno la configurazione di sistema");				
					return true;
				}
			}							
			
			// Reached only after the marker test at the top has failed, so isDocErCallable, which
			// repeats that test, answers false here.
			return isDocErCallable(session, docErConfig, documento);
		}
		
		
		if (log.isTraceEnabled()) log.trace("Documento nullo o pkid nullo");
		
		// For an unsaved or null document, having a protocol is enough. Otherwise a document with
		// no type counts as compatible, because of the default true of
		// tipoDocumentoDocErCompatible.
		return (protocollo != null || (documento != null && tipoDocumentoDocErCompatible(session, documento.getTipoDocumento())));		
	}	
	
	/**
	 * A dossier goes through Doc/ER only when all of these hold: configuration allows it, number
	 * checks are not excluded, it is flagged archival (null counts as not archival), and it does
	 * not ask to skip Doc/ER calls.
	 */
	public static boolean isDocErActivated(AutCFGUserSession session, boolean docErConfig, DocDACFascicoli fascicolo) throws SagaException {

		if (fascicolo == null)
			return false;

		if (!docErConfig)
			return false;

		if (Boolean.TRUE.equals(fascicolo.getFlgEscludiCtlNum()))
			return false;

		if (!Boolean.TRUE.equals(fascicolo.getFlgArchivistico()))
			return false;

		if (fascicolo.isSkipDocErCalling())
			return false;

		return true;

	}

	
	/**
	 * True only for a saved document whose integration field starts with the '#DOCER:' marker.
	 */
	public static boolean isDocErCallable(AutCFGUserSession session, boolean docErConfig, DocDACDocumenti documento) throws SagaException {
		if (documento == null || documento.getPkid() == null) return false;
		if (log.isTraceEnabled()) log.trace("integrazione documento = " + documento.getIntegrazione());			
		if (documento.getPkid() == null || !DocEr.integrazioneDocEr(session, documento.getIntegrazione())) return false;
		else return true;
	}
	
	/**
	 * Client-side caches filled together by readDocErLibrary: the pkids and the names of every
	 * library that uses the Doc/ER driver, in matching order. Nothing in this class resets them,
	 * so they stay as first loaded.
	 */
	private static List docErLibraryPkidsList = null;
	private static List docErLibraryNameList = null;
	/**
	 * Cached docer_doc_definitivo class descriptor used by getMetaAlias. A null lookup is tried
	 * again on the next call.
	 */
	private static RepDACMetadataClassDescriptor metaClass;
	
	// legge una sola volta pkid e nomi delle librerie con driver Doc/ER
	private static List readDocErLibrary() throws SagaException {
		// The pkid list doubles as the loaded flag: once it is non-null, both lists are reused as
		// they are. Each row is a [pkid, name] pair.
		if (docErLibraryPkidsList == null) {
			List<Object[]> queryResult = CmnService.readCollection("select lib.pkid, lib.name from RepDACLibrary lib " +
					"where lib.driverClass = 'it.saga.library.repository.drivers.docEr.RepBLGDocErDriver'");
			docErLibraryPkidsList = new ArrayList();
			docErLibraryNameList = new ArrayList();
			for (Object[] libInfo : queryResult) {
				docErLibraryPkidsList.add(libInfo[0]);
				docErLibraryNameList.add(libInfo[1]);
			}
		}
		return docErLibraryPkidsList;			
	}
	
	/**
	 * Decides by the library that stores a repository document. A null document gives false. An
	 * unsaved document (no pkid) returns the docErConfig flag passed in. A document with no
	 * library id gives false. On the client the cached pkid list answers; on the server the
	 * library is read and its driver class checked.
	 */
	public static boolean isDocumentLibraryDocEr(AutCFGUserSession session, RepDACDocument documento, boolean docErConfig) throws SagaException {
		try {
			if (documento == null) return false;
			if (documento.getPkid() == null) {
				if (log.isTraceEnabled()) log.trace("pkid nullo => torno la configurazione di sistema");
				return docErConfig;
			}
			Long idLibrary = documento.getIdLibrary();
			if (idLibrary != null) {
				if (AutCFGClientSession.isClient()) {
					List libraryPkidsList = readDocErLibrary();
					return libraryPkidsList.contains(idLibrary);
				}
				else {
					RepDACLibrary library = RepUtils.getBLG().read(session, new RepDACLibrary(), idLibrary);
					if (log.isTraceEnabled())
						log.trace("Libreria di repository del documento principale = " + library.getDriverClass());		
					return isDriverLibraryDocEr(session, library);
				}
			}
			else {
				if (log.isTraceEnabled())
					log.trace("La libreria di repository del documento NON utilizza il driver DOC/ER");
				return false;
			} 
		}
		catch (RemoteException re){
			throw MsgUtils.toSagaException(re);
		}
	}
	
	/**
	 * Name-based variant; a null or empty name gives false. On the client the name is looked up in
	 * the cached name list; on the server the library is fetched by name and handed to the entity
	 * variant.
	 */
	public static boolean isDriverLibraryDocEr(AutCFGUserSession session, String libraryName) throws SagaException {
		if (libraryName == null || "".equals(libraryName)) return false;
		try {
			if (AutCFGClientSession.isClient()) {
				readDocErLibrary();
				return docErLibraryNameList != null && docErLibraryNameList.contains(libraryName);
			}
			else {
				RepDACLibrary library = RepUtils.getBLG().getLibraryByName(session, libraryName);
				return isDriverLibraryDocEr(session, library);
			}	
		}
		catch (RemoteException re){
			throw MsgUtils.toSagaException(re);
		}		
	}

	/**
	 * Compares the driver class name exactly. readDocErLibrary and
	 * buildUpdateQueryDocumentiInDocEr filter on the same literal, so all three must change
	 * together.
	 */
	public static boolean isDriverLibraryDocEr(AutCFGUserSession session, RepDACLibrary library) {
	
		if (library == null) {
			if (log.isTraceEnabled()) log.trace("libreria nulla -> libreria non docer");
			return false;
		}
		
		if ("it.saga.library.repository.drivers.docEr.RepBLGDocErDriver".equals(library.getDriverClass())) {
			if (log.isTraceEnabled())
				log.trace("La libreria di repository del documento utilizza il driver DOC/ER");
			return true;
		}
		
		return false;
	}
	
	/**
	 * Works out the integration code a document should carry and whether it is now being
	 * transferred into Doc/ER. An existing code is kept. Otherwise '#DOCER:' is assigned when
	 * Doc/ER is configured and the document's type and library, its main repository document, or
	 * its protocol's main document lead to a Doc/ER library. For marked documents, the transfer
	 * flag then comes from comparing the document's own library with its main document's library.
	 * Proxies met on the way are replaced by loaded entities on the document.
	 */
	public static DocErElementoDocumentaleIntegrazioneInfo buildIntegrazioneDocumentiInDocEr(AutCFGUserSession session, 
			DocFlowsConfig config, ProConfig proConfig, DocDACDocumenti documento) throws SagaException {
		try {

			String integrazione = null;
			boolean isDaRiversareInDocEr = false;
			RepDACDocument docPrinc = null;
			
			// A null document gets no integration code and is not transferred.
			if (documento == null) return new DocErElementoDocumentaleIntegrazioneInfo(integrazione, isDaRiversareInDocEr);
			
			if (documento.getIntegrazione() != null){
				if (log.isDebugEnabled()){
					log.debug("integrazione documento=" + documento.getIntegrazione());
				}
				integrazione = documento.getIntegrazione();
			}
			else {
				// Missing configurations are loaded from the session only in this branch; the
				// marker stage below reloads DocFlowsConfig if it is still null.
				if (config == null) config = DocFlowsConfig.getConfig(session);
				if (proConfig == null) proConfig = ProConfig.newInstance(session);
				
				boolean impostaDocEr = false;
				if (config.isDocEr() || proConfig.isDocEr()){
					if (log.isTraceEnabled()) log.trace("integrazione con docer attiva");
					// No protocol: a proxy library is loaded first so that its driver class can be
					// read.
					if (documento.getProtocollo() == null){
						if (log.isTraceEnabled()) log.trace("Documento non protocollato");
						if (documento.getRepLibrary() != null && CdtUtils.isProxy(documento.getRepLibrary())) 
							documento.setRepLibrary(RepUtils.getBLG().read(session, new RepDACLibrary(), documento.getRepLibrary().getPkid()));
						if (((documento.getRepLibrary() == null || isDriverLibraryDocEr(session, documento.getRepLibrary())) && !impostaDocEr 
								&& tipoDocumentoDocErCompatible(session, documento.getTipoDocumento()))){ 	
							if (log.isTraceEnabled()) log.trace("tipo documento configurato per riversamento su docer");
							if (!impostaDocEr && documento.getRepLibrary() != null){
								if (log.isDebugEnabled()) log.debug("verifica libreria documento=" + documento.getRepLibrary());
								// A document with its own library gets here only when that library
								// uses the Doc/ER driver, so this sets impostaDocEr to true. A
								// document without a library goes on to its linked documents.
								impostaDocEr = DocEr.isDriverLibraryDocEr(session, documento.getRepLibrary());
							}
							DocDACCollegatiMaster master = documento.getDocCollegati();
							// An unsaved main repository document has no library of its own yet,
							// so the master's library name is checked first, then the master's
							// library entity (loaded if proxied).
							if (!impostaDocEr && CdtUtils.isInitializedAndNotNull(master)) {
								if(docPrinc == null){
									docPrinc = DocService.getBLGDocEr().lookForDocumentoPrincipale(session, documento);	
								}
								if (log.isDebugEnabled()) log.debug("documento principale=" + docPrinc);
								if (docPrinc != null && docPrinc.getPkid() == null) {
									if (log.isTraceEnabled()) log.trace("documento principale con pkid nullo");
									if (master.getLibraryName() != null){
										if (log.isTraceEnabled()) log.trace("nome libreria master=" + master.getLibraryName());
										impostaDocEr = DocEr.isDriverLibraryDocEr(session, master.getLibraryName());
									}
									if (!impostaDocEr && master.getRepLibrary() != null) {
										RepDACLibrary repLib = master.getRepLibrary();
										if (CdtUtils.isProxy(repLib)) {
											repLib = RepUtils.getBLG().read(session, new RepDACLibrary(), repLib.getPkid());
											master.setRepLibrary(repLib);
										}
										if (log.isTraceEnabled()) log.trace("libreria master=" + repLib);
										impostaDocEr = DocEr.isDriverLibraryDocEr(session, repLib);
									}									
								}
							}
							// Last resort when there is no protocol: the library of the main
							// repository document. docPrinc is kept and reused by the marker
							// stage.
							if (!impostaDocEr){
								if (docPrinc == null){
									docPrinc = DocService.getBLGDocEr().lookForDocumentoPrincipale(session, documento);	
								}
								if (log.isDebugEnabled()) log.debug("documento principale=" + docPrinc);
								if (docPrinc != null){
									impostaDocEr = DocEr.isDocumentLibraryDocEr(session, docPrinc, config.isDocEr());
									if (log.isDebugEnabled()) log.debug("documento principale in docer=" + impostaDocEr);
								}
							}
						}					
					}
					else {
						// Protocolled branch: a proxy protocol is loaded so its pkid and main
						// document can be read.
						if (log.isTraceEnabled()) log.trace("Documento protocollato o da protocollare");
						if (CdtUtils.isProxy(documento.getProtocollo()))
							documento.setProtocollo(ProService.getBLG().readProtocollo(session, 
									documento.getProtocollo().getPkid()));
						if (log.isDebugEnabled()) log.debug("protocollo integrato con docer=" + proConfig.isDocEr());
						if (proConfig.isDocEr() && tipoDocumentoDocErCompatible(session, documento.getTipoDocumento())	){
							// A new protocol (no pkid) that already has a main document, as entity
							// or as id, is integrated directly when protocols use Doc/ER and the
							// type is compatible.
							if (documento.getProtocollo().getPkid() == null){
								if (documento.getProtocollo().getDocumento() != null ||
										documento.getProtocollo().getIdDocumento() != null){
									if (log.isDebugEnabled()) log.debug("tipo doc integrato con docer -> integrazione con docer attiva");
									impostaDocEr = true;
								}
							}
						}		
						// Otherwise the protocol's main document decides, first through the loaded
						// entity and then, if still false, through its id. For an unsaved
						// repository document, isDocumentLibraryDocEr returns the combined
						// configuration flag passed in.
						if (!impostaDocEr){
							if (documento.getProtocollo().getDocumento() != null){
								if (CdtUtils.isProxy(documento.getProtocollo().getDocumento())) {
									RepDACDocument qbeRep = new RepDACDocument();
									qbeRep.sel4ToString();
									documento.getProtocollo().setDocumento(RepUtils.getBLG().read(session, qbeRep, 
											documento.getProtocollo().getDocumento().getPkid()));
								}
								if (log.isTraceEnabled()){
									log.trace("Documento principale protocollo: " + documento.getProtocollo().getDocumento());
								}
								impostaDocEr = DocEr.isDocumentLibraryDocEr(session, documento.getProtocollo().getDocumento(), 
										proConfig.isDocEr() || config.isDocEr());	
								if (log.isDebugEnabled()) log.debug("integrazione con docer attiva=" + impostaDocEr);
							}
							try {
								if (!impostaDocEr && documento.getProtocollo().getIdDocumento() != null){
									RepDACDocument documentoPrincipale = RepUtils.getBLG().readDocument(session, documento.getProtocollo().getIdDocumento());
									if (log.isTraceEnabled()){
										log.trace("Documento principale protocollo: " + documentoPrincipale);
									}
									impostaDocEr = DocEr.isDocumentLibraryDocEr(session, documentoPrincipale, 
											proConfig.isDocEr() || config.isDocEr());  	
									if (log.isDebugEnabled()) log.debug("integrazione con docer attiva=" + impostaDocEr);									
								}
							}
							catch (RemoteException re){
								throw MsgUtils.toSagaException(re);
							}	
						}
					}													
				}
				if (impostaDocEr){
					integrazione = DocEr.DOC_COLLEGATO_IN_DOCER;
					if (log.isDebugEnabled()) log.debug("integrazione con docer attiva -> integrazione documento new=" + integrazione);
				}
			}
			// Second stage, run only for codes that carry the marker: find out whether the main
			// repository document sits outside a Doc/ER library (repNonDocEr).
			if (integrazione != null && integrazione.startsWith(DocEr.DOC_COLLEGATO_IN_DOCER)){
			
				if (log.isDebugEnabled())
					log.debug("integrazione documento old=" + documento.getIntegrazione());				
				
				boolean repNonDocEr = false;
				// docPrinc may already be set by the branch without a protocol; it is looked up
				// only when still null.
				if (docPrinc == null){
					docPrinc = DocService.getBLGDocEr().lookForDocumentoPrincipale(session, documento);	
				}
				if (log.isDebugEnabled()) log.debug("documento principale=" + docPrinc);
				if (docPrinc != null){
					if (config == null) config = DocFlowsConfig.getConfig(session);
					repNonDocEr = !DocEr.isDocumentLibraryDocEr(session, docPrinc, config.isDocEr());
					if (log.isDebugEnabled()) log.debug("documento principale in libreria docer->" + repNonDocEr);
				}
				
				// un documento ancora senza integrazione viene riversato in docer, salvo che resti in una libreria non docer
				isDaRiversareInDocEr = documento.getIntegrazione() == null;
				if (log.isDebugEnabled() && isDaRiversareInDocEr)
					log.debug("integrazione documento nullo -> forse sono in fase di riversamento");
				// Example: a new document whose main document is in a non-Doc/ER library, and
				// whose own library is unset, a proxy or not Doc/ER, is not being transferred, so
				// the flag is cleared.
				if (isDaRiversareInDocEr){
					if (repNonDocEr && (CdtUtils.isProxyOrNull(documento.getRepLibrary()) 
							|| !isDriverLibraryDocEr(session, documento.getRepLibrary()))){
						if (log.isDebugEnabled())
							log.debug("NON sto trasferendo il documento da libreria non docer a docer -> NON sono in fase di riversamento");
						isDaRiversareInDocEr = false;
					}
				}
				else if (integrazioneDocEr(session, documento.getIntegrazione()) && repNonDocEr
						&& CdtUtils.isInitializedAndNotNull(documento.getRepLibrary()) && isDriverLibraryDocEr(session, documento.getRepLibrary())){
					if (log.isDebugEnabled())
						log.debug("sto trasferendo il documento da libreria non docer a docer -> sono in fase di riversamento anche se il documento ha integrazione gi\u00e0 valorizzata");
					// An already-marked document still counts as being transferred when its main
					// document is outside Doc/ER but its own loaded library uses the Doc/ER
					// driver.
					isDaRiversareInDocEr = true;
				}
				if (log.isDebugEnabled()){
					log.debug("da riversare in docer=" + isDaRiversareInDocEr);
				}				
			}		
			
			return new DocErElementoDocumentaleIntegrazioneInfo(integrazione, isDaRiversareInDocEr);
		}
		catch (RemoteException re){
			throw MsgUtils.toSagaException(re);
		}
	}	
	
			
	/**
	 * Variant with default true: a document with no type counts as compatible.
	 */
	public static boolean tipoDocumentoDocErCompatible(AutCFGUserSession session, DocDACTipiElemento tipoDocumento) throws SagaException {
		return tipoDocumentoDocErCompatible(session, tipoDocumento, true);
	}
		
	/**
	 * A type is compatible when its integration code is non-null and non-empty. A proxy type is
	 * not loaded; only its code column is read by query. A null type returns defaultResult.
	 */
	public static boolean tipoDocumentoDocErCompatible(AutCFGUserSession session, DocDACTipiElemento tipoDocumento, boolean defaultResult) 
		throws SagaException {
		if (tipoDocumento == null) return defaultResult;	
		try {
			
			String codiceIntegrazione = null;
			if (CdtUtils.isProxy(tipoDocumento)) codiceIntegrazione =
				((String)DocService.getBLG().readCollection(session, "select td.codiceIntegrazione from DocDACTipiElemento td where td = ?", 
						new Object[]{tipoDocumento.getPkid()}).getFirstItem());
			else codiceIntegrazione = tipoDocumento.getCodiceIntegrazione();
			boolean result = codiceIntegrazione != null && !"".equals(codiceIntegrazione);
			if (log.isTraceEnabled()) log.trace("Tipo documento compatibile con Doc/ER -> " + result);
			return result;
		}
		catch (RemoteException re){
			throw MsgUtils.toSagaException(re);
		} 
	}
	


	public static String buildUpdateQueryDocumentiInDocEr(){
		String sqlUpdateDoc = 
			new StringBuilder().append("--@sql\n")
				.append("update doc_elementi set integrazione = '").append(DocEr.DOC_COLLEGATO_IN_DOCER).append("' where tipo = ")
						.append(DocDACDocumenti.TIPO_DOCUMENTO).append(" ")
				.append("and integrazione is null ")
				.append("and exists (select coll.pkid from doc_coll_details coll, rep_documenti rep_doc, rep_library rep_lib ")
				.append("              where coll.id_master = doc_elementi.id_doc_coll ")
				.append("              and coll.id_repository = rep_doc.pkid ")
				.append("              and rep_doc.id_library = rep_lib.pkid ")
				.append("              and rep_lib.driver_class = 'it.saga.library.repository.drivers.docEr.RepBLGDocErDriver')")
				.toString();
		
		return sqlUpdateDoc;
	}

	/**
	 * Finds the repository document by repository name (DOCNUM) and delegates; when the lookup
	 * gives null, the overload returns null.
	 */
	public static DocDACDocumenti creaElementoDocumentaleDaDocEr(AutCFGUserSession session, String docNum) throws SagaException {
		try {
			RepDACDocument repDoc =
					(RepDACDocument)RepUtils.getBLG().readCollection(session, "select d from RepDACDocument d where d.repositoryName = ?", 
							new Object[]{docNum}).getFirstDAC();
	
			return creaElementoDocumentaleDaDocEr(session, repDoc);
		} catch (RemoteException e) {
			throw MsgUtils.toSagaException(e);
		}

	}
	
	/**
	 * Builds a document element from a repository document's Doc/ER metadata. It reads the AOO
	 * code (required), the abstract as subject, the protocol type as origin, the document type by
	 * integration code within the AOO, the classification, the dossier and the correspondents. The
	 * repository document becomes the main linked detail (context '1'), and its related documents
	 * join the same master.
	 */
	public static DocDACDocumenti creaElementoDocumentaleDaDocEr(AutCFGUserSession session, RepDACDocument repDoc) throws SagaException {
		
		if (repDoc == null) return null;
		
		try {
			DocDACDocumenti dac = new DocDACDocumenti();
	
			RepDACMetadataClassDescriptor metadata = RepUtils.getBLG().docGetMetadata(session, repDoc);
			RepDACMetadataAttributeDescriptor metadatoAoo = metadata.getAttributeByName(DocEr.Metadati.COD_AOO);
			String codAoo = null;
			if(metadatoAoo!=null){
				// toString maps an empty AOO value to null, so an empty value fails the same way
				// as a missing one.
				codAoo = toString(metadatoAoo.getStringValue());				
			}

			if (codAoo==null)
				throw MsgUtils.toSagaException(new Exception("Per il documento " + repDoc.getPkid() + " non \u00e8 definito " +
						"il metadato relativo all'A.O.O."));
			
			ProDACAoo aoo = ProService.getBLG().readAooByCodice(session, codAoo);
			
			if (aoo==null)
				throw MsgUtils.toSagaException(new Exception("A.O.O. " + codAoo + " non trovata"));
			
			RepDACMetadataAttributeDescriptor metadatoAbstract = metadata.getAttributeByName(DocEr.Metadati.ABSTRACT);
			if (metadatoAbstract!=null && metadatoAbstract.getValueAsString() != null){
				String oggetto = metadatoAbstract.getValueAsString();
				dac.setOggetto(oggetto);
			}
			
			RepDACMetadataAttributeDescriptor metadatoOrigine = metadata.getAttributeByName(DocEr.Metadati.TIPO_PROTOCOLLAZIONE);
			if (metadatoOrigine!=null && metadatoOrigine.getValueAsString() != null ){
				String origine = metadatoOrigine.getValueAsString();
				dac.setOrigine(origine);
			}
			
			RepDACMetadataAttributeDescriptor metadatoTypeId = metadata.getAttributeByName(DocEr.Metadati.TYPE_ID);
			if(metadatoTypeId!=null){
				// Only active types (flgCessato=0) of this AOO, or with no AOO, qualify. The first
				// row is taken when several match, and the query sets no ordering.
				String query = "from DocDACTipiDocumento td " +
				"where td.flgCessato=0 and (td.aoo=? or td.aoo is null) and td.codiceIntegrazione=?";
				Object params[] = new Object[2];
				params[0]= aoo.getPkid();
				
				if (metadatoTypeId.getValueAsString()!=null) {
					String tipologia = metadatoTypeId.getValueAsString();
					params[1]= tipologia;
					List result = CmnService.readCollection(query, params);
					if(result!=null && result.size()>0){
						DocDACTipiDocumento tipologiaDoc = (DocDACTipiDocumento)result.get(0);
						dac.setTipoDocumento(tipologiaDoc);
					}
				}
			}
			
			RepDACMetadataAttributeDescriptor metadatoClassifica = metadata.getAttributeByName(DocEr.Metadati.CLASSIFICA);
			if(metadatoClassifica!=null){
				String classifica = metadatoClassifica.getValueAsString();
				if (classifica != null)
				{
					ProDACTitolario titolario = ProService.getBLG().readTitolarioByCodClassificaExp(session, classifica, aoo);
					dac.setTitolario(titolario);
				}
			}

			DocDACFascicoli fascicolo = DocService.getBLGDocEr().getFascicoloDocErFromDocumentMetadata(session, metadata);
			
			dac.setFascicolo(fascicolo);
			
			
			// Origin, set above from TIPO_PROTOCOLLAZIONE, chooses which list is parsed: incoming
			// documents read MITTENTI as senders, all others read DESTINATARI. That dependency is
			// why origin is set before this step.
			if (dac.isOrigineEntrata()){
				if(metadata.getAttributeByName(DocEr.Metadati.MITTENTI)!=null){
					RepDACMetadataAttributeDescriptor metadato = metadata.getAttributeByName(DocEr.Metadati.MITTENTI);
					if(metadato.getValueAsString()!=null && !"".equalsIgnoreCase(metadato.getValueAsString())){
						String mittentiXml = metadato.getValueAsString();
						ProDACDestinatari[] mittenti = ProDocEr.parseMittentiDestinatariXml(session, mittentiXml, true);
						dac.setDestinatari(CmnUtils.asList(mittenti));
					}
				}
			}
			else if ( metadata.getAttributeByName(DocEr.Metadati.DESTINATARI)!=null){
				RepDACMetadataAttributeDescriptor metadato = metadata.getAttributeByName(DocEr.Metadati.DESTINATARI);
				if(metadato.getValueAsString()!=null && !"".equalsIgnoreCase(metadato.getValueAsString())){
					String mittentiXml = metadato.getValueAsString();
					ProDACDestinatari[] destinatari = ProDocEr.parseMittentiDestinatariXml(session, mittentiXml, false);
					dac.setDestinatari(CmnUtils.asList(destinatari));
				}
			}
					
			
			DocDACCollegatiMaster collMaster = new DocDACCollegatiMaster();
			DocDACCollegatiDetails principale = new DocDACCollegatiDetails(repDoc);
			principale.setContesto("1");
			collMaster.addDetail(principale);			
		
			// Related documents are stored on repDoc and added to the master after the main
			// detail.
			RepDACDocument [] relatedDocs = RepUtils.getBLG().docGetRelated(session, repDoc);
			if (relatedDocs!=null && relatedDocs.length>0){
				repDoc.setRelated(relatedDocs);
				
				for (int i=0;i<relatedDocs.length;i++)
					collMaster.addDocument(relatedDocs[i]);

			}
			
			dac.setDocCollegati(collMaster);		
			
			return dac;
		} catch (RemoteException e) {
			throw MsgUtils.toSagaException(e);
		}
	
	}	
	
	/**
	 * Parses a Doc/ER timestamp that has milliseconds and a colon in its offset. The last ':' in
	 * the string is taken to be the offset's colon. The pattern requires the '.SSS' part, so a
	 * value without milliseconds raises a ParseException, rethrown as SagaException. null or empty
	 * input returns null.
	 */
	public static Date dateFromString(String dataString) throws SagaException {
		if (dataString == null || "".equals(dataString)) return null;
		// toglie i due punti dal fuso orario (+01:00 -> +0100)
		dataString = dataString.substring(0, dataString.lastIndexOf(":")) + 
			dataString.substring(dataString.lastIndexOf(":") + 1, dataString.length());
		try {
			return CmnDateUtil.dateFromString(dataString, "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
		}
		catch (ParseException pe){
			throw MsgUtils.toSagaException(pe);
		}
	}
	
	/**
	 * Chooses between two formats through the switch logger. Without the switch, the result is a
	 * space-separated local timestamp with no offset. null returns null.
	 */
	public static String datetimeToString(Date data) throws SagaException {
		if (data == null) return null;
		if (logUseNewDateFormat.isTraceEnabled()){
			// 'Z' gives an offset such as '+0100', whose last two characters are the minutes.
			// Cutting at length-2 yields '+01' + ':' + '00'.
			String text = CmnDateUtil.dateToString(data, "yyyy-MM-dd'T'HH:mm:ssZ");
			// inserisce i due punti nel fuso orario (+0100 -> +01:00)
			return text.substring(0, text.length() - 2) + ":" + text.substring(text.length() - 2);
		}
		else return CmnDateUtil.dateToString(data, "yyyy-MM-dd HH:mm:ss");
	}
	
	/**
	 * Turns a metadata key into the output alias that the docer_doc_definitivo class defines for
	 * service 'rep'/'docEr'. It falls back to the key itself when the class or the attribute is
	 * missing.
	 */
	public static String getMetaAlias(AutCFGUserSession session, String metaKey) throws SagaException{
		try {
			if (metaClass == null)
				metaClass = RepUtils.getBLG().getDocumentClassByClassName(session, "docer_doc_definitivo");
			RepDACMetadataAttributeDescriptor attr = metaClass != null ? metaClass.getAttributeByName("docer_doc_definitivo", metaKey) : null;
			return attr != null ?
				attr.getAttrNameAliasByService("rep", "docEr", RepMetadataAlias.Direction.OUTPUT) :
					metaKey;
		}
		catch (RemoteException re){
			throw MsgUtils.toSagaException(re);
		}
		
	}
	
	/**
	 * Scans linearly and returns the value of the first pair whose key matches, or null when none
	 * does.
	 */
	private static String findValue(ChiaveValoreCoppia[] coppie, String key){
		for (int i=0; i<coppie.length; i++){
			if (CmnUtils.areEquals(key, coppie[i].getChiave())){
				return coppie[i].getValore();
			}
		}
		return null;
	}	
	
	/**
	 * Appends, under elementoPadre, one element named elementName for each assignment that has a
	 * destination office. Assignments without an office are skipped, and a null array does
	 * nothing.
	 */
	public static void appendAssegnatariToDestinatari(AutCFGUserSession session, ProConfig proConfig, DocDACAssegnazioni[] assegnazioni, Document docXml, Element elementoPadre, String elementName) 
			throws SagaException{
		if (assegnazioni == null) return;
		for (int i=0; i<assegnazioni.length; i++){
			if (assegnazioni[i].getUfficioDest() != null){
				Element md = buildAssegnatario(session, proConfig, assegnazioni[i], docXml, elementName);
				if (md != null)
					elementoPadre.appendChild(md);
			}
		}
	}		
	
	/**
	 * Builds an elementName element holding Amministrazione (with an UnitaOrganizzativa of tipo
	 * 'temporanea') and AOO, taken from the assignment's office. The office and its AOO are loaded
	 * if proxied and written back, so the assignment holds loaded entities afterwards. The
	 * administration's name and code come from ProConfig, which is created from the session when
	 * not passed in.
	 */
	private static Element buildAssegnatario(AutCFGUserSession session, ProConfig proConfig, DocDACAssegnazioni a, Document docXml, String elementName) throws SagaException{
		if (a.getUfficioDest() == null) return null;		
		OrgDACOrganigramma uff = null;
		try {
			if (CdtUtils.isProxy(a.getUfficioDest())){
				a.setUfficioDest(OrgService.getBLG().read(session, new OrgDACOrganigramma(), a.getUfficioDest().getPkid()));
			}
			uff = a.getUfficioDest();
			if (CdtUtils.isProxy(uff.getAoo())){
				uff.setAoo(ProService.getBLG().read(session, new ProDACAoo(), uff.getAoo().getPkid()));
			}
		}
		catch (RemoteException re){
			throw MsgUtils.toSagaException(re);
		}		
		if (proConfig == null) proConfig = new ProConfig(session);
		
		
		Element ammEsternaEl = docXml.createElement("Amministrazione");
		ammEsternaEl.appendChild(CmnXmlUtils.createTextElement("Denominazione", proConfig.getDenominazione(), docXml));
		ammEsternaEl.appendChild(CmnXmlUtils.createTextElement("CodiceAmministrazione", proConfig.getCodiceAmministrazione(), docXml));
		Element unitaOrgEl = docXml.createElement("UnitaOrganizzativa");
		unitaOrgEl.setAttribute("tipo", "temporanea");
		unitaOrgEl.appendChild(CmnXmlUtils.createTextElement("Denominazione", uff.getDenominazione(), docXml));
		unitaOrgEl.appendChild(CmnXmlUtils.createTextElement("Identificativo", uff.getCodUfficio(), docXml));
		ammEsternaEl.appendChild(unitaOrgEl);
		ProDACAoo aooUff = uff.getAoo();
		Element aooEl = docXml.createElement("AOO");
		aooEl.appendChild(CmnXmlUtils.createTextElement("Denominazione", aooUff.getDenominazione(), docXml));
		aooEl.appendChild(CmnXmlUtils.createTextElement("CodiceAOO", aooUff.getCodiceAoo(), docXml));
		// IndirizzoTelematico, tagged tipo 'smtp', is added only when the AOO email is non-empty.
		if (aooUff.getEmail() != null && !"".equals(aooUff.getEmail())){
			Element indirizzoTelAooEl = CmnXmlUtils.createTextElement("IndirizzoTelematico", aooUff.getEmail(), docXml);
			indirizzoTelAooEl.setAttribute("tipo", "smtp");
			aooEl.appendChild(indirizzoTelAooEl);
		}
		Element element = docXml.createElement(elementName);
		element.appendChild(ammEsternaEl);
		element.appendChild(aooEl);
		return element;
	}	
	
	/**
	 * Maps the empty string to null; null and every other string come back unchanged.
	 */
	private static String toString(String str){
		return (!"".equals(str)?str:null);
	}	
	
	
	/**
	 * Doc/ER document class names. The methods above use the same names as literals.
	 */
	public static final String DOCUMENT_CLASS_DOC_BASE = "docer_doc_base";
	public static final String DOCUMENT_CLASS_DOC_GENERICO = "docer_doc_generico";
	public static final String DOCUMENT_CLASS_DOC_DEFINITIVO = "docer_doc_definitivo";
	
	/**
	 * String forms kept for older callers; TipoComponente holds the same values.
	 */
	@Deprecated
	public static final String TIPO_COMPONENTE_PRINCIPALE    = "PRINCIPALE";
	@Deprecated
	public static final String TIPO_COMPONENTE_ALLEGATO      = "ALLEGATO";
	@Deprecated
	public static final String TIPO_COMPONENTE_ANNESSO       = "ANNESSO";
	@Deprecated
	public static final String TIPO_COMPONENTE_ANNOTAZIONE   = "ANNOTAZIONE";
	
	/**
	 * Role of a document component, stored as its metadata value; toString returns that value.
	 */
	public enum TipoComponente {
		
		PRINCIPALE    ("PRINCIPALE"),
		ALLEGATO      ("ALLEGATO"),
		ANNESSO       ("ANNESSO"),
		ANNOTAZIONE   ("ANNOTAZIONE");
		
		private String metadataValue;
		private TipoComponente(String metadataValue){
			this.metadataValue = metadataValue;
		}
		
		@Override
		public String toString() {
			return this.metadataValue;
		}
		
		public String getMetadataValue(){
			return this.metadataValue;
		}
		
		/**
		 * Case-insensitive lookup that returns null for null or unknown values; 'allegato' gives
		 * ALLEGATO.
		 */
		public static TipoComponente fromMetadataValue(String metadataValue){
			for (TipoComponente tc : TipoComponente.values()){
				if (tc.getMetadataValue().equalsIgnoreCase(metadataValue)){
					return tc;
				}
			}
			return null;
		}
		
		public boolean isPrincipale(){
			return this.equals(PRINCIPALE);
		}
	}
	
	/**
	 * Metadata attribute names. They are looked up by exact name through getAttributeByName, or
	 * turned into aliases by getMetaAlias. 'ANNO_PG', 'CREATION_DATE' and 'OPERAZIONE_INTERNA'
	 * also appear as literals in this class.
	 */
	public static class Metadati {
		public final static String DOCNUM 					= "DOCNUM";
		public final static String OPERAZIONE_INTERNA		= "OPERAZIONE_INTERNA";				
		public final static String DOCNAME 					= "DOCNAME";
		public final static String TYPE_ID 					= "TYPE_ID";
		public final static String COD_ENTE 				= "COD_ENTE";
		public final static String COD_AOO 					= "COD_AOO";
		public final static String TIPO_COMPONENTE 			= "TIPO_COMPONENTE";
		
		public final static String ABSTRACT 				= "ABSTRACT";
		public final static String TIPO_PROTOCOLLAZIONE 	= "TIPO_PROTOCOLLAZIONE";
		public final static String T_CONSERV 				= "T_CONSERV";
		public final static String TIPO_FIRMA 				= "TIPO_FIRMA";						
		public final static String MITTENTI  				= "MITTENTI";
		public final static String DESTINATARI 				= "DESTINATARI";														
		public final static String MS_TIPOLOGIA  			= "MS_TIPOLOGIA";
		public final static String STATO_CONSERV			= "STATO_CONSERV";		
		public final static String ARCHIVE_TYPE 			= "ARCHIVE_TYPE"; 		
		public final static String DOC_HASH 				= "DOC_HASH";				
		public final static String NUM_PG  					= "NUM_PG";
		public final static String DATA_PG 					= "DATA_PG";
		public final static String OGGETTO_PG 				= "OGGETTO_PG";
		public final static String REGISTRO_PG  			= "REGISTRO_PG";
		public final static String FIRMATARIO  				= "FIRMATARIO";
		public final static String NUM_PG_MITTENTE 			= "NUM_PG_MITTENTE";
		public final static String DATA_PG_MITTENTE 		= "DATA_PG_MITTENTE";
		public final static String P_ANNULL_PG  			= "P_ANNULL_PG";
		public final static String E_ANNULL_PG  			= "E_ANNULL_PG";
		public final static String CLASSIFICA 				= "CLASSIFICA";
		public final static String PROGR_FASCICOLO 			= "PROGR_FASCICOLO";
		public final static String ANNO_FASCICOLO 			= "ANNO_FASCICOLO";
		public final static String FASC_SECONDARI 			= "FASC_SECONDARI";
		public final static String T_D_CONTR_CER 			= "T_D_CONTR_CER";
		public final static String N_REGISTRAZ 				= "N_REGISTRAZ";
		public final static String D_REGISTRAZ 				= "D_REGISTRAZ";
		public final static String A_REGISTRAZ 				= "A_REGISTRAZ";
		public final static String O_REGISTRAZ 				= "O_REGISTRAZ";
		public final static String ID_REGISTRO 				= "ID_REGISTRO";
	}
	
	/**
	 * Storage state. metadataValue is the code exchanged as metadata; description is the display
	 * text that toString returns. getStatoConservazioneEnum only ever yields the first three
	 * states.
	 */
	public enum StatoConservazione {
		NON_DEFINITO("-1", "Non definito"),
		DA_NON_CONSERVARE("0", "Da non conservare"),
		DA_CONSERVARE("1", "Da conservare"),
		INVIATO_IN_CONSERVAZIONE("2", "Inviato in conservazione"),
		CONSERVATO("3", "Conservato"),
		IN_ERRORE("4", "In errore");
		
		private String metadataValue;
		private String description;
		private StatoConservazione(String metadataValue, String description){
			this.metadataValue = metadataValue;
			this.description = description;
		}
		
		@Override
		public String toString() {
			return this.description;
		}
		
		public String getMetadataValue(){
			return this.metadataValue;
		}
		
		public String getDescription(){
			return this.description;
		}
		
		/**
		 * Case-insensitive match on the code: '3' gives CONSERVATO, and an unknown code gives
		 * null.
		 */
		public static StatoConservazione fromMetadataValue(String metadataValue){
			for (StatoConservazione sc : StatoConservazione.values()){
				if (sc.getMetadataValue().equalsIgnoreCase(metadataValue)){
					return sc;
				}
			}
			return null;
		}
		
	}
	
	/**
	 * Storage type. NESSUNA is coded 'NO'; the other two use their own names as codes.
	 */
	public enum TipoConservazione {
		NESSUNA 	   ("NO",        "NESSUNA"),
		SOSTITUTIVA("SOSTITUTIVA", "SOSTITUTIVA"), 
		FISCALE           ("FISCALE",   "FISCALE");
		
		
		private String metadataValue;
		private String description;
		private TipoConservazione(String metadataValue, String description){
			this.metadataValue = metadataValue;
			this.description = description;
		}
		
		@Override
		public String toString() {
			return this.description;
		}
		
		public String getMetadataValue(){
			return this.metadataValue;
		}
		
		public String getDescription(){
			return this.description;
		}
		
		/**
		 * Case-insensitive: 'no' gives NESSUNA, and null or an unknown code gives null.
		 */
		public static TipoConservazione fromMetadataValue(String metadataValue){
			for (TipoConservazione tc : TipoConservazione.values()){
				if (tc.getMetadataValue().equalsIgnoreCase(metadataValue)){
					return tc;
				}
			}
			return null;
		}
		
		/**
		 * Combo entry that stores the code and shows the description.
		 */
		public CtlComboBoxElement toComboBoxElement(){
			return new CtlComboBoxStringItem(this.metadataValue, this.description);
		}
		
		/**
		 * Compares the codes case-insensitively; a null argument gives false.
		 */
		public boolean isA(TipoConservazione tc){
			if (tc == null) return false;
			return (tc.getMetadataValue() == null && this.metadataValue == null) ||
				tc.getMetadataValue().equalsIgnoreCase(this.metadataValue);
		}
	}
	
	/**
	 * Grid row for a document found in Doc/ER. parseMetadati fills it from key-value metadata and
	 * links the local document element with the same DOCNUM. createRepDocument builds a local
	 * repository record for it. The grid callbacks mark and colour the row by whether it still has
	 * to be imported.
	 */
	public static class DocumentoDocEr implements CtlGridMethodsProvider, Serializable {
		
		/**
		 * Local element that points at this DOCNUM, or null when none was found. The import flags
		 * and icons depend on it.
		 */
		protected DocDACDocumenti elementoDocumentale;	
		protected String docNum;
		protected String descrizione;
		protected String tipologia;
		protected String tipoComponente;
		protected String docName;
		protected String numPg;
		protected String annoPg;
		protected String oggettoPg;
		
		/**
		 * Local repository record, set by createRepDocument or by callers; parseDocument reads
		 * metadata through it.
		 */
		protected RepDACDocument repositoryDocument;

		
		/**
		 * Returns the existing record when one is set. Otherwise it creates one in the library
		 * named by DocFlowsConfig, with DOCNUM as repository name and DOCNAME as both name and
		 * description, binds a pkid, marks it updated and stores it on the row. Later calls return
		 * that same object.
		 */
		public RepDACDocument createRepDocument(AutCFGUserSession session) throws SagaException {
			
			if (this.getRepositoryDocument()!=null) {
				return this.getRepositoryDocument();
			}
			
			try {
			
				if (log.isDebugEnabled())
					log.debug("Creazione documento di repository per documento DOC/ER con DOCNUM = " + this.getDocNum());	
				RepDACDocument repDoc = new RepDACDocument();
				repDoc.setIdVanillaDocument(null);
				RepDACLibrary library = RepUtils.getBLG().getLibraryByName(session, new DocFlowsConfig(session).getRepLibrary());
				repDoc.setIdLibrary(library.getPkid());	
				
				String documentDescription = this.getDocName();
				log.trace("Descrizione Documento = "+documentDescription);
				repDoc.setDocumentDescription(documentDescription);	
				
				repDoc.setDocumentName(documentDescription);	
				String repositoryName = this.getDocNum();
				log.trace("repository name = "+repositoryName);
				repDoc.setRepositoryName(repositoryName);			
				repDoc.setDocumentVersion("Versione corrente");	
				repDoc.setArchiveStatus(1);	
				repDoc.setModifyStatus(0);
				
				Long pkid = repDoc.bindPkid(session, RepUtils.getBLG());
				log.trace("bind pkid = "+pkid);	
				repDoc.setUpdated();
				
				this.setRepositoryDocument(repDoc);
				
				return this.getRepositoryDocument();
				
			} catch (RemoteException e) {
				throw MsgUtils.toSagaException(e);
			}
		}
		
		

		
		/**
		 * Protocol type read from TIPO_PROTOCOLLAZIONE. It stays null until parseDocument or the
		 * setter fills it, and readTipoProtocollazione relies on that null.
		 */
		private String tipoProtocollazione;
		/**
		 * Reads the metadata of the stored repository record and copies ABSTRACT,
		 * TIPO_PROTOCOLLAZIONE, DATA_PG and CREATION_DATE into the row as strings. Each is copied
		 * only when present and non-null, so earlier values survive missing metadata.
		 * repositoryDocument must be set before this is called.
		 */
		public void parseDocument(AutCFGUserSession session) throws SagaException{

			try {
				RepDACMetadataClassDescriptor metadata = RepUtils.getBLG().docGetMetadata(session, this.getRepositoryDocument());
				RepDACMetadataAttributeDescriptor metadato = null;
				if(metadata.getAttributeByName(DocEr.Metadati.ABSTRACT)!=null){
					metadato = metadata.getAttributeByName(DocEr.Metadati.ABSTRACT);
                    if (metadato.getValueAsString()!=null)
		 				this.setDescrizione(metadato.getValueAsString());
			    }
				if(metadata.getAttributeByName(DocEr.Metadati.TIPO_PROTOCOLLAZIONE)!=null){
					metadato = metadata.getAttributeByName(DocEr.Metadati.TIPO_PROTOCOLLAZIONE);
					if(metadato.getValueAsString()!=null)
						this.setTipoProtocollazione(metadato.getValueAsString());
				}

				if(metadata.getAttributeByName(DocEr.Metadati.DATA_PG)!=null){
					metadato = metadata.getAttributeByName(DocEr.Metadati.DATA_PG);
					if(metadato.getValueAsString()!=null)
						this.setDataPg(metadato.getValueAsString());
				}
					
				if(metadata.getAttributeByName("CREATION_DATE")!=null){
					metadato = metadata.getAttributeByName("CREATION_DATE");
					if(metadato.getValueAsString()!=null){
						this.setCreationDate(metadato.getValueAsString());
					}
				}
			}
			catch (RemoteException re){
				throw MsgUtils.toSagaException(re);
			}			
		}		
		
		
		/**
		 * Fills the row from Doc/ER key-value pairs, translating each key through getMetaAlias
		 * first; a missing key leaves its field null. When the context names a library, that
		 * library must exist and use the Doc/ER driver, or a SagaException is thrown; its pkid
		 * then restricts the search for the local element. Several local matches throw unless the
		 * skip switch is on.
		 */
		public void parseMetadati(AutCFGUserSession session, ProDocErContext docErContext, ChiaveValoreCoppia[] metadati) throws SagaException {
			
			try {
				
				String alias = DocEr.getMetaAlias(session, Metadati.ABSTRACT);
				this.setDescrizione(DocEr.findValue(metadati, alias));
			
				alias = DocEr.getMetaAlias(session, Metadati.DOCNUM);
				this.setDocNum(DocEr.findValue(metadati, alias));
			
				alias = DocEr.getMetaAlias(session, Metadati.TYPE_ID);
				this.setTipologia(DocEr.findValue(metadati, alias));
			
				alias = DocEr.getMetaAlias(session, Metadati.TIPO_COMPONENTE);
				this.setTipoComponente(DocEr.findValue(metadati, alias));
			
				alias = DocEr.getMetaAlias(session, Metadati.DOCNAME);
				this.setDocName(DocEr.findValue(metadati, alias));
			
				alias = DocEr.getMetaAlias(session, Metadati.NUM_PG);
				this.setNumPg(DocEr.findValue(metadati, alias));
			
				alias = DocEr.getMetaAlias(session, "ANNO_PG");
				this.setAnnoPg(DocEr.findValue(metadati, alias));				
			
				alias = DocEr.getMetaAlias(session, Metadati.OGGETTO_PG);
				this.setOggettoPg(DocEr.findValue(metadati, alias));
				
				Long idLibrary = null;
				if (docErContext != null) {
					String libraryName = docErContext.getRepLibraryName();
					if (DocEr.toString(libraryName) != null) {
						RepDACLibrary repLibrary = RepUtils.getBLG().getLibraryByName(session, libraryName);
						if (repLibrary == null)
							throw MsgUtils.toSagaException(new Exception("Nessuna libreria di repository trovata per nome " + libraryName));
						if (!DocEr.isDriverLibraryDocEr(session, repLibrary))
							throw MsgUtils.toSagaException(new Exception("Libreria di repository " + libraryName + 
									" [id=" + repLibrary.getPkid() + "] non ha driver Doc/ER"));
						idLibrary = repLibrary.getPkid();
					}
				}
				
				DocDACDocumenti elDoc = DocEr.searchDocumentoByDocNum(session, this.getDocNum(), idLibrary);
				this.setElementoDocumentale(elDoc);
			}
			
			catch (RemoteException re){
				throw MsgUtils.toSagaException(re);
			}
		}

		public void setDocNum(String docNum) {
			this.docNum = docNum;
		}

		public String getDocNum() {
			return docNum;
		}

		public void setDescrizione(String descrizione) {
			this.descrizione = descrizione;
		}

		public String getDescrizione() {
			return descrizione;
		}

		public void setTipologia(String tipologia) {	
			this.tipologia = tipologia;
		}

		public String getTipologia() {
			return tipologia;
		}

		public void setTipoComponente(String tipoComponente) {
			this.tipoComponente = tipoComponente;
		}

		public String getTipoComponente() {
			return tipoComponente;
		}

		public void setDocName(String docName) {
			this.docName = docName;
		}

		public String getDocName() {
			return docName;
		}

		public void setNumPg(String numPg) {
			this.numPg = numPg;
		}

		public String getNumPg() {
			return numPg;
		}

		public void setAnnoPg(String annoPg) {
			this.annoPg = annoPg;
		}

		public String getAnnoPg() {
			return annoPg;
		}

		public void setOggettoPg(String oggettoPg) {
			this.oggettoPg = oggettoPg;
		}

		public String getOggettoPg() {
			return oggettoPg;
		}

		/**
		 * Needs both number and year to be non-empty, unlike daImportareInSicraWeb, which looks
		 * only at the number.
		 */
		public boolean isProtocollato() {
			return (this.getNumPg() != null && !"".equals(this.getNumPg()) &&
				this.getAnnoPg() != null && !"".equals(this.getAnnoPg()));
		}
		
		public void setElementoDocumentale(DocDACDocumenti elementoDocumentale) {
			this.elementoDocumentale = elementoDocumentale;
		}

		public DocDACDocumenti getElementoDocumentale() {
			return elementoDocumentale;
		}
		
		/**
		 * True once a local document element has been linked.
		 */
		public Boolean isInSicraWeb() {
			return (this.getElementoDocumentale() != null);
		}
		
		/**
		 * A row with a non-empty protocol number still needs importing unless a linked local
		 * element already has a protocol. Any other row needs importing only when no local element
		 * is linked. Example: number set and element linked without a protocol gives true.
		 */
		public Boolean daImportareInSicraWeb() {
			if (this.getNumPg() != null && !"".equals(this.getNumPg())){
				if (this.getElementoDocumentale() != null)
					return this.getElementoDocumentale().getProtocollo() == null;
				else return true;
			}
			else return Boolean.FALSE.equals(this.isInSicraWeb());
		}

		/**
		 * No icon for rows still to import and a check mark otherwise; the tooltip and
		 * getColorValues use the same test.
		 */
		public Icon getInSicraWebIcon(){
			if (Boolean.TRUE.equals(this.daImportareInSicraWeb()))
				return null;
			return CmnImages.Check;
		}
		
		public String getInSicraWebIconTooltipValue(){
			if (Boolean.TRUE.equals(this.daImportareInSicraWeb()))
				return "Documento da importare in " + CmnUtils.getSuiteInfo().getDes();
			return "Documento presente in " + CmnUtils.getSuiteInfo().getDes();			
		}		

		public void setRepositoryDocument(RepDACDocument repositoryDocumentWithId) {
			this.repositoryDocument = repositoryDocumentWithId;
		}

		public RepDACDocument getRepositoryDocument() {
			return repositoryDocument;
		}

		
		/**
		 * Rows already present get GREEN in the first slot and null in the second; rows still to
		 * import get null.
		 */
		public Color[] getColorValues(CtlWCNGrid grid) {
			if (Boolean.TRUE.equals(daImportareInSicraWeb()))
				return null;
			else return new Color[] {Color.GREEN, null};
		}
		
		
		
		/**
		 * Raw metadata strings kept unparsed; getDataProt and getDataIns convert them with
		 * dateFromString on every call.
		 */
		private String dataPg;
		private String creationDate;		

		public void setTipoProtocollazione(String tipoProtocollazione) {
			this.tipoProtocollazione = tipoProtocollazione;
		}
		/**
		 * Reads repository metadata on first need. If the metadata has no type, the field stays
		 * null, and the next call reads the metadata again.
		 */
		public String readTipoProtocollazione(AutCFGUserSession session) throws SagaException {
			if (this.tipoProtocollazione != null)
				return this.tipoProtocollazione;
			else {
				parseDocument(session);
				return this.tipoProtocollazione;
			}				
		}

		/**
		 * Returns the same value as readTipoProtocollazione.
		 */
		public String readOrigineSicraWeb(AutCFGUserSession session) throws SagaException {
			return readTipoProtocollazione(session);
		}
		
		public void setDataPg(String dataPg) {
			this.dataPg = dataPg;
		}
		public String getDataPg() {
			return dataPg;
		}
		/**
		 * Parses DATA_PG; a value in another format ends in a SagaException.
		 */
		public Date getDataProt() throws SagaException {
			return dateFromString(this.getDataPg());
		}
		

		public void setCreationDate(String creationDate) {
			this.creationDate = creationDate;
		}
		public String getCreationDate() {
			return creationDate;
		}
		
		public Date getDataIns() throws SagaException {
			return dateFromString(this.getCreationDate());
		}
		
	}




	/**
	 * Overload without a document, so fixContext cannot look beyond the context's own library.
	 */
	public static ProDocErContext getContext(AutCFGUserSession session, DocFlowsConfig config) throws SagaException {
		return getContext(session, config, null);
	}

	/**
	 * The context comes from config only when config names a repository library. When Doc/ER is
	 * not enabled in config, fixContext then supplies a context and may switch its library. When
	 * it is enabled, the config's context is returned as is, possibly null.
	 */
	public static ProDocErContext getContext(AutCFGUserSession session, DocFlowsConfig config, DocDACDocumenti documento) throws SagaException {
		ProDocErContext context = null;

		if (config.getRepLibrary() != null) {
			context = config.getDocErContext();
		}
		
		if (!config.isDocEr()) {
			context = fixContext(session, context, documento);	
		}
		
		return context;
	}
	

	// cerca una libreria con driver Doc/ER partendo dal contesto e poi dalle informazioni del documento
	public static ProDocErContext fixContext(AutCFGUserSession session, ProDocErContext context, DocDACDocumenti documento) throws SagaException {
		try {
			// Without a context, a new one is created on the session's default library.
			if (context == null) {
				context = new ProDocErContext(RepUtils.getDefaultLibraryName(session));
			}
	
			// Library names are tried in a fixed order, each only while no Doc/ER library has been
			// found: the context's library, the linked-documents master's library, the main
			// repository document's library, the library from the document info, and the library
			// forced on the document. The context changes only when the final name differs and
			// uses the Doc/ER driver, so a failed search keeps the original name.
			if (documento != null) {
				String libraryName = context.getRepLibraryName();
				if (!DocEr.isDriverLibraryDocEr(session, libraryName)) {
					if (log.isTraceEnabled()) 
						log.trace("la libreria [" + libraryName + "] non ha driver Doc/ER -> controllo la libreria ottenuta dal " +
								"master dei documenti collegati");
					if (CdtUtils.isInitializedAndNotNull(documento.getDocCollegati()))
						libraryName = documento.getDocCollegati().getLibraryName();
				}
				if (!DocEr.isDriverLibraryDocEr(session, libraryName)) {
					if (log.isTraceEnabled()) 
						log.trace("la libreria [" + libraryName + "] non ha driver Doc/ER -> controllo la libreria del " +
								"documento principale");
					RepDACDocument repDoc = DocService.getBLGDocEr().lookForDocumentoPrincipale(session, documento);
					if (repDoc != null && repDoc.getIdLibrary() != null) {
						RepDACLibrary library = RepUtils.getBLG().read(session, new RepDACLibrary(), repDoc.getIdLibrary());
						libraryName = library.getName();
					}
				}
				if (!DocEr.isDriverLibraryDocEr(session, libraryName)) {
					if (log.isTraceEnabled()) 
						log.trace("la libreria [" + libraryName + "] non ha driver Doc/ER -> controllo la libreria ottenuta " +
									"dal documento generico");
					// The session is set on the document before its document info is read.
					documento.setUserSession(session);
					libraryName = documento.getDocInfo().getRepositoryLibrary();
				}
				if (!DocEr.isDriverLibraryDocEr(session, libraryName)) {
					if (log.isTraceEnabled()) 
						log.trace("la libreria [" + libraryName + "] non ha driver Doc/ER -> controllo se \u00e8 stata forzata la " +
								"libreria sul documento generico");
					RepDACLibrary library = documento.getRepLibrary();
					if (library != null) {
						if (CdtUtils.isProxy(library))
							library = RepUtils.getBLG().read(session, new RepDACLibrary(), library.getPkid());
						libraryName = library.getName();
					}
				}
				if (!CmnUtils.areEquals(libraryName, context.getRepLibraryName()) && DocEr.isDriverLibraryDocEr(session, libraryName)) {
					if (log.isTraceEnabled()) 
						log.trace("sostituita libreria [" + context.getRepLibraryName() + "] con [" + libraryName + "]");
					context.setRepLibraryName(libraryName);
				}
			}
			if (log.isTraceEnabled())
				log.trace("utilizzo la libreria [" + context.getRepLibraryName() + "]");
			return context;
		}
		catch (RemoteException re){
			throw MsgUtils.toSagaException(re);
		}		
		
	}

	/**
	 * Removal variant of the cache key; the dossier part is always empty.
	 */
	public static String buildCacheEntrySfascicolazioneKey(AutCFGUserSession session, DocDACDocumenti documento, boolean principale) throws SagaException 	{
		return buildCacheEntryFascicolazioneKey(session, documento, null, principale);
	}

	public static String buildCacheEntryFascicolazioneKey(AutCFGUserSession session, DocDACDocumenti documento, DocDACFascicoli fascicolo, boolean principale) throws SagaException 	{
		
		String principaleStr = principale ? "P" : "S";
		
		String idFascicolo = null;
		if(fascicolo!=null && fascicolo.getPkid()!=null)
			idFascicolo = fascicolo.getPkid().toString();
		else
			idFascicolo = "";

		String key = documento.getPkid() + "@" + idFascicolo + "@" + principaleStr + "@" + session.getLogonUserName().toLowerCase();
		
		if (log.isTraceEnabled())
			log.trace("chiave -> " + key);
		
		return key;
	}	
	
	/**
	 * Searches by attribute name, case-insensitively, across all attributes whatever their class;
	 * the first match wins. A null class or null name gives null.
	 */
	public static RepDACMetadataAttributeDescriptor getMetadataAttributeByNameIgnoreClass(RepDACMetadataClassDescriptor clazz,
			String attributeName){
		if (clazz == null || attributeName == null) return null;

		RepDACMetadataAttributeDescriptor[] attributes = clazz.getAttributes();

		if (attributes != null) {
			for (RepDACMetadataAttributeDescriptor attr : attributes) {
				if (attr.getAttrName().equalsIgnoreCase(attributeName)) {
					return attr;
				}
			}
		}

		return null;
	}	
	
	/**
	 * Keeps, in input order, only the classes with an OPERAZIONE_INTERNA attribute whose string
	 * value is exactly 'registraDocumento'. null input returns null, not an empty list.
	 */
	public static List<RepDACMetadataClassDescriptor> extractMetadataClassesRegistrazione(AutCFGUserSession session, List<RepDACMetadataClassDescriptor> metadatiIn)
			throws SagaException {
		
		if (metadatiIn == null) return null;
		List<RepDACMetadataClassDescriptor> result = new ArrayList<RepDACMetadataClassDescriptor>();
		
		for (RepDACMetadataClassDescriptor clazz : metadatiIn){
			RepDACMetadataAttributeDescriptor operazioneInternaAttr = 
				DocEr.getMetadataAttributeByNameIgnoreClass(clazz, "OPERAZIONE_INTERNA");
			if (operazioneInternaAttr != null && "registraDocumento".equals(operazioneInternaAttr.getStringValue())){
				result.add(clazz);
			}
		}
		
		return result;
	}
	
	public static boolean fascicolazioneViaProvider(AutCFGUserSession session) throws SagaException {
		DocFlowsConfig docFlowsConfig = DocFlowsConfig.getConfig(session);
		return fascicolazioneViaProvider(docFlowsConfig);		
	}
	
	/**
	 * True when Doc/ER is enabled in DocFlowsConfig and a dossier web-service URL is set; an empty
	 * URL string still counts.
	 */
	public static boolean fascicolazioneViaProvider(DocFlowsConfig docFlowsConfig) throws SagaException {
		String fascicolazioneUrl = docFlowsConfig.getDocErWsFascicolazioneUrl();
		return docFlowsConfig.isDocEr() && fascicolazioneUrl != null; 
	}	
	
	/**
	 * Client-only overload that reads the client's DocFlowsConfig; outside a client session it
	 * throws a SagaException.
	 */
	public static boolean fascicolazioneViaProvider() throws SagaException {
		
		if (!AutCFGClientSession.isClient())
			throw MsgUtils.toSagaException(new Exception("il metodo fascicolazioneViaProvider() e' stato invocato in un contesto server"));
		
		DocFlowsConfig docFlowsConfig = DocFlowsConfig.getConfig();
		return fascicolazioneViaProvider(docFlowsConfig);
	}
	
	/**
	 * Plain prefix test: '#DOCER:' and any value starting with it count as integrated, and null
	 * gives false.
	 */
	public static boolean integrazioneDocEr(AutCFGUserSession session, String integrazione) throws SagaException {
		return integrazione != null && 
			integrazione.startsWith(DocEr.DOC_COLLEGATO_IN_DOCER);
	}

}
