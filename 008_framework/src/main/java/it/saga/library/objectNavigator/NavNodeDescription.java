package it.saga.library.objectNavigator;

import java.io.Serializable;

import javax.swing.Icon;

/**
 * A node of the object navigator: the node object, the class of the node it hangs under, the key
 * of its title in the resources of the locale class, and its icon (null: the node's own).
 */
public class NavNodeDescription implements Serializable {

    private final Object node;
    private final Class parentClass;
    private final String titleKey;
    private final Icon icon;
    private final Class localeClass;

    public NavNodeDescription(Object node, Class parentClass, String titleKey, Icon icon, Class localeClass) {
        this.node = node;
        this.parentClass = parentClass;
        this.titleKey = titleKey;
        this.icon = icon;
        this.localeClass = localeClass;
    }

    public Object getNode() {
        return node;
    }

    public Class getParentClass() {
        return parentClass;
    }

    public String getTitleKey() {
        return titleKey;
    }

    public Icon getIcon() {
        return icon;
    }

    public Class getLocaleClass() {
        return localeClass;
    }

    /** The title in the user's language. */
    public String getTitle() {
        // Uses a new localizator per call in this process's locale. A missing key returns the key,
        // and a null localeClass returns the key as is.
        return localeClass != null ? new it.saga.library.localization.LocLocalizator(localeClass).getResourceByKey(titleKey) : titleKey;
    }
}
