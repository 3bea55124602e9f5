package it.saga.library.gestioneDocumentale;

import it.saga.library.baseForms.BsfWCNBasePanel;
import it.saga.library.common.eventLogger.CmnEventLoggerWrapper;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.controls.CtlComboBoxStringItem;
import it.saga.library.controls.CtlPopupMenu;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNCheckBoxMenuItem;
import it.saga.library.controls.CtlWCNComboBox;
import it.saga.library.controls.CtlWCNDateBox;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNMenu;
import it.saga.library.controls.CtlWCNMenuItem;
import it.saga.library.controls.CtlWCNSearchControl;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.controls.annotation.CtlAccessibility;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlGridColumnProperties;
import it.saga.library.controls.grid.CtlWCNAidedGridScroller;
import it.saga.library.controls.grid.tablecell.behaviour.CtlTableCellBehaviour_String;
import it.saga.library.documentiCollegati.DocCollegatiController;
import it.saga.library.documentiCollegati.DocCollegatiInfo;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.documentiCollegati.dnd.DocCollegatiDropTargetHost;
import it.saga.library.documentiCollegati.interceptor.DocCollegatiInterceptor;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.logging.Log;
import it.saga.library.messages.email.MsgDACEmail;
import it.saga.library.repository.RepDACLibrary;
import it.saga.library.repository.drivers.RepDACDriverCapabilities;
import it.saga.pubblici.utentiruoli.UtrDACACLDescriptor;

import java.awt.BorderLayout;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.swing.JPanel;
import oracle.jdeveloper.layout.XYLayout;
import it.saga.library.common.look.CmnImages;
import it.saga.library.controls.CtlFonts;
import it.saga.library.controls.ValueChangedEvent;
import it.saga.library.controls.ValueChangedListener;
import it.saga.library.controls.grid.event.CtlGridFieldValueEvent;
import it.saga.library.controls.grid.event.CtlGridRowValueEvent;
import it.saga.library.controls.grid.event.CtlGridRowValueVetoableEvent;
import it.saga.library.controls.grid.listener.CtlGridFieldValueAdapter;
import it.saga.library.controls.grid.listener.CtlGridRowValueAdapter;
import it.saga.pubblici.protocollo.ProImages;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.BorderFactory;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import oracle.jdeveloper.layout.XYConstraints;
import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.controls.grid.config.CtlGridDefaultColumnConfigurator;
import it.saga.library.controls.grid.event.CtlGridRowSwapEvent;
import it.saga.library.controls.grid.event.CtlGridRowSwapVetoableEvent;
import it.saga.library.controls.grid.listener.CtlGridRowSwapAdapter;
import it.saga.library.documentiCollegati.DocCollegatiInterface;
import it.saga.library.documentiCollegati.DocDACCollegatiMaster;
import it.saga.library.documentiCollegati.dnd.DocCollegatiDropTargetListener;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiDocumento;
import it.saga.library.messages.MsgTipUtils;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.menu.MnuUtils;
import java.awt.Color;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTargetListener;
import java.util.ArrayList;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.common.CmnEnvUtil;
import it.saga.library.common.timbro.CmnTimbroConfig;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlPopupMenuAction;
import it.saga.library.digitalsignature.DsgPermessi;
import it.saga.library.digitalsignature.DsgUtils;
import it.saga.library.gestioneDocumentale.contrassegno.DocContrassegnoInfo;
import it.saga.library.gestioneDocumentale.contrassegno.DocContrassegnoInfoParams;
import it.saga.library.gestioneDocumentale.contrassegno.DocContrassegnoInfoProvider;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDocumentoPopupMenu;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.RepEXCRepositoryException;
import it.saga.library.repository.RepImages;
import it.saga.pubblici.pratiche.PraFRMMenu;
import it.saga.pubblici.pratiche.PraPermessi;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.protocollo.Protocollo;
import it.saga.pubblici.utentiruoli.UtrService;
import java.io.File;
import it.saga.library.authentication.AutUtils;
import it.saga.library.common.CmnUtils;
import it.saga.library.documentiCollegati.interceptor.DocCollegatiInterceptorProvider;
import it.saga.library.gestioneDocumentale.flows.DocDACElementi;
import it.saga.library.gestioneDocumentale.flows.DocFlowsUtils;
import it.saga.library.messages.MsgUtils;
import it.saga.library.repository.drivers.vanilla.RepDACVanillaClass;
import it.saga.library.repository.misc.RepScanMode;
import it.saga.library.repository.misc.RepScanParams;
import it.saga.pubblici.delibere.DlbDACVerbale;
import it.saga.pubblici.protocollo.driver.ProDriverService;
import it.saga.pubblici.protocollo.driver.ProProtocolloDriver;
import java.rmi.RemoteException;
import java.util.Arrays;
import it.saga.library.baseForms.BsfFRMPkBaseInternalFrame;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.CmnStringUtils;
import it.saga.library.controls.CtlShowDetailsParams;
import it.saga.library.gestioneDocumentale.commands.DocCommandResult;
import it.saga.library.messages.MsgDACContainer;
import it.saga.pubblici.delibere.DlbUtils;
import it.saga.pubblici.utentiruoli.UtrDACACLOrganigrammaDescriptor;
import it.saga.pubblici.utentiruoli.UtrDACACLRoleDescriptor;
import java.awt.Component;
import java.util.Date;
import it.saga.library.documentiCollegati.DocCollegatiInfoInterface;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;
import javax.swing.JFileChooser;
import it.saga.library.common.CmnCodeMarker;
import it.saga.library.controls.CtlFRMGridChooser;
import it.saga.library.controls.CtlGridGenericDataSource;
import it.saga.library.controls.grid.CtlWCNGrid;
import it.saga.library.gestioneDocumentale.flows.DocFlowsElementoDocumentaleProvider;
import it.saga.library.messages.MsgImages;
import it.saga.library.messages.email.MsgEmailEditParameters;
import it.saga.library.messages.email.MsgEmailSendParams;
import it.saga.library.messages.email.MsgEmailSendResult;
import it.saga.library.messages.email.MsgFRMEmailSendInternal;
import it.saga.pubblici.protocollo.ProDACAllegati;
import it.saga.pubblici.protocollo.ProFRMDocumentInfo;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnFieldDescriptor;
import it.saga.library.digitalsignature.DsgFRMVerificaFirma;
import it.saga.library.gestioneDocumentale.actions.DocACTClientDocumentsStandaloneParams;
import it.saga.library.search.SchFRMSearch;
import it.saga.library.search.SchSearchInfo;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.library.workflow.WkfDACToDo;
import it.saga.library.workflow.WkfUtils;
import it.saga.library.workflow.menuapplet.WkfWCNMenuApplet;
import it.saga.library.workflow.todolist.WkfWCNToDoList;
import it.saga.pubblici.pratiche.PraDACProcedimenti;
import it.saga.pubblici.pratiche.PraFRMPratiche;
import it.saga.pubblici.pratiche.PraPraticheParams;
import it.saga.library.digitalsignature.DsgService;
import it.saga.library.digitalsignature.dts.DsgFRMMarcaTemporale;
import it.saga.library.digitalsignature.dts.DsgTimeStampVerifyResult;
import it.saga.library.documentiCollegati.DocCollegatiTransferable;
import it.saga.library.gestioneDocumentale.flows.DocFRMDocumenti;
import java.awt.Rectangle;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import it.saga.library.controls.CtlWCNCheckBox;
import it.saga.library.digitalsignature.DsgFRMFirma;
import it.saga.library.digitalsignature.DsgFirmaParams;
import it.saga.library.documentiCollegati.DocCollegatiFileExporter;
import it.saga.library.documentiCollegati.stampa_copia.DocFRMStampaCopia;
import it.saga.library.gestioneDocumentale.flows.DocDACElementiListe;
import it.saga.pubblici.organigramma.OrgImages;
import it.saga.pubblici.protocollo.ProService;
import it.saga.library.common.CmnFileFilter;
import it.saga.library.common.CmnFileUtils;
import it.saga.library.gestioneDocumentale.contrassegno.DocGeneraContrassegnoElettronicoParams;
import it.saga.library.messages.MsgACTAction;
import it.saga.library.messages.MsgACTGeneric;
import it.saga.library.messages.MsgDACMessage;
import java.awt.dnd.DropTargetDragEvent;
import java.io.FileOutputStream;
import java.io.IOException;
import javax.swing.filechooser.FileFilter;
import it.saga.library.localization.LocParameter;
import it.saga.library.messages.email.MsgEmailUtils;
import it.saga.library.repository.RepUtils;
import it.saga.library.repository.drivers.RepDACDriverCapabilitiesDocument;
import java.util.Collections;

/**
 * Classe pannello per la gestione dei documenti collegati.
 */
@CtlAccessibility
public class DocWCNDocumentiCollegati extends BsfWCNBasePanel
    implements DocDocumentClosed, DragGestureListener, DragSourceListener, DocCollegatiDropTargetHost {

	/**
	 * logger
	 */
	private static final Log log = Log.getLog(DocWCNDocumentiCollegati.class);
	/**
	 * Localizator for this panel's keyed texts; getColumnDescriptor and refreshTotDocumentsSize
	 * take headers and status texts from it, so it has to be initialised before the static column
	 * descriptors below that read from it.
	 */
	private static final LocLocalizator loc = new LocLocalizator("DocWCNDocumentiCollegati");

	/**
	 * Shared static descriptor; getColumnDescriptor returns this same instance for
	 * DES_NUM_ALLEGATO, so a list built with setColumns holds the very object that initGridColumns
	 * puts in the full column list and can be matched against it.
	 */
	@Deprecated
	public static final CtlGridColumnDescriptor COLUMN_DES_NUM_ALLEGATO = new CtlGridColumnDescriptor(new CtlGridColumnProperties("Allegato", "desNumAllegato", 75).tooltip("Numero di allegato"));
	@Deprecated
	public static final CtlGridColumnDescriptor COLUMN_DOC_ICON = new CtlGridColumnDescriptor("", "icon", -20);

  /**
   * @deprecated usare {@link #getColumnDescriptor(Columns)}
   */
  @Deprecated
  public static final CtlGridColumnDescriptor COLUMN_DESCRIPTION = new CtlGridColumnDescriptor(DocWCNDocumentiCollegati.loc.getResourceByKey("description"), "description", 255);
	@Deprecated
	public static final CtlGridColumnDescriptor COLUMN_DESCRIPTION_UPPER = new CtlGridColumnDescriptor(new CtlGridColumnProperties(DocWCNDocumentiCollegati.loc.getResourceByKey("description"), "description", 255).behaviourInstance(new CtlTableCellBehaviour_String(null, true)));
	@Deprecated
	public static final CtlGridColumnDescriptor COLUMN_FLG_PUBBLICA = new CtlGridColumnDescriptor(new CtlGridColumnProperties("P", "flgPubblica", -20).editable(true).tooltip("Pubblica il documento"));
	@Deprecated
	public static final CtlGridColumnDescriptor COLUMN_AREA_PUBBLICAZIONE = new CtlGridColumnDescriptor(new CtlGridColumnProperties("Pubblica solo su", "areaPubblicazione", 100).editable(true).tooltip("Area di pubblicazione del documento (se non specificato vuol dire: tutte le aree)"));

	/**
	 * Cache of repository driver capabilities keyed by library name, static and so shared by every
	 * panel in the JVM; isAclSupportedByRepLibrary fills it on a miss and this class never removes
	 * entries.
	 */
	private static final Map<String, RepDACDriverCapabilities> REP_DRIVER_CAPABILITIES_NAME = new HashMap<>();
	/**
	 * Same capabilities keyed by library id; isAclSupportedByRepLibrary tries this map first when
	 * the document carries a library id and stores into both maps after a remote read.
	 */
	private static final Map<Long, RepDACDriverCapabilities> REP_DRIVER_CAPABILITIES_ID = new HashMap<>();

	/** Riferimento al DAC a cui sono collegati i collegati */
	private CdtDACPkBaseClass baseDac;
	/** Informazioni sui documenti collegati al {@link #baseDac} */
	private transient DocCollegatiInfo docInfo;
	/** getter dei modelli per la text extraction, file di template e firma */
	private transient DocModelDataSourceProvider modelDataSourceProvider;
	/** oggetto email di template standard per la comunicazione con l'esterno. */
	private MsgDACEmail eMailTemplate = null;
	/**
	 * Se true quando si procede all'inserimento del nuovo documento collegato non viene mostrata la finestra di dialogo con i parametri
	 * del nuovo documento collegato.
	 */
	private boolean disablePopupOnAdding = false;

    private boolean disableDeleteConfirm = false;
	/**
	 * Ids of the repository documents inserted by the last successful saveAction, read from the
	 * saved master; null until the first save.
	 */
	private List insertedDocumentIds;
	/**
	 * Ids of the details inserted by the last saveAction, set only when the master was not flagged
	 * insertButNotAddToMaster.
	 */
	private List insertedDetailIds;
	/**
	 * Copy of the master's detail list taken by fillListInit when the grid is loaded;
	 * syncDocumentiCollegatiToDAC compares detailsAll with it and marks the master modified when
	 * they differ.
	 */
	private List<DocDACCollegatiDetails> listInit;
  /**
   * Full, unfiltered list of details for the current master; the grid shows only the subset
   * accepted by isValidByFilters. It is null until refreshGrid runs, and addNewDetail, rowDeleted,
   * rowSwapped, copyTo and documentClosed keep it in step with the grid.
   */
  private java.util.List<DocDACCollegatiDetails> detailsAll;
	/**
	 * Last-modified time of the temporary file handed out for editing; documentClosed compares it
	 * with the file's time to choose between undo-checkout (unchanged) and check-in (changed).
	 */
	private long tempLastModify;
	private boolean showStartupTooltip = true;
  // puo' essere impostato true per inserire documenti ma senza agganciarli al master
  private boolean insertButNotAddToMaster = false;
	/**
	 * Header panel bound to the master by refreshGrid; it is validated and synced only when shown.
	 */
	private DocWCNDocMaster pnlTestata = new DocWCNDocMaster();
	/**
	 * Grid with toolbar and move-up/down aid; the constructor replaces it with a scroller built
	 * for a different BorderLayout constraint when one is given.
	 */
	private CtlWCNAidedGridScroller<DocDACCollegatiDetails> gridAllegati = new CtlWCNAidedGridScroller<>(
			new CtlWCNLabel("Allegati"));
  private CtlWCNMenuItem mnuViewDocument = new CtlWCNMenuItem();
	private CtlWCNMenuItem mnuExtractDocument = new CtlWCNMenuItem();
	private CtlWCNMenuItem mnuRenameDocument = new CtlWCNMenuItem();
	private CtlWCNMenuItem mnuDuplicateDocument = new CtlWCNMenuItem();
	private CtlWCNMenuItem mnuRemoveDocument = new CtlWCNMenuItem();
	private CtlWCNMenuItem mnuSaveDocument = new CtlWCNMenuItem();
	private CtlWCNMenuItem mnuModifyDocument = new CtlWCNMenuItem();
	private CtlWCNMenuItem mnuRecompileDocument = new CtlWCNMenuItem();
	private CtlWCNMenuItem mnuEmailDocument = new CtlWCNMenuItem();
	private CtlWCNMenuItem mnuSendDocument = new CtlWCNMenuItem();
	private CtlWCNMenuItem mnuCopyTo = new CtlWCNMenuItem();
	private CtlWCNMenuItem mnuMoveTo = new CtlWCNMenuItem();
	/**
	 * Built lazily by the first getPopupMenu call that needs it and then reused for every later
	 * popup, so the workflow list is read once per panel.
	 */
	private CtlWCNMenu mnuStartWorkflow = null;
	private CtlWCNMenuItem choose_protocollo = new CtlWCNMenuItem();
	private CtlWCNMenuItem mnuDocumentMetadata = new CtlWCNMenuItem();
	private CtlWCNMenuItem mnuDocumentSign = new CtlWCNMenuItem();
	private CtlWCNMenuItem mnuDocumentSignList = new CtlWCNMenuItem();
	private CtlWCNMenuItem mnuDocumentSignAndTimeStamp = new CtlWCNMenuItem();
	private CtlWCNMenuItem mnuDocumentTimeStamp = new CtlWCNMenuItem();
	private CtlWCNMenuItem mnuDocumentTimeStampVerify = new CtlWCNMenuItem();
	private CtlWCNMenuItem mnuDocumentVerifySignature = new CtlWCNMenuItem();
	private CtlWCNMenuItem mnuDocumentExtractOriginale = new CtlWCNMenuItem();
	private CtlWCNMenuItem mnuDocumentViewOriginale = new CtlWCNMenuItem();
	private CtlWCNMenuItem mnuDocumentConvertToPDF = new CtlWCNMenuItem();
	private CtlWCNMenuItem mnuDocumentConvertToPDFAndSign = new CtlWCNMenuItem();

	/** Contrassegno elettronico */
	private CtlWCNMenuItem mnuContrassegnoElettronico = new CtlWCNMenuItem();
	private CtlWCNMenuItem mnuToElementoDocumentale = new CtlWCNMenuItem();
	private CtlWCNMenuItem mnuProtocollaEntrata = new CtlWCNMenuItem();
	private CtlWCNMenuItem mnuProtocollaUscita = new CtlWCNMenuItem();
	private CtlWCNMenuItem mnuProtocollaInterno = new CtlWCNMenuItem();
	private CtlWCNMenuItem mnuDocumentInfo = new CtlWCNMenuItem();
	private CtlWCNMenuItem mnuViewProtocollo = new CtlWCNMenuItem();
	private CtlWCNMenuItem mnuViewAllegatoProtocollo = new CtlWCNMenuItem();
	private CtlWCNMenuItem mnuViewVerbale = new CtlWCNMenuItem();
	private CtlWCNMenuItem mnuViewAllegatoVerbale = new CtlWCNMenuItem();
	private CtlWCNMenuItem mnuACL = new CtlWCNMenuItem();
	private CtlWCNMenuItem mnuUndoCheckOut = new CtlWCNMenuItem();
	private BorderLayout borderLayout2 = new BorderLayout();
	private CtlWCNButton btnConfig = new CtlWCNButton();

	/** E' possibile rendere pubbliche o meno le operazioni sul fascicolo */
	private CtlWCNCheckBoxMenuItem mnuFascicoloPubblico = new CtlWCNCheckBoxMenuItem("Fascicolo pubblico");

	private BorderLayout borderLayout3 = new BorderLayout();
	private JPanel pnlMain = new JPanel();
	private JPanel pnlFiltri = new JPanel();
	private CtlWCNLabel lblDescrizione = new CtlWCNLabel();
	private CtlWCNTextBox txtDescrizione = new CtlWCNTextBox(lblDescrizione);

	/**
	 * label tipo
	 */
	private CtlWCNLabel lblTipo = new CtlWCNLabel();

	private XYLayout xYLayout1 = new XYLayout();
	private CtlWCNComboBox<CtlComboBoxStringItem> cmbTipo = new CtlWCNComboBox<>(lblTipo);
	private CtlWCNLabel lblDataInsIni = new CtlWCNLabel();
	private CtlWCNLabel lblDataInsFin = new CtlWCNLabel();
	private CtlWCNDateBox dataInsIni = new CtlWCNDateBox(lblDataInsIni);
	private CtlWCNDateBox dataInsFin = new CtlWCNDateBox(lblDataInsFin);

	/**
	 * lbl tipo documento
	 */
	private CtlWCNLabel lblTipoDocumento = new CtlWCNLabel();
	private CtlWCNSearchControl<DocDACTipiDocumento> srcTipoDocumento = new CtlWCNSearchControl<>(lblTipoDocumento);

	private CtlWCNLabel lblContesto = new CtlWCNLabel();
	private CtlWCNLabel lblAzione = new CtlWCNLabel();
	private CtlWCNTextBox txtContesto = new CtlWCNTextBox(lblContesto);
	private CtlWCNComboBox<CtlComboBoxStringItem> cmbContesto = new CtlWCNComboBox<>(lblContesto);
	private CtlWCNTextBox txtAzione = new CtlWCNTextBox(lblAzione);

	/** Menu popup con insert per aggiungere documenti. */
	private CtlPopupMenu popupNuovo;

	/**
	 * Drop target over the whole panel, created in init; acceptDrag decides whether drops are
	 * allowed.
	 */
	private DropTarget dropTarget;
	/** Se true i documenti scansionati vengono inseriti direttamente nella grid */
	private boolean insertInGrid = true;
	/**
	 * Passed to DocUtils.newDocumentSetup for every new document row in completeDetail.
	 */
	private boolean askMetadata = false;

	/**
	 * When not null, initGridColumns adds a context column with this header; setBaseDac copies it
	 * from the DocCollegatiInfo.
	 */
	private String labelContesto;
	/** Valori da visualizzare nel combo contesto */
	private CtlComboBoxStringItem[] contestoValues;
	/** Posizione dell'item selezionato nel combo box contesto */
	private Integer contestoPosition = null;
	/** Posizione dell'item selezionato nel combo box azione */
	private Integer azionePosition = null;
	private String labelAzione;
	private String contesto;
	private String azione;
	/**
	 * Default publish flag copied into new details by completeDetail when the detail has none.
	 */
	private Boolean flgPubblica;
	/**
	 * Columns shown by default, set by setColumns, setColumnDescriptors or DocCollegatiInfo; null
	 * means initGridColumns builds its default list. The same entries are also moved to the front
	 * of the full list of choosable columns.
	 */
	private CtlGridColumnDescriptor[] columnDescriptors;
	/**
	 * ACL descriptor applied to new documents with no ACL; it takes precedence over the descriptor
	 * in docInfo.
	 */
	private UtrDACACLDescriptor aclTemplate;
	/**
	 * Library name set on every new document detail and used as the cache key in
	 * isAclSupportedByRepLibrary when a document has no library id.
	 */
	private String repositoryLibrary;
	private RepDACLibrary repLibrary;
	/**
	 * When false, checkVisibility accepts every protocol and minute without asking the driver.
	 */
	private boolean checkDocumentPermission = true;
	/**
	 * When true, syncDocumentiCollegatiToDAC writes each row's position into its order field and
	 * the grid shows the move buttons; otherwise the order is cleared.
	 */
	private boolean manualOrdering = false;

    /**
     * Optional hook consulted before adds, deletes, swaps, updates and on field changes; it can
     * refuse changes and decide whether a row may be sent to protocol.
     */
    private DocCollegatiController controller;
	private String labelTipo;
	private String labelDesNumAllegato;
	/**
	 * Limits the panel to files: hides type filters, drops protocol and workflow entries from the
	 * popup and removes non-file rows when importing from the user's documents.
	 */
	private boolean filesOnly = false;
	private boolean emailSendEnabled = true;
	private boolean documentMetadataEnabled = true;
	private boolean documentPermissionsEnabled = true;

    /**
     * When false, documentClosed and rename call prepareForNewInsert on the repository document,
     * so the changed content is stored as a new document instead of updating the existing one.
     */
    private boolean repDocumentsUpdateEnabled = true;
	private boolean listaFirmaEnabled = true;
	/**
	 * Forced read-only flag from DocCollegatiInfo; setReadOnly ORs it with the requested value, so
	 * it cannot be switched off from outside.
	 */
	private boolean forceReadOnly = false;
	/**
	 * Makes protocol registration link the new protocol to the base element as a relation instead
	 * of adding a row, and uses the controller's collega-protocollo check for protocollability.
	 */
	private boolean collegaProtocollo = false;
	/**
	 * Template cloned for each event-log row written when an edited file is checked in; also
	 * passed to the checks for documents still open for editing.
	 */
	private CmnEventLoggerWrapper eventLoggerRowTemplate;
	private boolean showDatiPubblicazione = false;
	private boolean showFlgPubblicazione = false;
	private boolean filtersEnabled = false;
	/**
	 * Interceptor called on inserts; when null, invokeInterceptor asks the owner modal frame if it
	 * provides one.
	 */
	private transient DocCollegatiInterceptor interceptor;
	// nro di scansioni effettuate, utilizzato per
	// la denominazione dei seriali della scansione
	private Integer contatoreScansione;

	/**
	 * se <code>true</code> la grid di interfaccia utente dei documenti permetterà la creazione e l'aggiunta di nuovi documenti
	 */
	private boolean createAllowed = true;
	/** Se <code>false</code> disabilita l'aggiornamento del contenuto di un documento attraverso l'azione di Modifica. */
	private boolean updateAllowed = true;

	private boolean notesEnabled = false;
	private boolean modelliGenericiEnabled = true;
	private boolean upperDescription = false;
	private boolean manualOrderingAllowed = true;
	/**
	 * Only changes the confirmation text in rowDeleting for document element rows.
	 */
	private boolean deleteCascadeElementiDocumentali = false;
	/**
	 * When true, the status bar shows the total size and count of the documents after every add,
	 * delete, sign and check-in.
	 */
	private boolean showTotDocumentsSize = false;
	/** Se <code>true</code> viene aggiunto sulla barra di stato la quantita' di byte dei documenti contenuti nella grid. */
	private boolean appendDocumentSizeToLastStatusMessage = false;

	/**
	 * Creates a new DocWCNDocumentiCollegati object. Pannello con Menu e Grid di gestione dei documenti collegati
	 */
	public DocWCNDocumentiCollegati() {
		// Builds a panel with no parent record and the default grid container; setBaseDac must be
		// called later to load documents.
		this(null, null);
	}

	/**
	 * Costruttore standard con specifica del constraint
	 * 
	 * @param constraint
	 *            constraint di {@link BorderLayout}
	 * 
	 * @see {@link CtlWCNAidedGridScroller#CtlWCNAidedGridScroller(String)}
	 */
	public DocWCNDocumentiCollegati(String constraint) {
		this(null, constraint);
	}

	/**
	 * Costruttore con specifica del record id.
	 * 
	 * @param baseDac
	 *            record id padre
	 */
	public DocWCNDocumentiCollegati(CdtDACPkBaseClass baseDac) {
		this(baseDac, null);
	}

	/**
	 * Crea/inizializza il pannello per la gestione documentale con anche la specifica del record id.
	 * 
	 * @param baseDac
	 *            record id padre
	 * @param constraint
	 *            constraint di {@link BorderLayout}
	 * 
	 * @see {@link CtlWCNAidedGridScroller#CtlWCNAidedGridScroller(String)}
	 */
	public DocWCNDocumentiCollegati(CdtDACPkBaseClass baseDac, String constraint) {
		// if constraint is set and not "West", instantiate a specific gridAllegati container. If not, use the default one
		if (constraint != null && !"West".equals(constraint)) {
			if (log.isTraceEnabled()) {
				log.trace("instanzio pannello con constraint a " + constraint);
			}
			// Any constraint other than null or "West" replaces the default scroller before jbInit
			// adds it to the layout, so it must happen first.
			this.gridAllegati = new CtlWCNAidedGridScroller(constraint);
		}

		// setBaseDac runs before jbInit and init so that labels, docInfo, controller and column
		// settings are already stored when init builds the filters and grid.
		if (baseDac != null) {
			this.setBaseDac(baseDac);
		}

		// Exceptions from building the UI are printed and not rethrown, so the constructor always
		// returns a panel, possibly half built.
		try {
			jbInit();
			init();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

  /**Init dei componenti e dei loro listener. */
  private void jbInit() {
    // Fixed minimum and initial size of the panel; the grid fills the centre and the filter and
    // header panels sit above it.
    this.setMinimumSize(new Dimension(400, 30));
    this.setLayout(borderLayout2);
    this.setSize(new Dimension(692, 300));
    pnlMain.setLayout(borderLayout3);

    lblDescrizione.setText("Descrizione");
    lblDescrizione.setHorizontalAlignment(SwingConstants.TRAILING);
    // Every filter control routes to filter_valueChanged, which redraws the grid only for changes
    // made by the user, so clearFilters can reset all fields and redraw once.
    txtDescrizione.addValueChangedListener(new ValueChangedListener() {
      public void valueChanged(ValueChangedEvent e) {
        filter_valueChanged(e);
      }
    });
    lblTipo.setText("Tipologia");
    lblTipo.setHorizontalAlignment(SwingConstants.TRAILING);
    cmbTipo.addValueChangedListener(new ValueChangedListener() {
      public void valueChanged(ValueChangedEvent e) {
        filter_valueChanged(e);
      }
    });
    lblDataInsIni.setText("Inseriti dal");
    lblDataInsIni.setHorizontalAlignment(SwingConstants.TRAILING);
    dataInsIni.addValueChangedListener(new ValueChangedListener() {
      public void valueChanged(ValueChangedEvent e) {
        filter_valueChanged(e);
      }
    });
    lblDataInsFin.setText("al");
    lblDataInsFin.setHorizontalAlignment(SwingConstants.TRAILING);
    dataInsFin.addValueChangedListener(new ValueChangedListener() {
      public void valueChanged(ValueChangedEvent e) {
        filter_valueChanged(e);
      }
    });
    lblTipoDocumento.setText("Tipo Documento");
    lblTipoDocumento.setHorizontalAlignment(SwingConstants.TRAILING);
    srcTipoDocumento.addValueChangedListener(new ValueChangedListener() {
      public void valueChanged(ValueChangedEvent e) {
        filter_valueChanged(e);
      }
    });
    lblContesto.setText("Contesto");
    lblContesto.setHorizontalAlignment(SwingConstants.TRAILING);
    txtContesto.addValueChangedListener(new ValueChangedListener() {
      public void valueChanged(ValueChangedEvent e) {
        filter_valueChanged(e);
      }
    });
    cmbContesto.addValueChangedListener(new ValueChangedListener() {
      public void valueChanged(ValueChangedEvent e) {
        filter_valueChanged(e);
      }
    });
    lblAzione.setText("Azione");
    lblAzione.setHorizontalAlignment(SwingConstants.TRAILING);
    txtAzione.addValueChangedListener(new ValueChangedListener() {
      public void valueChanged(ValueChangedEvent e) {
        filter_valueChanged(e);
      }
    });
    // Absolute XYLayout positions; txtContesto and cmbContesto share the same spot and init makes
    // only one of them visible.
    pnlFiltri.setLayout(xYLayout1);
    pnlFiltri.setBorder(BorderFactory.createEmptyBorder(0, 0, 4, 0));
    pnlFiltri.add(txtAzione, new XYConstraints(488, 32, 116, 20));
    pnlFiltri.add(cmbContesto, new XYConstraints(488, 8, 132, 20));
    pnlFiltri.add(txtContesto, new XYConstraints(488, 8, 116, 20));
    pnlFiltri.add(lblAzione, new XYConstraints(436, 32, 48, 20));
    pnlFiltri.add(lblContesto, new XYConstraints(436, 8, 48, 20));
    pnlFiltri.add(srcTipoDocumento, new XYConstraints(252, 32, 176, 20));
    pnlFiltri.add(lblTipoDocumento, new XYConstraints(160, 32, 88, 20));
    pnlFiltri.add(dataInsFin, new XYConstraints(348, 8, 80, 20));
    pnlFiltri.add(dataInsIni, new XYConstraints(252, 8, 80, 20));
    pnlFiltri.add(lblDataInsFin, new XYConstraints(328, 8, 16, 20));
    pnlFiltri.add(lblDataInsIni, new XYConstraints(160, 8, 88, 20));
    pnlFiltri.add(cmbTipo, new XYConstraints(76, 32, 84, 20));
    pnlFiltri.add(lblDescrizione, new XYConstraints(12, 8, 60, 20));
    pnlFiltri.add(txtDescrizione, new XYConstraints(76, 8, 84, 20));
    pnlFiltri.add(lblTipo, new XYConstraints(24, 32, 48, 20));
    // Filters above the grid inside pnlMain; the header panel sits above pnlMain in the panel's
    // own layout.
    pnlMain.add(pnlFiltri, BorderLayout.NORTH);
    pnlMain.add(gridAllegati, BorderLayout.CENTER);
    this.add(pnlTestata, BorderLayout.NORTH);
    this.add(pnlMain, BorderLayout.CENTER);

    mnuSaveDocument.setText(loc.getResourceByKey("saveFile"));
    mnuExtractDocument.setText("Estrai...");
    mnuRenameDocument.setText("Rinomina...");
    // F2 is also handled in gridAllegati_keyPressed, which checks read-only and editability before
    // renaming.
    mnuRenameDocument.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0));
    mnuDuplicateDocument.setText("Duplica");
    mnuRemoveDocument.setText("Rimuovi");
    choose_protocollo.setText(loc.getResourceByKey("chooseProtocollo"));
    mnuViewProtocollo.setText(loc.getResourceByKey("visualizzaProtocollo"));
    mnuViewProtocollo.setFont(CtlFonts.BOLD);
    // Enter is the accelerator of three entries (view document, open protocol, open minute); only
    // one of them is added to any popup, chosen by the row type.
    mnuViewProtocollo.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
    mnuViewAllegatoProtocollo.setText("Visualizza documento...");
    mnuViewVerbale.setText("Apri...");
    mnuViewVerbale.setFont(CtlFonts.BOLD);
    mnuViewVerbale.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
    mnuViewAllegatoVerbale.setText("Visualizza documento...");
    mnuUndoCheckOut.setText(loc.getResourceByKey("releaseFile"));
    mnuModifyDocument.setText(loc.getResourceByKey("modifyFile"));
    mnuModifyDocument.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent et) {
        // Modify always opens without requesting a new version.
        openFileForModify(false);
      }
    });
    mnuRecompileDocument.setText("Ricompila...");
    mnuRecompileDocument.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent et) {
        ricompilaDocumento();
      }
    });
    mnuEmailDocument.setText(loc.getResourceByKey("emailFile"));
    mnuEmailDocument.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent et) {
        sendEmail();
      }
    });
    mnuSendDocument.setText("Invia Documento...");
    mnuSendDocument.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent et) {
        sendDocument();
      }
    });
    mnuCopyTo.setText("Copia in...");
    mnuCopyTo.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent et) {
        // false copies the row into another dossier; the move entry below passes true and also
        // removes the row here.
        copyTo(false);
      }
    });
    mnuMoveTo.setText("Sposta in...");
    mnuMoveTo.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent et) {
        copyTo(true);
      }
    });
    mnuViewDocument.setText(loc.getResourceByKey("readFile"));
    mnuViewDocument.setFont(CtlFonts.BOLD);
    // Bold marks the default action that a double click or Enter performs for document rows.
    mnuViewDocument.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
    mnuViewDocument.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent et) {
        viewDocument();
      }
    });
    mnuToElementoDocumentale.setText("Crea Documento (documentale)");
    mnuToElementoDocumentale.setMnemonic('D');
    mnuToElementoDocumentale.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mnuToElementoDocumentale_actionPerformed(e);
      }
    });
    mnuProtocollaEntrata.setText("Protocolla in Entrata...");
    mnuProtocollaEntrata.setMnemonic('E');
    mnuProtocollaEntrata.setIcon(DocImages.ProtocolloE);
    mnuProtocollaEntrata.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent et) {
        // The letter matches the menu text (Entrata, Uscita, Interno) and is stored as the EUI
        // type on the protocol template.
        protocollaDocumento("E");
      }
    });
    mnuProtocollaUscita.setText("Protocolla in Uscita...");
    mnuProtocollaUscita.setMnemonic('U');
    mnuProtocollaUscita.setIcon(DocImages.ProtocolloU);
    mnuProtocollaUscita.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent et) {
        protocollaDocumento("U");
      }
    });
    mnuProtocollaInterno.setText("Protocolla Interno...");
    mnuProtocollaInterno.setMnemonic('I');
    mnuProtocollaInterno.setIcon(DocImages.ProtocolloI);
    mnuProtocollaInterno.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent et) {
        protocollaDocumento("I");
      }
    });
    mnuDocumentMetadata.setText("Metadati...");
    mnuDocumentMetadata.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent et) {
        editMetadata();
      }
    });
    mnuDocumentSign.setText("Firma...");
    mnuDocumentSign.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent et) {
        // false signs without a time stamp; "Firma e Marca" below passes true.
        signDocument(false);
      }
    });
    mnuDocumentSignList.setText("Aggiungi in Lista Firma...");
    mnuDocumentSignList.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent et) {
        mnuDocumentSignList_actionPerformed(et);
      }
    });
    mnuDocumentSignAndTimeStamp.setText("Firma e Marca...");
    mnuDocumentSignAndTimeStamp.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent et) {
        signDocument(true);
      }
    });
    mnuDocumentTimeStamp.setText("Marca...");
    mnuDocumentTimeStamp.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent et) {
        mnuDocumentTimeStamp_actionPerformed(et);
      }
    });
    mnuDocumentTimeStampVerify.setText("Verifica Marca...");
    mnuDocumentTimeStampVerify.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent et) {
        mnuDocumentTimeStampVerify_actionPerformed(et);
      }
    });
    mnuDocumentVerifySignature.setText("Verifica Firma...");
    mnuDocumentVerifySignature.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent et) {
        verifySignature();
      }
    });
    mnuDocumentExtractOriginale.setText("Estrai originale...");
    mnuDocumentExtractOriginale.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent et) {
        extractOriginalDocument();
      }
    });
    mnuDocumentViewOriginale.setText("Visualizza originale...");
    mnuDocumentViewOriginale.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent et) {
        viewOriginalDocument();
      }
    });
    mnuDocumentConvertToPDF.setText("Converti in PDF/A...");
    mnuDocumentConvertToPDF.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent et) {
        convertToPDF();
      }
    });
    mnuDocumentConvertToPDFAndSign.setText("Converti in PDF/A e Firma...");
    mnuDocumentConvertToPDFAndSign.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent et) {
        convertToPDFAndSign();
      }
    });
    mnuContrassegnoElettronico.setText("Copia con Contrassegno Elettronico");
    mnuContrassegnoElettronico.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent et) {
        mnuContrassegnoElettronico_actionPerformed(et);
      }
    });
    mnuDocumentInfo.setText("Proprietà");
    // Alt+Enter, also caught in gridAllegati_keyPressed, opens the properties of the selected row.
    mnuDocumentInfo.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.ALT_MASK));
    mnuDocumentInfo.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent et) {
        showDocumentInfo();
      }
    });
    mnuACL.setText("Permessi");
    mnuACL.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent et) {
        editACL();
      }
    });

    // Add and delete events are vetoable and carry the row objects; rowDeleted runs after the grid
    // has removed the row.
    gridAllegati.addGridRowValueListener(new CtlGridRowValueAdapter() {
      @Override
      public void rowAdding(CtlGridRowValueVetoableEvent e) {
        gridAllegati_rowAdding(e);
      }
      @Override
      public void rowDeleting(CtlGridRowValueVetoableEvent e) {
        gridAllegati_rowDeleting(e);
      }
      @Override
      public void rowDeleted(CtlGridRowValueEvent e) {
        gridAllegati_rowDeleted(e);
      }
    });
    // Double click opens the row; the right button shows the context popup for the row under the
    // pointer.
    gridAllegati.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        gridAllegati_mouseClicked(e);
      }
    });
    gridAllegati.addGridFieldValueListener(new CtlGridFieldValueAdapter() {
      @Override
      public void fieldValueChanged(CtlGridFieldValueEvent e) {
        gridAllegati_fieldValueChanged(e);
      }
    });
    // Keys F2, Enter, Alt+Enter and the context-menu key map to rename, open, properties and
    // popup.
    gridAllegati.addKeyListener(new java.awt.event.KeyListener() {
      public void keyTyped(KeyEvent e) {
      }
      public void keyPressed(KeyEvent e) {
        gridAllegati_keyPressed(e);
      }
      public void keyReleased(KeyEvent e) {
      }
    });
    mnuExtractDocument.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mnuExtractDocument_actionPerformed(e);
      }
    });
    mnuRenameDocument.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mnuRenameDocument_actionPerformed(e);
      }
    });
    mnuDuplicateDocument.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mnuDuplicateDocument_actionPerformed(e);
      }
    });
    mnuRemoveDocument.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mnuRemoveDocument_actionPerformed(e);
      }
    });
    mnuSaveDocument.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        saveFile_actionPerformed(e);
      }
    });
    mnuUndoCheckOut.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        undoCheckOut_actionPerformed(e);
      }
    });
    mnuViewProtocollo.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        visualizzaProtocollo();
      }
    });
    mnuViewAllegatoProtocollo.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        visualizzaAllegatoProtocollo();
      }
    });
    mnuViewVerbale.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        visualizzaVerbale();
      }
    });
    mnuViewAllegatoVerbale.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        visualizzaAllegatoVerbale();
      }
    });

    btnConfig.setIcon(CmnImages.Ingranaggi);
    btnConfig.setToolTipText("configura il pannello dei documenti");
    btnConfig.setMargin(new Insets(0, 0, 0, 0));
    // The config button is added to the grid toolbar in initGrid, visible only when
    // isShowDatiFascicolo allows it.
    btnConfig.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnConfig_actionPerformed(e);
      }
    });

  mnuFascicoloPubblico.setIcon(ProImages.Fascicolo16);
  // Toggling the public flag shows or hides the header and clears its subject when turned off.
  mnuFascicoloPubblico.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
          mnuFascicoloPubblico_actionPerformed(e);
      }
  });
  }

	/**
	 * Column identifiers that callers pass to setColumns; getColumnDescriptor maps each one to a
	 * descriptor and throws for a value it has no case for.
	 */
	public enum Columns {
    DOC_ICON,
    DOC_NAME,
    SIZE,
    DES_NUM_ALLEGATO,
    DESCRIPTION,
    DESCRIPTION_UPPER,
    UTENTE_INS,
    DATA_INS,
    UTENTE_UPD,
    DATA_UPD,
    CONTEXT,
    ACTION,

    FLG_PUBBLICA,
    AREA_PUBBLICAZIONE;
  }

	/**
	 * Hides the header, filters and context/action fields, then shows the context and action
	 * fields only when docInfo has labels for them.
	 */
	private void init() {
		pnlTestata.setVisible(false);
		pnlFiltri.setVisible(false);
		lblAzione.setVisible(false);
		txtAzione.setVisible(false);
		lblContesto.setVisible(false);
		txtContesto.setVisible(false);
		cmbContesto.setVisible(false);
		if (docInfo != null) {
			if (docInfo.getLabelAzione() != null) {
				lblAzione.setText(docInfo.getLabelAzione());
				lblAzione.setVisible(true);
				txtAzione.setVisible(true);
			}
			if (docInfo.getLabelContesto() != null) {
				lblContesto.setText(docInfo.getLabelContesto());
				lblContesto.setVisible(true);
				// A fixed value list turns the context filter into a combo box; without one it is
				// a free-text field.
				if (docInfo.getContestoValues() == null) {
					txtContesto.setVisible(true);
				} else {
					cmbContesto.setVisible(true);
					cmbContesto.setItems(docInfo.getContestoValues());
				}
			}
		}
		srcTipoDocumento.init(DocDACTipiDocumento.class);
		// The item codes 0 to 3 are the values isValidByFilters checks: 0 keeps files, 1
		// protocols, 2 document elements, 3 minutes (atti).
		cmbTipo.setItems(new CtlComboBoxElement[] { new CtlComboBoxStringItem(0, "File"),
				new CtlComboBoxStringItem(1, "Protocollo"), new CtlComboBoxStringItem(2, "Documento"),
				new CtlComboBoxStringItem(3, "Atto") });

		// initGrid builds the columns from the fields set so far, so column settings must be in
		// place before this call.
		initGrid();
		if (log.isTraceEnabled()) {
			log.trace("toolbar preferred size: " + gridAllegati.getToolBar().getPreferredSize());
			log.trace("toolbar minimum size: " + gridAllegati.getToolBar().getMinimumSize());
			log.trace("inner grid preferred size: " + gridAllegati.getGrid().getPreferredSize());
			log.trace("inner grid minimum size: " + gridAllegati.getGrid().getMinimumSize());
			log.trace("grid preferred size: " + gridAllegati.getPreferredSize());
			log.trace("grid minimum size: " + gridAllegati.getMinimumSize());
			log.trace("docwcn preferred size: " + this.getPreferredSize());
			log.trace("docwcn minimum size: " + this.getMinimumSize());
		}

		// DnD
		DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(gridAllegati.getGrid(),
				DnDConstants.ACTION_COPY, this);

		// The listener gets this panel as its DocCollegatiDropTargetHost and calls back into it,
		// for instance acceptDrag, for drops.
		DropTargetListener dtListener = new DocCollegatiDropTargetListener(this);

		// The drop target covers the whole panel, not just the grid, and accepts both copy and
		// move.
		dropTarget = new DropTarget(this, DnDConstants.ACTION_COPY_OR_MOVE, dtListener, true);
		// The dossier counts as public when its master has a subject; the checkbox and the header
		// visibility follow from that.
		if (baseDac != null) {
			DocDACCollegatiMaster master = ((DocCollegatiInterface) baseDac).getDocCollegati();
			boolean pubblico = master != null && master.getOggetto() != null;
			mnuFascicoloPubblico.setSelected(pubblico);
			pnlTestata.setVisible(isShowDatiFascicolo() && pubblico);
		} else {
			pnlTestata.setVisible(isShowDatiFascicolo());
		}
		// Startup tip and column preferences need the client session; on the server init stops
		// here.
		if (!AutCFGClientSession.isClient()) {
			return;
		}
		// mostra il suggerimento iniziale dopo la costruzione del pannello
		SwingUtilities.invokeLater(new Runnable() {
			// Runs after the current event is handled, when the constructor has returned and the
			// panel can be placed in its form; errors are shown to the user.
			public void run() {
				try {
					if (showStartupTooltip) {
						MsgTipUtils.showTip(getParentForm(), DocWCNDocumentiCollegati.class);
					}
				} catch (SagaException ex) {
					ex.show(getParentForm());
				}
			}
		});
	}

	/**
	 * Configures the grid toolbar, row look, move buttons and row-swap listeners, and binds the
	 * controller to the grid.
	 */
	private void initGrid() {
		initGridColumns();
		gridAllegati.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		// Tooltip on the first cell of the first row.
		gridAllegati.setCellTooltip(0, 0, "Scegli il File");
		gridAllegati.getUndoCellButton().setVisible(false);
		gridAllegati.getUndoRowButton().setVisible(false);
		gridAllegati.getNewRowButton().setToolTipText("Inserisci un nuovo documento");
		gridAllegati.getToolBar().add(btnConfig);

		btnConfig.setVisible(isShowDatiFascicolo());

		// Automatic row insert is off, so new rows come only from the new-row button through
		// gridAllegati_rowAdding or from code via addRowAsNew.
		gridAllegati.setAutoRowInsertEnabled(false);
		// New rows always go at the end, matching detailsAll, where addNewDetail appends.
		gridAllegati.setForceInsertLocationEnd();
		gridAllegati.getGrid().setRowHeight(17);
		gridAllegati.getGrid().setGridColor(Color.WHITE);
		gridAllegati.getAid().getMoveUpButton().setIcon(CmnImages.MoveUp);
		gridAllegati.getAid().getMoveDownButton().setIcon(CmnImages.MoveDown);
		if (manualOrdering && log.isDebugEnabled()) {
			log.debug("manual ordering enabled");
		}
		// Move buttons appear only with manual ordering; setManualOrderingAllowed can hide them
		// again.
		gridAllegati.getAid().setMoveButtonsVisible(manualOrdering);
		gridAllegati.getAid().addRowSwapListener(new CtlGridRowSwapAdapter() {
			@Override
			public void rowSwapping(CtlGridRowSwapVetoableEvent e) {
				gridAllegati_rowSwapping(e);
			}

			@Override
			public void rowSwapped(CtlGridRowSwapEvent e) {
				gridAllegati_rowSwapped(e);
			}
		});
		if (controller != null) {
			if (log.isDebugEnabled()) {
				log.debug("installing controller: " + controller.getClass().getName());
			}
		}
		// The controller, possibly null, is bound to the grid; later changes through setController
		// reach the event handlers but are not rebound here.
		gridAllegati.setBoundValue(controller);
	}

	/**
	 * Builds two lists: the columns shown by default (columnDescriptors or a built-in list) and
	 * every column the user may pick. On the client both go to a configurator that keeps the
	 * user's choice under "cols_" plus the base record's class name; the grid always gets the full
	 * list.
	 */
	private void initGridColumns() {
		CtlGridColumnDescriptor[] columns = this.columnDescriptors;
		// Action column is created even when labelAzione is null, but it is added to a list only
		// when the label is set.
		CtlGridColumnDescriptor COLUMN_AZIONE = new CtlGridColumnDescriptor(labelAzione, "azione", 80, false);
		CtlGridColumnDescriptor COLUMN_ORDINE = new CtlGridColumnDescriptor("Ordine", "ordine", 40, true);
		CtlGridColumnDescriptor COLUMN_CONTESTO = null;
		// The context column uses the fixed value list when one is configured, otherwise plain
		// text.
		if (labelContesto != null) {
			if (contestoValues == null) {
				COLUMN_CONTESTO = new CtlGridColumnDescriptor(labelContesto, "contesto", 80, false);
			} else {
				COLUMN_CONTESTO = new CtlGridColumnDescriptor(labelContesto, "contesto", contestoValues, 80, true);
			}
		}
		CtlGridColumnDescriptor COLUMN_SIZE = getColumnDescriptor(Columns.SIZE);
		CtlGridColumnDescriptor COLUMN_DOC_NAME = getColumnDescriptor(Columns.DOC_NAME);
		CtlGridColumnDescriptor COLUMN_UTENTE_INS = getColumnDescriptor(Columns.UTENTE_INS);
		CtlGridColumnDescriptor COLUMN_DATA_INS = getColumnDescriptor(Columns.DATA_INS);
		CtlGridColumnDescriptor COLUMN_UTENTE_UPD = getColumnDescriptor(Columns.UTENTE_UPD);
		CtlGridColumnDescriptor COLUMN_DATA_UPD = getColumnDescriptor(Columns.DATA_UPD);
		// The upper-case description column replaces the plain one when upperDescription is set.
		CtlGridColumnDescriptor COLUMN_DES = COLUMN_DESCRIPTION;
		if (upperDescription) {
			if (log.isTraceEnabled()) {
				log.trace("forzo la descrizione a UPPERCASE");
			}
			COLUMN_DES = COLUMN_DESCRIPTION_UPPER;
		}

		// No caller columns: default list of icon, description, insert user and date, then
		// optional context, action, publish and order columns.
		if (columns == null) {
			List cols = new ArrayList();
			if (labelDesNumAllegato != null) {
				cols.add(COLUMN_DES_NUM_ALLEGATO);
			}
			cols.add(COLUMN_DOC_ICON);
			cols.add(COLUMN_DES);
			cols.add(COLUMN_UTENTE_INS);
			cols.add(COLUMN_DATA_INS);
			if (labelContesto != null) {
				if (contestoPosition != null) {
					// The position is an index into the list as built so far; e.g. with no
					// attachment-number column the list is [icon, description, user, date], and
					// contestoPosition 1 puts the context column right after the icon.
					cols.add(contestoPosition.intValue(), COLUMN_CONTESTO);
				} else {
					cols.add(COLUMN_CONTESTO);
				}
			}
			if (labelAzione != null) {
				if (azionePosition != null) {
					cols.add(azionePosition.intValue(), COLUMN_AZIONE);
				} else {
					cols.add(COLUMN_AZIONE);
				}
			}
			if (showFlgPubblicazione || showDatiPubblicazione) {
				cols.add(COLUMN_FLG_PUBBLICA);
			}
			if (showDatiPubblicazione) {
				cols.add(COLUMN_AREA_PUBBLICAZIONE);
			}
			// The order column appears only when manual ordering is on and the application runs in
			// debug mode.
			if (manualOrdering && MnuUtils.isDebug()) {
				cols.add(COLUMN_ORDINE);
			}
			columns = (CtlGridColumnDescriptor[]) cols.toArray(new CtlGridColumnDescriptor[cols.size()]);
		}

		// Full list of choosable columns: the default ones plus file name, update user and date,
		// and size.
		List all = new ArrayList();
		if (labelDesNumAllegato != null) {
			all.add(COLUMN_DES_NUM_ALLEGATO);
		}
		all.add(COLUMN_DOC_ICON);
		all.add(COLUMN_DOC_NAME);
		all.add(COLUMN_DES);
		all.add(COLUMN_UTENTE_INS);
		all.add(COLUMN_DATA_INS);
		all.add(COLUMN_UTENTE_UPD);
		all.add(COLUMN_DATA_UPD);
		if (labelContesto != null) {
			if (contestoPosition != null) {
				all.add(contestoPosition.intValue(), COLUMN_CONTESTO);
			} else {
				all.add(COLUMN_CONTESTO);
			}
		}
		if (labelAzione != null) {
			if (azionePosition != null) {
				all.add(azionePosition.intValue(), COLUMN_AZIONE);
			} else {
				all.add(COLUMN_AZIONE);
			}
		}
		if (showFlgPubblicazione || showDatiPubblicazione) {
			all.add(COLUMN_FLG_PUBBLICA);
		}
		if (showDatiPubblicazione) {
			all.add(COLUMN_AREA_PUBBLICAZIONE);
		}
		all.add(COLUMN_SIZE);
		// Walks the caller's columns from last to first: one already in the list is moved to the
		// front, an unknown one is appended. With all = [icon, name, des, ..., size] and caller
		// [des, X], X is appended after size and des moves to index 0, giving [des, icon, name,
		// ..., size, X].
		if (columnDescriptors != null) {
			for (int i = columnDescriptors.length - 1; i >= 0; i--) {
				if (!all.contains(columnDescriptors[i])) {
					all.add(columnDescriptors[i]);
				} else {
					all.remove(columnDescriptors[i]);
					all.add(0, columnDescriptors[i]);
				}
			}
		}
		if (manualOrdering && MnuUtils.isDebug()) {
			all.add(COLUMN_ORDINE);
		}

		final CtlGridColumnDescriptor[] allCols = (CtlGridColumnDescriptor[]) all
				.toArray(new CtlGridColumnDescriptor[all.size()]);
		try {
			// Preference key for the column layout; panels on records of different classes keep
			// separate layouts.
			String parName = "cols_";
			if (baseDac != null) {
				parName += baseDac.getClass().getName();
			}
			// Column preferences are only handled on the client; elsewhere the grid keeps the full
			// list with no stored choice.
			if (AutCFGClientSession.isClient()) {
				gridAllegati.setColumnConfigurator(new CtlGridDefaultColumnConfigurator(gridAllegati.getGrid(),
						allCols, columns, true, "doc", parName, true));
			}
		} catch (SagaException ex) {
			ex.show(getParentForm());
		}
		gridAllegati.setColumns(DocDACCollegatiDetails.class, allCols);
	}

	/**
	 * this method will redraw the grid columns
	 */
	public void refreshColumns() {
		// Rebuilds the columns from the current fields; setBaseDac calls it, and callers that
		// change labels or columns later must call it themselves.
		initGridColumns();
	}

	/**
	 * Returns the selected row's detail, or null when nothing is selected.
	 */
	private DocDACCollegatiDetails getCurrentDAC() {
		return gridAllegati.getSelectedObject();
	}

    
    /**
     * Builds the context popup for one row according to its type, reusing the panel's menu items
     * and setting their text and enabled state on each call. Document rows are reloaded from the
     * repository first so the checkout state is current; an element row without protocol gets the
     * popup from DocDocumentoPopupMenu instead.
     */
    private CtlPopupMenu getPopupMenu(DocDACCollegatiDetails det) {
        
        BsfFRMBaseInternalFrame parent = getParentForm();
        CtlPopupMenu popup = new CtlPopupMenu(); 
        if (det.isTipoDocumento()) {
            
            RepDACDocument doc = det.getRepDocument();
            log.debug("modify status before = " + doc.getModifyStatus());
            // Only stored documents are reloaded; if the reload reports errors the shown message
            // is enough and an empty popup is returned.
            if (doc != null && doc.getPkid() != null) {
                try {
                    setWaitCursor(true);

                    doc = det.updateLinkDoc();
                    if (doc.checkForErrors(parent)) {
                        return popup;
                    }

                    if (log.isDebugEnabled()) {
                        log.debug("modify status = " + doc.getModifyStatus());
                    }
                } finally {
                    setWaitCursor(false);
                }
            } 
            
            String docName = doc.getDocumentName().toLowerCase();

            // A document counts as signed by p7m name or by its own flag; signed documents do not
            // get the modify and recompile entries.
            boolean signedDoc = DsgUtils.isP7M(docName) || doc.isSigned();

            // abilitato solo se il documento non è in stato di modifica 1 o 2
            boolean enabled = updateAllowed && doc.getModifyStatus() != RepDACDocument.MODIFY_STATUS_CHECKOUT_BY_OTHERS
                    && doc.getModifyStatus() != RepDACDocument.MODIFY_STATUS_CHECKOUT_BY_ME;
                


            // enabled is false while the document is checked out by anyone or updateAllowed is
            // off; it gates view, extract, email, conversion, sign and the other actions below.
            mnuViewDocument.setEnabled(enabled); 
            popup.add(mnuViewDocument);

            // un documento firmato non può essere modificato
            switch (doc.getModifyStatus()) {
                // Checked out by the current user: offer saving a local file back and releasing
                // the checkout instead of modify.
                case RepDACDocument.MODIFY_STATUS_CHECKOUT_BY_ME:
                    if (!isReadOnly()) {
                        popup.add(mnuSaveDocument); 
                        popup.add(mnuUndoCheckOut);
                    }
                    break;
                case RepDACDocument.MODIFY_STATUS_CHECKOUT_BY_OTHERS:
                    break;
                // Not checked out: modify is offered to editable unsigned documents, recompile
                // only when the row has a model and repository updates are allowed.
                default:
                    if (!isReadOnly()) {
                        if (!signedDoc) {
                            popup.add(mnuModifyDocument); 
                        }
                    }
                    // The enabled state is set even when the entry was not added, since the same
                    // item is reused by later popups.
                    mnuModifyDocument.setEnabled(det.isEditable());
                    if (det.getModello() != null) {
                        if (!isReadOnly() && !signedDoc && repDocumentsUpdateEnabled) {
                            popup.add(mnuRecompileDocument); 
                        }
                    }
                    mnuRecompileDocument.setEnabled(det.isEditable());
                    break;
            }


        
            mnuExtractDocument.setEnabled(enabled); 
            popup.add(mnuExtractDocument); 


            if (emailSendEnabled) {
                mnuEmailDocument.setEnabled(enabled); 
                popup.add(mnuEmailDocument); 
            }
            mnuSendDocument.setEnabled(enabled); 
            if (MnuUtils.isDebug())
                popup.add(mnuSendDocument); 


            

            
            // Workflow start needs the pratica_edit permission and is not offered in files-only
            // mode.
            if (!filesOnly && PraPermessi.userHasPermission("pratica_edit")) {
                if (mnuStartWorkflow == null) {
                    mnuStartWorkflow = new CtlWCNMenu("Avvia Pratica...");
                    try {
                        setWaitCursor(true);
                        PraFRMMenu.buildMenuNuovo(parent, mnuStartWorkflow, new  ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                                mnuNuovaPratica_actionPerformed(e);
                            }
                        });
                    } catch (SagaException ex) {
                        ex.show(parent);
                    } finally {
                        setWaitCursor(false);
                    }
                }
                mnuStartWorkflow.setEnabled(!isReadOnly() && enabled);
                // The submenu is added only when it holds more than one item.
                if (mnuStartWorkflow.getItemCount() > 1)
                    popup.add(mnuStartWorkflow);
            }


            // Conversion to PDF/A is offered only for names that are not already PDF, p7m or
            // time-stamped.
            if (!docName.endsWith(".pdf") && !DsgUtils.isP7M(docName) && !DsgUtils.isTimeStamped(docName)) {
                mnuDocumentConvertToPDF.setEnabled(enabled && det.isEditable()); 
                popup.add(mnuDocumentConvertToPDF); 
                mnuDocumentConvertToPDFAndSign.setEnabled(!isReadOnly() && enabled && det.isEditable()); 
                popup.add(mnuDocumentConvertToPDFAndSign); 
            }
            
        
            try {
                // The electronic stamp copy needs the feature to be active, a compatible format, a
                // base record that supplies stamp info, stamps enabled in the configuration and
                // the provider confirming availability.
                boolean fileFormatCompatible = DocContrassegnoInfo.isFileFormatCompatible(docName);
                
                if (DocPermessi.isActiveContrassegnoElettronico() && fileFormatCompatible && baseDac instanceof DocContrassegnoInfoProvider) {
                   
                    CmnTimbroConfig timbroConfig = new CmnTimbroConfig();
                    if (timbroConfig.isTimbroEnabled()) {
                        boolean contrassegnoAvailable = ((DocContrassegnoInfoProvider)baseDac).isContrassegnoAvailable(
                                new DocContrassegnoInfoParams(AutCFGClientSession.getUserSession()).testingForAvailability()
                            );
                        
                        if (log.isTraceEnabled())
                            log.trace("info contrassegno available: " + contrassegnoAvailable);
                        if (contrassegnoAvailable)
                            popup.add(mnuContrassegnoElettronico);
                    }
                }
            } catch (SagaException ex) {
                ex.show(parent);
            }

            
            // The protocol submenu is hidden in files-only mode unless protocol linking is on.
            if (!filesOnly || collegaProtocollo) {
                popup.addSeparator(); 

                // menu a cascata con il protocollo
                CtlWCNMenu mnuProtocolla = new CtlWCNMenu("Protocollo");
                mnuProtocolla.setMnemonic('P');

                mnuProtocollaEntrata.setEnabled(Protocollo.userHasPermission("protocolla_ingresso")); 
                mnuProtocolla.add(mnuProtocollaEntrata); 

                mnuProtocollaUscita.setEnabled(Protocollo.userHasPermission("protocolla_uscita")); 
                mnuProtocolla.add(mnuProtocollaUscita); 

                mnuProtocollaInterno.setEnabled(Protocollo.userHasPermission("protocolla_interno")); 
                mnuProtocolla.add(mnuProtocollaInterno); 

                // null means no controller or no opinion and leaves the submenu enabled; only an
                // explicit false from the controller disables it.
                Boolean protocollabile = null;
                if (this.controller != null) {
                    if (collegaProtocollo)
                        protocollabile = this.controller.getProtocollabileCollegaProtocolloValue(det,
                                gridAllegati.getGrid());
                    else
                        protocollabile = this.controller.getProtocollabileValue(det,
                                gridAllegati.getGrid());
                }
                mnuProtocolla.setEnabled(
                    !isReadOnly() && enabled && (protocollabile == null || protocollabile)); 
                popup.add(mnuProtocolla); 


                if (!filesOnly) {
                    // Creating a document element also needs the documenti.create permission.
                    mnuToElementoDocumentale.setEnabled(!isReadOnly() && enabled &&
                            DocPermessi.userHasPermission("documenti.create")); 
                    popup.add(mnuToElementoDocumentale); 
                }
   
            }

                     

            popup.addSeparator(); 

            // firma

            String signText = "Firma...";
            // A signed document gets an "add signature" label since a further signature is added
            // to the existing ones.
            if (signedDoc) {
                signText = "Aggiungi Firma...";
            }


            boolean timeStampedDoc = DsgUtils.isTimeStamped(docName);

            mnuDocumentSign.setText(signText);
            mnuDocumentSign.setEnabled(!isReadOnly() && enabled && det.isEditable());
            popup.add(mnuDocumentSign); 

            boolean marcaAttiva = DsgPermessi.isActivatedMarcaTemporale();

            // Time-stamp entries appear only when time stamping is active and the name is not
            // already time-stamped.
            if (marcaAttiva && !timeStampedDoc) {
                mnuDocumentSignAndTimeStamp.setText("Firma e Marca..."); 
                if (signedDoc) {
                    mnuDocumentSignAndTimeStamp.setText("Aggiungi Firma e Marca..."); 
                }
                mnuDocumentSignAndTimeStamp.setEnabled(!isReadOnly() && enabled && det.isEditable());
                popup.add(mnuDocumentSignAndTimeStamp); 

                mnuDocumentTimeStamp.setText("Marca..."); 
                mnuDocumentTimeStamp.setEnabled(!isReadOnly() && enabled && det.isEditable());
                popup.add(mnuDocumentTimeStamp); 
            }

            // The signature list stores references to repository documents, so an unsaved document
            // cannot be added.
            if (doc.getPkid() != null && listaFirmaEnabled &&
                    DocPermessi.userHasPermission("lista_firma.insert")) {
                mnuDocumentSignList.setEnabled(!isReadOnly() && enabled && det.isEditable());
                popup.add(mnuDocumentSignList); 
            }
    
    
            // Verification is offered for signed documents and for extensions the signature tools
            // can check.
            if (signedDoc || DsgUtils.isVerificaFirmaSupportedByExtension(docName)) {
                mnuDocumentVerifySignature.setEnabled(enabled);
                popup.add(mnuDocumentVerifySignature); 
            }
            
            if (marcaAttiva && timeStampedDoc)
                popup.add(mnuDocumentTimeStampVerify); 

            // Signed or time-stamped documents also offer viewing and extracting the content
            // inside the envelope.
            if (signedDoc || timeStampedDoc) {
                popup.addSeparator(); 

                mnuDocumentViewOriginale.setEnabled(enabled); 
                popup.add(mnuDocumentViewOriginale); 
                mnuDocumentExtractOriginale.setEnabled(enabled); 
                popup.add(mnuDocumentExtractOriginale); 
            }


            popup.addSeparator(); 

            mnuRenameDocument.setEnabled(!isReadOnly() && enabled && det.isEditable()); 
            popup.add(mnuRenameDocument); 
            mnuDuplicateDocument.setEnabled(!isReadOnly() && enabled && det.isEditable()); 
            popup.add(mnuDuplicateDocument); 
            if (notesEnabled) {
                mnuRemoveDocument.setEnabled(!isReadOnly() && enabled && det.isEditable()); 
                if (MnuUtils.isDebug() && log.isTraceEnabled())
                    popup.add(mnuRemoveDocument); 
            }


            // metadati
            if (documentMetadataEnabled) {
                mnuDocumentMetadata.setEnabled(enabled && det.isEditable());
                popup.add(mnuDocumentMetadata); 
            }
            
            // The permissions entry appears only when the document's repository driver supports
            // ACLs, read through the cached capabilities.
            if (documentPermissionsEnabled)
                {
                boolean aclSupported = isAclSupportedByRepLibrary(doc);
    
                if (log.isDebugEnabled())
                    log.debug("aclSupported=" + aclSupported);
                if (aclSupported)
                {
                    mnuACL.setEnabled(!isReadOnly() && enabled && det.isEditable() && det.getPkid() != null
                        && userHasPermissionToChangeACL()); 
                    popup.add(mnuACL); 
                }
            }

            popup.addSeparator(); 
            // Properties need either a stored detail or a protocol attachment.
            mnuDocumentInfo.setEnabled(det.getPkid() != null || det.getAllegato() != null); 
            popup.add(mnuDocumentInfo); 
        }
        else if (det.isTipoProtocollo()) {
            // Protocol rows: open, email and, when the protocol has a main document, view it.
            menuProtocollo(popup, det.getProtocollo());
        }
        else if (det.isTipoVerbale()) {
            // Minute rows: open, email and view its document when it has one.
            popup.add(mnuViewVerbale);
            mnuEmailDocument.setEnabled(true);
            popup.add(mnuEmailDocument);

            if ( det.getVerbale().getIdDocumento() != null )
            {
                popup.addSeparator();
                popup.add(mnuViewAllegatoVerbale);
            }
        }
        else if (det.isTipoElementoDocumentale()) {
            // A document element without protocol gets its own popup; with a protocol it gets the
            // protocol popup, reading the protocol first when only a proxy is loaded.
            if (det.getElementoDocumentale() instanceof DocDACDocumenti) {
                if (det.getElementoDocumentale().getProtocollo() == null) {
                    DocDocumentoPopupMenu controller = 
                            new DocDocumentoPopupMenu((DocDACDocumenti)det.getElementoDocumentale());
                    popup = controller.getPopupMenu(getParentForm());
                }
                else {
                    if (CdtUtils.isProxy(det.getElementoDocumentale().getProtocollo())) {
                        det.getElementoDocumentale().setProtocollo(ProDACProtocollo.readProtocollo(
                                new it.saga.pubblici.protocollo.ProDACProtocollo(), 
                                det.getElementoDocumentale().getProtocollo().getPkid()
                            ));
                    }
                    menuProtocollo(popup, det.getElementoDocumentale().getProtocollo());
                }
            }
        }
        else if (det.isTipoDescrittivo()) {
            // Descriptive rows: the entries carry action keys (new_file, new_scan, new_scan_multi)
            // that popup() returns and showPopupAndExecute runs to attach a file to the row.
            boolean enabled = MnuUtils.isDebug() && log.isTraceEnabled() &&
                updateAllowed && createAllowed;

            if (!isReadOnly() && enabled && det.isEditable()) {
                popup.add(new CtlPopupMenuAction("File...", DocImages.Folder, "new_file")
                        .setTooltip("Allega un documento da file system"));

                CtlWCNMenu menuScan = new CtlWCNMenu("Scanner");
                menuScan.setIcon(RepImages.documentImportFromScan);
                menuScan.setToolTipText("Allega un documento effettuando una scansione");
                menuScan.add(new CtlPopupMenuAction("scansione singola", "new_scan"));
                menuScan.add(new CtlPopupMenuAction("scansione multipla", "new_scan_multi"));
                popup.add(menuScan);
            }
        }
        return popup;

        
    }
    
    /**
     * Adds the protocol entries; the attachment viewer only when the protocol has a main document
     * id.
     */
    private void menuProtocollo(CtlPopupMenu popup, ProDACProtocollo prot) {
        popup.add(mnuViewProtocollo);
        mnuEmailDocument.setEnabled(true);
        popup.add(mnuEmailDocument);

        if (prot.getIdDocumento() != null) {
            popup.addSeparator();
            popup.add(mnuViewAllegatoProtocollo);
        }
    }

    /**
     * ACL changes need a permission on the repository driver in addition to the row being
     * editable.
     */
    private boolean userHasPermissionToChangeACL() {
        return UtrService.userHasPermission("rep", "vanilla_driver.can_change_acl");
    }


    public void openFileForModify() {
        openFileForModify(false);
    }

    /**
     * Regenerates the current document from its model with the current data source and opens the
     * result for editing; missing document or model stops with an error.
     */
    public void ricompilaDocumento() {
        DocDACCollegatiDetails detail = getCurrentDAC();
        RepDACDocument doc = detail.getRepDocument();
        if (doc == null) {
            BsfMsg.error(getParentForm(), "Manca il documento!");
            return;
        }
        
        DocDACModelli modello = detail.getModello();
        if (modello == null) {
            BsfMsg.error(getParentForm(), "Manca il modello del documento!");
            return;
        }

        try {
            setWaitCursor(true);

            // A proxy model is read in full because the template is needed for recompiling.
            if (CdtUtils.isProxy(modello))
                modello = DocDACModelli.readModello(modello.getPkid());
            
            DocModelDataSourceProvider mdsp = getModelDataSourceProvider();
            DocModelDataSource modelDataSource = mdsp.getModelDataSource();
            // A context-aware data source is told the row's logical id so it can pick the data for
            // that document.
            if (modelDataSource instanceof DocModelDataSourceWithContext)
                ((DocModelDataSourceWithContext)modelDataSource).setContext(detail.getLogicalId());
            getParentForm().setStatusMessage("Ricompilazione documento in corso...");
            File docFile = DocUtils.ricompilaDocumento(modello, doc, modelDataSource, true);
            getParentForm().setStatusMessage("Ricompilazione completata.");

            // Zero never matches a real file's last-modified time, so documentClosed checks the
            // recompiled content in even if the user does not edit it.
            tempLastModify = 0l;
            DocUtils.modifyFile(getParentForm(), this, docFile, detail);
        } catch (SagaException ex) {
            ex.show(getParentForm());
        } finally {
            setWaitCursor(false);
        }
    }

    /**
     * Opens the selected document for editing: refreshes and checks it out when stored, writes it
     * to a temp file, records the file time and hands the file to DocUtils.modifyFile with this
     * panel as close listener.
     */
    public void openFileForModify(boolean newVersion) {

        DocDACCollegatiDetails detail = getCurrentDAC();
        RepDACDocument doc = detail.getRepDocument();


        // The stored document is reloaded so the checkout test below sees the current state.
        if (doc.getPkid() != null) {
            doc = detail.updateLinkDoc();
            if (doc.checkForErrors(getParentForm())) {
                return;
            }
            detail.setRepDocument(doc);
            gridAllegati.repaint();
        }

        // A checkout held by another user stops the edit with a message on the detail.
        if (doc.getModifyStatus() == RepDACDocument.MODIFY_STATUS_CHECKOUT_BY_OTHERS) {
            detail.addErrorMessage(DocDACCollegatiDetails.class, "errModif"); 
            detail.getMessages().show(getParentForm());
            gridAllegati.repaint();
            return;
        }


        try {
            // Only stored documents are checked out; a document not yet saved is just written to
            // the temp file.
            if (doc.getPkid() != null) {
                doc = doc.docCheckOut();
                detail.setRepDocument(doc);
            }
        

            // The temp file is deleted first so writeToFile creates it fresh and its time reflects
            // this write.
            String docName = DocUtils.convertDocumentNameForViewing(doc.getDocumentName());
            File temp = new File(CmnEnvUtil.getTempDir(), docName);
        
            DocUtils.deleteFile(temp);
            doc.writeToFile(temp);
        
            tempLastModify = temp.lastModified();
        
            // The detail travels as the user object, so documentClosed takes its check-in branch
            // for it.
            DocUtils.modifyFile(getParentForm(), this, temp, detail);
            gridAllegati.repaint();


        } catch (RepEXCRepositoryException ex) {
            ex.show(getParentForm());
        } catch (SagaException ex) {
            ex.show(getParentForm());
        }
    }

    /**
     * Refreshes a stored document so the view uses the latest version, then shows it.
     */
    private void viewDocument() {
        DocDACCollegatiDetails det = getCurrentDAC();
        log.debug("det=" + det);
        RepDACDocument doc = det.getRepDocument();
            
        if (doc.getPkid() != null) {
            doc = det.updateLinkDoc();
            if (doc.checkForErrors(getParentForm())) {
                return;
            }
            det.setRepDocument(doc);
            gridAllegati.repaint();
        }
        viewDocument(doc);
    }

    /**
     * The content is loaded from the repository before viewing, with errors shown on the parent
     * form.
     */
    private void viewDocument(RepDACDocument doc) {
        BsfFRMBaseInternalFrame parent = getParentForm();

        
        try {
            setWaitCursor(true);
            
            if (log.isDebugEnabled()) {
                log.debug("viewing doc: " + doc);
            }

            DocUtils.docExtractAndFillContent(parent, doc);
            DocUtils.viewDocument(doc, true);
        } catch (SagaException ex) {
            ex.show(parent);
        } finally {
            setWaitCursor(false);
        }
    }

  /**
   * Prepares an email for the selected row: document rows attach the document and any chosen
   * siblings, protocol rows build the email from the protocol, minute rows attach the minute's
   * document; nothing is sent without attachments.
   */
  private void sendEmail() {
    BsfFRMBaseInternalFrame parent = getParentForm();
    try {
      if (parent != null)
        parent.setWaitCursor(true);

      DocDACCollegatiDetails det = getCurrentDAC();
      if (det == null)
        return;

      // The template is cloned so the stored template keeps its original subject and attachments.
      MsgDACEmail eMail = (eMailTemplate != null) ? CmnUtils.cloneObj(eMailTemplate) : new MsgDACEmail();

      ProDACProtocollo protocollo = null;

      boolean skipPermissionCheck = false;

      if (det.isTipoDocumento()) {
        eMail.addAttachment(det.getRepDocument());
        String mailSubject = det.getRepDocument().getDocumentDescription();

        // null means the chooser was cancelled, which cancels the whole email.
        List detsToAttach = selezionaDocumentiDaAllegare(det);
        if (detsToAttach == null)
          return;

        for (int i = 0; i < detsToAttach.size(); i++) {
          DocDACCollegatiDetails allDet = (DocDACCollegatiDetails)detsToAttach.get(i);
          eMail.addAttachment(allDet.getRepDocument());
        }

        // The document description becomes the subject only when the template gives none.
        if (mailSubject != null && eMail.getSubject() == null) {
          eMail.setSubject(mailSubject);
        }
      } else if (det.isTipoProtocollo()) {
        protocollo = det.getProtocollo();
        // Protocol emails are built only after the visibility check passes.
        if (!checkVisibility(protocollo)) {
          return;
        }
        protocollo.selAllegati();
        protocollo = ProDACProtocollo.readProtocollo(protocollo, protocollo.getPkid());

        eMail = DocFlowsUtils.buildEmailTemplate(parent, protocollo, eMail);

        // Protocol attachments are then loaded through DocUtils with the parent form rather than
        // through each document's own method.
        skipPermissionCheck = true;
      } else if (det.isTipoVerbale()) {
        DlbDACVerbale verbale = det.getVerbale();
        if (!checkVisibility(verbale)) {
          return;
        }
        if (verbale.getIdDocumento() != null) {
          eMail.addAttachment(RepDACDocument.readDocument(verbale.getIdDocumento()));
        }
      }

      RepDACDocument[] attachments = eMail.getAttachments();
      // The email editor opens only when at least one attachment exists.
      if (attachments != null && attachments.length > 0) {
        for (int i = 0; i < attachments.length; i++) {
          if (skipPermissionCheck) {
            DocUtils.docExtractAndFillContent(parent, attachments[i]);
          } else {
            attachments[i].docExtractAndFillContent();
          }
        }

        eMailDocuments(eMail, protocollo);
      } else {
        BsfMsg.info(parent, "Nessun allegato da inviare.");
      }
    } catch (SagaException ex) {
      ex.show(parent);
    } finally {
      if (parent != null)
        parent.setWaitCursor(false);
    }
  }

  /**
   * Callback when a file opened for editing is closed. A detail as user object means an existing
   * row was edited: unchanged time means undo-checkout, changed time means check-in, save and row
   * replacement. Any other user object means a new document was created from a model or class
   * name, and the file is added as a new row.
   */
  @Override
  public void documentClosed(File file, Object userObject) {
    BsfFRMBaseInternalFrame parent = getParentForm();
    if (userObject instanceof DocDACCollegatiDetails) {
      DocDACCollegatiDetails detail = (DocDACCollegatiDetails)userObject;
      RepDACDocument doc = detail.getRepDocument();
      // With repository updates off the document is prepared as a new insert, so the check-in
      // stores a new document.
      if (!repDocumentsUpdateEnabled) {
        doc.prepareForNewInsert();
      }
      try {
        parent.setWaitCursor(true);
        if (log.isTraceEnabled()) {
          log.trace(tempLastModify + " " + file.lastModified());
        }
        // Same modification time as when handed out: the user did not change the file, so a stored
        // document's checkout is released.
        if (tempLastModify == file.lastModified()) {
          if (doc.getPkid() != null) {
            if (log.isDebugEnabled()) {
              log.debug("Undo check out");
            }
            parent.setStatusMessage("Undo Check Out in corso...");
            doc.docUndoCheckOut();
          }
        } else {
          // Changed file: its content is checked in; only a result with an id replaces the row.
          doc = DocUtils.documentCheckInFromFile(parent, doc, file);

          if (doc.getPkid() != null) {
            detail.setRepDocument(doc);

            if (eventLoggerRowTemplate != null) {
              if (log.isDebugEnabled()) {
                log.debug("scrivo una riga nel log degli eventi: FILE MODIFICATO");
              }
              // The template is cloned for each row so the shared template keeps no operation
              // details.
              CmnEventLoggerWrapper logRow = CmnUtils.cloneObj(eventLoggerRowTemplate);
              logRow.setCodOperazione(CmnEventLoggerWrapper._OPERAZIONI_UPDATE);
              logRow.setDescrizioneOperazione("Modificato contenuto file '" + detail.getFileName() + "' [" + detail.getDescription() + "]");
              try {
                DocService.getBLGMaster().writeLogRow(AutUtils.getSession(), logRow);
              } catch (RemoteException ex) {
                throw MsgUtils.toSagaException(ex);
              }
            }

            // The row replaced is the selected one, which assumes the edited row is still
            // selected.
            int idx = gridAllegati.getSelectedRow();
            // The content is dropped from memory once checked in; it can be reloaded from the
            // repository.
            doc.setContent(null);

            // The position in detailsAll is taken before saving because save returns a new object
            // that the list would not find.
            int index = -1;
            if (detailsAll != null) {
              index = detailsAll.indexOf(detail);
            }

            // Only stored details are saved here; new ones are saved with the master.
            if (detail.getPkid() != null) {
              detail = (DocDACCollegatiDetails)detail.save();
            }
            gridAllegati.replaceRow(idx, detail);

            if (index != -1) {
              if (log.isTraceEnabled()) {
                log.trace("- aggiorno il dettaglio in posizione " + index);
              }
              detailsAll.set(index, detail);
            }

          }
        }
        parent.setStatusMessage("");
        if (showTotDocumentsSize)
          refreshTotDocumentsSize();
      } catch (SagaException ex) {
        ex.show(parent);
      } finally {
        parent.setWaitCursor(false);
      }
    } else {
      String documentClass = null;
      // A String user object is a document class name; a model supplies its logical id and its
      // class name through its document class.
      if (userObject instanceof String) {
        documentClass = (String)userObject;
      }
      DocDACModelli modello = null;
      if (userObject instanceof DocDACModelli) {
        modello = (DocDACModelli)userObject;
        if (log.isDebugEnabled()) {
          log.debug("modello: " + modello);
        }
        if (modello.getIdDocumentClass() != null) {
          RepDACVanillaClass docClass = RepDACVanillaClass.readVanillaClass(modello.getIdDocumentClass());
          documentClass = docClass.getName();
        }
      }

      getParentForm().setStatusMessage("");
      log.debug("document class: " + documentClass);
      addNewFile(file, modello, documentClass);
    }
  }

  /**
   * Lets the user choose files, passes them to the interceptor and adds each one; returns null
   * when cancelled or vetoed.
   */
  public DocDACCollegatiDetails[] addNewFiles() {
    DocDACCollegatiDetails[] dd = chooseFromFiles(getParentForm());
    if (dd == null) {
      return null;
    }

    dd = invokeInterceptor(dd);
    if (dd == null) {
      return null;
    }

    for (int i = 0; i < dd.length; i++) {
      addNewDetail(dd[i]);
    }
    return dd;
  }

  private static DocDACCollegatiDetails[] chooseFromFiles(BsfFRMBaseInternalFrame parent) {
    RepDACDocument[] docs = DocUtils.chooseFiles(parent);
    if (docs == null)
      return null;

    DocDACCollegatiDetails[] result = new DocDACCollegatiDetails[docs.length];
    for (int i = 0; i < docs.length; i++) {
      result[i] = new DocDACCollegatiDetails(docs[i]);
    }
    return result;
  }

  /**
   * Uses the panel's interceptor or, if none, one supplied by the owner modal frame; any error is
   * shown and null returned, which callers treat as cancel.
   */
  private DocDACCollegatiDetails[] invokeInterceptor(DocDACCollegatiDetails[] dd) {
    try {
      DocCollegatiInterceptor ii = this.interceptor;
      BsfFRMBaseInternalFrame frmCollegati = getParentForm();
      BsfFRMBaseInternalFrame parent = frmCollegati.getOwnerModalFrame();
      if (ii == null && parent instanceof DocCollegatiInterceptorProvider) {
        ii = ((DocCollegatiInterceptorProvider)parent).getCollegatiInterceptor(new DocCollegatiInterceptorProvider.Params());
      }
      return invokeInterceptor(ii, getParentForm(), dd);
    } catch (SagaException ex) {
      ex.show(getParentForm());
      return null;
    }
  }

  /**
   * Runs the interceptor's INSERT action: a veto returns null, a result with details replaces the
   * array, otherwise the input comes back unchanged.
   */
  public static DocDACCollegatiDetails[] invokeInterceptor(DocCollegatiInterceptor interceptor, BsfFRMBaseInternalFrame parent, DocDACCollegatiDetails[] details) throws SagaException {
    if (interceptor != null) {
      if (log.isDebugEnabled()) {
        log.debug("invoco l'interceptor: " + interceptor.getClass().getName());
      }
      DocCollegatiInterceptor.Params params = new DocCollegatiInterceptor.Params(parent, DocCollegatiInterceptor.Action.INSERT, details);
      DocCollegatiInterceptor.Result result = interceptor.collegatiActionInterceptor(params);

      if (result != null) {
        if (result.isVeto()) {
          if (log.isTraceEnabled()) {
            log.trace("interceptor vetoed action");
          }
          return null;
        }

        if (result.getDetails() != null) {
          details = result.getDetails();
          if (log.isTraceEnabled()) {
            log.trace("interceptor result: " + Arrays.toString(details));
          }
        }
      }
    }
    return details;
  }

  public DocCollegatiInterceptor getInterceptor() {
    return interceptor;
  }

  public DocWCNDocumentiCollegati setInterceptor(DocCollegatiInterceptor interceptor) {
    this.interceptor = interceptor;
    return this;
  }

  public DocDACCollegatiDetails addNewFile(File file) {
    return addNewFile(file, (String)null);
  }

  /**
   * Builds a detail from the file and adds it without calling the interceptor.
   */
  public DocDACCollegatiDetails addNewFile(File file, String documentClass) {
    try {
      return addNewDetail(DocDACCollegatiDetails.newInstanceFromFile(file), null, documentClass);
    } catch (SagaException ex) {
      ex.show(getParentForm());
      return null;
    }
  }

  public DocDACCollegatiDetails addNewFile(File file, DocDACModelli modello) {
    String documentClass = null;
    // The class name comes from the model's document class, read from the repository.
    if (modello != null && modello.getIdDocumentClass() != null) {
      RepDACVanillaClass docClass = RepDACVanillaClass.readVanillaClass(modello.getIdDocumentClass());
      documentClass = docClass.getName();
      log.debug("docClassName: " + documentClass);
    }
    return addNewFile(file, modello, documentClass);
  }

  /**
   * Builds a detail from the file, passes it to the interceptor and adds every resulting detail
   * with the model and class; returns the first element of the interceptor's array, or null when
   * it vetoed or returned none.
   */
  public DocDACCollegatiDetails addNewFile(File file, DocDACModelli modello, String documentClass) {
    try {
      DocDACCollegatiDetails[] dd = { DocDACCollegatiDetails.newInstanceFromFile(file) };

      dd = invokeInterceptor(dd);
      if (dd == null) {
        return null;
      }

      for (int i = 0; i < dd.length; i++) {
        addNewDetail(dd[i], modello, documentClass);
      }
      if (dd.length <= 0) {
        return null;
      }

      return dd[0];
    } catch (SagaException ex) {
      ex.show(getParentForm());
      return null;
    }
  }

  public DocDACCollegatiDetails addNewScan() {
    return addNewScan(false);
  }

  /**
   * multipage picks "always more pages" versus "never more pages" as scan mode.
   */
  public DocDACCollegatiDetails addNewScan(boolean multipage) {
    return addNewScan(multipage ? RepScanMode.MODE_ALWAYS_MORE_PAGES : RepScanMode.MODE_NEVER_MORE_PAGES);
  }

  /**
   * Scans one document, runs the interceptor and adds the results; returns the first, or null if
   * the scan or interceptor produced nothing.
   */
  private DocDACCollegatiDetails addNewScan(RepScanMode scanMode) {
    DocDACCollegatiDetails det = newDetailFromScanner(getParentForm(), scanMode, baseDac);
    if (det == null) {
      return null;
    }

    DocDACCollegatiDetails[] dd = { det };
    dd = invokeInterceptor(dd);
    if (dd == null) {
      return null;
    }

    for (int i = 0; i < dd.length; i++) {
      addNewDetail(dd[i]);
    }
    if (dd.length > 0) {
      return dd[0];
    }
    return null;
  }

  /**
   * Computes the next scan counter before scanning so the scanned file gets that number in its
   * name, and stores it only when a document comes back, so a cancelled scan does not advance the
   * counter.
   */
  public DocDACCollegatiDetails newDetailFromScanner(BsfFRMBaseInternalFrame parent, RepScanMode scanMode, CdtDACPkBaseClass dac) {
    try {
      RepScanParams scanParams = getScanParams(scanMode);

      Integer contatoreScansioneNext = null;
      contatoreScansioneNext = calcolaContatoreScansione();
      if (contatoreScansioneNext != null) {
        scanParams.setNextFileNameIndex(contatoreScansioneNext);
      }

      RepDACDocument doc = DocUtils.getDocumentFromScanner(parent, scanParams, dac);
      if (doc == null) {
        return null;
      }

      if (contatoreScansioneNext != null) {
        this.contatoreScansione = contatoreScansioneNext;
      }

      return new DocDACCollegatiDetails(doc);
    } catch (SagaException ex) {
      ex.show(parent);
      return null;
    }
  }

  private RepScanParams getScanParams(RepScanMode scanMode) throws SagaException {
    RepScanParams scanParams = new RepScanParams(getParentForm());
    // Index 1 is only the default; newDetailFromScanner overwrites it with the computed counter.
    scanParams.setNextFileNameIndex(1);
    scanParams.setScanMode(scanMode);
    return scanParams;
  }

  /**
   * Lets the user search protocols and adds them through addDetails, which also calls the
   * interceptor.
   */
  public DocDACCollegatiDetails[] addNewDetailsFromProtocollo() throws SagaException {
    DocDACCollegatiDetails[] details = chooseProtocolli(getParentForm());
    addDetails(details);
    return details;
  }

  /**
   * Searches protocols through the configured protocol driver; null when nothing is chosen or on
   * error.
   */
  public static DocDACCollegatiDetails[] chooseProtocolli(BsfFRMBaseInternalFrame parent) {
    try {
      if (parent != null)
        parent.setWaitCursor(true);
      ProProtocolloDriver driver = ProDriverService.getDriverProtocollo();
      ProDACProtocollo[] protocolli = driver.searchProtocolli(parent, null);

      if (protocolli == null || protocolli.length == 0)
        return null;

      DocDACCollegatiDetails[] details = new DocDACCollegatiDetails[protocolli.length];
      for (int i = 0; i < protocolli.length; i++) {
        details[i] = new DocDACCollegatiDetails(protocolli[i]);
      }
      return details;
    } catch (SagaException ex) {
      ex.show(parent);
      return null;
    } finally {
      if (parent != null)
        parent.setWaitCursor(false);
    }
  }

  /**
   * Adds the protocol directly through addNewDetail, without the interceptor.
   */
  public DocDACCollegatiDetails addNewProtocollo(ProDACProtocollo protocollo) {
    return addNewDetail(new DocDACCollegatiDetails(protocollo));
  }

  public DocDACCollegatiDetails addNewElementoDocumentale(DocDACElementi elementoDocumentale) {
    return addNewDetail(new DocDACCollegatiDetails(elementoDocumentale));
  }

  public DocDACCollegatiDetails addNewAtto(Integer tipoAtto) {
    return addNewDetail(DocDACCollegatiDetails.newInstanceFromAtti(getParentForm(), tipoAtto));
  }

  public DocDACCollegatiDetails addNewDocument(RepDACDocument document) {
    return addNewDetail(new DocDACCollegatiDetails(document));
  }

  public DocDACCollegatiDetails addNewDetail(DocDACCollegatiDetails detail) {
    return addNewDetail(detail, null, null);
  }

  /**
   * Refuses a protocol, minute or document element already present among the loaded rows (compared
   * with equals), with a status message; document rows are not checked. Then fills defaults, lets
   * the controller refuse, appends to detailsAll and inserts into the grid when insertInGrid is
   * set.
   */
  private DocDACCollegatiDetails addNewDetail(DocDACCollegatiDetails detail, DocDACModelli modello, String documentClass) {
    if (detail == null) {
      return null;
    }

    if (detail.isTipoProtocollo()) {
      List rows = gridAllegati.getLoadedRows();
      for (int i = 0; i < rows.size(); i++) {
        DocDACCollegatiDetails det = (DocDACCollegatiDetails)rows.get(i);
        if (det.isTipoProtocollo() && det.getProtocollo().equals(detail.getProtocollo())) {
          if (log.isTraceEnabled()) {
            log.trace("il protocollo " + detail.getProtocollo().getDesProtocolloBreve() + " e' gia' presente, non lo inserisco");
          }
          getParentForm().setStatusMessage("Il " + detail.getProtocollo().getDesProtocolloBreve() + " è già presente: non lo inserisco.");
          return null;
        }
      }
    } else if (detail.isTipoVerbale()) {
      List rows = gridAllegati.getLoadedRows();
      for (int i = 0; i < rows.size(); i++) {
        DocDACCollegatiDetails det = (DocDACCollegatiDetails)rows.get(i);
        if (det.isTipoVerbale() && det.getVerbale().equals(detail.getVerbale())) {
          if (log.isTraceEnabled()) {
            log.trace("il verbale " + detail.getVerbale().getDesVerbale() + " e' gia' presente, non lo inserisco");
          }
          getParentForm().setStatusMessage("L'atto " + detail.getVerbale().getDesVerbale() + " è già presente: non lo inserisco.");
          return null;
        }
      }
    } else if (detail.isTipoElementoDocumentale()) {
      List rows = gridAllegati.getLoadedRows();
      for (int i = 0; i < rows.size(); i++) {
        DocDACCollegatiDetails det = (DocDACCollegatiDetails)rows.get(i);
        if (det.isTipoElementoDocumentale() && det.getElementoDocumentale().equals(detail.getElementoDocumentale())) {
          if (log.isTraceEnabled()) {
            log.trace("l'elemento documentale " + detail.getElementoDocumentale().toString() + " e' gia' presente, non lo inserisco");
          }
          getParentForm().setStatusMessage("Il documento " + detail.getElementoDocumentale().toString() + " è già presente: non lo inserisco.");
          return null;
        }
      }
    }

    completeDetail(detail, modello, documentClass);

    if (controller != null) {
      if (log.isTraceEnabled()) {
        log.trace("detail adding (insertInGrid=" + insertInGrid + "): " + detail + " [row count: " + gridAllegati.getGrid().getRowCount() + "]");
      }
      // The controller can refuse the insert; when detailsAll is not loaded yet, the grid row count
      // is passed as the position.
      boolean ok = controller.detailAdding(new DocCollegatiController.DetailEvent(detail, gridAllegati.getGrid(), detailsAll != null ? detailsAll.size() : gridAllegati.getGrid().getRowCount()));
      // A controller refusal returns null and leaves both detailsAll and the grid unchanged.
      if (!ok) {
        return null;
      }
    }

    // detailsAll is updated before the grid so that filtering and totals see the new row.
    if (detailsAll != null) {
      detailsAll.add(detail);
    }
    if (insertInGrid) {
      insertIntoGrid(detail);
    }

    // With size display on, the status shows the new totals; otherwise a document row clears the
    // status.
    if (showTotDocumentsSize) {
      refreshTotDocumentsSize();
    } else {
      if (detail.isTipoDocumento()) {
        getParentForm().setStatusMessage("");
      }
    }

    return detail;
  }

  /**
   * Fills values the detail lacks from the panel's defaults (upper-case description, context,
   * action, publish flag) and, for document rows, the model, logical id, omissis flag, repository
   * setup, library and an ACL built from the template.
   */
  private void completeDetail(DocDACCollegatiDetails detail, DocDACModelli modello, String documentClass) {
    if (upperDescription && (detail.getDescription() != null)) {
      detail.setDescription(detail.getDescription().toUpperCase());
    }

    if ((contesto != null) && (detail.getContesto() == null)) {
      // Context and action use the truncating setters, so long defaults are cut to the field
      // length.
      detail.setContestoWithTruncate(contesto);
    }

    if ((azione != null) && (detail.getAzione() == null)) {
      detail.setAzioneWithTruncate(azione);
    }

    if ((flgPubblica != null) && (detail.getFlgPubblica() == null)) {
      detail.setFlgPubblica(flgPubblica);
    }

    if (detail.isTipoDocumento()) {
      detail.setModello(modello);
      if (modello != null) {
        detail.setLogicalId(modello.getLogicalId());
        // A model for omissis documents marks the detail as omissis.
        if (modello.isModelloWithOmissis()) {
          detail.setFlgOmissis(Boolean.TRUE);
        }
      }

      if (log.isTraceEnabled()) {
        log.trace("modello=" + modello);
      }

      DocUtils.newDocumentSetup(getParentForm(),
                                detail.getRepDocument(),
                                documentClass,
                                askMetadata);

      RepDACDocument doc = detail.getRepDocument();

      // repLibrary and repositoryLibrary are applied independently; both may be set on the same
      // detail.
      if (repLibrary != null) {
        if (log.isTraceEnabled()) {
          log.trace("imposto la repository library: id=" + repLibrary.getPkid());
        }
        detail.setRepLibrary(repLibrary);
      }

      if (repositoryLibrary != null) {
        if (log.isTraceEnabled()) {
          log.trace("imposto la repository library: " + repositoryLibrary);
        }
        detail.setLibraryName(repositoryLibrary);
      }

      // aggiungo le ACL descriptor
      if (doc.getACL() == null) {

        // The panel's ACL template wins; docInfo's descriptor is used only when there is no
        // template.
        UtrDACACLDescriptor aclDesc = aclTemplate;
        if ((aclDesc == null) && (docInfo != null)) {
          UtrDACACLDescriptor aclInfo = docInfo.getAclDescriptor();
          if (aclInfo != null) {
            if (log.isDebugEnabled()) {
              log.debug("ACL presente nei DocInfo!");
            }
            aclDesc = aclInfo;
          }
        }

        if (aclDesc != null) {
          // creo una nuova ACL di classe "rep" con ruoli e organigrammi del descrittore
          String aclName = "rep_acl_" + CmnDateUtil.datetimeToString(new Date());
          // A new ACL of class "rep" is named with the current date and time; the description is
          // cut to 100 characters.
          String aclDes = "ACL documento: " + doc.getDocumentDescription();
          aclDes = CmnStringUtils.truncate(aclDes, 100);
          UtrDACACLDescriptor acl = new UtrDACACLDescriptor("rep", aclName, aclDes);

          UtrDACACLRoleDescriptor[] roles = aclDesc.getRoles();
          for (int i = 0; i < roles.length; i++) {
            acl.add(roles[i]);
          }

          UtrDACACLOrganigrammaDescriptor[] orgs = aclDesc.getOrgs();
          for (int i = 0; i < orgs.length; i++) {
            acl.add(orgs[i]);
          }

          // An ACL with no roles and no organisation units is not attached.
          if ((roles.length + orgs.length) > 0) {
            doc.setACL(acl);
          }

        }
      }

    }
  }

  /**
   * Adds the detail as a new grid row and selects it; null does nothing.
   */
  private void insertIntoGrid(DocDACCollegatiDetails detail) {
    if (detail == null) {
      return;
    }

    // evita che si apra il popup quando ho aggiunto il documento
    disablePopupOnAdding = true;

    // addRowAsNew fires rowAdding, which returns at once while disablePopupOnAdding is true
    // instead of showing the new-document popup.
    gridAllegati.addRowAsNew(detail);

    // ora resetto la variabile disablePopupOnAdding dopo che ho aggiunto un documento
    disablePopupOnAdding = false;

    log.debug("loaded rows=" + gridAllegati.getLoadedRows().size());

    // Selecting the new row lets follow-up actions such as signDocument(false) work on it.
    gridAllegati.setSelectedObject(detail);
  }

  /**
   * Asks the protocol driver about visibility unless checks are disabled or the application runs
   * in debug mode.
   */
  private boolean checkVisibility(ProDACProtocollo protocollo) throws SagaException {
    if (checkDocumentPermission) {
      if (!MnuUtils.isDebug()) {
        ProProtocolloDriver driver = ProDriverService.getDriverProtocollo();
        return driver.checkPermission(getParentForm(), protocollo);
      }
    }
    return true;
  }

  /**
   * Determina se l'utente puo' vedere il verbale.
   *
   * @param verbale DlbDACVerbale
   * @return boolean
   */
  private static boolean isVerbaleVisible(DlbDACVerbale verbale) {
      return true;
  }

  /**
   * Minute visibility check; a refusal shows an error and returns false.
   */
  private boolean checkVisibility(DlbDACVerbale verbale) {
    if (checkDocumentPermission) {
      if (!MnuUtils.isDebug()) {
        if (!isVerbaleVisible(verbale)) {
          BsfMsg.error(getParentForm(),
                       "Non hai i diritti per accedere a questo documento.");
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Opens the protocol of the row, or of its document element, in a non-modal form through the
   * driver; stops silently when the driver does not initialise.
   */
  private void visualizzaProtocollo() {
    try {
      setWaitCursor(true);

      DocDACCollegatiDetails detail = getCurrentDAC();
      ProDACProtocollo protocollo = detail.getProtocollo();
      if (protocollo == null) {
        if (detail.getElementoDocumentale() != null) {
          protocollo = detail.getElementoDocumentale().getProtocollo();
        }
      }

      if (!checkVisibility(protocollo)) {
        return;
      }

      BsfFRMBaseInternalFrame parent = getParentForm();

      ProProtocolloDriver driver = ProDriverService.getDriverProtocollo();
      if (!driver.initProtocollo()) {
        return;
      }

      CtlShowDetailsParams params = new CtlShowDetailsParams(parent);
      params.setModal(false);
      // When the form's context excludes repository permission checks, the same exclusion is
      // passed to the protocol form.
      if (DocContext.isExcludeRepPermissionChecks(parent)) {
        if (log.isTraceEnabled()) {
          log.trace(
              "forzo l'esclusione dei permessi dei documenti del protocollo " + protocollo);
        }
        params.setUserParam("exclude_permission_checks", Boolean.TRUE);
      }

      driver.showProtocollo(protocollo, params);

    }
    catch (SagaException ex) {
      ex.show(getParentForm());
    }
    finally {
      setWaitCursor(false);
    }

  }

  /**
   * Shows the main document of the row's protocol, reading it lazily when only its id is loaded.
   */
  private void visualizzaAllegatoProtocollo() {
    BsfFRMBaseInternalFrame parent = getParentForm();

    try {
      setWaitCursor(true);

      DocDACCollegatiDetails detail = getCurrentDAC();
      ProDACProtocollo protocollo = detail.getProtocollo();
      if (protocollo == null) {
        if (detail.getElementoDocumentale() != null) {
          protocollo = detail.getElementoDocumentale().getProtocollo();
        }
      }

      if (!checkVisibility(protocollo)) {
        return;
      }

      if (protocollo.getIdDocumento() != null &&
          protocollo.getDocumento() == null) {
        RepDACDocument doc =
            RepDACDocument.readDocument(protocollo.getIdDocumento());
        protocollo.setDocumento(doc);
      }
      if (protocollo.getDocumento() != null) {
        DocUtils.docExtractAndFillContent(parent, protocollo.getDocumento());
        DocUtils.viewDocument(protocollo.getDocumento());
      }

    }
    catch (SagaException ex) {
      ex.show(parent);
    }
    finally {
      setWaitCursor(false);
    }
  }

  /**
   * Opens the minute's own form, centred on this panel's form.
   */
  private void visualizzaVerbale() {
    try {
      setWaitCursor(true);
      DlbDACVerbale verbale = getCurrentDAC().getVerbale();
      if (!checkVisibility(verbale)) {
        return;
      }
      BsfFRMPkBaseInternalFrame frm= DlbUtils.getFormVerbale(verbale);
      frm.centerOnFrame(getParentForm());
      getParentForm().openForm(frm);
    }
    finally {
      setWaitCursor(false);
    }
  }

  /**
   * Shows the minute's document when it has one.
   */
  private void visualizzaAllegatoVerbale() {
    try {
      setWaitCursor(true);

      DlbDACVerbale verbale = getCurrentDAC().getVerbale();
      if (!checkVisibility(verbale)) {
        return;
      }

      if (verbale.getIdDocumento() != null) {
        RepDACDocument doc =
            RepDACDocument.readDocument(verbale.getIdDocumento());
        DocUtils.viewDocument(doc, true);
      }

    }
    catch (SagaException ex) {
      ex.show(getParentForm());
    }
    finally {
      setWaitCursor(false);
    }

  }

  /**
   * Copies the list so that later changes to the master's list do not alter the snapshot.
   */
  private void fillListInit(List<DocDACCollegatiDetails> list) {
    listInit = new ArrayList<DocDACCollegatiDetails> ();
    for (int i = 0; i < list.size(); i++) {
      listInit.add(list.get(i));

    }

  }

  /**
   * Loads the master of the base record, reading it by id when only the id is known, or uses a new
   * empty master; then snapshots the details, copies them into detailsAll, redraws with the
   * filters and hands the master back to the record and header.
   */
  public void refreshGrid() {
    DocDACCollegatiMaster master = ( (DocCollegatiInterface) baseDac).getDocCollegati();

    if (baseDac.getPkid() != null) {
      Long masterPkid = ( (DocCollegatiInterface) baseDac).getMasterId();
      if (master == null && masterPkid != null) {
        if (log.isDebugEnabled()) {
          log.debug("carico il master: id=" + masterPkid);
        }
        DocDACCollegatiMaster dao = new DocDACCollegatiMaster();
        master = (DocDACCollegatiMaster)dao.read(masterPkid);
        // A read with errors leaves the grid as it was.
        if (master.checkForErrors( (BsfFRMBaseInternalFrame) null)) {
          return;
        }
      }

    }

    // se non c'e' metto un nuovo master
    if (master == null) {
      // A new empty master lets adds and syncs work before anything is saved.
      master = new DocDACCollegatiMaster();
    }

    List<DocDACCollegatiDetails> list = master.getDetails();

    fillListInit(list);
    // detailsAll is a separate copy, so adds and removals here do not change the master's list
    // until syncDocumentiCollegatiToDAC sets it.
    detailsAll = new ArrayList<DocDACCollegatiDetails>(list);
    refreshByFilters();

    if (showTotDocumentsSize) {
      refreshTotDocumentsSize();
    }

    pnlTestata.setDataSource(master);
    ( (DocCollegatiInterface) baseDac).setDocCollegati(master);
  }

  @Deprecated
  public DocDACCollegatiMaster getMaster() {
    // Deprecated: copies the grid's loaded rows, which may be a filtered subset, into the master.
    DocDACCollegatiMaster master = ( (DocCollegatiInterface) baseDac).getDocCollegati();

    master.setDetails(gridAllegati.getLoadedRows());
    return master;
  }

  /**
   * Cancella il master dei documenti collegati al DAC contenitore.
   * @param frm  form su cui mostrare i messaggi di stato, puo' essere null
   * @return  indica se l'azione ha avuto successo
   */
  public boolean deleteAction(BsfFRMBaseInternalFrame frm) {
    DocCollegatiInterface objWithDoc = (DocCollegatiInterface) baseDac;

    if (objWithDoc.getDocCollegati() != null) {
      if (frm != null) {
        frm.setStatusMessage("Eliminazione in corso...");
      }
      DocDACCollegatiMaster docDacMaster = objWithDoc.getDocCollegati();
      // se il master ha id -1 azzero la chiave primaria
      if ( (new Long( -1L)).equals(docDacMaster.getPkid())) {
        docDacMaster.setPkid(null);
      }

      docDacMaster = (DocDACCollegatiMaster) docDacMaster.delete();
      // Errors are shown, then cleared from the master so they do not show again.
      if (docDacMaster.checkForErrors(getParentForm())) {
        docDacMaster.getMessages().deleteAllMessages();
        return false;
      }
      if (frm != null) {
        frm.setStatusMessage("Eliminazione completata.");
      }

      // svuoto la lista
      ( (DocCollegatiInterface) baseDac).setDocCollegati(null);
      // With the master set to null, refreshGrid creates a new empty one.
      refreshGrid();
      gridAllegati.clear();

      return true;
    }
    return false;
  }

  /**
   * Salva i documenti collegati.
   *
   * @return     un boolean che indica il successo dell'operazione di salvataggio
   */
  public boolean saveAction() {
    return saveAction(null);
  }

  /**
   * Salva i documenti collegati.
   *
   * @param frm  form su cui mostrare i messaggi di stato, puo' essere null
   * @return     un boolean che indica il successo dell'operazione di salvataggio
   */
  public boolean saveAction(BsfFRMBaseInternalFrame frm) {

    boolean ok = syncDocumentiCollegatiToDAC();
    if (!ok) {
      return false;
    }

    DocCollegatiInterface objWithDoc = (DocCollegatiInterface) baseDac;

    if (objWithDoc.getDocCollegati() != null) {

      try {
        try {
          setWaitCursor(true);

          if (frm != null) {
            frm.setStatusMessage("Salvataggio documenti in corso...");
          }

          log.trace("Salvataggio documenti collegati");

          DocDACCollegatiMaster docDacMaster = objWithDoc.getDocCollegati();
          // se il master ha id -1 azzero la chiave primaria
          if ( (new Long( -1L)).equals(docDacMaster.getPkid())) {
            docDacMaster.setPkid(null);
          }

          // Forwards the insertButNotAddToMaster setting to the master before saving.
          if (insertButNotAddToMaster) {
            docDacMaster.setInsertButNotAddToMaster(insertButNotAddToMaster);
          }

          // The service returns the saved record; the panel keeps that instance from now on.
          baseDac = DocService.getBLGMaster().saveDocCollegatiOfDac(AutUtils.
              getSession(), baseDac);
          // Errors are shown, cleared, and the grid reloaded from the returned record's state.
          if (baseDac.checkForErrors(getParentForm())) {
            baseDac.getMessages().deleteAllMessages();

            if (frm != null) {
              frm.setStatusMessage("Caricamento documenti in corso...");
            }
            ( (DocCollegatiInterface) baseDac).setDocCollegati(null);
            refreshGrid();
            if (frm != null) {
              frm.setStatusMessage("Caricamento documenti completato.");
            }

            return false;
          }

          // l'oggetto di partenza (quello della finestra) riceve l'id del contenitore salvato
          objWithDoc.setMasterId(((DocCollegatiInterface) baseDac).getMasterId());
          // The original record passed to setBaseDac has just received the saved master's id; from
          // here on the saved instance is used.
          objWithDoc = (DocCollegatiInterface) baseDac;
          docDacMaster = objWithDoc.getDocCollegati();
          refreshGrid();

          if (frm != null) {
            frm.setStatusMessage("Salvataggio documenti completato!");
          }

          // Inserted detail ids are collected only when new details were added to the master.
          if (docDacMaster != null) {
            if (!docDacMaster.isInsertButNotAddToMaster()) {
              insertedDetailIds = docDacMaster.getInsertedDetailsIds();
              if (log.isDebugEnabled()) {
                log.debug("save: insertedDetailIds=" + insertedDetailIds);
              }
            }

            insertedDocumentIds = docDacMaster.getInsertedDocumentIds();
            if (log.isDebugEnabled()) {
              log.debug("save: insertedDocumentIds=" + insertedDocumentIds);
            }
          }

        }
        catch (RemoteException ex) {
          // Remote errors are converted and caught by the outer handler, which shows them and
          // returns false.
          throw MsgUtils.handleException(ex);
        }
      }
      catch (SagaException ex) {
        ex.show(getParentForm());
        return false;
      }
      finally {
        setWaitCursor(false);
      }

    }

    return true;
  }

  /**
   * Procedura utilizzata per salvare i documenti allegati.
   * @return  boolean   se l'operazione ha avuto successo
   */
  public boolean saveDocuments() {
    return saveAction();
  }

  /**
   * Controlla se l'utente ha inserito i dati del fascicolo e se ci sono documenti
   * ancora aperti in modifica. Questo metodo viene invocato prima di salvare tutto
   *
   * @return  boolean
   */
  public boolean validateSave() {

    if (isShowDatiFascicolo() && mnuFascicoloPubblico.isSelected()) {
      if (!pnlTestata.validateUI()) {
        return false;
      }
    }

    // conferma l'eventuale editing in corso nella griglia
    gridAllegati.forceStopCellEditing();

    return DocWaitForCloseThread.checkForDocumentsOpenedForChange(getParentForm(), this,
          eventLoggerRowTemplate);
  }

  /**
   * Procedura di sincronizzazione. Aggiunge all'interno del dac collegato (di tipo DocCollegatiInterface)
   * la lista dei documenti della griglia, validandola.
   *
   * Il metodo deve essere invocato prima di un'operazione di salvataggio.
   *
   * @return un booleano che indica l'esito dell'operazione di copia.
   */
  public boolean syncDocumentiCollegatiToDAC() {
    return syncDocumentiCollegatiToDAC(true);
  }

  /**
   * Procedura di sincronizzazione. Aggiunge all'interno del dac collegato (di tipo DocCollegatiInterface)
   * la lista dei documenti della griglia.
   *
   * Il metodo deve essere invocato prima di un'operazione di salvataggio.
   *
   * @param  validate Indica se effettuare la validazione.
   * @return un booleano che indica l'esito dell'operazione di copia.
   */
  public boolean syncDocumentiCollegatiToDAC(boolean validate) {

    if (validate) {
      if (!validateSave()) {
        return false;
      }
    }

    pnlTestata.syncDataSourceWithUI();

    DocDACCollegatiMaster master = ( (DocCollegatiInterface) baseDac).
                                   getDocCollegati();
    if (log.isTraceEnabled()) {
      log.trace("master id=" + (master != null ? master.getPkid() : null));
    }

    if (log.isTraceEnabled()) {
      log.trace("altered dacs: " + gridAllegati.getAlteredDACs().size());
      log.trace("new dacs: " + gridAllegati.getNewRows().size());
      log.trace("deleted dacs: " + gridAllegati.getDeletedRows().size());
    }

    // No master means nothing to sync, which counts as success.
    if (master == null) {
      return true; // Se non ci sono documenti non mi devo opporre...
    }

    List<DocDACCollegatiDetails> rows = new ArrayList<DocDACCollegatiDetails> ();

    if (master != null) {

      // docInfo's logger template is copied only when the master has none.
      if (docInfo != null && master.getEventLoggerRowTemplate() == null &&
          docInfo.getEventLoggerRowTemplate() != null) {
        master.setEventLoggerRowTemplate(docInfo.getEventLoggerRowTemplate());
      }

      // A master not yet stored takes its snapshot from its own current details.
      if (master.getPkid() == null) {
        fillListInit(master.getDetails());
      }
      rows = detailsAll;

      if ((master.getPkid() != null) && (rows != null)) {

        // Only a stored master's rows are checked; for a new master they are attached without
        // validation or ordering.
        for (int i = 0; i < rows.size(); i++) {
          DocDACCollegatiDetails detail = rows.get(i);

          if (detail.isDeleted()) {
            setModifiedIfDirty();

          }
          else {
            // Verifico solo i record vivi

            if (validate) {
              detail.getMessages().deleteAllMessages();
              detail.validate();
              // The first invalid row is selected and the sync stops with false.
              if (detail.checkForErrors(getParentForm())) {
                gridAllegati.setSelectedRow(i);
                return false;
              }
            }

            if (manualOrdering) {
              // Order is the position in detailsAll; three live rows get 0, 1 and 2, and rows
              // moved with the arrows keep their new position.
              detail.setOrdine(new Integer(i));
            }
            else {
              detail.setOrdine(null);
            }
          }

          // Every row, deleted or not, is linked to the master so the save handles it.
          detail.setDocCollegati(master);

        }

      }

      master.setDetails(rows);

      ( (DocCollegatiInterface) baseDac).setDocCollegati(master);

    }

    // segnalo la modifica se la lista differisce da quella iniziale
    if (!rows.equals(listInit)) {
      // A list different from the loaded snapshot marks the master modified even when no single
      // row is dirty.
      setModifiedIfDirty();
    }

    return true;
  }

  /**
   * Metodo invocato per validare la griglia
   * @return un <code>MsgDACContainer</code> contenente gli eventuali messaggi di errore.
   */
  public MsgDACContainer validateGrid() {
    MsgDACContainer msgContainer = new MsgDACContainer();

    gridAllegati.validate(msgContainer);

    return msgContainer;
  }

  /**
   * Syncs with validation first; the sync result is not returned, only the record.
   */
  public CdtDACPkBaseClass getDacToSave() {
    syncDocumentiCollegatiToDAC();
    return baseDac;
  }

  /**
   * Mirrors the panel's alteration state onto the master's modified flag.
   */
  private void setModifiedIfDirty() {
    DocDACCollegatiMaster master = ( (DocCollegatiInterface) baseDac).getDocCollegati();

    master.setModified(isAltered());
  }

  /**
   * True when the header or the grid has unsaved changes.
   */
  public boolean isAltered() {
    if (pnlTestata.isAltered()) {
      return true;
    }
    return gridAllegati.getGrid().isDirty();
  }

  /**
   * Double left click opens the row; right click shows the popup for the row under the pointer or,
   * below the rows, for the selected row.
   */
  private void gridAllegati_mouseClicked(MouseEvent e) {
    if ( (e.getButton() == MouseEvent.BUTTON1) && (e.getClickCount() == 2)) {
      visualizzaDettaglio();
    }

    if (e.getButton() == MouseEvent.BUTTON3) {
      int idx = gridAllegati.getGrid().rowAtPoint(e.getPoint());
      DocDACCollegatiDetails det;
      if (idx != -1) {
        det = gridAllegati.getLoadedRow(idx);
      }
      else {
        det = getCurrentDAC();
      }

      // sotto le righe, senza riga corrente (griglia vuota), non c'e' menu: come per il doppio click
      if (det != null) {
        showPopupAndExecute(det, e.getComponent(), e.getX(), e.getY());
      }
    }
  }

  /**
   * Mostra il popup del dettaglio: per elementi documentali e descrittivi esegue
   * direttamente l'azione scelta, altrimenti mostra il menu nel punto indicato.
   */
  private void showPopupAndExecute(DocDACCollegatiDetails det, Component component, int x, int y) {
    // For document elements and descriptive rows the popup is shown modally and the chosen action
    // key is run here; other rows show it at the point and their menu items act through their own
    // listeners.
    CtlPopupMenu popup = getPopupMenu(det);
    if (det.isTipoElementoDocumentale()) {
      Object result = popup.popup();
      if (result == null) {
        return;
      }
      DocDocumentoPopupMenu popupController = new DocDocumentoPopupMenu((DocDACDocumenti) det.getElementoDocumentale());
      DocCommandResult commandResult = popupController.executeAction(getParentForm(), result);
      // After an action that needs a refresh, the element is read again with its type and protocol
      // and its grid row redrawn.
      if (commandResult != null && commandResult.isRefresh()) {
        System.out.println("refresh needed");
        DocDACDocumenti qbe = new DocDACDocumenti();
        qbe.selTipoDocumento();
        qbe.selProtocollo();
        DocDACDocumenti documento = DocDACDocumenti.readDocumento(qbe, det.getElementoDocumentale().getPkid());
        det.setElementoDocumentale(documento);
        gridAllegati.refreshRow(gridAllegati.getRowIndex(det));
      }
    }
    else if (det.isTipoDescrittivo()) {
      Object result = popup.popup();
      if (result == null) {
        return;
      }
      // The action runs through DocCollegatiPopupMenu; its first resulting document is put into
      // the descriptive row through updateDetail.
      DocCollegatiPopupMenu menuController = new DocCollegatiPopupMenu(baseDac, null, filesOnly);
      BsfFRMBaseInternalFrame parent = getParentForm();
      DocCollegatiActionResult ar = menuController.executeAction(parent, result);
      if (ar != null && ar.getDetails() != null && ar.getDetails().length > 0) {
        DocDACCollegatiDetails[] details = ar.getDetails();
        if (details != null && details.length > 0 && details[0].getRepDocument() != null) {
          updateDetail(det, gridAllegati.getRowIndex(det), details[0].getRepDocument());
        }
      }
    }
    else {
      popup.show(component, x, y);
    }
  }

	/**
	 * Opens the selected row according to its type; descriptive rows do nothing and document
	 * elements run their "open" action.
	 */
	private void visualizzaDettaglio() {
		DocDACCollegatiDetails detail = this.getCurrentDAC();
		if (detail == null)
			return;
		if (detail.isTipoDocumento())
			viewDocument();
		else if (detail.isTipoDescrittivo())
			return;
		else if (detail.isTipoProtocollo())
			visualizzaProtocollo();
		else if (detail.isTipoVerbale())
			visualizzaVerbale();
		else if (detail.isTipoElementoDocumentale()) {
			DocDocumentoPopupMenu popupController = new DocDocumentoPopupMenu((DocDACDocumenti) detail.getElementoDocumentale());
			DocCommandResult commandResult = popupController.executeAction(getParentForm(), "open");
			System.out.println("refresh=" + (commandResult != null && commandResult.isRefresh()));
		}
	}

	/**
	 * Lets the user pick a local file, reads it into the checked-out document, checks it in and
	 * marks the detail updated.
	 */
	private void saveFile_actionPerformed(ActionEvent e) {
		DocDACCollegatiDetails det = getCurrentDAC();
		RepDACDocument document = det.getRepDocument();
		try {
			JFileChooser file_chooser;
			file_chooser = new JFileChooser();
			file_chooser.setMaximumSize(new Dimension(500, 325));
			file_chooser.setPreferredSize(new Dimension(500, 325));
			file_chooser.setFileSelectionMode(file_chooser.FILES_ONLY);
			file_chooser.setMultiSelectionEnabled(false);
			// The dialog proposes the document's name.
			file_chooser.setSelectedFile(new java.io.File("", document.getDocumentName()));
			Integer returnVal = file_chooser.showSaveDialog(this);
			File file = null;
			if (returnVal == javax.swing.JFileChooser.APPROVE_OPTION) {
				file = file_chooser.getSelectedFile();
				document.readFromFile(file.getParent(), file.getName());
				document = document.docCheckIn();
				det.setUpdated();
				det.setRepDocument(document);
				gridAllegati.repaint();
			}

		} catch (RepEXCRepositoryException ex) {
			ex.show(getParentForm());
		}
	}

	/**
	 * Releases the checkout and puts the returned document into the row.
	 */
	private void undoCheckOut_actionPerformed(ActionEvent e) {
		DocDACCollegatiDetails det = getCurrentDAC();
		RepDACDocument document = det.getRepDocument();
		try {

			document = document.docUndoCheckOut();

			det.setRepDocument(document);
			gridAllegati.repaint();
		} catch (SagaException ex) {
			ex.show(getParentForm());
		}
	}

	public CdtDACPkBaseClass getBaseDac() {
		return baseDac;
	}

	/**
	 * Copies every setting from the record's DocCollegatiInfo when it has one, then, only for
	 * records that hold linked documents, stores the record and rebuilds columns and grid. Other
	 * records leave baseDac unchanged.
	 */
	public void setBaseDac(CdtDACPkBaseClass dac) {
		if (dac instanceof DocCollegatiInfoInterface) {
			docInfo = ((DocCollegatiInfoInterface) dac).getDocInfo();
			if (docInfo != null) {
				if (docInfo.getLabelContesto() != null)
					setLabelContesto(docInfo.getLabelContesto());
				if (docInfo.getContestoPosition() != null) {
					setContestoPosition(docInfo.getContestoPosition());
				}
				if (docInfo.getLabelAzione() != null)
					setLabelAzione(docInfo.getLabelAzione());
				if (docInfo.getLabelDesNumAllegato() != null)
					setLabelDesNumAllegato(docInfo.getLabelDesNumAllegato());

				if (docInfo.getAzionePosition() != null)
					setAzionePosition(docInfo.getAzionePosition());

				if (docInfo.getRepositoryLibrary() != null)
					repositoryLibrary = docInfo.getRepositoryLibrary();
				if (docInfo.getRepLibrary() != null)
					repLibrary = docInfo.getRepLibrary();

				if (docInfo.getContestoValues() != null)
					setContestoValues(docInfo.getContestoValues());

				// An empty column array is ignored, so the default columns are kept.
				CtlGridColumnDescriptor[] ccdd = docInfo.getColumnDescriptors();
				if (ccdd != null) {
					if (ccdd.length > 0)
						columnDescriptors = ccdd;
				}
				manualOrdering = docInfo.isManualOrdering();
				controller = docInfo.getController();

				contesto = docInfo.getContestoDefaultValue();
				flgPubblica = docInfo.getFlgPubblicaDefaultValue();

				filesOnly = docInfo.isFilesOnly();

				eventLoggerRowTemplate = docInfo.getEventLoggerRowTemplate();
				showDatiPubblicazione = docInfo.isShowDatiPubblicazione();
				showFlgPubblicazione = docInfo.isShowFlgPubblicazione();
				forceReadOnly = docInfo.isForceReadOnly();

				filtersEnabled = docInfo.isFiltersEnabled();
				modelliGenericiEnabled = docInfo.isModelliGenericiEnabled();

				upperDescription = docInfo.isUpperDescription();

				// Files-only mode hides the type filters, as only file rows are expected.
				if (filesOnly) {
					lblTipo.setVisible(false);
					cmbTipo.setVisible(false);
					lblTipoDocumento.setVisible(false);
					srcTipoDocumento.setVisible(false);
				}

				collegaProtocollo = docInfo.isCollegaProtocollo();

				deleteCascadeElementiDocumentali = docInfo.isDeleteCascadeElementiDocumentali();
			}
		}

		if (DocCollegatiInterface.class.isInstance(dac)) {
			baseDac = dac;

			refreshColumns();
			refreshGrid();
		}
	}

	@Override
	public void setReadOnly(boolean isReadOnly) {
		isReadOnly = isReadOnly || forceReadOnly;
		gridAllegati.setEditable(!isReadOnly);
		gridAllegati.setNewRowInsertEnabled(!isReadOnly);
		gridAllegati.setRowDeleteEnabled(!isReadOnly);
		super.setReadOnly(isReadOnly);
	}

	@Deprecated
	public void setInsertOnly(boolean isInsertOnly) {
		gridAllegati.setEditable(isInsertOnly);
		gridAllegati.setNewRowInsertEnabled(isInsertOnly);
		gridAllegati.setRowDeleteEnabled(!isInsertOnly);
	}

	/**
	 * @param createAllowed
	 *            the createAllowed to set
	 */
	public void setCreateAllowed(boolean createAllowed) {
		this.createAllowed = createAllowed;
		refreshNewRowButton();
	}

	/**
	 * @return the createAllowed
	 */
	public boolean isCreateAllowed() {
		return createAllowed;
	}

	/**
	 * @param updateAllowed
	 *            the updateAllowed to set
	 */
	public void setUpdateAllowed(boolean updateAllowed) {
		this.updateAllowed = updateAllowed;
	}

	/**
	 * @return the updateAllowed
	 */
	public boolean isUpdateAllowed() {
		return updateAllowed;
	}

	/**
	 * @param deleteAllowed
	 *            the deleteAllowed to set
	 */
	public void setDeleteAllowed(boolean deleteAllowed) {
		gridAllegati.setRowDeleteEnabled(deleteAllowed);
	}

	/**
	 * @return the deleteAllowed
	 */
	public boolean isDeleteAllowed() {
		return gridAllegati.isRowDeleteEnabled();
	}

	/**
	 * Builds the "new document" popup once and caches it; changes to createAllowed, notes or
	 * generic models after the first call are not reflected.
	 */
	public CtlPopupMenu getPopupMenuNuovoDocumento() {
		if (popupNuovo != null)
			return popupNuovo;
		try {
			setWaitCursor(true);
			DocModelDataSourceProvider mdsp = getModelDataSourceProvider();
			DocCollegatiPopupMenu popupController = new DocCollegatiPopupMenu(null, mdsp, filesOnly);
			popupController.setCreateAllowed(createAllowed);
			popupController.setNotesEnabled(notesEnabled);
			popupController.setModelliGenericiEnabled(modelliGenericiEnabled);

			CtlPopupMenu popup = popupController.getPopupMenuNuovoDocumento(getParentForm());
			popupNuovo = popup;
			return popup;
		} finally {
			setWaitCursor(false);
		}
	}

	/**
	 * Explicit provider first, then the base record when it is itself a provider, else null.
	 */
	private DocModelDataSourceProvider getModelDataSourceProvider() {
		if (modelDataSourceProvider != null)
			return modelDataSourceProvider;

		if (baseDac instanceof DocModelDataSourceProvider)
			return (DocModelDataSourceProvider) baseDac;

		return null;
	}

	/**
	 * Runs when the grid asks to add a row: shows the new-document popup and acts on the chosen
	 * key. Model keys open a document from template (the row arrives later through
	 * documentClosed), user-document keys move rows from the user's container, and other keys run
	 * through DocCollegatiPopupMenu. New row objects are set on the event, otherwise it is vetoed.
	 */
	private void gridAllegati_rowAdding(CtlGridRowValueVetoableEvent e) {
		if (log.isDebugEnabled())
			log.debug("grid_rowAdding");

		// Programmatic inserts set this flag so their rows go in without a popup.
		if (disablePopupOnAdding)
			return;

		CtlPopupMenu popup = getPopupMenuNuovoDocumento();
		Object result = popup.popup();
		if (result == null) {
			e.setVeto();
			return;
		}

		BsfFRMBaseInternalFrame parent = getParentForm();
		DocDACCollegatiDetails detail = null;
		DocDACCollegatiDetails[] details = null;

		String resultStr = "";
		if (result instanceof String)
			resultStr = (String) result;
		// Key format modello_<id>[_<logicalId>]; 8 is the length of "modello_". "modello_42_ABC"
		// gives id 42 and logical id ABC; "modello_42" gives logical id 42. Neither detail nor
		// details is set here, so the event is vetoed below.
		if (resultStr.startsWith("modello_")) {
			final int len_modello_ = 8;
			String id = resultStr.substring(len_modello_);
			String logicalId = null;
			int idx = id.indexOf('_');
			if (idx != -1) {
				logicalId = id.substring(idx + 1);
				id = id.substring(0, idx);
				if (log.isTraceEnabled())
					log.trace("id=" + id + ", logical id=" + logicalId);
			}
			if (logicalId == null)
				logicalId = id;
			Long idModello = Long.valueOf(id);
			log.debug("id_modello=" + idModello);
			DocDACModelli m = DocDACModelli.readModello(idModello);
			createDocumentFormModel(m, logicalId);
		} else if ("user_documents".equals(result)) {
			UtrDACUtentiruoli user = MnuUtils.getCurrentUser();
			log.debug("documenti utente: id_utente=" + user.getPkid());
			try {
				setWaitCursor(true);
				parent.setStatusMessage("Caricamento allegati in corso...");

				List selectedList = this.chooseDocCollegati(parent, user);
				if ((selectedList == null) || (selectedList.size() == 0)) {
					e.setVeto();
					return;
				}

				boolean ok = BsfMsg.confermaYesNo(parent,
						"I documenti selezionati verranno SPOSTATI in questa posizione.\n\n" + "Procedo con l'operazione?");
				if (!ok) {
					e.setVeto();
					return;
				}

				details = new DocDACCollegatiDetails[selectedList.size()];
				for (int i = 0; i < selectedList.size(); i++) {
					DocDACCollegatiDetails det = (DocDACCollegatiDetails) selectedList.get(i);
					det.setMasterId(null);
					det.setUpdated();
					details[i] = det;
				}

				parent.setStatusMessage("Importati " + details.length + " allegati");
			} finally {
				setWaitCursor(false);
			}
		} else if (resultStr.startsWith("documento_")) {
			final int len_documento_ = 10;
			String id = resultStr.substring(len_documento_);
			String logicalId = null;
			int idx = id.indexOf('_');
			if (idx != -1) {
				logicalId = id.substring(idx + 1);
				id = id.substring(0, idx);
				if (log.isTraceEnabled())
					log.trace("id=" + id + ", logical id=" + logicalId);
			}
			Long idDet = Long.valueOf(id);
			log.debug("id_modello=" + idDet);

			boolean ok = BsfMsg.confermaYesNo(this.getParentForm(),
					"Vuoi spostare il documento selezionato dai documenti dell'utente in questa posizione?");
			if (!ok) {
				e.setVeto();
				return;
			}

			// The detail is read by id and detached from its master, like the user-documents
			// branch.
			DocDACCollegatiDetails det = (DocDACCollegatiDetails) new DocDACCollegatiDetails().read(idDet);
			det.setMasterId(null);
			det.setUpdated();
			detail = det;
		}

		else {
			// insertInGrid is off while addNewDetail runs, since the grid inserts the rows itself
			// from setNewRowsObjects.
			DocCollegatiPopupMenu menuController = new DocCollegatiPopupMenu(baseDac, null, filesOnly);
			DocCollegatiActionResult ar = menuController.executeAction(parent, result);
			if ((ar != null) && (ar.getDetails() != null) && (ar.getDetails().length > 0)) {
				details = ar.getDetails();
				details = invokeInterceptor(details);
				if (details == null)
					return;

				insertInGrid = false;
				for (int i = 0; i < details.length; i++) {
					details[i] = addNewDetail(details[i]);

				}
				insertInGrid = true;
			}
		}

		// No new object means the grid must not add an empty row.
		if ((detail == null) && (details == null)) {
			e.setVeto();
			return;
		}
		if (details != null)
			e.setNewRowsObjects(details);
		else
			e.setNewRowObject(detail);
	}

	/**
	 * Creates the document from the model's template and opens it for editing with the model as
	 * user object, so documentClosed adds it as a new row when the editor is closed.
	 */
	private File createDocumentFormModel(DocDACModelli m, String logicalId) {
		m.setLogicalId(logicalId);
		try {
			DocModelDataSourceProvider mdsp = getModelDataSourceProvider();
			File tempDoc = m.createDocumentFromTemplate(mdsp);
			if (tempDoc != null) {
				tempLastModify = tempDoc.lastModified();
				DocUtils.modifyFile(getParentForm(), this, tempDoc, m);
			}

			return tempDoc;
		} catch (SagaException ex) {
			ex.show(getParentForm());
			return null;
		}
	}

	/**
	 * In the testing phase only deletability is asked. For a real deletion it commits editing,
	 * asks the controller (an exception is shown but does not stop the deletion) and then
	 * rowDeleting for confirmation.
	 */
	private void gridAllegati_rowDeleting(final CtlGridRowValueVetoableEvent e) {
		DocDACCollegatiDetails detail = (DocDACCollegatiDetails) e.getOldRowObject();
		if (e.isTesting()) {
			if (!detail.isDeletable()) {
				e.setVeto();
				return;
			}
			return;
		}

		// Rows that are not marked as deleted rows need no checks.
		if (!e.isDeletedRow()) {
			if (log.isTraceEnabled())
				log.trace("removed row");
			return;
		}

		gridAllegati.forceStopCellEditing();

		if (controller != null) {
			try {
				boolean delete = controller.detailDeleting(
						new DocCollegatiController.DetailEvent(detail, gridAllegati.getGrid(), e.getRowIndex()));
				if (!delete) {
					e.setVeto();
					return;
				}
			} catch (SagaException ex) {
				ex.show(getParentFrame());
			}
		}

		boolean ok = rowDeleting(e);
		if (!ok) {
			e.setVeto();
			return;
		}

	}

	/**
	 * After a row is removed: notifies the controller, removes the omissis rows related to it,
	 * drops a new unsaved row from detailsAll and refreshes totals.
	 */
	private void gridAllegati_rowDeleted(CtlGridRowValueEvent e) {
		DocDACCollegatiDetails detail = (DocDACCollegatiDetails) e.getOldRowObject();
		if (log.isTraceEnabled())
			log.trace("gridAllegati_rowDeleted detail=" + detail);

		if (controller != null) {
			try {
				controller.detailDeleted(new DocCollegatiController.DetailEvent(detail, gridAllegati.getGrid(), e.getRowIndex()));
			} catch (SagaException ex) {
				ex.show(getParentFrame());
			}
		}

		List rows = gridAllegati.getLoadedRows();
		// Backward walk because each deleteRow shortens the list; related omissis rows are removed
		// without confirmation.
		for (int i = rows.size() - 1; i >= 0; i--) {
			DocDACCollegatiDetails d = (DocDACCollegatiDetails) rows.get(i);
			if ((d.getDetailRelazione() != null) && ((d.getDetailRelazione() == detail) || CdtUtils.equalsDacWithProxy(d.getDetailRelazione(), detail))
					&& d.isTipoRelazioneOmissis()) {
				int idx = gridAllegati.getRowIndex(d);
				if (log.isTraceEnabled())
					log.trace("rimuovo l'elemento omissis in posizione " + idx);
				disableDeleteConfirm = true;
				gridAllegati.deleteRow(idx);
				disableDeleteConfirm = false;
			}
		}

		// Only new rows leave detailsAll; stored rows stay, flagged deleted, so the sync sees them
		// and the save removes them.
		if (detail.isCreated() && (detailsAll != null)) {
			boolean rimosso = detailsAll.remove(detail);
			if (log.isTraceEnabled())
				log.trace("rimosso=" + rimosso);
		}

		if (showTotDocumentsSize)
			refreshTotDocumentsSize();
	}

	/**
	 * Asks for confirmation with a message that depends on the row type and, for stored repository
	 * documents, falls back to removing only the link (deletion kind -1) when the user lacks
	 * delete permission or other details use the same document. Returns false when the user
	 * declines.
	 */
	private boolean rowDeleting(CtlGridRowValueVetoableEvent e) {
		if (disableDeleteConfirm)
			return true;

		DocDACCollegatiDetails detail = (DocDACCollegatiDetails) e.getOldRowObject();
		String msg = "Il collegamento al documento selezionato sarà eliminato.\n" + "Sei sicuro di voler proseguire?";

		if (detail.isTipoDocumento()) {
			if (detail.getRepDocument().getPkid() != null)
				msg = "Il documento selezionato sarà eliminato definitivamente.\n" + "Sei veramente sicuro di voler proseguire?";
			else
				msg = "Il documento selezionato sarà eliminato.\n" + "Sei sicuro di voler proseguire?";
		} else if (detail.isTipoElementoDocumentale() && deleteCascadeElementiDocumentali)
			msg = "Il documento selezionato sarà ELIMINATO DEFINITIVAMENTE.\n" + "Sei veramente sicuro di voler proseguire?";

		boolean ret = BsfMsg.confermaYesNo(getParentForm(), msg);
		if (!ret)
			return false;

		if (detail.isTipoDocumento() && (detail.getRepDocument().getPkid() != null)) {
			try {
				setWaitCursor(true);

				// The current deletion kind is checked against the document's permissions.
				int deletionKind = detail.getDeletionKind();
				if (!detail.getRepDocument().isDeletable(deletionKind)) {
					ret = BsfMsg.confermaYesNo(getParentForm(),
							"Non possiedi i permessi per eliminare fisicamente il documento dal Repository.\n"
									+ "Se decidi di proseguire sarà eliminato solamente il collegamento a tale documento.\n\n"
									+ "Sei veramente sicuro di voler proseguire?");
					if (!ret)
						return false;
					// -1: only the link is deleted, not the repository document
					detail.setDeletionKind(-1);
				}

				if ((detail.getRepDocument().getPkid() == null) || (detail.getPkid() == null) || (detail.getDeletionKind() == -1)) {
					return true;
				}

				// Counts other details that point to the same repository document; zero allows
				// physical deletion.
				int count = detail.count("from DocDACCollegatiDetails dd where dd.repDocument.pkid=? and dd.pkid!=?",
						new Object[] { detail.getRepDocument().getPkid(), detail.getPkid() });
				if (count <= 0)
					return true;

				ret = BsfMsg.confermaYesNo(getParentForm(),
						"Il documento risulta utilizzato da altri oggetti per cui non è possibile eliminare fisicamente il documento.\n"
								+ "Se decidi di proseguire sarà eliminato solamente il collegamento a tale documento.\n\n"
								+ "Sei veramente sicuro di voler proseguire?");
				if (ret) {
					detail.setDeletionKind(-1);
					return true;
				}
				return false;
			} catch (SagaException ex) {
				ex.show(getParentForm());
				return false;
			} finally {
				setWaitCursor(false);
			}
		}

		return true;
	}

	/**
	 * Lets the controller veto a row swap from the move buttons.
	 */
	private void gridAllegati_rowSwapping(CtlGridRowSwapVetoableEvent e) {
		if (log.isTraceEnabled())
			log.trace("row swapping: " + e.getRow1Index() + " <-> " + e.getRow2Index());
		if (controller != null) {
			DocDACCollegatiDetails d1 = (DocDACCollegatiDetails) e.getRow1Object();
			DocDACCollegatiDetails d2 = (DocDACCollegatiDetails) e.getRow2Object();

			boolean ok = controller
					.detailsSwapping(new DocCollegatiController.DetailsSwapEvent(d1, d2, gridAllegati.getGrid()));
			if (!ok)
				e.setVeto();
		}
	}

  /**
   * Mirrors a completed swap in detailsAll, so the order saved by the sync matches the grid: with
   * d1 at index 2 and d2 at index 5, d1 moves to 5 and d2 to 2.
   */
  private void gridAllegati_rowSwapped(CtlGridRowSwapEvent e) {
    if (log.isTraceEnabled()) {
      log.trace("row swapped: " + e.getRow1Index() + " <-> " + e.getRow2Index());
    }
    DocDACCollegatiDetails d1 = (DocDACCollegatiDetails) e.getRow1Object();
    DocDACCollegatiDetails d2 = (DocDACCollegatiDetails) e.getRow2Object();
    int idx1 = detailsAll.indexOf(d1);
    int idx2 = detailsAll.indexOf(d2);
    detailsAll.set(idx2, d1);
    detailsAll.set(idx1, d2);

    if (controller != null) {
      controller.detailsSwapped(new DocCollegatiController.DetailsSwapEvent(d1, d2, gridAllegati.getGrid()));
    }
  }

  /**
   * Opens the email editor with one document attached, or none when doc is null.
   */
  public void eMailDocument(RepDACDocument doc) throws SagaException {
    eMailDocuments(null, null, doc != null ? new RepDACDocument[]{doc} : null);
  }

  /**
   * Subject and text are used only when the template does not set them.
   */
  private void eMailDocuments(String subject, String text, RepDACDocument[] docs) throws SagaException {
    MsgDACEmail eMail = eMailTemplate != null ? CmnUtils.cloneObj(eMailTemplate) : new MsgDACEmail();
    if (subject != null && eMail.getSubject() == null) {
      eMail.setSubject(subject);
    }
    if (text != null && eMail.getText() == null) {
      eMail.setText(text);
    }
    if (docs != null) {
      for (int i = 0; i < docs.length; i++) {
        eMail.addAttachment(docs[i]);
      }
    }
    eMailDocuments(eMail, null);
  }

  /**
   * Opens the email editor modally, sends the edited message through the email service with the
   * chosen account, and reports the elapsed time; a cancelled editor sends nothing.
   */
  private void eMailDocuments(MsgDACEmail eMail, ProDACProtocollo prot) throws SagaException {
    BsfFRMBaseInternalFrame parent = this.getParentForm();
    try {
      MsgEmailEditParameters params = new MsgEmailEditParameters(eMail);
      params.setWindowTitle("Invio Email");
      params.setEmailAccount(eMail.getEmailAccount());
      params.setUseACLAccounts(true);
      MsgFRMEmailSendInternal frm = new MsgFRMEmailSendInternal(params, MsgFRMEmailSendInternal.MODE_EDIT);
      frm.centerOnFrame(parent);
      parent.openModal(frm);
      eMail = frm.getEmail();
      if (eMail == null) {
        return;
      }
      // For protocols whose driver name is "iride", the subject gets the protocol's transfer code
      // and year/number inside bracket tags.
      if (prot != null && "iride".equals(prot.getDriverName())) {
        eMail.setSubject(eMail.getSubject() + " [iride]" + prot.getCodiceTrasco() + "[/iride][prot]" + prot.getAnnoProt() + "/" + prot.getNumProt() + "[/prot]");
      }
      try {
        this.setWaitCursor(true);
        this.getParentForm().setStatusMessage("Invio in corso...", MsgImages.mailClosed);
        MsgEmailSendParams sp = new MsgEmailSendParams(eMail);
        sp.setPreferredEmailAccount(frm.getEmailAccount());
        long t0 = System.currentTimeMillis();
        MsgEmailSendResult ret = MsgUtils.getEmailSendBLG().send(AutCFGClientSession.getUserSession(), sp);
        // A result without a message id is reported as not sent.
        if (ret != null && ret.getMessageId() != null) {
          long t1 = System.currentTimeMillis();
          this.getParentForm().setStatusMessage("Invio eseguito con successo! (tempo impiegato: " + (t1 - t0) + " ms)", MsgImages.mailClosed);
        } else {
          this.getParentForm().setStatusMessage("Invio non eseguito.");
        }
      } finally {
        this.setWaitCursor(false);
      }

    } catch (RemoteException re) {
      throw MsgUtils.toSagaException(re);
    }
  }

  /**
   * Lancia l'editor per specificare l'array dei metadati del documento attuale
   */
  private void editMetadata() {
    DocDACCollegatiDetails det = getCurrentDAC();
    editMetadata(det.getRepDocument(), null);
  }

  /**
   * The metadata editor is read-only when the panel is.
   */
  private void editMetadata(RepDACDocument document, String documentClass) {
    DocUtils.editMetadata(getParentForm(), document, true, documentClass, isReadOnly());
  }

  /**
   * Protocol attachments open a dedicated info form and changes are copied back into the row;
   * other rows show the repository document's info.
   */
  private void showDocumentInfo() {
    DocDACCollegatiDetails det = getCurrentDAC();

    if (det.getAllegato() != null) {
      ProFRMDocumentInfo frm = new ProFRMDocumentInfo(det.getRepDocument(), det.getAllegato().getImpronta(), det.getAllegato().getTipoDocumento());
      frm.setProtocollo(det.getAllegato().getProtocollo());
      frm.setAllegato(det.getAllegato());
      frm.centerOnFrame(getParentForm());
      openModal(frm);
      if (frm.hasDocumentChaged()) {
        det.setRepDocument(frm.getDocument());
        det.setAllegato(frm.getAllegato());
      }
      if (frm.isModificatoConLog()) {
      }
      return;
    }

    RepDACDocument document = det.getRepDocument();
    if (document == null) {
      return;
    }

    if (document.checkForErrors(getParentForm())) {
      return;
    }
    DocUtils.showInfos(getParentForm(), document);
  }

  private void editACL() {
    DocDACCollegatiDetails det = getCurrentDAC();
    RepDACDocument document = det.getRepDocument();
    if (document.checkForErrors(getParentForm())) {
      return;
    }
    DocUtils.editACL(getParentForm(), document);
  }

  /**
   * Offers the other document rows that can be sent to protocol; returns an empty list when there
   * are none or the user declines, and null when the chooser is cancelled, which callers treat as
   * abort.
   */
  private java.util.List selezionaDocumentiDaAllegare(DocDACCollegatiDetails detToExclude) throws SagaException {
    java.util.List detsToAttach = getAvailableDocumentDetails(detToExclude, true);

    if (detsToAttach.size() > 0) {
      boolean allegati = BsfMsg.confermaYesNo(getParentForm(), "Desideri allegare altri documenti tra quelli in elenco?");
      if (allegati) {
        CtlGridColumnDescriptor COLUMN_DOC_NAME = getColumnDescriptor(Columns.DOC_NAME);
        CtlGridColumnDescriptor[] columns = {
          COLUMN_DOC_ICON,
          COLUMN_DOC_NAME,
          COLUMN_DESCRIPTION,};
        CtlFRMGridChooser frm = new CtlFRMGridChooser(new CtlGridGenericDataSource(detsToAttach, columns), "Selezione documenti da allegare");
        frm.setSize(580, 190);

        frm.setMultipleSelectionEnable(true);
        frm.centerOnFrame(getParentForm());
        getParentForm().openModal(frm);
        java.util.List objs = frm.getSelectedObjects();
        if (objs == null) {
          return null;
        }
        return objs;
      }
    }
    return new ArrayList(0);
  }

  /**
   * Document rows other than the excluded one; with excludeNonProtocollabili, rows the controller
   * marks explicitly not protocollable are left out.
   */
  private java.util.List<DocDACCollegatiDetails> getAvailableDocumentDetails(DocDACCollegatiDetails detToExclude, boolean excludeNonProtocollabili) {
    java.util.List<DocDACCollegatiDetails> rows = gridAllegati.getLoadedRows();
    java.util.List<DocDACCollegatiDetails> detsToAttach = new ArrayList<DocDACCollegatiDetails>();
    for (int i = 0; i < rows.size(); i++) {
      DocDACCollegatiDetails d = rows.get(i);
      if (d.isTipoDocumento() && (detToExclude == null || !detToExclude.equals(d))) {
        if (excludeNonProtocollabili) {
          if (controller != null) {
            Boolean protocollabile = collegaProtocollo ? controller.getProtocollabileCollegaProtocolloValue(d, gridAllegati.getGrid()) :
              controller.getProtocollabileValue(d, gridAllegati.getGrid());
            if (protocollabile != null && !protocollabile.booleanValue()) {
              // se ho impostato il controllo della protocollabilità ed il documento non è protocollabile non lo ritorno
              continue;
            }
          }
        }
        detsToAttach.add(d);
      }
    }
    return detsToAttach;
  }

  /**
   * Registers the selected document, plus chosen siblings as attachments, as a protocol of the
   * given type: stored documents are copied as new inserts, signatures are verified with an
   * override prompt, the driver registers it, and then either a relation is created
   * (collegaProtocollo) or a protocol or element row is added and the user may remove the sent
   * files.
   */
  private void protocollaDocumento(String tipoEUI) {
    DocDACCollegatiDetails det = getCurrentDAC();
    RepDACDocument doc = det.getRepDocument();

    try {
      setWaitCursor(true);
      ProProtocolloDriver driver = ProDriverService.getDriverProtocollo();
      if (!driver.initProtocollo()) {
        return;
      }
      java.util.List detsToRemove = new ArrayList();
      detsToRemove.add(det);

      ProDACProtocollo template = new ProDACProtocollo();
      template.setTipoEui(tipoEUI);

      // A stored document is loaded and cloned as a new insert, so the protocol gets its own copy.
      if (doc.getPkid() != null) {
        doc.docExtractAndFillContent();
        doc = CmnUtils.cloneObj(doc);
        doc.prepareForNewInsert();
      }

      boolean verified = true;
      // Verification runs unless the row was marked to skip it, for example after signing here.
      if (!det.isSkipVerificaFirma() && DsgUtils.isVerificaFirmaSupported(doc)) {

        boolean ok = true;

        if (ok) {
          verified = verifySignature(getParentForm(), doc, true);
        }
      }
      if (!verified) {
        if (BsfMsg.confermaYesNo(getParentForm(), "Desideri protocollare ugualmente il documento informatico,\nanche se non ha passato la verifica della firma?")) {
          verified = true;
        }
      }
      if (verified) {
        template.setDocumentoFromAttachment(doc);
      }
      if (doc.getPkid() != null) {
        doc.setRead();
      }

      template.setOggetto(doc.getDocumentDescription());

      // Declining the unverified document stops the registration before choosing attachments.
      if (!verified) {
        // è andato storto il discorso della verifica della firma...
        return;
      }
      java.util.List detsToAttach = selezionaDocumentiDaAllegare(det);

      // Cancelled attachment chooser stops the registration.
      if (detsToAttach == null) {
        return;
      }

      for (int i = 0; i < detsToAttach.size(); i++) {
        DocDACCollegatiDetails allDet = (DocDACCollegatiDetails) detsToAttach.get(i);
        detsToRemove.add(allDet);
        RepDACDocument d = allDet.getRepDocument();
        boolean verifiedDetsToAttach = true;
        if (DsgUtils.isVerificaFirmaSupported(d)) {
          verifiedDetsToAttach = verifySignature(getParentForm(), d, true);
        }
        if (!verifiedDetsToAttach) {
          if (BsfMsg.confermaYesNo(getParentForm(), "Desideri protocollare ugualmente il documento informatico,\nanche se non ha passato la verifica della firma?")) {
            verifiedDetsToAttach = true;
          }
        }

        if (verifiedDetsToAttach) {
          if (d.getPkid() != null) {
            d.docExtractAndFillContent();
            d = CmnUtils.cloneObj(d);
            d.prepareForNewInsert();
          }

          ProDACAllegati a = new ProDACAllegati();
          a.setCreated();
          // Attachment numbers follow the position in the selection, starting at 1.
          a.setNumAllegato(new Integer(i + 1));
          a.setDescrizioneWithTruncation(d.getDocumentDescription());
          a.setDocumentoFromAttachment(d);

          CmnCodeMarker.TODO("");
          if (d.getPkid() != null) {
            if (log.isTraceEnabled()) {
              log.trace("- imposto il puntatore al documento id=" + d.getPkid());
            }
            a.setIdDocumento(d.getPkid());
            d.setUpdated();
          }

          template.addAllegato(a);
        }
      }
      // A null result means the user cancelled in the driver's form.
      ProDACProtocollo prot = driver.registrazioneProtocollo(getParentForm(), template);
      if (prot == null) {
        return;
      }
      if (prot.checkForErrors(getParentForm())) {
        return;
      }
      // Neither a protocol id nor a document element means the registration failed.
      if (prot.getPkid() == null && prot.getElementoDocumentale() == null) {
        BsfMsg.error(getParentForm(), "La procedura di protocollazione non è andata a buon fine.");
        return;
      }
      // An element without protocol id means the driver registered a document element instead of a
      // protocol.
      if (prot.getPkid() == null && prot.getElementoDocumentale() != null) {
        if (collegaProtocollo) {
          String message = "Il documento è stato registrato con id: " + prot.getElementoDocumentale().getPkid() + ".\n" +
                  "\n" +
                  "Gli allegati possono essere consultati direttamente aprendo il documento.\n" +
                  "Dal menù azioni documentali è possibile visualizzare il nuovo collegamento al protocollo appena registrato.";
          BsfMsg.info(getParentForm(), message);
        } else {
          addNewElementoDocumentale(prot.getElementoDocumentale());
          String message = "Il documento è stato registrato con id: " + prot.getElementoDocumentale().getPkid() + ".\n" +
                  "\n" +
                  "Gli allegati possono essere consultati direttamente aprendo il documento.\n" +
                  "Desideri rimuovere tali file dall'elenco?";
          askAndRemoveDetails(message, detsToRemove);
        }
      } else if (prot.getPkid() != null) {
        if (collegaProtocollo) {
          String message = "Il protocollo è stato registrato con il numero: " + prot.getDesProtocollo() + ".\n" +
                  "\n" +
                  "Gli allegati protocollati possono essere consultati direttamente aprendo il protocollo.\n" +
                  "Dal menù azioni documentali è possibile visualizzare il nuovo collegamento al protocollo appena registrato.";
          BsfMsg.info(getParentForm(), message);
        } else {
          addNewProtocollo(prot);
          String message = "Il protocollo è stato registrato con il numero: " + prot.getDesProtocollo() + ".\n" +
                  "\n" +
                  "Gli allegati protocollati possono essere consultati direttamente aprendo il protocollo.\n" +
                  "Desideri rimuovere tali file dall'elenco?";
          askAndRemoveDetails(message, detsToRemove);
        }
      }

      if (collegaProtocollo) {
        // collega il protocollo al documento selezionato come se fosse una relazione
        Long elemento = prot.getElementoDocumentale() != null ? prot.getElementoDocumentale().getPkid() : null;
        // The relation links the new element to the base record's own element; both must exist.
        DocDACDocumenti elementoDocumentale = baseDac instanceof DocFlowsElementoDocumentaleProvider ?
                ((DocFlowsElementoDocumentaleProvider) baseDac).getElementoDocumentale() : null;
        Long elementoRelazione = elementoDocumentale != null ? elementoDocumentale.getPkid() : null;
        if (elemento != null && elementoRelazione != null) {
          DocService.getBLGFlows().creaRelazione(AutCFGClientSession.getUserSession(), elemento, elementoRelazione, DocDACElementi.TIPO_DOCUMENTO, "COLL_PROT");
        }
      }
    } catch (SagaException ex) {
      ex.show(getParentForm());
      return;
    } catch (RemoteException re) {
      MsgUtils.toSagaException(re).show(getParentForm());
      return;
    } finally {
      this.setWaitCursor(false);
    }
  }

  /**
   * Also true while editor-watching threads are running, i.e. documents are still open for
   * editing.
   */
  public boolean altered() {
    if (pnlTestata.isAltered()) {
      return true;
    }
    if (gridAllegati.isDirty()) {
      if (log.isDebugEnabled()) {
        log.debug("grid is dirty");
      }
      return true;
    }
    int count = DocWaitForCloseThread.getThreadCount();
    if (count > 0) {
      return true;
    }
    return false;
  }

  /**
   * Read when the columns and filters are built, so it should be set before setBaseDac or followed
   * by refreshColumns.
   */
  public void setLabelContesto(String labelContesto) {
    this.labelContesto = labelContesto;
  }

  public String getLabelContesto() {
    return labelContesto;
  }

  public void setLabelAzione(String labelAzione) {
    this.labelAzione = labelAzione;
  }

  public String getLabelAzione() {
    return labelAzione;
  }

  public void setContestoPosition(Integer contestoPosition) {
    this.contestoPosition = contestoPosition;
  }

  public Integer getContestoPosition() {
    return contestoPosition;
  }

  public void setAzionePosition(Integer azionePosition) {
    this.azionePosition = azionePosition;
  }

  public Integer getAzionePosition() {
    return azionePosition;
  }

  public void setLabelTipo(String labelTipo) {
    this.labelTipo = labelTipo;
  }

  public String getLabelTipo() {
    return labelTipo;
  }

  /**
   * Read by initGrid, initGridColumns and the sync; set it before the grid is built.
   */
  public void setManualOrdering(boolean manualOrdering) {
    this.manualOrdering = manualOrdering;
  }

  public boolean isManualOrdering() {
    return manualOrdering;
  }

  /**
   * Read by every event handler; a controller set after initGrid is not bound to the grid.
   */
  public void setController(DocCollegatiController controller) {
    this.controller = controller;
  }

  public DocCollegatiController getController() {
    return controller;
  }

  public void setFilesOnly(boolean filesOnly) {
    this.filesOnly = filesOnly;
  }

  public boolean isFilesOnly() {
    return filesOnly;
  }

  public void setCollegaProtocollo(boolean collegaProtocollo) {
    this.collegaProtocollo = collegaProtocollo;
  }

  public boolean isCollegaProtocollo() {
    return collegaProtocollo;
  }

  /**
   * Rows currently in the grid, which can be fewer than detailsAll when filters are active.
   */
  public int getDetailCount() {
    return gridAllegati.getRowCount();
  }

  public DocDACCollegatiDetails getDetail(int index) {
    return gridAllegati.getLoadedRow(index);
  }

  public CtlWCNGrid getGrid() {
    return gridAllegati.getGrid();
  }

  public void setModelDataSourceProvider(DocModelDataSourceProvider modelDataSourceProvider) {
    this.modelDataSourceProvider = modelDataSourceProvider;
  }

  public void setAclTemplate(UtrDACACLDescriptor aclDescriptor) {
    this.aclTemplate = aclDescriptor;
  }

  public UtrDACACLDescriptor getAclTemplate() {
    return aclTemplate;
  }

  /**
   * Unchecking clears the header subject, since init treats a master as public when its subject is
   * set.
   */
  private void mnuFascicoloPubblico_actionPerformed(ActionEvent e) {
    pnlTestata.setVisible(mnuFascicoloPubblico.isSelected());

    if (!mnuFascicoloPubblico.isSelected()) {
      pnlTestata.oggetto.setValue(null);
    }
  }

  /**
   * Offers the public flag and creating or opening a dossier; opening lists only masters with a
   * subject and no closing date.
   */
  private void btnConfig_actionPerformed(ActionEvent e) {
    CtlPopupMenu popup = new CtlPopupMenu();
    popup.add(mnuFascicoloPubblico);
    popup.addSeparator();
    popup.add(new CtlPopupMenuAction("Crea Nuovo Fascicolo...", CmnImages.New, "new_fascicolo"));
    popup.add(new CtlPopupMenuAction("Visualizza Fascicolo...", CmnImages.Details, "open_fascicolo"));
    Object result = popup.popup();
    if (result == null) {
      return;
    }
    if ("new_fascicolo".equals(result)) {
      DocDACCollegatiMaster master = new DocDACCollegatiMaster();
      CtlShowDetailsParams params = new CtlShowDetailsParams(getParentForm());
      params.setAutoCenterFrame(false);
      master.showDetails(params);

    } else if ("open_fascicolo".equals(result)) {
      try {
        DocDACCollegatiMaster master = chooseFascicolo(getParentForm());
        CtlShowDetailsParams params = new CtlShowDetailsParams(getParentForm());
        params.setAutoCenterFrame(false);
        params.setModal(false);
        master.showDetails(params);
      } catch (SagaException ex) {
        ex.show(getParentForm());
      }
    }
  }


  private boolean signDocument(boolean marcaTemporale) {
    DocDACCollegatiDetails det = getCurrentDAC();
    return signDocument(det, marcaTemporale);
  }

    /**
     * Puts newDoc (possibly null) into the detail and asks the controller; on refusal or error the
     * old document is restored, otherwise the row is redrawn.
     */
    private void updateDetail(DocDACCollegatiDetails detail, int index, RepDACDocument newDoc) {
        RepDACDocument doc = detail.getRepDocument();
        detail.setRepDocument(newDoc);
        boolean replace = true;
        if (controller != null) {
            try {
                replace = controller.detailUpdating(new DocCollegatiController.DetailEvent(detail, gridAllegati.getGrid(), index));
            } catch (SagaException ex) {
                ex.show(getParentForm());
                replace = false;
            }
        }
        if (replace) {
            gridAllegati.replaceRow(index, detail);
        } else {
            detail.setRepDocument(doc);
        }
    }

    /**
     * Signs the document: an unsaved row gets the signed document in place; a stored row gets a
     * new row with the signed copy marked to skip verification, and the original can be deleted
     * without the usual confirmation.
     */
    private boolean signDocument(DocDACCollegatiDetails detToSign, boolean marcaTemporale) {
        RepDACDocument doc = detToSign.getRepDocument();
        BsfFRMBaseInternalFrame parent = getParentForm();
        RepDACDocument signedDoc = null;
        try {
            signedDoc = DocUtils.signDocument(parent, doc, marcaTemporale);

            if (signedDoc == null) {
                return false;
            }
            int idxOriginal = gridAllegati.getSelectedRow();
            boolean deletable = gridAllegati.getGrid().isRowDeletable(idxOriginal);
            if (detToSign.getPkid() == null) {
                // Devo sostituire il record corrente con il nuovo documento
                updateDetail(detToSign, idxOriginal, signedDoc);
                return true;
            } else {
                // Devo creare un nuovo record
                addNewDetailCloning(detToSign, signedDoc).setSkipVerificaFirma(true);
                if (deletable) {
                    boolean ok = BsfMsg.confermaYesNo(parent, "Il documento originale sarà ELIMINATO.\n\nProcedo con la rimozione del documento?");
                    if (ok) {
                        disableDeleteConfirm = true;
                        gridAllegati.deleteRow(idxOriginal);
                        disableDeleteConfirm = false;
                    }
                }
            }

            return true;
        } catch (SagaException ex) {
            ex.show(parent);
        }
        return false;
    }

    /**
     * The new detail copies the original's context, action, logical id and publish data and goes
     * through addNewDetail.
     */
    private DocDACCollegatiDetails addNewDetailCloning(DocDACCollegatiDetails detToSign, RepDACDocument signedDoc) {
        DocDACCollegatiDetails detail = new DocDACCollegatiDetails(signedDoc);
        detailCloning(detToSign, detail);
        return addNewDetail(detail);
    }

    /**
     * Copies the metadata fields to the clone; returns null when either argument is null.
     */
    private static DocDACCollegatiDetails detailCloning(DocDACCollegatiDetails detToSign, DocDACCollegatiDetails detailCloned) {
        if (detToSign == null || detailCloned == null) {
            return null;
        }
        detailCloned.setContesto(detToSign.getContesto());
        detailCloned.setAzione(detToSign.getAzione());
        detailCloned.setLogicalId(detToSign.getLogicalId());
        detailCloned.setFlgPubblica(detToSign.getFlgPubblica());
        detailCloned.setAreaPubblicazione(detToSign.getAreaPubblicazione());
        return detailCloned;
    }

    private boolean verifySignature() {
        DocDACCollegatiDetails det = getCurrentDAC();
        return verifySignature(getParentForm(), det.getRepDocument(), false);
    }

    /**
     * Silent by default: the form closes by itself when verification succeeds.
     */
    public static boolean verifySignature(BsfFRMBaseInternalFrame parent, RepDACDocument doc) {
        return verifySignature(parent, doc, true);
    }

    /**
     * Opens the verification form modally; returns true only when the form reports success.
     */
    public static boolean verifySignature(BsfFRMBaseInternalFrame parent, RepDACDocument doc, boolean silent) {
        boolean verified = false;
        try {
            parent.setWaitCursor(true);
            DsgFRMVerificaFirma frm = new DsgFRMVerificaFirma(doc);
            if (silent) {
                frm.setCloseOnSuccessfulVerify(true);
            }
            frm.centerOnFrame(parent);
            parent.openModal(frm);
            if (frm.isOk()) {
                verified = true;
            }
        } finally {
            parent.setWaitCursor(false);
        }
        return verified;
    }

    /**
     * Loads the content, asks for a target file and confirms overwriting before writing.
     */
    private void mnuExtractDocument_actionPerformed(ActionEvent e) {
        try {
            setWaitCursor(true);
            DocDACCollegatiDetails det = getCurrentDAC();
            if (log.isDebugEnabled()) {
                log.debug("det=" + det);
            }
            RepDACDocument doc = det.getRepDocument();
            if (log.isDebugEnabled()) {
                log.debug("doc=" + doc);
            }
            if (doc == null) {
                return;
            }
            BsfFRMBaseInternalFrame parent = getParentForm();
            DocUtils.docExtractAndFillContent(parent, doc);

            String name = DocUtils.convertDocumentNameForViewing(doc.getDocumentName());
            File file = CmnUtils.chooseFileToSave(this, name);
            if (file == null) {
                return;
            }
            file = DocUtils.checkFileExistenceAndAskToOverwrite(parent, file);
            if (file != null) {
                file = DocUtils.writeToFile(doc, file);
                if (file != null) {
                    parent.setStatusMessage("Estrazione completata: " + file.getAbsolutePath());
                    openFolder(file.getParentFile());
                    BsfMsg.info(getParentForm(), "Estrazione completata con successo!\n\n" + file.getAbsolutePath());
                }
            }
        } catch (SagaException ex) {
            ex.printStackTrace();
            ex.show(getParentForm());
        } finally {
            setWaitCursor(false);
        }
    }

    /**
     * Shows the content inside the signature or time-stamp envelope.
     */
    private void viewOriginalDocument() {
          try {
            setWaitCursor(true);
            DocDACCollegatiDetails det = getCurrentDAC();
            if (log.isDebugEnabled()) {
                log.debug("det=" + det);
            }
            RepDACDocument doc = det.getRepDocument();
            RepDACDocument docOriginale = DsgUtils.getDocumentoOriginale(doc);
            viewDocument(docOriginale);
        } catch (SagaException ex) {
            ex.show(getParentForm());
        } finally {
            setWaitCursor(false);
        }

    }

    /**
     * Writes the content inside the envelope to a chosen file, using the inner document's name as
     * the default.
     */
    private void extractOriginalDocument() {
        try {
            setWaitCursor(true);
            BsfFRMBaseInternalFrame parent = getParentForm();
            DocDACCollegatiDetails det = getCurrentDAC();
            if (log.isDebugEnabled()) {
                log.debug("det=" + det);
            }
            RepDACDocument doc = det.getRepDocument();
            RepDACDocument docOriginale = DsgUtils.getDocumentoOriginale(doc);
            // Leggo filename originale
            String outputFilename = docOriginale.getDocumentName();
            File outputFile = CmnUtils.chooseFileToSave(parent, outputFilename);
            if (outputFile != null) {
                outputFile = DocUtils.checkFileExistenceAndAskToOverwrite(parent, outputFile);
                if (outputFile != null) {
                    parent.setStatusMessage("Estrazione in corso...");
                    DocUtils.deleteFile(outputFile);
                    docOriginale.writeToFile(outputFile);
                    openFolder(outputFile.getParentFile());
                    parent.setStatusMessage("Estrazione completata: " + outputFile.getAbsolutePath());
                }
            }
        } catch (SagaException ex) {
            ex.show(getParentForm());
        } finally {
            setWaitCursor(false);
        }
    }

    private void convertToPDFAndSign() {
        convertToPDF(true);
    }

    private void convertToPDF() {
        convertToPDF(false);
    }

    /**
     * Converts the selected document to PDF/A. Omissis documents go through the omissis converter
     * and add a clear and possibly an omissis PDF. Otherwise the PDF replaces an unsaved row the
     * user does not keep, or is added as a new row with the original optionally deleted, and is
     * then signed or shown.
     */
    private void convertToPDF(boolean signDocumentFlag) {
        DocDACCollegatiDetails det = getCurrentDAC();
        RepDACDocument doc = det.getRepDocument();
        BsfFRMBaseInternalFrame parent = getParentForm();
        try {
            setWaitCursor(true);
            if (!DocUtils.isPdfConverterInstalled(doc.getDocumentName())) {
                BsfMsg.error(parent, DocUtils.getPdfConverterNotInstalledMessage(doc.getDocumentName()));
                return;
            }
            parent.setStatusMessage("Caricamento documento...");
            doc.docExtractAndFillContent();

            // The omissis path returns null when the user cancels; its first detail is the clear
            // version and an optional second one the omissis version.
            if (det.isOmissis() && DocPermessi.isActiveOmissis(parent)) {
                DocDACCollegatiDetails[] detsPdf = DocUtils.convertToPDFwithOmissis(parent, det);
                if (detsPdf == null) {
                    // Evidentemente l'utente ha annullato l'operazione...
                    parent.setStatusMessage("");
                    return;
                }
                DocDACCollegatiDetails detailChiaro = detsPdf[0];
                DocDACCollegatiDetails detailOmissis = null;
                if (detsPdf.length > 1) {
                    detailOmissis = detsPdf[1];
                }
                if (signDocumentFlag) {
                    RepDACDocument signedDoc = DocUtils.signDocument(parent, detailChiaro.getRepDocument(), false);
                    if (signedDoc != null) {
                        detailChiaro.setRepDocument(signedDoc);
                        addDetails(detsPdf);
                    }
                } else {
                    addDetails(detsPdf);
                    DocUtils.viewFile(detailChiaro.getRepDocument().getLocalFile());
                    if (detailOmissis != null) {
                        DocUtils.viewFile(detailOmissis.getRepDocument().getLocalFile());
                    }
                }
                return;
            }

            int idxOriginal = gridAllegati.getSelectedRow();
            boolean deletable = gridAllegati.getGrid().isRowDeletable(idxOriginal);
            boolean keepOriginal = true;

            // The keep-original question is asked only when the row could be deleted; otherwise
            // the original is kept.
            if (deletable) {
                keepOriginal = BsfMsg.confermaYesNo(parent, 1, "Verrà eseguita la conversione in formato PDF/A del documento selezionato.\n\nDesideri mantenere anche il documento originale?");
            }

            // The content is written to a temp file named like the document, deleted first so no
            // stale file is converted.
            File file = new File(CmnEnvUtil.getTempDir(), doc.getDocumentName());
            DocUtils.deleteFile(file);
            doc.writeToFile(file);

            parent.setStatusMessage("Conversione in PDF/A in corso...");
            File pdfFile = DocUtils.convertToPDF(parent, file, false, null);

            if (pdfFile != null) {
                parent.setStatusMessage("Conversione in PDF/A completata.");
                appendDocumentSizeToLastStatusMessage = true;
                String des = doc.getDocumentDescription();
                RepDACDocument pdfDoc = new RepDACDocument(pdfFile.getName(), des, pdfFile);
                // Not keeping an unsaved original puts the PDF in its place; signDocument(false)
                // then signs the selected row, which is that row.
                if (!keepOriginal && det.getPkid() == null) {
                    updateDetail(det, idxOriginal, pdfDoc);
                    if (signDocumentFlag) {
                        boolean signed = signDocument(false);
                        if (signed) {
                            parent.setStatusMessage("Conversione in PDF/A e Firma Digitale completate.");
                        }
                    } else {
                        DocUtils.viewFile(pdfFile);
                    }
                    if (showTotDocumentsSize) {
                        refreshTotDocumentsSize();
                    }
                    return;
                }
                DocDACCollegatiDetails detail = new DocDACCollegatiDetails(pdfDoc);
                detail.setContesto(det.getContesto());
                detail.setAzione(det.getAzione());
                detail.setLogicalId(det.getLogicalId());
                detail.setFlgPubblica(det.getFlgPubblica());
                detail.setAreaPubblicazione(det.getAreaPubblicazione());
                // The new row is selected by insertIntoGrid, so the following signDocument(false)
                // signs the PDF, not the original.
                addDetails(new DocDACCollegatiDetails[] {detail});
                if (!keepOriginal) {
                    boolean ok = BsfMsg.confermaYesNo(parent, "Il documento originale sarà ELIMINATO.\n\nProcedo con la rimozione del documento?");
                    if (ok) {
                        disableDeleteConfirm = true;
                        gridAllegati.deleteRow(idxOriginal);
                        disableDeleteConfirm = false;
                    }
                }
                if (signDocumentFlag) {
                    boolean signed = signDocument(false);
                    if (signed) {
                        parent.setStatusMessage("Conversione in PDF/A e Firma Digitale completate.");
                    }
                    appendDocumentSizeToLastStatusMessage = true;
                } else {
                    DocUtils.viewFile(pdfFile);
                }
                if (showTotDocumentsSize) {
                    refreshTotDocumentsSize();
                }
            } else {
                parent.setStatusMessage("");
            }
        } catch (SagaException ex) {
            ex.show(parent);
        } catch (DocWordProcessorException ex) {
            ex.show(parent);
        } finally {
            setWaitCursor(false);
        }
    }

    public void setAzione(String azione) {
        this.azione = azione;
    }

    public String getAzione() {
        return azione;
    }

    public void setContesto(String contesto) {
        this.contesto = contesto;
    }

    public String getContesto() {
        return contesto;
    }

    public boolean isShowStartupTooltip() {
        return showStartupTooltip;
    }

    public void setShowStartupTooltip(boolean value) {
        showStartupTooltip = value;
    }

    public MsgDACEmail getEmailTemplate() {
        return eMailTemplate;
    }

    public void setEmailTemplate(MsgDACEmail value) {
        eMailTemplate = value;
    }

    public void setContestoValues(CtlComboBoxStringItem[] contestoValues) {
        this.contestoValues = contestoValues;
    }

    public CtlComboBoxStringItem[] getContestoValues() {
        return contestoValues;
    }

    public void setCheckDocumentPermission(boolean checkDocumentPermission) {
        this.checkDocumentPermission = checkDocumentPermission;
    }

    public boolean isCheckDocumentPermission() {
        return checkDocumentPermission;
    }

    /**
     * Creates a standalone workflow task for the document, makes the current user its owner and
     * updates the task list.
     */
    private void inviaAdUtente(RepDACDocument doc) throws SagaException {
        AutCFGUserSession session = AutUtils.getSession();
        DocACTClientDocumentsStandaloneParams docStatus = new DocACTClientDocumentsStandaloneParams("Presa in carico documento", "Notifica documento.").setAutoTerminateAfterSave(true).setAskConfirmationOnTerminate(false).setDocuments(new RepDACDocument[]{doc});
        docStatus.setActorUserGroup(session.getLogonUser());
        docStatus.setTargetType("Gestione Documentale");
        docStatus.setGroupDescription(doc.getDocumentDescription());
        docStatus.setRequestor(MnuUtils.getCurrentUser().getDescrizione());
        WkfDACToDo todo = docStatus.getNewStandaloneToDoSameTransaction(session);

        try {
            WkfDACStateActionIOParameters p = WkfUtils.getBLG().getToDoActionParameters(session, todo);
            Thread.sleep(2000);
            todo = WkfUtils.getBLG().becomeOwner(session, todo, p);
            WkfWCNMenuApplet.getInstance().getToDoList();
            WkfWCNToDoList.requestNewOwner(WkfWCNMenuApplet.getInstance().getToDoList(), todo);
        } catch (RemoteException ex) {
            throw (MsgUtils.handleException(ex));
        } catch (InterruptedException ex) {
            throw (MsgUtils.handleException(ex));
        }
    }

    /**
     * Searches dossiers that have a subject and no closing date.
     */
    private DocDACCollegatiMaster chooseFascicolo(BsfFRMBaseInternalFrame parent) throws SagaException {
        DocDACCollegatiMaster master = new DocDACCollegatiMaster();
        SchSearchInfo sinfo = SchSearchInfo.extractSearchInfo(AutUtils.getSession(), master);
        sinfo.setSystemCriteria(new CmnFieldDescriptor(DocDACCollegatiMaster.class, "oggetto").isNotNull().and(
                                    new CmnFieldDescriptor(DocDACCollegatiMaster.class, "dataChiusura").isNull())
                                );
        return (DocDACCollegatiMaster) SchFRMSearch.search(parent, master, sinfo);
    }

    /**
     * Saves the selected row into a chosen dossier: a copy is cloned as new insert, a move reuses
     * the row and removes it here after a successful save.
     */
    private void copyTo(boolean move) {
        BsfFRMBaseInternalFrame parent = getParentForm();
        DocDACCollegatiDetails det = getCurrentDAC();
        if (det == null) {
            BsfMsg.error(parent, "Selezionare un documento.");
            return;
        }
        try {
            if (parent != null) {
                parent.setWaitCursor(true);
            }
            DocDACCollegatiMaster master = chooseFascicolo(parent);
            if (master == null) {
                return;
            }
            DocDACCollegatiDetails newDet = det;
            if (!move) {
                newDet = CmnUtils.cloneObj(det);
                newDet.prepareForNewInsert();
            }
            newDet.setMasterId(master.getPkid());
            newDet.setDocCollegati(master);
            // The detail is saved at once into the target master, not with the next save of this
            // panel.
            newDet = (DocDACCollegatiDetails) newDet.save();

            if (!newDet.checkForErrors(parent)) {
                if (move) {
                    if (detailsAll != null) {
                        detailsAll.remove(det);
                    }
                    gridAllegati.removeRow(gridAllegati.getSelectedRow());
                    BsfMsg.info(parent, "Spostamento completata con successo.");
                } else {
                    BsfMsg.info(parent, "Copia completata con successo.");
                }
            }
        } catch (SagaException ex) {
            ex.show(parent);
        } finally {
            if (parent != null) {
                parent.setWaitCursor(false);
            }
        }
    }

    /**
     * Sends only document rows; other rows show an info message.
     */
    private void sendDocument() {
        BsfFRMBaseInternalFrame parent = getParentForm();
        try {
            if (parent != null) {
                parent.setWaitCursor(true);
            }
            DocDACCollegatiDetails det = getCurrentDAC();
            RepDACDocument doc = null;
            if (det != null && det.isTipoDocumento()) {
                doc = (det != null) ? det.getRepDocument() : null;
            }
            if (doc != null) {
                inviaAdUtente(doc);
            } else {
                BsfMsg.info(parent, "Nessun documento da inviare.");
            }
        } catch (SagaException ex) {
            ex.show(parent);
        } finally {
            if (parent != null) {
                parent.setWaitCursor(false);
            }
        }
    }

    /**
     * The menu item holds the procedure; it is read in full and cached back on the item. A saved
     * case removes the row here.
     */
    private void mnuNuovaPratica_actionPerformed(ActionEvent e) {
        CtlWCNMenuItem menu = (CtlWCNMenuItem) e.getSource();
        PraDACProcedimenti proc = (PraDACProcedimenti) menu.getUserObject();
        try {
            setWaitCursor(true);
            proc = PraDACProcedimenti.readProcedimento(proc.getPkid());
            menu.setUserObject(proc);
            DocDACCollegatiDetails det = getCurrentDAC();
            PraPraticheParams p = new PraPraticheParams(proc, new DocDACCollegatiDetails[] {det});
            PraFRMPratiche frm = new PraFRMPratiche(p);
            frm.setEditMode(true);
            frm.centerOnFrame(getParentForm());
            openModal(frm);
            if (frm.hasBeenSaved()) {
                gridAllegati.removeRow(gridAllegati.getSelectedRow());
            }
        } finally {
            setWaitCursor(false);
        }
    }

    /**
     * Set by the last saveAction; null before the first save.
     */
    public List getInsertedDocumentIds() {
        if (log.isTraceEnabled()) {
            log.trace("getting: insertedDocumentIds=" + insertedDocumentIds);
        }
        return insertedDocumentIds;
    }

    public List getInsertedDetailIds() {
        if (log.isTraceEnabled()) {
            log.trace("getting: insertedDetailIds=" + insertedDetailIds);
        }
        return insertedDetailIds;
    }

    /**
     * Forwards cell edits to the controller with the edited row.
     */
    private void gridAllegati_fieldValueChanged(CtlGridFieldValueEvent e) {
        if (log.isDebugEnabled()) {
            log.debug("gridAllegati_fieldValueChanged: " + e.getColumnDescriptor().getField());
        }
        if (controller != null) {
            DocDACCollegatiDetails detail = gridAllegati.getLoadedRow(e.getRowIndex());
            controller.fieldValueChanged(detail, gridAllegati.getGrid(), e);
        }
    }

    private boolean isShowDatiFascicolo() {
        return false;
    }

    /**
     * Opens the rename form; a confirmed rename goes into the selected row through updateDetail so
     * the controller can refuse it.
     */
    private void mnuRenameDocument_actionPerformed(ActionEvent e) {
        DocDACCollegatiDetails det = getCurrentDAC();
        if (log.isDebugEnabled()) {
            log.debug("det=" + det);
        }
        RepDACDocument doc = det.getRepDocument();
        if (log.isDebugEnabled()) {
            log.debug("doc=" + doc);
        }
        if (doc == null) {
            return;
        }
        // Without updates allowed on the repository, the renamed document is saved as a new one
        if (!repDocumentsUpdateEnabled) {
            doc.prepareForNewInsert();
        }
        DocFRMDocumentRename frm = new DocFRMDocumentRename(doc);
        if (upperDescription) {
            frm.setUpperDescription(upperDescription);
        }
        frm.centerOnFrame(getParentForm());
        openModal(frm);
        if (frm.isSelectionOk()) {
            updateDetail(det, gridAllegati.getSelectedRow(), frm.getRenamedDocument());
        }
    }

	/**
	 * Removes the document from the row after confirmation, leaving only its description.
	 */
	private void mnuRemoveDocument_actionPerformed(ActionEvent e)
	{
		DocDACCollegatiDetails det = getCurrentDAC();
		if (det == null)
			return;
		RepDACDocument doc = det.getRepDocument();
		if (doc == null)
			return;
		boolean ok = BsfMsg.confermaNoYes(getParentForm(), "Il documento sarà RIMOSSO e rimmarrà solo la sua descrizione.\nSei veramente sicuro di voler procedere?");
		if (!ok)
			return;
		updateDetail(det, gridAllegati.getSelectedRow(), null);
	}

	/**
	 * Adds a copy of the selected row as a new insert with publish flag off and context, order,
	 * publish area and attachment number cleared.
	 */
	private void mnuDuplicateDocument_actionPerformed(ActionEvent e)
	{
		if (log.isTraceEnabled())
			log.trace("duplica documento");
		DocDACCollegatiDetails det = getCurrentDAC();
		if (det == null)
			return;
		if (log.isTraceEnabled())
			log.trace("det="+det);
		RepDACDocument doc = det.getRepDocument();
		if (doc == null)
			return;
		if (log.isTraceEnabled())
			log.trace("documento="+doc);
		try 
		{
			doc = DsgUtils.getDocumentoOriginaleDaP7MTimeStamped(doc);
		} 
		catch (SagaException se) 
		{
			se.show(getParentForm());
		}		
		DocDACCollegatiDetails newDet = det;
		try
		{
			if (log.isTraceEnabled())
				log.trace("copio il documento e lo pulisco");
			newDet = DocUtils.cloneCollegatiDetail(det, false);
			newDet.prepareForNewInsert();
			newDet.setFlgPubblica(false);
			newDet.setContesto(null);
			newDet.setOrdine(null);
			newDet.setAreaPubblicazione(null);
			if (newDet.getAllegato() != null)
				newDet.getAllegato().setNumAllegato(null);
			if (log.isTraceEnabled())
				log.trace("aggiungo il nuovo documento:"+newDet);
			addNewDetail(newDet);
		}
		catch (SagaException se)
	    {
	        se.show(getParentForm());
	    }
	}

    /**
     * F2 renames editable rows when not read-only, Alt+Enter shows properties, plain Enter opens
     * the row, and the context-menu key shows the popup at the selected row's first cell.
     */
    private void gridAllegati_keyPressed(KeyEvent e)
    {
    	if (log.isTraceEnabled())
    		log.trace("gridAllegati_keyPressed e="+e);
    	DocDACCollegatiDetails det = getCurrentDAC();
    	if (e.getKeyCode() == KeyEvent.VK_F2)
    	{
    		if (isReadOnly() || det == null || !det.isEditable()) 
                return;
    		mnuRenameDocument_actionPerformed(null);
    	}
    	else if (e.getKeyCode() == KeyEvent.VK_ENTER && e.isAltDown())
    	{
    		showDocumentInfo();
    	}
    	else if (e.getKeyCode() == KeyEvent.VK_ENTER && e.getModifiersEx() == 0)
    	{
    		visualizzaDettaglio();
    	}
    	else if (e.getKeyCode() == KeyEvent.VK_CONTEXT_MENU && det != null)
    	{
    		if (log.isTraceEnabled())
    			log.trace("CONTEXT MENU key pressed");
    		Rectangle pos = gridAllegati.getGrid().getCellRect(gridAllegati.getSelectedRow(), 0, true);
    		showPopupAndExecute(det, gridAllegati.getGrid(), (int)pos.getX(), (int)pos.getY());
    	}
    }

	public void setEventLoggerRowTemplate(CmnEventLoggerWrapper eventLoggerRowTemplate) {
		this.eventLoggerRowTemplate = eventLoggerRowTemplate;
	}

	public CmnEventLoggerWrapper getEventLoggerRowTemplate() {
		return eventLoggerRowTemplate;
	}
	
	public void setFlgPubblica(Boolean flgPubblica)
	{
		this.flgPubblica = flgPubblica;
	}
	
	public Boolean getFlgPubblica()
	{
		return flgPubblica;
	}

	/**
	 * Time-stamps the document: for a stored row a new row gets the stamped copy and the original
	 * may be deleted; an unsaved row gets the stamped copy in place.
	 */
	private void mnuDocumentTimeStamp_actionPerformed(ActionEvent e)
	{		
		DocDACCollegatiDetails det = getCurrentDAC();
		RepDACDocument doc = det.getRepDocument();
		try
    	{			
			setWaitCursor(true);
			doc.docExtractAndFillContent();
			DsgFRMMarcaTemporale frm = new DsgFRMMarcaTemporale(doc);
			frm.centerOnFrame(getParentForm());
			openModal(frm);

			RepDACDocument[] outDocs = frm.getOutputDocuments();
			if (outDocs == null || outDocs.length <= 0)
				return;
				
			int idxOriginal = gridAllegati.getSelectedRow(); 
			RepDACDocument outDoc = outDocs[0];
			if (det.getPkid() != null)
			{
				DocDACCollegatiDetails detail = new DocDACCollegatiDetails(outDoc);
				detail.setContesto(det.getContesto());
				detail.setAzione(det.getAzione());
				detail.setLogicalId(det.getLogicalId());
				detail.setFlgPubblica(det.getFlgPubblica());
				detail.setAreaPubblicazione(det.getAreaPubblicazione());
				
				addNewDetail(detail);
				
				/* rimuovo il file originale */
				boolean deletable = gridAllegati.getGrid().isRowDeletable(idxOriginal);
				if (deletable)
				{
					boolean ok = BsfMsg.confermaYesNo(getParentForm(), "Il documento originale sarà ELIMINATO.\n\nProcedo con la rimozione del documento?");
					if (ok)
					{
						disableDeleteConfirm = true;
						gridAllegati.deleteRow(idxOriginal);
						disableDeleteConfirm = false;
					}
				}
    			return;
    		}
			updateDetail(det, idxOriginal, outDoc);
    	}
    	catch (RepEXCRepositoryException ex)
    	{
    		ex.show(getParentForm());
    	}
		finally
    	{
    		setWaitCursor(false);
    	}
	}

	/**
	 * Checks the time stamp through the signature service and shows the result.
	 */
	private void mnuDocumentTimeStampVerify_actionPerformed(ActionEvent e)
	{
		BsfFRMBaseInternalFrame parent = getParentForm();
		try
		{
			parent.setWaitCursor(true);
			DocDACCollegatiDetails det = getCurrentDAC();
			RepDACDocument doc = det.getRepDocument();
			DsgTimeStampVerifyResult result = DsgService.verifyTimeStamp(doc);
			result.show(parent, doc.getDocumentName());
		}
		catch (SagaException ex)
		{
			ex.show(parent);
		}
		finally
		{
			parent.setWaitCursor(false);
		}
		
	}

	/**
	 * Reads the user's own container and lets the user pick rows from it; null when there is no
	 * container, nothing in it or nothing chosen.
	 */
	private List chooseDocCollegati(BsfFRMBaseInternalFrame parent, DocCollegatiInterface dac)
	{
		if (dac.getMasterId() == null) // non ci sono documenti collegati
			return null;			
		parent.setStatusMessage("Caricamento allegati in corso...");
		DocDACCollegatiMaster dao = new DocDACCollegatiMaster();
		log.debug("leggo il contenitore di messaggi dell'utente corrente; masterId="+dac.getMasterId());
		DocDACCollegatiMaster master = (DocDACCollegatiMaster) dao.read(dac.getMasterId());
		List<DocDACCollegatiDetails> containerDetails = master.getDetails();
		if (containerDetails == null || containerDetails.size() == 0)
			return null;

		/* tolgo i NON FILE */
		for (int i = containerDetails.size() - 1; i >= 0; i--)
		{
			DocDACCollegatiDetails d = containerDetails.get(i);
			if (isFilesOnly() && !d.isTipoDocumento())
				containerDetails.remove(i);
		}
		
		DocFRMCollegatiChooser frm = new DocFRMCollegatiChooser(containerDetails);
		frm.centerOnFrame(parent);
		parent.openModal(frm);
		List selectedList = frm.getSelectedAttachments();
		if (selectedList == null || selectedList.size() == 0)
			return null;
		return selectedList;
	}
	
	/**
	 * Creates a document element from the selected file and the chosen siblings, opens its form,
	 * and when saved adds it as a row and offers removing the attached files.
	 */
	private void mnuToElementoDocumentale_actionPerformed(ActionEvent e)
	{
		BsfFRMBaseInternalFrame parent = getParentForm();
		DocDACCollegatiDetails det = getCurrentDAC();
		RepDACDocument doc = det.getRepDocument();
		try
		{
			setWaitCursor(true);
			/* righe da rimuovere al termine dell'operazione */
			List detsToRemove = new ArrayList();

			/* creiamo un nuovo elementoDocumentale */
			DocDACDocumenti documento = new DocDACDocumenti();
			documento.setOggetto(doc.getDocumentDescription() != null ? doc.getDocumentDescription().toUpperCase() : null);
			
			/* cerchiamo il contenitore del documento, o ne creiamo uno nuovo */
			DocDACCollegatiMaster master = DocUtils.getDocMasterOrCreateNew(documento);
			
			/* lista da cui scegliere gli allegati */
			List<DocDACCollegatiDetails> detsToAttach = getAvailableDocumentDetails(null, false);

			/* scegliamo tutti i file da allegare al documento */
			DocFRMCollegatiChooser frmc = new DocFRMCollegatiChooser(detsToAttach);
			frmc.setSelectedAttachment(det);
			frmc.centerOnFrame(parent);
			parent.openModal(frmc);
			detsToAttach = frmc.getSelectedAttachments();
			if (detsToAttach == null || detsToAttach.size() == 0)
				return;
			
			for (int i = 0; i < detsToAttach.size(); i++)
			{
				DocDACCollegatiDetails allDet = detsToAttach.get(i);
				detsToRemove.add(allDet);
				RepDACDocument d = allDet.getRepDocument();
				master.addDocument(d);
			}
		
			/* apriamo il form di salvataggio documento */
			DocFRMDocumenti frm = new DocFRMDocumenti();
			frm.setEditMode(true);
			frm.setDataSource(documento);
			frm.centerOnFrame(parent);
			parent.openModal(frm);
			if (frm.hasBeenSaved())
			{
				documento = (DocDACDocumenti) frm.getDataSource();
				addNewElementoDocumentale(documento);
				
				String message = "Il documento è stato registrato con id: "+documento.getPkid()+".\n\nGli allegati possono essere consultati direttamente aprendo il documento.\nDesideri rimuovere tali file dall'elenco?";
				askAndRemoveDetails(message, detsToRemove);
			}
		}
		finally
		{
			setWaitCursor(false);
		}
	}
	
	/**
	 * Deletes each row by its current index, since earlier deletes shift positions; confirmation
	 * is suppressed for all of them.
	 */
	private void askAndRemoveDetails(String message, List detsToRemove)
	{
		boolean removeDocs = BsfMsg.confermaYesNo(getParentForm(), 1, message);
		if (removeDocs)
		{
			disableDeleteConfirm = true;
			for (int i = 0; i < detsToRemove.size(); i++)
			{
				DocDACCollegatiDetails d = (DocDACCollegatiDetails) detsToRemove.get(i);
				gridAllegati.deleteRow(gridAllegati.getRowIndex(d));
			}
			disableDeleteConfirm = false;
		}
	}

	public void setInsertButNotAddToMaster(boolean insertButNotAddToMaster)
	{
		this.insertButNotAddToMaster = insertButNotAddToMaster;
	}

	public boolean isInsertButNotAddToMaster()
	{
		return insertButNotAddToMaster;
	}

	@Deprecated
	public void setColumnDescriptors(CtlGridColumnDescriptor[] columnDescriptors)
	{
		this.columnDescriptors = columnDescriptors;
	}
	
	/**
	 * Replaces the default column list; it takes effect at the next refreshColumns or setBaseDac.
	 */
	public void setColumns(Columns[] columns)
	{
		CtlGridColumnDescriptor[] ccdd = new CtlGridColumnDescriptor[columns.length];
		for (int i = 0; i < columns.length; i++)
		{
			ccdd[i] = getColumnDescriptor(columns[i]);
		}			
		this.columnDescriptors = ccdd;
	}
	
	/**
	 * DOC_ICON, DES_NUM_ALLEGATO, DESCRIPTION, DESCRIPTION_UPPER, FLG_PUBBLICA and
	 * AREA_PUBBLICAZIONE return the shared static instances; the other values build a new
	 * descriptor on each call.
	 */
	public static CtlGridColumnDescriptor getColumnDescriptor(Columns column)
	{
		switch (column)
		{
			case DOC_ICON :
				return COLUMN_DOC_ICON;
			case DOC_NAME : return new CtlGridColumnDescriptor(loc.getResourceByKey("nomeFile"), "fileName", 190);
			case SIZE :
				CtlGridColumnDescriptor size = new CtlGridColumnDescriptor(
						new CtlGridColumnProperties(loc.get("headerSizeHuman"), "sizeHuman", -60)
						.editable(false)
						.behaviourInstance(new CtlTableCellBehaviour_String(null, 2)));
				return size;
			case DES_NUM_ALLEGATO : return COLUMN_DES_NUM_ALLEGATO;
			case DESCRIPTION : return COLUMN_DESCRIPTION;
			case DESCRIPTION_UPPER : return COLUMN_DESCRIPTION_UPPER;
			case UTENTE_INS : return new CtlGridColumnDescriptor("Inserito da", "utenteInserimento", 80, false);
			case DATA_INS : return new CtlGridColumnDescriptor("Data Inserimento", "dataIns", -110, false);
			case UTENTE_UPD : return new CtlGridColumnDescriptor(loc.getResourceByKey("utenteUpd"), "utenteUltimoAggiornamento", 90, false);
			case DATA_UPD : return new CtlGridColumnDescriptor(loc.getResourceByKey("dataUpd"), "dataUltimoAggiornamento", -110, false);
			case CONTEXT : return new CtlGridColumnDescriptor(loc.getResourceByKey("contesto"), "contesto", 80, false);
			case ACTION : return new CtlGridColumnDescriptor(loc.getResourceByKey("azione"), "azione", 80, false);
			case FLG_PUBBLICA : return COLUMN_FLG_PUBBLICA;
			case AREA_PUBBLICAZIONE : return COLUMN_AREA_PUBBLICAZIONE;
				
		}
		throw new IllegalArgumentException("valore colonna non gestito: "+column.toString());
	}

	/**
	 * Starts a drag of the selected detail, unless read-only or nothing is selected; this panel
	 * also receives the drag-source events.
	 */
	@Override
	public void dragGestureRecognized(DragGestureEvent dge)
    {
        System.out.println("dragGestureRecognized "+dge);
        if (isReadOnly()) return;
		
    	DocDACCollegatiDetails detail = gridAllegati.getSelectedObject();
    	if (detail == null)
    	{
    		System.out.println("nulla di selezionato");
    		return;
    	}
    	
    	System.out.println("drag start - passing detail: "+detail);
    	dge.startDrag(null, new DocCollegatiTransferable(detail), this);
    }

	@Override
	public void dragEnter(DragSourceDragEvent e)
    {
    }

	@Override
	public void dragOver(DragSourceDragEvent e)
    {
    }

	@Override
	public void dropActionChanged(DragSourceDragEvent e){}
    
    @Override
    public void dragExit(DragSourceEvent e)
    {    	
    }
    
    /**
     * A successful move drop deletes the selected row without confirmation; copies leave it in
     * place.
     */
    @Override
    public void dragDropEnd(DragSourceDropEvent e)
    {
        System.out.println("DragSourceListener.dragDropEnd "+e);
        if (!e.getDropSuccess())
            return;
        int dropAction = e.getDropAction();
        if (dropAction == DnDConstants.ACTION_MOVE)
        {
        	int row = gridAllegati.getSelectedRow();
        	System.out.println("MOVE: deleting row="+row);
        	disableDeleteConfirm = true;
        	gridAllegati.deleteRow(row);
        	disableDeleteConfirm = false;
        }
    }

	/**
	 * Also switches repository updates and the signature list with the same value.
	 */
	public void setEmailSendEnabled(boolean emailSendEnabled) 
	{
		this.emailSendEnabled = emailSendEnabled;
		setRepDocumentsUpdateEnabled(emailSendEnabled);
		setListaFirmaEnabled(emailSendEnabled);
	}

	public boolean isEmailSendEnabled() 
	{
		return emailSendEnabled;
	}

	public void setDocumentMetadataEnabled(boolean documentMetadataEnabled) 
	{
		this.documentMetadataEnabled = documentMetadataEnabled;
	}

	public boolean isDocumentMetadataEnabled() 
	{
		return documentMetadataEnabled;
	}

	public void setDocumentPermissionsEnabled(boolean documentPermissionsEnabled) 
	{
		this.documentPermissionsEnabled = documentPermissionsEnabled;
	}

	public boolean isDocumentPermissionsEnabled() {
		return documentPermissionsEnabled;
	}

	public void setSelectedObject(Object detail)
	{
		gridAllegati.setSelectedObject(detail);
	}

	/**
	 * Selects the rows whose ids are in the list; unknown ids are skipped and, if none match, the
	 * selection is left as it was.
	 */
	public void setSelectedDetailsById(List ids)
	{
		List rows = gridAllegati.getLoadedRows();
		
		List idxs = new ArrayList();
		for (int i = 0; i < ids.size(); i++)
		{
			Long id = (Long) ids.get(i);
			if (log.isTraceEnabled())
				log.trace("#"+i+": "+id);
			int idx = findIndex(rows, id);
			if (idx != -1)
				idxs.add(new Integer(idx));
		}
		if (log.isDebugEnabled())
			log.debug("details ids: "+idxs);
		
		if (idxs.size() == 0)
			return;
		
		int[] indexes = new int[idxs.size()];
		for (int i = 0; i < idxs.size(); i++)
			indexes[i] = ((Integer) (idxs.get(i))).intValue();
		
		gridAllegati.setSelectedRows(indexes);
	}
	
	/**
	 * Linear search by pkid; null id or no match gives -1.
	 */
	private int findIndex(List rows, Long id)
	{ 
		if (id == null) return -1;
		if (log.isDebugEnabled()) log.debug("cerco il dettaglio con pkid="+id);
		for (int i = 0; i < rows.size(); i++)
		{
			DocDACCollegatiDetails d = (DocDACCollegatiDetails) rows.get(i);
			if (log.isTraceEnabled()) log.trace("- row #"+d.getPkid());
			if (id.equals(d.getPkid())) 
			{
				if (log.isDebugEnabled()) log.debug("trovato! --> riga n."+i);
				return i;
			}
		}
		return -1;
	}

	/**
	 * Writes each document row into exportDir and counts the files written; a file the user
	 * declines to overwrite is skipped, and stored documents release their content afterwards.
	 */
	private static int exportToFileSystem(BsfFRMBaseInternalFrame parent, File exportDir, List<DocDACCollegatiDetails> rows, String statusMsg)
	{
		if (exportDir == null)
			return 0;
		int count = 0;
		for (int i = 0; i < rows.size(); i++)
		{
			DocDACCollegatiDetails det = rows.get(i);
			if (det.isTipoDocumento())
			{
				RepDACDocument doc = det.getRepDocument();
				if (log.isTraceEnabled())
					log.trace("doc="+doc);
				if (doc != null)
				{
					try
					{
						if (statusMsg == null)
			        		parent.setStatusMessage("Estrazione '"+doc.getDocumentName()+"' in corso...");
						else
							parent.setStatusMessage(statusMsg+" "+doc.getDocumentName());
				        File outFile = new File(exportDir.getPath(), DocUtils.convertDocumentNameForViewing(doc.getDocumentName()));
				        outFile = DocUtils.checkFileExistenceAndAskToOverwrite(parent, outFile);
				        if (outFile != null)
				        {
				        	DocUtils.docExtractAndFillContent(parent, doc);
				        	DocUtils.writeToFile(doc, outFile);
				        	count++;
				        }
				        if (doc.getPkid() != null)
				        	doc.setContent(null);
					}
			        catch (SagaException ex)
			        {
			            ex.show(parent);
			        }
				}
			}
		}
		return count;
	}
	
	/**
	 * Exports the chosen rows to a directory, creating it if asked. A custom exporter named in
	 * docInfo is used when it loads and implements the interface; otherwise the default writes
	 * files, then each element's attachments and each visible protocol's documents into
	 * subfolders. Returns false when cancelled or the exporter fails.
	 */
	public boolean exportToFileSystem() {
		BsfFRMBaseInternalFrame parent = getParentForm();
		try {
			CtlWCNGrid griglia = getGrid();
			
			List<DocDACCollegatiDetails> details = griglia.getRows();
			if (details == null || details.size() == 0)
				return false;
			
			DocFRMCollegatiChooser frmc = new DocFRMCollegatiChooser(details);
			frmc.selectAllRows(true);
			frmc.setTitle("Selezionare i documenti da esportare su file system");
			frmc.setHeaderMessage("ESPORTAZIONE SU FILE SYSTEM: i documenti selezionati verranno esportati sul file system");
			frmc.setSize(566, 187);
			
			frmc.centerOnFrame(parent);
			parent.openModal(frmc);
			details = frmc.getSelectedAttachments();
			if (details == null || details.size() == 0)
				return false;
			
			File exportDir = CmnUtils.chooseDirectoryToSave(parent, null, "Selezionare la cartella di destinazione");
			if (exportDir == null)
				return false;
			
			if (!exportDir.exists()) {
				boolean ok = BsfMsg.conferma(parent, "La cartella '"+exportDir+"' non esiste.\n\nDesideri crearla ora?");
				if (!ok)
					return false;
				if (!exportDir.mkdirs()) {
					parent.setStatusMessage("Creazione cartella '"+exportDir+"' fallita.");
					return false;
				}
			}
			
			setWaitCursor(true);
			parent.setStatusMessage("Estrazione in corso...");
			
			DocCollegatiFileExporter fileExporter = null;
			// Load failures are logged and the default exporter used instead.
			if (docInfo != null && docInfo.getFileExporter() != null) {
				try {
					Class cls = Class.forName(docInfo.getFileExporter());
					if (DocCollegatiFileExporter.class.isAssignableFrom(cls)) {
						fileExporter = (DocCollegatiFileExporter) cls.newInstance();
					}
					else
						log.error("Il file exporter specificato non implementa l'interfaccia DocCollegatiFileExporter, errore di programmazione: " + docInfo.getFileExporter() + " uso l'exporter di default");
				}
				catch (java.lang.IllegalAccessException iae) {
					log.error("Impossibile istanziare il file exporter, errore di programmazione: " + docInfo.getFileExporter() + " uso l'exporter di default");
					iae.printStackTrace();
				}
				catch (java.lang.InstantiationException ie) {
					log.error("Impossibile istanziare il file exporter, errore di programmazione: " + docInfo.getFileExporter() + " uso l'exporter di default");
					ie.printStackTrace();
				}
				catch (java.lang.ClassNotFoundException cnfe) {
					log.error("Impossibile istanziare il file exporter, errore di programmazione: " + docInfo.getFileExporter() + " uso l'exporter di default");
					cnfe.printStackTrace();
				}
			}
			
			if (fileExporter != null) {
				if (log.isTraceEnabled())
					log.trace("Lancio l'esportazione usando il file exporter: " + docInfo.getFileExporter());
				DocCollegatiFileExporter.ExporterParams expParams = new DocCollegatiFileExporter.ExporterParams()
											.setSession(AutCFGClientSession.getUserSession())
											.setExportDir(exportDir)
											.setRows(details)
											.setParent(parent)
											.setDocInfo(docInfo)
											.setBaseDac(baseDac);
				DocCollegatiFileExporter.ExporterResult exported = fileExporter.exportFiles(expParams);
				if (!exported.isExportCompleted()) {
					parent.setStatusMessage("Estrazione fallita!");
					BsfMsg.warn(parent, "Estrazione fallita!"
										+ (exported.getMessage()!=null ? "\n"+exported.getMessage() : ""));
					return false;
				}
				else {
					parent.setStatusMessage("Estrazione completata.");
					BsfMsg.info(parent, "Estrazione terminata con successo!"
										+ (exported.getMessage()!=null ? "\n"+exported.getMessage() : ""));
					return true;
				}
			}
			else {
				if (log.isTraceEnabled())
					log.trace("Lancio l'esportazione usando il file exporter di default");
				String statusMsg = null;
				int fileCount = 0;
				fileCount += exportToFileSystem(parent, exportDir, details, statusMsg);
				for (int k=0; k<details.size(); k++) {
					DocDACCollegatiDetails det = details.get(k);
					if (det.isTipoElementoDocumentale()) {
						DocDACDocumenti elementoDocumentale = (DocDACDocumenti) det.getElementoDocumentale();
						
						statusMsg = "Estrazione allegati documento ID="+elementoDocumentale.getPkid()+"...";
						parent.setStatusMessage(statusMsg);
						
						DocDACCollegatiMaster master = DocUtils.getDocMaster(elementoDocumentale);
						if (master != null) {
							List<DocDACCollegatiDetails> detailsEl = master.getDetails();
							if (detailsEl != null && detailsEl.size() > 0) {
								
								// The id is padded to six digits: pkid 42 gives
								// "000000".substring(2) + "42" = "000042", so the folder starts
								// "ID_000042 - ". Longer ids are kept as they are.
								String id = "";
								if (elementoDocumentale.getPkid() != null) {
									id = elementoDocumentale.getPkid().toString();
									// zero-pad the id to six digits
									if (id.length() < 6)
										id = "000000".substring(id.length()) + id;
									id = "ID_"+id+" - ";
								}
								String nomeDir = id + elementoDocumentale.toString();
								
								// Name cut to 100 characters, quotes and slashes replaced by '-',
								// line breaks and tabs by spaces.
								nomeDir = CmnUtils.truncate(nomeDir, 100);
								nomeDir = DocUtils.convertDocumentNameForViewing(nomeDir);
								nomeDir = nomeDir.replaceAll("[\\\"\\/\\\\]", "-");
								nomeDir = nomeDir.replaceAll("[\\\n\\\t\\\r]", " ");
								File exportSubDir = new File(exportDir.getPath(), nomeDir);
								// A folder that exists gets the element id appended; if that
								// folder exists too, its files are deleted before export.
								if (exportSubDir.exists()) {
									exportSubDir = new File(exportDir.getPath(), nomeDir + " ["+elementoDocumentale.getPkid()+"]");
								}
								if (exportSubDir.exists())
									DocUtils.deleteFilesInDirectory(exportSubDir);
								else
									exportSubDir.mkdir();
								
								fileCount += exportToFileSystem(parent, exportSubDir, detailsEl, statusMsg);
							}
						}
					}
					else if (det.isTipoProtocollo()) {
						ProDACProtocollo prot = det.getProtocollo();
						// Reserved protocols the user cannot see are skipped with a warning.
						if (!prot.isVisibleRiservato()) {
							log.warn("il protocollo n."+prot.getDesProtocollo()+" e' riservato: non lo esporto");
						}
						else {
							try {
								statusMsg = "Estrazione allegati "+prot.getDesProtocolloBreve()+"...";
								parent.setStatusMessage(statusMsg);
								List<RepDACDocument> docs = new ArrayList<RepDACDocument>();
								if (prot.getIdDocumento() != null && prot.getDocumento() == null) {
									RepDACDocument doc = RepDACDocument.readDocument(prot.getIdDocumento());
									docs.add(doc);
								}
								List<ProDACAllegati> allegati = ProService.getBLG().readAllegati(AutCFGClientSession.getUserSession(), prot);
								if (allegati != null) {
									for (int i=0; i<allegati.size(); i++) {
										ProDACAllegati a = allegati.get(i);
										if (a.getIdDocumento() != null && a.getDocumento() == null) {
											RepDACDocument doc = RepDACDocument.readDocument(a.getIdDocumento());
											docs.add(doc);
										}
									}
								}
								if (docs.size() != 0) {
									
									String nomeDir = "Prot "+prot.getAnnoProt()+"-"+prot.getDesNumProt();
									File exportSubDir = new File(exportDir.getPath(), nomeDir);
									if (exportSubDir.exists()) {
										exportSubDir = new File(exportDir.getPath(), nomeDir + " ["+prot.getPkid()+"]");
									}
									if (exportSubDir.exists())
										DocUtils.deleteFilesInDirectory(exportSubDir);
									else
										exportSubDir.mkdir();
									for (int i=0; i<docs.size(); i++) {
										RepDACDocument doc = docs.get(i);
										parent.setStatusMessage(statusMsg + " " + doc.getDocumentName());
										DocUtils.docExtractAndFillContent(parent, doc);
										DocUtils.writeToFile(doc, exportSubDir);
										fileCount++;
										if(doc.getPkid()!=null){
											doc.setContent(null);
										}
									}
								}
							}
							catch (RemoteException ex) {
								show(ex);
							}
							catch (SagaException ex) {
								show(ex);
							}
						}
					}
				}
				// The method returns true even when no file was written; only the message differs.
				parent.setStatusMessage("Estrazione completata. Totale file estratti: "+fileCount);
				
				openFolder(exportDir);
				
				if (fileCount > 0)
					BsfMsg.info(parent, "Estrazione terminata con successo!" + "\n\nTotale file estratti: "+fileCount);
				else
					BsfMsg.warn(parent, "Estrazione terminata: nessun file esportato.");
			}
			
			return true;
		}
		catch (SagaException ex) {
			ex.show(parent);
			return false;
		}
		finally {
			parent.setWaitCursor(false);
		}
	}
	
	/**
	 * Signs all documents in one form; signed documents are paired with their inputs by position.
	 * Returns null when time-stamp mode cannot be enabled, an empty list when nothing was signed.
	 */
	private List<ElementDetail> signDetails(BsfFRMBaseInternalFrame parent, List<ElementDetail> elementDetsToSign, boolean marcaTemporale) {
		List<ElementDetail> signedElementDets = new ArrayList<ElementDetail>();
		
		RepDACDocument[] docsToSign = new RepDACDocument[elementDetsToSign.size()];
		for (int i=0; i<elementDetsToSign.size(); i++) {
			ElementDetail elementDetail = elementDetsToSign.get(i);
			DocDACCollegatiDetails det = elementDetail.getOriginalDetail();
			RepDACDocument doc = det.getRepDocument();
			docsToSign[i] = doc;
		}
		DsgFRMFirma frm = new DsgFRMFirma(new DsgFirmaParams(docsToSign).autoSign(true));
		if (marcaTemporale) {
			if (!frm.setMarcaturaTemporaleMode())
				return null;
		}
		frm.centerOnFrame(parent);
		parent.openModal(frm);
		RepDACDocument[] signedDocs = frm.getSignedDocuments();
		frm.dispose();
		if (signedDocs != null && signedDocs.length != 0) {
			
			for (int i=0; i<signedDocs.length; i++) {
				
				DocDACCollegatiDetails signedDetail = new DocDACCollegatiDetails();
				signedDetail.setCreated();
				signedDetail.setRepDocument(signedDocs[i]);
				
				ElementDetail elementDetail = elementDetsToSign.get(i);
				elementDetail.setSignedDetail(signedDetail);
				
				signedElementDets.add(elementDetail);
			}
			return signedElementDets;
		}
		return signedElementDets;
	}
	
	/**
	 * Opens the copy-print form with the document rows; false when there are none.
	 */
	public boolean stampaPdfDocuments(ActionEvent e, CdtDACPkBaseClass baseDac) {
		BsfFRMBaseInternalFrame parent = getParentForm();
		List rows = gridAllegati.getLoadedRows();
		List<DocDACCollegatiDetails> detsStamp = new ArrayList<DocDACCollegatiDetails>();
		for (int i=0 ; i<rows.size() ; i++) {
			DocDACCollegatiDetails d = (DocDACCollegatiDetails) rows.get(i);
			if (d.isTipoDocumento())
				detsStamp.add(d);
		}
		if (detsStamp == null || detsStamp.size() == 0) {
			BsfMsg.error(parent, "Nessun documento da stampare.");
			return false;
		}
		DocFRMStampaCopia frm = new DocFRMStampaCopia(detsStamp, baseDac);
		frm.centerOnFrame(parent);
		parent.openModal(frm);
		return true;
	}
	
	public boolean signDocuments(boolean marcaTemporale, boolean ask) {
		return signDocuments(marcaTemporale, ask, false);
	}
	
	/**
	 * Collects signable documents, optionally lets the user choose them (or send them to the
	 * signature list), signs them and applies the results: element attachments are replaced in the
	 * element's master, panel rows in place or by a clone with the original deleted.
	 */
	public boolean signDocuments(boolean marcaTemporale, boolean ask, boolean includeSigned) {
		BsfFRMBaseInternalFrame parent = getParentForm();
		List<ElementDetail> elementDetsToSign = null;
		
		try {
			parent.setWaitCursor(true);
			elementDetsToSign = getElementDetailsToSign(gridAllegati.getGrid(), includeSigned);
			if (elementDetsToSign == null || elementDetsToSign.size() == 0) {
				BsfMsg.error(parent, "Nessun file da firmare.");
				return false;
			}
		}
		finally {
			parent.setWaitCursor(false);
		}
		
		boolean useListaFirma = false;
		if (ask) {
			
			// the runtime id links each chooser row back to its ElementDetail
			List<DocDACCollegatiDetails> detsToSign = new ArrayList<DocDACCollegatiDetails>();
			for (int i=0; i<elementDetsToSign.size(); i++) {
				detsToSign.add(elementDetsToSign.get(i).getOriginalDetail());
				elementDetsToSign.get(i).getOriginalDetail().setRuntimeId(i);
			}
			
			DocFRMCollegatiChooser frmc = new DocFRMCollegatiChooser(detsToSign);
			frmc.selectAllRows(true);
			frmc.setTitle("Selezione documenti da Firmare digitalmente");
			frmc.setHeaderMessage("FIRMA DIGITALE MASSIVA: i documenti selezionati saranno firmati digitalmente");
			// Outside debug mode at most 500 documents can be chosen.
			if (!MnuUtils.isDebug())
				frmc.setMaxLimit(500);
			
			CtlWCNCheckBox chkListaFirma = new CtlWCNCheckBox();
			chkListaFirma.setText("aggiungi a lista firma");
			chkListaFirma.setToolTipText("inserisce i documenti in lista firma invece di firmarli direttamente");
			chkListaFirma.setFocusable(false);
			chkListaFirma.setOpaque(false);
			
			if(DocPermessi.userHasPermission("lista_firma.insert")){
				frmc.getToolbar().addSeparator();
				frmc.getToolbar().add(chkListaFirma);
			}
			
			frmc.setSize(566, 187);
			frmc.centerOnFrame(parent);
			parent.openModal(frmc);
			
			useListaFirma = chkListaFirma.isSelected();
			
			List<DocDACCollegatiDetails> selectedAttachments = frmc.getSelectedAttachments();
			List<ElementDetail> elementDetsSelectedToSign = new ArrayList<ElementDetail>();
			if (selectedAttachments != null && selectedAttachments.size() > 0) {
				for (int i = 0; i < selectedAttachments.size(); i++) {
					DocDACCollegatiDetails det = selectedAttachments.get(i);
					// Chooser rows are matched back to their element entries through the runtime
					// id set above.
					for (int j = 0; j < elementDetsToSign.size(); j++) {
						ElementDetail elementDetail = elementDetsToSign.get(j);
						if(det.getRuntimeId() == elementDetail.getOriginalDetail().getRuntimeId()){
							elementDetsSelectedToSign.add(elementDetail);
						}
					}
				}
			}
			
			elementDetsToSign = elementDetsSelectedToSign;
		}
		
		List<ElementDetail> signedElementDets = null;
		if (elementDetsToSign != null && elementDetsToSign.size() > 0) {
			
			if(useListaFirma){
				UtrDACUtentiruoli utente = MnuUtils.getCurrentUser();
			
				DocDACDocumenti baseEleDoc = null;
				if(baseDac instanceof DocDACDocumenti){
					baseEleDoc = (DocDACDocumenti) baseDac;
				}
				else if(baseDac instanceof DocFlowsElementoDocumentaleProvider){
					baseEleDoc = ((DocFlowsElementoDocumentaleProvider) baseDac).getElementoDocumentale();
				}
				
				try{
					parent.setStatusMessage("Inserimento in lista firma...");
					
					for (int i = 0; i < elementDetsToSign.size(); i++) {
					
						DocDACCollegatiDetails doc = elementDetsToSign.get(i).getOriginalDetail();
						
						DocDACDocumenti documento = elementDetsToSign.get(i).getElementoDocumentale();
						
						// A document not yet in the repository stops the whole insertion with an
						// error.
						if(doc.getRepDocument().getPkid() == null){
							BsfMsg.error(parent, "Hai selezionato dei documenti non ancora inseriti nel repository.\n\nE' necessario salvare per poterli inserire in lista firma.");
							return false;
						}
						
						// Documents with no element of their own are listed under the base
						// record's element.
						if(documento == null)
							documento = baseEleDoc;
					
						DocElementoListaDescriptor eld = new DocElementoListaDescriptor(utente, doc.getRepDocument(), documento);
						
						if(documento != null){
							eld.setDocCollegatiClassByInstance(documento);
						}else{
							eld.setDocCollegatiClassByInstance(baseDac);
						}
						eld.setDocCollegatiAction(DocDACElementiListe.DOC_COLLEGATI_ACTION_UPDATE);
						
						parent.setStatusMessage("Inserimento in lista firma: "+doc.getRepDocument().getDocumentName()+"...");
						
						DocService.Liste.iscriviInListaFirma(eld);
					}
					
					parent.setStatusMessage("Inserimento in lista firma completato: "+elementDetsToSign.size()+" documenti inseriti.", OrgImages.PenBlue);
					return true;
				}catch(SagaException ex){
					ex.show(getParentForm());
					return false;
				}
			}
			else{
				signedElementDets = signDetails(parent, elementDetsToSign, marcaTemporale);
			}
		}
		
		int numSigned = 0;
		if (signedElementDets != null && signedElementDets.size() > 0) {
			
			numSigned = signedElementDets.size();
			for (int i=0; i<signedElementDets.size(); i++) {
				
				ElementDetail elementDetail = signedElementDets.get(i);
				
				DocDACCollegatiDetails documentoCollegato = elementDetail.getDocumentoCollegato();
				int idxOriginal = gridAllegati.getRowIndex(documentoCollegato);
				DocDACCollegatiDetails originalDetail = elementDetail.getOriginalDetail();
				DocDACCollegatiDetails signedDetail = elementDetail.getSignedDetail();
				
				DocDACDocumenti elementoDocumentale = elementDetail.getElementoDocumentale();
				
				// For an element's attachment the original is marked deleted in that element's
				// master by its saved index and the signed copy appended; the grid row is marked
				// updated.
				if(elementoDocumentale != null){
					if (originalDetail != null && signedDetail != null) {
						DocDACCollegatiMaster master = DocUtils.getDocMaster(elementoDocumentale);
						List<DocDACCollegatiDetails> details = master.getDetails();
						master.setUpdated();
						
						signedDetail = detailCloning(originalDetail, signedDetail);
						
						int index = elementDetail.getOriginalIndex();
						
						details.get(index).setDeleted();
						details.add(signedDetail);
						master.setDetails(details);
						
						elementoDocumentale.setUpdated();
						gridAllegati.updateDAC(idxOriginal, documentoCollegato);
						
					}
				}else{
					if(originalDetail != null && signedDetail != null){
						idxOriginal = gridAllegati.getRowIndex(originalDetail);
						
						// Unsaved panel rows take the signed document in place; stored rows get a
						// clone and the original is deleted without confirmation.
						if(originalDetail.getPkid() == null){
							updateDetail(originalDetail, idxOriginal,
									signedDetail.getRepDocument());
						}else{
							addNewDetailCloning(originalDetail, signedDetail.getRepDocument())
									.setSkipVerificaFirma(true);
							disableDeleteConfirm = true;
							gridAllegati.deleteRow(idxOriginal);
							disableDeleteConfirm = false;
						}
					}
					
				}
			}
		}
		
		if (numSigned > 0)
			parent.setStatusMessage("Firmati con successo "+numSigned+" documenti.");
		else
			parent.setStatusMessage("Nessun documento firmato.");
		
		if (showTotDocumentsSize) {
			appendDocumentSizeToLastStatusMessage = true;
			refreshTotDocumentsSize();
		}
		
		return true;
	}

	/**
	 * Returns editable document rows, and editable documents inside element rows, that are not
	 * signed unless includeSigned; documents already in a list are removed afterwards.
	 */
	static List<ElementDetail> getElementDetailsToSign(CtlWCNGrid gridAllegati, boolean includeSigned) {

		@SuppressWarnings("unchecked")
		List<DocDACCollegatiDetails> rows = gridAllegati.getLoadedRows();

		List<ElementDetail> detsToSign = new ArrayList<ElementDetail>();
		for (int i = 0; i < rows.size(); i++) {
			DocDACCollegatiDetails d = rows.get(i);
			if (d.isTipoDocumento()) {

				if (includeSigned || !isSigned(gridAllegati.getParentFrame(), d.getRepDocument())) {

					d.getEditableValue(gridAllegati);
					if (d.isEditable()) {
						ElementDetail elDetail = new ElementDetail();
						elDetail.setElementoDocumentale(null);
						elDetail.setOriginalDetail(d);
						detsToSign.add(elDetail);
					}
				}
			} else if (d.isTipoElementoDocumentale()) {

				List<DocDACCollegatiDetails> details = new ArrayList<DocDACCollegatiDetails>();
				// Each element is read again and its master's details scanned, remembering the
				// index for the later replacement.
				DocDACDocumenti elementoDocumentale = DocDACDocumenti.readDocumento(d.getElementoDocumentale().getPkid());
				DocDACCollegatiMaster master = DocUtils.getDocMaster(elementoDocumentale);
				if (master != null) {
					details = master.getDetails();
				}

				for (int j = 0; j < details.size(); j++) {
					DocDACCollegatiDetails detail = details.get(j);
					if (detail.isTipoDocumento() && (includeSigned || !isSigned(gridAllegati.getParentFrame(), detail.getRepDocument()))) {

						if (detail.isEditable()) {
							ElementDetail elDetail = new ElementDetail();
							elDetail.setDocumentoCollegato(d);
							elDetail.setElementoDocumentale((DocDACDocumenti) d.getElementoDocumentale());
							elDetail.setOriginalDetail(detail);
							elDetail.setOriginalIndex(j);
							detsToSign.add(elDetail);
						}
					}
				}
			}
		}

		if (detsToSign.size() > 0) {
			// Eliminiamo quei documenti che sono già presenti nella lista di firma
			for (int i = detsToSign.size() - 1; i >= 0; i--) {
				// Backward walk so removals keep the remaining indexes valid; a document
				// referenced by any list entry is dropped.
				RepDACDocument doc = detsToSign.get(i).getOriginalDetail().getRepDocument();
				if (doc.getPkid() != null) {
					try {
						int count = doc.count("select count(el.pkid) from DocDACElementiListe el where el.repDocument=?", new Object[] {doc.getPkid()});
						if(count > 0) {
							if(log.isTraceEnabled()) {
								log.trace("rimuovo il documento id=" + doc.getPkid() + " perche' gia' in lista firma (posizione " + i + ")");	
							}
							detsToSign.remove(i);
						}
					} catch (SagaException ex) {
						ex.show(gridAllegati.getParentFrame());
					}
				}
			}
		}

		return detsToSign;
	}

	/** Restituisce true quando il doc è già firmato */
	private static boolean isSigned(BsfFRMBaseInternalFrame parent, RepDACDocument doc) {
		try {
			return DsgUtils.isSignedInAllFormats(doc);
		} catch (SagaException ex) {
			ex.show(parent);
			return false;
		}
	}

	/**
	 * Generates a stamped copy through the document service after confirmation, then offers export
	 * (value 1), archiving as a new row (value 2, only when the panel can create rows) or emailing
	 * (value 3).
	 */
	private void mnuContrassegnoElettronico_actionPerformed(ActionEvent e) {
		DocDACCollegatiDetails det = getCurrentDAC();
		RepDACDocument doc = det.getRepDocument();
		BsfFRMBaseInternalFrame parent = getParentForm();
		boolean ok = BsfMsg.confermaYesNo(parent, 2, "COPIA CON CONTRASSEGNO ELETTRONICO [QR CODE]\n\nSar\u00e0 generata una copia con contrassegno elettronico del documento informatico selezionato:\n" + doc.getDocumentName() + "\n\nDesideri procedere con l'operazione?");
		if (!ok) {
			return;
		}
		try {
			try {
				RepDACDocument docTimbrato = null;
				try {
					this.setWaitCursor(true);
					parent.setStatusMessage("Generazione copia con contrassegno elettronico in corso...");
					// Se il DAC base le fornisce, passo le info per il contrassegno
					DocContrassegnoInfoProvider infoProvider = null;
					if (baseDac instanceof DocContrassegnoInfoProvider) {
						infoProvider = (DocContrassegnoInfoProvider)baseDac;
					}
					docTimbrato = DocService.getBLG().generaContrassegnoElettronico(AutCFGClientSession.getUserSession(), new DocGeneraContrassegnoElettronicoParams(doc, infoProvider));
					if (log.isDebugEnabled()) {
						log.debug("docTimbrato: " + docTimbrato);
					}
				} finally {
					this.setWaitCursor(false);
				}
				if (docTimbrato != null) {
					parent.setStatusMessage("Copia con contrassegno elettronico generata con successo.");
					// Archive is the default action when available; otherwise export is.
					boolean archiveMode = (!isReadOnly() && createAllowed);
					List<MsgACTAction> actList = new ArrayList<MsgACTAction>();
					if (archiveMode) {
						actList.add(new MsgACTAction("actArchive", 2, true).setIcon(DocImages.FolderDocument));
					}
					actList.add(new MsgACTAction("actExport", 1, !archiveMode).setIcon(CmnImages.Export));
					actList.add(new MsgACTAction("actEmail", 3).setIcon(MsgImages.mailClosed));
					MsgACTAction[] acts = new MsgACTAction[actList.size()];
					acts = actList.toArray(acts);
					MsgACTGeneric actions = new MsgACTGeneric(DocWCNDocumentiCollegati.class, acts);
					MsgACTAction result = new MsgDACMessage(MsgDACMessage.TYPE_INFORMATION, DocWCNDocumentiCollegati.class,"msgContrassegnoElettronicoAction").show(parent, actions);
					if (result.getValue() == 1) {
						File file = CmnUtils.chooseFileToSave(parent, docTimbrato.getDocumentName());
						if (file != null) {
							try {
								this.setWaitCursor(true);
								DocUtils.deleteFile(file);
								docTimbrato.writeToFile(file);
								DocUtils.viewFile(file);
							} finally {
								this.setWaitCursor(false);
							}
						}
					} else if (result.getValue() == 2) {
						DocDACCollegatiDetails detail = new DocDACCollegatiDetails(docTimbrato);
						detail.setContesto(det.getContesto());
						detail.setAzione(det.getAzione());
						detail.setLogicalId(det.getLogicalId());
						detail.setFlgPubblica(det.getFlgPubblica());
						detail.setAreaPubblicazione(det.getAreaPubblicazione());
						this.addDetails(new DocDACCollegatiDetails[] {detail} );
						DocUtils.viewDocument(parent, docTimbrato);
					} else if (result.getValue() == 3) {
						// Crea e invia email
						try {
							parent.setWaitCursor(true);
							parent.setStatusMessage("Preparazione email in corso...");
							MsgDACEmail email = new MsgDACEmail();
							email.setSubject(docTimbrato.getDocumentDescription());
							// Aggiungo il file come allegato
							email.addAttachment(docTimbrato);
							// Creo la frame di invio
							MsgEmailEditParameters params = new MsgEmailEditParameters(email);
							params.setUseACLAccounts(true);
							MsgFRMEmailSendInternal frm = new MsgFRMEmailSendInternal(params, MsgFRMEmailSendInternal.MODE_CREATE);
							frm.centerOnFrame(parent);
							parent.openModal(frm);
						} finally {
							parent.setStatusMessage("");
							parent.setWaitCursor(false);
						}
					}
				}
			} catch (RemoteException ex) {
				throw MsgUtils.toSagaException(ex);
			}
		} catch (SagaException ex) {
			ex.show(parent);
		}
	}

	/**
	 * Exports the document rows, optionally chosen, to a ZIP file; duplicate names are rejected
	 * because each file is written to the temp directory by name. Afterwards the user may add the
	 * ZIP as a new row.
	 */
	public void zipDocuments(boolean ask) {
		BsfFRMBaseInternalFrame parent = getParentForm();
		List<?> rows = gridAllegati.getLoadedRows();
		List<DocDACCollegatiDetails> detsToZip = getDetailsToZip(rows);
		if (detsToZip == null || detsToZip.size() == 0) {
			BsfMsg.error(parent, "Non ci sono file da esportare.");
		} else {

			if (ask) {
				DocFRMCollegatiChooser frmc = new DocFRMCollegatiChooser(detsToZip);
				frmc.selectAllRows(true);
				frmc.setTitle("Selezionare i documenti da esportare su archivio ZIP");
				frmc.setHeaderMessage("ESPORTAZIONE SU ZIP: i documenti selezionati verranno esportati in un archivio .ZIP");
				frmc.setSize(566, 187);
				frmc.centerOnFrame(parent);
				parent.openModal(frmc);
				detsToZip = frmc.getSelectedAttachments();
				if (detsToZip == null || detsToZip.size() == 0) return;
			}

			List<String> nameToCheck = new ArrayList<String>();
			RepDACDocument[] docsToZip = new RepDACDocument[detsToZip.size()];
			for (int i = 0; i < detsToZip.size(); i++) {
				DocDACCollegatiDetails det = detsToZip.get(i);
				docsToZip[i] = det.getRepDocument();
				if (nameToCheck.contains(docsToZip[i].getDocumentName()) ) {
					BsfMsg.error(parent, "Non è possibile creare uno ZIP contenente due file con lo stesso nome.");
					return;
				}
				nameToCheck.add(docsToZip[i].getDocumentName());
			}

			String filename = "allegati.zip";
			FileFilter[] fileFilters = new FileFilter[] { new CmnFileFilter("zip", "File archivio Zip") };
			File output = CmnUtils.chooseFileToSave(parent, filename, null, fileFilters);

			if (output == null) return;
			output = DocUtils.checkFileExistenceAndAskToOverwrite(parent, output, null, fileFilters);
			if (output != null) {
				zipRepDACDocuments(docsToZip, output);
				try {
					this.openFolder(output.getParentFile());
				} catch (SagaException se) {
					se.printStackTrace();
				}

				// generato lo zip proponi l'aggancio
				if (!isReadOnly()) {
					boolean ok = BsfMsg.confermaYesNo(this.getParentForm(), "File ZIP creato. Vuoi aggiungere il file ai documenti collegati?");
					if (ok) {
						this.addNewFile(output);
					}
				}
			}
		}
	}

	/**
	 * Loads each document, writes it to the temp directory under its own name and zips those files
	 * into the output.
	 */
	private void zipRepDACDocuments(RepDACDocument[] docs, File output) {
		BsfFRMBaseInternalFrame parent = getParentForm();
		try {
			this.setWaitCursor(true);
			this.getParentFrame().setStatusMessage("Estrazione in corso...");
			String dir = CmnEnvUtil.getTempDir();
			File[] files = new File[docs.length];
			for (int i = 0; i < docs.length; i++) {
				RepDACDocument doc = docs[i];
				DocUtils.docExtractAndFillContent(parent, doc);

				files[i] = new File(dir + File.separator + doc.getDocumentName());
				doc.writeToFile(files[i]);
			}
			this.getParentFrame().setStatusMessage("Compressione...");
			CmnFileUtils.zip(files, new FileOutputStream(output));
			this.getParentFrame().setStatusMessage("Esportazione completata: " + output.getPath(), DocImages.Zip);
		} catch (RepEXCRepositoryException re) {
			re.show(parent);
			return;
		} catch (SagaException se) {
			se.show(parent);
			return;
		} catch (IOException ie) {
			new SagaException(ie).show(parent);
			return;
		} finally {
			this.setWaitCursor(false);
		}
	}

	/**
	 * Keeps only document rows.
	 */
	private List<DocDACCollegatiDetails> getDetailsToZip(List<?> rows) {
		List<DocDACCollegatiDetails> detsToSign = new ArrayList<DocDACCollegatiDetails>();
		for (Object obj : rows) {
			DocDACCollegatiDetails d = (DocDACCollegatiDetails)obj;
			if (!d.isTipoDocumento()) {
				continue;
			}
			detsToSign.add(d);
		}

		return detsToSign;
	}

	/**
	 * Drops are accepted only when editable and creation is allowed.
	 */
	@Override
	public boolean acceptDrag(DropTargetDragEvent e) {
		return !isReadOnly() && createAllowed;
	}


	/* ************ API previste dall'interfaccia Details ************ */
	@Override
	public List<DocDACCollegatiDetails> getDetails() throws SagaException {
		return getGrid().getLoadedRows();
	}

	/**
	 * All loaded objects of the grid, as its getAllLoadedDACs reports them.
	 */
	public List<DocDACCollegatiDetails> getAllDetails() throws SagaException {
		return getGrid().getAllLoadedDACs();
	}

	@Override
	public void addDetails(DocDACCollegatiDetails[] details) throws SagaException {

		if (details == null) return;
		details = this.invokeInterceptor(details);
		if (details == null) return;

		for (int i = 0; i < details.length; i++) {
			this.addNewDetail(details[i]);
		}
	}

	/* ******** fine API Details ************************ */

	/*
	 * (non-Javadoc)
	 * @see it.saga.library.documentiCollegati.dnd.DocCollegatiDropTargetHost#getParentFrame()
	 */
	@Override
	public BsfFRMBaseInternalFrame getParentFrame() {
		return this.getParentForm();
	}

	/* ********************** FILTRI *************************************************** */
	private void refreshByFilters() {
		if (detailsAll == null) return;
		List<DocDACCollegatiDetails> toShow = new ArrayList<DocDACCollegatiDetails>();
		for (Object obj : detailsAll) {
			DocDACCollegatiDetails det = (DocDACCollegatiDetails)obj; 
			if (this.isValidByFilters(det)) {
				toShow.add((DocDACCollegatiDetails)obj);
			}
		}
		gridAllegati.setDACs(toShow);
	}

	/**
	 * A row must pass every filter that has a value: description, context and action are
	 * case-insensitive substrings, dates compare by day, type and document type by code and id,
	 * the context combo by equality.
	 */
	private boolean isValidByFilters(DocDACCollegatiDetails det) {
		
		if (txtDescrizione.getText() != null && !"".equals(txtDescrizione.getText())) {
			String des = txtDescrizione.getText().toLowerCase();
			String detDes = det.getDescription();
			if (detDes == null || "".equals(detDes) || detDes.toLowerCase().indexOf(des) == -1) return false;
		}

		Date dataIns = det.getDataIns();
		if (dataInsIni.getDate() != null && dataIns != null) {
			Date dal = dataInsIni.getDate();
			// Same calendar day always passes, so a row inserted earlier in the day than the start
			// time is still kept.
			if (!CmnDateUtil.equalsDay(dal, dataIns)) {
				if (dal.after(dataIns)) {
					return false;
				}
			}
		}

		if (dataInsFin.getDate() != null && dataIns != null) {
			Date al = dataInsFin.getDate();
			if (!CmnDateUtil.equalsDay(al, dataIns)) {
				if(al.before(dataIns)) return false;
			}
		}

		if (cmbTipo.getValue() != null) {
			Integer value = (Integer)cmbTipo.getValue();
			if (new Integer(0).equals(value) && !det.isTipoDocumento()) return false;
			if (new Integer(1).equals(value) && !det.isTipoProtocollo()) return false;
			if (new Integer(2).equals(value) && !det.isTipoElementoDocumentale()) return false;
			if (new Integer(3).equals(value) && !det.isTipoVerbale()) return false;
		}

		if (srcTipoDocumento.getValue() != null) {
			DocDACTipiDocumento tipoDoc = srcTipoDocumento.getValue();
			// The document type filter applies to elements and protocols; every other row is
			// excluded while it is set.
			if (det.isTipoElementoDocumentale()) {
				if (!tipoDoc.getPkid().equals(det.getElementoDocumentale().getTipoDocumento().getPkid())) return false;
			} else if (det.isTipoProtocollo()) {
				if (det.getProtocollo().getTipologiaDocumentale() == null || !tipoDoc.getPkid().equals(det.getProtocollo().getTipologiaDocumentale().getPkid())) {
					return false;
				}
			} else {
				return false;
			}
		}

		if (txtContesto.getText() != null && !"".equals(txtContesto.getText())) {
			String contesto = txtContesto.getText().toLowerCase();
			String detContesto = det.getContesto();
			if (detContesto == null || "".equals(detContesto) || detContesto.toLowerCase().indexOf(contesto) == -1) return false;
		}
		if (cmbContesto.getValue() != null) {
			String contesto = (String)cmbContesto.getValue();
			String detContesto = det.getContesto();
			if (detContesto == null || "".equals(detContesto) || !contesto.equals(detContesto)) return false;
		}
		if (txtAzione.getText() != null && !"".equals(txtAzione.getText())) {
			String azione = txtAzione.getText().toLowerCase();
			String detAzione =  det.getAzione();
			if (detAzione == null || "".equals(detAzione) || detAzione.toLowerCase().indexOf(azione) == -1) return false;
		}
		return true;
	}

	/**
	 * Programmatic value changes do not redraw the grid.
	 */
	private void filter_valueChanged(ValueChangedEvent e) {
		if (e.isUserChange()) {
			this.refreshByFilters();
		}
	}

	/**
	 * Clears every filter and redraws once.
	 */
	public void clearFilters() {
		txtDescrizione.setValue(null);
		dataInsFin.setValue(null);
		dataInsIni.setValue(null);
		cmbTipo.setValue(null);
		srcTipoDocumento.setValue(null);
		txtContesto.setValue(null);
		cmbContesto.setValue(null);
		txtAzione.setValue(null);
		this.refreshByFilters();
	}

	private boolean isFiltersPresent() {
		if (txtDescrizione.getValue() == null && dataInsIni.getValue() == null && dataInsFin.getValue() == null &&
				cmbTipo.getValue() == null && srcTipoDocumento.getValue() == null && txtContesto.getValue() == null &&
				cmbContesto.getValue() == null && txtAzione.getValue() == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Hiding filters that are in use asks first; on confirmation the filters are cleared whether
	 * shown or hidden.
	 */
	public void setFiltersVisible(boolean filterVisible) {
		boolean ok = true;
		if (!filterVisible && this.isFiltersPresent()) {
			ok = BsfMsg.confermaYesNo(this.getParentForm(), "Chiudendo il filtro tornerai a vedere tutti i documenti. Desideri proseguire?");
		}
		if (ok) {
			this.clearFilters();
			pnlFiltri.setVisible(filterVisible);
		}
	}

	public boolean isFiltersVisible() {
		return pnlFiltri.isVisible();
	}	

	public void setContatoreScansione(Integer contatoreScansione) {
		this.contatoreScansione = contatoreScansione;
	}

	public Integer getContatoreScansione() {
		return contatoreScansione;
	}

	/**
	 * Calcola e restituisce il successivo contatore per la scansione
	 * 
	 * @return il successivo valore da utilizzare per la scansione
	 */
	private Integer calcolaContatoreScansione() {
		Integer contatoreScansioneResult = null;
		if (contatoreScansione == null) {
			@SuppressWarnings("unchecked")
			List<DocDACCollegatiDetails> rows = gridAllegati.getLoadedRows();
			List<RepDACDocument> docs = new ArrayList<RepDACDocument>();
			for (int i = 0; i < rows.size(); i++) {
				DocDACCollegatiDetails d = rows.get(i);
				if(d.getRepDocument() != null){
					docs.add(d.getRepDocument());
				}
			}
			contatoreScansioneResult = calcolaContatoreScansioneSuccessivo(docs);
		} else {
			contatoreScansioneResult = new Integer(contatoreScansione.intValue() + 1);
		}
		return contatoreScansioneResult;
	}

	
	/**
	 * Calcola il valore del contatore della prossima scansione (massimo contatore trovato + 1, altrimenti 1).
	 */
	public static Integer calcolaContatoreScansioneSuccessivo(List<RepDACDocument> documents) {
		List<Integer> indiciScansioni = new ArrayList<Integer>();
		if(documents!=null) {
			for(int i=0;i<documents.size();i++) {
				RepDACDocument d = documents.get(i);
				String filenameAllegato = d.getDocumentName();
				Integer indiceScansione = estraiContatoreScansioneDaFilename(filenameAllegato);
				if(indiceScansione!=null) 
					indiciScansioni.add(indiceScansione);
			}
		}
		if(indiciScansioni.size()>0) {
			Integer indiceMax = Collections.max(indiciScansioni);
			int nextValue = indiceMax.intValue()+1;
			return new Integer(nextValue);
		}
		return new Integer(1);
	}
	
	/**
	 * Estrae il contatore di scansione dal nome del file PDF.
	 */
	private static Integer estraiContatoreScansioneDaFilename(String filename) {
		if(filename!=null && !"".equals(filename)) {
			LocLocalizator loc = new LocLocalizator("RepScanUtils");
			String filenamePrefix = loc.getResourceByKey("scannedFileNamePDF", new LocParameter("itemNumber",""));
			filenamePrefix = DocUtils.getFileNameWithoutExtension(filenamePrefix);
			if(filename.toUpperCase().startsWith(filenamePrefix.toUpperCase())) {
				int endIndex = filename.lastIndexOf(".");
				if(endIndex>=0) {
					String contatoreString = filename.substring(filenamePrefix.length(), endIndex);
					try{
						return Integer.valueOf(contatoreString);
					} catch (NumberFormatException nfe) {
						log.trace("Nome file "+filename+" non conforme allo standard delle scansioni");
					}
				}
			}
		}
		return null;
	}

	
	public void setLabelDesNumAllegato(String labelDesNumAllegato) {
		this.labelDesNumAllegato = labelDesNumAllegato;
	}

	public String getLabelDesNumAllegato() {
		return labelDesNumAllegato;
	}

	public void setModelliGenericiEnabled(boolean modelliGenericiEnabled) {
		this.modelliGenericiEnabled = modelliGenericiEnabled;
	}
 
	public boolean isModelliGenericiEnabled() {
		return modelliGenericiEnabled;
	}

	public void setManualOrderingAllowed(boolean manualOrderingAllowed) {
		this.manualOrderingAllowed = manualOrderingAllowed;
		// The move buttons need both manual ordering and this flag.
		gridAllegati.getAid().setMoveButtonsVisible(manualOrdering && manualOrderingAllowed);
	}

	public boolean isManualOrderingAllowed() {
		return manualOrderingAllowed;
	}

	public void setNotesEnabled(boolean notesEnabled) {
		this.notesEnabled = notesEnabled;
		refreshNewRowButton();
	}

	public boolean isNotesEnabled() {
		return notesEnabled;
	}
	
	/**
	 * The new-row button is enabled when notes or creation are allowed, and changed only when it
	 * differs.
	 */
	private void refreshNewRowButton() {
		boolean newRowsEnabled = notesEnabled || createAllowed;
		if(newRowsEnabled!=gridAllegati.isNewRowInsertEnabled())
			gridAllegati.setNewRowInsertEnabled(newRowsEnabled);
	}
	
	/**
	 * Adds the current document to the current user's signature list, unless an open signature
	 * entry already exists, in which case the holder is named.
	 */
	private void mnuDocumentSignList_actionPerformed(ActionEvent e) {
		final Integer AZIONE = DocDACElementiListe.DOC_COLLEGATI_ACTION_UPDATE;
		try {
			DocDACCollegatiDetails detToSign = getCurrentDAC();
			RepDACDocument doc = detToSign.getRepDocument();
			BsfFRMBaseInternalFrame parent = getParentForm();
			setWaitCursor(true);
			UtrDACUtentiruoli user = (UtrDACUtentiruoli) detToSign.readCollection("select el.utenteDest from DocDACElementiListe el where el.azione=? and el.repDocument=? and el.flgCompletato=0", new Object[]{"firma", doc.getPkid()}).getFirstDAC();
			if(user != null){
				BsfMsg.error(parent, "Il documento è già nella lista firma dell'utente "+user.getDescrizione()+".");
 				return;
			}

			UtrDACUtentiruoli utente = MnuUtils.getCurrentUser();
			parent.setStatusMessage("Inserimento in lista firma...");
			DocDACDocumenti elDoc = null;
			if(baseDac instanceof DocDACDocumenti)
				elDoc = (DocDACDocumenti)baseDac;
			else if(baseDac instanceof DocFlowsElementoDocumentaleProvider)
				elDoc = ((DocFlowsElementoDocumentaleProvider)baseDac).getElementoDocumentale();
			DocElementoListaDescriptor eld = new DocElementoListaDescriptor(utente, doc, elDoc);
			eld.setDocCollegatiClassByInstance(baseDac);
			eld.setDocCollegatiAction(AZIONE);
			DocService.Liste.iscriviInListaFirma(eld);
			parent.setStatusMessage("Inserito in lista firma: "+doc.getDocumentName(), OrgImages.PenBlue);
		}catch(SagaException ex){
			ex.show(getParentFrame());
		}finally{
			setWaitCursor(false);
		}
	}
	
	/**
	 * Empties detailsAll and the grid; the master keeps its details until the next sync.
	 */
	public boolean clear()
	{
		detailsAll = new ArrayList<DocDACCollegatiDetails>();
		gridAllegati.clearAll();
		return true;
	}

	
	/**
	 * Reads driver capabilities from the caches by library id or, without one, by library name; on
	 * a miss reads library and capabilities remotely and stores them under both keys. Errors are
	 * shown and false returned.
	 */
	private boolean isAclSupportedByRepLibrary(RepDACDocument doc){
		try
		{
			try
			{
				// leggo la libreria del documento (se presente) e leggo le capabilities del relativo driver
				RepDACDriverCapabilities dcap = null;
				if (doc != null && doc.getIdLibrary() != null)
				{
					if (log.isDebugEnabled())
						log.debug("doc id=" + doc.getPkid());
					if (log.isDebugEnabled())
						log.debug("driver capabilities from map by library id=" + doc.getIdLibrary());
					dcap = REP_DRIVER_CAPABILITIES_ID.get(doc.getIdLibrary());
				}
				else
				{
					if (log.isDebugEnabled())
						log.debug("driver capabilities from map by name");
					dcap = REP_DRIVER_CAPABILITIES_NAME.get(repositoryLibrary);
				}
				if (dcap == null)
				{ 
					if (log.isDebugEnabled())
						log.debug("cache entry vuota -> lettura driver capabilities");
					// legge libreria del doc
					String libraryName = null;
					Long libraryId = null;
					if (doc != null && doc.getIdLibrary() != null)
					{
						if (log.isDebugEnabled())
							log.debug("read library by doc. id library=" + doc.getIdLibrary());
						RepDACLibrary library = RepUtils.getBLG().getLibrary(AutUtils.getSession(), doc);
						if (library != null)
						{
							libraryName = library.getName();
							if (log.isDebugEnabled())
								log.debug("library name=" + libraryName);
							libraryId = library.getPkid();
							if (log.isDebugEnabled())
								log.debug("library id=" + libraryId);
						}
					}
					else
					{
						libraryName = repositoryLibrary;
						if (log.isDebugEnabled())
							log.debug("library name=" + libraryName);
					}
					// legge driver capabilities
					dcap = RepUtils.getBLG().getDriverCapabilities(AutUtils.getSession(), libraryName);
					// le salva in cache
					REP_DRIVER_CAPABILITIES_NAME.put(libraryName, dcap);
					if (libraryId == null && libraryName != null)
					{
						if (log.isDebugEnabled())
							log.debug("read library by name=" + libraryName);
						RepDACLibrary library = RepUtils.getBLG().getLibraryByName(AutUtils.getSession(), libraryName);
						libraryId = library.getPkid();
						if (log.isDebugEnabled())
							log.debug("library id=" + libraryId);
					}
					REP_DRIVER_CAPABILITIES_ID.put(libraryId, dcap);
				}
				RepDACDriverCapabilitiesDocument doccaps = dcap.getDocumentCapabilities();
				return doccaps.getAdvancedCapabilities().isGetACLSupported();
			}
			catch (RemoteException re)
			{
				throw MsgUtils.toSagaException(re);
			}
		}
		catch(SagaException se)
		{
			se.show(getParentFrame());
		}
		return false;
	}

	public int getRowCount()
	{
		return gridAllegati.getRowCount();
	}
	
	public void setRepDocumentsUpdateEnabled(boolean repDocumentsUpdateEnabled) {
		this.repDocumentsUpdateEnabled = repDocumentsUpdateEnabled;
	}

	public boolean isRepDocumentsUpdateEnabled() {
		return repDocumentsUpdateEnabled;
	}
	
	public void setListaFirmaEnabled(boolean listaFirmaEnabled) {
		this.listaFirmaEnabled = listaFirmaEnabled;
	}

	public boolean isListaFirmaEnabled() {
		return listaFirmaEnabled;
	}

	/**
	 * Opens the folder only in debug mode with config logging enabled.
	 */
	private void openFolder(File folder) throws SagaException {
		if ((MnuUtils.isDebug()) && log.isConfigEnabled())
			CmnUtils.executeFile(folder);
	}

	public void setShowTotDocumentsSize(boolean showTotDocumentsSize) {
		this.showTotDocumentsSize = showTotDocumentsSize;
		if(showTotDocumentsSize) {
			refreshTotDocumentsSize();
		}
	}

	public boolean isShowTotDocumentsSize() {
		return showTotDocumentsSize;
	}
	
	/**
	 * Shows total size and count of the documents; needs a parent form.
	 */
	public void refreshTotDocumentsSize() {
		BsfFRMBaseInternalFrame parent = getParentFrame();
		if(parent==null)
			return;
		Object[] totals = getDocumentsTotals();
		Integer count = (Integer) totals[0];
		Long size = (Long) totals[1];
		refreshTotDocumentsSize(parent, size, count, appendDocumentSizeToLastStatusMessage);
		appendDocumentSizeToLastStatusMessage = false; // resetto il flag per non accodare il prox giro
	}
	
	public static void refreshTotDocumentsSize(BsfFRMBaseInternalFrame parent, Long size, Integer count){		
		refreshTotDocumentsSize(parent, size, count, false);
	}

	/**
	 * A null or negative size clears the status; above 1024*1024 bytes the warning icon is used;
	 * append keeps the previous status text after the new one.
	 */
	public static void refreshTotDocumentsSize(BsfFRMBaseInternalFrame parent, Long size, Integer count, boolean append){
		if(size==null || size<0) {
			parent.setStatusMessage("");
		} else {
			String msg = loc.get("statusDimensioneAllegati")+" "+MsgEmailUtils.getAttachmentSizeHuman(size);
			if(count!=null)
				msg += "  [" + count + " file]";
			if(append) {
				String oldMsg = parent.getStatusbar().getStatusText().getText();
				if(!"".equals(oldMsg))
					msg += ". "+oldMsg;
			}
			parent.setStatusMessage(msg, size>1024*1024 ? MsgImages.exclamation : MsgImages.info );
		}
	}

	public Long getTotDocumentsSize() {
		Object[] totals = getDocumentsTotals();
		return (Long) totals[1];
	}
	
	/**
	 * Counts non-deleted document rows in detailsAll and sums their known sizes; the size is null
	 * when no row had one. Two documents of 100 and 200 bytes give [2, 300].
	 */
	private Object[] getDocumentsTotals() {
		int count = 0;
		long totSize = 0;
		boolean exists = false;
		List<DocDACCollegatiDetails> rows = detailsAll;
		if(rows!=null) {
			for(int i=0;i<rows.size();i++){
				DocDACCollegatiDetails det = rows.get(i);
				if(!det.isDeleted() && det.isTipoDocumento() && det.getRepDocument()!=null) {
					count++;
					Long size = det.getRepDocument().getDocumentSize();
					if(size!=null) {
						if(log.isTraceEnabled())
							log.trace("- doc #"+i+": "+size);
						totSize += size;
						exists = true;
					}
				}
			}
			if(log.isDebugEnabled()) {
				log.debug("=> TOTALE: "+MsgEmailUtils.getAttachmentSizeHuman(totSize));				
			}
		}
		Long size = null;
		if(exists) {
			size = new Long(totSize);
		}
		return new Object[]{new Integer(count),size};
	}

	/**
	 * Pairs a document to sign with where it came from: the element row and element, the original
	 * detail, its index in the element's master and the signed result.
	 */
	private static class ElementDetail {
		private DocDACCollegatiDetails documentoCollegato;
		private DocDACDocumenti elementoDocumentale;
		private DocDACCollegatiDetails originalDetail;
		private DocDACCollegatiDetails signedDetail;
		/**
		 * Index of the original detail in its element's master list, used to mark it deleted after
		 * signing.
		 */
		private int originalIndex;

		public ElementDetail() {
		}

		public void setElementoDocumentale(DocDACDocumenti elementoDocumentale) {
			this.elementoDocumentale = elementoDocumentale;
		}

		public DocDACDocumenti getElementoDocumentale() {
			return elementoDocumentale;
		}

		public void setOriginalDetail(DocDACCollegatiDetails originalDetail) {
			this.originalDetail = originalDetail;
		}

		public DocDACCollegatiDetails getOriginalDetail() {
			return originalDetail;
		}

		public DocDACCollegatiDetails getSignedDetail() {
			return signedDetail;
		}

		public void setSignedDetail(DocDACCollegatiDetails signedDetail) {
			this.signedDetail = signedDetail;
		}

		public void setOriginalIndex(int originalIndex) {
			this.originalIndex = originalIndex;
		}

		public int getOriginalIndex() {
			return originalIndex;
		}

		public void setDocumentoCollegato(DocDACCollegatiDetails documentoCollegato) {
			this.documentoCollegato = documentoCollegato;
		}

		public DocDACCollegatiDetails getDocumentoCollegato() {
			return documentoCollegato;
		}
	}

}
