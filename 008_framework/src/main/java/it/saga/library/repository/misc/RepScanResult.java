package it.saga.library.repository.misc;

import it.saga.library.repository.RepDACDocument;

/** The documents scanned (none when the scan was cancelled). */
public class RepScanResult {

    private final RepDACDocument[] documents;

    public RepScanResult(RepDACDocument[] documents) {
        // A null array becomes an empty one, so getDocuments never returns null.
        this.documents = documents == null ? new RepDACDocument[0] : documents;
    }

    public RepDACDocument[] getDocuments() {
        return documents;
    }
}
