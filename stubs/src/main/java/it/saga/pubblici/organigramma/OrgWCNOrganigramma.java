// Stand-in for the organisation chart application (it.saga.pubblici.organigramma); not part of this project.
package it.saga.pubblici.organigramma;

import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNSearchControl;
import it.saga.pubblici.protocollo.ProDACAoo;

public class OrgWCNOrganigramma extends CtlWCNSearchControl {
    public void setTipoToUNITA_ORGANIZZATIVA() {
        // STUBTODO
    }

    private boolean searchCessati;

    public boolean getSearchCessati() {
        return searchCessati;
    }

    public void setSearchCessati(boolean searchCessati) {
        this.searchCessati = searchCessati;
    }






    private ProDACAoo aoo;

    public ProDACAoo getAoo() {
        return aoo;
    }

    public void setAoo(ProDACAoo aoo) {
        this.aoo = aoo;
    }
    // CTOR[CtlWCNLabel]
    public OrgWCNOrganigramma(CtlWCNLabel arg0) {
        // STUBTODO
    }
    // CTOR[]
    public OrgWCNOrganigramma() {
        // STUBTODO
    }
}
