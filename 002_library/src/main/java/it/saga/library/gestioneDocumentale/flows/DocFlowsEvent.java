package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.authentication.AutCFGUserSession;

import java.io.Serializable;

/**
 * Names an action completed or undone on a flow; the session is optional and is set after
 * construction.
 */
public class DocFlowsEvent implements Serializable {
    /**
     * evento generato al completamento dell'azione di assegnazione relativa al flusso passato
     */
    public static final String ASSEGNAZIONE = "assegnazione";
    /**
     * evento generato al completamento dell'azione di presa in carico relativa al flusso passato
     */
    public static final String PRESA_IN_CARICO = "presa_in_carico";
    /**
     * evento generato al completamento dell'azione di rifiuto relativa al flusso passato
     */
    public static final String RIFIUTO = "rifiuto";
    /**
     * evento generato per l'annullamento dell'azione di presa in carico relativa al flusso passato
     */
    public static final String UNDO_PRESA_IN_CARICO = "undo_presa_in_carico";
    /**
     * evento generato al completamento dell'azione di completamento relativa al flusso passato
     */
    public static final String COMPLETAMENTO = "completamento";
    /**
     * evento generato per l'annullamento dell'azione di completamento relativa al flusso passato
     */
    public static final String UNDO_COMPLETAMENTO = "undo_completamento";

    private String name;
    private Object source;
    /**
     * Null until setSession is called; the constructor leaves it unset.
     */
    private AutCFGUserSession session;

    /**
     * Name is expected to be one of the constants above, but any string is accepted.
     */
    public DocFlowsEvent(String name, Object source) {
        this.name = name;
        this.source = source;
    }//DocFlowsEvent

    /**
     * Returns just the event name, so logs show the action name.
     */
    public String toString() {
        return name;
    }//toString

    public String getName() {
        return name;
    }//getName

    public Object getSource() {
        return source;
    }//getSource

    public AutCFGUserSession getSession() {
        return session;
    }//getSession

    public void setSession(AutCFGUserSession session) {
        this.session = session;
    }//setSession
}//DocFlowsEvent
