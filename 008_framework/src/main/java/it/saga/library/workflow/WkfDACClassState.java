/*
 * Holds one state of a process class as a persistent bean extending CdtDACPkBaseClass. It stores
 * the name, description, a note, the action to run given as appPrefix and name, and the
 * WkfDACPhaseDetail of its phase.
 */
package it.saga.library.workflow;

import it.saga.library.commonDataTypes.CdtDACPkBaseClass;

import java.io.Serializable;

/**
 * Stato di una classe di processo, con l'azione (appPrefix + nome) che vi si esegue.
 */
public class WkfDACClassState extends CdtDACPkBaseClass implements Serializable {
    private Long idClass;
    private String name;
    private String description;
    private String note;
    /**
     * The action is named by the pair actionAppPrefix and actionName, corresponding to the
     * appPrefix and name of a WkfDACStateActionDescriptor, whose getFullName joins them with a
     * dot.
     */
    private String actionAppPrefix;
    private String actionName;
    /**
     * Holds the whole phase object rather than an id, and may be null.
     */
    private WkfDACPhaseDetail phaseDetail;

    public Long getIdClass() {
        return idClass;
    }

    public void setIdClass(Long idClass) {
        this.idClass = idClass;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getActionAppPrefix() {
        return actionAppPrefix;
    }

    public void setActionAppPrefix(String actionAppPrefix) {
        this.actionAppPrefix = actionAppPrefix;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public WkfDACPhaseDetail getPhaseDetail() {
        return phaseDetail;
    }

    public void setPhaseDetail(WkfDACPhaseDetail phaseDetail) {
        this.phaseDetail = phaseDetail;
    }

    public String toString() {
        // Shows the description, or the name when the description is null.
        return description != null ? description : name;
    }
}
