/*
 * Routes the linked documents of a document element either into a Doc/ER-driven repository
 * library, where they are assembled into a documentary unit, or into a fallback library outside
 * Doc/ER. beforeSave runs first. It picks the target library and counts new, updated and deleted
 * details, finds the principal document and chooses the action. It also sets profile metadata and
 * swaps documents held in non-Doc/ER libraries for clones. postSave then works only from the state
 * beforeSave left in the instance fields: skip flag, principal index, related indices, action,
 * transferred originals and registration metadata. It moves the swapped documents, then links the
 * related documents to the principal or refreshes its metadata. Library lookups by name and by id
 * are cached per instance.
 */
package it.saga.library.gestioneDocumentale.docer;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnUtils;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.documentiCollegati.DocCollegatiServerSidePlugin;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.gestioneDocumentale.DocBLGFlowsLocal;
import it.saga.library.gestioneDocumentale.DocDACParametri;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiDocumento;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiElemento;
import it.saga.library.gestioneDocumentale.flows.DocHandler;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepBLGRepositoryLocal;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.RepDACLibrary;
import it.saga.library.repository.RepDACMetadataClassDescriptor;
import it.saga.library.repository.RepDocAuxiliaryDataFlags;
import it.saga.library.repository.RepUtils;
import it.saga.library.repository.drivers.docEr.webservices.gestioneDocumentale.DocerException;
import it.saga.library.repository.drivers.docEr.webservices.gestioneDocumentale.DocerServicesPortType;
import it.saga.library.repository.drivers.interfaces.client.RepUnitaDocumentariaInterface;
import it.saga.library.repository.drivers.vanilla.misc.RepDocumentTransferParams;
import it.saga.library.repository.misc.RepDocSetMetadataParams;
import it.saga.pubblici.protocollo.ProBLGDocERLocal;
import it.saga.pubblici.protocollo.ProDACAoo;
import it.saga.pubblici.protocollo.docer.ProDocErContext;
import it.saga.pubblici.utentiruoli.UtrDACACLDescriptor;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.axis.AxisFault;

/**
 * Save plugin holding state across one beforeSave/postSave pair, so the two calls must run in that
 * order on the same instance.
 */
public class DocErCollegatiServerSidePlugin
        extends DocCollegatiServerSidePlugin {
    private static final Log log = Log.getLog(DocErCollegatiServerSidePlugin.class);

    /**
     * Document element owning the linked details; its type, integration, library, AOO and handler
     * drive every decision below.
     */
    private DocDACDocumenti documento;

    /**
     * Metadata class passed to every metadata build in this class.
     */
    private RepDACMetadataClassDescriptor metaClass;

    /**
     * Applied to the principal document only in the "create" action, and only when not null.
     */
    private UtrDACACLDescriptor acl;

    /**
     * Used to load Doc/ER parameters or to log in through DocErWSHelper.
     */
    private ProDocErContext docErContext;

    private DocBLGFlowsLocal docFlows;

    private ProBLGDocERLocal docEr;

    private RepBLGRepositoryLocal rep;

    /**
     * Set by beforeSave to "create", "update" or "update-metadata", or left null; postSave
     * dispatches on it, and null means only transfers and registration metadata can happen.
     */
    private String action;

    //this index is the zero-based index relative to the list of details
    //stored in the collegato
    private int docPrincipaleIdx = -1;

    /**
     * Indices of new or moved details other than the principal; filled only when beforeSave counts
     * at least one creation.
     */
    private List<Integer> relatedIdx;

    /**
     * Indices of details marked deleted, rebuilt on each beforeSave call.
     */
    private List<Integer> deletedIdx;

    /**
     * Detail index mapped to the original document in a non-Doc/ER library; the detail itself now
     * holds a clone, and postSave performs the real transfer from this original.
     */
    private Map<Integer, RepDACDocument> transferredDocuments = new HashMap<Integer, RepDACDocument>();

    /**
     * True when the linked documents must stay outside Doc/ER; once set in beforeSave, postSave
     * returns at once.
     */
    private boolean skipDocEr = false;

    /**
     * Registration metadata, built only for the "create" action and applied separately at the end
     * of postSave.
     */
    private RepDACMetadataClassDescriptor[] metadataRegistrazione;

    /**
     * Only stores the collaborators; nothing is read or validated until beforeSave.
     */
    public DocErCollegatiServerSidePlugin(ProDocErContext docErContext,
            DocBLGFlowsLocal docFlows, ProBLGDocERLocal docEr,
            RepBLGRepositoryLocal rep, DocDACDocumenti documento,
            RepDACMetadataClassDescriptor metaClass, UtrDACACLDescriptor acl) {
        this.docErContext = docErContext;
        this.docFlows = docFlows;
        this.docEr = docEr;
        this.rep = rep;
        this.documento = documento;
        this.metaClass = metaClass;
        this.acl = acl;
    }

    /**
     * Classifies the details, chooses the target library and action, and prepares documents and
     * metadata so that the normal save inserts them in the right library.
     */
    @Override
    public void beforeSave(AutCFGUserSession session, Params params)
            throws SagaException {
        if (log.isDebugEnabled()) {
            log.debug("DocErCollegatiServerSidePlugin - beforeSave");
        }

        // total is the size of the whole list, including details that are not documents; a
        // non-document detail therefore keeps created below total and forces "update".
        List<DocDACCollegatiDetails> details = params.getDetails();
        int created = 0;
        int updated = 0;
        int deleted = 0;
        // used at the end of the method
        int total = details.size();
        // Reset here so each save starts with an empty list.
        deletedIdx = new ArrayList<Integer>();

        String libraryName = null;
        boolean moveToDocEr = false;
        try {
            // Doc/ER is skipped only when the document type is incompatible and integration is not
            // forced. The fallback library is then the configured library parameter or, when that
            // is null, the default library.
            if (!DocEr.tipoDocumentoDocErCompatible(
                    session, documento.getTipoDocumento())
                    && !DocEr.integrazioneDocEr(
                            session, documento.getIntegrazione())) {
                if (log.isDebugEnabled()) {
                    log.debug("Tipo documento NON compatibile con Doc/ER");
                }
                skipDocEr = true;

                libraryName
                        = DocDACParametri.readRepLibrary(session);
                if (log.isTraceEnabled()) {
                    log.trace("Forzatura libreria="
                            + libraryName);
                }

                if (libraryName == null) {
                    libraryName = RepUtils.getBLG().
                            getDefaultLibrary(session, true).getName();
                }

                if (log.isTraceEnabled()) {
                    log.trace("Forzatura libreria di default="
                            + libraryName);
                }
            }
        } catch (RemoteException re) {
            // Remote failures from the repository layer surface as SagaException, like every other
            // error in this class.
            throw MsgUtils.toSagaException(re);
        }

        // libreria repository del documento già impostata e non Doc/ER
        if (!skipDocEr
                && CdtUtils.isInitializedAndNotNull(
                        documento.getRepLibrary())
                && !isDriverLibraryDocEr(
                        session, documento.getRepLibrary())) {
            if (log.isDebugEnabled()) {
                log.debug("Forzatura libreria NON Doc/ER="
                        + documento.getRepLibrary());
            }
            // A library already set on the document and not driven by Doc/ER wins: every linked
            // document follows it and Doc/ER is skipped.
            skipDocEr = true;
            libraryName = documento.getRepLibrary().getName();
        }

        // Only details that are documents are classified; the others still count in total.
        for (int i = 0; i < details.size(); i++) {
            DocDACCollegatiDetails d = details.get(i);

            if (d.isTipoDocumento()) {
                if (log.isTraceEnabled()) {
                    log.trace("Valutazione documento collegato: " + d);
                }

                // A proxy document is read in full so that the library id checks below see real
                // data.
                if (CdtUtils.isProxy(d.getRepDocument())) {
                    if (log.isTraceEnabled()) {
                        log.trace("Lettura per RepDACDocument proxy id="
                                + d.getRepDocument().getPkid());
                    }
                    d.setRepDocument(rep.readDocument(
                            session, d.getRepDocument().getPkid()));
                }

                // rileva la libreria repository del documento esistente
                if (!skipDocEr
                        && d.getPkid() != null
                        && d.getRepDocument() != null
                        && d.getRepDocument().getPkid() != null) {
                    if (log.isDebugEnabled()) {
                        log.debug("Valutazione documento collegato: " + d
                                + " [id=" + d.getPkid() + "]");
                    }
                    if (log.isDebugEnabled()) {
                        log.debug("Valutazione documento repository: "
                                + d.getRepDocument() + " [id="
                                + d.getPkid() + "]");
                    }

                    // The first existing document found in a non-Doc/ER library decides the
                    // outcome. With forced integration it sets moveToDocEr for the whole list;
                    // otherwise its own library becomes the target and skipDocEr stops further
                    // library checks in this loop.
                    if (!isDriverLibraryDocEr(
                            session, d.getRepDocument().getIdLibrary())) {
                        if (log.isDebugEnabled()) {
                            log.debug("Libreria documento non Doc/ER (id="
                                    + d.getRepDocument().getIdLibrary() + ")");
                        }

                        if (DocEr.integrazioneDocEr(
                                session, documento.getIntegrazione())) {
                            if (log.isDebugEnabled()) {
                                log.debug("Forzata integrazione con Doc/ER -> "
                                        + "migrazione documento");
                            }
                            moveToDocEr = true;
                        } else {
                            if (log.isDebugEnabled()) {
                                log.debug("Il documento deve rimanere nella libreria corrente");
                            }

                            RepDACLibrary repLibrary
                                    = getLibraryById(
                                            session, d.getRepDocument().getIdLibrary());
                            libraryName = repLibrary.getName();
                            skipDocEr = true;
                        }

                    }
                }

                // A detail without id counts as created. An updated detail whose repository
                // document has no id, meaning a new file, also counts as created; other updated
                // details count as updated, and deleted details record their index. An unchanged
                // document left in a non-Doc/ER library counts as created when moveToDocEr is set,
                // because it will be recreated in Doc/ER. The flag is read as it stands at this
                // index, so it reflects only details already visited.
                if (d.getPkid() == null) {
                    if (log.isDebugEnabled()) {
                        log.debug("documento collegato " + d
                                + " da creare");
                    }
                    created++;
                } else if (d.isUpdated()) {
                    if (log.isDebugEnabled()) {
                        log.debug("documento collegato " + d
                                + " da aggiornare");
                    }

                    if (d.getRepDocument() != null
                            && d.getRepDocument().getPkid() == null) {
                        if (log.isDebugEnabled()) {
                            log.debug("id rep document="
                                    + d.getRepDocument().getPkid());
                        }
                        created++;
                    } else {
                        updated++;
                    }
                } else if (d.isDeleted()) {
                    if (log.isDebugEnabled()) {
                        log.debug("documento collegato " + d
                                + " da eliminare");
                    }
                    deletedIdx.add(Integer.valueOf(i));
                    deleted++;
                } else if (moveToDocEr
                        && d.getRepDocument() != null
                        && d.getRepDocument().getPkid() != null
                        && !isDriverLibraryDocEr(
                                session, d.getRepDocument().getIdLibrary())) {
                    if (log.isDebugEnabled()) {
                        log.debug("documento collegato " + d
                                + " da spostare su libreria Doc/ER");
                    }

                    created++;
                }
            }
        }

        // Example: three document details, two new and one unchanged in Doc/ER, give create=2,
        // update=0, delete=0 [total=3].
        if (log.isDebugEnabled()) {
            log.debug("- SUMMARY: create=" + created + ", update="
                    + updated + ", delete=" + deleted + " [total=" + total + "]");
        }
        if (log.isDebugEnabled()) {
            log.debug("skip DOC/ER -> " + skipDocEr);
        }

        //search the documento principale detail
        DocDACCollegatiDetails detPrinc = lookForDocumentoPrincipale(session, details);
        if (detPrinc == null) {
            if (log.isDebugEnabled()) {
                log.debug("documento principale non trovato");
            }
            return;
        }
        // indexOf relies on equals; postSave reuses this index on its own details list, so both
        // calls must see the details in the same order.
        docPrincipaleIdx = details.indexOf(detPrinc);

        // The Doc/ER work below runs only when something is created or moved; otherwise only a
        // metadata refresh can be scheduled.
        if (created > 0) {
            //we have one or more new collegati documents
            DocErWSHelper docErService = new DocErWSHelper(session,
                    docEr);
            // loadParams must run before getCodiceEnte, which reads the loaded parameters.
            docErService.loadParams(docErContext);
            String codiceEnte = docErService.getCodiceEnte();

            // AOO and document type are replaced by fully read objects before metadata is built
            // from documento.
            if (CdtUtils.isProxy(documento.getAoo())) {
                documento.setAoo(rep.read(session, new ProDACAoo(),
                        documento.getAoo().getPkid()));
            }

            if (CdtUtils.isProxy(documento.getTipoDocumento())) {
                documento.setTipoDocumento((DocDACTipiElemento) docFlows.read(session,
                        new DocDACTipiDocumento(),
                        documento.getTipoDocumento().getPkid()));
            }

            // "create" means every detail is new or moved, so the whole unit is built in Doc/ER.
            // Example: 3 of 3 created gives "create", 2 of 3 gives "update"; skipping Doc/ER
            // always gives "update".
            if (skipDocEr || created != total) {
                //we need to add only collegati documents (update)
                action = "update";
            } else {
                //create the unita' documentaria in doc/er
                action = "create";
                // The profile metadata goes onto the principal before it is saved; the
                // registration metadata is kept for postSave.
                RepDACDocument docPrincipale = detPrinc.getRepDocument();
                DocErMetadataBuildResult metaBuildResult
                        = getMetadata(session, docPrincipale, codiceEnte, documento, true,
                                DocEr.TipoComponente.PRINCIPALE, metaClass);
                docPrincipale.setMetadata(metaBuildResult.getMetadataProfilo());
                metadataRegistrazione
                        = metaBuildResult.getMetadataRegistrazione();
            }

            relatedIdx = new ArrayList<Integer>();

            for (int i = 0; i < details.size(); i++) {
                DocDACCollegatiDetails d = details.get(i);

                // Precedence reads as: no detail id, or a repository document that either has no
                // id or, with moveToDocEr set and not deleted, sits in a non-Doc/ER library.
                // Unlike the first loop, isTipoDocumento is not checked here.
                if (d.getPkid() == null
                        || d.getRepDocument() != null
                        && (d.getRepDocument().getPkid() == null
                        || moveToDocEr
                        && !d.isDeleted()
                        && !isDriverLibraryDocEr(
                                session, d.getRepDocument().getIdLibrary()))) {
                    // The principal is not added to relatedIdx; its metadata were set above only
                    // for "create".
                    if (docPrincipaleIdx == i) {
                        //this is the documento principale,
                        //its metadata have already been set above
                    } else {
                        //related documents: set the tipo componente
                        DocEr.TipoComponente tipoComponente = null;
                        // Context "3" maps to ANNOTAZIONE, "annesso" to ANNESSO, and any other
                        // value, null included, to ALLEGATO.
                        if ("3".equals(d.getContesto())) {
                            tipoComponente = DocEr.TipoComponente.ANNOTAZIONE;
                        } else if ("annesso".equals(d.getContesto())) {
                            tipoComponente = DocEr.TipoComponente.ANNESSO;
                        } else {
                            tipoComponente = DocEr.TipoComponente.ALLEGATO;
                        }

                        if (log.isDebugEnabled()) {
                            log.debug("documento #" + i + ": "
                                    + d.getRepDocument().getDocumentName() + ", contesto="
                                    + d.getContesto()
                                    + " --> TIPO_COMPONENTE=" + tipoComponente);
                        }
                        // Profile metadata are built only for documents headed to Doc/ER, but the
                        // index is recorded in relatedIdx either way.
                        if (!skipDocEr) {
                            RepDACDocument doc = d.getRepDocument();
                            // add metadata
                            if (log.isDebugEnabled()) {
                                log.debug("imposto i metadati sul documento: "
                                        + doc.getDocumentName());
                            }
                            DocErMetadataBuildResult metadataBuildResult
                                    = getMetadata(session, doc, codiceEnte,
                                            documento, true, tipoComponente, metaClass);
                            doc.setMetadata(metadataBuildResult.getMetadataProfilo());
                        }
                        relatedIdx.add(Integer.valueOf(i));
                    }

                    // When skipping Doc/ER, a detail with no library name or with a Doc/ER library
                    // name is redirected to the fallback library. Its library object is cleared so
                    // that only the new name is set.
                    if (skipDocEr) {
                        if (libraryName != null
                                && (d.getLibraryName() == null
                                || isDriverLibraryDocEr(
                                        session, d.getLibraryName()))) {
                            if (log.isDebugEnabled()) {
                                log.debug("Sovrascrivo il nome della "
                                        + "libreria di repository DOC/ER con: " + libraryName);
                            }
                            d.setLibraryName(libraryName);

                            if (d.getRepLibrary() != null) {
                                if (log.isDebugEnabled()) {
                                    log.debug("Nullo la libreria di repository "
                                            + "del documento collegato");
                                }
                                d.setRepLibrary(null);
                            }
                        }
                    } else {
                        // An existing document in a non-Doc/ER library is replaced by a clone
                        // prepared as a new insert. The clone's content is extracted from the
                        // original when missing. The original is remembered by index, and the
                        // detail is marked updated so that the save stores the clone.
                        if (d.getRepDocument() != null
                                && d.getRepDocument().getPkid() != null
                                && !isDriverLibraryDocEr(
                                        session, d.getRepDocument().getIdLibrary())) {
                            //documento da trasferire su libreria Doc/ER
                            RepDACDocument clonedDoc
                                    = CmnUtils.cloneObj(d.getRepDocument());
                            clonedDoc.prepareForNewInsert();
                            //load the content by hand if missing
                            try {
                                if (clonedDoc.getContent() == null) {
                                    clonedDoc.setContent(
                                            RepUtils.getBLG().docExtract(session, d.getRepDocument())
                                            .getContent());
                                }
                            } catch (RemoteException re) {
                                throw MsgUtils.toSagaException(re);
                            }
                            transferredDocuments.put(Integer.valueOf(i), d.getRepDocument());
                            d.setRepDocument(clonedDoc);
                            d.setUpdated();
                            //the transfer is done in postSave
                        }

                        // A detail without a library inherits the document's repository library,
                        // but only when that library is Doc/ER-driven. setUserSession precedes
                        // getDocInfo in both blocks.
                        if (d.getRepLibrary() == null) {
                            documento.setUserSession(session);
                            RepDACLibrary repLibrary
                                    = documento.getDocInfo().getRepLibrary();
                            if (repLibrary != null
                                    && isDriverLibraryDocEr(session, repLibrary)) {
                                d.setRepLibrary(repLibrary);
                            }
                        }

                        // Same inheritance for the library name, again limited to Doc/ER
                        // libraries.
                        if (d.getLibraryName() == null) {
                            documento.setUserSession(session);
                            String docLibraryName
                                    = documento.getDocInfo().getRepositoryLibrary();
                            if (docLibraryName != null
                                    && isDriverLibraryDocEr(session, docLibraryName)) {
                                d.setLibraryName(docLibraryName);
                            }
                        }
                    }
                }
            }

            if (log.isDebugEnabled()) {
                log.debug("[idx] documento principale: " + docPrincipaleIdx
                        + " - related: " + relatedIdx.toString());
            }
        } else {
            //no new collegati documents:
            //update metadata only if requested
            if (documento.isUpdateMetadata()) {
                // The update-metadata flag is consumed here and turned into the action, and it is
                // reset on documento.
                action = "update-metadata";
                documento.setUpdateMetadata(false);
            }
        }
    }

    /**
     * Finishes the Doc/ER side after the details are stored: it transfers the cloned documents
     * first, then runs the chosen action, then applies the registration metadata.
     */
    @Override
    public void postSave(AutCFGUserSession session, Params params)
            throws SagaException {
        if (log.isDebugEnabled()) {
            log.debug("DocErCollegatiServerSidePlugin - postSave");
        }

        if (skipDocEr) {
            if (log.isDebugEnabled()) {
                log.debug("documento creato senza integrazione con DOC/ER -> esco");
            }
            return;
        }

        List<DocDACCollegatiDetails> newList = params.getDetails();

        // No principal was found in beforeSave, so there is nothing to attach related documents
        // to.
        if (docPrincipaleIdx == -1) {
            return;
        }

        DocDACCollegatiDetails detPrincipale = newList.get(docPrincipaleIdx);
        RepDACDocument docPrincipale = detPrincipale.getRepDocument();
        // If the saved principal is not in a Doc/ER library, postSave stops here, before any
        // transfer or metadata step.
        if (!isDriverLibraryDocEr(session, docPrincipale.getIdLibrary())) {
            return;
        }

        //trasferimento dei documenti provenienti da librerie non Doc/ER
        for (int i = 0; i < newList.size(); i++) {
            // Each transferred index is handled in turn. A target document is built from the saved
            // clone's name, description, library and repository name. The detail is detached and
            // saved, and the clone is deleted. The original is then transferred with deep
            // consistency checks, and the detail is relinked to the first returned document and
            // saved again.
            RepDACDocument sourceDoc = transferredDocuments.get(Integer.valueOf(i));
            if (sourceDoc != null) {
                DocDACCollegatiDetails destDetail = newList.get(i);
                RepDACDocument newDocument = destDetail.getRepDocument();

                RepDACLibrary destLibrary = rep.getLibrary(session, newDocument);
                RepDACLibrary sourceLibrary = rep.getLibrary(session, sourceDoc);
                RepDACDocument destDocument = new RepDACDocument(
                        newDocument.getDocumentName(), newDocument.getDocumentDescription());
                destDocument.setIdLibrary(destLibrary.getPkid());
                destDocument.setRepositoryName(newDocument.getRepositoryName());
                // The detail is saved without a repository document so that it no longer points at
                // the clone deleted next.
                destDetail.setRepDocument(null);
                destDetail = docFlows.save(
                        session, destDetail);
                rep.delete(session, newDocument);

                destDocument = rep.documentTransfer(session,
                        new RepDocumentTransferParams(sourceLibrary, sourceDoc,
                                destLibrary, destDocument).setRedirectDeepConsistenceChecks(
                                        RepDocumentTransferParams.RedirectDeepConsistenceChecks.ALL)
                        .setReturnTransferredDocuments(true)).
                        getTransferredDocuments()[0];
                destDetail.setRepDocument(destDocument);
                destDetail = docFlows.save(
                        session, destDetail);
                // If the principal itself was transferred, later steps must use the transferred
                // document, not the deleted clone.
                if (i == docPrincipaleIdx) {
                    docPrincipale = destDocument;
                }
            }
        }

        if ("create".equals(action)) {
            // Related documents are read back from the saved details by the indices collected in
            // beforeSave, so each one reflects what the save stored.
            RepDACDocument[] related = new RepDACDocument[relatedIdx.size()];
            for (int i = 0; i < relatedIdx.size(); i++) {
                Integer idx = relatedIdx.get(i);
                DocDACCollegatiDetails d = newList.get(idx.intValue());
                RepDACDocument doc = d.getRepDocument();
                related[i] = doc;
            }

            if (log.isTraceEnabled()) {
                log.trace("costruisco unita' documentaria con allegati n. -->" + related.length);
            }

            //all the related documents are in the collegati details:
            //set them on the documento principale and update it
            docPrincipale.setRelated(related);
            if (log.isDebugEnabled()) {
                log.debug("costruisco unita' documentaria: "
                        + docPrincipale.getDocumentName() + " ["
                        + docPrincipale.getRepositoryName() + "] + n."
                        + related.length + " allegati");
            }
            // One call both writes the metadata set on the principal in beforeSave and adds the
            // related documents to it.
            rep.docSetAuxiliaryData(session,
                    docPrincipale,
                    new RepDocAuxiliaryDataFlags().
                    setMetadataSet().
                    setRelatedAdd());

            if (acl != null) {
                if (log.isTraceEnabled()) {
                    log.trace("imposto l'ACL nel doc -->" + acl);
                }
                rep.docSetACL(session, docPrincipale, acl);
            }
        } else if ("update".equals(action)) {
            //in this case we have to add related documents, we just need to call the addRelated API
            try {
                // In "update" the unit already exists, so the related documents are attached
                // through the web service by repository name. The returned Boolean is only logged.
                RepDACDocument[] related = new RepDACDocument[relatedIdx.size()];
                for (int i = 0; i < relatedIdx.size(); i++) {
                    Integer idx = relatedIdx.get(i);
                    DocDACCollegatiDetails d = newList.get(idx.intValue());
                    RepDACDocument doc = d.getRepDocument();
                    related[i] = doc;
                }

                DocErWSHelper docErService = new DocErWSHelper(session, docEr);
                // The token from login authenticates the addRelated call below.
                String token = docErService.login(docErContext);
                DocerServicesPortType stub
                        = docErService.getWsGestioneDocumentale();

                //repository ids of the related documents
                String[] relatedIds = new String[related.length];
                for (int i = 0; i < related.length; i++) {
                    relatedIds[i] = related[i].getRepositoryName();
                }
                if (log.isDebugEnabled()) {
                    log.debug("addRelated docPrincipale="
                            + docPrincipale.getRepositoryName()
                            + ", related=" + CmnUtils.asList(relatedIds));
                }
                Boolean result = stub.addRelated(token,
                        docPrincipale.getRepositoryName(), relatedIds);
                if (log.isDebugEnabled()) {
                    log.debug("result=" + result);
                }
            } catch (DocerException ex) {
                throw MsgUtils.toSagaException(ex);
            } catch (AxisFault ex) {
                // AxisFault extends RemoteException, so it must be caught first to get its own
                // handling.
                throw DocErWS.handleAxisFault(ex);
            } catch (RemoteException ex) {
                throw MsgUtils.toSagaException(ex);
            }
        } else if ("update-metadata".equals(action)) {
            // The principal's metadata are rebuilt as PRINCIPALE and written in one call. The
            // metadata array on the in-memory document is then cleared.
            if (log.isDebugEnabled()) {
                log.debug("update-metadata");
            }

            DocErWSHelper docErService = new DocErWSHelper(
                    session, docEr);
            docErService.loadParams(docErContext);
            String codiceEnte = docErService.getCodiceEnte();
            DocErMetadataBuildResult metaBuildResult
                    = getMetadata(session, docPrincipale, codiceEnte,
                            documento, true, DocEr.TipoComponente.PRINCIPALE, metaClass);
            if (log.isDebugEnabled()) {
                log.debug("docSetMetadata docPrincipale="
                        + docPrincipale.getRepositoryName());
            }

            rep.docSetMetadata(session,
                    new RepDocSetMetadataParams(docPrincipale).setMetadata(
                            metaBuildResult.getAllMetadatas()));
            docPrincipale.setMetadata((RepDACMetadataClassDescriptor[]) null);
        }
        // Filled only in the "create" path of beforeSave. Registration metadata are written in a
        // separate call after the profile metadata and related documents.
        if (metadataRegistrazione != null
                && metadataRegistrazione.length > 0) {
            if (log.isDebugEnabled()) {
                log.debug("registrazione unità -> "
                        + "numero classi=" + metadataRegistrazione.length);
            }
            // i metadati di registrazione vengono impostati separatamente
            // da quelli di profilo
            rep.docSetMetadata(session,
                    new RepDocSetMetadataParams(docPrincipale).setMetadata(
                            metadataRegistrazione));
        }
    }

    /**
     * First asks the document's handler, when it implements RepUnitaDocumentariaInterface, for the
     * principal's repository id. It then picks the detail whose repository document has that id.
     * Otherwise, or when nothing matches, it falls back to DocEr.lookForDocumentoPrincipale, which
     * may still return null.
     */
    private DocDACCollegatiDetails lookForDocumentoPrincipale(
            AutCFGUserSession session, List details) throws SagaException {
        DocDACCollegatiDetails detPrinc = null;

        if (documento != null
                && details != null) {
            if (log.isTraceEnabled()) {
                log.trace("Documento non protocollato");
            }
            Object handlerInstance
                    = documento.getHandlerInstance(session);
            if (handlerInstance != null
                    && handlerInstance instanceof RepUnitaDocumentariaInterface) {
                if (log.isTraceEnabled()) {
                    log.trace("L'handler del documento [id="
                            + documento.getPkid() + "] implementa RepUnitaDocumentariaInterface");
                }
                RepUnitaDocumentariaInterface repHandler
                        = (RepUnitaDocumentariaInterface) handlerInstance;
                Long idRep = repHandler.getIdUnitaDocumentaria(session);
                if (log.isTraceEnabled()) {
                    log.trace("Id Documento principale letto dall'handler = "
                            + idRep);
                }

                if (idRep != null) {
                    for (int i = 0; i < details.size(); i++) {
                        DocDACCollegatiDetails detail
                                = (DocDACCollegatiDetails) details.get(i);
                        if (detail.getRepDocument() != null
                                && idRep.equals(detail.getRepDocument()
                                        .getPkid())) {
                            if (log.isTraceEnabled()) {
                                log.trace("trovato documento collegato principale tramite handler = "
                                        + detail);
                            }
                            detPrinc = detail;
                            break;
                        }
                    }
                }
            }
        }

        if (detPrinc == null) {
            //fallback: ricerca del documento principale tra i dettagli
            detPrinc = DocEr.lookForDocumentoPrincipale(details);
        }
        return detPrinc;
    }

    /**
     * Per-instance cache of libraries by name. A null lookup result is stored but reads back as a
     * miss, so it is looked up again.
     */
    private Map<String, RepDACLibrary> librariesNameMap
            = new HashMap<String, RepDACLibrary>();

    private RepDACLibrary getLibraryByName(
            AutCFGUserSession session, String libraryName) throws SagaException {
        try {
            // A null or empty name gives null without any lookup.
            if (libraryName == null || "".equals(libraryName)) {
                return null;
            }

            RepDACLibrary mapValue = librariesNameMap.get(libraryName);
            if (mapValue != null) {
                return mapValue;
            }

            RepDACLibrary library
                    = RepUtils.getBLG()
                    .getLibraryByName(session, libraryName);
            librariesNameMap.put(libraryName, library);
            return library;
        } catch (RemoteException re) {
            throw MsgUtils.toSagaException(re);
        }
    }

    /**
     * Per-instance cache of libraries by id, with the same miss behaviour for null results.
     */
    private Map<Long, RepDACLibrary> librariesIdMap
            = new HashMap<Long, RepDACLibrary>();

    private RepDACLibrary getLibraryById(
            AutCFGUserSession session, Long libraryId) throws SagaException {
        try {
            // A null id gives null without any lookup.
            if (libraryId == null) {
                return null;
            }

            RepDACLibrary mapValue = librariesIdMap.get(libraryId);
            if (mapValue != null) {
                return mapValue;
            }

            RepDACLibrary library
                    = RepUtils.getBLG()
                    .read(session, new RepDACLibrary(), libraryId);
            librariesIdMap.put(libraryId, library);
            return library;
        } catch (RemoteException re) {
            throw MsgUtils.toSagaException(re);
        }
    }

    /**
     * Resolves the library by name through the cache, then asks DocEr whether its driver is
     * Doc/ER.
     */
    private boolean isDriverLibraryDocEr(
            AutCFGUserSession session, String libraryName)
            throws SagaException {
        // legge la libreria repository dal nome
        RepDACLibrary library = getLibraryByName(session, libraryName);
        return DocEr.isDriverLibraryDocEr(session, library);
    }

    /**
     * Same check, resolving the library by id through the cache.
     */
    private boolean isDriverLibraryDocEr(
            AutCFGUserSession session, Long idLibrary) throws SagaException {
        // legge la libreria repository dall'id
        RepDACLibrary repLibrary = getLibraryById(session, idLibrary);
        return DocEr.isDriverLibraryDocEr(
                session, repLibrary);
    }

    /**
     * A proxy library is replaced by the full library read by its id before the driver check.
     */
    private boolean isDriverLibraryDocEr(
            AutCFGUserSession session, RepDACLibrary repLibrary)
            throws SagaException {
        if (CdtUtils.isProxy(repLibrary)) {
            repLibrary = getLibraryById(session, repLibrary.getPkid());
        }
        return DocEr.isDriverLibraryDocEr(
                session, repLibrary);
    }

    /**
     * Builds the Doc/ER metadata list through docFlows, lets the document handler's interceptor
     * adjust the array, and wraps the result. Profile, registration and combined metadata are read
     * from that result. Every call in this class passes insert as true.
     */
    private DocErMetadataBuildResult getMetadata(AutCFGUserSession session,
            RepDACDocument repDocument, String codiceEnte,
            DocDACDocumenti elementoDocumentale, boolean insert,
            DocEr.TipoComponente tipoComponente,
            RepDACMetadataClassDescriptor clazz)
            throws SagaException {
        List<RepDACMetadataClassDescriptor> metadata
                = docFlows.getDocErMetadataList(
                        session, repDocument, codiceEnte,
                        elementoDocumentale, insert, tipoComponente, clazz);
        RepDACMetadataClassDescriptor[] metadataClasses
                = DocHandler.invokeHandlerMetadataInterceptor(
                        session,
                        metadata.toArray(
                                new RepDACMetadataClassDescriptor[metadata.size()]),
                        elementoDocumentale,
                        repDocument);
        return DocErMetadataBuildResult.newInstance(metadataClasses);
    }
}
