/*
 * Session EJB logic that persists the details of a linked-documents set, where each detail wraps
 * either a repository document or a document-flow element, keeping that underlying object in step
 * with the detail row. save and delete wrap the inherited persistence with the repository and
 * flows EJBs, which are looked up through JNDI on every call. appendNewDocument and removeDetail
 * are action-driven entry points that build, save or delete details through save and delete.
 * Link-only actions work by setting a detail's deletion kind to -1, which delete reads to skip
 * physical removal of the repository document.
 */
package it.saga.library.documentiCollegati.impl;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnServerUtil;
import it.saga.library.common.CmnStringUtils;
import it.saga.library.commonDataTypes.CdtBLGLogBaseClassBean;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.digitalsignature.DsgUtils;
import it.saga.library.documentiCollegati.DocBLGCollegatiMaster;
import it.saga.library.documentiCollegati.DocBLGCollegatiMasterLocal;
import it.saga.library.documentiCollegati.DocBLGCollegatiMasterLocalHome;
import it.saga.library.documentiCollegati.DocCollegatiActionParams;
import it.saga.library.documentiCollegati.DocCollegatiInterface;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.documentiCollegati.DocDACCollegatiMaster;
import it.saga.library.expressions.ExpQuery;
import it.saga.library.gestioneDocumentale.DocBLGFlows;
import it.saga.library.gestioneDocumentale.DocBLGFlowsLocal;
import it.saga.library.gestioneDocumentale.DocBLGFlowsLocalHome;
import it.saga.library.gestioneDocumentale.DocUtils;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACElementi;
import it.saga.library.gestioneDocumentale.flows.DocDocumentoDocCollegatiController;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepBLGRepository;
import it.saga.library.repository.RepBLGRepositoryLocal;
import it.saga.library.repository.RepBLGRepositoryLocalHome;
import it.saga.library.repository.RepDACACLDescriptor;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.RepEXCRepositoryException;
import it.saga.library.repository.RepUtils;
import it.saga.library.repository.misc.RepDocExtractParams;
import it.saga.library.repository.misc.RepDocInsertParams;
import it.saga.pubblici.utentiruoli.UtrDACACLDescriptor;
import it.saga.pubblici.utentiruoli.UtrService;

import java.rmi.RemoteException;
import java.util.List;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.transaction.SystemException;

/**
 * EJB che implementa i metodi del Business SAGA-specific.
 * Questi metodi  NON sono dell'oggetto BLG di partenza (DocCollegatiDetails)
 * ma sono di altri Business
 * (tipicamente: identificano uno use-case).
 */
public class DocBLGCollegatiDetailsBean extends CdtBLGLogBaseClassBean implements SessionBean {

    /**
     * Shared logger; most branches below test isTraceEnabled or isDebugEnabled before building a
     * message, so string concatenation only happens when that level is on.
     */
    private static final Log log = Log.getLog(DocBLGCollegatiDetailsBean.class);

    public DocBLGCollegatiDetailsBean() {
        super();
    }

    //Definisco e implemento un metodo che restituisce il local
    //dell'Home del BLG del repository documentale a cui delegare l'implementazione
    //di questi metodi SAGA-specific.
    private RepBLGRepositoryLocalHome getRepBLGRepositoryLocalHome() throws NamingException {
        // A new InitialContext per call; the JNDI name comes from CmnServerUtil for the repository
        // BLG class.
        InitialContext initCtx = new InitialContext();
        return (RepBLGRepositoryLocalHome) initCtx.lookup(CmnServerUtil.getLookupLocalName(RepBLGRepository.class));
    }

    /**
     * Creates a fresh local repository EJB on each call. It reaches the final return null only if
     * handleNamingExceptions or handleCreateExceptions return without throwing, so callers would
     * then get null.
     */
    private RepBLGRepositoryLocal getRepBLGRepositoryLocal() throws SagaException {
        try {
            return getRepBLGRepositoryLocalHome().create();
        } catch (NamingException ex) {
            handleNamingExceptions(ex);
        } catch (CreateException ex) {
            handleCreateExceptions(ex);
        }
        return null;
    }

    /**
     * JNDI lookup of the document-flows home, built the same way as the repository lookup.
     */
    private DocBLGFlowsLocalHome getDocBLGFlowsLocalHome() throws NamingException {
        InitialContext initCtx = new InitialContext();
        return (DocBLGFlowsLocalHome) initCtx.lookup(CmnServerUtil.getLookupLocalName(DocBLGFlows.class));
    }

    /**
     * Same pattern as getRepBLGRepositoryLocal: create failures go to the inherited handlers, and
     * null is returned only if they do not throw.
     */
    private DocBLGFlowsLocal getDocBLGFlowsLocal() throws SagaException {
        try {
            return getDocBLGFlowsLocalHome().create();
        } catch (NamingException ex) {
            handleNamingExceptions(ex);
        } catch (CreateException ex) {
            handleCreateExceptions(ex);
        }
        return null;
    }

    /**
     * Gestisce gli insert e gli update dei documenti collegati: inserisce nel repository il documento
     * (o salva l'elemento documentale) del dettaglio e poi salva il dettaglio stesso.
     *
     * @param session
     * @param objectToSave
     */
    @Override
    public CdtDACPkBaseClass save(AutCFGUserSession session, CdtDACPkBaseClass objectToSave, boolean rollback) throws SagaException {

        // The cast means only DocDACCollegatiDetails instances can be saved here; any other
        // subclass of CdtDACPkBaseClass fails with ClassCastException.
        DocDACCollegatiDetails detail = (DocDACCollegatiDetails) objectToSave;
        RepDACDocument documento = detail.getRepDocument();
        // A null publish flag is stored as FALSE, so persisted details always carry an explicit
        // value.
        if (detail.getFlgPubblica() == null) {
            detail.setFlgPubblica(Boolean.FALSE);
        }

        //Inserisco il documento non appena aggiunto al collegato
        if (detail.isTipoDocumento()) {
            // The repository EJB is obtained up front even when neither branch below ends up using
            // it.
            RepBLGRepositoryLocal ejbLocal = getRepBLGRepositoryLocal();
            // A null pkid marks a document not yet in the repository; only that case goes through
            // insertion, and an already stored document only has its ACL updated.
            if (documento.getPkid() == null) {
                //documento nuovo
                //pulisco il nome
                documento.setDocumentName(RepUtils.fixDocumentName(documento.getDocumentName()));
                // flgSigned is computed only when the caller left it null, so an explicit true or
                // false from the caller is kept. Catching Throwable means even Errors from the
                // signature check are logged and the insertion goes on with flgSigned still null.
                if (documento.getFlgSigned() == null) {
                    // calcolo il flag flgSigned;
                    // nota: un errore nel calcolo del flag non impedisce l'inserimento del documento
                    try {
                        boolean isSigned = DsgUtils.isSignedInAllFormats(documento, session);
                        if (log.isDebugEnabled()) {
                            log.debug("documento '" + documento.getDocumentName() + "' -> flgSigned=" + isSigned);
                        }
                        documento.setFlgSigned(isSigned);
                    } catch (Throwable ex) {
                        log.error("si e' verificato il seguente errore durante il calcolo del flgSigned: " + ex.getMessage() + "\n(impostare il log a FINEST per avere il trace completo)");
                        if (log.isTraceEnabled()) {
                            CdtUtils.printExceptionStackTrace(ex);
                        }
                    }
                }
                
                // A library object, when present, takes priority over the library name; each path
                // uses a different docInsert overload.
                if (detail.getRepLibrary() != null) {
                    if (log.isTraceEnabled()) {
                        log.trace("inserimento documento [library id=" + detail.getRepLibrary().getPkid() + "]: " + documento.toString());
                    }
                    documento = ejbLocal.docInsert(session, detail.getRepLibrary(), new RepDocInsertParams(documento)).getDocument();
                } else {
                    String libraryName = detail.getLibraryName();
                    if (log.isTraceEnabled()) {
                        log.trace("inserimento documento [library=" + libraryName + "]: " + documento.toString());
                    }
                    documento = ejbLocal.docInsert(session, libraryName, documento);
                }
                // The detail must point to the inserted document, which carries the new pkid, so
                // super.save stores the link to the repository row.
                detail.setRepDocument(documento);
            } else if (documento.isUpdated() && documento.getACL() != null) {
                //Documento già presente nel repository
                if (log.isTraceEnabled()) {
                    log.trace("aggiorno le ACL per il documento: " + documento.getPkid());
                }
                // Runs only for an existing document flagged as updated with a non-null ACL; other
                // changes to an already stored document are not pushed to the repository here.
                documento = ejbLocal.docSetACL(session, documento, documento.getACL());
            }
        } else if (detail.isTipoElementoDocumentale()) {
            if (log.isTraceEnabled()) {
                log.trace("detail elemento documentale.");
            }
            // Flow elements are saved through the flows EJB before the detail, only when new (null
            // pkid) or flagged updated; the saved element replaces the one on the detail.
            DocDACElementi elemento = detail.getElementoDocumentale();
            DocBLGFlowsLocal ejbLocal = getDocBLGFlowsLocal();
            if (elemento.getPkid() == null || elemento.isUpdated()) {
                elemento = ejbLocal.save(session, elemento);
                if (log.isTraceEnabled()) {
                    log.trace("elemento documentale salvato!");
                }
                detail.setElementoDocumentale(elemento);
            }
        }

        // A logical id over 200 characters is cut before persisting. For example, a 250-character
        // id is logged as a warning and then passed through CmnStringUtils.truncate with limit
        // 200.
        if (detail.getLogicalId() != null && detail.getLogicalId().length()>200) {
            log.warn("il dettaglio '" + detail.getDescription() + "' (id=" + detail.getPkid() + ") ha un logical_id di lunghezza superiore ai 200 caratteri: la parte eccedente sara' troncata; logical_id=" + detail.getLogicalId());
            if (log.isTraceEnabled()) {
                // When trace is on, printing the stack of a new exception shows which caller
                // produced the oversized logical id.
                new Exception("TRACE FITTIZIO").printStackTrace();
            }
            detail.setLogicalId(CmnStringUtils.truncate(detail.getLogicalId(), 200));
        }

        //Salvo il dettaglio
        return super.save(session, detail, rollback);
    }

    /**
     * Deletes a detail and, where allowed, what it points to. First every detail of the same set
     * with tipoRelazione "omissis" whose detailRelazione is this detail is deleted recursively
     * through this same method, so their own dependents go too. Then the detail row is deleted,
     * then the repository document unless deletionKind is -1, and finally the flow element when it
     * is flagged deleted and not referenced.
     */
    @Override
    public CdtDACPkBaseClass delete(AutCFGUserSession session, CdtDACPkBaseClass objectToDelete, boolean rollback, boolean destoricize) throws SagaException {
        // Document, element, deletion kind and permission flag are read before super.delete, so
        // the later steps use the values the detail had when the call started.
        DocDACCollegatiDetails detail = (DocDACCollegatiDetails) objectToDelete;
        RepDACDocument document = detail.getRepDocument();
        DocDACElementi elDoc = detail.getElementoDocumentale();
        int deletionKind = detail.getDeletionKind();
        boolean permissionCheck = detail.isPermissionCheck();
        // Query parameters in order: the set pkid, this detail's pkid as the related detail, and
        // the literal relation type.
        List<DocDACCollegatiDetails> dd = readCollection(session, "from DocDACCollegatiDetails dd where dd.docCollegati=? and dd.detailRelazione=? and dd.tipoRelazione=?", new Object[]{detail.getDocCollegati().getPkid(), detail.getPkid(), "omissis"}).getList();

        if (dd != null && dd.size() > 0) {
            if (log.isTraceEnabled()) {
                log.trace("ho trovato dei dettagli di tipo OMISSIS che puntano a questo documento:");
            }
            for (int j = 0; j < dd.size(); j++) {
                DocDACCollegatiDetails d = dd.get(j);
                if (log.isTraceEnabled()) {
                    log.trace("- elimino il dettaglio id=" + d.getPkid() + " - " + d);
                }
                // Recursion is bounded by the relation graph; each omissis detail runs the full
                // delete logic, including its own document removal.
                d = (DocDACCollegatiDetails) delete(session, d, rollback, destoricize);
            }
        }

        if (log.isDebugEnabled()) {
            log.debug("cancellazione dettaglio id=" + detail.getPkid() + " - " + detail.toString());
        }
        detail = (DocDACCollegatiDetails) super.delete(session, objectToDelete, rollback, destoricize);

        // deletionKind -1 means remove only the link: the detail row is gone but the repository
        // document is left in place.
        if (document != null && deletionKind != -1) {
            RepBLGRepositoryLocal ejbLocal = getRepBLGRepositoryLocal();

            // A lazy proxy is replaced with a full read so docIsDeletable works on a loaded
            // document.
            if (CdtUtils.isProxy(document)) {
                document = ejbLocal.readDocument(session, document.getPkid());
            }
            // controllo di referenziazione del documento dai documenti collegati
            MsgDACContainer msg = ejbLocal.docIsDeletable(session, document, deletionKind);
            // Physical removal needs both checks: the repository must report no error for this
            // deletion kind, and no other detail may still point to the same repository document
            // (the count excludes this detail's own pkid).
            if (!msg.isError()) {
                int count = count(session, "from DocDACCollegatiDetails dd where dd.repDocument.pkid=? and dd.pkid!=?", new Object[]{detail.getRepDocument().getPkid(), detail.getPkid()});
                if (count == 0) {
                    boolean referenziato = false;
                    if (log.isTraceEnabled()) {
                        log.trace("is referenziato: " + referenziato);
                    }
                    if (!referenziato) {
                        if (log.isDebugEnabled()) {
                            log.debug("cancellazione fisica documento: id=" + document.getPkid() + " [deletionKind=" + deletionKind + ", permissionCheck=" + permissionCheck + "]");
                        }
                        // Elimino le relazioni con le liste sul documento
                        executeHQL(session, "delete from DocDACElementiListe el where el.repDocument=? or el.repDocumentOut=?", new Object[] { document.getPkid(), document.getPkid() });
                        ejbLocal.docDeleteInternal(session, document, deletionKind, permissionCheck);
                    }
                }
            }
        }

        // The element is removed only if the caller flagged it deleted on the detail; even then
        // the flows EJB is asked whether something else still references it, and if so it is kept
        // with a warning.
        if (elDoc != null && elDoc.isDeleted()) {
            // cancellazione elemento documentale: controllo se referenziato
            boolean referenziato = getDocBLGFlowsLocal().isReferenziato(session, elDoc);
            if (log.isTraceEnabled()) {
                log.trace("is documento (id=" + elDoc.getPkid() + ") referenziato: " + referenziato);
            }
            if (!referenziato) {
                if (log.isDebugEnabled()) {
                    log.debug("cancellazione elemento documentale: id=" + elDoc.getPkid());
                }
                elDoc = getDocBLGFlowsLocal().delete(session, elDoc);
            } else {
                log.warn("il DAC ha richiesto l'eliminazione degli elementi documentali contenuti, ma l'elemento documentale id=" + elDoc.getPkid() + " e' referenziato -> non lo cancello");
            }
        }

        return detail;
    }

    /**
     * JNDI lookup of the linked-documents master home, used by the APPEND path that saves through
     * a DAC.
     */
    private DocBLGCollegatiMasterLocalHome getDocBLGCollegatiMasterLocalHome() throws NamingException {
        InitialContext initCtx = new InitialContext();
        return (DocBLGCollegatiMasterLocalHome) initCtx.lookup(CmnServerUtil.getLookupLocalName(DocBLGCollegatiMaster.class));
    }

    /**
     * Unlike the repository and flows helpers, both lookup failures are converted and thrown, so
     * this never returns null.
     */
    private DocBLGCollegatiMasterLocal getDocBLGCollegatiMasterLocal() throws SagaException {
        try {
            return getDocBLGCollegatiMasterLocalHome().create();
        } catch (CreateException ex) {
            throw MsgUtils.toSagaException(ex);
        } catch (NamingException ex) {
            throw MsgUtils.toSagaException(ex);
        }
    }

    /**
     * Delegates the link update to the repository EJB. A repository exception triggers a rollback
     * of the session transaction before it is rethrown as a SagaException; naming and create
     * failures propagate unchanged.
     */
    public RepDACDocument updateLinkDoc(AutCFGUserSession session, CdtDACPkBaseClass document) throws NamingException, CreateException, SagaException {
        RepBLGRepositoryLocal repLocal = getRepBLGRepositoryLocalHome().create();
        RepDACDocument doc = (RepDACDocument) document;

        try {
            doc = repLocal.docUpdateLink(session, doc);
            return doc;
        } catch (RepEXCRepositoryException ex) {
            rollback(session);
            throw new SagaException(ex);
        }
    }

    /**
     * Questa deleteByQuery è per la detail-list dei doc.collegati.
     */
    public MsgDACContainer deleteByQuery(AutCFGUserSession session, ExpQuery query) throws SagaException {
        // The JTA transaction timeout, in seconds, is raised before the loop because every
        // matching detail is deleted inside the one transaction, and each delete may cascade to
        // omissis details, documents and elements.
        try {
            getTransactionManager().setTransactionTimeout(43200);
        } catch (SystemException ex) {
            throw new SagaException(ex);
        }
        MsgDACContainer msg = new MsgDACContainer();
        // The query's HQL must return DocDACCollegatiDetails rows; each element is cast without a
        // check.
        List docs = readCollection(session, query.getHQLText(), query.getParams()).getList();
        for (int i = 0; i < docs.size(); i++) {
            DocDACCollegatiDetails detail = (DocDACCollegatiDetails) docs.get(i);
            if (log.isDebugEnabled()) {
                log.debug("cancellazione dettagli documento id=" + detail.getPkid() + " - " + detail);
            }
            detail = delete(session, detail);
            // Deletion continues past a detail that reports warnings or errors; only those message
            // sets are gathered into the returned container, so an empty container means none of
            // the deletes reported new warnings or errors.
            if (detail.getMessages().existsNewWarningOrError()) {
                msg.add(detail.getMessages());
            }
        }
        return msg;
    }

    /**
     * Aggiunge un documento ai documenti collegati (APPEND) oppure sostituisce
     * quello di un dettaglio esistente (REPLACE).
     *
     * @param session
     * @param params
     * @return il dettaglio inserito
     */
    public DocDACCollegatiDetails appendNewDocument(AutCFGUserSession session, DocCollegatiActionParams params) throws SagaException {
        // The source document is read by the id in params before any action is chosen; every
        // branch then links this document, or its clone, to a new detail.
        RepDACDocument doc = getRepBLGRepositoryLocal().read(session, new RepDACDocument(), params.getDocumentId());
        Long detailId = params.getDetailId();
        Long action = params.getAction();
        boolean copyAcl = params.isCopyAcl();

        if (params.isClone()) {
            if (log.isTraceEnabled()) {
                log.trace("cloning document id=" + doc.getPkid());
            }
            // Cloning extracts the content without permission checks, then prepareForNewInsert
            // readies it for insertion as a new document, so save later sees a null pkid. ACL and
            // related links are cleared, and the optional name and description override the copied
            // ones.
            doc = getRepBLGRepositoryLocal().docExtract(session, new RepDocExtractParams(doc).setPerformPermissionChecks(false)).getDocument();
            doc.prepareForNewInsert();
            doc.setACL(null);
            doc.setRelated(null);
            if (params.getDocumentDescription() != null) {
                doc.setDocumentDescription(params.getDocumentDescription());
            }
            if (params.getDocumentName() != null) {
                doc.setDocumentName(params.getDocumentName());
            }
        }

        // Both REPLACE actions need the detail being replaced; they differ only in whether that
        // detail's repository document is physically deleted afterwards.
        if (DocCollegatiActionParams.ACTION_REPLACE_DOC.equals(action) || DocCollegatiActionParams.ACTION_REPLACE_LINK.equals(action)) {
            if (detailId == null) {
                throw new SagaException(new Exception("Il parametro 'detail_id' \u00e8 obbligatorio per eseguire un REPLACE."));
            } else {
                DocDACCollegatiDetails qbe = new DocDACCollegatiDetails();
                // selRepDocument on the query-by-example object asks the read to include the
                // detail's repository document, which the ACL copy below dereferences.
                qbe.selRepDocument();
                DocDACCollegatiDetails detail = read(session, qbe, detailId);
                // ACL copy: the old document's ACL descriptor is resolved by application prefix
                // and name into a user-roles ACL and applied to the new document; with no
                // descriptor on the old document nothing is applied.
                if (copyAcl) {
                    try {
                        RepDACDocument oldRep = RepUtils.readDocumentWithContent(session, detail.getRepDocument().getPkid());
                        RepDACACLDescriptor aclDesc = RepUtils.getBLG().docGetACL(session, oldRep);
                        if (aclDesc != null) {
                            UtrDACACLDescriptor acl = UtrService.getBLG().getACLDescriptorByACLName(session, aclDesc.getAppPrefix(), aclDesc.getName());
                            RepUtils.getBLG().docSetACL(session, doc, acl);
                        }
                    } catch (RemoteException re) {
                        throw MsgUtils.toSagaException(re);
                    }
                }
                // The new detail inherits master, set, order, context and publish settings from
                // the one it replaces, so it takes the same place in the list; fillDetailData may
                // then override context, publish fields and logical id.
                DocDACCollegatiDetails newDetail = new DocDACCollegatiDetails(doc);
                newDetail.setMasterId(detail.getMasterId());
                newDetail.setDocCollegati(detail.getDocCollegati());
                newDetail.setOrdine(detail.getOrdine());
                newDetail.setContesto(detail.getContesto());
                newDetail.setFlgPubblica(detail.getFlgPubblica());
                newDetail.setAreaPubblicazione(detail.getAreaPubblicazione());
                fillDetailData(newDetail, params);
                // The new detail is saved before the old one is deleted. If both point to the same
                // repository document (no cloning), the reference count in delete then finds the
                // new detail and keeps the document.
                newDetail = save(session, newDetail);
                if (DocCollegatiActionParams.ACTION_REPLACE_LINK.equals(action)) {
                    if (log.isDebugEnabled()) {
                        log.debug("rimuovo solo il link dai documenti collegati");
                    }
                    detail.setDeletionKind(-1);
                }
                detail = delete(session, detail);
                return newDetail;
            }
        } else if (DocCollegatiActionParams.ACTION_APPEND.equals(action)) {
            // With a detail id, APPEND adds a sibling to that detail's set; without one, it goes
            // through the DAC named in params.
            if (detailId != null) {
                DocDACCollegatiDetails newDetail = new DocDACCollegatiDetails(doc);
                DocDACCollegatiDetails detail = read(session, new DocDACCollegatiDetails(), detailId);
                newDetail.setMasterId(detail.getMasterId());
                newDetail.setDocCollegati(detail.getDocCollegati());
                newDetail.setContesto(detail.getContesto());
                newDetail.setFlgPubblica(detail.getFlgPubblica());
                newDetail.setAreaPubblicazione(detail.getAreaPubblicazione());

                // The new detail goes after the last one. For example, if the highest ordine in
                // the set is 4, it gets 5. With no max, ordine is left as the constructor set it.
                Integer max = (Integer) readCollection(session, "select max(dd.ordine) from DocDACCollegatiDetails dd where dd.docCollegati.pkid=?", new Object[]{detail.getDocCollegati().getPkid()}).get(0);
                if (max != null) {
                    newDetail.setOrdine(new Integer(max.intValue() + 1));
                }

                fillDetailData(newDetail, params);
                newDetail = save(session, newDetail);
                return newDetail;
            } else {
                // Both the DAC class name and its pkid are required to find the owning object;
                // otherwise the input is rejected below.
                if (params.getDacClassName() != null && params.getDacPkid() != null) {
                    CdtDACPkBaseClass dac = readDACByClassName(session, params.getDacClassName(), params.getDacPkid());
                    dac.setContestoDiLavoro(1);
                    if (dac instanceof DocCollegatiInterface) {
                        DocCollegatiInterface docColl = (DocCollegatiInterface) dac;
                        DocDACCollegatiDetails newDetail = new DocDACCollegatiDetails(doc);
                        fillDetailData(newDetail, params);
                        // Reuses the DAC's existing master or creates one, then saves the whole
                        // set through the master EJB so a new master and its detail are stored
                        // together.
                        DocDACCollegatiMaster master = DocUtils.getDocMasterOrCreateNew(session, getInitialContext(), docColl);
                        master.addDetail(newDetail);
                        dac = getDocBLGCollegatiMasterLocal().saveDocCollegatiOfDac(session, dac);
                        // Any new warning or error from the master save rolls back the transaction
                        // and is thrown, so a partial append is not returned.
                        if (dac.getMessages().existsNewWarningOrError()) {
                            rollback(session);
                            throw new SagaException(dac.getMessages());
                        }
                        //cerco il dettaglio inserito tra quelli del master salvato
                        master = ((DocCollegatiInterface) dac).getDocCollegati();
                        // The first id in the master's inserted-detail list is taken as the detail
                        // just added; it is matched by pkid against the saved details.
                        List<Long> detIds = master.getInsertedDetailsIds();
                        Long detId = null;
                        if (detIds != null && detIds.size() > 0) {
                            detId = detIds.get(0);
                        }
                        List<DocDACCollegatiDetails> details = ((DocCollegatiInterface) dac).getDocCollegati().getDetails();
                        if (detId != null) {
                            if (log.isTraceEnabled()) {
                                log.trace("det id=" + detId);
                            }
                            for (int i = 0; i < details.size(); i++) {
                                DocDACCollegatiDetails det = details.get(i);
                                if (det.getPkid().equals(detId)) {
                                    if (log.isTraceEnabled()) {
                                        log.trace("ho trovato il dettaglio alla posizione: " + i + " - dettaglio: " + det + " (posizione algoritmo precedente: " + (details.size() - 1) + ")");
                                    }
                                    return det;
                                }
                            }
                        }
                        if (log.isTraceEnabled()) {
                            log.trace("ritorno l'ultimo elemento dell'elenco, quello in posizione " + (details.size() - 1));
                        }
                        //se non trovo nella lista il detail, prendo l'ultimo elemento dell'elenco
                        return details.get(details.size() - 1);
                    } else {
                        throw new SagaException(new Exception("Il DAC '" + params.getDacClassName() + "' non implementa l'interfaccia DocCollegatiInterface."));
                    }
                } else {
                    throw new SagaException(new Exception("APPEND documenti collegati: dati in input non sufficienti."));
                }
            }
        } else {
            throw new SagaException(new Exception("Azione sui documenti collegati non supportata: " + action));
        }
    }

    /**
     * Only REMOVE_DOC and REMOVE_LINK are acted on; any other action returns without doing
     * anything. A missing detail id is only logged, not thrown.
     */
    public void removeDetail(AutCFGUserSession session, DocCollegatiActionParams params) throws SagaException {
        Long action = params.getAction();
        Long detailId = params.getDetailId();
        if (DocCollegatiActionParams.ACTION_REMOVE_DOC.equals(action) || DocCollegatiActionParams.ACTION_REMOVE_LINK.equals(action)) {
            if (detailId != null) {
                DocDACCollegatiDetails qbe = new DocDACCollegatiDetails();
                // Loads the detail together with its repository document, so delete knows which
                // document to consider for removal.
                qbe.selRepDocument();
                DocDACCollegatiDetails detail = read(session, qbe, detailId);
                removeDetail(session, detail, action);
            } else {
                log.error("doc.collegati remove: nessun parametro gestito");
            }
        }
    }

    /**
     * REMOVE_LINK sets deletionKind to -1, so delete drops the detail row but keeps the repository
     * document; REMOVE_DOC leaves the detail's own deletion kind in effect.
     */
    private void removeDetail(AutCFGUserSession session, DocDACCollegatiDetails detail, Long action) throws SagaException {
        if (DocCollegatiActionParams.ACTION_REMOVE_LINK.equals(action)) {
            if (log.isDebugEnabled()) {
                log.debug("rimuovo solo il link dai documenti collegati");
            }
            detail.setDeletionKind(-1);
        }
        detail = delete(session, detail);
    }

    /**
     * Context, publish flag and publication area are applied only when a context is given. For a
     * DocDACDocumenti owner the publish flag is first derived from the context, and explicit
     * params then override it. The logical id is applied regardless of context.
     */
    private void fillDetailData(DocDACCollegatiDetails newDetail, DocCollegatiActionParams params) {
        String contesto = params.getContesto();
        if (contesto != null) {
            newDetail.setContesto(contesto);
            if (DocDACDocumenti.class.getName().equals(params.getDacClassName())) {
                DocDocumentoDocCollegatiController.initFlgPubblica(contesto, newDetail);
            }
            if (params.getFlgPubblica() != null) {
                newDetail.setFlgPubblica(params.getFlgPubblica());
            }
            if (params.getAreaPubblicazione() != null) {
                newDetail.setAreaPubblicazione(params.getAreaPubblicazione());
            }
        }
        if (params.getLogicalId() != null) {
            newDetail.setLogicalId(params.getLogicalId());
        }
    }

    public CdtDACPkBaseClass readDACByClassName(AutCFGUserSession session, String dacClassName, Long dacPkid) throws SagaException {
        try {
            // Loads the class with this bean's class loader without running static initializers,
            // and checks it is a DAC before any instance is made.
            Class dacClass = Class.forName(dacClassName, false, DocBLGCollegatiDetailsBean.class.getClassLoader());
            if (!CdtDACPkBaseClass.class.isAssignableFrom(dacClass)) {
                throw new SagaException(new Exception("La classe '" + dacClassName + "' non \u00e8 un DAC (non deriva da CdtDACPkBaseClass)."));
            } else {
                // newInstance needs an accessible no-argument constructor. The blank instance then
                // loads the real object by pkid through readServerSide, whose result is returned.
                CdtDACPkBaseClass dac = (CdtDACPkBaseClass) dacClass.newInstance();
                dac = dac.readServerSide(session, getInitialContext(), dacPkid);
                return dac;
            }
        } catch (ClassNotFoundException ex) {
            // Each reflection failure (class not found, not instantiable, constructor not
            // accessible) is converted into a SagaException.
            throw MsgUtils.toSagaException(ex);
        } catch (InstantiationException ex) {
            throw MsgUtils.toSagaException(ex);
        } catch (IllegalAccessException ex) {
            throw MsgUtils.toSagaException(ex);
        }
    }
}
