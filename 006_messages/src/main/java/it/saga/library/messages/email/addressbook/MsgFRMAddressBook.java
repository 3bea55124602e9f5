/*
 * Presents an address-book window where the user searches one or all address-book providers, sees
 * matching contacts in a grid, and moves them into a recipient tree split into principal, copy and
 * blind-copy roots. The params decide which of those roots and their add buttons exist, and a
 * missing root stays null, so every add or confirm path checks for null first. Searches run from
 * the text box, the search button, the distribution-list picker and the registry-form picker, and
 * all of them go through doSearch. Confirming builds a MsgAddressBookResult, which getResult hands
 * out only after a successful confirm.
 */
package it.saga.library.messages.email.addressbook;

import it.saga.library.authentication.AutUtils;
import it.saga.library.baseForms.BsfActions;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.baseForms.BsfUtils;
import it.saga.library.common.CmnFieldDescriptor;
import it.saga.library.common.look.CmnImages;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlAction;
import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.controls.CtlComboBoxObject;
import it.saga.library.controls.CtlGenericTreeViewAdapter;
import it.saga.library.controls.CtlImages;
import it.saga.library.controls.CtlPopupMenu;
import it.saga.library.controls.CtlPopupMenuAction;
import it.saga.library.controls.CtlShowDetailsInterface;
import it.saga.library.controls.CtlShowDetailsParams;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNComboBox;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.controls.CtlWCNToolBarEmpty;
import it.saga.library.controls.ValueChangedEvent;
import it.saga.library.controls.ValueChangedListener;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlGridColumnProperties;
import it.saga.library.controls.grid.CtlWCNGridScroller;
import it.saga.library.controls.grid.config.CtlGridDefaultColumnConfigurator;
import it.saga.library.controls.treeview.CtlTreeViewAdapter;
import it.saga.library.controls.treeview.CtlTreeViewNode;
import it.saga.library.controls.treeview.CtlWCNTreeViewScroller;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.messages.email.addressbook.provider.MsgAddressBookProvider;
import it.saga.library.messages.email.addressbook.provider.MsgAddressBookSearchParams;
import it.saga.library.messages.email.addressbook.provider.implementation.MsgAddressBookProvider_An1;
import it.saga.library.messages.email.addressbook.provider.implementation.MsgAddressBookProvider_An1Gruppi;
import it.saga.library.messages.email.addressbook.provider.implementation.MsgAddressBookProvider_ProIndicePA;
import it.saga.library.search.SchFRMSearch;
import it.saga.library.search.SchSearchInfo;
import it.saga.pubblici.anagrafeUnica.An1AllDataContainer;
import it.saga.pubblici.anagrafeUnica.An1DACGruppi;
import it.saga.pubblici.anagrafeUnica.An1FRMMain;
import it.saga.pubblici.anagrafeUnica.An1Images;
import it.saga.pubblici.anagrafeUnica.An1MainFormOpenParameters;
import it.saga.pubblici.anagrafeUnica.An1Permessi;
import it.saga.pubblici.menu.MnuUtils;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.organigramma.OrgTreeOrganigramma;
import it.saga.pubblici.protocollo.Msg;
import it.saga.pubblici.protocollo.ProDACAmministrazione;
import it.saga.pubblici.protocollo.ProDACAoo;
import it.saga.pubblici.protocollo.ProFRMTreeIndicePA;
import it.saga.pubblici.protocollo.ProImages;
import it.saga.pubblici.protocollo.ProIndicePA;
import it.saga.pubblici.protocollo.ProTreeAmministrazioni;
import it.saga.pubblici.protocollo.ProTreeAoo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class MsgFRMAddressBook extends BsfFRMBaseInternalFrame {
	private static final Log log = Log.getLog(MsgFRMAddressBook.class);

	/**
	 * Read by init to decide which recipient categories get a tree root and a visible add button;
	 * the constructor stores it before init runs.
	 */
	private MsgAddressBookParams params;

	/**
	 * Built only by btnOk_actionPerformed; getResult returns it only while the selection is marked
	 * confirmed.
	 */
	private MsgAddressBookResult result;

	/**
	 * Tree root for principal recipients. It stays null when params does not offer this category,
	 * and addSelectedContactsToNode and btnOk_actionPerformed both rely on that null.
	 */
	private CtlGenericTreeViewAdapter rootRecipients;

	private CtlGenericTreeViewAdapter rootRecipientsCC;

	private CtlGenericTreeViewAdapter rootRecipientsBCC;

	/**
	 * Combo positions of the An1 and An1Gruppi providers, each being the provider's array index
	 * plus one because position 0 holds the all-books entry. If no such provider exists the value
	 * stays 0, so selecting it falls back to the all-books entry.
	 */
	private int indexAddressBookAn1 = 0;
	private int indexAddressBookListe = 0;
	
	/**
	 * Set after a search started explicitly (Enter, search button, registry path) so that the next
	 * value-change event of the search box does not run the same search again; that event clears
	 * it.
	 */
	private boolean disableSearchTextValueChanged = false;
	private CtlWCNToolBarEmpty toolbar = new CtlWCNToolBarEmpty();

	private CtlWCNButton btnOk = new CtlWCNButton(BsfActions.CONFIRM, 2);

	private CtlWCNButton btnCancel = new CtlWCNButton(BsfActions.CANCEL, 2);

	private CtlWCNButton btnGruppi = new CtlWCNButton(new CtlAction("Liste", An1Images.GRUPPI, 'L', "Seleziona una lista di distribuzione da elenco"),
			2);

	private CtlWCNButton btnAn1 = new CtlWCNButton(new CtlAction("Anagrafica", CtlImages.UserNew, 'A', "Crea una nuova anagrafica in indice generale"),
			2);

	private JSplitPane pnlMain = new JSplitPane();

	private JPanel pnlContacts = new JPanel();

	private BorderLayout borderLayout1 = new BorderLayout();

	private JPanel pnlResult = new JPanel();

	private JPanel pnlGrid = new JPanel();

	private BorderLayout borderLayout2 = new BorderLayout();

	private JPanel pnlSearch = new JPanel();

	/**
	 * Result grid whose rows are MsgAddressBookElement objects returned by the providers; its
	 * multi-row selection feeds the add actions and the confirm fallback.
	 */
	private CtlWCNGridScroller grid = new CtlWCNGridScroller();

	private BorderLayout borderLayout3 = new BorderLayout();

	private CtlWCNTextBox searchText = new CtlWCNTextBox();

	private CtlWCNLabel lblSearch = new CtlWCNLabel();

	private CtlWCNComboBox cmbRubrica = new CtlWCNComboBox();

	private CtlWCNLabel lblRubrica = new CtlWCNLabel();

	private JPanel pnlButtons = new JPanel();

	private XYLayout xYLayout2 = new XYLayout();

	private CtlWCNButton btnAdd = new CtlWCNButton();

	private CtlWCNButton btnAddCC = new CtlWCNButton();

	private CtlWCNButton btnAddBCC = new CtlWCNButton();

	private CtlWCNButton btnSearch = new CtlWCNButton();

	private BorderLayout borderLayout4 = new BorderLayout();

	private JPanel pnlTree = new JPanel();

	/**
	 * Recipient tree holding up to three category roots, each with copies of the contacts added
	 * from the grid.
	 */
	private CtlWCNTreeViewScroller tree = new CtlWCNTreeViewScroller();

	private BorderLayout borderLayout5 = new BorderLayout();

	private CtlWCNButton btnRemove = new CtlWCNButton();

	private GridBagLayout gridBagLayout1 = new GridBagLayout();

	private JPanel pnlTreeHeader = new JPanel();

	private CtlWCNLabel lblTree = new CtlWCNLabel();

	private GridBagLayout gridBagLayout2 = new GridBagLayout();

	/**
	 * jbInit must run before init, because init fills the combo, grid and tree that jbInit creates
	 * and reads params to decide which roots exist. An exception from either step is only printed,
	 * so the form can come back partly built.
	 */
	public MsgFRMAddressBook(MsgAddressBookParams params) {
		super();
		this.params = params;
		try {
			jbInit();
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the layout: a horizontal split whose left side holds the book/search row above the
	 * grid, and whose right side holds the recipient tree with the add and remove buttons on its
	 * left edge. The toolbar on top carries confirm, cancel, list and registry buttons.
	 */
	private void jbInit() throws Exception {
		this.setSize(new Dimension(600, 410));
		this.setTitle("Rubrica Indirizzi");
		this.setResizable(true);
		addStatusbarToContentPane();
		btnOk.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnOk_actionPerformed(e);
			}
		});
		btnCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnCancel_actionPerformed(e);
			}
		});
		pnlMain.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		pnlMain.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
		pnlMain.setLeftComponent(pnlContacts);
		pnlMain.setRightComponent(pnlResult);
		pnlMain.setDividerLocation(0.3d);
		// A resize weight of 0.3 gives the left contacts side 30% of any extra width when the
		// window grows.
		pnlMain.setResizeWeight(0.3);
		pnlContacts.setLayout(borderLayout2);
		pnlContacts.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		pnlResult.setLayout(borderLayout4);
		pnlResult.setFont(new java.awt.Font("Tahoma", Font.BOLD, 11));
		pnlGrid.setLayout(borderLayout3);
		pnlSearch.setLayout(gridBagLayout1);
		pnlSearch.setBorder(BorderFactory.createEmptyBorder(0, 0, 2, 0));
		cmbRubrica.setPreferredSize(new Dimension(120, 20));
		cmbRubrica.setMinimumSize(new Dimension(120, 20));
		cmbRubrica.setMaximumSize(new Dimension(120, 20));
		cmbRubrica.setToolTipText("Rubrica in cui cercare i destinatari");
		cmbRubrica.addValueChangedListener(new ValueChangedListener() {
			public void valueChanged(ValueChangedEvent e) {
				cmbRubrica_valueChanged(e);
			}
		});
		grid.setPreferredSize(new Dimension(280, 280));
		grid.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				grid_mouseClicked(e);
			}
		});
		searchText.setToolTipText("digita il testo e premi ENTER o TAB per eseguire la ricerca");
		searchText.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				searchText_keyPressed(e);
			}
		});
		searchText.addValueChangedListener(new ValueChangedListener() {
			public void valueChanged(ValueChangedEvent e) {
				searchText_valueChanged(e);
			}
		});
		lblSearch.setText("Ricerca Contatto");
		lblSearch.setDisplayedMnemonic('n');
		lblSearch.setLabelFor(searchText);
		lblRubrica.setText("Rubrica");
		lblRubrica.setDisplayedMnemonic('b');
		lblRubrica.setLabelFor(cmbRubrica);
		pnlButtons.setLayout(xYLayout2);
		pnlButtons.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 4));
		btnOk.setToolTipText("Conferma la selezione dei destinatari");
		btnCancel.setToolTipText("Chiudi senza selezionare alcun elemento");
		btnGruppi.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnGruppi_actionPerformed(e);
			}
		});
		btnAn1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnAn1_actionPerformed(e);
			}
		});
		btnAdd.setText("Per >");
		btnAdd.setToolTipText("Aggiungi ai destinatari principali del messaggio");
		btnAdd.setMnemonic('P');
		btnAdd.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnAdd_actionPerformed(e);
			}
		});
		btnAddCC.setText("Cc >");
		btnAddCC.setToolTipText("Aggiungi ai destinatari in copia carbone");
		btnAddCC.setMnemonic('C');
		btnAddCC.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnAddCC_actionPerformed(e);
			}
		});
		btnAddBCC.setText("Ccr >");
		btnAddBCC.setToolTipText("Aggiungi ai destinatari in copia carbone riservato");
		btnAddBCC.setMnemonic('r');
		btnAddBCC.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnAddBCC_actionPerformed(e);
			}
		});
		btnSearch.setIcon(CmnImages.SearchLittle);
		btnSearch.setToolTipText("Cerca nella rubrica");
		btnSearch.setMargin(new Insets(1, 0, 0, 0));
		btnSearch.setFocusable(false);
		btnSearch.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnSearch_actionPerformed(e);
			}
		});
		pnlTree.setLayout(borderLayout5);
		pnlTree.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		tree.getTree().addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				tree_mouseClicked(e);
			}
		});
		btnRemove.setIcon(CmnImages.Del);
		btnRemove.setToolTipText("Rimuovi il contatto selezionato dai destinatari");
		btnRemove.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnRemove_actionPerformed(e);
			}
		});
		pnlTreeHeader.setLayout(gridBagLayout2);
		lblTree.setText("DESTINATARI");
		lblTree.setForeground(Color.darkGray);
		lblTree.setFont(new java.awt.Font("Tahoma", Font.BOLD, 11));
		toolbar.add(btnOk);
		toolbar.add(btnCancel);
		toolbar.addSeparator();
		toolbar.add(btnGruppi);
		toolbar.add(btnAn1);
		pnlGrid.add(grid, java.awt.BorderLayout.CENTER);
		pnlContacts.add(pnlGrid, java.awt.BorderLayout.CENTER);
		pnlContacts.add(pnlSearch, java.awt.BorderLayout.NORTH);
		// The add and remove buttons sit at fixed pixel positions in an absolute layout, stacked
		// top to bottom as Per, Cc, Ccr and then Remove at y=160.
		pnlButtons.add(btnRemove, new XYConstraints(0, 160, 36, 24));
		pnlButtons.add(btnAddBCC, new XYConstraints(0, 120, 36, 24));
		pnlButtons.add(btnAddCC, new XYConstraints(0, 92, 36, 24));
		pnlButtons.add(btnAdd, new XYConstraints(0, 64, 36, 24));
		pnlTree.add(pnlButtons, java.awt.BorderLayout.WEST);
		pnlSearch.add(btnSearch, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0,
				0));
		pnlSearch.add(lblRubrica, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 0, 0),
				0, 0));
		pnlSearch.add(cmbRubrica, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0,
				0), 0, 0));
		pnlSearch.add(lblSearch, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 0, 0), 0,
				0));
		// Only the search box has non-zero weights, so it takes all spare width while the combo
		// keeps its fixed 120-pixel size.
		pnlSearch.add(searchText, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		pnlTree.add(tree, java.awt.BorderLayout.CENTER);
		pnlResult.add(pnlTree, java.awt.BorderLayout.CENTER);
		pnlTreeHeader.add(lblTree, new GridBagConstraints(0, 0, 0, 0, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(25, 44, 0, 0), 0,
				0));
		pnlResult.add(pnlTreeHeader, java.awt.BorderLayout.NORTH);
		this.getContentPane().add(toolbar, java.awt.BorderLayout.NORTH);
		this.getContentPane().add(pnlMain, java.awt.BorderLayout.CENTER);
	}

	/**
	 * Fills the book combo, configures grid and tree, and creates only the recipient roots that
	 * params allows. Combo index 0 is a null-valued all-books entry and provider i lands at i+1;
	 * for example with providers [X, An1, An1Gruppi], indexAddressBookAn1 becomes 2 and
	 * indexAddressBookListe becomes 3.
	 */
	private void init() {
		MsgAddressBookProvider[] providers = MsgAddressBookProvider.getProviders();
		CtlComboBoxElement[] comboElements = new CtlComboBoxElement[providers.length + 1];
		comboElements[0] = new CtlComboBoxObject(null, "<tutte le rubriche>");
		for (int i = 0; i < providers.length; i++) {
			MsgAddressBookProvider ab = providers[i];
			comboElements[i + 1] = new CtlComboBoxObject(ab, ab.toString(), (ImageIcon) ab.getIcon(), ab);
			if(ab instanceof MsgAddressBookProvider_An1){
				indexAddressBookAn1 = i + 1;
			}
			if(ab instanceof MsgAddressBookProvider_An1Gruppi){
				indexAddressBookListe = i + 1;
			}
		}
		cmbRubrica.setType(CtlComboBoxElement.class);
		cmbRubrica.setItems(comboElements, false);
		initGrid();
		// Discontiguous selection lets the user pick several recipients, even under different
		// roots, and remove them in one action.
		tree.getTree().getSelectionModel().setSelectionMode(javax.swing.tree.TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		// abilito o disabilito le parti interessate
		btnAdd.setVisible(params.isRecipientAvailable());
		btnAddCC.setVisible(params.isRecipientCCAvailable());
		btnAddBCC.setVisible(params.isRecipientBCCAvailable());
		// creo l'albero
		List roots = new ArrayList();
		if (params.isRecipientAvailable()) {
			rootRecipients = new CtlGenericTreeViewAdapter("Principali", new CtlTreeViewAdapter[0]);
			roots.add(rootRecipients);
		}
		if (params.isRecipientCCAvailable()) {
			rootRecipientsCC = new CtlGenericTreeViewAdapter("Copia carbone", new CtlTreeViewAdapter[0]);
			roots.add(rootRecipientsCC);
		}
		if (params.isRecipientBCCAvailable()) {
			rootRecipientsBCC = new CtlGenericTreeViewAdapter("Copia carbone riservato", new CtlTreeViewAdapter[0]);
			roots.add(rootRecipientsBCC);
		}
		tree.setRoots(roots);
		// in base ai permessi abilito il bottone anagrafica
		btnAn1.setEnabled(An1Permessi.hasPermission("anagrafeunica.gestione_anagrafiche"));
		setInitialComponent(searchText);
	}

	/**
	 * The grid is read-only and allows multi-interval selection, since every add action copies all
	 * selected rows at once.
	 */
	private void initGrid() {
		initGridColumns();
		grid.setEditable(false);
		grid.setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		grid.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		grid.setAutoRowInsertEnabled(false);
	}

	/**
	 * Declares six column descriptors. Icon, name and email form the default visible set, while
	 * all six are handed to the column configurator and to setColumns, so the user can bring back
	 * type, origin and address-type columns.
	 */
	private void initGridColumns() {
		final CtlGridColumnDescriptor COL_ICON = new CtlGridColumnDescriptor(new CtlGridColumnProperties("", "icon", -20).addTooltip("Origine"));
		final CtlGridColumnDescriptor COL_TYPE = new CtlGridColumnDescriptor("Tipo", "type", 60);
		final CtlGridColumnDescriptor COL_NAME = new CtlGridColumnDescriptor("Nome", "name", 100);
		final CtlGridColumnDescriptor COL_INFO = new CtlGridColumnDescriptor("Origine", "info", 80);
		final CtlGridColumnDescriptor COL_EMAIL = new CtlGridColumnDescriptor("Email", "email", 60);
		final CtlGridColumnDescriptor COL_PEC_ICON = new CtlGridColumnDescriptor(new CtlGridColumnProperties("", "tipoAccountIcon", -20).addTooltip("Tipo indirizzo"));
		List cols = new ArrayList();
		cols.add(COL_ICON);
		cols.add(COL_NAME);
		cols.add(COL_EMAIL);
		CtlGridColumnDescriptor[] columns = new CtlGridColumnDescriptor[cols.size()];
		columns = (CtlGridColumnDescriptor[]) cols.toArray(columns);
		final CtlGridColumnDescriptor[] allCols = { COL_ICON, COL_TYPE, COL_NAME, COL_INFO, COL_PEC_ICON, COL_EMAIL };
		try {
			grid.setColumnConfigurator(new CtlGridDefaultColumnConfigurator(
				grid.getGrid(), 
				allCols,
				columns, 
				true, 
				"msg", 
				"address_book", 
				true));
		} catch (SagaException ex) {
			// A configurator failure is shown to the user but does not stop column setup;
			// setColumns below still runs.
			ex.show(this);
		}
		// Binds the full column list to MsgAddressBookElement, the row type the providers return.
		grid.setColumns(MsgAddressBookElement.class, allCols);
	}

	/**
	 * Enter runs the search at once and raises the flag, so the value-change event that follows
	 * for the same text does not search a second time.
	 */
	private void searchText_keyPressed(KeyEvent e) {
	    if(e.getKeyCode() == KeyEvent.VK_ENTER){
	        doSearch(searchText.getString());
	        disableSearchTextValueChanged = true;
	    }
	}

	/**
	 * Searches only on user-made changes while the flag is down, and any event lowers the flag, so
	 * the suppression lasts exactly one event. Example: typing "rossi" and pressing Enter searches
	 * and sets the flag; the next user value change is skipped and clears the flag; a later edit
	 * searches again.
	 */
	private void searchText_valueChanged(ValueChangedEvent e) {
	    if(log.isTraceEnabled()){
	        log.trace("value changed - user change: "+e.isUserChange());
	    }
	    if(e.isUserChange() && !disableSearchTextValueChanged){
	        doSearch(searchText.getString());
	    }
	    if(disableSearchTextValueChanged){
	        disableSearchTextValueChanged = false;
	    }

	}

	/**
	 * The null-valued entry means all books, filtered to providers whose includeInDefaultSearch is
	 * true. Any other entry yields a one-element array holding its user object. The combo is read
	 * here at search time, which is why changing it has no handler of its own.
	 */
	private MsgAddressBookProvider[] getSelectedAddressBooks() {
		CtlComboBoxObject abItem = (CtlComboBoxObject) cmbRubrica.getSelectedItem();
		if (abItem.getValue() == null) {
			MsgAddressBookProvider[] providers = MsgAddressBookProvider.getProviders();
			List result = new ArrayList();
			for (int i = 0; i < providers.length; i++) {
				if (providers[i].includeInDefaultSearch()) {
					result.add(providers[i]);
				}
			}
			return (MsgAddressBookProvider[]) result.toArray(new MsgAddressBookProvider[result.size()]);
		}
		MsgAddressBookProvider ab = (MsgAddressBookProvider) abItem.getUserObject();
		return new MsgAddressBookProvider[] { ab };
	}

	/**
	 * Queries each selected provider in turn and concatenates their results in provider order
	 * before replacing the grid rows in one call. The registry-index provider is not asked through
	 * searchContacts; doSearchIndicePA handles it with its own dialogs. On a SagaException the
	 * grid keeps its previous rows, because setRows is reached only after every provider succeeds.
	 */
	private void doSearch(String textToSearch) {
		try {
			setWaitCursor(true);
			setStatusMessage("Ricerca in corso....");
			List conctacts = new ArrayList();
			MsgAddressBookProvider[] providers = getSelectedAddressBooks();
			for (int i = 0; i < providers.length; i++) {
				MsgAddressBookProvider ab = providers[i];
				setStatusMessage("Ricerca in " + ab.toString() + " in corso....");
				List searchResult = null;
				if(ab instanceof MsgAddressBookProvider_ProIndicePA){
				    searchResult = doSearchIndicePA(textToSearch);	
				} else {
				    searchResult = ab.searchContacts(new MsgAddressBookSearchParams(textToSearch));    
				}
				conctacts.addAll(searchResult);
			}
			grid.setRows(conctacts);
			setStatusMessage("Trovati " + conctacts.size() + " indirizzi.");
		} catch (SagaException ex) {
			setStatusMessage("Errore ricerca.");
			ex.show(this);
		} finally {
			// The wait cursor is restored on every path, including the error path.
			setWaitCursor(false);
		}
	}

	private void btnCancel_actionPerformed(ActionEvent e) {
		doDefaultCloseAction();
	}

	/**
	 * Counts the children under all existing roots. If the tree holds anything, each existing
	 * root's child list becomes the matching result list, empty ones included. If the tree is
	 * empty, the grid selection is used instead and goes wholly to the first available category in
	 * the order principal, copy, blind copy. Example: only the copy root exists, the tree is empty
	 * and two grid rows are selected, so both become copy recipients. With no grid selection
	 * either, an error is shown and the window stays open.
	 */
	private void btnOk_actionPerformed(ActionEvent e) {
		int count = 0;
		if (rootRecipients != null) {
			count = count + rootRecipients.getOwnerNode().getChildrenObjects().size();
		}
		if (rootRecipientsCC != null) {
			count = count + rootRecipientsCC.getOwnerNode().getChildrenObjects().size();
		}
		if (rootRecipientsBCC != null) {
			count = count + rootRecipientsBCC.getOwnerNode().getChildrenObjects().size();
		}
		if (count > 0) {
			// selezione in base all'albero
			result = new MsgAddressBookResult();
			if (rootRecipients != null) {
				result.setRecipients(rootRecipients.getOwnerNode().getChildrenObjects());
			}
			if (rootRecipientsCC != null) {
				result.setCcRecipients(rootRecipientsCC.getOwnerNode().getChildrenObjects());
			}
			if (rootRecipientsBCC != null) {
				result.setBccRecipients(rootRecipientsBCC.getOwnerNode().getChildrenObjects());
			}
			// Marks the selection as confirmed; without this getResult would keep returning null.
			setSelectionOk(true);
		} else {
			// selezione in base al grid
			List selectedRecipients = grid.getSelectedObjects();
			if (selectedRecipients == null || selectedRecipients.size() <= 0) {
				BsfMsg.error(this, "Selezionare almeno un destinatario.");
				return;
			}
			result = new MsgAddressBookResult();
			if (rootRecipients != null) {
				result.setRecipients(selectedRecipients);
			} else if (rootRecipientsCC != null) {
				result.setCcRecipients(selectedRecipients);
			} else if (rootRecipientsBCC != null) {
				result.setBccRecipients(selectedRecipients);
			}
			setSelectionOk(true);
		}
		doDefaultCloseAction();
	}

	/**
	 * Returns null after cancel, after closing the window, or before any successful confirm.
	 */
	public MsgAddressBookResult getResult() {
		if (isSelectionOk()) {
			return result;
		}
		return null;
	}

	/**
	 * A left double-click adds the selected rows to the first category whose add button is visible
	 * and enabled, in the order principal, copy, blind copy. A right click offers the same targets
	 * as a popup.
	 */
	private void grid_mouseClicked(MouseEvent e) {
	    if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
            if(btnAdd.isVisible() && btnAdd.isEnabled())   {
                addSelectedContactsToNode(rootRecipients);
            } else if(btnAddCC.isVisible() && btnAddCC.isEnabled())   {
                addSelectedContactsToNode(rootRecipientsCC);
            } else if(btnAddBCC.isVisible() && btnAddBCC.isEnabled())   {
                addSelectedContactsToNode(rootRecipientsBCC);
            }
		}
		if(e.getButton() == MouseEvent.BUTTON3){
		    // Only the single selected object is read, and only for the details entry; the add
		    // entries still copy every selected row.
		    MsgAddressBookElement c = (MsgAddressBookElement) grid.getSelectedObject();
			CtlPopupMenu popup = new CtlPopupMenu();
			if (btnAdd.isVisible() && btnAdd.isEnabled()) {
				popup.add(new CtlPopupMenuAction("Destinatario principale...", CmnImages.Add, "add"));
			}
			if (btnAddCC.isVisible() && btnAddCC.isEnabled()) {
				popup.add(new CtlPopupMenuAction("Copia carbone...", CmnImages.Add, "addCC"));
			}
			if (btnAddBCC.isVisible() && btnAddBCC.isEnabled()) {
				popup.add(new CtlPopupMenuAction("Copia carbone riservato...", CmnImages.Add, "addBCC"));
			}
			// The details entry appears only in debug mode and only when the row's source object
			// can show its own details.
			if(MnuUtils.isDebug()){
				if(c != null && c.getSource() instanceof CtlShowDetailsInterface){
				    popup.add(new CtlPopupMenuAction("Dettagli...", CmnImages.Info, "details"));
				}
			}
			// With no usable entries (no categories and no details) nothing pops up.
			if (popup.getComponentCount() == 0) {
				return;
			}
			// The popup returns the key of the chosen entry, or null when dismissed.
			String result = (String) popup.popup();
			if (result == null) {
				return;
			}
			if ("add".equals(result)) {
				addSelectedContactsToNode(rootRecipients);
			} else if ("addCC".equals(result)) {
				addSelectedContactsToNode(rootRecipientsCC);
			} else if ("addBCC".equals(result)) {
				addSelectedContactsToNode(rootRecipientsBCC);
			} else if("details".equals(result)){
				try{
					this.setWaitCursor(true);
					CtlShowDetailsInterface dac = (CtlShowDetailsInterface) c.getSource();
					CtlShowDetailsParams params = new CtlShowDetailsParams(this);
					// Details open in edit mode but with the read-only flag set, so the source is
					// shown without being changed.
					params.setEditMode(true);
					params.setReadOnly(true);
					dac.showDetails(params);
				}finally{
					this.setWaitCursor(false);
				}
			}
		}
	}

	/**
	 * Same as pressing Enter: search now and skip the next value-change search.
	 */
	private void btnSearch_actionPerformed(ActionEvent e) {
		doSearch(searchText.getString());
		disableSearchTextValueChanged = true;
	}

	private void btnAdd_actionPerformed(ActionEvent e) {
		addSelectedContactsToNode(rootRecipients);
	}

	private void btnAddCC_actionPerformed(ActionEvent e) {
		addSelectedContactsToNode(rootRecipientsCC);
	}

	private void btnAddBCC_actionPerformed(ActionEvent e) {
		addSelectedContactsToNode(rootRecipientsBCC);
	}

	/**
	 * Copies the selected grid rows under the given root. A null root means the category is not
	 * offered and produces an error message. Rows without an email are skipped, and a row is
	 * skipped when the root's children already contain it. Each accepted row is added as a new
	 * MsgAddressBookElement built from it, so tree entries are separate objects from grid rows.
	 * The root is then expanded so the additions are visible.
	 */
	private void addSelectedContactsToNode(CtlGenericTreeViewAdapter root) {
		if (root == null) {
			BsfMsg.error(this, "Aggiunta a questo nodo non permessa.");
			return;
		}
		CtlTreeViewNode rootNode = root.getOwnerNode();
		List children = rootNode.getChildrenObjects();
		List contacts = grid.getSelectedObjects();
		for (int i = 0; i < contacts.size(); i++) {
			MsgAddressBookElement c = (MsgAddressBookElement) contacts.get(i);
			if (c.getEmail() == null) {
			    continue;
			}
			if (!children.contains(c)) {
				rootNode.addChildObject(new MsgAddressBookElement(c));
			}
		}
		if (rootNode.isCollapsed()) {
			rootNode.expand();
		}
	}

	private void btnRemove_actionPerformed(ActionEvent e) {
		removeSelectedNodes();
	}

	private void tree_mouseClicked(MouseEvent e) {
		if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
			removeSelectedNodes();
		}
	}

	/**
	 * Removes only selected nodes that hold contacts, so the category roots can never be deleted.
	 * After the loop, the node chosen by the last removal is selected, so repeated removals can
	 * continue from the keyboard or by double-click.
	 */
	private void removeSelectedNodes() {
		CtlTreeViewNode[] nodes = tree.getSelectedNodes();
		if (nodes == null) {
			return;
		}
		CtlTreeViewNode nextNode = null;
		for (int i = 0; i < nodes.length; i++) {
			CtlTreeViewNode n = nodes[i];
			if (n.getUserObject() instanceof MsgAddressBookElement) {
				nextNode = removeNodeFromTree(n);
			}
		}
		if (nextNode != null) {
			tree.setSelectedNode(nextNode);
		}
	}

	/**
	 * Removes the node by its index in the parent and picks the node to select next: the sibling
	 * now at the same index, the new last child when the removed node was last, or the parent when
	 * no children remain. Example: children A, B, C; removing C (index 2) leaves 2 children, so
	 * index 2 is clamped to 1 and B is chosen. A node with no parent is left alone and null is
	 * returned.
	 */
	private CtlTreeViewNode removeNodeFromTree(CtlTreeViewNode node) {
		CtlTreeViewNode parentNode = node.getParentNode();
		if (parentNode != null) {
			int idx = parentNode.getIndex(node);
			parentNode.remove(idx);
			CtlTreeViewNode nextNode = parentNode;
			if (parentNode.getChildCount() > 0) {
				if (idx >= parentNode.getChildCount()) {
					// sono l'ultimo dell'elenco
					if (log.isTraceEnabled()) {
						log.trace("sono l'ultimo dell'elenco");
					}
					idx = parentNode.getChildCount() - 1;
				}
				nextNode = parentNode.getChildAt(idx);
			} else {
				if (log.isTraceEnabled()) {
					log.trace("seleziono il padre");
				}
			}
			if (log.isTraceEnabled()) {
				log.trace("seleziono il nodo: " + nextNode);
			}
			return nextNode;
		}
		return null;
	}

	/**
	 * No action on change; the newly chosen book takes effect at the next search through
	 * getSelectedAddressBooks.
	 */
	private void cmbRubrica_valueChanged(ValueChangedEvent e) {
	}

	/**
	 * Lets the user choose a distribution list from a search window restricted to the list type. A
	 * chosen list switches the combo to the list provider, puts the list's description in the
	 * search box with its text selected, and searches. Nothing happens when validateFocusOwner
	 * fails.
	 */
	private void btnGruppi_actionPerformed(ActionEvent e) {
		if(!BsfUtils.validateFocusOwner()){
			return;
		}
		try{
			setWaitCursor(true);
			An1DACGruppi qbe = new An1DACGruppi();
			SchSearchInfo sinfo = new SchSearchInfo(AutUtils.getSession(), qbe);
			sinfo.setSearchTitle("Liste di Distribuzione");
			sinfo.setSystemCriteria(new CmnFieldDescriptor(An1DACGruppi.class, "tipo").equalsTo(An1DACGruppi.TIPO_LISTA_DISTRIBUZIONE));
			An1DACGruppi gruppo = (An1DACGruppi) SchFRMSearch.search(this, qbe, sinfo);
			if(gruppo != null){
				cmbRubrica.setSelectedIndex(indexAddressBookListe);
				searchText.setValue(gruppo.getDes());
				searchText.select(0,searchText.getText().length());
				doSearch(searchText.getString());
			}
		} catch(SagaException ex){
			ex.show(this);
		} finally{
			setWaitCursor(false);
		}
	}
	
	/**
	 * Looks up setDefaultAppPrefix(String) on An1MainFormOpenParameters by reflection and, when it
	 * exists, invokes it with "msg". A missing method is tolerated and only traced, so the form
	 * opens either way. Access or invocation failures are printed and ignored.
	 */
	private void setPrefixInsideAn1Form(An1MainFormOpenParameters amfop){
	    try {
            Method m = An1MainFormOpenParameters.class.getMethod("setDefaultAppPrefix", new Class[]{String.class});
            m.invoke(amfop, new Object[]{"msg"});
            log.trace("An1 versone 7");
        } catch(NoSuchMethodException e){
            log.trace("An1 versone 6");
	    } catch (IllegalAccessException e) {
            CdtUtils.printExceptionStackTrace(e);
        } catch (InvocationTargetException e) {
            CdtUtils.printExceptionStackTrace(e);
        }
	}

	/**
	 * Opens the registry form modally with a selection button. If the user confirms a record that
	 * has a pkid, the combo switches to the An1 provider and the record's name is searched.
	 * SagaException is not caught here; the finally block still restores the cursor.
	 */
	private void btnAn1_actionPerformed(ActionEvent e) {
		if(!BsfUtils.validateFocusOwner()){
			return;
		}
		try{
			setWaitCursor(true);
			An1MainFormOpenParameters amfop = new An1MainFormOpenParameters();
			setPrefixInsideAn1Form(amfop);
			An1FRMMain frm = new An1FRMMain(amfop);
			frm.addSelectionButton();
			frm.centerOnFrame(this);
			// openModal returns only after the registry form closes, so its data source and
			// selection state can be read right after.
			openModal(frm);
			An1AllDataContainer dac = frm.getDataSource();
			if(frm.isSelectionOk() 
					&& dac != null 
					&& dac.getAnagrafica() != null 
					&& dac.getAnagrafica().getPkid() != null){
				cmbRubrica.setSelectedIndex(indexAddressBookAn1);
				searchText.setValue(dac.getAnagrafica().getNominativo());
				searchText.select(0,searchText.getText().length());
				doSearch(searchText.getString());
			}
		}finally{
			setWaitCursor(false);
		}
	}

	/**
	 * Resolves a registry-index selection into contacts through dialogs instead of a text search.
	 * A null, blank or "%" filter returns an empty list at once, as does cancelling the
	 * administration chooser or selecting a node of an unknown kind. The selected node may be an
	 * office, an AOO or an administration; the missing upper levels are then read from its
	 * ancestor nodes in the tree.
	 */
	private List doSearchIndicePA(String textToSearch) {
        List result = new ArrayList();
        // Raising the flag makes the next value-change event skip its search, which would
        // otherwise run this dialog sequence again when this provider is among those searched.
        disableSearchTextValueChanged = true;
        String filtro = textToSearch;
        if(filtro == null || "".equals(filtro.trim()) || "%".equals(filtro.trim())){
            return result;
        }
        ProDACAmministrazione am = ProIndicePA.chooseAmministrazione(this, filtro, false);
        if(am == null){
            return result;
        }
        // aoo starts as a fresh object rather than null; later checks also test getCodiceAoo(), so
        // this placeholder counts only if it carries a code.
        ProDACAoo aoo = new ProDACAoo();
        OrgTreeOrganigramma node = null;
        ProTreeAoo treeAoo = null;
        ProTreeAmministrazioni treeAmm = null;
        ProDACAmministrazione amm = null;
        OrgDACOrganigramma ufficio = null;
        try {
            ProFRMTreeIndicePA frm = new ProFRMTreeIndicePA(am, false);
            frm.centerOnFrame(this);
            openModal(frm);
            CtlTreeViewAdapter treeObj = frm.getSelectedObject();      
            if(treeObj instanceof OrgTreeOrganigramma){
                node = (OrgTreeOrganigramma) frm.getSelectedObject();
                if (node == null) {
                    return result;
                }
                ufficio = node.getElemento();
            } else if(treeObj instanceof ProTreeAoo){
                treeAoo = (ProTreeAoo) frm.getSelectedObject();
                aoo = treeAoo.getElemento();
            } else if(treeObj instanceof ProTreeAmministrazioni){
                treeAmm = (ProTreeAmministrazioni) frm.getSelectedObject();
                amm = treeAmm.getElemento();
            } else {
                return result;
            }
        } finally {
            // Restores the cursor whether the tree dialog returned a usable node or not.
            this.setWaitCursor(false);
        }
        try{
            // For an office, the parent node is either an administration or an AOO whose own
            // parent is an administration. If the office names an AOO code, the AOO is re-read
            // from the index under the administration's code and replaces the one taken from the
            // tree; when that read fails a warning is shown and aoo becomes null.
            if(ufficio != null){
                CtlTreeViewAdapter parentNode = node.getOwnerNode().getParentNode().getUserObject();
                if(parentNode instanceof ProTreeAmministrazioni){
                    treeAmm = (ProTreeAmministrazioni) parentNode;
                    amm = treeAmm.getElemento();
                } else if(parentNode instanceof ProTreeAoo){
                    treeAoo = (ProTreeAoo) parentNode;
                    aoo = treeAoo.getElemento();
                    treeAmm = (ProTreeAmministrazioni) treeAoo.getOwnerNode().getParentNode().getUserObject();
                    amm = treeAmm.getElemento();
                }
                // AOO per Ufficio
                if(ufficio.getCodAoo() != null){
                    aoo = ProIndicePA.readAoo(amm.getCodiceAmministrazione(), ufficio.getCodAoo(), false);
                    if(aoo  == null){
                        Msg.warn(this, "AOO amministrazione="+amm.getCodiceAmministrazione()+", codice="+ufficio.getCodAoo() + " --> NON TROVATO!");
                    }
                }
            } else if (treeAoo != null) {
                treeAmm = (ProTreeAmministrazioni) treeAoo.getOwnerNode().getParentNode().getUserObject();
                amm = treeAmm.getElemento();
            }
        
            // ADD RECIPIENTS
            String origineAmm = null;
            String origineAoo = null;
            if(amm != null && amm.getCodiceAmministrazione() != null){
                String codAmm = amm.getCodiceAmministrazione();
                String denAmm = amm.getDenominazione();
                String emailAmm = amm.getMail();
                origineAmm = "AMM: "+codAmm;
                MsgAddressBookElement cAmm = new MsgAddressBookElement(clean(denAmm), emailAmm, ProImages.IndicePA, "AMMINISTRAZIONE", amm);
                cAmm.setInfo(origineAmm);
                cAmm.setPEC();
                if((aoo == null || aoo.getCodiceAoo() == null) && ufficio == null){
                    result.add(cAmm);    
                }                
            }
            if(aoo != null && aoo.getCodiceAoo() != null){
                String codAoo = aoo.getCodiceAoo();
                String denAoo = aoo.getDenominazione();
                String emailAoo = aoo.getEmail();
                origineAoo = codAoo != null ? (origineAmm + " - AOO: "+ codAoo) : origineAmm;
                MsgAddressBookElement cAoo = new MsgAddressBookElement(clean(denAoo), emailAoo, ProImages.IndicePA, "AOO", aoo);
                cAoo.setInfo(origineAoo);
                cAoo.setPEC();
                if(ufficio == null){
                    result.add(cAoo);    
                }
            }
            if(ufficio != null && ufficio.getCodiceIpa() != null){
                String codUo = ufficio.getCodiceIpa();
                String desUo = ufficio.getDenominazione();
                String origineUo = codUo != null ? (origineAoo + " - UO: "+ codUo) : origineAoo;
                MsgAddressBookElement cUo = new MsgAddressBookElement(clean(desUo), ufficio.getEmail(), ProImages.IndicePA, "UO", ufficio);
                cUo.setInfo(origineUo);
                cUo.setPEC();
                result.add(cUo);    
            }
        } catch(Exception ex){
            ex.printStackTrace();
            Msg.exception(ex);
        }
        return result;
	}
	
	/**
	 * Replaces every comma in a display name with " -", so "Comune X, Ufficio" becomes "Comune X -
	 * Ufficio"; null passes through as null.
	 */
	private String clean(String des){
	  if(des == null){
	      return null;
	  }
	  des = des.replaceAll(",", " -");
      return des;
	}
}
