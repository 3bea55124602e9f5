// Stand-in for the shared registry of persons application (it.saga.pubblici.anagrafeUnica.search); not part of this project.
package it.saga.pubblici.anagrafeUnica.search;

import it.saga.pubblici.anagrafeUnica.An1DACAnagrafeUnica;

public class An1SearchParameters {
    // CTOR[An1DACAnagrafeUnica,boolean]
    public An1SearchParameters(An1DACAnagrafeUnica arg0, boolean arg1) {
        // STUBTODO
    }
    private boolean searchOnlyInCorrectsCF;

    public boolean getSearchOnlyInCorrectsCF() {
        return searchOnlyInCorrectsCF;
    }

    public void setSearchOnlyInCorrectsCF(boolean searchOnlyInCorrectsCF) {
        this.searchOnlyInCorrectsCF = searchOnlyInCorrectsCF;
    }
}
