// Stand-in for the protocol register application (it.saga.pubblici.protocollo.driver); not part of this project.
package it.saga.pubblici.protocollo.driver;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.controls.CtlShowDetailsParams;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.protocollo.ProProtocolloRicercaParams;

public class ProProtocolloDriver {
    public boolean initProtocollo() {
        return false; // STUBTODO
    }

    private String driverName;

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public void registraProtocollo(ProDACProtocollo arg0) {
        // STUBTODO
    }
    public ProDACProtocollo searchProtocollo(BsfFRMBaseInternalFrame arg0, ProProtocolloRicercaParams arg1) {
        return null; // STUBTODO
    }

    public ProDACProtocollo[] searchProtocolli(BsfFRMBaseInternalFrame arg0, Object arg1) {
        return null; // STUBTODO
    }
    public boolean checkPermission(BsfFRMBaseInternalFrame arg0, ProDACProtocollo arg1) {
        return false; // STUBTODO
    }

    public void showProtocollo(ProDACProtocollo arg0, CtlShowDetailsParams arg1) {
        // STUBTODO
    }

    public ProDACProtocollo registrazioneProtocollo(BsfFRMBaseInternalFrame arg0, ProDACProtocollo arg1) {
        return null; // STUBTODO
    }
}
