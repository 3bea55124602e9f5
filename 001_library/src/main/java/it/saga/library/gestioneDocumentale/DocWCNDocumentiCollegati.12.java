package it.saga.library.gestioneDocumentale;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.baseForms.BsfWCNBasePanel;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.CmnEnvUtil;
import it.saga.library.common.CmnFileFilter;
import it.saga.library.common.CmnFileUtils;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.look.CmnImages;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.controls.CtlWCNComboBox;
import it.saga.library.controls.CtlWCNDateBox;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNSearchControl;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.controls.ValueChangedEvent;
import it.saga.library.controls.annotation.CtlAccessibility;
import it.saga.library.controls.grid.CtlWCNAidedGridScroller;
import it.saga.library.controls.grid.CtlWCNGrid;
import it.saga.library.digitalsignature.DsgUtils;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.documentiCollegati.DocDACCollegatiMaster;
import it.saga.library.documentiCollegati.dnd.DocCollegatiDropTargetHost;
import it.saga.library.gestioneDocumentale.contrassegno.DocContrassegnoInfoProvider;
import it.saga.library.gestioneDocumentale.contrassegno.DocGeneraContrassegnoElettronicoParams;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiDocumento;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgACTAction;
import it.saga.library.messages.MsgACTGeneric;
import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.MsgImages;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.messages.email.MsgDACEmail;
import it.saga.library.messages.email.MsgEmailEditParameters;
import it.saga.library.messages.email.MsgFRMEmailSendInternal;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.RepEXCRepositoryException;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;

@CtlAccessibility
public class DocWCNDocumentiCollegati extends BsfWCNBasePanel implements DocDocumentClosed, DragGestureListener,DragSourceListener, DocCollegatiDropTargetHost {

	private static final Log log = Log.getLog(DocWCNDocumentiCollegati.class);

	/** Riferimento al DAC a cui sono collegati i collegati */
	private CdtDACPkBaseClass baseDac;
	private List<DocDACCollegatiDetails> detailsAll;

	private CtlWCNAidedGridScroller gridAllegati = new CtlWCNAidedGridScroller(new CtlWCNLabel("Allegati"));
	private JPanel            pnlFiltri = new JPanel();
	private CtlWCNTextBox     txtDescrizione = new CtlWCNTextBox(lblDescrizione);
	private CtlWCNComboBox    cmbTipo  = new CtlWCNComboBox(lblTipo);
	private CtlWCNDateBox     dataInsIni = new CtlWCNDateBox(lblDataInsIni);
	private CtlWCNDateBox     dataInsFin = new CtlWCNDateBox(lblDataInsFin);
	private CtlWCNSearchControl srcTipoDocumento = new CtlWCNSearchControl(lblTipoDocumento);
	private CtlWCNTextBox     txtContesto = new CtlWCNTextBox(lblContesto);
	private CtlWCNComboBox    cmbContesto = new CtlWCNComboBox(lblContesto);
	private CtlWCNTextBox     txtAzione = new CtlWCNTextBox(lblAzione);

	private String contesto;
	private String azione;

	private Integer contatoreScansione;

	private boolean createAllowed = true;

	/**
	 * Collects the attachments that can still be signed: plain documents from the grid, plus the
	 * documents inside each linked documentary element. Unless includeSigned is true, those
	 * already signed in every format are skipped, and any document already present in a signature
	 * list is removed at the end.
	 */
	static List<ElementDetail> getElementDetailsToSign(CtlWCNGrid gridAllegati, boolean includeSigned) {

		@SuppressWarnings("unchecked")
		List<DocDACCollegatiDetails> rows = gridAllegati.getLoadedRows();

		List<ElementDetail> detsToSign = new ArrayList<ElementDetail>();
		for (int i = 0; i < rows.size(); i++) {
			DocDACCollegatiDetails d = rows.get(i);
			if (d.isTipoDocumento()) {

				if (includeSigned || !isSigned(gridAllegati.getParentFrame(), d.getRepDocument())) {

					// The returned value is ignored; the call is made before isEditable() is read
					// just below.
					d.getEditableValue(gridAllegati);
					if (d.isEditable()) {
						ElementDetail elDetail = new ElementDetail();
						// A null documentary element marks a document attached directly to the
						// grid, as opposed to one reached through an element, which also records
						// its parent row and its position.
						elDetail.setElementoDocumentale(null);
						elDetail.setOriginalDetail(d);
						detsToSign.add(elDetail);
					}
				}
			} else if (d.isTipoElementoDocumentale()) {

				// Starts empty so that an element with no master contributes nothing instead of
				// failing on a null list.
				List<DocDACCollegatiDetails> details = new ArrayList<DocDACCollegatiDetails>();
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
							// j is the position within the master's details list, not within the
							// grid rows.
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
				RepDACDocument doc = detsToSign.get(i).getOriginalDetail().getRepDocument();
				// Documents without a pkid have never been saved, so they cannot already sit in a
				// signature list and need no query.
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
	 * Asks for confirmation, generates a copy with an electronic mark on the selected document,
	 * then offers to export it, archive it among the linked documents or send it by email. The
	 * archive action is offered only when the panel is editable and creation is allowed, and
	 * otherwise export becomes the default action.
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
					// The base DAC supplies extra data for the mark only if it implements the
					// provider interface; otherwise null is passed.
					if (baseDac instanceof DocContrassegnoInfoProvider) {
						infoProvider = (DocContrassegnoInfoProvider)baseDac;
					}
					docTimbrato = DocService.getBLG().generaContrassegnoElettronico(AutCFGClientSession.getUserSession(), new DocGeneraContrassegnoElettronicoParams(doc, infoProvider));
					if (log.isDebugEnabled()) {
						log.debug("docTimbrato: " + docTimbrato);
					}
				} finally {
					// The wait cursor is reset in finally so a failed generation never leaves the
					// panel busy.
					this.setWaitCursor(false);
				}
				if (docTimbrato != null) {
					parent.setStatusMessage("Copia con contrassegno elettronico generata con successo.");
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
					MsgACTAction result = new MsgDACMessage(1, DocWCNDocumentiCollegati.class,"msgContrassegnoElettronicoAction").show(parent, actions);
					// The values 1, 2 and 3 match the codes given to actExport, actArchive and
					// actEmail above.
					if (result.getValue() == 1) {
						File file = CmnUtils.chooseFileToSave(parent, docTimbrato.getDocumentName());
						if (file != null) {
							try {
								this.setWaitCursor(true);
								// The chosen file is deleted before writing so the copy does not
								// mix with an existing file of the same name.
								DocUtils.deleteFile(file);
								docTimbrato.writeToFile(file);
								DocUtils.viewFile(file);
							} finally {
								this.setWaitCursor(false);
							}
						}
					} else if (result.getValue() == 2) {
						// The new row inherits context, action, logical id and publication
						// settings from the source row so the copy is filed the same way.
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
							MsgFRMEmailSendInternal frm = new MsgFRMEmailSendInternal(params, 0);
							frm.centerOnFrame(parent);
							parent.openModal(frm);
						} finally {
							parent.setStatusMessage("");
							parent.setWaitCursor(false);
						}
					}
				}
			} catch (RemoteException ex) {
				// RemoteException is turned into a SagaException so that both reach the single
				// handler below and are shown to the user.
				throw MsgUtils.toSagaException(ex);
			}
		} catch (SagaException ex) {
			ex.show(parent);
		}
	}

	/**
	 * Exports the document rows to a ZIP file chosen by the user. When ask is true the user first
	 * picks which documents to include, and an empty choice ends the operation silently. If the
	 * panel is editable, the new ZIP can then be attached.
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
				// Entries are named after the document name, so two documents with the same name
				// would clash inside the archive; the whole export is refused instead.
				if (nameToCheck.contains(docsToZip[i].getDocumentName()) ) {
					BsfMsg.error(parent, "Non è possibile creare uno ZIP contenente due file con lo stesso nome.");
					return;
				}
				nameToCheck.add(docsToZip[i].getDocumentName());
			}

			String filename = "allegati.zip";
			FileFilter[] fileFilters = new FileFilter[] { new CmnFileFilter("zip", "File archivio Zip") };
			File output = CmnUtils.chooseFileToSave(parent, filename, null, fileFilters);

			// A null result means the user cancelled the save dialog.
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
	 * Writes every document to the temp directory under its own name, then compresses those files
	 * into output. Every error is shown to the user and stops the export, and the wait cursor is
	 * always reset.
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

				// Temp files are named by document name only; uniqueness relies on the
				// duplicate-name check done before this method is called.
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
	 * Keeps only rows of type document; protocols, documentary elements and other rows cannot be
	 * zipped.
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

	@Override
	public boolean acceptDrag(DropTargetDragEvent e) {
		// Drops are accepted under the same rule that enables archiving: the panel must be
		// editable and creation allowed.
		return !isReadOnly() && createAllowed;
	}


	/* ************ API previste dall'interfaccia Details ************ */
	@Override
	public List<DocDACCollegatiDetails> getDetails() throws SagaException {
		return getGrid().getLoadedRows();
	}

	public List<DocDACCollegatiDetails> getAllDetails() throws SagaException {
		return getGrid().getAllLoadedDACs();
	}

	@Override
	public void addDetails(DocDACCollegatiDetails[] details) throws SagaException {

		if (details == null) return;
		// The interceptor may replace the array or return null to cancel the whole addition.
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
		// Filters always work on the complete list, so clearing them can restore every row; before
		// that list is loaded nothing is done.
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

	private boolean isValidByFilters(DocDACCollegatiDetails det) {
		
		if (txtDescrizione.getText() != null && !"".equals(txtDescrizione.getText())) {
			String des = txtDescrizione.getText().toLowerCase();
			String detDes = det.getDescription();
			// Substring match, ignoring case; a row with no description fails whenever a
			// description filter is set.
			if (detDes == null || "".equals(detDes) || detDes.toLowerCase().indexOf(des) == -1) return false;
		}

		Date dataIns = det.getDataIns();
		// Comparison is by day: a row inserted on the start day passes even if its time is
		// earlier. Rows with no insert date are never excluded by the date range.
		if (dataInsIni.getDate() != null && dataIns != null) {
			Date dal = (Date)dataInsIni.getDate();
			if (!CmnDateUtil.equalsDay(dal, dataIns)) {
				if (dal.after(dataIns)) {
					return false;
				}
			}
		}

		if (dataInsFin.getDate() != null && dataIns != null) {
			Date al = (Date)dataInsFin.getDate();
			if (!CmnDateUtil.equalsDay(al, dataIns)) {
				if(al.before(dataIns)) return false;
			}
		}

		if (cmbTipo.getValue() != null) {
			Integer value = (Integer)cmbTipo.getValue();
			// Combo values 0 to 3 select document, protocol, documentary element and minutes rows
			// respectively.
			if (new Integer(0).equals(value) && !det.isTipoDocumento()) return false;
			if (new Integer(1).equals(value) && !det.isTipoProtocollo()) return false;
			if (new Integer(2).equals(value) && !det.isTipoElementoDocumentale()) return false;
			if (new Integer(3).equals(value) && !det.isTipoVerbale()) return false;
		}

		if (srcTipoDocumento.getValue() != null) {
			DocDACTipiDocumento tipoDoc = (DocDACTipiDocumento)srcTipoDocumento.getValue();
			if (det.isTipoElementoDocumentale()) {
				if (!tipoDoc.getPkid().equals(det.getElementoDocumentale().getTipoDocumento().getPkid())) return false;
			} else if (det.isTipoProtocollo()) {
				if (det.getProtocollo().getTipologiaDocumentale() == null || !tipoDoc.getPkid().equals(det.getProtocollo().getTipologiaDocumentale().getPkid())) {
					return false;
				}
			} else {
				// Only documentary elements and protocols have a document type, so every other row
				// is hidden while this filter is set.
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
			// Unlike the text context filter, the combo needs an exact, case-sensitive match.
			if (detContesto == null || "".equals(detContesto) || !contesto.equals(detContesto)) return false;
		}
		if (txtAzione.getText() != null && !"".equals(txtAzione.getText())) {
			String azione = txtAzione.getText().toLowerCase();
			String detAzione =  det.getAzione();
			if (detAzione == null || "".equals(detAzione) || detAzione.toLowerCase().indexOf(azione) == -1) return false;
		}
		return true;
	}

	private void filter_valueChanged(ValueChangedEvent e) {
		// Only user edits refresh the grid, so setting values from code, as clearFilters does,
		// does not trigger one refresh per field.
		if (e.isUserChange()) {
			this.refreshByFilters();
		}
	}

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
	 * Hiding a panel with active filters asks first, because the filters are cleared so every
	 * document shows again. When hiding is cancelled the filters are kept.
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
}
