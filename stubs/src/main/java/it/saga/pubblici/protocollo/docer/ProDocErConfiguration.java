// Stand-in for the protocol register application (it.saga.pubblici.protocollo.docer); not part of this project.
package it.saga.pubblici.protocollo.docer;

public class ProDocErConfiguration {
    private String appPrefix;

    public String getAppPrefix() {
        return appPrefix;
    }

    public void setAppPrefix(String appPrefix) {
        this.appPrefix = appPrefix;
    }

    private boolean docErEnabled;

    public boolean isDocErEnabled() {
        return docErEnabled;
    }

    public void setDocErEnabled(boolean docErEnabled) {
        this.docErEnabled = docErEnabled;
    }

    private String repLibraryName;

    public String getRepLibraryName() {
        return repLibraryName;
    }

    public void setRepLibraryName(String repLibraryName) {
        this.repLibraryName = repLibraryName;
    }

    private String applicationDescription;

    public String getApplicationDescription() {
        return applicationDescription;
    }

    public void setApplicationDescription(String applicationDescription) {
        this.applicationDescription = applicationDescription;
    }

    private String docErContext;

    public String getDocErContext() {
        return docErContext;
    }

    public void setDocErContext(String docErContext) {
        this.docErContext = docErContext;
    }
}
