/*
 * Holds one stored value of an instance attribute as a persistent bean extending
 * CdtDACPkBaseClass. It links an instance id to a class attribute id and keeps the value in one of
 * four typed fields: string, long, double or date.
 */
package it.saga.library.workflow;

import it.saga.library.commonDataTypes.CdtDACPkBaseClass;

import java.io.Serializable;
import java.util.Date;

/**
 * Valore di un attributo di un'istanza; le stringhe lunghe sono divise in piu' parti (part).\nUn valore sostituito resta con dataFinMs valorizzato.
 */
public class WkfDACInstanceAttribute extends CdtDACPkBaseClass implements Serializable {
    private Long idInstance;
    private Long idClassAttribute;
    /**
     * Index of this piece when a string value is split over several rows, 0 for the first.
     * WkfCFGValueType.getPartitionFromString produces such pieces: for example, a 10-character
     * string with partition size 4 on a non-Oracle database gives parts 0, 1 and 2 holding 4, 4
     * and 2 characters.
     */
    private Integer part = Integer.valueOf(0);
    private String stringValue;
    private Long longValue;
    private Double doubleValue;
    private Date dateValue;
    private Long dataFinMs;

    public Long getIdInstance() {
        return idInstance;
    }

    public void setIdInstance(Long idInstance) {
        this.idInstance = idInstance;
    }

    public Long getIdClassAttribute() {
        return idClassAttribute;
    }

    public void setIdClassAttribute(Long idClassAttribute) {
        this.idClassAttribute = idClassAttribute;
    }

    public Integer getPart() {
        return part;
    }

    public void setPart(Integer part) {
        this.part = part;
    }

    public String getStringValue() {
        return stringValue;
    }

    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }

    public Long getLongValue() {
        return longValue;
    }

    public void setLongValue(Long longValue) {
        this.longValue = longValue;
    }

    public Double getDoubleValue() {
        return doubleValue;
    }

    public void setDoubleValue(Double doubleValue) {
        this.doubleValue = doubleValue;
    }

    public Date getDateValue() {
        return dateValue;
    }

    public void setDateValue(Date dateValue) {
        this.dateValue = dateValue;
    }

    public Long getDataFinMs() {
        return dataFinMs;
    }

    public void setDataFinMs(Long dataFinMs) {
        this.dataFinMs = dataFinMs;
    }
}
