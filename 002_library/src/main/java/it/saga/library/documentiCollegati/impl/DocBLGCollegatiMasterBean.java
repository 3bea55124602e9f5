/*
 * Saves, reads, deletes and imports groups of linked documents. Each group is a master record that
 * holds an ordered list of detail records, and a detail can point at a repository document, a
 * documentary element or another detail. save walks the details in order and deletes, inserts or
 * updates each one through a separate details session bean. It reorders new details so that a
 * detail referenced by another new one is inserted first, and it folds each detail's messages into
 * the master; any new warning or error on the master rolls back the session's transaction. The
 * other public methods delete whole groups, attach a master to an owning DAC (one implementing
 * DocCollegatiInterface), move details between masters, import documents row by row from an index
 * file, and merge linked documents when two DACs are unified.
 */
package it.saga.library.documentiCollegati.impl;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.bonifiche.merge.BonExecuteMergeParam;
import it.saga.library.common.CmnServerUtil;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.eventLogger.CmnEventLoggerUtils;
import it.saga.library.common.eventLogger.CmnEventLoggerWrapper;
import it.saga.library.common.logging.CmnChrono;
import it.saga.library.commonDataTypes.CdtBLGLogBaseClassBean;
import it.saga.library.commonDataTypes.CdtDACList;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.documentiCollegati.DocBLGCollegatiDetails;
import it.saga.library.documentiCollegati.DocBLGCollegatiDetailsLocal;
import it.saga.library.documentiCollegati.DocBLGCollegatiDetailsLocalHome;
import it.saga.library.documentiCollegati.DocBLGCollegatiMaster;
import it.saga.library.documentiCollegati.DocBLGCollegatiMasterLocal;
import it.saga.library.documentiCollegati.DocBLGCollegatiMasterLocalHome;
import it.saga.library.documentiCollegati.DocCollegatiImportInterface;
import it.saga.library.documentiCollegati.DocCollegatiInfo;
import it.saga.library.documentiCollegati.DocCollegatiInfoInterface;
import it.saga.library.documentiCollegati.DocCollegatiInterface;
import it.saga.library.documentiCollegati.DocCollegatiServerSidePlugin;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.documentiCollegati.DocDACCollegatiMaster;
import it.saga.library.documentiCollegati.DocImportData;
import it.saga.library.documentiCollegati.DocImporter;
import it.saga.library.gestioneDocumentale.DocDACParametri;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.localization.LocParameter;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepBLGRepository;
import it.saga.library.repository.RepBLGRepositoryLocal;
import it.saga.library.repository.RepBLGRepositoryLocalHome;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.misc.RepDocInsertParams;
import it.saga.pubblici.utentiruoli.UtrDACACLDescriptor;
import it.saga.pubblici.utentiruoli.UtrService;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;
import javax.ejb.SessionBean;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.transaction.SystemException;

/**
 * Session bean for the master side of linked documents; the save, delete, read, count, executeHQL
 * and rollback calls it makes on this and super come from CdtBLGLogBaseClassBean.
 */
public class DocBLGCollegatiMasterBean extends CdtBLGLogBaseClassBean implements SessionBean {
  private final static Log log = Log.getLog(DocBLGCollegatiMasterBean.class);

  /**
   * Builds a new list of the same size in which each element is copied through CmnUtils.cloneObj,
   * so later changes to the source items do not reach the copy; a null list gives null.
   */
  public static <T> List<T> clone(List<T> old) throws SagaException {
    if (old == null) return null;
    List<T> newArray = new ArrayList<T>(old.size());
    Iterator<T> it1 = old.iterator();
    while (it1.hasNext()) {
      T obj = it1.next();
      newArray.add(CmnUtils.cloneObj(obj));
    }
    return newArray;
  }

  private DocBLGCollegatiDetailsLocalHome getDocBLGCollegatiDetailsLocalHome() throws NamingException {
    InitialContext context = new InitialContext();
    return ((DocBLGCollegatiDetailsLocalHome) context.lookup(CmnServerUtil.getLookupLocalName(DocBLGCollegatiDetails.class)));
  }

  /**
   * Each call does a fresh JNDI lookup and creates a new local details bean, which the caller must
   * remove when done; a create or naming failure first rolls back the transaction, then is
   * rethrown as a SagaException.
   */
  private DocBLGCollegatiDetailsLocal getDocBLGCollegatiDetailsLocal() throws SagaException {
    try {
      return getDocBLGCollegatiDetailsLocalHome().create();
    } catch (CreateException ex) {
      this.rollback();
      throw CdtUtils.handleCreateExceptionsAndReturn(ex);
    } catch (NamingException ex) {
      this.rollback();
      throw CdtUtils.handleNamingExceptionsAndReturn(ex);
    }
  }

  private RepBLGRepositoryLocalHome getRepBLGRepositoryLocalHome() throws NamingException {
    InitialContext context = new InitialContext();
    return ((RepBLGRepositoryLocalHome) context.lookup(CmnServerUtil.getLookupLocalName(RepBLGRepository.class)));
  }
  /**
   * Same lookup-and-create pattern as the details bean, for the repository bean used to insert
   * documents directly.
   */
  private RepBLGRepositoryLocal getRepBLGRepositoryLocal() throws SagaException {
    try {
      return getRepBLGRepositoryLocalHome().create();
    } catch (CreateException ex) {
      this.rollback();
      throw CdtUtils.handleCreateExceptionsAndReturn(ex);
    } catch (NamingException ex) {
      this.rollback();
      throw CdtUtils.handleNamingExceptionsAndReturn(ex);
    }
  }

  @Override
  public CdtDACPkBaseClass save(AutCFGUserSession session, CdtDACPkBaseClass objectToSave,  boolean rollback) throws SagaException {
    CmnChrono crono = new CmnChrono(log);
    crono.start("SALVATAGGIO DOCUMENTI COLLEGATI");
    DocDACCollegatiMaster master = (DocDACCollegatiMaster)objectToSave;
    DocBLGCollegatiDetailsLocal ejbLocal = null;
    RepBLGRepositoryLocal repLocal = getRepBLGRepositoryLocal();
    List<DocDACCollegatiDetails> details = master.getDetails();
    try {
      if (master.isToBeSaved()) { //salva le informazioni del principali!
        if (log.isTraceEnabled())
          log.trace("saving master: " + master);
        // Oggetto and note are passed back through their truncating setters so that over-long
        // values are cut before they reach the database.
        master.setOggettoWithTruncation(master.getOggetto());
        master.setNoteWithTruncation(master.getNote());

        // The saved master replaces the local reference, so later steps see its pkid even when it
        // was just inserted.
        master = (DocDACCollegatiMaster)super.save(session, objectToSave, rollback);
        if (log.isTraceEnabled())
          log.trace("saved master with id=" + master.getPkid());
      }

      // With no details, only the master save and the final message check run.
      if (details != null && details.size() > 0) {
        List<Long> detsInserted = new ArrayList<Long>();
        List<Long> docsInserted = new ArrayList<Long>();
        String libraryName = null;

        ejbLocal = getDocBLGCollegatiDetailsLocal();
        // The plugin sees the same details list before any detail is written and again after all
        // are written.
        DocCollegatiServerSidePlugin plugin = master.getPlugin();
        DocCollegatiServerSidePlugin.Params pluginParams = new DocCollegatiServerSidePlugin.Params(details);
        if (plugin != null)
          plugin.beforeSave(session, pluginParams);

        //fix per sistemare le relazioni in modo da mantenere la gerarchia nei nuovi details
        //in modo da mantenrre l'ordinamento dell'array list originale
        for (int i = 0; i < details.size(); i++) {
          DocDACCollegatiDetails det = details.get(i);
          if (det == null) continue;
          DocDACCollegatiDetails rel = det.getDetailRelazione();
          // Only relations to details that have no pkid yet need care, since a persisted target
          // already has an id the saved relation can point to.
          if (rel != null && rel.getPkid() == null) { //ha a che fare con un nuovo dettaglio
            // indexOf relies on equals and returns the first match; -1 means the target is not in
            // this list.
            int relIdx = details.indexOf(rel); //ricordo il primo WAR: sconsigliabile avere più documenti collegati come questo
            // Example: with [A, B] where A relates to new B, i=0 and relIdx=1, so the two are
            // swapped to [B, A] and B is inserted before A. When the loop later reaches A at index
            // 1, its target sits at index 0, so no second swap happens.
            if (relIdx >=0 && i < relIdx) { //il dac punta a dettaglio che arriva dopo --> bisogna scambiare la posizione!!
              if (log.isTraceEnabled())
                log.trace("relazione con un dettaglio non persistito e dipenenza rovescia, in posizione " + i + " -> lo scambio con " + relIdx);
              DocDACCollegatiDetails detRel = details.get(relIdx);
              details.set(relIdx, det);
              details.set(i, detRel);
            }
          }
        }

        //se trovo delle relazioni ad un nuovo dettaglio devo aggiornare la RELAZIONE quando ho inserito il dettaglio!
        //perciò calcolo prima le sue posizioni inverse!
        java.util.HashMap< Integer, List<Integer> > map = new HashMap<Integer, List<Integer>>();
        // Built after the swaps so that indexes match the final order: it maps the index of each
        // new target detail to the indexes of the details pointing at it. With [B, A] and A
        // pointing at B, the map is {0: [1]}.
        for (int i = 0; i < details.size(); i++) {
          DocDACCollegatiDetails det = details.get(i);
          if (det == null) continue;
          DocDACCollegatiDetails rel = det.getDetailRelazione();
          if (rel != null && rel.getPkid() == null) { //ha a che fare con un nuovo dettaglio
            if (log.isTraceEnabled())
              log.trace("ho incontrato una relazione con un dettaglio non persistito");
            int relIdx = details.indexOf(rel); //ricordo il primo WAR: sconsigliabile avere più documenti collegati come questo
            if (relIdx >=0) {
              List<Integer> invrels = map.get(relIdx);
              if (invrels == null) {
                invrels = new ArrayList<Integer>();
              }
              if (log.isTraceEnabled())
                log.trace("aggiungo la relazione inversa: " + relIdx + " -> " + i);
              if (i < relIdx)
                if (log.isTraceEnabled())
                  log.trace("ho trovato una dipenenza rovescia, in posizione " + i);

              invrels.add(new Integer(i));
              map.put(relIdx, invrels);
            } else {
              // A target that is not in the list gets no entry, so nothing will repoint its
              // dependents after insertion.
              log.error("relazione non trovata in elenco: si schiantera' il salvataggio");
            }
          }
        }

        // Computed once before the loop, because it depends only on the master and its owning DAC.
        boolean deleteCascadeElDoc = isDeleteCascadeElementiDocumentali(session, master);
        for (int i=0; i<details.size(); i++ ) {
          DocDACCollegatiDetails det = details.get(i);
          if (det == null) continue;
          // CRUD value 1 is logged as unchanged and skipped, 3 is a deletion, and every other
          // value goes through the save branch.
          switch (det.getCRUDValue()) {
            case 1:
              if (log.isTraceEnabled())
                log.trace("#" + i + " - CRUD: " + det.getCRUDDesc() + " --> documento non modificato: " + det.getDescription() );
              break;

            case 3:
              // A detail marked for deletion but never persisted has nothing to remove and is
              // simply dropped.
              if (det.getPkid() != null) {
                // A detail whose relation type is omissis is never deleted here, even when it is
                // marked for deletion.
                if (det.isTipoRelazioneOmissis()) {
                  if (log.isTraceEnabled())
                    log.trace("ho trovato una cancellazione di un documento con omissis -> non lo cancello");
                  break;
                }
                // Must run before the details bean deletes the row, so that the documentary
                // element carries its deleted state when it is processed.
                prepareDetailDeletion(session, det, deleteCascadeElDoc);
                if (log.isDebugEnabled())
                  log.debug("#" + i + " - CRUD: " + det.getCRUDDesc() + " --> cancello il documento: " + det.getDescription() );

                det = ejbLocal.delete(session, det, rollback);
                // A failing detail copies its messages into the master, and that later triggers
                // the rollback; only a clean deletion writes an event-log row.
                if (det.getMessages().existsNewWarningOrError()) {
                  master.getMessages().add(det.getMessages());
                } else {
                  if (master.getEventLoggerRowTemplate() != null) {
                    // The row is a copy of the master's template, so the template stays unchanged
                    // for the next detail.
                    CmnEventLoggerWrapper logRow = CmnUtils.cloneObj(master.getEventLoggerRowTemplate());
                    logRow.setCodOperazione(CmnEventLoggerWrapper._OPERAZIONI_UPDATE);
                    logRow.setDescrizioneOperazione("Eliminazione file '" + det.getFileName() + "' [" + det.getDescription() + "]");
                    this.writeLogRow(session, logRow);
                  }
                }
              }
              break;

            default:
              if (log.isDebugEnabled())
                log.debug("#" + i + " - CRUD: " + det.getCRUDDesc() + " --> salvo il documento: " + det.getDescription() );

              // Links the detail to the (possibly just inserted) master before it is saved.
              det.setDocCollegati(master);


              //eventuali informazioni sulla libreria!
              if (det.getLibraryName() == null && det.getRepLibrary() == null && master.getRepLibrary() == null && det.isTipoDocumento() && det.getRepDocument().getPkid() == null) {
                if (libraryName == null) {
                  if (master.getLibraryName() != null) { //creo il path dal path del DAC
                    libraryName = master.getLibraryName();
                    if (log.isDebugEnabled())
                      log.debug("utilizzo la libreria di repository configurata per questo dac: " + libraryName);
                  }
                }
                if (libraryName == null) { //creo il path dal path di sistema
                  libraryName = DocDACParametri.readRepLibrary(session);
                  if (log.isDebugEnabled())
                    log.debug("utilizzo la libreria di repository standard dei documenti collegati: " + libraryName);
                }
              }
              //passo l'informazioni di libreria come oggetto
              if (master.getRepLibrary() != null && det.getRepLibrary() == null) {
                det.setRepLibrary(master.getRepLibrary());
              }
              //passo l'informazioni di libreria come nome!
              if (det.getLibraryName() == null && det.getRepLibrary() == null) {
                det.setLibraryName(libraryName);
              }

              // Captured before the save, which gives the detail a pkid and would otherwise hide
              // that this was an insert.
              boolean insert = det.getPkid() == null;
              // In this mode a new detail is not stored; only its new repository document is
              // inserted, its id is recorded, and the master is kept even when it has no details.
              if (insert && master.isInsertButNotAddToMaster()) { //non salva il dettaglio ma inserisce il documento!
                RepDACDocument documento = det.getRepDocument();
                if (det.isTipoDocumento() && documento.getPkid() == null) {
                  if (det.getRepLibrary() != null) {
                    if (log.isTraceEnabled())
                      log.trace("inserimento documento [library id=" + det.getRepLibrary().getPkid() + "]: " + documento.toString());
                    // With a library object the insert goes through RepDocInsertParams; with only
                    // a name the document is passed as is.
                    documento = repLocal.docInsert(session, det.getRepLibrary(), new RepDocInsertParams(documento)).getDocument();
                  } else {
                    if (log.isTraceEnabled())
                      log.trace("inserimento documento [library=" + libraryName + "]: " + documento.toString());
                    documento = repLocal.docInsert(session, libraryName, documento);
                  }
                  docsInserted.add(documento.getPkid());
                  master.setKeepIfEmpty(true);
                }

              } else {
                DocDACCollegatiDetails rel = det.getDetailRelazione();
                if (rel != null && rel.getPkid() == null) { //ha a che fare con un nuovo dettaglio
                  System.out.println("ATTENZIONE: sto salvando una relazione con un dettaglio non persistito!!");
                }

                // The returned detail replaces the local one and carries the new pkid that
                // dependents need.
                det = ejbLocal.save(session, det, rollback);
                if (insert) {
                  // Every detail that the map lists as pointing at this index is repointed to the
                  // saved instance. Because dependents always sit later in the list after the
                  // reordering, they are saved with a persisted target.
                  List<Integer> invrels = map.get(new Integer(i));
                  if (invrels != null && invrels.size() > 0) {
                    if (log.isTraceEnabled())
                      log.trace("- aggiorno le dipendenze " + i + " -> " + invrels);
                    //ho trovato una relazione ad un elemento!
                    for (int j=0; j<invrels.size(); j++) {
                      DocDACCollegatiDetails d = details.get(invrels.get(j));
                      if (log.isTraceEnabled())
                        log.trace("- imposto il dettaglio pkid=" + det.getPkid());
                      d.setDetailRelazione(det);
                    }
                  }

                  // Only inserts are recorded; a repository document id is added when the saved
                  // detail brings back a persisted document.
                  detsInserted.add(det.getPkid());
                  if (det.getRepDocument() != null && det.getRepDocument().getPkid() != null) {
                    docsInserted.add(det.getRepDocument().getPkid());
                  }
                }

                // As in the deletion branch, error or warning messages go to the master and
                // suppress the event-log row.
                if (det.getMessages().existsNewWarningOrError()) {
                  master.getMessages().add(det.getMessages());
                } else {
                  if (master.getEventLoggerRowTemplate() != null) {
                    CmnEventLoggerWrapper logRow = CmnUtils.cloneObj(master.getEventLoggerRowTemplate());
                    if (insert) {
                      logRow.setCodOperazione(CmnEventLoggerWrapper._OPERAZIONI_UPDATE);
                      logRow.setDescrizioneOperazione("Inserimento file '" + det.getFileName() + "' [" + det.getDescription() + "]");
                    } else {
                      logRow.setCodOperazione(CmnEventLoggerWrapper._OPERAZIONI_UPDATE);
                      logRow.setDescrizioneOperazione("Aggiornamento file '" + det.getFileName() + "' [" + det.getDescription() + "]");
                    }
                    this.writeLogRow(session, logRow);
                  }
                }
              }
          }
        }
        if (plugin != null) {
          // Called after every detail has been processed, whatever messages they produced.
          plugin.postSave(session, pluginParams);
          master.setPlugin(null); //per non farlo ripassare con il DASF
        }

        // The id lists are set on the master only when something was inserted.
        if (detsInserted.size() > 0) {
          if (log.isTraceEnabled())
            log.trace("inserted details ids: " + detsInserted);
          master.setInsertedDetailsIds(detsInserted);
        }
        if (docsInserted.size() > 0) {
          if (log.isTraceEnabled())
            log.trace("inserted documents ids: " + docsInserted);
          master.setInsertedDocumentIds(docsInserted);
        }
        // The one-shot flag is cleared so that a later save of the same master stores its details
        // normally.
        if (master.isInsertButNotAddToMaster()) {
          master.setInsertButNotAddToMaster(false);
        }
      }

      // Warnings as well as errors undo the whole save, but the method still returns the master
      // instead of throwing, so callers must check its messages.
      if (master.getMessages().existsNewWarningOrError()) {
        log.trace("---------------- before rollback -----------------------");
        this.rollback(session);
        log.trace("---------------- after rollback ------------------------");
      } else {
        // On success the details are reread from the database, in the order used by loadDetails,
        // to replace the in-memory list.
        if (master.isFetchDetails()) {
          crono.writeElapsed("ricarico i dettagli");
          master.setDetails(loadDetails(session, master));
        }
      }
      crono.stop();
    } catch (SagaException ex) {
      // A SagaException rolls back and is rethrown, while the finally block still removes the
      // details bean.
      this.rollback(session);
      throw ex;
    } finally {
      try {
        if (ejbLocal != null) ejbLocal.remove();
      } catch (RemoveException ex) {
        log.error("si e' verificato un errore rimuovendo l'interfaccia locale");
        ex.printStackTrace();
      }
    }
    return master;
  }

  /**
   * Returns true only when the owning DAC implements DocCollegatiInfoInterface and its
   * DocCollegatiInfo asks for cascade deletion; in every other case it returns false.
   */
  private boolean isDeleteCascadeElementiDocumentali(AutCFGUserSession session, DocDACCollegatiMaster master) {
    boolean deleteCascadeElDoc = false;
    DocCollegatiInterface dci = master.getCollegatiOwnerInstance();
    if (dci != null && dci instanceof DocCollegatiInfoInterface) {
      master.setUserSession(session);
      DocCollegatiInfo info = ((DocCollegatiInfoInterface)dci).getDocInfo();
      if (info != null) {
        deleteCascadeElDoc = info.isDeleteCascadeElementiDocumentali();
        if (deleteCascadeElDoc && log.isTraceEnabled())
          log.trace("il dac ha richiesto la cancellazione in cascata degli elementi documentali");
      }
    }
    return deleteCascadeElDoc;
  }

  @Override
  public CdtDACPkBaseClass delete(AutCFGUserSession session, CdtDACPkBaseClass objectToDelete, boolean rollback, boolean destoricize) throws SagaException {
    // A master that was never persisted is returned unchanged, with only an error logged and no
    // exception.
    if (objectToDelete.getPkid() == null) {
      log.error("documenti collegati: si sta tentando di eliminare una testata di documenti collegati con pkid a NULL.\nSegue stack trace:\n"+new Exception().toString());
      return objectToDelete;
    }

    // The returned master is a copy, so messages added here do not touch the caller's object.
    DocDACCollegatiMaster master = (DocDACCollegatiMaster)CmnUtils.cloneObj(objectToDelete);
    DocBLGCollegatiDetailsLocal ejbLocal = null;
    List<DocDACCollegatiDetails> details = ((DocDACCollegatiMaster)objectToDelete).getDetails();
    try {
      // When the caller passed no details, they are read from the database so that none are left
      // behind.
      if (details == null || details.size() == 0) {
        details = ((DocDACCollegatiMaster)this.read(session, objectToDelete, objectToDelete.getPkid())).getDetails();
        log.trace("- details size: " + details.size());
      }
      // The copy taken before any deletion is what a successful delete hands back as the master's
      // details.
      List<DocDACCollegatiDetails> newList = clone(details);
      if (newList != null && details != null && details.size() > 0) {
        ejbLocal = getDocBLGCollegatiDetailsLocal();

        // Clears every detail-to-detail relation in this master with one statement, so that
        // details can then be deleted in any order without hitting a detail another one still
        // points at.
        int cc = this.executeHQL(session, "update DocDACCollegatiDetails dd set dd.detailRelazione=null where dd.docCollegati=? and dd.detailRelazione is not null", new Object[] { master.getPkid() });
        if (log.isTraceEnabled())
          log.trace("ho sbiancato " + cc + " relazioni tra documenti collegati");

        // Kept as a Boolean so that the cascade setting is looked up at most once, and only when a
        // detail actually has a documentary element.
        Boolean deleteCascadeElDoc = null;
        for (int i=0; i<details.size(); i++) {
          DocDACCollegatiDetails detail = details.get(i);
          if (detail == null) continue;
          // Each detail inherits the master's deletion kind and has its permission check switched
          // off before deletion.
          detail.setDeletionKind(master.getDeletionKind());
          detail.setPermissionCheck(false);

          if (detail.getElementoDocumentale() != null) {
            if (deleteCascadeElDoc == null) { //ho trovato un elemento documentale da cancellare in cascata => controllo se devo farlo!
              deleteCascadeElDoc = isDeleteCascadeElementiDocumentali(session, (DocDACCollegatiMaster)objectToDelete);
            }
            prepareDetailDeletion(session, detail, deleteCascadeElDoc);
          }
          if (log.isTraceEnabled())
            log.trace("DELETING DETAIL id=" + detail.getPkid() + " - " + detail.getDescription());
          detail = ejbLocal.delete(session, detail, rollback);
          // A failing detail does not stop the loop; its messages go to the master and into the
          // details list, and the remaining details are still processed.
          if (detail.getMessages().existsNewWarningOrError()) {
            master.getMessages().add(detail.getMessages());
            CdtUtils.copyMessagesInClonedList(details, detail);
          }
        }
      }
      if (log.isDebugEnabled())
        log.debug("DELTETING MASTER: id=" + objectToDelete.getPkid());
      // The master row is deleted only when no detail reported a warning or error.
      if (!master.getMessages().existsNewWarningOrError()) {
        master = (DocDACCollegatiMaster)super.delete(session, objectToDelete, rollback, destoricize);
        master.setDetails(newList);
      }

      // On any message the original details are put back on the master and the transaction is
      // rolled back, and the master is returned without an exception.
      if (master.getMessages().existsNewWarningOrError()) {
        master.setDetails(details);
        this.rollback(session);
      }
    } catch (SagaException ex) {
      master.setDetails(details);
      this.rollback(session);
      throw ex;
    } finally {
      try {
        if (ejbLocal != null) {
          ejbLocal.remove();
        }
      } catch(RemoveException ex) {
        ex.printStackTrace();
      }
    }
    return master;
  }

  /**
   * Does nothing unless cascade deletion is on and a documentary element exists. A proxy element
   * is first replaced by a full read through DocService, and the element is marked deleted only
   * when it has no protocollo, so a protocolled element survives.
   */
  private void prepareDetailDeletion(AutCFGUserSession userSession, DocDACCollegatiDetails detail, boolean deleteCascadeElDoc) throws SagaException {
    if (deleteCascadeElDoc) {
      if (detail.getElementoDocumentale() == null) return;
      if (CdtUtils.isProxy(detail.getElementoDocumentale())) {  //me lo faccio tornare!
        detail.setElementoDocumentale(it.saga.library.gestioneDocumentale.DocService.readDocumento(userSession, detail.getElementoDocumentale().getPkid()));
      }
      if (detail.getElementoDocumentale().getProtocollo() == null) {
        detail.getElementoDocumentale().setDeleted();
      }
    }
  }

  @Override
  public CdtDACPkBaseClass read(AutCFGUserSession session, CdtDACPkBaseClass qbex, Long pkid) throws SagaException {
    return readMaster(session, (DocDACCollegatiMaster)qbex, pkid);
  }

  public DocDACCollegatiMaster readMaster(AutCFGUserSession session, DocDACCollegatiMaster qbex, Long pkid) throws SagaException {
    if (!qbex.isFetchDetails()) {
      return super.read(session,  qbex, pkid);
    } else {
      return readMasterWithDetails(session, pkid);
    }
  }
  /**
   * Reads the master row alone through the superclass, passing a template with fetchDetails set.
   */
  public DocDACCollegatiMaster readMaster(AutCFGUserSession session, Long pkid) throws SagaException {
    if (log.isTraceEnabled())
      log.trace ("lettura master id=" + pkid);
    return super.read(session, new DocDACCollegatiMaster().setFetchDetails(true), pkid);
  }
  /**
   * Details are loaded first. When there are some, the master is taken from the first one, where
   * the query fetched it already joined; an empty list falls back to reading the master row. A
   * missing master raises an errorRead message carrying the id.
   */
  public DocDACCollegatiMaster readMasterWithDetails(AutCFGUserSession session, Long pkid) throws SagaException {
    List<DocDACCollegatiDetails> details = loadDetails(session, pkid);
    // A null list, as loadDetails returns for a missing master or pkid, gives null without reading
    // the master.
    if (details == null) return null;
    DocDACCollegatiMaster master = null;
    if (details.size() == 0) {
      master = readMaster(session, pkid);
    } else {
      master = details.get(0).getDocCollegati();
      master.setDetails(details);
    }
    if (master == null) {
      throw new SagaException(new MsgDACMessage(MsgDACMessage.TYPE_ERROR, DocDACCollegatiMaster.class, "errorRead", new LocParameter[] {
        new LocParameter("idMaster", pkid.longValue())
      }));
    }
    return master;
  }


  private List<DocDACCollegatiDetails> loadDetails(AutCFGUserSession session, DocDACCollegatiMaster master) throws SagaException {
    if (master == null || master.getPkid() == null) return null;
    return loadDetails(session, master.getPkid());
  }

  /**
   * Loads one master's details with the master, repository document, protocollo, verbale and
   * documentary element (plus its type and protocollo) fetched in the same query. Details are
   * ordered by ordine with null taken as 0, then by insertion date, then by pkid, so the order
   * stays stable.
   */
  private List<DocDACCollegatiDetails> loadDetails(AutCFGUserSession session, Long pkid) throws SagaException {
    if (log.isTraceEnabled())
      log.trace("lettura details master id=" + pkid);
    String query = "select dd from DocDACCollegatiDetails as dd join fetch dd.docCollegati as master left join fetch dd.repDocument as rep left join fetch dd.protocollo as pr left join fetch dd.verbale as vb left join fetch dd.elementoDocumentale left join fetch dd.elementoDocumentale.tipoDocumento left join fetch dd.elementoDocumentale.protocollo where dd.docCollegati.pkid=? order by coalesce(dd.ordine,0), dd.dataIns, dd.pkid";
    CdtDACList lstDAC = this.readCollection(session, query, new Object[] { pkid });
    return lstDAC.getList();
  }


  /**
   * Imports every row of an index file, each through its own call on this bean's local interface,
   * and collects in the returned container the messages of every row that failed.
   */
  public MsgDACContainer importDocuments(AutCFGUserSession session, String filename, DocCollegatiImportInterface importedClass) throws SagaException {
    try {
      // The transaction timeout is set in seconds, 3600*12 = 43200, that is twelve hours for the
      // whole import.
      this.getTransactionManager().setTransactionTimeout(3600*12);
    } catch (SystemException ex) {
      throw new SagaException(ex);
    }
    DocImporter importer = new DocImporter();
    MsgDACContainer msg = importer.parseIndexFile(filename, false, importedClass);

    String errorRows = "";

    DocBLGCollegatiMasterLocal local;
    try {
      // The rows are imported through the container's local interface and not by a direct call; if
      // the bean cannot be created, the parse messages are returned without importing anything.
      local = getDocBLGCollegatiMasterLocalHome().create();
    } catch (Exception ex) {
      msg.add(ex);
      return msg;
    }

    for (int i=0; i<importer.getRowCount(); i++) {
      try {
        CdtDACPkBaseClass docDac = local.importDocumento(session, importer, i);
        // A null result, as for a duplicate row, counts as a success; a result with a new error,
        // or a thrown SagaException, adds the row's original text to the error rows.
        if (docDac == null || !docDac.getMessages().existsNewError())
          continue;
        errorRows += importer.getElementAt(i).getOriginalRow() + "\n";
        msg.add(docDac.getMessages());
      } catch (SagaException ex) {
        errorRows += importer.getElementAt(i).getOriginalRow() + "\n";
        msg.add(ex);
      }
    }

    // When some rows failed, their original lines are appended to the importer's error file, and a
    // message names that file.
    if (!"".equals(errorRows)) {
      try {
        importer.appendToErrorFile(errorRows);
        msg.add(new Exception("Il file '" + importer.getErrorFile().getName() + "' contiene i record che non sono stati importati."));
      } catch (IOException ex) {
        msg.add(ex);
      }
    }

    return msg;
  }


  /**
   * Imports the index row at the given position as one new detail of the owning DAC's master and
   * saves the DAC; it returns null when the reference already exists in that master.
   */
  public CdtDACPkBaseClass importDocumento(AutCFGUserSession session, DocImporter importer, int index) throws SagaException {
    importer.getImportClass();

    DocImportData docInfo = importer.getElementAt(index);
    // The document is loaded and its references resolved before the owning DAC is looked up for
    // this row.
    docInfo.loadDocument();
    docInfo.lookupReferences(session);

    DocCollegatiInterface docDac = importer.lookupElementAt(session, index);
    // A DAC with no master gets a new empty one; otherwise the existing master is read without
    // details, after checking it for a duplicate.
    if (docDac.getMasterId() == null) {
      DocDACCollegatiMaster master = new DocDACCollegatiMaster();
      docDac.setDocCollegati(master);
    } else {
      if (docInfo.existsDuplicate(session, docDac.getMasterId())) {
        if (log.isDebugEnabled())
          log.debug("il riferimento e' gia' presente nei documenti collegati --> non lo importo");
        return null;
      }
      docDac.setDocCollegati((DocDACCollegatiMaster)this.read(session, new DocDACCollegatiMaster().setFetchDetails(false), docDac.getMasterId()));
    }
    if (docDac instanceof  CdtDACPkBaseClass) {
      ((CdtDACPkBaseClass)docDac).setUserSession(session);
    }

    importer.prepareForSave(docDac);

    DocDACCollegatiDetails detail = docInfo.buildDocDetails();
    // The ACL key must be at least five characters with a dot at index 3. For example, "abc.x"
    // splits into the prefix "abc" (characters 0-2) and the name "x" (from index 4). Either
    // failure rolls back and throws.
    if (docInfo.getAclKey() != null) {
      String aclKey = docInfo.getAclKey();
      if (aclKey.length() < 5) {
        this.rollback(session);
        throw new SagaException(new Exception("L'identificatore della ACL deve essere composto da 'prefisso.nome(ID)' e deve essere quindi di almeno 5 caratteri [acl key=" + aclKey + "]."));
      }
      if (aclKey.charAt(3) != '.') {
        this.rollback(session);
        throw new SagaException(new Exception("Il carattere separatore tra prefisso e nome dell'ACL deve essere il punto [acl key=" + aclKey + "]."));
      }
      String aclPrefix = docInfo.getAclKey().substring(0, 3);
      String aclName = docInfo.getAclKey().substring(4);

      try {
        // Descriptors are cached in the importer by their full key, so each distinct ACL is looked
        // up through UtrService at most once per import.
        UtrDACACLDescriptor aclDesc = importer.getAclDescriptorFromCache(docInfo.getAclKey());
        if (aclDesc == null) {
          aclDesc = UtrService.getBLG().getACLDescriptorByACLName(session, aclPrefix, aclName);
          importer.putAclDescriptorIntoCache(docInfo.getAclKey(), aclDesc);
        }
        detail.getRepDocument().setACL(aclDesc);
      } catch(RemoteException ex) {
        throw MsgUtils.toSagaException(ex);
      }
    }

    // The detail is added to the master the DAC already holds, and the save runs on the DAC, which
    // stores the master with it.
    docDac.getDocCollegati().addDetail(detail);
    docDac.getDocCollegati().setFetchDetails(false); //inutile farsi tornare il contenitore dei detail (ci sono già!)
    CdtDACPkBaseClass dac = ((CdtDACPkBaseClass)docDac).saveServerSide(session, getInitialContext());
    // The loaded content is dropped from the import data once the row has been saved.
    if (docInfo.getDocument() != null)
      docInfo.getDocument().setContent(null);
    return dac;
  }

  private DocBLGCollegatiMasterLocalHome getDocBLGCollegatiMasterLocalHome()  throws NamingException {
    InitialContext context = new InitialContext();
    return ((DocBLGCollegatiMasterLocalHome)context.lookup(CmnServerUtil.getLookupLocalName(DocBLGCollegatiMaster.class)));
  }

  /**
   * Reads the details whose pkid is in detailIds, with one placeholder per id, and hands them to
   * the list-based overload.
   */
  public DocDACCollegatiMaster moveDetails(AutCFGUserSession session, DocCollegatiInterface dacDocColl, Long[] detailIds) throws SagaException {
    List details = readCollection(session, "from DocDACCollegatiDetails d where d.pkid" + CdtUtils.buildHQLClauseInList(detailIds.length), (Object[])detailIds).getList();
    return moveDetails(session, dacDocColl, details);
  }

  /**
   * Reparents the given details onto the DAC's master, taking the master the DAC holds, reading it
   * by masterId, or creating a new one, in that order. The master is then saved, and a DAC that
   * had no masterId gets the new id both in the database and in memory.
   */
  public DocDACCollegatiMaster moveDetails(AutCFGUserSession session, DocCollegatiInterface dacDocColl, List details) throws SagaException {
    CdtDACPkBaseClass dac = (CdtDACPkBaseClass)dacDocColl;
    DocDACCollegatiMaster master = dacDocColl.getDocCollegati();
    if (master == null) {
      if (dacDocColl.getMasterId() != null) {
        log.debug("leggo il contenitore di messaggi dell'utente corrente; masterId=" + dacDocColl.getMasterId());
        master = (DocDACCollegatiMaster)read(session, new DocDACCollegatiMaster(), dacDocColl.getMasterId());
      } else {
        master = new DocDACCollegatiMaster();
      }
      dacDocColl.setDocCollegati(master);
    } else {
      log.debug("il master è presente; masterId=" + dacDocColl.getMasterId());
    }
    for (int i=0; i<details.size(); i++) {
      // Each detail is flagged as updated, so the master save rewrites it with its new parent.
      DocDACCollegatiDetails det = (DocDACCollegatiDetails)details.get(i);
      det.setUpdated();
      master.addDetail(det);
    }
    log.debug("salvo il nuovo master");
    master = save(session, master);
    if (dacDocColl.getMasterId() == null) {
      // The DAC's masterId column is set by a direct HQL update on the DAC's own entity class,
      // without saving the whole DAC.
      this.executeHQL(session, "update "+dac.getClass().getName() + " u set u.masterId=? where u.pkid=?", new Object[] {
        master.getPkid(), dac.getPkid()
      });
      dacDocColl.setMasterId(master.getPkid());
    }
    return master;
  }

  public CdtDACPkBaseClass saveDacNoValidate(AutCFGUserSession session, CdtDACPkBaseClass dac) throws SagaException {
    return dac.saveServerSideEx(session, getInitialContext());
  }

  /**
   * Saves the DAC's linked documents inside the caller's transaction. A DAC that has a master already
   * gets it saved and stored back on it (and is saved itself when the master is left empty, to drop it);
   * one that has none yet is saved whole, its own save storing the new master first.
   */
  public CdtDACPkBaseClass saveDocCollegatiOfDac(AutCFGUserSession session, CdtDACPkBaseClass baseDac) throws SagaException {
    DocCollegatiInterface objWithDoc = (DocCollegatiInterface)baseDac;

    if (objWithDoc.getDocCollegati() == null) return baseDac;
    // A DAC that has no masterId yet is saved whole: its own save stores the master first, with
    // the plugin its bean may give the master (Doc/ER's for a document), then the new master link.
    boolean saveTheDac = objWithDoc.getMasterId() == null;

    if (log.isTraceEnabled())
      log.trace("Salvataggio documenti collegati");

    DocDACCollegatiMaster docDacMaster = objWithDoc.getDocCollegati();
    // A master pkid of -1 is turned into null, so the save treats the master as new.
    if (new Long(-1).equals(docDacMaster.getPkid()))
      docDacMaster.setPkid(null);

    if (log.isDebugEnabled())
      log.debug("imposto nel master il riferimento al DAC chiamante");
    baseDac.setUserSession(session);
    // The master keeps a reference to its owning DAC, which isDeleteCascadeElementiDocumentali
    // reads during the save.
    docDacMaster.setCollegatiOwnerInstance(objWithDoc);
    if (!saveTheDac) {
      // The master is saved with rollback set to true, and the saved copy is put back on the DAC.
      docDacMaster = (DocDACCollegatiMaster)save(session, docDacMaster, true);
      objWithDoc.setDocCollegati(docDacMaster);
    }

    if (saveTheDac) {
      if (log.isDebugEnabled())
        log.debug("il dac non ha la testata dei documenti collegati --> salvo il dac");
      baseDac = baseDac.saveServerSideEx(session, getInitialContext(), true);
    } else if (docDacMaster != null && docDacMaster.getDetails() != null && docDacMaster.getDetails().size() == 0) {
      if (log.isDebugEnabled()) {
        log.debug("il contenitore dei documenti collegati e' vuoto -> salvo il DAC (per eliminare la testata del contenitore)");
      }
      baseDac = baseDac.saveServerSideEx(session, getInitialContext(), true);
    }

    return baseDac;
  }

  /**
   * Like saveDocCollegatiOfDac, but it rereads the DAC from the database first, because the stored
   * DAC may have gained a master since the caller's copy was taken.
   */
  public CdtDACPkBaseClass saveDocCollegatiOfDacWithRebind(AutCFGUserSession session, CdtDACPkBaseClass baseDac) throws SagaException {
    DocCollegatiInterface objWithDoc = (DocCollegatiInterface)baseDac;

    if (objWithDoc.getDocCollegati() == null) return baseDac;
    boolean saveTheDac = objWithDoc.getMasterId() == null;

    if (log.isTraceEnabled())
      log.trace("Salvataggio documenti collegati");

    DocDACCollegatiMaster docDacMaster = objWithDoc.getDocCollegati();
    if (new Long(-1).equals(docDacMaster.getPkid()))
      docDacMaster.setPkid(null);


    //per quando ci stiamo possiamo fare il rebind!
    //perché potrebbero aver cambiato i dettagli dell'oggetto 'orginale' prima di importare il documento!
    CdtDACPkBaseClass baseDac2 = baseDac.readServerSide(session, getInitialContext(), baseDac.getPkid());
    // From here objWithDoc refers to the reread DAC, and the caller's copy is only consulted again
    // through baseDac.
    objWithDoc = (DocCollegatiInterface)baseDac2;

    //se ne trovo un altro, uso quello e gli aggiungo i dettagli!
    if (objWithDoc.getMasterId() != null) {
      // When the stored DAC already has a master, that master is read and receives the caller's
      // details, in place of the caller's master.
      DocDACCollegatiMaster master = readMaster(session, objWithDoc.getMasterId());
      master.setDetails(docDacMaster.getDetails());
      docDacMaster = master;
    }


    // The master is saved in every case, whether or not the DAC itself is saved afterwards.
    docDacMaster = (DocDACCollegatiMaster)save(session, docDacMaster, true);

    if (saveTheDac) {
      // The DAC is written only when neither the caller's copy nor the reread one had a masterId;
      // otherwise the original baseDac is returned unchanged.
      saveTheDac = objWithDoc.getMasterId() == null;
      if (saveTheDac) {
        if (log.isTraceEnabled())
          log.trace("anche il dac aggiornato manca del masterId --> lo imposto");
        objWithDoc.setMasterId(docDacMaster.getPkid());
        objWithDoc.setDocCollegati(null);//lo sbianco altrimenti rischio di rimappare l'oggetto nel db (col rischio che vada a collegare l'importato il docDacMaster!)
        if (log.isDebugEnabled())
          log.debug("il dac non ha la testata dei documenti collegati --> salvo il dac");
        // The reread DAC, carrying the new masterId, is the one saved, and the saved master is put
        // back on the result afterwards.
        baseDac = baseDac2.saveServerSideEx(session, getInitialContext(), true);
        objWithDoc = (DocCollegatiInterface)baseDac;
        objWithDoc.setDocCollegati(docDacMaster);
      } else {
        if (log.isTraceEnabled())
          log.trace("il dac riletto contiene il madterId --> non aggiorno il DAC");
      }
    }
    return baseDac;
  }

  /**
   * Writes one event-log row through CmnEventLoggerUtils, with the session given.
   */
  public void writeLogRow(AutCFGUserSession session, CmnEventLoggerWrapper logRow) throws SagaException {
    if (log.isTraceEnabled())
      log.trace("scrivo una riga nel log di sicraweb: " + logRow.getDescrizioneOperazione());
    CmnEventLoggerUtils.createLog(session, logRow);
  }

  /**
   * When two DACs are unified, moves the linked documents of the DAC being removed (old) onto the
   * one being kept (new). The old master is deleted only when no other DAC still refers to it.
   */
  public void executeMergeOnBonifica(AutCFGUserSession session, BonExecuteMergeParam bonExecuteMergeParam) throws SagaException {
    CdtDACPkBaseClass oldDac = bonExecuteMergeParam.getBonParams().getOldDac();
    CdtDACPkBaseClass newDac = bonExecuteMergeParam.getBonParams().getNewDac();
    // Runs only when the old DAC has a master id greater than zero; when both DACs share that
    // master, nothing is changed.
    if (((DocCollegatiInterface)oldDac).getMasterId() != null &&
        ((DocCollegatiInterface)oldDac).getMasterId() > 0) {
      boolean stessoMaster = false;
      if (((DocCollegatiInterface)oldDac).getMasterId().equals(((DocCollegatiInterface)newDac).getMasterId())) {
        stessoMaster = true;
        if (log.isDebugEnabled())
          log.debug("Il DAC da eliminare ha collegato lo stesso master del DAC da mantenere.");
      }

      if (!stessoMaster) {
        //Se il master dell'Old è stato collegato ad altri DAC allora non lo si elimina poiché anche gli altri
        //DAC dovrebbero essere bonificati quindi va lasciato esistente!
        boolean deleteOldMaster = true;
        if (log.isDebugEnabled())
          log.debug("Leggo il master collegato al DAC da eliminare e i suoi dettagli.");

        // The old master is read with its details, since both the reference check and the moving
        // below need them.
        DocDACCollegatiMaster docDACCollegatiMasterOld = readMasterWithDetails(session, ((DocCollegatiInterface)oldDac).getMasterId());
        // The old master is kept when another DAC class refers to it, or, failing that, when
        // another DAC of the old DAC's own class has the same masterId.
        if (isRecordReferenziato(session, docDACCollegatiMasterOld, new Class[]{oldDac.getClass()})) {
          if (log.isDebugEnabled())
            log.debug("Il master e' referenziato su altri DAC distinti rispetto al DAC da bonificare pertanto non lo elimino.");
          deleteOldMaster = false;
        } else {
          //Il master potrebbe essere legato ad un altro DAC che referenzia il DocCollegati (e.g. SedutaProposte)
          //Quindi, bisogna verificare anche la presenza di altre referenze.
          int nReferenze = this.count(session, "from " + oldDac.getClass().getName() + " dac where dac.masterId=? and dac.pkid<>?", new Object[] { docDACCollegatiMasterOld.getPkid(), oldDac.getPkid() });
          if (nReferenze > 0) {
            if (log.isDebugEnabled())
              log.debug("Il master non lo elimino in quanto referenziato " + nReferenze + " volte a DAC di tipo " + oldDac.getClass().getName() + " ad esclusione del DAC da bonificare.");
            deleteOldMaster = false;
          }
        }

        // A master with details has its content moved; an empty one is only deleted, and only if
        // it is unreferenced.
        if (docDACCollegatiMasterOld.getDetails() != null && docDACCollegatiMasterOld.getDetails().size() != 0) {
          Long oldMasterId = ((DocCollegatiInterface)oldDac).getMasterId();
          if (log.isDebugEnabled())
            log.debug("Il DAC da eliminare ha collegato un master il quale ha dei dettagli collegati.");

          // When the new DAC has its own master, every old detail is re-added to that master as
          // updated, and the old master's list is then cleared.
          if (((DocCollegatiInterface)newDac).getMasterId() != null && ((DocCollegatiInterface)newDac).getMasterId() > 0) {
            Long newMasterId = ((DocCollegatiInterface)newDac).getMasterId();
            //Se il DAC New che va mantenuto ha a sua volta un master collegato allora gli devo sistemare i nuovi allegati.
            if (log.isDebugEnabled()) {
              log.debug("Il DAC New ha un master come il DAC Old. Sposto i " + docDACCollegatiMasterOld.getDetails().size()
                        + " dettagli del master del DAC Old al master del DAC New.");
            }

            DocDACCollegatiMaster docDACCollegatiMasterNew = readMasterWithDetails(session, ((DocCollegatiInterface)newDac).getMasterId());
            for (int ind = 0; ind < docDACCollegatiMasterOld.getDetails().size(); ind++) {
              DocDACCollegatiDetails detail = docDACCollegatiMasterOld.getDetails().get(ind);
              detail.setUpdated();
              docDACCollegatiMasterNew.addDetail(detail);
            }
            docDACCollegatiMasterOld.getDetails().clear();
            docDACCollegatiMasterNew.setUpdated();
            docDACCollegatiMasterOld.setUpdated();

            //Se il master NEW ha un logRow come i dettagli lo aggiungo all'event Logger
            if (docDACCollegatiMasterNew.getEventLoggerRowTemplate() != null) {
              // A copy of the new master's event-log template records the move, naming both
              // masters and both DACs.
              CmnEventLoggerWrapper logRow = CmnUtils.cloneObj(docDACCollegatiMasterNew.getEventLoggerRowTemplate());
              logRow.setCodOperazione(CmnEventLoggerWrapper._OPERAZIONI_UPDATE);
              logRow.setDescrizioneOperazione("Sposto tutti i documenti collegati dal master OLD [" + oldMasterId + "] al master NEW [" + newMasterId + "]. " +
                                              "Il master OLD e' collegato al DAC di tipo " + oldDac.getClass().getName() + " con Pkid=" + oldDac.getPkid() + ". " +
                                              "Il master NEW e' collegato al DAC di tipo " + newDac.getClass().getName() + " con Pkid=" + newDac.getPkid() + ".");
              this.writeLogRow(session, logRow);
            }

            // The order matters: the new master is saved with the moved details, then the old DAC
            // is unlinked and saved, and only then is the emptied old master deleted or re-saved.
            save(session, docDACCollegatiMasterNew);
            ((DocCollegatiInterface)oldDac).setDocCollegati(null);
            ((DocCollegatiInterface)oldDac).setMasterId(null);
            oldDac = oldDac.saveServerSideEx(session, getInitialContext());
            if (deleteOldMaster)
              delete(session, docDACCollegatiMasterOld, true, true);
            else
              save(session, docDACCollegatiMasterOld);
          } else {
            //Il DAC individuato come NEW non ha un master collegato.
            //Quindi mi faccio dire il master Old in modo da collegarlo al New (sarà sempre quello!).
            //Aggiungo all'event logger quello contenuto nell'oldMaster poiché più vecchio di quello del New
            if (docDACCollegatiMasterOld.getEventLoggerRowTemplate() != null) {
              CmnEventLoggerWrapper logRow = CmnUtils.cloneObj(docDACCollegatiMasterOld.getEventLoggerRowTemplate());
              logRow.setCodOperazione(CmnEventLoggerWrapper._OPERAZIONI_UPDATE);
              logRow.setDescrizioneOperazione("Scollego il master OLD [" + oldMasterId + "] dal DAC OLD di tipo " + oldDac.getClass().getName() + " con Pkid=" + oldDac.getPkid() + " e lo collego " +
                                              "al DAC NEW di tipo " + newDac.getClass().getName() + " con Pkid=" + newDac.getPkid() + ".");
              this.writeLogRow(session, logRow);
            }

            ((DocCollegatiInterface)newDac).setDocCollegati(((DocCollegatiInterface)oldDac).getDocCollegati());
            ((DocCollegatiInterface)newDac).setMasterId(((DocCollegatiInterface)oldDac).getMasterId());
            ((DocCollegatiInterface)oldDac).setDocCollegati(null);
            ((DocCollegatiInterface)oldDac).setMasterId(null);
            // When the new DAC has no master, the old master object and its id are moved to it
            // whole, and both DACs are saved.
            newDac = newDac.saveServerSideEx(session, getInitialContext());
            oldDac = oldDac.saveServerSideEx(session, getInitialContext());
          }
        } else {
          // With no details, the old master is deleted only when the reference checks above found
          // no other DAC using it.
          if (deleteOldMaster) {
            if (log.isDebugEnabled())
              log.debug("Il DAC da eliminare ha collegato un master ma non ha dettagli collegati. Elimino solamente il master");
            delete(session, docDACCollegatiMasterOld, true, true);
          } else
            if (log.isDebugEnabled())
              log.debug("Il DAC da eliminare ha collegato un master ma non ha dettagli collegati. Non elimino il master perche' referenziato da altri DAC");
        }
      }
    }
  }
}
