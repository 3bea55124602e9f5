package it.saga.library.commonDataTypes;

import java.io.Serializable;

/**
 * Options of a delete: rollback tells whether an error rolls the whole transaction back;
 * destoricize, for historic DACs, removes the rows of every version instead of closing the
 * current one.
 */
public class CdtDeleteParams implements Serializable {
    /**
     * By default an error rolls the whole transaction back, and historic DACs keep their older
     * versions.
     */
    private boolean rollback = true;
    private boolean destoricize;

    public CdtDeleteParams() {
    }

    public CdtDeleteParams(boolean rollback, boolean destoricize) {
        this.rollback = rollback;
        this.destoricize = destoricize;
    }

    public boolean isRollback() {
        return rollback;
    }

    public boolean isDestoricize() {
        return destoricize;
    }
}
