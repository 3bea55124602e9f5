// Stand-in for the shared registry of persons application (it.saga.pubblici.anagrafeUnica.search); not part of this project.
package it.saga.pubblici.anagrafeUnica.search;

public class An1SearchResults {
    private String results;

    public String getResults() {
        return results;
    }

    public void setResults(String results) {
        this.results = results;
    }
}
