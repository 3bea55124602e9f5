// Stand-in for the case-files application (it.saga.pubblici.pratiche); not part of this project.
package it.saga.pubblici.pratiche;

import it.saga.library.expressions.ExpQuery;

public class PraPraticheDocumentiReadParams {
    // CTOR[ExpQuery]
    public PraPraticheDocumentiReadParams(ExpQuery arg0) {
        // STUBTODO
    }
}
