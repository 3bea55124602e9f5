/*
 * Holds one workflow process class as a persistent bean extending CdtDACPkBaseClass. It stores the
 * name and appPrefix pair, a description, a default-class flag, an event handler class name and
 * the XML definition text.
 */
package it.saga.library.workflow;

import it.saga.library.commonDataTypes.CdtDACPkBaseClass;

import java.io.Serializable;

/**
 * Classe (definizione) di processo di workflow, identificata da appPrefix + name.
 */
public class WkfDACClass extends CdtDACPkBaseClass implements Serializable {
    private String name;
    private String appPrefix;
    private String description;
    /**
     * Starts as Boolean.FALSE rather than null, so a new class is not the default until set. The
     * setter still accepts null.
     */
    private Boolean defaultClass = Boolean.FALSE;
    private String eventHandlerClassName;
    private String xmlDefinition;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAppPrefix() {
        return appPrefix;
    }

    public void setAppPrefix(String appPrefix) {
        this.appPrefix = appPrefix;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Boolean getDefaultClass() {
        return defaultClass;
    }

    public void setDefaultClass(Boolean defaultClass) {
        this.defaultClass = defaultClass;
    }

    public String getEventHandlerClassName() {
        return eventHandlerClassName;
    }

    public void setEventHandlerClassName(String eventHandlerClassName) {
        this.eventHandlerClassName = eventHandlerClassName;
    }

    public String getXmlDefinition() {
        return xmlDefinition;
    }

    public void setXmlDefinition(String xmlDefinition) {
        this.xmlDefinition = xmlDefinition;
    }

    public String toString() {
        // Falls back to appPrefix.name only when description is null. For example, appPrefix "doc"
        // and name "flow" give "doc.flow". An empty description is still returned as it is.
        return description != null ? description : appPrefix + "." + name;
    }
}
