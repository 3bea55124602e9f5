// Stand-in for the users and roles application (it.saga.pubblici.utentiruoli); not part of this project.
package it.saga.pubblici.utentiruoli.misc;

import java.io.Serializable;

/**
 * Substitutions lookup: SOSTITUTI gives who stands in for the given users, SOSTITUITI gives whom
 * the given users stand in for.
 */
public class UtrGetIdUtentiSostituzioniParams implements Serializable {
    public enum QueryMode { SOSTITUTI, SOSTITUITI }

    private final QueryMode queryMode;
    private final Long[] idUtenti;
    private final boolean includiUtenti;
    private final boolean soloAttive;

    public UtrGetIdUtentiSostituzioniParams(QueryMode queryMode, Long[] idUtenti, boolean includiUtenti, boolean soloAttive) {
        this.queryMode = queryMode;
        this.idUtenti = idUtenti;
        this.includiUtenti = includiUtenti;
        this.soloAttive = soloAttive;
    }

    public QueryMode getQueryMode() {
        return queryMode;
    }

    public Long[] getIdUtenti() {
        return idUtenti;
    }

    /** Whether the given users are part of the answer too. */
    public boolean isIncludiUtenti() {
        return includiUtenti;
    }

    /** Whether only the substitutions in force today count. */
    public boolean isSoloAttive() {
        return soloAttive;
    }
}
