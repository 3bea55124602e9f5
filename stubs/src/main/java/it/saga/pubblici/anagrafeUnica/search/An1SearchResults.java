// Stand-in for the shared registry of persons application (it.saga.pubblici.anagrafeUnica.search); not part of this project.
package it.saga.pubblici.anagrafeUnica.search;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The entries a search of the shared registry found. */
public class An1SearchResults implements Serializable {
    private List results = new ArrayList();

    public An1SearchResults() {
    }

    public An1SearchResults(List results) {
        this.results = results;
    }

    public List getResults() {
        return results;
    }

    public void setResults(List results) {
        this.results = results;
    }
}
