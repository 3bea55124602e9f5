package it.saga.library.territorio;

import it.saga.library.commonDataTypes.CdtDACHistoricWithStaticId;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;

import java.util.Date;

/**
 * Base degli archivi del territorio con storia: ogni versione ha un periodo di validità
 * (dataIni-dataFin, dataFin nulla per la versione corrente) e lo stesso staticId delle altre.
 */
public abstract class TerDACHistoric extends CdtDACPkBaseClass implements CdtDACHistoricWithStaticId {

    private Integer staticId;
    private Date dataIni;
    private Date dataFin;

    public Integer getStaticId() {
        return staticId;
    }

    public void setStaticId(Integer staticId) {
        this.staticId = staticId;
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

    /** Vero se la versione è valida alla data data. */
    public boolean isValidAt(Date date) {
        // Both ends are inclusive and a null end is open. A null date matches every version. The
        // comparison uses full timestamps, so a dataFin at midnight excludes later times of that
        // same day.
        return date == null || ((dataIni == null || !dataIni.after(date)) && (dataFin == null || !dataFin.before(date)));
    }
}
