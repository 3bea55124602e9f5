package it.saga.library.workflow;

import java.io.Serializable;

/**
 * Modello di processo offerto da un'applicazione: la definizione XML (risorsa) da cui il designer
 * parte per creare una nuova classe di processo, con il gestore degli eventi da associarle.
 */
public class WkfDACTemplate implements Serializable {
    private final String appPrefix;
    private final String description;
    private final Class eventHandlerClass;
    private final String xmlResource;

    /**
     * Every field is final. The XML resource is kept as a name and is not loaded here.
     */
    public WkfDACTemplate(String appPrefix, String description, Class eventHandlerClass, String xmlResource) {
        this.appPrefix = appPrefix;
        this.description = description;
        this.eventHandlerClass = eventHandlerClass;
        this.xmlResource = xmlResource;
    }

    public String getAppPrefix() {
        return appPrefix;
    }

    public String getDescription() {
        return description;
    }

    public Class getEventHandlerClass() {
        return eventHandlerClass;
    }

    public String getXmlResource() {
        return xmlResource;
    }

    /**
     * The description is what the template shows in lists.
     */
    public String toString() {
        return description;
    }
}
