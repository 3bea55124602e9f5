/*
 * Immutable, serializable description of a plugin component that an application offers: the parts
 * of its code, grouping data, display text and icon, plus the class used to build it. newInstance
 * turns the description into a live component by reflection.
 */
package it.saga.library.workflow.plugincomponents;

import java.io.Serializable;

import javax.swing.Icon;

/**
 * Componente plugin offerto da un'applicazione: il codice (appPrefix + name) e' quello che le
 * maschere di processo memorizzano.
 */
public class WkfPluginComponentDescriptor implements Serializable {
    private final String appPrefix;
    private final String group;
    private final String groupDescription;
    private final String name;
    private final String description;
    private final Icon icon;
    /**
     * Raw Class; nothing in the constructor checks it, so a class that does not implement the
     * component interface only fails when newInstance casts it.
     */
    private final Class componentClass;

    public WkfPluginComponentDescriptor(String appPrefix, String group, String groupDescription, String name,
                                        String description, Icon icon, Class componentClass) {
        this.appPrefix = appPrefix;
        this.group = group;
        this.groupDescription = groupDescription;
        this.name = name;
        this.description = description;
        this.icon = icon;
        this.componentClass = componentClass;
    }

    public String getAppPrefix() { return appPrefix; }
    public String getGroup() { return group; }
    public String getGroupDescription() { return groupDescription; }
    public String getName() { return name; }
    public String getDescription() { return description; }
    public Icon getIcon() { return icon; }
    public Class getComponentClass() { return componentClass; }

    /** Istanza della classe del componente. */
    public WkfPluginComponentParametersInterface newInstance() throws ReflectiveOperationException {
        // Needs a no-argument constructor; its absence surfaces as NoSuchMethodException, and a
        // constructor that throws surfaces as InvocationTargetException, both
        // ReflectiveOperationException. A wrong type gives an undeclared ClassCastException.
        return (WkfPluginComponentParametersInterface) componentClass.getDeclaredConstructor().newInstance();
    }
}
