package it.saga.library.workflow.misc;

import java.io.Serializable;

public class WkfServerSideSaveParams implements Serializable {
    /**
     * Fixed at construction.
     */
    private final Long idInstance;

    public WkfServerSideSaveParams(Long idInstance) {
        this.idInstance = idInstance;
    }

    /** Istanza di workflow per cui si salva (null fuori da un'istanza). */
    public Long getIdInstance() {
        return idInstance;
    }
}
