// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.baseForms.BsfFRMPkBaseInternalFrame;
import java.util.Date;

public class ProFRMRegistrazione extends BsfFRMPkBaseInternalFrame {
    // CTOR[ProDACProtocollo]
    public ProFRMRegistrazione(ProDACProtocollo arg0) {
        // STUBTODO
    }

    private ProDACProtocollo data;

    public ProDACProtocollo getData() {
        return data;
    }

    public void setData(ProDACProtocollo data) {
        this.data = data;
    }

    private boolean enabledFascicolazione;

    public boolean getEnabledFascicolazione() {
        return enabledFascicolazione;
    }

    public void setEnabledFascicolazione(boolean enabledFascicolazione) {
        this.enabledFascicolazione = enabledFascicolazione;
    }





    private String protocolloDaForm;

    public String getProtocolloDaForm() {
        return protocolloDaForm;
    }

    public void setProtocolloDaForm(String protocolloDaForm) {
        this.protocolloDaForm = protocolloDaForm;
    }

    public void doPostSaveTasks() {
        // STUBTODO
    }

    private boolean nonSalvare;

    public boolean getNonSalvare() {
        return nonSalvare;
    }

    public void setNonSalvare(boolean nonSalvare) {
        this.nonSalvare = nonSalvare;
    }


    public Object nonSalvare(boolean arg0) {
        return null; // STUBTODO
    }
}
