/*
 * Pairs a process instance id with the date at which that instance times out. Primary-key handling
 * is inherited from CdtDACPkBaseClass, and both fields are plain values set through their setters.
 */
package it.saga.library.workflow;

import it.saga.library.commonDataTypes.CdtDACPkBaseClass;

import java.io.Serializable;
import java.util.Date;

/**
 * Scadenza di un'istanza di processo.
 */
public class WkfDACTimeOutInstance extends CdtDACPkBaseClass implements Serializable {
    private Long idInstance;
    private Date timeout;

    public Long getIdInstance() {
        return idInstance;
    }

    public void setIdInstance(Long idInstance) {
        this.idInstance = idInstance;
    }

    public Date getTimeout() {
        return timeout;
    }

    public void setTimeout(Date timeout) {
        this.timeout = timeout;
    }
}
