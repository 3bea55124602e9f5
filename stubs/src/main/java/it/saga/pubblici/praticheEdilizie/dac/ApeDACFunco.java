// Stand-in for the building permits application (it.saga.pubblici.praticheEdilizie.dac); not part of this project.
package it.saga.pubblici.praticheEdilizie.dac;

import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

public class ApeDACFunco extends CdtDACLogBaseClass {
    private UtrDACUtentiruoli fccod;

    public UtrDACUtentiruoli getFccod() {
        return fccod;
    }

    public void setFccod(UtrDACUtentiruoli fccod) {
        this.fccod = fccod;
    }
}
