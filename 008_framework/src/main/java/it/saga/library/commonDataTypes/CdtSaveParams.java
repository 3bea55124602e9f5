package it.saga.library.commonDataTypes;

import java.io.Serializable;

/**
 * Options of a save: rollback tells whether an error rolls the whole transaction back.
 */
public class CdtSaveParams implements Serializable {
    /**
     * Defaults to true, so the no-argument constructor rolls back on error.
     */
    private boolean rollback = true;

    public CdtSaveParams() {
    }

    public CdtSaveParams(boolean rollback) {
        this.rollback = rollback;
    }

    public boolean isRollback() {
        return rollback;
    }
}
