/*
 * Creates or updates document-management configuration records: document types, dossier types,
 * document and dossier templates, iter types and workflow classes. Each static entry point takes
 * the user session and a chained-setter params object, fills in a persistent entity and saves it
 * with saveServerSideEx and a new JNDI InitialContext. The entity is first looked up by appPrefix
 * and name in the template methods and, when both values are set, in the document-type method;
 * otherwise a new one is built. Each returns the saved instance, wrapped in a result holder except
 * for the workflow class. Naming and remote failures are rethrown as SagaException through
 * MsgUtils.
 */
package it.saga.library.gestioneDocumentale.setup;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.gestioneDocumentale.DocBLG;
import it.saga.library.gestioneDocumentale.DocBLGFlows;
import it.saga.library.gestioneDocumentale.DocDACModelli;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.flows.DocDACTemplate;
import it.saga.library.gestioneDocumentale.flows.DocDACTemplateAssegnazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACTemplateFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiDocumento;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiFascicolo;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiIter;
import it.saga.library.gestioneDocumentale.flows.DocFlowsUtils;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.drivers.vanilla.RepDACVanillaClass;
import it.saga.library.repository.meta.RepDACMetaMapping;
import it.saga.library.repository.meta.RepMetaUtils;
import it.saga.library.repository.meta.interfaces.RepMetaOwnerInterface;
import it.saga.library.repository.meta.misc.RepSaveMetaMappingParams;
import it.saga.library.workflow.WkfDACClass;
import it.saga.library.workflow.WkfUtils;
import it.saga.pubblici.protocollo.ProDACDestinatari;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Holds no state beyond the shared logger; every entry point is static, and the nested classes are
 * the parameter and result types those entry points use.
 */
public class DocSetupUtils {
	
	/**
	 * Shared by the deprecated setCodice setters of the nested params classes, which as static
	 * nested classes can reach this private static field.
	 */
	private static final Log log = Log.getLog(DocSetupUtils.class);
	
	/**
	 * Delegates to the insert method because that method already updates an existing type with the
	 * same appPrefix and name. When either of those is null no lookup runs, so the call always
	 * builds a new type.
	 */
	public static InserisciTipoDocResult aggiornaTipoDocumento(AutCFGUserSession session, InserisciTipoDocParams params) throws SagaException {
		//utilizzo il metodo 'inserisci' perche' richiama il 'saveServerSide'
		//verra' inserito quindi se non gia' presente (appPrefix e nome)
		return inserisciTipoDocumento(session, params);
	}
	
	/**
	 * Upserts a document type: optional lookup, copy of every param onto the entity, save, then an
	 * optional metadata mapping bound to the saved type. The description must be non-null, because
	 * it is uppercased before anything is saved.
	 */
	public static InserisciTipoDocResult inserisciTipoDocumento
	(AutCFGUserSession session, InserisciTipoDocParams params) throws SagaException {
		try {
			Context context = new InitialContext();
			DocDACTipiDocumento doc = null;
			String appPrefix = params.getAppPrefix();
			String nome = params.getNome();
			// The lookup needs both keys. With only one of them set the method falls through to a
			// new entity, exactly as when the lookup finds nothing.
			if(appPrefix != null && nome != null) {
				doc = DocService.getBLGFlows().readTipoDocumentoByAppPrefixAndName(session, appPrefix, nome);
			}
			if(doc == null) {
				doc = new DocDACTipiDocumento();
			}
			
			// The description is stored in upper case, e.g. "Delibera di giunta" becomes "DELIBERA
			// DI GIUNTA". A null description throws NullPointerException here, before any save.
			doc.setDes(params.getDescrizione().toUpperCase());
			// Every field is written from params, including unset ones, so on an update the
			// existing record receives whatever the params hold, null included, and flgPublic
			// receives false unless it was set.
			doc.setNome(params.getNome());
			doc.setCodice(params.getCodice());
			doc.setAppPrefix(params.getAppPrefix());
			doc.setIconIndex(params.getIconIndex());
			doc.setHandlerClassName(params.getHandler());
			doc.setFormulaRenderer(params.getFormulaRenderer());
			doc.setNote(params.getNote());
			doc.setFlgPublic(params.isFlgPublic());
			
			// The instance returned by the save, not the locally built one, is kept, because the
			// metadata owner info and the result are both built from it.
			doc = (DocDACTipiDocumento)doc.saveServerSideEx(session, context);
			
			// The metadata mapping step runs only when a meta class name was given. It comes after
			// the save so that the owner info describes the persisted type.
			if(params.getMetaClassName() != null) {
				DocBLG blg = DocService.getBLG();
				// Finds the metadata class by exact name and takes the first row of the result.
				// The intermediate cast to Object lets the compiler accept the conversion from
				// whatever getFirstDAC is declared to return.
				RepDACVanillaClass metaClass = (RepDACVanillaClass)(Object)blg.readCollection(
						session, 
						"select c from RepDACVanillaClass c where c.name = ?", 
						new Object[] {params.getMetaClassName()}).getFirstDAC();
				RepMetaOwnerInterface.MetaOwnerInfo moi = DocFlowsUtils.buildMetaOwnerInfo(doc);
				RepDACMetaMapping mapping = new RepDACMetaMapping();
				mapping.setName(params.getMetaName());
				mapping.setDes(params.getMetaDescription());
				mapping.setMetaClass(metaClass);
				mapping.setMappingType(params.getMetaMappingType());
				// The mapping-save params take a list, so the single mapping is wrapped in a
				// one-element raw list together with the owner info.
				ArrayList maps = new ArrayList();
				maps.add(mapping);
				RepSaveMetaMappingParams mmp = new RepSaveMetaMappingParams(moi, maps);
				RepMetaUtils.getBLG().saveMetaMapping(session, mmp);
			}
			
			return new InserisciTipoDocResult().setTipoDoc(doc);
		} catch (NamingException ex) { throw MsgUtils.toSagaException(ex);
		} catch (RemoteException ex) { throw MsgUtils.toSagaException(ex); }
	}
	
	/**
	 * Always builds a new dossier type: there is no lookup by appPrefix and name, no metadata
	 * mapping and no public flag. The description is uppercased as for document types, so it must
	 * be non-null.
	 */
	public static InserisciTipoFascicoloResult inserisciTipoFascicolo(AutCFGUserSession session, InserisciTipoFascicoloParams params) throws SagaException {
		try {
			Context context = new InitialContext();
			
			// Because a fresh entity is used every time, calling this twice with the same name
			// hands two separate new entities to saveServerSideEx, and the outcome rests on that
			// save.
			DocDACTipiFascicolo tf = new DocDACTipiFascicolo();

			tf.setDes(params.getDescrizione().toUpperCase());
			tf.setNome(params.getNome());
			tf.setCodice(params.getCodice());
			tf.setAppPrefix(params.getAppPrefix());
			tf.setIconIndex(params.getIconIndex());
			tf.setHandlerClassName(params.getHandler());
			tf.setNote(params.getNote());
			
			tf = (DocDACTipiFascicolo)tf.saveServerSideEx(session, context);
			
			return new InserisciTipoFascicoloResult(tf);
		} catch (NamingException ex) { throw MsgUtils.toSagaException(ex); }
	}
	
	/**
	 * Delegates to the update method, since it already checks whether a template with the same
	 * appPrefix and name exists.
	 */
	public static InserisciTemplateResult inserisciTemplate(AutCFGUserSession session, InserisciTemplateParams params) throws SagaException {
		// utilizzo il metodo di aggiornamento perche' questa setup
		// controlla se il template e' gia' o meno presente
		return aggiornaTemplate(session, params);
	}
	
	/**
	 * Upserts a document template. It reads the template by appPrefix and name, builds a new one
	 * if none is found, and copies description (uppercased), name, prefix, origin and subject. It
	 * then optionally replaces the internal-sender assignment, links a document type and sets the
	 * recipients before saving.
	 */
	public static InserisciTemplateResult aggiornaTemplate(AutCFGUserSession session, InserisciTemplateParams params) throws SagaException {
		try {
			Context context = new InitialContext();
			
			String codTemplate=params.getNome();
			String appPrefix = params.getAppPrefix();
			DocBLGFlows bLGFlows = DocService.getBLGFlows();
			// Unlike the document-type upsert, the lookup runs even if appPrefix or name is null;
			// what it returns then is up to readTemplateByName.
			DocDACTemplate temp = bLGFlows.readTemplateByName(session, appPrefix, codTemplate);

			if(temp==null){
				temp = new DocDACTemplate();
			}	
			temp.setDes(params.getDescrizione().toUpperCase());
			temp.setNome(params.getNome());
			temp.setAppPrefix(params.getAppPrefix());
			temp.setOrigine(params.getOrigine());
			temp.setOggetto(params.getOggetto());
			
			// Assignments are touched only when an internal sender is supplied; otherwise the
			// template keeps whatever assignments it already has.
			if(params.getMittenteInterno() != null) {
				DocDACTemplateAssegnazioni assMittTemplate = null;
				//se ho un template, cerco di riutilizzare le stesse assegnazioni
				if(temp.getPkid() != null){
					assMittTemplate = (DocDACTemplateAssegnazioni)
					bLGFlows.readCollection(session, "select ass from DocDACTemplateAssegnazioni ass where ass.tipoAssegnazione = ? and ass.template.pkid = ?",
							new Object[] { DocDACTemplate.ASSEGNAZIONE_MITTENTE_INTERNO, temp.getPkid()}).getFirstDAC();
				}
				// The template's assignment list is replaced by this one-element list. For
				// example, a template whose stored internal-sender assignment pointed at one user
				// ends up with that same assignment row pointing at the new user.
				List<DocDACTemplateAssegnazioni> listaAssegnazioniInsert = new ArrayList<DocDACTemplateAssegnazioni>();
				//se non ho trovato l'assegnazione, la creo da zero
				if(assMittTemplate != null){
					// The reused row is marked as updated and a new row as created, and both are
					// then given the internal-sender type and user.
					assMittTemplate.setUpdated();
				}
				else{
					assMittTemplate = new DocDACTemplateAssegnazioni(); 
					assMittTemplate.setCreated();
				}
				assMittTemplate.setTipoAssegnazione(DocDACTemplate.ASSEGNAZIONE_MITTENTE_INTERNO);
				assMittTemplate.setUtente(params.getMittenteInterno());
				listaAssegnazioniInsert.add(assMittTemplate);
				temp.setTemplateAssegnazioni(listaAssegnazioniInsert);
				
			}
			
			String docAppPrefix = params.getTipoDocAppPrefix();
			String docNome = params.getTipoDocNome();
			// The document type is linked only when both of its keys are set. The lookup can
			// return null, as the null check in inserisciTipoDocumento shows, and in that case
			// null is what gets set on the template.
			if(docAppPrefix != null && docNome != null) {
				temp.setTipoDocumento(DocService.getBLGFlows().readTipoDocumentoByAppPrefixAndName(session, docAppPrefix, docNome));
			}
			// A null recipients list leaves the template's existing recipients as they are, while
			// a non-null list, even an empty one, replaces them.
			if(params.getDestinatari() != null)
				temp.setDestinatari(params.getDestinatari());
			
			// The saved instance returned here is what goes into the result, so callers see the
			// persisted template.
			temp = (DocDACTemplate)temp.saveServerSideEx(session, context);
			
			return new InserisciTemplateResult().setTemplate(temp);
		} catch (NamingException ne) { throw MsgUtils.toSagaException(ne); 
		} catch (RemoteException re) { throw MsgUtils.toSagaException(re); }
	}
	
	
	/**
	 * Delegates to the update method, which already checks whether a dossier template with the
	 * same appPrefix and name exists.
	 */
	public static InserisciTemplateFascicoliResult inserisciTemplateFascicoli(AutCFGUserSession session, InserisciTemplateFascicoliParams params) throws SagaException {
		// utilizzo il metodo di aggiornamento perche' questa setup
		// controlla se il template e' gia' o meno presente
		return aggiornaTemplateFascicoli(session, params);
	}
	
	/**
	 * Dossier-template twin of aggiornaTemplate. It adds the four Boolean flags and drops origin
	 * and recipients, and it links a dossier type instead of a document type.
	 */
	public static InserisciTemplateFascicoliResult aggiornaTemplateFascicoli(AutCFGUserSession session, InserisciTemplateFascicoliParams params) throws SagaException {
		try {
			Context context = new InitialContext();
			
			String codTemplate=params.getNome();
			String appPrefix = params.getAppPrefix();
			DocBLGFlows bLGFlows = DocService.getBLGFlows();
			DocDACTemplateFascicoli temp = bLGFlows.readTemplateFascicoliByName(session, appPrefix, codTemplate);

			if(temp==null){
				temp = new DocDACTemplateFascicoli();
			}	
			temp.setDes(params.getDescrizione().toUpperCase());
			temp.setNome(params.getNome());
			temp.setAppPrefix(params.getAppPrefix());
			temp.setOggetto(params.getOggetto());
			// The four flags are copied as they are, so a flag never set in params reaches the
			// template as null.
			temp.setFlgArchivistico(params.getFlgArchivistico());
			temp.setFlgAnnuale(params.getFlgAnnuale());
			temp.setFlgEterogeneo(params.getFlgEterogeneo());
			temp.setFlgEscludiCtlNum(params.getFlgEscludiCtlNum());
			
			if(params.getMittenteInterno() != null) {
				DocDACTemplateAssegnazioni assMittTemplate = null;
				//se ho un template, cerco di riutilizzare le stesse assegnazioni
				if(temp.getPkid() != null){
					// Uses the same assignment entity and the same internal-sender type constant
					// as document templates, matched on this dossier template's pkid.
					assMittTemplate = (DocDACTemplateAssegnazioni)
					bLGFlows.readCollection(session, "select ass from DocDACTemplateAssegnazioni ass where ass.tipoAssegnazione = ? and ass.template.pkid = ?",
							new Object[] { DocDACTemplate.ASSEGNAZIONE_MITTENTE_INTERNO, temp.getPkid()}).getFirstDAC();
				}
				List<DocDACTemplateAssegnazioni> listaAssegnazioniInsert = new ArrayList<DocDACTemplateAssegnazioni>();
				//se non ho trovato l'assegnazione, la creo da zero
				if(assMittTemplate != null){
					assMittTemplate.setUpdated();
				}
				else{
					assMittTemplate = new DocDACTemplateAssegnazioni(); 
					assMittTemplate.setCreated();
				}
				assMittTemplate.setTipoAssegnazione(DocDACTemplate.ASSEGNAZIONE_MITTENTE_INTERNO);
				assMittTemplate.setUtente(params.getMittenteInterno());
				listaAssegnazioniInsert.add(assMittTemplate);
				temp.setTemplateAssegnazioni(listaAssegnazioniInsert);
			}
			
			// Despite the tipoDoc names, these two values identify a dossier type: they are passed
			// to readTipoFascicoloByAppPrefixAndName below.
			String docAppPrefix = params.getTipoDocAppPrefix();
			String docNome = params.getTipoDocNome();
			if(docAppPrefix != null && docNome != null) {
				temp.setTipoFascicolo(DocService.getBLGFlows().readTipoFascicoloByAppPrefixAndName(session, docAppPrefix, docNome));
			}
			
			temp = (DocDACTemplateFascicoli)temp.saveServerSideEx(session, context);
			
			return new InserisciTemplateFascicoliResult(temp);
		} catch (NamingException ne) { throw MsgUtils.toSagaException(ne); 
		} catch (RemoteException re) { throw MsgUtils.toSagaException(re); }
	}
	
	/**
	 * Always creates a new iter type linking a workflow class, given by prefix and class name, to
	 * a document type. The description is stored as given, not uppercased, and only
	 * NamingException needs wrapping.
	 */
	public static InserisciTipoIterResult inserisciTipoIter(AutCFGUserSession session, InserisciTipoIterParams params) throws SagaException {
		try {
			DocDACTipiIter iter = new DocDACTipiIter();
			iter.setDes(params.getDescrizione());
			iter.setFlgAutoStart(params.getAutoStart());
			iter.setOrigine(params.getOrigine());
			iter.setWorkflowAppPrefix(params.getWkfAppPrefix());
			iter.setWorkflowClassName(params.getWkfClassName());
			// Takes the document type entity itself, e.g. the getTipoDoc() of an
			// InserisciTipoDocResult, rather than looking it up by name.
			iter.setTipoDocumento(params.getTipoDoc());
			iter = (DocDACTipiIter)iter.saveServerSideEx(session, new InitialContext());
			return new InserisciTipoIterResult().setTipoIter(iter);
		} catch (NamingException ne) { throw MsgUtils.toSagaException(ne); }
	}
	
	/**
	 * Loads an XML definition from the classpath and registers it as a process class under the
	 * given parent class. The new class is flagged as default, saved, and the saved instance is
	 * returned directly without a result wrapper.
	 */
	public static WkfDACClass inserisciClasseWkf(AutCFGUserSession session, InserisciClasseWkfParams params) throws SagaException {
		try {
			String xmlBuffer = "";
			// The resource is resolved with Class.getResourceAsStream on params.getParent(): a
			// relative name is looked up in that class's package, and a name with a leading slash
			// from the classpath root. A missing resource yields a null stream, which the
			// InputStreamReader constructor rejects with NullPointerException.
			BufferedReader in = new BufferedReader(new InputStreamReader(params.getParent().getResourceAsStream(params.getXmlFileName() )) );
			// Lines are joined with no separator, so a two-line file "<p>" and "</p>" becomes
			// "<p></p>". Reading continues while the reader reports data ready, an EOFException
			// simply ends it, and any other IOException aborts the whole setup.
			try {
				while (in.ready()) xmlBuffer += in.readLine();
			} catch (EOFException eof) {
			} catch (IOException ex) {
				// Wrapped directly in SagaException rather than through MsgUtils as the naming and
				// remote failures are.
				throw new SagaException(ex);
			}
			// The workflow business layer receives the parent class and the XML text and returns
			// the new class entity, which still has to be flagged and saved here.
			WkfDACClass newClass = WkfUtils.getBLG().addProcessClass(session, params.getPadre(), xmlBuffer);

			// The default flag is set before the save so that it is persisted together with the
			// class.
			newClass.setDefaultClass(Boolean.TRUE);
			
			newClass = (WkfDACClass)newClass.saveServerSideEx(session, new InitialContext());
			
			return newClass;
		} catch (NamingException ne) { throw MsgUtils.toSagaException(ne);
		} catch (RemoteException re) { throw MsgUtils.toSagaException(re); }
	}
	
	/**
	 * Chained-setter input for the document-type upsert. Description is required, appPrefix and
	 * name drive the lookup, and the meta fields are read only when metaClassName is set.
	 */
	public static class InserisciTipoDocParams {
		
		/**
		 * Placeholder tokens offered for building a formulaRenderer string; the upsert copies the
		 * formula to the document type without expanding them.
		 */
		public static final String _FORMULA_RENDERER_OGGETTO = "<%oggetto%>";
		public static final String _FORMULA_RENDERER_DES_DOCUMENTO = "<%desDocumento%>";
		public static final String _FORMULA_RENDERER_DES_NUM_DOCUMENTO = "<%desNumDocumento%>";

		private String descrizione;
		private String codice;
		private String nome;
		private String appPrefix;
		private Integer iconIndex;
		private String metaName;
		private String metaDescription;
		private String metaClassName;
		private RepDACMetaMapping.MappingType metaMappingType;
		private String handler;
		private String formulaRenderer;
		private String note;
		/**
		 * Defaults to false, so a document type is saved as not public unless setFlgPublic(true)
		 * is called.
		 */
		private boolean flgPublic = false;
		
		public InserisciTipoDocParams() {}
		
		/**
		 * Sets the three values the upsert relies on for lookup and description; all other fields
		 * stay at their defaults.
		 */
		public InserisciTipoDocParams(String appPrefix, String nome, String descrizione) {
			this.appPrefix = appPrefix;
			this.nome = nome;
			this.descrizione = descrizione;
		}

		public InserisciTipoDocParams setDescrizione(String descrizione) { this.descrizione = descrizione; return this; }
		public String getDescrizione() { return this.descrizione; }
		/**
		 * Still stores the code, but a non-null value is logged as a warning. At trace level a
		 * throwaway exception's stack trace is also printed to standard error, which shows where
		 * the setter was called from.
		 */
		@Deprecated public InserisciTipoDocParams setCodice(String codice) { 
			if(codice != null) {
				if(log.isWarnEnabled()) {
					log.warn("non bisognerebbe creare un tipo documento indicando il valore del campo 'codice' ["+codice+"]");
				}
				if(log.isTraceEnabled()) {
					new Exception("STACK FITTIZIO").printStackTrace();
				}
			}
			this.codice = codice; return this; 
		}
		public String getCodice() { return codice; }
		public InserisciTipoDocParams setNome(String nome) { this.nome = nome; return this; }
		public String getNome() { return nome; }
		public InserisciTipoDocParams setAppPrefix(String appPrefix) { this.appPrefix = appPrefix; return this; }
		public String getAppPrefix() { return appPrefix; }
		/**
		 * default null
		 */
		public InserisciTipoDocParams setIconIndex(Integer iconIndex) { this.iconIndex = iconIndex; return this; }
		public Integer getIconIndex() { return iconIndex; }
		public InserisciTipoDocParams setMetaName(String metaName) { this.metaName = metaName; return this; }
		public String getMetaName() { return metaName; }
		public InserisciTipoDocParams setMetaDescription(String metaDescription) { this.metaDescription = metaDescription; return this; }
		public String getMetaDescription() { return metaDescription; }
		/**
		 * Setting this is what turns on the metadata-mapping step in inserisciTipoDocumento;
		 * metaName, metaDescription and metaMappingType are ignored without it.
		 */
		public InserisciTipoDocParams setMetaClassName(String metaClassName) { this.metaClassName = metaClassName; return this; }
		public String getMetaClassName() { return metaClassName; }
		public InserisciTipoDocParams setMetaMappingType(RepDACMetaMapping.MappingType metaMappingType) { this.metaMappingType = metaMappingType; return this; }
		public RepDACMetaMapping.MappingType getMetaMappingType() { return metaMappingType; }
		public InserisciTipoDocParams setHandler(String handler) { this.handler = handler; return this; }
		public String getHandler() { return handler; }
		public InserisciTipoDocParams setFormulaRenderer(String formulaRenderer) { this.formulaRenderer = formulaRenderer; return this; }
		public String getFormulaRenderer() { return formulaRenderer; }
		public InserisciTipoDocParams setNote(String note) { this.note = note; return this; }
		public String getNote() { return note; }
		public InserisciTipoDocParams setFlgPublic(boolean flgPublic) { this.flgPublic = flgPublic; return this; }
		public boolean isFlgPublic() { return flgPublic; }
	}
	
	
	/**
	 * Chained-setter input for inserisciTipoFascicolo, the document-type params without meta,
	 * formula and public settings; the description must be set because it is uppercased.
	 */
	public static class InserisciTipoFascicoloParams {
		private String descrizione;
		private String codice;
		private String nome;
		private String appPrefix;
		private Integer iconIndex;
		private String handler;
		private String note;
		
		public InserisciTipoFascicoloParams() {}
		
		public InserisciTipoFascicoloParams(String appPrefix, String nome, String descrizione) {
			this.appPrefix = appPrefix;
			this.nome = nome;
			this.descrizione = descrizione;
		}

		public InserisciTipoFascicoloParams setDescrizione(String descrizione) { this.descrizione = descrizione; return this; }
		public String getDescrizione() { return this.descrizione; }
		/**
		 * Same behaviour as the document-type version: the code is stored, with a warning and, at
		 * trace level, a printed stack trace.
		 */
		@Deprecated public InserisciTipoFascicoloParams setCodice(String codice) {
			if(codice != null) {
				if(log.isWarnEnabled()) {
					log.warn("non bisognerebbe creare un tipo fascicolo indicando il valore del campo 'codice' ["+codice+"]");
				}
				if(log.isTraceEnabled()) {
					new Exception("STACK FITTIZIO").printStackTrace();
				}
			}
			this.codice = codice; return this;
		}
		public String getCodice() { return codice; }
		public InserisciTipoFascicoloParams setNome(String nome) { this.nome = nome; return this; }
		public String getNome() { return nome; }
		public InserisciTipoFascicoloParams setAppPrefix(String appPrefix) { this.appPrefix = appPrefix; return this; }
		public String getAppPrefix() { return appPrefix; }
		/**
		 * default null
		 */
		public InserisciTipoFascicoloParams setIconIndex(Integer iconIndex) { this.iconIndex = iconIndex; return this; }
		public Integer getIconIndex() { return iconIndex; }
		public InserisciTipoFascicoloParams setHandler(String handler) { this.handler = handler; return this; }
		public String getHandler() { return handler; }
		public InserisciTipoFascicoloParams setNote(String note) { this.note = note; return this; }
		public String getNote() { return note; }
	}
	

	
	/**
	 * Returned by inserisciTipoFascicolo, holding the saved dossier type passed to the
	 * constructor.
	 */
	public static class InserisciTipoFascicoloResult {
		private DocDACTipiFascicolo tipoFascicolo;

		public InserisciTipoFascicoloResult(DocDACTipiFascicolo tipoFascicolo) { 
			this.setTipoFascicolo(tipoFascicolo); 
		}

		public InserisciTipoFascicoloResult setTipoFascicolo(DocDACTipiFascicolo tipoFascicolo) {
			this.tipoFascicolo = tipoFascicolo;
			return this;
		}

		public DocDACTipiFascicolo getTipoFascicolo() { return this.tipoFascicolo; }
	}
	

	
	/**
	 * Returned by inserisciTipoDocumento, holding the saved document type, whether it was reused
	 * or newly created.
	 */
	public static class InserisciTipoDocResult {
		private DocDACTipiDocumento tipoDoc;

		public InserisciTipoDocResult setTipoDoc(DocDACTipiDocumento tipoDoc) {
			this.tipoDoc = tipoDoc;
			return this;
		}

		public DocDACTipiDocumento getTipoDoc() { return this.tipoDoc; }
	}
	
	
	
	/**
	 * Chained-setter input for the document-template upsert. The description must be set, and
	 * mittenteInterno, the document-type keys and destinatari each trigger their own optional
	 * step.
	 */
	public static class InserisciTemplateParams {
		/**
		 * Origin codes exposed for setOrigine; aggiornaTemplate copies the chosen code to the
		 * template unchanged.
		 */
		public static final String _ORIGINE_ENTRATA = "E";
		public static final String _ORIGINE_USCITA = "U";
		public static final String _ORIGINE_INTERNA = "I";
		
		private String descrizione;
		private String nome;
		private String appPrefix;
		private String origine;
		private String tipoDocAppPrefix;
		private String tipoDocNome;
		private String oggetto;
		/**
		 * When set, the template's assignments are replaced by a single internal-sender assignment
		 * for this user.
		 */
		private UtrDACUtentiruoli mittenteInterno;
		/**
		 * Left null, the template's existing recipients are kept; set, they replace them.
		 */
		private List<ProDACDestinatari> destinatari;
		
		public InserisciTemplateParams setDescrizione(String descrizione) { this.descrizione = descrizione; return this; }
		public String getDescrizione() { return this.descrizione; }
		public InserisciTemplateParams setNome(String nome) { this.nome = nome; return this; }
		public String getNome() { return nome; }
		public InserisciTemplateParams setAppPrefix(String appPrefix) { this.appPrefix = appPrefix; return this; }
		public String getAppPrefix() { return appPrefix; }
		public InserisciTemplateParams setTipoDocAppPrefix(String tipoDocAppPrefix) { this.tipoDocAppPrefix = tipoDocAppPrefix; return this; }
		public String getTipoDocAppPrefix() { return tipoDocAppPrefix; }
		public InserisciTemplateParams setTipoDocNome(String tipoDocNome) { this.tipoDocNome = tipoDocNome; return this; }
		public String getTipoDocNome() { return tipoDocNome; }
		public InserisciTemplateParams setOrigine(String origine) { this.origine = origine; return this; }
		public String getOrigine() { return origine; }
		public InserisciTemplateParams setMittenteInterno(UtrDACUtentiruoli mittenteInterno) { this.mittenteInterno = mittenteInterno; return this; }
		public UtrDACUtentiruoli getMittenteInterno() { return mittenteInterno; }
		public InserisciTemplateParams setOggetto(String oggetto) { this.oggetto = oggetto; return this; }
		public String getOggetto() { return oggetto; }
		public InserisciTemplateParams setDestinatari(List<ProDACDestinatari> destinatari) { this.destinatari = destinatari; return this; }
		public List<ProDACDestinatari> getDestinatari() { return destinatari; }
	}
	
	
	
	/**
	 * Returned by inserisciTemplate and aggiornaTemplate, holding the saved template.
	 */
	public static class InserisciTemplateResult {
		private DocDACTemplate template;
		
		public InserisciTemplateResult setTemplate(DocDACTemplate template) { this.template = template; return this; }
		public DocDACTemplate getTemplate() { return template; }
	}
	
	
	
	/**
	 * Chained-setter input for the dossier-template upsert; tipoDocAppPrefix and tipoDocNome here
	 * identify a dossier type.
	 */
	public static class InserisciTemplateFascicoliParams {

		private String descrizione;
		private String nome;
		private String appPrefix;
		private String tipoDocAppPrefix;
		private String tipoDocNome;
		private String oggetto;
		/**
		 * Boxed Booleans with no default: unset flags are null and reach the dossier template as
		 * null.
		 */
		private Boolean flgAnnuale;
		private Boolean flgArchivistico;
		private Boolean flgEterogeneo;
		private Boolean flgEscludiCtlNum;
		private UtrDACUtentiruoli mittenteInterno;
		
		public InserisciTemplateFascicoliParams setDescrizione(String descrizione) { this.descrizione = descrizione; return this; }
		public String getDescrizione() { return descrizione; }
		public InserisciTemplateFascicoliParams setNome(String nome) { this.nome = nome; return this; }
		public String getNome() { return nome; }
		public InserisciTemplateFascicoliParams setAppPrefix(String appPrefix) { this.appPrefix = appPrefix; return this; }
		public String getAppPrefix() { return appPrefix; }
		public InserisciTemplateFascicoliParams setTipoDocAppPrefix(String tipoDocAppPrefix) { this.tipoDocAppPrefix = tipoDocAppPrefix; return this; }
		public String getTipoDocAppPrefix() { return tipoDocAppPrefix; }
		public InserisciTemplateFascicoliParams setTipoDocNome(String tipoDocNome) { this.tipoDocNome = tipoDocNome; return this; }
		public String getTipoDocNome() { return tipoDocNome; }
		public InserisciTemplateFascicoliParams setMittenteInterno(UtrDACUtentiruoli mittenteInterno) { this.mittenteInterno = mittenteInterno; return this; }
		/**
		 * Package-private, unlike the other getters; DocSetupUtils can still read it because it is
		 * in the same package.
		 */
		UtrDACUtentiruoli getMittenteInterno() { return mittenteInterno; }
		public InserisciTemplateFascicoliParams setOggetto(String oggetto) { this.oggetto = oggetto; return this; }
		public String getOggetto() { return oggetto; }		
		public Boolean getFlgAnnuale() { return flgAnnuale; }
		public InserisciTemplateFascicoliParams setFlgAnnuale(Boolean flgAnnuale) { this.flgAnnuale = flgAnnuale; return this; }
		public Boolean getFlgArchivistico() { return flgArchivistico; }
		public InserisciTemplateFascicoliParams setFlgArchivistico(Boolean flgArchivistico) { this.flgArchivistico = flgArchivistico; return this; }
		public Boolean getFlgEterogeneo() { return flgEterogeneo; }
		public InserisciTemplateFascicoliParams setFlgEterogeneo(Boolean flgEterogeneo) { this.flgEterogeneo = flgEterogeneo; return this; }
		public Boolean getFlgEscludiCtlNum() { return flgEscludiCtlNum; }
		public InserisciTemplateFascicoliParams setFlgEscludiCtlNum(Boolean flgEscludiCtlNum) { this.flgEscludiCtlNum = flgEscludiCtlNum; return this; }
	}
	
	
	
	/**
	 * Returned by the dossier-template methods, holding the saved dossier template.
	 */
	public static class InserisciTemplateFascicoliResult {
		private DocDACTemplateFascicoli template;
		
		public InserisciTemplateFascicoliResult(DocDACTemplateFascicoli template) {this.template=template;}
		
		public InserisciTemplateFascicoliResult setTemplateFascicoli(DocDACTemplateFascicoli template){ this.template=template; return this;}
		public DocDACTemplateFascicoli getTemplateFascicoli(){return template;}
	}
	

	
	/**
	 * Chained-setter input for inserisciTipoIter; the origin constants repeat those of
	 * InserisciTemplateParams.
	 */
	public static class InserisciTipoIterParams {
		public static final String _ORIGINE_ENTRATA = "E";
		public static final String _ORIGINE_USCITA = "U";
		public static final String _ORIGINE_INTERNA = "I";
		
		private String descrizione;
		/**
		 * Defaults to FALSE, so an iter type does not auto-start unless requested.
		 */
		private Boolean autoStart = Boolean.FALSE;
		private String origine;
		private String wkfAppPrefix;
		private String wkfClassName;
		private DocDACTipiDocumento tipoDoc;
		
		public InserisciTipoIterParams setDescrizione(String descrizione) { this.descrizione = descrizione; return this; }
		public String getDescrizione() { return descrizione; }
		public InserisciTipoIterParams setAutoStart(Boolean autoStart) { this.autoStart = autoStart; return this; }
		public Boolean getAutoStart() { return autoStart; }
		public InserisciTipoIterParams setOrigine(String origine) { this.origine = origine; return this; }
		public String getOrigine() { return origine; }
		public InserisciTipoIterParams setWkfAppPrefix(String wkfAppPrefix) { this.wkfAppPrefix = wkfAppPrefix; return this; }
		public String getWkfAppPrefix() { return wkfAppPrefix; }
		public InserisciTipoIterParams setWkfClassName(String wkfClassName) { this.wkfClassName = wkfClassName; return this; }
		public String getWkfClassName() { return wkfClassName; }
		public InserisciTipoIterParams setTipoDoc(DocDACTipiDocumento tipoDoc) { this.tipoDoc = tipoDoc; return this; }
		public DocDACTipiDocumento getTipoDoc() { return tipoDoc; }
	}
	
	
	
	/**
	 * Returned by inserisciTipoIter, holding the saved iter type.
	 */
	public static class InserisciTipoIterResult {
		private DocDACTipiIter tipoIter;
		
		public InserisciTipoIterResult setTipoIter(DocDACTipiIter tipoIter) { this.tipoIter = tipoIter; return this; }
		public DocDACTipiIter getTipoIter() { return tipoIter; }
	}
	
	
	
	/**
	 * Chained-setter holder for a model's integration settings: the model, a template given by
	 * appPrefix and name, a metadata class name, inetFasciolo and two flags that both default to
	 * FALSE.
	 */
	public static class InserisciParametriModelloParams {
		private DocDACModelli modello;
		private Boolean flgIntegrazioneDocumentale = Boolean.FALSE;
		private String templateAppPrefix;
		private String templateName;
		private String metaDataClassName;
		private String inetFasciolo;
		private Boolean flgInetConNumero = Boolean.FALSE;
		
		public InserisciParametriModelloParams setModello(DocDACModelli modello) { this.modello = modello; return this; }
		public DocDACModelli getModello() { return modello; }
		public InserisciParametriModelloParams setFlgIntegrazioneDocumentale(Boolean flgIntegrazioneDocumentale) { this.flgIntegrazioneDocumentale = flgIntegrazioneDocumentale; return this; }
		public Boolean getFlgIntegrazioneDocumentale() { return flgIntegrazioneDocumentale; }
		public InserisciParametriModelloParams setInetFasciolo(String inetFasciolo) { this.inetFasciolo = inetFasciolo; return this; }
		public String getInetFasciolo() { return inetFasciolo; }
		public InserisciParametriModelloParams setFlgInetConNumero(Boolean flgInetConNumero) { this.flgInetConNumero = flgInetConNumero; return this; }
		public Boolean getFlgInetConNumero() { return flgInetConNumero; }
		public InserisciParametriModelloParams setTemplateAppPrefix(String templateAppPrefix) { this.templateAppPrefix = templateAppPrefix; return this; }
		public String getTemplateAppPrefix() { return templateAppPrefix; }
		public InserisciParametriModelloParams setTemplateName(String templateName) { this.templateName = templateName; return this; }
		public String getTemplateName() { return templateName; }
		public InserisciParametriModelloParams setMetaDataClassName(String metaDataClassName) { this.metaDataClassName = metaDataClassName; return this; }
		public String getMetaDataClassName() { return metaDataClassName; }
	}
	
	
	
	/**
	 * Input for inserisciClasseWkf: padre is the parent workflow class the new one is registered
	 * under, while parent is the Java class used to locate xmlFileName on the classpath.
	 */
	public static class InserisciClasseWkfParams {
		private WkfDACClass padre;
		private String xmlFileName;
		private Class parent;
		
		public InserisciClasseWkfParams setPadre(WkfDACClass padre) { this.padre = padre; return this; }
		public WkfDACClass getPadre() { return padre; }
		public InserisciClasseWkfParams setXmlFileName(String xmlFileName) { this.xmlFileName = xmlFileName; return this; }
		public String getXmlFileName() { return xmlFileName; }
		public InserisciClasseWkfParams setParent(Class parent) { this.parent = parent; return this; }
		public Class getParent() { return parent; }
	}
	
	
	
	/**
	 * Chained-setter holder for a description and a code.
	 */
	public static class InserisciContestoParams {
		private String descrizione;
		private String codice;
		
		public InserisciContestoParams setDescrizione(String descrizione) { this.descrizione = descrizione; return this; }
		public String getDescrizione() { return descrizione; }
		public InserisciContestoParams setCodice(String codice) { this.codice = codice; return this; }
		public String getCodice() { return codice; }
	}
	

}
