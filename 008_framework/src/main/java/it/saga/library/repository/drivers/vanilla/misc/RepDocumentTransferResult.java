/*
 * Wraps the transferred documents; a null array becomes an empty one, so getTransferredDocuments
 * never returns null.
 */
package it.saga.library.repository.drivers.vanilla.misc;

import it.saga.library.repository.RepDACDocument;

import java.io.Serializable;

/** The documents in the destination library (when asked). */
public class RepDocumentTransferResult implements Serializable {

    /**
     * Final and set once, in the constructor.
     */
    private final RepDACDocument[] transferredDocuments;

    public RepDocumentTransferResult(RepDACDocument[] transferredDocuments) {
        this.transferredDocuments = transferredDocuments == null ? new RepDACDocument[0] : transferredDocuments;
    }

    public RepDACDocument[] getTransferredDocuments() {
        return transferredDocuments;
    }
}
