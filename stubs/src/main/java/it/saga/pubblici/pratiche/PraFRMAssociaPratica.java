// Stand-in for the case-files application (it.saga.pubblici.pratiche); not part of this project.
package it.saga.pubblici.pratiche;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;

public class PraFRMAssociaPratica extends BsfFRMBaseInternalFrame {
    // CTOR[PraAssociaPraticaParams]
    public PraFRMAssociaPratica(PraAssociaPraticaParams arg0) {
        // STUBTODO
    }

    private PraDACPratiche pratica;

    public PraDACPratiche getPratica() {
        return pratica;
    }

    public void setPratica(PraDACPratiche pratica) {
        this.pratica = pratica;
    }
    public void centerOnFrame(BsfFRMBaseInternalFrame arg0) {
        // STUBTODO
    }
}
