package it.saga.library.workflow.misc;

import java.io.Serializable;

/**
 * Apertura del designer per creare una nuova classe di processo dell'applicazione data.
 */
public class WkfProcessDesignerParams implements Serializable {
    /**
     * The application the new process class belongs to.
     */
    private final String appPrefix;

    public WkfProcessDesignerParams(String appPrefix) {
        this.appPrefix = appPrefix;
    }

    public String getAppPrefix() {
        return appPrefix;
    }
}
