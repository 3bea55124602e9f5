package it.saga.library.repository.drivers.vanilla.misc;

import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.RepDACLibrary;

import java.io.Serializable;

/**
 * Moves a document from a library to another: the source document is copied into the destination
 * (the destination document gives name, description and repository name) and the references to
 * the source are moved to the copy.
 */
public class RepDocumentTransferParams implements Serializable {

    /** Which references to the source document are checked and moved to the copy. */
    public enum RedirectDeepConsistenceChecks {
        NONE,
        ALL
    }

    private final RepDACLibrary sourceLibrary;
    private final RepDACDocument sourceDocument;
    private final RepDACLibrary destLibrary;
    private final RepDACDocument destDocument;
    /**
     * NONE by default, so no deep consistence checks are made unless the caller asks for ALL.
     */
    private RedirectDeepConsistenceChecks redirectDeepConsistenceChecks = RedirectDeepConsistenceChecks.NONE;
    /**
     * False by default: the result then carries no documents unless this is set.
     */
    private boolean returnTransferredDocuments;

    public RepDocumentTransferParams(RepDACLibrary sourceLibrary, RepDACDocument sourceDocument, RepDACLibrary destLibrary, RepDACDocument destDocument) {
        this.sourceLibrary = sourceLibrary;
        this.sourceDocument = sourceDocument;
        this.destLibrary = destLibrary;
        this.destDocument = destDocument;
    }

    public RepDACLibrary getSourceLibrary() {
        return sourceLibrary;
    }

    public RepDACDocument getSourceDocument() {
        return sourceDocument;
    }

    public RepDACLibrary getDestLibrary() {
        return destLibrary;
    }

    public RepDACDocument getDestDocument() {
        return destDocument;
    }

    public RedirectDeepConsistenceChecks getRedirectDeepConsistenceChecks() {
        return redirectDeepConsistenceChecks;
    }

    /**
     * Returns this so the optional settings can be chained on the constructor call.
     */
    public RepDocumentTransferParams setRedirectDeepConsistenceChecks(RedirectDeepConsistenceChecks checks) {
        this.redirectDeepConsistenceChecks = checks;
        return this;
    }

    public boolean isReturnTransferredDocuments() {
        return returnTransferredDocuments;
    }

    public RepDocumentTransferParams setReturnTransferredDocuments(boolean returnTransferredDocuments) {
        this.returnTransferredDocuments = returnTransferredDocuments;
        return this;
    }
}
