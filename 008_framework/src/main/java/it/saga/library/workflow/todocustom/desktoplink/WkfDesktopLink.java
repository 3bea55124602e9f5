package it.saga.library.workflow.todocustom.desktoplink;

import java.io.Serializable;

import javax.swing.Icon;

/**
 * Collegamento salvato sul desktop: la classe {@link WkfDesktopLinkable} che lo attiva, i dati
 * (tipicamente JSON) con cui riaprire la maschera, descrizione e icona.
 */
public class WkfDesktopLink implements Serializable {
    private final String activatorClassName;
    private final String linkData;
    private final String des;
    private Icon icon;

    public WkfDesktopLink(Class activatorClass, String linkData, String des, Icon icon) {
        // Stores only the class name, and newActivator loads the class again by that name. A null
        // activatorClass throws here.
        this.activatorClassName = activatorClass.getName();
        this.linkData = linkData;
        this.des = des;
        this.icon = icon;
    }

    public String getActivatorClassName() { return activatorClassName; }
    public String getLinkData() { return linkData; }
    public String getDes() { return des; }
    public Icon getIcon() { return icon; }
    public void setIcon(Icon icon) { this.icon = icon; }

    /** Istanza della classe che attiva il collegamento. */
    public WkfDesktopLinkable newActivator() throws ReflectiveOperationException {
        // The class needs a no-argument constructor and must implement WkfDesktopLinkable.
        // Otherwise this throws a ReflectiveOperationException or a ClassCastException.
        return (WkfDesktopLinkable) Class.forName(activatorClassName).getDeclaredConstructor().newInstance();
    }

    public String toString() {
        return des;
    }
}
