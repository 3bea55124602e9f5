package it.saga.library.gestioneDocumentale;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.baseForms.BsfWCNBasePanel;
import it.saga.library.common.CmnCodeMarker;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.look.CmnImages;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.controls.CtlFRMGridChooser;
import it.saga.library.controls.CtlGridGenericDataSource;
import it.saga.library.controls.CtlPopupMenu;
import it.saga.library.controls.CtlPopupMenuAction;
import it.saga.library.controls.CtlShowDetailsParams;
import it.saga.library.controls.CtlWCNCheckBoxMenuItem;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.annotation.CtlAccessibility;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlWCNAidedGridScroller;
import it.saga.library.controls.grid.CtlWCNGrid;
import it.saga.library.controls.grid.event.CtlGridRowSwapEvent;
import it.saga.library.digitalsignature.DsgUtils;
import it.saga.library.documentiCollegati.DocCollegatiController;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.documentiCollegati.DocDACCollegatiMaster;
import it.saga.library.documentiCollegati.dnd.DocCollegatiDropTargetHost;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACElementi;
import it.saga.library.gestioneDocumentale.flows.DocFlowsElementoDocumentaleProvider;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgImages;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.messages.email.MsgDACEmail;
import it.saga.library.messages.email.MsgEmailEditParameters;
import it.saga.library.messages.email.MsgEmailSendParams;
import it.saga.library.messages.email.MsgEmailSendResult;
import it.saga.library.messages.email.MsgFRMEmailSendInternal;
import it.saga.library.repository.RepDACDocument;
import it.saga.pubblici.protocollo.ProDACAllegati;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.protocollo.ProFRMDocumentInfo;
import it.saga.pubblici.protocollo.driver.ProDriverService;
import it.saga.pubblici.protocollo.driver.ProProtocolloDriver;
import it.saga.pubblici.utentiruoli.UtrDACACLDescriptor;
import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;

@CtlAccessibility
public class DocWCNDocumentiCollegati extends BsfWCNBasePanel implements DocDocumentClosed, java.awt.dnd.DragGestureListener, java.awt.dnd.DragSourceListener, DocCollegatiDropTargetHost {
  private static final Log log = Log.getLog(DocWCNDocumentiCollegati.class);

  @Deprecated
  public static final CtlGridColumnDescriptor COLUMN_DOC_ICON = new CtlGridColumnDescriptor("", "icon", -20);

  /**
   * @deprecated usare {@link #getColumnDescriptor(Columns)}
   */
  @Deprecated
  public static final CtlGridColumnDescriptor COLUMN_DESCRIPTION = new CtlGridColumnDescriptor(DocWCNDocumentiCollegati.loc.getResourceByKey("description"), "description", 255);

  private CdtDACPkBaseClass baseDac;
  private transient DocModelDataSourceProvider modelDataSourceProvider;
  private MsgDACEmail eMailTemplate = null;
  private java.util.List<DocDACCollegatiDetails> detailsAll;
  private DocWCNDocMaster pnlTestata = new DocWCNDocMaster();

  private CtlWCNAidedGridScroller gridAllegati = new CtlWCNAidedGridScroller(new CtlWCNLabel("Allegati"));

  private CtlWCNCheckBoxMenuItem mnuFascicoloPubblico = new CtlWCNCheckBoxMenuItem("Fascicolo pubblico");
  private String labelContesto;
  private Integer contestoPosition = null;
  private Integer azionePosition = null;
  private String labelAzione;
  private UtrDACACLDescriptor aclTemplate;
  private boolean manualOrdering = false;
  private DocCollegatiController controller;
  private String labelTipo;

  private boolean filesOnly = false;

  private boolean collegaProtocollo = false;

  public enum Columns {
    DOC_ICON,
    DOC_NAME,
    SIZE,
    DES_NUM_ALLEGATO,
    DESCRIPTION,
    DESCRIPTION_UPPER,
    UTENTE_INS,
    DATA_INS,
    UTENTE_UPD,
    DATA_UPD,
    CONTEXT,
    ACTION,

    FLG_PUBBLICA,
    AREA_PUBBLICAZIONE;
  }

  private void gridAllegati_rowSwapped(CtlGridRowSwapEvent e) {
    if (log.isTraceEnabled()) {
      log.trace("row swapped: " + e.getRow1Index() + " <-> " + e.getRow2Index());
    }
    DocDACCollegatiDetails d1 = (DocDACCollegatiDetails) e.getRow1Object();
    DocDACCollegatiDetails d2 = (DocDACCollegatiDetails) e.getRow2Object();
    // Both rows are located by equals() in detailsAll before either slot is overwritten; if a row
    // were missing, indexOf would return -1 and set() would throw, so detailsAll must hold every
    // row the grid can swap.
    int idx1 = detailsAll.indexOf(d1);
    int idx2 = detailsAll.indexOf(d2);
    // The two writes cross over (d1 goes to d2's old slot and the reverse), keeping detailsAll in
    // the same order as the grid after the swap.
    detailsAll.set(idx2, d1);
    detailsAll.set(idx1, d2);

    // The controller is optional; when it is set, it hears about the swap only after detailsAll
    // has been updated.
    if (controller != null) {
      controller.detailsSwapped(new DocCollegatiController.DetailsSwapEvent(d1, d2, gridAllegati.getGrid()));
    }
  }

  public void eMailDocument(RepDACDocument doc) throws SagaException {
    eMailDocuments(null, null, doc != null ? new RepDACDocument[]{doc} : null);
  }

  private void eMailDocuments(String subject, String text, RepDACDocument[] docs) throws SagaException {
    // The template is cloned so that attachments and subject changes for this send never build up
    // on the shared eMailTemplate.
    MsgDACEmail eMail = eMailTemplate != null ? (MsgDACEmail) CmnUtils.cloneObj(eMailTemplate) : new MsgDACEmail();
    // Subject and text coming from the caller only fill gaps: a value already present in the
    // template always wins.
    if (subject != null && eMail.getSubject() == null) {
      eMail.setSubject(subject);
    }
    if (text != null && eMail.getText() == null) {
      eMail.setText(text);
    }
    if (docs != null) {
      for (int i = 0; i < docs.length; i++) {
        eMail.addAttachment(docs[i]);
      }
    }
    eMailDocuments(eMail, null);
  }

  private void eMailDocuments(MsgDACEmail eMail, ProDACProtocollo prot) throws SagaException {
    BsfFRMBaseInternalFrame parent = this.getParentForm();
    try {
      MsgEmailEditParameters params = new MsgEmailEditParameters(eMail);
      params.setWindowTitle("Invio Email");
      params.setEmailAccount(eMail.getEmailAccount());
      params.setUseACLAccounts(true);
      MsgFRMEmailSendInternal frm = new MsgFRMEmailSendInternal(params, 1);
      frm.centerOnFrame(parent);
      parent.openModal(frm);
      // A null email from the form means the user closed it without confirming, so nothing is
      // sent.
      eMail = frm.getEmail();
      if (eMail == null) {
        return;
      }
      // With the "iride" driver the subject gets markers carrying the Trasco code and year/number,
      // for example "Oggetto [iride]X[/iride][prot]2024/15[/prot]".
      if (prot != null && "iride".equals(prot.getDriverName())) {
        eMail.setSubject(eMail.getSubject() + " [iride]" + prot.getCodiceTrasco() + "[/iride][prot]" + prot.getAnnoProt() + "/" + prot.getNumProt() + "[/prot]");
      }
      try {
        this.setWaitCursor(true);
        this.getParentForm().setStatusMessage("Invio in corso...", MsgImages.mailClosed);
        MsgEmailSendParams sp = new MsgEmailSendParams(eMail);
        sp.setPreferredEmailAccount(frm.getEmailAccount());
        long t0 = System.currentTimeMillis();
        MsgEmailSendResult ret = MsgUtils.getEmailSendBLG().send(AutCFGClientSession.getUserSession(), sp);
        // Only a result with a message id counts as a success; a null result or a null id is
        // reported as not sent, without an exception.
        if (ret != null && ret.getMessageId() != null) {
          long t1 = System.currentTimeMillis();
          this.getParentForm().setStatusMessage("Invio eseguito con successo! (tempo impiegato: " + (t1 - t0) + " ms)", MsgImages.mailClosed);
        } else {
          this.getParentForm().setStatusMessage("Invio non eseguito.");
        }
      } finally {
        // The wait cursor is reset even when the send throws, because the RemoteException is
        // caught only by the outer try.
        this.setWaitCursor(false);
      }

    } catch (RemoteException re) {
      throw MsgUtils.toSagaException(re);
    }
  }

  /**
   * Lancia l'editor per specificare l'array dei metadati del documento attuale
   */
  private void editMetadata() {
    DocDACCollegatiDetails det = getCurrentDAC();
    editMetadata(det.getRepDocument(), null);
  }

  private void editMetadata(RepDACDocument document, String documentClass) {
    DocUtils.editMetadata(getParentForm(), document, true, documentClass, isReadOnly());
  }

  private void showDocumentInfo() {
    DocDACCollegatiDetails det = getCurrentDAC();

    // A row that already has an attachment opens the protocol info form and returns afterwards, so
    // the generic document info below is shown only for rows without one.
    if (det.getAllegato() != null) {
      ProFRMDocumentInfo frm = new ProFRMDocumentInfo(det.getRepDocument(), det.getAllegato().getImpronta(), det.getAllegato().getTipoDocumento());
      frm.setProtocollo(det.getAllegato().getProtocollo());
      frm.setAllegato(det.getAllegato());
      frm.centerOnFrame(getParentForm());
      openModal(frm);
      // The row takes the document and attachment back from the form only when the form says the
      // document changed.
      if (frm.hasDocumentChaged()) {
        det.setRepDocument(frm.getDocument());
        det.setAllegato(frm.getAllegato());
      }
      if (frm.isModificatoConLog()) {
      }
      return;
    }

    RepDACDocument document = det.getRepDocument();
    if (document == null) {
      return;
    }

    // checkForErrors on the document stops the flow here, so the info dialog is never opened for a
    // document in error.
    if (document.checkForErrors(getParentForm())) {
      return;
    }
    DocUtils.showInfos(getParentForm(), document);
  }

  private void editACL() {
    DocDACCollegatiDetails det = getCurrentDAC();
    RepDACDocument document = det.getRepDocument();
    if (document.checkForErrors(getParentForm())) {
      return;
    }
    DocUtils.editACL(getParentForm(), document);
  }

  private java.util.List selezionaDocumentiDaAllegare(DocDACCollegatiDetails detToExclude) throws SagaException {
    java.util.List detsToAttach = getAvailableDocumentDetails(detToExclude, true);

    // The confirmation is asked only when at least one other selectable document exists; otherwise
    // an empty list comes back without any prompt.
    if (detsToAttach.size() > 0) {
      boolean allegati = BsfMsg.confermaYesNo(getParentForm(), "Desideri allegare altri documenti tra quelli in elenco?");
      if (allegati) {
        CtlGridColumnDescriptor COLUMN_DOC_NAME = getColumnDescriptor(Columns.DOC_NAME);
        CtlGridColumnDescriptor[] columns = {
          COLUMN_DOC_ICON,
          COLUMN_DOC_NAME,
          COLUMN_DESCRIPTION,};
        CtlFRMGridChooser frm = new CtlFRMGridChooser(new CtlGridGenericDataSource(detsToAttach, columns), "Selezione documenti da allegare");
        frm.setSize(580, 190);

        frm.setMultipleSelectionEnable(true);
        frm.centerOnFrame(getParentForm());
        getParentForm().openModal(frm);
        java.util.List objs = frm.getSelectedObjects();
        // Null (chooser cancelled) is kept apart from an empty list, because the caller stops the
        // whole protocol registration on null but goes on with no attachments on an empty list.
        if (objs == null) {
          return null;
        }
        return objs;
      }
    }
    return new ArrayList(0);
  }

  private java.util.List<DocDACCollegatiDetails> getAvailableDocumentDetails(DocDACCollegatiDetails detToExclude, boolean excludeNonProtocollabili) {
    java.util.List<DocDACCollegatiDetails> rows = gridAllegati.getLoadedRows();
    java.util.List<DocDACCollegatiDetails> detsToAttach = new ArrayList<DocDACCollegatiDetails>();
    for (int i = 0; i < rows.size(); i++) {
      DocDACCollegatiDetails d = rows.get(i);
      // Only document rows are offered, and the row being registered is left out by equals().
      if (d.isTipoDocumento() && (detToExclude == null || !detToExclude.equals(d))) {
        if (excludeNonProtocollabili) {
          // The protocollabile check runs only when a controller is set, and a null answer keeps
          // the row; only an explicit false drops it.
          if (controller != null) {
            // With collegaProtocollo the controller is asked through its dedicated method, so the
            // two modes can filter differently.
            Boolean protocollabile = collegaProtocollo ? controller.getProtocollabileCollegaProtocolloValue(d, gridAllegati.getGrid()) :
              controller.getProtocollabileValue(d, gridAllegati.getGrid());
            if (protocollabile != null && !protocollabile.booleanValue()) {
              // se ho impostato il controllo della protocollabilità ed il documento non è protocollabile non lo ritorno
              continue;
            }
          }
        }
        detsToAttach.add(d);
      }
    }
    return detsToAttach;
  }

  private void protocollaDocumento(String tipoEUI) {
    DocDACCollegatiDetails det = getCurrentDAC();
    RepDACDocument doc = det.getRepDocument();

    try {
      setWaitCursor(true);
      ProProtocolloDriver driver = ProDriverService.getDriverProtocollo();
      if (!driver.initProtocollo()) {
        return;
      }
      // detsToRemove starts with the main row and later gains every chosen attachment, so that all
      // of them can be taken off the list together once registration succeeds.
      java.util.List detsToRemove = new ArrayList();
      detsToRemove.add(det);

      ProDACProtocollo template = new ProDACProtocollo();
      template.setTipoEui(tipoEUI);

      // A document that is already stored has its content read, is cloned and is prepared as a new
      // insert, so the protocol gets its own copy and the stored record is left as it is.
      if (doc.getPkid() != null) {
        doc.docExtractAndFillContent();
        doc = (RepDACDocument) CmnUtils.cloneObj(doc);
        doc.prepareForNewInsert();
      }

      boolean verified = true;
      if (!det.isSkipVerificaFirma() && DsgUtils.isVerificaFirmaSupported(doc)) {

        boolean ok = true;

        if (ok) {
          verified = verifySignature(getParentForm(), doc, true);
        }
      }
      // A failed signature check can be overridden by the user; if the user declines, the method
      // returns below before any attachment is chosen.
      if (!verified) {
        if (BsfMsg.confermaYesNo(getParentForm(), "Desideri protocollare ugualmente il documento informatico,\nanche se non ha passato la verifica della firma?")) {
          verified = true;
        }
      }
      if (verified) {
        template.setDocumentoFromAttachment(doc);
      }
      // The stored document is marked as read only when it still has a pkid, that is only when the
      // clone above was not taken.
      if (doc.getPkid() != null) {
        doc.setRead();
      }

      template.setOggetto(doc.getDocumentDescription());

      if (!verified) {
        // è andato storto il discorso della verifica della firma...
        return;
      }
      java.util.List detsToAttach = selezionaDocumentiDaAllegare(det);

      if (detsToAttach == null) {
        return;
      }

      // Each attachment goes through the same steps as the main document: signature check with
      // optional override, then copy if already stored. Rows the user declines are left out of the
      // protocol but still remain in detsToRemove.
      for (int i = 0; i < detsToAttach.size(); i++) {
        DocDACCollegatiDetails allDet = (DocDACCollegatiDetails) detsToAttach.get(i);
        detsToRemove.add(allDet);
        RepDACDocument d = allDet.getRepDocument();
        boolean verifiedDetsToAttach = true;
        if (DsgUtils.isVerificaFirmaSupported(d)) {
          verifiedDetsToAttach = verifySignature(getParentForm(), d, true);
        }
        if (!verifiedDetsToAttach) {
          if (BsfMsg.confermaYesNo(getParentForm(), "Desideri protocollare ugualmente il documento informatico,\nanche se non ha passato la verifica della firma?")) {
            verifiedDetsToAttach = true;
          }
        }

        if (verifiedDetsToAttach) {
          if (d.getPkid() != null) {
            d.docExtractAndFillContent();
            d = (RepDACDocument) CmnUtils.cloneObj(d);
            d.prepareForNewInsert();
          }

          ProDACAllegati a = new ProDACAllegati();
          a.setCreated();
          // The attachment number follows the position in the chosen list, starting at 1, so
          // skipping a declined row leaves a gap in the numbering.
          a.setNumAllegato(new Integer(i + 1));
          a.setDescrizioneWithTruncation(d.getDocumentDescription());
          a.setDocumentoFromAttachment(d);

          CmnCodeMarker.TODO("");
          // After prepareForNewInsert a stored document would normally have no pkid; the pointer
          // is set only when one is still present.
          if (d.getPkid() != null) {
            if (log.isTraceEnabled()) {
              log.trace("- imposto il puntatore al documento id=" + d.getPkid());
            }
            a.setIdDocumento(d.getPkid());
            d.setUpdated();
          }

          template.addAllegato(a);
        }
      }
      ProDACProtocollo prot = driver.registrazioneProtocollo(getParentForm(), template);
      // A null result means the driver registration was abandoned; checkForErrors then reports any
      // errors on the returned protocol.
      if (prot == null) {
        return;
      }
      if (prot.checkForErrors(getParentForm())) {
        return;
      }
      // Success needs either a protocol pkid or a document element; having neither is reported as
      // a failure.
      if (prot.getPkid() == null && prot.getElementoDocumentale() == null) {
        BsfMsg.error(getParentForm(), "La procedura di protocollazione non è andata a buon fine.");
        return;
      }
      // Having only a document element means registration produced a document rather than a
      // numbered protocol, and the message shows the element id.
      if (prot.getPkid() == null && prot.getElementoDocumentale() != null) {
        // In collegaProtocollo mode the new item is not added to the grid and no rows are removed;
        // the link is created below.
        if (collegaProtocollo) {
          String message = "Il documento è stato registrato con id: " + prot.getElementoDocumentale().getPkid() + ".\n" +
                  "\n" +
                  "Gli allegati possono essere consultati direttamente aprendo il documento.\n" +
                  "Dal menù azioni documentali è possibile visualizzare il nuovo collegamento al protocollo appena registrato.";
          BsfMsg.info(getParentForm(), message);
        } else {
          addNewElementoDocumentale(prot.getElementoDocumentale());
          String message = "Il documento è stato registrato con id: " + prot.getElementoDocumentale().getPkid() + ".\n" +
                  "\n" +
                  "Gli allegati possono essere consultati direttamente aprendo il documento.\n" +
                  "Desideri rimuovere tali file dall'elenco?";
          askAndRemoveDetails(message, detsToRemove);
        }
      } else if (prot.getPkid() != null) {
        if (collegaProtocollo) {
          String message = "Il protocollo è stato registrato con il numero: " + prot.getDesProtocollo() + ".\n" +
                  "\n" +
                  "Gli allegati protocollati possono essere consultati direttamente aprendo il protocollo.\n" +
                  "Dal menù azioni documentali è possibile visualizzare il nuovo collegamento al protocollo appena registrato.";
          BsfMsg.info(getParentForm(), message);
        } else {
          addNewProtocollo(prot);
          String message = "Il protocollo è stato registrato con il numero: " + prot.getDesProtocollo() + ".\n" +
                  "\n" +
                  "Gli allegati protocollati possono essere consultati direttamente aprendo il protocollo.\n" +
                  "Desideri rimuovere tali file dall'elenco?";
          askAndRemoveDetails(message, detsToRemove);
        }
      }

      // The relation is created only when both ids are known: the new element and the element of
      // baseDac, which must provide one. A numbered protocol without an element therefore gets no
      // relation.
      if (collegaProtocollo) {
        // collega il protocollo al documento selezionato come se fosse una relazione
        Long elemento = prot.getElementoDocumentale() != null ? prot.getElementoDocumentale().getPkid() : null;
        DocDACDocumenti elementoDocumentale = baseDac instanceof DocFlowsElementoDocumentaleProvider ?
                ((DocFlowsElementoDocumentaleProvider) baseDac).getElementoDocumentale() : null;
        Long elementoRelazione = elementoDocumentale != null ? elementoDocumentale.getPkid() : null;
        if (elemento != null && elementoRelazione != null) {
          DocService.getBLGFlows().creaRelazione(AutCFGClientSession.getUserSession(), elemento, elementoRelazione, DocDACElementi.TIPO_DOCUMENTO, "COLL_PROT");
        }
      }
    } catch (SagaException ex) {
      ex.show(getParentForm());
      return;
    } catch (RemoteException re) {
      re.getMessage();
      return;
    } finally {
      // The wait cursor is reset on every path, including the early returns inside the try.
      this.setWaitCursor(false);
    }
  }

  /**
   * The panel counts as altered when the header changed, when the grid is dirty, or while any
   * document close thread is still running.
   */
  public boolean altered() {
    if (pnlTestata.isAltered()) {
      return true;
    }
    if (gridAllegati.isDirty()) {
      if (log.isDebugEnabled()) {
        log.debug("grid is dirty");
      }
      return true;
    }
    int count = DocWaitForCloseThread.getThreadCount();
    if (count > 0) {
      return true;
    }
    return false;
  }

  public void setLabelContesto(String labelContesto) {
    this.labelContesto = labelContesto;
  }

  public String getLabelContesto() {
    return labelContesto;
  }

  public void setLabelAzione(String labelAzione) {
    this.labelAzione = labelAzione;
  }

  public String getLabelAzione() {
    return labelAzione;
  }

  public void setContestoPosition(Integer contestoPosition) {
    this.contestoPosition = contestoPosition;
  }

  public Integer getContestoPosition() {
    return contestoPosition;
  }

  public void setAzionePosition(Integer azionePosition) {
    this.azionePosition = azionePosition;
  }

  public Integer getAzionePosition() {
    return azionePosition;
  }

  public void setLabelTipo(String labelTipo) {
    this.labelTipo = labelTipo;
  }

  public String getLabelTipo() {
    return labelTipo;
  }

  public void setManualOrdering(boolean manualOrdering) {
    this.manualOrdering = manualOrdering;
  }

  public boolean isManualOrdering() {
    return manualOrdering;
  }

  public void setController(DocCollegatiController controller) {
    this.controller = controller;
  }

  public DocCollegatiController getController() {
    return controller;
  }

  public void setFilesOnly(boolean filesOnly) {
    this.filesOnly = filesOnly;
  }

  public boolean isFilesOnly() {
    return filesOnly;
  }

  public void setCollegaProtocollo(boolean collegaProtocollo) {
    this.collegaProtocollo = collegaProtocollo;
  }

  public boolean isCollegaProtocollo() {
    return collegaProtocollo;
  }

  public int getDetailCount() {
    return gridAllegati.getRowCount();
  }

  public DocDACCollegatiDetails getDetail(int index) {
    return (DocDACCollegatiDetails) gridAllegati.getLoadedRow(index);
  }

  public CtlWCNGrid getGrid() {
    return gridAllegati.getGrid();
  }

  public void setModelDataSourceProvider(DocModelDataSourceProvider modelDataSourceProvider) {
    this.modelDataSourceProvider = modelDataSourceProvider;
  }

  public void setAclTemplate(UtrDACACLDescriptor aclDescriptor) {
    this.aclTemplate = aclDescriptor;
  }

  public UtrDACACLDescriptor getAclTemplate() {
    return aclTemplate;
  }

  private void mnuFascicoloPubblico_actionPerformed(ActionEvent e) {
    pnlTestata.setVisible(mnuFascicoloPubblico.isSelected());

    // Turning off the public folder flag also clears the header's subject, so a hidden header
    // keeps no value.
    if (!mnuFascicoloPubblico.isSelected()) {
      pnlTestata.oggetto.setValue(null);
    }
  }

  private void btnConfig_actionPerformed(ActionEvent e) {
    CtlPopupMenu popup = new CtlPopupMenu();
    popup.add(mnuFascicoloPubblico);
    popup.addSeparator();
    popup.add(new CtlPopupMenuAction("Crea Nuovo Fascicolo...", CmnImages.New, "new_fascicolo"));
    popup.add(new CtlPopupMenuAction("Visualizza Fascicolo...", CmnImages.Details, "open_fascicolo"));
    Object result = popup.popup();
    // A null popup result means the menu was dismissed without a choice.
    if (result == null) {
      return;
    }
    if ("new_fascicolo".equals(result)) {
      DocDACCollegatiMaster master = new DocDACCollegatiMaster();
      CtlShowDetailsParams params = new CtlShowDetailsParams(getParentForm());
      params.setAutoCenterFrame(false);
      master.showDetails(params);

    } else if ("open_fascicolo".equals(result)) {
      try {
        // Opening an existing folder is non-modal, while creating a new one uses the default
        // params with only auto-centering switched off.
        DocDACCollegatiMaster master = chooseFascicolo(getParentForm());
        CtlShowDetailsParams params = new CtlShowDetailsParams(getParentForm());
        params.setAutoCenterFrame(false);
        params.setModal(false);
        master.showDetails(params);
      } catch (SagaException ex) {
        ex.show(getParentForm());
      }
    }
  }


  private boolean signDocument(boolean marcaTemporale) {
    DocDACCollegatiDetails det = getCurrentDAC();
    return signDocument(det, marcaTemporale);
  }


}
