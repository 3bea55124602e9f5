// Stand-in for the shared registry of persons application (it.saga.pubblici.anagrafeUnica.search); not part of this project.
package it.saga.pubblici.anagrafeUnica.search;

import it.saga.pubblici.anagrafeUnica.An1DACAnagrafeUnica;

import java.io.Serializable;

/**
 * A search of the shared registry by example: by tax code when the example has one, otherwise by
 * name (surname and first name, or company name); exact matches only when "exact" is set.
 */
public class An1SearchParameters implements Serializable {
    private final An1DACAnagrafeUnica example;
    private final boolean exact;
    private boolean searchOnlyInCorrectsCF;

    public An1SearchParameters(An1DACAnagrafeUnica example, boolean exact) {
        this.example = example;
        this.exact = exact;
    }

    public An1DACAnagrafeUnica getExample() {
        return example;
    }

    public boolean isExact() {
        return exact;
    }

    public boolean getSearchOnlyInCorrectsCF() {
        return searchOnlyInCorrectsCF;
    }

    /** When set, entries whose tax code fails its check are never found. */
    public An1SearchParameters setSearchOnlyInCorrectsCF(boolean searchOnlyInCorrectsCF) {
        this.searchOnlyInCorrectsCF = searchOnlyInCorrectsCF;
        return this;
    }
}
