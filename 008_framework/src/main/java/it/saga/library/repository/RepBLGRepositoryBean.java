/*
 * Stores documents of the repository libraries as database rows through Hibernate and reads them
 * back as detached copies whose modify status is worked out for the calling user. Reads go through
 * readStored and detach. Most changes reload the stored row with requireStored, copy the caller's
 * fields onto it and save it through update, which merges, flushes and rebuilds the attribute
 * index rows with indexMetadata. New documents go through insert, which fills defaults, takes an
 * id from the sequence, may pass the document to a driver class found by reflection, then saves
 * and indexes it. Library lookups fall back from a session parameter to a fixed name, then to the
 * first library by name, and can create one.
 */
package it.saga.library.repository;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBLGLogBaseClassBean;
import it.saga.library.commonDataTypes.CdtDACList;
import it.saga.library.commonDataTypes.CdtPersistence;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.drivers.RepDACDriverCapabilities;
import it.saga.library.repository.drivers.RepDACDriverCapabilitiesDocument;
import it.saga.library.repository.drivers.RepDACDriverCapabilitiesDocumentAdvanced;
import it.saga.library.repository.drivers.vanilla.RepDACVanillaClass;
import it.saga.library.repository.drivers.vanilla.RepDACVanillaClassAttr;
import it.saga.library.repository.drivers.vanilla.RepDACVanillaClassParent;
import it.saga.library.repository.drivers.vanilla.RepDACVanillaDocumentAttr;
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

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.hibernate.Session;

/**
 * The repository bean: stores the documents of the libraries in the database (table
 * rep_documenti, content included) and reads them back by id.
 *
 * @ejb.bean name="RepBLGRepository" type="Stateless" view-type="both"
 */
public class RepBLGRepositoryBean extends CdtBLGLogBaseClassBean {

    /** Sequence giving the document ids (see RepDocumentIdGenerator). */
    public static final String DOCUMENT_SEQUENCE = "rep_documenti_seq";

    /** Name of the library made when none exists. */
    public static final String DEFAULT_LIBRARY_NAME = "vanilla";

    /**
     * Key read by getDefaultLibrary from the session under the "doc" section; only a non-empty
     * String value counts as a library name.
     */
    private static final String PARAM_REP_LIBRARY = "rep_library";

    // ---------------------------------------------------------------- ids and reads

    public Long getNewDocumentId(AutCFGUserSession session) throws SagaException {
        // Each call runs its own unit of work and advances the sequence, so the id is used up even
        // if no document is ever stored with it.
        return CdtPersistence.execute(new CdtPersistence.Work<Long>() {
            public Long execute(Session s) throws SagaException {
                // The result is read as a Number and widened to long, so any numeric type the
                // database returns for the sequence value is accepted.
                Number n = (Number) s.createNativeQuery("select next value for " + DOCUMENT_SEQUENCE).uniqueResult();
                return Long.valueOf(n.longValue());
            }
        });
    }

    /**
     * Same lookup as readDocumentWithContent, but the content is cleared on the returned copy
     * only, after detach, so the stored entity keeps its content. A null id or a missing row gives
     * null.
     */
    public RepDACDocument readDocument(AutCFGUserSession session, Long pkid) throws SagaException {
        RepDACDocument doc = readStored(session, pkid);
        if (doc == null) return null;
        RepDACDocument result = detach(session, doc);
        result.setContent(null);
        return result;
    }

    /**
     * Returns null for a null id or a missing document, otherwise the detached copy with its
     * content.
     */
    public RepDACDocument readDocumentWithContent(AutCFGUserSession session, Long pkid, boolean performPermissionChecks) throws SagaException {
        RepDACDocument doc = readStored(session, pkid);
        return doc == null ? null : detach(session, doc);
    }

    /**
     * A null id returns null without a query; otherwise the inherited read loads the row by
     * primary key into a fresh instance.
     */
    private RepDACDocument readStored(AutCFGUserSession session, Long pkid) throws SagaException {
        if (pkid == null) return null;
        return read(session, new RepDACDocument(), pkid);
    }

    /** A copy of the stored document, with the check-out status seen by the session's user. */
    private RepDACDocument detach(AutCFGUserSession session, RepDACDocument stored) throws SagaException {
        RepDACDocument doc = new RepDACDocument();
        doc.copyAllFrom(stored);
        doc.setRead();
        Long user = CdtUtils.getUserId(session);
        // Example: check-out user 7 and session user 7 give CHECKOUT_BY_ME, session user 9 gives
        // CHECKOUT_BY_OTHERS, and no check-out user gives FREE. The status lives only on this
        // copy, never on the stored row.
        if (doc.getIdUtenteCheckOut() == null) {
            doc.setModifyStatus(RepDACDocument.MODIFY_STATUS_FREE);
        } else if (doc.getIdUtenteCheckOut().equals(user)) {
            doc.setModifyStatus(RepDACDocument.MODIFY_STATUS_CHECKOUT_BY_ME);
        } else {
            doc.setModifyStatus(RepDACDocument.MODIFY_STATUS_CHECKOUT_BY_OTHERS);
        }
        return doc;
    }

    /**
     * Throws when the document is null, its pkid is null or no row has that id; the message then
     * shows the id, or null when the document itself is null. Every operation on an existing
     * document starts here.
     */
    private RepDACDocument requireStored(AutCFGUserSession session, RepDACDocument document) throws SagaException {
        RepDACDocument stored = document == null ? null : readStored(session, document.getPkid());
        if (stored == null) {
            throw new RepEXCRepositoryException("documento non presente nel repository: id=" + (document == null ? null : document.getPkid()));
        }
        return stored;
    }

    // ---------------------------------------------------------------- insert

    /** Stores a new document in its library (idLibrary), else in the default one. */
    public RepDACDocument docInsert(AutCFGUserSession session, RepDACDocument document) throws SagaException {
        // When idLibrary names no stored library, the document goes to the default library instead
        // of failing.
        if (document.getIdLibrary() != null) {
            RepDACLibrary lib = read(session, new RepDACLibrary(), document.getIdLibrary());
            if (lib != null) return insert(session, lib, document);
        }
        // The cast selects the library-name overload, where a null name means the default library,
        // created when missing.
        return docInsert(session, (String) null, document);
    }

    public RepDACDocument docInsert(AutCFGUserSession session, String libraryName, RepDACDocument document) throws SagaException {
        // A null name means the default library (created if none exists); an unknown name gives
        // null and the exception below, whose message shows that name.
        RepDACLibrary library = libraryName == null ? getDefaultLibrary(session, true) : getLibraryByName(session, libraryName);
        if (library == null) throw new RepEXCRepositoryException("libreria di repository inesistente: " + libraryName);
        return insert(session, library, document);
    }

    public RepDocInsertResult docInsert(AutCFGUserSession session, RepDACLibrary library, RepDocInsertParams params) throws SagaException {
        // A null library means the default one, created if none exists; only the document inside
        // the params is stored.
        if (library == null) library = getDefaultLibrary(session, true);
        return new RepDocInsertResult(insert(session, library, params.getDocument()));
    }

    /**
     * Changes the caller's document in place before storing it. The order matters: content is
     * loaded before the name check, the pkid is set before the driver call, and the driver runs
     * before the repository name default, so a key set by the driver is kept.
     */
    private RepDACDocument insert(final AutCFGUserSession session, RepDACLibrary library, final RepDACDocument document) throws SagaException {
        // The local file is read only when no content was given, so given content wins over the
        // file.
        if (document.getContent() == null && document.getLocalFile() != null) document.readFromFile(document.getLocalFile());
        if (document.getDocumentName() == null) throw new RepEXCRepositoryException("documento senza nome");
        if (document.getDocumentDescription() == null) document.setDocumentDescription(document.getDocumentName());
        if (document.getContentType() != null) document.setContentType(document.getContentType());
        document.setIdLibrary(library.getPkid());
        // A new document always starts free of check-out, whatever check-out user the caller set.
        document.setModifyStatus(RepDACDocument.MODIFY_STATUS_FREE);
        document.setIdUtenteCheckOut(null);
        if (document.getDocumentVersion() == null) document.setDocumentVersion("1");
        // An id reserved earlier with getNewDocumentId and set on the document is kept; only a
        // missing one draws a new value from the sequence.
        if (document.getPkid() == null) document.setPkid(getNewDocumentId(session));
        // the key of the document inside its library (external drivers such as Doc/ER set their own)
        if (!library.isVanilla()) toDriver(session, library, document);
        // Example: a vanilla document with pkid 42 and no repository name gets "42".
        if (document.getRepositoryName() == null) document.setRepositoryName(String.valueOf(document.getPkid()));
        RepDACDocument stored = CdtPersistence.execute(new CdtPersistence.Work<RepDACDocument>() {
            public RepDACDocument execute(Session s) throws SagaException {
                // Log fields are set inside the unit of work, just before the save.
                document.setLogFields(session);
                // The vanilla class comes from the class name of the main metadata, or is null
                // when there is no match.
                document.setIdVanillaClass(vanillaClassId(s, document));
                // A row already stored under this pkid is merged instead of saved, so inserting
                // again with a known id overwrites that row.
                if (s.get(RepDACDocument.class, document.getPkid()) == null) {
                    s.save(document);
                } else {
                    s.merge(document);
                }
                // Flushes first so the document row is written before indexMetadata deletes and
                // writes the attribute rows that carry its id.
                s.flush();
                indexMetadata(s, document);
                // the caller's object goes back detached: what the caller changes on it later is not stored
                s.evict(document);
                return document;
            }
        });
        // The detached copy made from it shows FREE, since insert cleared the check-out user.
        stored.setRead();
        return detach(session, stored);
    }

    /** Hands the new document to the driver that the library names (a class with docInsert(session, library, document)). */
    private static void toDriver(AutCFGUserSession session, RepDACLibrary library, RepDACDocument document) throws SagaException {
        try {
            // The driver class needs a public no-argument constructor and a public docInsert
            // taking session, library and document; it works on the document in place and its
            // return value is not used.
            Object driver = Class.forName(library.getDriverClass()).getDeclaredConstructor().newInstance();
            driver.getClass().getMethod("docInsert", AutCFGUserSession.class, RepDACLibrary.class, RepDACDocument.class).invoke(driver, session, library, document);
        } catch (java.lang.reflect.InvocationTargetException ex) {
            // An exception the driver throws arrives wrapped in InvocationTargetException; its own
            // SagaException is rethrown as it is, any other cause is wrapped.
            throw ex.getCause() instanceof SagaException ? (SagaException) ex.getCause() : new RepEXCRepositoryException(ex);
        } catch (ReflectiveOperationException ex) {
            // Covers a missing class, constructor or method and failed instantiation or access,
            // reported with the library name and driver class.
            throw new RepEXCRepositoryException("driver della libreria " + library.getName() + " non disponibile: " + library.getDriverClass());
        }
    }

    /** Id of the vanilla class of the document's main document class (null when none). */
    private static Long vanillaClassId(Session s, RepDACDocument doc) {
        // Uses only the main class from getMetadata; with several classes of that name the first
        // row returned is used.
        RepDACMetadataClassDescriptor main = doc.getMetadata();
        if (main == null || main.getClassName() == null) return null;
        List l = s.createQuery("select c.pkid from RepDACVanillaClass c where c.name = ?1").setParameter(1, main.getClassName()).list();
        return l.isEmpty() ? null : (Long) l.get(0);
    }

    /**
     * Writes the metadata values of the document as RepDACVanillaDocumentAttr rows (one per valued
     * attribute known to its class or to the classes it derives from), replacing the old ones.
     */
    private static void indexMetadata(Session s, RepDACDocument doc) {
        // Old rows are deleted first, so every update replaces the index instead of adding to it;
        // this also runs when the metadata is null, so clearing the metadata clears the index.
        s.createQuery("delete from RepDACVanillaDocumentAttr a where a.idDocument = ?1").setParameter(1, doc.getPkid()).executeUpdate();
        if (doc.getMetadata_() == null) return;
        for (RepDACMetadataClassDescriptor cd : doc.getMetadata_()) {
            // Null class descriptors and descriptors without a class name are skipped.
            if (cd == null || cd.getClassName() == null) continue;
            for (RepDACMetadataAttributeDescriptor ad : cd.getAttributes()) {
                if (ad == null || ad.getValue() == null) continue;
                // The flat table links the class to each class it is-a, so an attribute defined on
                // an ancestor is found under the derived class name; only the first match is used.
                List l = s.createQuery("select a from RepDACVanillaClassAttr a, RepDACVanillaClassFlat f, RepDACVanillaClass c "
                        + "where c.name = ?1 and f.idClass = c.pkid and a.idClass = f.idClassIsA and a.name = ?2")
                        .setParameter(1, cd.getClassName()).setParameter(2, ad.getAttrName()).list();
                // An attribute that no class in the hierarchy declares gets no row.
                if (l.isEmpty()) continue;
                RepDACVanillaClassAttr attr = (RepDACVanillaClassAttr) l.get(0);
                RepDACVanillaDocumentAttr row = new RepDACVanillaDocumentAttr();
                row.setIdDocument(doc.getPkid());
                row.setIdAttr(attr.getPkid());
                Object v = ad.getValue();
                // The column is chosen by the declared type of the attribute, not by the Java type
                // of the value. Example: an integer attribute holding " 12" stores 12, holding
                // "abc" stores a row with a null long value, and a date attribute holding a String
                // stores a null date.
                switch (attr.getValueType()) {
                    case RepDACMetadataAttributeDescriptor.VALUE_TYPE_INTEGER:
                        row.setLongValue(v instanceof Number ? Long.valueOf(((Number) v).longValue()) : parseLong(v.toString()));
                        break;
                    case RepDACMetadataAttributeDescriptor.VALUE_TYPE_DECIMAL:
                        row.setDoubleValue(v instanceof Number ? Double.valueOf(((Number) v).doubleValue()) : parseDouble(v.toString()));
                        break;
                    case RepDACMetadataAttributeDescriptor.VALUE_TYPE_DATE:
                        row.setDateValue(v instanceof Date ? (Date) v : null);
                        break;
                    default:
                        row.setStringValue(ad.getValueAsString());
                }
                s.save(row);
            }
        }
        s.flush();
    }

    /**
     * Trims and returns null instead of throwing, so one bad value leaves that row empty without
     * failing the whole save.
     */
    private static Long parseLong(String v) {
        try {
            return Long.valueOf(v.trim());
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    /**
     * A comma is read as a decimal point: " 3,5" gives 3.5, while "1.234,5" turns into "1.234.5"
     * and gives null.
     */
    private static Double parseDouble(String v) {
        try {
            return Double.valueOf(v.trim().replace(',', '.'));
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    // ---------------------------------------------------------------- extract, check-out, check-in

    public RepDACDocument docExtract(AutCFGUserSession session, RepDACDocument document) throws SagaException {
        // Throws when the document is not stored; the copy keeps its content.
        return detach(session, requireStored(session, document));
    }

    public RepDocExtractResult docExtract(AutCFGUserSession session, RepDocExtractParams params) throws SagaException {
        return new RepDocExtractResult(docExtract(session, params.getDocument()));
    }

    /**
     * Check-out succeeds when the document is free or already checked out by the same user, in
     * which case only the log fields change; otherwise it throws.
     */
    public RepDACDocument docCheckOut(AutCFGUserSession session, RepDACDocument document) throws SagaException {
        RepDACDocument stored = requireStored(session, document);
        Long user = CdtUtils.getUserId(session);
        if (stored.getIdUtenteCheckOut() != null && !stored.getIdUtenteCheckOut().equals(user)) {
            throw new RepEXCRepositoryException("il documento " + stored.getDocumentName() + " e' gia' in modifica da un altro utente");
        }
        stored.setIdUtenteCheckOut(user);
        // update returns the merged entity, so the copy made from it shows CHECKOUT_BY_ME.
        return detach(session, update(session, stored));
    }

    public RepDACDocument docCheckIn(AutCFGUserSession session, RepDACDocument document) throws SagaException {
        return docCheckIn(session, document, false);
    }

    /**
     * Same ownership rule as docCheckOut, so a free document can be checked in too. Only the
     * non-null fields of the caller's document replace stored ones, and the check-out is cleared
     * last.
     */
    public RepDACDocument docCheckIn(AutCFGUserSession session, RepDACDocument document, boolean newVersion) throws SagaException {
        RepDACDocument stored = requireStored(session, document);
        Long user = CdtUtils.getUserId(session);
        if (stored.getIdUtenteCheckOut() != null && !stored.getIdUtenteCheckOut().equals(user)) {
            throw new RepEXCRepositoryException("il documento " + stored.getDocumentName() + " e' gia' in modifica da un altro utente");
        }
        // The local file is loaded into the caller's document, not the stored one, before its
        // content is copied over.
        if (document.getContent() == null && document.getLocalFile() != null) document.readFromFile(document.getLocalFile());
        if (document.getContent() != null) stored.setContent(document.getContent());
        if (document.getDocumentName() != null) stored.setDocumentName(document.getDocumentName());
        if (document.getDocumentDescription() != null) stored.setDocumentDescription(document.getDocumentDescription());
        if (document.getFlgSigned() != null) stored.setFlgSigned(document.getFlgSigned());
        // Example: version "3" becomes "4"; without newVersion the version stays as stored.
        if (newVersion) stored.setDocumentVersion(nextVersion(stored.getDocumentVersion()));
        stored.setIdUtenteCheckOut(null);
        return detach(session, update(session, stored));
    }

    /**
     * A null or non-numeric version such as "1.2" makes parseInt throw, and the result is "2".
     */
    private static String nextVersion(String version) {
        try {
            return String.valueOf(Integer.parseInt(version) + 1);
        } catch (NumberFormatException ex) {
            return "2";
        }
    }

    /**
     * Clears the check-out whoever holds it and leaves content and every other field as stored.
     */
    public RepDACDocument docUndoCheckOut(AutCFGUserSession session, RepDACDocument document) throws SagaException {
        RepDACDocument stored = requireStored(session, document);
        stored.setIdUtenteCheckOut(null);
        return detach(session, update(session, stored));
    }

    /** Stores name, description, version, signature flag, metadata, ACL and related documents (not the content). */
    public RepDACDocument docUpdateLink(AutCFGUserSession session, RepDACDocument document) throws SagaException {
        RepDACDocument stored = requireStored(session, document);
        stored.setDocumentName(document.getDocumentName());
        stored.setDocumentDescription(document.getDocumentDescription());
        if (document.getDocumentVersion() != null) stored.setDocumentVersion(document.getDocumentVersion());
        stored.setFlgSigned(document.getFlgSigned());
        stored.setRepositoryName(document.getRepositoryName());
        stored.setArchiveStatus(document.getArchiveStatus());
        stored.setMetadata(document.getMetadata_());
        stored.setACL(document.getACL());
        stored.setIdRelated(document.getIdRelated());
        if (document.getContent() != null) stored.setContent(document.getContent());
        return detach(session, update(session, stored));
    }

    /**
     * Returns the instance that merge gives back, not the argument, and indexes that instance
     * after the flush so the index matches what was written.
     */
    private RepDACDocument update(final AutCFGUserSession session, final RepDACDocument stored) throws SagaException {
        return CdtPersistence.execute(new CdtPersistence.Work<RepDACDocument>() {
            public RepDACDocument execute(Session s) throws SagaException {
                stored.setLogFields(session);
                stored.setIdVanillaClass(vanillaClassId(s, stored));
                RepDACDocument merged = (RepDACDocument) s.merge(stored);
                s.flush();
                indexMetadata(s, merged);
                return merged;
            }
        });
    }

    // ---------------------------------------------------------------- delete

    public MsgDACContainer docIsDeletable(AutCFGUserSession session, RepDACDocument document, int deletionKind) throws SagaException {
        // An empty container means deletable; a null or not stored document also gives an empty
        // one. isDeletable runs on a detached copy so it sees the modify status for this user.
        MsgDACContainer msgs = new MsgDACContainer();
        RepDACDocument stored = document == null ? null : readStored(session, document.getPkid());
        if (stored != null && !detach(session, stored).isDeletable(deletionKind)) {
            msgs.add(new RepEXCRepositoryException("il documento " + stored.getDocumentName() + " e' in modifica da un altro utente"));
        }
        return msgs;
    }

    public RepDACDocument docDelete(AutCFGUserSession session, RepDACDocument document, int deletionKind) throws SagaException {
        // Always checks deletability first; docDeleteInternal with false skips that check.
        return docDeleteInternal(session, document, deletionKind, true);
    }

    public RepDACDocument docDeleteInternal(AutCFGUserSession session, RepDACDocument document, int deletionKind, boolean permissionCheck) throws SagaException {
        final RepDACDocument stored = requireStored(session, document);
        // With the check on, any message blocks the delete, and the messages go into the
        // exception.
        if (permissionCheck) {
            MsgDACContainer msgs = docIsDeletable(session, stored, deletionKind);
            if (msgs.getMessagesCount() > 0) throw new RepEXCRepositoryException(msgs);
        }
        CdtPersistence.execute(new CdtPersistence.Work<Object>() {
            public Object execute(Session s) throws SagaException {
                // The document is loaded again in this unit of work and deleted only if still
                // present; its attribute rows are removed first in any case.
                Object o = s.get(RepDACDocument.class, stored.getPkid());
                s.createQuery("delete from RepDACVanillaDocumentAttr a where a.idDocument = ?1").setParameter(1, stored.getPkid()).executeUpdate();
                if (o != null) s.delete(o);
                s.flush();
                return null;
            }
        });
        // The caller's object, not the stored copy, is marked deleted and returned.
        document.setDeleted();
        return document;
    }

    // ---------------------------------------------------------------- info, ACL, metadata, related

    public RepDocSetInfoResult docSetInfo(AutCFGUserSession session, RepDocSetInfoParams params) throws SagaException {
        RepDACDocument stored = requireStored(session, params.getDocument());
        // Only a non-null new name or description is applied; the result drops the content, as
        // readDocument does.
        if (params.getNewName() != null) stored.setDocumentName(params.getNewName());
        if (params.getNewDescription() != null) stored.setDocumentDescription(params.getNewDescription());
        RepDACDocument result = detach(session, update(session, stored));
        result.setContent(null);
        return new RepDocSetInfoResult(result);
    }

    public RepDACACLDescriptor docGetACL(AutCFGUserSession session, RepDACDocument document) throws SagaException {
        UtrDACACLDescriptor acl = requireStored(session, document).getACL();
        // A document without ACL gives null; otherwise its four fields are copied into a new
        // RepDACACLDescriptor.
        if (acl == null) return null;
        return new RepDACACLDescriptor(acl.getIdACL(), acl.getAppPrefix(), acl.getName(), acl.getDescription());
    }

    public RepDACDocument docSetACL(AutCFGUserSession session, RepDACDocument document, UtrDACACLDescriptor acl) throws SagaException {
        RepDACDocument stored = requireStored(session, document);
        stored.setACL(acl);
        RepDACDocument result = detach(session, update(session, stored));
        // The ACL is also set on the caller's object so it matches what was stored; the returned
        // value is a fresh copy.
        document.setACL(acl);
        return result;
    }

    public RepDACDocument docSetACL(AutCFGUserSession session, RepDocSetACLParams params) throws SagaException {
        return docSetACL(session, params.getDocument(), params.getAcl());
    }

    public RepDACMetadataClassDescriptor docGetMetadata(AutCFGUserSession session, RepDACDocument document) throws SagaException {
        // Returns only the main class from getMetadata; the params overload below returns every
        // class of the document.
        return requireStored(session, document).getMetadata();
    }

    public RepDocGetMetadataResult docGetMetadata(AutCFGUserSession session, RepDocGetMetadataParams params) throws SagaException {
        return new RepDocGetMetadataResult(requireStored(session, params.getDocument()).getMetadata_());
    }

    public RepDACDocument docSetMetadata(AutCFGUserSession session, RepDACDocument document, RepDACMetadataClassDescriptor metadata) throws SagaException {
        RepDACDocument stored = requireStored(session, document);
        stored.setMetadata(metadata);
        return detach(session, update(session, stored));
    }

    /** Replaces the document classes given and keeps the others of the document. */
    public RepDACDocument docSetMetadata(AutCFGUserSession session, RepDocSetMetadataParams params) throws SagaException {
        // Example: stored classes A and B, given B' and C, gives A, B', C, with kept classes first
        // and given ones after, in order. Null entries are dropped, a given class without a name
        // replaces nothing but is appended, and null params metadata leaves the stored classes in
        // place.
        RepDACDocument stored = requireStored(session, params.getDocument());
        List<RepDACMetadataClassDescriptor> all = new ArrayList<RepDACMetadataClassDescriptor>();
        RepDACMetadataClassDescriptor[] given = params.getMetadata() == null ? new RepDACMetadataClassDescriptor[0] : params.getMetadata();
        if (stored.getMetadata_() != null) {
            for (RepDACMetadataClassDescriptor old : stored.getMetadata_()) {
                boolean replaced = false;
                for (RepDACMetadataClassDescriptor m : given) {
                    if (m != null && old != null && m.getClassName() != null && m.getClassName().equals(old.getClassName())) replaced = true;
                }
                if (!replaced && old != null) all.add(old);
            }
        }
        for (RepDACMetadataClassDescriptor m : given) if (m != null) all.add(m);
        stored.setMetadata(all.toArray(new RepDACMetadataClassDescriptor[all.size()]));
        return detach(session, update(session, stored));
    }

    public RepDACDocument[] docGetRelated(AutCFGUserSession session, RepDACDocument document) throws SagaException {
        // Each related id is read with readDocument, so results carry no content; ids with no
        // stored document are skipped and the order is kept.
        Long[] ids = requireStored(session, document).getIdRelated();
        List<RepDACDocument> result = new ArrayList<RepDACDocument>();
        if (ids != null) {
            for (Long id : ids) {
                RepDACDocument doc = readDocument(session, id);
                if (doc != null) result.add(doc);
            }
        }
        return result.toArray(new RepDACDocument[result.size()]);
    }

    public RepDACDocument docSetAuxiliaryData(AutCFGUserSession session, RepDACDocument document, RepDocAuxiliaryDataFlags flags) throws SagaException {
        RepDACDocument stored = requireStored(session, document);
        // Each flag is applied in turn, so with both related flags the set runs first and the add
        // then finds nothing new.
        if (flags.isMetadataSet()) stored.setMetadata(document.getMetadata_());
        if (flags.isACLSet()) stored.setACL(document.getACL());
        if (flags.isRelatedSet()) stored.setIdRelated(document.getIdRelated());
        // Example: stored [1, 2] and document [2, 3] give [1, 2, 3]; null ids and ids already
        // present are skipped.
        if (flags.isRelatedAdd() && document.getIdRelated() != null) {
            List<Long> ids = new ArrayList<Long>();
            if (stored.getIdRelated() != null) ids.addAll(java.util.Arrays.asList(stored.getIdRelated()));
            for (Long id : document.getIdRelated()) if (id != null && !ids.contains(id)) ids.add(id);
            stored.setIdRelated(ids.toArray(new Long[ids.size()]));
        }
        return detach(session, update(session, stored));
    }

    /**
     * Copies the source document (content, metadata, ACL) into the destination library, with the
     * name, description and repository name of the destination document; with the deep checks,
     * the documents relating the source relate the copy instead.
     */
    public RepDocumentTransferResult documentTransfer(AutCFGUserSession session, RepDocumentTransferParams params) throws SagaException {
        // The copy takes content, type, signature flag, metadata, ACL and related ids from the
        // source, and name, description and repository name from the destination document when it
        // gives them. The source document itself is left unchanged.
        RepDACDocument source = requireStored(session, params.getSourceDocument());
        RepDACDocument dest = params.getDestDocument() == null ? new RepDACDocument() : params.getDestDocument();
        RepDACDocument copy = new RepDACDocument(dest.getDocumentName() != null ? dest.getDocumentName() : source.getDocumentName(),
                dest.getDocumentDescription() != null ? dest.getDocumentDescription() : source.getDocumentDescription());
        copy.setContent(source.getContent());
        copy.setContentType(source.getContentType());
        copy.setFlgSigned(source.getFlgSigned());
        copy.setMetadata(source.getMetadata_());
        copy.setACL(source.getACL());
        copy.setIdRelated(source.getIdRelated());
        copy.setRepositoryName(dest.getRepositoryName() != null ? dest.getRepositoryName() : source.getRepositoryName());
        // With no destination library the copy goes to the default one, created if none exists.
        RepDACLibrary lib = params.getDestLibrary() != null ? params.getDestLibrary() : getDefaultLibrary(session, true);
        RepDACDocument stored = insert(session, lib, copy);
        // With ALL, every other document is read and each reference to the source in its related
        // ids is replaced by the new copy. Example: related [5, 7] with source 5 and copy 42
        // become [42, 7], and that document is updated; documents with no match are not written.
        if (params.getRedirectDeepConsistenceChecks() == RepDocumentTransferParams.RedirectDeepConsistenceChecks.ALL) {
            CdtDACList referring = readCollection(session, "from RepDACDocument d where d.pkid <> ?", new Object[] {source.getPkid()});
            for (Object o : referring.getList()) {
                RepDACDocument d = (RepDACDocument) o;
                Long[] ids = d.getIdRelated();
                if (ids == null) continue;
                boolean changed = false;
                for (int i = 0; i < ids.length; i++) {
                    if (source.getPkid().equals(ids[i])) {
                        ids[i] = stored.getPkid();
                        changed = true;
                    }
                }
                if (changed) {
                    d.setIdRelated(ids);
                    update(session, d);
                }
            }
        }
        // The result lists the copy only when returning transferred documents was requested, else
        // it holds null.
        return new RepDocumentTransferResult(params.isReturnTransferredDocuments() ? new RepDACDocument[] {stored} : null);
    }

    // ---------------------------------------------------------------- libraries and classes

    public RepDACLibrary[] getAvailableLibraries(AutCFGUserSession session) throws SagaException {
        // Libraries come back ordered by name; libs[0] in getDefaultLibrary relies on this order.
        CdtDACList list = readCollection(session, "from RepDACLibrary l order by l.name", new Object[0]);
        List<RepDACLibrary> libs = new ArrayList<RepDACLibrary>();
        for (Object o : list.getList()) libs.add((RepDACLibrary) o);
        return libs.toArray(new RepDACLibrary[libs.size()]);
    }

    public RepDACLibrary getDefaultLibrary(AutCFGUserSession session, boolean createIfMissing) throws SagaException {
        String name = null;
        try {
            // Any exception while reading the session parameter is ignored, and the fixed default
            // name is used.
            Object value = session == null ? null : session.get("doc", PARAM_REP_LIBRARY);
            if (value instanceof String && ((String) value).length() > 0) name = (String) value;
        } catch (Exception ex) {
            name = null;
        }
        // none chosen: the database's own library, as the setup gives it
        RepDACLibrary lib = getLibraryByName(session, name != null ? name : DEFAULT_LIBRARY_NAME);
        // A library found by name is returned at once; otherwise the first library by name is
        // used. Example: parameter naming a missing library, with libraries "b" and "c", gives
        // "b".
        if (lib != null) return lib;
        RepDACLibrary[] libs = getAvailableLibraries(session);
        if (libs.length > 0) return libs[0];
        if (!createIfMissing) return null;
        // Only when no library exists at all and creation is allowed is a new vanilla-driver
        // library saved and returned; otherwise the result is null.
        return save(session, new RepDACLibrary(DEFAULT_LIBRARY_NAME, "Repository documentale nel database", RepDACLibrary.VANILLA_DRIVER));
    }

    public RepDACLibrary getLibrary(AutCFGUserSession session, RepDACDocument document) throws SagaException {
        // The library id set on the object wins; otherwise the stored document's id is used, and
        // with neither the default library is returned, created if missing.
        Long idLibrary = document.getIdLibrary();
        if (idLibrary == null && document.getPkid() != null) {
            RepDACDocument stored = readStored(session, document.getPkid());
            if (stored != null) idLibrary = stored.getIdLibrary();
        }
        return idLibrary == null ? getDefaultLibrary(session, true) : read(session, new RepDACLibrary(), idLibrary);
    }

    public RepDACLibrary getLibraryByName(AutCFGUserSession session, String libraryName) throws SagaException {
        CdtDACList list = readCollection(session, "from RepDACLibrary l where l.name = ?", new Object[] {libraryName});
        // With several libraries of the same name the first row returned is used.
        return list.getList().isEmpty() ? null : (RepDACLibrary) list.getList().get(0);
    }

    /** The vanilla driver: documents in the database, ACL readable, versions on demand, full-text search on the text of the content. */
    public RepDACDriverCapabilities getDriverCapabilities(AutCFGUserSession session, String libraryName) throws SagaException {
        // The library is only checked for existence; the capabilities returned are the same for
        // every existing library.
        RepDACLibrary lib = libraryName == null ? getDefaultLibrary(session, true) : getLibraryByName(session, libraryName);
        if (lib == null) throw new RepEXCRepositoryException("libreria di repository inesistente: " + libraryName);
        return new RepDACDriverCapabilities(new RepDACDriverCapabilitiesDocument(
                new RepDACDriverCapabilitiesDocumentAdvanced(true, RepDACDriverCapabilitiesDocumentAdvanced.VERSIONING_ON_DEMAND)), true);
    }

    public RepDACMetadataClassDescriptor[] getAvailableDocumentClasses(AutCFGUserSession session) throws SagaException {
        // Each class is expanded with inherited attributes, which costs further queries per class.
        CdtDACList list = readCollection(session, "from RepDACVanillaClass c order by c.name", new Object[0]);
        List<RepDACMetadataClassDescriptor> result = new ArrayList<RepDACMetadataClassDescriptor>();
        for (Object o : list.getList()) result.add(toClassDescriptor(session, (RepDACVanillaClass) o));
        return result.toArray(new RepDACMetadataClassDescriptor[result.size()]);
    }

    public RepDACMetadataClassDescriptor getDocumentClassByClassName(AutCFGUserSession session, String className) throws SagaException {
        CdtDACList list = readCollection(session, "from RepDACVanillaClass c where c.name = ?", new Object[] {className});
        return list.getList().isEmpty() ? null : toClassDescriptor(session, (RepDACVanillaClass) list.getList().get(0));
    }

    /** The class with its attributes and those of the classes it derives from. */
    private RepDACMetadataClassDescriptor toClassDescriptor(AutCFGUserSession session, RepDACVanillaClass c) throws SagaException {
        List<RepDACVanillaClassAttr> attrs = new ArrayList<RepDACVanillaClassAttr>();
        List<String> isA = new ArrayList<String>();
        collectAttributes(session, c, attrs, isA, new ArrayList<Long>());
        RepDACMetadataClassDescriptor result = c.toClassDescriptor(attrs);
        result.setIsAList(isA);
        return result;
    }

    private void collectAttributes(AutCFGUserSession session, RepDACVanillaClass c, List<RepDACVanillaClassAttr> attrs, List<String> isA, List<Long> seen) throws SagaException {
        // The seen list stops cycles and repeats: if C derives from A and B, and both derive from
        // Base, Base is visited once, so its attributes and name appear once.
        if (c == null || seen.contains(c.getPkid())) return;
        seen.add(c.getPkid());
        for (Object o : readCollection(session, "from RepDACVanillaClassAttr a where a.idClass = ? order by a.pkid", new Object[] {c.getPkid()}).getList()) {
            attrs.add((RepDACVanillaClassAttr) o);
        }
        for (Object o : readCollection(session, "from RepDACVanillaClassParent p where p.idClass = ?", new Object[] {c.getPkid()}).getList()) {
            RepDACVanillaClass parent = read(session, new RepDACVanillaClass(), ((RepDACVanillaClassParent) o).getIdClassIsA());
            // A parent link whose class is not found is skipped.
            if (parent != null) {
                isA.add(parent.getName());
                collectAttributes(session, parent, attrs, isA, seen);
            }
        }
    }
}
