/*
 * Describes one state action with fixed identity fields given to the constructor and four optional
 * settings filled through chaining setters that return this, for example new
 * WkfDACStateActionDescriptor(...).setNote(n).setDeprecated(). getFullName and toString build text
 * from appPrefix and name.
 */
package it.saga.library.workflow;

import java.io.Serializable;

import javax.swing.Icon;

/**
 * Descrive un'azione di stato offerta da un'applicazione al designer dei processi: il codice
 * (appPrefix + name) e' quello che le definizioni di processo memorizzano.
 */
public class WkfDACStateActionDescriptor implements Serializable {
    private final WkfStateActionType type;
    private final String appPrefix;
    private final String name;
    private final String description;
    private final Class actionClass;
    private final Icon icon;
    /**
     * The note, extension class and client class names stay null, and deprecated stays false,
     * unless a chaining setter is called.
     */
    private String note;
    private Class extensionClass;
    private String[] clientClassNames;
    private boolean deprecated;

    public WkfDACStateActionDescriptor(WkfStateActionType type, String appPrefix, String name, String description,
                                       Class actionClass, Icon icon) {
        this.type = type;
        this.appPrefix = appPrefix;
        this.name = name;
        this.description = description;
        this.actionClass = actionClass;
        this.icon = icon;
    }

    public WkfStateActionType getType() {
        return type;
    }

    public String getAppPrefix() {
        return appPrefix;
    }

    public String getName() {
        return name;
    }

    /** Codice completo dell'azione, es. "doc.firma". */
    public String getFullName() {
        // Joins with a dot without null checks, so a null part prints as "null", for example
        // "null.firma".
        return appPrefix + "." + name;
    }

    public String getDescription() {
        return description;
    }

    public Class getActionClass() {
        return actionClass;
    }

    public Icon getIcon() {
        return icon;
    }

    public String getNote() {
        return note;
    }

    public WkfDACStateActionDescriptor setNote(String note) {
        this.note = note;
        return this;
    }

    public Class getExtensionClass() {
        return extensionClass;
    }

    public WkfDACStateActionDescriptor setExtensionClass(Class extensionClass) {
        this.extensionClass = extensionClass;
        return this;
    }

    public String[] getClientClassNames() {
        return clientClassNames;
    }

    /** Classi client (oltre a quella dichiarata dal todo) che possono eseguire l'azione. */
    public WkfDACStateActionDescriptor setClientClassNames(String[] clientClassNames) {
        // The array is stored as given, not copied.
        this.clientClassNames = clientClassNames;
        return this;
    }

    public boolean isDeprecated() {
        return deprecated;
    }

    /**
     * Takes no argument and only sets the flag; nothing in this class clears it once set.
     */
    public WkfDACStateActionDescriptor setDeprecated() {
        this.deprecated = true;
        return this;
    }

    public String toString() {
        // For example, description "Firma" with appPrefix "doc" and name "firma" gives "Firma
        // [doc.firma]".
        return description + " [" + getFullName() + "]";
    }
}
