package it.saga.library.bonifiche.merge;

import java.io.Serializable;

/**
 * Parametro passato alle classi di fusione (BonInterfaceForMerge) di ogni applicazione.
 */
public class BonExecuteMergeParam implements Serializable {

    /**
     * Java serialization of this parameter needs bonParams to be serializable too, or null.
     */
    private final BonMergeParams bonParams;

    public BonExecuteMergeParam(BonMergeParams bonParams) {
        this.bonParams = bonParams;
    }

    public BonMergeParams getBonParams() {
        return bonParams;
    }
}
