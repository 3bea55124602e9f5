/*
 * Holds a repository document's data and acts as the client-side entry to the repository bean.
 * Each repository operation looks the bean up, passes it either the document's own session or the
 * client session, and turns remote and Saga errors into RepEXCRepositoryException. Content is
 * loaded lazily: writing to a file, hashing and show extract it from the repository when it is
 * missing and the document has a pkid. A document not stored yet falls back to the file it was
 * read from. readDocument and bindPkid put errors into the document's messages instead of
 * throwing.
 */
package it.saga.library.repository;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.look.CmnImages;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.misc.RepDocExtractParams;
import it.saga.library.repository.misc.RepMimeTypesMap;
import it.saga.pubblici.utentiruoli.UtrDACACLDescriptor;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.swing.Icon;

/**
 * A document of the repository: name, description, version, mime type and content (bytes),
 * with the library that holds it, its metadata (document classes) and its ACL.
 * The doc* methods hand the document to the repository bean (RepBLGRepository) and return the
 * document as stored.
 */
public class RepDACDocument extends CdtDACLogBaseClass<RepDACDocument> {

    /** Modify (check-out) status: free, checked out by the reading user, by another user. */
    public static final int MODIFY_STATUS_FREE = 0;
    public static final int MODIFY_STATUS_CHECKOUT_BY_ME = 1;
    public static final int MODIFY_STATUS_CHECKOUT_BY_OTHERS = 2;

    private String documentName;
    private String documentDescription;
    private String documentVersion;
    private String contentType;
    /**
     * Stored size; it can be set while content is null (not loaded), and getDocumentSize uses the
     * content length only when it is null.
     */
    private Long documentSize;
    /**
     * Null means not loaded; writeToFile, the hash methods and docExtractAndFillContent load it on
     * demand.
     */
    private byte[] content;
    private Long idLibrary;
    private String repositoryName;
    private int modifyStatus;
    private Long idUtenteCheckOut;
    private int archiveStatus;
    private Boolean flgSigned;
    private Long idVanillaDocument;
    private Long idVanillaClass;
    /**
     * Index 0 is the main document class, as getMetadata reads it.
     */
    private RepDACMetadataClassDescriptor[] metadata_;
    private UtrDACACLDescriptor acl;
    /**
     * Serializable ids of the related documents, kept in step with related by setRelated.
     */
    private Long[] idRelated;

    /**
     * Transient, so not serialized: across a serialization boundary only idRelated carries the
     * relations, and localFile is lost.
     */
    private transient RepDACDocument[] related;
    private transient File localFile;

    public RepDACDocument() {
    }

    public RepDACDocument(String documentName, String documentDescription) {
        this();
        this.documentName = documentName;
        this.documentDescription = documentDescription;
    }

    /** A new document with the content of file; name and description are the file's name. */
    public RepDACDocument(File file) throws RepEXCRepositoryException {
        // Name and description both become the file's name, e.g. "a.pdf" for /tmp/a.pdf.
        this(file.getName(), file.getName(), file);
    }

    public RepDACDocument(String documentName, String documentDescription, File file) throws RepEXCRepositoryException {
        this(documentName, documentDescription);
        readFromFile(file);
        // readFromFile replaces documentName with the file's name, so the caller's name is set
        // again here. The description set at 309 survives because readFromFile fills it only when
        // null. Example: ("Contract", "Signed copy", /tmp/x.pdf) gives name "Contract",
        // description "Signed copy" and the content type of "x.pdf".
        this.documentName = documentName;
    }

    // ---------------------------------------------------------------- properties

    public String getDocumentName() {
        return documentName;
    }

    public void setDocumentName(String documentName) {
        this.documentName = documentName;
    }

    public String getDocumentDescription() {
        return documentDescription;
    }

    public void setDocumentDescription(String documentDescription) {
        this.documentDescription = documentDescription;
    }

    public String getDocumentVersion() {
        return documentVersion;
    }

    public void setDocumentVersion(String documentVersion) {
        this.documentVersion = documentVersion;
    }

    /** Mime type: the stored one, else the one of the document name's extension. */
    public String getContentType() {
        // The fallback is not stored, so it is worked out again on each call while contentType
        // stays null; the result is null when both fields are null.
        if (contentType == null && documentName != null) return new RepMimeTypesMap().getContentType(documentName);
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public Long getDocumentSize() {
        // Example: no stored size and 1024 bytes of content gives 1024.
        if (documentSize == null && content != null) return Long.valueOf(content.length);
        return documentSize;
    }

    public void setDocumentSize(Long documentSize) {
        this.documentSize = documentSize;
    }

    /** Size of the content in memory (0 when not loaded). */
    public long getContentSize() {
        // Unlike getDocumentSize, this ignores the stored size: a document read without content
        // may report size 5000 here as 0.
        return content == null ? 0 : content.length;
    }

    public byte[] getContent() {
        return content;
    }

    /** Sets the content; the size follows it (null leaves the stored size, content not loaded). */
    public void setContent(byte[] content) {
        this.content = content;
        if (content != null) documentSize = Long.valueOf(content.length);
    }

    public Long getIdLibrary() {
        return idLibrary;
    }

    public void setIdLibrary(Long idLibrary) {
        this.idLibrary = idLibrary;
    }

    public String getRepositoryName() {
        return repositoryName;
    }

    public void setRepositoryName(String repositoryName) {
        this.repositoryName = repositoryName;
    }

    public int getModifyStatus() {
        return modifyStatus;
    }

    public void setModifyStatus(int modifyStatus) {
        this.modifyStatus = modifyStatus;
    }

    public Long getIdUtenteCheckOut() {
        return idUtenteCheckOut;
    }

    public void setIdUtenteCheckOut(Long idUtenteCheckOut) {
        this.idUtenteCheckOut = idUtenteCheckOut;
    }

    public int getArchiveStatus() {
        return archiveStatus;
    }

    public void setArchiveStatus(int archiveStatus) {
        this.archiveStatus = archiveStatus;
    }

    public Boolean getFlgSigned() {
        return flgSigned;
    }

    public void setFlgSigned(Boolean flgSigned) {
        this.flgSigned = flgSigned;
    }

    public boolean isSigned() {
        // A null flag counts as not signed.
        return Boolean.TRUE.equals(flgSigned);
    }

    public Long getIdVanillaDocument() {
        return idVanillaDocument;
    }

    public void setIdVanillaDocument(Long idVanillaDocument) {
        this.idVanillaDocument = idVanillaDocument;
    }

    /** The vanilla class of the main document class (set by the repository bean). */
    public Long getIdVanillaClass() {
        return idVanillaClass;
    }

    public void setIdVanillaClass(Long idVanillaClass) {
        this.idVanillaClass = idVanillaClass;
    }

    /** All the document classes (metadata) of the document. */
    public RepDACMetadataClassDescriptor[] getMetadata_() {
        return metadata_;
    }

    public void setMetadata_(RepDACMetadataClassDescriptor[] metadata) {
        this.metadata_ = metadata;
    }

    /** The first (main) document class of the document. */
    public RepDACMetadataClassDescriptor getMetadata() {
        // Null both for no array and for an empty one.
        return metadata_ == null || metadata_.length == 0 ? null : metadata_[0];
    }

    public void setMetadata(RepDACMetadataClassDescriptor metadata) {
        // Replaces every class with this single one; null clears them all, not just the main
        // class.
        this.metadata_ = metadata == null ? null : new RepDACMetadataClassDescriptor[] {metadata};
    }

    public void setMetadata(RepDACMetadataClassDescriptor[] metadata) {
        this.metadata_ = metadata;
    }

    public UtrDACACLDescriptor getACL() {
        return acl;
    }

    public void setACL(UtrDACACLDescriptor acl) {
        this.acl = acl;
    }

    public Long[] getIdRelated() {
        return idRelated;
    }

    public void setIdRelated(Long[] idRelated) {
        this.idRelated = idRelated;
    }

    public RepDACDocument[] getRelated() {
        return related;
    }

    /** Documents related to this one (attachments); their ids are stored with the document. */
    public void setRelated(RepDACDocument[] related) {
        this.related = related;
        if (related == null) {
            idRelated = null;
        } else {
            // The ids are taken now: a related document stored after this call keeps a null id
            // here until setRelated is called again.
            idRelated = new Long[related.length];
            // A null entry gives a null id, so the arrays keep the same length and order.
            for (int i = 0; i < related.length; i++) idRelated[i] = related[i] == null ? null : related[i].getPkid();
        }
    }

    /** The file the content was last read from or written to, if any. */
    public File getLocalFile() {
        return localFile;
    }

    public void setLocalFile(File localFile) {
        this.localFile = localFile;
    }

    /** Icon of the document type, from the extension of the name (the generic document icon when unknown). */
    public Icon getIcon() {
        // The name is lower-cased so the match ignores case; a null name counts as empty.
        String name = documentName == null ? "" : documentName.toLowerCase();
        // Takes the text after the last dot. Example: "Report.Final.DOCX" gives "docx", then the
        // Word icon; "notes" or "archive." gives "" and the default icon.
        String ext = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1);
        switch (ext) {
            case "doc": case "docx": case "dot": case "odt": case "rtf":
                return RepImages.Word;
            case "xls": case "xlsx": case "ods": case "csv":
                return RepImages.Excel;
            case "ppt": case "pptx": case "odp":
                return RepImages.PowerPoint;
            case "mdb": case "accdb":
                return RepImages.Access;
            case "pdf":
                return RepImages.PDF;
            case "htm": case "html":
                return RepImages.Html;
            case "eml": case "msg":
                return RepImages.Email;
            case "jpg": case "jpeg":
                return RepImages.Jpeg;
            case "tif": case "tiff":
                return RepImages.Tiff;
            case "bmp":
                return RepImages.Bmp;
            default:
                return CmnImages.Documento;
        }
    }

    // ---------------------------------------------------------------- state

    /** Forgets content, metadata, ACL and the check-out state: a new empty document. */
    public void clear() {
        // idLibrary and idVanillaClass are not cleared, so the emptied document keeps its library.
        documentName = null;
        documentDescription = null;
        documentVersion = null;
        contentType = null;
        documentSize = null;
        content = null;
        repositoryName = null;
        modifyStatus = MODIFY_STATUS_FREE;
        idUtenteCheckOut = null;
        archiveStatus = 0;
        flgSigned = null;
        idVanillaDocument = null;
        metadata_ = null;
        acl = null;
        related = null;
        idRelated = null;
        localFile = null;
        prepareForNewInsert();
    }

    /** Copies every value of doc (pkid and state included) into this document. */
    public void copyAllFrom(RepDACDocument doc) {
        // Arrays and content are assigned, not copied, so both documents share them; changing a
        // byte in one's content shows in the other.
        setPkid(doc.getPkid());
        documentName = doc.documentName;
        documentDescription = doc.documentDescription;
        documentVersion = doc.documentVersion;
        contentType = doc.contentType;
        documentSize = doc.documentSize;
        content = doc.content;
        idLibrary = doc.idLibrary;
        repositoryName = doc.repositoryName;
        modifyStatus = doc.modifyStatus;
        idUtenteCheckOut = doc.idUtenteCheckOut;
        archiveStatus = doc.archiveStatus;
        flgSigned = doc.flgSigned;
        idVanillaDocument = doc.idVanillaDocument;
        idVanillaClass = doc.idVanillaClass;
        metadata_ = doc.metadata_;
        acl = doc.acl;
        related = doc.related;
        idRelated = doc.idRelated;
        localFile = doc.localFile;
        setDataIns(doc.getDataIns());
        setIdUtenteIns(doc.getIdUtenteIns());
        setDataUpd(doc.getDataUpd());
        setIdUtenteUpd(doc.getIdUtenteUpd());
        setCountUpd(doc.getCountUpd());
        // The first matching flag wins, in the order created, updated, deleted; with none of them
        // the copy is marked read.
        if (doc.isCreated()) setCreated();
        else if (doc.isUpdated()) setUpdated();
        else if (doc.isDeleted()) setDeleted();
        else setRead();
    }

    /** As prepareForNewInsert, returning this document. */
    public CdtDACPkBaseClass prepareForNewInsertAndReturn() {
        prepareForNewInsert();
        // Beyond prepareForNewInsert, a document about to be inserted starts free of any
        // check-out.
        modifyStatus = MODIFY_STATUS_FREE;
        idUtenteCheckOut = null;
        return this;
    }

    /** True when the document holds a new error (nothing is shown). */
    public boolean checkForErrors() {
        // The cast picks the overload taking a frame.
        return checkForErrors((BsfFRMBaseInternalFrame) null);
    }

    /** Whether the document may be deleted with the given deletion kind: not checked out by others. */
    public boolean isDeletable(int deletionKind) {
        // deletionKind does not change the result: a free document or one checked out by the
        // reader may be deleted.
        return modifyStatus != MODIFY_STATUS_CHECKOUT_BY_OTHERS;
    }

    // ---------------------------------------------------------------- files

    /** Reads content, name and mime type from the file. */
    public void readFromFile(File file) throws RepEXCRepositoryException {
        try {
            // readAllBytes throws before any field is set, so a failed read leaves the document
            // unchanged; setContent also updates the size.
            setContent(Files.readAllBytes(file.toPath()));
            documentName = file.getName();
            if (documentDescription == null) documentDescription = file.getName();
            // The content type always follows the file's name, replacing any earlier value.
            contentType = new RepMimeTypesMap().getContentType(file.getName());
            // Recorded so that an unsaved document can reload its content from this file (see
            // docExtractAndFillContent).
            localFile = file;
        } catch (IOException ex) {
            throw new RepEXCRepositoryException("lettura del file " + file + " non riuscita: " + ex.getMessage());
        }
    }

    public void readFromFile(String directory, String fileName) throws RepEXCRepositoryException {
        readFromFile(new File(directory, fileName));
    }

    /** Writes the content into the file (extracted from the repository first when not loaded). */
    public void writeToFile(File file) throws RepEXCRepositoryException {
        // The session may be null when the document has none and the code is not running
        // client-side.
        writeToFile(getSessionOrClient(), file);
    }

    public void writeToFile(AutCFGUserSession session, File file) throws RepEXCRepositoryException {
        // Extracts only a stored document whose content is missing; otherwise whatever is in
        // memory is written.
        if (content == null && getPkid() != null) docExtractAndFillContent(session);
        try {
            // mkdirs' result is not checked; if the directory can't be made, Files.write throws
            // the IOException reported below.
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            // Null content writes an empty file, e.g. for an unsaved document with neither content
            // nor local file.
            Files.write(file.toPath(), content == null ? new byte[0] : content);
            localFile = file;
        } catch (IOException ex) {
            throw new RepEXCRepositoryException("scrittura del file " + file + " non riuscita: " + ex.getMessage());
        }
    }

    public void writeToFile(String directory, String fileName) throws RepEXCRepositoryException {
        writeToFile(new File(directory, fileName));
    }

    /**
     * Writes the content into a temporary file and opens it with the system's application; an
     * error is shown to the user.
     */
    public void show() {
        // Only the last path segment is used, also with backslashes, so a name like
        // "C:\docs\a.pdf" becomes "a.pdf" and stays inside the temporary directory.
        String name = documentName == null ? "documento" : new File(documentName.replace('\\', '/')).getName();
        // Names that are not usable as a file name fall back to "documento".
        if (name.isEmpty() || name.equals(".") || name.equals("..")) name = "documento";
        try {
            // A new directory on each call, so two documents with the same name don't overwrite
            // each other; this method deletes neither the directory nor the file.
            File dir = Files.createTempDirectory("rep").toFile();
            File file = new File(dir, name);
            writeToFile(file);
            // Without desktop support the file is written but not opened, and nothing is shown.
            if (Desktop.isDesktopSupported()) Desktop.getDesktop().open(file);
        } catch (IOException ex) {
            // IO errors from creating the directory or opening the file are wrapped; repository
            // errors from writeToFile are shown as they are.
            new SagaException(ex).show((BsfFRMBaseInternalFrame) null);
        } catch (SagaException ex) {
            ex.show((BsfFRMBaseInternalFrame) null);
        }
    }

    // ---------------------------------------------------------------- hashes

    public String getSHA256EncodedString() throws SagaException {
        // Uses the document's session, else the client session.
        return getSHA256EncodedString(getSessionOrClient());
    }

    /** Hex SHA-256 of the content (extracted when not loaded). */
    public String getSHA256EncodedString(AutCFGUserSession session) throws SagaException {
        return digest(session, "SHA-256");
    }

    public String getSHA1EncodedString(AutCFGUserSession session) throws SagaException {
        return digest(session, "SHA-1");
    }

    private String digest(AutCFGUserSession session, String algorithm) throws SagaException {
        // The same lazy loading as writeToFile: only a stored document without content is
        // extracted.
        if (content == null && getPkid() != null) docExtractAndFillContent(session);
        try {
            // Missing content is hashed as empty input.
            byte[] hash = MessageDigest.getInstance(algorithm).digest(content == null ? new byte[0] : content);
            StringBuilder sb = new StringBuilder();
            // Masking with 0xff makes each byte 0 to 255, so two lower-case hex digits per byte;
            // e.g. byte -1 gives "ff".
            for (byte b : hash) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (NoSuchAlgorithmException ex) {
            throw new SagaException(ex);
        }
    }

    // ---------------------------------------------------------------- repository operations

    private AutCFGUserSession getSessionOrClient() {
        // The document's own session comes first; the client session is used only client-side, and
        // the result may still be null.
        AutCFGUserSession session = getUserSession();
        if (session == null && AutCFGClientSession.isClientSide()) session = AutCFGClientSession.getUserSession();
        return session;
    }

    @Override
    protected CdtBLGPkBaseClass getBlg() throws SagaException {
        // Supplies the repository bean to the base class.
        return blgRepository();
    }

    private RepBLGRepository blgRepository() throws SagaException {
        // The bean is fetched on each call through CdtBeanBuilder with this document's initial
        // context.
        return (RepBLGRepository) CdtBeanBuilder.getBlg(RepBLGRepository.class, getInitialContext());
    }

    private static RepEXCRepositoryException wrap(java.rmi.RemoteException ex) {
        // A remote error caused by a SagaException is unwrapped, so the caller sees the
        // repository's own error rather than the transport one.
        return ex.getCause() instanceof SagaException ? wrap((SagaException) ex.getCause()) : new RepEXCRepositoryException(ex);
    }

    private static RepEXCRepositoryException wrap(SagaException ex) {
        // An error that already is a RepEXCRepositoryException is returned as it is, not wrapped
        // again.
        return ex instanceof RepEXCRepositoryException ? (RepEXCRepositoryException) ex : new RepEXCRepositoryException(ex);
    }

    /**
     * Reads the document (without content) with the given id, from the client. When it can't be
     * read, the document returned holds the error in its messages (see checkForErrors).
     */
    public static RepDACDocument readDocument(Long pkid) {
        try {
            // Uses the client session, so this works only client-side.
            RepDACDocument doc = RepUtils.getBLG().readDocument(AutCFGClientSession.getUserSession(), pkid);
            // A null from the bean becomes an empty document carrying a "not present" message, so
            // callers get a document in every case.
            if (doc == null) {
                doc = new RepDACDocument();
                doc.getMessages().add(new RepEXCRepositoryException("documento non presente nel repository: id=" + pkid));
            }
            return doc;
        } catch (java.rmi.RemoteException ex) {
            RepDACDocument doc = new RepDACDocument();
            doc.getMessages().add(wrap(ex));
            return doc;
        } catch (SagaException ex) {
            RepDACDocument doc = new RepDACDocument();
            doc.getMessages().add(ex);
            return doc;
        }
    }

    /**
     * Binds the document to a record of the repository: a new document is stored (so that later
     * saves update it) and gets its pkid, which is returned. Errors go to the messages.
     */
    public Long bindPkid() {
        try {
            // Runs with the document's own or the client session.
            return bindPkid(getSessionOrClient(), blgRepository());
        } catch (SagaException ex) {
            getMessages().add(ex);
        } catch (java.rmi.RemoteException ex) {
            getMessages().add(wrap(ex));
        }
        // After a failure the pkid is unchanged, so it is null for a document that was never
        // stored.
        return getPkid();
    }

    public Long bindPkid(AutCFGUserSession session, RepBLGRepository blg) throws java.rmi.RemoteException, SagaException {
        // A document that already has a pkid causes no call; the existing pkid is returned.
        if (getPkid() == null) {
            // The whole document, content included, is inserted.
            RepDACDocument stored = blg.docInsert(session, this);
            setPkid(stored.getPkid());
            setIdLibrary(stored.getIdLibrary());
            setDocumentVersion(stored.getDocumentVersion());
            setDataIns(stored.getDataIns());
            setIdUtenteIns(stored.getIdUtenteIns());
            setDataUpd(stored.getDataUpd());
            setIdUtenteUpd(stored.getIdUtenteUpd());
            setCountUpd(stored.getCountUpd());
            // Only the key, library, version and audit fields come from the stored copy; the name,
            // content and metadata stay as this object had them.
            setRead();
        }
        return getPkid();
    }

    public RepDACDocument docInsert() throws RepEXCRepositoryException {
        try {
            // Returns the stored document; unlike bindPkid, this object's pkid is not set.
            return blgRepository().docInsert(getSessionOrClient(), this);
        } catch (java.rmi.RemoteException ex) {
            throw wrap(ex);
        } catch (SagaException ex) {
            throw wrap(ex);
        }
    }

    public RepDACDocument docInsert(String libraryName) throws RepEXCRepositoryException {
        try {
            // The document is stored in the named library.
            return blgRepository().docInsert(getSessionOrClient(), libraryName, this);
        } catch (java.rmi.RemoteException ex) {
            throw wrap(ex);
        } catch (SagaException ex) {
            throw wrap(ex);
        }
    }

    /** The document as stored, with its content. */
    public RepDACDocument docExtract() throws RepEXCRepositoryException {
        try {
            return blgRepository().docExtract(getSessionOrClient(), this);
        } catch (java.rmi.RemoteException ex) {
            throw wrap(ex);
        } catch (SagaException ex) {
            throw wrap(ex);
        }
    }

    /** Loads the stored content into this document. */
    public void docExtractAndFillContent() throws RepEXCRepositoryException {
        docExtractAndFillContent(getSessionOrClient());
    }

    public void docExtractAndFillContent(AutCFGUserSession session) throws RepEXCRepositoryException {
        // The extraction parameters are built from this document.
        docExtractAndFillContent(session, new RepDocExtractParams(this));
    }

    public void docExtractAndFillContent(RepDocExtractParams params) throws RepEXCRepositoryException {
        docExtractAndFillContent(getSessionOrClient(), params);
    }

    private void docExtractAndFillContent(AutCFGUserSession session, RepDocExtractParams params) throws RepEXCRepositoryException {
        // Not stored: no repository call is made.
        if (getPkid() == null) {
            // not stored yet: its content is the one it was made with
            if (content == null && localFile != null) readFromFile(localFile);
            return;
        }
        try {
            RepDACDocument stored = blgRepository().docExtract(session, params).getDocument();
            // setContent also updates the size unless the stored content is null.
            setContent(stored.getContent());
            if (documentName == null) documentName = stored.getDocumentName();
            // Name and type are filled only when missing. The field is read, not the getter, so no
            // type guessed from the name is copied.
            if (contentType == null) contentType = stored.contentType;
        } catch (java.rmi.RemoteException ex) {
            throw wrap(ex);
        } catch (SagaException ex) {
            throw wrap(ex);
        }
    }

    public RepDACDocument docCheckOut() throws RepEXCRepositoryException {
        try {
            return blgRepository().docCheckOut(getSessionOrClient(), this);
        } catch (java.rmi.RemoteException ex) {
            throw wrap(ex);
        } catch (SagaException ex) {
            throw wrap(ex);
        }
    }

    public RepDACDocument docCheckIn() throws RepEXCRepositoryException {
        // Same as docCheckIn(true) minus the new version: the old content is not kept as a
        // version.
        return docCheckIn(false);
    }

    /** Stores the new content and frees the document; newVersion keeps the old content as a version. */
    public RepDACDocument docCheckIn(boolean newVersion) throws RepEXCRepositoryException {
        try {
            // Returns the stored document; this object is not updated.
            return blgRepository().docCheckIn(getSessionOrClient(), this, newVersion);
        } catch (java.rmi.RemoteException ex) {
            throw wrap(ex);
        } catch (SagaException ex) {
            throw wrap(ex);
        }
    }

    public RepDACDocument docUndoCheckOut() throws RepEXCRepositoryException {
        try {
            return blgRepository().docUndoCheckOut(getSessionOrClient(), this);
        } catch (java.rmi.RemoteException ex) {
            throw wrap(ex);
        } catch (SagaException ex) {
            throw wrap(ex);
        }
    }

    public RepDACDocument docDelete(int deletionKind) throws RepEXCRepositoryException {
        try {
            return blgRepository().docDelete(getSessionOrClient(), this, deletionKind);
        } catch (java.rmi.RemoteException ex) {
            throw wrap(ex);
        } catch (SagaException ex) {
            throw wrap(ex);
        }
    }

    /** Stores the document class (with values) on the document. */
    public RepDACDocument docSetMetadata(RepDACMetadataClassDescriptor metadata) throws RepEXCRepositoryException {
        try {
            RepDACDocument stored = blgRepository().docSetMetadata(getSessionOrClient(), this, metadata);
            // This document's metadata changes only after the call succeeds, and then holds just
            // this one class.
            setMetadata(metadata);
            return stored;
        } catch (java.rmi.RemoteException ex) {
            throw wrap(ex);
        } catch (SagaException ex) {
            throw wrap(ex);
        }
    }

    public RepDACMetadataClassDescriptor docGetMetadata() throws RepEXCRepositoryException {
        try {
            // The stored metadata is returned but not set on this document, unlike docSetMetadata.
            return blgRepository().docGetMetadata(getSessionOrClient(), this);
        } catch (java.rmi.RemoteException ex) {
            throw wrap(ex);
        } catch (SagaException ex) {
            throw wrap(ex);
        }
    }
}
