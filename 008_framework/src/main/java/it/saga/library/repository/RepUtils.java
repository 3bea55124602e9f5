package it.saga.library.repository;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.commonDataTypes.CdtPostProcessingSQLQuery;
import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.drivers.RepDACDriverCapabilities;
import it.saga.library.repository.drivers.vanilla.RepFRMVanillaClassDesigner;
import it.saga.library.repository.misc.RepQuerySegmentParams;
import it.saga.library.repository.misc.RepQuerySegmentResult;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.List;

/** Access to the repository bean and helpers on documents and libraries. */
public class RepUtils {

    /** Longest document name and description accepted. */
    public static final int MAX_DOCUMENT_NAME_LENGTH = 255;
    /**
     * Both limits count characters of the untrimmed text.
     */
    public static final int MAX_DOCUMENT_DESCRIPTION_LENGTH = 1000;

    /** Characters not allowed in document names (they are not valid in file names). */
    private static final String FORBIDDEN_NAME_CHARS = "\\/:*?\"<>|";

    /**
     * Which characters fixDocumentName replaces with "_": BASE_SET the characters not valid in
     * file names (and control characters), NON_ALPHANUM every character but letters, digits, dot,
     * minus and underscore; _AND_SPACE also the spaces; _SQUEEZE collapses repeated "_".
     */
    public enum FixDocumentNameCharset {
        BASE_SET(false, false, false),
        BASE_SET_AND_SPACE(false, true, false),
        NON_ALPHANUM(true, false, false),
        NON_ALPHANUM_AND_SPACE(true, true, false),
        BASE_SET_AND_SQUEEZE(false, false, true),
        BASE_SET_SPACE_SQUEEZE(false, true, true),
        NON_ALPHANUM_SQUEEZE(true, false, true),
        NON_ALPHANUM_SPACE_SQUEEZE(true, true, true);

        private final boolean nonAlphanum;
        private final boolean space;
        private final boolean squeeze;

        FixDocumentNameCharset(boolean nonAlphanum, boolean space, boolean squeeze) {
            this.nonAlphanum = nonAlphanum;
            this.space = space;
            this.squeeze = squeeze;
        }

        /**
         * Space is checked first, so without the space flag it is kept even in the NON_ALPHANUM
         * sets. Control characters and FORBIDDEN_NAME_CHARS are replaced in every set.
         */
        boolean replaces(char c) {
            if (c == ' ') return space;
            if (c < 0x20 || FORBIDDEN_NAME_CHARS.indexOf(c) >= 0) return true;
            if (nonAlphanum) return !(Character.isLetterOrDigit(c) || c == '.' || c == '-' || c == '_');
            return false;
        }
    }

    public static RepBLGRepository getBLG() throws SagaException {
        return (RepBLGRepository) CdtBeanBuilder.getBlg(RepBLGRepository.class);
    }

    private static SagaException wrap(RemoteException ex) {
        // A SagaException carried inside a RemoteException is rethrown as it is, so its messages
        // reach the client unchanged.
        return ex.getCause() instanceof SagaException ? (SagaException) ex.getCause() : new SagaException(ex);
    }

    /** Whether the two values are equal (both null included; numbers by value, dates by time). */
    public static boolean equals(Object a, Object b) {
        if (a == b) return true;
        if (a == null || b == null) return false;
        if (a instanceof Number && b instanceof Number) {
            // Compared through BigDecimal of the text, so Integer 1 equals Double 1.0 and Long 1.
            return new java.math.BigDecimal(a.toString()).compareTo(new java.math.BigDecimal(b.toString())) == 0;
        }
        // Compared by time, because a Timestamp and a Date of the same instant are not equal
        // through equals.
        if (a instanceof java.util.Date && b instanceof java.util.Date) return ((java.util.Date) a).getTime() == ((java.util.Date) b).getTime();
        return a.equals(b);
    }

    // ---------------------------------------------------------------- names

    public static String fixDocumentName(String name) {
        return fixDocumentName(name, FixDocumentNameCharset.BASE_SET);
    }

    /** The name with the characters of the charset replaced by "_". */
    public static String fixDocumentName(String name, FixDocumentNameCharset charset) {
        if (name == null) return null;
        StringBuilder sb = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            char r = charset.replaces(c) ? '_' : c;
            // Squeeze also collapses underscores that were already in the name, e.g. "a__b" gives
            // "a_b".
            if (charset.squeeze && r == '_' && sb.length() > 0 && sb.charAt(sb.length() - 1) == '_') continue;
            sb.append(r);
        }
        return sb.toString();
    }

    /** Errors of a document name: empty, too long, with characters not valid in file names. */
    public static MsgDACContainer checkDocumentName(String name) {
        MsgDACContainer msgs = new MsgDACContainer();
        if (name == null || name.trim().length() == 0) {
            msgs.addNoThrow(new MsgDACMessage(MsgDACMessage.TYPE_ERROR, RepUtils.class, "documentNameEmpty"));
        } else if (name.length() > MAX_DOCUMENT_NAME_LENGTH) {
            msgs.addNoThrow(new MsgDACMessage(MsgDACMessage.TYPE_ERROR, RepUtils.class, "documentNameTooLong"));
        } else if (!name.equals(fixDocumentName(name))) {
            msgs.addNoThrow(new MsgDACMessage(MsgDACMessage.TYPE_ERROR, RepUtils.class, "documentNameInvalidChars"));
        } else if (name.indexOf('.') < 0) {
            msgs.addNoThrow(new MsgDACMessage(MsgDACMessage.TYPE_WARNING, RepUtils.class, "documentNameNoExtension"));
        }
        return msgs;
    }

    /** Errors of a document description: empty or too long. */
    public static MsgDACContainer checkDocumentDescription(String description) {
        MsgDACContainer msgs = new MsgDACContainer();
        if (description == null || description.trim().length() == 0) {
            msgs.addNoThrow(new MsgDACMessage(MsgDACMessage.TYPE_ERROR, RepUtils.class, "documentDescriptionEmpty"));
        } else if (description.length() > MAX_DOCUMENT_DESCRIPTION_LENGTH) {
            msgs.addNoThrow(new MsgDACMessage(MsgDACMessage.TYPE_ERROR, RepUtils.class, "documentDescriptionTooLong"));
        }
        return msgs;
    }

    // ---------------------------------------------------------------- libraries (client)

    public static List<RepDACLibrary> getAvailableLibraries() throws SagaException {
        try {
            return Arrays.asList(getBLG().getAvailableLibraries(AutCFGClientSession.getUserSession()));
        } catch (RemoteException ex) {
            throw wrap(ex);
        }
    }

    public static RepDACLibrary getLibraryByName(String libraryName) throws SagaException {
        try {
            return getBLG().getLibraryByName(AutCFGClientSession.getUserSession(), libraryName);
        } catch (RemoteException ex) {
            throw wrap(ex);
        }
    }

    public static String getDefaultLibraryName(AutCFGUserSession session) throws SagaException {
        try {
            RepDACLibrary lib = getBLG().getDefaultLibrary(session, true);
            return lib == null ? null : lib.getName();
        } catch (RemoteException ex) {
            throw wrap(ex);
        }
    }

    public static RepDACDriverCapabilities getDriverCapabilities(String libraryName) throws SagaException {
        try {
            return getBLG().getDriverCapabilities(AutCFGClientSession.getUserSession(), libraryName);
        } catch (RemoteException ex) {
            throw wrap(ex);
        }
    }

    /**
     * The frame administering the library: for the vanilla driver, the designer of the document
     * classes; null for the other drivers (and when the library can't be read: the error is shown).
     */
    public static BsfFRMBaseInternalFrame getAdministratorConsole(String libraryName) {
        try {
            RepDACLibrary lib = libraryName == null ? null : getLibraryByName(libraryName);
            if (lib != null && !lib.isVanilla()) return null;
            return new RepFRMVanillaClassDesigner();
        } catch (SagaException ex) {
            ex.show((BsfFRMBaseInternalFrame) null);
            return null;
        }
    }

    // ---------------------------------------------------------------- documents

    public static RepDACDocument readDocumentWithContent(AutCFGUserSession session, Long pkid) throws SagaException {
        try {
            return getBLG().readDocumentWithContent(session, pkid, true);
        } catch (RemoteException ex) {
            throw wrap(ex);
        }
    }

    public static RepDACDocument readDocumentWithContent(Long pkid) throws SagaException {
        return readDocumentWithContent(AutCFGClientSession.getUserSession(), pkid);
    }

    /**
     * An HQL condition on the field (a document id) selecting the documents matching the query
     * (when the driver of the default library searches the content):
     * the text of the content (read as UTF-8) contains the words given. The values of its "?" are
     * added to the params of the segment params.
     */
    public static RepQuerySegmentResult getRepositoryQuerySegment(RepQuerySegmentParams params) throws SagaException {
        String text = params.getQuery().getDocumentContent();
        if (text == null || text.trim().length() == 0) return null;
        RepDACDriverCapabilities caps = getDriverCapabilities(null);
        if (!caps.getGlobalCapabilities().getSearchCapabilities().getFulltextCapabilities().isSupported()) {
            throw new RepEXCRepositoryException("la libreria di repository non consente la ricerca nel contenuto dei documenti");
        }
        // The alias defaults to "repo".
        String alias = params.getAlias() == null ? "repo" : params.getAlias();
        StringBuilder where = new StringBuilder();
        // One condition per word, joined with "and", and one parameter per word in the same order
        // as the "?". Example: "Fattura  Roma" gives the parameters "%fattura%" and "%roma%".
        for (String word : text.trim().toLowerCase().split("\\s+")) {
            if (where.length() > 0) where.append(" and ");
            where.append("lower(utf8tostring(").append(alias).append(".content)) like ?");
            params.getParams().add("%" + word + "%");
        }
        // The segment's "?" take the values appended to params, so they must follow the
        // placeholders of those already there.
        String segment = params.getField() + " in (select " + alias + ".pkid from RepDACDocument " + alias + " where " + where + ")";
        return new RepQuerySegmentResult(segment, new CdtPostProcessingSQLQuery[0]);
    }
}
