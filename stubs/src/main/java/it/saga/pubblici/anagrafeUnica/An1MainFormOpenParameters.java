// Stand-in for the shared registry of persons application (it.saga.pubblici.anagrafeUnica); not part of this project.
package it.saga.pubblici.anagrafeUnica;

import java.io.Serializable;

/** How the registry window opens: on an entry, or empty for searching; and for which application. */
public class An1MainFormOpenParameters implements Serializable {
    private An1DACAnagrafeUnica anagrafica;
    private String defaultAppPrefix;

    public An1DACAnagrafeUnica getAnagrafica() {
        return anagrafica;
    }

    public void setAnagrafica(An1DACAnagrafeUnica anagrafica) {
        this.anagrafica = anagrafica;
    }

    /** The application whose contacts (recapiti with this prefix) are preferred. */
    public String getDefaultAppPrefix() {
        return defaultAppPrefix;
    }

    public void setDefaultAppPrefix(String defaultAppPrefix) {
        this.defaultAppPrefix = defaultAppPrefix;
    }
}
