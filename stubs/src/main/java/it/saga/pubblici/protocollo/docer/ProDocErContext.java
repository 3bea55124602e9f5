// Stand-in for the protocol register application (it.saga.pubblici.protocollo.docer); not part of this project.
package it.saga.pubblici.protocollo.docer;

public class ProDocErContext {
    // CTOR[String]
    public ProDocErContext(String arg0) {
        // STUBTODO
    }

    private String repLibraryName;

    public String getRepLibraryName() {
        return repLibraryName;
    }

    public void setRepLibraryName(String repLibraryName) {
        this.repLibraryName = repLibraryName;
    }
}
