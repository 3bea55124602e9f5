// Stand-in for the case-files application (it.saga.pubblici.pratiche); not part of this project.
package it.saga.pubblici.pratiche;

import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.pubblici.pratiche.tasks.PraDACTask;

/** A task (step) of a case file (table pra_pratiche_step). */
public class PraDACPraticheStep extends PraDACTask {
    public static final Integer STATO_DA_COMPLETARE = PraDACTask.STATO_DA_ESEGUIRE;

    private PraDACPratiche pratica;

    public PraDACPratiche getPratica() {
        return pratica;
    }

    public void setPratica(PraDACPratiche pratica) {
        this.pratica = pratica;
    }

    public CdtDACPkBaseClass getTaskMaster() {
        return pratica;
    }
}
