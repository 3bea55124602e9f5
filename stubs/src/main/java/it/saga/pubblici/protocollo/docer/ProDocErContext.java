// Stand-in for the protocol register application (it.saga.pubblici.protocollo.docer); not part of this project.
package it.saga.pubblici.protocollo.docer;

import java.io.Serializable;

/** The repository library the Doc/ER calls work on. */
public class ProDocErContext implements Serializable {
    private String repLibraryName;

    public ProDocErContext(String repLibraryName) {
        this.repLibraryName = repLibraryName;
    }

    public String getRepLibraryName() {
        return repLibraryName;
    }

    public void setRepLibraryName(String repLibraryName) {
        this.repLibraryName = repLibraryName;
    }
}
