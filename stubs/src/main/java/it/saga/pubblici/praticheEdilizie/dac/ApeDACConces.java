// Stand-in for the building permits application (it.saga.pubblici.praticheEdilizie.dac); not part of this project.
package it.saga.pubblici.praticheEdilizie.dac;

import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.pubblici.pratiche.PraDACPratiche;

/** A building permit application (concessione): its case in the case register and its officers. */
public class ApeDACConces extends CdtDACLogBaseClass implements ApeDACConcesHandler {
    private PraDACPratiche pratica;
    private String codpra;
    private String codiceEnte;
    private ApeDACFunco funzionarioIstruttore;
    private ApeDACFunco funzionarioResponsabile;

    public PraDACPratiche getPratica() {
        return pratica;
    }

    public void setPratica(PraDACPratiche pratica) {
        this.pratica = pratica;
    }

    public String getCodpra() {
        return codpra;
    }

    public void setCodpra(String codpra) {
        this.codpra = codpra;
    }

    public String getCodiceEnte() {
        return codiceEnte;
    }

    public void setCodiceEnte(String codiceEnte) {
        this.codiceEnte = codiceEnte;
    }

    public ApeDACFunco getFunzionarioIstruttore() {
        return funzionarioIstruttore;
    }

    public void setFunzionarioIstruttore(ApeDACFunco funzionarioIstruttore) {
        this.funzionarioIstruttore = funzionarioIstruttore;
    }

    public ApeDACFunco getFunzionarioResponsabile() {
        return funzionarioResponsabile;
    }

    public void setFunzionarioResponsabile(ApeDACFunco funzionarioResponsabile) {
        this.funzionarioResponsabile = funzionarioResponsabile;
    }
}
