/*
 * Holds a flow of a process instance as a historic bean extending CdtDACHistoricBaseClass, storing
 * the instance id, the state id and a status code.
 */
package it.saga.library.workflow;

import it.saga.library.commonDataTypes.CdtDACHistoricBaseClass;

import java.io.Serializable;

/**
 * Flusso (token) di un'istanza che si trova in uno stato; un'istanza con rami paralleli ha piu' flussi.
 */
public class WkfDACFlow extends CdtDACHistoricBaseClass implements Serializable {
    /**
     * The status codes 0, 1 and 2 are Long objects. Compare them with equals rather than ==, since
     * a Long read elsewhere need not be this same object.
     */
    public static final Long STATUS_RUNNING = Long.valueOf(0);
    public static final Long STATUS_WAITING = Long.valueOf(1);
    public static final Long STATUS_FORKING = Long.valueOf(2);

    private Long idInstance;
    private Long idState;
    /**
     * A new flow starts as STATUS_RUNNING.
     */
    private Long flowStatus = STATUS_RUNNING;

    public Long getIdInstance() {
        return idInstance;
    }

    public void setIdInstance(Long idInstance) {
        this.idInstance = idInstance;
    }

    public Long getIdState() {
        return idState;
    }

    public void setIdState(Long idState) {
        this.idState = idState;
    }

    public Long getFlowStatus() {
        return flowStatus;
    }

    public void setFlowStatus(Long flowStatus) {
        this.flowStatus = flowStatus;
    }
}
