package it.saga.library.commonDataTypes;

import it.saga.library.authentication.AutCFGUserSession;

import java.io.Serializable;

/**
 * What an interceptor is told: the DAC, the user session, whether it is being deleted (else
 * saved) and whether the operation is yet to run.
 */
public class CdtDataModifyInterceptorParams implements Serializable {
    private final CdtDACPkBaseClass dac;
    /**
     * The field is transient, so a serialized copy arrives with a null session. The DAC and the
     * two flags still travel.
     */
    private final transient AutCFGUserSession userSession;
    private final boolean deleting;
    private final boolean beforeOp;

    public CdtDataModifyInterceptorParams(CdtDACPkBaseClass dac, AutCFGUserSession userSession, boolean deleting, boolean beforeOp) {
        this.dac = dac;
        this.userSession = userSession;
        this.deleting = deleting;
        this.beforeOp = beforeOp;
    }

    public CdtDACPkBaseClass getDac() {
        return dac;
    }

    public AutCFGUserSession getUserSession() {
        return userSession;
    }

    public boolean isDeleting() {
        return deleting;
    }

    public boolean isBeforeOp() {
        return beforeOp;
    }

    @Override
    public String toString() {
        // For example, a delete not yet run reads "prima di eliminare " followed by the DAC.
        return (beforeOp ? "prima di " : "dopo ") + (deleting ? "eliminare " : "salvare ") + dac;
    }
}
