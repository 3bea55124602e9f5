// Stand-in for the building permits application (it.saga.pubblici.praticheEdilizie.dac); not part of this project.
package it.saga.pubblici.praticheEdilizie.dac;

import it.saga.library.commonDataTypes.CdtDACLogBaseClass;

public class ApeDACConces extends CdtDACLogBaseClass {
    private String pratica;

    public String getPratica() {
        return pratica;
    }

    public void setPratica(String pratica) {
        this.pratica = pratica;
    }

    private String codpra;

    public String getCodpra() {
        return codpra;
    }

    public void setCodpra(String codpra) {
        this.codpra = codpra;
    }
}
