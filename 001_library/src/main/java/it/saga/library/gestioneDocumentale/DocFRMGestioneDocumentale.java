/*
 * Internal frame that manages the documents linked to one entity, by default the current user.
 * Before building the UI, the constructor makes sure the entity has a master container: it reuses
 * an existing one, reads it by masterId, or creates and saves a new one and links it with an HQL
 * update. Every document operation is delegated to the DocWCNDocumentiCollegati panel. Refresh and
 * close first offer to save pending changes and abort if saving does not succeed. The entity's
 * cached container is cleared on construction, refresh and close.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.look.CmnImages;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.controls.CtlPopupMenu;
import it.saga.library.controls.CtlPopupMenuAction;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNMenu;
import it.saga.library.controls.CtlWCNMenuBar;
import it.saga.library.controls.CtlWCNMenuItem;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.documentiCollegati.DocCollegatiInterface;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.documentiCollegati.DocDACCollegatiMaster;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepImages;
import it.saga.pubblici.menu.MnuUtils;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.protocollo.ProImages;
import it.saga.pubblici.protocollo.Protocollo;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

public class DocFRMGestioneDocumentale extends BsfFRMBaseInternalFrame {
	private static final Log log = Log.getLog(DocFRMGestioneDocumentale.class);
	private static final LocLocalizator intern = new LocLocalizator("DocFRMCollegati");

	/**
	 * docColl and dac hold the same object seen through two types. The constructor casts, so the
	 * argument must also be a CdtDACPkBaseClass or a ClassCastException is thrown.
	 */
	private DocCollegatiInterface docColl;
	private CdtDACPkBaseClass dac;

	private JToolBar toolbar = new JToolBar();
	private CtlWCNMenuBar menuBar = new CtlWCNMenuBar();
	private CtlWCNButton btnNewProtocollo = new CtlWCNButton();
	private CtlWCNButton btnNewFile = new CtlWCNButton();
	private CtlWCNButton btnNewScan = new CtlWCNButton();
	private CtlWCNMenu menuFile = new CtlWCNMenu();
	private JPanel pnlDocumenti = new JPanel();
	private BorderLayout borderLayout1 = new BorderLayout();
	private DocWCNDocumentiCollegati panelCollegati;
	private JPanel pnlAddressBar = new JPanel();
	private CtlWCNTextBox folder = new CtlWCNTextBox();
	private CtlWCNLabel lblCartella = new CtlWCNLabel();
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private CtlWCNMenuItem mnuExit = new CtlWCNMenuItem();
	private CtlWCNButton btnRefresh = new CtlWCNButton();
	private CtlWCNButton btnExport = new CtlWCNButton();

	public DocFRMGestioneDocumentale() {
		// The default target is the user returned by MnuUtils.getCurrentUser.
		this(MnuUtils.getCurrentUser());
	}

	public DocFRMGestioneDocumentale(DocCollegatiInterface dacDocColl) {
		docColl = dacDocColl;
		dac = (CdtDACPkBaseClass) dacDocColl;

		log.debug("gestione documenti: " + dac.getClass().getName() + " pkid=" + dac.getPkid());

		// Clears any cached container before the lookup below.
		docColl.setDocCollegati(null);
		DocDACCollegatiMaster dao = new DocDACCollegatiMaster();

		// When no master is returned, an existing masterId is read from storage. With no masterId,
		// a new master is saved and then linked to the entity both in storage and on the in-memory
		// object.
		DocDACCollegatiMaster master = DocUtils.getDocMasterOrCreateNew(docColl);
		if (master == null) {
			if (docColl.getMasterId() != null) {
				log.debug("leggo il contenitore di messaggi dell'utente corrente; masterId=" + docColl.getMasterId());
				master = (DocDACCollegatiMaster) dao.read(docColl.getMasterId());
			} else {
				master = new DocDACCollegatiMaster();
				log.debug("salvo il nuovo master");
				master = (DocDACCollegatiMaster) master.save();

				// The entity name is the runtime class name. For a class X with pkid 42 and a new
				// master with pkid 7, this runs update X u set u.masterId=? where u.pkid=? with
				// parameters 7 and 42.
				dao.executeHQL("update " + dac.getClass().getName() + " u set u.masterId=? where u.pkid=?", new Object[] { master.getPkid(), dac.getPkid() });
				// Keeps the in-memory entity consistent with the row just updated.
				docColl.setMasterId(master.getPkid());
			}
			docColl.setDocCollegati(master);
		} else {
			log.debug("il master è presente; masterId=" + docColl.getMasterId());
		}

		try {
			// jbInit must run first: init overwrites the folder text and, for offices and users,
			// the title set there.
			jbInit();
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws SagaException {
		this.setTitle("Gestione Documentale");
		this.setSize(new Dimension(768, 350));
		this.setResizable(true);
		this.setJMenuBar(menuBar);

		this.addStatusbarToContentPane();

		// The panel is built from the target entity and receives every toolbar, menu and key
		// action of this frame.
		panelCollegati = new DocWCNDocumentiCollegati(dac);
		this.setMaximizable(true);

		btnNewFile.setText("File");
		btnNewFile.setIcon(DocImages.Folder);
		btnNewFile.applyToolbarIconAndTextStyle();
		btnNewFile.setToolTipText("Inserisci dei nuovi file da file system");
		btnNewFile.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnNewFile_actionPerformed(e);
			}
		});

		btnNewScan.setText("Scanner");
		btnNewScan.setIcon(RepImages.documentImportFromScan);
		btnNewScan.applyToolbarIconAndTextStyle();
		btnNewScan.setToolTipText("Esegui una scansione");
		btnNewScan.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnNewScan_actionPerformed(e);
			}
		});
		pnlDocumenti.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
		pnlAddressBar.setLayout(gridBagLayout1);
		// init replaces this text in each of its three branches.
		folder.setText("\\\\SicraWeb\\Utente Demo\\My Documents\\");
		folder.setEditable(false);
		lblCartella.setIcon(CmnImages.TreeExpandedFolder);
		lblCartella.setHorizontalTextPosition(SwingConstants.LEFT);
		lblCartella.setIconTextGap(4);
		lblCartella.setToolTipText("Cartella");
		mnuExit.setText("Esci");
		mnuExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mnuExit_actionPerformed(e);
			}
		});
		btnRefresh.setIcon(CmnImages.Refresh2);
		btnRefresh.setToolTipText("Aggiorna");
		// The refresh button is fixed at 40 by 27 pixels.
		btnRefresh.setPreferredSize(new Dimension(40, 27));
		btnRefresh.setMaximumSize(new Dimension(40, 27));
		btnRefresh.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnRefresh_actionPerformed(e);
			}
		});
		// export to file system icon
		btnExport.setIcon(CmnImages.Export);
		btnExport.setToolTipText("Esportazione massiva su file system di tutti i documenti");
		btnExport.applyToolbarIconAndTextStyle();
		btnExport.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnExport_actionPerformed(e);
			}
		});

		toolbar.setFloatable(false);
		// Toolbar order: File, Scanner, Protocollo, a separator, then Refresh and Export.
		toolbar.add(btnNewFile, null);
		toolbar.add(btnNewScan, null);
		toolbar.add(btnNewProtocollo, null);
		toolbar.addSeparator();
		toolbar.add(btnRefresh, null);
		toolbar.add(btnExport, null);
		pnlDocumenti.setLayout(borderLayout1);
		menuFile.setText("File");
		btnNewProtocollo.setToolTipText("Inserisci dei nuovi protocolli");
		btnNewProtocollo.applyToolbarIconAndTextStyle();
		btnNewProtocollo.setIcon(ProImages.Pratica);
		btnNewProtocollo.setText("Protocollo");
		btnNewProtocollo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnNewProtocollo_actionPerformed(e);
			}
		});
		this.getContentPane().add(toolbar, java.awt.BorderLayout.NORTH);
		pnlDocumenti.add(panelCollegati, BorderLayout.CENTER);
		// The label keeps its natural size in column 0; the path box in column 1 has weight 1.0
		// and fills the remaining space.
		pnlAddressBar.add(lblCartella, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 3), 0, 0));
		pnlAddressBar.add(folder, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 5, 1), 0, 0));
		pnlDocumenti.add(pnlAddressBar, BorderLayout.NORTH);
		this.getContentPane().add(pnlDocumenti, java.awt.BorderLayout.CENTER);
		menuFile.add(mnuExit);
		menuBar.add(menuFile);
	}

	private void init() {
		if (dac instanceof OrgDACOrganigramma) {
			// With suite description S and office O, the box shows \\S\Uffici\O\Documenti. Only
			// offices and users get a new title; other entities keep the title from jbInit.
			folder.setText("\\\\" + CmnUtils.getSuiteInfo().getDes() + "\\Uffici\\" + dac.toString() + "\\Documenti");
			this.setTitle("Documenti dell'ufficio: " + dac.toString());
		} else if (dac instanceof UtrDACUtentiruoli) {
			folder.setText("\\\\" + CmnUtils.getSuiteInfo().getDes() + "\\Utenti\\" + dac.toString() + "\\Documenti");
			this.setTitle("Documenti dell'utente " + dac.toString());
		} else {
			folder.setText("\\\\" + CmnUtils.getSuiteInfo().getDes() + "\\" + dac.toString() + "\\Documenti");
		}

		// The protocol button depends on the visualizza_protocollo permission.
		btnNewProtocollo.setEnabledAllowed(Protocollo.userHasPermission("visualizza_protocollo"));
	}

	public boolean isAltered() {
		return panelCollegati.isAltered();
	}

	/**
	 * Unsaved changes trigger saveAction; a false result cancels the close. The cached container
	 * is cleared only after the frame has actually closed.
	 */
	public void doDefaultCloseAction() {
		// Se esistono delle modifiche non salvate..
		if (panelCollegati.altered()) {
			// ..allora richiedi all'utente la conferma
			boolean ok = panelCollegati.saveAction(this);
			if (!ok)
				return;
		}
		super.doDefaultCloseAction();
		docColl.setDocCollegati(null);
	};

	/**
	 * Passing false does not re-enable the three buttons; it only reaches the panel and the base
	 * class.
	 */
	public void setReadOnly(boolean isReadOnly) {
		if (isReadOnly) {
			btnNewFile.setEnabled(false);
			btnNewScan.setEnabled(false);
			btnNewProtocollo.setEnabled(false);
		}
		panelCollegati.setReadOnly(isReadOnly);
		super.setReadOnly(isReadOnly);
	}

	public void setInsertOnly(boolean isInsertOnly) {
		// Only the File button follows this flag; the Scanner and Protocollo buttons are left as
		// they are.
		btnNewFile.setEnabled(isInsertOnly);
		panelCollegati.setInsertOnly(isInsertOnly);
	}

	private void btnNewProtocollo_actionPerformed(ActionEvent e) {
		try {
			panelCollegati.addNewDetailsFromProtocollo();
		} catch (SagaException ex) {
			ex.show(this);
		}
	}

	private void btnNewFile_actionPerformed(ActionEvent e) {
		panelCollegati.addNewFiles();
	}

	private void btnNewScan_actionPerformed(ActionEvent e) {
		// The menu position is x 0 and y equal to the button height.
		CtlPopupMenu popMenu = new CtlPopupMenu();

		popMenu.add(new CtlPopupMenuAction("Scan singola", "singola"));
		popMenu.add(new CtlPopupMenuAction("Scan multipla", "multipla"));
		int x = 0;
		int y = btnNewScan.getHeight();
		popMenu.setPosition(new Point(x, y));

		if (log.isDebugEnabled())
			log.debug("popMenu.position=" + popMenu.getPosition());
		// Returns the value string of the chosen action, or null on cancel; multipla selects
		// multipage scanning.
		String result = (String) popMenu.popup();
		// Se l'utente ha premuto annulla, esci dalla funzione
		if (result == null)
			return;
		// In base alla scelta dell'utente, abilita o disabilita il multipage
		boolean multipage = "multipla".equals(result) ? true : false;
		panelCollegati.addNewScan(multipage);
	}

	private void mnuExit_actionPerformed(ActionEvent e) {
		doDefaultCloseAction();
	}

	private void btnRefresh_actionPerformed(ActionEvent e) {
		this.refreshAction();
	}

	/**
	 * Returns false when pending changes were not saved, leaving the grid untouched. Otherwise it
	 * clears the cached container of the panel's base entity so refreshGrid reloads it.
	 */
	public boolean refreshAction() {
		if (panelCollegati.altered()) {
			boolean saved = panelCollegati.saveAction(this);
			if (!saved)
				return false;
		}
		((DocCollegatiInterface) panelCollegati.getBaseDac()).setDocCollegati(null);
		panelCollegati.refreshGrid();
		return true;
	}

	public void setSelectedObject(DocDACCollegatiDetails detail) {
		panelCollegati.setSelectedObject(detail);
	}

	public DocCollegatiInterface getBaseDac() {
		return docColl;
	}

	public void setSelectedDetailsById(List ids) {
		panelCollegati.setSelectedDetailsById(ids);
	}

	/**
	 * Gestisce la pressione dei tasti di scelta rapida
	 * 
	 * @param ks Scelta rapida 
	 * @param e Evento
	 * @param condition Condizione
	 * @param pressed Pressione
	 * @return true se il tasto è stato gestito
	 */
	protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
		// Refresh della visualizzazione con il tasto F5
		if (pressed && e.getKeyCode() == KeyEvent.VK_F5) {
			// Acts on key press only, not release, and reports the key as handled even when the
			// refresh was abandoned.
			refreshAction();
			return true;
		}
		return super.processKeyBinding(ks, e, condition, pressed);
	}

	/**
	 * Esportazione massiva su file system di tutti i documenti
	 * @param e Evento
	 */
	private void btnExport_actionPerformed(ActionEvent e) {
		panelCollegati.exportToFileSystem();
	}
}
