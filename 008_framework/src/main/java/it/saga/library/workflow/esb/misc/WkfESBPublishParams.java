package it.saga.library.workflow.esb.misc;

import it.saga.library.workflow.esb.WkfESBMessageSet;

import java.io.Serializable;

/**
 * Pubblicazione di messaggi sul bus da parte di una sorgente.
 */
public class WkfESBPublishParams implements Serializable {

    /** A quanti nodi consegnare: uno solo (SINGLETON) o tutti. */
    public static enum Spreading {
        SINGLETON, ALL_NODES
    }

    /** Consegna dei messaggi insieme (GROUPED) o uno per volta. */
    public static enum Grouping {
        GROUPED, SINGLE
    }

    private final String source;
    private final String sourceDescription;
    private final Spreading spreading;
    private final Grouping grouping;
    private final WkfESBMessageSet messageSet;

    /**
     * All values are stored as given, with no null checks. Only WkfESBMessageSet turns a null
     * array into an empty one. A null messageSet stays null here.
     */
    public WkfESBPublishParams(String source, String sourceDescription, Spreading spreading, Grouping grouping, WkfESBMessageSet messageSet) {
        this.source = source;
        this.sourceDescription = sourceDescription;
        this.spreading = spreading;
        this.grouping = grouping;
        this.messageSet = messageSet;
    }

    public String getSource() { return source; }
    public String getSourceDescription() { return sourceDescription; }
    public Spreading getSpreading() { return spreading; }
    public Grouping getGrouping() { return grouping; }
    public WkfESBMessageSet getMessageSet() { return messageSet; }
}
