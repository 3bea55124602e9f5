/*
 * Searches folders (DocDACFascicoli) through a DocWCNGridFascicoli panel that holds both the
 * filters and the result grid, and shows different toolbar actions and layout depending on the
 * mode chosen at construction. The constructor runs jbInit, which builds the components and wires
 * the listeners, then init, which applies the mode: in MODE_RICERCA a classification tree sits
 * beside the grid and drives its classification filter. Row actions work on the grid's selected
 * row, while closing and bulk delete work on the query the panel builds from its filters. The plan
 * export walks the titolario recursively into fixed-width rows and saves them as a spreadsheet.
 * Used as a dialog, addSelectionButton or setSelectionMode expose OK, and selectionAction sets the
 * selection flag that getSelectedObject and getSelectedObjects require.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.baseForms.BsfActions;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.baseForms.BsfUtils;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.CmnService;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.look.CmnImages;
import it.saga.library.controls.CtlAction;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.annotation.CtlAccessibility;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlWCNGrid;
import it.saga.library.controls.grid.export.filter.CtlGridExportFilterMSExcel;
import it.saga.library.expressions.ExpQuery;
import it.saga.library.gestioneDocumentale.DocImages;
import it.saga.library.gestioneDocumentale.DocPermessi;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.reports.DocRPTFascicoliParams;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.localization.LocParameter;
import it.saga.library.logging.Log;
import it.saga.library.messages.Msg;
import it.saga.library.messages.SagaException;
import it.saga.library.reports.RptDACReportExecution;
import it.saga.library.reports.RptReportEngine;
import it.saga.pubblici.menu.MnuUtils;
import it.saga.pubblici.protocollo.ProDACAoo;
import it.saga.pubblici.protocollo.ProDACTitolario;
import it.saga.pubblici.protocollo.ProImages;
import it.saga.pubblici.protocollo.Protocollo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.event.TreeSelectionEvent;

/**
 * Gestione ricerca fascicoli (indice)
 * 
 */
@CtlAccessibility
public class DocFRMFascicoliRicerca extends BsfFRMBaseInternalFrame {

	private static final Log log = Log.getLog(DocFRMFascicoliRicerca.class);
	private static final LocLocalizator loc = new LocLocalizator(DocFRMFascicoliRicerca.class.getSimpleName());

	/**
	 * Mode values are not in declaration order: MODE_PIANO_FASCICOLAZIONE is 4 and
	 * MODE_FASC_SCARTO is 5. init tests each one explicitly, and any other value, for example 6,
	 * falls into its final else branch.
	 */
	public static final int MODE_RICERCA = 0;
	public static final int MODE_VERSAMENTO = 1;
	public static final int MODE_FASC_STORICI = 2;
	public static final int MODE_FASC_ARCHIVIATI = 3;
	public static final int MODE_FASC_SCARTO = 5;
	public static final int MODE_PIANO_FASCICOLAZIONE = 4;
	
	private int mode = MODE_RICERCA;
	/**
	 * Written only by setSelectionMode and read only by isSelectionMode; nothing else in this
	 * class reads it.
	 */
	private boolean selectionMode;
	/**
	 * Passed to the panel in init and used by readFascicoliPerClassifica, where null means folders
	 * are not filtered by application prefix.
	 */
	private String appPrefix;
	
	private ProDACAoo aoo;
	private DocFascicoliRicercaParams searchParams;
	private DocWCNGridFascicoli pnlFascicoli = new DocWCNGridFascicoli();
	private JPanel panelCenter = new JPanel();
	private BorderLayout borderLayout1 = new BorderLayout();
	private JToolBar toolbar = new JToolBar();
	private CtlWCNButton btnCerca = new CtlWCNButton(BsfActions.SEARCH, 2);
	private CtlWCNButton btnVisualizza = new CtlWCNButton(BsfActions.VIEW, 2);
	private CtlWCNButton btnCancel = new CtlWCNButton(BsfActions.CLOSE, 2);
	private CtlWCNButton btnDelete = new CtlWCNButton(BsfActions.DELETE, 2);
	private CtlWCNButton btnExportPianoFasc = new CtlWCNButton(
			new CtlAction(loc.get("btnExportPianoFasc"), CmnImages.Export, loc.get("btnExportPianoFasc_tip")),
			2);
	private CtlWCNButton btnVersamento = new CtlWCNButton();
	private CtlWCNButton btnAnnullaVersamento = new CtlWCNButton();
	private CtlWCNButton btnSposta = new CtlWCNButton();
	private CtlWCNButton btnPianoFascicolazione = new CtlWCNButton();
	private CtlWCNButton btnPrint = new CtlWCNButton();
	private CtlWCNButton btnOk = new CtlWCNButton(BsfActions.OK, 2);
	private DocWCNTreeClassificazione panelLeft = new DocWCNTreeClassificazione();
	private JSplitPane splitPane = new JSplitPane();

	public DocFRMFascicoliRicerca() {
		this(MODE_RICERCA);
	}
	/**
	 * this(MODE_FASC_SCARTO) has already run jbInit and init by the time setScarto is called, so
	 * the explicit refresh is what loads the grid with the given scarto applied.
	 */
	public DocFRMFascicoliRicerca(DocDACScarto scarto) {
		this(MODE_FASC_SCARTO);
		pnlFascicoli.setScarto(scarto);
		refresh();
		
	}

	public DocFRMFascicoliRicerca(int mode) {
		this(mode, null);
	}

	public DocFRMFascicoliRicerca(int mode, String appPrefix) {
		this(mode, appPrefix, null);
	}

	public DocFRMFascicoliRicerca(int mode, String appPrefix, ProDACAoo aoo) {
		this(mode, appPrefix, aoo, null);
	}

	/**
	 * Exceptions thrown by jbInit or init are caught and printed, so the frame is still returned,
	 * possibly only partly built.
	 */
	public DocFRMFascicoliRicerca(int mode, String appPrefix, ProDACAoo aoo, DocFascicoliRicercaParams searchParams) {
		this.appPrefix = appPrefix;
		this.mode = mode;
		this.aoo = aoo;
		this.searchParams = searchParams;
		try {
			jbInit();
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every optional button is hidden first, and each mode branch then shows only its own.
	 * btnPrint also starts disabled until refresh finds rows in the grid.
	 */
	private void init() {
		btnVersamento.setVisible(false);
		btnAnnullaVersamento.setVisible(false);
		btnSposta.setVisible(false);
		btnDelete.setVisible(false);
		btnPianoFascicolazione.setVisible(false);
		btnExportPianoFasc.setVisible(false);
		btnPrint.setVisible(false);
		btnPrint.setEnabled(false);
		btnOk.setVisible(false);

		// The panel has to be initialised with the mode before the branches below use it, for
		// example before getSrcClassificazione in search mode.
		pnlFascicoli.init(mode, appPrefix, aoo, searchParams);

		if (mode == MODE_RICERCA) {
			btnDelete.setVisible(MnuUtils.isDebug());

			btnPianoFascicolazione.setVisible(
				DocPermessi.userHasPermission("fascicoli.piano_annuale"));
			btnPianoFascicolazione.setIcon(DocImages.FolderClosed);
			btnPianoFascicolazione.setText(loc.get("btnPianoFascicolazioneChiusura"));
			btnPianoFascicolazione.setToolTipText(loc.get("btnPianoFascicolazioneChiusura_tip"));

			// la classificazione si sceglie dall'albero a sinistra
			pnlFascicoli.getSrcClassificazione().getButtonTree().setVisible(false);

			// albero e griglia affiancati in uno split pane
			getContentPane().remove(panelLeft);
			// jbInit placed panelLeft and panelCenter directly in the content pane. They are
			// removed and re-added as the two sides of splitPane, so only search mode gets the
			// resizable tree/grid split.
			getContentPane().remove(panelCenter);
			splitPane.add(panelLeft, JSplitPane.LEFT);
			splitPane.add(panelCenter, JSplitPane.RIGHT);
			getContentPane().add(splitPane, null);

			panelLeft.refreshTree();
			// pack resizes the frame to the preferred size of the new split layout.
			pack();
		} else if (mode == MODE_PIANO_FASCICOLAZIONE) {
			setTitle(loc.get("title_piano_fascicolazione"));
			setHelpMainKey("DocFRMFascicoliRicercaPianoFascicolazione");

			btnPianoFascicolazione.setVisible(
				DocPermessi.userHasPermission("fascicoli.piano_annuale"));
			btnExportPianoFasc.setVisible(true);

			btnDelete.setVisible(MnuUtils.isDebug());

			btnPrint.setVisible(true);

			panelLeft.setVisible(false);
			// Width becomes the preferred width plus 2 pixels and the current height is kept,
			// because the hidden tree no longer needs room. The same resize is repeated in every
			// branch below.
			setSize((int) getPreferredSize().getWidth() +2, (int) getSize().getHeight());
		} else if (mode == MODE_VERSAMENTO) {
			setTitle(loc.get("title_versamento"));
			btnVersamento.setVisible(true);
			panelLeft.setVisible(false);
			setSize((int) getPreferredSize().getWidth() +2, (int) getSize().getHeight());
		} else if (mode == MODE_FASC_STORICI) {
			setTitle(loc.get("title_storici"));
			btnSposta.setVisible(true);
			panelLeft.setVisible(false);
			setSize((int) getPreferredSize().getWidth() +2, (int) getSize().getHeight());
		} else if (mode == MODE_FASC_ARCHIVIATI) {
			setTitle(loc.get("title_archiviati"));
			btnAnnullaVersamento.setVisible(MnuUtils.isDebug());
			panelLeft.setVisible(false);
			setSize((int) getPreferredSize().getWidth() +2, (int) getSize().getHeight());
		} else if (mode == MODE_FASC_SCARTO) {
			setTitle(loc.get("title_da_scartare"));
			panelLeft.setVisible(false);
			setSize((int) getPreferredSize().getWidth() +2, (int) getSize().getHeight());
		}else {
			btnExportPianoFasc.setVisible(true);

			btnPrint.setVisible(true);

			panelLeft.setVisible(false);
			setSize((int) getPreferredSize().getWidth() +2, (int) getSize().getHeight());
		}
	}

	/**
	 * Builds the full layout for every mode. init may then hide parts or rearrange them, which is
	 * why it must run after this method.
	 */
	private void jbInit() throws Exception {
		setTitle(loc.get("title"));
		this.setSize(new Dimension(1090, 441));
		this.setMinimumSize(new Dimension(583, 260));
		this.setResizable(true);
		this.setMaximizable(true);
		addStatusbarToContentPane();

		splitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
		// Extra width goes 25% to the tree and 75% to the grid when the split pane is resized.
		splitPane.setResizeWeight(0.25);
		panelCenter.setLayout(borderLayout1);
		panelCenter.setBorder(BorderFactory.createEmptyBorder(0, 4, 4, 4));
		toolbar.setFloatable(false);

		btnVisualizza.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnVisualizza_actionPerformed(e);
			}
		});

		// Close - DO ACTION!
		btnCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doDefaultCloseAction();
			}
		});
		
		btnDelete.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnDelete_actionPerformed(e);
			}
		});

		btnExportPianoFasc.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnExportPianoFasc_actionPerformed(e);
			}
		});

		btnCerca.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnCerca_actionPerformed(e);
			}
		});
		
		btnVersamento.setText(loc.get("btnVersamento"));
		btnVersamento.setIcon(DocImages.ArchiveAdd);
		btnVersamento.setMargin(new Insets(2, 4, 2, 4));
		btnVersamento.setToolTipText(loc.get("btnVersamento_tip"));
		btnVersamento.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnVersamento_actionPerformed(e);
			}
		});
		btnAnnullaVersamento.setText(loc.get("btnAnnullaVersamento"));
		btnAnnullaVersamento.setIcon(DocImages.ArchiveDel);
		btnAnnullaVersamento.setMargin(new Insets(2, 4, 2, 4));
		btnAnnullaVersamento.setToolTipText(loc.get("btnAnnullaVersamento_tip"));
		btnAnnullaVersamento.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnAnnullaVersamento_actionPerformed(e);
			}
		});

		btnSposta.setText(loc.get("btnSposta"));
		btnSposta.setIcon(ProImages.DocSave);
		btnSposta.setMargin(new Insets(2, 4, 2, 4));
		btnSposta.setToolTipText(loc.get("btnSposta_tip"));
		btnSposta.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnSposta_actionPerformed(e);
			}
		});

		btnPianoFascicolazione.setText(loc.get("btnPianoFascicolazione"));
		btnPianoFascicolazione.setIcon(CmnImages.MagicWand16);
		btnPianoFascicolazione.setToolTipText(loc.get("btnPianoFascicolazione_tip"));
		btnPianoFascicolazione.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnPianoFascicolazione_actionPerformed(e);
			}
		});
		btnPrint.setText(loc.get("btnPrint"));
		btnPrint.setIcon(CmnImages.Stampante);
		btnPrint.setToolTipText(loc.get("btnPrint_tip"));
		btnPrint.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnPrint_actionPerformed(e);
			}
		});
		
		
		btnOk.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnOk_actionPerformed(e);
			}
		});
		// Double clicks on the grid are forwarded to grid_mouseClicked, which only acts while
		// btnOk is visible.
		pnlFascicoli.getGrid().addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				grid_mouseClicked(e);
			}
		});
		btnDelete.setToolTipText("Eliminazione massiva fascicoli");
		toolbar.add(btnOk);
		toolbar.add(btnCerca, null);
		toolbar.add(btnVisualizza, null);
		toolbar.add(btnVersamento, null);
		toolbar.add(btnAnnullaVersamento, null);
		toolbar.add(btnSposta, null);
		toolbar.add(btnPianoFascicolazione, null);
		toolbar.add(btnExportPianoFasc, null);
		toolbar.add(btnPrint, null);
		toolbar.add(btnDelete, null);
		toolbar.addSeparator();
		toolbar.add(btnCancel);

		panelLeft.getTree().addTreeSelectionListener(new javax.swing.event.TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				treeview_valueChanged(e);
			}
		});
		panelCenter.add(pnlFascicoli, BorderLayout.CENTER);
		// panelLeft goes WEST and panelCenter CENTER as the default layout. In search mode init
		// moves both into splitPane.
		getContentPane().add(panelLeft, BorderLayout.WEST);
		getContentPane().add(panelCenter, BorderLayout.CENTER);
		getContentPane().add(toolbar, BorderLayout.NORTH);
	}

	/**
	 * The selected titolario node becomes the panel's classification filter, and a null selection
	 * clears it. The panel is refreshed directly rather than through refresh(), so btnPrint's
	 * enabled state does not change here.
	 */
	private void treeview_valueChanged(TreeSelectionEvent e) {
		ProDACTitolario selectedNodeElement = panelLeft.getSelectedNodeElement(e);
		if (selectedNodeElement != null) {
			pnlFascicoli.setSrcClassificazioneValue(selectedNodeElement);
		} else {
			pnlFascicoli.setSrcClassificazioneValue(null);
		}
		pnlFascicoli.refresh();
	}

	/* Gestione pulsanti */

	private void btnVisualizza_actionPerformed(ActionEvent e) {
		pnlFascicoli.showFascicoloSelezionato();
		refresh();
	}

	/**
	 * If BsfUtils.validateFocusOwner returns false, the search is not run.
	 */
	private void btnCerca_actionPerformed(ActionEvent e) {
		if (!BsfUtils.validateFocusOwner()) {
			return;
		}
		refresh();
	}

	/**
	 * The print button is updated only when the grid has a data source. With none it keeps its
	 * previous state, which is disabled right after init.
	 */
	private void refresh() {
		pnlFascicoli.refresh();

		// abilita bottone di stampa
		if (pnlFascicoli.getGrid().getDataSource() != null) {
			btnPrint.setEnabled((pnlFascicoli.getGrid().getRowCount() > 0));
		}

	}

	
	/**
	 * Needs a selected row and a yes on the confirmation. After DocService.archiviaFascicolo
	 * succeeds, only that row is removed from the grid and nothing is reloaded.
	 */
	private void archiviaFascicolo() {
		CtlWCNGrid grid = pnlFascicoli.getGrid();
		if (grid.getSelectedRow() == -1) {
			Msg.error(this, DocFRMFascicoliRicerca.class, "msgSelezionaFascicolo");
			return;
		}
		DocDACFascicoli fascicolo = (DocDACFascicoli) grid.getLoadedRow(grid.getSelectedRow());
		boolean ret;
		ret = Msg.warningYesNo(this, DocFRMFascicoliRicerca.class, "msgConfermaVersamento",
				new LocParameter("fasc", fascicolo.toString()));
		if (!ret) {
			return;
		}

		try {
			setWaitCursor(true);
			setStatusMessage(loc.get("sm_Archiviazione"));
			fascicolo = DocService.archiviaFascicolo(fascicolo);
			grid.removeRow(grid.getSelectedRow());
			setStatusMessage(loc.get("sm_archiviazioneCompletata"));
		} catch (SagaException ex) {
			// On a SagaException the status text is cleared and the error is shown. The row stays
			// in the grid because removeRow was never reached.
			setWaitCursor(false);
			setStatusMessage("");
			ex.show(this);
			return;
		} finally {
			setWaitCursor(false);
		}

	}

	private void btnAnnullaVersamento_actionPerformed(ActionEvent e) {
		dearchiviaFascicolo();
	}

	/**
	 * Follows the same steps as archiviaFascicolo but calls DocService.dearchiviaFascicolo. It is
	 * only reachable through btnAnnullaVersamento, which init shows in MODE_FASC_ARCHIVIATI when
	 * MnuUtils.isDebug is true.
	 */
	private void dearchiviaFascicolo() {
		CtlWCNGrid grid = pnlFascicoli.getGrid();
		if (grid.getSelectedRow() == -1) {
			Msg.error(this, DocFRMFascicoliRicerca.class, "msgSelezionaFascicolo");
			return;
		}
		DocDACFascicoli fascicolo = (DocDACFascicoli) grid.getLoadedRow(grid.getSelectedRow());
		boolean ret;
		ret = Msg.warningYesNo(this, DocFRMFascicoliRicerca.class, "msgConfermaDearchviazione",
				new LocParameter("fasc", fascicolo.toString()));
		if (!ret) {
			return;
		}

		try {
			setWaitCursor(true);
			setStatusMessage(loc.get("sm_dearchiviazione"));
			fascicolo = DocService.dearchiviaFascicolo(fascicolo);
			grid.removeRow(grid.getSelectedRow());
			setStatusMessage(loc.get("sm_dearchiviazioneCompletata"));
		} catch (SagaException ex) {
			setWaitCursor(false);
			setStatusMessage("");
			ex.show(this);
			return;
		} finally {
			setWaitCursor(false);
		}

	}

	private void btnVersamento_actionPerformed(ActionEvent e) {
		archiviaFascicolo();
	}

	
	/**
	 * The move itself, including any user interaction, is delegated to
	 * DocFRMFascicoli.spostaFascicolo. A false result leaves the grid untouched and shows no
	 * message.
	 */
	private void spostaFascicolo() {
		CtlWCNGrid grid = pnlFascicoli.getGrid();
		if (grid.getSelectedRow() == -1) {
			Msg.error(this, this.getClass(), "msgSelezionaFascicoloSpostare");
			return;
		}
		// The current row is the one moved, and the one removed below (the inner grid is the grid
		// itself).
		DocDACFascicoli fascicolo = (DocDACFascicoli) grid.getLoadedRow(grid.getGrid().getSelectedRow());
		boolean moved = DocFRMFascicoli.spostaFascicolo(this, fascicolo);
		if (!moved) {
			return;
		}
		// Only the moved folder's row is removed, as archiviaFascicolo does.
		grid.removeRow(grid.getSelectedRow());
		Msg.info(this, this.getClass(), "msgOperazioneEseguita");
	}
	
	private void btnSposta_actionPerformed(ActionEvent e) {
		spostaFascicolo();
	}

	/**
	 * Outside plan mode the user must first confirm a bulk close. The count shown is the number of
	 * loaded rows whose closing date is null: for example, 5 loaded rows of which 2 have a closing
	 * date give count 3, and 0 stops with msgNoFascicoliAperti. In plan mode no confirmation is
	 * asked.
	 */
	private void btnPianoFascicolazione_actionPerformed(ActionEvent e) {
		// se non sto nel piano di fascicolaizone mi propongo per la
		// chiusura multipla dei fascicoli
		boolean ok = true;
		if(mode != MODE_PIANO_FASCICOLAZIONE) {
			int count = 0;
			for (Object obj : pnlFascicoli.getGrid().getLoadedRows()) {
				DocDACFascicoli f = (DocDACFascicoli) obj;
				if (f != null && f.getDataChiusura() == null) {
					count++;
				}
			}
			if (count == 0) {
				Msg.error(this, DocFRMFascicoliRicerca.class, "msgNoFascicoliAperti");
				return;
			}
			ok = Msg.warningYesNo(this,  DocFRMFascicoliRicerca.class, "msgConfermaChiusuraMassiva",
					new LocParameter("num", count));
		}
		if( !ok) {
			return;
		}
		try { 
			setWaitCursor(true);
	
			// The query comes from the panel's current filters, not from the grid rows, so
			// DocFRMFascicoliPianoAnnuale gets the same criteria as the search. It also gets the
			// mode, and refresh runs once openModal returns.
			ExpQuery query = pnlFascicoli.buildQuery();
			DocFRMFascicoliPianoAnnuale frm = new DocFRMFascicoliPianoAnnuale(query, mode);
			frm.centerOnFrame(this);
			openModal(frm);
			refresh();
		} finally {
			setWaitCursor(false);
		}
	}

	/**
	 * The report gets the AOO from Protocollo after initAoo, plus the grid's current rows as local
	 * data, so it prints the rows on screen. It is run under the "doc.doc_fascicoli" report key.
	 */
	private void btnPrint_actionPerformed(ActionEvent e) {
		try {
			setWaitCursor(true);
			DocRPTFascicoliParams params = new DocRPTFascicoliParams();
			Protocollo.initAoo();
			params.setAoo(Protocollo.getAoo());
			params.setFilled(true);

			RptDACReportExecution exec = new RptDACReportExecution();

			exec.setLocalDataList(pnlFascicoli.getGrid().getRows());

			RptReportEngine.executeReportLink(this, "doc.doc_fascicoli", params, exec);

		} catch (SagaException se) {
			se.show(this);
			return;
		} finally {
			setWaitCursor(false);
		}
	}

	/**
	 * Each exported row has livelloMax*2+5 cells. For example, livelloMax 3 gives 11 cells: 0 to 5
	 * hold code and description for levels 1 to 3, and 6 to 10 hold folder number, subject,
	 * opening date, closing date and office.
	 */
	private void exportPianoFascicolazione() {
		boolean ok;

		ok = Msg.warningYesNo(this, this.getClass(), "msgPianoFascicolazione");
		if (!ok) {
			return;
		}
		try {
			setWaitCursor(true);
			int livelloMax = ProDACTitolario.queryMaxLivello(Protocollo.getAooID());
			if (log.isDebugEnabled()) {
				log.debug("livello max=" + livelloMax);
			}
			// La riga contiene codice e descrizione per ogni livello + 5 colonne dati fascicoli.
			int arraySize = livelloMax * 2 + 5;
			Object[] data = new Object[arraySize];

			// A null parent makes exportTitolarioRecursive start from the top-level titolario
			// entries at level 1. The empty array is the template that every row is copied from.
			List result = exportTitolarioRecursive(null, data, 1);

			setStatusMessage(loc.get("sm_generazione"));
			// log delle righe generate
			for (int i = 0; i < result.size(); i++) {
				Object[] items = (Object[]) result.get(i);
				if (log.isDebugEnabled()) {
					log.debug("row #" + i + ": " + CmnUtils.asList(items));
				}
			}
			// costruisce l'elenco dei campi

			CtlGridColumnDescriptor[] columns = new CtlGridColumnDescriptor[arraySize];
			Class[] classes = new Class[arraySize];

			// Each level's header comes from the AOO's classification description for level i+1,
			// and the "@n" expression binds the column to cell n of the row array. For level i=1
			// the headers bind to "@2" (code, Long) and "@3" (description, String).
			for (int i = 0; i < livelloMax; i++) {
				String desClassificazione = Protocollo.getAoo().getDesClassificazione(new Long(i + 1));
				columns[i * 2] = new CtlGridColumnDescriptor(desClassificazione, "@" + i * 2, 30);
				classes[i * 2] = Long.class;
				columns[i * 2 + 1] = new CtlGridColumnDescriptor(loc.get("COL_DES", new LocParameter("des",desClassificazione)), "@" + (i * 2 + 1), 100);
				classes[i * 2 + 1] = String.class;

			}
			// idx starts right after the level pairs and ends at livelloMax*2+4, the last cell, so
			// the five folder columns line up with the cells exportTitolarioRecursive fills.
			int idx = livelloMax * 2;
			columns[idx] = new CtlGridColumnDescriptor(loc.get("COL_FASC"), "@" + idx, 30);
			classes[idx] = String.class;
			idx++;
			columns[idx] = new CtlGridColumnDescriptor(loc.get("COL_OGGETTO"), "@" + idx, 100);
			classes[idx] = String.class;
			idx++;
			columns[idx] = new CtlGridColumnDescriptor(loc.get("COL_DATA_INI"), "@" + idx, 80);
			classes[idx] = Date.class;
			idx++;
			columns[idx] = new CtlGridColumnDescriptor(loc.get("COL_DATA_FIN"), "@" + idx, 80);
			classes[idx] = Date.class;
			idx++;
			columns[idx] = new CtlGridColumnDescriptor(loc.get("COL_UFFICIO"), "@" + idx, 100);
			classes[idx] = String.class;

			if (log.isDebugEnabled()) {
				log.debug("idx=" + idx);
			}
			if (log.isTraceEnabled()) {
				log.trace("classes=" + CmnUtils.asList(classes));
			}
			if (log.isTraceEnabled()) {
				log.trace("columns=" + CmnUtils.asList(columns));
			}

			CtlWCNGrid gridExport = new CtlWCNGrid();
			gridExport.setColumns(classes, columns);
			gridExport.setRows(result);

			// chiede nome per il salvataggio
			File file = CmnUtils.chooseFileToSave(this, "piano_fascicolazione.xls");
			// If the user cancels the file chooser the method returns without exporting. The
			// finally block still resets the wait cursor.
			if (file == null) {
				return;
			}
			CtlGridExportFilterMSExcel filter = new CtlGridExportFilterMSExcel();
			filter.setPreferredPath(file);
			gridExport.exportGridToFile(filter, file);
			setStatusMessage(loc.get("sm_EsportazioneCompletata"));
			Msg.info(this, this.getClass(), "msgEsportazioneCompletata");

		} catch (SagaException ex) {
			ex.show(this);
			return;
		} finally {
			setWaitCursor(false);
		}

	}

	/**
	 * Gira ricorsivamente il titolario e restituisce le righe del piano di
	 * fascicolazione
	 */
	private List exportTitolarioRecursive(ProDACTitolario titolarioPadre, Object[] dataTemplate, int livello) throws SagaException {
		List result = new ArrayList();
		if (titolarioPadre != null && titolarioPadre.getElemento()) {

			if (titolarioPadre != null) {
				setStatusMessage(loc.get("sm_caricamentoFascicoli", 
					new LocParameter("titolario", titolarioPadre.toString())));
			}
			// calcola un elemento di classificazione singolo esportando i
			// fascicoli aperti in quella data
			List fascicoli = readFascicoliPerClassifica(titolarioPadre, CmnDateUtil.getCurrentDate(), false, appPrefix);
			// esporta i fascicoli se no un elemento nullo
			if (fascicoli != null && fascicoli.size() > 0) {
				for (int i = 0; i < fascicoli.size(); i++) {
					// Each row needs its own copy; sharing one array would make every row show the
					// last folder written.
					Object[] data = CmnUtils.cloneObj(dataTemplate);
					DocDACFascicoli f = (DocDACFascicoli) fascicoli.get(i);
					// The folder data always goes in the last five cells, under the fixed folder
					// headers that start at livelloMax*2, whatever the level of this leaf.
					int base = data.length - 5;
					String num = f.getDesNumFascicolo();
					data[base] = num;
					data[base + 1] = f.getOggetto();
					data[base + 2] = f.getDataApertura();
					data[base + 3] = f.getDataChiusura();
					data[base + 4] = (f.getUfficioCarico() != null)?f.getUfficioCarico().toString():"";

					result.add(data);
				}
			} else {
				// niente fascicoli sul titolario
				Object[] data = CmnUtils.cloneObj(dataTemplate);
				result.add(data);
			}
		} else {
			if (titolarioPadre != null) {
				setStatusMessage(loc.get("sm_calcoloTitolario",
					new LocParameter("titolario", titolarioPadre.toString())));
			} else {
				setStatusMessage(loc.get("sm_caricamentoTitolario"));
			}
			List titoli = ProDACTitolario.readTitolario(titolarioPadre != null ? titolarioPadre.getPkid() : null, null,
					false, false);
			for (int i = 0; i < titoli.size(); i++) {
				// A new copy per child keeps each sibling's cells from leaking into the rows of
				// the next sibling.
				Object[] data = CmnUtils.cloneObj(dataTemplate);
				ProDACTitolario t = (ProDACTitolario) titoli.get(i);
				int base = (livello - 1) * 2;
				data[base] = t.getCodClassifica();
				data[base + 1] = t.toString();
				List rows = exportTitolarioRecursive(t, data, livello + 1);
				result.addAll(rows);
			}
		}

		return result;
	}

	private void btnExportPianoFasc_actionPerformed(ActionEvent e) {
		exportPianoFascicolazione();
	}

	/**
	 * Builds an HQL query whose positional parameters are added in the same order as their
	 * placeholders, so a new condition has to add its value at the matching point. Only top-level
	 * folders of the given titolario in its AOO are returned: closed ones are left out unless
	 * showFascicoliChiusi is true, and those opened after dataAperturaRif are left out when that
	 * date is set. Results are ordered by year, then number. titolario must not be null.
	 */
	private static List readFascicoliPerClassifica(ProDACTitolario titolario, Date dataAperturaRif,
			boolean showFascicoliChiusi, String appPrefix) {
		// The fetch join loads ufficioCarico with each folder; the export calls its toString.
		String query = "from DocDACFascicoli f left join fetch f.ufficioCarico";
		List params = new ArrayList();
		query += " where f.aoo=?";
		params.add(titolario.getIdAoo());
		
		if (appPrefix != null) {
			query += " and f.appPrefix=?";
			params.add(appPrefix);
		}
		
		if (!showFascicoliChiusi) {
			query += " and f.dataChiusura is null";
		}
		query += " and f.fascicoloPadre is null and f.titolario=?";
		params.add(titolario.getPkid());
		if (dataAperturaRif != null) {
			query += " and f.dataApertura<=?";
			params.add(dataAperturaRif);
		}
		query += " order by f.anno, f.numero";
		return titolario.readCollection(query, params.toArray()).getList();
	}

	public void setReadOnly(boolean readonly) {
		super.setReadOnly(readonly);
		pnlFascicoli.setReadOnly(readonly);
	}
	
	public void setPermissionPolicy(DocPermissionPolicy permissionPolicy) {
		pnlFascicoli.setPermissionPolicy(permissionPolicy);
	}
	
	/**
	 * F3 or F5 key presses refresh the grid and are consumed. Every other key goes to the normal
	 * binding handling.
	 */
	protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
		if (pressed && (e.getKeyCode() == KeyEvent.VK_F3 || e.getKeyCode() == KeyEvent.VK_F5)) {
			refresh();
			return true;
		}

		return super.processKeyBinding(ks, e, condition, pressed);
	}
	
	public ProDACAoo getAoo() {
		return aoo;
	}

	// ///////////////////////////////////
	// Metodi utilizzati dai dialog
	// //////////////////////////////////

	/**
	 * Abilita modalità selezione da dialog
	 */
	public void addSelectionButton() {
		btnOk.setVisible(true);
		btnCancel.setAction(BsfActions.CANCEL);
		btnDelete.setVisible(false);
		btnPianoFascicolazione.setVisible(false);
		this.pnlFascicoli.setDisableRowDoubleClick(true);
	}

	private void btnOk_actionPerformed(ActionEvent e) {
		if (!BsfUtils.validateFocusOwner()) {
			return;
		}
		selectionAction();
	}

	/**
	 * The selection is marked OK before the frame closes, so a caller reading getSelectedObject(s)
	 * after closing sees the result. A failed validation leaves the frame open.
	 */
	protected boolean selectionAction() {
		if (log.isTraceEnabled()) {
			log.trace("Selection Button - pressed");
		}
		if (!validateSelection()) {
			return false;
		}

		setSelectionOk(true);
		if (log.isTraceEnabled()) {
			log.trace("okPressed=" + isSelectionOk());
		}
		doDefaultCloseAction();
		return true;
	}

	public void setMultipleSelection(boolean multipleSelection) {
		this.pnlFascicoli.setMultipleSelection(multipleSelection);
	}

	public boolean isMultipleSelection() {
		return this.pnlFascicoli.isMultipleSelection();
	}

	/**
	 * At least one grid row must be selected. Only the wording of the error depends on multiple
	 * selection.
	 */
	protected boolean validateSelection() {
		if (this.pnlFascicoli.getGrid().getSelectedRowCount() == 0) {
			if (isMultipleSelection()) {
				BsfMsg.error(this, "Selezionare almeno un fascicolo.");
			} else {
				BsfMsg.error(this, "Selezionare un fascicolo.");
			}
			return false;
		}
		return true;
	}

	@SuppressWarnings("unchecked")
	public List<DocDACFascicoli> getSelectedObjects() {
		if (isSelectionOk()) {
			return this.pnlFascicoli.getGrid().getSelectedObjects();
		} else {
			return null;
		}
	}

	public DocWCNGridFascicoli getFilterPanel() {
		return pnlFascicoli;
	}

	private void grid_mouseClicked(MouseEvent e) {
		if (log.isTraceEnabled()) {
			log.trace("frame grid_mouseClicked count=" + e.getClickCount() + ", button=" + e.getButton());
		}
		// Only a left-button double click counts, and only while btnOk is visible, that is in
		// selection mode.
		if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {
			if (btnOk.isVisible()) {
				btnOk.doClick();
			}
		}
	}
	/**
	 * Deletes every folder matching the panel's current filters, as read fresh through the built
	 * query, not just the selected rows. An empty result returns silently. The list is walked from
	 * last to first, and count includes only folders whose delete result reports no errors through
	 * checkForErrors. The grid is refreshed once at the end.
	 */
	private void btnDelete_actionPerformed(ActionEvent e) {
		boolean ok = Msg.warningNoYes(this, DocFRMFascicoliRicerca.class, "msgConfermaEliminazione");
		if (!ok) {
			return;
		}
		try {
			setWaitCursor(true);
			ExpQuery query = pnlFascicoli.buildQuery();
			List result = CmnService.readCollection(query.getHQLText(), query.getParams());
			if (result.size() == 0) {
				return;
			}
			DocDACFascicoli f;
			int count = 0;
			for (int i = result.size() -1 ; i >= 0; i--) {
				f = (DocDACFascicoli) result.get(i);
				setStatusMessage(loc.get("sm_eliminazione",
				 	new LocParameter("fasc", f.toString())));
				f = (DocDACFascicoli)f.delete();
				if (!f.checkForErrors(this)) {
					count++;
				}
			}
			refresh();
			setStatusMessage(loc.get("sm_eliminazioneCompletata"));
			Msg.info(this, DocFRMFascicoliRicerca.class, "msgEliminazioneCompletata",
					new LocParameter("count", count));
		} catch (SagaException ex) {
			ex.show(this);
			return ;
		} finally {
			setWaitCursor(false);
		}
	}

	/**
	 * Grid rows may be a DocDACFascicoli or an Object[]. For an array the folder is taken from
	 * position 0, otherwise from position 1, and null is returned when neither holds one or when
	 * no selection was confirmed.
	 */
	public DocDACFascicoli getSelectedObject() {
		if (!isSelectionOk()) {
			return null;
		} else {
			if( pnlFascicoli.getGrid().getSelectedObject() instanceof DocDACFascicoli) {
				return (DocDACFascicoli)pnlFascicoli.getGrid().getSelectedObject();
			}
			if( pnlFascicoli.getGrid().getSelectedObject() instanceof Object[]) {
				Object [] dacs = (Object[])pnlFascicoli.getGrid().getSelectedObject();
				if( dacs.length > 0) {
					if( dacs[0] instanceof DocDACFascicoli) {
						return (DocDACFascicoli)dacs[0];
					}
					if( dacs.length > 1 && dacs[1] instanceof DocDACFascicoli) {
						return (DocDACFascicoli)dacs[1];
					}
				}
			}
			return null;
		}
	}

	public boolean isSelectionMode() {
		return selectionMode;
	}

	/**
	 * Quando in modalità selezione i bottoni ok/seleziona vengono visualizzati al
	 * posto del bottone piano di fascicolazione
	 * 
	 * @param selectionMode
	 */
	public void setSelectionMode(boolean selectionMode) {
		this.selectionMode = selectionMode;
		if (selectionMode) {
			btnPianoFascicolazione.setVisible(false);
			btnOk.setVisible(true);
		} else {
			btnPianoFascicolazione.setVisible(true);
			btnOk.setVisible(false);
		}
	}
}
