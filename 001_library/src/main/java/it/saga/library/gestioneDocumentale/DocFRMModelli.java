/*
 * Edits document-template records (DocDACModelli) in a list or tree base frame. The screen has a
 * header of controls bound by data-field names, a bookmark grid and a list of table ("elenco")
 * mappings. When a document is attached or edited, its bookmarks and tables are read back and
 * merged into the grid and the record. The user confirms additions and removals before they take
 * effect. The optional modelDescriptor narrows the records shown through system criteria, stamps
 * its class name, group and app prefix on save, and decides which panels appear. Folder records
 * group templates in the tree; moving, cloning, ODT conversion and XML import/export run from
 * toolbar and menu actions.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.baseForms.BsfActions;
import it.saga.library.baseForms.BsfFRMTreeBaseFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.CmnEnvUtil;
import it.saga.library.common.CmnFieldDescriptor;
import it.saga.library.common.CmnFileFilter;
import it.saga.library.common.CmnStackedIcon;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.look.CmnImages;
import it.saga.library.common.xml.CmnXmlUtils;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlComboBoxObject;
import it.saga.library.controls.CtlDialog;
import it.saga.library.controls.CtlShowDetailsParams;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNCheckBox;
import it.saga.library.controls.CtlWCNComboBox;
import it.saga.library.controls.CtlWCNHeadTitle;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNList;
import it.saga.library.controls.CtlWCNMenu;
import it.saga.library.controls.CtlWCNMenuItem;
import it.saga.library.controls.CtlWCNPassword;
import it.saga.library.controls.CtlWCNSearchControl;
import it.saga.library.controls.CtlWCNTabbedPane;
import it.saga.library.controls.CtlWCNTextAreaBox;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.controls.CtlWCNToolBar;
import it.saga.library.controls.ValueChangedEvent;
import it.saga.library.controls.ValueChangedListener;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlGridColumnProperties;
import it.saga.library.controls.grid.CtlWCNGridScroller;
import it.saga.library.controls.treeview.CtlFRMTreeChooser;
import it.saga.library.controls.treeview.CtlTreeViewAdapter;
import it.saga.library.controls.treeview.CtlTreeViewNode;
import it.saga.library.controls.treeview.CtlWCNTreeView;
import it.saga.library.gestioneDocumentale.javaProcessor.DocAsposeWordProcessor;
import it.saga.library.localization.LocLanguage;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.logging.Log;
import it.saga.library.messages.Msg;
import it.saga.library.messages.MsgHelpUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.RepEXCRepositoryException;
import it.saga.library.repository.drivers.vanilla.RepDACVanillaClass;
import it.saga.pubblici.menu.MnuUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.TreeNode;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * <h3>Screen per la gestione dei modelli di documento.</h3>
 * 
 * Interfaccia per l'associazione di un documento (File) ad un modello e per la configurazione 
 * dei segnalibri e degli elenchi (tabelle) del modello. <br/>
 * Se indicato, il {@link DocModelDescriptor} definisce il tipo di modello ed il gruppo di modelli 
 * gestiti dalla maschera.
 */

public class DocFRMModelli extends BsfFRMTreeBaseFrame {
	
    /**
     * Shared class logger; every debug and trace call in the class is guarded by the matching
     * isXxxEnabled check, so building the message strings costs nothing when the level is off.
     */
    private static final Log log = Log.getLog(DocFRMModelli.class);
    
    /**
     * Resolves label and tooltip texts by key, with the class simple name as the resource group.
     */
    private static final LocLocalizator loc = new LocLocalizator(DocFRMModelli.class.getSimpleName());
    
    /**
     * Null means the screen shows only records whose modelClassName is null. When set, it adds its
     * class and group criteria, supplies table descriptors, data fields and table descriptions,
     * and is attached to every bookmark put in the grid.
     */
    private DocModelDescriptor modelDescriptor = null;
    /**
     * Computed once in init from the descriptor's omissis support and the permission check;
     * refreshUI then combines it with the folder flag to show or hide the omissis checkbox and its
     * help button.
     */
    private boolean omissisActive = false;
    
    /**
     * Raised by the move action just before saveAction and cleared in postSave, so only the save
     * triggered by a move relocates the node in the tree.
     */
    private boolean spostamento = false;
    /**
     * Tree node of the destination chosen in the move dialog; postSave uses its path and children
     * to find and select the moved record again.
     */
    private CtlTreeViewNode nodoDestinatario;
    
    private XYLayout xYLayout2 = new XYLayout();
    private BorderLayout borderLayout1 = new BorderLayout();
    private BorderLayout borderLayout2 = new BorderLayout();
    /**
     * Header panel placed with XYLayout, so every child in jbInit gets absolute x, y, width and
     * height in pixels.
     */
    private JPanel pnlTestata = new JPanel();
    private CtlWCNHeadTitle lblIntestazione = new CtlWCNHeadTitle();
    private CtlWCNLabel lblDescrizione = new CtlWCNLabel();
    private CtlWCNLabel lblNote = new CtlWCNLabel();
    private CtlWCNLabel lblDocumento = new CtlWCNLabel();
    private CtlWCNTextBox descrizione = new CtlWCNTextBox();
    private CtlWCNTextAreaBox note = new CtlWCNTextAreaBox();
    private DocWCNDocumento ctlDocumento = new DocWCNDocumento();
    /**
     * Bookmark grid of DocDACModelliSegnalibri rows; save copies its altered rows into the record,
     * and its dirty flag counts in altered().
     */
    private CtlWCNGridScroller grid = new CtlWCNGridScroller();
    /**
     * Displays only the record's table mappings that have a table source; the mappings themselves
     * live in the record's elenchi list.
     */
    private CtlWCNList listTable = new CtlWCNList();
    private CtlWCNButton btnAddTable = new CtlWCNButton();
    private CtlWCNButton btnRemoveTable = new CtlWCNButton();
    private CtlWCNButton btnEditTable = new CtlWCNButton();
    private CtlWCNLabel lblTabelle = new CtlWCNLabel();
    private XYLayout xYLayout3 = new XYLayout();
    private CtlWCNTabbedPane tabPane = new CtlWCNTabbedPane();
    private JPanel pnlTableButtons = new JPanel();
    private JPanel pnlElenchi = new JPanel();
    private JPanel pnlList = new JPanel();
    private JPanel pnlSegnalibri = new JPanel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private GridBagLayout gridBagLayout2 = new GridBagLayout();
    private CtlWCNButton btnClone = new CtlWCNButton(BsfActions.CLONE, 1);
    private CtlWCNButton btnConvertToODT = new CtlWCNButton();
    /**
     * Created only in tree mode inside init, otherwise it stays null, which is why setReadOnly
     * checks it before use.
     */
    private JButton btnNewFolder;
    /**
     * True only when the descriptor declares table descriptors; the document re-sync merges tables
     * only in that case.
     */
    private boolean withTable;
    
    /**
     * Bound to idDocumentClass; its items are the vanilla repository classes loaded in init.
     */
    private CtlWCNComboBox documentClass = new CtlWCNComboBox();
    private CtlWCNLabel lblClasse = new CtlWCNLabel();
    private JPanel pnlCenter = new JPanel();
    private JPanel pnlDettagli = new JPanel();
    private BorderLayout borderLayout3 = new BorderLayout();
    private BorderLayout borderLayout4 = new BorderLayout();
    private CtlWCNTextBox appPrefix = new CtlWCNTextBox();
    private CtlWCNTextBox nome = new CtlWCNTextBox();
    private CtlWCNLabel lblAppPrefix = new CtlWCNLabel();
    private CtlWCNLabel lblNome = new CtlWCNLabel();
    private JMenuBar menuBar = new JMenuBar();
    private CtlWCNMenu menuFile = new CtlWCNMenu();
    private CtlWCNMenuItem mnuExportXML = new CtlWCNMenuItem();
    private CtlWCNMenuItem mnuImportXML = new CtlWCNMenuItem();
    private CtlWCNLabel lblModelloPadre = new CtlWCNLabel();
    /**
     * Parent-folder picker; init restricts it to folder records and shows it only in debug mode.
     */
    private CtlWCNSearchControl modelloPadre = new CtlWCNSearchControl();
    private CtlWCNCheckBox chkFolder = new CtlWCNCheckBox();
    private CtlWCNMenuItem mnuSpostaElemento = new CtlWCNMenuItem();
    /**
     * Background-template picker; init restricts it to non-folder records of the background
     * provider class.
     */
    private CtlWCNSearchControl srcModelloSfondo = new CtlWCNSearchControl();
    private CtlWCNLabel lblModelloSfondo = new CtlWCNLabel();
    private CtlWCNCheckBox chkFlgProtected = new CtlWCNCheckBox();
    private CtlWCNButton btnProtectionPassword = new CtlWCNButton();
    private CtlWCNButton btnExtraModelParams = new CtlWCNButton();
    /**
     * Field initialisers run after the base-frame constructor returns, so this reads the toolbar
     * the base frame set up; jbInit appends the clone, extra-parameter and ODT buttons to it.
     */
    private CtlWCNToolBar toolbar = getToolbar();
    private CtlWCNCheckBox chkFlgOmissis = new CtlWCNCheckBox();
    private CtlWCNButton btnHelpOmissis = new CtlWCNButton(BsfActions.HELP, 1);
    private CtlWCNLabel lblLanguage = new CtlWCNLabel();
    private CtlWCNComboBox cmbLanguage = new CtlWCNComboBox();
    private CtlWCNCheckBox chkFlgCessato = new CtlWCNCheckBox();
    
    /**
     * No descriptor and tree shown: the screen manages templates without a model class.
     */
    public DocFRMModelli()  {
        this(null, true);
    }
    
    /**
     * Crea la maschera senza descrittore di modello: vengono gestiti i modelli 
     * privi di classe di modello.
     * @param showTree
     */
    public DocFRMModelli(boolean showTree) {
        this(null, showTree);
    }
    
    /**
     * Crea la maschera per i soli modelli del tipo e del gruppo definiti 
     * dal {@linkplain #modelDescriptor}.
     * 
     * @param modelDescriptor
     */
    public DocFRMModelli(DocModelDescriptor modelDescriptor) {
        this(modelDescriptor, true);
    }
        
    /**
     * The base frame is built first; the descriptor is stored before jbInit and init because init
     * reads it for criteria and visibility. Any exception there is only printed, leaving a partly
     * built screen.
     */
    public DocFRMModelli(DocModelDescriptor modelDescriptor, boolean showTree) {
        super(showTree);
        this.modelDescriptor = modelDescriptor;
        try {
            jbInit();
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Shows or hides the application-prefix and ID fields together with their labels.
     */
    private void showInternalFields(boolean visible) {
        lblAppPrefix.setVisible(visible);
        appPrefix.setVisible(visible);
        lblNome.setVisible(visible);
        nome.setVisible(visible);
    }
    
    /**
     * Runs after jbInit, once every control exists. In tree mode it widens the window by 220
     * pixels and adds a new-folder button to the toolbar next to the base buttons.
     */
    private void init() {
        if (isTreeMode()) {
            setSize(getWidth() + 220, getHeight());
            btnNewFolder = getToolbar().addNewButton(1);
            btnNewFolder.setIcon(DocImages.FolderDocument);
            btnNewFolder.setToolTipText("Nuova cartella");
            btnNewFolder.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    btnNewFolder_actionPerformed(e);
                }
            });
        }
        
        setInitialComponent(descrizione);
        // Must come before the getDataSource cast below and before any clear or put, so the base
        // frame creates DocDACModelli instances.
        setDataSourceType(DocDACModelli.class);
        
        modelloPadre.init(DocDACModelli.class);
        // A template's parent can only be a folder record.
        modelloPadre.setSystemCriteria(new CmnFieldDescriptor(DocDACModelli.class, "flgFolder").equalsTo(Boolean.TRUE));
        
        srcModelloSfondo.init(DocDACModelli.class);
        // Backgrounds must be real templates (not folders) created through the background provider
        // class.
        srcModelloSfondo.setSystemCriteria(new CmnFieldDescriptor(DocDACModelli.class, "flgFolder").equalsTo(Boolean.FALSE).
                and(new CmnFieldDescriptor(DocDACModelli.class, "modelClassName").equalsTo(DocSfondiModelProvider.class.getName())));
        
        lblModelloPadre.setVisible(MnuUtils.isDebug());
        modelloPadre.setVisible(MnuUtils.isDebug());
        
        // Typed as Boolean so their bound value matches the record's Boolean flag properties; they
        // stay hidden until putDataSourceToUI or refreshUI decides otherwise.
        chkFolder.setType(Boolean.class);
        chkFolder.setVisible(false);
        
        chkFlgProtected.setType(Boolean.class);
        chkFlgProtected.setVisible(false);
        
        btnProtectionPassword.setVisible(false);
        btnExtraModelParams.setVisible(false);
        
        chkFlgOmissis.setType(Boolean.class);
        chkFlgOmissis.setVisible(false);
        
        btnHelpOmissis.setVisible(false);
        
        chkFlgCessato.setType(Boolean.class);
        chkFlgCessato.setVisible(false);
        
        // One combo entry per language known to the localisation layer.
        cmbLanguage.setItems(getLanguageComboValues(), true);
        
        // File filters are set only when a descriptor is present; the last filter accepts all four
        // extensions at once.
        if (modelDescriptor != null) {
        	FileFilter[] ff = new CmnFileFilter[] {
                    new CmnFileFilter("doc", "Documenti Microsoft Word"),
                    new CmnFileFilter("docx", "Documenti Microsoft Word X"),
                    new CmnFileFilter("odt", "Documenti OpenOffice"),
                    new CmnFileFilter("xls", "Documenti Microsoft Excel"),
                    new CmnFileFilter(new String[] {"doc", "docx", "odt", "xls"}, "Documenti Word, OpenOffice, Excel")
                    };

        	ctlDocumento.setFileFilters(ff);
        }
        
        List classes = RepDACVanillaClass.readVanillaClasses();
        documentClass.setItems(classes);
        
        // Base criterion: folders never appear in searches; the descriptor's criteria are ANDed on
        // top of it below.
        setSystemCriteria(new CmnFieldDescriptor(DocDACModelli.class, "flgFolder").equalsTo(Boolean.FALSE));
        
        DocDACModelli dac = (DocDACModelli)getDataSource();
        
        if (modelDescriptor != null) {
            String title = modelDescriptor.getDescription();
            setTitle(title);
            lblIntestazione.setText(title.toUpperCase());
        
            // Omissis handling needs both descriptor support and the permission check for this
            // screen.
            omissisActive = modelDescriptor.isOmissisEnabled() && DocPermessi.isActiveOmissis(this);
            
            chkFlgOmissis.setVisible(omissisActive);
            btnHelpOmissis.setVisible(omissisActive);
            
            // applico la condizione che deriva dal tipo di modelDescriptor (criterio immutabile)
            setSystemCriteria(
            	getSystemCriteria().
                	and(new CmnFieldDescriptor(DocDACModelli.class, "modelClassName").equalsTo(modelDescriptor.getClass().getName())));
            
            // applico la condizione che deriva dal group-criteria (criterio immutabile)
	        setSystemCriteria(getSystemCriteria().and(modelDescriptor.getModelGroupCriteria()));
	        
	        // Without table descriptors the Elenchi tab is hidden, and if the descriptor has no
	        // data fields either, the whole details panel is hidden.
	        if (modelDescriptor.getTableDescriptors() == null) {
	            withTable = false;
	            
	            tabPane.setTabVisible(pnlElenchi, false);
	            
	            if (modelDescriptor.getDataFields() == null)
	                pnlDettagli.setVisible(false);
            
	        } else {
	            withTable = true;
	        }
        } else {
            // Without a descriptor there is nothing to map bookmarks to, so details are hidden and
            // only records with no model class are searched.
            pnlDettagli.setVisible(false);
            
            setSystemCriteria(
                getSystemCriteria().
                    and(new CmnFieldDescriptor(DocDACModelli.class, "modelClassName").isNull()));
        }
        lblIntestazione.setText(this.title.toUpperCase());
        lblIntestazione.setHorizontalAlignment(SwingConstants.LEFT);
        
        // ODT conversion is offered only in debug mode.
        btnConvertToODT.setVisible(MnuUtils.isDebug());
                
        initGrid();

        // The screen starts in the folder layout (document, class and language fields hidden)
        // until a record is put or the folder checkbox changes.
        refreshUI(true);
        
        // The factory must be set before setRoot so the tree builds DocTreeModelli nodes.
        setTreeViewFactory(DocTreeModelli.getTreeViewFactory());
        
        if (isTreeMode()) {
            DocTreeModelli root = new DocTreeModelli(modelDescriptor, false, null, false, true);

            setRoot(root);
        }
    }
    
    /**
     * Builds one CtlComboBoxObject per entry of LocLanguage.LANGUAGES, in array order, holding
     * key, description, icon and the language itself; each icon must be an ImageIcon or the cast
     * throws ClassCastException.
     */
    private static List getLanguageComboValues() {
		LocLanguage[] languages = LocLanguage.LANGUAGES;
		List comboValues = new ArrayList();
		for (int i = 0; i < languages.length; i++) {
			LocLanguage lang = languages[i];
			CtlComboBoxObject cbo = new CtlComboBoxObject(lang.getKey(), lang.getDes(), (ImageIcon)lang.getIcon(), lang);
			comboValues.add(cbo);
		}
		return comboValues;
    }

    /**
     * Seven columns bound to DocDACModelliSegnalibri properties: bookmark name, data field, tree
     * picker, delete button, formatting, skip-on-null flag and enabled flag.
     */
    private void initGrid() {
        CtlGridColumnDescriptor[] columns = {
        	new CtlGridColumnDescriptor("Segnalibro", "segnalibro", 90, false),
            new CtlGridColumnDescriptor("Dato", "dataField", 177, false),
            
            new CtlGridColumnDescriptor("", "btnTree", -16),
            new CtlGridColumnDescriptor(
            	new CtlGridColumnProperties("E", "btnDelete", -16).tooltip("Rimuove il dato")),
            new CtlGridColumnDescriptor("Formattazione", "formato", 177),
            new CtlGridColumnDescriptor(
            	new CtlGridColumnProperties("IsN", "flgSkipOnNull", -25).tooltip("Ignora il segnalibro in assenza di dati (il valore presente viene mantenuto)")),
            new CtlGridColumnDescriptor("Abilitato", "abilitato", -45),
        };
        
        // non permetto il riordinamento delle colonne
        grid.setColumnReorderingAllowed(false);
        
    	// Rows mirror the document's bookmarks, so the user can neither insert nor delete them;
    	// rows change only through the document re-sync and clearBookmarksAndTables.
    	grid.setNewRowInsertEnabled(false);
        grid.setRowDeleteEnabled(false);
        grid.setColumns(DocDACModelliSegnalibri.class, columns);
        grid.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        grid.setAutoEditEnabled(true);
        grid.setAutoRowInsertEnabled(false);
        
        grid.getGrid().setRowHeight(18);
    }
    
    /**
     * Builds, binds and lays out every control. Each setDataField name ties a control to a record
     * property that the base frame reads and writes on put and save.
     */
    private void jbInit() {
        setSize(new Dimension(640, 394));
        setPreferredSize(new Dimension(640, 242));
        setTitle("Modelli di Documento");
        this.setJMenuBar(menuBar);
        addStatusbarToContentPane();

        pnlTestata.setLayout(xYLayout2);
        pnlTestata.setMinimumSize(new Dimension(100, 200));
        lblIntestazione.setFont(new Font("Tahoma", Font.BOLD, 13));
        lblIntestazione.setHorizontalAlignment(SwingConstants.LEFT);
        lblIntestazione.setText("MODELLI DI DOCUMENTO");
        lblDescrizione.setText(loc.getResourceByKey("descrizione"));
        lblDescrizione.setHorizontalAlignment(SwingConstants.RIGHT);
        lblDescrizione.setFont(new Font("Tahoma", Font.PLAIN, 11));
        lblDescrizione.setRequiredField(true);

        // Description limited to 120 characters and notes to 300.
        descrizione.setDataField("des");
        descrizione.setMaxLength(120);
        note.setDataField("note");
        note.setMaxLength(300);

        documentClass.setDataField("idDocumentClass");

        lblNote.setText(loc.getResourceByKey("note"));
        lblNote.setHorizontalAlignment(SwingConstants.RIGHT);
        lblNote.setFont(new Font("Tahoma", Font.PLAIN, 11));
        lblDocumento.setText("Modello di docum.");
        lblDocumento.setHorizontalAlignment(SwingConstants.RIGHT);
        lblDocumento.setFont(new Font("Tahoma", Font.PLAIN, 11));
        lblDocumento.setRequiredField(true);
        lblDocumento.setDisplayedMnemonic('M');
        lblDocumento.setLabelFor(ctlDocumento);
        ctlDocumento.setDataField("idDocumento");
        // Two separate events: a value change means the document was replaced or removed, while
        // document-modified means its content was edited; both re-sync bookmarks and tables, and
        // only the second also auto-saves.
        ctlDocumento.addValueChangedListener(new ValueChangedListener() {
            @Override
            public void valueChanged(ValueChangedEvent e) {
                ctlDoc_valueChanged(e);
            }
        });
        ctlDocumento.addDocModifiedListener(new ValueChangedListener() {
            @Override
            public void valueChanged(ValueChangedEvent e) {
                ctlDoc_documentModified(e);
            }
        });
        
        // lista degli elenchi (tabelle) del modello
        listTable.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        listTable.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        // A double click on a table mapping opens the same column editor as the edit button.
        listTable.getJList().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                listTable_mouseClicked(e);
            }
        });
        
        btnAddTable.setIcon(CmnImages.Add);
        btnAddTable.setToolTipText(loc.getResourceByKey("btnAddTableToolTip"));
        btnAddTable.setMargin(new Insets(2, 0, 2, 0));
        // All three table buttons start disabled; putDataSourceToUI and ctlDoc_valueChanged enable
        // them once a document is attached.
        btnAddTable.setEnabled(false);
        btnAddTable.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                btnAddTable_actionPerformed(e);
            }
        });

        btnRemoveTable.setIcon(CmnImages.Del);
        btnRemoveTable.setToolTipText(loc.getResourceByKey("btnRemoveTableToolTip"));
        btnRemoveTable.setMargin(new Insets(2, 0, 2, 0));
        btnRemoveTable.setEnabled(false);
        btnRemoveTable.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                btnRemoveTable_actionPerformed(e);
            }
        });
        
        btnEditTable.setIcon(CmnImages.Matita);
        btnEditTable.setToolTipText(loc.getResourceByKey("btnEditTableToolTip"));
        btnEditTable.setMargin(new Insets(2, 0, 2, 0));
        btnEditTable.setEnabled(false);
        btnEditTable.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                btnEditTable_actionPerformed(e);
            }
        });

        lblTabelle.setText("Elenchi");
        lblTabelle.setHorizontalAlignment(SwingConstants.RIGHT);
        pnlTableButtons.setLayout(xYLayout3);
        pnlTableButtons.setPreferredSize(new Dimension(24, 78));
        pnlTableButtons.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));
        pnlTableButtons.setSize(new Dimension(24, 68));
        pnlList.setLayout(borderLayout2);
        pnlSegnalibri.setLayout(gridBagLayout1);

        lblClasse.setText("Classe metadati");
        lblClasse.setHorizontalAlignment(SwingConstants.RIGHT);
        lblClasse.setFont(new Font("Tahoma", Font.PLAIN, 11));
        pnlCenter.setLayout(borderLayout3);
        pnlCenter.setPreferredSize(new Dimension(632, 242));
        pnlDettagli.setLayout(borderLayout4);
        pnlDettagli.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        nome.setDataField("nome");
        nome.setMaxLength(60);

        lblAppPrefix.setText("Applicazione");
        lblAppPrefix.setHorizontalAlignment(SwingConstants.RIGHT);
        lblAppPrefix.setFont(new Font("Tahoma", Font.PLAIN, 11));
        
        lblNome.setText("ID");
        lblNome.setHorizontalAlignment(SwingConstants.RIGHT);
        lblNome.setFont(new Font("Tahoma", Font.PLAIN, 11));
        
        lblLanguage.setText("Lingua");
        lblLanguage.setHorizontalAlignment(SwingConstants.RIGHT);
        
        menuFile.setText("File");
        
        mnuSpostaElemento.setText("Sposta Modello...");
        mnuSpostaElemento.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                mnuSpostaElemento_actionPerformed(e);
            }
        });
        
        srcModelloSfondo.setDataField("modelloSfondo");
        
        mnuExportXML.setText("Esporta...");
        // Export starts disabled and is enabled only once a non-folder record is loaded.
        mnuExportXML.setEnabled(false);
        mnuExportXML.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                mnuExportXML_actionPerformed(e);
            }
        });
        
        mnuImportXML.setText("Importa...");
        mnuImportXML.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                mnuImportXML_actionPerformed(e);
            }
        });

        lblModelloPadre.setText("Gruppo");
        lblModelloPadre.setHorizontalAlignment(SwingConstants.RIGHT);
        lblModelloSfondo.setText("Sfondo");
        lblModelloSfondo.setHorizontalAlignment(SwingConstants.RIGHT);
        
        chkFlgProtected.setText("compila aree protette");
        chkFlgProtected.setDataField("flgProtected");
        chkFlgProtected.setToolTipText("indica di compilare anche le aree protette del modello (per questo sarà probabilmente necessaria la password)");
        // Keeps the password button in step with the checkbox and may offer to drop the stored
        // password.
        chkFlgProtected.addValueChangedListener(new ValueChangedListener() {
            @Override
            public void valueChanged(ValueChangedEvent e) {
                chkFlgProtected_valueChanged(e);
            }
        });
        
        btnProtectionPassword.setText("Password");
        btnProtectionPassword.setToolTipText("Imposta la password di protezione del modello");
        btnProtectionPassword.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                btnProtectionPassword_actionPerformed(e);
            }
        });
        
        chkFlgOmissis.setText("gestione Omissis");
        chkFlgOmissis.setDataField("flgOmissis");
        chkFlgOmissis.setToolTipText("il documento contiene delle sezioni di testo barrate che non devono essere rese pubbliche e che saranno rimosse nella versione da pubblicare (versione con Omissis)");
        chkFlgOmissis.addValueChangedListener(new ValueChangedListener() {
            @Override
            public void valueChanged(ValueChangedEvent e) {
                chkFlgOmissis_valueChanged(e);
            }
        });
        
        btnHelpOmissis.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				btnHelpOmissis_actionPerformed(e);
			}
        });
        
        chkFlgCessato.setText("Cessato");
        chkFlgCessato.setDataField("flgCessato");
        chkFlgCessato.setToolTipText("Indica se il modello è cessato");
        chkFlgCessato.setHorizontalAlignment(SwingConstants.RIGHT);
        chkFlgCessato.addValueChangedListener(new ValueChangedListener() {
            @Override
            public void valueChanged(ValueChangedEvent e) {
            	chkFlgCessato_valueChanged(e);
            }
        });
        
        cmbLanguage.setDataField("language");
        
        btnExtraModelParams.setIcon(CmnImages.Ingranaggi);
        btnExtraModelParams.setToolTipText("Impostazioni aggiuntive del modello");
        btnExtraModelParams.applyToolbarIconStyle();
        btnExtraModelParams.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				btnExtraModelParams_actionPerformed(e);
			}
        });
        
        modelloPadre.setDataField("modelloPadre");
        
        chkFolder.setText("cartella");
        chkFolder.setDataField("flgFolder");
        // Responds to user clicks; btnNewFolder calls refreshUI itself after setSelected rather
        // than relying on this listener.
        chkFolder.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                chkFolder_actionPerformed(e);
            }
        });
        
        appPrefix.setDataField("appPrefix");
        // Application prefix is at most three characters.
        appPrefix.setMaxLength(3);
        appPrefix.setAlignment(1);
        
        btnClone.setEnabled(false); // il default è l'inserimento di un nuovo modello, per cui non ha senso clonarlo
        btnClone.setToolTipText(loc.getResourceByKey("btnCloneToolTip"));
        btnClone.setMnemonic('O');
        btnClone.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                btnClone_actionPerformed(e);
            }
        });
        
        btnConvertToODT.applyToolbarIconStyle();
        // Icon stacks an arrow over the ODT image.
        btnConvertToODT.setIcon(new CmnStackedIcon(new Icon[] {CmnImages.ArrowRightBlue, DocImages.OpenOfficeOdt}, 0));
        btnConvertToODT.setEnabled(false);
        btnConvertToODT.setToolTipText("Converte il documento in formato OpenOffice/LibreOffice");
        btnConvertToODT.addActionListener(new ActionListener() {
        	@Override
        	public void actionPerformed(ActionEvent e) {
        		btnConvertToODT_actionPerformed(e);
        	}
        });
        
        // The three extra buttons are appended after the base frame's toolbar buttons.
        toolbar.add(btnClone, null);
        toolbar.add(btnExtraModelParams, null);
        toolbar.add(btnConvertToODT, null);
        

        pnlElenchi.setLayout(gridBagLayout2);
        pnlList.add(listTable, BorderLayout.CENTER);
        pnlList.add(pnlTableButtons, BorderLayout.EAST);
        pnlTableButtons.add(btnAddTable, new XYConstraints(0, 0, 20, 20));
        pnlTableButtons.add(btnRemoveTable, new XYConstraints(0, 24, 20, 20));
        pnlTableButtons.add(btnEditTable, new XYConstraints(0, 48, 20, 20));
        pnlSegnalibri.add(grid, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
                                                       ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 63, -233));
        pnlElenchi.add(pnlList,   new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
                                                       ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 246, 39));
        pnlElenchi.add(lblTabelle,     new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                       ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        // Bookmarks tab first and tables tab second; init may hide the tables tab.
        tabPane.addTab("Segnalibri", pnlSegnalibri);
        tabPane.addTab("Elenchi", pnlElenchi);
        
        // Row at y=88 holds the document control followed by the protection checkbox, password
        // button, omissis checkbox and help button, left to right.
        pnlTestata.add(btnProtectionPassword, new XYConstraints(372, 88, 56, 20));
        pnlTestata.add(chkFlgProtected, new XYConstraints(240, 88, 132, 20));
        pnlTestata.add(chkFlgOmissis, new XYConstraints(496, 88, 108, 20));
        pnlTestata.add(btnHelpOmissis, new XYConstraints(604, 88, 20, 20));
        
        pnlTestata.add(lblModelloSfondo, new XYConstraints(60, 112, 40, 20));
        pnlTestata.add(srcModelloSfondo, new XYConstraints(104, 112, 264, 20));
        
        pnlTestata.add(chkFolder, new XYConstraints(372, 160, 64, 20));
        pnlTestata.add(lblNome, new XYConstraints(496, 136, 20, 20));
        pnlTestata.add(lblAppPrefix, new XYConstraints(372, 136, 64, 20));
        pnlTestata.add(appPrefix, new XYConstraints(440, 136, 36, 20));
        pnlTestata.add(nome, new XYConstraints(520, 136, 104, 20));
        pnlTestata.add(lblClasse, new XYConstraints(4, 136, 96, 20));
        pnlTestata.add(documentClass, new XYConstraints(104, 136, 264, 20));
        pnlTestata.add(lblIntestazione,     new XYConstraints(8, 4, 544, 20));
        pnlTestata.add(lblDescrizione,     new XYConstraints(4, 28, 96, 20));
        pnlTestata.add(descrizione,    new XYConstraints(104, 28, 520, 20));
        pnlTestata.add(lblDocumento,     new XYConstraints(4, 88, 95, 20));
        pnlTestata.add(ctlDocumento,  new XYConstraints(104, 88, 136, 20));
        pnlTestata.add(lblNote,         new XYConstraints(36, 52, 64, 16));
        pnlTestata.add(note,       new XYConstraints(104, 52, 520, 32));
        pnlTestata.add(modelloPadre,     new XYConstraints(104, 160, 264, 20));
        pnlTestata.add(lblModelloPadre,     new XYConstraints(56, 160, 44, 20));
        
        pnlTestata.add(chkFlgCessato,   new XYConstraints(556, 8, 68, 20));
        pnlTestata.add(cmbLanguage, new XYConstraints(520, 112, 104, 20));
        pnlTestata.add(lblLanguage, new XYConstraints(464, 112, 52, 20));
        
        pnlDettagli.add(tabPane, BorderLayout.CENTER);
        
        menuFile.add(mnuSpostaElemento);
        menuFile.addSeparator();
        menuFile.add(mnuExportXML);
        menuFile.add(mnuImportXML);

        menuBar.add(menuFile);
        pnlCenter.add(pnlTestata, BorderLayout.NORTH);
        pnlCenter.add(pnlDettagli, BorderLayout.CENTER);
        // The whole form sits in the EAST area of the content pane.
        getContentPane().add(pnlCenter, java.awt.BorderLayout.EAST);
    }
    
    /**
     * Order matters. Descriptor defaults, the default ID, the class name and the grid's bookmarks
     * go into the record first. The document is then written to the repository so the record can
     * reference its id. Only then does the base save run.
     */
    @Override
    protected CdtDACPkBaseClass save(CdtDACPkBaseClass obj) {
        DocDACModelli dac = (DocDACModelli)obj;
        
        if (modelDescriptor != null) {
	        // The prefix is filled only when missing, while the group is always overwritten with
	        // the descriptor's.
	        if (dac.getAppPrefix() == null)
	        	dac.setAppPrefix(modelDescriptor.getAppPrefix());

	        dac.setModelGroup(modelDescriptor.getModelGroup());
	    }
        
        // Empty ID defaults to the current time as yyyyMMdd-HHmmss: 8 date digits, a dash and 6
        // time digits, 15 characters in all, within the field's 60-character limit.
        if (nome.getValue() == null)
        	dac.setNome(CmnDateUtil.dateToString(new Date(), "yyyyMMdd-HHmmss"));

        if (modelDescriptor != null)
        	dac.setModelClassName(modelDescriptor.getClass().getName());
        
        // The grid's altered rows replace the record's bookmark list before the save.
        dac.setSegnalibri(grid.getAlteredDACs());
        
        if (log.isDebugEnabled()) {
            log.debug("\n\nDescrizione modello: " + dac.getDes());
            log.debug("id Doc allegato: " + dac.getIdDocumento());
            log.debug("segnalibri modificati per questo modello = " + dac.getSegnalibri().toString());
        }
        
        // salvataggio ed acquisizione id del File riferito
        try {
            // A document held only in memory is written to the repository under the description's
            // text, and its new id is stored. On DocException the error joins the record's
            // messages and the record returns unsaved.
            if (!ctlDocumento.isDocumentNull()) {
                ctlDocumento.writeToRepository(descrizione.getText());
                dac.setIdDocumento(ctlDocumento.getDocumentId());
            }
        } catch (DocException ex) {
        	ex.printStackTrace();
            // aggiungo tale messaggio ai messaggi generati
            dac.getMessages().add(ex);
            // e torno SUBITO senza salvare niente in DB
            return dac; 
        }
        
        return super.save(dac);
    }
    
    /**
     * Delegates to the base search, only narrowing the result type.
     */
    @Override
    protected CdtDACPkBaseClass search(CdtDACPkBaseClass obj) {
        DocDACModelli criteria = (DocDACModelli)obj;
        return (DocDACModelli)super.search(criteria);
    }

    /**
     * The current record is read before super.clear replaces it, so it can become the parent of
     * the new empty record.
     */
    @Override
    protected void clear() {
    	DocDACModelli padre = (DocDACModelli)getDataSource();
        
        grid.clear();
        btnClone.setEnabled(false);
        btnConvertToODT.setEnabled(false);
        mnuExportXML.setEnabled(false);
        mnuImportXML.setEnabled(true);
        listTable.clearElements();
        
        btnAddTable.setEnabled(false);
        btnRemoveTable.setEnabled(false);
        btnEditTable.setEnabled(false);

        chkFolder.setEnabled(true);
        
        btnExtraModelParams.setVisible(false);
        
        // Read before super.clear so the value reflects the state on entry; after a deletion the
        // new record does not inherit the deleted record as parent.
        boolean deleting = postDelete;
        
        super.clear();
        // un nuovo elemento si può compilare anche se prima era selezionata la radice
        setDataFieldsEnabled(true);
        
        DocDACModelli dac = (DocDACModelli)getDataSource();

        // il nuovo elemento eredita il padre dell'elemento precedente (tranne che dopo una cancellazione)
        if (!deleting && getParentId() != null) {
        	dac.setModelloPadre(padre);
        	modelloPadre.setValue(padre);
        }
    }
    
    /**
     * After a delete there is no record left to clone.
     */
    @Override
    protected void postDelete() {
    	btnClone.setEnabled(false);
    	super.postDelete();
    }
    
    /**
     * True when the descriptor is the background provider; backgrounds cannot themselves have a
     * background or a metadata class.
     */
    private boolean isSfondo() {
    	return modelDescriptor instanceof DocSfondiModelProvider;
    }
    
    /**
     * Fills the form from a record. A proxied background is reloaded first so the search control
     * shows it complete. Button states are derived from the record. Bookmarks are loaded into a
     * fresh grid list, and table mappings with a source go to the list with descriptions taken
     * from the descriptor.
     */
    @Override
    protected void putDataSourceToUI(CdtDACPkBaseClass obj) {
        if (log.isDebugEnabled()) log.debug("putDataSourceToUI...");
    	
        DocDACModelli dac = (DocDACModelli)obj;
        
        // se il modello sfondo è solo un proxy lo rileggo completo
        if (CdtUtils.isProxy(dac.getModelloSfondo()))
        	dac.setModelloSfondo(DocDACModelli.readModello(dac.getModelloSfondo().getPkid()));
        
        super.putDataSourceToUI(obj);
        // Clone needs a saved, non-folder record.
        btnClone.setEnabled(!dac.isFolder() && dac.getPkid() != null);
        btnConvertToODT.setEnabled(!dac.isFolder() && (dac.getIdDocumento() != null || dac.getDocumento() != null));
        mnuExportXML.setEnabled(!dac.isFolder());
        // Import is enabled only on folders, because the imported record takes the selected tree
        // node as its parent.
        mnuImportXML.setEnabled(dac.isFolder());
        
        // The folder flag can change only before the first save.
        chkFolder.setEnabled(dac.getPkid() == null);
        
        // The protection checkbox shows when the record is flagged, has a password, or when
        // running in debug with trace logging.
        chkFlgProtected.setVisible( 
        	dac.isProtected() || dac.getProtectionPassword() != null || 
        	(MnuUtils.isDebug() && log.isTraceEnabled()));
        btnProtectionPassword.setVisible(dac.isProtected());
        
        // i parametri aggiuntivi vengono mostrati solo se il modelDescriptor li gestisce
        if (dac.getPkid() != null && modelDescriptor instanceof DocModelDescriptorExtraParametersProvider)
        	btnExtraModelParams.setVisible(true);
        
        refreshUI(dac.isFolder());
        
        if (isTreeMode()) {
	        getBtnClear().setEnabled(dac.isFolder());
	        btnNewFolder.setEnabled(dac.isFolder());
        }
        
        if (log.isDebugEnabled()) log.debug("Modello: " + dac.toString());
        
        // A document not yet in the repository has no id, so it is handed to the control directly.
        if (dac.getIdDocumento() == null && dac.getDocumento() != null) {
            ctlDocumento.setDocumentUnconditionated(dac.getDocumento());
        }
        
        try {
            setWaitCursor(true);
            setStatusMessage("Caricamento modello in corso...");
            
            dac.loadBookmarks();
            List allBookmarks = dac.getSegnalibri();
    
            List temp = new ArrayList();
            
            // The grid gets an empty list first and rows are then added one by one, each carrying
            // the descriptor.
            grid.setDACs(temp);
            
            if (allBookmarks != null) {
                if (log.isDebugEnabled()) log.debug("Numero di bookmark per questo modello = " + allBookmarks.size());
                for (int i = 0; i < allBookmarks.size(); i++) {
                    DocDACModelliSegnalibri dacBookmark = (DocDACModelliSegnalibri)allBookmarks.get(i);
                    if (log.isTraceEnabled()) log.trace("bookmark : " + dacBookmark.toString());
                    
                    dacBookmark.setModelDescriptor(modelDescriptor);
                    
                    grid.addDAC(dacBookmark);
                }
            }
        } catch (SagaException ex) {
        	ex.show(this);
        }
        
        // fill tabelle
        if (ctlDocumento.isDocumentNull() && ctlDocumento.isIdDocumentNull()) {
            btnAddTable.setEnabled(false);
            btnRemoveTable.setEnabled(false);
            btnEditTable.setEnabled(false);
        }else {
            btnAddTable.setEnabled(dac.getPkid() != null);
            btnRemoveTable.setEnabled(true);
            btnEditTable.setEnabled(true);
        }
        
        try {
            dac.readTable();
            List<DocDACModelliElenchi> elenchi = dac.getElenchi();
            // Returning here still runs the finally block, so the wait cursor and status text are
            // reset.
            if (elenchi == null) return;
            
            listTable.clearElements();
            
            for (int i = 0; i < elenchi.size(); i++) {
                if (elenchi.get(i).getTableSource() != null) {
                    // ricopio la descrizione della sorgente
                    DocDACModelliElenchi dacTemp = elenchi.get(i);
                    dacTemp.setDescrizione(modelDescriptor.getTableDescription(dacTemp.getTableSource()));
                    listTable.addElement(dacTemp);
                }
            }
        } catch (SagaException ex) {
            ex.show(this);
        } finally {
            setStatusMessage("");
            setWaitCursor(false);
        }
    }
    
    /**
     * Selecting the root resets the grid and export, enables import, clear and new-folder, and
     * disables the fields, since the root is not an editable record.
     */
    @Override
    protected void putNodeToUI(CtlTreeViewNode node) {
    	super.putNodeToUI(node);
    	
    	if (node.isRoot()) {
	        grid.clear();
	        mnuImportXML.setEnabled(true);
	        mnuExportXML.setEnabled(false);
	        
            getBtnClear().setEnabled(true);
            btnNewFolder.setEnabled(true);
    	}

    	mnuSpostaElemento.setEnabled(!node.isRoot());
    	
    	// se sono root non posso fare nulla
        setDataFieldsEnabled(!node.isRoot());
    }
    
    /**
     * Verifica la descrizione obbligatoria, la presenza del documento per i modelli
     * e la coerenza di formato tra sfondo e modello.
     */
    @Override
    protected boolean validateUI() {
        // A null description stops validation and puts focus on the field.
        if (descrizione.getValue() == null) {
            // messaggio e voglio posizionarmi sul campo descrizione
            Msg.error(this, DocFRMModelli.class, "descIsMandatory");
            descrizione.requestFocus();
            return false;
        }
        
        // controllo che ci sia il documento File
        if (!chkFolder.isSelected()) {
	        // For templates a document is required: either a stored id (the control's value) or
	        // one held in memory.
	        if (ctlDocumento.getValue() == null && ctlDocumento.isDocumentNull()) {
	            Msg.error(this, DocFRMModelli.class, "templateIsMandatory");
	            ctlDocumento.requestFocus();
	            return false;
	        }
        }
        
        // verifico l'estensione di sfondo e modello
        if (srcModelloSfondo.getValue() != null) {
        	DocDACModelli sfondo = (DocDACModelli)srcModelloSfondo.getValue();
        	// The background may hold only an id or a proxy document, so the full document is read
        	// before its name is used.
        	if (sfondo.getIdDocumento() != null && CdtUtils.isProxyOrNull(sfondo.getDocumento()))
        		sfondo.setDocumento(RepDACDocument.readDocument(sfondo.getIdDocumento()));
        	
        	// Extensions are compared lower-cased; for example a background "x.DOCX" and a
        	// template "y.odt" give "docx" against "odt", which triggers a No/Yes prompt that
        	// blocks the save unless the user answers yes.
        	String ext = DocUtils.getFileExtension(sfondo.getDocumento().getDocumentName().toLowerCase());
        	RepDACDocument doc = ctlDocumento.getDocument();
        	if (ext != null && !ext.equals(DocUtils.getFileExtension(doc.getDocumentName().toLowerCase()))) {
        		boolean ok = BsfMsg.confermaNoYes(this, "ATTENZIONE: lo sfondo impostato sul modello ha estensione '" + ext + "' ed è in un formato diverso da quello del modello.\n" +
        				"Questa configurazione potrebbe dar luogo a dei malfunzionamenti nella generazione del modello.\n\nDesideri proseguire ugualmente?"); 
        		if (!ok) return false;
        	}
        }
        
        return true;
    }
    
    /**
     * Edits in the bookmark grid count as unsaved changes alongside the base frame's own check.
     */
    @Override
    protected boolean altered() {
        // modifiche nella griglia dei segnalibri
        if (grid.isDirty()) return true;
        
        return super.altered();
    }

    /**
     * Any document change marks the form altered. With a descriptor, bookmarks and tables are
     * re-synced and the table buttons follow the document's presence.
     */
    private void ctlDoc_valueChanged(ValueChangedEvent e) {
        if (log.isDebugEnabled()) log.debug("ctlDoc_valueChanged");
        forceAltered();
        
        // cambiato il documento: riallineo segnalibri e tabelle
        if (modelDescriptor != null) {
	        aggiornaBookmarksAndTables();
	                
	        if (ctlDocumento.isDocumentNull() && ctlDocumento.isIdDocumentNull()) {
	            btnAddTable.setEnabled(false);
	            btnRemoveTable.setEnabled(false);
	            btnEditTable.setEnabled(false);
	        } else {
	            btnAddTable.setEnabled(((DocDACModelli)getDataSource()).getPkid() != null);
	            btnRemoveTable.setEnabled(true);
	            btnEditTable.setEnabled(true);
	        } 
        }
    }

    /**
     * After re-syncing, a saved record is saved again at once with the confirmation message
     * suppressed; the message is switched back on afterwards.
     */
    private void ctlDoc_documentModified(ValueChangedEvent e) {
        if (log.isDebugEnabled()) log.debug("ctlDoc_documentModified");
        
        // il documento è stato modificato: riallineo segnalibri e tabelle
        if (modelDescriptor != null) {
        	aggiornaBookmarksAndTables();
        }
        
        // se ho l'id, lo riscrivo
        setShowConfirmMessage(false);
        DocDACModelli dac = (DocDACModelli)getDataSource();
        if (dac.getPkid() != null) saveAction();
        setShowConfirmMessage(true);
    }
    
    /**
     * With no document, asks whether to clear the grid and tables, but only if the grid has rows.
     * Otherwise reads bookmarks, tables and the protection flag from the document. It reconciles
     * protection with the checkbox, merges bookmarks, and merges tables only when withTable is
     * set.
     */
    private void aggiornaBookmarksAndTables() {
        if (ctlDocumento.isDocumentNull() && ctlDocumento.isIdDocumentNull()) {
            // se non ho il documento, svuoto la griglia dei segnalibri e la lista delle tabelle
            if (grid.getRowCount() > 0) {
                if (BsfMsg.confermaYesNo(this, "Attenzione: hai eliminato il documento dal modello.\n\nDesideri cancellare anche l'elenco dei segnalibri e delle tabelle?")) {
                    clearBookmarksAndTables();
                    listTable.clearElements();
                }
            }
            return;
        }
        
        try {
            setWaitCursor(true);
            setStatusMessage("Caricamento dati segnalibri ed elenchi in corso...");
            
            // recupero la lista bookmarks e tabelle dal File selezionato
            DocDACModelli modelloContainer = getDocumentBookmarksAndTables();
            if(modelloContainer != null) {
            	// Two mismatch cases: a protected document while the checkbox is off, or the
            	// checkbox on while the document is unprotected; each is changed only if the user
            	// agrees.
            	if (!chkFlgProtected.isSelected() && modelloContainer.isProtected()) {
            		boolean ok = BsfMsg.confermaYesNo(this, "Il documento risulta essere PROTETTO da MODIFICHE NON INTENZIONALI.\n\nSe il modello prevede anche la compilazione di aree protette è necessario\n" +
            				"impostarlo nel modello indicando l'eventuale password di protezione.\n\nDevono essere compilate anche le aree protette da modifica del documento?");
            		if (ok) {
            			chkFlgProtected.setSelected(modelloContainer.isProtected());
            			chkFlgProtected.setVisible(true);
            		}
            	} else if (chkFlgProtected.isSelected() && !modelloContainer.isProtected()) {
            		boolean ok = BsfMsg.confermaYesNo(this, "Il documento NON RISULTA ESSERE PROTETTO da modifica.\n\nIl modello prevede invece la compilazione delle aree protette.\n\n" +
            				"Desideri rimuovere la compilazione delle aree protette da modifica?");
            		if (ok) chkFlgProtected.setSelected(modelloContainer.isProtected());
            	}
            	
	            List bmksDoc = modelloContainer.getSegnalibri();
	            
				aggiornaBookmarks(bmksDoc);
	            if (withTable) {
	                List elenchiDoc = modelloContainer.getElenchi();
	                aggiornaTables(elenchiDoc);
	            }
            }
            else {
                // A null result from the document reader leaves grid and list as they are and only
                // warns.
                BsfMsg.warn(this, "Il documento non contiene segnalibri o tabelle di alcun genere!");
            }
        } catch (DocWordProcessorException ex) {
        	show(ex);
        } catch (SagaException ex) {
        	show(ex);
        }finally {
            setStatusMessage("");
            setWaitCursor(false);
        }
        
    }
    
    /**
     * An empty or null bookmark list from the document clears the grid with no confirmation,
     * deleting rows from the last to the first so the indexes still to be visited stay valid.
     */
    private void aggiornaBookmarks(List bmksDoc) {
        // se il documento non ha segnalibri, cancello eventuali segnalibri presenti 
        if (bmksDoc == null || bmksDoc.size() == 0) {
            BsfMsg.info(this, "Il documento selezionato non contiene alcun segnalibro.");
            
            if (grid.getRowCount() == 0) {
                return; // la griglia è già vuota
            }
            int temp = grid.getRowCount() - 1;
            for (int i = temp; i >= 0; i--) {
                grid.deleteRow(i);
            }
        }else {
            updateGriglia(bmksDoc);
        }
    }
    
    /**
     * Null record tables take the document's tables as they are. Otherwise saved tables already
     * marked deleted are kept out of the merge and appended back afterwards so their deletion is
     * still persisted; unsaved deleted ones are dropped. If the document has no tables, everything
     * the record holds goes to the merge as removed.
     */
    private void aggiornaTables(List tablesDoc) {
        DocDACModelli dacModello = (DocDACModelli)getDataSource();
        
        if (tablesDoc != null) {
            if (dacModello.getElenchi() == null) { // il modello non aveva tabelle
                dacModello.setElenchi(tablesDoc);
            } else { // devo fare il merge degli elenchi
                List oldTables = new ArrayList();
                List noDeletedTables = new ArrayList();
                List deletedTables = new ArrayList();
                
                oldTables.addAll(dacModello.getElenchi());
                for (int i = 0; i < oldTables.size(); i++) {
                    if (((DocDACModelliElenchi)oldTables.get(i)).isDeleted()) {
                        if (((DocDACModelliElenchi)oldTables.get(i)).getPkid() != null)
                            deletedTables.add(oldTables.get(i));
                    } else {
                        noDeletedTables.add(oldTables.get(i));
                    }
                }
                refreshTables(tablesDoc, noDeletedTables, dacModello);
                for (int i = 0; i < deletedTables.size(); i++) {
                    dacModello.addElenco((DocDACModelliElenchi)deletedTables.get(i));
                }
            }
        }else if (dacModello.getElenchi() != null) {
            refreshTables(new ArrayList(), dacModello.getElenchi(), dacModello);
        }
    }
    
    /**
     * Merges document tables into the record. Document tables equal to an old one reuse the old
     * instance, marked updated; the others are new. New tables that share a name with an old one
     * get its columns via updateElencoCol. Saved record tables whose name is missing are marked
     * deleted and kept. A summary is shown, and a refusal restores the original list.
     */
    private void refreshTables(List tablesDoc, List oldTables, DocDACModelli dac) {
        ArrayList newTables = new ArrayList();
        ArrayList existingTables = new ArrayList();
        ArrayList newElencoCol = new ArrayList();
        ArrayList removedTables = new ArrayList();
        ArrayList modifiedTables = new ArrayList();
        
        List oldElenchi = dac.getElenchi();
        ArrayList giaCancellati = new ArrayList();
        for (int i = 0; i < oldElenchi.size(); i++) {
            if (((DocDACModelliElenchi)oldElenchi.get(i)).isDeleted()) giaCancellati.add(oldElenchi.get(i));
        }
        
        // For example, old tables {A, B} and document tables {A} give existing {A}; the sizes
        // differ, so the name scan finds B missing, marks it deleted if saved and lists it as
        // removed.
        if (tablesDoc.size() != 0) {
            for (int i = 0; i < tablesDoc.size(); i++) {
                DocDACModelliElenchi dacME = (DocDACModelliElenchi)tablesDoc.get(i);
                if (!oldTables.contains(dacME)) {
                    dacME.setCreated();
                    newTables.add(dacME);
                } else {
                    int pos = oldTables.indexOf(dacME);
                    dacME = (DocDACModelliElenchi)oldTables.get(pos);
                    dacME.setUpdated();
                    existingTables.add(dacME);
                }
            }
            
            // newElencoCol is the same list object as existingTables, so the additions below
            // extend both.
            newElencoCol = existingTables;
            if (newTables.size() > 0 || (existingTables.size() != oldTables.size())) {
                for (int i = 0; i < newTables.size(); i++) {
                    DocDACModelliElenchi tab = (DocDACModelliElenchi)newTables.get(i);
                    tab.setCreated();
                    for (int h = 0; h < oldTables.size(); h++) {
                        if (((DocDACModelliElenchi)oldTables.get(h)).getNomeTabella().equals(tab.getNomeTabella())) {
                            DocDACModelliElenchi old = (DocDACModelliElenchi)oldTables.get(h);
                            tab.setUpdated();
                            // The returned object is the old table with merged columns, so the old
                            // instance, not the document's, enters the new list.
                            tab = updateElencoCol(old, tab);
                            modifiedTables.add(tab);
                        }
                    } 
                    newElencoCol.add(tab);
                }
                
                List elenchi = dac.getElenchi();
                for (int i = 0; i < elenchi.size(); i++) {
                    DocDACModelliElenchi dacME = (DocDACModelliElenchi)elenchi.get(i);
                    boolean find = false;
                    for (int h = 0; h < newElencoCol.size(); h++) {
                        if (dacME.getNomeTabella().equals(((DocDACModelliElenchi)newElencoCol.get(h)).getNomeTabella())) {
                            // trovo il riferimento alla tabella, quindi non la tolgo
                            find = true;
                            break;
                        }
                    }
                    // Unsaved tables missing from the document are simply left out; only saved
                    // ones need a deleted marker to be removed on save.
                    if (!find && dacME.getPkid() != null) {
                        removedTables.add(dacME);
                        dacME.setDeleted();
                        newElencoCol.add(dacME);
                    }
                }
            }
        }else {
            // No tables in the document: every old table is marked deleted and reported as
            // removed.
            for (int i = 0; i < oldTables.size(); i++) {
                ((DocDACModelliElenchi)oldTables.get(i)).setDeleted();
                removedTables.add(oldTables.get(i));
            }
            newElencoCol.addAll(removedTables);
        }
        
        dac.setElenchi(newElencoCol);
        newTables.removeAll(oldTables);
        String infoTable = informazioniTables(newTables, removedTables, modifiedTables);
        // An empty summary means nothing changed, so no prompt is shown and the merged list stays.
        if (!infoTable.equals("")) {
            if (BsfMsg.conferma(this, infoTable))
                refreshListTable(dac);
            else {
                BsfMsg.info(this, "Importazione nuovo documento non effettuata.");
                // The tables go back to the list the merge started from; aggiornaTables adds back
                // the saved deleted ones it kept out of the merge.
                for (int i = 0; i < removedTables.size(); i++) {
                    DocDACModelliElenchi me = (DocDACModelliElenchi)removedTables.get(i);
                    if (!giaCancellati.contains(me)) {
                        if (me.getPkid() != null) me.setUpdated(); else me.setCreated();
                    }
                }
                dac.setElenchi(new ArrayList(oldTables));
                ctlDocumento.setValue(null);
            }
        }
    }
    
    /**
     * Rebuilds the list from the record, showing only mappings that have a table source and are
     * not marked deleted.
     */
    private void refreshListTable(DocDACModelli dac) {
        // ricopio nella listTable tutti gli elenchi che non sono cancellati
        listTable.clearElements();
        List elenchi = dac.getElenchi();
        if (elenchi == null) return;
        
        for (int i = 0; i < elenchi.size(); i++) {
            DocDACModelliElenchi me = (DocDACModelliElenchi)elenchi.get(i);
            if (me.getTableSource() != null && !me.isDeleted())
                listTable.addElement(me);
        }
    }
    
    /**
     * Adjusts an old table's columns to the new column count and returns the old instance.
     * Example: old columns 1 to 5 and a new count of 3 keep 1, 2, 3 in order, then append 4 and 5
     * marked deleted. An old table with no column list only takes the new count and is returned
     * without an updated marker.
     */
    private DocDACModelliElenchi updateElencoCol(DocDACModelliElenchi old, DocDACModelliElenchi nuovo) {
        List newEl = new ArrayList();

        // se il vecchio elenco non ha colonne, mi attengo al numero di colonne preso dal template
        if (old.getElencoCol() == null) {
            old.setColonneTabella(nuovo.getColonneTabella());
            return old;
        } 
        
        // mantengo le vecchie colonne fino al nuovo numero di colonne
        for (int i = 0; i < nuovo.getColonneTabella().intValue(); i++) {
            for (int h = 0; h < old.getElencoCol().size(); h++) {
                DocDACModelliElenchiCol elc = old.getElencoCol().get(h);
                if (elc.getColonna().equals(new Integer(i+1))) {
                    newEl.add(elc);
                    break;
                }
            }
        }
        
        // le colonne oltre il nuovo numero di colonne vanno cancellate
        for (int i = 0; i < old.getElencoCol().size(); i++) {
            DocDACModelliElenchiCol elc = old.getElencoCol().get(i);
            if (elc.getColonna().intValue() > nuovo.getColonneTabella().intValue()) {
                elc.setDeleted();
                newEl.add(elc);
            }
        }
        
        // An empty result is stored as null rather than as an empty list.
        if (newEl.size() == 0) newEl = null;
        old.setElencoCol(newEl);
        old.setColonneTabella(nuovo.getColonneTabella()); 
        old.setUpdated();
        
        return old;
    }
    
    /**
     * The in-memory document wins over the stored id; with neither, returns null, which the caller
     * reports as a document without bookmarks or tables.
     */
    private DocDACModelli getDocumentBookmarksAndTables() throws SagaException, DocWordProcessorException {
        if (!ctlDocumento.isDocumentNull()) {
            return DocUtils.getBookmarksAndTablesFromDoc(ctlDocumento.getDocument());
        } else if (!ctlDocumento.isIdDocumentNull()) {
            return DocUtils.getBookmarksAndTablesFromDoc((Long)ctlDocumento.getValue());
        }
        return null;
    }
    
    /**
     * <h3>Allinea i segnalibri della griglia con quelli del documento.</h3>
     * 
     * - aggiunge i segnalibri presenti nel documento e non nella griglia<br>
     * - marca come cancellati (o rimuove, se non ancora salvati) quelli presenti nella griglia e non nel documento<br>
     */
    private void updateGriglia(List bookmarksDoc) {
        // segnalibri attualmente nella griglia
        List bookmarksGriglia = grid.getAllLoadedDACs();
        
        ArrayList bmksAggiunti = new ArrayList();
        ArrayList bmksEntrambi = new ArrayList();
        ArrayList bmksTolti = new ArrayList();
        
        DocDACModelliSegnalibri bmkDoc;
        int undeleted = 0;
        
        for (int i = 0; i < bookmarksDoc.size(); i++) {
            bmkDoc = (DocDACModelliSegnalibri)bookmarksDoc.get(i);
            
            if (log.isDebugEnabled()) log.debug("bookmark #" + i + ": " + bmkDoc);
            
            // Bookmarks are matched by equals, so a document bookmark found in the grid keeps the
            // grid's instance with its configured data field and formatting.
            int h = bookmarksGriglia.indexOf(bmkDoc);
            
            if (h == -1) {
            	if (log.isDebugEnabled()) log.debug("non è presente --> lo inserisco nella lista dei bookmark da aggiungere");
            	bmkDoc.setCreated();
            	bmkDoc.setModelDescriptor(modelDescriptor);
            	bmksAggiunti.add(bmkDoc);
            } else {
                DocDACModelliSegnalibri bookmark = (DocDACModelliSegnalibri)bookmarksGriglia.get(h);
                
                if (log.isDebugEnabled()) log.debug("è presente: " + bookmark + " - ID=" + bookmark.getPkid() + " - CRUD=" + bookmark.getCRUDDesc());
                
                if (bookmark.getPkid() != null) {
                    // A saved bookmark marked deleted that reappears in the document is revived;
                    // the counter forces the change branch below even when the lists otherwise
                    // match.
                    if (bookmark.isDeleted()) ++undeleted;
                    
                    bookmark.setUpdated();
                } else {
                    bookmark.setCreated();
                }
                bmksEntrambi.add(bookmark); // tenendo il bookmark precedente
            }
        }
        
        // se ci sono differenze
        if (bmksAggiunti.size() > 0 || bmksEntrambi.size() != bookmarksGriglia.size() || undeleted > 0) {
            // la nuova lista, compatibile col documento
            List newBookmarks = new ArrayList();
            newBookmarks.addAll(bmksEntrambi);
            newBookmarks.addAll(bmksAggiunti);
            
            // cerco i segnalibri della griglia che non sono più nel documento
            for (int i = bookmarksGriglia.size() - 1; i >= 0; i--) {
                boolean found = false;
                DocDACModelliSegnalibri bookmark = (DocDACModelliSegnalibri)bookmarksGriglia.get(i);
                
                if (log.isDebugEnabled()) log.debug("cerco il bookmark: " + bookmark + " - ID=" + bookmark.getPkid() + " - CRUD=" + bookmark.getCRUDDesc());
                
                for (int h = 0; h < newBookmarks.size(); h++) {
                    if (bookmark.equals(newBookmarks.get(h))) {
                        found = true;
                        break;
                    }
                }
                
                if (!found) {
                    if (log.isDebugEnabled()) log.debug("non trovato --> lo marco come cancellato");
                    // lo devo considerare come cancellato e toglierlo dalla lista dei segnalibri
                    if (bookmark.getPkid() != null) {
                		bookmark.setDeleted();
                    } else {
                    	bookmarksGriglia.remove(i);
                    }
                    // aggiungo i segnalibri in testa
                    bmksTolti.add(0, bookmark);
                }
            }
            
            if (log.isDebugEnabled()) log.debug("bookmarks eliminati: " + bmksTolti);
            
            // ora mi aggiungo in fondo i segnalibri tolti
            newBookmarks.addAll(bmksTolti);
            
            String infoBmks = informazioniBookmarks(bmksAggiunti, bmksTolti);
            // With an empty grid the merge is applied without a prompt. Otherwise the summary must
            // be non-empty and confirmed, or the document is detached. Example: grid {A saved, B
            // unsaved} and document {A, C} report C added and B removed, and on confirmation the
            // grid becomes {A, C}.
            if (grid.getRowCount() == 0 || (!infoBmks.equals("") && BsfMsg.conferma(this, infoBmks))) {
                // con la griglia vuota aggiungo i segnalibri senza chiedere conferma
	            bookmarksGriglia.addAll(bmksAggiunti);
	            grid.clear();
	            grid.setDACs(bookmarksGriglia);
	            
	            if (log.isDebugEnabled()) log.debug("deleted rows: " + grid.getDeletedRows()); 
            } else {
                BsfMsg.info(this, "Importazione nuovo documento non effettuata.");
                ctlDocumento.setValue(null);
            }
        }
    }
    
    /**
     * Returns the bookmark names of the given rows in the same order.
     */
    private List getBkmsGrigliaName(List dacGriglia) {
        List result = new ArrayList();
        for (int i = 0; i < dacGriglia.size(); i++) {
            DocDACModelliSegnalibri bmk = (DocDACModelliSegnalibri)dacGriglia.get(i);
            result.add(bmk.getSegnalibro());
        }
        return result;
    }
    
    /**
     * Builds the bookmark prompt as numbered lines, for example added [X, Y] gives "1. X" and "2.
     * Y" on separate lines, with a blank line between the added and removed sections; returns an
     * empty string when both lists are empty.
     */
    private String informazioniBookmarks(List bmkAggiunti, List bmkTolti) {
        String result = "";
        
        String aggiunti = "";
        for (int i = 0; i < bmkAggiunti.size(); i++) {
            aggiunti += ((i + 1) + ". " + ((DocDACModelliSegnalibri)bmkAggiunti.get(i)).getSegnalibro() + "\n");
        }
        
        String tolti = "";
        for (int j = 0; j < bmkTolti.size(); j++) {
            tolti += ((j + 1) + ". " + ((DocDACModelliSegnalibri)bmkTolti.get(j)).getSegnalibro() + "\n");
        }
        
        if(!aggiunti.equals("")) {
            result += "I seguenti segnalibri verranno aggiunti alla lista:\n\n" + aggiunti;
        }
        
        if(!tolti.equals("")) {
            if (!"".equals(result)) result += "\n";
            
            result += "I seguenti segnalibri verranno tolti dalla lista:\n\n" + tolti;
        }
        
        return result;
    }
    
    /**
     * Builds the table prompt with sections for added, then removed, then modified tables, each
     * numbered from 1 using the table's toString; returns an empty string when all three are
     * empty.
     */
    private String informazioniTables(List newTables, List removedTables, List modifiedTables) {
        String aggiunti = "";
        String modificate = "";
        String tolti = "";
        String result = "";
        
        for (int i = 0; i < newTables.size(); i++) {
            aggiunti += (i + 1) + ". " + ((DocDACModelliElenchi)newTables.get(i)).toString() + "\n";
        }
        
        for (int i = 0; i < modifiedTables.size(); i++) {
            modificate += (i + 1) + ". " + ((DocDACModelliElenchi)modifiedTables.get(i)).toString() + "\n";
        }
        
        for (int j = 0; j < removedTables.size(); j++) {
            tolti += (j + 1) + ". " + ((DocDACModelliElenchi)removedTables.get(j)).toString() + "\n";
        }
        
        if(!aggiunti.equals("")) {
            result += "Le seguenti tabelle verranno aggiunte alla lista:\n\n" + aggiunti;
        }
        
        if(!tolti.equals("")) {
            result += "Le seguenti tabelle verranno tolte dalla lista:\n\n" + tolti;
        }
    
        if(!modificate.equals("")) {
            result += "Le seguenti tabelle sono state modificate:\n\n" + modificate;
        }
        
        return result;
    }
    
    /**
     * True when at least one record table has no table source yet, meaning a document table is
     * still unmapped; the caller guarantees the list is not null.
     */
    private boolean tabelleDisponibili(DocDACModelli dac) {
        List elenchi = dac.getElenchi();
        
        for (int i = 0; i < elenchi.size(); i++) {
            DocDACModelliElenchi me = (DocDACModelliElenchi)elenchi.get(i);
            if (me.getTableSource() == null)
                return true;
        }
        return false;
    }
    
    /**
     * True when the descriptor declares table descriptors; it needs a non-null descriptor.
     */
    private boolean getSorgenteDati() {
        if (modelDescriptor.getTableDescriptors() == null) return false;
        return true;
    }
    
    /**
     * Refuses when the record has no tables, every table is already mapped, or the descriptor has
     * no data sources. Otherwise a modal dialog picks the mapping, and a result with a source is
     * added both to the list and to the record.
     */
    private void btnAddTable_actionPerformed(ActionEvent e) {
        listTable.getJList().getSelectionModel().clearSelection(); // azzero la selezione corrente
        
        DocDACModelli dac = (DocDACModelli)getDataSource();
        
        if (dac.getElenchi() == null || dac.getElenchi().size() == 0) {
            BsfMsg.info(this, "Il documento non contiene tabelle");
            return;
        }
        
        // verifico che ci siano tabelle del documento non ancora associate
        if (!tabelleDisponibili(dac)) {
            BsfMsg.info(this, "Tutte le tabelle del documento sono già state utilizzate.");
            return;
        }
        
        if (!getSorgenteDati()) {
            BsfMsg.info(this, "Nessuna sorgente dati esistente per questo tipo di documento.");
            return;
        }
        
        DocFRMModelliElenchi frm = new DocFRMModelliElenchi(dac, modelDescriptor);
        frm.centerOnFrame(this);
        openModal(frm);
        
        if (frm.getResult() == null) return;
        if (frm.getResult().getTableSource() != null) {
            listTable.addElement(frm.getResult());
            dac.addElencoCol(frm.getResult());
            forceAltered();
        }
    }
    
    /**
     * After confirmation, the selected mapping is removed from the list by index and from the
     * record, and the form is marked altered; the selection is cleared in every case.
     */
    private void btnRemoveTable_actionPerformed(ActionEvent e) {
        if (listTable.getSelectedValue() == null) {
            BsfMsg.info(this, "Selezionare una tabella");
            listTable.requestFocus();
            return;
        }
        
        if (BsfMsg.conferma(this, "Stai eliminando il record relativo alla tabella, procedo?")) {
            DocDACModelliElenchi dac = (DocDACModelliElenchi)listTable.getSelectedValue();
            // tolgo l'elenco dalla lista e dal modello
            listTable.removeElement(listTable.getSelectedIndex());
            ((DocDACModelli)getDataSource()).delElencoCol(dac);
            forceAltered();
        }
        listTable.getJList().getSelectionModel().clearSelection();
    }
    
    private void btnEditTable_actionPerformed(ActionEvent e) {
        editTableAction();
    }
    
    /**
     * Opens the column editor for the selected mapping. If the editor returns a different table,
     * the previous mapping loses its source, description and columns, so its document table
     * becomes free again. The returned mapping is updated in the record and replaces the list
     * entry at the same index.
     */
    private void editTableAction() {
        if (listTable.getSelectedValue() == null) {
            BsfMsg.info(this, "Selezionare una tabella.");
            listTable.requestFocus();
            return;
        }
        
        try {
            setWaitCursor(true);
            DocDACModelli modello = (DocDACModelli)getDataSource();
            int index = listTable.getSelectedIndex();
            
            DocDACModelliElenchi dacToUpd = (DocDACModelliElenchi)listTable.getSelectedValue();
            DocFRMModelliElenchiCol frm = new DocFRMModelliElenchiCol(dacToUpd, modelDescriptor);
            frm.centerOnFrame(this);
            openModal(frm);
            
            DocDACModelliElenchi me = frm.getModelloElenco();
            if (me == null) return;
            
            // se è stato scelto un elenco diverso, sgancio quello precedente
            if (!me.getPkid().equals(dacToUpd.getPkid())) {
                dacToUpd.setTableSource(null);
                dacToUpd.setDescrizione(null);
                dacToUpd.setElencoCol(null);
                
                modello.updElencoCol(dacToUpd);
            }
            
            modello.updElencoCol(me);
            
            listTable.setElementAt(me, index);
            forceAltered();
        }finally {
            setWaitCursor(false);
        }
    }
    
    /**
     * Only double clicks open the editor; single clicks just select.
     */
    private void listTable_mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
            editTableAction();
        }
    }
    
    /**
     * Deletes grid rows from the last to the first and marks every record table deleted; the
     * caller clears the visible list.
     */
    private void clearBookmarksAndTables() {
        for (int i = grid.getRowCount() - 1; i >= 0; i--) {
            grid.deleteRow(i);
        }
        
        DocDACModelli dac = (DocDACModelli)getDataSource();
        List elenchi = dac.getElenchi();
        if (elenchi != null) {
            for (int i = 0; i < elenchi.size(); i++) {
                ((DocDACModelliElenchi)elenchi.get(i)).setDeleted();
            }
        }
    }
    
    /**
     * Stops any cell edit in progress so the typed value reaches the grid before the base frame
     * checks for unsaved changes.
     */
    @Override
    protected boolean beforeClose() {
        grid.forceStopCellEditing();
        return super.beforeClose();
    }
    
    public DocDACModelli getModello() {
        return (DocDACModelli)getDataSource();
    }
    
    public void setAltered() {
        forceAltered();
    }
    
    private void btnClone_actionPerformed(ActionEvent e) {
        cloneAction();
    }
    
    /**
     * Reads the form into a record first, so unsaved edits are cloned too. In tree mode a node
     * below the first level moves the selection to its parent folder, so the clear and the new
     * record land in that folder. A refused clear returns false; otherwise the copy becomes the
     * unsaved current record.
     */
    private boolean cloneAction() { 
        try {
            DocDACModelli dac = (DocDACModelli)getDataSourceFromUI();
            
            if (isTreeMode()) {
                CtlTreeViewNode node = getTree().getSelectedNode();
                if (node == null) return false;
                
                // se non sono sotto il ROOT mi posiziono sul padre
                if (node.getParentNode().getParentNode() != null) 
                	getTree().setSelectedNode(node.getParentNode());
            }
            
            if (!clearAction()) return false;
            
            dac = DocUtils.cloneDacModello(dac);
            
            forceAltered();
            
            setDataSource(dac);
            
            return true;
        } catch (SagaException ex) {
            ex.show(this);
            return false;
        }
    }
    
    /**
     * Turns a .doc or .docx template into an ODT copy. With no tables the user may convert in
     * place instead of cloning. The document is written to the temp folder, opened and saved with
     * the same base name and an .odt extension, for example foo.docx becomes foo.odt. It then
     * replaces the record's document, and the record is left unsaved for checking.
     */
    private void btnConvertToODT_actionPerformed(ActionEvent e) {
        DocDACModelli modello = (DocDACModelli)getDataSource();
        String des = modello.getDes();

        try {
            setWaitCursor(true);
            setStatusMessage("Caricamento documento in corso...");
            
            modello.loadDocumento();
            RepDACDocument doc = modello.getDocumento();
            
            if (doc == null) {
        		BsfMsg.error(this, "Nessun documento da convertire.");
        		return;
            }
            
            if (!doc.getDocumentName().toLowerCase().endsWith(".doc") &&
            	!doc.getDocumentName().toLowerCase().endsWith(".docx")) {
        		BsfMsg.error(this, "Il documento deve essere in formato '.doc' o '.docx'.");
        		return;
            }
            
            boolean clone = true;
            if (listTable.elementSize() == 0) {
	            clone = !BsfMsg.confermaNoYes(this, "Il modello non contiene tabelle.\n" +
	            		"Invece di creare un nuovo modello puoi sostituire l'esistente.\n\nDesideri sostituirlo invece di crearne uno nuovo?"); 
            }
            
            // The logical ID is read before cloning, because the clone clears the form.
            String logicalId = nome.getString();

            // clonazione del modello
            if (clone) {
            	setStatusMessage("Clonazione del modello...");
            	boolean ok = cloneAction();
            	if (!ok) return;
            }
            
            // conversione in formato OpenOffice
            setStatusMessage("Conversione in formato ODT...");
            
            modello = (DocDACModelli)getDataSource();
            
            doc = modello.getDocumento();
            
            String tempDir = CmnEnvUtil.getTempDir();
            File fileIn = DocUtils.writeToFile(doc, new File(tempDir));
            
            File fileOdt = new File(DocUtils.getFileNameWithoutExtension(fileIn.getPath()) + ".odt"); 
            
            System.out.println("opening: " + fileIn.getPath());
            DocOpenOffice wp = new DocOpenOffice();
            wp.initWordProcessor();
            wp.openDocument(fileIn, false, false);
            
            setStatusMessage("Salvataggio...");
            System.out.println("saving: " + fileOdt.getPath());

            wp.saveDocument(fileOdt);
            
            wp.closeDocument();
            wp.quit();
            
            RepDACDocument newDoc = new RepDACDocument(fileOdt);
            newDoc.setDocumentDescription(doc.getDocumentDescription());
            
            modello.setDes(des + " (OpenOffice)");
            modello.setDocumento(newDoc);
            // A null id makes the next save write the new ODT document to the repository.
            modello.setIdDocumento(null);
            
            // rinomino le tabelle degli elenchi
            List elenchi = modello.getElenchi();
            if (elenchi != null) {
	            for (int i = 0; i < elenchi.size(); i++) {
	            	DocDACModelliElenchi mel = ((DocDACModelliElenchi)elenchi.get(i));
	            	System.out.println("elenco #" + i + ": nome tabella (prima)=" + mel.getNomeTabella());
        			// Table names get the "Tabella" prefix, for example "1" becomes "Tabella1".
        			mel.setNomeTabella("Tabella" + mel.getNomeTabella());
	            	System.out.println("elenco #" + i + ": nome tabella (dopo)=" + mel.getNomeTabella());
	            }
            }
            
            setDataSource(modello);
            
            // imposto il nuovo ID logico
            nome.setString(logicalId + "_ODT");
            
            System.out.println("LogicalId dopo: " + modello.getLogicalId());
            
            BsfMsg.warn(this,
            		"ATTENZIONE: questa funzione automatizza semplicemente le operazioni meccaniche necessarie per la conversione dei modelli dal formato Word ad OpenOffice/LibreOffice.\n\n" +
            		"Il documento .ODT generato DEVE ESSERE VERIFICATO ed eventualmente ADEGUATO MANUALMENTE in modo che risulti GRAFICAMENTE IDENTICO ALL'ORIGINALE.\n\n" +
            		"Verranno aperti entrambi i documenti per permettere il raffronto grafico e la correzione del documento odt.\n" +
            		"In caso di differenze: adeguare il modello ODT aperto, salvarne le modifiche e poi salvare il modello.");
            
            // apre il documento originale
            CmnUtils.executeFile(fileIn);
            
            ctlDocumento.openDocumentInfo(true);
        } catch (SagaException ex) {
        	ex.show(this);
        } catch (DocWordProcessorException ex) {
        	new SagaException(ex).show(this);
        }finally {
            setWaitCursor(false);
        }
    }
    
    /**
     * Asks for a file and, if one is chosen, parses it as XML and imports every template it holds;
     * with no file it warns and resets the cursor.
     */
    private void importModelli() throws SagaException {
        File fileModelli = CmnUtils.chooseFile(this);
        
        if (fileModelli == null) {
            Msg.warning(this, DocFRMModelli.class, "noFileModelli");
            setWaitCursor(false);
            return;
        }
        
        Document doc = CmnXmlUtils.loadXmlDocument(fileModelli);
        loadModelliFromXml(doc);
    }
    
    /**
     * For each "modello" element it builds bookmarks and tables with their columns, all marked
     * created, then builds and saves the record directly rather than through the form.
     * getElementsByTagName searches all descendants, so nested elements are collected at any
     * depth.
     */
    private void loadModelliFromXml(Document doc) {
        if (doc.getDocumentElement() == null) {
            return;
        }
        
        File importDir = CmnUtils.chooseDirectory(this);
        File importFile = null;
        
        // With no directory the import still goes on, only without attaching documents.
        if (importDir == null) {
            Msg.warningOkCancel(this, DocFRMModelli.class, "wrnDirModelli2");
        }
        
        try {
            NodeList nodi = doc.getDocumentElement().getElementsByTagName("modello");
            
            for (int x=0; x < nodi.getLength(); x++) { 
                Element el = (Element)nodi.item(x);
                
                NodeList nodiSegnalibro = el.getElementsByTagName("modello_segnalibro");
                ArrayList<DocDACModelliSegnalibri> listSegnalibri = new ArrayList<DocDACModelliSegnalibri>();
                
                for (int j = 0; j < nodiSegnalibro.getLength(); j++) {
                    Element elSegnalibro = (Element)nodiSegnalibro.item(j);
                    DocDACModelliSegnalibri dacSegnalibro = new DocDACModelliSegnalibri(elSegnalibro);
                    dacSegnalibro.setCreated();
                    listSegnalibri.add(dacSegnalibro);
                }
                
                NodeList nodiElenco = el.getElementsByTagName("modello_elenco");
                ArrayList listElenchi = new ArrayList();
                
                for (int k = 0; k < nodiElenco.getLength(); k++) {
                    Element elElenco = (Element)nodiElenco.item(k);
                    NodeList nodiElencoCol = elElenco.getElementsByTagName("modello_elenco_col");
                    ArrayList listElenchiCol = new ArrayList();
                    
                    for (int i = 0; i < nodiElencoCol.getLength(); i++) {
                        Element elElencoCol = (Element)nodiElencoCol.item(i);
                        DocDACModelliElenchiCol dacElencoCol = new DocDACModelliElenchiCol(elElencoCol);
                        dacElencoCol.setCreated();
                        listElenchiCol.add(dacElencoCol);
                    }
                    
                    DocDACModelliElenchi dacElenco = new DocDACModelliElenchi(elElenco);
                    dacElenco.setElencoCol(listElenchiCol);
                    dacElenco.setCreated();
                    listElenchi.add(dacElenco);
                }
                
                DocDACModelli dacModello = new DocDACModelli(null, el);
                dacModello.setElenchi(listElenchi);
                dacModello.setSegnalibri(listSegnalibri);
                
                if (dacModello.getDes() != null && importDir != null) {
                    RepDACDocument fileModello = new RepDACDocument();
                    try {
                        // The document file is expected as the description plus ".sxw" in the
                        // chosen directory, for example "Lettera.sxw"; a repository error is shown
                        // and the record is still saved without the document id.
                        importFile = new File(importDir.getPath() + "/" + dacModello.getDes() + ".sxw");
                        
                        fileModello.readFromFile(importFile);
                        fileModello.setDocumentName(importFile.getName());
                        fileModello = fileModello.docInsert();
                        if (fileModello.getPkid() != null)
                            dacModello.setIdDocumento(fileModello.getPkid());
                    } catch (RepEXCRepositoryException e) {
                        e.show(this);
                    }
                }
                
                dacModello = (DocDACModelli)dacModello.save();
            }
        } catch (SagaException ex) {
            ex.show(this);
        }
    }
    
    private void mnuExportXML_actionPerformed(ActionEvent e) {
        exportToXML();
    }
    
    /**
     * Only a saved record is exported. The full XML goes to the chosen file, and the template's
     * document is written beside it in the same directory under the export document name, which is
     * where the XML import later looks for it.
     */
    private void exportToXML() {
        final DocDACModelli modello = (DocDACModelli)getDataSource();
        if (modello != null && modello.getPkid() != null) {
        	File file = CmnUtils.chooseFileToSave(this, modello.getModelFileNameForExport());
        	if (file == null) return;
            
            try {
                setWaitCursor(true);
            	Document doc = CmnXmlUtils.newXmlDocument();
            	Element root = modello.exportToXMLFull(doc);
            	doc.appendChild(root);
            	
            	String fileName = file.getAbsolutePath();
            	CmnXmlUtils.writeXmlToFile(doc.getDocumentElement(), fileName);
            	
            	// esporto anche il documento
            	RepDACDocument repdoc = modello.loadDocumento();
            	repdoc.writeToFile(file.getParent(), modello.getDocumentNameForExport());
            } catch (SagaException ex) {
            	ex.show(this);
            } finally {
                setWaitCursor(false);
            }
        } else {
            BsfMsg.warn(this, "Nulla da esportare.");
        }
    }
    
    /**
     * Pending edits are offered for saving first. The file's root element must be "modello". The
     * record is rebuilt with the XML's directory as the document location, placed under the
     * selected tree node in tree mode, put into a cleared form and saved at once.
     */
    private void importFromXML() {
    	try {
	        setWaitCursor(true);
	        if (!askToSaveIfAltered()) return;
	        
	        FileFilter[] ff = new CmnFileFilter[] { 
	        	new CmnFileFilter("xml", "Descrittori di Modello di Documento")
	        };
	        
	        File fileToImport = CmnUtils.chooseFile(this, null, ff);
	        if (fileToImport == null)
	            return;
	    
	        Document doc = CmnXmlUtils.loadXmlDocument(fileToImport);
	        if (doc.getDocumentElement().getNodeName().equals("modello")) {
	            DocDACModelli modello = DocDACModelli.importFromXMLFull(doc.getDocumentElement(), fileToImport.getParent());

        		// a questo punto imposto il nuovo padre a modello
            	if (isTreeMode() && getTree() != null) {
            		DocDACModelli padre = (DocDACModelli)((DocTreeModelli)getTree().getSelectedObject()).getDataSource();
            		modello.setModelloPadre(padre);
            	}
	            
            	// svuoto form e metto il dac importato
            	if (!clearAction()) return;
            	
            	setDataSource(modello);
            	saveAction();
	        } else {
	            BsfMsg.error(this, "Il file non è nel formato corretto.");
	        }
    	} catch (SagaException ex) {
    		ex.printStackTrace();
    		ex.show(this);
    	}finally {
    		setWaitCursor(false);
    	}
    }
    
    private void mnuImportXML_actionPerformed(ActionEvent e) {
        importFromXML();
    }
    
    /**
     * A throwaway record lists the parent and background references the base frame should fetch
     * together with each record.
     */
    protected Vector getRequestedDetails() {
    	DocDACModelli dac = new DocDACModelli();
    	dac.selModelloPadre();
    	dac.selModelloSfondo();
        
    	return dac.getRequestedDetails();
    }
    
    //#######################################################################
    // TREE
    //#######################################################################
    private void chkFolder_actionPerformed(ActionEvent e) {
    	refreshUI(chkFolder.isSelected());
    }
    
    /**
     * Applies the visibility rules for folder versus template. For example, a template with no
     * descriptor shows the application prefix but hides the details panel, while a background
     * descriptor hides the metadata class and background fields.
     */
    private void refreshUI(boolean isFolder) {
    	if (isFolder)
    		lblIntestazione.setText("GRUPPO DI MODELLI");
    	else
    		lblIntestazione.setText(title.toUpperCase());
        
    	boolean isSfondo = isSfondo();
    	
        lblDocumento.setVisible(!isFolder);
        ctlDocumento.setVisible(!isFolder);
        
        lblClasse.setVisible(!isFolder && !isSfondo);
        documentClass.setVisible(!isFolder && !isSfondo);

        lblAppPrefix.setVisible(!isFolder && modelDescriptor == null);
        appPrefix.setVisible(!isFolder && modelDescriptor == null);

        lblNome.setVisible(!isFolder);
        nome.setVisible(!isFolder);
        
        lblLanguage.setVisible(!isFolder);
        cmbLanguage.setVisible(!isFolder);
     
        lblModelloSfondo.setVisible(!isFolder && !isSfondo);
        srcModelloSfondo.setVisible(!isFolder && !isSfondo);
        
        chkFlgOmissis.setVisible(omissisActive && !isFolder);
        btnHelpOmissis.setVisible(omissisActive && !isFolder);
        
        // The ceased flag is shown for folders and templates alike.
        chkFlgCessato.setVisible(true);
        
        // dettagli mostrati solo se non sono cartella e ho il modelDescriptor
        pnlDettagli.setVisible(!isFolder && modelDescriptor != null);
    }
    
    /**
     * The record must be saved first. A chooser lists the folder tree: picking a folder record
     * makes it the new parent, unless it is the record itself or already its parent, and any other
     * node leaves the parent null, i.e. top level. The move flag and destination are set before
     * saving so postSave can relocate the node.
     */
    private void mnuSpostaElemento_actionPerformed(ActionEvent e) {
        DocDACModelli modello = (DocDACModelli)getDataSource();
        
        if (modello.getPkid() == null) {
            BsfMsg.error(this, "Salvare l'elemento per proseguire.");
            return;
        }
        
        BsfMsg.info(this, "Selezionare la cartella dove inserire l'elemento da spostare.");
        DocTreeModelli root = new DocTreeModelli(modelDescriptor, true);
        CtlFRMTreeChooser frm = new CtlFRMTreeChooser("Gruppi", root);
        frm.centerOnFrame(this);
		root.getOwnerNode().expand(false);
		
        openModal(frm);
        
        DocTreeModelli node = (DocTreeModelli)frm.getSelectedObject();
        if (node == null) return;
        
        DocDACModelli nuovoPadre = null; 
        
        // se ho scelto una cartella esistente diventa il nuovo padre
        if (node.isDAC()) {
        	DocDACModelli folder = (DocDACModelli)node.getDataSource();

        	if (folder.getPkid().equals(modello.getPkid())) {
        		BsfMsg.error(this, "Stai cercando di spostare l'oggetto su se stesso.");
        		return;
        	}
        	
        	if (folder.equals(modello.getModelloPadre())) {
        		BsfMsg.error(this, "Il modello appartiene già all'elemento selezionato.");
        		return;
        	}
        	
        	nuovoPadre = folder;
        }
        else
        if (node.isFolder()) {
        	// non ho un padre --> sposto a primo livello
        	nuovoPadre = null;
        }
        
        spostamento = true;
        nodoDestinatario = node.getOwnerNode();
        modello.setModelloPadre(nuovoPadre);
        modelloPadre.setValue(nuovoPadre);
        
        if (!saveAction()) return;
    }
    
    /**
     * Runs the tree relocation only after a move save: the node leaves its old parent, is searched
     * under the destination, and the record's node among the destination's children is selected.
     */
    @Override
    protected void postSave() {
    	super.postSave();
    	
    	CtlTreeViewNode node = getTree().getSelectedNode();
    	
        if (node != null && spostamento) {
        	spostamento = false;
            
        	// rimuovo l'elemento dall'albero
        	log.debug("rimuovo il nodo dall'albero");
            node.getParentNode().removeChildObject(node.getUserObject());
            
        	// riposizionarsi sul nuovo nodo
        	selectTreeNodeByUserObject(getTree(), nodoDestinatario.getPath(), node.getUserObject());
        	
        	DocDACModelli modello = (DocDACModelli)getDataSource();
            
            List childs = nodoDestinatario.getChildrenObjects();
            for (int i = 0; i < childs.size(); i++) {
            	DocTreeModelli treeNode = (DocTreeModelli)childs.get(i);
            	
            	if (modello.equals(treeNode.getDataSource())) {
            		getTree().setSelectedObject(treeNode);
            		break;
            	}
            }
        }
    }
    
	/**
	 * Finds the destination again from the top of the tree, starting at index 1 of its path,
	 * refreshes and expands it, and selects the moved object's node. If that node is missing it
	 * selects the destination itself; returns the selected moved node or null.
	 */
	private CtlTreeViewNode selectTreeNodeByUserObject(CtlWCNTreeView tree, TreeNode[] treePath, CtlTreeViewAdapter userObject) {
		// cerco il nodo destinatario partendo dalla radice dell'albero
		CtlTreeViewNode pn = findNodeByTreePath(tree.getRoot().getOwnerNode().getParentNode(), nodoDestinatario.getPath(), 1);
		if (log.isDebugEnabled()) log.debug("findNodeByTreePath=" + pn);
		
		if (pn != null) {
            pn.refreshChildren();
			pn.expand();
			
			List childs = pn.getChildrenObjects();
			CtlTreeViewNode newNode = findNodeByUserObject(userObject, childs);
			
			if (newNode != null) {
				tree.setSelectedNode(newNode);
				return newNode;
			} 
	
			// nodo spostato non trovato: seleziono il nodo destinatario
			tree.setSelectedNode(pn);
		}
		
		return null;
	}
	
	/**
	 * Walks a tree path recursively by comparing user objects at each depth. Example: for a path
	 * of three nodes, index 1 is matched among the parent's children, then index 2 among that
	 * child's children, and since 2 is the last index that child is returned. An index beyond the
	 * path or a missing match gives null.
	 */
	private CtlTreeViewNode findNodeByTreePath(CtlTreeViewNode parent, TreeNode[] treePath, int index) {
		if (log.isDebugEnabled()) log.debug("==> index=" + index + ", treePath=" + Arrays.asList(treePath));
		
		// se sono fuori range, significa che non ho trovato niente
		if (index >= treePath.length) {
			log.warn("array con dimensioni inferiori a quanto richiesto: " + index + " [treePath.length=" + treePath.length + "] --> torno NULL");
			return null;
		}
		
		CtlTreeViewNode treeNode = (CtlTreeViewNode)treePath[index];
		if (log.isDebugEnabled()) log.debug("cerco: " + treeNode);
		
		List childs = parent.getChildrenObjects();
		for (int i = 0; i < childs.size(); i++) {
			CtlTreeViewNode child = parent.getChildAt(i);
			if (log.isTraceEnabled()) log.trace("#" + i + ": esamino: " + child);
			
			if (CmnUtils.areEquals(child.getUserObject(), treeNode.getUserObject())) {
				if (log.isDebugEnabled()) log.debug("TROVATO! treePath.length=" + treePath.length);
				
				// ultimo elemento del percorso: ho trovato il nodo
				if (index == treePath.length - 1) {
					if (log.isDebugEnabled()) log.debug("trovato nodo: " + parent);
					return child;
				}
				
				return findNodeByTreePath(child, treePath, index + 1);  
			}
		}
		
		// se sono qui, non ho trovato niente
		return null;
	}
	
	/**
	 * Returns the owner node of the first adapter equal to the given one, or null if none matches.
	 */
	private CtlTreeViewNode findNodeByUserObject(CtlTreeViewAdapter userObject, List userObjects) {
		for (int i = 0; i < userObjects.size(); i++) {
			CtlTreeViewAdapter uo = (CtlTreeViewAdapter)userObjects.get(i);
			if (log.isDebugEnabled()) log.debug("#" + i + ": esamino: " + uo);
			
			if (CmnUtils.areEquals(uo, userObject)) {
				if (log.isDebugEnabled()) log.debug("TROVATO! userObject=" + userObject);
				return uo.getOwnerNode();
			}
		}

		// se sono qui, non ho trovato niente
		return null;
	}
	
	@Override
	public void setDataFieldsEnabled(boolean enabled) {
		super.setDataFieldsEnabled(enabled);
        
        // il controllo del documento va abilitato a parte
        ctlDocumento.setEnabled(enabled);
	}
	
    /**
     * Clears the form, then ticks the folder checkbox and applies the folder layout directly.
     */
    private void btnNewFolder_actionPerformed(ActionEvent e) {
        clearAction();
        chkFolder.setSelected(true);
        refreshUI(true);
    }
    
    /**
     * The new-folder button exists only in tree mode, hence the null check.
     */
    @Override
    public void setReadOnly(boolean readOnly) {
    	super.setReadOnly(readOnly);
        
        getBtnClear().setEnabled(!readOnly);
        if (btnNewFolder != null)
        	btnNewFolder.setEnabled(!readOnly);
        
        btnClone.setEnabled(!readOnly);
    }
    
    /**
     * Cancel leaves the password as it is, an empty entry removes it, and any other text becomes
     * the new password (up to 20 characters in a 120-pixel box); both changes mark the form
     * altered.
     */
    private void btnProtectionPassword_actionPerformed(ActionEvent e) {
    	DocDACModelli modello = (DocDACModelli)getDataSource();
    	
    	String password = askPassword(this, "Password di protezione documento", "Password", 20, modello.getProtectionPassword(), 120);
    	if (password == null) return;
    	
    	if ("".equals(password)) {
    		if (log.isTraceEnabled()) log.trace("imposto la password a null");
    		modello.setProtectionPassword(null);
    	} else {
    		modello.setProtectionPassword(password);
    	}
    	
    	forceAltered();
    }
    
    /**
     * A zero or negative maxLength sets no limit. The default value pre-fills the box. Returns
     * null on cancel, otherwise the typed text, which may be empty.
     */
    private static String askPassword(Component parent, String title, String message, int maxLength, String defaultValue, int width) {
		CtlWCNPassword passwordBox = new CtlWCNPassword();
		passwordBox.setPreferredSize(new Dimension(width, 20));
		if (maxLength > 0) passwordBox.setMaxLength(maxLength);
		
		if (defaultValue != null) passwordBox.setValue(defaultValue);
		
		boolean ok = CtlDialog.ask(parent, title, message, passwordBox);
		if (!ok) return null;
		
		return passwordBox.getText();
    }
    
    /**
     * The prompt to drop the password appears only when the user unticks the box and a password is
     * stored; programmatic changes only toggle the button.
     */
    private void chkFlgProtected_valueChanged(ValueChangedEvent e) {
    	btnProtectionPassword.setVisible(chkFlgProtected.isSelected());
    	
    	// se l'utente toglie la protezione e c'è una password, chiedo se rimuovere anche quella
    	DocDACModelli modello = (DocDACModelli)getDataSource();
    	if (e.isUserChange() && !chkFlgProtected.isSelected() && modello.getProtectionPassword() != null) {
    		boolean ok = BsfMsg.confermaYesNo(this, "Rimuovo anche la password di protezione del documento?");
    		if (ok) modello.setProtectionPassword(null);
    	}
    }
    
    /**
     * Works only for a saved record and a descriptor that provides extra parameters; the screen's
     * read-only state is passed on to the parameter editor.
     */
    private void btnExtraModelParams_actionPerformed(ActionEvent e) {
    	DocDACModelli modello = (DocDACModelli)getDataSource();
    	if (modello.getPkid() == null) return;
    	
    	if (modelDescriptor instanceof DocModelDescriptorExtraParametersProvider) {
    		// mi apro una maschera apposita
    		try {
    			setWaitCursor(true);
    			
    			CtlShowDetailsParams params = new CtlShowDetailsParams(this);
    			params.setReadOnly(isReadOnly());
    			((DocModelDescriptorExtraParametersProvider)modelDescriptor).showExtraParams(modello, params);
    		} catch (SagaException ex) {
    			ex.show(this);
    		}finally {
    			setWaitCursor(false);
    		}
    	}
    }
    
    /**
     * Only a user tick triggers the check. If the document has no struck-through text, a No/Yes
     * prompt defaults to unticking the box again.
     */
    private void chkFlgOmissis_valueChanged(ValueChangedEvent e) {
    	if (!e.isUserChange()) return; // se impostato da programma non ho altro da fare
    	
    	if (chkFlgOmissis.isSelected()) {
    		// controllo se ho del testo barrato
    		try {
    			setWaitCursor(true);
    			if (!isStriked(ctlDocumento.getDocument())) {
    				boolean ok = BsfMsg.confermaNoYes(this, "ATTENZIONE: il documento associato a questo modello non contiene nessun testo con formattazione 'barrato'.\n" +
    						"Questo impedisce la generazione della versione con omissis del documento.\n\n" +
    						"Contrassegnare comunque questo modello come modello con Omissis?");
    				if (!ok) chkFlgOmissis.setSelected(false);
    			}
    		} catch (SagaException ex) {
    			ex.show(this);
    		}
    		catch (DocWordProcessorException ex) {
    			new SagaException(ex).show(this);
    		}finally {
    			setWaitCursor(false);
    		}
    	}
    }

    /**
     * Fills the document content if missing, writes it to the temp folder under its own name, and
     * opens it with DocAsposeWordProcessor to check for struck-through text before closing it and
     * quitting.
     */
    private static boolean isStriked(RepDACDocument doc) throws SagaException, DocWordProcessorException {
    	if (doc.getContent() == null)
    		doc.docExtractAndFillContent();
    	
        File file = new File(CmnEnvUtil.getTempDir(), doc.getDocumentName());
        DocUtils.writeToFile(doc, file);
        
        // verifico se il documento contiene testo barrato
        DocAsposeWordProcessor wp = new DocAsposeWordProcessor();
        wp.initWordProcessor();
        wp.openDocument(file, false);

        boolean striked = wp.containsStrikedText();
        
        wp.closeDocument();
        wp.quit();
        
        if (log.isTraceEnabled()) log.trace("il documento '" + file.getName() + "' contiene dei barrati");
    	return striked;
    }
    
    private void btnHelpOmissis_actionPerformed(ActionEvent e) {
    	try {
			MsgHelpUtils.showHelpOn(DocFRMModelli.class, "omissis");
		} catch (SagaException ex) {
			ex.show(this);
		}
    }
    
    /**
     * In modalità modifica non posso clonare un modello
     */
    @Override
    public void setEditMode(boolean editMode) {
        // The clone button is hidden, not just disabled, in edit mode; setReadOnly controls its
        // enabled state separately.
        super.setEditMode(editMode);
        btnClone.setVisible(!editMode);
    }
    
    /**
     * Only a user tick on a saved folder runs the check. A count query for children of this folder
     * with flgCessato=0 returns a positive count when any child is still active, and then the box
     * is unticked with an error. A failing query only shows the error, leaving the box ticked.
     */
    private void chkFlgCessato_valueChanged(ValueChangedEvent e) {
    	DocDACModelli modello = (DocDACModelli)getDataSource();
    	
    	// per cessare una cartella tutti gli elementi al suo interno devono essere cessati
    	if (e.isUserChange() && modello.isFolder() && modello.getPkid() != null && chkFlgCessato.isSelected()) {
    		try {
				int count = modello.count("select count(m.pkid) from " + DocDACModelli.class.getSimpleName() + " m where m.modelloPadre=? and m.flgCessato=0", new Object[] { modello.getPkid() });
				if (count > 0) {
					BsfMsg.error(this, "Per cessare una cartella è necessario che tutti gli elementi al suo interno siano stati cessati.");
					chkFlgCessato.setSelected(false);
				}
			} catch (SagaException ex) {
				show(ex);
			}
    	}
    }
}
