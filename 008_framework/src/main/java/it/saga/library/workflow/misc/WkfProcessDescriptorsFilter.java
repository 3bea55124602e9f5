/*
 * Filters process descriptors by application prefix and by a set of contexts, using chainable
 * setters; a null criterion places no restriction.
 */
package it.saga.library.workflow.misc;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Filtro dei processi asincroni per applicazione e contesto.
 */
public class WkfProcessDescriptorsFilter implements Serializable {
    private String appPrefix;
    private String[] contexts;

    public String getAppPrefix() { return appPrefix; }
    public WkfProcessDescriptorsFilter setAppPrefix(String appPrefix) { this.appPrefix = appPrefix; return this; }
    public String[] getContexts() { return contexts; }
    public WkfProcessDescriptorsFilter setContexts(String[] contexts) { this.contexts = contexts; return this; }
    /**
     * A null context clears the context criterion rather than matching only a null context.
     */
    public WkfProcessDescriptorsFilter setContext(String context) { return setContexts(context != null ? new String[] { context } : null); }

    /**
     * Example: with appPrefix "X" and contexts {"a","b"}, ("X","a") is accepted, ("X","c") is
     * rejected and ("Y","a") is rejected. An empty contexts array rejects every process.
     */
    public boolean accepts(String processAppPrefix, String processContext) {
        if (appPrefix != null && !appPrefix.equals(processAppPrefix)) {
            return false;
        }
        return contexts == null || Arrays.asList(contexts).contains(processContext);
    }
}
