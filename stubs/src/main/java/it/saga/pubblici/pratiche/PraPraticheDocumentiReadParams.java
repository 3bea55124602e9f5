// Stand-in for the case-files application (it.saga.pubblici.pratiche); not part of this project.
package it.saga.pubblici.pratiche;

import it.saga.library.expressions.ExpQuery;

import java.io.Serializable;

/** Which case documents to read: a query on PraDACPraticheDocumenti. */
public class PraPraticheDocumentiReadParams implements Serializable {
    private final ExpQuery query;

    public PraPraticheDocumentiReadParams(ExpQuery query) {
        this.query = query;
    }

    public ExpQuery getQuery() {
        return query;
    }
}
