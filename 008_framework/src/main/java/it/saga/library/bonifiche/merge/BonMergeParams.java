/*
 * Holds the inputs of one merge in final fields set once by the constructor; the getters only
 * return them, so a different pair of records needs a new instance.
 */
package it.saga.library.bonifiche.merge;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;

import java.io.Serializable;

/**
 * Dati di una fusione: il record da eliminare (oldDac), quello che resta (newDac) e la sessione.
 */
public class BonMergeParams implements Serializable {

    private final AutCFGUserSession userSession;
    private final CdtDACPkBaseClass oldDac;
    private final CdtDACPkBaseClass newDac;

    /**
     * No argument is checked: a null session or record is kept and returned as is.
     */
    public BonMergeParams(AutCFGUserSession userSession, CdtDACPkBaseClass oldDac, CdtDACPkBaseClass newDac) {
        this.userSession = userSession;
        this.oldDac = oldDac;
        this.newDac = newDac;
    }

    public AutCFGUserSession getUserSession() {
        return userSession;
    }

    public CdtDACPkBaseClass getOldDac() {
        return oldDac;
    }

    public CdtDACPkBaseClass getNewDac() {
        return newDac;
    }
}
