package it.saga.library.gestioneDocumentale;
import it.saga.library.authentication.AutUtils;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfFRMPkBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.baseForms.BsfWCNBasePanel;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.CmnStringUtils;
import it.saga.library.common.eventLogger.CmnEventLoggerWrapper;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.controls.CtlPopupMenu;
import it.saga.library.controls.CtlShowDetailsParams;
import it.saga.library.controls.CtlWCNCheckBoxMenuItem;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.annotation.CtlAccessibility;
import it.saga.library.controls.grid.CtlWCNAidedGridScroller;
import it.saga.library.documentiCollegati.DocCollegatiInfo;
import it.saga.library.documentiCollegati.DocCollegatiInterface;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.documentiCollegati.DocDACCollegatiMaster;
import it.saga.library.documentiCollegati.dnd.DocCollegatiDropTargetHost;
import it.saga.library.gestioneDocumentale.commands.DocCommandResult;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDocumentoPopupMenu;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.RepDACLibrary;
import it.saga.pubblici.delibere.DlbDACVerbale;
import it.saga.pubblici.delibere.DlbUtils;
import it.saga.pubblici.menu.MnuUtils;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.protocollo.driver.ProDriverService;
import it.saga.pubblici.protocollo.driver.ProProtocolloDriver;
import it.saga.pubblici.utentiruoli.UtrDACACLDescriptor;
import it.saga.pubblici.utentiruoli.UtrDACACLOrganigrammaDescriptor;
import it.saga.pubblici.utentiruoli.UtrDACACLRoleDescriptor;
import java.awt.Component;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSourceListener;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@CtlAccessibility
public class DocWCNDocumentiCollegati extends BsfWCNBasePanel implements DocDocumentClosed, DragGestureListener, DragSourceListener,
    DocCollegatiDropTargetHost {

  private static final Log log = Log.getLog(DocWCNDocumentiCollegati.class);

  //DAC dell'oggetto contenitore
  private CdtDACPkBaseClass baseDac;

  private transient DocCollegatiInfo docInfo;

  private boolean disablePopupOnAdding = false;
  private List insertedDocumentIds;
  private List insertedDetailIds;
  private List<DocDACCollegatiDetails> listInit;
  private List<DocDACCollegatiDetails> detailsAll;
  // puo' essere impostato true per inserire documenti ma senza agganciarli al master
  private boolean insertButNotAddToMaster = false;

  private DocWCNDocMaster pnlTestata = new DocWCNDocMaster();

  private CtlWCNAidedGridScroller gridAllegati = new CtlWCNAidedGridScroller(new CtlWCNLabel("Allegati"));

  private CtlWCNCheckBoxMenuItem mnuFascicoloPubblico = new CtlWCNCheckBoxMenuItem("Fascicolo pubblico");

  private boolean askMetadata = false;

  private String contesto;
  private String azione;
  private Boolean flgPubblica;
  private UtrDACACLDescriptor aclTemplate;

  private String repositoryLibrary;
  private RepDACLibrary repLibrary;

  private boolean checkDocumentPermission = true;

  private boolean manualOrdering = false;

  private boolean filesOnly = false;

  private CmnEventLoggerWrapper eventLoggerRowTemplate;

  private boolean upperDescription = false;

  private boolean showTotDocumentsSize = false;

  private void completeDetail(DocDACCollegatiDetails detail, DocDACModelli modello, String documentClass) {
    if (upperDescription && (detail.getDescription() != null)) {
      detail.setDescription(detail.getDescription().toUpperCase());
    }

    if ((contesto != null) && (detail.getContesto() == null)) {
      detail.setContestoWithTruncate(contesto);
    }

    if ((azione != null) && (detail.getAzione() == null)) {
      detail.setAzioneWithTruncate(azione);
    }

    if ((flgPubblica != null) && (detail.getFlgPubblica() == null)) {
      detail.setFlgPubblica(flgPubblica);
    }

    if (detail.isTipoDocumento()) {
      detail.setModello(modello);
      if (modello != null) {
        detail.setLogicalId(modello.getLogicalId());
        if (modello.isModelloWithOmissis()) {
          detail.setFlgOmissis(Boolean.TRUE);
        }
      }

      if (log.isTraceEnabled()) {
        log.trace("modello=" + modello);
      }

      DocUtils.newDocumentSetup(getParentForm(),
                                detail.getRepDocument(),
                                documentClass,
                                askMetadata);

      RepDACDocument doc = detail.getRepDocument();

      if (repLibrary != null) {
        if (log.isTraceEnabled()) {
          log.trace("imposto la repository library: id=" + repLibrary.getPkid());
        }
        detail.setRepLibrary(repLibrary);
      }

      if (repositoryLibrary != null) {
        if (log.isTraceEnabled()) {
          log.trace("imposto la repository library: " + repositoryLibrary);
        }
        detail.setLibraryName(repositoryLibrary);
      }

      // aggiungo le ACL descriptor
      if (doc.getACL() == null) {

        UtrDACACLDescriptor aclDesc = aclTemplate;
        if ((aclDesc == null) && (docInfo != null)) {
          UtrDACACLDescriptor aclInfo = docInfo.getAclDescriptor();
          if (aclInfo != null) {
            if (log.isDebugEnabled()) {
              log.debug("ACL presente nei DocInfo!");
            }
            aclDesc = aclInfo;
          }
        }

        if (aclDesc != null) {
          // creo una nuova ACL di classe "rep" con ruoli e organigrammi del descrittore
          String aclName = "rep_acl_" + CmnDateUtil.datetimeToString(new Date());
          String aclDes = "ACL documento: " + doc.getDocumentDescription();
          aclDes = CmnStringUtils.truncate(aclDes, 100);
          UtrDACACLDescriptor acl = new UtrDACACLDescriptor("rep", aclName, aclDes);

          UtrDACACLRoleDescriptor[] roles = aclDesc.getRoles();
          for (int i = 0; i < roles.length; i++) {
            acl.add(roles[i]);
          }

          UtrDACACLOrganigrammaDescriptor[] orgs = aclDesc.getOrgs();
          for (int i = 0; i < orgs.length; i++) {
            acl.add(orgs[i]);
          }

          if ((roles.length + orgs.length) > 0) {
            doc.setACL(acl);
          }

        }
      }

    }
  }

  private void insertIntoGrid(DocDACCollegatiDetails detail) {
    if (detail == null) {
      return;
    }

    // evita che si apra il popup quando ho aggiunto il documento
    disablePopupOnAdding = true;

    gridAllegati.addRowAsNew(detail);

    // ora resetto la variabile disablePopupOnAdding dopo che ho aggiunto un documento
    disablePopupOnAdding = false;

    log.debug("loaded rows=" + gridAllegati.getLoadedRows().size());

    gridAllegati.setSelectedObject(detail);
  }

  private boolean checkVisibility(ProDACProtocollo protocollo) throws SagaException {
    if (checkDocumentPermission) {
      if (!MnuUtils.isDebug()) {
        ProProtocolloDriver driver = ProDriverService.getDriverProtocollo();
        return driver.checkPermission(getParentForm(), protocollo);
      }
    }
    return true;
  }

  /**
   * Determina se l'utente puo' vedere il verbale.
   *
   * @param verbale DlbDACVerbale
   * @return boolean
   */
  private static boolean isVerbaleVisible(DlbDACVerbale verbale) {
      return true;
  }

  private boolean checkVisibility(DlbDACVerbale verbale) {
    if (checkDocumentPermission) {
      if (!MnuUtils.isDebug()) {
        if (!isVerbaleVisible(verbale)) {
          BsfMsg.error(getParentForm(),
                       "Non hai i diritti per accedere a questo documento.");
          return false;
        }
      }
    }
    return true;
  }

  private void visualizzaProtocollo() {
    try {
      setWaitCursor(true);

      DocDACCollegatiDetails detail = getCurrentDAC();
      ProDACProtocollo protocollo = detail.getProtocollo();
      if (protocollo == null) {
        if (detail.getElementoDocumentale() != null) {
          protocollo = detail.getElementoDocumentale().getProtocollo();
        }
      }

      if (!checkVisibility(protocollo)) {
        return;
      }

      BsfFRMBaseInternalFrame parent = getParentForm();

      ProProtocolloDriver driver = ProDriverService.getDriverProtocollo();
      if (!driver.initProtocollo()) {
        return;
      }

      CtlShowDetailsParams params = new CtlShowDetailsParams(parent);
      params.setModal(false);
      if (DocContext.isExcludeRepPermissionChecks(parent)) {
        if (log.isTraceEnabled()) {
          log.trace(
              "forzo l'esclusione dei permessi dei documenti del protocollo " + protocollo);
        }
        params.setUserParam("exclude_permission_checks", Boolean.TRUE);
      }

      driver.showProtocollo(protocollo, params);

    }
    catch (SagaException ex) {
      ex.show(getParentForm());
    }
    finally {
      setWaitCursor(false);
    }

  }

  private void visualizzaAllegatoProtocollo() {
    BsfFRMBaseInternalFrame parent = getParentForm();

    try {
      setWaitCursor(true);

      DocDACCollegatiDetails detail = getCurrentDAC();
      ProDACProtocollo protocollo = detail.getProtocollo();
      if (protocollo == null) {
        if (detail.getElementoDocumentale() != null) {
          protocollo = detail.getElementoDocumentale().getProtocollo();
        }
      }

      if (!checkVisibility(protocollo)) {
        return;
      }

      if (protocollo.getIdDocumento() != null &&
          protocollo.getDocumento() == null) {
        RepDACDocument doc =
            RepDACDocument.readDocument(protocollo.getIdDocumento());
        protocollo.setDocumento(doc);
      }
      if (protocollo.getDocumento() != null) {
        DocUtils.docExtractAndFillContent(parent, protocollo.getDocumento());
        DocUtils.viewDocument(protocollo.getDocumento());
      }

    }
    catch (SagaException ex) {
      ex.show(parent);
    }
    finally {
      setWaitCursor(false);
    }
  }

  private void visualizzaVerbale() {
    try {
      setWaitCursor(true);
      DlbDACVerbale verbale = getCurrentDAC().getVerbale();
      if (!checkVisibility(verbale)) {
        return;
      }
      BsfFRMPkBaseInternalFrame frm= DlbUtils.getFormVerbale(verbale);
      frm.centerOnFrame(getParentForm());
      getParentForm().openForm(frm);
    }
    finally {
      setWaitCursor(false);
    }
  }

  private void visualizzaAllegatoVerbale() {
    try {
      setWaitCursor(true);

      DlbDACVerbale verbale = getCurrentDAC().getVerbale();
      if (!checkVisibility(verbale)) {
        return;
      }

      if (verbale.getIdDocumento() != null) {
        RepDACDocument doc =
            RepDACDocument.readDocument(verbale.getIdDocumento());
        DocUtils.viewDocument(doc, true);
      }

    }
    catch (SagaException ex) {
      ex.show(getParentForm());
    }
    finally {
      setWaitCursor(false);
    }

  }

  private void fillListInit(List<DocDACCollegatiDetails> list) {
    listInit = new ArrayList<DocDACCollegatiDetails> ();
    for (int i = 0; i < list.size(); i++) {
      listInit.add(list.get(i));

    }

  }

  public void refreshGrid() {
    DocDACCollegatiMaster master = ( (DocCollegatiInterface) baseDac).getDocCollegati();

    if (baseDac.getPkid() != null) {
      Long masterPkid = ( (DocCollegatiInterface) baseDac).getMasterId();
      if (master == null && masterPkid != null) {
        if (log.isDebugEnabled()) {
          log.debug("carico il master: id=" + masterPkid);
        }
        DocDACCollegatiMaster dao = new DocDACCollegatiMaster();
        master = (DocDACCollegatiMaster)dao.read(masterPkid);
        if (master.checkForErrors( (BsfFRMBaseInternalFrame) null)) {
          return;
        }
      }

    }

    // se non c'e' metto un nuovo master
    if (master == null) {
      master = new DocDACCollegatiMaster();
    }

    List<DocDACCollegatiDetails> list = master.getDetails();

    fillListInit(list);
    detailsAll = new ArrayList<DocDACCollegatiDetails>(list);
    refreshByFilters();

    if (showTotDocumentsSize) {
      refreshTotDocumentsSize();
    }

    pnlTestata.setDataSource(master);
    ( (DocCollegatiInterface) baseDac).setDocCollegati(master);
  }

  @Deprecated
  public DocDACCollegatiMaster getMaster() {
    DocDACCollegatiMaster master = ( (DocCollegatiInterface) baseDac).getDocCollegati();

    master.setDetails(gridAllegati.getLoadedRows());
    return master;
  }

  /**
   * Cancella il master dei documenti collegati al DAC contenitore.
   * @param frm  form su cui mostrare i messaggi di stato, puo' essere null
   * @return  indica se l'azione ha avuto successo
   */
  public boolean deleteAction(BsfFRMBaseInternalFrame frm) {
    DocCollegatiInterface objWithDoc = (DocCollegatiInterface) baseDac;

    if (objWithDoc.getDocCollegati() != null) {
      if (frm != null) {
        frm.setStatusMessage("Eliminazione in corso...");
      }
      DocDACCollegatiMaster docDacMaster = objWithDoc.getDocCollegati();
      // se il master ha id -1 azzero la chiave primaria
      if ( (new Long( -1L)).equals(docDacMaster.getPkid())) {
        docDacMaster.setPkid(null);
      }

      docDacMaster = (DocDACCollegatiMaster) docDacMaster.delete();
      if (docDacMaster.checkForErrors(getParentForm())) {
        docDacMaster.getMessages().deleteAllMessages();
        return false;
      }
      if (frm != null) {
        frm.setStatusMessage("Eliminazione completata.");
      }

      // svuoto la lista
      ( (DocCollegatiInterface) baseDac).setDocCollegati(null);
      refreshGrid();
      gridAllegati.clear();

      return true;
    }
    return false;
  }

  /**
   * Salva i documenti collegati.
   *
   * @return     un boolean che indica il successo dell'operazione di salvataggio
   */
  public boolean saveAction() {
    return saveAction(null);
  }

  /**
   * Salva i documenti collegati.
   *
   * @param frm  form su cui mostrare i messaggi di stato, puo' essere null
   * @return     un boolean che indica il successo dell'operazione di salvataggio
   */
  public boolean saveAction(BsfFRMBaseInternalFrame frm) {

    boolean ok = syncDocumentiCollegatiToDAC();
    if (!ok) {
      return false;
    }

    DocCollegatiInterface objWithDoc = (DocCollegatiInterface) baseDac;

    if (objWithDoc.getDocCollegati() != null) {

      try {
        try {
          setWaitCursor(true);

          if (frm != null) {
            frm.setStatusMessage("Salvataggio documenti in corso...");
          }

          log.trace("Salvataggio documenti collegati");

          DocDACCollegatiMaster docDacMaster = objWithDoc.getDocCollegati();
          // se il master ha id -1 azzero la chiave primaria
          if ( (new Long( -1L)).equals(docDacMaster.getPkid())) {
            docDacMaster.setPkid(null);
          }

          if (insertButNotAddToMaster) {
            docDacMaster.setInsertButNotAddToMaster(insertButNotAddToMaster);
          }

          baseDac = DocService.getBLGMaster().saveDocCollegatiOfDac(AutUtils.
              getSession(), baseDac);
          if (baseDac.checkForErrors(getParentForm())) {
            baseDac.getMessages().deleteAllMessages();

            if (frm != null) {
              frm.setStatusMessage("Caricamento documenti in corso...");
            }
            ( (DocCollegatiInterface) baseDac).setDocCollegati(null);
            refreshGrid();
            if (frm != null) {
              frm.setStatusMessage("Caricamento documenti completato.");
            }

            return false;
          }

          objWithDoc = (DocCollegatiInterface) baseDac;
          docDacMaster = objWithDoc.getDocCollegati();

          if (frm != null) {
            frm.setStatusMessage("Salvataggio documenti completato!");
          }

          if (docDacMaster != null) {
            if (!docDacMaster.isInsertButNotAddToMaster()) {
              insertedDetailIds = docDacMaster.getInsertedDetailsIds();
              if (log.isDebugEnabled()) {
                log.debug("save: insertedDetailIds=" + insertedDetailIds);
              }
            }

            insertedDocumentIds = docDacMaster.getInsertedDocumentIds();
            if (log.isDebugEnabled()) {
              log.debug("save: insertedDocumentIds=" + insertedDocumentIds);
            }
          }

        }
        catch (RemoteException ex) {
          throw MsgUtils.handleException(ex);
        }
      }
      catch (SagaException ex) {
        ex.show(getParentForm());
        return false;
      }
      finally {
        setWaitCursor(false);
      }

    }

    return true;
  }

  /**
   * Procedura utilizzata per salvare i documenti allegati.
   * @return  boolean   se l'operazione ha avuto successo
   */
  public boolean saveDocuments() {
    return saveAction();
  }

  /**
   * Controlla se l'utente ha inserito i dati del fascicolo e se ci sono documenti
   * ancora aperti in modifica. Questo metodo viene invocato prima di salvare tutto
   *
   * @return  boolean
   */
  public boolean validateSave() {

    if (isShowDatiFascicolo() && mnuFascicoloPubblico.isSelected()) {
      if (!pnlTestata.validateUI()) {
        return false;
      }
    }

    // conferma l'eventuale editing in corso nella griglia
    gridAllegati.forceStopCellEditing();

    return DocWaitForCloseThread.checkForDocumentsOpenedForChange(getParentForm(), this,
          eventLoggerRowTemplate);
  }

  /**
   * Procedura di sincronizzazione. Aggiunge all'interno del dac collegato (di tipo DocCollegatiInterface)
   * la lista dei documenti della griglia, validandola.
   *
   * Il metodo deve essere invocato prima di un'operazione di salvataggio.
   *
   * @return un booleano che indica l'esito dell'operazione di copia.
   */
  public boolean syncDocumentiCollegatiToDAC() {
    return syncDocumentiCollegatiToDAC(true);
  }

  /**
   * Procedura di sincronizzazione. Aggiunge all'interno del dac collegato (di tipo DocCollegatiInterface)
   * la lista dei documenti della griglia.
   *
   * Il metodo deve essere invocato prima di un'operazione di salvataggio.
   *
   * @param  validate Indica se effettuare la validazione.
   * @return un booleano che indica l'esito dell'operazione di copia.
   */
  public boolean syncDocumentiCollegatiToDAC(boolean validate) {

    if (validate) {
      if (!validateSave()) {
        return false;
      }
    }

    pnlTestata.syncDataSourceWithUI();

    DocDACCollegatiMaster master = ( (DocCollegatiInterface) baseDac).
                                   getDocCollegati();
    if (log.isTraceEnabled()) {
      log.trace("master id=" + (master != null ? master.getPkid() : null));
    }

    if (log.isTraceEnabled()) {
      log.trace("altered dacs: " + gridAllegati.getAlteredDACs().size());
      log.trace("new dacs: " + gridAllegati.getNewRows().size());
      log.trace("deleted dacs: " + gridAllegati.getDeletedRows().size());
    }

    if (master == null) {
      return true; // Se non ci sono documenti non mi devo opporre...
    }

    List<DocDACCollegatiDetails> rows = new ArrayList<DocDACCollegatiDetails> ();

    if (master != null) {

      if (docInfo != null && master.getEventLoggerRowTemplate() == null &&
          docInfo.getEventLoggerRowTemplate() != null) {
        master.setEventLoggerRowTemplate(docInfo.getEventLoggerRowTemplate());
      }

      if (master.getPkid() == null) {
        fillListInit(master.getDetails());
      }
      rows = detailsAll;

      if ((master.getPkid() != null) && (rows != null)) {

        for (int i = 0; i < rows.size(); i++) {
          DocDACCollegatiDetails detail = rows.get(i);

          if (detail.isDeleted()) {
            setModifiedIfDirty();

          }
          else {
            // Verifico solo i record vivi

            if (validate) {
              detail.getMessages().deleteAllMessages();
              detail.validate();
              if (detail.checkForErrors(getParentForm())) {
                gridAllegati.setSelectedRow(i);
                return false;
              }
            }

            if (manualOrdering) {
              detail.setOrdine(new Integer(i));
            }
            else {
              detail.setOrdine(null);
            }
          }

          detail.setDocCollegati(master);

        }

      }

      master.setDetails(rows);

      ( (DocCollegatiInterface) baseDac).setDocCollegati(master);

    }

    // segnalo la modifica se la lista differisce da quella iniziale
    if (!rows.equals(listInit)) {
      setModifiedIfDirty();
    }

    return true;
  }

  /**
   * Metodo invocato per validare la griglia
   * @return un <code>MsgDACContainer</code> contenente gli eventuali messaggi di errore.
   */
  public MsgDACContainer validateGrid() {
    MsgDACContainer msgContainer = new MsgDACContainer();

    gridAllegati.validate(msgContainer);

    return msgContainer;
  }

  public CdtDACPkBaseClass getDacToSave() {
    syncDocumentiCollegatiToDAC();
    return baseDac;
  }

  private void setModifiedIfDirty() {
    DocDACCollegatiMaster master = ( (DocCollegatiInterface) baseDac).getDocCollegati();

    master.setModified(isAltered());
  }

  public boolean isAltered() {
    if (pnlTestata.isAltered()) {
      return true;
    }
    return gridAllegati.getGrid().isDirty();
  }

  private void gridAllegati_mouseClicked(MouseEvent e) {
    if ( (e.getButton() == MouseEvent.BUTTON1) && (e.getClickCount() == 2)) {
      visualizzaDettaglio();
    }

    if (e.getButton() == MouseEvent.BUTTON3) {
      int idx = gridAllegati.getGrid().rowAtPoint(e.getPoint());
      DocDACCollegatiDetails det;
      if (idx != -1) {
        det = (DocDACCollegatiDetails) gridAllegati.getLoadedRow(idx);
      }
      else {
        det = getCurrentDAC();
      }

      showPopupAndExecute(det, e.getComponent(), e.getX(), e.getY());
    }
  }

  /**
   * Mostra il popup del dettaglio: per elementi documentali e descrittivi esegue
   * direttamente l'azione scelta, altrimenti mostra il menu nel punto indicato.
   */
  private void showPopupAndExecute(DocDACCollegatiDetails det, Component component, int x, int y) {
    CtlPopupMenu popup = getPopupMenu(det);
    if (det.isTipoElementoDocumentale()) {
      Object result = popup.popup();
      if (result == null) {
        return;
      }
      DocDocumentoPopupMenu popupController = new DocDocumentoPopupMenu((DocDACDocumenti) det.getElementoDocumentale());
      DocCommandResult commandResult = popupController.executeAction(getParentForm(), result);
      if (commandResult != null && commandResult.isRefresh()) {
        System.out.println("refresh needed");
        DocDACDocumenti qbe = new DocDACDocumenti();
        qbe.selTipoDocumento();
        qbe.selProtocollo();
        DocDACDocumenti documento = DocDACDocumenti.readDocumento(qbe, det.getElementoDocumentale().getPkid());
        det.setElementoDocumentale(documento);
        gridAllegati.refreshRow(gridAllegati.getRowIndex(det));
      }
    }
    else if (det.isTipoDescrittivo()) {
      Object result = popup.popup();
      if (result == null) {
        return;
      }
      DocCollegatiPopupMenu menuController = new DocCollegatiPopupMenu(baseDac, null, filesOnly);
      BsfFRMBaseInternalFrame parent = getParentForm();
      DocCollegatiActionResult ar = menuController.executeAction(parent, result);
      if (ar != null && ar.getDetails() != null && ar.getDetails().length > 0) {
        DocDACCollegatiDetails[] details = ar.getDetails();
        if (details != null && details.length > 0 && details[0].getRepDocument() != null) {
          updateDetail(det, gridAllegati.getRowIndex(det), details[0].getRepDocument());
        }
      }
    }
    else {
      popup.show(component, x, y);
    }
  }

}
