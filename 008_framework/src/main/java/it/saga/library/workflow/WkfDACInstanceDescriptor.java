/*
 * Bundles what is needed to start an instance: the process class named by appPrefix and name, a
 * description and the initial attribute values, all fixed at construction. Four default target and
 * group fields may be set afterwards.
 */
package it.saga.library.workflow;

import java.io.Serializable;

/**
 * Dati di avvio di una nuova istanza: classe di processo, descrizione, attributi iniziali e i
 * riferimenti di default per i todo che l'istanza generera'.
 */
public class WkfDACInstanceDescriptor implements Serializable {
    private final String classAppPrefix;
    private final String className;
    private final String description;
    private final WkfDACInstanceAttributeDescriptor[] attributes;
    /**
     * These four fields stay null unless set. Unlike the final fields, they can change after
     * construction.
     */
    private String defaultTargetType;
    private String defaultTargetID;
    private String defaultTargetIDSort;
    private String defaultGroupDescription;

    public WkfDACInstanceDescriptor(String classAppPrefix, String className, String description,
                                    WkfDACInstanceAttributeDescriptor[] attributes) {
        this.classAppPrefix = classAppPrefix;
        this.className = className;
        this.description = description;
        // A null attribute array becomes empty, so callers can iterate without a null check. A
        // supplied array is stored, not copied, so later changes to it show through getAttributes.
        this.attributes = attributes != null ? attributes : new WkfDACInstanceAttributeDescriptor[0];
    }

    public String getClassAppPrefix() { return classAppPrefix; }
    public String getClassName() { return className; }
    public String getDescription() { return description; }
    public WkfDACInstanceAttributeDescriptor[] getAttributes() { return attributes; }
    public String getDefaultTargetType() { return defaultTargetType; }
    public void setDefaultTargetType(String defaultTargetType) { this.defaultTargetType = defaultTargetType; }
    public String getDefaultTargetID() { return defaultTargetID; }
    public void setDefaultTargetID(String defaultTargetID) { this.defaultTargetID = defaultTargetID; }
    public String getDefaultTargetIDSort() { return defaultTargetIDSort; }
    public void setDefaultTargetIDSort(String defaultTargetIDSort) { this.defaultTargetIDSort = defaultTargetIDSort; }
    public String getDefaultGroupDescription() { return defaultGroupDescription; }
    public void setDefaultGroupDescription(String defaultGroupDescription) { this.defaultGroupDescription = defaultGroupDescription; }
}
