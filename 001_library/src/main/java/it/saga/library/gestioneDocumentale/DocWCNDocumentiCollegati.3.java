package it.saga.library.gestioneDocumentale;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfWCNBasePanel;
import it.saga.library.common.look.CmnImages;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.controls.CtlComboBoxStringItem;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNCheckBoxMenuItem;
import it.saga.library.controls.CtlWCNComboBox;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNSearchControl;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.controls.annotation.CtlAccessibility;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlGridColumnProperties;
import it.saga.library.controls.grid.CtlWCNAidedGridScroller;
import it.saga.library.controls.grid.config.CtlGridDefaultColumnConfigurator;
import it.saga.library.controls.grid.event.CtlGridRowSwapEvent;
import it.saga.library.controls.grid.event.CtlGridRowSwapVetoableEvent;
import it.saga.library.controls.grid.listener.CtlGridRowSwapAdapter;
import it.saga.library.controls.grid.tablecell.behaviour.CtlTableCellBehaviour_String;
import it.saga.library.documentiCollegati.DocCollegatiController;
import it.saga.library.documentiCollegati.DocCollegatiInfo;
import it.saga.library.documentiCollegati.DocCollegatiInterface;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.documentiCollegati.DocDACCollegatiMaster;
import it.saga.library.documentiCollegati.dnd.DocCollegatiDropTargetHost;
import it.saga.library.documentiCollegati.dnd.DocCollegatiDropTargetListener;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiDocumento;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgTipUtils;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.menu.MnuUtils;
import java.awt.Color;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

@CtlAccessibility
public class DocWCNDocumentiCollegati extends BsfWCNBasePanel implements DocDocumentClosed, DragGestureListener, DragSourceListener, DocCollegatiDropTargetHost {
	private static final Log log = Log.getLog(DocWCNDocumentiCollegati.class);

	@Deprecated
	public static final CtlGridColumnDescriptor COLUMN_DES_NUM_ALLEGATO = new CtlGridColumnDescriptor(
			new CtlGridColumnProperties("Allegato", "desNumAllegato", 75).tooltip("Numero di allegato"));
	@Deprecated
	public static final CtlGridColumnDescriptor COLUMN_DOC_ICON = new CtlGridColumnDescriptor("", "icon", -20);
	@Deprecated
	public static final CtlGridColumnDescriptor COLUMN_DESCRIPTION = new CtlGridColumnDescriptor(
			DocWCNDocumentiCollegati.loc.getResourceByKey("description"), "description", 255);
	@Deprecated
	public static final CtlGridColumnDescriptor COLUMN_DESCRIPTION_UPPER = new CtlGridColumnDescriptor(
			new CtlGridColumnProperties(DocWCNDocumentiCollegati.loc.getResourceByKey("description"), "description", 255)
					.behaviourInstance(new CtlTableCellBehaviour_String(null, true)));
	@Deprecated
	public static final CtlGridColumnDescriptor COLUMN_FLG_PUBBLICA = new CtlGridColumnDescriptor(
			new CtlGridColumnProperties("P", "flgPubblica", -20).editable(true).tooltip("Pubblica il documento"));
	@Deprecated
	public static final CtlGridColumnDescriptor COLUMN_AREA_PUBBLICAZIONE = new CtlGridColumnDescriptor(
			new CtlGridColumnProperties("Pubblica solo su", "areaPubblicazione", 100).editable(true)
					.tooltip("Area di pubblicazione del documento (se non specificato vuol dire: tutte le aree)"));

	private CdtDACPkBaseClass baseDac;
	private transient DocCollegatiInfo docInfo;
	private boolean showStartupTooltip = true;

	private DocWCNDocMaster pnlTestata = new DocWCNDocMaster();
	private CtlWCNAidedGridScroller<DocDACCollegatiDetails> gridAllegati = new CtlWCNAidedGridScroller<>(
			new CtlWCNLabel("Allegati"));

	private CtlWCNButton btnConfig = new CtlWCNButton();
	private CtlWCNCheckBoxMenuItem mnuFascicoloPubblico = new CtlWCNCheckBoxMenuItem("Fascicolo pubblico");

	private JPanel pnlFiltri = new JPanel();
	private CtlWCNComboBox<CtlComboBoxStringItem> cmbTipo = new CtlWCNComboBox<>(lblTipo);
	private CtlWCNSearchControl<DocDACTipiDocumento> srcTipoDocumento = new CtlWCNSearchControl<>(lblTipoDocumento);
	private CtlWCNLabel lblContesto = new CtlWCNLabel();
	private CtlWCNLabel lblAzione = new CtlWCNLabel();
	private CtlWCNTextBox txtContesto = new CtlWCNTextBox(lblContesto);
	private CtlWCNComboBox<CtlComboBoxStringItem> cmbContesto = new CtlWCNComboBox<>(lblContesto);
	private CtlWCNTextBox txtAzione = new CtlWCNTextBox(lblAzione);

	private DropTarget dropTarget;

	private String labelContesto;
	private CtlComboBoxStringItem[] contestoValues;
	private Integer contestoPosition = null;
	private Integer azionePosition = null;
	private String labelAzione;
	private CtlGridColumnDescriptor[] columnDescriptors;
	private boolean manualOrdering = false;

	private DocCollegatiController controller;

	private String labelDesNumAllegato;

	private boolean showDatiPubblicazione = false;

	private boolean showFlgPubblicazione = false;

	private boolean upperDescription = false;

	public enum Columns {
		DOC_ICON, DOC_NAME, SIZE, DES_NUM_ALLEGATO, DESCRIPTION, DESCRIPTION_UPPER, UTENTE_INS, DATA_INS, UTENTE_UPD,
		DATA_UPD, CONTEXT, ACTION, FLG_PUBBLICA, AREA_PUBBLICAZIONE
	}

	/**
	 * This depends on docInfo, baseDac, the labels, columnDescriptors and the controller being
	 * assigned first, since each is read here exactly once while the panel is built.
	 */
	private void init() {
		pnlTestata.setVisible(false);
		pnlFiltri.setVisible(false);
		lblAzione.setVisible(false);
		txtAzione.setVisible(false);
		lblContesto.setVisible(false);
		txtContesto.setVisible(false);
		cmbContesto.setVisible(false);
		// Every filter control is hidden first, and only those with a label in docInfo are shown
		// again. The context field becomes a combo when fixed values exist and a free text box
		// otherwise.
		if (docInfo != null) {
			if (docInfo.getLabelAzione() != null) {
				lblAzione.setText(docInfo.getLabelAzione());
				lblAzione.setVisible(true);
				txtAzione.setVisible(true);
			}
			if (docInfo.getLabelContesto() != null) {
				lblContesto.setText(docInfo.getLabelContesto());
				lblContesto.setVisible(true);
				if (docInfo.getContestoValues() == null) {
					txtContesto.setVisible(true);
				} else {
					cmbContesto.setVisible(true);
					cmbContesto.setItems(docInfo.getContestoValues());
				}
			}
		}
		srcTipoDocumento.init(DocDACTipiDocumento.class);
		cmbTipo.setItems(new CtlComboBoxElement[] { new CtlComboBoxStringItem(0, "File"),
				new CtlComboBoxStringItem(1, "Protocollo"), new CtlComboBoxStringItem(2, "Documento"),
				new CtlComboBoxStringItem(3, "Atto") });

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

		DropTargetListener dtListener = new DocCollegatiDropTargetListener(this);

		dropTarget = new DropTarget(this, DnDConstants.ACTION_COPY_OR_MOVE, dtListener, true);
		if (baseDac != null) {
			// baseDac must implement DocCollegatiInterface, or this cast throws
			// ClassCastException. A file counts as public only when a master with an oggetto
			// exists.
			DocDACCollegatiMaster master = ((DocCollegatiInterface) baseDac).getDocCollegati();
			boolean pubblico = master != null && master.getOggetto() != null;
			mnuFascicoloPubblico.setSelected(pubblico);
			// The header panel needs both the fascicolo data flag and a public file. Without a
			// baseDac, only the flag is checked.
			pnlTestata.setVisible(isShowDatiFascicolo() && pubblico);
		} else {
			pnlTestata.setVisible(isShowDatiFascicolo());
		}
		// Outside a client session there is no UI to show the startup tip in.
		if (!AutCFGClientSession.isClient()) {
			return;
		}
		// mostra il suggerimento iniziale dopo la costruzione del pannello
		SwingUtilities.invokeLater(new Runnable() {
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
	 * Columns are built before the toolbar and aid setup so the cell tooltip at (0, 0) refers to
	 * an existing column.
	 */
	private void initGrid() {
		initGridColumns();
		gridAllegati.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		gridAllegati.setCellTooltip(0, 0, "Scegli il File");
		gridAllegati.getUndoCellButton().setVisible(false);
		gridAllegati.getUndoRowButton().setVisible(false);
		gridAllegati.getNewRowButton().setToolTipText("Inserisci un nuovo documento");
		gridAllegati.getToolBar().add(btnConfig);

		btnConfig.setVisible(isShowDatiFascicolo());

		// New rows are added only by explicit action and always at the end of the grid.
		gridAllegati.setAutoRowInsertEnabled(false);
		gridAllegati.setForceInsertLocationEnd();
		gridAllegati.getGrid().setRowHeight(17);
		gridAllegati.getGrid().setGridColor(Color.WHITE);
		gridAllegati.getAid().getMoveUpButton().setIcon(CmnImages.MoveUp);
		gridAllegati.getAid().getMoveDownButton().setIcon(CmnImages.MoveDown);
		if (manualOrdering && log.isDebugEnabled()) {
			log.debug("manual ordering enabled");
		}
		// The move up and down buttons are shown only when manual ordering is enabled.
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
		// A null controller is still bound, which clears any previous binding.
		gridAllegati.setBoundValue(controller);
	}

	private void initGridColumns() {
		// When the caller supplied no descriptors, the visible set is built below. The full list
		// "all" always holds every column the configurator may offer, so it must be a superset of
		// "columns".
		CtlGridColumnDescriptor[] columns = this.columnDescriptors;
		// These are created fresh on every call, so refreshColumns picks up any change to the
		// labels and the context values.
		CtlGridColumnDescriptor COLUMN_AZIONE = new CtlGridColumnDescriptor(labelAzione, "azione", 80, false);
		CtlGridColumnDescriptor COLUMN_ORDINE = new CtlGridColumnDescriptor("Ordine", "ordine", 40, true);
		CtlGridColumnDescriptor COLUMN_CONTESTO = null;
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
		CtlGridColumnDescriptor COLUMN_DES = COLUMN_DESCRIPTION;
		// Upper-case mode swaps the shared description descriptor. The column keeps the same
		// "description" property either way.
		if (upperDescription) {
			if (log.isTraceEnabled()) {
				log.trace("forzo la descrizione a UPPERCASE");
			}
			COLUMN_DES = COLUMN_DESCRIPTION_UPPER;
		}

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
					// contestoPosition is an index into the list as built so far. A value larger
					// than the current size makes List.add throw IndexOutOfBoundsException. The
					// same index means a different column in "cols" than in "all", because "all"
					// also holds the name and update columns.
					cols.add(contestoPosition.intValue(), COLUMN_CONTESTO);
				} else {
					cols.add(COLUMN_CONTESTO);
				}
			}
			if (labelAzione != null) {
				if (azionePosition != null) {
					// The action column is inserted after the context column, so an azionePosition
					// at or before contestoPosition shifts the context column one place right.
					cols.add(azionePosition.intValue(), COLUMN_AZIONE);
				} else {
					cols.add(COLUMN_AZIONE);
				}
			}
			// The publish flag is shown whenever the publication data is shown, so the area column
			// never appears without its flag.
			if (showFlgPubblicazione || showDatiPubblicazione) {
				cols.add(COLUMN_FLG_PUBBLICA);
			}
			if (showDatiPubblicazione) {
				cols.add(COLUMN_AREA_PUBBLICAZIONE);
			}
			// The order column appears only when manual ordering is on and the menu is in debug
			// mode. It is appended last so it never shifts the positional inserts above.
			if (manualOrdering && MnuUtils.isDebug()) {
				cols.add(COLUMN_ORDINE);
			}
			columns = (CtlGridColumnDescriptor[]) cols.toArray(new CtlGridColumnDescriptor[cols.size()]);
		}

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
		if (columnDescriptors != null) {
			// Walking the caller's descriptors backwards and moving each known one to index 0
			// leaves them at the front in the caller's order. For example, caller [A, B] with A
			// and B already present ends as [A, B, ...rest]. Descriptors not yet in the list are
			// appended at the end instead.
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
			// The saved column layout is keyed per DAC class. Without a baseDac every panel shares
			// the bare "cols_" key.
			String parName = "cols_";
			if (baseDac != null) {
				parName += baseDac.getClass().getName();
			}
			// The configurator is installed only on a client session, and setColumns below runs
			// either way.
			if (AutCFGClientSession.isClient()) {
				gridAllegati.setColumnConfigurator(new CtlGridDefaultColumnConfigurator(gridAllegati.getGrid(),
						allCols, columns, true, "doc", parName, true));
			}
		} catch (SagaException ex) {
			ex.show(getParentForm());
		}
		// This must run after the configurator is set, so the grid picks up the saved layout.
		// allCols is passed in both places so the configurator and the grid see the same column
		// set.
		gridAllegati.setColumns(DocDACCollegatiDetails.class, allCols);
	}

	/**
	 * this method will redraw the grid columns
	 */
	public void refreshColumns() {
		initGridColumns();
	}

	private DocDACCollegatiDetails getCurrentDAC() {
		return (DocDACCollegatiDetails) gridAllegati.getSelectedObject();
	}

}
