package it.saga.library.gestioneDocumentale;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.baseForms.BsfWCNBasePanel;
import it.saga.library.common.eventLogger.CmnEventLoggerWrapper;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlPopupMenu;
import it.saga.library.controls.CtlWCNComboBox;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNSearchControl;
import it.saga.library.controls.annotation.CtlAccessibility;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlWCNAidedGridScroller;
import it.saga.library.controls.grid.event.CtlGridRowSwapVetoableEvent;
import it.saga.library.controls.grid.event.CtlGridRowValueEvent;
import it.saga.library.controls.grid.event.CtlGridRowValueVetoableEvent;
import it.saga.library.documentiCollegati.DocCollegatiController;
import it.saga.library.documentiCollegati.DocCollegatiInfo;
import it.saga.library.documentiCollegati.DocCollegatiInfoInterface;
import it.saga.library.documentiCollegati.DocCollegatiInterface;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.documentiCollegati.dnd.DocCollegatiDropTargetHost;
import it.saga.library.gestioneDocumentale.commands.DocCommandResult;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDocumentoPopupMenu;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.RepDACLibrary;
import it.saga.library.repository.RepEXCRepositoryException;
import it.saga.pubblici.menu.MnuUtils;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;
import java.awt.Dimension;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSourceListener;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;
import javax.swing.JFileChooser;

@SuppressWarnings({
        "deprecation",
        "unchecked"
})
@CtlAccessibility
public class DocWCNDocumentiCollegati extends BsfWCNBasePanel implements DocDocumentClosed, DragGestureListener, DragSourceListener, DocCollegatiDropTargetHost {

	/**
	 * logger
	 */
	private static final Log log = Log.getLog(DocWCNDocumentiCollegati.class);

	private CdtDACPkBaseClass baseDac;

	private transient DocCollegatiInfo docInfo;

	private transient DocModelDataSourceProvider modelDataSourceProvider;

	private boolean disablePopupOnAdding = false;

	private boolean disableDeleteConfirm = false;

	private List<DocDACCollegatiDetails> detailsAll;

	private long tempLastModify;

	private CtlWCNAidedGridScroller gridAllegati = new CtlWCNAidedGridScroller(new CtlWCNLabel("Allegati"));

	/**
	 * label tipo
	 */
	private CtlWCNLabel lblTipo = new CtlWCNLabel();

	/**
	 * tipo
	 */
	private CtlWCNComboBox cmbTipo = new CtlWCNComboBox(lblTipo);

	/**
	 * lbl tipo documento
	 */
	private CtlWCNLabel lblTipoDocumento = new CtlWCNLabel();

	/**
	 * tipo documento
	 */
	private CtlWCNSearchControl srcTipoDocumento = new CtlWCNSearchControl(lblTipoDocumento);

	/**
	 * popup menu nuovo documento
	 */
	private CtlPopupMenu popupNuovo;

	private boolean insertInGrid = true;

	private String contesto;

	private Boolean flgPubblica;

	private CtlGridColumnDescriptor[] columnDescriptors;

	private String repositoryLibrary;

	private RepDACLibrary repLibrary;

	private boolean manualOrdering = false;

	private DocCollegatiController controller;

	private boolean filesOnly = false;

	private boolean forceReadOnly = false;

	private boolean collegaProtocollo = false;

	private CmnEventLoggerWrapper eventLoggerRowTemplate;

	private boolean showDatiPubblicazione = false;

	private boolean showFlgPubblicazione = false;

	private boolean filtersEnabled = false;

	private boolean createAllowed = true;

	private boolean updateAllowed = true;

	private boolean notesEnabled = false;

	private boolean modelliGenericiEnabled = true;

	private boolean upperDescription = false;

	private boolean deleteCascadeElementiDocumentali = false;

	private boolean showTotDocumentsSize = false;

	// Opens the current row according to its kind. Descriptive rows have nothing to open, and with
	// no current row nothing happens.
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
			System.out.println("refresh=" + commandResult.isRefresh());
		}
	}

	// Lets the user pick a local file, loads its content into the row's repository document and
	// checks it in. The row is marked updated so the new version is saved with the master.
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
			file_chooser.setSelectedFile(new java.io.File("", document.getDocumentName()));
			Integer returnVal = file_chooser.showSaveDialog(this);
			File file = null;
			// Cancelling the dialog leaves the document and the row untouched.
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

	// Cancels the check-out of the current row's document and puts the returned document back on
	// the row.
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

	// Settings from the doc info are copied only when the value implements
	// DocCollegatiInfoInterface and its info is non-null. Most labels and positions are applied
	// only when non-null, so earlier values survive a null.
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

				// A null or empty descriptor array keeps the columns already set.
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

				// In files-only mode the type and document-type controls are hidden.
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

		// The base value is stored, and the columns and grid refreshed, only for a
		// DocCollegatiInterface. Otherwise the previous base and grid stay as they were, even if
		// the info settings above were applied.
		if (DocCollegatiInterface.class.isInstance(dac)) {
			baseDac = dac;

			refreshColumns();
			refreshGrid();
		}
	}

	@Override
	public void setReadOnly(boolean isReadOnly) {
		// forceReadOnly always wins, so callers cannot make a forced panel editable.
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

	// The menu is built once and cached. The create, notes and generic-models flags are read only
	// on that first build.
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

	// An explicitly set provider takes precedence; otherwise the base value serves as provider if
	// it implements the interface, else null.
	private DocModelDataSourceProvider getModelDataSourceProvider() {
		if (modelDataSourceProvider != null)
			return modelDataSourceProvider;

		if (baseDac instanceof DocModelDataSourceProvider)
			return (DocModelDataSourceProvider) baseDac;

		return null;
	}

	// Each new-row request opens the new-document menu, and the chosen entry decides what is
	// added. A null result means the menu was dismissed, and the insert is vetoed.
	private void gridAllegati_rowAdding(CtlGridRowValueVetoableEvent e) {
		if (log.isDebugEnabled())
			log.debug("grid_rowAdding");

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
		// Non-string results leave this empty, so they reach the final generic-action branch.
		if (result instanceof String)
			resultStr = (String) result;
		if (resultStr.startsWith("modello_")) {
			// Strips the 8-character "modello_" prefix. "modello_12_abc" gives id "12" and logical
			// id "abc"; "modello_12" gives both "12". A non-numeric id makes Long.valueOf throw.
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
			// This branch sets neither detail nor details, so the insert is always vetoed below.
			// The document is created and opened through the model flow instead of being added as
			// a row.
			createDocumentFormModel(m, logicalId);
		} else if ("user_documents".equals(result)) {
			UtrDACUtentiruoli user = MnuUtils.getCurrentUser();
			log.debug("documenti utente: id_utente=" + user.getPkid());
			try {
				setWaitCursor(true);
				parent.setStatusMessage("Caricamento allegati in corso...");

				// An empty or null selection, or a "no" answer, vetoes the insert.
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
					// The master link is cleared and the row marked updated, so saving attaches
					// the rows here. That is why the prompt says the documents are moved.
					det.setMasterId(null);
					det.setUpdated();
					details[i] = det;
				}

				parent.setStatusMessage("Importati " + details.length + " allegati");
			} finally {
				setWaitCursor(false);
			}
		} else if (resultStr.startsWith("documento_")) {
			// Strips the 10-character "documento_" prefix. "documento_7_x" reads the row with id
			// 7; the logical id is only logged.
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

			DocDACCollegatiDetails det = (DocDACCollegatiDetails) new DocDACCollegatiDetails().read(idDet);
			det.setMasterId(null);
			det.setUpdated();
			detail = det;
		}

		else {
			DocCollegatiPopupMenu menuController = new DocCollegatiPopupMenu(baseDac, null, filesOnly);
			DocCollegatiActionResult ar = menuController.executeAction(parent, result);
			if ((ar != null) && (ar.getDetails() != null) && (ar.getDetails().length > 0)) {
				details = ar.getDetails();
				// A null result from the interceptor cancels without a veto.
				details = invokeInterceptor(details);
				if (details == null)
					return;

				// insertInGrid stays false only while the new details go through addNewDetail and
				// is set back to true afterwards.
				insertInGrid = false;
				for (int i = 0; i < details.length; i++) {
					details[i] = addNewDetail(details[i]);

				}
				insertInGrid = true;
			}
		}

		// Vetoes when no branch produced rows, including the model branch and empty action
		// results.
		if ((detail == null) && (details == null)) {
			e.setVeto();
			return;
		}
		if (details != null)
			e.setNewRowsObjects(details);
		else
			e.setNewRowObject(detail);
	}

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

	// The grid calls this first in a testing phase, where only deletability is checked with no
	// prompts. It is then called again for the real deletion.
	private void gridAllegati_rowDeleting(final CtlGridRowValueVetoableEvent e) {
		DocDACCollegatiDetails detail = (DocDACCollegatiDetails) e.getOldRowObject();
		if (e.isTesting()) {
			if (!detail.isDeletable()) {
				e.setVeto();
				return;
			}
			return;
		}

		// For a row that is only removed rather than deleted, no confirmation or controller check
		// runs.
		if (!e.isDeletedRow()) {
			if (log.isTraceEnabled())
				log.trace("removed row");
			return;
		}

		// Any edit in progress is stopped before prompts can open over the grid.
		gridAllegati.forceStopCellEditing();

		if (controller != null) {
			try {
				boolean delete = controller.detailDeleting(
						new DocCollegatiController.DetailEvent(detail, gridAllegati.getGrid(), e.getRowIndex()));
				// The controller can veto. If it throws, the error is shown and deletion goes on
				// to the confirmation.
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

	// After a row is deleted, the controller is notified and any omissis rows related to it are
	// removed too.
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
		// The loop runs backwards so deleting a row does not shift indices still to be visited.
		for (int i = rows.size() - 1; i >= 0; i--) {
			DocDACCollegatiDetails d = (DocDACCollegatiDetails) rows.get(i);
			if ((d.getDetailRelazione() != null) && ((d.getDetailRelazione() == detail) || CdtUtils.equalsDacWithProxy(d.getDetailRelazione(), detail))
					&& d.isTipoRelazioneOmissis()) {
				int idx = gridAllegati.getRowIndex(d);
				if (log.isTraceEnabled())
					log.trace("rimuovo l'elemento omissis in posizione " + idx);
				// Confirmation is suppressed only around this cascaded delete and then turned back
				// on.
				disableDeleteConfirm = true;
				gridAllegati.deleteRow(idx);
				disableDeleteConfirm = false;
			}
		}

		// Only rows with the created flag are dropped from detailsAll.
		if (detail.isCreated() && (detailsAll != null)) {
			boolean rimosso = detailsAll.remove(detail);
			if (log.isTraceEnabled())
				log.trace("rimosso=" + rimosso);
		}

		if (showTotDocumentsSize)
			refreshTotDocumentsSize();
	}

	// Asks for confirmation and picks the deletion kind. It returns false to veto the deletion.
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

		// Only documents already stored in the repository need the permission and sharing checks.
		if (detail.isTipoDocumento() && (detail.getRepDocument().getPkid() != null)) {
			try {
				setWaitCursor(true);

				// Without physical-delete rights the user may still go on, but then only the link
				// is removed.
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

				// Counts other links to the same repository document. If there are any, the
				// document cannot be physically deleted, and the user can remove only this link
				// (deletion kind -1) or cancel.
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

	// Without a controller every swap is allowed; otherwise the controller decides, and false
	// vetoes the swap.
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

}
