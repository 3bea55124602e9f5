// Stand-in for the building permits application (it.saga.pubblici.praticheEdilizie.dac); not part of this project.
package it.saga.pubblici.praticheEdilizie.dac;

import it.saga.library.commonDataTypes.CdtDACHistoricBaseClass;

/** An entry of one of the coded tables (tabCod) of the building permit applications, per application. */
public abstract class ApeDACTabellato extends CdtDACHistoricBaseClass {
    private String tabCod;
    private String appPrefix;
    private String descrizione;

    public String getTabCod() {
        return tabCod;
    }

    public void setTabCod(String tabCod) {
        this.tabCod = tabCod;
    }

    public String getAppPrefix() {
        return appPrefix;
    }

    public void setAppPrefix(String appPrefix) {
        this.appPrefix = appPrefix;
    }

    public String getDescrizione() {
        return descrizione;
    }

    public void setDescrizione(String descrizione) {
        this.descrizione = descrizione;
    }

    public String toString() {
        return descrizione;
    }
}
