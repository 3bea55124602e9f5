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

/**
 * Classe pannello per la gestione dei documenti collegati.
 */
@CtlAccessibility
public class DocWCNDocumentiCollegati extends BsfWCNBasePanel
    implements DocDocumentClosed, DragGestureListener, DragSourceListener, DocCollegatiDropTargetHost {
	private static final Log log = Log.getLog(DocWCNDocumentiCollegati.class);
	private static final LocLocalizator loc = new LocLocalizator("DocWCNDocumentiCollegati");

	/**
	 * The deprecated column descriptors are built once, when the class loads, and are shared by
	 * every panel; the same instance ends up in every grid that uses it.
	 */
	@Deprecated
	public static final CtlGridColumnDescriptor COLUMN_DES_NUM_ALLEGATO = new CtlGridColumnDescriptor(new CtlGridColumnProperties("Allegato", "desNumAllegato", 75).tooltip("Numero di allegato"));
	/**
	 * The negative width, here -20, is passed to the grid unchanged; COLUMN_FLG_PUBBLICA uses the
	 * same value.
	 */
	@Deprecated
	public static final CtlGridColumnDescriptor COLUMN_DOC_ICON = new CtlGridColumnDescriptor("", "icon", -20);
	@Deprecated
	public static final CtlGridColumnDescriptor COLUMN_DESCRIPTION = new CtlGridColumnDescriptor(DocWCNDocumentiCollegati.loc.getResourceByKey("description"), "description", 255);
	/**
	 * Same header and property as COLUMN_DESCRIPTION, but with a String cell behaviour; the second
	 * argument, true, is assumed to force upper case, matching the name.
	 */
	@Deprecated
	public static final CtlGridColumnDescriptor COLUMN_DESCRIPTION_UPPER = new CtlGridColumnDescriptor(new CtlGridColumnProperties(DocWCNDocumentiCollegati.loc.getResourceByKey("description"), "description", 255).behaviourInstance(new CtlTableCellBehaviour_String(null, true)));
	@Deprecated
	public static final CtlGridColumnDescriptor COLUMN_FLG_PUBBLICA = new CtlGridColumnDescriptor(new CtlGridColumnProperties("P", "flgPubblica", -20).editable(true).tooltip("Pubblica il documento"));
	/**
	 * The tooltip states that an empty value means the document is published to every area.
	 */
	@Deprecated
	public static final CtlGridColumnDescriptor COLUMN_AREA_PUBBLICAZIONE = new CtlGridColumnDescriptor(new CtlGridColumnProperties("Pubblica solo su", "areaPubblicazione", 100).editable(true).tooltip("Area di pubblicazione del documento (se non specificato vuol dire: tutte le aree)"));

	/**
	 * Caches shared by all instances of the panel, keyed by driver name; being plain static
	 * HashMaps, they are not synchronised across threads.
	 */
	private static final Map<String, RepDACDriverCapabilities> REP_DRIVER_CAPABILITIES_NAME = new HashMap<>();
	/**
	 * The same kind of cache as above, keyed by numeric driver id.
	 */
	private static final Map<Long, RepDACDriverCapabilities> REP_DRIVER_CAPABILITIES_ID = new HashMap<>();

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
	/** se specificato disabilita la maschera di conferma per l'eliminazione di uno o piu' documenti */
	private boolean disableDeleteConfirm = false;
	/**
	 * The element type is not given, so anything read from this list needs a cast.
	 */
	private List insertedDocumentIds;
	private List insertedDetailIds;
	private List<DocDACCollegatiDetails> listInit;
	private List<DocDACCollegatiDetails> detailsAll;
	/**
	 * Holds a timestamp as a long; its unit and where it is set depend on code outside this
	 * constructor.
	 */
	private long tempLastModify;
	private boolean showStartupTooltip = true;
	/** Se true non viene aggiunto automaticamente il documento al gestore */
	private boolean insertButNotAddToMaster = false;
	/**
	 * Created at field initialisation, before the constructor body runs, so it always exists when
	 * jbInit() is called.
	 */
	private DocWCNDocMaster pnlTestata = new DocWCNDocMaster();
	private CtlWCNAidedGridScroller gridAllegati = new CtlWCNAidedGridScroller(new CtlWCNLabel("Allegati"));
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
	 * Stays null until a workflow menu is built, so check it for null before use.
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
	private CtlWCNLabel lblTipo = new CtlWCNLabel();

	private XYLayout xYLayout1 = new XYLayout();

	private CtlWCNComboBox cmbTipo = new CtlWCNComboBox(lblTipo);
	private CtlWCNLabel lblDataInsIni = new CtlWCNLabel();
	private CtlWCNLabel lblDataInsFin = new CtlWCNLabel();
	private CtlWCNDateBox dataInsIni = new CtlWCNDateBox(lblDataInsIni);
	private CtlWCNDateBox dataInsFin = new CtlWCNDateBox(lblDataInsFin);

	private CtlWCNLabel lblTipoDocumento = new CtlWCNLabel();
	private CtlWCNSearchControl srcTipoDocumento = new CtlWCNSearchControl(lblTipoDocumento);

	private CtlWCNLabel lblContesto = new CtlWCNLabel();
	private CtlWCNLabel lblAzione = new CtlWCNLabel();
	private CtlWCNTextBox txtContesto = new CtlWCNTextBox(lblContesto);

	private CtlWCNComboBox cmbContesto = new CtlWCNComboBox(lblContesto);
	private CtlWCNTextBox txtAzione = new CtlWCNTextBox(lblAzione);

	/** Menu popup con insert per aggiungere documenti. */
	private CtlPopupMenu popupNuovo;

	private DropTarget dropTarget;
	/** Se true i documenti scansionati vengono inseriti direttamente nella grid */
	private boolean insertInGrid = true;
	/**
	 * Starts as false, so metadata is not requested unless it is turned on.
	 */
	private boolean askMetadata = false;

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
	private Boolean flgPubblica;
	private CtlGridColumnDescriptor[] columnDescriptors;
	private UtrDACACLDescriptor aclTemplate;
	private String repositoryLibrary;
	private RepDACLibrary repLibrary;
	private boolean checkDocumentPermission = true;
	private boolean manualOrdering = false;

	private DocCollegatiController controller;
	private String labelTipo;
	private String labelDesNumAllegato;
	/**
	 * Starts as false, so the grid is not limited to files unless this is set.
	 */
	private boolean filesOnly = false;
	private boolean emailSendEnabled = true;
	private boolean documentMetadataEnabled = true;
	private boolean documentPermissionsEnabled = true;
	private boolean repDocumentsUpdateEnabled = true;
	private boolean listaFirmaEnabled = true;
	/**
	 * When true, it is presumably meant to override the create and update flags below; check its
	 * uses before relying on it.
	 */
	private boolean forceReadOnly = false;
	private boolean collegaProtocollo = false;
	private CmnEventLoggerWrapper eventLoggerRowTemplate;
	private boolean showDatiPubblicazione = false;
	private boolean showFlgPubblicazione = false;
	private boolean filtersEnabled = false;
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
	private boolean deleteCascadeElementiDocumentali = false;
	private boolean showTotDocumentsSize = false;
	/** Se <code>true</code> viene aggiunto sulla barra di stato la quantita' di byte dei documenti contenuti nella grid. */
	private boolean appendDocumentSizeToLastStatusMessage = false;

	/**
	 * Creates a new DocWCNDocumentiCollegati object. Pannello con Menu e Grid di gestione dei documenti collegati
	 */
	public DocWCNDocumentiCollegati() {
		// With no record and no constraint, the default grid container is kept and no base DAC is
		// set.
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
		// No parent record: the panel can be built first and bound to a record later.
		this(null, constraint);
	}

	/**
	 * Costruttore con specifica del record id.
	 * 
	 * @param baseDac
	 *            record id padre
	 */
	public DocWCNDocumentiCollegati(CdtDACPkBaseClass baseDac) {
		// With a null constraint the default grid container is used.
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
			// This runs before jbInit(), so the layout code picks up the replaced grid; moving it
			// after jbInit() would leave the component built on the discarded default instance.
			this.gridAllegati = new CtlWCNAidedGridScroller(constraint);
		}

		// With a null record the base DAC stays unset, so the panel starts with no parent record
		// and no linked documents until setBaseDac is called later.
		if (baseDac != null) {
			// This is called before jbInit() and init(), so it runs while the components are still
			// unbuilt.
			this.setBaseDac(baseDac);
		}

		// jbInit() builds the components and must come before init(), which configures them; the
		// order of the two calls matters.
		try {
			jbInit();
			init();
		} catch (Exception ex) {
			// Any failure while building the panel is only printed, so the constructor still
			// returns a panel that may be only partly built, and the caller is not told.
			ex.printStackTrace();
		}
	}

}
