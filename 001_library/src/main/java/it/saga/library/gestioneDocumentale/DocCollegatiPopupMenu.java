/*
 * Builds the popup menu used to add linked elements to a record, and turns the command the user
 * picks into attachment details. getPopupMenuNuovoDocumento assembles the entries, most of them
 * carrying string command keys. executeAction then dispatches on the object the menu returns,
 * opening search and chooser frames modally and wrapping the selection in a
 * DocCollegatiActionResult. The flags createAllowed, notesEnabled, modelliEnabled and
 * modelliGenericiEnabled are read only while the menu is built, so they must be set before it is
 * requested. baseDac is used in both phases.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.activation.AtnUtils;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.controls.CtlPopupMenu;
import it.saga.library.controls.CtlPopupMenuAction;
import it.saga.library.controls.CtlWCNMenu;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.documentiCollegati.DocFRMCollegati;
import it.saga.library.documentiCollegati.interceptor.DocCollegatiInterceptor;
import it.saga.library.documentiCollegati.interceptor.DocCollegatiInterceptorProvider;
import it.saga.library.documentiCollegati.interceptor.DocTemplateProviderInterface;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACTemplate;
import it.saga.library.gestioneDocumentale.flows.DocDocumentiRicercaParams;
import it.saga.library.gestioneDocumentale.flows.DocFRMDocumentiRicerca;
import it.saga.library.gestioneDocumentale.flows.DocFlowsConfig;
import it.saga.library.gestioneDocumentale.flows.repertori.DocFRMDocumentiRicercaRepertori;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.pubblici.delibere.DlbCostanti;
import it.saga.pubblici.delibere.DlbUtils;
import it.saga.pubblici.menu.MnuUtils;
import it.saga.pubblici.protocollo.ProDACAllegati;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.protocollo.ProProtocolloRicercaParams;
import it.saga.pubblici.protocollo.ProService;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

import java.util.ArrayList;
import java.util.List;

public class DocCollegatiPopupMenu
{
	private static final Log log = Log.getLog(DocCollegatiPopupMenu.class);
	/**
	 * Record the linked elements belong to. It is passed to DocUtils.processMenuEvent and, when it
	 * is a saved DocDACDocumenti, excluded from the document searches.
	 */
	private CdtDACPkBaseClass baseDac;
	/**
	 * Supplies the model descriptor for the typed model submenus. When null, only generic models
	 * can appear.
	 */
	private DocModelDataSourceProvider mdsp;
	/**
	 * When true, the public menu omits the user-documents entry, the protocol entries and the acts
	 * submenu. It can only be set through the constructor.
	 */
	private boolean filesOnly = false; // per permettere di agganciare solo dei files

	private boolean modelliEnabled = true;
	private boolean modelliGenericiEnabled = true;
	/**
	 * Off by default, so the "Descrittivo" entry appears only after setNotesEnabled(true).
	 */
	private boolean notesEnabled = false;
	/**
	 * When false, the menu holds at most the "Descrittivo" entry, because every other entry is
	 * added inside the createAllowed blocks.
	 */
	private boolean createAllowed = true;

	public DocCollegatiPopupMenu(
									CdtDACPkBaseClass baseDac, DocModelDataSourceProvider mdsp
									)
	{
		// Convenience form that keeps every menu entry available (filesOnly false).
		this(baseDac, mdsp, false);
	}

	public DocCollegatiPopupMenu(
									CdtDACPkBaseClass baseDac, DocModelDataSourceProvider mdsp, boolean filesOnly)
	{
		super();
		this.baseDac = baseDac;
		this.mdsp = mdsp;
		this.filesOnly = filesOnly;
	}

	/**
	 * Public entry point: builds the menu from the fields given at construction and the flags set
	 * so far.
	 */
	public CtlPopupMenu getPopupMenuNuovoDocumento(BsfFRMBaseInternalFrame parent)
	{
		return getPopupMenuNuovoDocumento(parent, mdsp, filesOnly);
	}

	private CtlPopupMenu getPopupMenuNuovoDocumento(BsfFRMBaseInternalFrame parent, DocModelDataSourceProvider mdsp)
	{
		return getPopupMenuNuovoDocumento(parent, mdsp, false);
	}

	private CtlPopupMenu getPopupMenuNuovoDocumento(BsfFRMBaseInternalFrame parent, DocModelDataSourceProvider mdsp, boolean filesOnly)
	{
		// The document management frame itself gets no "Documenti dell'utente" entry.
		boolean showMenuDocumenti = !(parent instanceof DocFRMGestioneDocumentale);
		CtlPopupMenu popup = new CtlPopupMenu();
		if(createAllowed) {
			// Keys such as "new_file", "new_scan" and "from_repository" have no branch of their
			// own in executeAction, so they reach DocUtils.processMenuEvent.
			popup.add(new CtlPopupMenuAction("Nuovo documento da File...", "new_file"));
			CtlWCNMenu menuScan = new CtlWCNMenu("Nuovo documento da Scanner...");
			menuScan.add(new CtlPopupMenuAction("scansione singola", "new_scan"));
			menuScan.add(new CtlPopupMenuAction("scansione multipla", "new_scan_multi"));
			popup.add(menuScan);
		}
		// Sits between the two createAllowed groups, so it remains available even when creation is
		// not allowed.
		if(notesEnabled)
			popup.add(new CtlPopupMenuAction("Descrittivo", "new_des"));
		if(createAllowed) {
			popup.add(new CtlPopupMenuAction("Collegamento a documento nel Repository...", "from_repository"));
			CtlWCNMenu menuImporta = new CtlWCNMenu("Importa documenti da...");
			menuImporta.add(new CtlPopupMenuAction("Protocollo Informatico", DocImages.ProtocolloE, "allegati_da_prot"));
			menuImporta.add(new CtlPopupMenuAction("Documentale", DocImages.Documento, "allegati_da_gedoc"));
			// A configuration failure is shown to the user, but the menu is still built, just
			// without the Repertori entry.
			try {
				if(DocFlowsConfig.getConfig().isRegistriRepertoriEnabled())
					menuImporta.add(new CtlPopupMenuAction("Repertori", DocImages.Repertorio, "allegati_da_repertori"));
			} catch(SagaException se) {se.show(parent);}
			if(!filesOnly && showMenuDocumenti) {
				{
					// The current user is read here only to log its id.
					UtrDACUtentiruoli user = MnuUtils.getCurrentUser();
					log.debug("documenti utente: id_utente=" + user.getPkid());
					menuImporta.addSeparator();
					menuImporta.add(new CtlPopupMenuAction("Documenti dell'utente", DocImages.FolderDocument, "user_documents"));
				}
			}
			popup.add(menuImporta);

			if(!filesOnly) {
				popup.addSeparator();
				// nuovo menu per aggiungere protocolli in arrivo o partenza
				popup.add(new CtlPopupMenuAction("Inserisci Protocolli...", "new_protocol"));
				// Stays null unless the parent is a DocFRMCollegati whose modal owner provides an
				// interceptor that also implements DocTemplateProviderInterface. If loading the
				// templates fails, the error is shown and the value stays null.
				List<DocDACTemplate> templates = null;
				if(parent instanceof DocFRMCollegati) {
					BsfFRMBaseInternalFrame frmCaller = parent.getOwnerModalFrame();
					if(frmCaller instanceof DocCollegatiInterceptorProvider) {
						DocCollegatiInterceptor interceptor
								= ((DocCollegatiInterceptorProvider) frmCaller).getCollegatiInterceptor(new DocCollegatiInterceptorProvider.Params());
						if(interceptor instanceof DocTemplateProviderInterface) {
							try {
								templates = ((DocTemplateProviderInterface) interceptor).getTemplates();
							} catch(SagaException ex) {
								ex.show(parent);
							}
						}
					}
				}
				CtlWCNMenu menuForward = new CtlWCNMenu("Nuovo Protocollo...");
				// The protocol submenu is added only when the filler reports that it put entries
				// in it.
				boolean filled = DocWizardNuovoDocumento.fillMenuNnuovoDocumento(menuForward, true, templates);
				if(filled)
					popup.add(menuForward);
				CtlWCNMenu menuAtti = new CtlWCNMenu("Inserisci un Atto...");
				// The empty prefix yields commands like "atto_<type>", which is the exact form
				// executeAction recognises with startsWith("atto_").
				populateMenuAtti(parent, menuAtti, "");
				// If no act type's application is available, the submenu is empty and is left out.
				if(menuAtti.getMenuComponentCount() > 0)
					popup.add(menuAtti);
			}

			if(modelliEnabled) {
				List<CtlWCNMenu> modelliList = new ArrayList<CtlWCNMenu>();
				// One try covers both sources, so an error while loading the generic models also
				// skips the typed ones for this menu.
				try {
					if(modelliGenericiEnabled) {
						CtlWCNMenu menuModelli = DocUtils.getPopupMenuModelli(null);
						if(menuModelli != null)
							modelliList.add(menuModelli);
					}
					if(mdsp != null) {
						DocModelDescriptor md = mdsp.getModelDescriptor();
						if(md != null) {
							List<CtlWCNMenu> modelliTT = DocUtils.getPopupMenuModelliTipizzati(md);
							modelliList.addAll(modelliTT);
						}
					}
				} catch(SagaException ex) {
					ex.show(parent);
				}
				// The separator is added only when at least one model submenu exists, so no
				// trailing separator appears.
				if(modelliList.size() > 0) {
					popup.addSeparator();
					for(CtlWCNMenu menu : modelliList)
						popup.add(menu);
				}
			}
		}
		return popup;
	}

	/**
	 * Adds one entry per act type whose application prefix is available. For example, type 3
	 * becomes the command "atto_3" with the Integer 3 as its user object. A failure for one type
	 * is shown and the loop moves on to the next.
	 */
	private static void populateMenuAtti(BsfFRMBaseInternalFrame parent, CtlWCNMenu menuAtti, String prefix)
	{
		if(prefix == null)
			prefix = "";
		Integer[] tipiAtto = DlbCostanti.getTipiAtto();
		for(int i = 0; i < tipiAtto.length; i++) {
			Integer tipoAtto = tipiAtto[i];
			String des = DlbUtils.getDesTipoAttoSingola(tipoAtto);
			try {
				String appPrefix = DlbUtils.getAppPrefix(tipoAtto);
				if(AtnUtils.isAppPrefixAvailable(appPrefix))
					menuAtti.add(new CtlPopupMenuAction(des, prefix + "atto_" + tipoAtto).setUserObject(tipoAtto));
			} catch(SagaException ex) {
				ex.show(parent);
			}
		}
		if(log.isDebugEnabled())
			log.debug("menuAtti #compononts=" + menuAtti.getMenuComponentCount());
	}

	/**
	 * This processes the menu events internally and returns details only if the details can be returned to the parent
	 * @param parent
	 * @param result un oggetto restituito dal menu
	 * @return gli allegati da aggiungere al documento
	 */
	public DocCollegatiActionResult executeAction(BsfFRMBaseInternalFrame parent, Object result)
	{
		// result must not be null, because equals is called on it. The branches are tested in
		// order, and any object not matched by a named key, a wizard or an "atto_" string falls
		// through to DocUtils.processMenuEvent.
		if(result.equals("new_protocol")) {
			return new DocCollegatiActionResult(DocWCNDocumentiCollegati.chooseProtocolli(parent));
		} else if(result instanceof DocWizardNuovoDocumento) {
			DocWizardNuovoDocumento wizard = (DocWizardNuovoDocumento) result;
			List<DocWizardNuovoDocumento.DocumentWithSource> elementDetsToAttach = null; // solo per i files da attivare
			// The documents already in the collegati panel are collected only when the parent is a
			// DocFRMCollegati; otherwise the wizard receives null.
			if(parent instanceof DocFRMCollegati)
				elementDetsToAttach = wizard.getDocumentsWithSource(((DocFRMCollegati) parent).getDocumentiCollegatiPanel());
			DocDACDocumenti documento = wizard.execute(parent, elementDetsToAttach);
			// If the wizard returns no document, control leaves the branch and the method returns
			// null.
			if(documento != null) {
				// When the new document has a protocol, the protocol is linked instead of the
				// document itself.
				if(documento.getProtocollo() != null)
					return new DocCollegatiActionResult(new DocDACCollegatiDetails(documento.getProtocollo()));
				else
					return new DocCollegatiActionResult(new DocDACCollegatiDetails(documento));
			}
		}
		else if(result.equals("new_des"))
			return new DocCollegatiActionResult(new DocDACCollegatiDetails(""));
		else if((result instanceof String) && (((String) result).startsWith("atto_"))) {
			// substring(5) drops the five-character "atto_" prefix, so "atto_3" gives 3. A
			// non-numeric suffix would throw NumberFormatException.
			Integer tipoAtto = Integer.valueOf(((String) result).substring(5));
			log.debug("tipo_atto=" + tipoAtto);
			return new DocCollegatiActionResult(DocDACCollegatiDetails.newInstanceFromAtti(parent, tipoAtto));
		} else if(result.equals("allegati_da_gedoc")) {
			try {
				// The wait cursor is set inside the try so that the finally block resets it
				// whether the chooser returns, is cancelled or throws.
				parent.setWaitCursor(true);
				List<DocDACCollegatiDetails> allegatiDoc
						= chooseAttachmentsFromDoc(parent, baseDac);
				// No selection gives an empty result rather than null. The same holds in the two
				// import branches below.
				if((allegatiDoc != null) && (allegatiDoc.size() > 0)) {
					DocDACCollegatiDetails[] dets = toArray(allegatiDoc);
					return new DocCollegatiActionResult(dets);
				} else
					return new DocCollegatiActionResult();
			} catch(SagaException se) {
				se.show(parent);
				return new DocCollegatiActionResult();
			} finally {
				parent.setWaitCursor(false);
			}
		} else if(result.equals("allegati_da_prot")) {
			try {
				parent.setWaitCursor(true);
				List<DocDACCollegatiDetails> allegatiDoc
						= chooseAttachmentsFromProt(parent);
				if((allegatiDoc != null) && (allegatiDoc.size() > 0)) {
					DocDACCollegatiDetails[] dets = toArray(allegatiDoc);
					// Only the protocol import reports the number of imported attachments in the
					// status bar.
					parent.setStatusMessage("Importati " + dets.length + " allegati");
					return new DocCollegatiActionResult(dets);
				} else
					return new DocCollegatiActionResult();
			} catch(SagaException se) {
				se.show(parent);
				return new DocCollegatiActionResult();
			} finally {
				parent.setWaitCursor(false);
			}
		} else if(result.equals("allegati_da_repertori")) {
			try {
				parent.setWaitCursor(true);
				List<DocDACCollegatiDetails> allegatiDoc
						= chooseAttachmentsFromRepertorio(parent, baseDac);
				if((allegatiDoc != null) && (allegatiDoc.size() > 0)) {
					DocDACCollegatiDetails[] dets = toArray(allegatiDoc);
					return new DocCollegatiActionResult(dets);
				} else
					return new DocCollegatiActionResult();
			} catch(SagaException se) {
				se.show(parent);
				return new DocCollegatiActionResult();
			} finally {
				parent.setWaitCursor(false);
			}
		} else
		{
			// Fallback for every other command. When processMenuEvent returns null, the method
			// ends with null.
			RepDACDocument[] docs = DocUtils.processMenuEvent(parent, baseDac, result);
			// Each repository document is wrapped one-to-one into a detail, so two documents give
			// a two-element details array.
			if(docs != null) {
				DocDACCollegatiDetails[] details = new DocDACCollegatiDetails[docs.length];
				for(int i = 0; i < docs.length; i++)
					details[i] = new DocDACCollegatiDetails(docs[i]);
				return new DocCollegatiActionResult(details);
			}
		}
		// Null tells the caller that nothing is to be added.
		return null;
	}

	private static DocDACCollegatiDetails[] toArray(DocDACCollegatiDetails detail)
	{
		// Wraps a single detail in a one-element array; a null detail gives null instead of an
		// array holding null.
		if(detail == null)
			return null;
		return new DocDACCollegatiDetails[]{detail};
	}

	/**
	 * Converte la lista degli elementi collegati in un array
	 * @param allegatiDoc
	 * @return
	 */
	private static DocDACCollegatiDetails[] toArray(List<DocDACCollegatiDetails> allegatiDoc)
	{
		// The list must not be null. Callers check this before calling.
		return allegatiDoc.toArray(new DocDACCollegatiDetails[allegatiDoc.size()]);
	}

	private static List<DocDACCollegatiDetails> chooseAttachmentsFromProt(BsfFRMBaseInternalFrame parent)
			throws SagaException
	{
		// The search offers only protocols that have attachments, and passes the
		// locked-attachments flag.
		ProProtocolloRicercaParams searchParams
				= new ProProtocolloRicercaParams().setAllegatiPresenti(Boolean.TRUE).setAllegatiLocked(true);
		ProDACProtocollo protocollo = ProService.searchProtocollo(parent, searchParams);
		// A cancelled search (null protocol) returns null without opening the chooser.
		if(protocollo != null) {
			parent.setStatusMessage("Caricamento allegati in corso...");
			return chooseAttachmentsFromProt(parent, protocollo);
		}
		return null;
	}

	/**
	 * Returns the protocol's primary document first, when it has one, followed by its attachments.
	 * For example, two attachments plus a primary document give three details. The primary
	 * document is added only when the attachment read returns a non-null list, and null is
	 * returned when the combined list is empty.
	 */
	static List<DocDACCollegatiDetails> readAttachmentsFromProt(BsfFRMBaseInternalFrame parent, ProDACProtocollo protocollo)
			throws SagaException
	{
		List<ProDACAllegati> allegati = null;
		List<ProDACAllegati> allegatiTemp = protocollo.readAllegatiConRiservatezza(false);
		if(allegatiTemp != null) {
			// The extra slot is for the primary document.
			allegati = new ArrayList<ProDACAllegati>(allegatiTemp.size() + 1); // + documento primario
			if(protocollo.getIdDocumento() != null) {
				allegati.add(ProService.buildAllegatoDaDocumentoPrincipale(protocollo, false));
			}
			allegati.addAll(allegatiTemp);
		}
		if((allegati != null) && (allegati.size() > 0)) {
			List<DocDACCollegatiDetails> allegatiDetails
					= ProDACAllegati.convertAllegatiProtToDoc(allegati, true, true);
			return allegatiDetails;
		}
		return null;
	}

	private static List<DocDACCollegatiDetails> chooseAttachmentsFromProt(BsfFRMBaseInternalFrame parent, ProDACProtocollo protocollo)
			throws SagaException
	{
		// The chooser opens only when there is something to choose, and the method returns the
		// rows the user selected.
		List<DocDACCollegatiDetails> allegatiDetails = readAttachmentsFromProt(parent, protocollo);
		if((allegatiDetails != null) && (allegatiDetails.size() > 0)) {
			DocFRMCollegatiChooser frmColl = new DocFRMCollegatiChooser(allegatiDetails);
			frmColl.centerOnFrame(parent);
			parent.openModal(frmColl);
			return frmColl.getSelectedAttachments();
		}
		return null;
	}

	/**
	 * 1. scelgo il documento
	 * 2. apro il frame per scegliere gli elementi collegati (se li ho)
	 * 3. clono gli elementi
	 * 4. ritorno i dettagli
	 * @param parent
	 * @param dac
	 * @return
	 * @throws SagaException
	 */
	private static List<DocDACCollegatiDetails> chooseAttachmentsFromDoc(BsfFRMBaseInternalFrame parent, CdtDACPkBaseClass dac)
			throws SagaException
	{
		// Always returns a list, never null. The list is empty when the search or the chooser is
		// cancelled.
		List<DocDACCollegatiDetails> allegatiCloned = new ArrayList<DocDACCollegatiDetails>();
		DocFRMDocumentiRicerca frmRicerca = new DocFRMDocumentiRicerca();
		frmRicerca.setSelectionMode(true);
		frmRicerca.applySearchParams(new DocDocumentiRicercaParams().setAllegatiPresenti(Boolean.TRUE).setAllegatiLocked(true));
		// The current record is excluded only when it is a document that already has a primary
		// key.
		if((dac != null) && (dac instanceof DocDACDocumenti) && (dac.getPkid() != null))
			frmRicerca.setDocumentiDaEscludere(new DocDACDocumenti[]{(DocDACDocumenti) dac});
		frmRicerca.centerOnFrame(parent);
		parent.openModal(frmRicerca);
		DocDACDocumenti docRet = frmRicerca.getSelectedObject();
		if(docRet != null) {
			parent.setStatusMessage("Caricamento documenti in corso...");
			DocFRMCollegatiChooser frmColl = new DocFRMCollegatiChooser(docRet);
			// All rows start selected here, unlike in the Repertori path.
			frmColl.selectAllRows(true);
			frmColl.centerOnFrame(parent);
			parent.openModal(frmColl);
			List<DocDACCollegatiDetails> allegatiDoc = frmColl.getSelectedAttachments(); // piu' utile per clonarli
			if(allegatiDoc != null) {
				for(int i = 0; i < allegatiDoc.size(); i++) {
					DocDACCollegatiDetails allegatoDoc = allegatiDoc.get(i);
					// Each selection is cloned before it is returned rather than passed through as
					// is.
					DocDACCollegatiDetails allegatoClonato = DocUtils.cloneCollegatiDetail(allegatoDoc, true);
					allegatiCloned.add(allegatoClonato);
				}
			}
		}
		return allegatiCloned;
	}

	/**
	 * Fluent setter, so it can be chained after the constructor. It must be called before the menu
	 * is built to take effect.
	 */
	public DocCollegatiPopupMenu setModelliEnabled(boolean modelliEnabled)
	{
		this.modelliEnabled = modelliEnabled;
		return this;
	}

	public boolean isModelliEnabled()
	{
		return modelliEnabled;
	}

	/**
	 * Fluent setter; it affects only menus built after it is called.
	 */
	public DocCollegatiPopupMenu setCreateAllowed(boolean createAllowed)
	{
		this.createAllowed = createAllowed;
		return this;
	}

	public boolean isCreateAllowed()
	{
		return createAllowed;
	}

	/**
	 * 1. scelgo il documento
	 * 2. apro il frame per scegliere gli elementi collegati (se li ho)
	 * 3. clono gli elementi
	 * 4. ritorno i dettagli
	 * @param parent
	 * @param dac
	 * @return
	 * @throws SagaException
	 */
	private static List<DocDACCollegatiDetails> chooseAttachmentsFromRepertorio(BsfFRMBaseInternalFrame parent, CdtDACPkBaseClass dac)
			throws SagaException
	{
		List<DocDACCollegatiDetails> allegatiCloned = new ArrayList<DocDACCollegatiDetails>();
		// The search parameters go to the constructor here, while the document search applies them
		// after construction. The filter is the same in both.
		DocFRMDocumentiRicercaRepertori frmRicerca = new DocFRMDocumentiRicercaRepertori(
														   new DocDocumentiRicercaParams()
														   .setAllegatiPresenti(Boolean.TRUE).setAllegatiLocked(true));
		frmRicerca.setSelectionMode(true);
		if((dac != null) && (dac instanceof DocDACDocumenti) && (dac.getPkid() != null))
			frmRicerca.setDocumentiDaEscludere(new DocDACDocumenti[]{(DocDACDocumenti) dac});
		frmRicerca.centerOnFrame(parent);
		parent.openModal(frmRicerca);
		DocDACDocumenti docRet = frmRicerca.getSelectedObject();

		if(docRet != null) {
			parent.setStatusMessage("Caricamento documenti in corso...");
			// Unlike the document import, no rows are preselected, so the user must tick the
			// attachments explicitly.
			DocFRMCollegatiChooser frmColl = new DocFRMCollegatiChooser(docRet);
			frmColl.centerOnFrame(parent);
			parent.openModal(frmColl);
			List<DocDACCollegatiDetails> allegatiDoc = frmColl.getSelectedAttachments(); // piu' utile per clonarli
			if(allegatiDoc != null) {
				for(int i = 0; i < allegatiDoc.size(); i++) {
					DocDACCollegatiDetails allegatoDoc = allegatiDoc.get(i);
					DocDACCollegatiDetails allegatoClonato = DocUtils.cloneCollegatiDetail(allegatoDoc, true);
					allegatiCloned.add(allegatoClonato);
				}
			}
		}
		return allegatiCloned;
	}

	/**
	 * Takes effect only for menus built afterwards, and only while modelliEnabled is true.
	 */
	public void setModelliGenericiEnabled(boolean modelliGenericiEnabled)
	{
		this.modelliGenericiEnabled = modelliGenericiEnabled;
	}

	public boolean isModelliGenericiEnabled()
	{
		return modelliGenericiEnabled;
	}

	public void setNotesEnabled(boolean notesEnabled)
	{
		this.notesEnabled = notesEnabled;
	}

	public boolean isNotesEnabled()
	{
		return notesEnabled;
	}
}
