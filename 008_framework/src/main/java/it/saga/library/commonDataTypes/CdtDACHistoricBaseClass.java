package it.saga.library.commonDataTypes;

import java.util.Date;

/**
 * DAC kept with its history: every version of a record is a row valid from dataIni to dataFin
 * (null while current), and all versions of one record share the historic code hcod, the pkid
 * of the first version.
 */
public abstract class CdtDACHistoricBaseClass extends CdtDACLogBaseClass {

    private Long hcod;
    private Date dataIni;
    private Date dataFin;
    /**
     * Transient fields are not serialized, so these two do not survive a remote call.
     */
    private transient Date dataIniPrec;
    private transient Object[] storedState;

    public Long getHcod() {
        return hcod;
    }

    public void setHcod(Long hcod) {
        this.hcod = hcod;
    }

    public Date getDataIni() {
        return dataIni;
    }

    public void setDataIni(Date dataIni) {
        this.dataIni = dataIni;
    }

    public Date getDataFin() {
        return dataFin;
    }

    public void setDataFin(Date dataFin) {
        this.dataFin = dataFin;
    }

    /**
     * Keeps the start date the version had before an edit of its validity period, and marks
     * the version as changed.
     */
    public void setDataIniPrec(Date dataIniPrec) {
        this.dataIniPrec = dataIniPrec;
        // Setting it counts as a change: a read version becomes updated, a created one stays
        // created.
        setUpdated();
    }

    /** The stored state before the changes written since the last save, see CdtBLGPkBaseClassBean.save. */
    Object[] getStoredState() {
        return storedState;
    }

    void setStoredState(Object[] storedState) {
        this.storedState = storedState;
    }

    @Override
    public void prepareForNewInsert() {
        // super clears pkid, messages, log fields and state; hcod is cleared too, so the copy
        // starts a history of its own.
        super.prepareForNewInsert();
        hcod = null;
        dataIni = null;
        dataFin = null;
    }
}
