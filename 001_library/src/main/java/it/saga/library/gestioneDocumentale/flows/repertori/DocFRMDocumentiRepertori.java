/*
 * Swing internal form for registering and editing documents whose document type is bound, through
 * an active rule, to a repertory register, optionally limited to one application prefix. jbInit
 * builds the panels and wires every listener, and init then sets the data source type,
 * permissions, toolbar layout and a system criteria that narrows every search. Loading, clearing,
 * validating, syncing, searching and saving run through the overridden base-frame hooks. Each load
 * recomputes editAllowed, which isDeletable, isSaveable and setEditable then read. Toolbar actions
 * open related forms for requests, publication and workflow, and call refreshAction when the
 * command result asks for it.
 */
package it.saga.library.gestioneDocumentale.flows.repertori;

import it.saga.library.authentication.AutUtils;
import it.saga.library.baseForms.BsfFRMPkBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.CmnFieldDescriptor;
import it.saga.library.common.CmnService;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.look.CmnImages;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlLayoutFocusTraversalPolicy;
import it.saga.library.controls.CtlShowDetailsParams;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNComboBox;
import it.saga.library.controls.CtlWCNDateBox;
import it.saga.library.controls.CtlWCNHeadTitle;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNNumericBox;
import it.saga.library.controls.CtlWCNTextAreaBox;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.controls.SearchAdapter;
import it.saga.library.controls.SearchEvent;
import it.saga.library.controls.ShowDetailsEvent;
import it.saga.library.controls.ShowDetailsListener;
import it.saga.library.controls.ValueChangedEvent;
import it.saga.library.controls.ValueChangedListener;
import it.saga.library.expressions.ExpCriteria;
import it.saga.library.expressions.ExpQuery;
import it.saga.library.gestioneDocumentale.DocPermessi;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.DocUtils;
import it.saga.library.gestioneDocumentale.commands.DocCommandExecutionEvent;
import it.saga.library.gestioneDocumentale.commands.DocCommandExecutionListener;
import it.saga.library.gestioneDocumentale.commands.DocCommandResult;
import it.saga.library.gestioneDocumentale.docer.DocEr;
import it.saga.library.gestioneDocumentale.flows.DocAssegnatariElemento;
import it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACElementiModifiche;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiDocumento;
import it.saga.library.gestioneDocumentale.flows.DocDocumentoPopupMenu;
import it.saga.library.gestioneDocumentale.flows.DocFRMDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocFRMElementiModifiche;
import it.saga.library.gestioneDocumentale.flows.DocFRMModificheRichieste;
import it.saga.library.gestioneDocumentale.flows.DocFlowsConfig;
import it.saga.library.gestioneDocumentale.flows.DocFlowsUtils;
import it.saga.library.gestioneDocumentale.flows.DocWCNDocumentActionsButton;
import it.saga.library.gestioneDocumentale.flows.DocWCNListAssegnatari;
import it.saga.library.gestioneDocumentale.flows.DocWCNSearchFascicolo;
import it.saga.library.gestioneDocumentale.flows.DocWCNSearchTipoDocumento;
import it.saga.library.gestioneDocumentale.flows.DocWCNWorkflowActionsButton;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.localization.LocParameter;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.meta.RepMetaUtils;
import it.saga.library.repository.meta.controls.RepWCNMetaButtons;
import it.saga.library.workflow.WkfDACInstance;
import it.saga.pubblici.alboPretorio.AlbAffissioneParams;
import it.saga.pubblici.alboPretorio.AlbDACAffissioni;
import it.saga.pubblici.alboPretorio.AlbDocumentoPopupMenu;
import it.saga.pubblici.alboPretorio.AlbFRMAffissioni;
import it.saga.pubblici.alboPretorio.AlbService;
import it.saga.pubblici.alboPretorio.AlbWCNDocumentActionsButton;
import it.saga.pubblici.alboPretorio.commands.AlbCommandExecutionEvent;
import it.saga.pubblici.alboPretorio.commands.AlbCommandExecutionListener;
import it.saga.pubblici.alboPretorio.commands.AlbCommandResult;
import it.saga.pubblici.menu.MnuUtils;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.protocollo.ProDACTitolario;
import it.saga.pubblici.protocollo.ProImages;
import it.saga.pubblici.protocollo.ProLook;
import it.saga.pubblici.protocollo.ProVerticalTextIcon;
import it.saga.pubblici.protocollo.ProWCNSearchClassificazione;
import it.saga.pubblici.protocollo.ProWCNSearchUfficio;
import it.saga.pubblici.protocollo.Protocollo;
import it.saga.pubblici.protocollo.docer.ProDocErConfiguration;
import it.saga.pubblici.utentiruoli.UtrACLPermissionSet;
import it.saga.pubblici.utentiruoli.UtrWCNAclButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import oracle.jdeveloper.layout.VerticalFlowLayout;
import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class DocFRMDocumentiRepertori extends BsfFRMPkBaseInternalFrame
{
	/**
	 * Class-wide logger; the trace and debug calls below check the level first so their messages
	 * are built only when that level is enabled.
	 */
	private static final Log log = Log.getLog(DocFRMDocumentiRepertori.class);
	/**
	 * Every getResourceByKey and get call in this form resolves its key through this localizer,
	 * which is keyed by the simple class name.
	 */
	private static final LocLocalizator loc = new LocLocalizator(DocFRMDocumentiRepertori.class.getSimpleName());
	/**
	 * When non-null, this prefix locks cmbAppPrefix, narrows the document type search, is written
	 * into each cleared data source and adds an equality filter to the system criteria.
	 */
	private String appPrefix;
	/**
	 * Starts true and is recomputed at the start of every putDataSourceToUI from the user's edit
	 * permission on the loaded document; it is forced to false when that check fails. isSaveable
	 * returns it unchanged, and isDeletable ANDs it with the base rule.
	 */
	private boolean editAllowed = true;
	/**
	 * Static, so it is shared by every instance of this form. getRequestedDetails builds it once;
	 * if building throws, it stays null and the next call tries again.
	 */
	private static Vector REQ_DETAILS = null;
	/**
	 * False until the first putDataSourceToUI finishes and never reset afterwards, so the
	 * pending-request warning appears only on the first load in this form's life, not on later
	 * refreshes.
	 */
	private boolean refreshEseguito = false;
	/**
	 * When true, save returns the synced DAC to its caller without persisting it; set through
	 * setSaveInMemory.
	 */
	private boolean saveInMemory = false;
	private JPanel pnlMain=new JPanel();
	private JPanel pnlIntestazione=new JPanel();
	private CtlWCNHeadTitle lblIntestazione=new CtlWCNHeadTitle();
	private CtlWCNNumericBox documentId=new CtlWCNNumericBox();
	private CtlWCNLabel lblDocumentId=new CtlWCNLabel();
	private JPanel pnlOggetto=new JPanel();
	private CtlWCNTextAreaBox oggetto=new CtlWCNTextAreaBox();
	private CtlWCNLabel lblOggetto=new CtlWCNLabel();
	private JPanel pnlAssegnatari=new JPanel();
	private CtlWCNLabel lblAssegnatari=new CtlWCNLabel();
	/**
	 * The two assignment lists differ only by the assignment type constant. init and clear empty
	 * them and set them read-only, and putDataSourceToUI refills them from the document's
	 * assignments.
	 */
	private DocWCNListAssegnatari lstAssegnatariCompetenza=new DocWCNListAssegnatari(DocDACAssegnazioni.ASSEGNAZIONE_PER_COMPETENZA);
	private DocWCNListAssegnatari lstAssegnatariConoscenza=new DocWCNListAssegnatari(DocDACAssegnazioni.ASSEGNAZIONE_PER_CONOSCENZA);
	/**
	 * Internal sender office; it becomes read-only once the loaded document has a pkid, and
	 * validateUI asks for confirmation when it is editable but empty.
	 */
	private ProWCNSearchUfficio srcUfficioMittente=new ProWCNSearchUfficio();
	private CtlWCNLabel lblMittente=new CtlWCNLabel();
	private CtlWCNLabel lblConoscenza=new CtlWCNLabel();
	private CtlWCNLabel lblCompetenza=new CtlWCNLabel();
	private JPanel pnlTipoDocumento=new JPanel();
	private DocWCNSearchTipoDocumento srcTipoDocumento=new DocWCNSearchTipoDocumento();
	private CtlWCNLabel lblTipoDocumento=new CtlWCNLabel();
	private CtlWCNDateBox dataDocumento=new CtlWCNDateBox();
	private CtlWCNLabel lblData=new CtlWCNLabel();
	private CtlWCNLabel lblNumero=new CtlWCNLabel();
	private CtlWCNTextBox numDocumento=new CtlWCNTextBox();
	private CtlWCNNumericBox annoDocumento=new CtlWCNNumericBox();
	private CtlWCNLabel lblAnno=new CtlWCNLabel();
	private JPanel pnlClassFasc=new JPanel();
	private CtlWCNLabel lblTitolario=new CtlWCNLabel();
	private CtlWCNLabel lblFascicolo=new CtlWCNLabel();
	private DocWCNSearchFascicolo srcFascicolo=new DocWCNSearchFascicolo();
	private ProWCNSearchClassificazione srcClassificazione=new ProWCNSearchClassificazione();
	private CtlWCNButton btnDocumento=new CtlWCNButton();
	private JPanel pnlApplicazione=new JPanel();
	private CtlWCNComboBox cmbAppPrefix=new CtlWCNComboBox();
	private CtlWCNLabel lblAppPrefix=new CtlWCNLabel();
	private CtlWCNTextBox handlerClassName=new CtlWCNTextBox();
	private CtlWCNLabel lblHandlerClass=new CtlWCNLabel();
	private CtlWCNLabel lblHandlerId=new CtlWCNLabel();
	private CtlWCNNumericBox handlerId=new CtlWCNNumericBox();
	private UtrWCNAclButton btnAcl=new UtrWCNAclButton();
	private JPanel pnlNote=new JPanel();
	private CtlWCNLabel lblNote=new CtlWCNLabel();
	private CtlWCNTextAreaBox note=new CtlWCNTextAreaBox();
	/**
	 * Captured during field initialization, before the constructor body calls jbInit, which adds
	 * the clone, workflow, action and request buttons to it.
	 */
	private JToolBar toolbar=getToolbar();
	private DocWCNWorkflowActionsButton btnWorkflow=new DocWCNWorkflowActionsButton();
	private CtlWCNButton btnClone=new CtlWCNButton();
	private CtlWCNButton btnAffissione=new CtlWCNButton();
	private AlbWCNDocumentActionsButton btnPubblicaActions=new AlbWCNDocumentActionsButton();
	private DocWCNDocumentActionsButton btnDocFlowsActions=new DocWCNDocumentActionsButton();
	private VerticalFlowLayout verticalFlowLayout1=new VerticalFlowLayout(0,4,4,true,false);
	private XYLayout xYLayout1=new XYLayout();
	private XYLayout xYLayout2=new XYLayout();
	private XYLayout xYLayout3=new XYLayout();
	private XYLayout xYLayout4=new XYLayout();
	private XYLayout xYLayout5=new XYLayout();
	private XYLayout xYLayout6=new XYLayout();
	private XYLayout xYLayout7=new XYLayout();
	private CtlWCNButton btnModifica=new CtlWCNButton();
	private CtlWCNButton btnAnnulla=new CtlWCNButton();
	/**
	 * Status badge shown only for cancelled documents or documents modified with a log;
	 * putDataSourceToUI switches its text, tooltip and colour between those two cases, and the
	 * click handler branches the same way.
	 */
	private CtlWCNButton btnModAnnullamento=new CtlWCNButton();
	/**
	 * Hidden by init and by impostaDatiAffissione; shown only when the document has an affissione
	 * with a registration number.
	 */
	private JPanel pnlAffissione=new JPanel();
	private XYLayout xYLayout8=new XYLayout();
	private CtlWCNLabel lblAffissione=new CtlWCNLabel();

	/**
	 * Same form with no application restriction: every repertory type is offered and no appPrefix
	 * filter is added.
	 */
	public DocFRMDocumentiRepertori()
	{
		this(null);
	}

	/**
	 * Costruttore utilizzato per istanziare la form per permettere la registrazione dei
	 * <b>soli documenti repertoriati</b> appartenenti a una determinata applicazione.
	 *
	 * @param appPrefix è il prefisso dell'applicazione alla quale appartiene il documento
	 */
	public DocFRMDocumentiRepertori(String appPrefix)
	{
		// Must be assigned before jbInit and init run, because init reads it for the type search,
		// the system criteria, and the clear it finishes with.
		this.appPrefix = appPrefix;
		// An exception from building or initialising is only printed, so construction still
		// completes even when a step throws.
		try
		{
			jbInit();
			init();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Each row is a JPanel with an XYLayout holding its children at absolute coordinates. pnlMain
	 * stacks those rows vertically in the order they are added at the end of this method, so that
	 * order sets the visual order.
	 */
	private void jbInit()
	throws Exception
	{
		this.setSize(new Dimension(712, 434));
		this.setTitle(loc.getResourceByKey("formTitle"));
		setForeground(Color.darkGray);
		// The linked-documents button is added here, before init, because init looks up its
		// toolbar index to move the metadata button right after it.
		addStatusbarToContentPane();
		addDocCollegatiButtonToToolbar();
		pnlMain.setLayout(verticalFlowLayout1);
		btnModifica.setText(loc.getResourceByKey("btnModifica"));
		btnModifica.setIcon(ProImages.ModifyDoc);
		btnModifica.setToolTipText(loc.getResourceByKey("btnModificaToolTip"));
		btnModifica.applyToolbarIconAndTextStyle();
		// Each listener only forwards to a private handler, so the behaviour lives in those
		// handlers and not in the anonymous classes.
		btnModifica.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				btnModifica_actionPerformed(e);
			}
		});
		btnAnnulla.setText(loc.getResourceByKey("btnAnnulla"));
		btnAnnulla.setIcon(ProImages.CancelDoc);
		btnAnnulla.setToolTipText(loc.getResourceByKey("btnAnnullaToolTip"));
		btnAnnulla.applyToolbarIconAndTextStyle();
		btnAnnulla.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				btnAnnulla_actionPerformed(e);
			}
		});
		pnlIntestazione.setLayout(xYLayout2);
		lblIntestazione.setText(loc.getResourceByKey("lblIntestazioneText"));
		lblIntestazione.setHorizontalAlignment(SwingConstants.LEFT);
		lblIntestazione.setIconTextGap(6);
		documentId.setAlignment(1);
		// Not focusable, so tabbing skips it. It still takes a typed value for searching: search
		// copies it into the criteria pkid, and putDataSourceToUI makes it read-only once a saved
		// document is shown.
		documentId.setFocusable(false);
		documentId.setToolTipText(loc.getResourceByKey("documentIdToolTip"));
		lblDocumentId.setText(loc.getResourceByKey("lblDocumentId"));
		lblDocumentId.setHorizontalAlignment(SwingConstants.RIGHT);
		lblDocumentId.setDisplayedMnemonic('D');
		lblDocumentId.setLabelFor(documentId);
		lblDocumentId.setToolTipText(loc.getResourceByKey("lblDocumentIdToolTip"));
		pnlIntestazione.add(lblIntestazione,    new XYConstraints(10, 0, 475, 22));
		pnlIntestazione.add(lblDocumentId,  new XYConstraints(450, 0, 115, 20));
		pnlIntestazione.add(documentId, new XYConstraints(570, 0, 100, 20));
		pnlAffissione.setLayout(xYLayout8);
		// This design-time text is replaced in impostaDatiAffissione before pnlAffissione is made
		// visible, and init hides the panel.
		lblAffissione.setText("Pubblicato all'Albo Pretorio dal 07/07/2014 al 07/07/2014 con numero 100/2014");
		lblAffissione.setHorizontalAlignment(SwingConstants.RIGHT);
		pnlAffissione.add(lblAffissione, new XYConstraints(10, 0, 660, 14));
		pnlOggetto.setLayout(xYLayout1);
		lblOggetto.setText(loc.getResourceByKey("lblOggetto"));
		lblOggetto.setHorizontalAlignment(SwingConstants.RIGHT);
		lblOggetto.setRequiredField(true);
		// The data field names used below (oggetto, tipoDocumento, numero, anno, data, titolario,
		// fascicolo, appPrefix, handlerClassName, handlerId, idAcl, note) are the document
		// properties the base frame binds to each control.
		oggetto.setDataField("oggetto");
		oggetto.setMaxLength(2000);
		oggetto.setUpper(true);
		oggetto.setPopupEditorTitle(loc.getResourceByKey("oggettoPopupEditorTitle"));
		pnlOggetto.add(lblOggetto, new XYConstraints(35, 0, 56, 20));
		pnlOggetto.add(oggetto, new XYConstraints(96, 0, 576, 48));
		pnlAssegnatari.setLayout(xYLayout3);
		lblAssegnatari.setText(loc.getResourceByKey("lblAssegnatari"));
		lblAssegnatari.setHorizontalAlignment(SwingConstants.RIGHT);
		lblMittente.setText(loc.getResourceByKey("lblMittente"));
		lblMittente.setHorizontalAlignment(SwingConstants.RIGHT);
		// Both assignment lists get a rotated text icon instead of a plain label, drawn in a fixed
		// 10-point plain font and placed in narrow 20-pixel columns beside each list.
		lblCompetenza.setIcon(new ProVerticalTextIcon(loc.getResourceByKey("lblCompetenza"),false,new Font("Tahoma",Font.PLAIN, 10)));
		lblCompetenza.setHorizontalAlignment(SwingConstants.RIGHT);
		lblCompetenza.setVerticalAlignment(SwingConstants.TOP);
		lblConoscenza.setIcon(new ProVerticalTextIcon(loc.getResourceByKey("lblConoscenza"),false,new Font("Tahoma",Font.PLAIN, 10)));
		lblConoscenza.setHorizontalAlignment(SwingConstants.RIGHT);
		lblConoscenza.setVerticalAlignment(SwingConstants.TOP);
		pnlAssegnatari.add(lblAssegnatari, new XYConstraints( 12, 0, 68, 20));
		pnlAssegnatari.add(lblMittente, new XYConstraints(5, 73, 85, 20));
		pnlAssegnatari.add(srcUfficioMittente, new XYConstraints(95, 73, 290, 20));
		pnlAssegnatari.add(lstAssegnatariCompetenza, new XYConstraints(96, 0, 288, 68));
		pnlAssegnatari.add(lstAssegnatariConoscenza, new XYConstraints(404, 0, 288, 68));
		pnlAssegnatari.add(lblCompetenza, new XYConstraints(76, 0, 20, 68));
		pnlAssegnatari.add(lblConoscenza, new XYConstraints(384, 0, 20, 76));
		srcTipoDocumento.setDataField("tipoDocumento");
		// Fires for both user and programmatic changes; tipoDocumento_valueChanged runs the type
		// setup only for user changes but always updates the app prefix combo, header icon and
		// metadata state.
		srcTipoDocumento.addValueChangedListener(new ValueChangedListener()
		{
			public void valueChanged(ValueChangedEvent e)
			{
				tipoDocumento_valueChanged(e);
			}
		});
		lblTipoDocumento.setText(loc.getResourceByKey("lblTipoDocumento"));
		lblTipoDocumento.setHorizontalAlignment(SwingConstants.RIGHT);
		lblTipoDocumento.setRequiredField(true);
		lblTipoDocumento.setDisplayedMnemonic('T');
		lblTipoDocumento.setLabelFor(srcTipoDocumento);
		lblNumero.setText(loc.getResourceByKey("lblNumero"));
		lblNumero.setHorizontalAlignment(SwingConstants.RIGHT);
		numDocumento.setAlignment(1);
		numDocumento.setDataField("numero");
		numDocumento.setMaxLength(50);
		// F9 here and the double click below both lead to proponiNumeroEData, which does nothing
		// outside debug mode or when the number box is read-only.
		numDocumento.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e)
			{
				numDocumento_keyPressed(e);
			}
		});
		numDocumento.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent e)
			{
				numDocumento_mouseClicked(e);
			}
		});
		annoDocumento.setAlignment(1);
		annoDocumento.setDataField("anno");
		annoDocumento.setMaxLength(4);
		annoDocumento.setMinValue(1753d);
		dataDocumento.setAlignment(1);
		dataDocumento.setDataField("data");
		// Lets a user-entered date fill the year only while the year is still empty; see
		// dataDocumento_valueChanged.
		dataDocumento.addValueChangedListener(new ValueChangedListener()
		{
			public void valueChanged(ValueChangedEvent e)
			{
				dataDocumento_valueChanged(e);
			}
		});
		lblAnno.setText(loc.getResourceByKey("lblAnno"));
		lblAnno.setHorizontalAlignment(SwingConstants.RIGHT);
		lblData.setText(loc.getResourceByKey("lblData"));
		lblData.setHorizontalAlignment(SwingConstants.RIGHT);
		pnlTipoDocumento.setLayout(xYLayout4);
		pnlTipoDocumento.add(srcTipoDocumento, new XYConstraints(95, 0, 288, 20));
		pnlTipoDocumento.add(lblTipoDocumento, new XYConstraints(5, 0, 88, 20));
		pnlTipoDocumento.add(numDocumento, new XYConstraints(410, 0, 68, 20));
		pnlTipoDocumento.add(lblAnno, new XYConstraints(595, 0, 32, 20));
		pnlTipoDocumento.add(annoDocumento, new XYConstraints(630, 0, 40, 20));
		pnlTipoDocumento.add(lblNumero, new XYConstraints(385, 0, 20, 20));
		pnlTipoDocumento.add(lblData, new XYConstraints(475, 0, 32, 20));
		pnlTipoDocumento.add(dataDocumento, new XYConstraints(510, 0, 84, 20));
		srcClassificazione.setDataField("titolario");
		srcFascicolo.setDataField("fascicolo");
		// All three fascicolo hooks keep related state current: the two before-events rebuild the
		// new-fascicolo template from the UI, and a value change pushes the chosen fascicolo into
		// the document actions button.
		srcFascicolo.addShowDetailsListener(new ShowDetailsListener()
		{
			public void beforeShowDetails(ShowDetailsEvent e)
			{
				DocFRMDocumentiRepertori.this.srcFascicolo_beforeShowDetails(e);
			}
		});
		srcFascicolo.addSearchListener(new SearchAdapter(){
			public void beforeSearch(SearchEvent e)
			{
				DocFRMDocumentiRepertori.this.srcFascicolo_beforeSearch(e);
			}
		});
		srcFascicolo.addValueChangedListener(new ValueChangedListener(){
			public void valueChanged(ValueChangedEvent e)
			{
				DocFRMDocumentiRepertori.this.srcFascicolo_valueChanged(e);
			}
		});
		btnWorkflow.addCommandExecutionListener(new DocCommandExecutionListener()
		{
			public void commandExecuted(DocCommandExecutionEvent e)
			{
				DocFRMDocumentiRepertori.this.btnWorkflow_commandExecuted(e);
			}
		});
		lblFascicolo.setText(loc.getResourceByKey("lblFascicolo"));
		lblFascicolo.setHorizontalAlignment(SwingConstants.RIGHT);
		lblTitolario.setText(loc.getResourceByKey("lblTitolario"));
		lblTitolario.setHorizontalAlignment(SwingConstants.RIGHT);
		lblTitolario.setRequiredField(true);
		btnDocumento.setText(loc.getResourceByKey("btnDocumentoText"));
		btnDocumento.setIcon(CmnImages.Details);
		btnDocumento.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				btnDocumento_actionPerformed(e);
			}
		});
		// Initial text only; putDataSourceToUI rewrites text, tooltip and colour, and the button
		// is hidden until a loaded document is cancelled or modified with a log.
		btnModAnnullamento.setText(loc.get("btnModAnnullamentoMod").toUpperCase());
		btnModAnnullamento.setFont(new java.awt.Font("Tahoma", Font.BOLD, 12));
		btnModAnnullamento.setHorizontalAlignment(SwingConstants.CENTER);
		btnModAnnullamento.setForeground(new java.awt.Color(219, 119, 39));
		btnModAnnullamento.setMargin(new Insets(2, 2, 2, 2));
		btnModAnnullamento.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				btnModAnnullamento_actionPerformed(e);
			}
		});
		pnlClassFasc.setLayout(xYLayout5);
		pnlClassFasc.add(lblFascicolo, new XYConstraints(10, 24, 80, 20));
		pnlClassFasc.add(srcFascicolo, new XYConstraints(95, 24, 308, 20));
		pnlClassFasc.add(srcClassificazione, new XYConstraints(95, 0, 288, 20));
		pnlClassFasc.add(lblTitolario, new XYConstraints(10, 0, 80, 20));
		pnlClassFasc.add(btnDocumento, new XYConstraints(595, 25, 75, 20));
		// The status badge shares the classification row, to the right of the classification
		// search.
		pnlClassFasc.add(btnModAnnullamento, new XYConstraints(490, 0, 180, 20));
		cmbAppPrefix.setDataField("appPrefix");
		lblAppPrefix.setText(loc.getResourceByKey("lblAppPrefix"));
		lblAppPrefix.setHorizontalAlignment(SwingConstants.RIGHT);
		handlerClassName.setDataField("handlerClassName");
		handlerClassName.setMaxLength(200);
		lblHandlerClass.setText(loc.getResourceByKey("lblHandlerClass"));
		lblHandlerClass.setHorizontalAlignment(SwingConstants.RIGHT);
		lblHandlerId.setText(loc.getResourceByKey("lblHandlerId"));
		lblHandlerId.setHorizontalAlignment(SwingConstants.RIGHT);
		handlerId.setDataField("handlerId");
		handlerId.setMaxLength(200);
		handlerId.setAlignment(1);
		// The ACL button is bound to the document's idAcl; init gives it the permission set it
		// manages.
		btnAcl.setDataField("idAcl");
		pnlApplicazione.setLayout(xYLayout6);
		pnlApplicazione.add(handlerId, new XYConstraints(628, 0, 44, 20));
		pnlApplicazione.add(lblHandlerId, new XYConstraints(588, 0, 36, 20));
		pnlApplicazione.add(lblHandlerClass, new XYConstraints(388, 0, 44, 20));
		pnlApplicazione.add(handlerClassName, new XYConstraints(432, 0, 160, 20));
		pnlApplicazione.add(lblAppPrefix, new XYConstraints(20, 0, 72, 20));
		pnlApplicazione.add(cmbAppPrefix, new XYConstraints(95, 0, 220, 20));
		pnlApplicazione.add(btnAcl, new XYConstraints(325, 0, 40, 24));
		lblNote.setText(loc.getResourceByKey("lblNote"));
		lblNote.setHorizontalAlignment(SwingConstants.RIGHT);
		note.setDataField("note");
		// This editor title is a literal, unlike the oggetto editor title, which comes from the
		// localizer.
		note.setPopupEditorTitle("Note");
		note.setMaxLength(2000);
		pnlNote.setLayout(xYLayout7);
		pnlNote.add(lblNote, new XYConstraints( 44, 0, 48, 20));
		pnlNote.add(note, new XYConstraints(96, 0, 576, 48));
		// The clone button calls cloneAction directly; init enables it only for users allowed to
		// create, and setEditable enables it only when the current document has a pkid.
		btnClone.applyToolbarIconStyle();
		btnClone.setIcon(ProImages.Clone);
		btnClone.setToolTipText(loc.getResourceByKey("btnCloneToolTip"));
		btnClone.setMnemonic('c');
		btnClone.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				cloneAction();
			}
		});
		btnAffissione.applyToolbarIconStyle();
		btnAffissione.setIcon(ProImages.Index);
		btnAffissione.setToolTipText(loc.getResourceByKey("btnAffissioneToolTip"));
		btnAffissione.setMnemonic('A');
		btnAffissione.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				btnAffissione_actionPerformed(e);
			}
		});
		btnPubblicaActions.setToolbarDefaults();
		btnPubblicaActions.addCommandExecutionListener(new AlbCommandExecutionListener()
		{
			public void commandExecuted(AlbCommandExecutionEvent e)
			{
				DocFRMDocumentiRepertori.this.btnPubblicaActions_commandExecuted(e);
			}
		});
		btnDocFlowsActions.setToolbarDefaults();
		btnDocFlowsActions.addCommandExecutionListener(new DocCommandExecutionListener()
		{
			public void commandExecuted(DocCommandExecutionEvent e)
			{
				DocFRMDocumentiRepertori.this.btnDocFlowsActions_commandExecuted(e);
			}
		});
		// Resulting toolbar order: the base buttons, clone inserted at index 1, then workflow,
		// document actions and publication actions, a separator, and the modification and
		// cancellation request buttons.
		addRefreshButton();
		toolbar.add(btnClone,1);
		toolbar.add(btnWorkflow,null);
		toolbar.add(btnDocFlowsActions,null);
		toolbar.add(btnPubblicaActions,null);
		toolbar.addSeparator();
		toolbar.add(btnModifica, null);
		toolbar.add(btnAnnulla, null);
		pnlMain.add(pnlIntestazione, null);
		pnlMain.add(pnlAffissione, null);
		pnlMain.add(pnlOggetto, null);
		pnlMain.add(pnlAssegnatari, null);
		pnlMain.add(pnlTipoDocumento, null);
		pnlMain.add(pnlClassFasc, null);
		pnlMain.add(pnlApplicazione, null);
		pnlMain.add(pnlNote, null);
		getContentPane().add(pnlMain, BorderLayout.CENTER);
	}
	/**
	 * Runs once after jbInit. It finishes with pack and clear, so the form opens empty with the
	 * appPrefix already applied to the combo and the data source.
	 */
	private void init()
	{
		setDataSourceType(DocDACDocumenti.class);
		setInitialComponent(oggetto);
		setFocusTraversalPolicy(new CtlLayoutFocusTraversalPolicy());

		// Create and delete follow the documenti.create and documenti.delete permissions, while
		// the delete button is visible only in debug mode whatever the permission.
		setCreateAllowed(DocPermessi.userHasPermission("documenti.create"));
		setDeleteAllowed(DocPermessi.userHasPermission("documenti.delete"));
		getBtnDelete().setVisible(MnuUtils.isDebug()); // non utilizzata in produzione (cancellazioni fisiche)

		documentId.setType(Long.class);  // perchè PKID e' long
		srcClassificazione.setShowHistoricData(false);  // non vogliamo le classificazioni storiche dei documenti
		srcClassificazione.setFilterByAcl(true);
		// Links the fascicolo search to the classification control, so fascicolo lookups can use
		// the classification chosen on the form.
		srcFascicolo.setSearchControlClassificazione(srcClassificazione);
		srcFascicolo.setEnableWarning(true);

		srcTipoDocumento.setModeDocumentoGenerico();
		if(appPrefix != null)
			srcTipoDocumento.setAppPrefix(appPrefix);

		// perchè in questo caso gestiamo esclusivamente documenti ''repertoriati''
		srcTipoDocumento.setShowRegistriRepertori(Boolean.TRUE);

		annoDocumento.setType(Integer.class);  // perchè l'anno è un Integer
		// New records start with the current calendar year in the year box.
		annoDocumento.setDefaultValue(CmnDateUtil.getYear(new Date()));  // anno corrente

		handlerId.setType(Long.class);  // perchè handlerId è un Long


		// permessi gestiti dal bottone ACL
		UtrACLPermissionSet permissionSet = new UtrACLPermissionSet();
		// The ACL button manages exactly these two generic permissions, both under the "rep"
		// group.
		permissionSet.addGenericPermission("rep", "vanilla_driver.doc_view");
		permissionSet.addGenericPermission("rep","vanilla_driver.doc_modify");
		btnAcl.setPermissionSet(permissionSet);

		// inizializzo il menu popup del bottone dei documenti collegati
		DocDocumentoPopupMenu popupMenuController = btnDocFlowsActions.getPopupMenuController();
		popupMenuController.setEditFascicoloPrincipale(false);  // non si puo' cambiare il fascicolo principale
		popupMenuController.setShowConservazione(true);
		popupMenuController.setAskToSaveIfAltered(true);  // se il documento è alterato viene chiesto di salvarlo

		// inizializzo il menu popup del bottone di pubblicazione all'albo
		AlbDocumentoPopupMenu popupAlboMenuController = btnPubblicaActions.getPopupMenuController();
		popupAlboMenuController.setAskToSaveIfAltered(true);
		popupAlboMenuController.setShowAlboDocumento(true);
		popupAlboMenuController.setShowAmmTrasparenteDocumento(true);

		// i campi del gestore sono visibili solo in debug
		lblHandlerClass.setVisible(MnuUtils.isDebug());
		handlerClassName.setVisible(MnuUtils.isDebug());
		lblHandlerId.setVisible(MnuUtils.isDebug());
		handlerId.setVisible(MnuUtils.isDebug());
		//- bottone clone
		btnClone.setEnabledAllowed(isCreateAllowed());
		// competenza singola
		lstAssegnatariCompetenza.setSingleMode(DocFlowsConfig.getConfig().isCompetenzaSingolaNoThrow(this));

		// all'inizializzazione, metto a vuoto le liste assegnazioni e a readonly altrimenti mi blocca i colori della lista
		lstAssegnatariCompetenza.setElements(null);
		lstAssegnatariCompetenza.setReadOnly(true);
		lstAssegnatariConoscenza.setElements(null);
		lstAssegnatariConoscenza.setReadOnly(true);

		try
		{
			// The app combo is filled and the metadata button moved inside one try, so a failure
			// while loading descriptors also skips the move.
			cmbAppPrefix.setItems(DocFlowsUtils.getAppDescriptors());
			RepWCNMetaButtons btnMetadata = getMetadataButtons();
			btnMetadata.setBehavior(RepWCNMetaButtons.Behavior.META_RUNTIME);
			//sposto bottone metadata dopo documenti collegati
			int idx = getToolbar().getComponentIndex(getBtnDocCollegati());
			getToolbar().remove(btnMetadata);
			getToolbar().add(btnMetadata,idx+1);
		}
		catch(SagaException ex)
		{
			ex.show(this);
		}

		// configuro la systemcriteria (ma solo se non sono in errore)
		try
		{
			// Every condition collected here is ANDed into one system criteria. If building any of
			// them throws, the error is shown and no system criteria is set.
			List<ExpCriteria> criteria = new ArrayList<ExpCriteria>();
			// criterio ACL se l'utente non puo' vedere tutti i documenti
			boolean permissionViewAllDocuments = DocPermessi.userHasPermissionToViewAllDocuments();
			// Users lacking the view-all permission get the document ACL criteria, so searches
			// return only documents they may see.
			if(!permissionViewAllDocuments )
				criteria.add(DocFlowsUtils.getDocumentiACLCriteria());
			if(appPrefix != null)
				criteria.add(new CmnFieldDescriptor(DocDACDocumenti.class,"appPrefix").equalsTo(appPrefix));
			// nascondo i documenti con handler --> in debug posso vedere i documenti creati automaticamente se voglio
			if(! MnuUtils.isDebug())
				criteria.add(new CmnFieldDescriptor(DocDACDocumenti.class,"handlerClassName").isNull());
			// mostro solamente i documenti non protocollati
			criteria.add(new CmnFieldDescriptor(DocDACDocumenti.class,"protocollo").isNull());
			// non mostro i documenti importati da applicativi esterni
			criteria.add(new CmnFieldDescriptor(DocDACDocumenti.class,"origine").equalsTo("I"));
			// The type must be present, because the exists subquery below compares each rule with
			// the document's type pkid.
			criteria.add(new CmnFieldDescriptor(DocDACDocumenti.class,"tipoDocumento").isNotNull());
			// mostro solamente i documenti associati (tramite regola) a repertorio
			ExpCriteria criteriaDocConTipiDocRep = ExpCriteria.exist(new ExpQuery(
					"select rule",
					"from DocDACRegistriRegole rule",
					"where rule.tipoDocumento = {alias.up}.tipoDocumento.pkid and rule.registro.flgRepertorio = true and rule.flgCessato = false"));
			criteria.add(criteriaDocConTipiDocRep);

			setSystemCriteria(ExpCriteria.getANDCriteria(criteria));
		}
		catch(SagaException ex)
		{
			ex.show(this);
		}
		// The status badge and the publication row start hidden; putDataSourceToUI decides when to
		// show them.
		btnModAnnullamento.setVisible(false);
		pnlAffissione.setVisible(false);
		pack();
		clear();
	}
	/**
	 * Beyond the base read-only state, this also runs setEditable, so toolbar buttons and data
	 * fields follow. putDataSourceToUI calls it with true for documents with a pending request and
	 * for cancelled ones.
	 */
	public void setReadOnly(boolean readonly)
	{
		super.setReadOnly(readonly);
		setEditable(! readonly);
	}
	/**
	 * Order matters: edit permission first, then the base transfer, then visibility driven by
	 * pkid, then assignment lists, and last the repository, repertoriation, request and
	 * cancellation checks that may force read-only.
	 */
	protected void putDataSourceToUI(CdtDACPkBaseClass dac)
	{
		// controllo se l'op. corrente può modificare il documento --> in caso negativo disabilito i campi.
		DocDACDocumenti documento = (DocDACDocumenti)dac;
		try
		{
			editAllowed = DocPermessi.userHasPermissionToEdit(documento);
		}
		catch(SagaException ex)
		{
			ex.show(this);
			editAllowed = false;
		}

		super.putDataSourceToUI(dac);
		// The id box shows the pkid and locks once the record is saved; for an unsaved record it
		// stays editable so it can be used as a search key.
		documentId.setValue(dac.getPkid());
		documentId.setReadOnly(dac.getPkid() != null);
		try
		{
			// nome e descrizione del documento repertoriato
			lblIntestazione.setText(documento.getDesDocumentoRepertoriato().toUpperCase());
		}
		catch(SagaException se)
		{
			se.show(this);
		}
		// The details button needs both a handler class and a handler id; with either one missing
		// it stays hidden.
		btnDocumento.setVisible(documento.getHandlerClassName() != null && documento.getHandlerId() != null);
		btnDocFlowsActions.setVisible(documento.getPkid() != null);
		btnDocFlowsActions.refresh(documento);
		refreshAffissione(documento);
		btnAffissione.setVisible(documento.getPkid() != null);
		btnPubblicaActions.setVisible(documento.getPkid() != null);
		// An id with a proxy or null instance is reread here, so btnWorkflow.refresh below works
		// with a loaded workflow instance.
		if(documento.getIdWorkflowInstance() != null && CdtUtils.isProxyOrNull(documento.getWorkflowInstance()))
		{
			log.warn("L'ISTANZA DI WORKFLOW È PROXY O NULLA --> LA RILEGGO");
			documento.setWorkflowInstance((WkfDACInstance)new WkfDACInstance().read(documento.getIdWorkflowInstance()));
		}
		btnWorkflow.refresh(documento);

		// Metadata buttons are shown only for unsaved documents; after that
		// tipoDocumento_valueChanged controls them for new records.
		getMetadataButtons().setVisible( dac.getPkid() == null );

		// ad ogni scaricamento dei dati dal database ricarico i membri della lista dalle assegnazioni
		DocAssegnatariElemento assElemento = new DocAssegnatariElemento(documento.getAssegnazioni());
		lstAssegnatariCompetenza.setElements(assElemento.getAssegnatariCompetenzaForUI());
		lstAssegnatariConoscenza.setElements(assElemento.getAssegnatariConoscenzaForUI());
		// mittente accentrato solo se documento salvato
		if(documento.getPkid() != null)
			srcUfficioMittente.setValue(assElemento.getMittente());
		else
			srcUfficioMittente.setValue(documento.getMittente());
		srcUfficioMittente.setReadOnly((dac.getPkid() != null));
		// Fields are editable only when the form is not read-only and the user may edit this
		// document.
		setEditable(!isReadOnly() && editAllowed);
		// When the form is not read-only, the document actions button is turned back on even if
		// setEditable above made it read-only because editAllowed is false.
		if(!isReadOnly())
			btnDocFlowsActions.setReadOnly(false);
		srcFascicolo.setElementoDocumentale(documento);

		//Controllo permesso visualizzazione su doc/er
		try
		{
			// The repository view check runs only when a configuration is found and activated for
			// this document. Without permission, an error naming the user's login is shown and the
			// form closes. A RemoteException becomes a SagaException, which the outer catch shows.
			try
			{
				ProDocErConfiguration docErConfig = DocEr.getDocErConfigurationFromContext(this);
				if(docErConfig != null && DocEr.isDocErActivated(AutUtils.getSession(), docErConfig.isDocErEnabled(), documento))
				{
					boolean canView = DocService.getBLGDocEr().userHasPermissionToViewInDocEr(AutUtils.getSession(), documento);
					if(!canView)
					{
						BsfMsg.error(this, "L'utente '" + MnuUtils.getCurrentUser().getLogin() + "' non ha in Doc/ER il permesso di visualizzare questo documento.");
						doDefaultCloseAction();
					}
				}
			}
			catch(RemoteException ex)
			{
				throw MsgUtils.toSagaException(ex);
			}

			// Repertoriation info must be loaded before isRepertoriato and the request flags are
			// read. A saved repertoried document locks oggetto, type, number, date and year, and
			// the request buttons follow their own flags.
			documento.loadInfoRepertoriazione();
			setRepertoriatoFieldsReadOnly(documento.getPkid() != null && documento.isRepertoriato());
			btnModifica.setEnabled(documento.isRepertoriato() && documento.isModLogReqAllowed());
			btnAnnulla.setEnabled(documento.isRepertoriato() && documento.isAnnullaReqAllowed());
			
			// A document with a pending request is always forced read-only, but the warning
			// appears only on the first load, because refreshEseguito is true afterwards.
			if(documento.getRichiestaPendente() != null)
			{
				if(!refreshEseguito)
					BsfMsg.warn(this, loc.getResourceByKey("msgWarnRichPendenti"));
				setReadOnly(true);
			}
			// A cancellation date wins over a logged modification: the badge shows the
			// cancellation text and date and forces read-only, while a logged modification only
			// shows its badge and leaves the form editable.
			if(documento.getDataAnnullamento() != null)
			{
				btnModAnnullamento.setText(loc.getResourceByKey("btnModAnnullamentoAnn").toUpperCase());
				btnModAnnullamento.setToolTipText(
						loc.getResourceByKey("btnModAnnullamentoAnnTooltip", new LocParameter("data", CmnDateUtil.datetimeToString(documento.getDataAnnullamento()))));
				btnModAnnullamento.setForeground(ProLook.COLOR_REG_EMERGENZA);
				btnModAnnullamento.setVisible(true);
				setReadOnly(true);
			}
			else if(documento.isModificatoConLog())
			{
				btnModAnnullamento.setText(loc.getResourceByKey("btnModAnnullamentoMod").toUpperCase());
				btnModAnnullamento.setToolTipText(loc.getResourceByKey("btnModAnnullamentoModTooltip",
						new LocParameter("data", CmnDateUtil.datetimeToString(documento.getDataModificaLog()))));
				btnModAnnullamento.setForeground(new java.awt.Color(219, 119, 39));
				btnModAnnullamento.setVisible(true);
			}
			else
				btnModAnnullamento.setVisible(false);
			// Last step of the block; any SagaException thrown earlier in this try skips it and
			// the remaining steps, and is shown to the user.
			impostaDatiAffissione(documento);
		}
		catch(SagaException ex)
		{
			ex.show(this);
		}
		refreshEseguito = true;
	}
	
	/**
	 * The panel is hidden first and shown again only when the affissione has a pkid and a
	 * registration number, so a stale row never stays visible. The final pack resizes the frame
	 * after the row appears or disappears.
	 */
	private void impostaDatiAffissione(DocDACDocumenti documento)
	{
		pnlAffissione.setVisible(false);
		if(documento.getAffissione() != null && documento.getAffissione().getPkid() != null)
		{
			// A proxy affissione is reread by pkid so that its registration number and dates are
			// loaded before they are read below.
			if(CdtUtils.isProxy(documento.getAffissione()))
			{
				new AlbDACAffissioni();
				documento.setAffissione(AlbDACAffissioni.read(documento.getAffissione().getPkid()));
			}			
			if(documento.getAffissione().getNumRegistrazione() != null)
			{
				// The four parameters fill the localized label text; the registration year comes
				// from the registration date, not from the start of publication.
				LocParameter[] locParams = 
					{
							new LocParameter("numRegistro", documento.getAffissione().getNumRegistrazione().toString()),
							new LocParameter("annoRegistro", CmnDateUtil.getYear(documento.getAffissione().getDataRegistrazione()).toString()),
							new LocParameter("dataInizioPubb", CmnDateUtil.dateToString(documento.getAffissione().getDataInizioAffissione())),
							new LocParameter("dataFinePubb", CmnDateUtil.dateToString(documento.getAffissione().getDataFineAffissione()))										
					};
				String lblPubbText = loc.getResourceByKey("lblAffissioneText", locParams);
				lblAffissione.setText(lblPubbText);

				String datiAffissione = loc.getResourceByKey("datiAffissione");
				String statoPubb = loc.getResourceByKey("statoPubb");
				String numeroRegistro = loc.getResourceByKey("numeroRegistro");
				String dataRichiesta = loc.getResourceByKey("dataRichiesta");
				String dataInizioPubb = loc.getResourceByKey("dataInizioPubb");
				String dataFinePubb = loc.getResourceByKey("dataFinePubb");
				// The tooltip is an HTML table of five label and value rows; the register row
				// joins number and registration year with a slash, so number 12 with registration
				// year Y shows as 12/Y.
				String lblPubbToolTip = 
					"<HTML>" + datiAffissione + "<TABLE>"
					+ "<TR><TD bgcolor=FFFFFF><font color=0000FF>" + statoPubb + "</font></TD><TD bgcolor=FFFFFF><font color=0000FF>" + documento.getAffissione().desStatoPubblicazione() +  "</font></TD></TR>"
					+ "<TR><TD bgcolor=FFFFFF><font color=0000FF>" + numeroRegistro + "</font></TD><TD bgcolor=FFFFFF><font color=0000FF>" + documento.getAffissione().getNumRegistrazione() + "/" + CmnDateUtil.getYear(documento.getAffissione().getDataRegistrazione()) + "</font></TD></TR>"
					+ "<TR><TD bgcolor=FFFFFF><font color=0000FF>" + dataRichiesta + "</font></TD><TD bgcolor=FFFFFF><font color=0000FF>" + CmnDateUtil.dateToString(documento.getAffissione().getDataRichiesta()) + "</font></TD></TR>"
					+ "<TR><TD bgcolor=FFFFFF><font color=0000FF>" + dataInizioPubb + "</font></TD><TD bgcolor=FFFFFF><font color=0000FF>" + CmnDateUtil.dateToString(documento.getAffissione().getDataInizioAffissione()) + "</font></TD></TR>"
					+ "<TR><TD bgcolor=FFFFFF><font color=0000FF>" + dataFinePubb + "</font></TD><TD bgcolor=FFFFFF><font color=0000FF>" + CmnDateUtil.dateToString(documento.getAffissione().getDataFineAffissione()) + "</font></TD></TR>"
					+ "</TABLE></HTML>";
				lblAffissione.setToolTipText(lblPubbToolTip);
				pnlAffissione.setVisible(true);
			}
		}
		pack();
	}
	
	/**
	 * Resets the form to an empty new record. Controls tied to a saved record are hidden, the
	 * lists are emptied and locked, oggetto and sender are reopened, the header goes back to its
	 * default, and the restrictions for a fixed appPrefix are applied again.
	 */
	protected void clear()
	{
		super.clear();
		documentId.setReadOnly(false);
		documentId.setValue(null);
		btnClone.setEnabled(false);
		btnDocumento.setVisible(false);
		btnWorkflow.setVisible(false);
		btnDocFlowsActions.setVisible(false);
		btnAffissione.setVisible(false);
		btnPubblicaActions.setVisible(false);
		// l'oggetto resta sempre editabile
		oggetto.setReadOnly(false);
		lstAssegnatariCompetenza.setElements(null);
		lstAssegnatariCompetenza.setReadOnly(true);
		lstAssegnatariConoscenza.setElements(null);
		lstAssegnatariConoscenza.setReadOnly(true);
		srcUfficioMittente.setReadOnly(false);
		srcUfficioMittente.setValue(null);
		lblIntestazione.setText(loc.getResourceByKey("lblIntestazioneText"));
		lblIntestazione.setIcon(null);
		// Unlike putDataSourceToUI, which uses editAllowed, an empty form bases editability on the
		// base isSaveAllowed.
		setEditable(!isReadOnly() && isSaveAllowed());
		if(appPrefix != null)
		{
			// With a fixed prefix, the value goes into both the combo and the current data source,
			// and the combo is locked so the user cannot change it.
			cmbAppPrefix.setValue(appPrefix);
			((DocDACDocumenti)getDataSource()).setAppPrefix(appPrefix);
			cmbAppPrefix.setEnabledAllowed(false);
		}
		srcFascicolo.setElementoDocumentale(null);
		btnModifica.setEnabled(false);
		btnAnnulla.setEnabled(false);
		btnModAnnullamento.setVisible(false);
	}
	/**
	 * Applies one editable flag to the data fields and the action buttons. Workflow stays usable
	 * when a workflow instance already exists even if not editable, clone needs a saved record,
	 * and clear and search always stay enabled.
	 */
	private void setEditable(boolean editable)
	{
		DocDACDocumenti documento = (DocDACDocumenti)getDataSource();
		btnWorkflow.setEnabled(editable || documento.getIdWorkflowInstance() != null);
		btnClone.setEnabled(documento.getPkid() != null);
		btnDocFlowsActions.setReadOnly(!editable);
		btnAffissione.setEnabled(editable);
		btnPubblicaActions.setEnabled(editable);
		// pulizia e ricerca possono essere sempre usati
		getBtnClear().setEnabled(true);
		getBtnSearch().setEnabled(true);
		setDataFieldsReadOnly(!editable);
	}
	/**
	 * With an existing affissione it only opens it for viewing. Otherwise unsaved changes must be
	 * saved first, the affissione is requested, stored on the document and saved; a null result is
	 * stored as well and saveAction still runs. The icon and tooltip are refreshed at the end
	 * either way.
	 */
	private void btnAffissione_actionPerformed(ActionEvent e)
	{
		DocDACDocumenti documento = (DocDACDocumenti)getDataSource();
		if(documento.getAffissione() != null)
			showAffissione(documento.getAffissione());
		else
		{
			boolean ok = askToSaveIfAltered(false);
			if(!ok)
				return;
	
			AlbDACAffissioni affissione = eseguiAffissione(documento);
			documento.setAffissione(affissione);
			saveAction();
		}
		refreshAffissione(documento);
	}
	/**
	 * Only a result that asks for a refresh reloads the document; a null result does nothing.
	 */
	private void btnPubblicaActions_commandExecuted(AlbCommandExecutionEvent e)
	{
		AlbCommandResult commandResult = e.getCommandResult();
		if(commandResult != null && commandResult.isRefresh())
			refreshAction();
	}
	/**
	 * Keeps the publication actions button pointed at the current document and toggles the
	 * affissione button between requesting a new one and viewing the existing one.
	 */
	private void refreshAffissione(DocDACDocumenti documento)
	{
		btnPubblicaActions.setDocumento(documento);
		if(documento.getAffissione() == null)
		{
			btnAffissione.setIcon(ProImages.Index);
			btnAffissione.setToolTipText("Richiedi l'affissione all'Albo Pretorio");
		}
		else
		{
			btnAffissione.setIcon(ProImages.IndexView);
			btnAffissione.setToolTipText("Visualizza l'affissione all'Albo Pretorio");
		}
	}
	/**
	 * Opens the affissione by pkid in a modal form centred on this frame; the finally block clears
	 * the wait cursor even if opening throws.
	 */
	private void showAffissione(AlbDACAffissioni affissione)
	{
		try
		{
			setWaitCursor(true);
			AlbFRMAffissioni frm = new AlbFRMAffissioni(affissione.getPkid(), true);
			frm.centerOnFrame(this);
			openModal(frm);
		}
		finally
		{
			setWaitCursor(false);
		}
	}
	/**
	 * Esegue l'affissione del documento.
	 *
	 * @param documento è il documento di cui si vuole l'affissione
	 * @return l'affissione eseguita, oppure null
	 */
	private AlbDACAffissioni eseguiAffissione(DocDACDocumenti documento)
	{
		try
		{
			setWaitCursor(true);
			setStatusMessage("Preparazione Affissione in corso...");
	
			AlbAffissioneParams params = new AlbAffissioneParams();
	
			// mittente
			Object mittente = srcUfficioMittente.getValue();
			if(mittente instanceof OrgDACOrganigramma)
				params.setUfficioMittente((OrgDACOrganigramma)mittente);
			String tipoAtto = null;
			params.setTipoAtto(tipoAtto);
			Date dataIniPubb = null;
			params.setNumeroDocumento(numDocumento.getString());
			if(dataDocumento.getDate() != null)
				params.setDataDocumento(dataDocumento.getDate());
			DocUtils.addDocumentiCollegatiAffissione(documento, params);
			params.setOggetto(documento.getOggetto());
			params.setElementoDocumentale(documento);
			params.setDataPubblicazioneIni(dataIniPubb);

			AlbDACAffissioni affissione = AlbService.eseguiAffissione(this, params);
			if(affissione != null)
			{
				if(log.isTraceEnabled())
					log.trace("idAffissione=" + affissione.getPkid());
				setStatusMessage("Affissione completata con successo.");
			}
			else
				setStatusMessage("");
			return affissione;
		}
		finally
		{
			setWaitCursor(false);
		}
	}
	/**
	 * Values are read from the UI before clearAction because clearing wipes them, and cloning
	 * stops if clearing fails. Assignments are duplicated for a new record, and
	 * setupByTipoDocumento may reject the copied type. Buttons tied to the source record are
	 * hidden.
	 */
	protected boolean cloneAction()
	{
		// salvo elenco assegnatari, mittente e classificazione
		DocDACDocumenti documento = (DocDACDocumenti)getDataSourceFromUI();
		Object mittente = srcUfficioMittente.getValue();
		List assegnazioniCompetanza = lstAssegnatariCompetenza.getElements();
		List assegnazioniConoscenza = lstAssegnatariConoscenza.getElements();
		if(! clearAction()) // se la pulizia non va a buon fine non prosegue
			return false;
		// metto anche il tipo documento
		oggetto.setValue(documento.getOggetto());
		srcTipoDocumento.setValue(documento.getTipoDocumento());
		srcUfficioMittente.setValue(mittente);
		lstAssegnatariCompetenza.setElements(DocFRMDocumenti.duplicaAssegnazioniPerNuovo(assegnazioniCompetanza, DocDACAssegnazioni.ASSEGNAZIONE_PER_COMPETENZA));
		lstAssegnatariConoscenza.setElements(DocFRMDocumenti.duplicaAssegnazioniPerNuovo(assegnazioniConoscenza, DocDACAssegnazioni.ASSEGNAZIONE_PER_CONOSCENZA));
		srcClassificazione.setValue(documento.getTitolario());
		srcFascicolo.setValue(documento.getFascicolo());
		cmbAppPrefix.setValue(documento.getAppPrefix());
		note.setValue(documento.getNote());

		setupByTipoDocumento();

		// nascondo il bottone del workflow e quello dei documenti collegati (sono 'specifici' del record)
		btnWorkflow.setVisible(false);
		btnDocFlowsActions.setVisible(false);
		srcFascicolo.setElementoDocumentale(null);
		setReadOnly(false);
		return true;
	}
	
	/**
	 * Copies the handler class and app prefix from the chosen type. A type with custom creation UI
	 * is rejected: it is cleared, an error is shown, and focus returns to the type search on a
	 * later event-queue turn. If the custom-UI check throws, customUI stays false. The repertory
	 * fields are always unlocked and both request buttons disabled.
	 */
	private void setupByTipoDocumento()
	{
		DocDACTipiDocumento td = srcTipoDocumento.getValue();
		// imposto l'applicazione d'origine et. l'identificativo del gestore
		if(td != null)
		{
			handlerClassName.setValue(td.getHandlerClassName());
			cmbAppPrefix.setValue(td.getAppPrefix());
			boolean customUI = false;
			try
			{
				customUI = td.hasCustomUI() || td.hasCustomCreationUI();
			}
			catch(SagaException ex)
			{
				ex.show(this);
			}
			// i tipi documento con interfaccia specifica si creano dal proprio applicativo
			if(customUI)
			{
				srcTipoDocumento.setValue(null);
				handlerClassName.setValue(null);
				handlerId.setValue(null);
				BsfMsg.error(this,
				"La creazione di nuovi documenti non è prevista per questo tipo di documento.\nPer creare nuovi documenti utilizzare le funzioni dell'applicativo specifico.");
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						srcTipoDocumento.requestFocus();
					}
				});
			}
		}
		else
		{
			handlerClassName.setValue(null);
			handlerId.setValue(null);
		}
		setRepertoriatoFieldsReadOnly(false);
		btnModifica.setEnabled(false);
		btnAnnulla.setEnabled(false);
	}
	/**
	 * Reloads the document only when the command result is present and asks for a refresh.
	 */
	private void btnDocFlowsActions_commandExecuted(DocCommandExecutionEvent e)
	{
		if(log.isTraceEnabled())
			log.trace("btnDocFlowsActions_commandExecuted");
		// se richiesto ricarico il documento
		DocCommandResult commandResult = e.getCommandResult();
		if(commandResult != null && commandResult.isRefresh())
		{
			if(log.isDebugEnabled())
				log.debug("forzo un refresh");
			refreshAction();
		}
	}
	/**
	 * Same refresh rule as the document actions button, but the command result is read without a
	 * null check.
	 */
	private void btnWorkflow_commandExecuted(DocCommandExecutionEvent e)
	{
		if(e.getCommandResult().isRefresh())
			refreshAction();
	}
	/**
	 * Only a user edit fills the year, and only while the year is empty, so a year already typed
	 * or loaded is never overwritten.
	 */
	private void dataDocumento_valueChanged(ValueChangedEvent e)
	{
		if(e.isUserChange() && dataDocumento.getValue() != null && annoDocumento.getValue() == null)
			annoDocumento.setValue(CmnDateUtil.getYear(dataDocumento.getDate()));
	}
	/**
	 * User changes run the type setup and hand the workflow button a document synced from the UI.
	 * The app combo is enabled only when the type has no app prefix and the form is writable. A
	 * saved record gets the type icon in its header, while a new one shows metadata buttons only
	 * if the type's metadata is mapped.
	 */
	private void tipoDocumento_valueChanged(ValueChangedEvent e)
	{
		DocDACTipiDocumento td = srcTipoDocumento.getValue();
		if(e.isUserChange())
		{
			setupByTipoDocumento();
			// al bottone di workflow devo dire su quale doc lavorare
			DocDACDocumenti documento = (DocDACDocumenti)getDataSourceFromUI();
			btnWorkflow.refresh(documento);
		}
		cmbAppPrefix.setEnabled((td == null || td.getAppPrefix() == null) && ! isReadOnly());
		if(((DocDACDocumenti)getDataSource()).getPkid() != null)
			lblIntestazione.setIcon(td != null ? td.getIcon(true) : null);
		else
		{
			try
			{
				getMetadataButtons().setVisible(RepMetaUtils.isMapped(DocFlowsUtils.buildMetaOwnerInfo(td,getDataSourceType())));
			}
			catch(SagaException ex)
			{
				ex.show(this);
			}
		}
		syncMetaOwnerFromUI();
	}
	/**
	 * Lists the associations fetched with each document. The result is cached statically, so it is
	 * built once per class, not once per form.
	 */
	protected Vector getRequestedDetails()
	{
		if(REQ_DETAILS == null)
		{
			try
			{
				DocDACDocumenti qbe = new DocDACDocumenti();
				qbe.selTipoDocumento();
				qbe.selTitolario();
				qbe.selProtocollo();
				qbe.selFascicolo();
				qbe.selTipoIter();
				qbe.selAssegnatari();
				qbe.selAssegnazioni();
				qbe.selDestinatari();
				qbe.selWorkflowInstance();
				qbe.selAssegnazioniFascicolo();  // mi servono per la ACL
				REQ_DETAILS = qbe.retrieveRequestedDetails();
			}
			catch(SagaException ex)
			{
				ex.show(this);
			}
		}
		return REQ_DETAILS;
	}
	/**
	 * A document is deletable only when the base rules allow it and the user may edit it.
	 */
	protected boolean isDeletable(CdtDACPkBaseClass dac)
	{
		return super.isDeletable(dac) && editAllowed;
	}
	/**
	 * Checks run in order, and the first failure shows a message, moves focus to the field and
	 * returns false. The required fields come first, then the classification match with the
	 * fascicolo, then the empty-sender confirmation, then the duplicate-number check.
	 */
	protected boolean validateUI()
	{
		DocDACDocumenti dac = (DocDACDocumenti)getDataSource();
		if(oggetto.getValue() == null)
		{
			BsfMsg.error(this, "L'oggetto del documento è obbligatorio.");
			oggetto.requestFocus();
			return false;
		}
		if(srcTipoDocumento.getValue() == null)
		{
			BsfMsg.error(this, "Il tipo documento è obbligatorio.");
			srcTipoDocumento.requestFocus();
			return false;
		}
		if(srcClassificazione.getValue() == null)
		{
			BsfMsg.error(this, "La classificazione è obbligatoria.");
			srcClassificazione.requestFocus();
			return false;
		}
		if(srcFascicolo.getValue() != null)
		{
			DocDACFascicoli fasc = (DocDACFascicoli)srcFascicolo.getValue();
			ProDACTitolario classFasc = fasc.getTitolario();
			// The classifications must match only when the fascicolo is archival or has its own
			// classification and is not flagged heterogeneous.
			if((Boolean.TRUE.equals(fasc.getFlgArchivistico()) || fasc.getTitolario() != null) && ! Boolean.TRUE.equals(fasc.getFlgEterogeneo()))
			{
				if(! CdtUtils.equalsDacWithProxy(classFasc, srcClassificazione.getDAC()))
				{
					BsfMsg.error(this,
					"La classificazione del documento è diversa dalla classificazione del fascicolo di appartenenza e il fascicolo non è eterogeneo.");
					srcFascicolo.requestFocus();
					return false;
				}
			}
		}
		if(! srcUfficioMittente.isReadOnly() && srcUfficioMittente.getValue() == null)
		{
			boolean ok = BsfMsg
			.confermaYesNo(
					this,
					"Non hai impostato il mittente interno.\nSe decidi di proseguire verrà utilizzato l'utente corrente come mittente.\n\nDesideri proseguire ugualmente?");
			if(! ok)
			{
				srcUfficioMittente.requestFocus();
				return false;
			}
		}
		// Counts other documents with the same type and number, adding the year when it is set and
		// excluding this document once saved. With number "5", a year set and pkid 40, the query
		// carries four parameters. Zero matches pass; otherwise the user confirms, and a refusal
		// or a query error returns false.
		if(numDocumento.getValue() != null)
		{
			String query = "from DocDACDocumenti d where d.tipoDocumento=? and d.numero=?";
			List params = new ArrayList();
			params.add(srcTipoDocumento.getDACPkid());
			params.add(numDocumento.getValue());
			if(annoDocumento.getValue() != null)
			{
				query += " and d.anno=?";
				params.add(annoDocumento.getValue());
			}
			if(dac.getPkid() != null)
			{
				query += " and d.pkid!=?";
				params.add(dac.getPkid());
			}
			try
			{
				setWaitCursor(true);
				setStatusMessage("Verifica numerazione...");
				int count = CmnService.count(query, params.toArray());
				if(count <= 0)
					return true;
				boolean ok = BsfMsg
				.confermaYesNo(
						this,
						"Attenzione: esiste già in archivio un documento di tipo " + ((DocDACTipiDocumento)srcTipoDocumento.getDAC()).toString()
						+ " con il numero indicato.\n\nDesideri proseguire ugualmente con la registrazione del documento?");
				if(ok)
					return true;
			}
			catch(SagaException ex)
			{
				ex.show(this);
			}
			finally
			{
				setWaitCursor(false);
			}
			return false;
		}
		return true;
	}
	/**
	 * Ignores the base rule and depends only on editAllowed from the last load.
	 */
	protected boolean isSaveable(CdtDACPkBaseClass dac)
	{
		return editAllowed;
	}
	private void numDocumento_keyPressed(KeyEvent e)
	{
		if(e.getKeyCode() == KeyEvent.VK_F9 && ! numDocumento.isReadOnly())
			proponiNumeroEData();
	}
	private void numDocumento_mouseClicked(MouseEvent e)
	{
		if(e.getClickCount() == 2 && ! numDocumento.isReadOnly())
			proponiNumeroEData();
	}
	/**
	 * Debug-only helper, used only when the number is empty and a type is chosen. It fills an
	 * empty date with today and an empty year from that date, then proposes the highest
	 * progressivo for the type and year plus one: a maximum of 41 gives 42, and no documents gives
	 * 0 + 1 = 1.
	 */
	private void proponiNumeroEData()
	{
		if(! MnuUtils.isDebug())
			return;
		if(numDocumento.getValue() == null && srcTipoDocumento.getValue() != null)
		{
			if(dataDocumento.getValue() == null)
				dataDocumento.setValue(CmnDateUtil.getCurrentDate());
			if(dataDocumento.getValue() != null && annoDocumento.getValue() == null)
				annoDocumento.setValue(CmnDateUtil.getYear(dataDocumento.getDate()));
			try
			{
				List result = CmnService.readCollection("select coalesce(max(d.progressivo), 0) from DocDACDocumenti d where d.tipoDocumento=? and d.anno=?",
						new Object[] { srcTipoDocumento.getDACPkid(), annoDocumento.getValue() });
				if(result.size() > 0)
				{
					Integer numero = (Integer)result.get(0);
					numero = new Integer(numero.intValue() + 1);
					numDocumento.setValue(numero);
				}
			}
			catch(SagaException ex)
			{
				ex.show(this);
			}
		}
	}
	/**
	 * The origine mark set here matches the system criteria filter, so saved documents stay
	 * findable in this form. For an already saved document, a change to oggetto or type against
	 * the loaded data source sets the metadata update flag.
	 */
	protected CdtDACPkBaseClass save(CdtDACPkBaseClass dac)
	{
		DocDACDocumenti documento = (DocDACDocumenti)dac;
		DocDACDocumenti old = (DocDACDocumenti)getDataSource();  // la dac originale
		//Se cambiano oggetto o tipo documento rigenero i metadati
		documento.setOrigine("I");
		boolean updateMetadata = ! CmnUtils.areEquals(documento.getOggetto(), old.getOggetto()) || ! CmnUtils.areEquals(documento.getTipoDocumento(),
				old.getTipoDocumento());
		if(log.isTraceEnabled())
			log.trace("update metadata (before): " + documento.isUpdateMetadata());
		if(old.getPkid() != null && updateMetadata)
		{
			if (log.isDebugEnabled())
				log.debug("i dati da replicare in doc/er sono stati modificati --> aggiorno i metadati");

			documento.setUpdateMetadata(updateMetadata);
 		}
		// With saveInMemory set, the prepared DAC is returned without calling the base save.
		if(saveInMemory)
		{
			// non salva: restituisce la dac al chiamante
			return dac;
		}
		else
			return super.save(dac);
	}
	/**
	 * A typed id narrows the search to that pkid, on top of whatever the other criteria fields
	 * hold.
	 */
	protected CdtDACPkBaseClass search(CdtDACPkBaseClass criteria)
	{
		// il documentId viene considerato dalla ricerca
		if(documentId.getValue() != null)
			criteria.setPkid((Long)documentId.getValue());
		return super.search(criteria);
	}
	private void srcFascicolo_beforeSearch(SearchEvent e)
	{
		updateTemplateNuovoFascicolo();
	}
	private void srcFascicolo_beforeShowDetails(ShowDetailsEvent e)
	{
		updateTemplateNuovoFascicolo();
	}
	/**
	 * The template carries the document as shown on the form, with its date and year removed, so a
	 * fascicolo created from it does not inherit them.
	 */
	private void updateTemplateNuovoFascicolo()
	{
		DocDACDocumenti templateFascicolo = (DocDACDocumenti)getDataSourceFromUI();
		templateFascicolo.setData(null);
		templateFascicolo.setAnno(null);
		srcFascicolo.setTemplateNuovoFascicolo(templateFascicolo);
	}
	protected CdtDACPkBaseClass syncDataSourceWithUI(CdtDACPkBaseClass dac)
	{
		DocDACDocumenti d = (DocDACDocumenti)dac;
		if(! CmnUtils.areEquals(oggetto.getValue(), d.getOggetto()) || ! CmnUtils.areEquals(numDocumento.getValue(), d.getNumero())
				|| ! CmnUtils.areEquals(annoDocumento.getValue(), d.getAnno()) || ! CmnUtils.areEquals(srcTipoDocumento.getValue(), d.getTipoDocumento()))
		{
			if(log.isDebugEnabled())
				log.debug("forzo l'aggiornamento dei todo del documento");
			d.setUpdateTodos(true);
		}
		d = (DocDACDocumenti)super.syncDataSourceWithUI(dac);
		// A DAC without an AOO gets the default one from Protocollo.
		if(d.getAoo() == null)
			d.setAoo(Protocollo.getAoo());
		// Both lists, with each one's assignment notes, are converted into the document's assignee
		// set on every sync.
		d
		.setAssegnatari(DocFlowsUtils.toAssegnazioniDocumentali(lstAssegnatariCompetenza.getElements(), d.getNoteAssegnazioneCompetenza(),
				lstAssegnatariConoscenza.getElements(), d.getNoteAssegnazioneConoscenza()));
		// Only an organigramma entry replaces the sender; any other value leaves the sender set by
		// the base sync.
		if(srcUfficioMittente.getValue() instanceof OrgDACOrganigramma)
			d.setMittente((OrgDACOrganigramma)srcUfficioMittente.getValue());
		return d;
	}
	/**
	 * Passes the new fascicolo to the document the actions button works on, so its commands see
	 * the current choice before a save.
	 */
	private void srcFascicolo_valueChanged(ValueChangedEvent e)
	{
		btnDocFlowsActions.initDocumento(this).setFascicolo((DocDACFascicoli)srcFascicolo.getValue());
	}
	/**
	 * Opens the document's own details in edit mode but read-only and without delete; an unsaved
	 * document does nothing.
	 */
	private void btnDocumento_actionPerformed(ActionEvent e)
	{
		DocDACDocumenti doc = (DocDACDocumenti)getDataSource();
		if(doc.getPkid() == null) return;
		try
		{
			setWaitCursor(true);
			CtlShowDetailsParams params = new CtlShowDetailsParams(this);
			params.setEditMode(true);
			params.setDeleteAllowed(false);
			params.setReadOnly(true);
			doc.showDetails(params);
		}
		finally
		{
			setWaitCursor(false);
		}
	}
	/**
	 * The five fields locked for repertoried documents; setupByTipoDocumento unlocks them and
	 * putDataSourceToUI locks them again for saved ones.
	 */
	private void setRepertoriatoFieldsReadOnly(boolean readOnly)
	{
		oggetto.setReadOnly(readOnly);
		srcTipoDocumento.setReadOnly(readOnly);
		numDocumento.setReadOnly(readOnly);
		dataDocumento.setReadOnly(readOnly);
		annoDocumento.setReadOnly(readOnly);
	}
	/**
	 * A request is refused while the form has unsaved changes. Otherwise a modification request
	 * form opens with linked-document adding disabled, and the document reloads only if that form
	 * was saved.
	 */
	private void btnModifica_actionPerformed(ActionEvent e)
	{
		if(altered())
		{
			BsfMsg.error(this, loc.getResourceByKey("errSalvaDoc"));
			return;
		}

		try
		{
			setWaitCursor(true);
			DocFRMElementiModifiche frm = DocFRMElementiModifiche.openFormCreateReq(this, (DocDACDocumenti)getDataSource(), DocDACElementiModifiche.TIPO_MODIFICA,false,true,true);
			if(frm != null)
			{
				frm.setAddCollegatiEnabled(false);
				if(frm.hasBeenSaved())
					refreshAction();
			}
		}
		catch(SagaException se)
		{
			se.show(this);
		}
		finally
		{
			setWaitCursor(false);
		}
	}
	/**
	 * Same flow as btnModifica_actionPerformed but creates a cancellation request.
	 */
	private void btnAnnulla_actionPerformed(ActionEvent e)
	{
		if(altered())
		{
			BsfMsg.error(this, loc.getResourceByKey("errSalvaDoc"));
			return;
		}

		try
		{
			setWaitCursor(true);
			DocFRMElementiModifiche frm = DocFRMElementiModifiche.openFormCreateReq(this, (DocDACDocumenti)getDataSource(),
					DocDACElementiModifiche.TIPO_ANNULLAMENTO,false,true,true);
			if(frm != null)
			{
				frm.setAddCollegatiEnabled(false);
				if(frm.hasBeenSaved())
					refreshAction();
			}
		}
		catch(SagaException se)
		{
			se.show(this);
		}
		finally
		{
			setWaitCursor(false);
		}
	}
	/**
	 * For a cancelled document, the executive cancellation request is looked up and shown
	 * read-only; if none exists, an error is logged. Otherwise a modal list of executive
	 * modification requests opens in history mode without its toolbar.
	 */
	private void btnModAnnullamento_actionPerformed(ActionEvent e)
	{
		try
		{
			setWaitCursor(true);
			DocDACDocumenti documento = (DocDACDocumenti)getDataSource();
			if(documento.getDataAnnullamento() != null)
			{
				try
				{
					try
					{
						String hql = "select rm from DocDACElementiModifiche rm where rm.elemento = ? and rm.stato = ? and rm.tipo = ?";
						DocDACElementiModifiche req = (DocDACElementiModifiche)DocService.getBLGFlows()
						.readCollection(
								AutUtils.getSession(),
								hql,
								new Object[] { documento.getPkid(), DocDACElementiModifiche.STATO_ESECUTIVA, DocDACElementiModifiche.TIPO_ANNULLAMENTO })
						.getFirstDAC();
						if(req != null)
						{
							CtlShowDetailsParams params = new CtlShowDetailsParams(this);
							params.setReadOnly(true);
							params.setEditMode(false);
							req.showDetails(params);
						}
						else if(log.isErrorEnabled())
							log.error("Questo documento ha una data di annullamento non nulla nonostante non ci siano richieste di annullamento confermate associate ad esso!");
					}
					catch(RemoteException re)
					{
						throw MsgUtils.toSagaException(re);
					}
				}
				catch(SagaException se)
				{
					se.show(this);
				}
			}
			else
			{
				DocFRMModificheRichieste frm = new DocFRMModificheRichieste(DocDACElementiModifiche.STATO_ESECUTIVA, DocDACElementiModifiche.TIPO_MODIFICA, documento);
				frm.configureColumnHistoryMode();
				frm.setShowToolBar(false);
				openModal(frm);
			}
		}
		finally
		{
			setWaitCursor(false);
		}
	}
	public boolean isSaveInMemory()
	{
		return saveInMemory;
	}
	/**
	 * Must be set before a save is triggered for that save to skip persistence; it stays in effect
	 * until it is set again.
	 */
	public void setSaveInMemory(boolean saveInMemory)
	{
		this.saveInMemory = saveInMemory;
	}
}
