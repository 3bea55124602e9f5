/*
 * Holds a phase of a process class as a persistent bean with its class id and description.
 * WkfDACClassState refers to one through getPhaseDetail.
 */
package it.saga.library.workflow;

import it.saga.library.commonDataTypes.CdtDACPkBaseClass;

import java.io.Serializable;

/**
 * Fase di una classe di processo: raggruppa piu' stati.
 */
public class WkfDACPhaseDetail extends CdtDACPkBaseClass implements Serializable {
    private Long idClass;
    private String description;

    public Long getIdClass() {
        return idClass;
    }

    public void setIdClass(Long idClass) {
        this.idClass = idClass;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the description, which may be null.
     */
    public String toString() {
        return description;
    }
}
