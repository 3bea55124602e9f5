package it.saga.library.gestioneDocumentale;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.authentication.AutUtils;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.baseForms.BsfWCNBasePanel;
import it.saga.library.common.CmnEnvUtil;
import it.saga.library.common.CmnFieldDescriptor;
import it.saga.library.common.CmnUtils;
import it.saga.library.controls.CtlComboBoxStringItem;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNMenuItem;
import it.saga.library.controls.annotation.CtlAccessibility;
import it.saga.library.controls.grid.CtlWCNAidedGridScroller;
import it.saga.library.controls.grid.event.CtlGridFieldValueEvent;
import it.saga.library.digitalsignature.DsgFRMVerificaFirma;
import it.saga.library.digitalsignature.DsgUtils;
import it.saga.library.documentiCollegati.DocCollegatiController;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.documentiCollegati.DocDACCollegatiMaster;
import it.saga.library.documentiCollegati.dnd.DocCollegatiDropTargetHost;
import it.saga.library.gestioneDocumentale.actions.DocACTClientDocumentsStandaloneParams;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.messages.email.MsgDACEmail;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.search.SchFRMSearch;
import it.saga.library.search.SchSearchInfo;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.library.workflow.WkfDACToDo;
import it.saga.library.workflow.WkfUtils;
import it.saga.library.workflow.menuapplet.WkfWCNMenuApplet;
import it.saga.library.workflow.todolist.WkfWCNToDoList;
import it.saga.pubblici.menu.MnuUtils;
import it.saga.pubblici.pratiche.PraDACProcedimenti;
import it.saga.pubblici.pratiche.PraFRMPratiche;
import it.saga.pubblici.pratiche.PraPraticheParams;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSourceListener;
import java.awt.event.ActionEvent;
import java.io.File;
import java.rmi.RemoteException;
import java.util.List;

@CtlAccessibility()
public class DocWCNDocumentiCollegati extends BsfWCNBasePanel implements DocDocumentClosed, DragGestureListener, DragSourceListener, DocCollegatiDropTargetHost {
    private static final Log log = Log.getLog(DocWCNDocumentiCollegati.class);

    /**
     * The new document is set on the detail before the controller is asked, so the controller sees
     * the proposed state. If the controller vetoes or throws, the previous document is put back
     * and the grid row is left unchanged.
     */
    private void updateDetail(DocDACCollegatiDetails detail, int index, RepDACDocument newDoc) {
        RepDACDocument doc = detail.getRepDocument();
        detail.setRepDocument(newDoc);
        boolean replace = true;
        if (controller != null) {
            try {
                // Returning false here cancels the replacement. An exception is shown to the user
                // and treated the same as a veto.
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

    private boolean signDocument(DocDACCollegatiDetails detToSign, boolean marcaTemporale) {
        RepDACDocument doc = detToSign.getRepDocument();
        BsfFRMBaseInternalFrame parent = getParentForm();
        RepDACDocument signedDoc = null;
        try {
            signedDoc = DocUtils.signDocument(parent, doc, marcaTemporale);

            if (signedDoc == null) {
                return false;
            }
            // The row index is read before any row is added, so it still points at the original
            // document when that row is deleted below.
            int idxOriginal = gridAllegati.getSelectedRow();
            boolean deletable = gridAllegati.getGrid().isRowDeletable(idxOriginal);
            // A null pkid means the row was never saved, so the signed document can take its
            // place. A saved row is kept, and the signed copy goes into a new row.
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
                        // The flag is raised only around this call, so the user, who has already
                        // confirmed, is not asked a second time.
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
     * This builds a detail around the signed document, copies the original's metadata into it and
     * appends it to the grid.
     */
    private DocDACCollegatiDetails addNewDetailCloning(DocDACCollegatiDetails detToSign, RepDACDocument signedDoc) {
        DocDACCollegatiDetails detail = new DocDACCollegatiDetails(signedDoc);
        detailCloning(detToSign, detail);
        return addNewDetail(detail);
    }

    /**
     * Only contesto, azione, logicalId, flgPubblica and areaPubblicazione are copied. It returns
     * null and copies nothing if either argument is null.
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

    /**
     * This passes silent = false, so the verification dialog stays open after a successful check.
     */
    private boolean verifySignature() {
        DocDACCollegatiDetails det = getCurrentDAC();
        return verifySignature(getParentForm(), det.getRepDocument(), false);
    }

    public static boolean verifySignature(BsfFRMBaseInternalFrame parent, RepDACDocument doc) {
        return verifySignature(parent, doc, true);
    }

    /**
     * With silent set, the dialog closes on its own once verification succeeds. The result is true
     * only if the dialog reports isOk. The wait cursor is reset in finally, even if the dialog
     * throws.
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
     * This stops without writing anything if the row has no document, the user cancels the save
     * dialog or the user declines to overwrite.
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
            // The content must be filled in before writeToFile can produce the file.
            DocUtils.docExtractAndFillContent(parent, doc);

            String name = DocUtils.convertDocumentNameForViewing(doc.getDocumentName());
            File file = CmnUtils.chooseFileToSave(this, name);
            if (file == null) {
                return;
            }
            file = DocUtils.checkFileExistenceAndAskToOverwrite(parent, file);
            if (file != null) {
                // writeToFile may return null, in which case no completion message is shown.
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
     * This writes the original content held inside a signed document, named with the original file
     * name, not the signed container.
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
                    // An existing file has already been approved for overwrite here, so it is
                    // deleted before the new content is written.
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
     * With signDocumentFlag set, the converted PDF is signed afterwards. Otherwise it is opened
     * for viewing.
     */
    private void convertToPDF(boolean signDocumentFlag) {
        DocDACCollegatiDetails det = getCurrentDAC();
        RepDACDocument doc = det.getRepDocument();
        BsfFRMBaseInternalFrame parent = getParentForm();
        try {
            setWaitCursor(true);
            // This checks for a converter before loading any content, so a missing converter costs
            // nothing but the error message.
            if (!DocUtils.isPdfConverterInstalled(doc.getDocumentName())) {
                BsfMsg.error(parent, DocUtils.getPdfConverterNotInstalledMessage(doc.getDocumentName()));
                return;
            }
            parent.setStatusMessage("Caricamento documento...");
            doc.docExtractAndFillContent();

            // The omissis path runs only when the detail is flagged and the feature is active for
            // this user. It returns without using the PDF/A branch below.
            if (det.isOmissis() && DocPermessi.isActiveOmissis(parent)) {
                DocDACCollegatiDetails[] detsPdf = DocUtils.convertToPDFwithOmissis(parent, det);
                // A null result is taken as a user cancel, and the status message is cleared.
                if (detsPdf == null) {
                    // Evidentemente l'utente ha annullato l'operazione...
                    parent.setStatusMessage("");
                    return;
                }
                // Element 0 is the plain version. Element 1, the omissis version, is present only
                // when the array holds more than one entry.
                DocDACCollegatiDetails detailChiaro = detsPdf[0];
                DocDACCollegatiDetails detailOmissis = null;
                if (detsPdf.length > 1) {
                    detailOmissis = detsPdf[1];
                }
                // When signing, the new rows are added only if signing succeeded, so a cancelled
                // signature adds nothing.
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
            // This defaults to keeping the original. The user is asked only when the row may be
            // deleted.
            boolean keepOriginal = true;

            if (deletable) {
                keepOriginal = BsfMsg.confermaYesNo(parent, 1, "Verrà eseguita la conversione in formato PDF/A del documento selezionato.\n\nDesideri mantenere anche il documento originale?");
            }

            // The document is copied to a temp file under its own name, replacing any leftover
            // file, because the converter works on a file on disk.
            File file = new File(CmnEnvUtil.getTempDir(), doc.getDocumentName());
            DocUtils.deleteFile(file);
            doc.writeToFile(file);

            parent.setStatusMessage("Conversione in PDF/A in corso...");
            File pdfFile = DocUtils.convertToPDF(parent, file, false, null);

            // A null pdfFile means the conversion produced nothing, and only the status message is
            // cleared.
            if (pdfFile != null) {
                parent.setStatusMessage("Conversione in PDF/A completata.");
                appendDocumentSizeToLastStatusMessage = true;
                String des = doc.getDocumentDescription();
                RepDACDocument pdfDoc = new RepDACDocument(pdfFile.getName(), des, pdfFile);
                // An unsaved row that the user chose not to keep is replaced in place by the PDF.
                // A saved row, or a kept original, gets a new row instead.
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
                // The metadata copy here matches detailCloning.
                DocDACCollegatiDetails detail = new DocDACCollegatiDetails(pdfDoc);
                detail.setContesto(det.getContesto());
                detail.setAzione(det.getAzione());
                detail.setLogicalId(det.getLogicalId());
                detail.setFlgPubblica(det.getFlgPubblica());
                detail.setAreaPubblicazione(det.getAreaPubblicazione());
                addDetails(new DocDACCollegatiDetails[] {detail});
                // Removing the original needs a second confirmation. The grid's own delete prompt
                // is suppressed while deleteRow runs.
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

    /**
     * When true, deleteRow runs without the grid's delete confirmation. It is set only briefly,
     * after the user has already confirmed.
     */
    private boolean disableDeleteConfirm = false;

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

    private String azione;
    private String contesto;
    private MsgDACEmail eMailTemplate = null;

    public boolean isShowStartupTooltip() {
        return showStartupTooltip;
    }

    public void setShowStartupTooltip(boolean value) {
        showStartupTooltip = value;
    }
    private boolean showStartupTooltip = true;

    public MsgDACEmail getEmailTemplate() {
        return eMailTemplate;
    }

    public void setEmailTemplate(MsgDACEmail value) {
        eMailTemplate = value;
    }
    private CtlWCNAidedGridScroller gridAllegati = new CtlWCNAidedGridScroller(new CtlWCNLabel("Allegati"));
    private CtlComboBoxStringItem[] contestoValues;

    public void setContestoValues(CtlComboBoxStringItem[] contestoValues) {
        this.contestoValues = contestoValues;
    }

    public CtlComboBoxStringItem[] getContestoValues() {
        return contestoValues;
    }

    private boolean checkDocumentPermission = true;

    public void setCheckDocumentPermission(boolean checkDocumentPermission) {
        this.checkDocumentPermission = checkDocumentPermission;
    }

    public boolean isCheckDocumentPermission() {
        return checkDocumentPermission;
    }

    /**
     * This creates a standalone to-do for the document, marked to terminate after save and without
     * a termination prompt, and then makes the current user its owner.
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
            // There is a fixed two-second pause between reading the action parameters and taking
            // ownership.
            Thread.sleep(2000);
            todo = WkfUtils.getBLG().becomeOwner(session, todo, p);
            WkfWCNMenuApplet.getInstance().getToDoList();
            WkfWCNToDoList.requestNewOwner(WkfWCNMenuApplet.getInstance().getToDoList(), todo);
        } catch (RemoteException ex) {
            throw (MsgUtils.handleException(ex));
        } catch (InterruptedException ex) {
            // An interruption during the pause reaches the caller as a SagaException, like a
            // remote failure does.
            throw (MsgUtils.handleException(ex));
        }
    }

    /**
     * The search is limited to masters that have an oggetto and no dataChiusura, which means open
     * ones. A null result means no master was chosen.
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
     * A move re-parents and saves the same detail and then removes its row from this grid. A copy
     * saves a clone prepared as a new record, and the grid is left unchanged.
     */
    private void copyTo(boolean move) {
        BsfFRMBaseInternalFrame parent = getParentForm();
        DocDACCollegatiDetails det = getCurrentDAC();
        if (det == null) {
            BsfMsg.error(parent, "Selezionare un documento.");
            return;
        }
        try {
            // The parent form may be null, so every wait-cursor call is guarded.
            if (parent != null) {
                parent.setWaitCursor(true);
            }
            DocDACCollegatiMaster master = chooseFascicolo(parent);
            if (master == null) {
                return;
            }
            DocDACCollegatiDetails newDet = det;
            if (!move) {
                newDet = (DocDACCollegatiDetails) CmnUtils.cloneObj(det);
                newDet.prepareForNewInsert();
            }
            newDet.setMasterId(master.getPkid());
            newDet.setDocCollegati(master);
            newDet = (DocDACCollegatiDetails) newDet.save();

            // The row is removed and success reported only when the save returned no errors.
            if (!newDet.checkForErrors(parent)) {
                if (move) {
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

    private void sendDocument() {
        BsfFRMBaseInternalFrame parent = getParentForm();
        try {
            if (parent != null) {
                parent.setWaitCursor(true);
            }
            DocDACCollegatiDetails det = getCurrentDAC();
            RepDACDocument doc = null;
            // Only details that represent a document can be sent. Anything else falls through to
            // the "nothing to send" message.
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

    private void mnuNuovaPratica_actionPerformed(ActionEvent e) {
        CtlWCNMenuItem menu = (CtlWCNMenuItem) e.getSource();
        PraDACProcedimenti proc = (PraDACProcedimenti) menu.getUserObject();
        try {
            setWaitCursor(true);
            // The procedimento is reread by pkid and stored back on the menu item, so later clicks
            // start from the fresh copy.
            proc = PraDACProcedimenti.readProcedimento(proc.getPkid());
            menu.setUserObject(proc);
            DocDACCollegatiDetails det = getCurrentDAC();
            PraPraticheParams p = new PraPraticheParams(proc, new DocDACCollegatiDetails[] {det});
            PraFRMPratiche frm = new PraFRMPratiche(p);
            frm.setEditMode(true);
            frm.centerOnFrame(getParentForm());
            openModal(frm);
            // Once the new practice is saved, the selected row is taken off this grid. Nothing is
            // removed if the user cancels.
            if (frm.hasBeenSaved()) {
                gridAllegati.removeRow(gridAllegati.getSelectedRow());
            }
        } finally {
            setWaitCursor(false);
        }
    }

    private List insertedDocumentIds;
    private List insertedDetailIds;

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
     * Field changes are forwarded only when a controller is set, and they are sent with the row's
     * loaded detail.
     */
    private void gridAllegati_fieldValueChanged(CtlGridFieldValueEvent e) {
        if (log.isDebugEnabled()) {
            log.debug("gridAllegati_fieldValueChanged: " + e.getColumnDescriptor().getField());
        }
        if (controller != null) {
            DocDACCollegatiDetails detail = (DocDACCollegatiDetails) gridAllegati.getLoadedRow(e.getRowIndex());
            controller.fieldValueChanged(detail, gridAllegati.getGrid(), e);
        }
    }

    /**
     * This always returns false.
     */
    private boolean isShowDatiFascicolo() {
        return false;
    }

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
        // The option is passed to the dialog only when it is on. Otherwise the dialog keeps its
        // own default.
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
     * When false, renaming saves the document as a new repository record and does not update the
     * existing one.
     */
    private boolean repDocumentsUpdateEnabled = true;

    /**
     * This may be null, in which case row updates go ahead without a veto and field changes are
     * not forwarded.
     */
    private DocCollegatiController controller;

    private boolean upperDescription = false;

    private boolean showTotDocumentsSize = false;

    /**
     * This is set after conversions so that the size of the document can be appended to the next
     * status message.
     */
    private boolean appendDocumentSizeToLastStatusMessage = false;

}
