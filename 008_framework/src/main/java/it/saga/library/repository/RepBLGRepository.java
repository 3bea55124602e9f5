package it.saga.library.repository;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;
import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.drivers.RepDACDriverCapabilities;
import it.saga.library.repository.drivers.vanilla.misc.RepDocumentTransferParams;
import it.saga.library.repository.drivers.vanilla.misc.RepDocumentTransferResult;
import it.saga.library.repository.misc.RepDocExtractParams;
import it.saga.library.repository.misc.RepDocExtractResult;
import it.saga.library.repository.misc.RepDocGetMetadataParams;
import it.saga.library.repository.misc.RepDocGetMetadataResult;
import it.saga.library.repository.misc.RepDocInsertParams;
import it.saga.library.repository.misc.RepDocInsertResult;
import it.saga.library.repository.misc.RepDocSetACLParams;
import it.saga.library.repository.misc.RepDocSetInfoParams;
import it.saga.library.repository.misc.RepDocSetInfoResult;
import it.saga.library.repository.misc.RepDocSetMetadataParams;
import it.saga.pubblici.utentiruoli.UtrDACACLDescriptor;

import java.rmi.RemoteException;

/**
 * Remote business interface of the repository bean (RepBLGRepositoryBean): stores documents
 * (content, name, mime type, metadata, ACL) and reads them back by id. Besides the generic
 * operations of CdtBLGPkBaseClass, every method takes the caller's user session first.
 */
public interface RepBLGRepository extends CdtBLGPkBaseClass {

    /** A new document id, reserved for a document not stored yet (see RepDACDocument.bindPkid). */
    public Long getNewDocumentId(AutCFGUserSession session) throws RemoteException, SagaException;

    /** Reads the document (without content) with the given id; modifyStatus is relative to the session's user. */
    public RepDACDocument readDocument(AutCFGUserSession session, Long pkid) throws RemoteException, SagaException;

    /**
     * Like readDocument, but the content is kept. Null when the id is null or unknown.
     */
    public RepDACDocument readDocumentWithContent(AutCFGUserSession session, Long pkid, boolean performPermissionChecks) throws RemoteException, SagaException;

    /** Stores a new document (content, metadata, ACL) in its library, else in the default one. */
    public RepDACDocument docInsert(AutCFGUserSession session, RepDACDocument document) throws RemoteException, SagaException;

    /**
     * A null libraryName means the default library, made when missing. An unknown name throws.
     */
    public RepDACDocument docInsert(AutCFGUserSession session, String libraryName, RepDACDocument document) throws RemoteException, SagaException;

    /**
     * A null library means the default one. The result wraps the stored document.
     */
    public RepDocInsertResult docInsert(AutCFGUserSession session, RepDACLibrary library, RepDocInsertParams params) throws RemoteException, SagaException;

    /** The stored document with its content. */
    public RepDACDocument docExtract(AutCFGUserSession session, RepDACDocument document) throws RemoteException, SagaException;

    /**
     * Throws when the document is not stored.
     */
    public RepDocExtractResult docExtract(AutCFGUserSession session, RepDocExtractParams params) throws RemoteException, SagaException;

    /**
     * Marks the document as in modification by the session's user. Throws when another user holds
     * it.
     */
    public RepDACDocument docCheckOut(AutCFGUserSession session, RepDACDocument document) throws RemoteException, SagaException;

    /**
     * Same as docCheckIn(session, document, false).
     */
    public RepDACDocument docCheckIn(AutCFGUserSession session, RepDACDocument document) throws RemoteException, SagaException;

    /**
     * Stores the given content, name, description and signed flag, keeping the stored ones where
     * null, and frees the document. newVersion turns "3" into "4"; a non-numeric version becomes
     * "2".
     */
    public RepDACDocument docCheckIn(AutCFGUserSession session, RepDACDocument document, boolean newVersion) throws RemoteException, SagaException;

    /**
     * Frees the document whoever holds it. Nothing else changes.
     */
    public RepDACDocument docUndoCheckOut(AutCFGUserSession session, RepDACDocument document) throws RemoteException, SagaException;

    /** Updates the stored data of the document (name, description, metadata, ACL, links) but not its content. */
    public RepDACDocument docUpdateLink(AutCFGUserSession session, RepDACDocument document) throws RemoteException, SagaException;

    /**
     * Deletes the document and its indexed metadata, after the docIsDeletable check.
     */
    public RepDACDocument docDelete(AutCFGUserSession session, RepDACDocument document, int deletionKind) throws RemoteException, SagaException;

    /**
     * With permissionCheck false the docIsDeletable check is skipped.
     */
    public RepDACDocument docDeleteInternal(AutCFGUserSession session, RepDACDocument document, int deletionKind, boolean permissionCheck) throws RemoteException, SagaException;

    /** Messages telling why the document can't be deleted (none when it can). */
    public MsgDACContainer docIsDeletable(AutCFGUserSession session, RepDACDocument document, int deletionKind) throws RemoteException, SagaException;

    /**
     * Null name or description keeps the old one. The result has no content.
     */
    public RepDocSetInfoResult docSetInfo(AutCFGUserSession session, RepDocSetInfoParams params) throws RemoteException, SagaException;

    /**
     * Null when the document has no ACL.
     */
    public RepDACACLDescriptor docGetACL(AutCFGUserSession session, RepDACDocument document) throws RemoteException, SagaException;

    /**
     * The given document gets the ACL too.
     */
    public RepDACDocument docSetACL(AutCFGUserSession session, RepDACDocument document, UtrDACACLDescriptor acl) throws RemoteException, SagaException;

    public RepDACDocument docSetACL(AutCFGUserSession session, RepDocSetACLParams params) throws RemoteException, SagaException;

    /**
     * The main document class of the document.
     */
    public RepDACMetadataClassDescriptor docGetMetadata(AutCFGUserSession session, RepDACDocument document) throws RemoteException, SagaException;

    /**
     * All the document classes of the document.
     */
    public RepDocGetMetadataResult docGetMetadata(AutCFGUserSession session, RepDocGetMetadataParams params) throws RemoteException, SagaException;

    public RepDACDocument docSetMetadata(AutCFGUserSession session, RepDACDocument document, RepDACMetadataClassDescriptor metadata) throws RemoteException, SagaException;

    /**
     * Classes are matched by name. Those not given are kept.
     */
    public RepDACDocument docSetMetadata(AutCFGUserSession session, RepDocSetMetadataParams params) throws RemoteException, SagaException;

    /**
     * Related documents without content. Ids no longer stored are skipped.
     */
    public RepDACDocument[] docGetRelated(AutCFGUserSession session, RepDACDocument document) throws RemoteException, SagaException;

    /**
     * Ordered by name.
     */
    public RepDACLibrary[] getAvailableLibraries(AutCFGUserSession session) throws RemoteException, SagaException;

    /** The library named by the parameter rep_library, else the first one; createIfMissing makes the vanilla one when none exists. */
    public RepDACLibrary getDefaultLibrary(AutCFGUserSession session, boolean createIfMissing) throws RemoteException, SagaException;

    /**
     * The document's library, or the library of its stored copy, else the default one.
     */
    public RepDACLibrary getLibrary(AutCFGUserSession session, RepDACDocument document) throws RemoteException, SagaException;

    /**
     * Null when no library has that name.
     */
    public RepDACLibrary getLibraryByName(AutCFGUserSession session, String libraryName) throws RemoteException, SagaException;

    /**
     * A null name means the default library. An unknown name throws.
     */
    public RepDACDriverCapabilities getDriverCapabilities(AutCFGUserSession session, String libraryName) throws RemoteException, SagaException;

    /**
     * Ordered by name, each with the attributes of the classes it derives from.
     */
    public RepDACMetadataClassDescriptor[] getAvailableDocumentClasses(AutCFGUserSession session) throws RemoteException, SagaException;

    /**
     * Null when no class has that name.
     */
    public RepDACMetadataClassDescriptor getDocumentClassByClassName(AutCFGUserSession session, String className) throws RemoteException, SagaException;

    /** Stores the auxiliary data of the document the flags name (metadata, ACL, related documents). */
    public RepDACDocument docSetAuxiliaryData(AutCFGUserSession session, RepDACDocument document, RepDocAuxiliaryDataFlags flags) throws RemoteException, SagaException;

    /** Copies a document into another library and moves the references to it. */
    public RepDocumentTransferResult documentTransfer(AutCFGUserSession session, RepDocumentTransferParams params) throws RemoteException, SagaException;
}
