package it.saga.library.workflow;

import java.io.Serializable;

/**
 * Richiesta di avvio di una nuova istanza di processo.
 */
public class WkfStartNewInstanceInfo implements Serializable {
    private final WkfDACInstanceDescriptor instanceDescriptor;
    /**
     * Holds a class name as text and is null unless set. Only the descriptor is fixed at
     * construction.
     */
    private String eventHandlerClass;

    public WkfStartNewInstanceInfo(WkfDACInstanceDescriptor instanceDescriptor) {
        this.instanceDescriptor = instanceDescriptor;
    }

    public WkfDACInstanceDescriptor getInstanceDescriptor() {
        return instanceDescriptor;
    }

    public String getEventHandlerClass() {
        return eventHandlerClass;
    }

    /** Nome della classe che riceve gli eventi dell'istanza. */
    public void setEventHandlerClass(String eventHandlerClass) {
        this.eventHandlerClass = eventHandlerClass;
    }
}
