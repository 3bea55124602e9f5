package it.saga.library.gestioneDocumentale;
import it.saga.library.authentication.AutUtils;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.baseForms.BsfWCNBasePanel;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.eventLogger.CmnEventLoggerWrapper;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.annotation.CtlAccessibility;
import it.saga.library.controls.grid.CtlWCNAidedGridScroller;
import it.saga.library.documentiCollegati.DocCollegatiController;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.documentiCollegati.dnd.DocCollegatiDropTargetHost;
import it.saga.library.documentiCollegati.interceptor.DocCollegatiInterceptor;
import it.saga.library.documentiCollegati.interceptor.DocCollegatiInterceptorProvider;
import it.saga.library.gestioneDocumentale.flows.DocDACElementi;
import it.saga.library.gestioneDocumentale.flows.DocFlowsUtils;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.messages.email.MsgDACEmail;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.drivers.vanilla.RepDACVanillaClass;
import it.saga.library.repository.misc.RepScanMode;
import it.saga.library.repository.misc.RepScanParams;
import it.saga.pubblici.delibere.DlbDACVerbale;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.protocollo.driver.ProDriverService;
import it.saga.pubblici.protocollo.driver.ProProtocolloDriver;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSourceListener;
import java.io.File;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.List;

@CtlAccessibility
public class DocWCNDocumentiCollegati extends BsfWCNBasePanel implements DocDocumentClosed, DragGestureListener, DragSourceListener, DocCollegatiDropTargetHost {
  private static final Log log = Log.getLog(DocWCNDocumentiCollegati.class);

  private CdtDACPkBaseClass baseDac;

  private MsgDACEmail eMailTemplate = null;

  private List<DocDACCollegatiDetails> detailsAll;

  private long tempLastModify;

  private CtlWCNAidedGridScroller gridAllegati = new CtlWCNAidedGridScroller(new CtlWCNLabel("Allegati"));

  private boolean insertInGrid = true;

  private DocCollegatiController controller;

  private boolean repDocumentsUpdateEnabled = true;

  private CmnEventLoggerWrapper eventLoggerRowTemplate;

  private transient DocCollegatiInterceptor interceptor;

  private Integer contatoreScansione;

  private boolean showTotDocumentsSize = false;

  private void sendEmail() {
    BsfFRMBaseInternalFrame parent = getParentForm();
    try {
      if (parent != null)
        parent.setWaitCursor(true);

      DocDACCollegatiDetails det = getCurrentDAC();
      if (det == null)
        return;

      // The template is cloned so that subjects and attachments added here never accumulate on the
      // shared template across sends.
      MsgDACEmail eMail = (eMailTemplate != null) ? (MsgDACEmail)CmnUtils.cloneObj(eMailTemplate) : new MsgDACEmail();

      ProDACProtocollo protocollo = null;

      boolean skipPermissionCheck = false;

      if (det.isTipoDocumento()) {
        eMail.addAttachment(det.getRepDocument());
        String mailSubject = det.getRepDocument().getDocumentDescription();

        // A null result means the user cancelled the choice, so no mail is sent; an empty list
        // still sends the main document alone.
        List detsToAttach = selezionaDocumentiDaAllegare(det);
        if (detsToAttach == null)
          return;

        for (int i = 0; i < detsToAttach.size(); i++) {
          DocDACCollegatiDetails allDet = (DocDACCollegatiDetails)detsToAttach.get(i);
          eMail.addAttachment(allDet.getRepDocument());
        }

        // The document description becomes the subject only when the template did not already set
        // one.
        if (mailSubject != null && eMail.getSubject() == null) {
          eMail.setSubject(mailSubject);
        }
      } else if (det.isTipoProtocollo()) {
        protocollo = det.getProtocollo();
        if (!checkVisibility(protocollo)) {
          return;
        }
        protocollo.selAllegati();
        // The protocol is reread after selAllegati so the mail is built from its current
        // attachments.
        protocollo = ProDACProtocollo.readProtocollo(protocollo, protocollo.getPkid());

        eMail = DocFlowsUtils.buildEmailTemplate(parent, protocollo, eMail);

        // Protocol attachments are filled through DocUtils with the parent form instead of the
        // document's own extraction, which the flag selects below.
        skipPermissionCheck = true;
      } else if (det.isTipoVerbale()) {
        DlbDACVerbale verbale = det.getVerbale();
        if (!checkVisibility(verbale)) {
          return;
        }
        if (verbale.getIdDocumento() != null) {
          eMail.addAttachment(RepDACDocument.readDocument(verbale.getIdDocumento()));
        }
      }

      RepDACDocument[] attachments = eMail.getAttachments();
      if (attachments != null && attachments.length > 0) {
        for (int i = 0; i < attachments.length; i++) {
          // Every attachment has its content filled before sending; with no attachments at all the
          // user is told instead and nothing is sent.
          if (skipPermissionCheck) {
            DocUtils.docExtractAndFillContent(parent, attachments[i]);
          } else {
            attachments[i].docExtractAndFillContent();
          }
        }

        eMailDocuments(eMail, protocollo);
      } else {
        BsfMsg.info(parent, "Nessun allegato da inviare.");
      }
    } catch (SagaException ex) {
      ex.show(parent);
    } finally {
      // The wait cursor is reset on every path, including the early returns above.
      if (parent != null)
        parent.setWaitCursor(false);
    }
  }

  @Override
  public void documentClosed(File file, Object userObject) {
    BsfFRMBaseInternalFrame parent = getParentForm();
    if (userObject instanceof DocDACCollegatiDetails) {
      DocDACCollegatiDetails detail = (DocDACCollegatiDetails)userObject;
      RepDACDocument doc = detail.getRepDocument();
      // With updates disabled the edited content is saved as a new document rather than as a new
      // version of the existing one.
      if (!repDocumentsUpdateEnabled) {
        doc.prepareForNewInsert();
      }
      try {
        parent.setWaitCursor(true);
        if (log.isTraceEnabled()) {
          log.trace(tempLastModify + " " + file.lastModified());
        }
        // An unchanged modification time means the file was not edited, so the check-out is undone
        // instead of checking in a new version; a document without pkid was never checked out and
        // is left alone.
        if (tempLastModify == file.lastModified()) {
          if (doc.getPkid() != null) {
            if (log.isDebugEnabled()) {
              log.debug("Undo check out");
            }
            parent.setStatusMessage("Undo Check Out in corso...");
            doc.docUndoCheckOut();
          }
        } else {
          // The check-in may return a different instance; only when it carries a pkid is it put
          // back on the detail and the rows refreshed.
          doc = DocUtils.documentCheckInFromFile(parent, doc, file);

          if (doc.getPkid() != null) {
            detail.setRepDocument(doc);

            if (eventLoggerRowTemplate != null) {
              if (log.isDebugEnabled()) {
                log.debug("scrivo una riga nel log degli eventi: FILE MODIFICATO");
              }
              CmnEventLoggerWrapper logRow = (CmnEventLoggerWrapper)CmnUtils.cloneObj(eventLoggerRowTemplate);
              logRow.setCodOperazione(CmnEventLoggerWrapper._OPERAZIONI_UPDATE);
              logRow.setDescrizioneOperazione("Modificato contenuto file '" + detail.getFileName() + "' [" + detail.getDescription() + "]");
              try {
                DocService.getBLGMaster().writeLogRow(AutUtils.getSession(), logRow);
              } catch (RemoteException ex) {
                throw MsgUtils.toSagaException(ex);
              }
            }

            // The selected row is read before the save below, which may return a new detail
            // instance that replaces the row at this position.
            int idx = gridAllegati.getSelectedRow();
            // The content is cleared so the row kept in the grid and in detailsAll does not hold
            // the file bytes.
            doc.setContent(null);

            // The position is looked up before the save because the saved instance returned by
            // save() may not match the old one in indexOf; -1 means the detail is not in
            // detailsAll or detailsAll is null.
            int index = -1;
            if (detailsAll != null) {
              index = detailsAll.indexOf(detail);
            }

            // Only details already persisted are saved here; a new detail keeps its in-memory
            // state until the panel is saved.
            if (detail.getPkid() != null) {
              detail = (DocDACCollegatiDetails)detail.save();
            }
            gridAllegati.replaceRow(idx, detail);

            if (index != -1) {
              if (log.isTraceEnabled()) {
                log.trace("- aggiorno il dettaglio in posizione " + index);
              }
              detailsAll.set(index, detail);
            }

          }
        }
        parent.setStatusMessage("");
        if (showTotDocumentsSize)
          refreshTotDocumentsSize();
      } catch (SagaException ex) {
        ex.show(parent);
      } finally {
        parent.setWaitCursor(false);
      }
    } else {
      String documentClass = null;
      if (userObject instanceof String) {
        documentClass = (String)userObject;
      }
      DocDACModelli modello = null;
      if (userObject instanceof DocDACModelli) {
        modello = (DocDACModelli)userObject;
        if (log.isDebugEnabled()) {
          log.debug("modello: " + modello);
        }
        if (modello.getIdDocumentClass() != null) {
          RepDACVanillaClass docClass = RepDACVanillaClass.readVanillaClass(modello.getIdDocumentClass());
          documentClass = docClass.getName();
        }
      }

      getParentForm().setStatusMessage("");
      log.debug("document class: " + documentClass);
      addNewFile(file, modello, documentClass);
    }
  }

  public DocDACCollegatiDetails[] addNewFiles() {
    DocDACCollegatiDetails[] dd = chooseFromFiles(getParentForm());
    if (dd == null) {
      return null;
    }

    // The interceptor may veto (null) or replace the chosen details, so only its result is added.
    dd = invokeInterceptor(dd);
    if (dd == null) {
      return null;
    }

    for (int i = 0; i < dd.length; i++) {
      addNewDetail(dd[i]);
    }
    return dd;
  }

  private static DocDACCollegatiDetails[] chooseFromFiles(BsfFRMBaseInternalFrame parent) {
    RepDACDocument[] docs = DocUtils.chooseFiles(parent);
    if (docs == null)
      return null;

    DocDACCollegatiDetails[] result = new DocDACCollegatiDetails[docs.length];
    for (int i = 0; i < docs.length; i++) {
      result[i] = new DocDACCollegatiDetails(docs[i]);
    }
    return result;
  }

  private DocDACCollegatiDetails[] invokeInterceptor(DocDACCollegatiDetails[] dd) {
    try {
      DocCollegatiInterceptor ii = this.interceptor;
      BsfFRMBaseInternalFrame frmCollegati = getParentForm();
      // When no interceptor was set on the panel, one is asked of the owning modal frame if it
      // provides one.
      BsfFRMBaseInternalFrame parent = frmCollegati.getOwnerModalFrame();
      if (ii == null && parent instanceof DocCollegatiInterceptorProvider) {
        ii = ((DocCollegatiInterceptorProvider)parent).getCollegatiInterceptor(new DocCollegatiInterceptorProvider.Params());
      }
      return invokeInterceptor(ii, getParentForm(), dd);
    } catch (SagaException ex) {
      ex.show(getParentForm());
      return null;
    }
  }

  /**
   * Returns null when the interceptor vetoes the INSERT, the details it returns when not null,
   * otherwise the input unchanged; with no interceptor the input passes through.
   */
  public static DocDACCollegatiDetails[] invokeInterceptor(DocCollegatiInterceptor interceptor, BsfFRMBaseInternalFrame parent, DocDACCollegatiDetails[] details) throws SagaException {
    if (interceptor != null) {
      if (log.isDebugEnabled()) {
        log.debug("invoco l'interceptor: " + interceptor.getClass().getName());
      }
      DocCollegatiInterceptor.Params params = new DocCollegatiInterceptor.Params(parent, DocCollegatiInterceptor.Action.INSERT, details);
      DocCollegatiInterceptor.Result result = interceptor.collegatiActionInterceptor(params);

      if (result != null) {
        if (result.isVeto()) {
          if (log.isTraceEnabled()) {
            log.trace("interceptor vetoed action");
          }
          return null;
        }

        if (result.getDetails() != null) {
          details = result.getDetails();
          if (log.isTraceEnabled()) {
            log.trace("interceptor result: " + Arrays.toString(details));
          }
        }
      }
    }
    return details;
  }

  public DocCollegatiInterceptor getInterceptor() {
    return interceptor;
  }

  public DocWCNDocumentiCollegati setInterceptor(DocCollegatiInterceptor interceptor) {
    this.interceptor = interceptor;
    return this;
  }

  public DocDACCollegatiDetails addNewFile(File file) {
    return addNewFile(file, (String)null);
  }

  public DocDACCollegatiDetails addNewFile(File file, String documentClass) {
    try {
      return addNewDetail(DocDACCollegatiDetails.newInstanceFromFile(file), null, documentClass);
    } catch (SagaException ex) {
      ex.show(getParentForm());
      return null;
    }
  }

  public DocDACCollegatiDetails addNewFile(File file, DocDACModelli modello) {
    String documentClass = null;
    if (modello != null && modello.getIdDocumentClass() != null) {
      RepDACVanillaClass docClass = RepDACVanillaClass.readVanillaClass(modello.getIdDocumentClass());
      documentClass = docClass.getName();
      log.debug("docClassName: " + documentClass);
    }
    return addNewFile(file, modello, documentClass);
  }

  public DocDACCollegatiDetails addNewFile(File file, DocDACModelli modello, String documentClass) {
    try {
      // Adds every detail the interceptor returns but reports only the first; an empty result adds
      // nothing and returns null.
      DocDACCollegatiDetails[] dd = { DocDACCollegatiDetails.newInstanceFromFile(file) };

      dd = invokeInterceptor(dd);
      if (dd == null) {
        return null;
      }

      for (int i = 0; i < dd.length; i++) {
        addNewDetail(dd[i], modello, documentClass);
      }
      if (dd.length <= 0) {
        return null;
      }

      return dd[0];
    } catch (SagaException ex) {
      ex.show(getParentForm());
      return null;
    }
  }

  public DocDACCollegatiDetails addNewScan() {
    return addNewScan(false);
  }

  public DocDACCollegatiDetails addNewScan(boolean multipage) {
    return addNewScan(multipage ? RepScanMode.MODE_ALWAYS_MORE_PAGES : RepScanMode.MODE_NEVER_MORE_PAGES);
  }

  private DocDACCollegatiDetails addNewScan(RepScanMode scanMode) {
    DocDACCollegatiDetails det = newDetailFromScanner(getParentForm(), scanMode, baseDac);
    if (det == null) {
      return null;
    }

    DocDACCollegatiDetails[] dd = { det };
    dd = invokeInterceptor(dd);
    if (dd == null) {
      return null;
    }

    for (int i = 0; i < dd.length; i++) {
      addNewDetail(dd[i]);
    }
    if (dd.length > 0) {
      return dd[0];
    }
    return null;
  }

  /**
   * The scan counter is committed only after a document was actually obtained, so a cancelled scan
   * does not advance it.
   */
  public DocDACCollegatiDetails newDetailFromScanner(BsfFRMBaseInternalFrame parent, RepScanMode scanMode, CdtDACPkBaseClass dac) {
    try {
      RepScanParams scanParams = getScanParams(scanMode);

      Integer contatoreScansioneNext = null;
      contatoreScansioneNext = calcolaContatoreScansione();
      if (contatoreScansioneNext != null) {
        scanParams.setNextFileNameIndex(contatoreScansioneNext);
      }

      RepDACDocument doc = DocUtils.getDocumentFromScanner(parent, scanParams, dac);
      if (doc == null) {
        return null;
      }

      if (contatoreScansioneNext != null) {
        this.contatoreScansione = contatoreScansioneNext;
      }

      return new DocDACCollegatiDetails(doc);
    } catch (SagaException ex) {
      ex.show(parent);
      return null;
    }
  }

  private RepScanParams getScanParams(RepScanMode scanMode) throws SagaException {
    RepScanParams scanParams = new RepScanParams(getParentForm());
    // Numbering starts at 1 unless newDetailFromScanner overrides it with the computed counter.
    scanParams.setNextFileNameIndex(1);
    scanParams.setScanMode(scanMode);
    return scanParams;
  }

  public DocDACCollegatiDetails[] addNewDetailsFromProtocollo() throws SagaException {
    DocDACCollegatiDetails[] details = chooseProtocolli(getParentForm());
    addDetails(details);
    return details;
  }

  public static DocDACCollegatiDetails[] chooseProtocolli(BsfFRMBaseInternalFrame parent) {
    try {
      if (parent != null)
        parent.setWaitCursor(true);
      ProProtocolloDriver driver = ProDriverService.getDriverProtocollo();
      // Null or an empty search result both yield null, so callers see no choice either way.
      ProDACProtocollo[] protocolli = driver.searchProtocolli(parent, null);

      if (protocolli == null || protocolli.length == 0)
        return null;

      DocDACCollegatiDetails[] details = new DocDACCollegatiDetails[protocolli.length];
      for (int i = 0; i < protocolli.length; i++) {
        details[i] = new DocDACCollegatiDetails(protocolli[i]);
      }
      return details;
    } catch (SagaException ex) {
      ex.show(parent);
      return null;
    } finally {
      if (parent != null)
        parent.setWaitCursor(false);
    }
  }

  public DocDACCollegatiDetails addNewProtocollo(ProDACProtocollo protocollo) {
    return addNewDetail(new DocDACCollegatiDetails(protocollo));
  }

  public DocDACCollegatiDetails addNewElementoDocumentale(DocDACElementi elementoDocumentale) {
    return addNewDetail(new DocDACCollegatiDetails(elementoDocumentale));
  }

  public DocDACCollegatiDetails addNewAtto(Integer tipoAtto) {
    return addNewDetail(DocDACCollegatiDetails.newInstanceFromAtti(getParentForm(), tipoAtto));
  }

  public DocDACCollegatiDetails addNewDocument(RepDACDocument document) {
    return addNewDetail(new DocDACCollegatiDetails(document));
  }

  public DocDACCollegatiDetails addNewDetail(DocDACCollegatiDetails detail) {
    return addNewDetail(detail, null, null);
  }

  /**
   * Protocols, verbali and document elements already in the grid are rejected with a status
   * message and null; plain documents are never checked for duplicates.
   */
  private DocDACCollegatiDetails addNewDetail(DocDACCollegatiDetails detail, DocDACModelli modello, String documentClass) {
    if (detail == null) {
      return null;
    }

    if (detail.isTipoProtocollo()) {
      List rows = gridAllegati.getLoadedRows();
      for (int i = 0; i < rows.size(); i++) {
        DocDACCollegatiDetails det = (DocDACCollegatiDetails)rows.get(i);
        // The comparison uses equals on the linked object, so two details wrapping equal protocols
        // count as duplicates.
        if (det.isTipoProtocollo() && det.getProtocollo().equals(detail.getProtocollo())) {
          if (log.isTraceEnabled()) {
            log.trace("il protocollo " + detail.getProtocollo().getDesProtocolloBreve() + " e' gia' presente, non lo inserisco");
          }
          getParentForm().setStatusMessage("Il " + detail.getProtocollo().getDesProtocolloBreve() + " è già presente: non lo inserisco.");
          return null;
        }
      }
    } else if (detail.isTipoVerbale()) {
      List rows = gridAllegati.getLoadedRows();
      for (int i = 0; i < rows.size(); i++) {
        DocDACCollegatiDetails det = (DocDACCollegatiDetails)rows.get(i);
        if (det.isTipoVerbale() && det.getVerbale().equals(detail.getVerbale())) {
          if (log.isTraceEnabled()) {
            log.trace("il verbale " + detail.getVerbale().getDesVerbale() + " e' gia' presente, non lo inserisco");
          }
          getParentForm().setStatusMessage("L'atto " + detail.getVerbale().getDesVerbale() + " è già presente: non lo inserisco.");
          return null;
        }
      }
    } else if (detail.isTipoElementoDocumentale()) {
      List rows = gridAllegati.getLoadedRows();
      for (int i = 0; i < rows.size(); i++) {
        DocDACCollegatiDetails det = (DocDACCollegatiDetails)rows.get(i);
        if (det.isTipoElementoDocumentale() && det.getElementoDocumentale().equals(detail.getElementoDocumentale())) {
          if (log.isTraceEnabled()) {
            log.trace("l'elemento documentale " + detail.getElementoDocumentale().toString() + " e' gia' presente, non lo inserisco");
          }
          getParentForm().setStatusMessage("Il documento " + detail.getElementoDocumentale().toString() + " è già presente: non lo inserisco.");
          return null;
        }
      }
    }

    // The detail is completed before the controller sees it so the listener gets the final values.
    completeDetail(detail, modello, documentClass);

    if (controller != null) {
      if (log.isTraceEnabled()) {
        log.trace("detail adding (insertInGrid=" + insertInGrid + "): " + detail + " [row count: " + gridAllegati.getGrid().getRowCount() + "]");
      }
      // The controller can refuse the insert; detailsAll must be non-null here because its size is
      // read without the null check used below.
      boolean ok = controller.detailAdding(new DocCollegatiController.DetailEvent(detail, gridAllegati.getGrid(), detailsAll.size()));
      if (!ok) {
        return null;
      }
    }

    // The detail is recorded in detailsAll even when insertInGrid is false, so it is kept without
    // being shown.
    if (detailsAll != null) {
      detailsAll.add(detail);
    }
    if (insertInGrid) {
      insertIntoGrid(detail);
    }

    if (showTotDocumentsSize) {
      refreshTotDocumentsSize();
    } else {
      if (detail.isTipoDocumento()) {
        getParentForm().setStatusMessage("");
      }
    }

    return detail;
  }

}
