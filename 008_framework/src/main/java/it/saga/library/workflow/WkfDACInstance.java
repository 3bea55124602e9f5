/*
 * Holds one run of a process class as a persistent bean extending CdtDACPkBaseClass. It stores the
 * class id, description, owner id, event handler class name, and start and stop times; whether the
 * run is active is derived from the stop time alone.
 */
package it.saga.library.workflow;

import it.saga.library.commonDataTypes.CdtDACPkBaseClass;

import java.io.Serializable;
import java.util.Date;

/**
 * Istanza (esecuzione) di una classe di processo.
 */
public class WkfDACInstance extends CdtDACPkBaseClass implements Serializable {
    private Long idClass;
    private String description;
    private Long idInstanceOwner;
    private String eventHandlerClassName;
    private Date startTime;
    private Date stopTime;

    public Long getIdClass() {
        return idClass;
    }

    public void setIdClass(Long idClass) {
        this.idClass = idClass;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getIdInstanceOwner() {
        return idInstanceOwner;
    }

    public void setIdInstanceOwner(Long idInstanceOwner) {
        this.idInstanceOwner = idInstanceOwner;
    }

    public String getEventHandlerClassName() {
        return eventHandlerClassName;
    }

    public void setEventHandlerClassName(String eventHandlerClassName) {
        this.eventHandlerClassName = eventHandlerClassName;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getStopTime() {
        return stopTime;
    }

    public void setStopTime(Date stopTime) {
        this.stopTime = stopTime;
    }

    /**
     * Running means stopTime is null, regardless of startTime. Setting any stop time, even a
     * future one, makes isRunning return false.
     */
    public boolean isRunning() {
        return stopTime == null;
    }
}
